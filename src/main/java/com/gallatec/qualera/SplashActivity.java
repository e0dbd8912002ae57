/*
 * Splash flow held by two flags, dataReady and animationFinished. The loader's afterRun sets one
 * and the animation's finish callback sets the other, and whichever comes second calls
 * openNextScreen. The loader's background step creates the ProfileRepository instance and starts a
 * data sync when AppConfig.autoSync is on.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvotro.svggraphics.SVGView;
import com.qualera.db.ProfileRepository;

import data.AppDataManager;

import common.AppConfig;
import common.StartupLoader;

import sync.ResultSubmitter;

import ui.SplashAnimator;

/**
 * Plays the logo animation while StartupLoader initialises services, and opens the next screen
 * when both the animation and the loader have finished.
 */
public class SplashActivity extends BaseActivity {

    SVGView logoView;
    boolean dataReady = false;
    boolean animationFinished = false;
    SplashAnimator splashAnimator = null;

    @Override
    public String getScreenName() {
        return "splash";
    }

    private void initServices() {
        ProfileRepository.getInstance();
        if (AppConfig.autoSync) {
            AppDataManager.sync();
        }
    }

    /**
     * A registered profile goes to StartActivity. Otherwise ResultSubmitter.submit(null) runs and
     * RegisterActivity opens. finish() keeps the splash out of the back stack.
     */
    private void openNextScreen() {
        if (ProfileRepository.getInstance().isRegistered()) {
            startActivity(new Intent(this, StartActivity.class));
        } else {
            new ResultSubmitter().submit(null);
            startActivity(new Intent(this, RegisterActivity.class));
        }
        finish();
    }

    private void showVersion() {
        TextView version = findViewById(R.id.version);
        version.setText(AppConfig.versionName);
    }

    private void startAnimation() {
        splashAnimator.start();
        splashAnimator.setOnFinished(
                new Runnable() {
                    @Override
                    public void run() {
                        // The next screen waits for the loader when it is still running.
                        animationFinished = true;
                        if (dataReady) {
                            openNextScreen();
                        }
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        showVersion();
        // The loader starts before the animation is set up, so it may finish first; afterRun then
        // only sets dataReady and leaves the move to the animation callback.
        StartupLoader bTask = new StartupLoader(
                new StartupLoader.Listener() {
                    @Override
                    public void beforeRun() {

                    }

                    @Override
                    public void afterRun() {
                        dataReady = true;
                        // Not once the user has left the splash.
                        if (animationFinished && !isFinishing()) {
                            openNextScreen();
                        }
                    }

                    @Override
                    public void runInBackground() {
                        initServices();
                    }
                });
        bTask.start();

        logoView = findViewById(R.id.app_logo);
        splashAnimator = new SplashAnimator(logoView, this);
        // Posting to logoView runs startAnimation after onCreate returns, once the view is
        // attached.
        logoView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        startAnimation();
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        // Stopping the animator here keeps it from running on after the activity is destroyed.
        if (splashAnimator != null) {
            splashAnimator.stop();
        }
        super.onDestroy();
    }
}
