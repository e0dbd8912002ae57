/*
 * Wraps a server answer. isSuccess and getMessage require the success and message fields, which
 * post's fallback answer always includes.
 */
package sync;

import com.google.gson.JsonObject;

/**
 * The server's JSON answer: {"success": ..., "message": ...} plus the fields of its path.
 */
public class SubmitResult {
    public final JsonObject answer;

    public SubmitResult(JsonObject answer) {
        this.answer = answer;
    }

    public boolean isSuccess() {
        return answer.get("success").getAsBoolean();
    }

    public String getMessage() {
        return answer.get("message").getAsString();
    }
}
