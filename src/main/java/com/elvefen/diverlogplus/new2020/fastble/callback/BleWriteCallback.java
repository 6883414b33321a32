/*
 * Reports the result of a BLE write: progress as current of total with the bytes just sent, or a
 * failure.
 */
package com.elvefen.diverlogplus.new2020.fastble.callback;

import com.elvefen.diverlogplus.new2020.fastble.exception.BleException;

public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
