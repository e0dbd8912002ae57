/*
 * Manages one chat dialog whose turns live in items. addItems loads stored turns for a key, send
 * posts the typed question with every existing turn as context, and onAnswer appends the question
 * and reply, stores the refreshed tokens and passes only the new turn to onSaveItems. show builds
 * the dialog on first use and again after attach switches activity. render draws items only while
 * a dialog exists, so items can be filled before or after showing. The settings dialog edits a
 * separate draft, saves it, then reloads the shared settings.
 */
package com.qualera.ai;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gallatec.qualera.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qualera.lec.LectureSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import T1.ValueListener;
import base.BaseActivity;
import sync.ResultSubmitter;
import sync.SubmitResult;
import ui.AlertHelper;

/**
 * The AI-tutor chat window, bound to one chat key (a lecture, a question or the home tutor).
 * Questions go to the server's /chat with the model, context size and auth token of LectureSettings.
 */
public class AiChatManager {
    /**
     * Receives the two records of each answered turn, never the whole list.
     */
    private final ValueListener<List<AiRecord>> onSaveItems;
    private final Runnable onNewChat;
    private final LectureSettings settings = new LectureSettings();
    /**
     * Turns of the chat of lectureId, in display order; cleared by a key change and by the
     * new-chat button.
     */
    private final List<AiRecord> items = new ArrayList<>();
    private Activity activity;
    private AlertDialog dialog;
    private String lectureId = "";
    private LinearLayout messages;
    private ScrollView scroll;
    private TextView status;
    private EditText input;

    /** onSaveItems stores each new question and reply; onNewChat runs when the chat is started anew. */
    public AiChatManager(BaseActivity activity, ValueListener<List<AiRecord>> onSaveItems, Runnable onNewChat) {
        this.activity = activity;
        this.onSaveItems = onSaveItems;
        this.onNewChat = onNewChat;
    }

    public String getLectureId() {
        return lectureId;
    }

    /** Binds the window to activity, without showing it. */
    public void attach(Activity activity) {
        // The dialog and its views belong to the old activity, so dropping dialog makes the next
        // show build them again for the new one.
        if (activity != this.activity) {
            this.activity = activity;
            dialog = null;
        }
    }

    /** Shows the window in activity. */
    public void show(Activity activity) {
        attach(activity);
        if (dialog == null) {
            build();
        }
        dialog.show();
    }

    /** The background the tutor answers from. */
    public void setContext(String context) {
        settings.prompt = context;
    }

    /** Shows records in the chat of key; the turns of another key are dropped first. */
    public void addItems(List<AiRecord> records, String key) {
        // A new key starts from an empty list; the same key appends the records after those
        // already held.
        if (!key.equals(lectureId)) {
            items.clear();
            lectureId = key;
        }
        items.addAll(records);
        render();
    }

    private void build() {
        View view = LayoutInflater.from(activity).inflate(R.layout.ai_chat_window, null);
        messages = view.findViewById(R.id.chatMessages);
        scroll = view.findViewById(R.id.chatScroll);
        status = view.findViewById(R.id.chatStatus);
        input = view.findViewById(R.id.chatInput);
        view.findViewById(R.id.chatSend).setOnClickListener(v -> send());
        view.findViewById(R.id.chatSettings).setOnClickListener(v -> showSettings());
        view.findViewById(R.id.chatNew).setOnClickListener(v -> {
            items.clear();
            render();
            onNewChat.run();
        });
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.tutor_title).setView(view).create();
        // Draws any turns added before the dialog existed.
        render();
    }

    private void render() {
        // Before build the message views do not exist; the turns are kept and drawn once the
        // dialog is built.
        if (dialog == null) {
            return;
        }
        messages.removeAllViews();
        for (AiRecord record : items) {
            TextView line = new TextView(activity);
            line.setText(record.text);
            line.setGravity(record.isUser() ? Gravity.END : Gravity.START);
            line.setBackgroundResource(record.isUser() ? R.color.tutor_question : R.color.tutor_reply);
            line.setPadding(24, 16, 24, 16);
            messages.addView(line);
        }
        // Posted so the scroll runs after the new lines are laid out.
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }

    private void send() {
        String question = input.getText().toString().trim();
        if (question.isEmpty()) {
            return;
        }
        // Every held turn goes as context; the question itself goes separately and joins items
        // only after a successful reply.
        List<Map<String, Object>> context = new ArrayList<>();
        for (AiRecord record : items) {
            context.add(record.toMap());
        }
        JsonObject request = new JsonObject();
        request.addProperty("auth", settings.authToken);
        request.addProperty("model", settings.model);
        request.addProperty("maxContext", settings.maxContext);
        request.addProperty("prompt", settings.prompt);
        request.add("context", new Gson().toJsonTree(context));
        request.addProperty("question", question);
        status.setText(R.string.tutor_waiting);
        // Created now, so its time is when the question was sent and it sorts before the reply.
        AiRecord asked = new AiRecord("user", question);
        ResultSubmitter.send("/chat", request, result -> onAnswer(asked, result));
    }

    private void onAnswer(AiRecord asked, SubmitResult result) {
        // On failure the typed text stays in input and nothing is added, so the user can send
        // again.
        if (!result.isSuccess()) {
            status.setText(result.getMessage());
            return;
        }
        // Updates the token the next request sends and the token balances, then saves them.
        settings.authToken = result.answer.get("auth").getAsString();
        settings.freeTokens = result.answer.get("freeTokens").getAsInt();
        settings.paidTokens = result.answer.get("paidTokens").getAsInt();
        settings.saveSettings();
        List<AiRecord> turn = Arrays.asList(asked, new AiRecord("tutor", result.answer.get("reply").getAsString()));
        input.setText("");
        status.setText("");
        items.addAll(turn);
        render();
        // Called after the turn is shown, with just this question and reply.
        onSaveItems.onValue(turn);
    }

    private void showSettings() {
        // Edits a separate object, so the shared settings change only when Save is pressed.
        LectureSettings draft = new LectureSettings();
        View view = LayoutInflater.from(activity).inflate(R.layout.ai_chat_settings, null);
        Spinner models = view.findViewById(R.id.modelSpinner);
        Spinner sizes = view.findViewById(R.id.contextSpinner);
        TextView description = view.findViewById(R.id.modelDescription);
        List<String> names = Arrays.asList(LectureSettings.modelNames());
        List<String> options = Arrays.asList(LectureSettings.contextSizeOptions());
        models.setAdapter(AlertHelper.createSpinnerAdapter(activity, names));
        sizes.setAdapter(AlertHelper.createSpinnerAdapter(activity, options));
        models.setSelection(names.indexOf(draft.model));
        sizes.setSelection(options.indexOf(String.valueOf(draft.maxContext)));
        description.setText(draft.getModelDescription());
        // Keeps the description in step with the chosen model while the dialog is open.
        models.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selected, int position, long id) {
                draft.model = names.get(position);
                description.setText(draft.getModelDescription());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ((TextView) view.findViewById(R.id.tokenCounts)).setText(
                activity.getString(R.string.tutor_tokens, draft.freeTokens, draft.paidTokens));
        new AlertDialog.Builder(activity).setTitle(R.string.tutor_settings).setView(view)
                .setPositiveButton(R.string.save, (d, which) -> {
                    // Both spinners are read at save time, so the context size needs no listener
                    // of its own.
                    draft.model = names.get(models.getSelectedItemPosition());
                    draft.maxContext = Integer.parseInt(options.get(sizes.getSelectedItemPosition()));
                    draft.saveSettings();
                    // Reloads the shared settings after the draft is saved, so the next send picks
                    // up the change.
                    settings.loadSettings();
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
