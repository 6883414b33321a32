/*
 * Receives the result of turning on BLE notifications, and each notified characteristic value as
 * raw bytes. Subclasses must implement all three callbacks.
 */
package com.elvefen.diverlogplus.new2020.fastble.callback;

import com.elvefen.diverlogplus.new2020.fastble.exception.BleException;

public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
