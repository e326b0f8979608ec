/*
 * Opens no UI and only re-queues a stored book for upload. It reads the book's sequence and a
 * reupload flag from the launching intent and looks the book up through BookDao. It hands the book
 * to the download notification manager only when the flag is set and the book exists.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.book.session.DownloadNotificationManager;
import com.galnovio.wonderfie.log.Logger;

public class BookReuploadActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults used when the intent has no extras: sequence 0 and no upload.
        int albumSeq = 0;
        boolean toReupload = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            albumSeq = bundle.getInt("album_seq");
            toReupload = bundle.getBoolean("toReupload");
        }

        Logger.debug(getClass(), "album_seq:" + albumSeq);

        BookDao dao = new BookDao();
        MyBook myBook = dao.findBySeq(albumSeq);
        Logger.debug(getClass(), "toReupload:" + toReupload);

        if (toReupload && myBook != null)
            DownloadNotificationManager.getInstance().uploadBook(myBook, null);

        // Finishes on every path, so the screen closes as soon as onCreate ends.
        finish();
    }
}
