/*
 * Lets the user view and save a profile: an avatar image, option cards, a help panel and an
 * account status line. initViews loads the stored avatar, wires the save, photo and refresh
 * buttons, and shows the account state. A picked image reaches the static setPhoto through
 * ProfilePhotoClickListener, which stores it in the photo field and displays it. saveProfile
 * writes that bitmap to a file named by a string resource, records the name on the profile, clears
 * photo, saves the profile and submits through ResultSubmitter.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import common.AppConfig;
import app.BitmapLoader;
import app.FileHelper;
import app.ServiceLocator;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import androidx.activity.result.ActivityResultLauncher;

import sync.ResultSubmitter;
import sync.SubmitCallback;
import sync.SubmitResult;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotro.nicev.ImagePicker;
import com.zenvotro.nicev.RoundButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.qualera.db.ProfileRepository;

import java.io.File;

import ui.OptionCardHelper;

public class ProfileActivity extends BaseActivity {
    ImageView avatarView;
    OptionCardHelper bannerHelper;
    FloatingActionButton photoFab;
    /**
     * Holds the image to write on the next save. It is either the avatar loaded at start or a
     * newly picked one, and null means nothing to write.
     */
    Bitmap photo = null;
    RoundButton saveButton;
    View hintView;
    View infoView;
    ImagePicker imagePicker;

    private void setPhoto(Bitmap bitmap) {
        photo = bitmap;
        avatarView.setImageBitmap(bitmap);
    }

    private void initViews() {
        avatarView = findViewById(R.id.avatarImage);
        photoFab = findViewById(R.id.avatarEditor);
        saveButton = findViewById(R.id.saveProfile);
        ViewGroup topMenu = findViewById(R.id.topAdOptionCard);
        bannerHelper = new OptionCardHelper(topMenu, false);
        // Each option card is added only when AppConfig enables it.
        if (AppConfig.hasPrimaryOption())
            bannerHelper.addPrimaryOption();
        if (AppConfig.hasSecondaryOption())
            bannerHelper.addSecondaryOption();
        if (AppConfig.hasTertiaryOption())
            bannerHelper.addTertiaryOption();

        saveButton.setIcon(ServiceLocator.getIcon(this, R.drawable.ic_save,
                getResources().getColor(R.color.colorWhite)));
        saveButton.setFillColor(getResources().getColor(R.color.colorHighlight));
        // Because the loaded avatar is kept in photo, the first save rewrites it to the file even
        // if the user picked nothing new.
        photo = ProfileRepository.getInstance().loadAvatar(this);
        if (photo != null) {
            avatarView.setImageBitmap(photo);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });

        photoFab.setOnClickListener(new ProfilePhotoClickListener(this));
        hintView = findViewById(R.id.help_panel);
        RoundButton button = findViewById(R.id.hide_help_panel);
        button.setFillColor(getResources().getColor(R.color.colorLightBlue));
        // The help panel starts hidden.
        hideHintPanel();
        infoView = findViewById(R.id.accountFrame);
        RoundButton refreshButton = findViewById(R.id.refreshButton);
        refreshButton.setFillColor(getResources().getColor(R.color.colorHighlight));
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the submit runs. refreshAccountState enables it again, or hides
                // it once the profile is verified.
                refreshButton.setEnabled(false);
                // The submit result is not inspected; the account state is read again from the
                // profile.
                new ResultSubmitter().submit(new SubmitCallback() {
                    @Override
                    public void onResult(SubmitResult sr) {
                        refreshAccountState();
                    }
                });
            }
        });
        // Shows the account state as it stands when the screen opens.
        refreshAccountState();
    }

    /**
     * Passed to ImagePicker as a method reference. It stores the callback with setResultCallback,
     * then returns the base activity's launcher.
     */
    private ActivityResultLauncher<Intent> handleImagePick(ActivityResultCallback<ActivityResult> callback) {
        setResultCallback(callback);
        return getResultLauncher();
    }

    private void saveProfile() {
        if (photo != null) {
            // Uses the same resource name on every save, so each new avatar goes to the same file.
            File photoFile = FileHelper.getFile(this, getString(R.string.default_avatar));
            BitmapLoader.save(photo, photoFile);
            ProfileRepository.getInstance().avatarFile = getString(R.string.default_avatar);
            // Cleared so a later save does not write the same bitmap again unless a new one is
            // picked.
            photo = null;
        }
        // The profile is saved whether or not a new photo was written.
        ProfileRepository.save(ProfileRepository.getInstance(), null);
        // Uses a null callback, so the account line is not refreshed after this submit.
        new ResultSubmitter().submit(null);
        // Shown right after the submit is started, without waiting for its result.
        Snackbar.make(avatarView, "Profile successfully saved",
                Snackbar.LENGTH_LONG).show();
    }

    private void hideHintPanel() {
        hintView.setVisibility(View.GONE);
    }

    private void refreshAccountState() {
        ProfileRepository profile = ProfileRepository.getInstance();
        RoundButton refreshButton = findViewById(R.id.refreshButton);
        TextView accountState = findViewById(R.id.accountState);
        // A verified profile shows its status and loses the refresh button. Otherwise the button
        // is enabled again so the user can retry.
        if (profile.isVerified()) {
            accountState.setText(profile.accountStatus);
            refreshButton.setVisibility(View.GONE);
        } else {
            refreshButton.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Created before initViews, which wires the photo button.
        imagePicker = new ImagePicker(this, this::handleImagePick);
        setToolbarTitle(getString(R.string.profile_creator));
        initViews();

    }

    @Override
    public String getScreenName() {
        return "profile";
    }

    /** Lets ProfilePhotoClickListener hand the picked image to setPhoto. */
    static void setPhoto(ProfileActivity activity, Bitmap bitmap) {
        activity.setPhoto(bitmap);
    }
}
