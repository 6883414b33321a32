package com.elvefen.diverlogplus.new2020.newble;

import android.app.Application;
import android.text.TextUtils;

import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.new2020.fastble.BleManager;
import com.elvefen.diverlogplus.new2020.fastble.callback.BleNotifyCallback;
import com.elvefen.diverlogplus.new2020.fastble.callback.BleScanCallback;
import com.elvefen.diverlogplus.new2020.fastble.callback.BleWriteCallback;
import com.elvefen.diverlogplus.new2020.fastble.data.BleDevice;
import com.elvefen.diverlogplus.new2020.fastble.exception.BleException;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The newer dive computers (models 7168/7177). Packets are framed as
 * 0xCD, frame type in the top two bits of byte 1, command in byte 2, data length in bytes 3-4 (big-endian),
 * then the data.
 */
public class BLE5_BluetoothDevice {

    // Nordic UART service: the host writes to RX and the device notifies on TX
    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    public static final int PACKET_HEADER = 0xCD;

    private static BLE5_BluetoothDevice instance;

    private BleDevice mBleDevice;

    public interface OnDeviceConnected {
        void deviceConnected(BleDevice bleDevice);
    }

    public static synchronized BLE5_BluetoothDevice getInstance() {
        if (instance == null) {
            instance = new BLE5_BluetoothDevice();
        }
        return instance;
    }

    public void startScanDC(Application application, BleScanCallback callback) {
        BleManager.getInstance().init(application);
        BleManager.getInstance().scan(callback);
    }

    /**
     * Scans for the device of the item (by its address, or else by the model and serial in its name),
     * connects and turns on notification; deviceConnected follows when it is ready for commands.
     */
    public void startScanAndConnectDC(Application application, final DcDeviceItem item,
                                      final OnDeviceConnected onDeviceConnected, final BleNotifyCallback notifyCallback) {
        startScanDC(application, new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onScanning(final BleDevice bleDevice) {
                if (!isDeviceOfItem(bleDevice, item)) return;
                cancelScan();
                BleManager.getInstance().connect(bleDevice, SERVICE_UUID, NOTIFY_UUID, new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        mBleDevice = bleDevice;
                        notifyCallback.onNotifySuccess();
                        onDeviceConnected.deviceConnected(bleDevice);
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        notifyCallback.onNotifyFailure(exception);
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        notifyCallback.onCharacteristicChanged(data);
                    }
                });
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
            }
        });
    }

    private boolean isDeviceOfItem(BleDevice bleDevice, DcDeviceItem item) {
        if (!TextUtils.isEmpty(item.getAddredd())) {
            return item.getAddredd().equals(bleDevice.getMac());
        }
        String name = bleDevice.getName();
        if (name == null || !Utilities.getSupportDCBluetooth(name)) return false;
        return String.valueOf(Utilities.getSupportDCModelID(name)).equals(item.getDcModelId())
                && Utilities.intValue(Utilities.getSupportDCSerialNumber(name)) == Utilities.intValue(item.getDcSerialNumber());
    }

    public void cancelScan() {
        BleManager.getInstance().cancelScan();
    }

    public void disconnectAllDC() {
        BleManager.getInstance().cancelScan();
        BleManager.getInstance().disconnectAllDevice();
        mBleDevice = null;
    }

    /**
     * Writes one packet to the connected device; the packet goes whole (callers pass split = false).
     */
    public void sendPacketData(byte[] data, boolean split, BleWriteCallback callback) {
        if (mBleDevice == null) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "no device connected"));
            return;
        }
        BleManager.getInstance().write(mBleDevice, SERVICE_UUID, WRITE_UUID, data, callback);
    }

    /**
     * A packet from the device: header 0xCD, a data or response frame, and at least as many bytes as its length says.
     */
    public boolean isPacketValid(byte[] data) {
        if (data == null || data.length < BLE5_CMD.HEADER_PACKET_LEN) return false;
        if (parseIntToUInt(data[0], 8) != PACKET_HEADER) return false;
        int frameType = parseIntToUInt(data[1], 8) >> 6;
        if (frameType != BLE5_CMD.PFRAME_TYPE_DATA && frameType != BLE5_CMD.PFRAME_TYPE_RESP) return false;
        int length = (parseIntToUInt(data[3], 8) << 8) + parseIntToUInt(data[4], 8);
        if (frameType == BLE5_CMD.PFRAME_TYPE_RESP && length < 1) return false;
        return data.length >= BLE5_CMD.HEADER_PACKET_LEN + length;
    }

    /**
     * Data read from memory is whole: len byte values, each 0-255.
     */
    public boolean isValidResponseData(ArrayList<String> data, int len) {
        if (data == null || data.size() != len) return false;
        for (String value : data) {
            try {
                int v = Integer.parseInt(value.trim());
                if (v < 0 || v > 255) return false;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    public int parseIntToUInt(int value, int bits) {
        return value & ((1 << bits) - 1);
    }

    /**
     * Little-endian value of length bytes from offset, e.g. 0x21, 0x00 gives 0x21.
     */
    public int dataDecrypt(ArrayList<String> data, int offset, int length) {
        int value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) + Utilities.intValue(data.get(offset + i));
        }
        return value;
    }

    /**
     * Decimal digits of a BCD value of the given number of bytes, e.g. 0x012345 with 3 gives "012345".
     */
    public String BCD2DecStr(int value, int numBytes) {
        StringBuilder digits = new StringBuilder();
        for (int i = numBytes * 2 - 1; i >= 0; i--) {
            digits.append((value >> (i * 4)) & 0x0F);
        }
        return digits.toString();
    }
}
