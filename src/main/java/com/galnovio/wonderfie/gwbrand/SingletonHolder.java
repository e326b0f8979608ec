/*
 * Holds the single GwAppLauncher, created when this class is first loaded.
 */
package com.galnovio.wonderfie.gwbrand;

final class SingletonHolder {
    static final GwAppLauncher instance = new GwAppLauncher();
}
