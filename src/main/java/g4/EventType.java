/*
 * Lists the event kinds; NEW_SCORE is the only one.
 */
package g4;

/**
 * The kinds of events the app logs.
 */
public enum EventType {
    NEW_SCORE
}
