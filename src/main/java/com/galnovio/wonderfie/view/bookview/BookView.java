/*
 * A book reader view that shows pages from a JSON array. AppSettings album view type 1 selects a
 * flip view; any other type selects a page-curl view with a corner hint image. Below the pages sit
 * first/last page buttons and an "n/total" page indicator. The page view is always child 0.
 * populate relies on load having stored the activity, pages and image loader; it wires the adapter
 * or page provider, the listeners and the start page. goToPage, showEdgeToast and
 * createCornerAnimation are static helpers that take the view as their first argument. showPage
 * keeps the indicator and the button visibility in step with the current page.
 */
package com.galnovio.wonderfie.view.bookview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfie.view.ClickListener;
import com.galnovio.wonderfie.view.MyImageView;
import com.galnovio.wonderfie.view.curl.CurlView;
import com.galnovio.wonderfie.view.filpview.FlipView;
import com.galnovio.wonderfiebasic.BasicAnim;
import com.galnovio.wonderfiebasic.R;

import org.json.JSONArray;

public class BookView extends RelativeLayout {

    FlipView flipView;
    ViewPager viewPager;
    CurlView curlView;
    PageChangeListener pageChangeListener;
    MyImageView firstButton;
    MyImageView lastButton;
    ImageView cornerImage;
    /**
     * Last page passed to showPage, 0-based.
     */
    int currentPage = 0;
    /**
     * activity and pages are set by load; context is set by setup.
     */
    Activity activity;
    Context context;
    JSONArray pages;
    private ClickListener pageTurnListener;
    private ImageDisplayer imageLoader;
    private MessageCallback loadCallback;
    private BookAdapter adapter;
    /**
     * Page that populate moves to first.
     */
    private int startPage = 0;
    private LinearLayout cornerLayout;
    private TextView pageIndicator;
    /**
     * -1 means no fixed size. The width constructor sets fixedWidth before it calls setup, so
     * setup sees it.
     */
    private int fixedWidth = -1;
    private int fixedHeight = -1;

    public BookView(Context context) {
        super(context);
        setup(context);
    }

    public BookView(Context context, int width) {
        super(context);
        this.fixedWidth = width;
        setup(context);
    }

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    /**
     * Builds the child views once, from the constructors. The album view type decides whether a
     * flip view or a curl view with its corner hint is made.
     */
    private void setup(Context context) {
        this.context = context;

        switch (AppSettings.getAlbumViewType()) {
            case 1: { // flip view
                LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                // A fixed width takes its height in the 640:960 ratio, e.g. 320 gives 480; a fixed
                // height works the other way, e.g. 960 gives 640. Without either, the view fills
                // the parent.
                if (fixedWidth != -1) {
                    params.width = fixedWidth;
                    params.height = (int) (fixedWidth * 960 / 640f);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                } else if (fixedHeight != -1) {
                    params.width = (int) (fixedHeight * 640 / 960f);
                    params.height = fixedHeight;
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                }
                flipView = new FlipView(context);
                // Above API 11 the flip view is drawn in a software layer.
                if (Build.VERSION.SDK_INT > 11) {
                    flipView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                addView(flipView, 0, params);
                break;
            }
            default: {
                LayoutParams params = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // Height is width×1.5 plus a 6dp padding. With a fixed width the padding is taken
                // off before scaling; with none, the whole screen width is scaled. Example:
                // fixedWidth 640 and padding 12 give 628×1.5+12 = 954. params.width stays
                // fixedWidth, and -1 there equals MATCH_PARENT.
                int padding = DensityUtil.dpToPx(context, 6f);
                params.height = (int) ((fixedWidth == -1 ? DeviceUtils.getScreenWidth((Activity) context) : fixedWidth - padding)
                        * 960 / 640f + padding);
                params.width = fixedWidth;
                // A fixed height wins, and the width follows the same ratio: 972 with 12 padding
                // gives 960×640/960+12 = 652.
                if (fixedHeight != -1) { // 固定高度, 计算宽度
                    params.height = fixedHeight;
                    params.width = (int) ((fixedHeight - padding) * 640 / 960f + padding);
                }
                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                curlView = new CurlView(context);
                // The id lets cornerLayout align to the curl view's top-right corner through
                // ALIGN_TOP and ALIGN_RIGHT.
                curlView.setId(100);
                curlView.lockLastPage();
                addView(curlView, 0, params);

                cornerLayout = new LinearLayout(context);
                int cornerSize = DensityUtil.dpToPx(context, 48f);
                RelativeLayout.LayoutParams cornerParams = new RelativeLayout.LayoutParams(cornerSize, cornerSize);
                cornerParams.addRule(RelativeLayout.ALIGN_TOP, 100);
                cornerParams.addRule(RelativeLayout.ALIGN_RIGHT, 100);
                padding = DensityUtil.dpToPx(context, 3f);
                cornerLayout.setPadding(0, padding, padding, 0);
                addView(cornerLayout, cornerParams);

                cornerImage = new ImageView(context);
                // Hidden first, so that showCorner sees it as not visible and starts the show
                // animation.
                cornerImage.setVisibility(View.GONE);
                cornerImage.setImageResource(R.drawable.book_corner);
                cornerLayout.addView(cornerImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                showCorner();
                break;
            }
        }
        // First/last page buttons and page indicator
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.bottomMargin = DensityUtil.dpToPx(context, 10f);
        addView(buttonLayout, params);

        // One listener serves both buttons and is given this view.
        PageNavClickListener pageNavClickListener = new PageNavClickListener(this);

        int navButtonSize = DensityUtil.dpToPx(context, 16f);

        firstButton = new MyImageView(context);
        firstButton.setImageResource(R.drawable.book_page_first);
        firstButton.setOnClickListener(pageNavClickListener);
        buttonLayout.addView(firstButton, navButtonSize, navButtonSize);

        pageIndicator = new TextView(context);
        pageIndicator.setBackgroundResource(R.drawable.book_page_bg);
        pageIndicator.setTextColor(Color.WHITE);
        int padding = DensityUtil.dpToPx(context, 5f);
        int hPadding = DensityUtil.dpToPx(context, 15f);
        pageIndicator.setPadding(hPadding, padding, hPadding, padding);
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int hMargin = DensityUtil.dpToPx(context, 35f);
        indicatorParams.leftMargin = hMargin;
        indicatorParams.rightMargin = hMargin;
        buttonLayout.addView(pageIndicator, indicatorParams);

        lastButton = new MyImageView(context);
        lastButton.setImageResource(R.drawable.book_page_last);
        lastButton.setOnClickListener(pageNavClickListener);
        buttonLayout.addView(lastButton, navButtonSize, navButtonSize);
    }

    /**
     * Jumps to page on whichever page view exists. Only the curl path clears the curl state, shows
     * the corner on page 0 and hides it elsewhere, updates the indicator and notifies
     * pageChangeListener. The flip view and the pager just receive the new page.
     */
    static void goToPage(BookView view, int page) {
        if (view.curlView != null) {
            view.curlView.clearCurlState();
            view.curlView.setCurrentPage(page);
            if (page == 0) {
                view.showCorner();
            } else {
                view.hideCorner();
            }
            view.showPage(page);
            if (view.pageChangeListener != null) {
                view.pageChangeListener.onPageChanged(page);
            }
        } else if (view.flipView != null) {
            view.flipView.setCurrentPage(page);
        } else if (view.viewPager != null) {
            view.viewPager.setCurrentItem(page);
        }
    }

    /**
     * Both messages are shown on the activity stored by load.
     */
    static void showEdgeToast(BookView view, boolean firstPage) {
        if (firstPage) {
            Toast.makeText(view.activity, R.string.wf_book_shelf_first_page, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(view.activity, R.string.wf_book_shelf_last_page, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the show animation only when the image changes from not visible to visible, so repeated
     * calls do not restart it. FlipAnimationListener receives the animation's events.
     */
    final void showCorner() {
        if (cornerImage != null && cornerImage.getVisibility() != View.VISIBLE) {
            cornerImage.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context,
                    BasicAnim.cornerShow);
            animation.setAnimationListener(new FlipAnimationListener(this));
            cornerImage.startAnimation(animation);

        }
    }

    /**
     * clearAnimation stops a running show animation before the image is hidden and the hide
     * animation starts.
     */
    final void hideCorner() {

        if (cornerImage != null && cornerImage.getVisibility() != View.GONE) {
            cornerImage.clearAnimation();
            cornerImage.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(context,
                    BasicAnim.cornerHide);
            cornerImage.startAnimation(animation);
        }
    }

    /**
     * Moves 4dp right and 4dp up over one second and back again, repeating without end.
     */
    static Animation createCornerAnimation(BookView view) {
        int offset = DensityUtil.dpToPx(view.context, 4f);
        TranslateAnimation animation = new TranslateAnimation(0f, offset, 0f, -offset);
        animation.setDuration(1000L);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    /**
     * Resets the indicator to page 0. It then connects the data stored by load to the page view
     * made in setup, moves to startPage, and installs the state, turn and click listeners.
     */
    public final void populate() {
        showPage(0);
        switch (AppSettings.getAlbumViewType()) {
            case 1: // flip view
                // When an earlier adapter is replaced, notifyDataSetChanged is called on the new
                // one.
                ListAdapter oldAdapter = flipView.getAdapter();
                adapter = new BookAdapter(activity, pages, imageLoader);
                adapter.setImageListener(loadCallback);
                flipView.setAdapter(adapter);
                flipView.setCurrentPage(startPage);
                showPage(startPage);
                if (oldAdapter != null) {
                    adapter.notifyDataSetChanged();
                }

                flipView.setFlipStateListener(new FlipStateListener(this));
                flipView.setPageTurnListener(new PageTurnListener(this));

                flipView.setClickListener(pageTurnListener);
                break;
            default:
                BookPageProvider bookPageProvider = new BookPageProvider(
                        activity, pages, imageLoader);
                // The caller's loadCallback becomes the provider's preload callback, and
                // NearbyPageLoadCallback becomes its load callback.
                bookPageProvider.setLoadCallback(new NearbyPageLoadCallback(this));
                bookPageProvider.setPreloadCallback(loadCallback);
                curlView.setPageProvider(bookPageProvider);
                curlView.setCurrentPage(startPage);
                showPage(startPage);

                curlView.setSizeListener(new FlipFinishedListener(this));
                curlView.setFlipListener(new CurlPageListener(this));
                curlView.setStateListener(new CurlStateListener(this));

                curlView.setClickListener(pageTurnListener);
                break;
        }

    }

    /**
     * Sizes the page view to this width, its height in the pages' 640:960 ratio.
     */
    public final void setBookWidth(int width) {
        this.fixedWidth = width;
        // Child 0 is the page view that setup added first.
        View page = getChildAt(0);
        ViewGroup.LayoutParams params = page.getLayoutParams();
        params.width = width;
        params.height = (int) (width * 960 / 640f);
        page.setLayoutParams(params);
    }

    public final void setFixedHeight(int fixedHeight) {
        this.fixedHeight = fixedHeight;
    }

    /**
     * Stores the activity and pages, and builds the ImageDisplayer with cacheDir and the
     * book_loading image as its default. populate depends on all three.
     */
    public final void load(Activity activity, JSONArray documents, String cacheDir) {
        this.activity = activity;
        this.pages = documents;
        int defaultDrawableId = R.drawable.book_loading;
        Drawable defaultImage = WFApp.getInstance().getResources()
                .getDrawable(defaultDrawableId);
        imageLoader = new ImageDisplayer(cacheDir, defaultImage);
    }

    public final void setLoadCallback(MessageCallback callback) {
        this.loadCallback = callback;
    }

    /**
     * Stored for populate, and also applied at once to whichever page view exists.
     */
    public final void setPageTurnListener(ClickListener listener) {
        this.pageTurnListener = listener;
        if (curlView != null) {
            curlView.setClickListener(this.pageTurnListener);
        } else if (flipView != null) {
            flipView.setClickListener(this.pageTurnListener);
        }
    }

    public final void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Width of the flip view, else the curl view, else 0. A view that has not been laid out also
     * reports 0.
     */
    public final int getContentWidth() {
        if (flipView != null) {
            return flipView.getWidth();
        }
        if (curlView != null) {
            return curlView.getWidth();
        }
        return 0;
    }

    /**
     * Does nothing until pages are set. The indicator is 1-based: page 0 of 10 shows "1/10". On
     * the first page both buttons are hidden, also in a one-page book; on the last page only the
     * last button is hidden; elsewhere both show.
     */
    public final void showPage(int page) {
        if (pages != null) {
            currentPage = page;
            if (pages == null) {
                pageIndicator.setText("0/0");
            }
            pageIndicator.setText((page + 1) + "/" + pages.length());
            if (page == 0 || page == pages.length() - 1) {
                if (page == 0) {
                    firstButton.setVisibility(View.INVISIBLE);
                    lastButton.setVisibility(View.INVISIBLE);
                } else if (page == pages.length() - 1) {
                    lastButton.setVisibility(View.INVISIBLE);
                    firstButton.setVisibility(View.VISIBLE);
                }
            } else {
                firstButton.setVisibility(View.VISIBLE);
                lastButton.setVisibility(View.VISIBLE);
            }
            // The flip adapter is told the position too.
            if (adapter != null) {
                adapter.setCurrentPosition(page);
            }
        }
    }

    /**
     * Height of the flip view, else the curl view, else 0.
     */
    public final int getContentHeight() {
        if (flipView != null) {
            return flipView.getHeight();
        }
        if (curlView != null) {
            return curlView.getHeight();
        }
        return 0;
    }

    public final void setStartPage(int position) {
        this.startPage = position;
    }

    /**
     * Passes resume on to the curl view and refreshes the flip pages through their adapter.
     */
    public final void resumeCurl() {
        if (curlView != null) {
            curlView.onResume();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes pause on to the curl view; the flip view has no pause step here.
     */
    public final void pauseCurl() {
        if (curlView != null) {
            curlView.onPause();
        }
    }

    /**
     * Clears the image loader's cache; this does nothing before load has created the loader.
     */
    public final void stopLoading() {
        if (imageLoader != null) {
            imageLoader.clearCache();
        }
    }
}
