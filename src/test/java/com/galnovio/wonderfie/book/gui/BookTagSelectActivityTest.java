/*
 * Tests the tag picker against a freshly reset database holding one book and two tags: Family
 * holds that book and Empty holds none. Each test builds the activity with mode and tag_seq extras
 * through open. It reads rows through row, which lays the ListView out and asks the adapter for a
 * new row view, and it taps rows through click. In mode 0 the list shows "my books" followed by
 * the tags and returns the tapped tag. In mode 1 the list shows only the tags and stays open when
 * the tapped tag has no books.
 */
package com.galnovio.wonderfie.book.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.cache.TagDao;
import com.galnovio.wonderfie.book.cache.TestDatabase;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The tag picker, opened with the extras its callers send: the shelf's "tag" button (tag_seq -1,
 * mode 0) and the widget settings (mode 1 with the stored tag).
 */
@RunWith(RobolectricTestRunner.class)
public class BookTagSelectActivityTest {

    /**
     * Seqs returned by addTag; the tests compare them with the result extras and pass Empty's seq
     * as the mode 1 start extra.
     */
    private int family;
    private int empty;

    @Before
    public void twoTags() throws Exception {
        // The reset comes first so tag seqs and row positions don't depend on rows left by an
        // earlier test.
        TestDatabase.reset();
        BookDao books = new BookDao();
        int seq = books.insertBook("Trip", "", Arrays.asList("/p/1.jpg"), "{}", "[]", 0, 0, false);
        TagDao tags = new TagDao();
        // Both tests expect Family to be listed before Empty.
        family = tags.addTag("Family", 10L);
        empty = tags.addTag("Empty", 20L);
        // Only Family gets the book, so Empty is left as the one tag with no books.
        tags.replaceTagBooks(family, Arrays.asList(books.findBySeq(seq)));
    }

    /**
     * setup() runs the activity through create, start and resume, so the adapter is filled before
     * the caller reads any rows.
     */
    private Activity open(int mode, int tagSeq) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("mode", mode);
        intent.putExtra("tag_seq", tagSeq);
        ActivityController<BookTagSelectActivity> c =
                Robolectric.buildActivity(BookTagSelectActivity.class, intent).setup();
        return c.get();
    }

    private static View row(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(ViewResIds.list_view);
        // The list is measured and laid out by hand at 480 by 800 before a row is asked for.
        // Passing null as convertView makes the adapter build a new row on each call.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(ViewResIds.list_view);
        // performItemClick calls the list's item click listener with the new row, its position and
        // id 0, as a tap would.
        list.performItemClick(row(activity, position), position, 0);
    }

    @Test
    public void shelfPickerReturnsTheChosenTag() {
        Activity activity = open(0, -1);
        ListView list = (ListView) activity.findViewById(ViewResIds.list_view);
        // "my books" first, then the tags
        assertEquals(3, list.getAdapter().getCount());
        // With tag_seq -1 none of the tags is marked, so the check mark sits on the "my books"
        // row.
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(ViewResIds.iv_tag_selected).getVisibility());
        assertEquals("Family", ((TextView) row(activity, 1).findViewById(ViewResIds.tv_tag_name)).getText().toString());
        // scrolled back, "my books" may get the Family row's view
        View recycled = list.getAdapter().getView(0, row(activity, 1), list);
        // The Family view handed back as convertView must be rebound to the localized "my books"
        // label and not keep "Family".
        assertEquals(activity.getString(R.string.wf_book_my),
                ((TextView) recycled.findViewById(ViewResIds.tv_tag_name)).getText().toString());

        // Tapping Family at position 1 must finish the picker with RESULT_OK and put the tag's seq
        // and name into the result extras.
        click(activity, 1);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(family, shadow.getResultIntent().getIntExtra("tag_seq", 0));
        assertEquals("Family", shadow.getResultIntent().getStringExtra("name"));
    }

    @Test
    public void widgetPickerMarksTheStoredTagAndRefusesEmptyTags() {
        Activity activity = open(1, empty);
        ListView list = (ListView) activity.findViewById(ViewResIds.list_view);
        // Two rows means the two tags and no "my books" row in this mode.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Empty(0)", ((TextView) row(activity, 1).findViewById(ViewResIds.tv_tag_name)).getText().toString());
        // The check mark follows the tag_seq extra, which here is Empty at row 1.
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(ViewResIds.iv_tag_selected).getVisibility());

        // Empty has no books, so tapping it must leave the picker open and set no result.
        click(activity, 1);
        assertFalse(activity.isFinishing());
    }
}
