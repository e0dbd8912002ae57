/*
 * Holds one State object for the life of the ViewModel; the screen fills its fields, and isLoaded
 * tells whether the challenge has been read yet.
 */
package challenge;

import androidx.lifecycle.ViewModel;

import P3.SessionSnapshot;

/**
 * Keeps the challenge, the chosen round and its running test across the screen's re-creation.
 */
public class ChallengeViewModel extends ViewModel {
    public static class State {
        public ChallengeState challenge;
        public int round;
        public SessionSnapshot roundConfig;

        public boolean isLoaded() {
            return challenge != null;
        }
    }

    private final State state = new State();

    public State getState() {
        return state;
    }
}
