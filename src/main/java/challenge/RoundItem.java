/*
 * One round as Gson reads it from the challenge JSON; record is transient, so Gson ignores it, and
 * ChallengeState sets it after parsing.
 */
package challenge;

import com.qualera.db.RoundRecord;

import java.util.LinkedHashMap;
import java.util.List;

import P3.ExaminerQuestion;

/**
 * One challenge round: its title, details, time limit and questions by section, and the user's
 * attempt at it.
 */
public class RoundItem {
    public String title;
    public String description;
    /** Seconds. */
    public int timeLimit;
    public LinkedHashMap<String, List<ExaminerQuestion>> sections;
    transient RoundRecord record;

    public RoundRecord getRecord() {
        return record;
    }
}
