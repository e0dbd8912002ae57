/*
 * Loads the million game's questions by passing the asset name "million.json" to QuizData.
 */
package million;

import fame.QuizData;

/**
 * The million game's subjects and questions, shipped in assets like the fame quiz's.
 */
public class MillionData extends QuizData {
    public MillionData() {
        super("million.json");
    }
}
