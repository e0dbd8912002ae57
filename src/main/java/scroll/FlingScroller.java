/*
 * Drives a fling on the main thread by posting a step about every 16 ms. Each step turns the
 * elapsed time into progress and hands the listener only the distance moved since the previous
 * step. Call setup before start; stop cancels pending steps and marks progress complete.
 */
package scroll;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Continues a vertical fling: the speed falls evenly from its start to zero over the set time.
 */
public class FlingScroller {
    public interface FlingListener {
        void onStep(float dy);
    }

    private final FlingListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable step = this::step;
    private float velocity;
    private int duration;
    private long startTime;
    private float progress = 1;

    public FlingScroller(FlingListener listener) {
        this.listener = listener;
    }

    /** velocity in pixels a second, duration in milliseconds. */
    public void setup(float velocity, int duration) {
        this.velocity = velocity;
        this.duration = duration;
    }

    public void start() {
        stop();
        startTime = SystemClock.uptimeMillis();
        progress = 0;
        handler.postDelayed(step, 16);
    }

    public void stop() {
        handler.removeCallbacks(step);
        progress = 1;
    }

    /** From 0 at the start of the fling to 1 at its end. */
    public float getProgress() {
        return progress;
    }

    private float distance(float p) {
        // This is the distance covered while speed falls linearly to zero: integrating gives
        // v·T·(p − p²/2). With 1000 px/s over 500 ms, the full fling covers 1000 × 0.5 × 0.5 = 250
        // px.
        return velocity * duration / 1000f * (p - p * p / 2);
    }

    private void step() {
        float last = progress;
        float p = Math.min(1, (SystemClock.uptimeMillis() - startTime) / (float) duration);
        progress = p;
        // The next step is posted before the listener is notified, so a listener that calls stop
        // also cancels that step. Once p reaches 1, no further step is posted.
        if (p < 1)
            handler.postDelayed(step, 16);
        listener.onStep(distance(p) - distance(last));
    }
}
