/*
 * Plain holder of one material's report figures, with public fields that callers set and read
 * directly; it has no logic, so every field stays at zero or null until filled.
 */
package com.qualera.lec;

/**
 * One material's row of the class report: what it is, how it was viewed and its test attempts.
 */
public class LectureItem {
    public String code;
    public String type;
    public String fileType;
    public String subject;
    public String topic;
    public int viewCount;
    public int timeSpent;
    public int completion;
    /** Pages viewed or cards flipped. */
    public int itemCount;
    public int playTime;
    public int attemptCount;
    public int firstAttemptTime;
    public int bestAttemptTime;
    public double firstAttemptScore;
    public double bestAttemptScore;
    /** Epoch seconds; 0 when never attempted. */
    public long lastAttemptDate;
}
