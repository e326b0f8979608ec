/*
 * Wraps a page transformer class so it can be listed by its simple class name.
 */
package com.torrodor.device;

import android.support.v4.view.ViewPager;

final class PageTransformerItem
{
	final Class<? extends ViewPager.PageTransformer>	transformerClass;
	final String name;

	public PageTransformerItem(Class<? extends ViewPager.PageTransformer> transformerClass)
	{
		this.transformerClass = transformerClass;
		// The name is computed once here, and toString returns it for adapters that show items as
		// text.
		name = transformerClass.getSimpleName();
	}

	@Override
	public final String toString()
	{
		return name;
	}
}
