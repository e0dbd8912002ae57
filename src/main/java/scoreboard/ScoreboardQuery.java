/*
 * Builds text reports over a fixed copy of scoreboard entries: a score summary, mark bands, and
 * the user's scores in each section against that section's average. Each analysis returns an
 * AnalysisResult whose flag is false when there is nothing to report. Each one joins its lines
 * with new lines or <br>, chosen once in the constructor. remarksAnalysis expects the list that
 * selectSections builds, so callers run selectSections on the user's entry first.
 */
package scoreboard;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import analysis.AnalysisResult;
import data.ScoreboardEntry;

/**
 * Analyses of the loaded entries of a scoreboard or leaderboard (named by its section or subject).
 */
public class ScoreboardQuery {
    private final List<ScoreboardEntry> entries;
    private final String lineBreak;
    private final String name;

    /** html: the text's lines are broken with &lt;br&gt; instead of new lines. */
    public ScoreboardQuery(List entries, boolean html, String name) {
        // Copied, so later changes to the caller's list do not alter the analyses.
        this.entries = new ArrayList<ScoreboardEntry>(entries);
        lineBreak = html ? "<br>" : "\n";
        this.name = name;
    }

    /** The number of participants and their average, highest and lowest scores. */
    public AnalysisResult averageAnalysis() {
        if (entries.isEmpty()) return nothing();
        // Highest and lowest start from the first score rather than zero, so all-negative scores
        // still come out right; the empty check above guarantees a first entry.
        double sum = 0, highest = entries.get(0).score, lowest = highest;
        for (ScoreboardEntry entry : entries) {
            sum += entry.score;
            highest = Math.max(highest, entry.score);
            lowest = Math.min(lowest, entry.score);
        }
        return new AnalysisResult(true, String.join(lineBreak, name + ": " + entries.size() + " participant(s)",
                "Average score: " + format(sum / entries.size()), "Highest score: " + format(highest),
                "Lowest score: " + format(lowest)));
    }

    /** How many participants scored in each band of marks. */
    public AnalysisResult markAnalysis() {
        if (entries.isEmpty()) return nothing();
        int[] bands = new int[4];
        for (ScoreboardEntry entry : entries) {
            // Integer division after subtracting 20 picks the band. A score of 30 gives 10/20 = 0,
            // 40 gives 1, 60 gives 2 and 80 gives 3. A score of 100 gives 4, which is capped at 3.
            // Scores under 20 truncate to 0 or below and are raised to 0.
            bands[Math.min(3, Math.max(0, (int) (entry.score - 20) / 20))]++;
        }
        String[] labels = {"Below 40", "40 to 59", "60 to 79", "80 and above"};
        List<String> lines = new ArrayList<>();
        lines.add(name + ": marks of " + entries.size() + " participant(s)");
        // Bands are listed from the highest down.
        for (int i = 3; i >= 0; i--) {
            lines.add(labels[i] + ": " + bands[i] + " (" + format(bands[i] * 100.0 / entries.size()) + "%)");
        }
        return new AnalysisResult(true, String.join(lineBreak, lines));
    }

    /** For each of the user's sections (from selectSections): the user's score against the average. */
    public AnalysisResult remarksAnalysis(List sections) {
        if (sections.isEmpty()) {
            return new AnalysisResult(false, "You have no result on this scoreboard to remark on.");
        }
        List<String> lines = new ArrayList<>();
        for (Object item : sections) {
            // Each item must be a Map.Entry of section name to the user's score, as selectSections
            // builds; anything else fails this cast.
            Map.Entry<String, Double> section = (Map.Entry<String, Double>) item;
            double sum = 0;
            int count = 0;
            for (ScoreboardEntry entry : entries) {
                Double score = entry.sections.get(section.getKey());
                if (score != null) {
                    sum += score;
                    count++;
                }
            }
            // When no entry has this section, the average is taken as the user's own score, so the
            // line reads at or above average.
            double average = count == 0 ? section.getValue() : sum / count;
            lines.add(section.getKey() + ": you scored " + format(section.getValue()) + ", the average is "
                    + format(average) + " (" + (section.getValue() >= average ? "at or above" : "below") + " average)");
        }
        return new AnalysisResult(true, String.join(lineBreak, lines));
    }

    /** The sections, in the given order, in which the user's entry (null for none) has a score, with that score. */
    public static List selectSections(Object userResult, List<String> sections) {
        // Only sections the user's entry holds are kept, in the order of sections. A null entry
        // gives an empty list, which remarksAnalysis reports as no result.
        List<Map.Entry<String, Double>> selected = new ArrayList<>();
        for (String section : sections) {
            if (userResult != null && ((ScoreboardEntry) userResult).sections.containsKey(section)) {
                selected.add(new AbstractMap.SimpleEntry<>(section, ((ScoreboardEntry) userResult).sections.get(section)));
            }
        }
        return selected;
    }

    private AnalysisResult nothing() {
        return new AnalysisResult(false, "There are no scores to analyse for " + name + ".");
    }

    private static String format(double value) {
        // Locale.US keeps a dot as the decimal mark whatever the device language; one decimal
        // place is shown.
        return String.format(Locale.US, "%.1f", value);
    }
}
