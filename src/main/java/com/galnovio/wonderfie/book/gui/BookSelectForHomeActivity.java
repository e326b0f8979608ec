/*
 * Edits the set of books shown as the home background for the signed-in member. initViews reads
 * the stored book sequences for that member and passes them to a MyBookListFragment. It also
 * builds a horizontal strip of cover thumbnails for those books. addBookView adds a strip entry
 * and records the book in selectedIds and bookMap; the toggle handler and the remove click
 * listener are both handed this activity. Done turns selectedIds back into books through bookMap,
 * saves them with HomeBgStore and closes with RESULT_OK.
 */
package com.galnovio.wonderfie.book.gui;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.cache.HomeBgStore;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.MenuResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.ArrayList;
import java.util.List;

public class BookSelectForHomeActivity extends BaseActivity {

    MyBookListFragment fragment;
    HorizontalScrollView scrollView;
    LinearLayout container;

    private TextView countText;
    private ImageDisplayer imageLoader;
    private Handler handler = new Handler();
    /**
     * Sequences stored before editing, set in initViews; it holds a single -1 when nothing is
     * stored, so it is never empty.
     */
    private List<Integer> initialIds = null;
    
    private HomeBgStore bookDao = new HomeBgStore();

    /**
     * Maps each sequence in selectedIds to its resolved book, so done can rebuild the book list
     * without another lookup.
     */
    SparseArray<MyBook> bookMap = new SparseArray<MyBook>();
    /**
     * Current selection in the order the books were added; created in initSelectedViews, so it is
     * null until initViews has run.
     */
    List<Integer> selectedIds;

    @Override
    protected final String getScreenName() {
        return getString(R.string.ga_home_bg_setting);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
    	
    	// 记录修改前的已选集合
    	List<Integer> ids = new ArrayList<Integer>();
    	// Reads only the rows that belong to the current member's user number.
    	Cursor cursor = bookDao.query("bookhomebg_mstr", "bookhomebg_bseq", "bookhomebg_mem_seq=?",
    			new String[]{MemberManager.getInstance().getUserNbr()});
    	if (cursor != null) {
    		if (cursor.moveToFirst()) {
    			do {
    				ids.add(cursor.getInt(cursor.getColumnIndex("bookhomebg_bseq")));
    			} while (cursor.moveToNext());
    		}
    		cursor.close();
    	}
    	// An empty result becomes [-1]; addBookView(-1) then adds a strip entry only if
    	// resolveBook finds a book for -1.
    	if(ids.size() == 0) {
    		ids.add(-1);
    	}
    	initialIds = ids;

        if (savedInstanceState == null) {
            // 新建实例
            fragment = new MyBookListFragment();
            Bundle args = new Bundle();
            // The preselection is not passed through these arguments; it is handed over with
            // setSelectedIds below.
            args.putInt("tag_seq", -5);
            args.putInt("mode", 2);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(ViewResIds.fragment_container, fragment, "bookselectforhome").commit();
        } else {
            fragment = (MyBookListFragment) getSupportFragmentManager().findFragmentByTag("bookselectforhome");
        }
        if (fragment != null) {
            // 之前已选中的图册，带到图册选择页面界面中
            fragment.setSelectedIds(initialIds);
            fragment.setDeleteCallback(new BookSelectForHomeToggleHandler(this));
        }

        // 图片缓存设置
        imageLoader = new ImageDisplayer(BookDao.getRootPath());

        //Get views of selected book first
        initSelectedViews();
    }

    @Override
    protected final int getLayoutId() {
        return LayoutResIds.activity_book_select_for_home;
    }

    @Override
    protected final String getSubtitle() {
        return getString(R.string.wf_book_home_change);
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
            List<MyBook> books = new ArrayList<MyBook>();
            // Order follows selectedIds, e.g. selecting books 7 then 3 saves [book 7, book 3];
            // each entry comes from bookMap, which addBookView fills.
            for (int i = 0, size = selectedIds.size(); i < size; i++) {
                MyBook b = bookMap.get(selectedIds.get(i));
                books.add(b);
            }
            new HomeBgStore();
            HomeBgStore.saveHomeBgBooks(books);
                
            Toast.makeText(getApplicationContext(), R.string.wf_setting_save, Toast.LENGTH_SHORT).show();
            // The result is set before finish so the caller receives RESULT_OK; the event is
            // tracked with the final count, e.g. "count:2".
            setResult(RESULT_OK);
            finish();
            trackEvent(R.string.ga_save, "count:" + selectedIds.size());
        }

        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Must run after imageLoader is created, because each addBookView call displays a cover
     * through it. selectedIds starts empty and grows only through addBookView, so initial ids that
     * resolve to no book are dropped here.
     */
    private void initSelectedViews() {
        scrollView = (HorizontalScrollView) findViewById(ViewResIds.selected_scroll);
        container = (LinearLayout) findViewById(ViewResIds.selected_container);
        countText = (TextView) findViewById(ViewResIds.selected_count);

        selectedIds = new ArrayList<Integer>();
        updateCount();

        for (int i = 0, size = initialIds.size(); i < size; i++) {
            addBookView(initialIds.get(i));
        }
    }

    void addBookView(final int seq) {
        // A sequence that resolves to no book is skipped entirely: no count change, no view and no
        // map entry.
        MyBook book = bookDao.resolveBook(seq);
        if (book != null) {
            selectedIds.add(seq);
            bookMap.put(seq, book);
            updateCount();

            final View view = LayoutInflater.from(this).inflate(LayoutResIds.item_selected_book, null);
            // The view is tagged with its sequence and is also the one handed to the remove
            // listener, so a removal has both the strip entry and its id.
            view.setTag(seq);
            container.addView(view, DensityUtil.dip2px(this, 64.0F), DensityUtil.dip2px(this, 96.0F));

            // Posted instead of run directly, so it runs after this call returns and the new child
            // is already in the container.
            handler.post(new BookSelectForHomeScrollRunnable(this));

            ImageView iv = (ImageView) view.findViewById(ViewResIds.book_cover);
            iv.getLayoutParams().width = DensityUtil.dip2px(this, 64.0F);
            iv.getLayoutParams().height = DensityUtil.dip2px(this, 96.0F);
            // imageLoader is shared across books, so its disk cache folder is switched to this
            // book's type before each display call.
            imageLoader.setDiskCacheDir(BookDao.getBookDirPath(book.getBookType()));
            imageLoader.display(book.getFrontPic(), iv);

            ImageView removeView = (ImageView) view.findViewById(ViewResIds.book_remove);
            removeView.setVisibility(View.VISIBLE);
            view.setOnClickListener(new BookSelectForHomeRemoveClickListener(this, view, seq));
        }
    }

    final void updateCount() {
        // Fills a format string with the size of selectedIds; callers run it after each change to
        // the list.
        countText.setText(getString(R.string.wf_basic_selected, selectedIds.size()));
    }
}
