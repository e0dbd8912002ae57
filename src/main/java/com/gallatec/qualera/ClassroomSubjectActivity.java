/*
 * Hosts the lectures of one subject. It finds the subject and material named in the launching
 * intent, and it creates a LectureActivityHandler or restores the one kept in a LectureViewModel.
 * It swaps between the lecture fragment and the test fragment in a single container. Fragments
 * call back through the LectureHost methods to select materials, report progress, start or leave a
 * test session, and register activity-result callbacks. Selecting a material, starting a session
 * and leaving a lecture all end in handler.save(), which also runs on pause and destroy, while
 * progress saves are limited to one per 30 seconds.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import P3.ContentCatalog;
import P3.SessionSnapshot;
import P3.LectureSource;
import P3.LectureMaterial;

import T1.ValueListener;
import T1.FileSizeFormatter;

import V3.DownloadManager;
import V3.AppPreferences;
import common.AppUtils;

import data.AppDataManager;

import ui.AlertHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.qualera.db.LectureActivity;
import com.qualera.em.ExamSettings;
import com.qualera.lec.LectureActivityHandler;
import com.qualera.lec.LectureFragment;
import com.qualera.lec.LectureFragment2;
import com.qualera.lec.LectureHost;
import com.qualera.lec.LectureViewModel;
import com.qualera.lec.ReportBuilder;
import com.qualera.lec.LectureDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ClassroomSubjectActivity extends BaseActivity implements LectureHost {

    Toolbar toolbar;
    /**
     * Set in onCreateOptionsMenu, so it is null until the menu has been built. Code that changes
     * menu items checks for that first.
     */
    Menu menu;

    LectureViewModel viewModel;
    /**
     * Either created in onCreate or taken back from the view model's state when the activity is
     * recreated, so the same handler and its loaded materials outlive configuration changes.
     */
    LectureActivityHandler handler;

    /**
     * Filled in onCreate from the selection saved in preferences.
     */
    private List subjectNames = new ArrayList<>();

    //DATA
    ContentCatalog dataStore = null;
    /**
     * Request code to callback, kept by registerResultCallback and called from onActivityResult.
     */
    Map resultCallbacks = new HashMap<>();

    /**
     * Time in milliseconds of the last save made by reportProgress. Starting at zero lets the
     * first qualifying progress update save at once.
     */
    long lastSaveTime = 0;

    private void confirmDownloadMissing() {
        LectureSource lectureData = handler.getSource();
        List materials = lectureData.getMissingMaterials();

        // When the source reports no missing materials, only an information message is shown and
        // nothing is downloaded.
        if (materials.size() == 0) {
            AlertHelper.showMessage(this, String.format("You do not have any missing material in %s class. All %s materials are available offline.", lectureData.prefix, lectureData.prefix), "Download Missing Materials");
            return;
        }

        final int noOfMaterials = materials.size();
        long totalByteSize = 0;
        // Sizes are summed in a long. For example, three materials of 2,000,000 bytes give
        // 6,000,000, which FileSizeFormatter turns into the text shown in the confirmation.
        for (LectureMaterial material: (List<LectureMaterial>) materials) {
            totalByteSize += material.file.FileSize;
        }

        // Only the Download button passes this same list to downloadMaterials. Cancel does nothing
        // more.
        AlertHelper.showConfirm( this, String.format("You are about to download %s class materials via the internet. The total size is %s. Ensure you have good internet connection.", noOfMaterials, FileSizeFormatter.format(totalByteSize)), "Download Missing Materials", "Download", () -> downloadMaterials(materials), "Cancel");
    }

    private void showClassPicker() {
        final List names = handler.getSource().getClassNames();
        // "ALL" is inserted at position 0, so each class name sits one index after its place in
        // the source's list, and which maps straight back into this list.
        names.add(0, "ALL");

        AlertDialog.Builder builder = new  AlertDialog.Builder(ClassroomSubjectActivity.this);
        builder.setTitle("Select Class");

        builder.setItems(AppUtils.toArray(names), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing ALL sets an empty filter.
                if (which == 0) {
                    handler.setClassFilter("");
                } else {
                    handler.setClassFilter((String) names.get(which));
                }

                // After filtering, the current material is kept if it is still in the filtered
                // list. Otherwise the first filtered material is selected, and an empty result
                // leaves the selection alone.
                final LectureMaterial selectedMaterial = handler.getSource().current();
                final List allMaterials = handler.getMaterials();
                if (allMaterials.size() <= 0) return;
                if (allMaterials.contains(selectedMaterial)) return;
                final LectureMaterial material = (LectureMaterial) allMaterials.get(0);
                selectMaterial(material);
            }
        });

        builder.setCancelable(true);
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Returns the material in the subject named by the "subject" extra whose code matches the
     * "material" extra, ignoring case, and loads that subject's materials first. Returns null when
     * either extra is missing, the subject is unknown or no code matches. dataStore must be set
     * before this is called.
     */
    private LectureMaterial findMaterialFromIntent(Intent intent) {
        if (intent.hasExtra("subject")) {
            final String subjectName = intent.getStringExtra("subject");

            LectureSource source = dataStore.lectureCatalog.getSubject(subjectName);

            if (source != null)  {
                source.loadMaterials();
                if (intent.hasExtra("material")) {
                    final String materialCode = intent.getStringExtra("material");

                    //Get lecture from source if available
                    for (LectureMaterial material : (List<LectureMaterial>) source.materials) {
                        if (material.code().equalsIgnoreCase(materialCode)) {
                            // The match is selected before it is returned, so callers receive it
                            // as the chosen material.
                            material.select();
                            return material;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Passes the list to addDownloads on the LectureFragment registered under
     * LectureFragment.fragmentTag.
     */
    private void downloadMaterials(List materials) {
        ((LectureFragment)getSupportFragmentManager().findFragmentByTag(LectureFragment.fragmentTag)).addDownloads(materials);
    }

    /**
     * Runs after handler.load finishes for a newly opened subject. The class menu item is shown
     * only when the subject has more than one class, and the subject's current material is then
     * selected.
     */
    private void onSubjectLoaded(LectureSource source) {
        if (menu != null) {
            final int noOfClasses = handler.getSource().getClassNames().size();
            menu.findItem(R.id.action_change_class).setVisible(noOfClasses > 1);
        }

        selectMaterial(source.current());
    }

    private void showMessage(String message) {
        AlertHelper.showMessage(ClassroomSubjectActivity.this, message);
    }

    private void showSubjectReport() {
        final LectureSource data = handler.getSource();
        ReportBuilder reportBuilder = new ReportBuilder(handler.getMaterials(), data.prefix);
        // The report arrives through a callback and is shown as a message dialog.
        reportBuilder.requestReport(res -> showMessage((String) res));
    }

    private void reselectCurrentMaterial() {
        selectMaterial(handler.getSource().current());
    }

    /**
     * Only hides the class item, when there are one or zero classes. Showing it is left to
     * onSubjectLoaded.
     */
    @Override
    protected void updateMenuForClassCount() {
        super.updateMenuForClassCount();
        final int noOfClasses = handler.getSource().getClassNames().size();

        if (noOfClasses <= 1) {
            if (menu != null) {
                menu.findItem(R.id.action_change_class).setVisible(false);
            }
        }
    }

    @Override
    public LectureActivityHandler getHandler() {
        return handler;
    }

    @Override
    public ContentCatalog getCatalog() {
        return dataStore;
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    public void openSubject(LectureSource source)  {
        // Load material in handler
        handler.attach(source);
        // The source is attached before load runs, and the current material is selected only after
        // loading completes.
        handler.load(() -> onSubjectLoaded(source));
    }

    public void showFragment(Fragment fragment, String tag) {
        try {
            // No transaction is committed on a finishing or destroyed activity. Any exception from
            // the replace is dropped, which leaves the fragment already in the container.
            if (!isFinishing() && !isDestroyed()) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame_container, fragment, tag);
                ft.commit();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public SessionSnapshot getSession() {
        return viewModel.getState().session;
    }

    @Override
    public ExamSettings getExamSettings() {
        return viewModel.getState().examSettings;
    }

    @Override
    public void setSession(SessionSnapshot session, ExamSettings settings) {
        // The session and exam settings are kept in the view model state so they survive
        // recreation. After saving, the container switches to the test fragment.
        viewModel.getState().session = session;
        viewModel.getState().examSettings = settings;
        handler.save();
        showFragment(new LectureFragment2(), LectureFragment2.testTag);
    }

    @Override
    public void registerResultCallback(ValueListener resultCallback, int requestCode) {
        // A later call with the same request code replaces the earlier callback.
        resultCallbacks.put(requestCode, resultCallback);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void selectMaterial(LectureMaterial material) {
        LectureSource data = handler.getSource();
        // The previous material is read before select() changes the current one, so recordView
        // below receives the material being left.
        LectureMaterial previousMaterial = data.current();
        material.select();

        //TITLE
        String activityTitle = material.getTitle();
        setTitle(activityTitle);
        toolbar.setTitle(activityTitle);

        //SUBTITLE
        String subTitle = material.getPath(" > ");
        // For example, prefix "BIO" and path "Cells > Membranes" give "BIO > Cells > Membranes",
        // and an empty path gives just "BIO".
        if (subTitle.length() > 0) {
            subTitle = data.prefix + " > " + subTitle;
        } else {
            subTitle = data.prefix;
        }
        setToolbarSubtitle(subTitle);

        //SHOW NEWLY CREATED MATERIAL
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(LectureFragment.fragmentTag);
        //Abort if fragment not found
        if (fragment == null) return;
        ((LectureFragment) fragment).showCurrentItem();

        // Reached only when the lecture fragment exists. Otherwise the method has already returned
        // without recording the view or saving.
        handler.recordView(previousMaterial);
        handler.save();
    }

    @Override
    public LectureMaterial getMaterial() {
        return handler.getSource().current();
    }

    @Override
    public void setLoading(boolean isLoading) {
        findViewById(R.id.app_toolbar).setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with non-null data reach a registered callback. Other results,
        // and request codes with no registered callback, are ignored.
        if (resultCode != RESULT_OK) return;

        if (resultCallbacks.containsKey(requestCode)) {
            if (data != null) {
                ValueListener callback = (ValueListener) resultCallbacks.get(requestCode);
                callback.onValue(data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the test fragment is shown, it handles the back press itself.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (fragment != null && fragment.getTag().equalsIgnoreCase(LectureFragment2.testTag)) {
            ((LectureFragment2) fragment).refreshAnswerMode(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lectures_by_subject);

        final AppPreferences prefs = AppPreferences.getInstance();

        viewModel = new ViewModelProvider(this).get(LectureViewModel.class);

        final Intent intent = getIntent();

        //get the catalog
        dataStore = AppDataManager.getCatalog();
        // The material from the intent is found before the handler exists, and it is selected once
        // more after the handler is constructed, before load runs.
        final LectureMaterial material = findMaterialFromIntent(intent);
        final LectureSource courseData = dataStore.lectureCatalog.getCurrentSubject();
        if (material != null) material.select();

        // The title and the subtitle both combine the current subject's prefix with the classroom
        // string.
        final String subjectPrefix = dataStore.lectureCatalog.getCurrentSubject().prefix;
        final String baseTitle = subjectPrefix + " " + getString(R.string.classroom);
        setToolbarTitle(baseTitle, false);
        setToolbarSubtitle(subjectPrefix + " " + getString(R.string.classroom));

        //get the class list to see if refresh is necessary
        final String json = prefs.getSubjectList();
        final Gson gson = new Gson();

        // Compares the stored subject list with the catalog's subjects. With no stored list, the
        // saved selection is cleared and the list is written. With a stored list, the loop sets
        // shouldRefresh to false on its first subject, so the list is rewritten only when the
        // catalog has no subjects. The first catalog subject missing from the stored list also
        // clears the saved selection.
        boolean shouldRefresh = true;
        if (json.length() > 0) {
            List dbSubjects = gson.fromJson(json, new ArrayList().getClass());

            for (Object subject : dataStore.getSubjects()){
                if(dbSubjects.contains(subject)){
                    shouldRefresh = false;
                    continue;
                }

                // An empty selection makes ClassroomActivity fall back to all subjects the next
                // time it builds its grid.
                prefs.setSelectedSubjects( "");
                shouldRefresh = false;
                break;
            }
        } else {
            prefs.setSelectedSubjects( "");
        }

        if(shouldRefresh){
            String subjectListJson = gson.toJson(dataStore.lectureCatalog.getSubjectNames());
            prefs.setSubjectList( subjectListJson);
        }

        // Get previously selected subjects
        final String selectedJson = prefs.getSelectedSubjects();
        if (selectedJson.length() > 0) {
            // Decoded the same way as in ClassroomActivity, into a raw list of the JSON values.
            subjectNames = gson.fromJson(selectedJson, subjectNames.getClass());
        }

        toolbar = findViewById(R.id.app_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Only load handler if not already loaded
        if (!viewModel.getState().isLoaded()) {
            // On recreation the existing handler is reused and no new fragment is shown, because
            // the fragment manager restores the fragment already in the container.
            handler = new LectureActivityHandler(dataStore, courseData);
            if (material != null) material.select();

            viewModel.getState().handler = handler;
            viewModel.getState().subject = subjectPrefix;

            //Show the lecture fragment once the handler has loaded
            handler.load(() -> showFragment(new LectureFragment(), LectureFragment.fragmentTag));
        } else {
            handler = viewModel.getState().handler;
        }
        // Keeps the screen on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.lec_menu_solve_mode, menu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The handler saves before the superclass tears down the activity.
        handler.save();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LectureMaterial pendingMaterial = findMaterialFromIntent(intent);
        if (pendingMaterial == null) return;
        // If the intent's material belongs to the subject already loaded, it is selected directly.
        // Otherwise the catalog's current subject is opened, and onSubjectLoaded selects its
        // current material once loading finishes.
        if (handler.getSource().prefix.equals(dataStore.lectureCatalog.getCurrentSubject().prefix)) {
            selectMaterial(pendingMaterial);
        } else {
            openSubject(dataStore.lectureCatalog.getCurrentSubject());
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_sync) {
            // The sync runs for the current material, and LectureSyncRunnable then shows the
            // progress report.
            handler.sync(handler.getSource().current(), new LectureSyncRunnable(this));
        } else if (id == R.id.action_save) {
            // The values of the handler's material map are copied into a list for the background
            // save, and the subject report is shown once saving finishes.
            final List records = (List) handler.getMaterialMap().values().stream().collect(Collectors.toList());
            LectureActivity.saveInBackground(records, () -> showSubjectReport());
        } else if (id == R.id.action_change_class) {
            showClassPicker();
        } else if (id == R.id.action_study_plan) {
            startActivity(new Intent(this, StudyPlanActivity.class));
        } else if (id == R.id.action_list_lecture_materials) {
            LectureDialogs.showMaterialList(handler.getSource(), ClassroomSubjectActivity.this, () -> reselectCurrentMaterial());
        } else if (id == R.id.action_check_if_lecture_material) {
            LectureDialogs.showMaterialCheck(handler.getSource(), this);
        } else if (id == R.id.action_download_missing_materials) {
            confirmDownloadMissing();
        } else if (id == R.id.action_download_range) {
            LectureDialogs.showDownloadRange(handler.getSource(), this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        handler.save();
        super.onPause();
    }

    @Override
    public String getScreenName() {
        return "classroom_subject";
    }

    @Override
    public void reportProgress(int progress) {
        if (handler.setProgress(progress)) {
            // Saves only when setProgress returns true, and at most once per 30,000 ms. With the
            // last save at 10,000 ms, an update at 35,000 ms is skipped and one at 40,001 ms
            // saves.
            if (System.currentTimeMillis() - lastSaveTime > 30 * 1000) {
                lastSaveTime = System.currentTimeMillis();
                handler.save();
            }
        }
    }

    @Override
    public void exitLecture() {
        // Pending downloads are cancelled first, then the lecture fragment replaces the test
        // fragment and the state is saved.
        DownloadManager.getInstance().cancelAll();
        showFragment(new LectureFragment(), LectureFragment.fragmentTag);
        handler.save();
    }
}
