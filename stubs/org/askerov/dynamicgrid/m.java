// Stand-in for the delete listener of the obfuscated dynamic grid library (org.askerov.dynamicgrid):
// the grid reports a tap on an item while it is in edit mode.
package org.askerov.dynamicgrid;

public interface m {

    /** The item at position was tapped for removal in edit mode. */
    void a(int position);
}
