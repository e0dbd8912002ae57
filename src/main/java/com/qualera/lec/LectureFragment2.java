/*
 * Runs a classroom lecture screen inside a fragment and answers its LectureScreenListener
 * callbacks from the LectureHost activity it attaches to. onAttach requires that host.
 * onViewCreated leaves the lecture when there is no session; otherwise it may create the AI chat
 * manager and defers LectureScreen.onLayoutReady to the first layout pass. A session change that
 * reaches a new chat key rebuilds the chat prompt and reloads saved chat history under that key. A
 * finished playback outside study mode is recorded by the handler, whose results drive
 * onTestFinished: score announcement, progress and a saved state snapshot.
 */
package com.qualera.lec;

import P3.ExaminerQuestion;
import P3.PlaybackState;
import P3.SessionSnapshot;

import V3.Durations;
import util.ShareHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import base.BaseActivity;

import com.qualera.ai.AiChatManager;
import com.qualera.ai.PromptBuilder;
import com.qualera.em.ExamSettings;
import com.qualera.em.LectureScreen;
import com.qualera.em.LectureScreenListener;

import g4.EventLogger;
import g4.EventType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LectureFragment2 extends Fragment implements LectureScreenListener
{
    LectureHost host;
    LectureScreen lectureView;
    static public String testTag = "test";
    AiChatManager chatBot;

    private String getChatKey()
    {
        /*
         * We want the screen chat item
         * to be consistent
         * not to rebuild if we
         * didn't go past a screen
         * */
        var key = getSession().getNavigator().getCurrentQuestion()
                .id.toLowerCase();

        // Lowercasing the question id means ids that differ only in case map to the same key, and
        // so to the same chat history.
        return getHandler().keyFor(key);
    }

    /**
     * results[0] says whether it was the first attempt and results[1] whether a new high score was won.
     * The array must hold two non-null entries, or the unboxing throws.
     */
    private void onTestFinished(PlaybackState playback, Boolean[] results)
    {
        var firstAttempt = results[0];
        var wonScore = results[1];

        //Announce a new high score once the last section is passed
        var snapshot = host.getSession();
        // Without sections the session counts as the last one. With sections only the final
        // section qualifies, so a high score in an earlier section is not announced.
        var isLastSection = (snapshot.hasSections() && snapshot.isLastSection()) || !snapshot.hasSections();
        if(isLastSection && wonScore)
        {
            var name = getHandler().getUserName();
            var testScore = playback.currentPage();
            var courseTitle = getHandler().getSource().current().getTitle();
            var duration = Durations.format(playback.currentPosition());

            // The positional arguments are: 1 the user name, 2 the score (used twice), 3 the
            // course title and 4 the formatted duration.
            var result = String.format("\uD83D\uDE80 Whoa, Nailed it %1$s! \uD83C\uDF1F" +
                    "\n\nGuess what? You're now the proud owner of a shiny new high score (%2$s) in %3$s! \uD83D\uDCDA Your score of %2$s is absolutely dazzling, and you did it all in %4$s! \uD83D\uDD52 High-five to you!" +
                    "\n\nKeep riding this wave of awesomeness and let the good times of learning roll! \uD83C\uDF89\uD83C\uDF88", name, testScore, courseTitle, duration);


            Map<String, String> info = new HashMap<String, String>();
            info.put("ClassroomActivity", "Classroom");
            EventLogger.log("Classroom", result, EventType.NEW_SCORE.toString(), info);

            getHandler().setProgress(100);
        }

        var isStudyMode = snapshot.isStudyMode();

        // Study sessions and non-objective tests count as complete whatever the score, so progress
        // may be set to 100 here a second time.
        if(isStudyMode || !getHandler().getSource()
                .current().testAttribute.IsObjective)
            getHandler().setProgress(100);

        if(!wonScore)
        {
            if(firstAttempt){}
        }

        // The snapshot is saved on every finish, whether or not a score was won.
        getHandler().saveStateSnapshot(host.getSession(), getHandler().getSource().current());
    }

    private void showChatResult(String key, List messages)
    {
        chatBot.addItems(messages, key);
    }


    //*** Fragment Events *//

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing at attach time stops the fragment before any host call can run against the
        // wrong kind of context.
        if (context instanceof LectureHost)
        {
            host = (LectureHost) context;
        }

        else
        {
            throw new ClassCastException(context.toString()
                    + " must implement the appropriate interface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        lectureView = new LectureScreen(this, inflater, container);
        lectureView.setFullScreen(false);
        return lectureView.getRoot();
    }

    @Override
    public void onDestroyView()
    {
        if(lectureView != null)
            lectureView.release();
        super.onDestroyView();
    }

    @Override
    public AppCompatActivity getHostActivity()
    {
        return (AppCompatActivity) getActivity();
    }

    public LectureActivityHandler getHandler(){
        return host.getHandler();
    }

    @Override
    public SessionSnapshot getSession(){
        return host.getSession();
    }

    @Override
    public boolean isClassroom(){
        return true;
    }

    @Override
    public Bitmap getBackgroundImage() {
        return null;
    }

    public void refreshAnswerMode(boolean answersVisible)
    {
        var test = host.getHandler().getSource()
                .current().testAttribute;

        // Study mode or a non-objective test reports full progress before the answers are toggled.
        if(test.IsStudyMode() || !test.IsObjective)
        {
            host.reportProgress(100);
        }

        lectureView.showAnswers(answersVisible);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Later setup reads session data, so without a session the lecture exits and setup stops.
        if(host.getSession() == null)
        {
            host.exitLecture();
            return;
        }

        host.setLoading(false);
        // The save and clear lambdas call getChatKey when they run, so they act on whichever
        // question is current at that moment.
        if (isChatBotEnabled())
            chatBot = new AiChatManager((BaseActivity) getActivity(), items -> getHandler().saveChatHistory(items, getChatKey(), null),
                    () -> getHandler().clearChatHistory(getChatKey(), null));
        view.findViewById(R.id.chat_imgv).setOnClickListener(v -> chatBot.show(getActivity()));
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removing the listener first makes onLayoutReady run only once, after the first
                // layout pass has sized the views.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                lectureView.onLayoutReady();
            }
        });
    }

    @Override
    public void shareQuestion(ExaminerQuestion question)
    {
        String typeStr = question.isTheory() ? "THEORY" : "OBJECTIVE";
        String text = "Classroom " + question.getNumber();
        ShareHelper.share(getContext(), typeStr,
                text, question.getContent(), question.getAnswer());
    }

    @Override
    public boolean canShare(){
        return true;
    }

    @Override
    public boolean isChatBotEnabled()
    {
        // Before onAttach the host is unset, so the chat counts as disabled.
        if(host == null)
            return false;

        var test = host.getHandler().getSource()
                .current().testAttribute;
        return test.EnableChatBot;
    }

    @Override
    public void onObjectiveResult(ExaminerQuestion question){
    }

    @Override
    public void onTheoryResult(ExaminerQuestion question){
    }

    @Override
    public void onSessionChanged(SessionSnapshot snapshot)
    {
        if(chatBot == null)
            return;

        //Attach the chat bot to the current activity
        chatBot.attach(getActivity());

        String chatKey = getChatKey();
        // A key equal to the chat's lecture id means the question has not changed, so the chat and
        // its prompt are kept.
        if(chatKey.equals(chatBot.getLectureId()))
            return;

        var test = host.getSession()
                .getNavigator().getCurrentQuestion();

        var catalog = host.getCatalog();
        var lecture = catalog.lectureCatalog.current();

        String prompt = "";

        // An unfinished section gets the lesson prompt. Otherwise a reviewed or submitted session
        // gets the review prompt, and anything else gets the lesson prompt. For example, the last
        // section of a submitted session gets the review prompt.
        if(snapshot.hasSections() && !snapshot.isLastSection())
        {
            prompt = PromptBuilder.buildLessonPrompt(lecture, test, getHandler().getUserName());
        }
        else if(getSession().isReview() || getSession().isSubmitted())
        {
            prompt = PromptBuilder.buildReviewPrompt(lecture, test, getHandler().getUserName());
        }
        else {
            prompt = PromptBuilder.buildLessonPrompt(lecture, test, getHandler().getUserName());
        }

        chatBot.setContext(prompt);

        // History is shown under chatKey, which was captured before loading, while the load call
        // reads the key again.
        getHandler().loadChatHistory(result -> {
            showChatResult(chatKey, (List) result);

        }, getChatKey());
    }

    @Override
    public boolean isTimed(){
        return false;
    }

    @Override
    public boolean showsNavigation(){
        return true;
    }

    @Override
    public void onPlaybackFinished(PlaybackState playbackState)
    {
        // Study-mode playback is not recorded and never reaches onTestFinished.
        if(host.getSession().isStudyMode())
            return;

        // The handler's callback delivers a Boolean array, which onTestFinished reads as first
        // attempt and new high score.
        getHandler().recordPlayback(playbackState,null, (results) -> {
            onTestFinished(playbackState, (Boolean[]) results);
        });
    }

    @Override
    public ExamSettings getExamSettings(){
        return host.getExamSettings();
    }

    @Override
    public void exit(){
        host.exitLecture();
    }
}
