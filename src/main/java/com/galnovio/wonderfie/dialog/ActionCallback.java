/*
 * Callback interface that the dialog button listeners invoke after a button is clicked.
 */
package com.galnovio.wonderfie.dialog;

public interface ActionCallback
{
    void onClicked();
}
