package com.torrodor.device;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * View holder for a row with a title and a progress bar.
 */
final class ProgressRowHolder
{
	View		container;
	TextView	title;
	ProgressBar	progressBar;
	
	ProgressRowHolder()
	{
		
	}
}
