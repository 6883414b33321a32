/*
 * Wraps an Android BluetoothDevice fixed at construction, and exposes its name, its hardware
 * address as the MAC, and the wrapped device itself.
 */
package com.elvefen.diverlogplus.new2020.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {

    private final BluetoothDevice mDevice;

    public BleDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public String getName() {
        return mDevice.getName();
    }

    public String getMac() {
        return mDevice.getAddress();
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }
}
