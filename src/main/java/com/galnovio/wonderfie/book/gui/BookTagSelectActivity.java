/*
 * Builds the list of choices from the "mode" and "tag_seq" extras and finds the row to mark,
 * before the list view gets its adapter and click listener. In mode 0 a null entry comes before
 * the tags from TagDao; in mode 1 only the tags are listed.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.widget.ListView;

import com.galnovio.wonderfie.book.cache.TagDao;
import com.galnovio.wonderfie.book.object.BookExtraInfo;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one tag and returns it to the caller. Mode 0 lists "my books" (a null entry, seq -1)
 * before the tags; mode 1 lists the tags with their book counts. The tag named by "tag_seq"
 * starts marked.
 */
public class BookTagSelectActivity extends BaseActivity {

    int mode = 0;
    List<BookExtraInfo> tags;
    /**
     * Stays -1 when no row matches "tag_seq", so no row starts marked.
     */
    int selectedIndex = -1;

    @Override
    protected final String getScreenName() {
        return getString(R.string.ga_bookbasic_booktagselect);
    }

    @Override
    protected final int getLayoutId() {
        return LayoutResIds.activity_book_tag_select;
    }

    @Override
    protected final String getSubtitle() {
        Bundle bundle = getIntent().getExtras();
        String title = getString(R.string.wf_book_tag_single_select);
        // A "name" extra replaces the default subtitle.
        if (bundle != null && bundle.containsKey("name")) {
            title = bundle.getString("name");
        }
        return title;
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        int tagSeq = -1;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mode = bundle.getInt("mode", 0);
            tagSeq = bundle.getInt("tag_seq", -1);
        }

        tags = new ArrayList<BookExtraInfo>();
        // The null entry is added first, so in mode 0 it is always index 0 and the tags start at
        // index 1.
        if (mode == 0) {
            tags.add(null);
        }
        tags.addAll(new TagDao().listTags());
        for (int i = 0; i < tags.size(); i++) {
            BookExtraInfo tag = tags.get(i);
            // A null entry compares as -1 and a tag by its rank. For example, mode 0 with no
            // "tag_seq" marks index 0. The loop breaks at the first match, so when ranks repeat,
            // the earliest row is marked.
            if ((tag == null ? -1 : tag.getRank()) == tagSeq) {
                selectedIndex = i;
                break;
            }
        }

        ListView listView = (ListView) findViewById(ViewResIds.list_view);
        listView.setAdapter(new BookTagSelectAdapter(this));
        listView.setOnItemClickListener(new BookTagSelectItemClickListener(this));
    }
}
