package com.torrodor.stick;

/**
 * Callback invoked when a list item is selected.
 */
interface ItemSelectHandler {

    /**
     * Called when an item is selected.
     *
     * @return true if the selection should NOT update the adapter (handler consumed it).
     */
    boolean onItemSelected(int position);
}
