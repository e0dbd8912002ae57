/*
 * CourseFormFragment passes showRecommendations the map RecommendationModel.recommend builds;
 * CourseResultFragment reads getRecommendations as course to requirement text.
 */
package recommend;

import java.util.LinkedHashMap;

/**
 * The screen that holds the course form and its results.
 */
public interface RecommendationHost {
    LinkedHashMap getRecommendations();

    RecommendationModel getRecommendationModel();

    void showRecommendations(LinkedHashMap recommendation);
}
