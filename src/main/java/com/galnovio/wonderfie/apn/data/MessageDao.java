/*
 * Stores push messages per member in the SQLite table apn_mstr and reads them back as ApnMessage
 * objects. onInit creates the table and records the schema version. save inserts, update3
 * overwrites the member's rows of one type or falls back to save, and queryAll and latestMain read
 * rows for the member that MemberManager currently reports. All four data methods hold lock2 for
 * the whole database step, print and swallow exceptions, and call DatabaseHelper.releaseMemory
 * afterwards.
 */
package com.galnovio.wonderfie.apn.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.db.SqlHelper;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public final class MessageDao extends SqlHelper {
    /** The lock2. */
    final Lock lock2 = new ReentrantLock();

    /*
     * (non-Javadoc)
     *
     * @see com.galnovio.wonderfie.db.SqlHelper#onInit()
     */
    @Override
	protected void onInit () {
        // Upgrade loop, traced: from 0 the first pass creates the table and saves 100, the second
        // pass sees 100 and clears firstTimeSucc, and the third saves 108 and breaks. From 100 to
        // 107 it takes two passes and jumps straight to 108; at 108 or above the loop body never
        // runs.
        int oldVer = getVersion("apn_mstr");
        boolean firstTimeSucc = true;
        while (oldVer < 108) {
            Logger.debug(getClass(), "version:" + oldVer);
            if (firstTimeSucc) {
                if (oldVer < 100) {
                    // IF NOT EXISTS keeps the statement from failing when the table is present but
                    // the recorded version is below 100.
                    execSql(new StringBuffer().append("create table IF NOT EXISTS apn_mstr(")
                            .append("apn_seq INTEGER PRIMARY KEY AUTOINCREMENT,")
                            .append("apn_mem_seq varchar NOT NULL default '',")
                            .append("apn_alert varchar NOT NULL default '',")
                            .append("apn_category varchar NOT NULL default '',")
                            .append("apn_type varchar NOT NULL default '',")
                            .append("apn_req varchar NOT NULL default '',")
                            .append("apn_subtype varchar NOT NULL default '',")
                            .append("apn_time long not null default 0,")
                            .append("apn_isread int NOT NULL default 0)")
                            .toString());

                    oldVer = 100;
                    saveVersion(oldVer, "apn_mstr");
                } else {
                    firstTimeSucc = false;
                }
            } else {
                saveVersion(108, "apn_mstr");
                break;
            }
        }

        DatabaseHelper.releaseMemory();
    }

    /**
     * Saves a push message for the current member.
     *
     * @param msgObj
     *            the push message
     */
    public void save (final JSONObject msgObj) {
        // lock2 is a ReentrantLock, so update3 can call save while already holding it without
        // blocking itself.
        lock2.lock();
        try {
            String alert = DensityUtil.optString(msgObj, "alert", "");
            // An empty alert skips the insert, so only messages with alert text are kept.
            if (!alert.isEmpty()) {
                ContentValues values = new ContentValues();
                
                // Rows are tagged with the current member number so that queries and updates only
                // see that member's messages.
                values.put("apn_mem_seq", MemberManager.getInstance().getUserNbr());
                values.put("apn_alert", alert);
                values.put("apn_category", DensityUtil.optString(msgObj, "category", ""));
                values.put("apn_type", DensityUtil.optString(msgObj, "T", ""));
                values.put("apn_req", DensityUtil.optString(msgObj, "R", ""));
                values.put("apn_subtype", DensityUtil.optString(msgObj, "ST", ""));
                // The time is the local save time in epoch milliseconds, which the adapter wraps
                // in a Date for its relative time label.
                values.put("apn_time", System.currentTimeMillis());

                insert2("apn_mstr", values);
                DatabaseHelper.releaseMemory();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            lock2.unlock();
        }
        DatabaseHelper.releaseMemory();
    }

    /**
     * Returns the current member's messages: other types first, then system notifications.
     *
     * @return the messages, or null if there are none
     */
    public List<ApnMessage> queryAll () {
        // Read in two passes so that non-"Main" messages come first and "Main" messages follow,
        // each group newest first by apn_seq.
        lock2.lock();
        List<ApnMessage> messages = null;

        try {
            Cursor c = query("apn_mstr", "*", "apn_mem_seq='"
                    + MemberManager.getInstance().getUserNbr() + "'" + " and apn_type!='Main'"
                    + " order by apn_seq desc", null);
            if (c != null) {
                if (c.moveToFirst()) {
                    // The list is created lazily, so when neither query has rows the method
                    // returns null, not an empty list.
                    messages = new ArrayList<ApnMessage>();
                    do {
                        messages.add(fromCursor(c));
                    } while (c.moveToNext());
                }

                c.close();
            }

            c = query("apn_mstr", "*", "apn_mem_seq='"
                    + MemberManager.getInstance().getUserNbr() + "'" + " and apn_type='Main'"
                    + " order by apn_seq desc", null);
            if (c != null) {
                if (c.moveToFirst()) {
                    if (messages == null) {
                        messages = new ArrayList<ApnMessage>();
                    }

                    do {
                        messages.add(fromCursor(c));
                    } while (c.moveToNext());
                }

                c.close();
            }
        } catch (Exception ex) {
            // A failure in the second query still returns whatever the first pass collected.
            ex.printStackTrace();
        } finally {
            lock2.unlock();
        }

        DatabaseHelper.releaseMemory();
        return messages;
    }

    /**
     * Updates the stored message of the same type, or saves it if there is none yet.
     *
     * @param inObj
     *            the push message
     */
    public void update3 (final JSONObject inObj) {
        lock2.lock();
        try {
            // The type decides which rows are replaced; an absent type falls back to the empty
            // string, the same value save would store.
            String type = DensityUtil.optString(inObj, "T", "");
            String sql;

            // The count and the update share these arguments, so both address exactly the member's
            // rows of this type.
            String[] whereArgs = new String[] {
                    String.valueOf(MemberManager.getInstance().getUserNbr()), type };

            boolean existed = count2("apn_mstr", "apn_mem_seq=? and apn_type=?",
                    whereArgs) != 0;

            // No matching row yet: insert through save, which locks lock2 again on this thread.
            if (!existed) {
                save(inObj);
            } else {
                String alert = DensityUtil.optString(inObj, "alert", "");
                // An empty alert leaves the existing rows untouched.
                if (!alert.isEmpty()) {
                    ContentValues values = new ContentValues();
                    values.put("apn_alert", alert);
                    values.put("apn_category", DensityUtil.optString(inObj, "category", ""));
                    values.put("apn_req", DensityUtil.optString(inObj, "R", ""));
                    values.put("apn_subtype", DensityUtil.optString(inObj, "ST", ""));
                    values.put("apn_time", System.currentTimeMillis());
                    // An existing row is reset to unread and gets a new time while its apn_seq
                    // stays, so its place in queryAll order does not change.
                    values.put("apn_isread", 0);

                    sql = "apn_mem_seq=? and apn_type=?";
                    
                    update2("apn_mstr", values, sql, whereArgs);
                    DatabaseHelper.releaseMemory();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            lock2.unlock();
        }
        DatabaseHelper.releaseMemory();
    }

    /**
     * Returns the latest system notification.
     *
     * @return the apn message
     */
    public ApnMessage latestMain () {
        lock2.lock();
        ApnMessage msg = null;

        try {
            // limit 0,1 keeps only the row with the highest apn_seq; the result stays null when
            // the member has no "Main" rows.
            Cursor c = query("apn_mstr", "*", "apn_mem_seq='"
                    + MemberManager.getInstance().getUserNbr() + "'" + " and apn_type='Main'"
                    + " order by apn_seq desc limit 0,1", null);
            if (c != null) {
                if (c.moveToFirst()) {
                    msg = fromCursor(c);
                }

                c.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            lock2.unlock();
        }

        DatabaseHelper.releaseMemory();
        return msg;
    }

    /**
     * Builds a message from the cursor's current row.
     *
     * @param c
     *            the cursor
     * @return the message
     */
    private static ApnMessage fromCursor (final Cursor c) {
        ApnMessage msg = new ApnMessage();

        msg.seq = c.getInt(c.getColumnIndex("apn_seq"));
        msg.memSeq = c.getString(c.getColumnIndex("apn_mem_seq"));
        msg.alert = c.getString(c.getColumnIndex("apn_alert"));
        msg.category = c.getString(c.getColumnIndex("apn_category"));
        msg.type = c.getString(c.getColumnIndex("apn_type"));
        msg.req = c.getString(c.getColumnIndex("apn_req"));
        msg.subtype = c.getString(c.getColumnIndex("apn_subtype"));
        msg.time = c.getLong(c.getColumnIndex("apn_time"));
        // Only the value 1 counts as read; 0 or any other value reads as unread.
        msg.read = c.getInt(c.getColumnIndex("apn_isread")) == 1;

        return msg;
    }

}
