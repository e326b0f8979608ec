/*
 * Fills the bottom area of a book screen: the owner's name and photo, a follow button, like and
 * comment counts, up to two comment previews, and an inline comment box with an emoji panel. Most
 * views are looked up in onActivityCreated from the host activity's layout, so bindBook only works
 * after that; a book given earlier through setBook and requestReload is bound at the end of
 * onActivityCreated. bindBook shows the cached counters at once, then asks the network handler for
 * fresh counts and the comment model for comments. Every count change is written to the TextViews,
 * and uploadCounter saves those texts. A refresh broadcast sets needsRefresh, and onResume then
 * reloads counters and comments from stored data.
 */
package com.galnovio.wonderfie.book.gui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovio.emoji.EmojiPanel;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.adapter.BookListAdapter;
import com.galnovio.wonderfie.book.cache.BookCounterLoader;
import com.galnovio.wonderfie.book.cache.BookHelper;
import com.galnovio.wonderfie.book.cache.BookLikeCache;
import com.galnovio.wonderfie.book.handler.BookNetworkHandler;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.book.object.BookCounter;
import com.galnovio.wonderfie.book.object.BookDetailHolder;
import com.galnovio.wonderfie.book.view.UserPhotoView;
import com.galnovio.wonderfie.callback.ResultListener;
import com.galnovio.wonderfie.dialog.OpenAppDialog;
import com.galnovio.wonderfie.gui.BaseFragment;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberAvatar;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.api.FollowChecker;
import com.galnovio.wonderfie.member.api.UserCache;
import com.galnovio.wonderfie.member.gui.MemberLoginBaseActivity;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfiebook.AnimationResIds;
import com.galnovio.wonderfiebook.BookIds;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookBottomFragment extends BaseFragment implements View.OnClickListener {

    private TextView userNameView;
    private TextView followButton;
    private UserPhotoView userPhotoView;
    private View commentListContainer;
    private ListView commentListView;
    private ProgressBar loadingBar;
    private BookListAdapter commentAdapter;
    /**
     * Backs the adapter, so showComments clears and refills this same list instead of replacing
     * it.
     */
    private List<BookDetailHolder> comments;
    EditText commentInput;
    private Button sendButton;
    ImageView emojiSwitch;
    FrameLayout emojiPanel;

    LinearLayout commentContainer;
    TextView likeCount;
    TextView commentCount;

    ImageView likeIcon;

    Book book;
    String albumNbr;
    /**
     * Like state read from BookLikeCache when the book was bound; showLikeState measures each
     * later change against it and never updates it.
     */
    boolean liked;
    /**
     * Last non-null counter passed to updateCounter; null until one arrives.
     */
    BookCounter counter;

    private BookNetworkHandler requestHelper;

    /**
     * When false, counters come only from book.getCounter() and no network counter request is
     * made, both in bindBook and in onResume.
     */
    private boolean useCache = true;
    /**
     * Used both to search comments asynchronously and to read stored comments by album number.
     */
    private BookDetailHolder commentModel = new BookDetailHolder();
    /**
     * Set by requestReload and checked at the end of onActivityCreated.
     */
    private boolean pendingReload = false;
    /**
     * Becomes true only after bindBook got a book with a non-empty number.
     */
    private boolean bookLoaded = false;
    /**
     * Set by the refresh broadcast and cleared in onResume, which does the reload.
     */
    private boolean needsRefresh = false;
    /**
     * Makes EmojiPanel.populate run only on the first emoji-switch tap.
     */
    private boolean emojiLoaded = false;

    @Override
    protected final int getLayoutId() {
        return LayoutResIds.book_bottom;
    }

    /**
     * Only the comment refresh action is acted on, and only by setting a flag; the reload itself
     * waits for onResume.
     */
    @Override
    protected final void onActionReceived(Context context, Intent intent) {
        super.onActionReceived(context, intent);
        String action = intent.getAction();
        Logger.log(getClass(), action);
        if (action.equals("com.galnovio.wonderfie.action.book.comment.refresh")){
            needsRefresh = true;
        }
    }

    @Override
    protected final void registerActions(IntentFilter filter) {
        super.registerActions(filter);
        addAction("com.galnovio.wonderfie.action.book.comment.refresh", filter);
    }

    /**
     * Only stores the book and touches no views; call requestReload as well so that
     * onActivityCreated binds it.
     */
    public final void setBook(Book book) {
        this.book = book;
    }

    public final void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public final void requestReload() {
        this.pendingReload = true;
    }

    /**
     * A null counter leaves both the shown counts and the stored counter unchanged.
     */
    void updateCounter(BookCounter counter){
        if (counter != null){
            this.counter = counter;
            // likeCount shows getLikeCount and commentCount shows getCommentCount. uploadCounter
            // saves exactly these displayed texts, so both must be set before it is called.
            likeCount.setText(String.valueOf(this.counter.getLikeCount()));
            commentCount.setText(String.valueOf(this.counter.getCommentCount()));
            uploadCounter();
        }
    }

    void showUser(User user){
        if (user != null){
            userNameView.setText(user.getName());
            userPhotoView.setUser(user);
        }
    }

    /**
     * Shows at most the first two comments; the full list is on BookCommentActivity.
     */
    void showComments(List<BookDetailHolder> bookDetailList){
        if (comments == null){
            comments = new ArrayList<BookDetailHolder>();
        }else {
            comments.clear();
        }
        if (bookDetailList != null){
            // For a list of 5 the view subList(0, 2) gives items 0 and 1; a list of 2 or fewer is
            // used whole. addAll copies those items into comments.
            List<BookDetailHolder> holderList = bookDetailList.size() > 2 ? bookDetailList.subList(0, 2) : bookDetailList;
            comments.addAll(holderList);
        }
        // The adapter is built only once over the shared list; later calls just notify it of the
        // new contents.
        if (commentAdapter == null){
            commentAdapter = new BookListAdapter(comments);
            commentAdapter.setLayoutResId(LayoutResIds.book_comment_item);
            commentListView.setAdapter(commentAdapter);
        }else {
            commentAdapter.notifyDataSetChanged();
        }
        if (loadingBar.getVisibility() == View.VISIBLE){
            loadingBar.setVisibility(View.GONE);
        }
        // An empty or null result hides both the container and the list.
        if (comments.size() == 0){
            commentListContainer.setVisibility(View.GONE);
            commentListView.setVisibility(View.GONE);
        }else {
            commentListContainer.setVisibility(View.VISIBLE);
            commentListView.setVisibility(View.VISIBLE);
        }
        // Runs last so the height is set from the final set of items.
        DensityUtil.setListViewHeight(commentListView);
    }

    /**
     * Shows the new like state; the count is adjusted relative to the state loaded with the book.
     */
    private void showLikeState(boolean nowLiked) {
        // Example: with a counter showing 10 likes and liked false, liking shows 11; with liked
        // true, unliking shows 9.
        int count = 0;
        if (counter != null) {
            count = counter.getLikeCount();
        } else if (!nowLiked && liked) {
            count = 1;
        }
        if (nowLiked) {
            likeIcon.setImageResource(R.drawable.book_ic_like);
            if (!liked) {
                count++;
            }
        } else {
            likeIcon.setImageResource(R.drawable.book_ic_dislike);
            if (liked) {
                count--;
            }
        }
        likeCount.setText(String.valueOf(count));
        uploadCounter();
    }

    /**
     * Falls back to the displayed value when no cached counter exists.
     */
    void increaseCommentCount() {
        // Example: a cached comment count of 4 shows 5, whatever the view shows. Without a cached
        // counter the shown text must parse as an integer.
        BookCounter cached = BookHelper.getCounter(albumNbr);
        if (cached != null) {
            commentCount.setText(String.valueOf(cached.getCommentCount() + 1));
        } else {
            commentCount.setText("" + (Integer.valueOf(commentCount.getText().toString()) + 1));
        }
        uploadCounter();
    }

    /**
     * A null book or a book with an empty number is stored but not bound; bookLoaded and albumNbr
     * stay as they were.
     */
    public final void bindBook(Book book) {
        this.book = book;
        if (this.book == null || TextUtils.isEmpty(this.book.getNbr())){
            return;
        }
        this.bookLoaded = true;
        this.albumNbr = this.book.getNbr();

        // The created-time view belongs to the host activity's layout, not to this fragment's
        // view.
        TextView createdText = (TextView) getActivity().findViewById(ViewResIds.tv_create_time);
        createdText.setText(WFApp.formatTimeAgo(new Date(this.book.getBookTime())));

        // The owner is shown at once. Its UserCache record is synced on a separate thread, and the
        // owner is shown again when that brought an update.
        if (this.book.getUser() != null){
            final UserCache cache = new UserCache();
            final User cur = this.book.getUser();
            showUser(cur);

            new Thread(new BookBottomUserCheckTask(this, cache, cur)).start();
        }

        BookLikeCache likeCache = new BookLikeCache();
        // Like state is read only from the local cache; no network call is made for it here.
        liked = likeCache.isLiked(albumNbr);
        likeIcon.setImageResource(liked ? R.drawable.book_ic_like : R.drawable.book_ic_dislike);

        if (!useCache){
            BookCounter counter = this.book.getCounter();
            updateCounter(counter);
        }else {
            // The cached counter is shown at once; the forced network load then replaces it on
            // success, and on failure the cached values stay.
            BookCounter counter = BookHelper.getCounter(albumNbr);
            updateCounter(counter);

            LoadRequest request = new LoadRequest(albumNbr);
            request.setForceReload(true);
            // This load id is the one BookCommentActivity also uses to fetch a BookCounter for an
            // album number.
            getRequestHelper().load(2015092801, request, new ResultListener<BookCounter>() {
                @Override
                public void processResult(int loadId, BookCounter result, LoadResult errorHandler) {
                    if (!errorHandler.isFailed()) {
                        updateCounter(result);
                    }
                }
            });
        }

        // 查询当前查看书本的评论
        Handler handler = new Handler();
        commentModel.searchAsync(albumNbr, new ResultListener<BookDetailHolder>(handler) {
            @Override
            public void processResult(int loadId, BookDetailHolder result, LoadResult errorHandler) {
                if (!errorHandler.isFailed()){
                    // The callback's result is ignored; the preview list is read back from
                    // commentModel by album number.
                    showComments(commentModel.queryByKeyword(albumNbr));
                }
            }
        });

        //refresh follow button state.
        refreshFollowButton();
    }

    public final View getCommentContainer() {
        return commentContainer;
    }

    /**
     * Created on first use and bound to the activity current at that time.
     */
    private BookNetworkHandler getRequestHelper() {
        if (requestHelper == null) {
            requestHelper = new BookNetworkHandler(getActivity());
        }
        return requestHelper;
    }

    /**
     * Does nothing before onActivityCreated has found the panel.
     */
    public final void toggleCommentContainer() {
        if (commentContainer == null)
            return;

        // When hiding, the keyboard is closed first, and the panel is set GONE only when the
        // slide-out animation ends, so it stays visible while it animates.
        if (commentContainer.getVisibility() == View.VISIBLE) {
            DeviceUtils.hideKeyboard(commentContainer);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), AnimationResIds.panel_hide);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // no-op
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    commentContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // no-op
                }
            });
            commentContainer.startAnimation(anim);
        } else {
            // When showing, the panel is made visible before the animation starts, since a GONE
            // view would not display it.
            commentContainer.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), AnimationResIds.panel_show);
            commentContainer.startAnimation(anim);
        }
    }

    public final boolean isBookLoaded() {
        return bookLoaded;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The loading bar and the list container come from this fragment's view; the other views
        // come from the activity's layout.
        loadingBar = (ProgressBar) getView().findViewById(ViewResIds.pb_comment_loading);
        commentContainer = (LinearLayout) getActivity().findViewById(ViewResIds.layout_comment_panel);
        userNameView = (TextView) getActivity().findViewById(ViewResIds.tv_user_name);
        userPhotoView = (UserPhotoView) getActivity().findViewById(ViewResIds.iv_user_photo);
        followButton = (TextView) getActivity().findViewById(ViewResIds.tv_follow);
        followButton.setOnClickListener(this);
        commentListContainer = getView().findViewById(ViewResIds.layout_comment_list);
        commentListView = (ListView) getActivity().findViewById(ViewResIds.lv_comment);
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openCommentScreen();
            }
        });
        commentInput = (EditText) getActivity().findViewById(ViewResIds.et_comment);
        // Returning false lets the EditText still handle the touch as usual; the touch only closes
        // an open emoji panel.
        commentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (emojiPanel.getVisibility() == View.VISIBLE) {
                    emojiPanel.setVisibility(View.GONE);
                    emojiSwitch.setImageResource(R.drawable.emoji_switch_emoji);
                }
                return false;
            }
        });
        sendButton = (Button) getActivity().findViewById(ViewResIds.btn_send);
        sendButton.setOnClickListener(this);
        emojiSwitch = (ImageView) getActivity().findViewById(ViewResIds.iv_emoji_switch);
        emojiSwitch.setOnClickListener(this);
        emojiPanel = (FrameLayout) getActivity().findViewById(ViewResIds.layout_emoji);

        likeCount = (TextView) getActivity().findViewById(ViewResIds.tv_like_count);
        commentCount = (TextView) getActivity().findViewById(ViewResIds.tv_comment_count);
        likeIcon = (ImageView) getActivity().findViewById(ViewResIds.iv_like);
        getActivity().findViewById(ViewResIds.layout_comment_entry).setOnClickListener(this);
        getActivity().findViewById(ViewResIds.iv_like).setOnClickListener(this);

        // Binds a book given before the views existed.
        if (pendingReload) {
            this.bindBook(book);
        }
    }

    /**
     * Dispatches by view id; the like, send and follow actions each first check login and show the
     * login prompt when needed.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewResIds.iv_like) {
            if (!MemberManager.getInstance().isLoggedIn()) {
                ((MemberLoginBaseActivity) getActivity()).showLoginPrompt();
            } else {
                Animation anim = AnimationUtils.loadAnimation(getActivity(), AnimationResIds.like_click);
                likeIcon.startAnimation(anim);
                LoadRequest request = new LoadRequest(book);
                request.setForceReload(true);
                // The icon animates before the request; on success the new state is read back from
                // BookLikeCache rather than taken from the Boolean result.
                getRequestHelper().load(2015092803, request, new ResultListener<Boolean>() {
                    @Override
                    public void processResult(int loadId, Boolean result, LoadResult errorHandler) {
                        if (!errorHandler.isFailed()) {
                            showLikeState(new BookLikeCache().isLiked(albumNbr));
                        }
                    }
                });
            }
        } else if (id == ViewResIds.layout_comment_entry) {
            openCommentScreen();
        } else if (id == ViewResIds.btn_send) {
            if (!MemberManager.getInstance().isLoggedIn()) {
                ((MemberLoginBaseActivity) getActivity()).showLoginPrompt();
            } else {
                String comment = commentInput.getText().toString();
                // Empty input is ignored; the request carries the album number and comment text in
                // a Bundle under the keys "albumNbr" and "comment".
                if (!TextUtils.isEmpty(comment)) {
                    LoadRequest request = new LoadRequest();
                    request.setForceReload(true);
                    request.setUseCache(true);

                    Bundle extras = new Bundle();
                    extras.putString("albumNbr", albumNbr);
                    extras.putString("comment", comment);
                    request.setData(extras);

                    getRequestHelper().load(2015092802, request, new BookBottomListLoadCallback(this));
                }
            }
        } else if (id == ViewResIds.tv_follow) {
            // follow user.
            if (MemberAvatar.isLoginDisabled()) {
                new OpenAppDialog(getActivity()).show();
            } else if (book != null && book.getUser() != null) {
                if (MemberManager.getInstance().isLoggedIn()) {
                    // The progress dialog is shown here, before the background follow task starts.
                    WFApp.getInstance().showProgress(getActivity(), getString(R.string.wf_basic_loading), false);
                    new Thread(new BookBottomFavoriteTask(this)).start();
                } else {
                    ((MemberLoginBaseActivity) getActivity()).showLoginPrompt();
                }
            }
        } else if (id == ViewResIds.iv_emoji_switch) {
            // emoji button
            if (MemberAvatar.isLoginDisabled()) {
                new OpenAppDialog(getActivity()).show();
                return;
            }

            // The emoji grid is built lazily, once, on the first tap.
            if (!emojiLoaded){
                emojiLoaded = true;
                EmojiPanel.populate(emojiPanel, new BookBottomEmojiListener(this));
            }

            // Switches between the emoji panel and the soft keyboard: closing the panel gives the
            // input focus and opens the keyboard, and opening it hides the keyboard.
            if (emojiPanel.getVisibility() == View.VISIBLE){
                emojiPanel.setVisibility(View.GONE);
                commentInput.setFocusable(true);
                commentInput.setFocusableInTouchMode(true);
                commentInput.requestFocus();
                emojiSwitch.setImageResource(R.drawable.emoji_switch_emoji);
                DeviceUtils.showKeyboard();
            }else {
                emojiPanel.setVisibility(View.VISIBLE);
                DeviceUtils.hideKeyboard(commentContainer);
                emojiSwitch.setImageResource(R.drawable.emoji_switch_kb);
            }
        }
    }

    /**
     * BookCommentActivity reads the album number back from the "albumNbr" extra.
     */
    final void openCommentScreen() {
        Bundle extras = new Bundle();
        extras.putString("albumNbr", this.albumNbr);

        ActivityState state = new ActivityState();
        state.setExtras(extras);
        this.startActivity(state, BookCommentActivity.class);

    }

    /**
     * Saves the counts as they are shown. Example: like text "3" and comment text "7" give
     * saveCounts(albumNbr, 3, 7), so both texts must hold integers.
     */
    final void uploadCounter() {
        BookCounterLoader counterHandler = new BookCounterLoader();
        counterHandler.saveCounts(albumNbr, Integer.parseInt(likeCount.getText().toString()), Integer.parseInt(commentCount.getText().toString()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The counter source matches bindBook's useCache choice, but comments come only from
        // stored data, without a network search.
        if (needsRefresh){
            needsRefresh = false;
            if (!useCache){
                if (book != null){
                    BookCounter counter = book.getCounter();
                    updateCounter(counter);
                }
            }else {
                BookCounter counter = BookHelper.getCounter(albumNbr);
                updateCounter(counter);
            }
            //refresh comment list.
            List<BookDetailHolder> bookDetailHolderList = commentModel.queryByKeyword(albumNbr);
            showComments(bookDetailHolderList);
        }
        //refresh follow button state.
        refreshFollowButton();
    }

    /**
     * refresh followButton text.
     */
    final void refreshFollowButton() {
        if (book != null && book.getUser() != null) {
            followButton.setVisibility(View.VISIBLE);
            User author = book.getUser();
            FollowChecker fc = new FollowChecker();
            if (fc.isFollowing(author.getUid())) {
                followButton.setText(R.string.wf_follow_ing);
                followButton.setTextColor(getActivity().getResources().getColor(BookIds.bookLabelId));
                followButton.setBackgroundResource(R.drawable.user_list_btn_follow);
            } else {
                followButton.setText(R.string.wf_follow_add);
                followButton.setTextColor(getActivity().getResources().getColor(BookIds.bookHintId));
                followButton.setBackgroundResource(R.drawable.user_list_btn_not_follow);
            }
            if (MemberManager.getInstance().isLoggedIn() && MemberManager.getInstance().getUserNbr().equals(author.getUid())){
                followButton.setVisibility(View.GONE);
            }
        } else {
            followButton.setVisibility(View.GONE);
        }
    }
}
