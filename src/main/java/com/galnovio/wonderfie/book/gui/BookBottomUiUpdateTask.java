/*
 * UI-thread step of BookBottomUserCheckTask that shows that task's user in the fragment.
 */
package com.galnovio.wonderfie.book.gui;

final class BookBottomUiUpdateTask implements Runnable {
	
	final BookBottomUserCheckTask task;
	
	BookBottomUiUpdateTask(BookBottomUserCheckTask back) {
		task = back;
	}

	@Override
	public void run() {
		task.fragment.showUser(task.user);
	}
	
}
