/*
 * Stores books and tags in freshly dropped tables and reads them back, checking what insertBook,
 * insertSyncedBook, the tag calls and the list queries return. Each test starts with
 * TestDatabase.reset, so BookDao and TagDao recreate their tables from nothing.
 */
package com.galnovio.wonderfie.book.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnovio.wonderfie.book.object.BookExtraInfo;
import com.galnovio.wonderfie.book.object.MyBook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Local storage of books (book_mstr) and tags (book_tag_mstr, book_tag_det) through BookDao and
 * TagDao, as the magazine maker and the shelf use them.
 */
@RunWith(RobolectricTestRunner.class)
public class BookStoreTest {

    @Before
    public void freshDatabase() {
        TestDatabase.reset();
    }

    @Test
    public void insertedBooksReadBackWithTheirFields() throws Exception {
        BookDao dao = new BookDao();
        // Page paths come back as a JSON array from getImages. The 3 is read back as the template
        // seq and true as the share-public flag. A book made locally starts unsynced.
        int seq = dao.insertBook("Trip", "/sdcard/front.jpg", Arrays.asList("/p/1.jpg", "/p/2.jpg"),
                "{}", "[]", 3, 0, true);
        MyBook book = dao.findBySeq(seq);
        assertEquals("Trip", book.getName());
        assertEquals(2, book.getImages().length());
        assertEquals("/p/2.jpg", book.getImages().getString(1));
        assertTrue(book.isSharePublicAllowed());
        assertEquals(3, book.getTplSeq());
        assertFalse(book.isSynced());

        // A synced book is found by its server number A100. Because it is not yet downloaded, it
        // is the one entry on listPendingDownload.
        int synced = dao.insertSyncedBook("Cloud", Arrays.asList("http://127.0.0.1/p/a.jpg"), "{}", "[]", 0,
                "A100", "http://127.0.0.1/s/A100", "http://127.0.0.1/c.jpg", "5", "travel", 1000L, "", false);
        MyBook cloud = dao.findByNbr("A100");
        assertEquals(synced, cloud.getSeq());
        assertEquals("travel", cloud.getTag());
        assertFalse(cloud.isSharePublicAllowed());
        assertFalse(cloud.isDownloaded());
        assertEquals(1, dao.listPendingDownload().size());
    }

    @Test
    public void tagsAreAddedRenamedAndListBooks() throws Exception {
        BookDao dao = new BookDao();
        int a = dao.insertBook("A", "", Arrays.asList("/a.jpg"), "{}", "[]", 0, 0, false);
        int b = dao.insertBook("B", "", Arrays.asList("/b.jpg"), "{}", "[]", 0, 0, false);
        TagDao tags = new TagDao();
        int tagSeq = tags.addTag("Family", 10L);
        // Both books are put into the tag in one call.
        tags.replaceTagBooks(tagSeq, Arrays.asList(dao.findBySeq(a), dao.findBySeq(b)));

        List<MyBook> inTag = dao.listByTag(tagSeq);
        assertEquals(2, inTag.size());

        List<BookExtraInfo> all = tags.listTags();
        assertEquals(1, all.size());
        assertEquals(2, all.get(0).getLevel());
        tags.renameTag(all.get(0), "Home");
        assertEquals("Home", tags.getTagName(tagSeq));

        // After deleteTag, listByTag gives null rather than an empty list for a tag with no books.
        tags.deleteTag(tagSeq);
        assertEquals(0, tags.listTags().size());
        assertNull(dao.listByTag(tagSeq));
    }
}
