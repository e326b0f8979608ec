/*
 * WebSocket client for the article edit screen that sends a login when the connection opens and
 * turns server replies into tasks on the activity's handler. The socket library calls these
 * methods off the UI thread, so every view change is posted rather than applied here. A reply with
 * stat 1 marks the activity as pending, and stat 2 carries text to set or clear. On close or error
 * the activity no longer holds this client.
 */
package com.galnovio.wonderfie.book.gui;

import android.util.Base64;

import com.galnovio.wonderfie.util.DensityUtil;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

final class ArticleEditSocketClient extends WebSocketClient {

	private boolean loginSent;

	final ArticleEditActivity activity;

	public ArticleEditSocketClient(ArticleEditActivity activity, URI serverUri,
			Draft serverDraft) {
		super(serverUri, serverDraft);
		this.activity = activity;
	}

	@Override
	public final void onOpen(ServerHandshake handshake) {
		// The login message is sent at most once per client instance, however often onOpen() runs.
		if (!this.loginSent) {
			this.loginSent = true;
			JSONObject json = new JSONObject();
			try {
				json.put("op", "login");
				json.put("Code", this.activity.resultText);
				// The typed text is turned into bytes in the platform default charset and
				// Base64-encoded; Base64.DEFAULT also inserts line breaks in longer output.
				String encTxt = new String(Base64.encode(
						this.activity.inputText.getText().toString().getBytes(),
						Base64.DEFAULT));
				json.put("Text", encTxt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Sent even when a put() above threw, in which case the JSON holds only the fields
			// added before the exception.
			this.send(json.toString());
		}
	}

	@Override
	public final void onMessage(String message) {
		try {
			JSONObject result = new JSONObject(message);
			// Stats other than 1 and 2 fall through both branches and nothing is posted.
			int stat = DensityUtil.getInt(result, "stat", 0);
			if (stat == 1) {
				DensityUtil.getString(result, "sid", null);
				// pending is set on the socket thread before the runnable is posted, so it is
				// already true when the runnable runs.
				this.activity.pending = true;
				this.activity.handler.post(new DelegatingRunnable(this));
			} else if (stat == 2) {
				String text = DensityUtil.getString(result, "Text", null);
				// A reply without Text posts a clear task; one with Text hands the raw string to
				// SetDecodedTextTask.
				if (text == null) {
					this.activity.handler.post(new ClearTextTask(this));
				} else {
					this.activity.handler.post(new SetDecodedTextTask(this, text));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onClose(int code, String reason, boolean remote) {
		// onClose() and onError() both drop the login and release the socket, differing only in the
		// task posted.
		this.activity.pending = false;
		this.activity.socketClient = null;
		this.activity.handler.post(new RefreshViewTask(this));
	}

	@Override
	public final void onError(Exception ex) {
		this.activity.pending = false;
		this.activity.socketClient = null;
		this.activity.handler.post(new RefreshViewTask2(this));
	}
}
