/*
 * Empty interface with no methods; ImageDisplayer keeps one in its listener field.
 */
package com.galnovio.wonderfie.photo.thumbnail;

public interface LoadCallback {
}
