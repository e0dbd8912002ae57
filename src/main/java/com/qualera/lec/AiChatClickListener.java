/*
 * Opens the AI chat for the lecture currently shown. If the chat manager already belongs to this
 * lecture, it is simply shown again. Otherwise it is shown, given a context built from the current
 * material and the user name, and filled with the saved history once loadChatHistory calls back.
 */
package com.qualera.lec;

import P3.LectureMaterial;

import android.view.View;

import com.qualera.ai.AiRecord;
import com.qualera.ai.ChatContextBuilder;

import java.util.List;

class AiChatClickListener implements View.OnClickListener{
    final LectureFragment fragment;

    AiChatClickListener(LectureFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String lectureId = LectureFragment.getHost(fragment).getHandler().defaultKey();
        // The manager keeps the id of the lecture whose chat it holds; a match means context and
        // items are already in place.
        boolean chatIsVisible = lectureId.equals(fragment.aiChatManager.getLectureId());

        if(chatIsVisible){
            fragment.aiChatManager.show(fragment.getActivity());
            return;
        }

        fragment.aiChatManager.show(fragment.getActivity());

        LectureMaterial currentMaterial = LectureFragment.getHost(fragment).getHandler().getSource().current();
        fragment.aiChatManager.setContext(ChatContextBuilder.build(currentMaterial,
                LectureFragment.getHost(fragment).getHandler().getUserName()));

        // Fetch the items and pass them to the chat
        LectureFragment.getHost(fragment).getHandler().loadChatHistory(records -> loadChatItems(lectureId, records), "");
    }

    /**
     * lectureId is the value captured at click time, so loaded history is tagged with the lecture
     * that asked for it.
     */
    private void loadChatItems(String lectureId, List<AiRecord> items){
        fragment.aiChatManager.addItems(items, lectureId);
    }
}
