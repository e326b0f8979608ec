/*
 * Shows a full-screen, heavily dimmed dialog that walks the user through a list of guide pages,
 * each page a map from keys to integer values. The constructor sizes the root view to the screen
 * and shows the first page. It then installs a tap listener that raises currentIndex and calls
 * showPage, until a tap on the last page closes the dialog. currentIndex is package-private so
 * that this listener can change it.
 */
package com.galnovio.wonderfie.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfiebasic.BasicIds;
import com.galnovio.wonderfiebasic.BasicLayouts;
import com.galnovio.wonderfiebasic.BasicViewIds;

import java.util.List;
import java.util.Map;

public final class GuideDialog extends Dialog
{
    private List<Map<String, Integer>> pages;
    private View rootView;
    private Context context;
    int currentIndex = 0;
    private ImageView imageView;
    private TextView indexView;
    private TextView descView;
    /**
     * These keys are looked up in each page map: image and desc are read on every page, while the
     * color and gravity keys are optional.
     */
    public static String imageKey = "image";
    public static String descKey = "desc";
    public static String descColorKey = "desc_color";
    public static String descGravityKey = "desc_gravity";
    private ImageDisplayer imageLoader = new ImageDisplayer();

    public GuideDialog(Context context, List<Map<String, Integer>> pages)
    {
        super(context, BasicIds.basicTitleId);
        setContentView(BasicLayouts.basic_dialog_guide);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A dim amount of 0.9 darkens whatever is behind the dialog almost completely.
        lp.dimAmount = 0.9F;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.context = context;
        this.rootView = findViewById(BasicViewIds.rootView);
        // The context must be an Activity, since it is cast to one here to get the screen size.
        this.rootView.getLayoutParams().width = DeviceUtils.getScreenWidth((Activity) context);
        this.rootView.getLayoutParams().height = DeviceUtils.getScreenHeight((Activity) context);
        imageView = (ImageView) findViewById(BasicViewIds.imageView);
        indexView = (TextView) findViewById(BasicViewIds.indexView);
        descView = (TextView) findViewById(BasicViewIds.descView);
        this.pages = pages;
        int pagesCount = pages.size();
        // A single page needs no page number.
        if(pagesCount == 1) {
            indexView.setVisibility(View.GONE);
        }
        // pages must hold at least one entry, because showPage reads index 0 straight away.
        showPage();
        rootView.setOnClickListener(new GuideClickListener(this, pagesCount));
    }

    final void showPage()
    {
        Map<String, Integer> item = this.pages.get(this.currentIndex);
        this.imageView.setImageBitmap(imageLoader.decodeBitmap(item.get(imageKey)));
        // Shows the one-based page number; for example, index 0 gives "1.".
        this.indexView.setText(currentIndex + 1 + ".");
        // The desc value is used as a string resource id.
        this.descView.setText(item.get(descKey).intValue());
        if(item.containsKey(descColorKey)) {
            descView.setTextColor(item.get(descColorKey).intValue());
        }
        else {
            // Pages without a color get opaque white text, so a color set for an earlier page does
            // not carry over.
            descView.setTextColor(0xFFFFFFFF);
        }
        if(item.containsKey(descGravityKey)) {
            descView.setGravity(item.get(descGravityKey).intValue());
        }
        else {
            // Gravity likewise falls back to left on each page without its own value.
            descView.setGravity(Gravity.LEFT);
        }
    }
}
