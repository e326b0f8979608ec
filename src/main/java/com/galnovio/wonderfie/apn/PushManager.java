package com.galnovio.wonderfie.apn;

import android.content.Context;
import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.network.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the device's push client id with the server and hands each received push message to
 * the IApnTrigger triggers.
 */
public final class PushManager {

	private static PushManager instance;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/**
	 * Sends apn/register with the client id and the app's channel on a worker thread; the
	 * logininfo goes with it when a member is logged in.
	 */
	public void register(Context context, final String clientID) {
		final String channel = WFApp.getInstance().getChannel();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					GatewayRequest request = new GatewayRequest("apn", "register");
					request.addParam("ClientID", clientID);
					request.addParam("Channel", channel);
					if (ResponseHandler.parseResponse(request).isFailed()) {
						Logger.warn(PushManager.class, "register failed");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The extras of a RabbitmqReceiver broadcast: each key of the message's content as a string.
	 */
	public void onMessage(Bundle extras) {
		if (extras == null) {
			return;
		}
		JSONObject message = new JSONObject();
		try {
			for (String key : extras.keySet()) {
				message.put(key, extras.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		for (int i = 0; i < IApnTrigger.triggers.length; i++) {
			try {
				IApnTrigger trigger = (IApnTrigger) Class.forName(IApnTrigger.triggers[i]).newInstance();
				trigger.receiveMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
