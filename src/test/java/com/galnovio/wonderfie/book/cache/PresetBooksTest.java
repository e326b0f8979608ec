/*
 * Reads the preset books LocalBookCache builds from the shipped config, without inserting
 * anything, and checks their order, negative seqs and page drawables. Marking seq -1 deleted hides
 * that book from the next getUndeletedBooks call.
 */
package com.galnovio.wonderfie.book.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.drawable.Drawable;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.book.object.MyBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The preset books of the shipped config "home_localbook", as the shelf (MyBookFragment) lists
 * them through LocalBookCache.getUndeletedBooks.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetBooksTest {

    @Test
    public void shippedPresetBooksAreOnTheShelfUntilDeleted() throws Exception {
        List<MyBook> books = LocalBookCache.getUndeletedBooks();
        assertEquals(2, books.size());
        MyBook album = books.get(0);
        // Preset books carry the negative seqs -1 and -2, which keeps them apart from stored
        // books.
        assertEquals(-1, album.getSeq());
        assertEquals("Sample album", album.getName());
        assertEquals(3, album.getImages().length());
        for (int i = 0; i < album.getImages().length(); i++) {
            // Preset pages are drawable resource ids, not file paths, so each one is loaded and
            // must report a non-zero width.
            Drawable page = WFApp.getInstance().getResources().getDrawable(album.getImages().getInt(i));
            assertNotEquals(0, page.getIntrinsicWidth());
        }
        assertNotEquals("0", album.getFrontPic());
        assertEquals("Sample magazine", books.get(1).getName());

        LocalBookCache.markDeleted(-1);
        List<MyBook> left = LocalBookCache.getUndeletedBooks();
        assertEquals(1, left.size());
        assertEquals(-2, left.get(0).getSeq());
    }
}
