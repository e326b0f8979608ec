/*
 * Runs the fragment's first refresh, spinner included, from the refresh layout's message queue.
 */
package com.galnovio.wonderfie.book.gui;

final class MyBookInitRunnable implements Runnable{

    private final MyBookListFragment fragment;

    MyBookInitRunnable(MyBookListFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.refresh();
    }
}
