// Stand-in for the drag listener type of the obfuscated dynamic grid library
// (org.askerov.dynamicgrid); the app's implementation declares no callbacks, so it has none.
package org.askerov.dynamicgrid;

public interface r {
}
