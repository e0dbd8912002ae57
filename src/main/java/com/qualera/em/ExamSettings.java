/*
 * Holds a session's time limit; any value above 0 makes SessionFragment report the session as
 * timed.
 */
package com.qualera.em;

/**
 * How a session runs: its time limit in seconds (0 for none).
 */
public class ExamSettings {
    public int timeLimit;
}
