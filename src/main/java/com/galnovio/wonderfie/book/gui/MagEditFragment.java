/*
 * Lays out one magazine-style page from a MagDetailItem template and a FillInPicture, and lets the
 * user fill its picture slots, edit template texts and article layers, and add free-floating pinch
 * text widgets. onCreate reads the template and fill data from the fragment arguments, and
 * onActivityCreated binds the views, fits the top and bottom images to a 640 by 960 aspect on
 * screen and calls populatePage. loadItem and loadItemWithPictures swap templates by tearing the
 * page down in setTemplate and then calling populatePage again. Text and photo edits launched in
 * other activities come back through onActivityResult, which finds its target through the editing
 * fields or selectedIndex recorded before the launch. Every edit sets the changed flag, and the
 * host reads the result back through hasChanges, collectState and captureSnapshot.
 */
package com.galnovio.wonderfie.book.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovio.graphlibray.effect.EffectRegistry;
import com.galnovio.graphlibray.effect.EffectProcessor;
import com.galnovio.graphlibray.effect.Effect;
import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.async.AsyncLoader;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.book.adapter.EffectAdapter;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.object.FillInPicture;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.gui.BaseFragment;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.object.ImagePosition;
import com.galnovio.wonderfie.photo.gui.PhotoSelectActivity;
import com.galnovio.wonderfie.source.font.ColorPaletteAdapter;
import com.galnovio.wonderfie.source.font.FontDataProvider;
import com.galnovio.wonderfie.source.font.FontListAdapter;
import com.galnovio.wonderfie.source.font.FontUtils;
import com.galnovio.wonderfie.source.mag.LayerExtraArticle;
import com.galnovio.wonderfie.source.mag.MagDetailItem;
import com.galnovio.wonderfie.source.mag.MagDetailLayer;
import com.galnovio.wonderfie.source.mag.MagDetailText;
import com.galnovio.wonderfie.util.BitmapFiles;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfie.view.HvScrollView;
import com.galnovio.wonderfie.view.MyImageView;
import com.galnovio.wonderfie.view.TouchImageView;
import com.galnovio.wonderfie.view.autofittextview.AutofitHelper;
import com.galnovio.wonderfie.view.autofittextview.AutofitTextView;
import com.galnovio.wonderfie.view.horizontallist.HListView;
import com.galnovio.wonderfie.view.multiview.MultiTouchView;
import com.galnovio.wonderfie.view.multiview.PinchTextWidget;
import com.galnovio.wonderfie.view.multiview.PinchWidget;
import com.galnovio.wonderfiebook.AnimationResIds;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MagEditFragment extends BaseFragment {

    /**
     * Page template; onActivityCreated does nothing while it is null, and onDestroy drops it.
     */
    MagDetailItem template;
    /**
     * User fill data for the page; its texts and layers take precedence over the template's in
     * buildTextViews and buildArticleLayers, and collectState writes the edits back into it.
     */
    FillInPicture fillInPicture;
    /**
     * Working copy of the picture for each slot, indexed by slot number; entries can be null for
     * slots that have no picture yet.
     */
    FillInPicture.ImagePos[] selectedPics;

    /**
     * openCallback is delivered when the text editor or the article panel opens, and closeCallback
     * when the template changes or the page is reset; both are set by setCallbacks2.
     */
    MessageCallback openCallback,closeCallback;

    /**
     * Read only in onCreate to build the ImageDisplayer, so setCacheDir has an effect only when
     * called before onCreate.
     */
    private String cacheDir;

    // view
    RelativeLayout pageLayout;
    /**
     * Scrolling is switched off while the text editor or the article panel is open and switched
     * back on when either is hidden.
     */
    HvScrollView scrollView;
    /**
     * picSlots holds one placeholder ImageView for each template image position; picContainer
     * holds one RelativeLayout per slot, tagged with its Integer slot index, whose first child is
     * the slot's TouchImageView.
     */
    RelativeLayout picSlots, picContainer;
    private MyImageView topImage;
    /**
     * Its width is also the bound that openEffectPanel keeps the effect list inside.
     */
    MyImageView bottomImage;
    /**
     * The layer containers hold the article TextViews and their highlight views, and the text
     * containers hold the template text views and their highlights, each pair added in the same
     * order.
     */
    RelativeLayout layerContainer, layerBackgroundContainer,
            textContainer, textBackgroundContainer;
    /**
     * Article style panel, looked up on the first openArticlePanel call.
     */
    LinearLayout fontPanel;
    /**
     * Both lists live in the edit panel: textFontList shows fonts and layerFontList shows the
     * color palette.
     */
    HListView textFontList,layerFontList;
    /**
     * While this is null, openEditor requests the font list from fontLoader; once it is set,
     * openEditor only refreshes it.
     */
    FontListAdapter textFontAdapter;
    /**
     * layerFontAdapter feeds the color list in the edit panel, and articleFontAdapter feeds the
     * color list in the article panel.
     */
    ColorPaletteAdapter layerFontAdapter,articleFontAdapter;
    ImageView alignIcon, sizeIcon;

    /**
     * setSizeIcon shows 11 as small, 16 as large, 20 as the larger size and every other value, 13
     * included, as normal.
     */
    static final int[] FONT_SIZES = {11, 13, 16};
    /**
     * applyArticleAlignment matches these names ignoring case, while setAlignIcon matches them
     * exactly.
     */
    static final String[] ALIGNMENTS = {"left", "center", "right"};

    // effects
    LinearLayout zoomPanel;
    /**
     * Effect thumbnail list; hideZoomPanel empties it.
     */
    HListView zoomList;

    // cache
    SparseArray bitmapCache = new SparseArray(); // <Integer,Bitmap>

    // loader
    ImageDisplayer imageLoader;
    // select to-be-modified text view
    private MagDetailText editingText;
    /**
     * editingTextView is the target of both the 10001 and the 16322 results, editingTextWidget of
     * the 10002 result, and editingLayer of the 16322 result.
     */
    TextView editingTextView;
    PinchTextWidget editingTextWidget;
    MagDetailLayer editingLayer;

    /**
     * loadItem sets this to true so that the first slot load afterwards keeps the bitmap already
     * shown instead of blanking it.
     */
    private boolean firstLayout = false;

    /**
     * openEffectPanel gives it the slot bitmap as its source before the effect list is shown.
     */
    EffectProcessor effectProcessor = new EffectProcessor();

    boolean reset = true;

    /**
     * Set by every edit path and cleared by loadItemWithPictures and releaseImages; hasChanges
     * reports true while it is set.
     */
    boolean changed = false;

    /**
     * Slot chosen in pickPhoto; the 14102 result writes the picked photo into selectedPics at this
     * index.
     */
    int selectedIndex = -1;

    /**
     * Filled by buildTextViews and copied into fillInPicture by collectState.
     */
    List<MagDetailText> textList;

    /**
     * Filled by buildArticleLayers and copied into fillInPicture by collectState.
     */
    List<MagDetailLayer> layerList;

    /**
     * Background drawable of the empty slot placeholders.
     */
    private int addPicRes = R.drawable.mag_edit_addpic;

    EffectAdapter zoomAdapter;

    /**
     * Created on the first openEditor call that finds no font adapter.
     */
    private AsyncLoader fontLoader;

    HListView articleFontList;

    EditText editText;

    /**
     * View whose text is being edited; scrollToEditor lines its bottom up with the edit panel, and
     * hideEditor clears it.
     */
    View selectedView;

    // Editor menus
    ImageView keyboardSwitch;

    /**
     * Holds the free pinch text widgets drawn over the page.
     */
    MultiTouchView multiTouchView;

    /**
     * Edit panel, looked up and wired once, on the first openEditor call.
     */
    private View editPanel;

    /**
     * Hide the zoom panel and clear its list data.
     */
    final void hideZoomPanel() {
        // Dropping both the list's adapter and the field means the next openEffectPanel always
        // builds a fresh EffectAdapter.
        zoomPanel.setVisibility(View.GONE);
        zoomList.setAdapter((ListAdapter) null);
        zoomAdapter = null;
    }

    /**
     * Remove all previous widgets and build new ones, which
     * are pulled from the FillInPicture instance.
     */
    private void rebuildWidgets() {
        // The view is cleared even when fillInPicture is null, so a page without fill data shows
        // no widgets.
        multiTouchView.clearWidgets();
        if (fillInPicture != null) {
            List<PinchWidget> mPinchWidgets = fillInPicture.getPinchWidgets();
            if (mPinchWidgets != null) {
                int size = mPinchWidgets.size();
                for (int i = 0; i < size; i++) {
                    // Every stored widget is cast to PinchTextWidget, so the fillInPicture list is
                    // expected to hold only text widgets.
                    PinchTextWidget widget = (PinchTextWidget) mPinchWidgets.get(i);
                    multiTouchView.addWidget(widget);
                }
                // Redraws only when a widget list existed.
                multiTouchView.invalidate();
            }
        }
    }

    /**
     * Clear selection status of all Layer elements.
     *
     * @return true if any element was selected.
     */
	final boolean clearLayerSelection() {
        // Checks only direct children of layerContainer, which are the article text views.
        boolean cleared = false;
        final int cnt = layerContainer.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View v = layerContainer.getChildAt(i);
            if (v.isSelected()) {
                cleared = true;
                v.setSelected(false);
            }
        }
        return cleared;
    }

    /**
     * Clear selection status of all Text elements.
     *
     * @return true if any element was selected.
     */
	final boolean clearTextSelection() {
        // Checks only direct children of textContainer, which are the template text views.
        boolean cleared = false;
        final int cnt = textContainer.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View v = textContainer.getChildAt(i);
            if (v.isSelected()) {
                cleared = true;
                v.setSelected(false);
            }
        }
        return cleared;
    }

    final MessageCallback createDismissCallback() {
        // Used as the layer callback that openEditor delivers once the color list is ready, as in
        // the 10002 result.
        return new ImageRefreshHandler(this);
    }

    /**
     * Show the font and color lists and the switch-to-keyboard button.
     */
    final void showFontLists() {
        // The keyboard icon offers the way back to typing while the font lists are showing.
        textFontList.setVisibility(View.VISIBLE);
        layerFontList.setVisibility(View.VISIBLE);
        keyboardSwitch.setImageResource(R.drawable.mag_ic_edit_switch_kb);
    }

    /**
     * Show the switch-to-font button, this lets you select in
     * fonts pool.
     */
	final void showFontIcon() {
        // openEditor calls this on every open, so the editor starts in typing mode with the font
        // icon offered.
        textFontList.setVisibility(View.GONE);
        layerFontList.setVisibility(View.GONE);
        keyboardSwitch.setImageResource(R.drawable.mag_ic_edit_switch_font);
    }

    /**
     * Select the font of the currently selected text widget in the font list.
     */
    final void selectWidgetFont() {
        if (multiTouchView != null) {
            // The font is looked up by the widget's font file name, so nothing is selected in the
            // list when no widget is selected.
            PinchTextWidget widget = (PinchTextWidget) multiTouchView.getSelectedWidget();
            if (widget != null) {
                setFontName(widget.getFontName());
            }
        }
    }

    /**
     * Scroll so that the selected widget sits above the editor panel.
     */
	final void scrollToEditor() {
        // Nothing happens when no view is being edited.
        if (selectedView != null) {
            int forefrontY = 0;
            int[] locationContainer = new int[2];
            int[] locationTextBackground = new int[2];
            editPanel.getLocationOnScreen(locationContainer);
            selectedView.getLocationOnScreen(locationTextBackground);

            // Screen y of the top of the edit panel, the line the edited view's bottom is moved
            // to.
            int containTop = locationContainer[1];

            if (selectedView instanceof MultiTouchView) {
                PinchTextWidget ptw = (PinchTextWidget) ((MultiTouchView) selectedView).getSelectedWidget();
                int textViewTop = locationTextBackground[1];
                // For the widget view, the target is the selected widget's bottom inside the view
                // plus the view's screen top.
                forefrontY = (int) ptw.getBottom() + textViewTop;
            } else {
                // For a plain view, the target is its screen bottom.
                int bottomDistance = locationTextBackground[1] + selectedView.getHeight();
                forefrontY = bottomDistance;
            }

            // Example: a view bottom at 1500 with the panel top at 1200 gives dy 300, scrolling
            // the page up by 300 so the bottom meets the panel; a bottom at 900 gives -300 and
            // scrolls down.
            int dy = forefrontY - containTop;
            if (dy != 0) {
                scrollView.smoothScrollBy(0, dy);
            }
        }
    }

    /**
     * Hide text editor.
     *
     * @return true if editor is visible and if any action
     * is taken to hide it.
     */
	final boolean hideEditor() {
        // The edited view is forgotten and scrolling is restored even when the panel is already
        // hidden.
        selectedView = null;
        scrollView.setScrollEnabled(true);
        if (editPanel == null || editPanel.getVisibility() == View.GONE) {
            return false;
        } else {
            editPanel.setVisibility(View.GONE);
            // Focus is cleared before the keyboard is hidden so the text field does not bring it
            // back.
            editText.clearFocus();
            DeviceUtils.hideKeyboard(editText);
            return true;
        }
    }

    /**
     * Hide the article style panel.
     *
     * @return true if the panel is visible, or false if
     * no action will be taken to hide it.
     */
	final boolean hideFontPanel() {
        // Scrolling is restored even when the panel is not showing.
        scrollView.setScrollEnabled(true);
        if (fontPanel == null || fontPanel.getVisibility() != View.VISIBLE) {
            return false;
        } else {
            fontPanel.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Marks the page as edited, so the next save writes it.
     */
    final void autoSave() {
        // Only sets the flag; hasChanges reads it and nothing is written here.
        changed = true;
    }

    final MessageCallback createEditCallback() {
        // Used as the text callback that openEditor delivers once the font list is bound, as in
        // the 10002 result.
        return new FontListLoadHandler(this);
    }

    /**
     * Clear all Text element background widgets.
     */
    private void clearTextBackgrounds() {
        // Detaching the listener before cancelling keeps the cancel from reaching it, so no
        // listener acts on a view that is about to be removed.
        int cnt = textBackgroundContainer.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View v = textBackgroundContainer.getChildAt(i);
            Animation ani = v.getAnimation();
            if (ani != null) {
                ani.setAnimationListener(null);
                ani.cancel();
                v.clearAnimation();
            }
        }
        textBackgroundContainer.removeAllViews();
    }

    /**
     * Clear all Layer element background widgets.
     */
    private void clearLayerBackgrounds() {
        // Same teardown as clearTextBackgrounds, for the article highlights.
        int cnt = layerBackgroundContainer.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View v = layerBackgroundContainer.getChildAt(i);
            Animation ani = v.getAnimation();
            if (ani != null) {
                ani.setAnimationListener(null);
                ani.cancel();
                v.clearAnimation();
            }
        }
        layerBackgroundContainer.removeAllViews();
    }

    /**
     * Set the article text size and the number of lines that fit the layer height.
     */
    void sizeArticleView(float imgWidth, TextView textview, int layoutHeight, LayerExtraArticle ele) {
        // Despite its name, imgWidth is the page scale factor: buildArticleLayers passes scale
        // here.
        int marginPx = DensityUtil.dipToPx(getActivity(), 2f);
        // Text size is the article size times the scale, in pixels; for size 13 at scale 1.5 that
        // is 19.5 px.
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, ele.getSize() * imgWidth);
        textview.setLineSpacing(2f, 1f);
        int newTuyaWidth = (int) (layoutHeight * imgWidth);
        // Lines are the scaled layer height plus one margin divided by text size plus margin; with
        // height 200, scale 1.5 and a 4 px margin that is 304 / 23.5, truncated to 12 lines.
        int newLineCount = (int) ((newTuyaWidth + marginPx) / (marginPx + textview.getTextSize()));
        textview.setLines(newLineCount);
    }

    /**
     * Apply an image returned by an editor to its slot.
     */
    private void applyPickedImage(Intent data) {
        // Expects the result extras "index" and "filepath", the same keys startImageEditor sends.
        changed = true;
        Bundle extras = data.getExtras();
        int index = extras.getInt("index");
        String path = extras.getString("filepath");
        // update the individual image part in the final image parts collection
        selectedPics[index].setImagePath(path);
        // The label holds the slot's effect name, which openEffectPanel uses to preselect an
        // effect; a new image starts with none.
        selectedPics[index].setLabel("");
        // Holders are tagged with their Integer slot index in initSelectedPics, so the index finds
        // the slot's holder.
        ViewGroup group = (ViewGroup) picContainer.findViewWithTag(index);
        if (group != null) {
            TouchImageView imageView = (TouchImageView) group.getChildAt(0);
            imageView.setImageBitmap(null);
            // The view is cleared and its transform reset before the new bitmap goes in, so an
            // empty path leaves the slot blank.
            imageView.resetImage();

            if (!TextUtils.isEmpty(path)) {
                imageView.setGestureDetector(new GestureDetector(getActivity(), new EditGestureListener(this, imageView, index)));
                // The bitmap is decoded at the view's current size and cached under the slot index
                // for openEffectPanel.
                ImageSize size = new ImageSize(imageView.getWidth(), imageView.getHeight());
                Bitmap bm = imageLoader.decodeBitmapWithOptions(path, size);
                bitmapCache.put(index, bm);
                imageView.setImageBitmap(bm);
                imageView.setTag(path);
            }
        }
    }

    /**
     * Open the editor at bottom for text and font selection.
     *
     * @param object the widget whose text is edited
     * @param onTextFinishedCallback called once the font list
     * is bound
     * @param onLayerFinishedCallback called once the color list
     * is set up
     * @param showkeyboard pops up the Android soft keyboard
     */
	void openEditor(View object, MessageCallback onTextFinishedCallback, MessageCallback onLayerFinishedCallback, boolean showkeyboard) {
        // The previous target is kept so that the slide-in animation plays only when the edited
        // view changes.
        View previousView = selectedView;
        selectedView = null;
        hideFontPanel();
        // The page stays still while the editor is open; hideEditor turns scrolling back on.
        scrollView.setScrollEnabled(false);
        // The panel and its listeners are looked up and wired only once, so the listeners hold
        // this fragment rather than any one edited view.
        if (editPanel == null) {
            editPanel = getView().findViewById(ViewResIds.edit_panel);
            editPanel.addOnLayoutChangeListener(new EditPanelLayoutListener(this));
            editText = (EditText) editPanel.findViewById(ViewResIds.edit_text);
            editText.setOnTouchListener(new TouchHideListener(this));
            editText.addTextChangedListener(new EditTextWatcher(this));
            keyboardSwitch = (ImageView) editPanel.findViewById(ViewResIds.keyboard_switch);
            keyboardSwitch.setOnClickListener(new KeyboardToggleListener(this));
            View confirm = editPanel.findViewById(ViewResIds.edit_done);
            confirm.setOnClickListener(new FinishEditClickListener(this));
        }
        //load text
        CharSequence txt = "";
        // Text comes from a TextView, or from the selected widget of a MultiTouchView; any other
        // view starts with empty text.
        if (object instanceof TextView) {
            TextView textView = (TextView) object;
            txt = textView.getText();
        } else if (object instanceof MultiTouchView) {
            MultiTouchView mtv = (MultiTouchView) object;
            PinchTextWidget ptw = (PinchTextWidget) mtv.getSelectedWidget();
            txt = ptw.getText();
        }
        editText.setText(txt);
        // The cursor is placed at the end of the loaded text.
        editText.setSelection(txt.length());
        if (showkeyboard) {
            // When the field already has focus, the keyboard is hidden first and then shown again.
            if (!editText.isFocused()) {
                editText.requestFocus();
            }else{
                DeviceUtils.hideKeyboard(editText);
            }
            DeviceUtils.showKeyboard();
        } else {
            editText.clearFocus();
            DeviceUtils.hideKeyboard(editText);
        }
        selectedView = object;
        if (textFontList == null) {
            textFontList = (HListView) editPanel.findViewById(ViewResIds.font_list);
            textFontList.setBackgroundColor(Color.parseColor("#f0f0f0"));
            textFontList.setSelector(android.R.color.transparent);
        }
        // With fonts already loaded, the text callback is delivered at once; otherwise it is
        // passed to FontListResultCallback for the end of the asynchronous load.
        if (textFontAdapter != null) {
            textFontAdapter.notifyDataSetChanged();
            if (onTextFinishedCallback != null) {
                onTextFinishedCallback.deliver(null);
            }
        } else {
            LoadRequest request = new LoadRequest();
            // The font request always forces a reload.
            request.setForceReload(true);
            if (fontLoader == null) {
                fontLoader = new FontDataProvider(getActivity());
            }
            fontLoader.load(FontDataProvider.Loader_Font, request, new FontListResultCallback(this, onTextFinishedCallback));
        }
        //layer
        if (layerFontList == null) {
            layerFontList = (HListView) editPanel.findViewById(ViewResIds.color_list);
            layerFontList.setBackgroundColor(Color.parseColor("#f0f0f0"));
            layerFontList.setSelector(android.R.color.transparent);
            layerFontAdapter = new ColorPaletteAdapter(getActivity());
            layerFontList.setAdapter(layerFontAdapter);
        }
        if (onLayerFinishedCallback != null) {
            onLayerFinishedCallback.deliver(null);
        }
        showFontIcon();

        // An already visible panel only scrolls to the new target, while a hidden one is made
        // visible.
        if (editPanel.getVisibility() == View.VISIBLE) {
            scrollToEditor();
        } else {
            editPanel.setVisibility(View.VISIBLE);
        }

        if (object != previousView) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), AnimationResIds.panel_in);
            animation.setDuration(300L);
            editPanel.startAnimation(animation);
        }

        // notify that the editor opened
        if (openCallback != null) {
            openCallback.deliver(null);
        }

    }

    /**
     * Create the article views of the template layers, scaled to the page.
     */
    void buildArticleLayers(float scale) {
        // Does nothing without fill data; layers from fillInPicture win, and the template's layers
        // are used only when that list is null or empty.
        if (fillInPicture != null) {
            if (layerList == null) {
                layerList = new ArrayList<>();
            } else {
                layerList.clear();
            }
            List<MagDetailLayer> layers = fillInPicture.getLayers();
            if (layers == null || layers.size() == 0) {
                layers = template.getLayers();
            }
            if (layers != null && layers.size() > 0) {
                layerList.addAll(layers);
            }
            int size = layerList.size();
            Logger.log(getClass(), "def layer size:" + size);
            for (int i = 0; i < size; i++) {
                MagDetailLayer layer = layerList.get(i);
                // Only layers of type "article" get views; others are kept in layerList but not
                // shown.
                if ("article".equals(layer.getType())) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Example: a layer at left 100, top 50, width 300 and height 200 with scale
                    // 1.5 gets margins 150 and 75 and width 450; the text wraps its content, while
                    // the highlight is fixed at 300 px high.
                    params.width = (int) (layer.getWidth() * scale);
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.leftMargin = (int) (layer.getLeft() * scale);
                    params.topMargin = (int) (layer.getTop() * scale);
                    bgParams.width = params.width;
                    bgParams.height = (int) (layer.getHeight() * scale);
                    bgParams.leftMargin = params.leftMargin;
                    bgParams.topMargin = params.topMargin;
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), AnimationResIds.blink);
                    // The layer's extra string is parsed as JSON for the article's text, color,
                    // alignment and size.
                    LayerExtraArticle article = LayerExtraArticle.fromJson(layer.getExtra());
                    TextView textView = new TextView(getActivity());
                    textView.setBackgroundResource(R.drawable.mag_edit_defarticle_bg);
                    textView.setTypeface(Typeface.MONOSPACE);
                    View highlight = new View(getActivity());
                    highlight.setBackgroundResource(R.drawable.mag_edit_defarticle_bg_select);
                    highlight.setAnimation(animation);
                    // Each highlight gets its own blink animation and its own listener bound to
                    // that highlight.
                    animation.setAnimationListener(new HideViewAnimationListener(this, highlight));
                    textView.setText(article.getText());
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setTextColor(Color.parseColor(article.getColor()));
                    applyArticleAlignment(textView, article);
                    textView.setIncludeFontPadding(false);
                    // Text size and line count are set after the text so the text view fits the
                    // scaled layer height.
                    sizeArticleView(scale, textView, layer.getHeight(), article);
                    layerContainer.addView(textView, params);
                    layerBackgroundContainer.addView(highlight, bgParams);
                    // The click listener holds the layer, its view and the scale that
                    // openArticlePanel needs later.
                    textView.setOnClickListener(new TextStyleClickListener(this, layer, textView, scale));
                }
            }
        }
    }

    /**
     * Open the panel for the alignment, size and color of an article.
     */
    void openArticlePanel(float scale, TextView textView, MagDetailLayer layer, LayerExtraArticle article) {
        // Only one panel is open at a time: the text editor is closed before the article panel
        // opens.
        hideEditor();
        scrollView.setScrollEnabled(false);
        // The panel and color adapter are created once; later opens only move the color selection
        // to the current article.
        if (fontPanel == null) {
            fontPanel = (LinearLayout) getView().findViewById(ViewResIds.article_panel);
            articleFontList = (HListView) fontPanel.findViewById(ViewResIds.color_list);
            articleFontList.setBackgroundColor(Color.parseColor("#f0f0f0"));
            articleFontList.setSelector(android.R.color.transparent);
            articleFontAdapter = new ColorPaletteAdapter(getActivity());
            articleFontAdapter.selectByColorName(article.getColor());
            articleFontList.setAdapter(articleFontAdapter);
            alignIcon = (ImageView) fontPanel.findViewById(ViewResIds.article_align);
            sizeIcon = (ImageView) fontPanel.findViewById(ViewResIds.article_size);
        } else {
            articleFontAdapter.selectByColorName(article.getColor());
            articleFontAdapter.notifyDataSetChanged();
        }
        fontPanel.setVisibility(View.VISIBLE);
        setAlignIcon(article.getAlign());
        setSizeIcon(article.getSize());
        // Click listeners are bound again on every open so that they act on the layer and view
        // just tapped.
        fontPanel.findViewById(ViewResIds.article_align_button)
                .setOnClickListener(new CycleStringOptionListener(this, layer, textView));
        fontPanel.findViewById(ViewResIds.article_size_button)
                .setOnClickListener(new CycleIntOptionListener(this, layer, scale, textView));
        articleFontAdapter.setOnColorSelectedListener(new ColorPickCallback(this, layer, textView));
        // The color list is scrolled to the article's current color.
        articleFontList.scrollToPosition(articleFontAdapter.getSelectedIndex());
        Animation animation = AnimationUtils.loadAnimation(getActivity(), AnimationResIds.panel_in);
        animation.setDuration(300L);
        fontPanel.startAnimation(animation);
        if (openCallback != null) {
            openCallback.deliver(null);
        }
    }

    /**
     * Show the effect list next to the picture slot at the given index.
     */
    void openEffectPanel(int index, View view) {
        // The view tag holds the slot's image path; an untagged view or a slot without a cached
        // bitmap shows no panel.
        Object tag = view.getTag();
        if (tag != null) {
            Bitmap bitmap = (Bitmap) bitmapCache.get(index);
            if (bitmap != null) {
                int panelWidth = DensityUtil.dipToPx(getActivity(), 210.0F);
                int panelHeight = DensityUtil.dipToPx(getActivity(), 45.0F);
                Logger.log(getClass(), "height:" + panelHeight + ",width:" + panelWidth);
                Logger.log(getClass(),
                        "fg height:" + bottomImage.getHeight() + ",width:" + bottomImage.getWidth());
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) zoomList.getLayoutParams();
                int left = ((ViewGroup) view.getParent()).getLeft();
                Logger.log(getClass(), "bef left:" + left);
                // The panel's left edge follows the slot's holder but is clamped to fit within
                // bottomImage; with a 420 px panel, a 1000 px image and a holder at 700, left
                // becomes 580.
                if (left + panelWidth > bottomImage.getWidth()) {
                    left = bottomImage.getWidth() - panelWidth;
                }
                layoutParams.leftMargin = left;
                Logger.log(getClass(), "result left:" + left);
                int top = ((ViewGroup) view.getParent()).getTop();
                Logger.log(getClass(), "bef top:" + view.getTop());
                Logger.log(getClass(), "image height:" + view.getHeight());
                // The panel goes above the holder when there is room, below the view when the view
                // is at most half the image height, and otherwise 20 dp from the top.
                layoutParams.topMargin = top >= panelHeight ? top - panelHeight
                        : view.getHeight() <= bottomImage.getHeight() / 2 ? top + view.getHeight()
                        : DensityUtil.dipToPx(getActivity(), 20.0F);
                zoomPanel.setVisibility(View.VISIBLE);
                FillInPicture.ImagePos pos = selectedPics[index];
                // A recycled cached bitmap is decoded again from the slot path at its old size and
                // put back in the cache before use.
                if (bitmap.isRecycled()) {
                    bitmap = imageLoader.decodeBitmapWithOptions(pos.getImagePath(),
                            new ImageSize(bitmap.getWidth(), bitmap.getHeight()));
                    bitmapCache.put(index, bitmap);
                }
                effectProcessor.setSourceBitmap(bitmap);
                String effectName = pos.getLabel();
                int thumbSize = DensityUtil.dipToPx(getActivity(), 60.0F);
                // The thumbnail for the effect previews is decoded from the tag path at 60 dp
                // square.
                Bitmap thumb = imageLoader.decodeBitmapWithOptions(tag, new ImageSize(thumbSize, thumbSize));
                zoomAdapter = new EffectAdapter(thumb);
                zoomAdapter.selectByName(effectName);
                zoomList.setAdapter(zoomAdapter);
                // The selection listener holds the slot view and its ImagePos, whose label keeps
                // the chosen effect name.
                zoomList.setItemSelectedCallback(new EffectSelectListener(this, view, pos));
            }
        }
    }

    /**
     * Open an image editor for the picture at the given index.
     */
    void startImageEditor(int index, String target) {
        // The result comes back as request code 14101, which applyPickedImage reads through the
        // same "index" and "filepath" keys.
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putBoolean("forResult", true);
        bundle.putString("filepath", selectedPics[index].getImagePath());
        ActivityState request = new ActivityState();
        request.setExtras(bundle);
        request.setRequestCode(14101);
        ((BaseActivity) getActivity()).startActivityByName(request, target);
    }

    void pickPhoto(Activity activity, int index) {
        // Stored so that the 14102 result knows which slot the photo is for.
        selectedIndex = index;
        ((BaseActivity) activity).openActivityForResult(PhotoSelectActivity.class, 14102);
    }

    /**
     * Load image picked by the user.
     *
     * @param imageView ImageView widget
     * @param url the picture url to be loaded
     * @param index a number standing for the
     * position that the slot locates in the page
     */
    private void loadImageInSlot(TouchImageView imageView, String url, int index) {
        // The view is tagged with its path before loading, which is the tag openEffectPanel later
        // reads.
        imageView.setTag(url);
        loadSlotImage(imageView, url, index, new ImageLoadHandler(this, index, imageView));
    }

    /**
     * Load a slot image once the view has been laid out.
     *
     * @param imageView ImageView widget
     * @param url the image to be loaded
     * @param index a number representing order of the slot
     * @param callback callback will be invoked after
     * the image is loaded and bound to imageView.
     */
	private void loadSlotImage(TouchImageView imageView, String url, int index, MessageCallback callback) {

        // The gesture detector is installed even for an empty slot.
        imageView.setGestureDetector(new GestureDetector(getActivity(), new EditGestureListener(this, imageView, index)));

        // An empty path blanks the slot and starts no load.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageBitmap(null);
            return;
        } else if (!firstLayout) {
            imageView.setImageBitmap(null);
        } else {
            firstLayout = false;
        }
        ViewTreeObserver vto = imageView.getViewTreeObserver();
        // The load itself is left to LayoutReadyListener, which the view tree calls on its next
        // global layout.
        vto.addOnGlobalLayoutListener(new LayoutReadyListener(this, imageView, url, callback));
    }

    /**
     * Find the effect with the given name, or null.
     */
    static Effect findEffect(String name) {
        // Linear search by exact name; returns null when no registered effect matches.
        List<Effect> effects = EffectRegistry.getEffects();
        int size = effects.size();
        for (int i = 0; i < size; i++) {
            Effect effect = effects.get(i);
            if (effect.name().equals(name)) {
                return effect;
            }
        }
        return null;
    }

    /**
     * Fill the page with the template images, picture slots and widgets.
     */
    private void populatePage(int ratio) {
        // Snapshot view covering the page, sized to the page layout.
        ImageView thumb = (ImageView) getView().findViewById(ViewResIds.page_snapshot);

        thumb.getLayoutParams().width = pageLayout.getWidth();
        thumb.getLayoutParams().height = pageLayout.getHeight();

        // For ratio 1 or 2, the current page is captured into the snapshot view and shown; the
        // scale listeners are removed first so the capture does not trigger them.
        if (ratio == 1 || ratio == 2) {
            topImage.setOnScaleChanged(null);
            bottomImage.setOnScaleChanged(null);
            Bitmap bm = BitmapFiles.captureView(pageLayout);
            Logger.log(getClass(), "bmp:" + bm);
            thumb.setImageBitmap(bm);
            thumb.setVisibility(View.VISIBLE);
        }
        Object upper = template.getSecondImage();
        Object lower = template.getThirdImage();
        List<ImagePosition> pos = template.getImagePositions();
        // A template without image positions hides the picture container and adds no slots.
        int cnt = pos != null ? pos.size() : 0;
        if (cnt == 0) {
            picContainer.setVisibility(View.INVISIBLE);
        }

        // Placeholders start hidden; each one opens the photo picker for its own index.
        for (int i = 0; i < cnt; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setBackgroundResource(addPicRes);
            imageView.setVisibility(View.GONE);
            imageView.setOnClickListener(new PickImageClickListener(this, i));
            picSlots.addView(imageView);
        }

        ScaleChangeCallback sc = new ScaleChangeCallback(this, template);
        AnimationSwitchHandler ls = new AnimationSwitchHandler(this, ratio, thumb);

        if (upper != null) {
            topImage.setOnScaleChanged(sc);
            // An image value equal to Integer 0 means no image, so the view is blanked instead of
            // loaded.
            if (upper.equals(0)) {
                topImage.setImageBitmap(null);
            } else {
                imageLoader.displayWithCallback(upper, topImage, ls);
            }
        }

        if (lower != null) {
            bottomImage.setOnScaleChanged(sc);
            if (lower.equals(0)) {
                bottomImage.setImageBitmap(null);
            } else {
                imageLoader.displayWithCallback(lower, bottomImage, ls);
            }
        }

        rebuildWidgets();

        // Marks the page as ready; hasChanges reports false until this is set.
        loaded = true;
    }

    static void applyArticleAlignment(TextView textview, LayerExtraArticle article) {
        String av = article.getAlign();
        // Article text stays top-aligned; "center" and "right" ignore case, and any other value
        // aligns left.
        if (av.equalsIgnoreCase("center")) {
            textview.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else if (av.equalsIgnoreCase("right")) {
            textview.setGravity(Gravity.TOP | Gravity.RIGHT);
        } else {
            textview.setGravity(Gravity.TOP | Gravity.LEFT);
        }
    }

    /**
     * Create the text views of the template texts, scaled to the page.
     */
    void buildTextViews(float scale) {
        // Does nothing without fill data; texts from fillInPicture win, and the template's are
        // used only when that list is null or empty.
        if (fillInPicture != null) {
            if (textList == null) {
                textList = new ArrayList<>();
            } else {
                textList.clear();
            }
            List<MagDetailText> texts = fillInPicture.getTexts();
            if (texts == null || texts.size() == 0) {
                texts = template.getTexts();
            }
            if (texts != null && texts.size() > 0) {
                textList.addAll(texts);
            }
            int size = textList.size();
            Logger.log(getClass(), "def text size:" + size);
            for (int i = 0; i < size; i++) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), AnimationResIds.blink);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                MagDetailText text = textList.get(i);
                AutofitTextView textView = new AutofitTextView(getActivity());
                // The typeface is built from the text's font path.
                textView.setTypeface(FontUtils.createTypefaceFromPath(text.getFont()));
                textView.setBackgroundResource(R.drawable.mag_edit_deftext_bg);
                View highlight = new View(getActivity());
                highlight.setBackgroundResource(R.drawable.mag_edit_deftext_bg_select);
                highlight.setRotation(text.getRotation());
                highlight.setAnimation(animation);
                animation.setAnimationListener(new HideViewAfterAnimationListener(this, highlight));
                // Box height in pixels; for a text height of 40 at scale 1.5 it is 60 px.
                int height = (int) (text.getHeight() * scale);
                textView.setMaxLines(1);
                textView.setLines(1);
                textView.setSingleLine();
                textView.setText(text.getText());
                // The text size is fitted to the box height before refreshSize and padding
                // removal.
                applyTextSize(textView, height);
                textView.refreshSize();
                textView.setPadding(0, 0, 0, 0);
                textView.setTextColor(Color.parseColor(text.getColor()));
                textView.setRotation(text.getRotation());
                textView.requestLayout();
                String align = text.getAlign();
                // Alignment names ignore case; any value other than center or right aligns left,
                // vertically centered.
                if (align.equalsIgnoreCase("center")) {
                    textView.setGravity(Gravity.CENTER);
                } else if (align.equalsIgnoreCase("right")) {
                    textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                } else {
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                params.width = (int) (text.getWidth() * scale);
                params.height = height;
                params.leftMargin = (int) (text.getLeft() * scale);
                params.topMargin = (int) (text.getTop() * scale);
                Logger.log(getClass(), "text height:" + params.height);
                textContainer.addView(textView, params);
                // The same params object is used for the text and its highlight, so both share one
                // box.
                textBackgroundContainer.addView(highlight, params);
                // The click listener holds the view, its MagDetailText and the pixel height.
                textView.setOnClickListener(new FontChangeClickListener(this, textView, text, height));
            }
        }
    }

    void selectLayerColor(String color) {
        // Does nothing until the edit panel's palette exists.
        if (layerFontAdapter != null) {
            layerFontAdapter.selectByColorName(color);
            layerFontAdapter.notifyDataSetChanged();
            layerFontList.scrollToPosition(layerFontAdapter.getSelectedIndex());
        }
    }

    private void setTemplate(MagDetailItem detailItem) {
        // Every slot, text, layer and panel of the old page is removed before the new template is
        // stored, so the old views never mix with the new template.
        reset = true;
        picSlots.removeAllViews();
        clearTextBackgrounds();
        clearLayerBackgrounds();
        layerContainer.removeAllViews();
        textContainer.removeAllViews();
        hideEditor();
        hideFontPanel();
        hideZoomPanel();
        template = detailItem;
        if (closeCallback != null) {
            closeCallback.deliver(null);
        }
    }

    static void applyTextSize(AutofitTextView autofitTextView, int size) {
        // The size fitting the given height is used as both the size and the minimum, so autofit
        // never shrinks the text below it.
        float sizefortext = AutofitHelper.findTextSizeForWidth(autofitTextView.getPaint(), size);
        autofitTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizefortext);
        autofitTextView.setMinTextSize(sizefortext);
    }

    void setAlignIcon(String alignment) {
        // Exact, case-sensitive match; anything other than right or center shows the left icon.
        if ("right".equals(alignment)) {
            alignIcon.setImageResource(R.drawable.article_align_right);
        } else if ("center".equals(alignment)) {
            alignIcon.setImageResource(R.drawable.article_align_center);
        } else {
            alignIcon.setImageResource(R.drawable.article_align_left);
        }
    }

    void setSizeIcon(int size) {
        if (size == 11) {
            sizeIcon.setImageResource(R.drawable.article_size_small);
        } else if (size == 16) {
            sizeIcon.setImageResource(R.drawable.article_size_large);
        } else if (size == 20) {
            sizeIcon.setImageResource(R.drawable.article_size_larger_2);
        } else {
            sizeIcon.setImageResource(R.drawable.article_size_normal);
        }
    }

    void setFontName(String fontName) {
        // Does nothing until the font list has been loaded.
        if (textFontAdapter != null) {
            textFontAdapter.selectFontByFile(fontName);
            textFontAdapter.notifyDataSetChanged();
            textFontList.scrollToPosition(textFontAdapter.getSelectedIndex());
        }
    }

    /**
     * Copy the pictures of the FillInPicture into the slots and
     * create or update the image views of the slots.
     */
    void initSelectedPics() {
        Logger.log(getClass(), "initSelectedPic");
        int slotCount = picSlots.getChildCount();
        // The array is sized to the number of placeholders, so slots beyond the fill data stay
        // null.
        selectedPics = new FillInPicture.ImagePos[slotCount];
        if (fillInPicture != null) {
            int imageCount = fillInPicture.getImageCount();
            // Copies at most the smaller of the image count and the slot count, field by field
            // into new ImagePos objects.
            for (int i = 0; i < imageCount && slotCount != i; i++) {
                FillInPicture.ImagePos source = fillInPicture.getImagePos(i);
                FillInPicture.ImagePos copy = new FillInPicture.ImagePos();
                if (source != null) {
                    copy.setImagePath(source.getImagePath());
                    copy.setMatrix(source.getMatrix());
                    copy.setBounds(source.getBounds());
                    copy.setLabel(source.getLabel());
                }
                selectedPics[i] = copy;
            }
        }
        picContainer.setVisibility(View.VISIBLE);
        int containerCount = picContainer.getChildCount();
        // Extra holders are removed from the slotCount position each time; 5 holders and 3 slots
        // remove the child at index 3 twice.
        if (containerCount > slotCount) {
            for (int i = slotCount; i < containerCount; i++) {
                picContainer.removeViewAt(slotCount);
            }
        }
        Logger.log(getClass(), containerCount + "," + slotCount);
        for (int i = 0; i < slotCount; i++) {
            ImageView slot = (ImageView) picSlots.getChildAt(i);
            FillInPicture.ImagePos pos = selectedPics[i];
            String path;
            if (pos != null) {
                path = pos.getImagePath();
            } else {
                path = "";
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slot.getLayoutParams();
            // Existing holders are reused and retagged; missing ones are created. Either way the
            // holder takes its placeholder's layout params so the picture sits where the
            // placeholder is.
            if (containerCount > i) {
                Logger.log(getClass(), "update");
                RelativeLayout holder = (RelativeLayout) picContainer.getChildAt(i);
                if (holder != null) {
                    holder.setTag(Integer.valueOf(i));
                    holder.setLayoutParams(layoutParams);
                    TouchImageView imageView = (TouchImageView) holder.getChildAt(0);
                    imageView.clearChanged();
                    imageView.getLayoutParams().width = layoutParams.width;
                    imageView.getLayoutParams().height = layoutParams.height;
                    loadImageInSlot(imageView, path, i);
                }
            } else {
                Logger.log(getClass(), "add");
                try {
                    RelativeLayout holder = new RelativeLayout(getActivity());
                    holder.setTag(Integer.valueOf(i));
                    holder.setLayoutParams(layoutParams);
                    picContainer.addView(holder);
                    TouchImageView imageView = new TouchImageView(getActivity());
                    holder.addView(imageView, layoutParams.width, layoutParams.height);
                    loadImageInSlot(imageView, path, i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A slot with a picture hides its placeholder; an empty one keeps the placeholder's
            // current visibility.
            if (!TextUtils.isEmpty(path)) {
                slot.setVisibility(View.GONE);
            }
        }
    }

    void startNewTextWidget() {
        ActivityState request = new ActivityState();
        // Opens the text editor with empty text; with editingTextWidget null, the 10002 result
        // adds a new widget instead of updating one.
        request.setExtras(BookTextEditActivity.createExtras(""));
        request.setRequestCode(10002);
        editingTextWidget = null;
        ((BaseActivity) getActivity()).openActivity(request, BookTextEditActivity.class);
    }

    /**
     * Select the color of the currently selected text widget in the color list.
     */
    void selectWidgetColor() {
        // Selects the selected widget's text color in the edit panel palette, and does nothing
        // when nothing is selected or the palette has not been built.
        if (multiTouchView != null) {
            PinchTextWidget widget = (PinchTextWidget) multiTouchView.getSelectedWidget();
            if (widget != null) {
                int color = widget.getTextColor();
                if (layerFontAdapter != null) {
                    layerFontAdapter.selectByColorValue(color);
                    layerFontAdapter.notifyDataSetChanged();
                    layerFontList.scrollToPosition(layerFontAdapter.getSelectedIndex());
                }
            }
        }
    }

    public final void loadItem(MagDetailItem detail) {
        // The first slot load after this keeps the bitmap already shown, and the new page counts
        // as changed.
        firstLayout = true;
        changed = true;

        // The slot count is read before setTemplate so the current pictures can be carried over to
        // the new template.
        int cnt = selectedPics != null ? selectedPics.length : 0;
        setTemplate(detail);
        if (fillInPicture == null) {
            fillInPicture = new FillInPicture(cnt);
        }
        // Clearing texts and layers makes the build methods fall back to the new template's own.
        fillInPicture.setTexts(null);
        fillInPicture.setLayers(null);

        // Existing entries are replaced and later ones appended; with 2 stored images and 3 slots,
        // entries 0 and 1 are set and entry 2 is added.
        int bug = fillInPicture.getImageCount();
        for (int i = 0; i < cnt; i++) {
            FillInPicture.ImagePos imagePos = selectedPics[i];
            if (bug <= i) {
                fillInPicture.addImagePos(imagePos);
            } else {
                fillInPicture.setImagePos(i, imagePos);
            }
        }

        populatePage(0);
    }

    public final void loadItemWithPictures(MagDetailItem detail, FillInPicture fillInPicture, int ratio) {
        // A page loaded with its stored pictures starts unchanged, and the ratio decides whether
        // populatePage shows a snapshot.
        changed = false;
        setTemplate(detail);
        this.fillInPicture = fillInPicture;
        populatePage(ratio);
    }

    public final void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public final void setCallbacks2(MessageCallback onMagDetailShownCallback, MessageCallback onMagDetailClosedCallback) {
        this.openCallback = onMagDetailShownCallback;
        this.closeCallback = onMagDetailClosedCallback;
    }

    public final void reset() {
        clearTextBackgrounds();
        clearLayerBackgrounds();
        clearTextSelection();
        clearLayerSelection();
        if (multiTouchView != null) {
            multiTouchView.deselectAll();
            multiTouchView.invalidate();
        }
        hideEditor();
        hideFontPanel();
        if (closeCallback != null) {
            closeCallback.deliver(null);
        }
        hideZoomPanel();
    }

    public final String captureSnapshot() {
        // The file is named by the current time in milliseconds under book directory 0; an empty
        // string means the shot was not saved.
        String bookDir = BookDao.getBookDirPath(0);
        String picPath = bookDir + System.currentTimeMillis();
        boolean onCompleted = BitmapFiles.saveViewShot(pageLayout, picPath);
        Logger.debug(getClass(), "viewshot:" + onCompleted);
        if (!onCompleted) {
            picPath = "";
        }
        return picPath;
    }

    public final void releaseImages() {
        // Clears the page flag and every slot's change mark, so hasChanges reports false until the
        // next edit.
        changed = false;
        int cnt = picSlots.getChildCount();
        for (int i = 0; i < cnt; i++) {
            ViewGroup group = (ViewGroup) picContainer.findViewWithTag(i);
            if (group != null) {
                TouchImageView imageView = (TouchImageView) group.getChildAt(0);
                if (imageView != null) {
                    imageView.clearChanged();
                }
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log(getClass(), "onActivityCreated");
        // Without a template, no view is bound and nothing is loaded.
        if (template == null) {
            return;
        }

        // scroll view
        scrollView = (HvScrollView) getView().findViewById(ViewResIds.scroll_view);

        // init ui
        pageLayout = (RelativeLayout) getView().findViewById(ViewResIds.page_layout);
        picSlots = (RelativeLayout) getView().findViewById(ViewResIds.pic_slots);
        // layers
        layerContainer = (RelativeLayout) getView().findViewById(ViewResIds.layer_container);
        layerBackgroundContainer = (RelativeLayout) getView().findViewById(ViewResIds.layer_background_container);
        // text
        textContainer = (RelativeLayout) getView().findViewById(ViewResIds.text_container);
        textBackgroundContainer = (RelativeLayout) getView().findViewById(ViewResIds.text_background_container);

        // pictures
        picContainer = (RelativeLayout) getView().findViewById(ViewResIds.pic_container);
        topImage = (MyImageView) getView().findViewById(ViewResIds.top_image);
        bottomImage = (MyImageView) getView().findViewById(ViewResIds.bottom_image);
        // The template images take no touch input.
        topImage.setOnTouchListener(null);
        bottomImage.setOnTouchListener(null);

        // widget
        multiTouchView = (MultiTouchView) getView().findViewById(ViewResIds.multi_touch_view);

        // widget control wrap
        int decorationSize = DensityUtil.dipToPx(getActivity(), 25.0F);
        ImageSize imageSize = new ImageSize(decorationSize, decorationSize);
        int resId = R.drawable.basic_ic_border_close;
        Bitmap removeBM = imageLoader.decodeBitmapWithOptions(resId, imageSize);
        resId = R.drawable.basic_ic_border_zoom;
        Bitmap zoomBM = imageLoader.decodeBitmapWithOptions(resId, imageSize);
        multiTouchView.setDeleteIcon(removeBM, decorationSize, decorationSize);
        multiTouchView.setZoomIcon(zoomBM, decorationSize, decorationSize);

        // Widget callbacks and removal are routed to handlers that hold this fragment.
        multiTouchView.setCallbacks(new RefreshPageHandler(this), new NoOpHandler(this),new ApplyEffectHandler(this));

        // Remove changes
        multiTouchView.setOnWidgetRemoved(new RemoveWidgetHandler(this));

        // effect
        zoomPanel = (LinearLayout) getView().findViewById(ViewResIds.zoom_panel);
        zoomList = (HListView) getView().findViewById(ViewResIds.zoom_list);
        zoomPanel.setOnClickListener(new ActionClickListener(this));

        // caculate the widget size
        int displayWidth = DeviceUtils.getScreenWidth(getActivity()) - DensityUtil.dipToPx(getActivity(), 50.0F);
        int displayHeight = DeviceUtils.getScreenHeight(getActivity()) - DensityUtil.dipToPx(getActivity(), 105.0F);

        int picWidth = 640;
        int picHeight = 960;

        int finalWidth = displayWidth;

        int finalHeight = displayHeight;
        // Fits a 640 by 960 page into the area; on a 930 by 1605 area, 930/640 is the smaller
        // ratio, so the width stays 930 and the height becomes 1395.
        if (displayWidth / (float) picWidth > displayHeight / (float) picHeight) {
            // 按高度缩放
            finalWidth = (int) (displayHeight * (float) picWidth / picHeight);
        } else {
            // 按宽度缩放
            finalHeight = (int) (displayWidth * (float) picHeight / picWidth);
        }
        topImage.getLayoutParams().width = finalWidth;
        bottomImage.getLayoutParams().width = finalWidth;
        topImage.getLayoutParams().height = finalHeight;
        bottomImage.getLayoutParams().height = finalHeight;

        // Tapping the top image triggers the ResetClickListener handler.
        topImage.setOnClickListener(new ResetClickListener(this));

        // Builds the page only after the views are bound and sized.
        populatePage(0);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle extras;
        switch (requestCode) {
            // 14101, 15426 and 15427 each show their own message and then apply the returned image
            // to its slot.
            case 14101:
                if (resultCode == Activity.RESULT_OK) {
                    showMessageRes(R.string.ga_portrit);
                    applyPickedImage(data);
                }
                break;
            case 14102:
                // Picked photo returned
                if (resultCode == Activity.RESULT_OK) {
                    showMessageRes(R.string.ga_freecombmag_changepic);
                    extras = data.getExtras();
                    String path = extras.getString("filepath");
                    if (!TextUtils.isEmpty(path)) {

                        // The slot index comes from pickPhoto; an empty entry gets a new ImagePos.
                        FillInPicture.ImagePos selected = selectedPics[selectedIndex];
                        if (selected == null) {
                            selected = new FillInPicture.ImagePos();
                            selectedPics[selectedIndex] = selected;
                        }
                        String oldPath = selected.getImagePath();
                        // Only a new path counts as a change; it clears the slot's effect label
                        // before the image reloads.
                        if (oldPath == null || !oldPath.equals(path)) {
                            selected.setLabel("");
                            changed = true;
                            selected.setImagePath(path);
                            ImageView addpic = (ImageView) picSlots.getChildAt(selectedIndex);
                            addpic.getLayoutParams();
                            ViewGroup group = (ViewGroup) picContainer.findViewWithTag(selectedIndex);
                            if (group != null) {
                                TouchImageView imageView = (TouchImageView) group.getChildAt(0);
                                imageView.setImageBitmap(null);
                                imageView.resetImage();
                                imageView.setTag(path);
                                // ImageDecodeHandler gets the slot's ImagePos once the load ends,
                                // and the placeholder is hidden because the path is not empty.
                                loadSlotImage(imageView, path, selectedIndex, new ImageDecodeHandler(this, selected));
                                if (!TextUtils.isEmpty(path)) {
                                    addpic.setVisibility(View.GONE);
                                } else {
                                    addpic.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
                break;
            case 15426:
                if (resultCode == Activity.RESULT_OK) {
                    showMessageRes(R.string.ga_bookbasic_synthesis);
                    applyPickedImage(data);
                }
                break;
            case 15427:
                if (resultCode == Activity.RESULT_OK) {
                    showMessageRes(R.string.ga_filter);
                    applyPickedImage(data);
                }
                break;
            case 10001:
                if (resultCode == Activity.RESULT_OK) {
                    String text = data.getStringExtra("result");
                    // An accepted template text updates both its model and its view, and only when
                    // both targets are still set.
                    if (editingText != null && editingTextView != null) {
                        editingText.setText(text);
                        editingTextView.setText(text);
                        changed = true;
                    }
                } else {
                    // A cancelled edit drops both targets.
                    editingText = null;
                    editingTextView = null;
                }
                break;
            case 10002:
                if (resultCode == Activity.RESULT_OK) {
                    String text = data.getStringExtra("result");
                    Logger.debug(getClass(), text + " " + editingTextWidget);
                    if (!TextUtils.isEmpty(text)) {
                        // With no widget being edited, a new widget is made with a 40 dp text size
                        // and the page size as its canvas, then selected.
                        if (editingTextWidget == null) {
                            PinchTextWidget ptw = new PinchTextWidget(text);
                            int width = pageLayout.getWidth();
                            int height = pageLayout.getHeight();
                            ptw.setCanvasSize(width, height);
                            int initExt = DensityUtil.dipToPx(getActivity(), 40f);
                            ptw.setTextSize(initExt);
                            multiTouchView.addWidget(ptw);
                            multiTouchView.selectWidget(ptw);
                        } else {
                            editingTextWidget.setText(text);
                        }
                        multiTouchView.invalidate();
                        // The editor then opens on the widget view with the keyboard shown.
                        openEditor(multiTouchView, createEditCallback(), createDismissCallback(), true);
                        changed = true;
                    } else {
                        editingTextWidget = null;
                    }
                }
                break;
            case 16322:
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("result");
                    if (editingLayer != null && editingTextView != null) {
                        // The new article text is written into the layer's JSON extra as well as
                        // the view, so collectState later carries it.
                        LayerExtraArticle article = LayerExtraArticle.fromJson(editingLayer.getExtra());
                        article.setText(result);

                        editingLayer.setExtra(article.toJson().toString());
                        editingTextView.setText(result);
                        changed = true;
                    }
                } else {
                    editingLayer = null;
                    editingTextView = null;
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Fill data and template come from the "fillInPic" and "template" arguments.
            fillInPicture = arguments.getParcelable("fillInPic");
            template = arguments.getParcelable("template");
            // A missing template shows an error dialog whose button triggers
            // FinishActivityCallback; no image loader is created then.
            if (template == null) {
                ActionDialog dlg = new ActionDialog(getActivity());
                dlg.setMessage(R.string.wf_book_shelf_edit_temp_error);
                dlg.setSecondaryButton(android.R.string.ok, new FinishActivityCallback(this));
                dlg.show();
            } else {
                // The loader uses the cache directory set before this call.
                imageLoader = new ImageDisplayer(cacheDir, Bitmap.Config.ARGB_8888);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutResIds.fragment_mag_edit, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Logger.log(getClass(), "onDestroy");
        // View and model references are dropped with the fragment.
        pageLayout = null;
        picContainer = null;
        picSlots = null;
        topImage = null;
        bottomImage = null;
        template = null;
        selectedPics = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The static font cache is cleared only if this fragment loaded the font list.
        if (textFontAdapter != null) {
            FontListAdapter.clearCache();
        }
    }

    /**
     * Set by populatePage.
     */
    private boolean loaded = false;

    public final boolean isLoaded() {
        return loaded;
    }

    public final boolean hasChanges() {
        Logger.log(getClass(), "isChange" + changed);
        boolean result = false;
        // Before populatePage runs the page reports no changes; after it, a set flag or any slot
        // image marked as changed counts.
        if (!loaded) {
            // not ready
        } else if (changed) {
            result = true;
        } else { // check imageview properties
            int cnt = picSlots.getChildCount();
            for (int i = 0; i < cnt; i++) {
                // Holders are found by their Integer slot index tag.
                ViewGroup group = (ViewGroup) picContainer.findViewWithTag(i);
                if (group != null) {
                    TouchImageView imageView = (TouchImageView) group.getChildAt(0);
                    if (imageView != null && imageView.isChanged()) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Collect widget data
     */
    public final Map<String, Object> collectState() {
        // Widgets, texts and layers are copied into new lists before being stored in
        // fillInPicture.
        if (fillInPicture != null && multiTouchView != null) {
            List<PinchWidget> pws = multiTouchView.getWidgets();
            if (pws != null) {
                List<PinchWidget> bugs = new ArrayList<PinchWidget>();
                bugs.addAll(pws);
                fillInPicture.setPinchWidgets(bugs);
            }
        }

        // Empty lists leave fillInPicture's stored texts and layers as they are.
        if (textList != null && textList.size() > 0) {
            List<MagDetailText> textExtras = new ArrayList<MagDetailText>();
            textExtras.addAll(textList);
            fillInPicture.setTexts(textExtras);
        }

        if (layerList != null && layerList.size() > 0) {
            List<MagDetailLayer> layerExtras = new ArrayList<MagDetailLayer>();
            layerExtras.addAll(layerList);
            fillInPicture.setLayers(layerExtras);
        }

        // The host reads the fill data, template, slot pictures and picture container under these
        // keys.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("fill_picture", fillInPicture);
        map.put("detailTemp", template);
        map.put("finalPaths", selectedPics);
        map.put("mypicView", picContainer);
        return map;
    }

    public final MagDetailItem getTemplate() {
        return template;
    }

}
