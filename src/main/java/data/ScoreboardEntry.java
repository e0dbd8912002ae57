/*
 * Holds one scoreboard row as received, with a name filter for searching.
 */
package data;

import java.util.Map;

/**
 * One ranked participant of a challenge scoreboard or a leaderboard, as the server answers it.
 */
public class ScoreboardEntry {
    public String user;
    public double score;
    /** Seconds the round took; leaderboard entries have none. */
    public int duration;
    public int rank;
    /** Challenge entries: the percentage in each section the participant took. */
    public Map<String, Double> sections;

    /**
     * The caller must pass the query already lower-cased; only the user name is compared, as a
     * substring.
     */
    public boolean matches(String lowerCaseQuery) {
        return user.toLowerCase().contains(lowerCaseQuery);
    }
}
