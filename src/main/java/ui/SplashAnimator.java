/*
 * Draws the logo path progressively over two seconds by feeding an animated fraction from 0 to 1
 * into the view's traced amount. When the animation ends it runs the finished callback, unless
 * stop() was called first.
 */
package ui;

import android.animation.ValueAnimator;
import android.app.Activity;

import com.gallatec.qualera.R;
import com.zenvotro.svggraphics.SVGView;

/**
 * Traces the app's logo on the splash screen, then runs the finished callback.
 */
public class SplashAnimator {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private Runnable onFinished;
    private boolean stopped;

    public SplashAnimator(SVGView logo, Activity activity) {
        logo.setPathData(activity.getString(R.string.logo_path), activity.getColor(R.color.colorPrimary));
        // Starts fully undrawn, so nothing of the logo shows before start().
        logo.setTraced(0f);
        animator.setDuration(2000);
        animator.addUpdateListener(a -> logo.setTraced((float) a.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator a) {
                // Cancelling also ends the animation, so the stopped flag keeps stop() from
                // running the callback; onFinished is read here, so it may be set after start().
                if (!stopped && onFinished != null) {
                    onFinished.run();
                }
            }
        });
    }

    public void start() {
        animator.start();
    }

    public void setOnFinished(Runnable onFinished) {
        this.onFinished = onFinished;
    }

    /** Ends the animation without running the finished callback. */
    public void stop() {
        stopped = true;
        animator.cancel();
    }
}
