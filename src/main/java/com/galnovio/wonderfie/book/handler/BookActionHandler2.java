/*
 * Runs book actions for an activity on the AsyncLoader, choosing the work by task id. The actions
 * are: linking books to a tag, deleting books, replacing a tag's books, syncing and listing books,
 * merging fetched details into books, and changing public sharing. Each branch reads its input
 * from request.getData() in a shape fixed by its task id and returns a LoadResult; an unknown id
 * returns null. In the delete and listing branches, books with a negative seq are handled through
 * LocalBookCache, while the rest go through BookDao or BookSyncManager.
 */
package com.galnovio.wonderfie.book.handler;

import android.app.Activity;

import com.galnovio.wonderfie.async.AsyncLoader;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.cache.BookCacheDao;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.cache.LocalBookCache;
import com.galnovio.wonderfie.book.cache.TagDao;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.book.session.BookPublicHelper;
import com.galnovio.wonderfie.book.session.BookSyncManager;
import com.galnovio.wonderfie.member.MemberManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BookActionHandler2 extends AsyncLoader {
    public BookActionHandler2(Activity owner) {
        super(owner);
    }

    /**
     * All case labels share one switch scope, so later cases reuse data, books, tagSeq and
     * bookCache declared in earlier ones; moving or removing a case means redeclaring them.
     */
    @Override
    public final LoadResult execute(int taskId, LoadRequest request) {
        LoadResult result = null;
        switch (taskId) {
            case 2014101101:
                // 移动电子册到标签中（添加标签关系）
                Map<String, Object> data = (Map<String, Object>) request.getData();
                List<MyBook> books = (List<MyBook>)data.get("list");
                int tagSeq = (Integer)data.get("tag_seq");
                TagDao tagDao = new TagDao();
                int albumCount = books.size();
                MyBook book;
                int bookSeq;
                boolean relationExists;
                for (int i = 0; i < albumCount; ++i) {
                    book = books.get(i);
                    bookSeq = book.getSeq();
                    // Checks book_tag_det for an existing link before inserting, so a book already
                    // in the tag is skipped.
                    relationExists = tagDao.count2("book_tag_det", "tag_seq=" +
                            "? and book_seq=?",
                            new String[]{String.valueOf(tagSeq), String.valueOf(bookSeq)}) > 0;
                    if (!relationExists) {
                        TagDao.insertTagDetail(tagSeq, 0, book.getNbr(), book.getSeq());
                    }
                }
                result = new LoadResult();
                break;

            case 2014101102:
                // Data is a List<MyBook>. Books with a negative seq are only marked deleted in
                // LocalBookCache; the rest are deleted through BookSyncManager, whose result
                // replaces the empty one. If every book has a negative seq the result stays an
                // empty LoadResult.
                result = new LoadResult();
                books = (List<MyBook>) request.getData();
                List<MyBook> filteredBooks = new ArrayList<MyBook>();
                LocalBookCache bookCache = null;
                for (MyBook book1 : books) {
                    if (book1.getSeq() < 0) {
                        if (bookCache == null) {
                            bookCache = new LocalBookCache();
                        }
                        LocalBookCache.markDeleted(book1.getSeq());
                    } else {
                        filteredBooks.add(book1);
                    }
                }
                if (filteredBooks.size() > 0) {
                    result = BookSyncManager.getInstance().deleteBooks(filteredBooks);
                }
                break;

            case 2014101301:
                data = (Map<String, Object>) request.getData();
                // Data is a map with tag_seq and list; the tag's book set is replaced with that
                // list.
                tagSeq = (Integer)data.get("tag_seq");
                List<MyBook> relBooks = (List<MyBook>) data.get("list");
                new TagDao().replaceTagBooks(tagSeq, relBooks);
                result = new LoadResult();
                break;

            case 2014101302:
                // When logged in, a full sync runs first and its outcome sets the failed flag; the
                // list is then loaded from local storage either way. Data is the tag seq: -1 lists
                // all books, -5 merges LocalBookCache, BookCacheDao and downloaded books, any
                // other value lists that tag.
                result = new LoadResult();
                if (MemberManager.getInstance().isLoggedIn()) {
                    if (BookSyncManager.getInstance().syncAll()) {
                        result.setFailed(false);
                    } else {
                        result.setFailed(true);
                    }
                }

                tagSeq = (Integer)request.getData();
                BookDao dao = new BookDao();
                if (tagSeq == -1) {
                    // 所有电子册
                    List<MyBook> myBooks = dao.listAll();
                    result.setData(myBooks);
                } else if (tagSeq == -5) {
                    bookCache = new LocalBookCache();
                    books = new ArrayList<MyBook>(LocalBookCache.getBooks());
                    BookCacheDao cacheDao = new BookCacheDao();
                    books.addAll(cacheDao.listAll());

                    List<MyBook> sharedBooks = dao.listDownloaded();
                    if (sharedBooks != null) {
                        books.addAll(sharedBooks);
                    }

                    result.setData(books);
                } else {
                    List<MyBook> myBooks = dao.listByTag(tagSeq);
                    result.setData(myBooks);
                }
                break;

            case 2014111901:
                result = mergeBookDetails(request);
                break;

            case 2015040801:
                // Data is a map with books and sharePublic; sharePublic must be present because it
                // is unboxed to a boolean.
                Map<String, Object> params = (Map<String, Object>) request.getData();
                boolean sharePublic = (Boolean) params.get("sharePublic");
                result = BookPublicHelper.setBooksPublic(
                        (List<MyBook>)params.get("books"),
                        sharePublic
                );
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * For each book, finds the first detail with the same seq and passes both to
     * BookDao.copyFields, skipping null entries; cost grows as books times details. books must be
     * an ArrayList for the cast. The returned result carries no data, so any effect is on the
     * objects passed in.
     */
    private static LoadResult mergeBookDetails(LoadRequest request) {
        LoadResult result = new LoadResult();

        Map<String, Object> data = (Map<String, Object>) request.getData();
        List<MyBook> details = (List<MyBook>)data.get("list");
        ArrayList<MyBook> books = (ArrayList<MyBook>)data.get("books");
        int count = books.size();
        int detailsCount = details.size();
        BookDao dao = new BookDao();
        for (int i = 0; i < count; ++i) {
            MyBook book = books.get(i);
            for (int j = 0; j < detailsCount; ++j) {
                MyBook detail = details.get(j);
                if (detail == null) continue;
                if (book == null) continue;
                if (book.getSeq() == detail.getSeq()) {
                    BookDao.copyFields(book, detail);
                    break;
                }
            }
        }

        return result;
    }
}
