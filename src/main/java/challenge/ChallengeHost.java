/*
 * Implemented by the activity that hosts the challenge fragments; each fragment casts its context
 * to this interface in onAttach.
 */
package challenge;

import P3.SessionSnapshot;

/**
 * What the challenge's fragments ask of the screen that hosts them.
 */
public interface ChallengeHost {
    /** Opens the round's details. */
    void setRound(int round);

    /** Starts the round's test over the session. */
    void setRoundConfig(SessionSnapshot roundConfig);

    /**
     * The round number starts at 1, so round 1 is index 0 of getSession().rounds.
     */
    int getRound();

    ChallengeState getSession();

    SessionSnapshot getRoundConfig();

    void triggerBack();

    void setTitleAndSubtitle(String title, String subtitle);

    /** Sends the current round's result when it is completed and not yet sent; then runs onComplete (may be null). */
    void submitPendingResult(Runnable onComplete);
}
