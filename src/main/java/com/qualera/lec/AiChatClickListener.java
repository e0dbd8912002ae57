package com.qualera.lec;

import content.LectureMaterial;

import android.view.View;

import com.qualera.ai.ChatContextBuilder;

import java.util.List;

class AiChatClickListener implements View.OnClickListener{
    final LectureFragment fragment;

    AiChatClickListener(LectureFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String lectureId = LectureFragment.getHost(fragment).getHandler().getId();
        boolean chatIsVisible = lectureId.equals(fragment.aiChatManager.getLectureId());

        if(chatIsVisible){
            fragment.aiChatManager.show(fragment.B());
            return;
        }

        fragment.aiChatManager.show(fragment.B());

        LectureMaterial currentMaterial = LectureFragment.getHost(fragment).getHandler().getSource().getCurrent();
        fragment.aiChatManager.setContext(ChatContextBuilder.build(currentMaterial,
                LectureFragment.getHost(fragment).getHandler().getInfo()));

        // Fetch the items and pass them to the chat
        LectureFragment.getHost(fragment).getHandler().fetchItems(holder -> loadChatItems(lectureId, holder), "");
    }

    private void loadChatItems(String lectureId, List<LectureMaterial> items){
        fragment.aiChatManager.addItems(items, lectureId);
    }
}
