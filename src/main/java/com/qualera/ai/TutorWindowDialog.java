/*
 * Opens a general tutor chat and wires it to stored turns. Each show makes a new AiChatManager and
 * loads the turns saved under the user's key into it. Each answered turn is saved as rows under
 * that key, and those rows are deleted when the chat is restarted.
 */
package com.qualera.ai;

import android.app.Activity;

import com.gallatec.qualera.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualera.db.PendingUpload;
import com.qualera.db.ProfileRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import V3.Hashing;
import base.BaseActivity;
import common.AppConfig;

/**
 * The home screen's general AI tutor: a chat whose turns are kept under the user's own key.
 */
public class TutorWindowDialog {
    private static final String CODE = "tutor";

    public static void show(Activity activity) {
        // The key is the first 20 characters of the hash of the user id plus CODE, so it stays the
        // same for a user across sessions.
        String key = Hashing.hash(ProfileRepository.getInstance().userId + CODE).substring(0, 20);
        AiChatManager chat = new AiChatManager((BaseActivity) activity, records -> save(records, key),
                () -> PendingUpload.delete(key, null));
        chat.show(activity);
        chat.setContext(activity.getString(R.string.tutor_prompt, AppConfig.examName));
        PendingUpload.load(key, uploads -> {
            List<AiRecord> records = new ArrayList<>();
            for (PendingUpload upload : uploads) {
                records.add(new AiRecord(new Gson().<Map<String, Object>>fromJson(upload.payload,
                        new TypeToken<Map<String, Object>>() {}.getType())));
            }
            chat.addItems(records, key);
        });
    }

    private static void save(List<AiRecord> records, String key) {
        List<PendingUpload> uploads = new ArrayList<>();
        for (AiRecord record : records) {
            PendingUpload upload = new PendingUpload();
            upload.key = key;
            upload.materialCode = CODE;
            upload.payload = new Gson().toJson(record.toMap());
            // The turn's own time, which the loading query sorts by, so a chat is replayed in the
            // order it was spoken.
            upload.recordDate = record.timestamp();
            upload.createdAt = System.currentTimeMillis();
            uploads.add(upload);
        }
        PendingUpload.saveAll(uploads, null);
    }
}
