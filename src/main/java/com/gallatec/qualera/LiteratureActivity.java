/*
 * Lists literature books in a vertical RecyclerView. BookRepository.getBooks supplies name-value
 * entries, and BookAdapter renders them. The toolbar title has its placeholder filled by
 * AppConfig.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import common.AppConfig;

import literature.BookAdapter;
import literature.BookRepository;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiteratureActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview_simple);
        // The "[ExamName]" placeholder is passed to AppConfig.fillPlaceholders as written.
        setToolbarTitle(AppConfig.fillPlaceholders("[ExamName] Literature Books"));
        RecyclerView bookList = findViewById(R.id.recycler_view);
        setupBookList(bookList);
    }

    private void setupBookList(RecyclerView bookListView){
        bookListView.setLayoutManager(new LinearLayoutManager(this));
        BookRepository repo = new BookRepository();
        List<Map.Entry<String, String>> books = new ArrayList<>();
        // The entries are copied one by one into a new List so that BookAdapter receives a List,
        // whatever getBooks returns.
        for(Map.Entry<String, String> b: repo.getBooks())
            books.add(b);
        bookListView.setAdapter(new BookAdapter(books, this));
    }

    @Override
    public String getScreenName() {
        return "literature";
    }
}
