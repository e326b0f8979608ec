/*
 * Shows the user's own books for one tag in a pull-to-refresh grid, and acts on the books the
 * adapter marks as selected. onActivityCreated reads tag_seq, mode and need_add from the
 * arguments, looks up and wires the views, and posts the first refresh. Loads, deletes and tag
 * saves all go through getBookLoader with a LoadRequest and a callback object that receives the
 * result. The adapter holds the selection and display mode, so most public methods need it to
 * exist first. onDestroy drops the adapter, grid, loader and layout references.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.book.adapter.BookGridAdapter2;
import com.galnovio.wonderfie.book.handler.BookActionHandler2;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.gui.BaseFragment;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfie.view.CustomGridRefreshLayout;
import com.galnovio.wonderfie.view.GridViewWithHeaderAndFooter;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MyBookListFragment extends BaseFragment {
	private BookActionHandler2 bookLoader;
	List<MyBook> books;
	List<Integer> selectedIds;
	List<MyBook> filteredBooks;
	
	/**
	 * Stays -1 until set from the arguments or by restoreState; loadBooks sends whatever value is
	 * current.
	 */
	int tagSeq = -1;
	CustomGridRefreshLayout refreshLayout;
	SwipeRefreshLayout swipeLayout;
	GridViewWithHeaderAndFooter gridView;
	MessageCallback selectCallback;
	private MessageCallback deleteCallback;
	BookGridAdapter2 adapter;
	/**
	 * Mode 0 adds tap and long-press handling to the grid; any other value leaves the grid without
	 * item listeners.
	 */
	int mode = 0;
	boolean needAdd = false;
	public final void setFilteredBooks(List<MyBook> filteredBooks) {
		this.filteredBooks = filteredBooks;
	}

	public final void setSelectCallback(MessageCallback callback) {
		this.selectCallback = callback;
	}
	
	public final void setDeleteCallback(MessageCallback deleteCallback) {
		this.deleteCallback = deleteCallback;
	}
	
	public final void setSelectedIds(List<Integer> selectedIds) {
		this.selectedIds = selectedIds;
	}

	public final MessageCallback getDeleteCallback() {
		return deleteCallback;
	}

	/**
	 * Does nothing when nothing is selected. The dialog's cancel is the primary button, and the
	 * delete button passes the selection and callback to AlbumRefreshCallback.
	 */
	public final void confirmDelete(MessageCallback callback) {
		List<MyBook> books = adapter.getSelectedBooks();
		if (books == null || books.size() == 0)
			return;
		ActionDialog dialog = new ActionDialog(getActivity());
		dialog.setMessage(getString(R.string.wf_basic_delete_confirm));
		dialog.setPrimaryButton(android.R.string.cancel, null);
		dialog.setSecondaryButton(R.string.wf_basic_delete, new AlbumRefreshCallback(this, books, callback));
		dialog.show();
	}

	/**
	 * Forces a reload while allowing the cache, with the book list as the request data;
	 * DeleteBooksCallback receives the outcome together with the caller's callback.
	 */
	final void deleteBooks(List<MyBook> books, MessageCallback callback) {
		LoadRequest request = new LoadRequest();
		request.setForceReload(true);
		request.setUseCache(true);
		request.setData(books);
		getBookLoader().load(2014101102, request,
				new DeleteBooksCallback(this, callback));
	}
	
	public final void clearSelection() {
		adapter.setDisplayMode(0);
		adapter.notifyDataSetChanged();
		adapter.clearSelection();
	}
	
	final BookActionHandler2 getBookLoader() {
		// the created handler is not kept in the field
		return bookLoader == null ? new BookActionHandler2(getActivity()) : bookLoader;
	}
	
	/**
	 * Skips when the adapter or the loaded list is missing. Otherwise it sends the current list
	 * and the passed books together in one map, and NotifyDataChangedCallback receives the result.
	 */
	public final void saveBooks(ArrayList<MyBook> books) {
		if(adapter==null || this.books==null)return;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("list", this.books);
		map.put("books", books);
		LoadRequest request = new LoadRequest(map);
		request.setForceReload(true);
		getBookLoader().load(2014111901, request,
				new NotifyDataChangedCallback(this));
	}
	
	/**
	 * The tagSeq argument is sent as "tag_seq" and does not change the fragment's own tagSeq; with
	 * nothing selected, no request is made.
	 */
	public final void saveBooksToTag(int tagSeq, MessageCallback callback) {
		List<MyBook> books = adapter.getSelectedBooks();
		if(books==null || books.size()==0)return;
		LoadRequest request = new LoadRequest();
		request.setUseCache(true);
		request.setForceReload(true);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("list", books);
		map.put("tag_seq", tagSeq);
		request.setData(map);
		getBookLoader().load(2014101101, request, new ShelfCallback(this, callback));
	}
	
	public final void notifyAdapterChanged(){
		if(adapter!=null)adapter.notifyDataSetChanged();
	}
	
	public final void restoreState(int tagSeq) {
		Logger.log(getClass(), "restore");
		this.tagSeq = tagSeq;
		this.refresh();
	}
	
	/**
	 * The null check lets a refresh run before the views exist or after onDestroy clears them; the
	 * load starts either way.
	 */
	public final void refresh(){
		if(refreshLayout!=null){
			refreshLayout.setRefreshing(true);
		}
		loadBooks();
	}

	/**
	 * Every call is a forced reload for the current tagSeq, and BookLoadCallback takes the result.
	 */
	final void loadBooks() {
		LoadRequest request = new LoadRequest(this.tagSeq);
		request.setForceReload(true);
		getBookLoader().load(2014101302, request,
				new BookLoadCallback(this));
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle!=null){
			// Without a tag_seq key, getInt returns 0, which replaces the -1 default.
			tagSeq = bundle.getInt("tag_seq");
			if(bundle.containsKey("mode")){
				mode = bundle.getInt("mode");
			}
			if(bundle.containsKey("need_add")){
				needAdd = bundle.getBoolean("need_add", false);
			}
		}
		refreshLayout = (CustomGridRefreshLayout)getView().findViewById(ViewResIds.grid_refresh_layout);
		swipeLayout = (SwipeRefreshLayout)getView().findViewById(ViewResIds.empty_refresh_layout);
		// The grid is looked up in the activity, not in the fragment's view like the two layouts.
		gridView = (GridViewWithHeaderAndFooter) getActivity().findViewById(ViewResIds.book_grid_view);
        refreshLayout.attachGridView(gridView, true);
		refreshLayout.setScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		// Load-more is switched off here, and nothing in this fragment turns it back on.
		refreshLayout.setLoadMoreEnabled(false);
        SwipeRefreshLayout.OnRefreshListener refreshListener = new MyBookRefreshListener(this);
		refreshLayout.setOnRefreshListener(refreshListener);

        swipeLayout.setOnRefreshListener(refreshListener);
		// Posting defers the first refresh until the layout runs its queued work.
		refreshLayout.post(new MyBookInitRunnable(this));
		
		if(mode==0){
			gridView.setOnItemClickListener(new BookItemClickListener(this));
			gridView.setOnItemLongClickListener(new BookItemLongClickListener(this));
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(LayoutResIds.my_book_list_fragment, container, false);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		adapter = null;
		gridView = null;
		bookLoader = null;
		refreshLayout = null;
	}

	@Override
	public final void onResume() {
		super.onResume();
		Logger.log(getClass(), "resume");
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	public final List<MyBook> getBooks(){
		// Returns null before the adapter exists; otherwise returns the adapter's current
		// selection.
		return adapter!=null ? adapter.getSelectedBooks() : null;
	}
	
	public final void updateSelection(List<Integer> selectedIds){
		if (adapter != null) {
			adapter.filterBooksByIds(selectedIds);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Needs the adapter; shows every book again after updateSelection has filtered them.
	 */
	public final void refreshAdapter(){
		adapter.showAllBooks();
		adapter.notifyDataSetChanged();
	}
}
