/*
 * Makes the guide's shared skip text visible, and skips the call while that static view is unset.
 */
package com.torrodor.device;

import android.view.View;

final class GuideShowRunnable implements Runnable
{
	final Guide guide;

	GuideShowRunnable(Guide guide)
	{
		this.guide = guide;
	}

	@Override
	public final void run()
	{
		if (Guide.skipText != null)
		{
			Guide.skipText.setVisibility(View.VISIBLE);
		}
	}
}
