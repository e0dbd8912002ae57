/*
 * Runs a two-page course finder inside a CustomViewPager with swiping turned off, so pages change
 * only through showPage and the back handling. Page 0 is a search form that is built once the
 * subject-to-courses map has loaded in the background. Its spinners and the map are package fields
 * that SubjectSelectedListener and CourseFilterListener read and refill. The search button moves
 * to page 1, which loads the chosen subject's SchoolDistribution and lists the schools for the
 * chosen course. One progressDialog field is shared by both loads, and each load dismisses any
 * earlier dialog before showing a new one.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import common.AppUtils;
import app.TabPageTransformer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.appbar.AppBarLayout;
import com.qualera.gen.CustomViewPager;

import data.AppDataManager;

import java.util.LinkedHashMap;
import java.util.List;

import schools.SchoolDistribution;
import schools.SchoolEntry;

import ui.AlertHelper;
import ui.SchoolListAdapter;

import helpers.BackgroundTask;

public class SchoolAdviserActivity extends BaseActivity {

    View searchPage, resultsPage;
    private CustomViewPager viewPager;
    private SchoolPagerAdapter pagerAdapter;
    private AlertDialog progressDialog;
    /**
     * Index of the page last requested. onBackButtonPressed steps it down, and populateResults
     * moves the pager to it.
     */
    int currentPage = 0;
    Spinner subjectSpinner, courseSpinner;
    /**
     * Raw map from each subject name to its course list. It stays null until a load succeeds, and
     * while it is null showSearchPage starts the load.
     */
    LinkedHashMap subjectCourses = null;
    Context context;

    @Override
    public String getScreenName() {
        return "school_finder";
    }

    static CustomViewPager getViewPager(SchoolAdviserActivity activity) {
        return activity.viewPager;
    }

    /**
     * Serves the two pages that onCreate inflates: position 0 is the search form and position 1 is
     * the results list.
     */
    class SchoolPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup parent, int position) {
            View view = null;
            // Only positions 0 and 1 occur, because getCount returns 2.
            switch (position) {
                case 0:
                    view = searchPage;
                    break;
                case 1:
                    view = resultsPage;
                    break;
            }
            parent.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == (View) object);
        }
    }

    private void loadCourseMap() {
        BackgroundTask.execute(
                () -> fetchCourseMap(),
                map -> setupSearchForm(map)
        );
    }

    private void showPage(int pageIndex) {
        currentPage = pageIndex;
        if (pageIndex == 0) {
            showSearchPage();
        } else if (pageIndex == 1) {
            showResultsPage();
        }
    }

    private void showSearchPage() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        viewPager.setCurrentItem(currentPage);
        toolbar.setSubtitle("");
        // Once loaded, the map is kept, so coming back to the search page reuses the filled form
        // without loading again.
        if (subjectCourses != null) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = AlertHelper.showProgress(this);
        loadCourseMap();
    }

    private void showResultsPage() {
        RecyclerView list = resultsPage.findViewById(R.id.result_list);
        loadResults(list);
    }

    private void onBackButtonPressed() {
        if (currentPage == 0) {
            super.onBackPressed();
        } else {
            showPage(currentPage - 1);
        }
    }

    /**
     * Any exception from the load becomes null, which setupSearchForm treats as a failed load.
     */
    private static LinkedHashMap fetchCourseMap() {
        try {
            return SchoolDistribution.loadCourseMap();
        } catch (Exception error) {
            return null;
        }
    }

    private void setupSearchForm(LinkedHashMap map) {
        // A failed load closes the progress dialog and says so; the form stays empty.
        if (map == null) {
            progressDialog.dismiss();
            progressDialog = null;
            AlertHelper.showMessage(this, getString(R.string.unable_to_perform_task));
            return;
        }
        subjectCourses = map;

        subjectSpinner = searchPage.findViewById(R.id.search_subjects);
        Spinner filterSpinner = searchPage.findViewById(R.id.filter_by);
        String[] optionsArray = getResources().getStringArray(R.array.spinner_items);
        List<String> options = AppUtils.toList(optionsArray);
        // The placeholder goes at index 0 so that CourseFilterListener can treat position 0 as no
        // letter filter.
        options.add(0, "-- Select Starting Letter --");
        ArrayAdapter<String> dataAdapter = AlertHelper.createSpinnerAdapter(context, options);
        filterSpinner.setAdapter(dataAdapter);

        courseSpinner = searchPage.findViewById(R.id.courses);

        View searchButton = searchPage.findViewById(R.id.search_btn);

        List<String> keys = AppUtils.toList(subjectCourses.keySet());
        ArrayAdapter<String> subjectAdapter = AlertHelper.createSpinnerAdapter(context, keys);
        subjectSpinner.setAdapter(subjectAdapter);
        // Listeners are attached only after both spinners and the map are set, because they read
        // subjectSpinner, courseSpinner and subjectCourses from the activity.
        subjectSpinner.setOnItemSelectedListener(
                new SubjectSelectedListener(this, filterSpinner));
        filterSpinner.setOnItemSelectedListener(
                new CourseFilterListener(this, filterSpinner));
        searchButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View button) {
                        // The button stays disabled until populateResults enables it again, so
                        // further taps do nothing while a search is loading.
                        button.setEnabled(false);
                        showPage(1);
                    }
                }
        );
        subjectSpinner.setSelection(0);

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Called once the subject's SchoolDistribution has loaded. It fills the list for the chosen
     * course, clears the progress dialog and enables search again. Only then does it show page 1,
     * with the course as the toolbar subtitle.
     */
    private void populateResults(String course, Context context,
                                 RecyclerView list, SchoolDistribution schoolDistribution) {
        List<SchoolEntry> schools =
                schoolDistribution.getSchools(course, true);
        SchoolListAdapter adapter =
                new SchoolListAdapter(
                        schools, context);
        list.setAdapter(adapter);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        searchPage.findViewById(R.id.search_btn).setEnabled(true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setSubtitle(courseSpinner.getSelectedItem().toString());
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * subject and course are read now, so the load uses the choices made when search was tapped.
     * The resource to load comes from SchoolDistribution.resourceFor(subject).
     */
    private void loadResults(RecyclerView list) {
        list.setLayoutManager(new LinearLayoutManager(this));
        final String subject = subjectSpinner.getSelectedItem().toString();
        final String course = courseSpinner.getSelectedItem().toString();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = AlertHelper.showProgress(this);
        AppDataManager.load(
                SchoolDistribution.resourceFor(subject),
                (given) -> populateResults(course, this,
                        list, (SchoolDistribution) given)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_adviser);
        context = this;
        LayoutInflater inflater =
                LayoutInflater.from(this);
        // The pages are inflated without a parent, so their layout params are set here before the
        // pager adds them.
        searchPage = inflater.inflate(R.layout.school_search_form, null);
        searchPage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        resultsPage = inflater.inflate(R.layout.fragment_result_list, null);
        resultsPage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setToolbarTitle(getString(R.string.btn_course_finder_title));
        viewPager = findViewById(R.id.layout_pager);
        viewPager.setPageTransformer(true, new TabPageTransformer());
        pagerAdapter = new SchoolPagerAdapter();
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        // Opening on page 0 starts the course-map load through showSearchPage.
        showPage(0);
    }

    @Override
    public void onBackPressed() {
        onBackButtonPressed();
    }

    @Override
    protected void setToolbarTitle(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // Scroll flags of 0 keep the toolbar fixed instead of letting it scroll away with the
        // content.
        params.setScrollFlags(0);
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.outline_arrow_back_24);
        // The arrow goes through onBackPressed, so on page 1 it returns to the search page instead
        // of closing the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vu) {
                onBackPressed();
            }
        });
    }

}
