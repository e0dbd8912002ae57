/*
 * Builds the tutor's opening instructions from the material's title, chapter and description; a
 * null description adds nothing.
 */
package com.qualera.ai;

import java.util.Objects;

import P3.LectureMaterial;

/**
 * The tutor's background for a lecture material: who is learning what.
 */
public class ChatContextBuilder {
    public static String build(LectureMaterial material, String userName) {
        return "You are a tutor helping " + userName + " with the lesson \"" + material.title + "\" of "
                + material.chapter + ". " + Objects.toString(material.description, "");
    }
}
