/*
 * Keeps a single profile per application object. getInstance reads it from AppPreferences as JSON
 * or makes a new one, callers change its public fields, and save writes it back as JSON. Besides
 * the id and server address, it holds account state, the avatar file name and the registration
 * entries that isRegistered checks.
 */
package com.qualera.db;

import android.content.Context;
import android.graphics.Bitmap;

import com.gallatec.qualera.AppController;
import com.google.gson.Gson;

import java.io.File;
import java.util.UUID;

import app.BitmapLoader;
import app.FileHelper;

import V3.AppPreferences;
import common.AppConfig;
import helpers.BackgroundTask;

/**
 * The user's profile, kept as one JSON record in the app's preferences.
 */
public class ProfileRepository {
    private static final String KEY = "profile";
    private static ProfileRepository instance;
    private static AppController owner;

    /**
     * A fresh random id only for a new profile; once saved, the stored id is reused.
     */
    public String userId = UUID.randomUUID().toString();
    public String serverUrl = AppConfig.serverUrl;

    /** The stored profile of this application object, or a new one. */
    public static synchronized ProfileRepository getInstance() {
        if (instance == null || owner != AppController.getInstance()) {
            owner = AppController.getInstance();
            String json = AppPreferences.getInstance().getString(KEY);
            // Gson creates the object with its no-argument constructor, so fields missing from the
            // stored JSON keep their initial values.
            instance = json.isEmpty() ? new ProfileRepository() : new Gson().fromJson(json, ProfileRepository.class);
        }
        return instance;
    }

    /** Stores the profile off the main thread; onSaved (may be null) runs on the main thread. */
    public static void save(ProfileRepository profile, Runnable onSaved) {
        // Serialized before the background task starts, so changes made to profile after this call
        // are not included.
        String json = new Gson().toJson(profile);
        BackgroundTask.execute(() -> AppPreferences.getInstance().putString(KEY, json), () -> {
            if (onSaved != null) {
                onSaved.run();
            }
        });
    }

    /** The account state the server last answered; empty until it knows the account. */
    public String accountStatus = "";
    public boolean verified;
    /** Name of the avatar image in the app's files, or empty. */
    public String avatarFile = "";

    public boolean isVerified() {
        return verified;
    }

    public boolean hasAccount() {
        return !accountStatus.isEmpty();
    }

    public Bitmap loadAvatar(Context context) {
        File file = FileHelper.getFile(context, avatarFile);
        // null when no avatar name is set or its file is missing.
        return avatarFile.isEmpty() || !file.exists() ? null : BitmapLoader.decode(file);
    }

    /** The entries the registration options fill in. */
    public String username = "";
    public String school = "";
    public String email = "";

    public String getUsername() {
        return username;
    }

    /** Registered once every entry that the registration screen asks for is filled in. */
    public boolean isRegistered() {
        // Only the options the config turns on are required: with both on, a filled username and
        // an empty school give false.
        return !(AppConfig.hasSecondaryOption() && username.isEmpty())
                && !(AppConfig.hasTertiaryOption() && school.isEmpty());
    }
}
