/*
 * Shows the app's home screen. It builds a dashboard grid of tiles, each opening another activity,
 * and adds a horizontal carousel from AppConfig.carouselItems. It sets up a navigation drawer with
 * a profile header and a notification button whose badge follows a count from MainViewModel.
 * onCreate depends on its order: views are found before they are used, the toolbar is set before
 * the drawer toggle, and the drawer header exists before the profile header is filled. onResume
 * refreshes the pro banner and the profile header, and the back button first closes an open drawer
 * before it ends the app.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import helpers.GridHelper;

import common.AppConfig;
import common.AppUtils;
import app.FileHelper;
import app.BitmapLoader;
import core.ColorPalette;
import core.ImageUtils;
import core.PermissionRequester;

import carousel.CarouselAdapter;
import carousel.CarouselItem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.qualera.ai.TutorWindowDialog;
import com.qualera.db.ProfileRepository;

import data.MainViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ui.TileGridBuilder;
import ui.AlertHelper;
import ui.NavigationHelper;

/**
 * Drawer menu clicks arrive in onNavigationItemSelected because this activity registers itself as
 * the NavigationView's listener.
 */
public class StartActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Its image is replaced by a generated bitmap on every updateBadge call, so the layout's own
     * icon is never shown after onCreate.
     */
    ImageView notificationButton;
    /**
     * Hidden once the app is activated. No code here makes it visible again.
     */
    View proBanner = null;

    //objects for viewmodels
    MainViewModel viewModel;

    //for drawer navigation
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;

    //nav drawer items and their associated layouts from xml
    View navHeader;
    /**
     * The drawer's menu, captured in setupNavigationDrawer. It must be set before updateMenu reads
     * it.
     */
    Menu menu;

    /**
     * Kept as a field because onRequestPermissionsResult must hand the system's answer back to the
     * same requester that asked.
     */
    PermissionRequester permissionRequester;

    //page initializers and scripts
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_main);

        //set up app constant values
        AppConfig.init();

        //init views
        notificationButton = findViewById(R.id.notifications);
        notificationButton.setOnClickListener(x->openNotifications(x));
        // Must follow the assignment of notificationButton, which it draws into. A count of 0
        // draws the icon with an empty counter.
        updateBadge(0);
        GridLayout gridLayout = findViewById(R.id.dashboard_grid);
        proBanner = findViewById(R.id.pro);
        proBanner.setOnClickListener(x->openProAct(x));
        findViewById(R.id.geep).setOnClickListener(x->onTutorClicked(this));
        int numCols = GridHelper.getColumnCount();
        gridLayout.setColumnCount(numCols * 2);

        //1. create tiles
        ColorPalette p = new ColorPalette();
        TileGridBuilder b = new TileGridBuilder();
        b.addTile(gridLayout,
                String.format(getString(R.string.past_questions), AppConfig.examName),
                String.format(getString(R.string.from_years), AppUtils.formatYears(Integer.valueOf(AppConfig.firstYear))),
                R.drawable.ic_drill, p.nextColor(), ()-> openSelectExam());
        // Optional tiles appear only when their AppConfig flag is set. The order of the addTile
        // calls is the order of the tiles in the grid.
        if(AppConfig.classroomEnabled){
            b.addCustomTile(gridLayout,
                    getString(R.string.classroom_title),
                    "Study Materials, Exercises and AI Tutor",
                    R.drawable.ic_classroom, p.nextColor(), false, ()-> openClassroom());
        }
        if(AppConfig.examinerReportEnabled){
            b.addTile(gridLayout,
                    AppConfig.fillPlaceholders("Examiners' Report"),
                    "Important observations from the chief examiners",
                    R.drawable.ic_hmmm, p.nextColor(), ()-> openExaminer());
        }
        b.addCustomTile(gridLayout,
                getString(R.string.notes),
                "Intelligent Digital Note For Maths And Science",
                R.drawable.ic_note, p.nextColor(), false, ()-> openNotes());
        b.addTile(gridLayout, getString(R.string.quick_find_title),
                getString(R.string.quick_find_message), R.drawable.ic_search,
                p.nextColor(), ()-> onSearchClicked());
        b.addTile(gridLayout, getString(R.string.all_test_results_title),
                getString(R.string.test_results_history_msg), R.drawable.ic_all_result,
                p.nextColor(), ()-> onAllResultsClicked());
        b.addTile(gridLayout, getString(R.string.analyze_results), getString(R.string.my_result_analysis), R.drawable.ic_analyzer,
                p.nextColor(), ()-> onAnalyzeResultsClicked());
        b.addTile(gridLayout, getString(R.string.memory_game_title), getString(R.string.memory_game_desc), R.drawable.ic_puzzle,
                p.nextColor(), ()-> onMemoryGameClicked());
        if(AppConfig.challengeEnabled){
            b.addTile(gridLayout, AppConfig.fillPlaceholders("[ExamName] Challenge"), "Compete in real time with your peers and win prizes", R.drawable.ic_trophy,
                    p.nextColor(), ()-> onChallengeClicked());
        }
        b.addTile(gridLayout, getString(R.string.leader_boards), getString(R.string.leader_boards_message), R.drawable.ic_leader,
                p.nextColor(), ()-> onLeaderBoardClicked());
        if(AppConfig.literatureEnabled){
            b.addTile(gridLayout, String.format(getString(R.string.related_states), AppConfig.examName),
                    "Summary of prescribed literature textbooks", R.drawable.ic_related,
                    p.nextColor(), ()-> onLitClicked());
        }
        if(AppConfig.institutionsEnabled){
            b.addTile(gridLayout, getString(R.string.finding_institutions_title), getString(R.string.find_almas), R.drawable.ic_cap,
                    p.nextColor(), ()-> onFindColleges());
        }
        b.addTile(gridLayout, getString(R.string.saved_questions), getString(R.string.saved), R.drawable.ic_bookmark,
                p.nextColor(), ()-> onSavedQuestionsClicked());

        //2. initialize page views
        hideProBannerIfPro();
        // setToolbarTitle assigns the toolbar field, and setupNavigationDrawer passes that field to
        // ActionBarDrawerToggle. Reversing these two calls would hand the toggle null.
        setToolbarTitle(AppConfig.appName);
        setupNavigationDrawer();
        setupCarousel();

        //4. initialize class models
        AppUtils.logEvent(" ", null);
        // ViewModelProvider keyed on this activity returns the same MainViewModel across
        // configuration changes. Observing with this as the owner ties the badge updates to the
        // activity's lifecycle.
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        viewModel.getNotificationCount().observe(this, count -> onBadgeCountChanged(count));

        //5. for action bar
        bindButtons();

        //ask for notification permissions
        permissionRequester = new PermissionRequester(this, new String[]{"android.permission.POST_NOTIFICATIONS"},
                new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(List denied) {
            }
        });
        permissionRequester.request();
        // Enabled from the start, so every back press goes through handleBackPressed instead of
        // finishing the activity directly.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackClicked(StartActivity.this);
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int id, @NonNull String[] permissions,
                                           @NonNull int[] grant_result) {
        super.onRequestPermissionsResult(id, permissions, grant_result);
        // permissionRequester is created in onCreate before request() is called, so it exists when
        // any result comes back here.
        permissionRequester.handleResult(id, permissions, grant_result);
    }

    @Override
    public void onResume(){
        super.onResume();
        hideProBannerIfPro();
        // Reloads the avatar and username so that edits made in ProfileActivity show on return.
        // navHeader is set during onCreate, which always runs before onResume, so it is never null
        // here.
        loadProfileHeader();
    }
    //functions
    private void hideProBannerIfPro(){
        if(AppConfig.isActivated()){
            proBanner.setVisibility(View.GONE);
        }
    }

    private void exitApp(){
        AppUtils.onExit();
        finish();
    }

    private void openTutor(){
        TutorWindowDialog.show(StartActivity.this);
    }

    /**
     * Drawer first, exit second: a back press with the drawer open only closes it.
     */
    private void handleBackPressed(){
        //if drawer is open(1), close it (2), otherwise finish the activity (3)
        if(drawerLayout.isDrawerOpen(GravityCompat.START)){//1
            drawerLayout.closeDrawer(GravityCompat.START);//2
        } else {
            exitApp();//3
        }
    }

    private void loadProfileHeader(){
        File avatar_file = FileHelper.getFile(
                this, getString(R.string.profile_picture));
        ImageView avatar = navHeader.findViewById(R.id.nav_header_drawer_imageview);
        // File.length() returns 0 for a missing file as well as an empty one. In both cases the
        // header keeps the layout's default image.
        if(avatar_file.length() > 0){
            avatar.setImageBitmap(BitmapLoader.decode(avatar_file));
        }
        ProfileRepository repository = ProfileRepository.getInstance();
        String username = repository.getUsername();
        TextView user_name = navHeader.findViewById(R.id.username);
        user_name.setText(username);
        // setOnClickListener replaces any earlier listener, so calling this on each resume does
        // not stack click handlers.
        avatar.setOnClickListener(x->onProfileClicked(this));
    }

    private void bindButtons(){
        View settings_Btn = findViewById(R.id.settings);
        settings_Btn.setOnClickListener(x->openSettings(x));
    }

    private void setupCarousel(){

        RecyclerView carouselView = findViewById(R.id.carousel);
        carouselView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        List<CarouselItem> featuredItems = new ArrayList<>();

        // Each map in AppConfig.carouselItems becomes one CarouselItem, in list order. An empty
        // list gives an empty carousel.
        for(Map dat: (List<Map>) AppConfig.carouselItems){
            CarouselItem item = new CarouselItem(dat);
            featuredItems.add(item);
        }
        CarouselAdapter carouselAdapter = new CarouselAdapter(this, featuredItems);
        carouselView.setAdapter(carouselAdapter);
    }

    private void setupNavigationDrawer(){
        drawerLayout = findViewById(R.id.drawer);
        // Uses the toolbar field, which setToolbarTitle must already have set.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        drawerToggle.syncState();
        navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        // navHeader must be inflated before loadProfileHeader, which looks up the avatar and
        // username views inside it.
        navHeader = navigationView.inflateHeaderView(R.layout.nav_header);
        loadProfileHeader();
        menu = navigationView.getMenu();
        updateMenu();
        // The header's donate button opens the profile screen, the same as tapping the avatar.
        navHeader.findViewById(R.id.donate).setOnClickListener(v -> onProfileClicked(this));
    }

    private void updateBadge(int newNum){
        // Caps the label at two characters: 0 gives "" (no number), 5 gives "5", 12 gives "+9".
        String counter = newNum > 9? "+9" : newNum > 0 ? newNum + "" : "";
        int appColor = getColor(R.color.triviaAppColor);
        int contrastColor = getColor(R.color.grey2);
        int bgColor = getColor(R.color.darkGrey);
        final int padding = 20;
        Bitmap icon = ImageUtils.createBadgeIcon(getDrawable(R.drawable.ic_profile), counter,
                appColor, contrastColor, bgColor, padding);
        notificationButton.setImageBitmap(icon);
    }

    private void updateMenu(){
        MenuItem exam_news = menu.findItem(R.id.appSpec);
        // The news item is hidden when no news URL is configured. Nothing here shows it again, so
        // its visibility otherwise comes from the menu XML.
        if(AppConfig.newsUrl.length() == 0) exam_news.setVisible(false);
        MenuItem about = menu.findItem(R.id.about);
        about.setTitle("About " + AppConfig.appName);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Closing the drawer after navigating means it is shut when the user comes back. Returning
        // true shows the item as selected.
        NavigationHelper.navigate(navigationView, menuItem);
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    private void openProAct(View view){
        startActivity(new Intent(StartActivity.this, ProActActivity.class));
    }

    private void onChallengeClicked() { openChallenge(); }

    private void onLeaderBoardClicked() { openLeaderboard(); }

    private void onLitClicked() { openLiterature(); }

    private void onFindColleges() { openCareerInstitution(); }

    private void onSavedQuestionsClicked() { openBookmarks();
    }

    /**
     * Takes the activity explicitly and is called with this from the tutor button's listener.
     */
    private void onTutorClicked(StartActivity act){
        act.openTutor();
    }

    private void onBackClicked(StartActivity act){
        act.handleBackPressed();
    }

    /**
     * Shared by the avatar and the donate button listeners in the drawer header.
     */
    static void onProfileClicked(StartActivity act){
        act.openProfile();
    }

    private void openProfile(){
        startActivity(new Intent(StartActivity.this, ProfileActivity.class));
        // The drawer is closed as the profile opens, so it is not still open on return.
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void openSettings(View view){
        AlertHelper.showSettings(this, false);
    }

    private void openNotifications(View view){
        startActivity(new Intent(StartActivity.this, NotificationActivity.class));
    }

    private void openChallenge(){startActivity(new Intent(this, ChallengeActivity.class));}
    private void openLeaderboard(){startActivity(new Intent(this, LeaderboardActivity.class));}
    private void openLiterature(){startActivity(new Intent(this, LiteratureActivity.class));}
    private void openCareerInstitution(){startActivity(new Intent(this, CareerInstitutionActivity.class));}
    private void openBookmarks(){startActivity(new Intent(this, BookmarkActivity.class));}

    /**
     * Called by the view model observer. The count is unboxed to the int that updateBadge takes.
     */
    private void onBadgeCountChanged(Integer count){
        updateBadge(count);
    }

    private void openSelectExam(){
        startActivity(new Intent(this, SelectExamActivity.class));
    }

    private void openClassroom(){
        startActivity(new Intent(this , ClassroomActivity.class));
    }

    private void openExaminer(){
        startActivity(new Intent(this, ExaminerActivity.class));
    }

    private void openNotes(){
        startActivity(new Intent(this, NoteActivity.class));
    }

    private void onSearchClicked(){
        startActivity(new Intent(this, QuestionSearchActivity.class));
    }

    private void onAllResultsClicked(){
        startActivity(new Intent(this, ResultHistoryActivity.class));
    }

    private void onAnalyzeResultsClicked(){
        startActivity(new Intent(this, AnalysisActivity.class));
    }

    private void onMemoryGameClicked(){
        startActivity(new Intent(this, GameActivity.class));
    }

    @Override
    public String getScreenName() {
        // Name this screen reports to BaseActivity.
        return "start";
    }

    @Override
    protected void setToolbarTitle(String title) {
        // Assigns the toolbar field that setupNavigationDrawer later passes to
        // ActionBarDrawerToggle.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar. The home button it enables is where the drawer toggle shows its icon.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Sets both the activity title and the toolbar's own title to the same string.
        setTitle(title);
        toolbar.setTitle(title);
    }
}
