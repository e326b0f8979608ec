/*
 * Lets the user choose which books belong to one tag. initViews reads the tag from the intent and
 * loads the tag's current book sequences. It hands those to a MyBookListFragment as the
 * preselection. The done menu item sends the tag and the fragment's books to BookActionHandler2,
 * which reports back through BookSelectResultListener.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.book.cache.TagDao;
import com.galnovio.wonderfie.book.handler.BookActionHandler2;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.MenuResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookSelectActivity extends BaseActivity {

    private MyBookListFragment fragment;
    /**
     * Tag taken from the intent; it stays 0 when the intent has no extras.
     */
    private int tagSeq;

    @Override
    protected final String getScreenName() {
        return getString(R.string.ga_bookbasic_appwidget_setting);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tagSeq = bundle.getInt("tag_seq");
        }
        TagDao tagDao = new TagDao();
        List<Integer> selectedIds = tagDao.listBookSeqs(tagSeq);
        // Only a first launch adds the fragment. After recreation the fragment manager restores
        // it, so it is looked up by the same tag instead of being added a second time.
        if (savedInstanceState == null) {
            // 新建实例
            fragment = new MyBookListFragment();
            Bundle args = new Bundle();
            // The tag itself is not passed in these arguments; the tag's books reach the fragment
            // only through setSelectedIds below.
            args.putInt("tag_seq", -1);
            args.putInt("mode", 2);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(ViewResIds.fragment_container, fragment, "bookselect").commit();
        } else {
            fragment = (MyBookListFragment) getSupportFragmentManager().findFragmentByTag("bookselect");
        }
        // The selection is reapplied on both paths because it comes from the database, not from
        // saved state; the null check covers a lookup that finds no fragment.
        if (fragment != null) {
            fragment.setSelectedIds(selectedIds);
        }

    }

    @Override
    protected final int getLayoutId() {
        return LayoutResIds.activity_book_select;
    }

    @Override
    protected final String getSubtitle() {
        Bundle bundle = getIntent().getExtras();
        String name = "";
        if (bundle != null) {
            name = bundle.getString("name");
            name = getString(R.string.wf_book_shelf_addto) + name;
        }
        return name;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuResIds.done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            fragment = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewResIds.menu_done) {
            LoadRequest request = new LoadRequest();
            request.setForceReload(true);
            request.setUseCache(true);
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("tag_seq", tagSeq);
            // Sends whatever fragment.getBooks returns at the moment of the tap, together with the
            // tag.
            data.put("list", fragment.getBooks());
            request.setData(data);

            // The request forces a reload while still allowing the cache. The numeric argument
            // selects the action inside BookActionHandler2, its result goes to the listener, and
            // this method itself leaves the screen open.
            new BookActionHandler2(this).load(2014101301, request, new BookSelectResultListener(this));
            trackEvent(R.string.ga_save);
        }
        // super is still called for every item, so other items keep their default handling.
        return super.onOptionsItemSelected(item);
    }
}
