/*
 * Displays one book as a page-turning view and drives its download, upload, sharing and
 * page-editing flows. initViews looks up the book from the intent extras; if its pages still need
 * downloading it starts a download and shows progress, otherwise loadAccount fills the BookView
 * right away. Share and re-upload requests go through shareBook, which uploads through
 * confirmUpload and startUpload when the repository says the book is not yet synced, and shares
 * through doShare otherwise. The static helpers let listener and callback classes reach the
 * activity's state. A finished page edit returns in onActivityResult, which writes the change to
 * the database and queues the book for syncing.
 */
package com.galnovio.wonderfie.book.gui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.os.AsyncTaskCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.activities.NetworkMonitor;
import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.cache.LocalBookCache;
import com.galnovio.wonderfie.book.handler.BookActionHandler;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.book.session.BookDownloader;
import com.galnovio.wonderfie.book.session.BookSyncQueue;
import com.galnovio.wonderfie.book.session.DownloadNotificationManager;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.dialog.DropDownMenu;
import com.galnovio.wonderfie.dialog.OpenAppDialog;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberAvatar;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.share.ShareDialog;
import com.galnovio.wonderfie.member.gui.MemberLoginBaseActivity;
import com.galnovio.wonderfie.source.mag.LayerExtraArticle;
import com.galnovio.wonderfie.source.mag.MagDetailLayer;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfie.view.bookview.BookView;
import com.galnovio.wonderfiebook.AnimationResIds;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookActivity extends MemberLoginBaseActivity implements View.OnClickListener
{
    /**
     * Request code that onActivityResult matches to recognise a returned page edit; results under
     * any other code with RESULT_OK are ignored.
     */
    static int REQUEST_EDIT_BOOK = 0x00003A41;
    /**
     * JSON array of page image paths taken from the book; its length sets the page count used by
     * onPageSelected and the download progress text.
     */
    JSONArray pageList;
    private BookView bookView;
    String bookTitle;
    MyBook book;
    /**
     * Tappable layers per page, keyed by the page number as a string; built on the first tap by
     * handleTap and reset to null after a page edit so it is parsed again.
     */
    private Map<String, List<MagDetailLayer>> layerMap;
    ProgressBar progressBar;
    BookBottomFragment bottomFragment;
    private ShareDialog shareSession;
    private BookActionHandler bookRequestSender;
    String shareContent;
    BookDao bookRepository;

    /**
     * Factor from the 640-wide layer coordinate space to view pixels, computed once together with
     * viewWidth and viewOffsetY on the first tap.
     */
    private float pageScale;
    private int viewWidth, viewOffsetY;

    private int defaultPos = 0;
    /**
     * Page index currently shown; starts at defaultPos, is updated by onPageSelected, and is read
     * by handleTap and requestPageEdit.
     */
    int currentPos = 0;
    /**
     * Lets onResume skip the first call, which arrives right after creation when there is no
     * paused curl to resume.
     */
    boolean firstResume = true;
    /**
     * Set by startUpload and cleared by stopBookDownload, so the body of stopBookDownload runs at
     * most once per upload.
     */
    private boolean isBookDownloading = false;
    /**
     * True only when initViews started a page download, so stopPageDownload stops the sync queue
     * only in that case.
     */
    private boolean isPageDownloading = false;

    /**
     * Read from the intent extras and acted on once the book view is loaded in loadAccount.
     */
    private boolean shouldShare;
    private boolean shouldReupload;

    View bottomPanel;

    /**
     * Each call returns a new handler bound to this activity; startUpload passes it to the
     * notification manager so upload progress reaches this screen.
     */
    final MessageCallback createSyncListener()
    {
        return new DownloadMessageHandler(this);
    }

    final void stopBookDownload()
    {
        // The flag check and reset happen before the downloader call, so calls from both
        // onUploadSuccess and onDestroy do not repeat it.
        if (isBookDownloading)
        {
            isBookDownloading = false;
            BookDownloader downloader = BookDownloader.getInstance();
            downloader.startDownload();
        }
    }

    final void stopPageDownload()
    {
        if (isPageDownloading)
        {
            isPageDownloading = false;
            BookSyncQueue.getInstance().stopQueue();
        }
    }

    // Show the bottom panel on the first and last page, hide it on the others
    static void onPageSelected(BookActivity activity, int position)
    {
        // Example with 10 pages: positions 0 and 9 show the panel if it is GONE, and positions 1
        // to 8 hide it if it is VISIBLE; toggleBottomPanel does the actual change.
        activity.currentPos = position;
        if (position != 0 && position != activity.pageList.length() - 1)
        {
            if (activity.bottomPanel.getVisibility() == View.VISIBLE)
            {
                activity.toggleBottomPanel();
            }
        }
        else if (activity.bottomPanel.getVisibility() == View.GONE)
        {
            activity.toggleBottomPanel();
        }
    }

    private boolean handleTap(MotionEvent event)
    {
        boolean handled = false;
        // The layer map is built only once; after a JSONException the entries parsed so far remain
        // and no second parse is tried until onActivityResult clears the map.
        if (layerMap == null)
        {
            layerMap = new HashMap<String, List<MagDetailLayer>>();
            if (book.getLayers() != null)
            {
                try
                {
                    JSONObject shareUrlJson;
                    shareUrlJson = new JSONObject(book.getLayers());
                    // Each key of the layers JSON is a page number and each value is the array of
                    // that page's layers.
                    Iterator<String> iter = shareUrlJson.keys();
                    while (iter.hasNext())
                    {
                        String pageNumber = iter.next();
                        JSONArray layersArray = shareUrlJson.getJSONArray(pageNumber);
                        layerMap.put(pageNumber, MagDetailLayer.listFromJson(layersArray));
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // The view size is read lazily on the first tap, when layout has already given the
        // BookView its size.
        if (viewWidth == 0)
        {
            this.viewWidth = bookView.getContentWidth();
            this.viewOffsetY = bookView.getContentHeight() / 2;
            pageScale = viewWidth / 640.0f;
        }

        // Maps the tap into layer coordinates; with a content width of 1280 and height of 1920,
        // scale is 2.0 and offset 960, so a tap at (640, 960) becomes x 320 and y 480, meaning the
        // vertical centre of the content maps to 480.
        float x = event.getX() / pageScale;
        float y = (event.getY() - this.viewOffsetY) / pageScale + 480.0f;
        List<MagDetailLayer> layers = layerMap.get(String.valueOf(currentPos));
        if (layers != null)
        {
            for (MagDetailLayer layer : layers)
            {
                // Bounds are inclusive on all sides, and the loop stops at the first layer that
                // contains the point, whatever its type.
                if (layer.getLeft() <= x && layer.getLeft() + layer.getWidth() >= x
                        && layer.getTop() <= y && layer.getTop() + layer.getHeight() >= y)
                {
                    // Only an article layer with non-empty text opens the article screen and
                    // counts as handled; any other hit returns false.
                    if ("article".equals(layer.getType()))
                    {
                        LayerExtraArticle article = LayerExtraArticle.fromJson(layer.getExtra());
                        if (TextUtils.isEmpty(article.getText()))
                        {
                            handled = false;
                        }
                        else
                        {
                            handled = true;
                            ActivityState state = new ActivityState();
                            state.setExtras(ArticleDetailActivity.createArguments(article));
                            openActivity(state, ArticleDetailActivity.class);
                            // Must directly follow starting the activity so the custom enter and
                            // exit animations replace the default transition.
                            overridePendingTransition(AnimationResIds.article_enter, AnimationResIds.article_exit);
                        }
                    }
                    break;
                }
            }
        }
        return handled;
    }

    /**
     * Static bridge that lets the touch listener reach the private handleTap; the return value
     * tells the caller whether a layer consumed the tap.
     */
    static boolean dispatchTap(BookActivity activity, MotionEvent event)
    {
        return activity.handleTap(event);
    }

    static void sendBookRequest(BookActivity activity)
    {
        // The request carries the current book, allows the cached result, and is marked completed
        // before it is sent; the outcome arrives in BookSaveToSystemCallback.
        LoadRequest params = new LoadRequest(activity.book);
        params.setUseCache(true);
        params.markCompleted();
        activity.getRequestSender().load(2015050801, params, new BookSaveToSystemCallback(activity));
    }

    static void showEditTitleDialog(BookActivity activity)
    {
        ActionDialog actionDialog = new ActionDialog(activity);
        View view = LayoutInflater.from(activity).inflate(LayoutResIds.dialog_edit_title, null);
        actionDialog.setBodyView(view);
        EditText titleEdit = (EditText) view.findViewById(ViewResIds.title_edit);
        // The cursor is placed after the last character of the current title, which requires
        // bookTitle to be non-null.
        titleEdit.setText(activity.bookTitle);
        titleEdit.setSelection(activity.bookTitle.length());
        // Logged-out members cannot change the public-share permission, so both the permission row
        // and its checkbox are hidden; the checkbox still holds the book's current value for
        // BookInfoSaveTask to read.
        if (!MemberManager.getInstance().isLoggedIn())
        {
            view.findViewById(ViewResIds.permission_layout).setVisibility(View.GONE);
        }
        CheckBox permissionBox = (CheckBox) view.findViewById(ViewResIds.permission_checkbox);
        permissionBox.setChecked(activity.book.isSharePublicAllowed());
        if (!MemberManager.getInstance().isLoggedIn())
        {
            permissionBox.setVisibility(View.GONE);
        }
        actionDialog.setBodyView(view);
        actionDialog.setSecondaryButton(android.R.string.ok,
                new BookInfoSaveTask(activity, titleEdit, permissionBox));
        actionDialog.show();
    }

    static void requestPageEdit(BookActivity activity)
    {
        // Passes the book's config and layers JSON and the page being viewed under the keys
        // config, layers and curPos; failures while sending are only printed.
        Bundle bundle = new Bundle();
        bundle.putString("config", activity.book.getConfig());
        bundle.putString("layers", activity.book.getLayers());
        bundle.putInt("curPos", activity.currentPos);
        LoadRequest params = new LoadRequest(bundle);
        try
        {
            activity.getRequestSender().load(2014101002, params, new BookReaderOpenCallback(activity));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    static void onUploadSuccess(BookActivity activity)
    {
        // Binds the book to the bottom panel if it was never bound, clears the upload state and
        // progress, then calls shareBook again; shareBook re-reads the book and goes to doShare if
        // the repository now reports it synced, or asks to upload again if not.
        if (!activity.bottomFragment.isBookLoaded())
        {
            activity.bottomFragment.bindBook(activity.book);
        }
        activity.stopBookDownload();
        activity.hideProgress();
        Toast.makeText(activity.getApplicationContext(), R.string.wf_book_upload_success,
                Toast.LENGTH_SHORT).show();
        activity.shareBook();
    }

    @Override
    protected final String getScreenName()
    {
        return getString(R.string.ga_bookbasic_view);
    }

    @Override
    protected final boolean isLoginRequired()
    {
        // Along with shouldShowLoginPrompt, tells the base activity that this screen needs a
        // logged-in member.
        return true;
    }

    @Override
    protected final boolean shouldShowLoginPrompt()
    {
        return true;
    }

    @Override
    protected final int getLayoutId()
    {
        return LayoutResIds.activity_book;
    }

    @Override
    protected final void initViews(Bundle savedInstance)
    {
        // Lookup order: an album_seq extra is searched in the repository and then in the local
        // cache; an album_nbr extra is searched only in the repository; with neither, book stays
        // null and no views are set up.
        bookRepository = new BookDao();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            if (extras.containsKey("album_seq"))
            {
                int bookSeq = extras.getInt("album_seq");
                book = bookRepository.findBySeq(bookSeq);
                if (book == null)
                {
                    LocalBookCache localBookCache = new LocalBookCache();
                    book = localBookCache.getBookBySeq(bookSeq);
                }
            }
            else if (extras.containsKey("album_nbr"))
            {
                String bookNbr = extras.getString("album_nbr");
                book = bookRepository.findByNbr(bookNbr);
            }
            // Bundle.getBoolean returns false for a missing key, so share and re-upload happen
            // only when explicitly requested.
            shouldShare = extras.getBoolean("toShare");
            shouldReupload = extras.getBoolean("toReupload");
            if (extras.containsKey("position"))
            {
                defaultPos = extras.getInt("position");
            }
        }
        Logger.log(getClass(), "m_myBook:" + book);
        Logger.log(getClass(), "m_defaultPos:" + defaultPos);
        this.currentPos = this.defaultPos;
        // With no book, or a book without images, the method ends here, leaving bottomFragment,
        // bottomPanel and the BookView untouched.
        if (book != null)
        {
            AsyncTaskCompat.executeParallel(new LoadBookCoverTask(this));
            this.pageList = book.getImages();
            if (pageList != null)
            {
                bottomFragment = (BookBottomFragment) getSupportFragmentManager()
                        .findFragmentById(ViewResIds.bottom_fragment);
                bottomFragment.requestReload();
                bottomFragment.setBook(book);
                this.bookTitle = book.getName();
                ((TextView) findViewById(ViewResIds.book_title)).setText(this.bookTitle);
                findViewById(ViewResIds.back_button).setOnClickListener(this);

                // A negative seq hides the share button; the menu in onClick also leaves out the
                // editing and save entries for such books.
                if (book.getSeq() < 0)
                {
                    findViewById(ViewResIds.share_button).setVisibility(View.GONE);
                }
                else
                {
                    findViewById(ViewResIds.share_button).setVisibility(View.VISIBLE);
                }
                findViewById(ViewResIds.share_button).setOnClickListener(this);
                findViewById(ViewResIds.menu_button).setOnClickListener(this);

                bottomPanel = findViewById(ViewResIds.bottom_panel);

                // is a download book
                if (!TextUtils.isEmpty(book.getNbr()) && !book.isDownloaded())
                {
                    isPageDownloading = true;
                    BookSyncQueue.getInstance().restart();
                    LinearLayout mDownloadLinearLayout = (LinearLayout) findViewById(ViewResIds.download_layout);
                    mDownloadLinearLayout.setVisibility(View.VISIBLE);
                    TextView downloadPageTextView = (TextView) findViewById(ViewResIds.download_progress);
                    int pageTotal = pageList.length();
                    final String progress = getString(R.string.wf_book_shelf_download_progress, 0,
                            pageTotal);
                    downloadPageTextView.setText(progress);
                    DownloadProgressCallback downloadCallback = new DownloadProgressCallback(this,
                            downloadPageTextView, mDownloadLinearLayout);
                    BookDownloader downloader = BookDownloader.getInstance();
                    downloader.download(book, downloadCallback);
                }
                else
                {
                    loadAccount();
                }
            }
        }
    }

    /**
     * Loads the pages into the BookView and then carries out any share or re-upload requested
     * through the intent.
     */
    final void loadAccount()
    {
        // Keep the parent ScrollView from intercepting touch events
        ((ScrollView) findViewById(ViewResIds.book_scroll)).requestDisallowInterceptTouchEvent(true);

        bookView = (BookView) findViewById(ViewResIds.book_view);
        bookView.setVisibility(View.VISIBLE);
        String bookPath = BookDao.getBookDirPath(book.getBookType());
        // The start page and both listeners are set before populate, so the first page shown is
        // defaultPos and its selection is already reported.
        bookView.setStartPage(defaultPos);
        bookView.load(this, pageList, bookPath);
        PageChangeListener pageChangeListener = new PageChangeListener(this);
        bookView.setPageChangeListener(pageChangeListener);
        TouchEventListener touchListener = new TouchEventListener(this);
        bookView.setPageTurnListener(touchListener);
        bookView.populate();

        // Both requests can be active; a re-upload of a book that is already synced skips the
        // upload, binds the book, shows the success toast and opens the share dialog directly.
        if (shouldShare)
        {
            shareBook();
        }
        if (shouldReupload)
        {
            if (!bookRepository.isSynced(book.getSeq()))
            {
                confirmUpload();
            }
            else
            {
                if (!bottomFragment.isBookLoaded())
                {
                    bottomFragment.bindBook(book);
                }
                Toast.makeText(getApplicationContext(), R.string.wf_book_upload_success,
                        Toast.LENGTH_SHORT).show();
                doShare();
            }
        }
    }

    final BookActionHandler getRequestSender()
    {
        // Created on first use; onDestroy clears it, so a later call would build a new handler.
        if (this.bookRequestSender == null)
        {
            this.bookRequestSender = new BookActionHandler(this);
        }
        return this.bookRequestSender;
    }

    /**
     * Shows the saved title in the title bar.
     */
    final void updateTitle(String title)
    {
        ((TextView) findViewById(ViewResIds.book_title)).setText(title);
    }

    final void toggleBottomPanel()
    {
        // The book's synced flag decides the behaviour: unsynced books always animate the panel,
        // while synced books also toggle the comment container.
        final boolean IS_BOOK_DOWNLOADED = book.isSynced();
        // For a synced book whose panel is visible and whose comment container is GONE, no panel
        // animation runs and only the comment container is toggled.
        boolean isFiringCommentAnimation = !IS_BOOK_DOWNLOADED
                || bottomPanel.getVisibility() != View.VISIBLE
                || bottomFragment.getCommentContainer().getVisibility() != View.GONE;
        if (isFiringCommentAnimation)
        {
            animateBottomPanel();
        }
        if (IS_BOOK_DOWNLOADED && bottomFragment != null)
        {
            bottomFragment.toggleCommentContainer();
        }
    }

    final void animateBottomPanel()
    {
        View animationView = this.bottomPanel;
        int enterAnimationId = AnimationResIds.panel_enter;
        int exitAnimationId = AnimationResIds.panel_exit;

        if (animationView != null)
        {
            // On exit, hiding the view is left to the listener attached to the animation; on enter
            // the view is made visible before the animation starts so the animation can be seen.
            if (animationView.getVisibility() == View.VISIBLE)
            {
                Animation exitAnim = AnimationUtils.loadAnimation(this, exitAnimationId);
                exitAnim.setAnimationListener(new BookShelfHideOnAnimationEnd(this, animationView));
                animationView.startAnimation(exitAnim);
            }
            else
            {
                animationView.setVisibility(View.VISIBLE);
                Animation enterAnim = AnimationUtils.loadAnimation(this, enterAnimationId);
                animationView.startAnimation(enterAnim);
            }
        }
    }

    public final void onShareClicked()
    {
        shareBook();
    }

    final void shareBook()
    {
        // Three outcomes: with login disabled an OpenAppDialog is shown, a logged-out member gets
        // a login prompt, and a logged-in member continues to the upload check or the share.
        if (MemberAvatar.isLoginDisabled())
        {
            OpenAppDialog openAppDialog = new OpenAppDialog(this);
            openAppDialog.show();
        }
        else if (!MemberManager.getInstance().isLoggedIn())
        {
            /*-
             * If attempting to publish and the member is not logged in, 
             * prompt login
             */
            ActionDialog actionDialog = new ActionDialog(this);
            actionDialog.setMessage(R.string.wf_member_unlogin_msg);
            actionDialog.setSecondaryButton(android.R.string.ok,
                    new BookActivityCallback(this));
            actionDialog.show();
        }
        else
        {
            // Get updated book information
            int bookSeq = book.getSeq();
            // Re-reads the book because its sync state may have changed since it was loaded,
            // falling back to the local cache as initViews does.
            book = bookRepository.findBySeq(book.getSeq());
            if (book == null)
            {
                LocalBookCache localBookCache = new LocalBookCache();
                book = localBookCache.getBookBySeq(bookSeq);
            }
            if (book != null)
            {
                // A book that is not fully downloaded returns without uploading or sharing and
                // without any message.
                if (!book.isDownloaded())
                {
                    return;
                }
                if (!bookRepository.isSynced(book.getSeq()))
                {
                    /*-
                     * Book is not uploaded yet: upload it first
                     */
                    confirmUpload();
                    return;
                }
            }
            doShare();
        }
    }

    private void doShare()
    {
        // Hides the upload progress first because this is reached both after an upload and
        // directly without one.
        hideProgress();
        try
        {
            if (TextUtils.isEmpty(shareContent))
            {
                shareContent = getString(R.string.wf_book_share_content);
            }
            final String title = book.getName();
            // The share text is a format string taking the member's name and then the book title.
            final String contentString = String.format(shareContent,
                    MemberManager.getInstance().getMemInfoField("name"),
                    title);
            // Uses the first page image as the share picture, so a book with no pages makes
            // getString(0) throw JSONException, which is printed and no dialog is shown.
            shareSession = ShareDialog.newBookShare(this, title,
                    contentString, book.getShareImageUrl(),
                    book.getImages().getString(0), book.getShareUrl(),
                    BookDao.getBookDirPath(book.getBookType()));
            // The session is kept in a field so onActivityResult can forward results from share
            // targets to it.
            shareSession.setShareTitle("album");
            shareSession.setShareDescription(String.valueOf(book.getNbr()));
            shareSession.show();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void confirmUpload()
    {
        NetworkMonitor networkMonitor = NetworkMonitor.getInstance();
        // Uploads at once when on WiFi or when WiFi-only sync is off; only mobile data with
        // WiFi-only on shows the confirm dialog, whose upload button leads to the listener.
        if (networkMonitor.isWifiConnected() || !AppSettings.isWifiSyncOnly())
        {
            startUpload();
        }
        else
        {
            /*-
             * Not on WiFi while WiFi-only syncing is set: ask before uploading.
             */
            ActionDialog actionDialog = new ActionDialog(this);
            actionDialog.setMessage(R.string.wf_book_upload_first);
            actionDialog.setPrimaryButton(android.R.string.cancel, null);
            actionDialog.setSecondaryButton(R.string.wf_book_upload, new BookActivityActionListener(this));
            actionDialog.show();
        }
    }

    final void showProgress()
    {
        // Assumes progressBar is already found; startUpload sets it before its first call here.
        progressBar.setVisibility(View.VISIBLE);
        findViewById(ViewResIds.progress_layout).setVisibility(View.VISIBLE);
    }

    final void hideProgress()
    {
        // The null check is needed because doShare calls this even when no upload was ever started
        // and the bar was never looked up.
        if (progressBar != null)
        {
            progressBar.setVisibility(View.GONE);
        }
        findViewById(ViewResIds.progress_layout).setVisibility(View.GONE);
    }

    final void startUpload()
    {
        // The progress bar lookup and the cancel listener are set up only on the first upload of
        // this activity.
        if (progressBar == null)
        {
            progressBar = (ProgressBar) findViewById(ViewResIds.progress_bar);
            findViewById(ViewResIds.cancel_upload).setOnClickListener(this);
        }
        showProgress();
        if (book != null)
        {
            // Sets the upload flag and stops all downloads before handing the book to the
            // notification manager, which reports through a new sync listener.
            isBookDownloading = true;
            BookDownloader downloader = BookDownloader.getInstance();
            downloader.stopAll();
            DownloadNotificationManager notificationMgr = DownloadNotificationManager.getInstance();
            notificationMgr.uploadBook(book, createSyncListener());
        }
    }

    @Override
    protected final void onBroadcast(Context context, Intent intent)
    {
        super.onBroadcast(context, intent);
        // Only the upload-done action is handled; registerActions must add it to the filter or
        // this branch never runs.
        if ("com.galnovio.wonderfie.action.book.upload.done".equals(intent.getAction()))
        {
            MyBook syncedBook = (MyBook) intent.getParcelableExtra("book");
            // Reacts only when the finished upload is this book, then re-reads it so the bottom
            // panel shows the stored sync state.
            if (syncedBook.getSeq() == book.getSeq())
            {
                book = bookRepository.findBySeq(book.getSeq());
                bottomFragment.bindBook(book);
            }
        }
    }

    @Override
    protected final void registerActions(IntentFilter iFilter)
    {
        super.registerActions(iFilter);
        String action = "com.galnovio.wonderfie.action.book.upload.done";
        addAction(action, iFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with RESULT_OK are handled only for the page-edit code; any non-OK result goes
        // to the share session, if one exists.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == REQUEST_EDIT_BOOK)
            {
                Bundle result = data.getExtras();
                int pageIndex = result.getInt("index");
                String filePath = result.getString("filepath");
                String layers = result.getString("config");
                String pageJson = result.getString("layers");
                try
                {
                    // JSONArray.put with an index replaces that page's path, padding with nulls if
                    // the index is past the end.
                    pageList.put(pageIndex, filePath);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // The in-memory book is marked unsynced along with the new images, config and
                // layers, so upload and share checks see the edit.
                book.setImages(pageList);
                book.setSynced(false);
                // The returned "config" is stored through setConfig and "layers" through
                // setLayers, which handleTap parses.
                book.setConfig(layers);
                book.setLayers(pageJson);
                // Clears the parsed layers so the next tap rebuilds them from the new layers JSON.
                layerMap = null;
                // Only an edit of page 0 changes the front picture, read from the front extra.
                if (pageIndex == 0)
                {
                    book.setFrontPic(result.getString("front"));
                }
                // The edited page is stored before the upload, which reads the book from the database.
                ContentValues values = new ContentValues();
                values.put("book_images", pageList.toString());
                values.put("book_config", layers);
                values.put("book_layers", pageJson);
                values.put("book_front_pic", book.getFrontPic());
                values.put("book_isSynced", 0);
                BookDao.update2("book_mstr", values, "book_seq=?", new String[] {String.valueOf(book.getSeq())});
                // Queues the changed book for syncing after the database row has been updated.
                BookSyncQueue syncQueue = BookSyncQueue.getInstance();
                syncQueue.submitBook(book);
                trackEvent(R.string.ga_bookbasic_view_edit);
            }
        }
        else if (shareSession != null)
        {
            shareSession.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view)
    {
        int viewId = view.getId();
        if (viewId == ViewResIds.back_button)
        {
            finish();
        }
        else if (viewId == ViewResIds.share_button)
        {
            shareBook();
        }
        else if (viewId == ViewResIds.menu_button)
        {
            // Re-reads the book before building the menu so the entries match its stored state.
            DropDownMenu dropDownMenu = new DropDownMenu(this, view);
            final int bookSeq = book.getSeq();
            book = bookRepository.findBySeq(book.getSeq());
            if (book == null)
            {
                LocalBookCache localBookCache = new LocalBookCache();
                book = localBookCache.getBookBySeq(bookSeq);
            }
            // Entries are built in order, and the click listener receives the same list to map a
            // position back to its entry; for example, a downloaded book with seq 5, status 0 and
            // an older book time gets edit title, home display and save to system.
            List<Map<String, Object>> mListData = new ArrayList<Map<String, Object>>();

            if (book.getSeq() >= 0)
            {
                {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("img", R.drawable.book_menu_edit_title);
                    map.put("name", getString(R.string.wf_book_shelf_edit_titleAndPms));
                    mListData.add(map);
                }
                if (book.getStatus() > 0 || book.getBookTime() > 1466150400000L)
                {// Page editing only for books with a status or created after this time
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("img", R.drawable.book_menu_edit);
                    map.put("name", getString(R.string.wf_book_shelf_edit_page));
                    mListData.add(map);
                }
            }

            if (book.isDownloaded())
            {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("img", R.drawable.book_menu_setbg);
                map.put("name", getString(R.string.wf_book_home_display));
                mListData.add(map);

                if (book.getSeq() >= 0)
                {
                    Map<String, Object> map2 = new HashMap<String, Object>();
                    map2.put("img", R.drawable.basic_menu_save);
                    map2.put("name", getString(R.string.wf_book_shelf_save_to_system));
                    mListData.add(map2);
                }
            }

            BookMenuAdapter adapter = new BookMenuAdapter(this, mListData);

            dropDownMenu.setOnItemClickListener(new BookMenuItemClickListener(this, mListData, dropDownMenu));
            dropDownMenu.setAdapter(adapter);
            dropDownMenu.show();
        }
        else if (viewId == ViewResIds.cancel_upload) // Cancel uploading
        {
            // Only hides the progress views; isBookDownloading stays set, so stopBookDownload
            // still runs in onDestroy.
            hideProgress();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cleanup runs only when the activity is really finishing, not when it is destroyed for
        // recreation.
        if (isFinishing())
        {
            // Detaches the upload callback and cancels this book's downloads before the book field
            // is cleared, because both calls take the book.
            DownloadNotificationManager.getInstance().detachCallback(book);
            BookDownloader.getInstance().cancelBook(book);
            stopPageDownload();
            stopBookDownload();
            bookView = null;
            book = null;
            bookTitle = null;
            pageList = null;
            bookRequestSender = null;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Curl resume happens only on later resumes, paired with pauseCurl in onStop.
        if (firstResume)
        {
            firstResume = false;
        }
        else if (bookView != null)
        {
            bookView.resumeCurl();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (bookView != null)
        {
            bookView.pauseCurl();
        }
    }
}
