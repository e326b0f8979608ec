/*
 * Robolectric tests cover BookTagActivity over two books stored in a fresh database. openTags
 * starts the screen with tag_seq -1 and waits until its tag list has loaded. The first test adds a
 * tag through the name dialog and picks Trip in BookSelectActivity. It then checks the tag's
 * books, reloads the list and taps the new row, which must finish the screen with that tag's seq
 * and name. The second test stores a tag holding Trip, removes it in edit mode, and checks that
 * the tag is gone while the book remains. row and findEditText read the views the tests check.
 */
package com.galnovio.wonderfie.book.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.cache.TagDao;
import com.galnovio.wonderfie.book.cache.TestDatabase;
import com.galnovio.wonderfie.book.object.BookExtraInfo;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfiebasic.BasicViewIds;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The tag screen the shelf's left icon opens (BookTagActivity, tag_seq of the shown tag): a new
 * tag gets its books picked in BookSelectActivity, and a tapped tag goes back to the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class BookTagActivityTest {

    /**
     * Seq of the Trip book; the tests tag it and look it up by this number.
     */
    private int trip;

    @Before
    public void books() throws Exception {
        TestDatabase.reset();
        BookDao dao = new BookDao();
        trip = dao.insertBook("Trip", "", Arrays.asList("/p/1.jpg"), "{}", "[]", 0, 0, false);
        dao.insertBook("Home", "", Arrays.asList("/p/2.jpg"), "{}", "[]", 0, 0, false);
    }

    private static BookTagActivity openTags() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("tag_seq", -1);
        // The screen loads its tags asynchronously, so openTags waits until the list has at least
        // one entry before returning.
        final BookTagActivity tags = Robolectric.buildActivity(BookTagActivity.class, intent).setup().get();
        ShelfTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !tags.tagList.isEmpty();
            }
        });
        return tags;
    }

    private static String row(BookTagActivity tags, int position) {
        ListView list = (ListView) tags.findViewById(ViewResIds.list_view);
        // A null convertView makes the adapter build a fresh row; its tv_title text is the tag's
        // label.
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(ViewResIds.tv_title)).getText().toString();
    }

    @Test
    public void aNewTagGetsItsBooksPickedAndIsReturnedToTheShelf() throws Exception {
        final BookTagActivity tags = openTags();
        // "all books": the two books plus the preset ones
        assertEquals(1, tags.tagList.size());

        // The add button opens a dialog whose EditText is found by a tree search, since the test
        // does not look it up by id.
        tags.findViewById(ViewResIds.btn_add_tag).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = findEditText(dialog.getWindow().getDecorView());
        name.setText("Travel");
        dialog.findViewById(BasicViewIds.secondaryButton).performClick();

        // Confirming the name starts BookSelectActivity with the name and, read below, the new
        // tag's tag_seq.
        Intent pick = shadowOf(tags).getNextStartedActivity();
        assertEquals(BookSelectActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("Travel", pick.getStringExtra("name"));
        final BookSelectActivity picker = Robolectric.buildActivity(BookSelectActivity.class, pick).setup().get();
        final MyBookListFragment grid = (MyBookListFragment) picker.getSupportFragmentManager().findFragmentByTag("bookselect");
        // The picker's grid fills its adapter asynchronously, so the test waits until it has
        // items.
        ShelfTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.adapter != null && grid.adapter.getCount() > 0;
            }
        });
        GridView gridView = (GridView) picker.findViewById(ViewResIds.book_grid_view);
        // Only Trip's cell is clicked, on its ll_container view, which selects it; null items are
        // skipped.
        for (int i = 0; i < grid.adapter.getCount(); i++) {
            MyBook book = (MyBook) grid.adapter.getItem(i);
            if (book != null && book.getSeq() == trip) {
                grid.adapter.getView(i, null, gridView).findViewById(ViewResIds.ll_container).performClick();
            }
        }
        // The done action saves the picked books under the tag and finishes the picker; the test
        // waits for the finish.
        shadowOf(picker).clickMenuItem(ViewResIds.menu_done);
        ShelfTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return picker.isFinishing();
            }
        });
        // tag_seq defaults to 0 if the extra is absent, so a missing seq shows up as listByTag(0).
        int travel = pick.getIntExtra("tag_seq", 0);
        List<MyBook> tagged = new BookDao().listByTag(travel);
        assertEquals(1, tagged.size());
        assertEquals(trip, tagged.get(0).getSeq());

        // back on the tag screen, the reloaded list counts the tag's book; a tap returns it
        tags.loadTags();
        ShelfTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tags.tagList.size() == 2;
            }
        });
        // The row label is the tag name followed by its book count in parentheses.
        assertEquals("Travel(1)", row(tags, 1));
        ((ListView) tags.findViewById(ViewResIds.list_view)).performItemClick(null, 1, 0);
        assertTrue(tags.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tags).getResultCode());
        assertEquals(travel, shadowOf(tags).getResultIntent().getIntExtra("tag_seq", 0));
        assertEquals("Travel", shadowOf(tags).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void deletingATagKeepsItsBooksUnlessAskedTo() throws Exception {
        TagDao dao = new TagDao();
        // addTag returns the new tag's seq, and replaceTagBooks then makes Trip its only book.
        int travel = dao.addTag("Travel", 10L);
        dao.replaceTagBooks(travel, Arrays.asList(new BookDao().findBySeq(trip)));
        final BookTagActivity tags = openTags();
        ShelfTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tags.tagList.size() == 2;
            }
        });
        // the edit action shows the remove buttons; removing asks first
        shadowOf(tags).clickMenuItem(ViewResIds.menu_edit);
        ListView list = (ListView) tags.findViewById(ViewResIds.list_view);
        View travelRow = list.getAdapter().getView(1, null, list);
        // In edit mode each row's iv_action removes its tag; row 1 is Travel, and the secondary
        // button of the confirm dialog accepts.
        travelRow.findViewById(ViewResIds.iv_action).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(BasicViewIds.secondaryButton).performClick();
        ShelfTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tags.tagList.size() == 1;
            }
        });
        // No tags remain in the table, yet the Trip book still exists.
        assertEquals(0, new TagDao().listTags().size());
        assertTrue(new BookDao().existsBySeq(trip));
    }

    private static EditText findEditText(View view) {
        // Depth-first search returning the first EditText found, or null.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
