/*
 * Shows the full comment list for one album, whose number arrives in the "albumNbr" intent extra.
 * A header row holding the comment count is added to the list; the count is shown first from
 * BookHelper's cache and then from a forced network load. The comments list backs the adapter.
 * Pull-to-refresh clears it and searches again through loadListener, which re-reads every stored
 * comment, while load-more appends the single holder it receives. Sending a comment uses the same
 * request shape as BookBottomFragment, with results going to BookCommentSubmitCallback.
 */
package com.galnovio.wonderfie.book.gui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovio.emoji.EmojiPanel;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.adapter.BookListAdapter;
import com.galnovio.wonderfie.book.cache.BookCounterLoader;
import com.galnovio.wonderfie.book.cache.BookHelper;
import com.galnovio.wonderfie.book.handler.BookNetworkHandler;
import com.galnovio.wonderfie.book.object.BookCounter;
import com.galnovio.wonderfie.book.object.BookDetailHolder;
import com.galnovio.wonderfie.callback.ResultListener;
import com.galnovio.wonderfie.dialog.OpenAppDialog;
import com.galnovio.wonderfie.member.MemberAvatar;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.gui.MemberLoginBaseActivity;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.view.CustomRefreshLayout;
import com.galnovio.wonderfie.view.OnLoadMoreListener;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.ArrayList;
import java.util.List;

public class BookCommentActivity extends MemberLoginBaseActivity {

    CustomRefreshLayout refreshLayout;
    ListView commentListView;

    String albumNbr;

    BookListAdapter commentAdapter;
    TextView commentCountView;
    EditText commentInput;
    private Button sendButton;
    FrameLayout emojiPanel;
    ImageView emojiSwitch;

    BookDetailHolder commentModel = new BookDetailHolder();

    /**
     * Created with the activity on the main thread; refresh and load-more work is posted through
     * it.
     */
    Handler handler = new Handler();
    /**
     * Backs the adapter; addComments only appends, so a full reload must clear it first.
     */
    List<BookDetailHolder> comments = new ArrayList<BookDetailHolder>();
    /**
     * Ignores both the result and the error state and re-reads the stored comments by album
     * number. An empty list turns load-more off and stops both indicators; otherwise it ends
     * whichever indicator is running and turns load-more back on after a pull refresh.
     */
    ResultListener<BookDetailHolder> loadListener = new ResultListener<BookDetailHolder>() {
        @Override
        public void processResult(int loadId, BookDetailHolder result, LoadResult errorHandler) {
            addComments(commentModel.queryByKeyword(albumNbr));
            if (comments.size() == 0) {
                refreshLayout.setLoadMoreEnabled(false);
                refreshLayout.setLoading(false);
                refreshLayout.setRefreshing(false);
                return;
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMoreEnabled(true);
            } else {
                refreshLayout.setLoading(false);
            }
        }
    };
    /**
     * Appends one holder when one arrives; the loading indicator is stopped either way.
     */
    ResultListener<BookDetailHolder> moreListener = new ResultListener<BookDetailHolder>() {
        @Override
        public void processResult(int loadId, BookDetailHolder result, LoadResult errorHandler) {
            if (result != null) {
                comments.add(result);
                commentAdapter.notifyDataSetChanged();
            }
            refreshLayout.setLoading(false);
        }
    };

    boolean emojiLoaded = false;

    @Override
    protected final String getScreenName() {
        return getString(R.string.ga_comment);
    }

    /**
     * Example: the header gets 10dp padding on each side, a 20dp square icon and a count text with
     * 5dp left padding.
     */
    @Override
    protected final void initViews(Bundle savedInstanceState) {
        Intent extras = this.getIntent();
        this.albumNbr = extras.getStringExtra("albumNbr");

        refreshLayout = (CustomRefreshLayout) findViewById(ViewResIds.refresh_layout);
        commentListView = (ListView) findViewById(ViewResIds.lv_comment);
        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);

        int padding = DensityUtil.dp2px(this, 10.0F);
        header.setPadding(padding, padding, padding, padding);

        ImageView commentIcon = new ImageView(this);
        commentIcon.setImageResource(R.drawable.book_ic_comment);
        commentCountView = new TextView(this);
        commentCountView.setTextColor(Color.BLACK);
        commentCountView.setPadding(DensityUtil.dp2px(this, 5.0F), 0, 0, 0);
        padding = DensityUtil.dp2px(this, 20.0F);
        header.addView(commentIcon, padding, padding);
        header.addView(commentCountView);
        // The header is added before any adapter is set; addComments sets the adapter later, from
        // the posted runnable below.
        commentListView.addHeaderView(header);

        // The cached count shows at once; a failed network load leaves it in place.
        BookCounter counter = BookHelper.getCounter(albumNbr);
        updateCommentCount(counter);
        LoadRequest request = new LoadRequest(albumNbr);
        request.setForceReload(true);
        BookNetworkHandler helper = new BookNetworkHandler(this);
        helper.load(2015092801, request, new ResultListener<BookCounter>() {
            @Override
            public void processResult(int loadId, BookCounter result, LoadResult errorHandler) {
                if (errorHandler.isFailed()){
                    return;
                }
                updateCommentCount(result);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before refreshComments keeps loadListener's append from repeating
                // comments.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        comments.clear();
                        refreshComments();
                    }
                });
            }
        });
        refreshLayout.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreComments();
                    }
                });
            }
        });
        // Runs once the refresh layout is attached: stored comments are shown first, then the
        // refresh task runs directly on this thread rather than on a new one.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                addComments(commentModel.queryByKeyword(albumNbr));

                new BookCommentRefreshTask(BookCommentActivity.this).run();
            }
        });

        commentInput = (EditText) findViewById(ViewResIds.et_comment);
        // Returning false keeps normal EditText touch handling; the touch only closes an open
        // emoji panel.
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

        sendButton = (Button) findViewById(ViewResIds.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MemberManager.getInstance().isLoggedIn()) {
                    showLoginPrompt();
                } else {
                    String comment = commentInput.getText().toString();
                    // Empty input is ignored.
                    if (!TextUtils.isEmpty(comment)) {
                        sendComment(comment);
                    }
                }
            }
        });

        emojiSwitch = (ImageView) findViewById(ViewResIds.iv_emoji_switch);
        emojiSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MemberAvatar.isLoginDisabled()){
                    new OpenAppDialog(BookCommentActivity.this).show();
                    return;
                }

                toggleEmojiPanel();
            }
        });

        emojiPanel = (FrameLayout) findViewById(ViewResIds.layout_emoji);
    }

    /**
     * Same clear-then-search order as the swipe refresh, for callers outside the listener.
     */
    final void reloadComments() {
        comments.clear();
        refreshComments();
    }

    private void refreshComments() {
        commentModel.searchAsync(albumNbr, loadListener);
    }

    final void loadMoreComments() {
        commentModel.loadMoreAsync(albumNbr, moreListener);
    }

    /**
     * A null list only refreshes the adapter; the adapter is created once over the shared comments
     * list.
     */
    final void addComments(List<BookDetailHolder> list) {
        if (list != null) {
            comments.addAll(list);
        }
        if (commentAdapter == null) {
            commentAdapter = new BookListAdapter(comments);
            commentListView.setAdapter(commentAdapter);
        } else {
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the same Bundle keys and load id as BookBottomFragment's send path.
     */
    final void sendComment(String comment) {
        LoadRequest request = new LoadRequest();
        request.setForceReload(true);
        request.setUseCache(true);

        Bundle extras = new Bundle();
        extras.putString("albumNbr", albumNbr);
        extras.putString("comment", comment);
        request.setData(extras);

        BookNetworkHandler helper = new BookNetworkHandler(BookCommentActivity.this);
        helper.load(2015092802, request, new BookCommentSubmitCallback(this));
    }

    /**
     * The emoji grid is built only on the first call. Closing the panel gives the input focus and
     * opens the keyboard, and opening it hides the keyboard.
     */
    final void toggleEmojiPanel() {
        if (!emojiLoaded){
            emojiLoaded = true;
            EmojiPanel.populate(emojiPanel, new BookCommentEmojiListener(this));
        }

        if (emojiPanel.getVisibility() == View.VISIBLE){
            emojiPanel.setVisibility(View.GONE);
            commentInput.setFocusable(true);
            commentInput.setFocusableInTouchMode(true);
            commentInput.requestFocus();
            emojiSwitch.setImageResource(R.drawable.emoji_switch_emoji);
            DeviceUtils.showKeyboard();
        }else {
            emojiPanel.setVisibility(View.VISIBLE);
            DeviceUtils.hideKeyboard(commentInput);
            emojiSwitch.setImageResource(R.drawable.emoji_switch_kb);
        }
    }

    /**
     * Saves the count as it is shown in the header, so the header text must parse as an integer.
     */
    final void saveCommentCount() {
        new BookCounterLoader().saveCommentCount(albumNbr, Integer.parseInt(commentCountView.getText().toString()));
    }

    final void showNetworkError() {
        // No toast is shown once the activity is finishing.
        if (!isFinishing()) {
            Toast.makeText(this, R.string.wf_basic_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null counter leaves the shown count unchanged.
     */
    final void updateCommentCount(BookCounter counter){
        if (counter != null){
            this.commentCountView.setText(""+counter.getCommentCount());
        }
    }

    @Override
    protected final int getLayoutId() {
        return LayoutResIds.book_comment;
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.wf_book_explore_cmt);
    }
}
