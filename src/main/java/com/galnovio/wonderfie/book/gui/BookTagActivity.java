package com.galnovio.wonderfie.book.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.book.adapter.TagAdapter;
import com.galnovio.wonderfie.book.cache.TagDao;
import com.galnovio.wonderfie.book.handler.BookListHandler;
import com.galnovio.wonderfie.book.object.BookExtraInfo;
import com.galnovio.wonderfie.book.session.BookTagSyncManager;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.MenuResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shelf's tags: "all books" and the member's tags with their book counts. Mode 0 picks the
 * tag the shelf shows and returns its "tag_seq" and "name"; the edit action switches to mode 1,
 * where tags are renamed, get their books picked, or are deleted (optionally with their books).
 * The add button makes a new tag and then picks its books.
 */
public class BookTagActivity extends BaseActivity {

    int mode = 0;
    List<BookExtraInfo> tagList = new ArrayList<BookExtraInfo>();
    TagAdapter adapter;
    TagDao tagDao;
    private int tagSeq = -1;

    @Override
    protected final String getScreenName() {
        return getString(R.string.ga_bookbasic_booktag);
    }

    @Override
    protected final int getLayoutId() {
        return LayoutResIds.activity_book_tag;
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tagSeq = bundle.getInt("tag_seq", -1);
        }
        tagDao = new TagDao();
        adapter = new TagAdapter(this, tagList);
        adapter.setMode(mode);
        adapter.setListener(new BookTagEditHandler(this));
        ListView listView = (ListView) findViewById(ViewResIds.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new BookTagItemClickListener(this));
        findViewById(ViewResIds.btn_add_tag).setOnClickListener(new BookTagAddClickListener(this));
        loadTags();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuResIds.edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewResIds.menu_edit && mode == 0) {
            mode = 1;
            adapter.setMode(mode);
            adapter.notifyDataSetChanged();
            startActionMode(new BookTagActionModeCallback(this));
        }
        return super.onOptionsItemSelected(item);
    }

    /** Reloads the tag list, marking the shown tag. */
    final void loadTags() {
        new BookListHandler(this).load(2014101301, new LoadRequest(tagSeq), new BookTagResultListener(this));
    }

    final void refreshTags(List<BookExtraInfo> tags, int index) {
        tagList.clear();
        tagList.addAll(tags);
        adapter.setSelectedPosition(index);
        adapter.notifyDataSetChanged();
    }

    /** Mode 0: the tapped tag goes back to the shelf. */
    final void onTagSelected(BookExtraInfo tag) {
        Bundle bundle = new Bundle();
        bundle.putInt("tag_seq", tag.getRank());
        bundle.putString("name", tag.getNote());
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /** A null tag adds a new one; otherwise the tag is renamed. */
    final void showTagEditDialog(BookExtraInfo tag) {
        EditText nameInput = new EditText(this);
        if (tag != null) {
            nameInput.setText(tag.getNote());
        }
        ActionDialog dialog = new ActionDialog(this);
        dialog.setTitleText(getString(tag == null ? R.string.wf_book_tag_add : R.string.wf_book_tag_rename));
        dialog.setBodyView(nameInput);
        dialog.setPrimaryButton(android.R.string.cancel, null);
        dialog.setSecondaryButton(android.R.string.ok, new BookTagSaveCallback(this, nameInput, tag));
        dialog.show();
    }

    /** Picks the books of a tag. */
    final void startBookSelect(int tagSeq, String name) {
        Bundle extras = new Bundle();
        extras.putInt("tag_seq", tagSeq);
        extras.putString("name", name);
        ActivityState state = new ActivityState();
        state.setExtras(extras);
        openActivity(state, BookSelectActivity.class);
    }

    /** The edit button of a tag's row. */
    public final void openTag(BookExtraInfo tag) {
        startBookSelect(tag.getRank(), tag.getNote());
    }

    /** The remove button of a tag's row; position is the row's index. */
    final void onTagAction(BookExtraInfo tag, int position) {
        CheckBox withBooks = new CheckBox(this);
        withBooks.setText(R.string.wf_book_tag_delete_books);
        ActionDialog dialog = new ActionDialog(this);
        dialog.setMessage(getString(R.string.wf_book_tag_delete_confirm, tag.getNote()));
        dialog.setBodyView(withBooks);
        dialog.setPrimaryButton(android.R.string.cancel, null);
        dialog.setSecondaryButton(R.string.wf_basic_delete, new BookTagDeleteConfirmCallback(this, tag, position, withBooks));
        dialog.show();
    }

    final void deleteTagWithBooks(BookExtraInfo tag, int position, boolean deleteBooks) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("tag", tag);
        data.put("deleteBooks", deleteBooks);
        LoadRequest request = new LoadRequest(data);
        request.setForceReload(true);
        new BookListHandler(this).load(2014101302, request,
                new BookTagDeleteResultListener(this, deleteBooks, position, tag));
    }

    /** The shown tag or its books are gone: the shelf goes back to all books. */
    final void onDeleteFinished() {
        tagSeq = -1;
        BookTagSyncManager.setSelectedTagSeq(tagSeq);
    }

    final void onActionModeDestroyed() {
        mode = 0;
        adapter.setMode(mode);
        adapter.notifyDataSetChanged();
    }
}
