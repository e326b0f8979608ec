/*
 * Shows the photo held in the shared BitmapHolder, lets the user hold a compare label to see the
 * original, and on save puts a result back into BitmapHolder for the calling screen. initViews
 * reads the holder bitmap, hands it to a BeautyJni instance and displays it.
 * BeforeAfterTouchListener reads originalBitmap, editedBitmap and imageView straight from this
 * activity to swap the displayed image.
 */
package com.galnovio.wonderfie.gui.beauty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovio.graphlibray.BitmapHolder;
import com.galnovio.graphlibray.jni.BeautyJni;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfiegraph.MenuIds;
import com.galnovio.wonderfiegraph.LayoutIds;
import com.galnovio.wonderfiegraph.ViewIds;
import com.galnovio.wonderfiegraph.R;

public class BeautyActivity extends BaseActivity implements View.OnClickListener
{
	protected ImageView imageView;
	protected TextView compareTextView;

	/**
	 * Taken from BitmapHolder in initViews; it is the fallback result on save and the image shown
	 * while comparing.
	 */
	protected Bitmap originalBitmap;
	/**
	 * While this is null, save returns originalBitmap and the compare label leaves the display
	 * unchanged.
	 */
	protected Bitmap editedBitmap;

	protected BeautyJni beautyJni;

	protected LinearLayout toolLayoutA;
	protected LinearLayout toolLayoutB;
	protected LinearLayout toolLayoutC;

	@Override
	protected final String getScreenName()
	{
		return "Beauty";
	}

	@Override
	protected final int getLayoutId()
	{
		return LayoutIds.activityBeauty;
	}

	@Override
	protected final void initViews(Bundle savedInstanceState)
	{
		super.initViews(savedInstanceState);

		originalBitmap = BitmapHolder.getInstance().getBitmap();

		beautyJni = new BeautyJni();
		beautyJni.setBitmap(originalBitmap);

		imageView = (ImageView) this.findViewById(ViewIds.beautyImage);
		imageView.setImageBitmap(originalBitmap);

		compareTextView = (TextView) this.findViewById(ViewIds.compareText);
		// The listener reads this activity's fields directly, so imageView and originalBitmap are
		// assigned before it is attached.
		compareTextView.setOnTouchListener(new BeforeAfterTouchListener(this));

		toolLayoutA = (LinearLayout) this.findViewById(ViewIds.toolLayoutA);
		toolLayoutB = (LinearLayout) this.findViewById(ViewIds.toolLayoutB);
		toolLayoutC = (LinearLayout) this.findViewById(ViewIds.toolLayoutC);
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(MenuIds.menuSave, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        if(item.getItemId() == ViewIds.actionSave)
        {
        	trackEvent(R.string.ga_save,"");
        	// Example: with editedBitmap null the unchanged originalBitmap is written back, and
        	// the caller still gets RESULT_OK with its own image.
        	Bitmap output = originalBitmap;
            if(editedBitmap != null)
            {
                output = editedBitmap;
            }
            BitmapHolder.getInstance().setBitmap(output);
        	setResult(Activity.RESULT_OK, new Intent());
        	finish();
        }
		return super.onOptionsItemSelected(item);
	}
}
