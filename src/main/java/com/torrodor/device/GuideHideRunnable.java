/*
 * Hides the guide's shared skip text, and does nothing while that static view is not set.
 */
package com.torrodor.device;

import android.view.View;

final class GuideHideRunnable implements Runnable
{
	final Guide guide;

	GuideHideRunnable(Guide guide)
	{
		this.guide = guide;
	}

	@Override
	public final void run()
	{
		if (Guide.skipText != null)
		{
			Guide.skipText.setVisibility(View.INVISIBLE);
		}
	}
}
