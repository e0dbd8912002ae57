/*
 * Keeps one LectureState alive across configuration changes through the ViewModel lifecycle.
 */
package com.qualera.lec;

import androidx.lifecycle.ViewModel;

public class LectureViewModel extends ViewModel
{
    private LectureState state = new LectureState();

    public LectureState getState()
    {
        return state;
    }
}
