package com.galnovio.wonderfie.apn;

import org.json.JSONObject;

/**
 * Told of each push message by PushManager, which creates each class named in triggers by its
 * no-argument constructor.
 */
public interface IApnTrigger {

	String[] triggers = new String[] {
			"com.galnovio.wonderfie.book.BookTrigger"
	};

	void receiveMessage(JSONObject message);

}
