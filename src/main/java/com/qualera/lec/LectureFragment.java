/*
 * Shows one lecture material at a time and picks a viewer from the material's state and file type.
 * It provides next and previous buttons, a searchable, chapter-grouped material list in a bottom
 * sheet, and an AI chat button. The host activity must implement LectureHost. Its handler owns the
 * material source, the grouped lists, the activity timer and the chat history. Within this
 * fragment, navigation and list picks change the item only through host.selectMaterial. Viewers
 * are built once in onCreateView and reused; showCurrentItem releases the previous one before
 * loading the next. The lecture cache directory is deleted when the fragment is destroyed.
 */
package com.qualera.lec;

import base.BaseActivity;

import content.LectureCache;
import P3.LectureMaterial;
import P3.LectureSource;

import helpers.BackgroundTask;
import util.Debouncer;
import T1.FileSizeFormatter;

import common.AppConfig;

import viewer.AiViewer;
import viewer.ContentViewer;
import viewer.HtmlViewer;
import viewer.LockedViewer;
import viewer.MediaViewer;
import viewer.PaywallViewer;
import viewer.PdfViewer;
import viewer.QuizViewer;
import viewer.UnsupportedViewer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvotro.nicev.ChatButton;
import com.zenvotro.nicev.NiceRoundLabel;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.qualera.ai.AiChatManager;
import com.qualera.ai.AiRecord;

import ui.AlertHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LectureFragment extends Fragment {
    private LectureHost host;
    private MaterialGroupAdapter adapter;
    private ContentViewer currentViewer;
    private HtmlViewer htmlViewer;
    private LockedViewer lockedViewer;
    private MediaViewer mediaViewer;
    private PdfViewer pdfViewer;
    private PaywallViewer paywallViewer;
    private UnsupportedViewer unsupportedViewer;
    private AiViewer aiViewer;
    private QuizViewer quizViewer;

    private LinearLayout mediaContainer;
    private NiceRoundLabel titleLabel;
    private View nextButton;
    private View previousButton;
    private View listView;
    /**
     * Non-null only while the list sheet is open; it is cleared by the sheet's dismiss listener
     * and by onItemSelected.
     */
    BottomSheetDialog listDialog = null;
    private View listButton;
    private ChatButton chatButton;
    private SearchView searchView;
    /**
     * Both search callbacks only trigger this; filtering itself runs in onSearchQueryChanged when
     * it fires.
     */
    Debouncer searchDebouncer;
    private RecyclerView recyclerView;
    /**
     * Package-visible because AiChatClickListener reads and drives it directly.
     */
    AiChatManager aiChatManager = null;

    // Feature constants
    public static String fragmentTag = "lc_mat";
    /**
     * Reset in onCreateView, so a recreated view selects the current material again on its next
     * onStart, and only once.
     */
    boolean loadedOnce = false;

    @Override
    public void onAttach(Context ctx){
        super.onAttach(ctx);
        // Every later step goes through host, so a context that is not a LectureHost is rejected
        // here with a ClassCastException.
        if (ctx instanceof LectureHost)
            host = (LectureHost) ctx;
        else
            throw new ClassCastException(ctx.toString() + " must implement the appropriate interface");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fragmentView =inflater.inflate(R.layout.fragment_lecture, container, false);
        mediaContainer = fragmentView.findViewById(R.id.frag_media_container);
        loadedOnce = false;

        titleLabel = fragmentView.findViewById(R.id.frag_file_title);
        previousButton = fragmentView.findViewById(R.id.frag_prev_button);
        nextButton = fragmentView.findViewById(R.id.frag_next_button);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextItem();
            }
        });

        // Go to the previous item
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPreviousItem();
            }
        });

        // Show file list
        listButton = fragmentView.findViewById(R.id.frag_list_file_button);
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onListButtonClicked(LectureFragment.this);
            }
        });

        titleLabel.setOnClickListener(v-> onTitleClicked(v));

        // Chat changes are saved to the handler's history, and clearing the chat clears that
        // history too. The cast requires the activity to be a BaseActivity.
        aiChatManager = new AiChatManager((BaseActivity) getActivity(),
                items -> saveChatItems(items), ()-> host.getHandler().clearChatHistory(null));
        chatButton = fragmentView.findViewById(R.id.chat_imgv);
        chatButton.setOnClickListener(new AiChatClickListener(this));

        // Initialize viewing engines
        lockedViewer = new LockedViewer(host);
        // These viewers, with lockedViewer above, are built once and reused for every item;
        // showCurrentItem chooses among them.
        pdfViewer = new PdfViewer(host);
        htmlViewer = new HtmlViewer(host);
        mediaViewer = new MediaViewer(host);
        unsupportedViewer = new UnsupportedViewer(host);
        paywallViewer = new PaywallViewer(host);
        aiViewer = new AiViewer(host);
        quizViewer = new QuizViewer(host);

        // Runs after host is set in onAttach, since the adapter reads groups from
        // host.getHandler().
        initViews();
        return fragmentView;
    }

    @Override
    public void onDestroy(){
        // The active viewer is released first. Deleting the cache is handed to BackgroundTask with
        // doNothing as its second callback.
        if(currentViewer !=null){
            currentViewer.release();
            currentViewer = null;
        }

        // Delete the lecture cache directory
        final File cacheDir = LectureCache.directory();
        if(cacheDir.exists())
            BackgroundTask.execute(()-> deleteFile(cacheDir), ()-> doNothing());

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler's timer runs while the fragment is resumed and pauses when it stops.
        host.getHandler().resumeTimer();
    }

    @Override
    public void onStart(){
        super.onStart();

        // Only the first start after onCreateView selects the current material; later starts keep
        // what is on screen.
        if(!loadedOnce) {
            loadedOnce = true;
            host.selectMaterial(host.getHandler().getSource().current());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        host.getHandler().pauseTimer();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        host.setLoading(true);
    }

    private static void doNothing(){}
    /**
     * Deletes only the directory's direct children. A child folder that is not empty fails to
     * delete, and then the directory itself stays as well.
     */
    private static void deleteFile(File file){
        // The folder is emptied first, as delete removes only an empty one.
        File[] files = file.listFiles();
        if (files != null) for (File f : files) f.delete();
        file.delete();
    }
    /**
     * Rebuilds the screen for source.current(): navigation buttons, title, viewer and chat button.
     */
    public void showCurrentItem(){
        updateNavigationButtons();

        LectureSource source = host.getHandler().getSource();
        LectureMaterial currentMaterial = source.current();
        titleLabel.setText(currentMaterial.title);

        // Release the viewer that was showing the previous item
        if(currentViewer !=null){
            currentViewer.release();
            currentViewer = null;
        }

        // The checks run in priority order. A locked item always shows the lock, and a non-free
        // item without a subscription shows the paywall even when it is a PDF. An item whose file
        // still needs downloading goes to aiViewer before its type is looked at. Quiz is tested
        // after PDF and media, so a quiz whose file is a PDF opens in pdfViewer.
        if(currentMaterial.isLocked()){
            currentViewer = lockedViewer;
        }else if(!AppConfig.isSubscribed() && !currentMaterial.isFree()){
            currentViewer = paywallViewer;
        }else if(currentMaterial.hasFile() && currentMaterial.needsDownload()){
            currentViewer = aiViewer;
        }else if(currentMaterial.file.IsPDF()){
            currentViewer = pdfViewer;
        }else if(currentMaterial.file.IsMedia()){
            currentViewer = mediaViewer;
        }else if(currentMaterial.isQuiz()){
            currentViewer = quizViewer;
        }else if(currentMaterial.file.IsHTML() || currentMaterial.file.IsImage() || currentMaterial.file.IsText()){
            currentViewer = htmlViewer;
        }else{
            currentViewer = unsupportedViewer;
        }

        //Clear media container and add view for current media category
        mediaContainer.removeAllViews();
        // The chosen view is added to fill the container before the material is loaded into it.
        if(currentViewer !=null){
            final LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mediaContainer.addView(currentViewer.getContentView(), viewParams);
            currentViewer.load(currentMaterial);
        }

        // The chat button is hidden for locked items and for media files; items with no file keep
        // it.
        boolean enableAiButton = !currentMaterial.isLocked() &&
                (!currentMaterial.hasFile() || !currentMaterial.file.IsMedia());
        chatButton.setVisibility(enableAiButton ? View.VISIBLE : View.GONE);
    }

    /**
     * Every material is loaded into aiViewer first, and the list is refreshed once at the end.
     */
    public void addDownloads(List<LectureMaterial> items){
        for(LectureMaterial material : items)
            aiViewer.load(material);
        aiViewer.refresh();
    }

    private void initViews(){
        // Inflated with no parent, so the same list can be put into a new bottom sheet each time
        // showListDialog runs.
        listView = LayoutInflater.from(getContext()).inflate(R.layout.file_list_view, null, false);
        recyclerView = listView.findViewById(R.id.file_list_rv);

        // Set the layout
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Set the adapter for the RecyclerView
        adapter = new MaterialGroupAdapter(host.getHandler(), item -> onItemSelected(item));
        // Starts with every group; filterItems later replaces this data.
        adapter.setData(host.getHandler().getGroupNames(), host.getHandler().getGroups());

        listView.setBackgroundColor(getContext().getColor(R.color.fg_color));
        recyclerView.setAdapter(adapter);

        searchView = listView.findViewById(R.id.search_view);
        searchDebouncer = new Debouncer(()-> onSearchQueryChanged());

        // Configure listener that is fired when search query is performed
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and change only trigger the debouncer; the query text is read when it
                // fires.
                searchDebouncer.trigger();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchDebouncer.trigger();
                return true;
            }
        });
    }

    /**
     * A blank query restores the full grouping. Otherwise each material's title, description and
     * file type are joined and lowercased, and FileSizeFormatter.matches decides whether the
     * lowercased query hits them. Groups keep the order from getGroupNames, and a chapter with no
     * hits is dropped together with its header. For example, with chapters Intro and Algebra where
     * only one Algebra item matches, the adapter gets [Algebra] with that one item.
     */
    private void filterItems(String query) {
        if (this.adapter == null)
            return;

        if (FileSizeFormatter.isBlank(query)) {
            adapter.setData(host.getHandler().getGroupNames(), host.getHandler().getGroups());
            return;
        }

        // Query has changed so items must be filtered
        List<String> validSubjects = new ArrayList<>();
        Map<String, List<LectureMaterial>> validSubjectGroup = new HashMap<>();

        query = query.toLowerCase();
        List<String> subjectOrder = host.getHandler().getGroupNames();
        Map<String, List<LectureMaterial>> subjectGroups = host.getHandler().getGroups();

        for (String headerText : subjectOrder) {
            List<LectureMaterial> filteredGroup = new ArrayList<>();

            // Iterates a copy; the handler's list is read here and never changed.
            for (LectureMaterial material : new ArrayList<>(subjectGroups.get(headerText))) {
                // Concatenate the fields that will be searched
                String fileType = material.hasFile() ? material.file.FileType : "";
                String joinedFields = material.getTitle() + " " +
                        material.description + " " + fileType;
                joinedFields = joinedFields.toLowerCase();

                boolean foundField = FileSizeFormatter.matches(query, joinedFields, true, false);
                if (!foundField) continue;

                // This lecture material should be included in the filtered group
                filteredGroup.add(material);
            }

            if (filteredGroup.size() > 0) {
                validSubjects.add(headerText);
                validSubjectGroup.put(headerText, filteredGroup);
            }
        }

        // Update the adapter
        this.adapter.setData(validSubjects, validSubjectGroup);
    }

    /**
     * A view can have only one parent, so the list is removed from the previous sheet before it is
     * placed in a new one.
     */
    private void detachListView() {
        if (listView.getParent() != null) {
            ViewGroup oldParent = (ViewGroup) listView.getParent();
            oldParent.removeView(listView);
        }
    }

    private void updateNavigationButtons(){
        LectureActivityHandler handler = host.getHandler();
        // INVISIBLE rather than GONE, so the other button keeps its place.
        previousButton.setVisibility(handler.isFirst()?View.INVISIBLE:View.VISIBLE);
        nextButton.setVisibility(handler.isLast()?View.INVISIBLE:View.VISIBLE);
    }

    /**
     * Opens the material list in a bottom sheet with the search box expanded, then scrolls to the
     * current material's chapter.
     */
    private void showListDialog(){
        detachListView();

        //Expand the search view
        searchView.onActionViewExpanded();

        //Show material list
        listDialog = AlertHelper.showBottomSheet(getContext(), listView, 0.85);
        listDialog.setCancelable(true);

        listDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Setting an empty query with submit re-triggers the search, which puts the full
                // list back for the next opening; the handler timer then resumes.
                listDialog = null;
                //Reset the search query
                getSearchView(LectureFragment.this).setQuery("", true);
                getHost(LectureFragment.this).getHandler().resumeTimer();
            }
        });

        final List<String> fullGroupList = host.getHandler().getGroupNames();
        final LectureSource source = host.getHandler().getSource();
        // The current material's chapter position within the group names; the list is scrolled to
        // this index.
        int currentTitleIndex = fullGroupList.indexOf(source.current().chapter);

        // Scroll to current file and update list contents
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.getLayoutManager().scrollToPosition(currentTitleIndex);
    }

    /**
     * Static accessors used by the anonymous listeners and by AiChatClickListener.
     */
    static SearchView getSearchView(LectureFragment fragment) {
        return fragment.searchView;
    }

    static LectureHost getHost(LectureFragment fragment) {
        return fragment.host;
    }
    static void onListButtonClicked(LectureFragment fragment) {
        fragment.showListDialog();
    }

    /**
     * The sheet is dismissed after the pick, and its dismiss listener then resets the search.
     */
    private void onItemSelected(LectureMaterial item) {
        host.selectMaterial(item);
        if (listDialog != null) {
            listDialog.dismiss();
            listDialog = null;
        }
    }

    private void onSearchQueryChanged() {
        String query = searchView.getQuery().toString();
        filterItems(query);
    }

    private void onTitleClicked(View sender) {
        showListDialog();
    }

    private void saveChatItems(List<AiRecord> items) {
        host.getHandler().saveChatHistory(items, "", null);
    }

    /**
     * Walks the flat list from getMaterials, not the filtered groups. Nothing happens on the last
     * item or when there are fewer than two items. With five materials and the current one at
     * index 2, index 3 is selected. If the current material is not in the list, indexOf gives -1
     * and index 0 is selected.
     */
    public void goToNextItem(){
        LectureSource source = host.getHandler().getSource();
        List<LectureMaterial> allMaterials = host.getHandler().getMaterials();
        int currentIndex = allMaterials.indexOf(source.current());
        int itemCount = allMaterials.size();

        if(currentIndex==itemCount-1 || itemCount<=1)
            return;

        LectureMaterial nextMaterial = allMaterials.get(currentIndex+1);
        host.selectMaterial(nextMaterial);
    }

    /**
     * Mirrors goToNextItem: it stays put on the first item or when there are fewer than two items.
     */
    public void goToPreviousItem(){
        LectureSource source = host.getHandler().getSource();
        LectureMaterial currentMaterial = source.current();
        List<LectureMaterial> allMaterials = host.getHandler().getMaterials();
        int currentIndex = allMaterials.indexOf(currentMaterial);

        if(currentIndex==0 || allMaterials.size()<=1)
            return;

        LectureMaterial previousMaterial = allMaterials.get(currentIndex-1);
        host.selectMaterial(previousMaterial);
    }

}
