/*
 * Builds one guide page by loading the image for its position from the app's assets, and makes
 * taps on the image toggle the skip text.
 */
package com.torrodor.device;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;


import java.io.IOException;
import java.io.InputStream;

public final class GuidePageFragment extends Fragment
{
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		// The position is one-based, as set by the pager adapter, so the second page loads
		// APPInfo/2.jpg.
		int position = args.getInt("EXTRA_POSITION");
		View rootView = inflater.inflate(Layouts.guide_page, container, false);
		ImageView imageView = (ImageView) rootView.findViewById(ViewIds.guide_image);
		AssetManager am = getActivity().getAssets();
		try
		{
			InputStream in = am.open("APPInfo/" + position + ".jpg");
			try
			{
				imageView.setImageBitmap(BitmapFactory.decodeStream(in));
			}
			finally
			{
				// The stream is closed even when decoding throws.
				in.close();
			}
			// The click listener is attached only when the asset opened and closed without error.
			// If the file is missing, the page has no image and no listener.
			imageView.setOnClickListener(new GuidePageClickListener(this));
		}
		catch (IOException err)
		{
			// The error is only logged, and the inflated view is still returned.
			err.printStackTrace();
		}
		return rootView;
	}
}
