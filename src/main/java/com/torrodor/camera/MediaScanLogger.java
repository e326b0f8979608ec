/*
 * Scan-completion listener that logs the scanned path. It then queries the external images table
 * and logs the data path, display name, MIME type and size found in the first row.
 */
package com.torrodor.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

final class MediaScanLogger implements MediaScannerConnection.OnScanCompletedListener {
	private final Context context;
	
	MediaScanLogger(Context context) {
		this.context = context;
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {		
		final String TAG = "TorroDor";
		
		Log.d(TAG, "onScanCompleted path:" + path);
		String[] cols = new String[] { 
					MediaStore.Images.ImageColumns.DATA,
					MediaStore.Images.ImageColumns.DISPLAY_NAME, 
					MediaStore.Images.ImageColumns.MIME_TYPE, 
					MediaStore.Images.ImageColumns.SIZE };
		ContentResolver resolver = context.getContentResolver();
		// The query has no selection, arguments or sort order, so the row read is the provider's
		// first image row, not one matched to the scanned path.
		Cursor cursor = resolver.query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
							cols, null, null, null);				
		// A null cursor and an empty result are each logged in their own branch; the cursor is
		// closed on both non-null paths.
		if (cursor == null) {
			Log.d(TAG, "cursor null");
		} else if (cursor.moveToPosition(0) == false) {
			Log.d(TAG, "moveToPosition return fails, maybe table not created!!!");
			cursor.close();
		} else {
			Log.d(TAG, "colNum:" + cursor.getColumnCount() + ",rowNum:" + cursor.getCount());
				
			// The indexes come from the projection above, so each column is present; SIZE is read
			// as a string.
			int colPos = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			String file_path = cursor.getString(colPos);
			colPos = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);	   
			String file_name = cursor.getString(colPos);
			colPos = cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE);
		    String mime_type = cursor.getString(colPos);
			colPos = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
			String file_size = cursor.getString(colPos);
				
			Log.d(TAG, "file_path: " + file_path);
			Log.d(TAG, "file_name: " + file_name);
			Log.d(TAG, "mime_type: " + mime_type);
			Log.d(TAG, "file_size: " + file_size);
		
			if (cursor != null)
				cursor.close();
		}   	
	}
}
