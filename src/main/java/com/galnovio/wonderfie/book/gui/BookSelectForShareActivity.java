/*
 * Lets the user pick several books and share them. A MyBookListFragment is added on first launch
 * and found again by tag after recreation. When a share menu item is chosen, the fragment's books
 * and a public flag are sent to BookActionHandler2. The result goes to
 * BookSelectForShareResultListener.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.book.handler.BookActionHandler2;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.MenuResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookSelectForShareActivity extends BaseActivity {

    private MyBookListFragment fragment;

    @Override
    protected final String getScreenName() {
        return getString(R.string.ga_bookbasic_sharepublic_custom);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // 新建实例
            fragment = new MyBookListFragment();
            Bundle args = new Bundle();
            // Same fragment arguments as BookSelectActivity, but this screen gives the fragment no
            // preselection.
            args.putInt("tag_seq", -1);
            args.putInt("mode", 2);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(ViewResIds.fragment_container, fragment, "bookselectforshare").commit();
        } else {
            fragment = (MyBookListFragment) getSupportFragmentManager().findFragmentByTag("bookselectforshare");
        }
    }

    @Override
    protected final int getLayoutId() {
        return LayoutResIds.activity_book_select;
    }

    @Override
    protected final String getSubtitle() {
        // The subtitle is the intent's name extra as given, and empty when the intent has no
        // extras.
        Bundle bundle = getIntent().getExtras();
        String name = "";
        if (bundle != null) {
            name = bundle.getString("name");
        }
        return name;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuResIds.share, menu);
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
        // Up navigation returns before any share work starts.
        if (item.getItemId() == android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        // Every other item is treated as a share; only the public-share item sets the flag, so any
        // other menu entry sends false.
        boolean sharePublic = (item.getItemId() == ViewResIds.menu_share_public);
        List<MyBook> books = fragment.getBooks();
        // Nothing is sent when the fragment returns null or an empty list, e.g. a tap with no
        // books does nothing.
        if (books != null && books.size() > 0) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("sharePublic", sharePublic);
            data.put("books", books);
            LoadRequest request = new LoadRequest(data);
            request.setUseCache(true);
            request.setForceReload(true);
            // The listener gets the same flag as the request, so it knows which kind of share
            // produced the result.
            new BookActionHandler2(this).load(2015040801, request, new BookSelectForShareResultListener(this, sharePublic));
        }
        return super.onOptionsItemSelected(item);
    }
}
