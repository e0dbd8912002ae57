/*
 * Holds the lecture's subject, session, exam settings and handler; isLoaded is true once a handler
 * is set.
 */
package com.qualera.lec;

import P3.SessionSnapshot;

import com.qualera.em.ExamSettings;

public class LectureState
{
    public String subject = "";
    public SessionSnapshot session = null;
    public ExamSettings examSettings = null;
    public LectureActivityHandler handler = null;

    public boolean isLoaded()
    {
        return handler != null;
    }
}
