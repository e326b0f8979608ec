/*
 * Receives a loaded page object and refreshes the curl view only if that object is the page at the
 * current index or at either neighbour.
 */
package com.galnovio.wonderfie.view.bookview;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class NearbyPageLoadCallback implements MessageCallback {
    final BookView bookView;
    
    NearbyPageLoadCallback(BookView bookView) {
        this.bookView = bookView;
    }
    
    @Override
    public final void deliver(Message msg) {
        if (bookView.activity != null && !bookView.activity.isFinishing()) {
            if (msg != null) {
                // Matching is by reference, so msg.obj must be the very object stored in pages. At
                // page 4 it tests indices 4, 3 and 5; index -1 is skipped at page 0, and the next
                // index on the last page.
                Object data = msg.obj;
                int currentPosition = bookView.curlView.getCurrentPage();
                boolean needRefresh = false;
                try {
                    if (bookView.pages.get(currentPosition) == data) {
                        needRefresh = true;
                    }
                    
                    if (!needRefresh && currentPosition - 1 >= 0 
                            && bookView.pages.get(currentPosition - 1) == data) {
                        needRefresh = true;
                    }
                    
                    if (!needRefresh && currentPosition + 1 < bookView.pages.length() 
                            && bookView.pages.get(currentPosition + 1) == data) {
                        needRefresh = true;
                    }
                    
                    if (needRefresh) {
                        // refreshPages can block this thread until a running curl animation ends.
                        bookView.curlView.refreshPages();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
}
