/*
 * Page editor screen that shows one magazine page at a time in a child MagEditFragment preview,
 * with a slide-in thumbnail strip for swapping the page's template and prev/next buttons for
 * moving between pages. Page state comes from the arguments bundle, or, when the screen is opened
 * from the reader, is a single item looked up by seq. Each navigation or finish goes through
 * saveThenCallback: an unchanged page runs its callback at once, while a changed one is captured
 * on a worker thread by ViewshotSaveRunnable and saved by MagService, and ShotResultRunnable
 * writes the results back before delivering the callback. buildResultBundle hands the edited lists
 * back to the caller.
 */
package com.galnovio.wonderfie.book.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.book.object.FillInPicture;
import com.galnovio.wonderfie.gui.ActionBarItem;
import com.galnovio.wonderfie.gui.BaseFragment;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.source.mag.MagDetailDbHelper;
import com.galnovio.wonderfie.source.mag.MagDetailItem;
import com.galnovio.wonderfie.source.mag.MagazineController;
import com.galnovio.wonderfie.template.selector.TemplateSelectorAdapter;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfie.view.MyImageView;
import com.galnovio.wonderfie.view.horizontallist.HListView;
import com.galnovio.wonderfiebook.BookIds;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class PageEditFragment extends BaseFragment implements View.OnClickListener{

    // Page templates, parallel by index with fillInPictures and imagePaths; pageIndex indexes all
    // three.
    ArrayList<MagDetailItem> details;
    ArrayList<FillInPicture> fillInPictures;
    List<String> imagePaths;
    int pageIndex;
    // Set from details.size() whenever details is present; stays 0 while details is null.
    private int pageCount = 0;

    // Child fragment holding the editable page; created or found by tag "preview" in
    // onActivityCreated and set to null in onDestroy.
    protected MagEditFragment preview;
    protected MagDetailItem currentItem = null;

    // Found lazily in showEditArea; its adapter is detached when the edit area hides and attached
    // again when it shows.
    HListView thumbnailList;
    TemplateSelectorAdapter thumbnailAdapter;
    // Templates offered in the thumbnail strip, taken from the "magDetailList" argument; entries
    // are cast to MagDetailItem wherever they are read.
    List<Object> magDetailList;
    LinearLayout editArea;
    // True in reader mode: there is a single page, the prev/next buttons are hidden, and a save
    // returns the snapshot straight to the calling activity.
    boolean fromReader;
    // Set before page moves and by ShotResultRunnable; only resetNavigating clears it.
    boolean navigating = false;

    // When set, the OK action delivers this callback instead of advancing or finishing.
    MessageCallback finishCallback;
    private MyImageView toggleButton;
    // Edit area height captured at the first hide; while it is 0, showEditArea skips the slide-in
    // animation.
    private int editAreaOffset = 0;
    private int listIconRes = R.drawable.freemgz_ic_list;

	@Override
	protected final int getLayoutId() {
		return LayoutResIds.pageEdit;
	}

	@Override
	protected final void initData() {
		// Action id 1 is the OK item; onMenuSelected ignores the id and always saves first, then
		// runs NextOrFinishHandler.
		addActionItem(new ActionBarItem(1, "", R.drawable.basic_ic_tool_ok));
	}

	@Override
	protected final boolean hasTitleBar() {
		return true;
	}

	// Can be changed through setListIconRes; getRightClickListener makes this right icon act as
	// back.
	@Override
	protected final int getRightIconRes() {
        return listIconRes;
	}

	@Override
	protected final String getTitleText() {
        return getString(R.string.wf_basic_edit);
	}

	@Override
	protected final boolean hasLeftIcon() {
		return true;
	}

	@Override
    protected final void onMenuSelected(int action_type) {
    	saveThenCallback(new NextOrFinishHandler(this));
	}

    // Uses GONE rather than INVISIBLE, so a hidden button also frees its layout space.
    private static void setVisible(boolean visible, View target) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        target.setVisibility(visibility);
    }

    // Reads the multi-page state from the bundle keys "details", "index", "fillInList" and
    // "images". It returns the filled picture for the selected page, or null when no fillInList
    // was passed. "details" must be present and "index" must fall within it, or get fails.
    private FillInPicture restoreFromBundle(Bundle args) {
        details = args.getParcelableArrayList("details");
        pageIndex = args.getInt("index");
        currentItem = details.get(pageIndex);
        fillInPictures = args.getParcelableArrayList("fillInList");
        FillInPicture fillInPicture = null;
        if (fillInPictures != null)
            fillInPicture = fillInPictures.get(pageIndex);
        imagePaths = args.getStringArrayList("images");
        return fillInPicture;
    }

    // Does nothing until the preview has loaded. Without changes, reader mode just finishes the
    // activity and the other modes run the callback at once. With changes, the preview is reset, a
    // progress indicator is shown, and the snapshot save runs on a new thread; ShotResultRunnable
    // delivers the callback later.
    private void saveThenCallback(MessageCallback callback) {
        if (!preview.isLoaded())
            return;
        if (!preview.hasChanges()) {
            if (fromReader)
                getActivity().finish();
            else
                callback.deliver(null);
            return;
        }
        preview.reset();
        WFApp.getInstance().showProgress(getActivity(), "", false);
        new Thread(new ViewshotSaveRunnable(this, callback)).start();
    }

    // Shows the 1-based position: for example, pageIndex 2 with pageCount 5 appends "(3/5)" to the
    // edit title string.
    final void updateTitle(int pageIndex) {
        String title = getString(R.string.wf_basic_edit);
        StringBuilder builder = new StringBuilder(title);
        builder.append("(");
        builder.append(pageIndex + 1);
        builder.append("/");
        builder.append(pageCount);
        builder.append(")");
        getTitleView().setText(builder.toString());
    }

    // Next is shown while a page follows pageIndex; prev is shown for any index above 0, once
    // details exist.
    final void updateNavButtons() {
        View prevButton = getView().findViewById(ViewResIds.prevButton);
        View nextButton = getView().findViewById(ViewResIds.nextButton);
        boolean hasNext = this.hasNextPage();
        setVisible(hasNext, nextButton);
        boolean hasPrev = details != null && pageIndex > 0;
        setVisible(hasPrev, prevButton);
    }

    // pos may be -1 when syncThumbnailSelection finds no matching template; the value is passed
    // unchanged to both the adapter and the scroll.
    final void selectThumbnail(int pos) {
        this.thumbnailAdapter.setSelectedIndex(pos);
        this.thumbnailAdapter.notifyDataSetChanged();

        this.thumbnailList.scrollToPosition(pos);
    }

    // For example, with 5 details and pageIndex 3 the test is 5 > 4, so true; at pageIndex 4 it is
    // false.
    final boolean hasNextPage() {
        return this.details != null && details.size() > pageIndex + 1;
    }

    // Replaces the page state from a bundle. The old pageIndex is kept first so the preview's
    // transition can be chosen: a lower new index gives 1, and an equal or higher one gives 2, the
    // same codes that PrevPageHandler and NextPageHandler pass.
    public final void loadPage(Bundle args) {
        int direction = this.pageIndex;
        FillInPicture fillInPicture = restoreFromBundle(args);
        if (this.preview != null) {
            if (direction > this.pageIndex)
                direction = 1; // back
            else
                direction = 2; // forward
            this.preview.loadItemWithPictures(this.currentItem, fillInPicture, direction);
        }
        if (details != null)
            pageCount = this.details.size();
        updateTitle(this.pageIndex);
        updateNavButtons();
        syncThumbnailSelection();
    }

	public final void setListIconRes(int res){
		this.listIconRes = res;
	}

    // The navigation flag is set before the save; the actual page advance happens in
    // NextPageHandler, once saving has finished or been skipped.
    final void nextPage() {
        navigating = true;
        saveThenCallback(new NextPageHandler(this));
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle state) {
    	super.onActivityCreated(state);
        Bundle args = this.getArguments();
        if (args != null) {
            MagDetailItem magDetailItem = null;
            FillInPicture pic = null;
            this.fromReader = args.getBoolean("fromReader");
            if (fromReader) {
                int seq = args.getInt("temp_seq");
                pic = args.getParcelable("fillInPic");
                Logger.log(getClass(), String.valueOf(seq));
                magDetailItem = MagDetailDbHelper.findItem(seq);
                this.currentItem = magDetailItem;
            } else
                pic = this.restoreFromBundle(args);
            this.magDetailList = (List<Object>) args.get("magDetailList");

            // After recreation the child fragment manager has already restored the preview under
            // its tag, so adding a new one would duplicate it.
            if (state == null) {
                this.preview = new MagEditFragment();
                Bundle fragmentArgs = new Bundle();
                fragmentArgs.putParcelable("fillInPic", pic);
                fragmentArgs.putParcelable("template", this.currentItem);
                this.preview.setArguments(fragmentArgs);
                this.getChildFragmentManager().beginTransaction().replace(ViewResIds.previewContainer, this.preview, "preview")
                        .commit();
            } else
                this.preview = (MagEditFragment) this.getChildFragmentManager().findFragmentByTag("preview");

            // A restored preview is a new instance, so the cache directory and the edit-area
            // callbacks are set on both paths.
            this.preview.setCacheDir(StoragePaths.getCachePath());
            this.preview.setCallbacks2(new EditAreaShowHandler(this), new EditAreaHideHandler(this));

            View prevButton = this.getView().findViewById(ViewResIds.prevButton);
            View nextButton = this.getView().findViewById(ViewResIds.nextButton);
            if (fromReader) {
                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
            } else {
                prevButton.setOnClickListener(this);
                nextButton.setOnClickListener(this);

                if (this.details != null)
                    pageCount = this.details.size();
                updateTitle(this.pageIndex);
                updateNavButtons();
            }
        }

        // show the template list initially
    	showEditArea();
        View toggleButton = this.getView().findViewById(ViewResIds.toggleButton);
        toggleButton.setOnClickListener(this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.preview != null)
            this.preview.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onClick(View button) {
        int id = button.getId();
        if (id == ViewResIds.toggleButton) {
            if (this.editArea.getVisibility() == View.GONE)
                this.showEditArea();
            else if (this.editArea != null && this.editArea.getVisibility() == View.VISIBLE) {
                // The height is read only once, while the area is still visible and laid out;
                // showEditArea later slides in from this same offset.
                if (this.editAreaOffset == 0)
                    this.editAreaOffset = this.editArea.getHeight();
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, this.editAreaOffset);
                animation.setDuration(350);
                animation.setAnimationListener(new EditAreaHideAnimationListener(this));
                this.getView().findViewById(ViewResIds.editBar).startAnimation(animation);
            }
        } else {
            if (id == ViewResIds.nextButton) {
                this.showMessageRes(R.string.ga_freecombmag_next);
                nextPage();
            } else if (id == ViewResIds.prevButton) {
                this.showMessageRes(R.string.ga_freecombmag_previous);
                this.navigating = true;
                saveThenCallback(new PrevPageHandler(this));
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.preview = null;
    }

    // Looks up the views and creates the adapter only on the first call. It then attaches the
    // adapter again, since hiding detaches it, and asks MagazineController for the index of
    // currentItem within magDetailList; IndexResultCallback selects that index.
    private void showEditArea() {
        if (this.editArea == null) {
            this.editArea = (LinearLayout) this.getView().findViewById(ViewResIds.editArea);
            this.toggleButton = (MyImageView) this.getView().findViewById(ViewResIds.toggleButton);
            this.toggleButton.setOnClickListener(this);
        }

        this.editArea.setVisibility(View.VISIBLE);
        // There is no slide-in on the first show, because the offset is only known after a hide.
        if (this.editAreaOffset != 0) {
            TranslateAnimation animation;
            animation = new TranslateAnimation(0, 0, editAreaOffset, 0);
            animation.setDuration(350);
            this.getView().findViewById(ViewResIds.editBar).startAnimation(animation);
        }

        if (this.thumbnailList == null) {
            this.thumbnailList = (HListView) this.getView().findViewById(ViewResIds.templateList);
            this.thumbnailList.setSelector(BookIds.bookIconId);
            this.thumbnailList.setItemSelectedCallback(new ThumbnailSelectListener(this));
        }
        if (this.thumbnailAdapter == null) {
            this.thumbnailAdapter = new TemplateSelectorAdapter(this.getActivity(), this.magDetailList,
                    new ImageDisplayer(StoragePaths.getCachePath(), (byte) 0), new MagItemProvider(this));
        }
        this.thumbnailList.setAdapter(this.thumbnailAdapter);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("magTempList", this.magDetailList);
        paramMap.put("magDetail", this.currentItem);
        LoadRequest request = new LoadRequest(paramMap);
        new MagazineController(this.getActivity()).load(2015031201, request, new IndexResultCallback(this));
    }

    // Skipped while the strip is hidden. Matches currentItem against the list by seq, and the
    // first match wins: with seqs [7, 9, 9] and current seq 9 it selects 1, while no match or an
    // empty list selects -1. currentItem must be non-null whenever the list is non-empty.
    final void syncThumbnailSelection() {
        if (this.editArea == null || this.editArea.getVisibility() != View.VISIBLE) {
            return;
        }
        int selectedIndex = -1;
        if (this.magDetailList != null && this.magDetailList.size() != 0) {
            int len = this.magDetailList.size();
            for (int i = 0; i < len; i++) {
                MagDetailItem item = (MagDetailItem) this.magDetailList.get(i);
                if (this.currentItem.getSeq() == item.getSeq()) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        this.selectThumbnail(selectedIndex);
    }

    @Override
    protected final View.OnClickListener getRightClickListener() {
        return new BackClickListener(this);
    }

    public final boolean isNavigating() {
        return navigating;
    }

    // Returns the edited lists under the keys that restoreFromBundle reads, except that details
    // goes out as "tempList". imagePaths must really be an ArrayList, or the cast throws.
    public final Bundle buildResultBundle() {
        Bundle args = new Bundle();
        args.putInt("index", this.pageIndex);
        args.putStringArrayList("images", (ArrayList<String>) this.imagePaths);
        args.putParcelableArrayList("fillInList", this.fillInPictures);
        args.putParcelableArrayList("tempList", this.details);
        return args;
    }

    // Reached from NextOrFinishHandler when the last page is confirmed and no finish callback is
    // set.
    public final void finishWithResult() {
        Intent i = new Intent();
        i.putExtras(this.buildResultBundle());
        this.getActivity().setResult(Activity.RESULT_OK, i);
        this.getActivity().finish();
    }

    public final void resetNavigating() {
        navigating = false;
    }

    // Replaces the OK action's next-or-finish behaviour; passing null restores it.
    public final void setFinishCallback(MessageCallback handler) {
        this.finishCallback = handler;
    }
}
