/*
 * Shows the app name and version on a sign-up screen with option cards. The register button moves
 * on to StartActivity once the profile reports it is registered. On success, completeRegistration
 * saves the profile, opens the start screen and finishes this one. Otherwise it shows an
 * "Incomplete Registration" message and the user stays on this screen.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import common.AppConfig;
import V3.DialogHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvotro.nicev.RoundButton;
import com.qualera.db.ProfileRepository;

import ui.OptionCardHelper;

public class RegisterActivity extends BaseActivity {

    private void completeRegistration() {
        if (ProfileRepository.getInstance().isRegistered()) {
            ProfileRepository.save(ProfileRepository.getInstance(), null);
            startActivity(new Intent(this, StartActivity.class));
            // Finishing removes this screen, so back from the start screen does not return to
            // sign-up.
            finish();
            return;
        }
        DialogHelper.showMessage(this, "Incomplete Registration", "Sign Up");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeration);
        ViewGroup menuLayout = findViewById(R.id.topAdOptionCard);
        RoundButton registerButton = findViewById(R.id.button_register);
        TextView appName = findViewById(R.id.app_name);
        TextView appVersion = findViewById(R.id.app_version);
        appName.setText(AppConfig.appName);
        // The version line is built as "Version " followed by versionName, a dot and buildNumber.
        appVersion.setText("Version " + AppConfig.versionName + "." + AppConfig.buildNumber);
        OptionCardHelper optionCards = new OptionCardHelper(menuLayout, true);
        // Only the secondary and tertiary option cards are offered on this screen.
        if (AppConfig.hasSecondaryOption())
            optionCards.addSecondaryOption();
        if (AppConfig.hasTertiaryOption())
            optionCards.addTertiaryOption();

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeRegistration();
            }
        });
    }

    @Override
    public String getScreenName() {
        return "register_user";
    }
}
