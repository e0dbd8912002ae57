/*
 * Holds one chat turn and converts it to and from a map, which is how turns travel as request
 * context and as stored JSON.
 */
package com.qualera.ai;

import java.util.HashMap;
import java.util.Map;

/**
 * One turn of a tutor chat: who spoke ("user" or "tutor"), what was said, and when (ms).
 */
public class AiRecord {
    public final String role;
    public final String text;
    private final long time;

    public AiRecord(String role, String text) {
        this.role = role;
        this.text = text;
        time = System.currentTimeMillis();
    }

    /** From toMap(), also after a JSON round trip (numbers come back as doubles). */
    public AiRecord(Map<String, Object> values) {
        role = (String) values.get("role");
        text = (String) values.get("text");
        // Gson reads the numbers of a Map<String, Object> as doubles, so the value is taken as a
        // Number; a double holds millisecond times exactly.
        time = ((Number) values.get("time")).longValue();
    }

    public Map<String, Object> toMap() {
        Map<String, Object> values = new HashMap<>();
        values.put("role", role);
        values.put("text", text);
        values.put("time", time);
        return values;
    }

    public long timestamp() {
        return time;
    }

    public boolean isUser() {
        return "user".equals(role);
    }
}
