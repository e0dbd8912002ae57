/*
 * Observes the bookmark table and lists the bookmark titles; tapping one shows its question as
 * HTML in a dialog with lettered options, the correct answer and any explanation.
 */
package com.gallatec.qualera;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import com.qualera.db.AppDB;
import com.qualera.db.Bookmark;

import java.util.ArrayList;
import java.util.List;

import P3.ExaminerQuestion;
import base.BaseActivity;

/**
 * The questions saved from the question screen, newest first; a tap shows one with its answer.
 */
public class BookmarkActivity extends BaseActivity {
    @Override
    public String getScreenName() {
        return "bookmarks";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);
        setToolbarTitle(getString(R.string.bookmarks_title));
        ListView list = findViewById(R.id.bookmark_list);
        list.setEmptyView(findViewById(R.id.empty_view));
        // The LiveData fires again on every change to the table, and each time the adapter and the
        // click handler are rebuilt from the new list.
        AppDB.getInstance().bookmarkDao().getAll().observe(this, saved -> {
            List<String> titles = new ArrayList<>();
            for (Bookmark bookmark : saved) {
                titles.add(bookmark.title);
            }
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
            // The handler uses the same list the adapter was built from, so a tapped position
            // always maps to the bookmark shown in that row.
            list.setOnItemClickListener((parent, view, position, id) -> show(saved.get(position)));
        });
    }

    private void show(Bookmark bookmark) {
        ExaminerQuestion question = bookmark.getQuestion();
        StringBuilder html = new StringBuilder(question.text);
        // hasOptions is checked on each pass, so a question without options adds no option lines.
        for (int i = 0; question.hasOptions() && i < question.options.size(); i++) {
            // Options are lettered from 'A' by index, so index 2 is shown as "C. " followed by its
            // text.
            html.append("<br>").append((char) ('A' + i)).append(". ").append(question.getOptionText(i));
        }
        html.append("<br><br><b>").append(getString(R.string.correct_answer, question.getAnswer())).append("</b>");
        if (question.hasExplanation()) {
            html.append("<br><br>").append(question.explanation);
        }
        new AlertDialog.Builder(this).setTitle(bookmark.title)
                .setMessage(HtmlCompat.fromHtml(html.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY))
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
