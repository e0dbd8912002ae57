/*
 * Checks the literature list and reader: tapping a book opens its first section, later sections
 * stay locked while the app is not activated, and the change-book menu swaps the book inside the
 * same screen. The helper opens the reader with a "name" extra, the same key the list puts on its
 * intent, so a book can be opened directly without the list.
 */
package com.gallatec.qualera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LiteratureTest {

    private LiteratureContentActivity openBook(String name) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                LiteratureContentActivity.class).putExtra("name", name);
        return Robolectric.buildActivity(LiteratureContentActivity.class, intent).setup().get();
    }

    private String shownText(LiteratureContentActivity activity) {
        // Idling first lets posted selection callbacks set the section text before it is read.
        ShadowLooper.idleMainLooper();
        return ((TextView) activity.findViewById(R.id.content_text)).getText().toString();
    }

    @Test
    public void tappingABookOpensItsFirstSection() {
        LiteratureActivity list = Robolectric.buildActivity(LiteratureActivity.class).setup().get();
        RecyclerView books = list.findViewById(R.id.recycler_view);
        // RecyclerView only creates view holders after measure and layout. Without them,
        // findViewHolderForAdapterPosition returns null.
        books.measure(0, 0);
        books.layout(0, 0, 1000, 2000);
        assertEquals(2, books.getAdapter().getItemCount());
        books.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(LiteratureContentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Things Fall Apart", started.getStringExtra("name"));
        LiteratureContentActivity book = openBook(started.getStringExtra("name"));
        assertEquals("Things Fall Apart", book.getTitle().toString());
        // The book has three sections, and with no selection made the first one is shown.
        assertEquals(3, ((Spinner) book.findViewById(R.id.section)).getCount());
        assertEquals("Okonkwo, a respected warrior of Umuofia, fears being seen as weak like his father Unoka.",
                shownText(book));
    }

    @Test
    public void otherSectionsAreLockedWhileNotActivated() {
        LiteratureContentActivity book = openBook("Things Fall Apart");
        ((Spinner) book.findViewById(R.id.section)).setSelection(2);
        assertEquals("Sorry for interrupting your learning. You need to activate this app to view this content",
                shownText(book));
    }

    @Test
    public void changeBookSwitchesToTheChosenBook() {
        LiteratureContentActivity book = openBook("Things Fall Apart");
        book.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_change_book));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        assertEquals(2, items.getAdapter().getCount());
        // Clicking row 0 of the dialog list makes the same activity instance show the other book's
        // title and first section.
        items.performItemClick(null, 0, 0);

        assertEquals("The Lion and the Jewel", book.getTitle().toString());
        assertEquals("A comedy set in the village of Ilujinle. Sidi, the village belle, is courted by the schoolteacher Lakunle and by the old chief Baroka.",
                shownText(book));
    }
}
