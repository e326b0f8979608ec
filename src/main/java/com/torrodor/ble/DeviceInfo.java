/*
 * Mutable record for one listed device, filled in through plain setters and read back through
 * getters.
 */
package com.torrodor.ble;

public final class DeviceInfo {

    String id;

    String label;

    String version;

    /**
     * This class gives it a setter but no getter, so code outside the package can only write it.
     */
    boolean connected;

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setConnected(boolean connected) {
        this.connected = connected;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getVersion() {
        return this.version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }
}
