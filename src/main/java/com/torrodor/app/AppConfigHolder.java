/*
 * Holds the single AppConfig, built through the package-private byte constructor.
 */
package com.torrodor.app;

final class AppConfigHolder {
    static AppConfig INSTANCE = new AppConfig((byte) 0);
}
