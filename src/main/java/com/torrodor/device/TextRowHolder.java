package com.torrodor.device;

import android.widget.TextView;

/**
 * View holder for a single-label row.
 */
final class TextRowHolder
{
	TextView label;
	
	TextRowHolder()
	{
		
	}
}
