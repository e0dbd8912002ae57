/*
 * On click, opens the profile screen's image picker and hands the picked bitmap to
 * ProfileActivity.setPhoto for that same screen.
 */
package com.gallatec.qualera;

import android.view.View;

/**
 * Lets the user pick a new profile photo and shows it on the profile screen.
 */
class ProfilePhotoClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    ProfilePhotoClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.imagePicker.pick(bitmap -> ProfileActivity.setPhoto(activity, bitmap));
    }
}
