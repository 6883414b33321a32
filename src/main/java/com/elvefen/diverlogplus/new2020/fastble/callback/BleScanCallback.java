/*
 * Reports the progress of a BLE scan: whether it started, each device as it is found, and the full
 * list of results when the scan ends.
 */
package com.elvefen.diverlogplus.new2020.fastble.callback;

import com.elvefen.diverlogplus.new2020.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
