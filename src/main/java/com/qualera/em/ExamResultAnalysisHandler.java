/*
 * Builds readable text reports from saved ResultTable rows, each wrapped in an AnalysisResult
 * whose flag is false when there is nothing to report. Subjects come from each result's
 * comma-separated subjects field and are compared after trimming, so one result can count toward
 * several subjects. The helpers summary, average and percent produce the shared lines. Every
 * number is printed with one decimal using Locale.US, so the decimal mark is a point on any
 * device.
 */
package com.qualera.em;

import com.qualera.db.ResultTable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import P3.PlaybackState;
import analysis.AnalysisResult;

/**
 * Analyses of saved results: overall, the score trend in one subject, and the topics of one course
 * (subject) from the answers stored with its results.
 */
public class ExamResultAnalysisHandler {

    public static AnalysisResult analyzeAll(List<ResultTable> results) {
        if (results.isEmpty()) {
            return new AnalysisResult(false, "No result is available.");
        }
        // A TreeMap lists the subjects alphabetically; a result naming "Math, Physics" is added to
        // both lists.
        Map<String, List<ResultTable>> bySubject = new TreeMap<>();
        for (ResultTable result : results) {
            for (String subject : result.subjects.split(",")) {
                bySubject.computeIfAbsent(subject.trim(), s -> new ArrayList<>()).add(result);
            }
        }
        // Every list here holds at least one result, so average never divides by zero.
        StringBuilder text = new StringBuilder(summary(results)).append("\n\nBy subject:");
        for (Map.Entry<String, List<ResultTable>> entry : bySubject.entrySet()) {
            text.append(String.format(Locale.US, "\n%s: %s%% average over %d exam(s)",
                    entry.getKey(), percent(average(entry.getValue())), entry.getValue().size()));
        }
        return new AnalysisResult(true, text.toString());
    }

    public static AnalysisResult analyzeBySubject(List<ResultTable> results, String subject) {
        List<ResultTable> taken = resultsOf(results, subject);
        if (taken.isEmpty()) {
            return new AnalysisResult(false, "No result is available for " + subject.trim() + ".");
        }
        // Sorts the filtered copy by dateTaken, oldest first, so the caller's list keeps its
        // order.
        taken.sort(Comparator.comparingLong(result -> result.dateTaken));
        ResultTable first = taken.get(0);
        ResultTable last = taken.get(taken.size() - 1);
        // The change is the last average score minus the first: 55.0 then 72.5 gives "17.5
        // points", and a single result gives "0.0".
        return new AnalysisResult(true, subject.trim() + "\n\n" + summary(taken)
                + "\nLatest score: " + percent(last.getAverageScore()) + "%"
                + "\nChange since the first exam: " + percent(last.getAverageScore() - first.getAverageScore()) + " points");
    }

    public static AnalysisResult analyzeByCourse(List<ResultTable> results, String course) {
        Map<String, int[]> topics = new TreeMap<>();
        for (ResultTable result : resultsOf(results, course)) {
            for (Map.Entry<String, int[]> topic : new PlaybackState(result.getData()).getTopics().entrySet()) {
                // Each topic sums two counters across results: [0] counts right answers and [1]
                // counts answers, as the text below prints them.
                int[] total = topics.computeIfAbsent(topic.getKey(), t -> new int[2]);
                total[0] += topic.getValue()[0];
                total[1] += topic.getValue()[1];
            }
        }
        if (topics.isEmpty()) {
            return new AnalysisResult(false, "No marked answer is available for " + course.trim() + ".");
        }
        StringBuilder text = new StringBuilder(course.trim()).append(" by topic:");
        String weakest = null;
        // Starts above any possible share of 100, so the first topic always replaces it; because
        // the test is strict less-than, a tie keeps the alphabetically earlier topic.
        double lowest = 101;
        for (Map.Entry<String, int[]> topic : topics.entrySet()) {
            // For example, Algebra at 3 of 4 is 75.0 and Geometry at 1 of 4 is 25.0, so Geometry
            // is named as the topic to revise first.
            double share = 100.0 * topic.getValue()[0] / topic.getValue()[1];
            text.append(String.format(Locale.US, "\n%s: %d of %d right (%s%%)", topic.getKey(),
                    topic.getValue()[0], topic.getValue()[1], percent(share)));
            if (share < lowest) {
                lowest = share;
                weakest = topic.getKey();
            }
        }
        return new AnalysisResult(true, text.append("\n\nTopic to revise first: ").append(weakest).toString());
    }

    /** The results that name the subject, spaces around the names aside. */
    private static List<ResultTable> resultsOf(List<ResultTable> results, String subject) {
        // Adds each result at most once, stopping at its first matching name, and keeps the input
        // order.
        List<ResultTable> taken = new ArrayList<>();
        for (ResultTable result : results) {
            for (String name : result.subjects.split(",")) {
                if (name.trim().equals(subject.trim())) {
                    taken.add(result);
                    break;
                }
            }
        }
        return taken;
    }

    private static String summary(List<ResultTable> results) {
        // best starts at 0, so a list whose scores are all at or below zero reports 0.0.
        double best = 0;
        int time = 0;
        for (ResultTable result : results) {
            best = Math.max(best, result.getAverageScore());
            time += result.timeUsed;
        }
        // The summed timeUsed is split by 60: 125 prints as "2 min 5 s".
        return "Exams taken: " + results.size()
                + "\nAverage score: " + percent(average(results)) + "%"
                + "\nBest score: " + percent(best) + "%"
                + "\nTime spent: " + time / 60 + " min " + time % 60 + " s";
    }

    private static double average(List<ResultTable> results) {
        double sum = 0;
        for (ResultTable result : results) {
            sum += result.getAverageScore();
        }
        // Every caller in this class passes a non-empty list; an empty one would give NaN.
        return sum / results.size();
    }

    private static String percent(double value) {
        return String.format(Locale.US, "%.1f", value);
    }
}
