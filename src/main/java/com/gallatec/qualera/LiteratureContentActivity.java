/*
 * Shows a book's text one section at a time. The book name comes from the "name" extra,
 * BookRepository supplies a map of section title to text, and the section spinner lists the map's
 * keys. Choosing a section puts its text in the content view. A menu action switches books by
 * reloading sectionContent and rebuilding the spinner. Until the app is activated, only the first
 * section's text is shown.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import common.AppConfig;
import common.AppUtils;

import literature.BookRepository;

import ui.AlertHelper;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.LinkedHashMap;
import java.util.Map;

public class LiteratureContentActivity extends BaseActivity {
    String bookName;
    TextView contentText;
    Spinner sectionSpinner;
    BookRepository bookRepository;
    /**
     * Replaced by getSections's result on create and on each book change; spinner positions follow
     * this map's key order.
     */
    Map<String, String> sectionContent = new LinkedHashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_literature_content);
        contentText = findViewById(R.id.content_text);
        sectionSpinner = findViewById(R.id.section);
        Intent intent = this.getIntent();
        bookRepository = new BookRepository();
        bookName = intent.getStringExtra("name");
        sectionContent  = bookRepository.getSections(bookName);
        updateSectionAdapter();
        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String text = "";
                // When the app is not activated, any position other than 0 shows the notice;
                // position 2 shows it, and position 0 shows the first section's text.
                if(!AppConfig.isActivated() && position != 0)
                    text = "Sorry for interrupting your learning. You need to activate this app to view this content";
                else
                    text = sectionContent.get(sectionSpinner.getSelectedItem().toString());
                contentText.setText(text);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setToolbarTitle(bookName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_literature_content, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void updateSectionAdapter(){
        ArrayAdapter adapter = AlertHelper.createSpinnerAdapter(this, AppUtils.toList(sectionContent.keySet()));
        sectionSpinner.setAdapter(adapter);
    }

    private void refreshSections(){
        updateSectionAdapter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item ) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_item_change_book:
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(this);
                builder.setItems(bookRepository.getBookNames(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The name is read from the same getBookNames array the dialog listed, so
                        // i picks the tapped book.
                        bookName = bookRepository.getBookNames()[i];
                        sectionContent  = bookRepository.getSections(bookName);
                        // Rebuilding the adapter loads the new book's titles, and the selection
                        // listener then reads from the new sectionContent.
                        refreshSections();
                        setTitle(bookName);
                    }
                });
                builder.setTitle(R.string.select_books_title);
                // The button labelled "Cancel" only closes the dialog and keeps the current book.
                builder.setPositiveButton("Cancel", null);
                builder.show();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getScreenName() {
        return "literature_content";
    }
}
