/*
 * Gate called with a popup option's value; returning false keeps the current selection.
 */
package com.torrodor.camerasettings;

interface SelectionValidator {
    boolean isSelectable(int id);
}
