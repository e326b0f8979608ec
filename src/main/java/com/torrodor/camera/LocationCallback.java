/*
 * Empty type; LocationTracker only stores it and checks it for null.
 */
package com.torrodor.camera;

public interface LocationCallback {
}
