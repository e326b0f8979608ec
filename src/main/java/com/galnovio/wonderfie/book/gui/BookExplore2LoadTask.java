/*
 * Calls the explore activity's loadCategories whenever it is run. It keeps no state of its own.
 */
package com.galnovio.wonderfie.book.gui;

final class BookExplore2LoadTask implements Runnable {
	
	final BookExplore2Activity activity;
	
	BookExplore2LoadTask(BookExplore2Activity act) {
		activity = act;
	}

	/**
	 * Runnable form of loadCategories, for posting.
	 */
	@Override
	public void run() {
		activity.loadCategories();
	}
	
}
