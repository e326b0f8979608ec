/*
 * Holds the single AnalyticsTracker, built through its package-private byte constructor.
 */
package com.torrodor.app;

final class AnalyticsTrackerHolder {
    static AnalyticsTracker INSTANCE = new AnalyticsTracker((byte) 0);
}
