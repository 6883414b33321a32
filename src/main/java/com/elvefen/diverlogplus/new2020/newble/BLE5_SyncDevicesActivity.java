/*
 * Lists the scanned devices of one model that are already saved in the database, lets the user
 * pick them, and writes the app's stored settings into each picked device in turn. syncNextDevice
 * walks mListDevice; for each device it connects and runs a chain of steps: access request,
 * identity code, read/write handshake, an authentication command for newer firmware, three page
 * reads, the settings merged into those pages, three page writes, then a local save. Every step
 * sends a packet and polls every 50 ms with a Timer until onCharacteristicChanged has set
 * isCMDCallback and CMD_FLASH_RESP; the poll cancels its own timer and calls the next step. A
 * wrong status ends the whole run with an error dialog; once no picked device remains, the synced
 * lists are returned.
 */
package com.elvefen.diverlogplus.new2020.newble;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.DcDeviceSelectAdapter;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.bluetoothlib.ByteUtils;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.mydevices.SerialParser;
import com.elvefen.diverlogplus.new2020.fastble.callback.BleNotifyCallback;
import com.elvefen.diverlogplus.new2020.fastble.callback.BleScanCallback;
import com.elvefen.diverlogplus.new2020.fastble.callback.BleWriteCallback;
import com.elvefen.diverlogplus.new2020.fastble.data.BleDevice;
import com.elvefen.diverlogplus.new2020.fastble.exception.BleException;
import com.elvefen.diverlogplus.utils.DataPreferences;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ScanBTDevicesActivity mode 2 for the newer devices (7168/7177): lists the saved devices of MODEL_ID found
 * by the scan and writes the kept settings to the ones picked; returns DC_SELECTED and BLE_SELECTED.
 */
public class BLE5_SyncDevicesActivity extends BaseActivity {
    @BindView(R.id.id_layout_scanning)
    LinearLayout layoutScanning;
    @BindView(R.id.id_layout_devices)
    LinearLayout layoutDevices;
    @BindView(R.id.id_lv_devices)
    ListView mLvDevice;
    @BindView(R.id.id_cb_all)
    CheckBox cbAll;

    private String TAG = BLE5_SyncDevicesActivity.class.getName();
    private String TAG_CMD = "";
    /**
     * Poll period in milliseconds for every response timer.
     */
    private static int TIMER_CALLBACK = 50;

    private BLE5_BluetoothDevice mBLE5;
    private SQLQueryDcDevice mQueryDCDevice;
    private SerialParser saveDCSetting;
    private DcDeviceSelectAdapter mAdapter;
    /**
     * Kept parallel with mListBtDevice: index i of both lists refers to the same scanned device,
     * which syncCompleted relies on through currentPosSync.
     */
    private ArrayList<DcDeviceItem> mListDevice = new ArrayList<>();
    private ArrayList<BluetoothDevice> mListBtDevice = new ArrayList<>();
    /**
     * Returned as DC_SELECTED and BLE_SELECTED; both are appended together in the order devices
     * finish.
     */
    private ArrayList<DcDeviceItem> mListSynced = new ArrayList<>();
    private ArrayList<BluetoothDevice> mListBtSynced = new ArrayList<>();

    private int mModelId;
    private String mSerialNo;
    /**
     * Built once when the run starts; the put methods change only cells whose key is present and
     * leave the device's own values elsewhere.
     */
    private HashMap<String, String> mSettings;
    private DcDeviceItem mDeviceSyncing;
    /**
     * -1 before a run so the first increment in syncNextDevice lands on index 0.
     */
    private int currentPosSync = -1;

    /**
     * Timer of the current step; each step creates a new one and resetCallbackData cancels it
     * before the next step starts.
     */
    private Timer mResponseTimer;
    /**
     * Decimal strings of the data bytes received since the current step sent its command; every
     * step replaces it before sending.
     */
    private ArrayList<String> receivedDataBuffer;
    /**
     * First data byte of the last response frame; 0 means no status yet, which the polls treat as
     * still waiting.
     */
    private int CMD_FLASH_RESP;
    /**
     * Volatile because the BLE callback sets it and the Timer thread reads and clears it.
     */
    private volatile boolean isCMDCallback;
    /**
     * Decimal form of the revision read in the handshake; saved with the settings.
     */
    private String firmWareRev = "";
    /**
     * The three pages read from the device; they are edited in place and written back in the same
     * order.
     */
    private ArrayList<String> _userSetupData, _scubaSetupData, _myInfoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_multi_devices_found);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tv_sync_setting));

        mModelId = getIntent().getIntExtra("MODEL_ID", 0);
        mSerialNo = getIntent().getStringExtra("SERIAL_NO");
        mQueryDCDevice = new SQLQueryDcDevice(this);
        saveDCSetting = new SerialParser(this, mModelId);

        mAdapter = new DcDeviceSelectAdapter(this, mListDevice);
        mLvDevice.setAdapter(mAdapter);
        mLvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap toggles the item's selection.
                DcDeviceItem item = mListDevice.get(position);
                item.setSelected(!item.isSelected());
                mAdapter.notifyDataSetChanged();
            }
        });
        cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (DcDeviceItem item : mListDevice) {
                    // Devices already synced keep their state so select-all cannot pick them
                    // again.
                    if (!item.isSyncCompleted())
                        item.setSelected(isChecked);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        mBLE5 = BLE5_BluetoothDevice.getInstance();
        startScanDC();
    }

    private void startScanDC() {
        mBLE5.startScanDC(getApplication(), new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                String name = bleDevice.getName();
                // Names not recognized as supported, or of another model, are ignored.
                if (name == null || !Utilities.getSupportDCBluetooth(name) || Utilities.getSupportDCModelID(name) != mModelId)
                    return;
                // Serial padded to six digits for the lookup, e.g. 42 becomes "000042".
                String serialNo = String.format(Locale.US, "%06d", Utilities.intValue(Utilities.getSupportDCSerialNumber(name)));
                ContentValues saved = mQueryDCDevice.getDeviceByID(String.valueOf(mModelId), serialNo);
                // Only devices already saved in the database are offered.
                if (saved.size() == 0)
                    return;
                DcDeviceItem item = new DcDeviceItem(String.valueOf(mModelId), serialNo, Utilities.getSupportDCName(name), saved.getAsString("LASTSYNC"));
                item.setDcBaseName(name);
                item.setDcOwnerName(saved.getAsString("OWNERNAME"));
                item.setAddredd(bleDevice.getMac());
                // Preselects the device whose serial matches SERIAL_NO, compared as numbers so
                // "42" and "000042" match.
                item.setSelected(mSerialNo != null && Utilities.intValue(mSerialNo) == Utilities.intValue(serialNo));
                // Both lists grow together to keep their indexes paired.
                mListDevice.add(item);
                mListBtDevice.add(bleDevice.getDevice());
                mAdapter.notifyDataSetChanged();
                // The list replaces the scanning view as soon as the first matching device is
                // found.
                layoutScanning.setVisibility(View.GONE);
                layoutDevices.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sync, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The shared menu's write item belongs to the settings screen
        menu.findItem(R.id.action_write_settings).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_sync_settings) {
            // The scan is stopped before any connection is made.
            mBLE5.cancelScan();
            mSettings = SerialParser.getDataToWrite(DataPreferences.getTimeSetting(this), DataPreferences.getAlarmSetting(this),
                    DataPreferences.getUtilitiesSetting(this), DataPreferences.getPreviewSetting(this),
                    DataPreferences.getMyInfoSetting(this), DataPreferences.getGASi300CSetting(this), this);
            loadingDialog.setTitle(getString(R.string.tv_sync_setting));
            loadingDialog.show();
            // Reset so each run starts again from the top of the list.
            currentPosSync = -1;
            syncNextDevice();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void syncNextDevice() {
        currentPosSync++;
        // Skips devices that are not picked or already synced, e.g. with [picked, not picked,
        // picked] the run syncs index 0, then moves past 1 to 2.
        while (currentPosSync < mListDevice.size() && (!mListDevice.get(currentPosSync).isSelected() || mListDevice.get(currentPosSync).isSyncCompleted()))
            currentPosSync++;
        // No device left: the run returns RESULT_OK with the synced lists, which are empty when
        // nothing was picked.
        if (currentPosSync >= mListDevice.size()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.cancel();
                    mBLE5.disconnectAllDC();
                    Intent itemResult = new Intent();
                    itemResult.putExtra("DC_SELECTED", mListSynced);
                    itemResult.putExtra("BLE_SELECTED", mListBtSynced);
                    setResult(Activity.RESULT_OK, itemResult);
                    finish();
                }
            });
            return;
        }
        mDeviceSyncing = mListDevice.get(currentPosSync);
        // The previous connection is dropped first; disconnectAllDC clears the connected device,
        // so writes fail until the new one is ready.
        mBLE5.disconnectAllDC();
        mBLE5.startScanAndConnectDC(getApplication(), mDeviceSyncing, new BLE5_BluetoothDevice.OnDeviceConnected() {
            @Override
            public void deviceConnected(BleDevice bleDevice) {
                // The chain starts only once notifications are on, so the device's replies can be
                // received.
                sendRequestAccess();
            }
        }, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                Log.e(TAG, exception.toString());
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                if (mBLE5.isPacketValid(data)) {
                    // Frame type from the top two bits of byte 1, command from byte 2.
                    int packetType = mBLE5.parseIntToUInt(data[1], 8) >> 6;
                    int cmdCode = mBLE5.parseIntToUInt(data[2], 8);
                    switch (packetType) {
                        case BLE5_CMD.PFRAME_TYPE_RESP:
                            // In a response frame the first data byte is the status the polls
                            // compare with READY, DONE and the other codes.
                            CMD_FLASH_RESP = mBLE5.parseIntToUInt(data[5], 8);
                            isCMDCallback = true;
                            break;
                        case BLE5_CMD.PFRAME_TYPE_DATA:
                            // A data frame sets the flag but leaves CMD_FLASH_RESP at 0, so polls
                            // that require a non-zero status keep waiting for the response frame.
                            isCMDCallback = true;
                            // For WAKEUP_RDWR_CMD the whole packet, header included, is kept, so
                            // the handshake's offsets count from byte 0 of that packet; other
                            // commands keep only the data after the 5 header bytes.
                            byte[] payload = cmdCode == BLE5_CMD.WAKEUP_RDWR_CMD ? data : ByteUtils.subbytes(data, 5);
                            String payloadData = ByteUtils.byteArrayToDecimalString(payload).replaceFirst(",", "");
                            // Appended across packets, so a page sent in several packets builds up
                            // until readPage sees all of it.
                            receivedDataBuffer.addAll(new ArrayList<>(Arrays.asList(payloadData.split(","))));
                            break;
                    }
                }
            }
        });
    }

    private void sendRequestAccess() {
        TAG_CMD = "STM_CMD_REQUEST_ACCESS";
        receivedDataBuffer = new ArrayList<>();
        // Command frame: header, frame type 0, command code and a zero data length.
        sendMyPacketData(new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.STM_CMD_REQUEST_ACCESS, 0x00, 0x00});

        mResponseTimer = new Timer();
        // The poll starts at once and repeats until a step cancels it.
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // READY moves on to the identity code; any other non-zero status ends the run;
                // status 0 keeps waiting.
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_READY) {
                    // Cancelled before the next step so this timer does not act again while the
                    // next step's timer runs.
                    resetCallbackData();
                    sendRequestAccessData();
                } else if (isCMDCallback && CMD_FLASH_RESP != 0 && CMD_FLASH_RESP != BLE5_CMD.CMD_RESP_READY) {
                    resetCallbackData();
                    showErrorAndBack(getResources().getString(R.string.txt_receive_data_error));
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    private void sendRequestAccessData() {
        byte[] packet = new byte[21];
        packet[0] = (byte) 0xCD;
        // 0x80 puts 2 in the top two bits of the frame type byte.
        packet[1] = (byte) 0x80;
        packet[2] = (byte) BLE5_CMD.STM_CMD_REQUEST_ACCESS;
        packet[3] = (byte) 0x00;
        // Data length 0x0010, the 16 identity bytes after the 5-byte header, which gives the
        // 21-byte packet.
        packet[4] = (byte) 0x10;
        String identityCode = mQueryDCDevice.getDeviceByID(String.valueOf(mModelId), mDeviceSyncing.getDcSerialNumber()).getAsString("IDENTITY");
        // The identity is stored as comma-separated decimals; missing entries are sent as 0 and
        // entries past the sixteenth are ignored, e.g. "1,2,3" sends 1, 2, 3 and thirteen zeros.
        String[] arrIdentityCode = TextUtils.isEmpty(identityCode) ? new String[0] : identityCode.split(",");
        for (int i = 0; i <= 15; i++)
            packet[i + 5] = (byte) (i < arrIdentityCode.length ? Utilities.intValue(arrIdentityCode[i].trim()) : 0);

        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(packet);

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Any callback is decided at once here: DONE or NO_PASSCODE continue, anything
                // else, status 0 from a data frame included, shows the passcode error.
                if (isCMDCallback) {
                    resetCallbackData();
                    switch (CMD_FLASH_RESP) {
                        case BLE5_CMD.CMD_RESP_DONE:
                        case BLE5_CMD.CMD_NO_PASSCODE:
                            handshakeRW();
                            break;
                        default:
                            showErrorAndBack(getResources().getString(R.string.msg_invalid_passcode));
                            break;
                    }
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    private void handshakeRW() {
        TAG_CMD = "WAKEUP_RDWR_CMD";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.WAKEUP_RDWR_CMD, 0x00, 0x00});

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE) {
                    resetCallbackData();
                    // Little-endian 4 bytes after the 9 leading bytes
                    int n = mBLE5.dataDecrypt(receivedDataBuffer, 9, 4);
                    // Kept in decimal, e.g. the bytes 0x24, 0x42, 0x0F, 0x00 give 1000996.
                    firmWareRev = String.valueOf(n);
                    // Revisions up to 1000196 read the pages directly; higher ones send the
                    // authentication command first.
                    if (n <= 1000196) {
                        readPage(BLE5_CMD.READ_GEN_SET);
                    } else {
                        sendAuthenticationCode();
                    }
                } else if (isCMDCallback && CMD_FLASH_RESP != 0 && CMD_FLASH_RESP != BLE5_CMD.CMD_RESP_DONE) {
                    resetCallbackData();
                    showErrorAndBack(getResources().getString(R.string.txt_receive_data_error));
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    private void sendAuthenticationCode() {
        TAG_CMD = "SEND_AUTH_CODE";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.STM_CMD_SEND_AUTHENTICATION, 0x00, 0x00});

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Any callback is decided at once: READY goes on to the reads and anything else
                // ends the run.
                if (isCMDCallback) {
                    resetCallbackData();
                    if (CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_READY) {
                        readPage(BLE5_CMD.READ_GEN_SET);
                    } else {
                        showErrorAndBack(getResources().getString(R.string.txt_receive_data_error));
                    }
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * Reads the settings pages the write starts from: general, scuba, then my info.
     */
    private void readPage(final int readCmd) {
        TAG_CMD = "READ_" + readCmd;
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(new byte[]{(byte) 0xCD, (byte) 0x00, (byte) readCmd, 0x00, 0x00});

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // My info finishes on DONE alone; the other pages also need all 256 values, so a
                // DONE that arrives first leaves the flag set and the check passes on a later tick
                // once the buffer is full.
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE
                        && (readCmd == BLE5_CMD.READ_MY_INFO || receivedDataBuffer.size() == 256)) {
                    resetCallbackData();
                    if (readCmd == BLE5_CMD.READ_GEN_SET) {
                        // Copied because the next step replaces the buffer.
                        _userSetupData = new ArrayList<>(receivedDataBuffer);
                        readPage(BLE5_CMD.READ_SCUBA_SET);
                    } else if (readCmd == BLE5_CMD.READ_SCUBA_SET) {
                        _scubaSetupData = new ArrayList<>(receivedDataBuffer);
                        readPage(BLE5_CMD.READ_MY_INFO);
                    } else {
                        _myInfoData = new ArrayList<>(receivedDataBuffer);
                        // The writes start only after all three pages are read and edited, since
                        // each write sends a whole page.
                        putSettingsIntoPages();
                        writePage(BLE5_CMD.WRITE_USER_SET, _userSetupData);
                    }
                } else if (isCMDCallback && CMD_FLASH_RESP != 0 && CMD_FLASH_RESP != BLE5_CMD.CMD_RESP_DONE) {
                    resetCallbackData();
                    showErrorAndBack(getResources().getString(R.string.txt_receive_data_error));
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * Keeps only the low byte, e.g. 300 is stored as 44.
     */
    private void putCell(ArrayList<String> page, String key, int index) {
        if (mSettings.containsKey(key))
            page.set(index, String.valueOf(Utilities.intValue(mSettings.get(key)) & 0xFF));
    }

    /**
     * Stores the value little-endian across length cells, e.g. 600 over 2 cells gives 88 then 2.
     */
    private void putCells(ArrayList<String> page, String key, int index, int length) {
        if (mSettings.containsKey(key)) {
            int value = Utilities.intValue(mSettings.get(key));
            for (int i = 0; i < length; i++)
                page.set(index + i, String.valueOf((value >> (8 * i)) & 0xFF));
        }
    }

    /**
     * Any non-zero value sets the bit and 0 clears it; the one-element array lets the method
     * change the caller's word.
     */
    private void putBit(int[] setup, String key, int bit) {
        if (mSettings.containsKey(key)) {
            if (Utilities.intValue(mSettings.get(key)) != 0)
                setup[0] |= 1 << bit;
            else
                setup[0] &= ~(1 << bit);
        }
    }

    /**
     * The kept settings go to the cells U_SaveSettings_I330R reads them from.
     */
    private void putSettingsIntoPages() {
        putCell(_userSetupData, "HOUR", 2);
        putCell(_userSetupData, "DATES", 3);
        putCell(_userSetupData, "UNITS", 17);
        putCell(_userSetupData, "WATER", 18);
        putCell(_userSetupData, "DIVESAMPLE", 20);
        putCell(_userSetupData, "RESERVED1", 23);
        putCell(_userSetupData, "DIMLEVEL", 25);
        putCells(_userSetupData, "DIMTIME", 40, 2);
        // Cells 28 to 31 are read as one little-endian word, edited bit by bit, then written back
        // in the same byte order.
        int[] setup = {mBLE5.dataDecrypt(_userSetupData, 28, 4)};
        putBit(setup, "AUDIBLEALARM", 0);
        putBit(setup, "DEEPSTOP", 5);
        putBit(setup, "BACKLIGHT", 17);
        for (int i = 0; i < 4; i++)
            _userSetupData.set(28 + i, String.valueOf((setup[0] >> (8 * i)) & 0xFF));

        putCell(_scubaSetupData, "CONSERVE", 5);
        // The value is split across two cells, e.g. 305 puts 3 in cell 9 and 5 in cell 8.
        if (mSettings.containsKey("SAFETYTIME")) {
            int safetyTime = Utilities.intValue(mSettings.get("SAFETYTIME"));
            _scubaSetupData.set(9, String.valueOf(safetyTime / 100));
            _scubaSetupData.set(8, String.valueOf(safetyTime % 100));
        }
        putCell(_scubaSetupData, "SAFETYDEPTH", 10);
        putCell(_scubaSetupData, "SAFETYDEPTH_M", 11);
        putCells(_scubaSetupData, "MAXDEPTH", 12, 2);
        putCells(_scubaSetupData, "MAXDEPTH_M", 14, 2);
        putCell(_scubaSetupData, "MAXNIBG", 20);
        putCell(_scubaSetupData, "DTR", 22);
        putCell(_scubaSetupData, "EDT", 23);
        putCell(_scubaSetupData, "PO21", 33);
        putCell(_scubaSetupData, "PO22", 34);
        putCell(_scubaSetupData, "PO23", 35);
        putCell(_scubaSetupData, "FO21", 41);
        putCell(_scubaSetupData, "FO22", 42);
        putCell(_scubaSetupData, "FO23", 43);
        putCells(_scubaSetupData, "MAXDEPTH1", 240, 2);
        putCells(_scubaSetupData, "MAXDEPTH2", 242, 2);
        putCells(_scubaSetupData, "MAXDEPTH3", 244, 2);
        putCells(_scubaSetupData, "MAXDEPTH1_M", 246, 2);
        putCells(_scubaSetupData, "MAXDEPTH2_M", 248, 2);
        putCells(_scubaSetupData, "MAXDEPTH3_M", 250, 2);

        // Six notes of 32 characters each
        if (mSettings.containsKey("MYINFO")) {
            // Splitting with -1 keeps empty trailing notes; cell i takes character i % 32 of note
            // i / 32, e.g. cell 35 is the fourth character of the second note, and cells past a
            // note's end or past the last note are 0.
            String[] notes = mSettings.get("MYINFO").split("#", -1);
            for (int i = 0; i < _myInfoData.size(); i++) {
                int line = i / 32;
                String note = line < notes.length ? notes[line] : "";
                _myInfoData.set(i, String.valueOf(i % 32 < note.length() ? note.charAt(i % 32) & 0xFF : 0));
            }
        }
    }

    /**
     * Sends the write command, then, once the device is ready, the page in data packets of 128 bytes.
     */
    private void writePage(final int writeCmd, final ArrayList<String> page) {
        TAG_CMD = "WRITE_" + writeCmd;
        receivedDataBuffer = new ArrayList<>();
        // The command goes first; the page data follows only after the device answers READY.
        sendMyPacketData(new byte[]{(byte) 0xCD, (byte) 0x00, (byte) writeCmd, 0x00, 0x00});

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_READY) {
                    resetCallbackData();
                    // The page goes in chunks of 128 cells, e.g. 256 cells make two packets and a
                    // shorter last chunk makes a shorter packet.
                    for (int offset = 0; offset < page.size(); offset += 128) {
                        int len = Math.min(128, page.size() - offset);
                        byte[] packet = new byte[BLE5_CMD.HEADER_PACKET_LEN + len];
                        packet[0] = (byte) 0xCD;
                        packet[1] = (byte) 0x80;
                        packet[2] = (byte) writeCmd;
                        // Data length big-endian, matching how isPacketValid reads it.
                        packet[3] = (byte) ((len >> 8) & 0xff);
                        packet[4] = (byte) (len & 0xff);
                        for (int i = 0; i < len; i++)
                            packet[BLE5_CMD.HEADER_PACKET_LEN + i] = (byte) Utilities.intValue(page.get(offset + i));
                        // Chunks are sent back to back without waiting for a status between them.
                        sendMyPacketData(packet);
                    }
                    // A new timer waits for DONE after the data; it replaces the one just
                    // cancelled.
                    mResponseTimer = new Timer();
                    mResponseTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE) {
                                resetCallbackData();
                                // Pages are written in the order user, scuba, my info, and only
                                // then is the device counted as synced.
                                if (writeCmd == BLE5_CMD.WRITE_USER_SET) {
                                    writePage(BLE5_CMD.WRITE_SCUBA_SET, _scubaSetupData);
                                } else if (writeCmd == BLE5_CMD.WRITE_SCUBA_SET) {
                                    writePage(BLE5_CMD.WRITE_MY_INFO, _myInfoData);
                                } else {
                                    syncCompleted();
                                }
                            } else if (isCMDCallback && CMD_FLASH_RESP != 0 && CMD_FLASH_RESP != BLE5_CMD.CMD_RESP_DONE) {
                                resetCallbackData();
                                showErrorAndBack(getResources().getString(R.string.txt_receive_data_error));
                            }
                        }
                    }, 0, TIMER_CALLBACK);
                } else if (isCMDCallback && CMD_FLASH_RESP != 0 && CMD_FLASH_RESP != BLE5_CMD.CMD_RESP_READY) {
                    resetCallbackData();
                    showErrorAndBack(getResources().getString(R.string.txt_receive_data_error));
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    private void syncCompleted() {
        // The device now holds what DC_SETTINGS should show
        saveDCSetting.U_SaveSettings_I330R(mDeviceSyncing.getDcSerialNumber(), firmWareRev, "",
                new ArrayList<String>(), _userSetupData, _scubaSetupData, _myInfoData);
        // currentPosSync still points at this device, so the Bluetooth entry added matches
        // mDeviceSyncing.
        mListSynced.add(mDeviceSyncing);
        mListBtSynced.add(mListBtDevice.get(currentPosSync));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Run on the UI thread because this is reached from a Timer thread; marking it
                // completed and unpicked keeps select-all and syncNextDevice from choosing it
                // again.
                mDeviceSyncing.setSyncCompleted(true);
                mDeviceSyncing.setSelected(false);
                mAdapter.notifyDataSetChanged();
                syncNextDevice();
            }
        });
    }

    /**
     * Reached from Timer and write-failure threads, so the UI work is posted; it ends the whole
     * run, not just the current device.
     */
    private void showErrorAndBack(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.cancel();
                mBLE5.disconnectAllDC();
                showDialogOK(getResources().getString(R.string.error_error_title), message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onBackPressed();
                            }
                        });
            }
        });
    }

    private void resetCallbackData() {
        mResponseTimer.cancel();
        // Cleared so the next step cannot act on a callback meant for this one.
        isCMDCallback = false;
    }

    private void sendMyPacketData(byte[] packetData) {
        // Cleared before the write so the poll of the new step waits for a reply that comes after
        // this command.
        CMD_FLASH_RESP = 0;
        isCMDCallback = false;
        mBLE5.sendPacketData(packetData, false, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
            }

            @Override
            public void onWriteFailure(BleException exception) {
                Log.e(TAG, exception.toString());
                // A failed write, including the no-device error of sendPacketData, ends the run.
                showErrorAndBack(getResources().getString(R.string.connect_device_error));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending poll so it cannot act after the screen is gone; the connection is
        // dropped as well.
        if (mResponseTimer != null) {
            mResponseTimer.cancel();
        }
        mBLE5.disconnectAllDC();
    }
}
