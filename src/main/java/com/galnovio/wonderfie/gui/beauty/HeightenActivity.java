/*
 * Lets the user heighten a figure in the BitmapHolder image through a HeightenView, driven by a
 * slider, a reset label and a press-and-hold compare label. The slider, compare and completion
 * listeners are separate classes that reach into this activity's package-visible fields, so
 * heightenView and heightenSeekBar are assigned in initViews before those listeners are attached.
 * Saving applies the change, stores the view's bitmap in BitmapHolder and finishes with RESULT_OK;
 * onDestroy releases the view.
 */
package com.galnovio.wonderfie.gui.beauty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnovio.graphlibray.BitmapHolder;
import com.galnovio.graphlibray.view.HeightenView;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfiegraph.LayoutIds;
import com.galnovio.wonderfiegraph.MenuIds;
import com.galnovio.wonderfiegraph.ViewIds;
import com.galnovio.wonderfiegraph.R;

public class HeightenActivity extends BaseActivity implements View.OnClickListener{

    HeightenView heightenView;
    SeekBar heightenSeekBar;
    private TextView resetTextView;
    private TextView compareTextView;
    /**
     * Shared with HeightenSeekBarListener so the over-maximum toast shows once per overshoot
     * instead of on every slider step.
     */
    boolean maxToastShown = false;

    @Override
    protected final String getScreenName()
    {
        return getString(R.string.ga_graph_edit_heighten);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState)
    {
        super.initViews(savedInstanceState);

        heightenView = (HeightenView) findViewById(ViewIds.heightenView);
        heightenView.setBitmap(BitmapHolder.getInstance().getBitmap());
        heightenView.setRectTip(getString(R.string.wf_graph_heighten_rect_tip));
        heightenView.setArrowIcon((new ImageDisplayer()).decodeBitmap(R.drawable.graph_icon_dbarrow));
        // Whenever the view reports completion, ResetProgressListener sets the slider back to 0.
        heightenView.setOnCompleteListener(new ResetProgressListener(this));

        heightenSeekBar = (SeekBar) findViewById(ViewIds.heightenSeekBar);
        Drawable progressDrawable = getResources().getDrawable(R.drawable.graph_seekbar_progress_style);
        Drawable thumbDrawable = getResources().getDrawable(R.drawable.graph_seekbar_thumb);
        heightenSeekBar.setProgressDrawable(progressDrawable);
        heightenSeekBar.setThumb(thumbDrawable);
        heightenSeekBar.setOnSeekBarChangeListener(new HeightenSeekBarListener(this));

        resetTextView = (TextView) findViewById(ViewIds.resetText);
        resetTextView.setOnClickListener(this);

        compareTextView = (TextView) findViewById(ViewIds.compareText);
        compareTextView.setOnTouchListener(new HeightenCompareTouchListener(this));
    }

    @Override
    protected final int getLayoutId() {
        return LayoutIds.activityHeighten;
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.wf_graph_edit_shoes);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == ViewIds.resetText)
        {
            heightenView.reset();
            // The slider returns to 0 to match the reset view.
            heightenSeekBar.setProgress(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(MenuIds.menuSave, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (heightenView != null) {
            // The null check covers a destroy that happens before initViews assigned the view.
            heightenView.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == ViewIds.actionSave)
        {
            // The heighten change is applied to the view before its bitmap is read and stored for
            // the caller.
            heightenView.apply();
            trackEvent(R.string.ga_save);
            BitmapHolder.getInstance().setBitmap(heightenView.getBitmap());
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
