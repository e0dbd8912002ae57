/*
 * Base activity for all screens: it reads the optional launch argument, logs a screen view under
 * getScreenName on every resume, sets up the toolbar and routes activity results to one
 * replaceable callback. Subclasses call setContentView before the toolbar helpers, because those
 * helpers look the toolbar up in the inflated layout.
 */
package base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gallatec.qualera.R;

import common.AppUtils;

import java.util.Collections;

/**
 * Common base of every screen: the toolbar helpers and the screen name.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** Optional argument a screen was launched with (extra "argument"). */
    protected String launchArgument;

    public abstract String getScreenName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the screen was launched without the extra.
        launchArgument = getIntent().getStringExtra("argument");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to a screen logs it again.
        AppUtils.logEvent("screen_view", Collections.singletonMap("screen", getScreenName()));
    }

    protected void setToolbarTitle(String title) {
        // homeAsUp defaults to true, so the up arrow is shown.
        setToolbarTitle(title, true);
    }

    /** Sets the screen's toolbar as action bar with the title; its navigation button goes back. */
    protected void setToolbarTitle(String title, boolean homeAsUp) {
        Toolbar toolbar = findToolbar();
        if (toolbar != null) {
            // The toolbar must become the support action bar before getSupportActionBar can be
            // used on the next line.
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(homeAsUp);
            toolbar.setTitle(title);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
        // The activity title is set even when no toolbar is found, so it still names the screen.
        setTitle(title);
    }

    protected void setToolbarSubtitle(String subtitle) {
        Toolbar toolbar = findToolbar();
        if (toolbar != null) {
            toolbar.setSubtitle(subtitle);
        }
    }

    /** As setToolbarTitle, but the navigation button runs onBack. */
    protected void setupToolbarWithBackAction(String title, Runnable onBack) {
        // The title is set first because that call installs a back listener, which the listener
        // below then replaces.
        setToolbarTitle(title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> onBack.run());
        }
    }

    /** Hook for screens whose menu depends on their content; called when the menu is prepared. */
    protected void updateMenuForClassCount() {
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs before the default preparation, so the hook's menu changes are in place when the
        // menu is shown.
        updateMenuForClassCount();
        return super.onPrepareOptionsMenu(menu);
    }

    private ActivityResultCallback<ActivityResult> resultCallback;
    /**
     * Registered in a field initialiser, so registration happens before the activity starts, as
     * the Activity Result API requires; each result goes to whatever callback is set when it
     * arrives.
     */
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (resultCallback != null) {
                    resultCallback.onActivityResult(result);
                }
            });

    /** The next activity result goes to callback. */
    public void setResultCallback(ActivityResultCallback<ActivityResult> callback) {
        resultCallback = callback;
    }

    public ActivityResultLauncher<Intent> getResultLauncher() {
        return resultLauncher;
    }

    /** The screen's toolbar: R.id.toolbar, else R.id.app_toolbar. */
    private Toolbar findToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        return toolbar != null ? toolbar : findViewById(R.id.app_toolbar);
    }
}
