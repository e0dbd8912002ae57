/*
 * Plain holder of progress totals with public fields and no logic; counts and their completed
 * parts, such as fileCount and completedFiles or pageCount and pagesViewed, sit side by side for
 * callers to compare.
 */
package com.qualera.lec;

/**
 * Progress totals of a subject or a chapter.
 */
public class LectureResult {
    public String name;
    public int itemCount;
    /** The average completion, in percent. */
    public int completionLevel;
    public int timeSpent;
    public int activeTime;
    public int fileCount;
    public int completedFiles;
    public int testCount;
    public int completedTests;
    public int pageCount;
    public int pagesViewed;
    public int mediaDuration;
    public int watchTime;
    public int maxScore;
    public int firstAttemptScore;
    public int bestAttemptScore;
}
