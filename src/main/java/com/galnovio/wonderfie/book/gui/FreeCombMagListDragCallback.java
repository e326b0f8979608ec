/*
 * Keeps a reference to the list fragment for the dynamic grid and declares no methods of its own.
 */
package com.galnovio.wonderfie.book.gui;

/**
 * Implementation of the dynamicGridView callback interface
 *
 */
final class FreeCombMagListDragCallback implements org.askerov.dynamicgrid.r {

    final FreeCombMagListFragment fragment;

    FreeCombMagListDragCallback(FreeCombMagListFragment fragment) {
        this.fragment = fragment;
    }
}
