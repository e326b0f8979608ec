/*
 * Builds a composite picture from a background bitmap shown in previewImage, an optional front
 * overlay in frontImage, bitmap widgets on bgTouchView and text widgets on frontTouchView. Tabs on
 * a bottom bar open panels that all share one optionsPanel: a scene list, four colour sliders, a
 * font list and a texture grid. selectPanel and closePanel keep currentPanel, the tab highlight
 * and the bar's visibility in step. The sliders edit the most recently added widget when one
 * exists, and otherwise edit four fields that drive a ColorMatrix filter on the preview. Child
 * screens for the scene shop, photo selection and cropping report back through onActivityResult,
 * and the done action saves on a separate thread.
 */
package com.galnovio.wonderfie.gui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnovio.graphlibray.BitmapHolder;
import com.galnovio.graphlibray.util.BitmapUtil;
import com.galnovio.graphlibray.view.MyImageView;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.photo.gui.PhotoSelectActivity;
import com.galnovio.wonderfie.provider.scene.SceneDataProvider;
import com.galnovio.wonderfie.source.font.FontColorAdapter;
import com.galnovio.wonderfie.source.font.FontDataProvider;
import com.galnovio.wonderfie.source.font.FontListAdapter;
import com.galnovio.wonderfie.source.scene.Scene;
import com.galnovio.wonderfie.source.scene.SceneFactory;
import com.galnovio.wonderfie.template.selector.TemplateSelectorAdapter;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfie.view.horizontallist.HListView;
import com.galnovio.wonderfie.view.multiview.MultiTouchView;
import com.galnovio.wonderfie.view.multiview.PinchTextWidget;
import com.galnovio.wonderfie.view.multiview.PinchWidget;
import com.galnovio.wonderfiegraph.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.util.List;

public class ChangeBackgroundActiviy extends BaseActivity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * imageLoader decodes backgrounds, scene bitmaps and the handle icons with the StoragePaths
     * bitmap config, while widgetImageLoader always decodes widget bitmaps as ARGB_8888 so they
     * keep an alpha channel.
     */
    private ImageDisplayer imageLoader;
    private ImageDisplayer widgetImageLoader;
    /**
     * Backgrounds, scenes and photos are decoded to fit within these bounds; the height is the
     * screen height less two fixed strips of 45dp and 60dp.
     */
    private int screenWidth, screenHeight;
    /**
     * Size of canvasLayout after the background is fitted into the screen bounds; each bitmap
     * widget receives it as its canvas size.
     */
    private int scaledWidth, scaledHeight;
    private int iconSize;

    private MultiTouchView bgTouchView;
    LinearLayout menuPanel, subMenuPanel;
    RelativeLayout sceneTab, fontTab, adjustTab, canvasLayout, textureTab;
    private RelativeLayout cropTab, textTab;
    private RelativeLayout photoTab, bottomBar;
    private View bottomDivider;
    /**
     * Tab whose panel is open, or null while the bottom bar is hidden; branches compare it by
     * identity with the tab fields.
     */
    View currentPanel;
    private TextView resetButton;
    private LinearLayout optionsPanel, downloadBar;
    private LinearLayout moreLayout;
    HListView fontListView, sceneListView;
    GridView textureGrid;
    FontListAdapter fontAdapter;
    ImageView previewImage;
    private ImageView frontImage, closeButton;
    MultiTouchView frontTouchView;
    SeekBar hueBar, saturationBar, brightnessBar, contrastBar;
    TemplateSelectorAdapter templateAdapter;
    FontColorAdapter textureAdapter;
    private MyImageView backButton;
    /**
     * Scene currently applied; loadBackground sets it to null when a plain file replaces it, and
     * loadScenes passes it to the scene loader.
     */
    Scene scene = null;
    Bundle extras;
    /**
     * Owned by the activity: setBackgroundBitmaps recycles each one when it is replaced.
     */
    Bitmap bgBitmap, frontBitmap;
    private Bitmap closeIcon, zoomIcon;
    private FontDataProvider fontLoader;
    private MyImageView addTextureButton, addPhotoButton;

    @Override
    protected final String getScreenName()
	{
		return getString(R.string.ga_graph_changebg);
	}
    @Override
    protected final int getLayoutId()
	{
		return R.layout.wf_graph_change_background;
	}
    @Override
    protected final String getTitleText()
	{
		return getString(R.string.wf_graph_synthesis_photo);
	}

	/**
	 * Slider values in 0..255 with 127 as neutral; they are used only while bgTouchView has no
	 * widget, and applyColorFilter turns them into the preview filter.
	 */
	private int lumValue = 127, hueValue = 127, satValue = 127, conValue = 127;

	@Override
    protected final void onBroadcast(Context context, Intent intent)
	{
		// A scene refresh broadcast rebuilds the scene list against the current scene.
		if ("com.galnovio.wonderfie.action.scene.temp.refresh".equals(intent.getAction()))
		{
			loadScenes();
		}
	}

	@Override
    protected final void registerActions(IntentFilter intentFilter)
	{
		addAction("com.galnovio.wonderfie.action.scene.temp.refresh", intentFilter);
	}

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        imageLoader = new ImageDisplayer(StoragePaths.getBitmapConfig());
        widgetImageLoader = new ImageDisplayer(Bitmap.Config.ARGB_8888);

        screenWidth = DeviceUtils.getScreenWidth(this);
        screenHeight = BitmapUtil.getScreenHeight(this) - DensityUtil.dip2px(this, 45f)
                - DensityUtil.dip2px(this, 60f);
        // Square size for the delete and zoom handles on both touch views; the icons are decoded
        // once at this size and shared by both views.
        iconSize = DensityUtil.dip2px(this, 25f);
        ImageSize iconSize2 = new ImageSize(iconSize, iconSize);
        closeIcon = imageLoader.decodeBitmapWithOptions(R.drawable.basic_ic_border_close, iconSize2);
        zoomIcon = imageLoader.decodeBitmapWithOptions(R.drawable.basic_ic_border_zoom, iconSize2);

        canvasLayout = (RelativeLayout) findViewById(R.id.graph_change_background_canvas_layout);
        previewImage = (ImageView) findViewById(R.id.graph_change_background_preview);
        frontImage = (ImageView) findViewById(R.id.graph_change_background_front_preview);
        bgTouchView = (MultiTouchView) findViewById(R.id.graph_change_background_bgtouchview);
        bgTouchView.setDeleteIcon(closeIcon, iconSize, iconSize);
        bgTouchView.setZoomIcon(zoomIcon, iconSize, iconSize);
        bgTouchView.setCallbacks(new PinchProgressCallback(this), new ScenePresenceCallback(this), null);
        frontTouchView = (MultiTouchView) findViewById(R.id.graph_change_background_fronttouchview);
        frontTouchView.setDeleteIcon(closeIcon, iconSize, iconSize);
        frontTouchView.setZoomIcon(zoomIcon, iconSize, iconSize);
        frontTouchView.setCallbacks(new ToolbarMessageListener(this), new BackgroundRefreshCallback(this), new PinchTextCallback(this));
        menuPanel = (LinearLayout) findViewById(R.id.graph_menu_panel);
        sceneTab = (RelativeLayout) findViewById(R.id.graph_tab_scene);
        sceneTab.setOnClickListener(this);
        sceneTab.setOnTouchListener(this);
        photoTab = (RelativeLayout) findViewById(R.id.graph_tab_photo);
        photoTab.setOnClickListener(this);
        photoTab.setOnTouchListener(this);
        adjustTab = (RelativeLayout) findViewById(R.id.graph_tab_adjust);
        adjustTab.setOnClickListener(this);
        adjustTab.setOnTouchListener(this);
        cropTab = (RelativeLayout) findViewById(R.id.graph_tab_crop);
        cropTab.setOnClickListener(this);
        cropTab.setOnTouchListener(this);
        textTab = (RelativeLayout) findViewById(R.id.graph_tab_text);
        textTab.setOnClickListener(this);
        textTab.setOnTouchListener(this);
        subMenuPanel = (LinearLayout) findViewById(R.id.graph_sub_menu_panel);
        fontTab = (RelativeLayout) findViewById(R.id.graph_tab_font);
        fontTab.setOnClickListener(this);
        fontTab.setOnTouchListener(this);
        textureTab = (RelativeLayout) findViewById(R.id.graph_tab_texture);
        textureTab.setOnClickListener(this);
        textureTab.setOnTouchListener(this);
        closeButton = (ImageView) findViewById(R.id.graph_change_background_right_stack_panel_top_button);
        closeButton.setOnClickListener(this);
        resetButton = (TextView) findViewById(R.id.graph_reset_button);
        resetButton.setOnClickListener(this);
        moreLayout = (LinearLayout) findViewById(R.id.graph_change_background_more_layout);
        moreLayout.setOnClickListener(this);
        optionsPanel = (LinearLayout) findViewById(R.id.graph_option_panel);
        bottomBar = (RelativeLayout) findViewById(R.id.graph_bottom_bar);
        bottomDivider = findViewById(R.id.graph_bottom_divider);
        downloadBar = (LinearLayout) findViewById(R.id.graph_change_background_download_layout);
        addTextureButton = (MyImageView) findViewById(R.id.graph_btn_add_texture);
        addTextureButton.setOnClickListener(this);
        addPhotoButton = (MyImageView) findViewById(R.id.graph_btn_add_photo);
        addPhotoButton.setOnClickListener(this);

        backButton = (MyImageView) findViewById(R.id.graph_btn_back);
        backButton.setOnClickListener(this);

        // currentPanel is still null here, so the bottom bar slides in and the scene list is built
        // on start.
        selectPanel(sceneTab);

        // Start paths: a Widget extra gives a background file plus a parcelled widget. No file
        // path puts the BitmapHolder bitmap as a widget on a blank scene. A file outside the temp
        // path becomes the background, and a file under the temp path becomes a widget on a blank
        // scene. A path to a missing file loads nothing.
        extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("Widget")) {
            // The background is loaded first, so any widget reset in setBackgroundBitmaps runs
            // before this widget is added and its parcelled position survives.
            loadBackground(extras.getString("filepath"));

            PinchWidget widget = extras.getParcelable("Widget");
            // If the widget's file cannot be decoded, the widget is dropped and only the
            // background remains.
            Bitmap bitmap = widgetImageLoader.decodeBitmap(widget.getFilePath());
            if (bitmap != null) {
                widget.setBitmap(bitmap);
                // init runs before addWidget, the same order addBitmapWidget uses; PinchWidget keeps
                // its bounds current itself, so no separate matrix or border update follows.
                widget.init();
                bgTouchView.addWidget(widget);
                bgTouchView.invalidate();
            }
        } else {
            String filepath;
            if (extras != null) {
                filepath = extras.getString("filepath");
            } else {
                filepath = null;
            }
            if (TextUtils.isEmpty(filepath)) {
                Bitmap bitmap = BitmapHolder.getInstance().getBitmap();
                if (bitmap != null) {
                    // scaledWidth and scaledHeight are still zero when this widget is added;
                    // applyScene then calls setBackgroundBitmaps with this.bgBitmap null, so
                    // changeSize is true and its loop gives the widget the real canvas size.
                    addBitmapWidget(bitmap);
                }
                scene = SceneFactory.blankScene();
                applyScene();
            } else if (new File(filepath).exists()) {
                // Files under the temp path are placed as a movable widget over a blank scene
                // rather than used as the background.
                if (!filepath.startsWith(StoragePaths.getTempPath())) {
                    loadBackground(filepath);


                } else {
                    loadBitmapFromPath(filepath);
                    scene = SceneFactory.blankScene();
                    applyScene();

                }
            }
        }
    }

	/**
	 * Wraps the bitmap, sizes it to the current canvas and adds it on top; getLastWidget returns
	 * it afterwards, so the sliders and crop act on it.
	 */
	private void addBitmapWidget(Bitmap bitmap)
	{
		PinchWidget widget = new PinchWidget(bitmap);
		widget.setCanvasSize(this.scaledWidth, this.scaledHeight);
		widget.init();

		this.bgTouchView.addWidget(widget);

		this.bgTouchView.invalidate();
	}

	/**
	 * Replaces both scene bitmaps and recomputes the canvas size only on the first call or when
	 * the new background's dimensions differ. A null new background with an old one present leaves
	 * the size unchanged and clears the preview.
	 */
	private void setBackgroundBitmaps(Bitmap bgBitmap, Bitmap frontBitmap)
	{
		boolean changeSize = false;
		if (this.bgBitmap == null)
		{
			changeSize = true;
		}
		else if (bgBitmap != null && (this.bgBitmap.getWidth() != bgBitmap.getWidth() || this.bgBitmap.getHeight() != bgBitmap.getHeight()))
		{
			changeSize = true;
		}

		// Recycling comes after the size check because that check reads the old bitmap's
		// dimensions.
		BitmapUtil.recycle(this.bgBitmap);
		this.bgBitmap = bgBitmap;

		BitmapUtil.recycle(this.frontBitmap);
		this.frontBitmap = frontBitmap;

		previewImage.setImageBitmap(this.bgBitmap);
		// White shows behind a background that is transparent or missing.
		previewImage.setBackgroundColor(0xffffffff);
		frontImage.setImageBitmap(this.frontBitmap);

		if (changeSize)
		{
			int rawWidth = this.bgBitmap.getWidth();
			int rawHeight = this.bgBitmap.getHeight();
			// The background is fitted inside the screen bounds by the smaller ratio. With a
			// 1000x2000 bitmap and 1080x1605 bounds, the scale is min(1.08, 0.8025) = 0.8025,
			// which gives a 802x1605 canvas.
			float scale = Math.min(screenWidth / (float) rawWidth, screenHeight / (float) rawHeight);

			this.scaledWidth = (int) (rawWidth * scale);
			this.scaledHeight = (int) (rawHeight * scale);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) canvasLayout.getLayoutParams();
			params.width = this.scaledWidth;
			params.height = this.scaledHeight;
			canvasLayout.setLayoutParams(params);

			List<PinchWidget> widgetList = this.bgTouchView.getWidgets();
			for (PinchWidget widget : widgetList)
			{
				// Offsets from the old canvas size are cleared, so every widget restarts at the
				// origin of the resized canvas.
				widget.setTranslateX(0f);
				widget.setTranslateY(0f);
				widget.setCanvasSize(this.scaledWidth, this.scaledHeight);
			}
		}
	}

	/**
	 * Toggles panels. Tapping the open tab closes it with animation. Tapping another tab closes
	 * the old panel without animation, so the bar stays up. With nothing open, the bar slides in.
	 * The chosen tab's content is then built into optionsPanel.
	 */
	private void selectPanel(View selectedTab)
	{
		if (this.currentPanel != null)
		{
			if (this.currentPanel == selectedTab)
			{
				this.closePanel(true);
				return;
			}
			else
			{
				this.closePanel(false);
			}
		}
		else
		{
			bottomBar.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
			bottomBar.startAnimation(animation);
		}

		this.setTabActive(selectedTab, true);
		this.currentPanel = selectedTab;
		if (currentPanel == sceneTab)
		{
			showSceneList();
		}
		else if (currentPanel == adjustTab)
		{
			// Builds four rows, each with a label, a 0..255 SeekBar and a reset icon. The icons
			// share one id and are told apart in onClick by their Lum, Con, Sat or Hue tag.
			optionsPanel.removeAllViews();
			optionsPanel.setOrientation(LinearLayout.VERTICAL);
			resetButton.setVisibility(View.VISIBLE);

			// The initial slider positions come from the last widget when there is one, and
			// otherwise from the preview filter fields.
			PinchWidget lastWidget = getLastWidget();

			int sizeText = DensityUtil.dip2px(this, 50f);
			int paddingControl = DensityUtil.dip2px(this, 10f);
			int controlSize = DensityUtil.dip2px(this, 20f);
			optionsPanel.setPadding(paddingControl, paddingControl, paddingControl, 0);
			LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rowParam.bottomMargin = paddingControl;
			// Zero width with weight 1 lets each bar fill the space between its 50dp label and its
			// reset icon; all four rows share this params object.
			LinearLayout.LayoutParams seekbarParam = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			seekbarParam.weight = 1;
			LinearLayout.LayoutParams resetParam = new LinearLayout.LayoutParams(controlSize, controlSize);
			seekbarParam.leftMargin = paddingControl;

			int iUniqueID;
			// Each bar gets its own progress and thumb drawable instances, reloaded before every
			// row, rather than sharing one between views.
			Drawable progressDrawable = getResources().getDrawable(R.drawable.graph_seekbar_progress_style);
			Drawable thumbDrawable = getResources().getDrawable(R.drawable.graph_seekbar_thumb);
			LinearLayout llsub = new LinearLayout(this);
			llsub.setOrientation(LinearLayout.HORIZONTAL);
			llsub.setGravity(Gravity.CENTER);
			TextView text = new TextView(this);
			text.setTextColor(getResources().getColor(R.color.text_color_lightdark));
			text.setTextSize(12);
			text.setText(R.string.wf_graph_edit_brightness);
			llsub.addView(text, sizeText, LinearLayout.LayoutParams.WRAP_CONTENT);
			int input_value = lumValue;
			if (lastWidget != null)
			{
				input_value = lastWidget.getBrightness();
			}
			brightnessBar = new SeekBar(this);
			brightnessBar.setProgressDrawable(progressDrawable);
			brightnessBar.setThumb(thumbDrawable);
			iUniqueID = 2014070900;
			brightnessBar.setId(iUniqueID);
			brightnessBar.setMax(255);
			brightnessBar.setPadding(controlSize, 0, controlSize, 0);
			brightnessBar.setProgress(input_value);
			brightnessBar.setOnSeekBarChangeListener(this);
			llsub.addView(brightnessBar, seekbarParam);

			MyImageView iv = new MyImageView(this);
			iv.setImageResource(R.drawable.graph_refresh);
			// onClick matches this shared id and then reads the tag to decide which slider to
			// reset.
			iv.setId(2014070904);
			iv.setTag("Lum");
			iv.setOnClickListener(this);
			llsub.addView(iv, resetParam);

			optionsPanel.addView(llsub, rowParam);
			progressDrawable = getResources().getDrawable(R.drawable.graph_seekbar_progress_style);
			thumbDrawable = getResources().getDrawable(R.drawable.graph_seekbar_thumb);
			llsub = new LinearLayout(this);
			llsub.setOrientation(LinearLayout.HORIZONTAL);
			llsub.setGravity(Gravity.CENTER);
			text = new TextView(this);
			text.setTextColor(getResources().getColor(R.color.text_color_lightdark));
			text.setTextSize(12);
			text.setText(R.string.wf_graph_edit_contrast);
			llsub.addView(text, sizeText, LinearLayout.LayoutParams.WRAP_CONTENT);
			input_value = conValue;
			if (lastWidget != null)
			{
				input_value = lastWidget.getContrast();
			}
			contrastBar = new SeekBar(this);
			contrastBar.setProgressDrawable(progressDrawable);
			contrastBar.setThumb(thumbDrawable);
			iUniqueID = 2014070903;
			contrastBar.setId(iUniqueID);
			contrastBar.setMax(255);
			contrastBar.setPadding(controlSize, 0, controlSize, 0);
			contrastBar.setProgress(input_value);
			contrastBar.setOnSeekBarChangeListener(this);
			llsub.addView(contrastBar, seekbarParam);
			iv = new MyImageView(this);
			iv.setImageResource(R.drawable.graph_refresh);
			iv.setId(2014070904);
			iv.setTag("Con");
			iv.setOnClickListener(this);
			llsub.addView(iv, resetParam);
			optionsPanel.addView(llsub, rowParam);

			progressDrawable = getResources().getDrawable(R.drawable.graph_seekbar_progress_style);
			thumbDrawable = getResources().getDrawable(R.drawable.graph_seekbar_thumb);
			llsub = new LinearLayout(this);
			llsub.setOrientation(LinearLayout.HORIZONTAL);
			llsub.setGravity(Gravity.CENTER);
			text = new TextView(this);
			text.setTextColor(getResources().getColor(R.color.text_color_lightdark));
			text.setTextSize(12);
			text.setText(R.string.wf_graph_edit_saturation);
			llsub.addView(text, sizeText, LinearLayout.LayoutParams.WRAP_CONTENT);
			input_value = satValue;
			if (lastWidget != null)
			{
				input_value = lastWidget.getSaturation();
			}
			saturationBar = new SeekBar(this);
			saturationBar.setProgressDrawable(progressDrawable);
			saturationBar.setThumb(thumbDrawable);
			iUniqueID = 2014070902;
			saturationBar.setId(iUniqueID);
			saturationBar.setMax(255);
			saturationBar.setPadding(controlSize, 0, controlSize, 0);
			saturationBar.setProgress(input_value);
			saturationBar.setOnSeekBarChangeListener(this);
			llsub.addView(saturationBar, seekbarParam);
			iv = new MyImageView(this);
			iv.setImageResource(R.drawable.graph_refresh);
			iv.setId(2014070904);
			iv.setTag("Sat");
			iv.setOnClickListener(this);
			llsub.addView(iv, resetParam);
			optionsPanel.addView(llsub, rowParam);

			progressDrawable = getResources().getDrawable(R.drawable.graph_seekbar_progress_style);
			thumbDrawable = getResources().getDrawable(R.drawable.graph_seekbar_thumb);
			llsub = new LinearLayout(this);
			llsub.setOrientation(LinearLayout.HORIZONTAL);
			llsub.setGravity(Gravity.CENTER);
			text = new TextView(this);
			text.setTextColor(getResources().getColor(R.color.text_color_lightdark));
			text.setTextSize(12);
			text.setText(R.string.wf_graph_edit_color);
			llsub.addView(text, sizeText, LinearLayout.LayoutParams.WRAP_CONTENT);
			input_value = hueValue;
			if (lastWidget != null)
			{
				input_value = lastWidget.getHue();
			}
			hueBar = new SeekBar(this);
			hueBar.setProgressDrawable(progressDrawable);
			hueBar.setThumb(thumbDrawable);
			iUniqueID = 2014070901;
			hueBar.setId(iUniqueID);
			hueBar.setMax(255);
			hueBar.setPadding(controlSize, 0, controlSize, 0);
			hueBar.setProgress(input_value);
			hueBar.setOnSeekBarChangeListener(this);
			llsub.addView(hueBar, seekbarParam);
			iv = new MyImageView(this);
			iv.setImageResource(R.drawable.graph_refresh);
			iv.setId(2014070904);
			iv.setTag("Hue");
			iv.setOnClickListener(this);
			llsub.addView(iv, resetParam);
			optionsPanel.addView(llsub, rowParam);

			// Widgets are made non-editable while the sliders are shown; closePanel makes them
			// editable again.
			this.setWidgetsSelected(false);
		}
		else if (currentPanel == fontTab)
		{
			optionsPanel.removeAllViews();
			optionsPanel.setOrientation(LinearLayout.VERTICAL);
			optionsPanel.setPadding(0, 0, 0, 0);
			// The font list view is created once and re-added on later openings.
			if (fontListView == null)
			{
				fontListView = new HListView(this);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						DensityUtil.dip2px(this, 65f));
				fontListView.setLayoutParams(param);
			}
			optionsPanel.addView(fontListView);

			// The font adapter exists only after a first load has completed, so this forced-reload
			// request runs until it does, and FontListCallback receives the result.
			if (fontAdapter != null)
			{
				fontAdapter.notifyDataSetChanged();
			}
			else
			{
				LoadRequest request = new LoadRequest();
				request.setForceReload(true);
				this.getFontLoader().load(FontDataProvider.Loader_Font, request, new FontListCallback(this));
			}
		}
		else if (currentPanel == textureTab)
		{
			showTextureGrid();
		}
	}

	/**
	 * Expects the tab layout to hold a TextView at child 0 and an ImageView at child 1 whose tag
	 * names its drawable. Activation appends "_active" to that name, so a tag x looks up x_active.
	 * If the lookup does not return a positive id, the icon is left unchanged.
	 */
	private void setTabActive(View tab, boolean active)
	{
		RelativeLayout ll = (RelativeLayout) tab;
		ImageView img = (ImageView) ll.getChildAt(1);
		TextView text = (TextView) ll.getChildAt(0);
		String imgName = img.getTag().toString();
		if (active)
		{
			imgName += "_active";
			text.setTextColor(getResources().getColor(R.color.text_selected_color));
		}
		else
		{
			text.setTextColor(getResources().getColor(R.color.text_color_lightdark));
		}
		int id = WFApp.getInstance().getResourceId("drawable", imgName);
		if (id > 0)
		{
			img.setImageResource(id);
		}
	}

	/**
	 * Entry point for the helper listener classes to open the text dialog for an existing text
	 * widget.
	 */
	final void openTextEditor(PinchTextWidget textWidget)
	{
		this.showTextEditor(textWidget);
	}

	/**
	 * A null textWidget means a new text. The dialog cannot be cancelled, so it closes only
	 * through its buttons; OK passes the input field and the widget to AddTextListener, and the
	 * cancel button has no listener.
	 */
	private void showTextEditor(PinchTextWidget textWidget)
	{
		ActionDialog dialog = new ActionDialog(this);
		dialog.setCancelable(false);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		EditText inputText = new EditText(this);
		inputText.setHint(R.string.wf_source_text_input_hint);
		if (textWidget != null)
		{
			inputText.setText(textWidget.getText());
			// Places the caret after the existing text.
			inputText.setSelection(inputText.getText().toString().length());
		}
		layout.addView(inputText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setBodyView(layout);
		dialog.setSecondaryButton(android.R.string.ok, new AddTextListener(this, inputText, textWidget));
		dialog.setPrimaryButton(android.R.string.cancel, null);
		dialog.show();
	}

	/**
	 * Decodes the file as ARGB_8888 within the screen bounds and adds it as a new top widget; a
	 * failed decode adds nothing.
	 */
	private void loadBitmapFromPath(String fullpath)
	{
		Bitmap bitmap = widgetImageLoader.decodeBitmapWithOptions(fullpath, new ImageSize(screenWidth, screenHeight));
		if (bitmap != null)
		{
			this.addBitmapWidget(bitmap);
		}
	}

	/**
	 * Starts a screen by class name with a fromCamera flag and the given request code; the result
	 * comes back to onActivityResult under that code.
	 */
	private void openCameraFragment(String fragmentfullname, int requestcode)
	{
		Bundle extras = new Bundle();
		extras.putBoolean("fromCamera", true);
		ActivityState activityState = new ActivityState();
		activityState.setExtras(extras);
		activityState.setRequestCode(requestcode);
		startActivityByName(activityState, fragmentfullname);
	}

	/**
	 * Affects only the bitmap widgets on bgTouchView, not the text widgets on frontTouchView.
	 */
	private void setWidgetsSelected(boolean selected)
	{
		List<PinchWidget> list = this.bgTouchView.getWidgets();
		if (list != null)
		{
			for (PinchWidget widget : list)
			{
				widget.setEditable(selected);
			}
			this.bgTouchView.invalidate();
		}
	}

	final void hidePanel()
	{
		this.closePanel(true);
	}

	/**
	 * Does nothing when no panel is open. The bottom bar is hidden only when playAnim is true,
	 * which is why selectPanel passes false when it switches between tabs.
	 */
	private void closePanel(boolean playAnim)
	{
		if (this.currentPanel != null)
		{
			this.setTabActive(currentPanel, false);
			if (currentPanel == sceneTab)
			{
				// With the reference cleared, loadBackground skips scrolling a list that is no
				// longer shown, and the texture back button and download bar are tidied away.
				this.sceneListView = null;
				backButton.setVisibility(View.GONE);
				downloadBar.setVisibility(View.GONE);
				closeButton.setVisibility(View.VISIBLE);
			}
			else if (currentPanel == adjustTab)
			{
				// The references are dropped because the rows are rebuilt on the next opening.
				this.brightnessBar = null;
				this.hueBar = null;
				this.saturationBar = null;

				resetButton.setVisibility(View.INVISIBLE);

				this.setWidgetsSelected(true);
			}

			if (playAnim && this.bottomBar.getVisibility() != View.GONE)
			{
				this.bottomBar.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
				bottomBar.startAnimation(animation);
			}

			currentPanel = null;
		}
	}

	// Switches from the main menu to the text sub menu.
	final void showSubMenu()
	{
		this.menuPanel.setVisibility(View.GONE);
		this.subMenuPanel.setVisibility(View.VISIBLE);
		this.setTabActive(this.fontTab, false);
		this.setTabActive(this.textureTab, false);
	}

	// Marks the font of the selected text widget in the font list.
	final void syncFontSelection()
	{
		if (this.fontAdapter != null && this.frontTouchView != null)
		{
			// The selected widget of the front view is cast to a text widget, and its font name is
			// used to mark and scroll to the matching font entry.
			PinchTextWidget textWidget = (PinchTextWidget) this.frontTouchView.getSelectedWidget();
			if (textWidget != null)
			{
				this.fontAdapter.selectFontByFile(textWidget.getFontName());
				this.fontAdapter.notifyDataSetChanged();
				this.fontListView.scrollToPosition(this.fontAdapter.getSelectedIndex());
			}
		}
	}

	/**
	 * An empty path or a failed decode changes nothing. On success the scene is cleared, the
	 * template selection is set to -1, the scene list scrolls back to the start, and the front
	 * overlay is removed by passing null.
	 */
	private void loadBackground(String filepath)
	{
		if (!TextUtils.isEmpty(filepath))
		{
			Bitmap bitmap = imageLoader.decodeBitmapWithOptions(filepath, new ImageSize(screenWidth, screenHeight));
			if (bitmap != null)
			{
				this.scene = null;
				if (this.templateAdapter != null)
				{
					this.templateAdapter.setSelectedIndex(-1);
					this.templateAdapter.notifyDataSetChanged();
				}
				if (this.sceneListView != null)
				{
					this.sceneListView.scrollToPosition(0);
				}
				setBackgroundBitmaps(bitmap, null);
			}
		}
	}

	// The text sub menu shows while a text widget on the front canvas is selected, with its font
	// marked; otherwise the main menu shows.
	final void refreshWidgetState()
	{
		if (this.frontTouchView.getSelectedWidget() != null)
		{
			this.showSubMenu();
			this.syncFontSelection();
		}
		else
		{
			this.hideSubMenu();
		}
	}

	// Returns from the text sub menu to the main menu.
	final void hideSubMenu()
	{
		if (this.subMenuPanel.getVisibility() != View.GONE)
		{
			this.menuPanel.setVisibility(View.VISIBLE);
			this.subMenuPanel.setVisibility(View.GONE);
			this.closePanel(true);
		}
	}

	/**
	 * Returns the last entry in bgTouchView's widget list, or null when the list is null or empty.
	 * The sliders, the reset icons, crop and the crop result all target this widget.
	 */
	final PinchWidget getLastWidget()
	{
		PinchWidget lastWidget = null;
		List<PinchWidget> widgetList = bgTouchView.getWidgets();
		if (widgetList != null && widgetList.size() != 0)
		{
			lastWidget = widgetList.get(widgetList.size() - 1);
		}

		return lastWidget;
	}

	/**
	 * Rebuilds the 70dp scene row on every call: an optional download tile, then a fresh scene
	 * list that loadScenes fills.
	 */
	private void showSceneList()
	{
		optionsPanel.removeAllViews();
		int paddingControl = DensityUtil.dip2px(this, 5f);
		int downloadControlHeight = DensityUtil.dip2px(this, 70f);
		optionsPanel.setPadding(paddingControl, paddingControl, paddingControl, paddingControl);

		LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout downloadLayout;
		// The download tile is hidden only when the config value is exactly "true"; a missing or
		// different value shows it.
		if (!"true".equals(ConfigManager.getInstance().getValue("WonderfieSource", "disableDownload")))
		{
			downloadLayout = new LinearLayout(this);
			downloadLayout.setOnClickListener(new ChangeBackgroundClickListener(this));
			downloadLayout.setOrientation(LinearLayout.VERTICAL);
			downloadLayout.setPadding(0, paddingControl * 2, 0, paddingControl * 2);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
			param.weight = 1;
			param.gravity = Gravity.CENTER_HORIZONTAL;
			ImageView downloadIcon = new ImageView(this);
			downloadIcon.setImageResource(R.drawable.basic_ic_download_more);
			downloadIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			downloadLayout.addView(downloadIcon, param);
			param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.gravity = Gravity.CENTER_HORIZONTAL;
			TextView text = new TextView(this);
			text.setTextSize(10);
			text.setTextColor(getResources().getColor(R.color.text_color_lightdark));
			text.setText(R.string.wf_source_download_more);
			downloadLayout.addView(text, param);
			column.addView(downloadLayout, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}

		// A new list is created each time, so sceneListView always refers to the list on screen.
		sceneListView = new HListView(this);
		sceneListView.setItemSelectedCallback(new SceneItemClickListener(this));
		column.addView(sceneListView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		loadScenes();

		optionsPanel.addView(column, LinearLayout.LayoutParams.MATCH_PARENT, downloadControlHeight);
		downloadBar.setVisibility(View.VISIBLE);
	}

	/**
	 * The request carries the current scene, and SceneListLoadListener receives the loaded list;
	 * this runs on opening, on the refresh broadcast and after the scene shop returns.
	 */
	private void loadScenes()
	{
		LoadRequest request = new LoadRequest(scene);
		new SceneDataProvider(this).load(2014101301, request, new SceneListLoadListener(this));
	}

	/**
	 * With no scene, both bitmaps passed on are null; otherwise the scene's background and front
	 * bitmaps are decoded to fit the screen bounds.
	 */
	final void applyScene()
	{
		Bitmap bgBitmap = null;
		Bitmap frontBitmap = null;
		if (this.scene != null)
		{
			bgBitmap = scene.getBgBitmap(imageLoader, screenWidth, screenHeight);

			frontBitmap = scene.getFrontBitmap(imageLoader, screenWidth, screenHeight);
		}

		setBackgroundBitmaps(bgBitmap, frontBitmap);
	}

	/**
	 * The shop's result arrives in onActivityResult under request code 14801.
	 */
	final void openSceneShop()
	{
		openCameraFragment("com.galnovio.wonderfie.source.scene.SceneShopActivity", 14801);
	}

	/**
	 * Created lazily and shared by the font list and the texture grid.
	 */
	private FontDataProvider getFontLoader()
	{
		if (this.fontLoader == null)
		{
			this.fontLoader = new FontDataProvider(this);
		}
		return this.fontLoader;
	}

	/**
	 * Builds the preview filter from the four 0..255 fields, where 127 is neutral.
	 */
	private void applyColorFilter()
	{
		// Brightness adds lumValue - 127 to each of red, green and blue, so 200 adds 73 and 0
		// subtracts 127.
		int lumTransfer = lumValue - 127;
		ColorMatrix mLumMatrix = new ColorMatrix();
		mLumMatrix.set(new float[] { 1, 0, 0, 0, lumTransfer, 0, 1, 0, 0, lumTransfer, 0, 0, 1, 0, lumTransfer, 0, 0,
				0, 1, 0 });

		// Hue maps to a small rotation: 255 gives 128 / 15.875 / 127 * 180, about 11.4 degrees,
		// and 0 gives about -11.3 degrees.
		float degree = (hueValue - 127f) / 15.875f / 127f * 180;
		ColorMatrix mHueMatrix = new ColorMatrix();
		// The same angle is applied about the red, green and blue axes in turn.
		mHueMatrix.setRotate(0, degree);
		ColorMatrix axisMatrix = new ColorMatrix();
		axisMatrix.setRotate(1, degree);
		mHueMatrix.postConcat(axisMatrix);
		axisMatrix.setRotate(2, degree);
		mHueMatrix.postConcat(axisMatrix);

		// Saturation divides by 127, so 127 keeps the colours, 0 gives greyscale and 255 gives
		// about 2.0.
		float saturationTransfer = (float) satValue / 127;
		ColorMatrix mSaturationMatrix = new ColorMatrix();
		mSaturationMatrix.setSaturation(saturationTransfer);

		// Contrast scales red, green and blue by (conValue + 128) / 256 with no offset: 0 gives
		// 0.5, 127 gives about 0.996 and 255 gives about 1.5.
		float cValue = (float) (((double) conValue + 128) / 256);
		ColorMatrix mContrastMatrix = new ColorMatrix();
		mContrastMatrix.set(new float[] { cValue, 0, 0, 0, 0, 0, cValue, 0, 0, 0, 0, 0, cValue, 0, 0, 0, 0, 0, 1, 0 });

		// postConcat applies each matrix after the ones before it, so the order is brightness,
		// saturation, hue, then contrast.
		ColorMatrix mAllMatrix = new ColorMatrix();
		mAllMatrix.postConcat(mLumMatrix);
		mAllMatrix.postConcat(mSaturationMatrix);
		mAllMatrix.postConcat(mHueMatrix);
		mAllMatrix.postConcat(mContrastMatrix);

		// Only the background preview is filtered; the widgets and the front overlay are not
		// affected.
		previewImage.setColorFilter(new ColorMatrixColorFilter(mAllMatrix));
	}

	private void showTextureGrid()
	{
		optionsPanel.removeAllViews();
		optionsPanel.setOrientation(LinearLayout.VERTICAL);

		int paddingSpacing = DensityUtil.dip2px(this, 5f);
		int paddding = DensityUtil.dip2px(this, 10f);
		optionsPanel.setPadding(paddding, paddingSpacing, paddding, paddingSpacing);

		// The grid is configured once. For example, with a 1080px screen, a 60px margin and 90px
		// columns, (1080 - 60) / 90 = 11, the cap of 15 is not reached, and minus one gives 10
		// columns. With 9px spacing the width is 99 * 10 - 9 = 981px.
		if (textureGrid == null)
		{
			textureGrid = new GridView(this);

			int spacing = DensityUtil.dip2px(this, 3f);
			int columnWidth = DensityUtil.dip2px(this, 30f);

			int maxColumnCount = 15;
			int numColumns = (DeviceUtils.getScreenWidth(this) - DensityUtil.dip2px(this, 20f)) / columnWidth;
			numColumns = numColumns <= maxColumnCount ? numColumns : maxColumnCount;
			numColumns--;

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((columnWidth + spacing) * numColumns
					- spacing, LinearLayout.LayoutParams.WRAP_CONTENT);
			textureGrid.setLayoutParams(param);
			textureGrid.setColumnWidth(columnWidth);
			textureGrid.setNumColumns(numColumns);
			textureGrid.setHorizontalSpacing(spacing);
			textureGrid.setVerticalSpacing(spacing);
		}
		optionsPanel.addView(textureGrid);

		// Textures load only until an adapter exists, and StringListCallback receives them.
		if (textureAdapter == null)
		{
			LoadRequest request = new LoadRequest();

			this.getFontLoader().load(201504021, request, new StringListCallback(this));
		}
	}

	/**
	 * Clears the selection on the bitmap widgets only, for example before a new text is created.
	 */
	final void clearWidgets()
	{
		if (this.bgTouchView != null)
		{
			this.bgTouchView.deselectAll();
			this.bgTouchView.invalidate();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.edit_activity_action, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		imageLoader = null;
		widgetImageLoader = null;
	}

	/**
	 * Shows progress and clears the selection on both views before SaveImageRunnable starts on its
	 * own thread; the call then falls through to super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		if (item.getItemId() == R.id.action_done)
		{
			WFApp.getInstance().showProgress(this, "", false);
			if (this.bgTouchView != null)
			{
				this.bgTouchView.deselectAll();
				this.bgTouchView.invalidate();
			}
			if (this.frontTouchView != null)
			{
				this.frontTouchView.deselectAll();
				this.frontTouchView.invalidate();
			}
			new Thread(new SaveImageRunnable(this)).start();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view)
	{
		// The view is not clickable while its action runs and is made clickable again at the end.
		view.setClickable(false);
		int id = view.getId();
		if (id == R.id.graph_change_background_right_stack_panel_top_button)
		{
			this.closePanel(true);
		}
		else if (id == R.id.graph_reset_button)
		{
			if (this.currentPanel == adjustTab)
			{
				// setProgress from code reports isByUser as false, so onProgressChanged ignores it
				// and the widget or the fields are reset explicitly below.
				brightnessBar.setProgress(127);
				contrastBar.setProgress(127);
				hueBar.setProgress(127);
				saturationBar.setProgress(127);

				PinchWidget lastWidget = getLastWidget();
				if (lastWidget != null)
				{
					lastWidget.setBrightness(127);
					lastWidget.setContrast(127);
					lastWidget.setHue(127);
					lastWidget.setSaturation(127);
					this.bgTouchView.invalidate();
				}
				else
				{
					lumValue = conValue = hueValue = satValue = 127;
					this.applyColorFilter();
				}
			}
		}
		else if (id == R.id.graph_btn_add_photo)
		{
			String cls = "com.galnovio.wonderfie.photo.gui.PhotoSelectActivity";
			// A photo chosen here returns under 14900 and becomes the background, whereas the
			// photo tab's result under 15430 becomes a widget.
			this.openCameraFragment(cls, 14900);
		}
		else if (id == R.id.graph_btn_add_texture)
		{
			// Swaps the scene row for the texture grid inside the scene panel; the back button
			// below swaps it back.
			this.showTextureGrid();

			this.downloadBar.setVisibility(View.GONE);
			this.backButton.setVisibility(View.VISIBLE);
			this.closeButton.setVisibility(View.INVISIBLE);
		}
		else if (id == R.id.graph_btn_back)
		{
			this.showSceneList();

			this.downloadBar.setVisibility(View.VISIBLE);
			this.backButton.setVisibility(View.GONE);
			this.closeButton.setVisibility(View.VISIBLE);
		}
		else if (id == R.id.graph_tab_crop)
		{
			// The last widget's bitmap is handed to the crop screen through BitmapHolder, and the
			// crop result under 14710 replaces it; with no widget, a tip dialog is shown instead.
			trackEvent(R.string.ga_graph_cut);
			closePanel(true);
			PinchWidget widget = getLastWidget();
			if (widget != null)
			{
				BitmapHolder.getInstance().setBitmap(widget.getBitmap());
				openActivityForResult(CropActivity.class, 14710);
			}
			else
			{
				ActionDialog dialog = new ActionDialog(this);
				dialog.setMessage(R.string.wf_graph_background_crop_tip);
				dialog.setSecondaryButton(android.R.string.ok, new ChangeBackgroundDoneListener(this));
				dialog.show();
			}
		}
		else if (id == R.id.graph_tab_photo)
		{
			closePanel(true);
			openActivityForResult(PhotoSelectActivity.class, 15430);
		}
		else if (id == R.id.graph_tab_text)
		{
			closePanel(true);
			// Clears the widget selection, then opens the dialog with no text widget so a new text
			// is created.
			this.clearWidgets();
			this.showTextEditor(null);
		}
		else if (id == 2014070904)
		{
			PinchWidget lastWidget = this.getLastWidget();
			String tag = view.getTag().toString();
			if (tag.equals("Lum"))
			{
				brightnessBar.setProgress(127);
				if (lastWidget != null)
				{
					lastWidget.setBrightness(127);
				}
				else
				{
					lumValue = 127;
				}
			}
			else if (tag.equals("Con"))
			{
				contrastBar.setProgress(127);
				if (lastWidget != null)
				{
					lastWidget.setContrast(127);
				}
				else
				{
					conValue = 127;
				}
			}
			else if (tag.equals("Sat"))
			{
				saturationBar.setProgress(127);
				if (lastWidget != null)
				{
					lastWidget.setSaturation(127);
				}
				else
				{
					satValue = 127;
				}
			}
			else if (tag.equals("Hue"))
			{
				hueBar.setProgress(127);
				if (lastWidget != null)
				{
					lastWidget.setHue(127);
				}
				else
				{
					hueValue = 127;
				}
			}
			// A widget change needs only a redraw of bgTouchView, while a change to the fields
			// needs the preview filter rebuilt.
			if (lastWidget != null)
			{
				this.bgTouchView.invalidate();
			}
			else
			{
				this.applyColorFilter();
			}
		}
		else if (id == R.id.graph_tab_scene || id == R.id.graph_tab_adjust || id == R.id.graph_tab_font
				|| id == R.id.graph_tab_texture)
		{
			this.selectPanel(view);
		}
		view.setClickable(true);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// The tab lights up on press and turns off on release or cancel. Returning false lets the
		// click still fire, and onClick, which runs after the release, reapplies the active state
		// through selectPanel.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			setTabActive(view, true);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			setTabActive(view, false);
		}

		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean isByUser)
	{
		// Only drags by the user are applied, which keeps programmatic setProgress calls from
		// writing values back.
		if (isByUser)
		{
			PinchWidget lastWidget = this.getLastWidget();
			if (lastWidget != null)
			{
				if (seekBar == brightnessBar)
				{
					lastWidget.setBrightness(progress);
				}
				else if (seekBar == hueBar)
				{
					lastWidget.setHue(progress);
				}
				else if (seekBar == saturationBar)
				{
					lastWidget.setSaturation(progress);
				}
				else if (seekBar == contrastBar)
				{
					lastWidget.setContrast(progress);
				}
				this.bgTouchView.invalidate();
			}
			else
			{
				if (seekBar == brightnessBar)
				{
					lumValue = progress;
				}
				else if (seekBar == hueBar)
				{
					hueValue = progress;
				}
				else if (seekBar == saturationBar)
				{
					satValue = progress;
				}
				else if (seekBar == contrastBar)
				{
					conValue = progress;
				}

				this.applyColorFilter();
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

	/**
	 * Request codes: 14801 is the scene shop, 14900 is a photo for the background, 14710 is the
	 * crop result and 15430 is a photo for a new widget.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 14801)
		{
			if (resultCode == RESULT_OK)
			{
				Bundle extras = data.getExtras();
				// The scene picked in the shop becomes current, then the list is reloaded against
				// it and it is applied; a cancelled shop only reloads the list.
				this.scene = extras.getParcelable("selectedBg");

				this.loadScenes();
				this.applyScene();
			}
			else
			{
				this.loadScenes();
			}
		}
		else if (requestCode == 14900)
		{
			if (resultCode == RESULT_OK)
			{
				String imgPath = data.getExtras().getString("filepath");
				loadBackground(imgPath);
			}
		}
		else if (requestCode == 14710)
		{
			if (resultCode == RESULT_OK)
			{
				String filePath = data.getExtras().getString("filePath");
				if (!TextUtils.isEmpty(filePath))
				{
					Bitmap bitmap = widgetImageLoader.decodeBitmap(filePath);
					if (bitmap != null)
					{
						PinchWidget lastWidget = getLastWidget();
						// The cropped file replaces the last widget's bitmap, and the old bitmap
						// is recycled first.
						BitmapUtil.recycle(lastWidget.getBitmap());
						lastWidget.setBitmap(bitmap);
						this.bgTouchView.invalidate();
					}
				}
			}
		}
		else if (requestCode == 15430)
		{
			if (resultCode == RESULT_OK)
			{
				String imgPath = data.getExtras().getString("filepath");
				if (!TextUtils.isEmpty(imgPath))
				{
					this.loadBitmapFromPath(imgPath);
				}
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// The font list's shared cache is cleared on pause only once the font adapter has been
		// created.
		if (this.fontAdapter != null)
		{
			FontListAdapter.clearCache();
		}
	}

}
