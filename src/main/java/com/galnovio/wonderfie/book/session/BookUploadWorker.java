/*
 * upload() first records each image's name, size and folder, then creates or updates the album on
 * the server in up to three calls, and passes the reply to processResult. processResult saves the
 * returned album number, starts the cover upload, and either finishes at once or sends each listed
 * file with up to three attempts before fetching the final state. Results go to dispatchResult,
 * which reports progress to the callback, or raises a toast when there is none, and does nothing
 * after cancel(). The cancelled flag is checked between steps, so a cancel takes effect at the
 * next check.
 */
package com.galnovio.wonderfie.book.session;

import android.content.ContentValues;
import android.os.Message;
import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.book.remote.AlbumUploader;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.network.ResponseHandler;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiebook.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads one book: announces its files, then sends each file, updating a progress percentage.
 * Here a result that is null or has isFailed() true counts as a failed call.
 */
final class BookUploadWorker {

    final BookSyncQueue queue;

    private MyBook book;
    private boolean cancelled;
    private MessageCallback callback;
    /**
     * Each entry is the parent folder of an image plus a trailing slash, in image order.
     * processResult joins the entry with the server's file name at the same index, so the server's
     * file list must follow the image order.
     */
    List<String> filePrefixes;
    AlbumUploader albumUploader;
    /**
     * This runs from 0 to 100 and is sent as message.arg1 truncated to an int, e.g. 33.33 becomes
     * 33.
     */
    private float progress;

    public BookUploadWorker(BookSyncQueue queue, MyBook book, MessageCallback callback) {
        super();
        this.queue = queue;
        this.cancelled = false;
        this.filePrefixes = new ArrayList();
        this.albumUploader = new AlbumUploader();
        this.progress = 0f;
        this.book = book;
        this.callback = callback;
    }

    private void dispatchResult(LoadResult result) {
        if(!this.cancelled) {
            // Codes 998 and 997 stop the whole upload queue, not just this book; without a
            // callback they show the space-full or space-expired toast.
            if(result != null && (result.getCode() == 998 || result.getCode() == 997)) {
                this.queue.stopQueue();
            }

            if(this.callback != null) {
                Message message = new Message();
                message.arg1 = ((int)this.progress);
                message.obj = result;
                this.callback.deliver(message);
            }
            else if(result != null) {
                if(result.getCode() == 998) {
                    String s = WFApp.getInstance().getString(R.string.wf_book_space_full);
                    WFApp.getInstance().showToast(s);
                }
                else if(result.getCode() == 997) {
                    String s1 = WFApp.getInstance().getString(R.string.wf_book_space_expire);
                    WFApp.getInstance().showToast(s1);
                }
            }
        }
    }

    private void processResult(LoadResult result) {
        int fileCount;
        int retry;
        String fileName;
        LoadResult res;
        String nbr;
        JSONObject json;
        JSONArray files;
        try {
            if (result==null || result.isFailed()) {
                this.dispatchResult(result);
                return;
            }

            // The album number is written to book_mstr for this seq. A later upload() reloads the
            // book and checks getNbr(), so it picks updateAlbum instead of createAlbum.
            json = (JSONObject) result.getData();
            nbr = DensityUtil.getJsonString(json, "nbr", "");
            new BookDao();
            MyBook target = this.book;
            try {
                ContentValues values = new ContentValues();
                values.put("book_nbr", nbr);
                BookDao.update2("book_mstr", values, "book_seq=" + target.getSeq(), null);
                target.setNbr(nbr);
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            DatabaseHelper.releaseMemory();
            this.albumUploader.uploadCoverAsync(this.book);
            int status = DensityUtil.getJsonInt(json, "stat", 0);
            // A stat of 1 means there are no files to send: progress jumps to 100 and the reply is
            // handled directly. A stat of 0 means the listed files must be uploaded.
            if (status==1){
                this.progress = 100f;
                this.dispatchResult(result);
                this.albumUploader.handleUploadResult(this.book, (JSONObject) result.getData());
            }else if(status==0){
                files = json.getJSONArray("files");
                if(files != null) {
                    fileCount = files.length();
                    // Each file is worth an equal share, e.g. 3 files give 33.33 each. The last
                    // file sets progress to exactly 100, so float sums such as 99.99 cannot hold
                    // up the final step.
                    float percent = 100f / fileCount;
                    Logger.debug(this.getClass(), "percent:" + percent);
                    for (int index = 0; index < fileCount; index++) {
                        if(this.cancelled) {
                            Logger.warn(this.getClass(), "stop upload by notification");
                            return;
                        }

                        // each file gets up to three attempts
                        retry = 0;
                        do {
                            if(this.cancelled) {
                                Logger.warn(this.getClass(), "stop upload by notification");
                                return;
                            }
                            fileName = this.filePrefixes.get(index) + files.getString(index);
                            res = this.albumUploader.upload(fileName, nbr);
                            if(res != null && !res.isFailed()) {
                                break;
                            }
                            // The retry counter goes 0, 1, 2, giving three attempts; afterwards
                            // res holds the last result, which decides the check below.
                            ++retry;
                        } while(retry != 3);

                        if(res == null || res.isFailed()) {
                            this.dispatchResult(res);
                            return;
                        }

                        if(index == fileCount - 1) {
                            this.progress = 100f;
                        }
                        else {
                            this.progress = this.progress + percent;
                        }

                        Logger.debug(this.getClass(), "progress:" + this.progress);
                        // When progress reaches 100, fetchStat is tried up to three times until it
                        // returns a non-empty string, which is parsed and handled as the upload
                        // result.
                        if(this.progress == 100f) {
                            String stat;
                            retry = 0;
                            do {
                                stat = this.albumUploader.fetchStat(nbr);
                                if(!TextUtils.isEmpty(stat)) {
                                    break;
                                }
                            } while(++retry != 3);

                            if(TextUtils.isEmpty(stat)) {
                                this.dispatchResult(ResponseHandler.errorResult(WFApp.getInstance().getString(R.string.wf_basic_network_error)));
                                continue;
                            }
                            this.albumUploader.handleUploadResult(this.book, new JSONObject(stat));
                        }
                        // Each successful file is dispatched, so the callback sees progress after
                        // every file.
                        this.dispatchResult(res);
                    }
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            // Any JSON, database or upload exception is reported as a generic network-error
            // result.
            this.dispatchResult(ResponseHandler.errorResult(WFApp.getInstance().getString(R.string.wf_basic_network_error)));
        }
    }

    public final MyBook getBook() {
        return this.book;
    }

    public final void setListener(MessageCallback messageCallback) {
        this.callback = messageCallback;
    }

    /**
     * Sets the flag that is checked between steps and also calls cancel on the uploader.
     */
    public final void cancel() {
        this.cancelled = true;
        this.albumUploader.cancel();
    }

    public final void upload() {
        try {
            JSONArray files = this.book.getImages();
            JSONArray uploadList = new JSONArray();
            int count = files.length();
            int i = 0;
            while (i < count) {
                String path = files.getString(i);
                // For a missing file, File.length() returns 0, so it is announced with size 0.
                File file = new File(path);
                this.filePrefixes.add(file.getParentFile().getPath() + "/");
                JSONObject tmp = new JSONObject();
                tmp.put("fname", file.getName());
                tmp.put("fsize", file.length());
                uploadList.put(tmp);
                i++;
            }
            Logger.debug(this.getClass(), "array:" + uploadList);
            if (!this.cancelled) {
                BookDao bookDao = new BookDao();
                int j = 0;
                while (true) {
                    if (this.cancelled) {
                        break;
                    }
                    // The book is reloaded on each pass, so an album number saved earlier makes
                    // the call an update.
                    this.book = bookDao.findBySeq(this.book.getSeq());
                    LoadResult res = null;
                    if (TextUtils.isEmpty(this.book.getNbr())) {
                        res = this.albumUploader.createAlbum(this.book.getName(), this.book.getTag(), this.book.getConfig(), this.book.getLayers(), this.book.isSharePublicAllowed(), uploadList);
                    }else{
                        String title = this.book.getName();
                        String publisher = this.book.getTag();
                        this.book.getConfig();
                        res = this.albumUploader.updateAlbum(title, publisher, this.book.getLayers(), uploadList, this.book.getNbr(), this.book.isSharePublicAllowed());
                    }
                    // retry up to three times, then hand over the last result
                    if (res == null || res.isFailed()) {
                        // j counts failures: after the third one, the failed or null result still
                        // goes to processResult, which dispatches it. For example, a failure
                        // followed by a success gives j = 1 and processes the success. A cancel
                        // inside the loop ends it with no dispatch.
                        j++;
                        if (j != 3) {
                            continue;
                        }
                    }
                    processResult(res);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.dispatchResult(ResponseHandler.errorResult(WFApp.getInstance().getString(R.string.wf_basic_network_error)));
        }
    }

}
