/*
 * Type with no methods; UpgradeLoader only checks whether an instance can be made.
 */
package com.torrodor.callback;

public interface Upgrader {
}
