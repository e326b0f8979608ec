package com.torrodor.device;

import android.widget.TextView;

/**
 * View holder for a single-label row. The private constructor blocks outside creation.
 */
final class TextRowHolder
{
	TextView label;
	
	private TextRowHolder()
	{
		
	}
}
