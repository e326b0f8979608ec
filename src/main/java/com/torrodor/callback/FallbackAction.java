/*
 * A no-argument action that UpgradeLoader runs when no Upgrader could be created.
 */
package com.torrodor.callback;

public interface FallbackAction {
    void execute();
}
