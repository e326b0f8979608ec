/*
 * Receives a decoded bitmap in msg.obj and caches it in the editor's bitmapCache. It then starts a
 * background thread running ImageRectRunnable, which detects the picture's bounds for the
 * ImagePos.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.book.object.FillInPicture;
import com.galnovio.wonderfie.util.MessageCallback;

final class ImageDecodeHandler implements MessageCallback {
	final MagEditFragment editor;
	final FillInPicture.ImagePos pos;
	final int index;

	ImageDecodeHandler(MagEditFragment editor_, FillInPicture.ImagePos pos) {
		editor = editor_;
		this.pos = pos;
		index = editor_.selectedIndex;
	}

	@Override
	public void deliver(Message msg) {
		// Stored under selectedIndex as it was when the decode began.
		editor.bitmapCache.put(index, msg.obj);
		// Detection runs off the calling thread, so pos is updated from that new thread.
		new Thread(new ImageRectRunnable(this, msg)).start();
	}

}
