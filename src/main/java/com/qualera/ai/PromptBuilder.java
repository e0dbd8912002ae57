/*
 * Extends ChatContextBuilder's text with one test question: the lesson prompt asks for hints only,
 * while the review prompt gives the answer and its explanation.
 */
package com.qualera.ai;

import java.util.Objects;

import P3.ExaminerQuestion;
import P3.LectureMaterial;

/**
 * Tutor prompts for a classroom test question: a lesson gives hints, a review explains the answer.
 */
public class PromptBuilder {
    public static String buildLessonPrompt(LectureMaterial material, ExaminerQuestion question, String userName) {
        return ChatContextBuilder.build(material, userName) + " They are answering: " + question.text
                + " Guide them with hints and do not give the answer away.";
    }

    public static String buildReviewPrompt(LectureMaterial material, ExaminerQuestion question, String userName) {
        // A null explanation adds an empty string, leaving just the answer before the request to
        // explain.
        return ChatContextBuilder.build(material, userName) + " They are reviewing: " + question.text
                + " The answer is " + question.answer + ". " + Objects.toString(question.explanation, "")
                + " Explain why.";
    }
}
