/*
 * Walks AppWidgetSettingActivity through its two pickers. A button click starts a picker, the
 * picker is built from that very intent and a choice is made. Its result intent is then handed
 * back with receiveResult, after which AppWidgetPrefs must hold the choice. The @Before method
 * gives both tests two books and one tag, Travel, holding only Trip. A book pick ends in display
 * mode 0 with the album seq; a tag pick ends in mode 1 with the tag seq.
 */
package com.galnovio.wonderfie.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.cache.TagDao;
import com.galnovio.wonderfie.book.cache.TestDatabase;
import com.galnovio.wonderfie.book.gui.BookSingleSelectActivity;
import com.galnovio.wonderfie.book.gui.BookTagSelectActivity;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The widget settings' pickers: one book (BookSingleSelectActivity) or one tag
 * (BookTagSelectActivity); the chosen one comes back to the settings, which store it.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetPickersTest {

    /**
     * Trip's seq, as returned by insertBook, is compared with the picker's album_seq extra and the
     * stored prefs.
     */
    private int trip;
    /**
     * Travel's seq from addTag is the only tag the tag picker can return.
     */
    private int travel;

    @Before
    public void booksAndTag() throws Exception {
        TestDatabase.reset();
        BookDao dao = new BookDao();
        trip = dao.insertBook("Trip", "", Arrays.asList("/p/1.jpg"), "{}", "[]", 0, 0, false);
        dao.insertBook("Home", "", Arrays.asList("/p/2.jpg"), "{}", "[]", 0, 0, false);
        TagDao tags = new TagDao();
        travel = tags.addTag("Travel", 10L);
        // Replacing the tag's books with Trip alone makes Travel hold exactly one book.
        tags.replaceTagBooks(travel, Arrays.asList(dao.findBySeq(trip)));
    }

    @Test
    public void theBookPickerReturnsTheChosenBook() throws Exception {
        AppWidgetSettingActivity settings = Robolectric.buildActivity(AppWidgetSettingActivity.class).setup().get();
        settings.findViewById(ViewResIds.albumSelectButton).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(BookSingleSelectActivity.class.getName(), pick.getComponent().getClassName());
        BookSingleSelectActivity picker = Robolectric.buildActivity(BookSingleSelectActivity.class, pick).setup().get();
        GridView grid = (GridView) picker.findViewById(ViewResIds.book_grid_view);
        // The grid gets its adapter only after a background load. The main looper is idled every
        // 50 ms, for up to 20 s of real time, until the adapter appears.
        long end = System.currentTimeMillis() + 20000;
        while (grid.getAdapter() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Done before a choice does nothing
        shadowOf(picker).clickMenuItem(ViewResIds.menu_done);
        assertFalse(picker.isFinishing());

        // Items are matched by seq, not position. Clicking Trip's ll_container selects it, and
        // Done then returns it.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            MyBook book = (MyBook) grid.getAdapter().getItem(i);
            if (book != null && book.getSeq() == trip) {
                // getView builds a new row for the tap, and the selection happens through the
                // row's click listener.
                grid.getAdapter().getView(i, null, grid).findViewById(ViewResIds.ll_container).performClick();
            }
        }
        shadowOf(picker).clickMenuItem(ViewResIds.menu_done);
        assertTrue(picker.isFinishing());
        assertEquals(trip, shadowOf(picker).getResultIntent().getIntExtra("album_seq", 0));

        // The picker's result is handed back by hand with the same request intent, because the two
        // screens are built separately here.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(0, AppWidgetPrefs.getDisplayMode());
        assertEquals(trip, AppWidgetPrefs.getAlbumSeq());
        // Settings finishes itself once the book choice is stored.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theTagPickerReturnsTheChosenTag() {
        AppWidgetSettingActivity settings = Robolectric.buildActivity(AppWidgetSettingActivity.class).setup().get();
        settings.findViewById(ViewResIds.tagSelectButton).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(BookTagSelectActivity.class.getName(), pick.getComponent().getClassName());
        BookTagSelectActivity picker = Robolectric.buildActivity(BookTagSelectActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(ViewResIds.list_view);
        // Row 0 is Travel, the only tag. Clicking it ends the picker at once, with no Done step as
        // the book picker needs.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(picker.isFinishing());

        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(1, AppWidgetPrefs.getDisplayMode());
        assertEquals(travel, AppWidgetPrefs.getTagSeq());
    }
}
