/*
 * Coordinates uploading books to the server through two message queues. restart() first calls
 * reset(); when sync is enabled and a member is logged in, it builds the "book_upload" queue and
 * submits each unsynced book. queueUpload sends one book with its callback through a separate
 * "book_notificationupload" queue and closes the upload queue. Both queues deliver to
 * CallBack_book_upload, which cancels the worker stored in uploadTask and runs a new
 * BookUploadWorker; access to uploadTask is guarded by synchronized(this). pauseQueue,
 * resumeQueue, stopQueue and submitBook act only on the upload queue.
 */
package com.galnovio.wonderfie.book.session;

import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfie.util.RabbitmqConnector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BookSyncQueue {

    private static BookSyncQueue instance;

    /**
     * This field is package-private so that BookUploadRetryCallback can close and clear it.
     */
    RabbitmqConnector notificationQueue;
    private RabbitmqConnector uploadQueue;
    private BookUploadWorker uploadTask;

    /**
     * This lock is separate from the instance monitor: restart holds it, while uploadTask access
     * takes this, so reset inside restart still takes the instance monitor briefly.
     */
    private Object lock = new Object();

    private BookSyncQueue() {

    }

    public static BookSyncQueue getInstance() {
        if (instance == null) {
            instance = new BookSyncQueue();
        }
        return instance;
    }

    // Invoked by name from the queues set up in queueUpload and restart.
    @SuppressWarnings("unused")
    public final void CallBack_book_upload(Map<String, Object> params, Map<String, Object> data) {
        // Any previous worker is cancelled first, so each delivery replaces the upload in
        // progress.
        Logger.info(this.getClass(),"start upload book");
        synchronized (this) {
            if (this.uploadTask != null) {
                this.uploadTask.cancel();
                this.uploadTask = null;
            }
        }

        if (data != null) {
            MyBook book = (MyBook) data.get("book");
            if (book != null) {
                BookDao bookDao = new BookDao();
                // Only books that still exist locally and are not yet synced are uploaded;
                // repeated deliveries for a book that has already synced are skipped.
                if (bookDao.existsBySeq(book.getSeq()) && !bookDao.isSynced(book.getSeq())) {
                    BookUploadWorker worker = new BookUploadWorker(this, book, (MessageCallback) data.get("callback"));
                    synchronized (this) {
                        this.uploadTask = worker;
                    }
                    // upload() runs on the delivering thread until the worker finishes or is
                    // cancelled.
                    worker.upload();
                    // If the network is gone after the upload, the upload queue is disconnected
                    // and the book is sent to it again.
                    if (DeviceUtils.isNetworkAvailable() == false) {
                        if (this.uploadQueue != null) {
                            this.uploadQueue.disconnect();
                            this.submitBook(book);
                        }
                    }

                    synchronized (this) {
                        // The field is cleared only if no newer delivery or cancel has replaced it
                        // in the meantime.
                        if (this.uploadTask == worker) {
                            uploadTask = null;
                        }
                    }
                }
            }
        }
    }

    public final void cancelBook(MyBook book) {
        synchronized (this) {
            // Books are matched by seq, so a different MyBook object with the same seq still
            // cancels the upload.
            if (this.uploadTask != null && this.uploadTask.getBook().getSeq() == book.getSeq()) {
                this.uploadTask.cancel();
                this.uploadTask = null;
            }
        }
    }

    public final void queueUpload(MyBook book, MessageCallback callback) {
        BookUploadWorker task;
        synchronized (this) {
            task = this.uploadTask;
        }
        // A book that is already uploading just gets the new callback, so progress goes to the
        // latest caller and the upload does not start over.
        if (task != null && task.getBook().getSeq() == book.getSeq()) {
            task.setListener(callback);
        } else {
            // The notification queue is built lazily; BookUploadRetryCallback, its message
            // callback, closes it and calls restart(), after which the next call here builds a
            // fresh one.
            if (this.notificationQueue == null) {
                this.notificationQueue = RabbitmqConnector.create("book_notificationupload");
                this.notificationQueue.setCallback(this, "CallBack_book_upload");
                this.notificationQueue.setTimeout(3600);
                this.notificationQueue.setDurable();
                this.notificationQueue.setAutoAck();
                this.notificationQueue.setExclusive();
                this.notificationQueue.setMessageCallback(new BookUploadRetryCallback(this));
                this.notificationQueue.start();
            }

            Map params = new HashMap();
            params.put("book", book);
            params.put("callback", callback);
            this.notificationQueue.send(params);
            // Once a book goes through the notification queue, the upload queue is closed and only
            // restart() builds it again.
            if (this.uploadQueue != null) {
                this.uploadQueue.close(true);
                this.uploadQueue = null;
            }
        }
    }

    public final void stopQueue() {
        if (this.uploadQueue != null) {
            this.uploadQueue.close(true);
            this.uploadQueue = null;
        }
    }

    public final void submitBook(MyBook book) {
        if (this.uploadQueue != null) {
            Map params = new HashMap();
            params.put("book", book);
            this.uploadQueue.send(params);
        }
    }

    public final void resumeQueue() {
        if (this.uploadQueue != null) {
            this.uploadQueue.resume();
        }

        MyBook book = null;
        synchronized (this) {
            // This runs only when no notification queue exists: the running worker is cancelled
            // and its book resubmitted to the upload queue.
            if (this.notificationQueue == null && this.uploadTask != null) {
                book = this.uploadTask.getBook();
                this.uploadTask.cancel();
                this.uploadTask = null;
            }
        }
        if (book != null) {
            this.submitBook(book);
        }
    }

    public final void pauseQueue() {
        if (this.uploadQueue != null) {
            this.uploadQueue.pause();
        }
    }

    public final void reset() {
        this.stopQueue();
        if (this.notificationQueue != null) {
            this.notificationQueue.close(true);
            this.notificationQueue = null;
        }

        synchronized (this) {
            if (this.uploadTask != null) {
                this.uploadTask.cancel();
                this.uploadTask = null;
            }
        }
    }

    public final void restart() {
        synchronized (this.lock) {
            // Resetting first means that, with sync disabled or no member logged in, both queues
            // stay closed and no worker runs.
            this.reset();
            if (AppSettings.isSyncEnabled()) {
                if (MemberManager.getInstance().isLoggedIn()) {
                    this.uploadQueue = RabbitmqConnector.create("book_upload");
                    this.uploadQueue.setCallback(this, "CallBack_book_upload");
                    this.uploadQueue.setTimeout(3600);
                    this.uploadQueue.setDurable();
                    this.uploadQueue.setAutoAck();
                    // The Wi-Fi-only setting applies to the upload queue only.
                    if (AppSettings.isWifiSyncOnly()) {
                        this.uploadQueue.setWifiOnly();
                    }

                    this.uploadQueue.start();
                    BookDao bookDao = new BookDao();
                    List books = bookDao.listUnsynced();
                    // Every unsynced book is queued here; CallBack_book_upload later skips any
                    // that became synced in the meantime.
                    if (books != null && books.size() != 0) {
                        int count = books.size();
                        Logger.debug(this.getClass(), "bookList size:" + books.size());
                        int i;
                        for(i = 0; i < count; ++i) {
                            this.submitBook((MyBook) books.get(i));
                        }
                    }
                }
            }
        }
    }

}
