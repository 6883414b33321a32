/*
 * Runs a background sync of registered dive computers over Bluetooth LE and saves their new dives
 * to the local database. onHandleIntent collects the stored devices of the two accepted model ids
 * that have auto sync on. A scan then picks the first of them seen nearby, connects and walks a
 * chain of steps: request access, send the identity bytes, wake the device for read/write,
 * authenticate when the firmware value needs it, read the flash map, read the log blocks, skip
 * dives already stored, download each new profile and read the battery voltage. Each step sends
 * one packet, clears the shared response fields and polls them with its own Timer, while the
 * notify callback fills those fields; when the awaited reply arrives the step cancels its timer
 * and calls the next step from the timer thread. After a device finishes the scan restarts for the
 * next registered one, and progress goes out as broadcasts carrying STOP, DONE, SCANNING or
 * WORKING messages.
 */
package com.elvefen.diverlogplus.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.annotation.Nullable;

import com.elvefen.diverlogplus.bluetoothlib.ByteUtils;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.mydevices.SerialParser;
import com.elvefen.diverlogplus.new2020.fastble.callback.BleNotifyCallback;
import com.elvefen.diverlogplus.new2020.fastble.callback.BleScanCallback;
import com.elvefen.diverlogplus.new2020.fastble.callback.BleWriteCallback;
import com.elvefen.diverlogplus.new2020.fastble.data.BleDevice;
import com.elvefen.diverlogplus.new2020.fastble.exception.BleException;
import com.elvefen.diverlogplus.new2020.newble.BLE5_BluetoothDevice;
import com.elvefen.diverlogplus.new2020.newble.BLE5_CMD;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * onHandleIntent only starts the scan and returns; the rest of the sync runs in BLE callbacks and
 * Timer threads, coordinated through the fields below.
 */
public class AutoSyncDiveServices extends IntentService {
    private static String TAG = "AUTO_SYNCED";
    /**
     * Polling period in milliseconds for every step's response Timer; each step polls at once and
     * then every 50 ms.
     */
    private static int TIMER_CALLBACK = 50;
    /**
     * The shared BLE5_BluetoothDevice singleton, fetched again in startScanDC and startConnectDC;
     * the notify callback also uses it to check and parse packets.
     */
    private BLE5_BluetoothDevice mBLE5;
    private SerialParser readSetting;
    private SQLQueryDcDevice mQueryDCDevice;

    /**
     * Dives from divesList not yet in divedata, in download order; currentPosDiveDownload indexes
     * it.
     */
    private ArrayList<HashMap<String, String>> mDivesListSelected;
    /**
     * Firmware value from the wakeup reply as a decimal string, stored with each dive as
     * FIRMWAREREV.
     */
    private String firmWareRev;
    private Timer mResponseTimer;
    /**
     * Decimal byte strings from the current step's data frames. Each step replaces it with a new
     * list before sending, and the notify callback appends to it while holding the service lock.
     */
    private volatile ArrayList<String> receivedDataBuffer;
    /**
     * Status byte of the latest response frame; -1 means no response since the last packet was
     * sent.
     */
    private volatile int CMD_FLASH_RESP;

    private int NORM_LOG_MinAddress;   // Starting memory location to download normal logs.
    private int NORM_LOG_MaxAddress;   // Ending memory location to download normal logs.
    private int NORM_LOG_StartAddress;
    private int NORM_LOG_EndAddress;   // Current Ending Address.

    private int FREE_LOG_MinAddress ; // Starting memory location to download free logs.
    private int FREE_LOG_MaxAddress ; // Ending memory location to download free logs.
    private int FREE_LOG_StartAddress ;
    private int FREE_LOG_EndAddress ; // Current Ending Address.

    private int PROFILE_MinAddress  ; // Starting memory location to download Profiles.
    private int PROFILE_MaxAddress  ; // Ending memory location to download Profiles.
    private int PROFILE_StartAddress  ;
    private int PROFILE_EndAddress  ;

    /**
     * Copy of the flash map reply; entries 80 to 127 hold the twelve addresses above, four entries
     * each.
     */
    private ArrayList<String> _extFlashMapData;
    /**
     * 64-entry log records read from the normal and then the free log area, in that order;
     * loadDiveList reads them.
     */
    private ArrayList<ArrayList<String>> _logsArr;
    /**
     * One map per log record with its dive number, mode, date, time and profile address range,
     * plus existed and checked flags.
     */
    private ArrayList<HashMap<String, String>> divesList;

    /**
     * Guards scanning and connecting: a 10-second window that, if it ends while not connected,
     * retries or gives up.
     */
    private MyCountDownTimer mCountDownTimer;

    private String mModelName;
    private int mModelId = 0;
    /**
     * The device being synced; connect retries call startConnectDC with it again.
     */
    private DcDeviceItem mDeviceSelected;
    /**
     * addNewDivesMode stops adding as soon as this holds a device, and its first entry is the one
     * synced; it is cleared before each new scan.
     */
    private ArrayList<DcDeviceItem> mListDevice;
    /**
     * Registered devices of the accepted models with auto sync on. The in-memory auto sync flag of
     * each stays "0" until it is synced in this run, which keeps addNewDivesMode from picking it
     * again.
     */
    private ArrayList<DcDeviceItem> mListDeviceExist;
    /**
     * Bluetooth devices seen while scanning, one per Bluetooth name; it is kept across scans, so
     * devices found earlier stay in it.
     */
    private ArrayList<DeviceItem> _deviceList = new ArrayList<>();

    /**
     * Set by the notify callback on any data or response frame, and cleared before each packet and
     * when a step ends.
     */
    private volatile boolean isCMDCallback;
    /**
     * Name of the current step, used only in the log.
     */
    private String CMD = "CURRENT CMD";

    /**
     * Serial of the device being synced; loadDiveList may replace it with a six-digit zero-padded
     * form.
     */
    private String mSerialNoCurrent = "";

    /**
     * Number of devices finished in this run, compared with the size of mListDeviceExist to decide
     * whether to scan again.
     */
    private int currentPosDCSync = 0;
    private int currentPosDiveDownload = -1;
    private int totalDiveDownloaded = 0;
    /**
     * Broadcast action for progress reports; the message goes in the SYNCED extra.
     */
    public static final String NOTIFICATION = "com.elvefen.diverlogplus.services.autosync";
    public static final String SYNCED = "AUTO_SYNCED_DATA";

    private int NumLogs ;
    private ArrayList<String> addressArr = new ArrayList<>();
    private String  currentLocation = "" ;
    /**
     * Block type tags passed to readFlashBlockAtAddress to choose what follows a read.
     */
    private int NORM_LOG_DIVE = 1;
    private int FREE_LOG_DIVE = 2;
    private int nBlock = 0;
    private int startAddress = 0;
    /**
     * True once the current device connects; the countdown acts only while it is false.
     */
    private volatile boolean isConnected = false;
    /**
     * Scan or connect tries used so far; the countdown gives up when a window ends at 3.
     */
    private int maxBLEReTry = 0;
    private int normalLogLen = 0;
    private int normalLogLenMod = 0;

    /**
     * Retries for a flash block whose data fails the validity check; it is reset only before the
     * free log read.
     */
    private int retryDownloadLogCount = 0;
    /**
     * True from the start of a scan until a device is picked; scan results and the countdown check
     * it.
     */
    private volatile boolean isScanMode = false;

    public AutoSyncDiveServices() {
        super("AutoSyncServices");
    }

    @Override
    public void onDestroy() {
        stopSelf();
        Log.d("SYNCED_SERVICES", "DESTROY");
        super.onDestroy();
    }

    /**
     * Loads the registered devices of the accepted models that have auto sync on, clears their
     * auto sync flag in the database and in memory, and scans for them; with none it broadcasts
     * STOP. Any exception, such as a non-numeric DCID or a null AUTOSYNC, ends the loop and leaves
     * the later rows unread.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            Log.e(TAG, "AUTO SYNC STARTED");
            // mModelId is still 0 here, as no device has been picked yet.
            readSetting = new SerialParser(this, mModelId);
            // A 10 000 ms window ticking each second, restarted by startScanDC and by connect
            // retries.
            mCountDownTimer = new MyCountDownTimer(10000, 1000);

            mQueryDCDevice = new SQLQueryDcDevice(getApplicationContext());

            mListDevice = new ArrayList<>();
            mListDeviceExist = new ArrayList<>();
            divesList = new ArrayList<>();

            List<ContentValues> dcDevices = mQueryDCDevice.getAllDevice();

            for (ContentValues item : dcDevices) {
                String dcModelId = item.getAsString("DCID");
                String autoSync = item.getAsString("AUTOSYNC");
                if (Integer.parseInt(dcModelId) == 7168 || Integer.parseInt(dcModelId) == 7177) {
                    if (autoSync.equals("1")) {
                        DcDeviceItem dcDeviceItem = new DcDeviceItem();
                        dcDeviceItem.setDcModelId(item.getAsString("DCID"));
                        dcDeviceItem.setDcSerialNumber(item.getAsString("SERIALNO"));
                        dcDeviceItem.setDcName(item.getAsString("MODELNAME"));
                        dcDeviceItem.setDcLastSync(item.getAsString("LASTSYNC"));
                        dcDeviceItem.setDcOwnerName(item.getAsString("OWNERNAME"));
                        dcDeviceItem.setAutoSync(autoSync);
                        dcDeviceItem.setAutoSyncFlag("0");
                        // The database flag is reset as well, so a device counts as synced again
                        // only once this run marks it "1".
                        mQueryDCDevice.updateAutoSyncFlag(dcDeviceItem.getDcModelId(), dcDeviceItem.getDcSerialNumber(), "0");
                        mListDeviceExist.add(dcDeviceItem);
                    }
                }
            }

            if (mListDeviceExist.size() > 0) {
                startScanDC();
            } else {
                sendBroadcastReceiver("STOP");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the MAC address, name and device of one scan result.
     */
    private class DeviceItem {
        public String id;
        public String name;
        public BluetoothDevice bluetoothDevice;

        public DeviceItem(BluetoothDevice bluetoothDevice) {
            this.id = bluetoothDevice.getAddress();// mac address
            this.name = bluetoothDevice.getName();
            this.bluetoothDevice = bluetoothDevice;
        }
    }

    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // A window that ends after a connection does nothing; connecting also cancels the
            // timer.
            if (!isConnected) {
                // Three tries are allowed in all: startScanDC sets the count to 1, each later
                // window adds one, and a window ending at count 3 gives up with STOP.
                if (maxBLEReTry < 3) {
                    if (isScanMode) {
                        // No device picked yet: scan again, keeping the try count that startScanDC resets
                        int nextTry = maxBLEReTry + 1;
                        // E.g. the first scan window ends at count 1: nextTry is 2, startScanDC
                        // resets the count to 1, then it becomes 2; the window after that makes it
                        // 3, and the next one stops.
                        startScanDC();
                        maxBLEReTry = nextTry;
                        return;
                    }
                    // A device was picked but has not connected: restart the window, drop any link
                    // and connect to the same device again.
                    mCountDownTimer.start();
                    maxBLEReTry++;
                    BLE5_BluetoothDevice mBLE5 = BLE5_BluetoothDevice.getInstance();
                    mBLE5.disconnectAllDC();
                    startConnectDC(mDeviceSelected);
                } else {
                    // Out of tries: drop every link and report STOP.
                    BLE5_BluetoothDevice mBLE5 = BLE5_BluetoothDevice.getInstance();
                    mBLE5.disconnectAllDC();
                    sendBroadcastReceiver("STOP");
                }
            }
        }

        @Override
        public void onTick(long l) {
            Log.e(TAG, "Count Down: " + String.valueOf(l / 1000));
        }
    }

    /**
     * Starts a scan window for the registered devices. It sets scan mode, clears the connected
     * flag, resets the try count to 1 and starts the countdown before scanning, so the countdown
     * can restart the scan if no device is picked.
     */
    private void startScanDC() {
        Log.e(TAG, "START SCAN");
        isScanMode = true;
        isConnected = false;
        maxBLEReTry = 1;
        mCountDownTimer.start();

        mBLE5 = BLE5_BluetoothDevice.getInstance();
        mBLE5.startScanDC(getApplication(), new BleScanCallback() {
            @Override
            public void onScanStarted(boolean b) {
            }

            @Override
            public void onScanning(@Nullable BleDevice device) {

                // A failure while handling a result, such as a null device name, is caught below
                // and drops only that result.
                try {
                    // Results after a device has been picked are ignored, since isScanMode is
                    // false then.
                    if (device != null && isScanMode) {
                        Log.e(TAG, device.getName());
                        BluetoothDevice mBTDevice = device.getDevice();
                        if (mBTDevice != null) {
                            // Only names that Utilities accepts as a supported computer of the two
                            // accepted model ids are kept.
                            if (Utilities.getSupportDCBluetooth(mBTDevice.getName())) {
                                if (Utilities.getSupportDCModelID(mBTDevice.getName()) == 7168 || Utilities.getSupportDCModelID(mBTDevice.getName()) == 7177) {
                                    DeviceItem mDeviceItem = new DeviceItem(mBTDevice);
                                    // Add device not exist on list. Check by bluetooth name.
                                    if (_deviceList.size() == 0) {
                                        _deviceList.add(mDeviceItem);
                                    } else {
                                        // Adds the item when no earlier name matches. After the
                                        // add at the last index, the loop compares the new item
                                        // with itself and breaks, so it always ends.
                                        for (int i = 0; i < _deviceList.size(); ) {
                                            if (_deviceList.get(i).name.equals(mDeviceItem.name)) {
                                                break;
                                            } else {
                                                if (i == (_deviceList.size() - 1)) {
                                                    _deviceList.add(mDeviceItem);
                                                }
                                            }
                                            i++;
                                        }
                                    }
                                    // A size difference means a seen device may still be
                                    // unmatched. As _deviceList is kept across scans and
                                    // mListDevice is cleared, this holds for every result during
                                    // later scans.
                                    if (_deviceList.size() != mListDevice.size()) {
                                        addNewDivesMode();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                Log.e(TAG, "SCAN FINISHED");
            }
        });
    }

    /**
     * Matches the devices seen so far with the registered ones by model id and serial number, both
     * taken from the Bluetooth name by Utilities, and picks the first match not yet synced in this
     * run. Picking a device cancels the scan, loads its model id, serial and name into the
     * current-device fields, ends scan mode, broadcasts WORKING|name-serial and connects.
     */
    private void addNewDivesMode() {
        for (DeviceItem item : _deviceList) {
            DcDeviceItem newDeviceItem = new DcDeviceItem();
            newDeviceItem.setDcBaseName(item.name);
            newDeviceItem.setDcModelId(String.valueOf(Utilities.getSupportDCModelID(item.name)));
            newDeviceItem.setDcSerialNumber(Utilities.getSupportDCSerialNumber(item.name));
            newDeviceItem.setDcName(Utilities.getSupportDCName(item.name));
            newDeviceItem.setDcLastSync("");
            newDeviceItem.setAddredd(item.id);

            for (int i = 0; i < mListDeviceExist.size(); i++) {
                DcDeviceItem tempDeviceItem = mListDeviceExist.get(i);
                if (tempDeviceItem.getDcModelId().equals(newDeviceItem.getDcModelId()) && tempDeviceItem.getDcSerialNumber().equals(newDeviceItem.getDcSerialNumber())) {
                    if (!checkDCExistInList(newDeviceItem)) {
                        // Flag "0" means not yet synced in this run; a synced device is skipped,
                        // so a later scan picks another.
                        if (tempDeviceItem.getAutoSyncFlag().equals("0")) {
                            newDeviceItem.setDcOwnerName(tempDeviceItem.getDcOwnerName());
                            mListDevice.add(newDeviceItem);
                        }
                    }
                    // Model id and serial are taken as unique, so the search ends at the first
                    // registered match.
                    break;
                }
            }

            if (mListDevice.size() > 0) {
                break;
            }
        }

        if (mListDevice.size() > 0) {
            BLE5_BluetoothDevice.getInstance().cancelScan();
            mDeviceSelected = mListDevice.get(0);
            mModelId = Integer.parseInt(mDeviceSelected.getDcModelId());
            mSerialNoCurrent = mDeviceSelected.getDcSerialNumber();
            mModelName = mDeviceSelected.getDcName();
            isScanMode = false;
            sendBroadcastReceiver(String.format("WORKING|%s-%s", mModelName, mSerialNoCurrent));
            Log.e(TAG, "CONNECTING: " + String.format("%s-%s", mModelName, mSerialNoCurrent));
            startConnectDC(mDeviceSelected);
        }
    }

    /**
     * True when mListDevice already holds a device with the same model id and serial number.
     */
    private boolean checkDCExistInList(DcDeviceItem dcDeviceItem) {
        boolean isExist = false;
        for (DcDeviceItem item : mListDevice) {
            if (item.getDcModelId().equals(dcDeviceItem.getDcModelId()) && item.getDcSerialNumber().equals(dcDeviceItem.getDcSerialNumber())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Drops any link, then scans for and connects to the given device. On connect it cancels the
     * countdown and starts the step chain with sendRequestAccess; a notify failure ends the sync.
     * Incoming notifications only fill the shared response fields, which the step timers poll.
     */
    private void startConnectDC(DcDeviceItem item) {
        mBLE5 = BLE5_BluetoothDevice.getInstance();
        mBLE5.disconnectAllDC();

        mBLE5.startScanAndConnectDC(getApplication(), item, new BLE5_BluetoothDevice.OnDeviceConnected() {
            @Override
            public void deviceConnected(BleDevice bleDevice) {
                Log.e(TAG, "CONNECTED: " + String.format("%s-%s", mModelName, mSerialNoCurrent));
                isConnected = true;
                mCountDownTimer.cancel();
                AutoSyncDiveServices.this.sendRequestAccess();
            }
        }, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                sendBroadcastReceiver("STOP");
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                if (data != null && data.length > 2 && mBLE5.isPacketValid(data)) {
                    // Frame type is the top two bits of byte 1 (the unsigned byte shifted right by
                    // 6); the command id is byte 2.
                    int form_id = mBLE5.parseIntToUInt(data[1], 8) >> 6;
                    int cmd_id = mBLE5.parseIntToUInt(data[2], 8);
                    switch (form_id) {
                        case BLE5_CMD.PFRAME_TYPE_DATA:
                            // A data frame sets the flag too, so the timers also check
                            // CMD_FLASH_RESP before acting.
                            isCMDCallback = true;
                            if (cmd_id == BLE5_CMD.CMD_READ_FLASH ||
                                    cmd_id == BLE5_CMD.READ_FLASH_256 ||
                                    cmd_id == BLE5_CMD.READ_A2D ||
                                    cmd_id == BLE5_CMD.READ_HW_CAL ||
                                    cmd_id == BLE5_CMD.READ_GEN_SET ||
                                    cmd_id == BLE5_CMD.READ_SCUBA_SET ||
                                    cmd_id == BLE5_CMD.READ_EXFLASHMAP ||
                                    cmd_id == BLE5_CMD.READ_MY_INFO) {
                                // Read replies keep only the bytes from index 5 on, so the buffer
                                // holds payload alone, one decimal string per byte.
                                String subBytes = ByteUtils.byteArrayToDecimalString(ByteUtils.subbytes(data, 5)).replaceFirst(",", "");
                                synchronized (AutoSyncDiveServices.this) {
                                    receivedDataBuffer.addAll(new ArrayList<>(Arrays.asList(subBytes.split(","))));
                                }
                            } else if (cmd_id == BLE5_CMD.WAKEUP_RDONLY_CMD ||
                                    cmd_id == BLE5_CMD.WAKEUP_RDWR_CMD) {
                                // Wakeup replies are stored whole, header included, which is why
                                // handshakeRW reads the firmware value at buffer entries 9 to 12.
                                String outputStr = ByteUtils.byteArrayToDecimalString(data).replaceFirst(",", "");
                                synchronized (AutoSyncDiveServices.this) {
                                    receivedDataBuffer.addAll(new ArrayList<>(Arrays.asList(outputStr.split(","))));
                                }
                            }
                            break;
                        case BLE5_CMD.PFRAME_TYPE_RESP:
                            if (data.length > 5) {
                                // The status of a response frame is byte 5; frames of 5 bytes or
                                // fewer are ignored.
                                CMD_FLASH_RESP = mBLE5.parseIntToUInt(data[5], 8);
                                isCMDCallback = true;
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Clears the response status to -1 and the callback flag before writing, so a reply left over
     * from the previous step is not taken as this one's. Write results are not used; each step's
     * timer decides what happens next.
     */
    private void sendMyPacketData(byte[] pBuffer) {
        CMD_FLASH_RESP = -1;
        Log.e(TAG, CMD);
        isCMDCallback = false;
        mBLE5.sendPacketData(pBuffer, false, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
            }

            @Override
            public void onWriteFailure(BleException exception) {
            }
        });
    }

    /**
     * First step after connecting; the reply must be CMD_RESP_READY, and any other status stops
     * the sync. Byte 4 of each packet equals the number of bytes after the five-byte header: 0
     * here, 16 for the identity packet and 8 for flash reads.
     */
    private void sendRequestAccess() {
        CMD = "STM_CMD_REQUEST_ACCESS";
        byte[] pBuffer = {(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.STM_CMD_REQUEST_ACCESS, 0x00, 0x00};
        // The buffer is replaced before sending, so this step's data frames start in an empty
        // list.
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(pBuffer);

        // Each step creates its own Timer; the previous step's timer was cancelled by
        // resetCallbackData before this step was called.
        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (stopOnFailureCode(BLE5_CMD.CMD_RESP_READY)) return;
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_READY) {
                    // This must come before the next step, which stores a new Timer in
                    // mResponseTimer.
                    resetCallbackData();
                    sendRequestAccessData();
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * Sends the 16 identity bytes stored for this device, taken from the first 16 comma-separated
     * entries of the IDENTITY column. With fewer entries or no row this throws on the timer
     * thread, and the sync goes no further.
     */
    private void sendRequestAccessData() {
        byte[] pBuffer = new byte[21];
        pBuffer[0] = (byte) 0xCD;
        pBuffer[1] = (byte) 0x80;
        pBuffer[2] = (byte) BLE5_CMD.STM_CMD_REQUEST_ACCESS;
        pBuffer[3] = (byte) 0x00;
        pBuffer[4] = (byte) 0x10;
        String identityString = mQueryDCDevice.getDeviceByID(String.valueOf(mModelId), mSerialNoCurrent).getAsString("IDENTITY");
        String[] identityArray = identityString.split(",");
        for (int i = 0; i <= 15; i++) {
            pBuffer[i + 5] = (byte) Utilities.intValue(identityArray[i].trim());
        }
        CMD = "STM_CMD_REQUEST_ACCESS";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(pBuffer);

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Waits for any status; the switch handles every status, so no separate failure
                // check is needed.
                if (isCMDCallback && CMD_FLASH_RESP != -1) {
                    resetCallbackData();
                    switch (CMD_FLASH_RESP) {
                        // Done and no-passcode both go on to the read/write wakeup; every other
                        // status stops the sync.
                        case BLE5_CMD.CMD_RESP_DONE:
                        case BLE5_CMD.CMD_NO_PASSCODE:
                            if (CMD_FLASH_RESP == BLE5_CMD.CMD_NO_PASSCODE) {
                                Log.e(TAG, "Send Request Access Complete - NO PASSCODE required");
                            }
                            // Handshake RW
                            AutoSyncDiveServices.this.handshakeRW(true);
                            break;
                        case BLE5_CMD.CMD_INVALID_NO_PASSCODE:
                            Log.e(TAG, "Send Request Access Complete - INVALID NO PASSCODE");
                            AutoSyncDiveServices.this.sendBroadcastReceiver("STOP");
                            break;
                        default:
                            AutoSyncDiveServices.this.sendBroadcastReceiver("STOP");
                            break;
                    }
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * Wakes the device for read/write when the argument is true, or read-only when false; this
     * class calls it only with true. From the stored wakeup reply it builds the firmware value and
     * uses it to choose whether authentication comes before the flash map.
     */
    private void handshakeRW(boolean isAuthenticateComplete) {
        byte[] pBuffer = {(byte) 0xCD, (byte) 0x00, 0x00, 0x00, 0x00};
        String pStr;
        if (isAuthenticateComplete) {
            pBuffer[2] = (byte) BLE5_CMD.WAKEUP_RDWR_CMD;
            pStr = "WAKEUP_RDWR_CMD";
        } else {
            pStr = "WAKEUP_RDONLY_CMD";
            pBuffer[2] = (byte) BLE5_CMD.WAKEUP_RDONLY_CMD;
        }
        CMD = pStr;
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(pBuffer);

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (stopOnFailureCode(BLE5_CMD.CMD_RESP_DONE)) return;
                if (isCMDCallback) {
                    if (CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE) {
                        resetCallbackData();
                        // The reply must reach buffer entry 12; a shorter one drops the link and
                        // stops.
                        if (receivedDataBuffer == null || receivedDataSize() < 13) {
                            mBLE5.disconnectAllDC();
                            sendBroadcastReceiver("STOP");
                            return;
                        }
                        firmWareRev = "";
                        int hex1;
                        int hex2;
                        int hex3;
                        int hex4;
                        List<String> sub = receivedDataBuffer.subList(9, 13);
                        hex1 = Utilities.intValue(sub.get(3));
                        hex2 = Utilities.intValue(sub.get(2));
                        hex3 = Utilities.intValue(sub.get(1));
                        hex4 = Utilities.intValue(sub.get(0));
                        // Entries 9 to 12 form a little-endian 32-bit value with entry 12 as the
                        // highest byte. E.g. 196, 66, 15, 0 give 15*65536 + 66*256 + 196 =
                        // 1000132, which is not above 1000196, so the flash map is read at once; a
                        // larger value sends the authentication command first.
                        int sumInt = ((((((hex1) << 8) + hex2) << 8) + hex3) << 8) + hex4;
                        firmWareRev = String.valueOf(sumInt);
                        if (sumInt <= 1000196) {
                            AutoSyncDiveServices.this.readFlashMap();
                        } else {
                            sendAuthenticationCode();
                        }
                    }
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * Sends the authentication command and reads the flash map when the device answers
     * CMD_RESP_READY. Any notification ends the polling, so a data frame that arrives before a
     * response, while CMD_FLASH_RESP is still -1, also leads to STOP.
     */
    private void sendAuthenticationCode() {
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.STM_CMD_SEND_AUTHENTICATION, 0x00, 0x00});

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback) {
                    resetCallbackData();
                    if (CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_READY) {
                        readFlashMap();
                    } else {
                        mBLE5.disconnectAllDC();
                        sendBroadcastReceiver("STOP");
                    }
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * Turns each 64-entry log record into a dive map, marks the dives already in divedata and
     * downloads the rest; with nothing new it ends this device's sync. Record entries used: 1 dive
     * number, 2 mode, 3 hour, 4 minute, 5 day, 6 month, 7 year, and the profile's start and end
     * addresses decoded by dataDecrypt from entries 8 to 11 and 12 to 15.
     */
    private void loadDiveList() {
        divesList.clear();
        for (int i = 0; i < _logsArr.size(); i++) {
            ArrayList<String> logEntry = _logsArr.get(i);
            String id = String.valueOf(i);
            String dive = String.valueOf(logEntry.get(1));
            String type = String.valueOf(logEntry.get(2));
            String month = String.valueOf(logEntry.get(6));
            String day = String.valueOf(logEntry.get(5));
            // The year entry is an offset from 2000, e.g. 24 becomes 2024.
            String year = String.valueOf(Utilities.intValue(logEntry.get(7)) + 2000);
            String hour = String.valueOf(logEntry.get(3));
            String minute =  String.valueOf(logEntry.get(4));
            String diveDate = String.format("%s/%s/%s %s:%s", logEntry.get(6), logEntry.get(5), logEntry.get(7), logEntry.get(3), logEntry.get(4));
            int startAddressValue = mBLE5.dataDecrypt(logEntry, 8,4);
            int endAddressValue = mBLE5.dataDecrypt(logEntry, 12,4);
            String startAddress = String.valueOf(startAddressValue);
            String endAddress = String.valueOf(endAddressValue);

            Log.e("DIVE_PROFILE", String.format("Log: #%s, Dive: #%s, Type: #%s, Date/Time: %s, StartAddress: %s, EndAddress: %s", id, dive, type, diveDate, startAddress, endAddress));
            Map<String, String> mDive = new HashMap<>();
            mDive.put("DiveNo", dive);
            mDive.put("DiveMode", type);

            // Date is year/month/day without zero padding while time is padded: entries 9, 5, 14,
            // 3, 24 at indexes 3 to 7 give Date 2024/3/14 and Time 09:05. The diveDate and
            // diveTime keys hold the same values.
            mDive.put("diveDate",String.format(Locale.US, "%s/%s/%s",year, month, day));
            mDive.put("diveTime", String.format(Locale.US, "%02d:%02d",Integer.parseInt(hour),Integer.parseInt( minute)));

            mDive.put("Date",String.format(Locale.US, "%s/%s/%s",year, month, day));
            mDive.put("Time", String.format(Locale.US, "%02d:%02d",Integer.parseInt(hour),Integer.parseInt( minute)));
            mDive.put("IsNewDay", "1");
            mDive.put("StartAddress", String.format("%s", startAddress));
            mDive.put("EndAddress", String.format("%s", endAddress));
            // existed becomes "1" when divedata already holds the dive; checked marks the dives
            // picked for download.
            mDive.put("existed", "0");
            mDive.put("checked", "0");

            divesList.add((HashMap<String, String>) mDive);
        }

        String sqlQuery = String.format("SELECT MODELID, MODELSERNO, DIVEDATE, DIVETIME, DIVENO FROM divedata");
        // Reads every stored dive so each can be compared by a key built from model id, six-digit
        // serial, date, time and dive number.
        Cursor cursor = mQueryDCDevice.rawQuery(sqlQuery);

        if (cursor != null) {
            if (cursor.getCount() != 0) {
                // The current serial is zero-padded to six digits, e.g. 1234 becomes 001234, and
                // keeps that form for the rest of this device's sync, including the flag update
                // and the stored dives. It changes only when divedata has rows.
                mSerialNoCurrent = String.format(Locale.US, "%06d", Integer.parseInt(mSerialNoCurrent));
                while (cursor.moveToNext()) {
                    String existedSerial = String.format(Locale.US, "%06d", Integer.parseInt( cursor.getString(cursor.getColumnIndex("MODELSERNO") )));
                    // Key of a stored dive: model 7177, serial 001234, date 2024/3/14, time 09:05
                    // and dive 12 give 7177_001234_2024314090500_12. Dives stored by
                    // convertDive_i330R use the same Date and Time strings, so their keys match.
                    String existedDuid =  cursor.getString(cursor.getColumnIndex("MODELID")).concat("_").concat(existedSerial).concat("_").concat(cursor.getString(cursor.getColumnIndex("DIVEDATE")).replaceAll("/", ""))
                            .concat(cursor.getString(cursor.getColumnIndex("DIVETIME")).replaceAll(":","")).concat("00_").concat(cursor.getString(cursor.getColumnIndex("DIVENO"))) ;
                    for (int i = 0 ; i < divesList.size() ; i++ ){
                        String newDuid = mModelId + "_" + mSerialNoCurrent + "_" + divesList.get(i).get("Date").replaceAll("/","") + divesList.get(i).get("Time").replaceAll(":","") + "00_" + Utilities.intValue(divesList.get(i).get("DiveNo"));
                        Log.e("DUID1", existedDuid );
                        Log.e("DUID2", newDuid );
                        if (existedDuid.equals(newDuid)){
                            divesList.get(i).put("existed", "1");
                            // Each stored row marks at most one listed dive.
                            break;
                        }
                    }
                }
            }
            cursor.close();
        }

        mDivesListSelected = new ArrayList<>();
        for (HashMap<String, String> dive : divesList){
            if (dive.get("existed").equals("0"))
            {
                dive.put("checked", "1");
                mDivesListSelected.add(dive);
            }
        }

        // With new dives, downloading starts at index 0 and goes on in order through downloadDive.
        if (mDivesListSelected.size() > 0){
            currentPosDiveDownload = 0;
            AutoSyncDiveServices.this.downloadDive(currentPosDiveDownload);
        } else {

            Log.e(TAG, "NO NEW DIVES TO DOWNLOAD");
            // Nothing new: mark the device synced and continue as after a full download.
            mQueryDCDevice.updateAutoSyncFlag(String.valueOf(mModelId), mSerialNoCurrent,"1");
            Log.e(TAG, "SYNC DONE: " + mSerialNoCurrent);
            Log.e(TAG, "-----------------------------------");

            sendBroadcastReceiver("DONE");
            // With several registered devices, the sync stops once as many have finished as are
            // registered. Otherwise the in-memory flag of the item matching the current model id
            // and serial is set to "1", which addNewDivesMode skips, and scanning restarts. The
            // DONE broadcast has already dropped the link.
            if (mListDeviceExist.size() > 1) {
                if (currentPosDCSync >= mListDeviceExist.size() -1) {
                    mBLE5.disconnectAllDC();
                    sendBroadcastReceiver("STOP");
                } else {
                    currentPosDCSync++;
                    for (DcDeviceItem item : mListDeviceExist) {
                        if (item.getDcModelId().equals(String.valueOf(mModelId)) && item.getDcSerialNumber().equals(mSerialNoCurrent)) {
                            item.setAutoSyncFlag("1");
                            break;
                        }
                    }
                    mListDevice.clear();
                    startScanDC();
                    sendBroadcastReceiver("SCANNING");
                }
            } else {
                mBLE5.disconnectAllDC();
                sendBroadcastReceiver("STOP");
            }
        }
    }

    /**
     * Downloads the profile of the dive at pos in mDivesListSelected, from its StartAddress up to
     * but not including its EndAddress, splits it into 16-entry rows and stores it through
     * convertDive_i330R. It then moves to the next dive, and after the last one to
     * readBatteryVoltage; a dive whose range is empty or reversed is skipped.
     */
    private void downloadDive(int pos) {
        Log.e("DOWNLOAD_DIVE", String.valueOf(pos));
        final HashMap<String, String> item = mDivesListSelected.get(pos);
        final int startAddress = SerialParser.intValue(item.get("StartAddress"));
        final int endAddress = SerialParser.intValue(item.get("EndAddress"));
        // E.g. start 8192 and end 9216 give 1024 bytes, which is 64 rows of 16.
        final int count = endAddress - startAddress;
        if (startAddress < endAddress) {
            // Read packet: command READ_FLASH_256 with length 8, then the start address and the
            // byte count, each as four bytes, lowest first.
            byte[] pBuffer = {(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.READ_FLASH_256, 0x00, 0x08, (byte) startAddress, (byte) (startAddress >> 8), (byte) (startAddress >> 16), (byte) (startAddress >> 24), (byte) count, (byte) (count >> 8), (byte) (count >> 16), (byte) (count >> 24)};
            CMD = "READ_FLASH_256";
            receivedDataBuffer = new ArrayList<>();
            final ArrayList<ArrayList<String>> logsArr = new ArrayList<>();
            sendMyPacketData(pBuffer);

            mResponseTimer = new Timer();
            mResponseTimer.scheduleAtFixedRate(new TimerTask() {
                @SuppressLint("DefaultLocale")
                @Override
                public void run() {
                    if (stopOnFailureCode(BLE5_CMD.CMD_RESP_DONE)) return;
                    if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE && receivedDataBuffer != null) {
                        // Polls until exactly count entries have arrived after a done status; if
                        // count is not a multiple of 16, the last partial row is left out.
                        if (receivedDataSize() == count) {
                            resetCallbackData();
                            ArrayList<String> newLog = new ArrayList<>();
                            for (int i = 0; i < count; i++) {
                                newLog.add(receivedDataBuffer.get(i));
                                if (newLog.size() == 16) {
                                    logsArr.add(newLog);
                                    newLog = new ArrayList<>();
                                }
                            }
                            if (logsArr.size() > 0) {
                                totalDiveDownloaded++;
                                // The local rows, not _logsArr, go to convertDive_i330R. Its
                                // result is not checked, so a dive that fails to store is still
                                // counted and the download goes on.
                                AutoSyncDiveServices.this.convertDive_i330R(logsArr, item, addressArr);
                            }

                            if (currentPosDiveDownload < mDivesListSelected.size() - 1) {
                                currentPosDiveDownload++;
                                AutoSyncDiveServices.this.downloadDive(currentPosDiveDownload);
                            } else {
                                AutoSyncDiveServices.this.readBatteryVoltage();
                            }
                        }
                    }
                }
            }, 0, TIMER_CALLBACK);
        } else if (currentPosDiveDownload < mDivesListSelected.size() - 1) {
            // No profile to read for this dive: go on with the next one
            currentPosDiveDownload++;
            downloadDive(currentPosDiveDownload);
        } else {
            readBatteryVoltage();
        }
    }

    /**
     * Last step for a device: reads the A2D reply and stores the battery voltage, then marks the
     * device synced and moves to the next device or stops.
     */
    private void readBatteryVoltage() {
        byte pBuffer[] = {(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.READ_A2D, 0x00, 0x00};

        CMD = "READ_A2D";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(pBuffer);
        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (stopOnFailureCode(BLE5_CMD.CMD_RESP_DONE)) return;
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE) {
                    // The reply must hold exactly 8 entries.
                    if (receivedDataSize() == 8) {
                        resetCallbackData();
                        try {
                            // Entries 5 and 4 form a 16-bit value divided by 1000: 15 and 140 give
                            // 15*256 + 140 = 3980, stored as 3.98. A failure here is ignored, and
                            // the device is still marked synced.
                            String tempAVolts = String.valueOf((float) (Utilities.intValue(receivedDataBuffer.get(5)) * 256 + Utilities.intValue(receivedDataBuffer.get(4))) / 1000);
                            mQueryDCDevice.updateBatteryVoltage(mSerialNoCurrent,mModelName,tempAVolts);
                        } catch (Exception e) {
                        }

                        mQueryDCDevice.updateAutoSyncFlag(String.valueOf(mModelId), mSerialNoCurrent,"1");
                        Log.e(TAG, "SYNC DONE: " + String.valueOf(mSerialNoCurrent));
                        Log.e(TAG, "-----------------------------------");

                        sendBroadcastReceiver("DONE");
                        // Same end-of-device handling as in loadDiveList; mSerialNoCurrent is in
                        // its six-digit form when divedata had rows.
                        if (mListDeviceExist.size() > 1) {
                            if (currentPosDCSync >= mListDeviceExist.size() -1) {
                                mBLE5.disconnectAllDC();
                                sendBroadcastReceiver("STOP");
                            } else {
                                currentPosDCSync++;
                                for (DcDeviceItem item : mListDeviceExist) {
                                    if (item.getDcModelId().equals(String.valueOf(mModelId)) && item.getDcSerialNumber().equals(mSerialNoCurrent)) {
                                        item.setAutoSyncFlag("1");
                                        break;
                                    }
                                }
                                mListDevice.clear();
                                startScanDC();
                                sendBroadcastReceiver("SCANNING");
                            }
                        } else {
                            mBLE5.disconnectAllDC();
                            sendBroadcastReceiver("STOP");
                        }
                    }
                }
            }
        }, 0, TIMER_CALLBACK);
    }


    /**
     * Stores one downloaded dive from its 16-entry rows. Rows 0 to 2 give settings and gases, the
     * last three give summary values, rows 5 up to the last three are profile samples, and rows 3
     * and 4 are not read. Sample rows go into DIVEDETAILS inside one transaction, then one row
     * each goes into DIVE_DC_SETTINGS and DIVEDATA. Any exception ends an open transaction without
     * marking it successful, which rolls back the samples, and returns false.
     */
    private boolean convertDive_i330R(ArrayList<ArrayList<String>> logsArr, HashMap<String, String> logItem, ArrayList<String> mAddressArr) {
        int diveId ;

        int maxDiveID ;
        int maxLifetimeDiveNum ;
        int lifetimeDiveNum ;

        HashMap<String, String> mDCSettings = new HashMap<>();

        HashMap<String, String> mDiveData = new HashMap<>();
        String sql;

        try {
            String query = "SELECT MAX(LIFETIMEDIVENO) AS MAXLIFETIMEDIVENO, MAX(DIVEID) AS MAXDIVEID FROM DIVEDATA";
            HashMap<String, String> queryResult = SerialParser.queryDBWithOneRecord(query);
            // A new dive takes the next DIVEID and LIFETIMEDIVENO after the stored maxima, and
            // never less than 1.
            if (queryResult.size() > 0) {
                maxLifetimeDiveNum = SerialParser.intForColumn(queryResult, "MAXLIFETIMEDIVENO") + 1;
                maxDiveID = SerialParser.intForColumn(queryResult, "MAXDIVEID") + 1;
                lifetimeDiveNum = maxLifetimeDiveNum;
                diveId = maxDiveID;
            } else {
                diveId = 0;
                lifetimeDiveNum = 0;
            }

            if (lifetimeDiveNum == 0) {
                lifetimeDiveNum = 1;
            }
            if (diveId == 0) {
                diveId = 1;
            }

            // Text values are wrapped in double quotes while numbers are not, because the maps
            // become SQL text through exportSQLScriptFromTable.
            mDCSettings.put("DIVEID", String.format(Locale.US, "%d",diveId));
            mDiveData.put("DIVEID", String.format(Locale.US, "%d",diveId));
            mDiveData.put("MODELID", String.format("%d",mModelId));
            mDiveData.put("MODELSERNO", String.format("%s",mSerialNoCurrent));
            mDiveData.put("FIRMWAREREV", String.format("\"%s\"",firmWareRev));
            mDiveData.put("LIFETIMEDIVENO", String.format(Locale.US, "%d",lifetimeDiveNum));

            ArrayList<String> log2 = logsArr.get(0);
            int hex6;
            ArrayList<Integer> arrBits;
            int value;

            // Row 0 entries 12 to 15 form a 32-bit flag word, split into bits from the lowest up.
            // E.g. 0x5001 sets bits 0, 12 and 14, so AUDIBLEALARM, DATES and UNITS become 1.
            hex6 = mBLE5.dataDecrypt(log2, 12,4);
            arrBits = new ArrayList<Integer>();
            for (int i = 0; i <= 31; i++) {
                int temp = hex6 & 1;
                arrBits.add(temp);
                hex6 = hex6 >> 1;
            }

            mDCSettings.put("AUDIBLEALARM", String.valueOf(arrBits.get(0)));
            mDCSettings.put("DEEPSTOP", String.valueOf(arrBits.get(5)));
            mDCSettings.put("DATES", String.valueOf(arrBits.get(12)));
            mDCSettings.put("HOUR", String.valueOf(arrBits.get(13)));
            mDCSettings.put("UNITS", String.valueOf(arrBits.get(14)));
            mDCSettings.put("WATER", String.valueOf(arrBits.get(16)));
            mDCSettings.put("BACKLIGHT", String.valueOf(arrBits.get(17)));

            mDiveData.put("DIVENO", (logItem.get("DiveNo")));
            int tempValue = SerialParser.intValue(logItem.get("DiveMode"));
            // Mode 2, for example, gives DATATYPE 33.
            value = (tempValue * 16) + 1;
            mDiveData.put("DATATYPE", String.format("%d",value));
            mDiveData.put("DIVETIME", String.format("\"%s\"",logItem.get("Time")));
            mDiveData.put("DIVEDATE", String.format("\"%s\"",logItem.get("Date")));

            // Row 0 entries 10 and 11 give the start time, e.g. 7 and 3 give "07:03".
            String hour = String.valueOf(SerialParser.intValue(log2.get(10)));
            String minute = String.valueOf(SerialParser.intValue(log2.get(11)));
            String stime = String.format(Locale.US, "\"%02d:%02d\"", Integer.parseInt(hour) , Integer.parseInt(minute));
            mDiveData.put("STIME", stime);

            ArrayList<String> log3 = logsArr.get(1);
            mDiveData.put("FO2", log3.get(0));
            mDiveData.put("FO2GAS2", log3.get(1));
            mDiveData.put("FO2GAS3", log3.get(2));
            mDCSettings.put("PO2", log3.get(6));
            mDCSettings.put("PO2GAS2", log3.get(7));
            mDCSettings.put("PO2GAS3", log3.get(8));

            ArrayList<String> log4 = logsArr.get(2);
            // Row 2 entry 4 is the sample interval; it is stored as DIVESAMPLE and SNAPSHOT and
            // added once per sample row to give each sample's time.
            int divesSample = SerialParser.intValue(log4.get(4));
            mDCSettings.put("CONSERVE", log4.get(0));
            mDCSettings.put("SAFETYDEPTH", log4.get(2));
            mDCSettings.put("SAFETYTIME", log4.get(3));
            mDCSettings.put("DIVESAMPLE", String.valueOf(divesSample));
            mDiveData.put("SNAPSHOT", String.valueOf(divesSample));

            // The third-to-last row holds depths, decoded and divided by 10 in integer math, so
            // 253 gives 25.
            ArrayList<String> log2Last = logsArr.get(logsArr.size() - 3);
            mDiveData.put("MDEPTH", String.valueOf(mBLE5.dataDecrypt(log2Last,10,2) / 10));
            mDiveData.put("AVGDEPTH",String.valueOf( mBLE5.dataDecrypt(log2Last, 12,2) / 10));
            mDiveData.put("VARI", log2Last.get(14));
            mDiveData.put("MAXPO2", log2Last.get(15));

            // The second-to-last row holds the temperatures, also divided by 10, and a four-byte
            // value at entries 4 to 7.
            ArrayList<String> log1Last = logsArr.get(logsArr.size() - 2);
            mDiveData.put("TEMP", String.valueOf(mBLE5.dataDecrypt(log1Last, 0,2) / 10));
            mDiveData.put("MINIMUM", String.valueOf(mBLE5.dataDecrypt(log1Last, 2,2) / 10));
            // LIFETIMEDIVENO is already in the map; from here the variable holds this row's
            // entries 4 to 7, used below as the dive length in seconds.
            lifetimeDiveNum = mBLE5.dataDecrypt(log1Last, 4,4);

            ArrayList<String> log0Last = logsArr.get(logsArr.size() - 1);
            // Only entries 4 to 7 of the last row are kept; bit 24 gives VIOLATION and bit 11
            // gives DECOMDIVE.
            value = mBLE5.dataDecrypt(log0Last, 0,4);
            value = mBLE5.dataDecrypt(log0Last,4,4);

            mDiveData.put("VIOLATION", String.valueOf((value >> 24) & 1));
            mDiveData.put("DECOMDIVE", String.valueOf((value >> 11) & 1));

            mQueryDCDevice.getDataBase().beginTransaction();
            int currentDiveTime = 0;
            // Sample rows run from index 5 to the fourth-to-last, so fewer than 9 rows give no
            // samples. With an interval of 20, BTIME runs 20, 40, 60 and so on.
            for (int j = 5; j < (logsArr.size() - 3); j++) {
                HashMap<String, String> divesDetail = new HashMap<>();

                currentDiveTime += divesSample;
                ArrayList<String> log = logsArr.get(j);
                divesDetail.put("ORDNO", String.valueOf(1));
                divesDetail.put("BTIME", String.valueOf(currentDiveTime));
                divesDetail.put("DIVEID", String.valueOf(diveId));
                divesDetail.put("TANKNO", log.get(0));
                // Except in mode 2, entry 1 packs two values: 37 gives VARI 2 and TLBG 5.
                if (Utilities.intValue(logItem.get("DiveMode")) != 2) {
                    divesDetail.put("VARI", String.valueOf(Integer.parseInt(log.get(1)) / 16));
                    divesDetail.put("TLBG", String.valueOf(Integer.parseInt(log.get(1)) % 16));
                }
                divesDetail.put("DEPTH", String.valueOf(mBLE5.dataDecrypt(log, 2,2) / 10));
                divesDetail.put("TEMP", String.valueOf(mBLE5.dataDecrypt(log, 10,2) / 10));
                divesDetail.put("NTIME", String.valueOf(mBLE5.dataDecrypt(log, 4,2)));
                divesDetail.put("SDEPTH", log.get(8));
                value = mBLE5.dataDecrypt(log, 12,4);
                // VSTATUS is bit 24 of the value decoded from entries 12 to 15.
                divesDetail.put("VSTATUS", String.valueOf((value >> 24) & 1));

                sql = SerialParser.exportSQLScriptFromTable("DIVEDETAILS", divesDetail);
                mQueryDCDevice.excuteUpdate(sql);
                divesDetail.clear();
            }

            // The samples are committed here, before the summary inserts, so a later failure
            // leaves them stored.
            mQueryDCDevice.getDataBase().setTransactionSuccessful();
            mQueryDCDevice.getDataBase().endTransaction();

            try {
                // Location data comes from mAddressArr: its last two entries are latitude and
                // longitude, and with exactly six entries the first four are name, city, province
                // and country. Commas in the coordinate text become dots.
                if (mAddressArr.size() > 0 ) {
                    float addressLat = SerialParser.floatValue(mAddressArr.get(mAddressArr.size() - 2));
                    float addressLong = SerialParser.floatValue(mAddressArr.get(mAddressArr.size() - 1));
                    mDiveData.put("GPS", String.format("\"%s,%s\"", String.valueOf(addressLat).replace(',','.'), String.valueOf(addressLong).replace(',','.')));
                    HashMap<String, String> mLocation = new HashMap<>();
                    if (mAddressArr.size() > 0) {

                        if(mAddressArr.size() == 6) {
                            mLocation.put("LOCATIONNAME",String.format("\"%s\"", mAddressArr.get(0)));
                            mLocation.put("CITY",String.format("\"%s\"", mAddressArr.get(1)));
                            mLocation.put("PROVINCE",String.format("\"%s\"", mAddressArr.get(2)));
                            mLocation.put("COUNTRY", String.format("\"%s\"", mAddressArr.get(3)));
                            String where = "";
                            // Builds key like "value" and ... for the four location fields;
                            // cutting the last four characters, "and ", leaves the clause ending
                            // in a space.
                            for (String key : mLocation.keySet()) {
                                where = String.format("%s%s like %s and ", where, key, mLocation.get(key));
                            }
                            if (where.length() != 0) {
                                try {
                                    where = where.substring(0, where.length() - 4);
                                } catch (Exception e) {
                                }
                            }
                            query = String.format("select locid as id, * from locations where %s", where);
                            String locationId = "-1";
                            HashMap<String, String> locQueryID = SerialParser.queryDBWithOneRecord(query);
                            // No match: the next locid after the stored maximum, or 1, goes to the
                            // dive and a new LOCATIONS row is inserted. A match reuses its id and
                            // inserts nothing, since locationId stays -1.
                            if (locQueryID.size() == 0) {
                                query = "SELECT max(locid) as ID FROM LOCATIONS";
                                HashMap<String, String> maxQueryID = SerialParser.queryDBWithOneRecord(query);
                                int newId = 1;
                                if (maxQueryID.size() > 0) {
                                    newId = (SerialParser.intValue(String.format("%s", maxQueryID.get("ID")))) + 1;
                                }
                                mDiveData.put("LOCID", String.format("%d", newId));
                                locationId = String.format("%d", newId);
                            } else {
                                mDiveData.put("LOCID", locQueryID.get("ID"));
                            }

                            mLocation.put("LOCID", locationId);
                            int locId = SerialParser.intValue(mLocation.get("LOCID"));
                            if (locId != -1) {
                                query = SerialParser.exportStringSQLScriptFromTable("LOCATIONS", mLocation);
                                mQueryDCDevice.excuteUpdate(query);
                            }
                        }
                    }
                    mLocation.clear();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Dive length is the larger of the recorded value and the summed sample times, split
            // into minutes and seconds: 1385 gives BTIME 23 and CUSTDATA3 5.
            int diveSeconds = lifetimeDiveNum;
            if (diveSeconds < currentDiveTime) {
                diveSeconds = currentDiveTime;
            }

            mDiveData.put("BTIME", String.valueOf(diveSeconds / 60));
            mDiveData.put("CUSTDATA3", String.valueOf(diveSeconds % 60));

            sql = SerialParser.exportSQLScriptFromTable("DIVE_DC_SETTINGS", mDCSettings);
            mQueryDCDevice.excuteUpdate(sql);

            sql = SerialParser.exportSQLScriptFromTable("DIVEDATA", mDiveData);
            mQueryDCDevice.excuteUpdate(sql);

            mDCSettings.clear();
            mDiveData.clear();

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (mQueryDCDevice.getDataBase().inTransaction()) {
                mQueryDCDevice.getDataBase().endTransaction();
            }
            return false;
        }
    }

    /**
     * Reads the flash map, derives the normal and free log counts from it, and reads the normal
     * log block, or the free one when there are no normal logs. With no logs at all it ends this
     * device's sync.
     */
    private void readFlashMap() {
        CMD = "READ_EXFLASHMAP";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.READ_EXFLASHMAP, 0x00, 0x00});

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (stopOnFailureCode(BLE5_CMD.CMD_RESP_DONE)) return;
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE) {
                    resetCallbackData();
                    // The map must reach entry 127; a shorter reply stops the sync.
                    if (receivedDataBuffer == null || receivedDataSize() < 128) {
                        mBLE5.disconnectAllDC();
                        sendBroadcastReceiver("STOP");
                        return;
                    }
                    // Each address below is four entries, lowest first: entries 80 to 83 of 0, 16,
                    // 0, 0 give 4096.
                    _extFlashMapData = new ArrayList<>();
                    _extFlashMapData.addAll(receivedDataBuffer);
                    // NORMAL LOG
                    NORM_LOG_MinAddress =  Utilities.intValue(_extFlashMapData.get(83)) << 24 | Utilities.intValue(_extFlashMapData.get(82)) << 16 | Utilities.intValue(_extFlashMapData.get(81)) << 8 | Utilities.intValue(_extFlashMapData.get(80));
                    NORM_LOG_MaxAddress = Utilities.intValue(_extFlashMapData.get(87)) << 24 | Utilities.intValue(_extFlashMapData.get(86)) << 16 | Utilities.intValue(_extFlashMapData.get(85)) << 8 | Utilities.intValue(_extFlashMapData.get(84));
                    NORM_LOG_StartAddress = Utilities.intValue(_extFlashMapData.get(91)) << 24 | Utilities.intValue(_extFlashMapData.get(90)) << 16 | Utilities.intValue(_extFlashMapData.get(89)) << 8 | Utilities.intValue(_extFlashMapData.get(88));
                    NORM_LOG_EndAddress = Utilities.intValue(_extFlashMapData.get(95)) << 24 | Utilities.intValue(_extFlashMapData.get(94)) << 16 | Utilities.intValue(_extFlashMapData.get(93)) << 8 | Utilities.intValue(_extFlashMapData.get(92));
                    // FREE LOG
                    FREE_LOG_MinAddress = Utilities.intValue(_extFlashMapData.get(99)) << 24 | Utilities.intValue(_extFlashMapData.get(98)) << 16 | Utilities.intValue(_extFlashMapData.get(97)) << 8 | Utilities.intValue(_extFlashMapData.get(96));
                    FREE_LOG_MaxAddress = Utilities.intValue(_extFlashMapData.get(103)) << 24 | Utilities.intValue(_extFlashMapData.get(102)) << 16 | Utilities.intValue(_extFlashMapData.get(101)) << 8 | Utilities.intValue(_extFlashMapData.get(100));
                    FREE_LOG_StartAddress = Utilities.intValue(_extFlashMapData.get(107)) << 24 | Utilities.intValue(_extFlashMapData.get(106)) << 16 | Utilities.intValue(_extFlashMapData.get(105)) << 8 | Utilities.intValue(_extFlashMapData.get(104));
                    FREE_LOG_EndAddress = Utilities.intValue(_extFlashMapData.get(111)) << 24 | Utilities.intValue(_extFlashMapData.get(110)) << 16 | Utilities.intValue(_extFlashMapData.get(109)) << 8 | Utilities.intValue(_extFlashMapData.get(108));
                    // PROFILE
                    PROFILE_MinAddress = Utilities.intValue(_extFlashMapData.get(115)) << 24 | Utilities.intValue(_extFlashMapData.get(114)) << 16 | Utilities.intValue(_extFlashMapData.get(113)) << 8 | Utilities.intValue(_extFlashMapData.get(112));
                    PROFILE_MaxAddress = Utilities.intValue(_extFlashMapData.get(119)) << 24 | Utilities.intValue(_extFlashMapData.get(118)) << 16 | Utilities.intValue(_extFlashMapData.get(117)) << 8 | Utilities.intValue(_extFlashMapData.get(116));
                    PROFILE_StartAddress = Utilities.intValue(_extFlashMapData.get(123)) << 24 | Utilities.intValue(_extFlashMapData.get(122)) << 16 | Utilities.intValue(_extFlashMapData.get(121)) << 8 | Utilities.intValue(_extFlashMapData.get(120));
                    PROFILE_EndAddress = Utilities.intValue(_extFlashMapData.get(127)) << 24 | Utilities.intValue(_extFlashMapData.get(126)) << 16 | Utilities.intValue(_extFlashMapData.get(125)) << 8 | Utilities.intValue(_extFlashMapData.get(124));

                    NumLogs = 0;
                    int numNormalLogs = 0;
                    int numFreeLogs = 0;

                    // Logs are 64 bytes each, counted from the Min address to the End address
                    // inclusive: Min 4096 and End 4287 give 192 / 64 = 3. An area counts only
                    // while its End address is above its Start address.
                    if (NORM_LOG_StartAddress < NORM_LOG_EndAddress) {
                        numNormalLogs = (NORM_LOG_EndAddress - NORM_LOG_MinAddress + 1) / 64;
                    }

                    if (FREE_LOG_EndAddress > FREE_LOG_StartAddress) {
                        numFreeLogs = (FREE_LOG_EndAddress - FREE_LOG_MinAddress + 1) / 64;
                    }

                    NumLogs = numNormalLogs + numFreeLogs;
                    Log.e(TAG, ">>> NumLogs: " + NumLogs);
                    Log.e(TAG, ">>> NumNormalLogs: " + numNormalLogs);
                    Log.e(TAG, ">>> NumFreeLogs: " + numFreeLogs);
                    // No logs: mark the device synced and end as in loadDiveList.
                    if (NumLogs == 0) {
                        Log.e(TAG, "NO DIVES PROFILE");
                        mQueryDCDevice.updateAutoSyncFlag(String.valueOf(mModelId), mSerialNoCurrent,"1");
                        Log.e(TAG, "SYNC DONE: " + String.valueOf(mSerialNoCurrent));
                        Log.e(TAG, "-----------------------------------");
                        sendBroadcastReceiver("DONE");
                        // Same end-of-device handling as in loadDiveList.
                        if (mListDeviceExist.size() > 1) {
                            if (currentPosDCSync >= mListDeviceExist.size() -1) {
                                mBLE5.disconnectAllDC();
                                sendBroadcastReceiver("STOP");
                            } else {
                                currentPosDCSync++;
                                for (DcDeviceItem item : mListDeviceExist) {
                                    if (item.getDcModelId().equals(String.valueOf(mModelId)) && item.getDcSerialNumber().equals(mSerialNoCurrent)) {
                                        item.setAutoSyncFlag("1");
                                        break;
                                    }
                                }
                                mListDevice.clear();
                                startScanDC();
                                sendBroadcastReceiver("SCANNING");
                            }
                        } else {
                            mBLE5.disconnectAllDC();
                            sendBroadcastReceiver("STOP");
                        }
                    } else {
                        _logsArr = new ArrayList<>();
                        if (numNormalLogs > 0) {
                            NumLogs = (NORM_LOG_EndAddress - NORM_LOG_MinAddress + 1) / 64;
                            // Read length is End minus Min rounded up to whole 64-byte logs: 191
                            // leaves remainder 63, so 1 is added to give 192.
                            normalLogLen = NORM_LOG_EndAddress - NORM_LOG_MinAddress;
                            normalLogLenMod = normalLogLen % 64;
                            if (normalLogLenMod > 0) {
                                normalLogLen += 64 - normalLogLenMod;
                            }
                            // The free area, if it holds logs, is read after this block succeeds.
                            readFlashBlockAtAddress(NORM_LOG_MinAddress, normalLogLen, NORM_LOG_DIVE);
                        } else {
                            if (numFreeLogs > 0) {
                                int freeLogLen = FREE_LOG_EndAddress - FREE_LOG_MinAddress;
                                int freeLogLenMod = freeLogLen % 64;
                                if (freeLogLenMod > 0) {
                                    freeLogLen += (64 - freeLogLenMod);
                                }
                                readFlashBlockAtAddress(FREE_LOG_MinAddress, freeLogLen, FREE_LOG_DIVE);
                            }
                        }
                    }
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * Reads numBytes of log records from startAddress and appends them to _logsArr as 64-entry
     * records. A normal block is followed by the free block when the free area holds logs, and
     * then loadDiveList runs. Data that fails isValidResponseData is requested again up to three
     * times before the sync stops.
     */
    private void readFlashBlockAtAddress(int startAddress, int numBytes, int Type) {
        byte[] pBuffer = {(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.READ_FLASH_256, 0x00, 0x08, (byte) startAddress, (byte) (startAddress >> 8), (byte) (startAddress >> 16), (byte) (startAddress >> 24), (byte) numBytes, (byte) (numBytes >> 8), (byte) (numBytes >> 16), (byte) (numBytes >> 24)};
        CMD = "READ_FLASH_256";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(pBuffer);

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                if (stopOnFailureCode(BLE5_CMD.CMD_RESP_DONE)) return;
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE) {
                    if (receivedDataBuffer != null) {
                        // Waits for exactly numBytes entries; until then the timer keeps polling.
                        if (receivedDataSize() == numBytes) {
                            resetCallbackData();
                            final boolean validData = mBLE5.isValidResponseData(receivedDataBuffer, numBytes);
                            if (validData) {
                                ArrayList<String> logItem = new ArrayList<>();
                                for (int i = 0; i < numBytes; i++) {
                                    logItem.add(receivedDataBuffer.get(i));
                                    if (logItem.size() == 64) {
                                        _logsArr.add(logItem);
                                        logItem = new ArrayList<>();
                                    }
                                }

                                if (Type == NORM_LOG_DIVE) {
                                    if (FREE_LOG_EndAddress > FREE_LOG_StartAddress) {
                                        int freeLogLen = FREE_LOG_EndAddress - FREE_LOG_MinAddress;
                                        int freeLogLenMod = freeLogLen % 64;
                                        if (freeLogLenMod > 0) {
                                            freeLogLen += (64 - freeLogLenMod);
                                        }
                                        retryDownloadLogCount = 0;
                                        readFlashBlockAtAddress(FREE_LOG_MinAddress, freeLogLen, FREE_LOG_DIVE);
                                    } else {
                                        loadDiveList();
                                    }
                                } else if (Type == FREE_LOG_DIVE) {
                                    loadDiveList();
                                }
                            } else {
                                if (retryDownloadLogCount < 3) {
                                    retryDownloadLogCount++;
                                    // The retry starts a new Timer; this one was cancelled above.
                                    readFlashBlockAtAddress(startAddress, numBytes, Type);
                                } else {
                                    Log.e(TAG, "Could not read from memory");
                                    mBLE5.disconnectAllDC();
                                    sendBroadcastReceiver("STOP");
                                }
                            }
                        }
                    }
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * The buffer's size as the timers poll it while notifications append on the main thread; both
     * hold this lock, so the data up to the size read is all there.
     */
    private synchronized int receivedDataSize() {
        return receivedDataBuffer.size();
    }

    /**
     * Stops the current step's polling. It cancels only the Timer held in mResponseTimer, so it
     * has to run before the next step stores a new one there.
     */
    private void resetCallbackData() {
        mResponseTimer.cancel();
        isCMDCallback = false;
    }

    /**
     * A response other than the one the step waits for is a failure code: it ends the sync, as the
     * step's timer would otherwise poll for ever.
     */
    private boolean stopOnFailureCode(int expected) {
        // -1 means no response yet; the expected status is left to the step's own check.
        if (CMD_FLASH_RESP == -1 || CMD_FLASH_RESP == expected) {
            return false;
        }
        resetCallbackData();
        sendBroadcastReceiver("STOP");
        return true;
    }

    /**
     * STOP and DONE drop every Bluetooth link before the intent goes out, so reporting either also
     * ends the session. Messages sent are STOP, DONE, SCANNING and WORKING|name-serial.
     */
    private void sendBroadcastReceiver(String msg) {
        if (msg.equals("STOP") || msg.equals("DONE")) {
            BLE5_BluetoothDevice.getInstance().disconnectAllDC();
        }
        Intent intentSyncDone = new Intent(NOTIFICATION);
        intentSyncDone.putExtra(SYNCED, msg);
        sendBroadcast(intentSyncDone);
    }

}
