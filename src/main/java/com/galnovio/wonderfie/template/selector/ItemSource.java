/*
 * Supplies, for a list position, the object the selector adapter passes to its image displayer.
 */
package com.galnovio.wonderfie.template.selector;

public interface ItemSource {
	Object itemAt(int position);
}
