/*
 * Runs a two-step course recommendation flow in one fragment container: step 1 is a form and step
 * 2 is a result view. The fragments reach the shared RecommendationModel and the latest
 * recommendations through the RecommendationHost methods. showRecommendations stores the map,
 * moves to step 2 and swaps in the result fragment. Back from step 2 returns to the form, and the
 * step and recommendations survive recreation through the saved instance state.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import java.util.LinkedHashMap;

import recommend.CourseFormFragment;
import recommend.CourseResultFragment;
import recommend.RecommendationHost;
import recommend.RecommendationModel;

public class RecommendCoursesActivity extends BaseActivity implements RecommendationHost {
    RecommendationModel recommendationModel;
    CourseFormFragment formFragment;
    CourseResultFragment resultFragment;

    /**
     * Step 1 is the form and step 2 is the result view.
     */
    int currentStep = 1;
    /**
     * Stays null until showRecommendations is first called or a saved map is restored.
     */
    LinkedHashMap recommendations = null;

    @Override
    public LinkedHashMap getRecommendations() {
        return recommendations;
    }

    @Override
    public RecommendationModel getRecommendationModel() {
        return recommendationModel;
    }

    @Override
    public void showRecommendations(LinkedHashMap recommendation) {
        currentStep = 2;
        recommendations = recommendation;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Nothing is added to the back stack, so back is handled by onBackPressed below.
        transaction.replace(R.id.fragmentContainer, resultFragment, "result_fragment");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        if (currentStep == 1)
            super.onBackPressed();
        else {
            currentStep = 1;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Returns to the form without clearing recommendations, so getRecommendations still
            // returns the last map.
            transaction.replace(R.id.fragmentContainer, formFragment, "result_fragment");
            transaction.commit();
        }
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_courses);

        setToolbarTitle(getString(R.string.focus_recommendation));
        // The model and both fragments are new on every create; on recreation only the step and
        // the recommendations are read back from the bundle.
        recommendationModel = new RecommendationModel();
        formFragment = new CourseFormFragment();
        resultFragment = new CourseResultFragment();
        // A recreated screen keeps the fragment that the system restored, with its step and
        // recommendations.
        if (savedInstanceState != null) {
            currentStep = savedInstanceState.getInt("step");
            recommendations = (LinkedHashMap) savedInstanceState.getSerializable("recommendations");
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setReorderingAllowed(true);
        transaction.add(R.id.fragmentContainer, formFragment, "result_fragment");
        transaction.commit();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("step", currentStep);
        // The map is stored as Serializable, so its keys and values must be serializable too.
        outState.putSerializable("recommendations", recommendations);
    }

    @Override
    public String getScreenName() {
        return "recommend_courses";
    }
}
