/*
 * Keeps one process-wide manager that scans for BLE devices, keeps one GATT connection per MAC
 * address, turns on notification of a chosen characteristic and sends writes one at a time. init
 * must run first: before it, getBluetoothAdapter returns null, so a scan reports
 * onScanStarted(false), and connect hands a null context to connectGatt. A scan reports each
 * address once, and it ends through timeout, scan failure or cancelScan, which delivers
 * onScanFinished once. Each Connection is the GATT callback for its device. It holds at most one
 * write in flight and a first-in-first-out queue behind it, which writeNext drains after each
 * write ends. A disconnect fails every waiting write and reports a notify failure.
 */
package com.elvefen.diverlogplus.new2020.fastble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elvefen.diverlogplus.new2020.fastble.callback.BleNotifyCallback;
import com.elvefen.diverlogplus.new2020.fastble.callback.BleScanCallback;
import com.elvefen.diverlogplus.new2020.fastble.callback.BleWriteCallback;
import com.elvefen.diverlogplus.new2020.fastble.data.BleDevice;
import com.elvefen.diverlogplus.new2020.fastble.exception.BleException;
import com.elvefen.diverlogplus.new2020.fastble.utils.BleLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Scans, connects and talks to BLE devices over android.bluetooth. Callbacks are handed on on the main thread.
 */
@SuppressLint("MissingPermission")
public class BleManager {

    /**
     * This is the standard Client Characteristic Configuration descriptor (0x2902). Writing it is
     * what makes the remote device send notifications.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Time in milliseconds (10 seconds) after which scan stops a running scan through scanTimeOut.
     */
    private static final long SCAN_TIME_OUT = 10000;

    /**
     * Created lazily by the synchronized getInstance, so every caller shares the same scan state
     * and connection map.
     */
    private static BleManager instance;

    private Application context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ScanCallback scanCallback;
    private BleScanCallback bleScanCallback;
    /**
     * Each scan gets a new list, so the list an earlier scan passed to onScanFinished is not
     * changed by the next scan.
     */
    private List<BleDevice> scanResultList = new ArrayList<>();

    /**
     * Keyed by MAC address. connect replaces any entry for the same address, and a disconnect
     * removes an entry only while it is still that Connection.
     */
    private final Map<String, Connection> connections = new HashMap<>();

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Application app) {
        context = app;
    }

    private BluetoothAdapter getBluetoothAdapter() {
        // Before init there is no context, so this returns null and scan reports
        // onScanStarted(false).
        if (context == null) return null;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public void scan(final BleScanCallback callback) {
        // Ends any running scan first, which delivers onScanFinished to the old callback before
        // the new one is stored.
        cancelScan();
        BluetoothAdapter adapter = getBluetoothAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            // With no adapter or scanner, only onScanStarted(false) is called. No state is stored
            // and no timeout is posted.
            callback.onScanStarted(false);
            return;
        }
        bleScanCallback = callback;
        scanResultList = new ArrayList<>();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice device = result.getDevice();
                // Android reports repeated advertisements, so this linear check by MAC keeps each
                // address to one onScanning per scan.
                for (BleDevice item : scanResultList) {
                    if (item.getMac().equals(device.getAddress())) return;
                }
                final BleDevice bleDevice = new BleDevice(device);
                scanResultList.add(bleDevice);
                BleLog.i("device found: " + device.getAddress());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result posted just before cancelScan or a new scan would otherwise
                        // reach a callback whose scan has already finished.
                        if (bleScanCallback == callback) callback.onScanning(bleDevice);
                    }
                });
            }

            @Override
            public void onScanFailed(int errorCode) {
                // The error code is not passed on. The callback just gets onScanFinished with the
                // devices found so far.
                cancelScan();
            }
        };
        scanner.startScan(scanCallback);
        callback.onScanStarted(true);
        mainHandler.postDelayed(scanTimeOut, SCAN_TIME_OUT);
    }

    private final Runnable scanTimeOut = new Runnable() {
        @Override
        public void run() {
            cancelScan();
        }
    };

    public void cancelScan() {
        // Removes the pending timeout first, so an old timer cannot stop a later scan early.
        mainHandler.removeCallbacks(scanTimeOut);
        // A second cancel, or a timeout after a cancel, returns here, so onScanFinished is not
        // sent twice.
        if (scanCallback == null) return;
        BluetoothAdapter adapter = getBluetoothAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner != null) scanner.stopScan(scanCallback);
        scanCallback = null;
        // The field is cleared before the callback runs. A callback that starts a new scan from
        // onScanFinished therefore keeps its new registration.
        BleScanCallback callback = bleScanCallback;
        bleScanCallback = null;
        if (callback != null) callback.onScanFinished(scanResultList);
    }

    /**
     * Connects, discovers the services and turns on notification of the given characteristic;
     * onNotifySuccess tells that the device is ready for writes.
     */
    public void connect(BleDevice bleDevice, UUID serviceUuid, UUID notifyUuid, BleNotifyCallback callback) {
        // Closing the old Connection sets its closed flag. Callbacks it has already posted then
        // drop their notify events.
        Connection old = connections.remove(bleDevice.getMac());
        if (old != null) old.close();
        Connection connection = new Connection(serviceUuid, notifyUuid, callback);
        connections.put(bleDevice.getMac(), connection);
        // autoConnect false asks for a direct connection. The returned gatt is kept so close works
        // even before the connected callback arrives.
        connection.gatt = bleDevice.getDevice().connectGatt(context, false, connection, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * Writes one value; a write asked for while another is on its way waits for it.
     */
    public void write(BleDevice bleDevice, UUID serviceUuid, UUID writeUuid, byte[] data, BleWriteCallback callback) {
        Connection connection = connections.get(bleDevice.getMac());
        // Null when there is no Connection, or when the service or characteristic is not among the
        // discovered services.
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.getCharacteristic(serviceUuid, writeUuid);
        if (characteristic == null) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "device not connected"));
            return;
        }
        // Locks the Connection because the GATT callbacks change the same fields from a binder
        // thread.
        synchronized (connection) {
            if (connection.writeCallback != null) {
                // Queued as {characteristic, data, callback}. writeNext and the disconnect path
                // read these by index.
                connection.pendingWrites.add(new Object[]{characteristic, data, callback});
                return;
            }
            connection.writeCallback = callback;
            connection.writeData = data;
        }
        // This overload returns a status code at once. The real result comes later through
        // onCharacteristicWrite.
        int status = connection.gatt.writeCharacteristic(characteristic, data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        if (status != BluetoothGatt.GATT_SUCCESS) {
            synchronized (connection) {
                // Frees the slot so that writeNext can send the next queued write. Here the
                // failure callback runs on the caller's thread, not the main thread.
                connection.writeCallback = null;
            }
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "write failed: " + status));
            connection.writeNext();
        }
    }

    public void disconnectAllDevice() {
        for (Connection connection : new ArrayList<>(connections.values())) {
            connection.close();
        }
        connections.clear();
    }

    public void destroy() {
        cancelScan();
        disconnectAllDevice();
    }

    /**
     * Holds the state of one device and receives its GATT callbacks. writeCallback being non-null
     * means a write is in flight.
     */
    private class Connection extends BluetoothGattCallback {
        private final UUID serviceUuid;
        private final UUID notifyUuid;
        private final BleNotifyCallback notifyCallback;
        private BluetoothGatt gatt;
        private BleWriteCallback writeCallback;
        private byte[] writeData;
        private final List<Object[]> pendingWrites = new ArrayList<>();
        /**
         * Set by close and read by the posted runnables and writeNext. Once set, notify events are
         * dropped and the queue stops draining.
         */
        private boolean closed;

        Connection(UUID serviceUuid, UUID notifyUuid, BleNotifyCallback notifyCallback) {
            this.serviceUuid = serviceUuid;
            this.notifyUuid = notifyUuid;
            this.notifyCallback = notifyCallback;
        }

        BluetoothGattCharacteristic getCharacteristic(UUID service, UUID characteristic) {
            BluetoothGattService gattService = gatt == null ? null : gatt.getService(service);
            return gattService == null ? null : gattService.getCharacteristic(characteristic);
        }

        void close() {
            // Set before disconnecting, so runnables already posted see it and stay silent.
            closed = true;
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
        }

        private void notifyFailure(final BleException exception) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!closed) notifyCallback.onNotifyFailure(exception);
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                this.gatt = gatt;
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.close();
                // The two-argument remove deletes the entry only if it still maps to this
                // Connection, so a newer connection to the same MAC is kept.
                connections.remove(gatt.getDevice().getAddress(), this);
                final BleWriteCallback lostWrite;
                final List<Object[]> lostPending;
                // The in-flight write and the queued writes are taken under the lock, then failed
                // on the main thread, each with the same exception.
                synchronized (this) {
                    lostWrite = writeCallback;
                    writeCallback = null;
                    lostPending = new ArrayList<>(pendingWrites);
                    pendingWrites.clear();
                }
                final BleException lost = new BleException(BleException.ERROR_CODE_GATT, "disconnected: " + status);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (lostWrite != null) lostWrite.onWriteFailure(lost);
                        for (Object[] w : lostPending) ((BleWriteCallback) w[2]).onWriteFailure(lost);
                    }
                });
                notifyFailure(new BleException(BleException.ERROR_CODE_GATT, "disconnected: " + status));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Looks up the notify characteristic among the discovered services. If it is not
            // found, or notification cannot be enabled locally, the caller gets onNotifyFailure.
            BluetoothGattCharacteristic characteristic = getCharacteristic(serviceUuid, notifyUuid);
            if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
                notifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "notify characteristic not found"));
                return;
            }
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor == null) {
                // With no configuration descriptor there is nothing to write, so success is
                // reported at once through the same path.
                onDescriptorWrite(gatt, null, BluetoothGatt.GATT_SUCCESS);
            } else {
                // The result arrives in onDescriptorWrite. Only then is the device announced as
                // ready.
                gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                notifyFailure(new BleException(BleException.ERROR_CODE_GATT, "notify status: " + status));
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!closed) notifyCallback.onNotifySuccess();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final byte[] value) {
            // Changes from any characteristic other than the configured notify one are ignored.
            if (!notifyUuid.equals(characteristic.getUuid())) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!closed) notifyCallback.onCharacteristicChanged(value);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // This is the older, single-argument form of the callback. It forwards the
            // characteristic's current value into the three-argument path so both forms behave the
            // same.
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            final BleWriteCallback callback;
            final byte[] data;
            // Only writeCallback is cleared. A null writeCallback is what marks the slot free for
            // writeNext.
            synchronized (this) {
                callback = writeCallback;
                data = writeData;
                writeCallback = null;
            }
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            callback.onWriteSuccess(1, 1, data);
                        } else {
                            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "write status: " + status));
                        }
                    }
                });
            }
            // Runs after every write, whether it succeeded or failed, so the queue keeps moving.
            writeNext();
        }

        void writeNext() {
            Object[] next;
            synchronized (this) {
                // Stops when nothing is queued, a write is already in flight, or the connection is
                // closed.
                if (pendingWrites.isEmpty() || writeCallback != null || closed) return;
                next = pendingWrites.remove(0);
            }
            // Goes back through the public write with the characteristic's own service and UUID.
            // The new BleDevice only supplies the MAC used to find this Connection again.
            write(new BleDevice(gatt.getDevice()), ((BluetoothGattCharacteristic) next[0]).getService().getUuid(),
                    ((BluetoothGattCharacteristic) next[0]).getUuid(), (byte[]) next[1], (BleWriteCallback) next[2]);
        }
    }
}
