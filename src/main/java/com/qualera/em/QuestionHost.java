/*
 * Two callbacks through which a QuestionRenderer's owner sets up the web view and hears from the
 * page.
 */
package com.qualera.em;

/**
 * The owner of a QuestionRenderer: readies its web view and receives what the page posts.
 */
public interface QuestionHost {
    void prepare();

    /** "option:N" when option N (1-based) is picked, "answer:TEXT" when the typed answer changes. */
    void onMessage(String message);
}
