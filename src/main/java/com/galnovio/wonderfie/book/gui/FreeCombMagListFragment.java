package com.galnovio.wonderfie.book.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.os.AsyncTaskCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.book.adapter.StringImageGridAdapter;
import com.galnovio.wonderfie.book.cache.TagDao;
import com.galnovio.wonderfie.book.handler.MagService;
import com.galnovio.wonderfie.book.object.FillInPicture;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.gui.BaseFragment;
import com.galnovio.wonderfie.photo.gui.PhotoSelectActivity;
import com.galnovio.wonderfie.source.mag.MagDetailItem;
import com.galnovio.wonderfie.source.mag.Magazine;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiebook.R;

import org.askerov.dynamicgrid.DynamicGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the magazine being made, in the drawer of FreeCombMagMainActivity: makes the pages
 * from the chosen photos, shows them as a grid (a long press starts editing: drag to reorder, tap
 * to remove), adds a page for another photo and saves the magazine as a book, in the tag chosen
 * from the list (TagSelectClickListener). A tapped page goes
 * to the page editor when the drawer closes.
 */
public final class FreeCombMagListFragment extends BaseFragment implements View.OnClickListener {

	/** Request code of the photo picked for a new page. */
	static final int REQUEST_ADD_PHOTO = 14103;
	/** Request code of the tag chosen for the new book (TagSelectClickListener). */
	static final int REQUEST_TAG = 14110;

	// The page lists, index-aligned: page image, template page and the photos placed on it.
	List<String> imagePaths;
	ArrayList<MagDetailItem> tempDetails;
	ArrayList<FillInPicture> fillInPictures;
	// Every page of the template, offered by the editor for a change of layout.
	ArrayList<MagDetailItem> magDetails;

	Magazine magazine;
	String defaultName;
	// The tag the saved book is put in; -1 is "my books", no tag.
	int tagSeq = -1;
	DynamicGridView gridView;
	StringImageGridAdapter adapter;
	Handler handler = new Handler();
	MessageCallback selectListener;
	MessageCallback backListener;
	private TextView titleView;
	private TextView tagView;
	private ActionDialog saveDialog;
	private MagService service;
	// Set when a page is chosen in the list; the editor takes the page when the drawer closes.
	private boolean busy;
	private boolean saved;

	@Override
	protected int getLayoutId() {
		return R.layout.bp_frag_freecombmag_list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// DrawerStateListener tells the list drawer by this tag.
		view.setTag("LEFT");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		titleView = (TextView) view.findViewById(R.id.freecomb_list_title);
		gridView = (DynamicGridView) view.findViewById(R.id.freecomb_list_grid);
		gridView.setOnItemClickListener(new ListItemClickListener(this));
		gridView.setOnItemLongClickListener(new ListItemLongClickListener(this));
		gridView.setOnDeleteListener(new ListItemDeleteCallback(this));
		view.findViewById(R.id.freecomb_list_add).setOnClickListener(this);
		view.findViewById(R.id.freecomb_list_save).setOnClickListener(this);
		tagView = (TextView) view.findViewById(R.id.freecomb_list_tag);
		tagView.setOnClickListener(new TagSelectClickListener(this));
		updateTag();

		Bundle extras = getActivity().getIntent().getExtras();
		if (extras == null) {
			extras = new Bundle();
		}
		magazine = extras.getParcelable("magTemp");
		if (magazine != null) {
			AsyncTaskCompat.executeParallel(new LoadMagTitleTask(this));
		}
		handler.post(new MagMakeRunnable(this, extras));
	}

	final MagService getService() {
		if (service == null) {
			service = new MagService(getActivity());
		}
		return service;
	}

	final void setSelectListener(MessageCallback listener) {
		this.selectListener = listener;
	}

	final void setCloseListener(MessageCallback listener) {
		this.backListener = listener;
	}

	/** Builds the grid over the page images; the first page starts selected. */
	final void initThumbnailAdapter() {
		adapter = new StringImageGridAdapter(getActivity(), imagePaths);
		gridView.setAdapter(adapter);
	}

	/** Hands the first page to the editor. */
	final void selectFirst() {
		adapter.setSelectedPosition(0);
		adapter.notifyDataSetChanged();
		busy = false;
		if (selectListener != null) {
			Message message = Message.obtain();
			message.obj = getState();
			selectListener.deliver(message);
		}
	}

	final void updateTitle() {
		int count = adapter == null ? 0 : adapter.getCount();
		titleView.setText(getString(R.string.wf_book_make_pages, count));
	}

	final void updateTag() {
		tagView.setText(getString(R.string.wf_book_make_tag, new TagDao().getTagName(tagSeq)));
	}

	/**
	 * Puts the page lists in the grid's order: pages removed from the grid leave the lists,
	 * dragged ones move with their template and photos.
	 */
	private void syncWithAdapter() {
		if (adapter == null || imagePaths == null) {
			return;
		}
		List<String> paths = new ArrayList<String>();
		ArrayList<MagDetailItem> templates = new ArrayList<MagDetailItem>();
		ArrayList<FillInPicture> pictures = new ArrayList<FillInPicture>();
		for (Object item : adapter.getItems()) {
			int index = imagePaths.indexOf(item);
			if (index >= 0) {
				paths.add(imagePaths.get(index));
				templates.add(tempDetails.get(index));
				pictures.add(fillInPictures.get(index));
			}
		}
		imagePaths = paths;
		tempDetails = templates;
		fillInPictures = pictures;
		if (adapter.getSelectedPosition() >= paths.size()) {
			adapter.setSelectedPosition(paths.size() - 1);
		}
	}

	/** True when a page was chosen or the pages were changed since the editor took them. */
	final boolean isBusy() {
		return busy || (adapter != null && imagePaths != null && !adapter.getItems().equals(imagePaths));
	}

	final void clearBusy() {
		busy = false;
		syncWithAdapter();
	}

	/**
	 * The pages for the page editor: the templates ("details"), the selected page ("index"),
	 * the photos ("fillInList"), the page images ("images") and every template page
	 * ("magDetailList").
	 */
	final Bundle getState() {
		syncWithAdapter();
		Bundle state = new Bundle();
		state.putParcelableArrayList("details", tempDetails);
		state.putInt("index", adapter.getSelectedPosition());
		state.putParcelableArrayList("fillInList", fillInPictures);
		state.putStringArrayList("images", new ArrayList<String>(imagePaths));
		state.putParcelableArrayList("magDetailList", magDetails);
		return state;
	}

	/** Takes the pages back as the editor left them (see PageEditFragment.buildResultBundle). */
	final void setEditMode(Bundle editorState) {
		LoadRequest request = new LoadRequest(editorState);
		getService().load(MagService.LOAD_PAGES, request, new MagDataLoadCallback(this));
	}

	/** After the editor's pages came back: the grid shows their new images. */
	static void refreshAfterLoad(FreeCombMagListFragment fragment) {
		if (fragment.adapter != null) {
			fragment.adapter.set(fragment.imagePaths);
			fragment.adapter.notifyDataSetChanged();
			fragment.handler.post(new ScrollToPositionRunnable(fragment, fragment.adapter.getSelectedPosition()));
		}
		fragment.updateTitle();
	}

	/** A new page was chosen: it goes to the editor, and the grid leaves edit mode. */
	static void resetSelection(FreeCombMagListFragment fragment) {
		fragment.busy = true;
		fragment.tryExitEditMode();
	}

	/** Long press: the grid's pages can be dragged and removed. */
	static void enterEditModeAt(FreeCombMagListFragment fragment, int position) {
		fragment.gridView.startEditMode();
		fragment.adapter.setMode(1);
		fragment.adapter.notifyDataSetChanged();
		fragment.handler.post(new ScrollToPositionRunnable(fragment, position));
	}

	/** Leaves the grid's edit mode; false when it was not in it. */
	final boolean tryExitEditMode() {
		if (gridView == null || !gridView.isEditMode()) {
			return false;
		}
		gridView.stopEditMode();
		adapter.setMode(0);
		adapter.notifyDataSetChanged();
		return true;
	}

	/** Leaving without saving: the rendered page images are removed. */
	final void deleteImages() {
		if (saved || imagePaths == null) {
			return;
		}
		for (String path : imagePaths) {
			new File(path).delete();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.freecomb_list_add) {
			((BaseActivity) getActivity()).openActivityForResult(PhotoSelectActivity.class, REQUEST_ADD_PHOTO);
		} else if (id == R.id.freecomb_list_save) {
			showSaveDialog();
		}
	}

	/** Asks for the magazine's name, the template's title first, and whether it is public. */
	private void showSaveDialog() {
		View body = LayoutInflater.from(getActivity()).inflate(R.layout.bp_dialog_freecombmag_save, null);
		EditText nameText = (EditText) body.findViewById(R.id.freecomb_save_name);
		CheckBox publicBox = (CheckBox) body.findViewById(R.id.freecomb_save_public);
		if (!TextUtils.isEmpty(defaultName)) {
			nameText.setText(defaultName);
		} else if (magazine != null) {
			nameText.setText(magazine.getName());
		}
		saveDialog = new ActionDialog(getActivity());
		saveDialog.setTitle(R.string.wf_book_make_save);
		saveDialog.setBodyView(body);
		saveDialog.setPrimaryButton(android.R.string.ok, new SaveDialogOkListener(this, nameText, publicBox));
		saveDialog.show();
	}

	static void closeSaveDialog(FreeCombMagListFragment fragment) {
		if (fragment.saveDialog != null) {
			fragment.saveDialog.dismiss();
			fragment.saveDialog = null;
		}
	}

	/** Stores the pages, in the grid's order, as a book; MagSaveCallback gets its seq. */
	static void saveMagazine(FreeCombMagListFragment fragment, String name, boolean sharePublic) {
		fragment.syncWithAdapter();
		java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
		params.put("name", name);
		params.put("public", sharePublic);
		params.put("magTemp", fragment.magazine);
		params.put("imageFinalPaths", fragment.imagePaths);
		params.put("tempList", fragment.tempDetails);
		params.put("fillInPicList", fragment.fillInPictures);
		params.put("tag_seq", fragment.tagSeq);
		fragment.getService().load(MagService.SAVE_BOOK, new LoadRequest(params), new MagSaveCallback(fragment));
	}

	/** The magazine is a book now: its page images stay, and the maker closes. */
	static void onMagazineSaved(FreeCombMagListFragment fragment, int seq) {
		fragment.saved = true;
		fragment.getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("album_seq", seq));
		fragment.getActivity().finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TAG && resultCode == Activity.RESULT_OK && data != null) {
			tagSeq = data.getIntExtra("tag_seq", -1);
			updateTag();
		}
		if (requestCode == REQUEST_ADD_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
			String path = data.getStringExtra("filepath");
			if (!TextUtils.isEmpty(path) && imagePaths != null) {
				syncWithAdapter();
				java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
				params.put("magTemp", magazine);
				params.put("path", path);
				params.put("pageCount", imagePaths.size());
				getService().load(MagService.ADD_PAGE, new LoadRequest(params), new FillInPicAddCallback(this));
			}
		}
	}
}
