package com.galnovio.wonderfie.view.horizontallist;

/**
 * Told which item of a horizontal list the user tapped.
 */
public interface ItemSelectedCallback {
    void onItemSelected(AdapterView<?> adapterView, int position);
}
