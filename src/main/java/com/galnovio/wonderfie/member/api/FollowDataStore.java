/*
 * Keeps one user's follower rows in a local table and hands them out a page at a time, pageSize
 * rows per page, with the highest follower_added first. offset counts the rows already handed out:
 * loadFromDb moves it forward, reload sets it back to zero, and countNextPage looks at the next
 * page without moving it. FollowLoadTask and FollowMoreTask call these methods from worker threads
 * and set hasMore from what they read. The CacheLoader from getRemoteSync is built with this store
 * as its CacheListener, and clear, delete and save are the listener methods that write the table.
 * onInit creates the table when its stored version is below 100.
 */
package com.galnovio.wonderfie.member.api;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.cache.CacheListener;
import com.galnovio.wonderfie.cache.CacheLoader;
import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.db.SqlHelper;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FollowDataStore extends SqlHelper implements CacheListener {
	/**
	 * Every query uses this as its LIMIT, and the tasks compare the size of a read against it to
	 * set hasMore.
	 */
	int pageSize = 30;
	/**
	 * This goes into the OFFSET of the next query. It is changed only by loadFromDb and reload,
	 * which are both synchronized.
	 */
	int offset = 0;
	boolean hasMore;
	String userNbr;
	private final String typeName = "follow";
	public FollowDataStore(String userNbr) {
		// The flag starts true, so more rows are assumed to exist until a task reads a short page.
		this.hasMore = true;
		this.userNbr = userNbr;
	}
	private CacheLoader remoteSync;
	/**
	 * The CacheLoader is created on first use under the type name "follow". The method is
	 * synchronized so that two worker threads cannot each create their own loader.
	 */
	final synchronized CacheLoader getRemoteSync() {
		if (remoteSync == null) {
			remoteSync = new CacheLoader(typeName, this);
		}
		return remoteSync;
	}
	// Number of locally stored rows available for the next page.
	final synchronized int countNextPage() {
		int count = 0;
		// Only follower_seq is selected because only the row count is used. The count is at most
		// pageSize, for example 12 when offset is 30 and 42 rows are stored.
		Cursor cursor = query("follower_mstr", "follower_seq", "follower_mem_seq=? order by follower_added desc limit ? offset " + offset, new String[]{userNbr, String.valueOf(pageSize)});
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}
    /**
     * Reads the page at offset, newest first, and returns null when the cursor is null or has no
     * rows.
     */
    final synchronized List<User> loadFromDb() {
        List<User> list = null,  cachedUsers = null;
        Cursor cursor = query("follower_mstr", "*", "follower_mem_seq=? order by follower_added desc limit ? offset " + offset, new String[]{userNbr, String.valueOf(pageSize)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = new ArrayList<User>();
                cachedUsers = new ArrayList<User>();
                do {
                    User user = new User();
                    user.setUid(cursor.getString(cursor.getColumnIndex("follower_user_nbr")));
                    // Each row's User comes from UserCache when it has one. Otherwise a User that
                    // holds only the uid is used and also collected for syncUsers.
                    User cached = new UserCache().getUser(user.getUid());
                    if (cached == null) {
                        cached = user;
                        cachedUsers.add(cached);
                    }
                    list.add(cached);
                } while (cursor.moveToNext());
                new UserCache().syncUsers(null, cachedUsers);
                // offset moves forward by the number of rows read. For example, a full page moves
                // it from 0 to 30, so the next call reads rows 30 to 59.
                offset += list.size();
            }
            cursor.close();
        }
        return list;
    }
	@Override
	public final void clear(Map<String, String> params) {
		// Removes only this user's rows. params is not read.
		delete2("follower_mstr", "follower_mem_seq=?", new String[] {userNbr});
	}
	@Override
	public final void delete(JSONArray idsToDel) {
		// When the array is null or empty, nothing is deleted.
		if (idsToDel == null || idsToDel.length() == 0) {
			return;
		}
		// One placeholder is added per id. For three ids the clause ends "in (?,?,?)" and the args
		// are the user number followed by the three ids.
		String whereClause = "follower_mem_seq=? and follower_follow_seq in (";
		List<String> whereArgs = new ArrayList<String>();
		whereArgs.add(userNbr);
		int len = idsToDel.length();
		for (int i = 0; i < len; i++) {
			try {
				whereArgs.add(idsToDel.getString(i));
				whereClause += "?";
				if (i != len - 1) {
					whereClause += ",";
				} else {
					whereClause += ")";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		delete2("follower_mstr", whereClause, whereArgs.toArray(new String[whereArgs.size()]));
	}
	@Override
	public final void save(Map<String, String> params, JSONObject response) {
		// A response without a "Rows" key leaves the table unchanged.
		if (response.has("Rows")) {
			try {
				JSONArray remoteDatas = response.getJSONArray("Rows");
				if (remoteDatas != null && remoteDatas.length() != 0) {
					for (int i = 0, len = remoteDatas.length(); i < len; i++) {
						try {
							JSONObject remoteItem = remoteDatas.getJSONObject(i);
							ContentValues values = new ContentValues();
							values.put("follower_mem_seq", userNbr);
							values.put("follower_follow_seq", DensityUtil.optInt(remoteItem, "FollowSeq", 0));
							// The "added" value is multiplied by 1000 before it is stored, so 1500
							// becomes 1500000. This stored value sets the page order.
							values.put("follower_added", DensityUtil.optLong(remoteItem, "added") * 1000L);
							values.put("follower_user_nbr", DensityUtil.optString(remoteItem, "UserNbr", ""));
							insert2("follower_mstr", values);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}
	public final void loadFirstPage(ResultListener<User> l) {
		// Each call starts a new thread, and results are posted through the listener's own
		// Handler.
		new Thread(new FollowLoadTask(this, l.getHandler(), l)).start();
	}
	public final void loadMore(ResultListener<User> l) {
		new Thread(new FollowMoreTask(this, l.getHandler(), l)).start();
	}
	public final synchronized List<User> reload() {
		// offset is reset inside the same synchronized call as the read, so the first page is
		// always read from row zero.
		offset = 0;
		return loadFromDb();
	}
	public final boolean isMoreAvailable() {
		return hasMore;
	}
	@Override
	protected final void onInit() {
		// Applies table upgrades step by step, then stores the latest version.
		boolean needUpgrade = true;
		int currentVersion = 108;
		// Trace: a version below 100 creates the table and saves 100; the next pass clears
		// needUpgrade, and the pass after that saves 108 and exits. A version from 100 to 107 goes
		// straight to saving 108.
		int version = getVersion("follower_mstr");
		while (version < currentVersion) {
			Logger.log(getClass(), "version:" + version);
			if (!needUpgrade) {
				saveVersion(currentVersion, "follower_mstr");
				break;
			}
			if (version < 100) {
				execSql(new StringBuffer().append("create table IF NOT EXISTS follower_mstr(")
						.append("follower_seq INTEGER PRIMARY KEY AUTOINCREMENT,")
						.append("follower_mem_seq varchar NOT NULL default '',")
						.append("follower_follow_seq int not null default 0,")
						.append("follower_added long NOT NULL default 0,")
						.append("follower_user_nbr varchar not null default ''")
						.append(")").toString());
				saveVersion(100, "follower_mstr");
				version = 100;
			} else {
				needUpgrade = false;
			}
		}
		DatabaseHelper.releaseMemory();
	}
}
