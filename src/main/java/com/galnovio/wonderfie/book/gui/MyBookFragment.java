package com.galnovio.wonderfie.book.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.book.cache.BookMsgCache;
import com.galnovio.wonderfie.book.cache.LocalBookCache;
import com.galnovio.wonderfie.book.cache.TagDao;
import com.galnovio.wonderfie.book.handler.BookActionHandler2;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.book.session.BookTagSyncManager;
import com.galnovio.wonderfie.gui.ActionBarItem;
import com.galnovio.wonderfie.gui.BaseFragment;
import com.galnovio.wonderfie.gui.OptionPanel;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.source.mag.MagazineTemplateActivity;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shelf screen for the current tag. It hosts a MyBookListFragment, a selection bar and an
 * unread-message banner.
 */
public final class MyBookFragment extends BaseFragment implements View.OnClickListener {
    /**
     * -1 makes updateAlbumData supply the local undeleted books as the filtered list.
     */
    int tagSeq;
    String tagName;
    RelativeLayout bannerLayout;
    /**
     * Set when selection mode hides the banner, so hideSelectionBar can show it again.
     */
    boolean bannerHidden = false;
    MyBookListFragment albumFragment;
    private TextView titleView;
    private LocalBookCache bookService;

    // Switch the title bar and the bottom bar into book selection mode
    final void enterSelectionMode() {
        // Needs the view to exist, since getView() is used without a check.
        OptionPanel selectionPanel = new BookSelectionActionMode(this);
        selectionPanel.setIcon(R.drawable.basic_ic_title_close);
        enterSelectionMode(selectionPanel);
        getView().findViewById(ViewResIds.layout_select_bar).setVisibility(View.VISIBLE);
        // Only a banner that is showing is hidden and remembered.
        if (bannerLayout.getVisibility() == View.VISIBLE) {
            bannerHidden = true;
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Counts the books from getBooks(); a null list counts as zero.
     */
    final void updateSelectionTitle() {
        OptionPanel panel = getSelectionCallback();
        if (panel != null) {
            List<MyBook> books = albumFragment.getBooks();
            int selectedCount = 0;
            if (books != null) {
                selectedCount = books.size();
            }
            panel.setTitle(getString(R.string.wf_basic_selected, selectedCount));
        }
    }

    final void updateActionButtons() {
        if (getSelectionCallback() != null) {
            List<MyBook> listBook = albumFragment.getBooks();
            boolean hasBook = false;
            /**
             * Determine whether to contain a local cut-off effective book
             * If so, disables the share and tag buttons
             */
            boolean isThereDisableBook = false;
            if (listBook != null) {
                for (MyBook book : listBook) {
                    hasBook = true;
                    // A negative book type marks a disabled book, and one is enough to stop the
                    // scan.
                    if (book.getSeq() < 0) {
                        isThereDisableBook = true;
                        break;
                    }
                }
            }
            // Example: types [5, -1] turn share and tag off but leave delete on; an empty list
            // turns all four off.
            if (!isThereDisableBook && hasBook) {
                // Enable the button
                getView().findViewById(ViewResIds.btn_share_public).setEnabled(true);
                getView().findViewById(ViewResIds.btn_share_private).setEnabled(true);
                getView().findViewById(ViewResIds.btn_tag).setEnabled(true);
            } else {
                // Disable the button
                getView().findViewById(ViewResIds.btn_share_public).setEnabled(false);
                getView().findViewById(ViewResIds.btn_share_private).setEnabled(false);
                getView().findViewById(ViewResIds.btn_tag).setEnabled(false);
            }
            getView().findViewById(ViewResIds.btn_delete).setEnabled(hasBook);
        }
    }

    /**
     * The current tag comes from BookTagSyncManager, and its name from TagDao.
     */
    private void loadCurrentTag() {
        tagSeq = BookTagSyncManager.getSelectedTagSeq();
        tagName = new TagDao().getTagName(tagSeq);
    }

    // Set the list and tag name
    final void refreshView() {
        if (titleView != null) {
            titleView.setText(tagName);
        }
        if (albumFragment != null) {
            updateAlbumData();
            albumFragment.restoreState(tagSeq);
        }
    }

    // Fixed targets to set the list of books
    final void updateAlbumData() {
        // Only tag -1 gets the local undeleted books merged ahead of the loaded ones.
        if (tagSeq == -1) {
            albumFragment.setFilteredBooks(LocalBookCache.getUndeletedBooks());
        } else {
            // Remove the last album filtering
            albumFragment.setFilteredBooks(null);
        }
    }

    /**
     * When logged out the banner is left as it is. In selection mode it stays hidden and is only
     * flagged, so hideSelectionBar shows it.
     */
    private void updateLoginBanner() {
        if (MemberManager.getInstance().isLoggedIn()) {
            if (BookMsgCache.hasUnreadMsg()) {
                if (isSelectionMode()) {
                    bannerHidden = true;
                } else {
                    bannerLayout.setVisibility(View.VISIBLE);
                }
            } else {
                bannerLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return LayoutResIds.fragment_my_book;
    }

    /**
     * Ids 0 and 1 match the ActionBarItem ids added in initData.
     */
    @Override
    protected final void onMenuSelected(int itemId) {
        switch (itemId) {
            case 0:
                startActivity(null, BookExplore2Activity.class);
                showMessageRes(R.string.ga_bookbasic_bookexplore);
                break;
            case 1:
                startActivity(null, MagazineTemplateActivity.class);
                showMessageRes(R.string.ga_make);
                break;
        }
    }

    /**
     * The action strings must match those added in registerActions.
     */
    @Override
    protected final void onActionReceived(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.galnovio.wonderfie.action.book.add".equals(action) || "com.galnovio.wonderfie.action.book.delete".equals(action)) {
            loadCurrentTag();
            refreshView();
        } else if ("com.galnovio.wonderfie.action.book.update".equals(action)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The "books" list is handed on as is, which may be null.
                ArrayList myBooks = bundle.getParcelableArrayList("books");
                if (albumFragment != null) {
                    albumFragment.saveBooks(myBooks);
                }
            }
        } else if ("com.galnovio.wonderfie.action.book.msg".equals(action)) {
            // Refresh user message status
            updateLoginBanner();
        }
    }

    @Override
    protected final void registerActions(IntentFilter filter) {
        addAction("com.galnovio.wonderfie.action.book.add", filter);
        addAction("com.galnovio.wonderfie.action.book.delete", filter);
        addAction("com.galnovio.wonderfie.action.book.update", filter);
        addAction("com.galnovio.wonderfie.action.book.msg", filter);
    }

    @Override
    protected final boolean shouldRegisterLogin() {
        return true;
    }

    @Override
    protected final void initData() {
        // Only the exact value "enable" gives the explore item (id 0); any other value, or none,
        // gives the add icon (id 1).
        if ("enable".equals(ConfigManager.getInstance().getValue("WonderfieBook", "myBookToExplore"))) {
            addActionItem(new ActionBarItem(0, getString(R.string.wf_book_explore), 0));
        } else {
            addActionItem(new ActionBarItem(1, "", R.drawable.book_menu_add));
        }
    }

    @Override
    public final void onReloadData() {
        // Reloading always returns to tag -1 and hides the login layout.
        BookTagSyncManager.setSelectedTagSeq(-1);
        getView().findViewById(ViewResIds.layout_login).setVisibility(View.GONE);

        //Session data processing
        loadCurrentTag();
        refreshView();
    }

    @Override
    protected final boolean hasLeftIcon() {
        return true;
    }

    @Override
    public final void onHide() {
        // Hiding also resets to tag -1. The login layout shows unless the config value is exactly
        // "true".
        BookTagSyncManager.setSelectedTagSeq(-1);
        getView().findViewById(ViewResIds.layout_login).setVisibility("true".equals(ConfigManager.getInstance().getValue("WonderfieBook", "disableMyBookLogin")) ? View.GONE : View.VISIBLE);

        //Session data processing
        loadCurrentTag();
        refreshView();
    }

    @Override
    protected final View.OnClickListener getBackListener() {
        // The left icon opens the tag screen through AddBookClickListener.
        return new AddBookClickListener(this);
    }

    @Override
    public final void hideSelectionBar() {
        super.hideSelectionBar();
        getView().findViewById(ViewResIds.layout_select_bar).setVisibility(View.GONE);
        // The banner comes back only if selection mode hid it.
        if (bannerHidden) {
            bannerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean handleBackPress() {
        // Back leaves selection mode first, and only a second back goes to the default handling.
        if (isSelectionMode()) {
            hideSelectionBar();
            return true;
        }
        return super.handleBackPress();
    }

    @Override
    protected final boolean hasCustomTitleBar() {
        return true;
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bookService = new LocalBookCache();
        //Session data processing
        loadCurrentTag();
        // Set layout
        LinearLayout extraLayout = (LinearLayout) getView().findViewById(ViewResIds.layout_login);
        // The login prompt shows only when logged out and the config value is not "true".
        if (!MemberManager.getInstance().isLoggedIn() && !"true".equals(ConfigManager.getInstance().getValue("WonderfieBook", "disableMyBookLogin"))) {
            extraLayout.setVisibility(View.VISIBLE);
        } else {
            extraLayout.setVisibility(View.GONE);
        }
        ((Button) getView().findViewById(ViewResIds.btn_login)).setOnClickListener(new LoginClickListener(this));
        // Set books
        if (savedInstanceState == null) {
            albumFragment = new MyBookListFragment();
            Bundle args = new Bundle();
            args.putInt("tag_seq", tagSeq);
            args.putBoolean("need_add", true);
            albumFragment.setArguments(args);
            getChildFragmentManager().beginTransaction().replace(ViewResIds.fragment_container, albumFragment, "albummine").commit();
        } else {
            albumFragment = (MyBookListFragment) getChildFragmentManager().findFragmentByTag("albummine");
        }
        // If no child is found, the listeners, title and banner are never set up.
        if (albumFragment != null) {
            updateAlbumData();
            albumFragment.setSelectCallback(new RefreshDataListener(this));
            albumFragment.setDeleteCallback(new ReloadDataListener(this));

            titleView = getTitleView();
            titleView.setText(tagName);
            getView().findViewById(ViewResIds.btn_share_public).setOnClickListener(this);
            getView().findViewById(ViewResIds.btn_share_private).setOnClickListener(this);
            getView().findViewById(ViewResIds.btn_tag).setOnClickListener(this);
            getView().findViewById(ViewResIds.btn_delete).setOnClickListener(this);
            bannerLayout = (RelativeLayout) getView().findViewById(ViewResIds.layout_msg);
            bannerLayout.setOnClickListener(this);
            updateLoginBanner();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 14109 is the tag switch started by AddBookClickListener; 14001 is the tag chosen for the
        // selected books from btn_tag.
        if (requestCode == 14109 && resultCode == Activity.RESULT_OK) {
            if (titleView != null && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    tagName = bundle.getString("name");
                    tagSeq = bundle.getInt("tag_seq");
                    BookTagSyncManager.setSelectedTagSeq(tagSeq);
                    showMessage(R.string.ga_bookbasic_bookshelf_switchtag, tagName);
                    refreshView();
                }
            }
        } else if (requestCode == 14001 && resultCode == Activity.RESULT_OK && albumFragment != null) {
            tagName = data.getExtras().getString("name");
            tagSeq = data.getExtras().getInt("tag_seq");
            updateAlbumData();
            albumFragment.saveBooksToTag(tagSeq, new AddBooksToTagCallback(this));
        }
    }

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();
        // Both share buttons send the same request, and only the sharePublic flag differs.
        if (viewId == ViewResIds.btn_share_public || viewId == ViewResIds.btn_share_private) {
            boolean isShare = false;
            if (viewId == ViewResIds.btn_share_public) {
                isShare = true;
            }
            List<MyBook> books = albumFragment.getBooks();
            // An empty or null selection sends nothing.
            if (books != null && books.size() > 0) {
                Map<String, Object> params = new HashMap<>();
                params.put("sharePublic", isShare);
                params.put("books", books);
                LoadRequest loadRequest = new LoadRequest(params);
                loadRequest.setUseCache(true);
                loadRequest.setForceReload(true);
                BookActionHandler2 handler = new BookActionHandler2(getActivity());
                handler.load(2015040801, loadRequest, new ShareBooksCallback(this, isShare));
            }
        } else if (viewId == ViewResIds.btn_tag) {
            List<MyBook> books = albumFragment.getBooks();
            if (books != null && books.size() > 0) {
                Bundle extras = new Bundle();
                // The tag screen is opened with -1 and its result comes back under 14001.
                extras.putInt("tag_seq", -1);
                ActivityState state = new ActivityState();
                state.setExtras(extras);
                state.setRequestCode(14001);
                startActivity(state, BookTagSelectActivity.class);
                showMessageRes(R.string.ga_bookbasic_booktag);
            }
        } else if (viewId == ViewResIds.btn_delete) {
            if (albumFragment != null) {
                // Confirmation and deletion are left to the child; the callback then leaves
                // selection mode.
                albumFragment.confirmDelete(new ReloadAfterEditCallback(this));
            }
        } else if (viewId == ViewResIds.layout_msg) {
            startActivity(null, BookMsgListActivity.class);
        }
    }
}
