package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.book.object.FillInPicture;
import com.galnovio.wonderfie.book.object.FillInPicture$ImagePos;
import com.galnovio.wonderfie.util.MessageCallback;

/**
 * Caches the decoded bitmap, then finds its bounds on a new thread.
 */
final class ImageDecodeHandler implements MessageCallback {
	final MagEditFragment editor;
	final FillInPicture$ImagePos pos;

	ImageDecodeHandler(MagEditFragment editor_, FillInPicture$ImagePos pos) {
		editor = editor_;
		this.pos = pos;
	}

	@Override
	public void deliver(Message msg) {
		// Stored under selectedIndex as it is at delivery time.
		editor.bitmapCache.put(editor.selectedIndex, msg.obj);
		new Thread(new ImageRectRunnable(this, msg)).start();
	}

}
