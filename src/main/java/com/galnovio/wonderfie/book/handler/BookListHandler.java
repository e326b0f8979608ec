/*
 * Supplies the tag list and tag deletion on the AsyncLoader. Task 2014101301 puts an all-books
 * entry in front and counts its books from book_mstr plus undeleted local books. It then starts a
 * background tag sync when logged in and returns the list with the index of the requested tag.
 * Task 2014101302 deletes a tag, optionally deleting its books first; other ids return null.
 */
package com.galnovio.wonderfie.book.handler;

import android.app.Activity;

import com.galnovio.wonderfie.async.AsyncLoader;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.cache.LocalBookCache;
import com.galnovio.wonderfie.book.cache.TagDao;
import com.galnovio.wonderfie.book.object.BookExtraInfo;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.book.session.BookSyncManager;
import com.galnovio.wonderfie.member.MemberManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BookListHandler extends AsyncLoader {
    public BookListHandler(Activity owner) {
        super(owner);
    }

    @Override
    public final LoadResult execute(int taskId, LoadRequest request) {
        LoadResult result = null;
        switch (taskId) {
            // 同步标签
            case 2014101301:
                BookDao bookDao = new BookDao();
                TagDao tagDao = new TagDao();
                List<BookExtraInfo> list = new ArrayList<BookExtraInfo>();
                BookExtraInfo extra = new BookExtraInfo();
                // Rank -1 marks the all-books entry, and its level carries the book count.
                extra.setRank(-1);
                String tagName = tagDao.getTagName(-1);
                extra.setNote(tagName);
                // Counts undeleted rows owned by the member or with an empty member, then adds
                // undeleted local books; e.g. 12 stored and 3 local gives 15.
                int count = bookDao.count2("book_mstr", "book_mem_seq in ('',?) and book_deleted=0",
                        new String[]{MemberManager.getInstance().getUserNbr()});
                new LocalBookCache();
                List<MyBook> books = LocalBookCache.getUndeletedBooks();
                if (books != null) {
                    count += books.size();
                }
                extra.setLevel(count);
                list.add(extra);
                result = new LoadResult();
                if (MemberManager.getInstance().isLoggedIn()) {
                    // The sync runs on its own thread and is not awaited, so this result reflects
                    // the tags stored before it finishes.
                    new Thread(new BookListRefresher(this)).start();
                }

                List<BookExtraInfo> tagList = new TagDao().listTags();
                list.addAll(tagList);
                int currentTagSeq = (Integer)request.getData();
                int index = 0;
                // Picks the entry whose rank equals the requested tag seq; if none matches, index
                // stays 0, the all-books entry.
                for (int i = 0, size = list.size(); i < size; ++i) {
                    if (list.get(i).getRank() == currentTagSeq) {
                        index = i;
                        break;
                    }
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("list", list);
                map.put("index", index);
                result.setData(map);
                break;

            case 2014101302:
                result = new LoadResult();
                Map<String, Object> data = (Map<String, Object>) request.getData();
                BookExtraInfo tag = (BookExtraInfo) data.get("tag");
                int tagSeq = tag.getRank();
                // When deleteBooks is true, the tag's books are deleted through BookSyncManager
                // first and the tag is removed only if that succeeds, returning the sync result;
                // otherwise only the tag is deleted and an empty result is returned.
                boolean deleteOnly = (Boolean) data.get("deleteBooks");
                if (deleteOnly) {
                    BookDao dao1 = new BookDao();
                    List<MyBook> rtnList = dao1.listByTag(tagSeq);
                    result = BookSyncManager.getInstance().deleteBooks(rtnList);
                    if (!result.isFailed()) {
                        TagDao tagDao1 = new TagDao();
                        tagDao1.deleteTag(tagSeq);
                    }
                } else {
                    TagDao tagDao1 = new TagDao();
                    tagDao1.deleteTag(tagSeq);
                }
                break;
        }

        return result;
    }
}
