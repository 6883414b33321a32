/*
 * Looks up GATT characteristics and descriptors, and runs reads and writes one at a time. The
 * lookups return null as soon as the connection, service or characteristic is missing.
 * RequestQueue holds requests in arrival order: the add methods only enqueue, execute starts a
 * run, and each next() issues exactly one platform call. Because next() does not loop, the caller
 * must call next() again after each operation completes to move on. The queue and running flag are
 * shared state guarded by the queue's own monitor.
 */
package com.elvefen.diverlogplus.bluetoothlib;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

public class GattUtils {
    private static final String TAG = "LePelagicAndroid.GattUtils";

    /**
     * A null connection or an unknown service gives null instead of an exception.
     */
    public static BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt, UUID serviceUUID, UUID characteristicUUID) {
        if (gatt == null) {
            return null;
        }

        BluetoothGattService service = gatt.getService(serviceUUID);
        if (service == null) {
            return null;
        }

        return service.getCharacteristic(characteristicUUID);
    }
    /**
     * Null whenever any step of the service, characteristic, descriptor chain is missing.
     */
    public static BluetoothGattDescriptor getDescriptor(BluetoothGatt gatt, UUID serviceUUID, UUID characteristicUUID, UUID descriptorUUID) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(gatt, serviceUUID, characteristicUUID);
        if ( characteristic != null)
            return characteristic.getDescriptor(descriptorUUID);
        return null;
    }

    public static RequestQueue createRequestQueue() {
        return new RequestQueue();
    }

    /**
     * FIFO of pending GATT operations; the running flag stops execute from starting a second chain
     * while one is active.
     */
    public static class RequestQueue {

        private final Queue<GattRequest> mRequestQueue = new ArrayDeque<GattRequest>();
        /**
         * Set by execute and cleared only when next() polls an empty queue.
         */
        private boolean mIsRunning;

        /**
         * Holds exactly one target, characteristic or descriptor, with the other left null; the
         * type code picks which call next() makes.
         */
        private class GattRequest {
            private static final int REQUEST_READ_CHAR = 1;
            private static final int REQUEST_WRITE_CHAR = 2;
            private static final int REQUEST_READ_DESC = 11;
            private static final int REQUEST_WRITE_DESC = 12;

            private final int mRequestType;
            private final BluetoothGatt mGatt;
            private final BluetoothGattCharacteristic mCharacteristic;
            private final BluetoothGattDescriptor mDescriptor;

            public GattRequest(int requestType, BluetoothGatt gatt, BluetoothGattCharacteristic c ) {
                mGatt = gatt;
                mCharacteristic = c;
                mDescriptor = null;
                mRequestType = requestType;
            }
            public GattRequest(int requestType, BluetoothGatt gatt, BluetoothGattDescriptor d ) {
                mGatt = gatt;
                mDescriptor = d;
                mCharacteristic = null;
                mRequestType = requestType;
            }
        }

        /**
         * Requests with a null connection or target are dropped silently, and adding never starts
         * execution; the other add methods follow the same rule.
         */
        public synchronized void addReadCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic c ) {
            if ( gatt == null || c == null )
                return;
            mRequestQueue.add(new GattRequest(GattRequest.REQUEST_READ_CHAR, gatt, c));
        }

        public synchronized void addWriteCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic c ) {
            if ( gatt == null || c == null )
                return;
            mRequestQueue.add(new GattRequest(GattRequest.REQUEST_WRITE_CHAR, gatt, c));
        }
        public synchronized void addReadDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor d ) {
            if ( gatt == null || d == null )
                return;
            mRequestQueue.add(new GattRequest(GattRequest.REQUEST_READ_DESC, gatt, d));
        }

        public synchronized void addWriteDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor d ) {
            if ( gatt == null || d == null )
                return;
            mRequestQueue.add(new GattRequest(GattRequest.REQUEST_WRITE_DESC, gatt, d));
        }

        /**
         * The flag is checked and set under the lock so two callers cannot both start a chain; a
         * second call while running returns at once.
         */
        public void execute() {
            synchronized (this) {
                if ( mIsRunning )
                    return;

                mIsRunning = true;
            }
            next();
        }

        /**
         * Polls one request under the lock and issues its platform call after the lock is
         * released, so other threads can keep adding meanwhile. An empty queue ends the run by
         * clearing the flag.
         */
        public void next() {
            final GattRequest gattReq;
            synchronized(this) {
                gattReq = mRequestQueue.poll();

                if ( gattReq == null ) {
                    mIsRunning = false;
                    return;
                }
            }

            if ( gattReq.mRequestType == GattRequest.REQUEST_READ_CHAR ) {
                gattReq.mGatt.readCharacteristic(gattReq.mCharacteristic);
            } else if ( gattReq.mRequestType == GattRequest.REQUEST_WRITE_CHAR ) {
                gattReq.mGatt.writeCharacteristic(gattReq.mCharacteristic);
            } else if ( gattReq.mRequestType == GattRequest.REQUEST_READ_DESC ) {
                gattReq.mGatt.readDescriptor(gattReq.mDescriptor);
            } else if ( gattReq.mRequestType == GattRequest.REQUEST_WRITE_DESC ) {
                gattReq.mGatt.writeDescriptor(gattReq.mDescriptor);
            }
        }


        /**
         * Drops pending requests but leaves the flag alone; the next call to next() finds the
         * queue empty and clears it.
         */
        public synchronized void clear() {
            mRequestQueue.clear();
        }
    }

}
