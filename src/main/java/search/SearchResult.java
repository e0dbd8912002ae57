/*
 * Immutable record of one search hit, carrying the matched question, its category label and the
 * text shown for the match.
 */
package search;

import P3.ExaminerQuestion;

/**
 * One question search match: the question, its category (Theory or Objective) and the text that matched.
 */
public class SearchResult {
    public final ExaminerQuestion question;
    public final String category;
    public final String matchedText;

    public SearchResult(ExaminerQuestion question, String category, String matchedText) {
        this.question = question;
        this.category = category;
        this.matchedText = matchedText;
    }
}
