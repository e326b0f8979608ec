/*
 * Lets the user pick one book and returns its sequence to the caller. initViews reads an optional
 * tag and an optional preselected id from the intent. It sets up a MyBookListFragment in mode 3
 * with a BookSingleSelectBookHandler as its delete callback. Done returns album_seq only once
 * selectedBook has been set, and this class only ever clears that field.
 */
package com.galnovio.wonderfie.book.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.MenuResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.ArrayList;
import java.util.List;

public class BookSingleSelectActivity extends BaseActivity {

    private MyBookListFragment fragment;
    MyBook selectedBook;

    @Override
    protected final String getScreenName() {
        return getString(R.string.ga_bookbasic_booksingleselect);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        // -1 is used when the intent has no tag_seq; selectedIds stays null unless a selectedId
        // extra is present.
        int tagSeq = -1;
        List<Integer> selectedIds = null;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("tag_seq")) {
                tagSeq = bundle.getInt("tag_seq");
            }
            // containsKey is checked first because getInt yields 0 for a missing key, which would
            // preselect id 0.
            if (bundle.containsKey("selectedId")) {
                selectedIds = new ArrayList<Integer>();
                selectedIds.add(bundle.getInt("selectedId"));
            }
        }

        if (savedInstanceState == null) {
            // 新建实例
            fragment = new MyBookListFragment();
            Bundle args = new Bundle();
            args.putInt("tag_seq", tagSeq);
            args.putInt("mode", 3);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(ViewResIds.fragment_container, fragment, "booksingleselect").commit();
        } else {
            fragment = (MyBookListFragment) getSupportFragmentManager().findFragmentByTag("booksingleselect");
        }
        // The callback and the selection are applied on both the new and the restored path; the
        // null check covers a lookup that finds no fragment.
        if (fragment != null) {
            fragment.setDeleteCallback(new BookSingleSelectBookHandler(this));
            // 已选中的传递到界面
            fragment.setSelectedIds(selectedIds);
        }

    }

    @Override
    protected final int getLayoutId() {
        return LayoutResIds.activity_book_single_select;
    }

    @Override
    protected final String getSubtitle() {
        Bundle bundle = getIntent().getExtras();
        // The caller can replace the default title with a title extra.
        String title = getString(R.string.wf_book_shelf_single_select);
        if (bundle != null && bundle.containsKey("title")) {
            title = bundle.getString("title");
        }
        return title;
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
            // Cleared only when the activity is really finishing, not when it is destroyed to be
            // recreated.
            fragment = null;
            selectedBook = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pressing done with no book chosen does nothing, and the screen stays open.
        if (item.getItemId() == ViewResIds.menu_done && selectedBook != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The caller reads the chosen book from album_seq in the result intent.
            bundle.putInt("album_seq", selectedBook.getSeq());
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
