/*
 * Stand-in for the Bluetooth connection class of Zebra's printer SDK, which no package registry
 * serves here. It is not Zebra's code: it holds the printer's MAC address and an open flag, with
 * only the members that MainActivity calls, and talks to no device.
 */
package com.zebra.sdk.comm;

public class BluetoothConnection {
    private final String macAddress;
    private boolean connected = false;

    public BluetoothConnection(String macAddress) {
        this.macAddress = macAddress;
    }

    public void open() {
        connected = macAddress.length() > 0;
    }

    public boolean isConnected() {
        return connected;
    }

    public void close() {
        connected = false;
    }
}
