package com.galnovio.wonderfie.apn.data;

import android.database.Cursor;

import com.galnovio.wonderfie.activities.DatabaseHelper;

/**
 * One stored push message, a row of apn_mstr; MessageDao fills the fields.
 */
public final class ApnMessage {

	int seq;

	String memSeq;

	String alert;

	String category;

	String type;

	String req;

	String subtype;

	long time;

	boolean read;

	public boolean isRead() {
		return read;
	}

	public String getType() {
		return type;
	}

	public long getTime() {
		return time;
	}

	public String getAlert() {
		return alert;
	}

	/**
	 * Reads the message's row again, so a change made elsewhere (the message marked read, a newer
	 * alert of its type) shows.
	 */
	public void refresh() {
		Cursor c = DatabaseHelper.getInstance().getDatabase().rawQuery(
				"select apn_alert, apn_time, apn_isread from apn_mstr where apn_seq=?",
				new String[] { String.valueOf(seq) });
		if (c.moveToFirst()) {
			alert = c.getString(0);
			time = c.getLong(1);
			read = c.getInt(2) == 1;
		}
		c.close();
	}
}
