package com.qualera.lec;

import androidx.lifecycle.N_2;

/**
 * Holds a single LectureState, created with the model and never replaced.
 */
public class LectureViewModel extends N_2
{
    private LectureState state = new LectureState();

    public LectureState getState()
    {
        return state;
    }
}
