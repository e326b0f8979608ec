/*
 * Stores user-defined book tags in two SQLite tables: book_tag_mstr holds one row per tag (name,
 * time, owning member number), and book_tag_det links a tag to books with an ordering value.
 * onInit creates or upgrades both tables, master first, and tracks each table's schema version
 * separately. Most instance methods run under lock4. Methods that delete a tag, or change its
 * books or their order, also refresh the book widgets. The count and list queries return tags
 * owned by the current member together with tags that have an empty mem_seq.
 */
package com.galnovio.wonderfie.book.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.appwidget.AppWidgetProvider_book;
import com.galnovio.wonderfie.book.object.BookExtraInfo;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.book.session.BookTagSyncManager;
import com.galnovio.wonderfie.db.SqlHelper;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfiebook.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class TagDao extends SqlHelper {
	/**
	 * Adds one book to a tag, with its ordering value in tag_byIndex; the detail table's primary
	 * key is (tag_seq, book_seq). It takes no lock itself, so replaceTagBooks calls it while
	 * already holding lock4.
	 */
	public static void insertTagDetail(int tagSeq, int index,
			String bookNbr, int bookSeq) {
		ContentValues values = new ContentValues();
		values.put("tag_seq", Integer.valueOf(tagSeq));
		values.put("book_nbr", bookNbr);
		values.put("book_seq", Integer.valueOf(bookSeq));
		values.put("tag_byIndex", Integer.valueOf(index));
		insertWithMaxId("book_tag_det", values, false, "");
	}

	/**
	 * Removes every book link of one tag. A failure is only printed, so callers carry on with
	 * their next step; like insertTagDetail, it relies on the caller holding lock4.
	 */
	private static void deleteDetailsByTag(int tagSeq) {
		try {
			delete2("book_tag_det", "tag_seq=?", new String[] { String.valueOf(tagSeq) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Brings book_tag_det to version 108 with a small state loop in which j=0 means the version
	 * can be stamped. Starting from 0, the first pass creates the table and saves 100, the second
	 * pass (i=100) only sets j to 0, and the third saves 108. A table already at 100 to 107 takes
	 * only the last two passes, and 108 or above returns at once.
	 */
	private void upgradeDetailTable() {
		int j = 1;
		int i = getVersion("book_tag_det");
		while (true) {
			if (i >= 108) {
				return;
			}
			Logger.debug(getClass(), "version:" + i);
			if (j == 0) {
				saveVersion(108, "book_tag_det");
				return;
			}
			if (i < 100) {
				StringBuffer vBuf = new StringBuffer();
				vBuf.append("create table IF NOT EXISTS book_tag_det(");
				vBuf.append("tag_seq int not null default 0,");
				vBuf.append("book_seq int not null default 0,");
				vBuf.append("book_nbr varchar NOT NULL default '',");
				vBuf.append("tag_byIndex int not null default 0,");
				vBuf.append(" primary key(tag_seq,book_seq))");
				execSql(vBuf.toString());
				saveVersion(100, "book_tag_det");
				i = 100;
				j = 1;
				continue;
			}
			j = 0;
		}
	}


	/**
	 * Held by the instance methods so that their reads and writes of both tag tables do not
	 * interleave within this object.
	 */
	final Lock lock4 = new ReentrantLock();

	/**
	 * Inserts a tag owned by the current member and returns the key that insertWithMaxId reports
	 * for tag_seq; if the insert throws, -1 is returned.
	 */
	public final int addTag(String name, long time) {
		int seq = -1;
		lock4.lock();
		try {
			ContentValues values = new ContentValues();
			values.put("tag_name", name);
			values.put("tag_time", Long.valueOf(time));
			values.put("mem_seq", MemberManager.getInstance().getUserNbr());
			seq = insertWithMaxId("book_tag_mstr", values, true, "tag_seq");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock4.unlock();
		}
		DatabaseHelper.releaseMemory();
		return seq;
	}

	@Override
	protected final void onInit() {
		// Same version loop as upgradeDetailTable, applied to book_tag_mstr. tag_seq is an
		// autoincrement key, so addTag leaves it out of the values.
		int i = getVersion("book_tag_mstr");
		int j = 1;
		while (true) {
			if (i >= 108) {
				break;
			}
			Logger.debug(getClass(), "version:" + i);
			if (j == 0) {
				saveVersion(108, "book_tag_mstr");
				break;
			}
			if (i < 100) {
				StringBuffer vBuf = new StringBuffer();
				vBuf.append("create table IF NOT EXISTS book_tag_mstr(");
				vBuf.append("tag_seq INTEGER PRIMARY KEY AUTOINCREMENT,");
				vBuf.append("tag_time long not null default 0,");
				vBuf.append("mem_seq varchar NOT NULL default '',");
				vBuf.append("tag_name varchar NOT NULL default '')");
				execSql(vBuf.toString());
				saveVersion(100, "book_tag_mstr");
				i = 100;
				j = 1;
				continue;
			}
			j = 0;
		}
		upgradeDetailTable();
		DatabaseHelper.releaseMemory();
	}

	/**
	 * Deletes the tag row and then its book links under one hold of the lock. If the first delete
	 * throws, the links stay in place, but the scheduler reset and the widget refresh still run.
	 */
	public final void deleteTag(int tagSeq) {
		lock4.lock();
		try {
			String sql = "tag_seq=?";
			delete2("book_tag_mstr", sql, new String[]{String.valueOf(tagSeq)});
			deleteDetailsByTag(tagSeq);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock4.unlock();
		}
		DatabaseHelper.releaseMemory();
		BookTagSyncManager.getInstance().resetScheduler();
		AppWidgetProvider_book.refreshWidgets();
	}

	/**
	 * 更新标签中专辑的排列顺序.
	 */
	public final void updateBookIndex(int tagSeq, int bookSeq, int index) {
		lock4.lock();
		try {
			ContentValues values = new ContentValues();
			values.put("tag_byIndex", Integer.valueOf(index));
			update2("book_tag_det", values, "tag_seq=? and book_seq=?", new String[] {
					String.valueOf(tagSeq), String.valueOf(bookSeq) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock4.unlock();
		}
		AppWidgetProvider_book.refreshWidgets();
	}

	/**
	 * Old links are deleted first, then each book is inserted with tag_byIndex = size - i, so the
	 * first item ranks highest; with three books they get 3, 2 and 1. Null entries are skipped but
	 * still use up their value, and a null list just empties the tag.
	 */
	public final void replaceTagBooks(int tagSeq, List<?> albumList) {
		BookTagSyncManager.getInstance().resetScheduler();
		lock4.lock();
		try {
			deleteDetailsByTag(tagSeq);
			if (albumList != null) {
				int size = albumList.size();
				for (int i = 0; i < size; i++) {
					// Elements must be MyBook. Any other type throws here, and the catch ends the
					// loop, which keeps the books inserted so far.
					MyBook bookGroup = (MyBook) albumList.get(i);
					if (bookGroup == null) {
						continue;
					}
					insertTagDetail(tagSeq, size-i, bookGroup.getNbr(), bookGroup.getSeq());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock4.unlock();
		}
		DatabaseHelper.releaseMemory();
		AppWidgetProvider_book.refreshWidgets();
	}

	public final void renameTag(BookExtraInfo tag, String newName) {
		if (tag == null) {
			return;
		}
		lock4.lock();
		try {
			ContentValues values = new ContentValues();
			values.put("tag_name", newName);
			String sql = "tag_seq=?";
			// The rank of the BookExtraInfo carries tag_seq and its note carries the name, as
			// listTags fills them, so the in-memory object is updated to match the row.
			update2("book_tag_mstr", values, sql, new String[]{String.valueOf(tag.getRank())});
			tag.setNote(newName);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock4.unlock();
		}
		DatabaseHelper.releaseMemory();
	}

	public final int countTags() {
		int count = 0;
		lock4.lock();
		try {
			// Counts the tags that have no member together with the tags of the current member.
			count = count2("book_tag_mstr", "mem_seq in ('',?)", new String[]{ MemberManager.getInstance().getUserNbr() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock4.unlock();
		}
		return count;
	}

	/**
	 * Returns the book_seq values linked to a tag, in the order the query yields them. The list is
	 * empty when the tag has no books or the query fails.
	 */
	public final List<Integer> listBookSeqs(int tagSeq) {
		List<Integer> bookSeqs = new ArrayList<Integer>();
		lock4.lock();
		try {
			String table = "book_tag_det";
			String columns = "book_seq";
			String sql = "tag_seq=" + tagSeq;
			Cursor cursor = query(table, columns, sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						bookSeqs.add(cursor.getInt(cursor.getColumnIndex("book_seq")));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock4.unlock();
		}
		DatabaseHelper.releaseMemory();
		return bookSeqs;
	}

	public final String getTagName(int tagSeq) {
		String tagName = "";
		switch (tagSeq) {
			// -1 is the built-in tag shown with the wf_book_my text
			case -1:
				tagName = WFApp.getInstance().getString(R.string.wf_book_my);
				break;
			// Any other value is looked up in book_tag_mstr; an unknown tag_seq leaves the name
			// empty.
			default:
				String table = "book_tag_mstr";
				String columns = "tag_name";
				String sql = "tag_seq=" + tagSeq;
				Cursor cursor = query(table, columns, sql, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						tagName = cursor.getString(cursor.getColumnIndex("tag_name"));
					}
					cursor.close();
				}
				break;
		}

		return tagName;
	}

	public final List<BookExtraInfo> listTags() {
		List<BookExtraInfo> tags = new ArrayList<BookExtraInfo>();
		lock4.lock();
		try {
			String table = "book_tag_mstr as a left join book_tag_det as b on a.tag_seq=b.tag_seq ";
			// The left join keeps tags that have no books, and count(b.tag_seq) counts only
			// matched detail rows, so such a tag gets 0 rather than 1.
			String columns = "a.*,count(b.tag_seq) as count";
			String sql = "mem_seq in ('',?) group by a.tag_seq";
			Cursor cursor = query(table, columns, sql, new String[]{
					MemberManager.getInstance().getUserNbr() });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						BookExtraInfo info = new BookExtraInfo();
						// Field mapping: rank = tag_seq, createdAt = tag_time, note = tag_name,
						// title = mem_seq, level = number of books.
						info.setRank(cursor.getInt(cursor.getColumnIndex("tag_seq")));
						info.setCreatedAt(cursor.getLong(cursor.getColumnIndex("tag_time")));
						info.setNote(cursor.getString(cursor.getColumnIndex("tag_name")));
						info.setTitle(cursor.getString(cursor.getColumnIndex("mem_seq")));
						info.setLevel(cursor.getInt(cursor.getColumnIndex("count")));
						tags.add(info);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock4.unlock();
		}
		DatabaseHelper.releaseMemory();
		return tags;
	}

	/**
	 * Assigns the tags that have no member yet to the current member.
	 */
	public final void claimUnownedTags() {
		lock4.lock();
		try {
			ContentValues values = new ContentValues();
			values.put("mem_seq", MemberManager.getInstance().getUserNbr());
			String whereClause = "mem_seq=?";
			// Matches rows whose mem_seq still holds the column default set in the create
			// statement.
			String[] whereArgs = new String[] { "" };
			update2("book_tag_mstr", values, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock4.unlock();
		}
	}
}
