/*
 * Backs up the raw memory of a Bluetooth LE dive computer into an encrypted zip and hands it to a
 * mail app. The steps run strictly in order. First come connect, request access (with an optional
 * passcode exchange), wake in read/write mode and optional authentication. Then come reads of
 * calibration, device record, user settings and the flash map, then normal logs, free logs and the
 * profile area. Each step writes one packet through sendMyPacketData, then starts a fresh Timer
 * that polls the fields the notification callback fills (isCMDCallback, CMD_FLASH_RESP,
 * receivedDataBuffer); when the reply is complete it cancels that timer and calls the next step
 * from the timer thread. Every block read becomes 16-value lines in mListData2WRITER, which is
 * finally written as a spreadsheet, zipped with a copy of the app database and shared.
 */
package com.elvefen.diverlogplus.new2020.newble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.bluetoothlib.ByteUtils;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.customview.dialog.DialogInputPasscode;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.model.PDCBean;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesActivity;
import com.elvefen.diverlogplus.mydevices.SerialParser;
import com.elvefen.diverlogplus.new2020.fastble.callback.BleNotifyCallback;
import com.elvefen.diverlogplus.new2020.fastble.callback.BleWriteCallback;
import com.elvefen.diverlogplus.new2020.fastble.data.BleDevice;
import com.elvefen.diverlogplus.new2020.fastble.exception.BleException;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Activity that drives the backup; it must be started with the extras DC_DEVICE, BT_DEVICE and
 * PDC_DEVICE, which onCreate reads and dereferences without null checks.
 */
public class BLE5_BackupDataActivity extends BaseActivity {

    /**
     * Response code of the last RESP-type notification, taken from byte 5; sendMyPacketData sets
     * it to -1 before every write so a code from the previous command cannot satisfy the next
     * step's check.
     */
    private int CMD_FLASH_RESP;
    @BindView(R.id.id_tv_title)
    TextView tvTitle;
    /**
     * Written on the BLE notification thread and read on timer threads, hence volatile; true once
     * any RESP or DATA frame has arrived since the last write.
     */
    private volatile boolean isCMDCallback;
    private boolean isChecked;
    /**
     * Replaced by a new list in each step before its write; DATA payloads from consecutive
     * notifications accumulate here until the step sees the size it expects.
     */
    private ArrayList<String> receivedDataBuffer;// receive Data from DC
    /**
     * Holds the polling timer of the current step only; each step overwrites it with a new Timer
     * and resetCallbackData cancels whichever one is current.
     */
    private Timer mResponseTimer;// handle Receive Response Timer
    /**
     * Poll period in milliseconds shared by every step timer.
     */
    private static int TIMER_CALLBACK = 150;// Value to check response data
    private ArrayList<HashMap<String, String>> divesList;// dive list
    private String TAG_CMD = "";// handle at many STEP command
    private String TAG = BLE5_BackupDataActivity.class.getName();
    private BLE5_BluetoothDevice mBLE5;// Write and Read data
    private BluetoothDevice mBtDeviceSelected;// the bt bluetooth device selected
    private DcDeviceItem mDeviceSelected;
    private ArrayList<HashMap<String, String>> mDivesListSelected;
    private SerialParser readSetting;
    /**
     * Sum of normal and free log counts computed in readExFlashMap; zero skips the log and profile
     * reads entirely.
     */
    private int NumLogs;
    /**
     * These twelve address fields are 32-bit little-endian values decoded from bytes 80..127 of
     * the flash map; Min/Max bound each region, Start/End mark its used part, and a profile Start
     * above its End is treated as wrapped.
     */
    private int FREE_LOG_MinAddress;
    private int FREE_LOG_MaxAddress;
    private int FREE_LOG_StartAddress;
    private int FREE_LOG_EndAddress;
    private int NORM_LOG_MinAddress;
    private int NORM_LOG_MaxAddress;
    private int NORM_LOG_StartAddress;
    private int NORM_LOG_EndAddress;
    private int PROFILE_StartAddress;
    private int PROFILE_EndAddress;
    private int PROFILE_MinAddress;
    private int PROFILE_MaxAddress;
    private int LCDRev;
    /// <summary>
    /// ModelID of DC
    /// </summary>
    private int mModelId = 0;
    /// <summary>
    /// Serial Number of DC
    /// </summary>
    private String mSerialNoCurrent = "";
    private String firmWareRev = "";
    /// <summary>
    /// This position dive will download in DownloadDiveData FullDiveList
    /// </summary>
    private int currentPosDiveDownload = -1;
    // total dive downloaded
    private int totalDiveDownloaded = 0;
    /**
     * Connection watchdog of 15 s; onFinish restarts the connect attempt up to three times while
     * isConnected is still false.
     */
    private MyCountDownTimer mCountDownTimer;

    /**
     * Database access used to load the stored identity code and to save a new one after a passcode
     * is accepted.
     */
    private SQLQueryDcDevice mQueryDCDevice;
    private ArrayList<String> addressArr = new ArrayList<>();
    //< <summary>
    // DC Model will be downloaded current
    // </summary>
    private PDCBean mPDCSelected;

    private String mDCDeviceName;

    private String currentLocation = "";

    /**
     * Stage identifiers passed to readFlashBlockAtAddress so its completion handler knows which
     * read, if any, follows.
     */
    private int NORM_LOG_DIVE = 1;
    private int FREE_LOG_DIVE = 2;
    private int PROFILE_LOG_DIVE = 3;
    private int PROFILE_WRAPPED_LOG_DIVE = 4;
    private int nBlock = 0;
    private int startAddress = 0;
    /**
     * Set only by the connect callback; the watchdog retries while it is false.
     */
    private boolean isConnected = false;
    /**
     * Number of watchdog restarts so far, capped at 3.
     */
    private int maxBLEReTry = 0;
    private boolean readBlockDone = false;

    private int normalLogLen = 0;
    private int normalLogLenMod = 0;

    /**
     * Backup output, one comma-separated line of 16 values per entry, appended in step order:
     * calibration, device record, user setup, flash map, normal logs, free logs, profile (upper
     * wrapped part before the lower part).
     */
    private ArrayList<String> mListData2WRITER = new ArrayList<>();

    /**
     * Full path of the zip built when no password name is given; sent as the first attachment.
     */
    private String zipPath = "";
    private String zipDlsPath = "";// Path of Backup data file
    /**
     * Failed-validation retries of the current flash read, limited to 3; reset only before the
     * free-log read.
     */
    private int retryDownloadLogCount = 0;
    /**
     * False while the upper part of a wrapped profile is read, true while its lower part is read,
     * so the second completion exports.
     */
    private boolean isBackupWrappedProfileDone = false;
    /**
     * Raw 256-value copies of the settings blocks; the flash map copy is also decoded into the
     * address fields.
     */
    private ArrayList<String> _deviceSetupData;
    private ArrayList<String> _userSetupData;
    private ArrayList<ArrayList<String>> _logsArr;
    private ArrayList<String> _extFlashMapData;
    private ArrayList<String> _mfgData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_dive_data);
        // setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tv_debug));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_to_dive_list);
        // Device selected
        mDeviceSelected = (DcDeviceItem) getIntent().getSerializableExtra("DC_DEVICE");
        mBtDeviceSelected = (BluetoothDevice) getIntent().getParcelableExtra("BT_DEVICE");
        mPDCSelected = (PDCBean) getIntent().getSerializableExtra("PDC_DEVICE");
        mDCDeviceName = mDeviceSelected.getDcName().concat("-").concat(mDeviceSelected.getDcSerialNumber());
        tvTitle.setText(String.format(getString(R.string.tv_download_data_from_dc), mDCDeviceName));
        // MODELID is a string in PDCBean; a non-numeric value throws here before any connection
        // starts.
        mModelId = Integer.parseInt(mPDCSelected.MODELID);
        mSerialNoCurrent = mDeviceSelected.getDcSerialNumber();
        readSetting = new SerialParser(this, mModelId);
        mQueryDCDevice = new SQLQueryDcDevice(this);
        loadingDialog.setTitle(getResources().getString(R.string.loading));
        loadingDialog.show();
        divesList = new ArrayList<>();
        // 15000 ms total with a 1000 ms tick; onTick does nothing, so only onFinish matters.
        mCountDownTimer = new MyCountDownTimer(15000, 1000);
        mCountDownTimer.start();
        // Connection starts after the watchdog so an attempt that never reports success is retried
        // by onFinish.
        startConnectDC(mDeviceSelected);
    }

    /**
     * Uses the shared BLE5_BluetoothDevice instance, drops existing connections, then scans and
     * connects; the connect callback starts the protocol and the notify callback feeds every reply
     * into the shared response fields.
     */
    private void startConnectDC(DcDeviceItem mDeviceSelected1) {
        mBLE5 = BLE5_BluetoothDevice.getInstance();
        mBLE5.disconnectAllDC();
        mBLE5.startScanAndConnectDC(this.getApplication(), mDeviceSelected1, new BLE5_BluetoothDevice.OnDeviceConnected() {
            @Override
            public void deviceConnected(BleDevice mBleDevice) {
                Log.e(TAG, "CONNECTED");
                // Stops the watchdog so no reconnect happens once the protocol has begun.
                isConnected = true;
                mCountDownTimer.cancel();
                //---------------------- COMMAND REQUEST ACCESS ------------------------------ //
                sendRequestAccess();
            }
        }, new BleNotifyCallback() {
            @Override
            public void onCharacteristicChanged(byte[] data) {
                // Invalid packets are dropped, so the waiting timer simply keeps polling.
                if (mBLE5.isPacketValid(data)) {
                    // RECEIVE DATA FROM DEVICE in Sharearea 0.
                    int packetType = mBLE5.parseIntToUInt(data[1], 8) >> 6;
                    int registerLocation = mBLE5.parseIntToUInt(data[2], 8);
                    switch (packetType) {
                        // REGISTER 1 ,  handshake 03xx0
                        case BLE5_CMD.PFRAME_TYPE_RESP:
                            // A response frame carries only its code at byte 5 and does not touch
                            // the data buffer.
                            CMD_FLASH_RESP = mBLE5.parseIntToUInt(data[5], 8);
                            isCMDCallback = true;
                            break;
                        // REGISTER 2 ,  handshake 40xx0
                        case BLE5_CMD.PFRAME_TYPE_DATA:
                            // Data frames also raise the flag, which is why steps that need data
                            // check the buffer size as well as the code.
                            isCMDCallback = true;
                            switch (registerLocation) {
                                case 0x0D:// STM_CMD_REQUEST_ACCESS
                                case 0x1A:// STM_CMD_ACCESS_CODE_RDONLY RE SEND
                                case 0x27:// STM_CMD_REQUEST_ACCESS RE SEND
                                case 0x29:// READ_GEN_SET_33
                                case 0x2B:// READ_DEVICE_REC_33
                                case 0x2F:// READ_EXFLASHMAP_33
                                case 0x31:// READ_FLASH_256_33 response
                                case 0x33:// READ_FLASH_256_33 response
                                case 0xFB://STM_CMD_ACCESS_CODE
                                    // For these registers only the bytes from index 5 on are
                                    // buffered; registers not listed still raise isCMDCallback but
                                    // add nothing.
                                    String payloadData = ByteUtils.byteArrayToDecimalString(ByteUtils.subbytes(data, 5));
                                    payloadData = payloadData.replaceFirst(",", "");
                                    receivedDataBuffer.addAll(new ArrayList<String>(Arrays.asList(payloadData.split(","))));
                                    break;
                                case 0x21:// WAKEUP_RDONLY_CMD
                                case 0x22:// WAKEUP_RDWR_CMD
                                    // For the wake-up commands the whole frame, header included,
                                    // is buffered, so handshakeRW's indices 9..12 count from the
                                    // frame start, that is payload bytes 4..7.
                                    String fullData = ByteUtils.byteArrayToDecimalString(data).replaceFirst(",", "");
                                    receivedDataBuffer.addAll(new ArrayList<String>(Arrays.asList(fullData.split(","))));
                                    break;
                            }
                            break;
                    }
                }
            }

            @Override
            public void onNotifySuccess() {
            }

            @Override
            public void onNotifyFailure(BleException exception) {
            }
        });
    }

    /**
     * First phase of access: sends the command with zero length and waits for READY, then
     * sendRequestAccessData sends the identity bytes; any other code keeps this timer polling.
     */
    private void sendRequestAccess() {
        TAG_CMD = "STM_CMD_REQUEST_ACCESS";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.STM_CMD_REQUEST_ACCESS, 0x00, 0x00});
        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_READY) {
                    resetCallbackData();
                    sendRequestAccessData();
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * Sends the sleep command and stops polling once DONE arrives; no further step is started from
     * here.
     */
    private void sleepCMD() {
        byte[] packet = {(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.SLEEP_CMD, 0x00, 0x00};
        TAG_CMD = "SLEEP_CMD";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(packet);
        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE) {
                    resetCallbackData();
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * Second phase of access: a 21-byte frame with 0x80 in byte 1, length 16 in bytes 3..4 high
     * byte first (0x00, 0x10) and the 16 stored identity values in bytes 5..20.
     */
    private void sendRequestAccessData() {
        byte[] byteBuffer = new byte[21];
        int length = 0x10;
        byteBuffer[0] = (byte) 0xcd;
        byteBuffer[1] = (byte) 0x80;
        byteBuffer[2] = (byte) BLE5_CMD.STM_CMD_REQUEST_ACCESS;
        byteBuffer[3] = (byte) ((length >> 8) & 0xff);
        byteBuffer[4] = (byte) (length & 0xff);
        // The stored identity is the comma-separated list saved by sendCMDAccessPasscodeData; it
        // needs at least 16 entries or the loop below throws.
        String identityCode = mQueryDCDevice.getDeviceByID(String.valueOf(mModelId), mSerialNoCurrent).getAsString("IDENTITY");
        String[] arrIdentityCode = identityCode.split(",");
        for (int i = 0; i <= 15; i++)
            byteBuffer[i + 5] = (byte) Utilities.intValue(arrIdentityCode[i].trim());
        // STM_CMD_REQUEST_ACCESS
        TAG_CMD = "STM_CMD_REQUEST_ACCESS";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(byteBuffer);
        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Acts on the first reply whatever its code; the timer is cancelled before the
                // switch, so a code other than the three handled ones ends the sequence with no
                // further command.
                if (isCMDCallback) {
                    resetCallbackData();
                    switch (CMD_FLASH_RESP) {
                        case BLE5_CMD.CMD_RESP_DONE: {
                            // OK
                            handshakeRW(true);

                        }
                        break;
                        //Invalid need to enter passcode
                        case BLE5_CMD.CMD_INVALID_NO_PASSCODE: {
                            Log.e(TAG, "Send Request Access Complete - INVALID NO PASSCODE");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Passcode dialog must be shown on the UI thread; the entered
                                    // text starts the two-phase passcode exchange.
                                    DialogInputPasscode dialogInputPasscode = DialogInputPasscode.newInstance(getResources().getString(R.string.title_dialog_input_passcode), "", "", 6);
                                    dialogInputPasscode.show(getSupportFragmentManager(), "Passcode");
                                    dialogInputPasscode.setOnDialogListener(new OnDataSelectedListener() {
                                        @Override
                                        public void dataSelected(String data) {
                                            Log.e(TAG, data);
                                            sendCMDAccessPasscode(data.trim());
                                        }
                                    });
                                }
                            });
                        }
                        break;
                        //Passcode not required
                        case BLE5_CMD.CMD_NO_PASSCODE: {
                            Log.e(TAG, "Send Request Access Complete - NO PASSCODE required");
                            handshakeRW(true);

                        }
                        break;
                    }
                }
            }
        }, 0, TIMER_CALLBACK);

    }

    /**
     * Wakes the device; every caller in this class passes true. After DONE it reads the firmware
     * word and decides whether authentication precedes the reads.
     */
    private void handshakeRW(boolean isReadWrite) {
        byte[] byteBuffer = {(byte) 0xCD, (byte) 0x00, 0x00, 0x00, 0x00};
        if (isReadWrite) {
            byteBuffer[2] = (byte) BLE5_CMD.WAKEUP_RDWR_CMD;
            TAG_CMD = "WAKEUP_RDWR_CMD";
        } else {
            byteBuffer[2] = (byte) BLE5_CMD.WAKEUP_RDONLY_CMD;
            TAG_CMD = "WAKEUP_RDONLY_CMD";
        }
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(byteBuffer);

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE) {
                    resetCallbackData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.setTitle(String.format(getResources().getString(R.string.dive_reading), mDCDeviceName));
                        }
                    });
                    // firmware version from bytes 9..12 (little endian)
                    List<String> listStringFirmWare = receivedDataBuffer.subList(9, 13);
                    // Little-endian: entries 9..12 equal to 1,2,3,4 give 4<<24 + 3<<16 + 2<<8 + 1
                    // = 67305985; because + binds tighter than <<, the nested form equals that
                    // sum.
                    int firmWare = ((((Utilities.intValue(listStringFirmWare.get(3)) << 8) + Utilities.intValue(listStringFirmWare.get(2)) << 8)
                            + Utilities.intValue(listStringFirmWare.get(1))) << 8) + Utilities.intValue(listStringFirmWare.get(0));
                    // Values up to 1000196 go straight to the calibration read; larger values send
                    // the authentication command first.
                    if (firmWare <= 1000196)
                        readMfgCalibration();
                    else
                        sendAuthenticationCode();
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * Sends the authentication command; READY continues with the calibration read, and any other
     * code shows an error dialog whose OK leaves the screen.
     */
    private void sendAuthenticationCode() {
        TAG_CMD = "SEND_AUTH_CODE";
        receivedDataBuffer = new ArrayList<>();
        byte[] byteBuffer = {(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.STM_CMD_SEND_AUTHENTICATION, 0x00, 0x00};
        sendMyPacketData(byteBuffer);
        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback) {
                    resetCallbackData();
                    if (CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_READY) {
                        readMfgCalibration();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialogOK(getResources().getString(R.string.error_error_title), getResources().getString(R.string.txt_receive_data_error), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onBackPressed();
                                    }
                                });
                            }
                        });
                    }
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * Calibration Data
     */
    private void readMfgCalibration() {
        // Waits for DONE and exactly 256 buffered values; while fewer have arrived the timer keeps
        // polling without resetting.
        Log.e(TAG, "STEP: readMfgCalibration");
        byte[] byteBuffer = {(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.READ_HW_CAL, 0x00, 0x00};
        TAG_CMD = "READ_HW_CAL";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(byteBuffer);
        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE) {
                    if (receivedDataBuffer.size() == 256) {
                        resetCallbackData();
                        _mfgData = new ArrayList<>(receivedDataBuffer);
                        mListData2WRITER.addAll(optimizeBackupData(_mfgData));
                        // The next read is started from this timer thread after its own timer was
                        // cancelled.
                        readDeviceConfig();
                    }
                }
            }
        }, 0, TIMER_CALLBACK);

    }

    /**
     * Device Config
     */
    private void readDeviceConfig() {
        // Same pattern as the calibration read: DONE plus exactly 256 values, then the block is
        // formatted and the user setup read follows.
        Log.e(TAG, "STEP: readDeviceConfig");
        byte[] byteBuffer = {(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.READ_DEVICE_REC, 0x00, 0x00};
        TAG_CMD = "READ_DEVICE_REC";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(byteBuffer);
        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE) {
                    if (receivedDataBuffer.size() == 256) {
                        resetCallbackData();
                        _deviceSetupData = new ArrayList<>(receivedDataBuffer);
                        mListData2WRITER.addAll(optimizeBackupData(_deviceSetupData));
                        readUserSetup();
                    }
                }
            }
        }, 0, TIMER_CALLBACK);

    }

    /**
     * User Setup Data
     */
    private void readUserSetup() {
        // Same 256-value pattern; the combined condition below has the same effect as the nested
        // checks in the two previous steps.
        Log.e(TAG, "STEP: UserSetup");
        byte[] byteBuffer = {(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.READ_GEN_SET, 0x00, 0x00};
        TAG_CMD = "READ_GEN_SET";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(byteBuffer);
        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE && receivedDataBuffer.size() == 256) {
                    resetCallbackData();
                    _userSetupData = new ArrayList<>(receivedDataBuffer);
                    mListData2WRITER.addAll(optimizeBackupData(_userSetupData));
                    readExFlashMap();
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * External flash map: log and profile address ranges
     */
    private void readExFlashMap() {
        // Reads the 256-byte flash map, decodes region addresses, counts logs and starts the first
        // flash read or, with no logs, the export.
        Log.e(TAG, "STEP: readExFlashMap");
        TAG_CMD = "READ_EXFLASHMAP";
        receivedDataBuffer = new ArrayList<>();
        byte[] byteBuffer = {(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.READ_EXFLASHMAP, 0x00, 0x00};
        sendMyPacketData(byteBuffer);
        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE && receivedDataBuffer.size() == 256) {
                    resetCallbackData();
                    _extFlashMapData = new ArrayList<>(receivedDataBuffer);
                    mListData2WRITER.addAll(optimizeBackupData(_extFlashMapData));
                    // Four bytes combined low byte first: bytes 80..83 equal to
                    // 0x00,0x10,0x00,0x00 give 0x00001000; the same pattern repeats every four
                    // bytes up to 127.
                    NORM_LOG_MinAddress = Utilities.intValue(_extFlashMapData.get(83)) << 24 | Utilities.intValue(_extFlashMapData.get(82)) << 16 | Utilities.intValue(_extFlashMapData.get(81)) << 8 | Utilities.intValue(_extFlashMapData.get(80));
                    NORM_LOG_MaxAddress = Utilities.intValue(_extFlashMapData.get(87)) << 24 | Utilities.intValue(_extFlashMapData.get(86)) << 16 | Utilities.intValue(_extFlashMapData.get(85)) << 8 | Utilities.intValue(_extFlashMapData.get(84));
                    NORM_LOG_StartAddress = Utilities.intValue(_extFlashMapData.get(91)) << 24 | Utilities.intValue(_extFlashMapData.get(90)) << 16 | Utilities.intValue(_extFlashMapData.get(89)) << 8 | Utilities.intValue(_extFlashMapData.get(88));
                    NORM_LOG_EndAddress = Utilities.intValue(_extFlashMapData.get(95)) << 24 | Utilities.intValue(_extFlashMapData.get(94)) << 16 | Utilities.intValue(_extFlashMapData.get(93)) << 8 | Utilities.intValue(_extFlashMapData.get(92));
                    FREE_LOG_MinAddress = Utilities.intValue(_extFlashMapData.get(99)) << 24 | Utilities.intValue(_extFlashMapData.get(98)) << 16 | Utilities.intValue(_extFlashMapData.get(97)) << 8 | Utilities.intValue(_extFlashMapData.get(96));
                    FREE_LOG_MaxAddress = Utilities.intValue(_extFlashMapData.get(103)) << 24 | Utilities.intValue(_extFlashMapData.get(102)) << 16 | Utilities.intValue(_extFlashMapData.get(101)) << 8 | Utilities.intValue(_extFlashMapData.get(100));
                    FREE_LOG_StartAddress = Utilities.intValue(_extFlashMapData.get(107)) << 24 | Utilities.intValue(_extFlashMapData.get(106)) << 16 | Utilities.intValue(_extFlashMapData.get(105)) << 8 | Utilities.intValue(_extFlashMapData.get(104));
                    FREE_LOG_EndAddress = Utilities.intValue(_extFlashMapData.get(111)) << 24 | Utilities.intValue(_extFlashMapData.get(110)) << 16 | Utilities.intValue(_extFlashMapData.get(109)) << 8 | Utilities.intValue(_extFlashMapData.get(108));
                    PROFILE_MinAddress = Utilities.intValue(_extFlashMapData.get(115)) << 24 | Utilities.intValue(_extFlashMapData.get(114)) << 16 | Utilities.intValue(_extFlashMapData.get(113)) << 8 | Utilities.intValue(_extFlashMapData.get(112));
                    PROFILE_MaxAddress = Utilities.intValue(_extFlashMapData.get(119)) << 24 | Utilities.intValue(_extFlashMapData.get(118)) << 16 | Utilities.intValue(_extFlashMapData.get(117)) << 8 | Utilities.intValue(_extFlashMapData.get(116));
                    PROFILE_StartAddress = Utilities.intValue(_extFlashMapData.get(123)) << 24 | Utilities.intValue(_extFlashMapData.get(122)) << 16 | Utilities.intValue(_extFlashMapData.get(121)) << 8 | Utilities.intValue(_extFlashMapData.get(120));
                    PROFILE_EndAddress = Utilities.intValue(_extFlashMapData.get(127)) << 24 | Utilities.intValue(_extFlashMapData.get(126)) << 16 | Utilities.intValue(_extFlashMapData.get(125)) << 8 | Utilities.intValue(_extFlashMapData.get(124));

                    // A region holds logs only when End exceeds Start; the count is (End - Min +
                    // 1) / 64, e.g. Min 0x1000 and End 0x10FF give 256 / 64 = 4.
                    int numNormalLogs = 0;
                    if (NORM_LOG_EndAddress > NORM_LOG_StartAddress)
                        numNormalLogs = (NORM_LOG_EndAddress - NORM_LOG_MinAddress + 1) / 0x40;
                    int numFreeLogs = 0;
                    if (FREE_LOG_EndAddress > FREE_LOG_StartAddress)
                        numFreeLogs = (FREE_LOG_EndAddress - FREE_LOG_MinAddress + 1) / 0x40;

                    NumLogs = numNormalLogs + numFreeLogs;
                    Log.e(TAG_CMD, ">>> NumLogs: " + NumLogs);
                    Log.e(TAG_CMD, ">>> NumNormalLogs: " + numNormalLogs);
                    Log.e(TAG_CMD, ">>> NumFreeLogs: " + numFreeLogs);

                    // start get dive data
                    if (NumLogs == 0) {
                        Log.e(TAG_CMD, "NO DIVES PROFILE");
                        startExportExcel();
                    } else {
                        _logsArr = new ArrayList<>();
                        //-------------------------------- BEGIN READ NORMAL LOGS FIRST --------------------------------------//
                        if (numNormalLogs > 0) {
                            readBlockDone = false;
                            // Length from Min to End rounded up to whole 256-byte blocks: a
                            // difference of 255 gives mod 255 and length 256, while 512 stays 512.
                            normalLogLen = NORM_LOG_EndAddress - NORM_LOG_MinAddress;
                            normalLogLenMod = normalLogLen % 256;
                            if (normalLogLenMod > 0) {
                                normalLogLen = normalLogLen + (256 - normalLogLenMod);
                            }
                            // Normal logs are read first; the free-log read follows from
                            // readFlashBlockAtAddress's completion handler.
                            readFlashBlockAtAddress(NORM_LOG_MinAddress, normalLogLen, NORM_LOG_DIVE);
                        } else if (numFreeLogs > 0)//-------------------------------- READ FREE LOGS NOW IF EXIST --------------------------------//
                        {
                            readBlockDone = false;
                            int freeLogLen = FREE_LOG_EndAddress - FREE_LOG_MinAddress;
                            int freeLogLenMod = freeLogLen % 256;
                            if (freeLogLenMod > 0) {
                                freeLogLen = freeLogLen + (256 - freeLogLenMod);
                            }
                            readFlashBlockAtAddress(FREE_LOG_MinAddress, freeLogLen, FREE_LOG_DIVE);
                        }
                    }
                }

            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * Reads flashLen bytes from flashAddress in one request and, once complete and valid, chains
     * the next stage chosen by divePos; invalid data reruns the same read.
     */
    private void readFlashBlockAtAddress(int flashAddress, int flashLen, int divePos) {
        // Header with payload length 8, then address and length each as four bytes low byte first;
        // address 0x00012345 goes out as 0x45, 0x23, 0x01, 0x00.
        byte[] byteBuffer = {(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.READ_FLASH_256, 0x00, 0x08, (byte) flashAddress, (byte) (flashAddress >> 8), (byte) (flashAddress >> 16), (byte) (flashAddress >> 24), (byte) flashLen, (byte) (flashLen >> 8), (byte) (flashLen >> 16), (byte) (flashLen >> 24)};
        TAG_CMD = "READ_FLASH_256";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(byteBuffer);
        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE) {
                    // Waits until exactly flashLen values are buffered; a buffer that passes that
                    // size never matches and the timer keeps polling.
                    if (receivedDataBuffer != null && receivedDataBuffer.size() == flashLen) {
                        resetCallbackData();
                        if (mBLE5.isValidResponseData(receivedDataBuffer, flashLen)) {
                            // Lines are appended only after validation, so a retried read does not
                            // add the same block twice.
                            mListData2WRITER.addAll(optimizeBackupData(receivedDataBuffer));
                            // end read dive normal
                            if (divePos == NORM_LOG_DIVE) {
                                // Same End-above-Start test as readExFlashMap, repeated here
                                // because counts are not kept.
                                if (FREE_LOG_EndAddress > FREE_LOG_StartAddress) {
                                    readBlockDone = false;
                                    int freeLogLen = FREE_LOG_EndAddress - FREE_LOG_MinAddress;
                                    int freeLogLenMod = freeLogLen % 256;
                                    if (freeLogLenMod > 0) {
                                        freeLogLen = freeLogLen + (256 - freeLogLenMod);
                                    }
                                    // Gives the free-log read its own retry budget.
                                    retryDownloadLogCount = 0;
                                    readFlashBlockAtAddress(FREE_LOG_MinAddress, freeLogLen, FREE_LOG_DIVE);
                                } else
                                    startBackupProfile();
                            } else if (divePos == FREE_LOG_DIVE) {// end read dive free
                                startBackupProfile();
                            } else if (divePos == PROFILE_LOG_DIVE) { // end read dive profile
                                startExportExcel();
                            } else if (divePos == PROFILE_WRAPPED_LOG_DIVE) {// end read dive reserve
                                // For a wrapped profile the first completion reads the lower part
                                // and the second, with the flag already set, exports.
                                if (isBackupWrappedProfileDone) {//--------------------------DONE BACKUP WRAPPED PROFILE ------------------------------------//
                                    //FINISH NOW
                                    startExportExcel();
                                } else// END profile wrapped, process now
                                {//--------------------------BACKUP WRAPPED PROFILE NOW ------------------------------------//
                                    readBlockDone = false;
                                    int profileLogLen = PROFILE_EndAddress - PROFILE_MinAddress;
                                    int profileLogLenMod = profileLogLen % 256;
                                    if (profileLogLenMod > 0) {
                                        profileLogLen = profileLogLen + (256 - profileLogLenMod);
                                    }
                                    // Flag set before issuing the read so its completion takes the
                                    // export branch.
                                    isBackupWrappedProfileDone = true;
                                    readFlashBlockAtAddress(PROFILE_MinAddress, profileLogLen, PROFILE_WRAPPED_LOG_DIVE);
                                }
                            }
                        } else {
                            // Counter starts at 0, so up to three extra attempts, four reads in
                            // all, before giving up; it is not reset for the profile stages.
                            if (retryDownloadLogCount < 3) {
                                retryDownloadLogCount = retryDownloadLogCount + 1;
                                readFlashBlockAtAddress(flashAddress, flashLen, divePos);
                            } else {
                                // Could not read from memory
                                Log.e(TAG_CMD, "Could not read from memory");
                                // After the last retry, the loading dialog closes and an OK dialog
                                // leaves the screen.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.cancel();
                                        showDialogOK(getResources().getString(R.string.download_dive_), getResources().getString(R.string.msg_could_not_read_from_memory), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                onBackPressed();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * Picks the profile read by comparing Start and End: linear, wrapped, or none.
     */
    private void startBackupProfile() {
        if (PROFILE_StartAddress < PROFILE_EndAddress) {//--------------------------BACKUP PROFILE NOW ------------------------------------//
            // Length is measured from Min, so the read covers the region from its lower bound up
            // to End, rounded up to 256 bytes.
            int profileLogLen = PROFILE_EndAddress - PROFILE_MinAddress;
            int profileLogLenMod = profileLogLen % 256;
            if (profileLogLenMod > 0) {
                profileLogLen = profileLogLen + (256 - profileLogLenMod);
            }
            readFlashBlockAtAddress(PROFILE_MinAddress, profileLogLen, PROFILE_LOG_DIVE);
        } else if (PROFILE_StartAddress > PROFILE_EndAddress)//-------------------------- PROFILE WRAPPED, BACKUP WRAPPED PROFILE NOW ------------------------------------//
        {
            // Marks that the lower part Min..End is still due after this first read.
            isBackupWrappedProfileDone = false;
            // first part: from start address up to max address
            int profileLogLen = PROFILE_MaxAddress - PROFILE_StartAddress;
            int profileLogLenMod = profileLogLen % 256;
            if (profileLogLenMod > 0) {
                profileLogLen = profileLogLen + (256 - profileLogLenMod);
            }
            readFlashBlockAtAddress(PROFILE_StartAddress, profileLogLen, PROFILE_WRAPPED_LOG_DIVE);
        } else
            //--------------------------NO PROFILE -> EXPORT BACKUP ------------------------------------//
            startExportExcel();
    }

    /**
     * Send Command Access passcode
     */
    private void sendCMDAccessPasscode(final String passcode) {
        // Same two-phase pattern as request access: this command frame waits for READY, then the
        // passcode frame follows.
        TAG_CMD = "STM_CMD_ACCESS_CODE";
        receivedDataBuffer = new ArrayList<>();
        byte[] byteBuffer = {(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.STM_CMD_ACCESS_CODE, 0x00, 0x00};
        sendMyPacketData(byteBuffer);
        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_READY) {
                    resetCallbackData();
                    sendCMDAccessPasscodeData(passcode);
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * Sends a 21-byte frame with length 6: the passcode characters in bytes 5..10 and zeros in
     * bytes 11..20.
     */
    private void sendCMDAccessPasscodeData(String passcode) {
        byte[] byteBuffer = new byte[21];
        int length = 0x06;
        byteBuffer[0] = (byte) 0xcd;
        byteBuffer[1] = (byte) 0x80;
        byteBuffer[2] = (byte) BLE5_CMD.STM_CMD_ACCESS_CODE;
        byteBuffer[3] = (byte) ((length >> 8) & 0xff);
        byteBuffer[4] = (byte) (length & 0xff);
        char[] arrCodePasscode = passcode.toCharArray();
        // Reads exactly six characters, so shorter input throws; each character is converted
        // through Utilities.intValue.
        for (int i = 0; i <= 5; i++) {
            byteBuffer[i + 5] = (byte) Utilities.intValue(String.valueOf(arrCodePasscode[i]));
        }
        for (int k = 6; k <= 15; k++)
            byteBuffer[k + 5] = 0;
        // STM_CMD_REQUEST_ACCESS
        TAG_CMD = "STM_CMD_REQUEST_ACCESS";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(byteBuffer);
        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback) {
                    resetCallbackData();
                    switch (CMD_FLASH_RESP) {
                        case BLE5_CMD.CMD_RESP_DONE: {
                            ArrayList<String> arrayList = new ArrayList<>();
                            arrayList.addAll(receivedDataBuffer);
                            // ArrayList.toString gives "[a, b, c]"; removing the brackets leaves
                            // "a, b, c", which sendRequestAccessData later splits on commas and
                            // trims, so this reply becomes the identity code used on the next
                            // connection.
                            String identityCode = arrayList.toString().trim().replace("[", "").replace("]", "");
                            mQueryDCDevice.updateIdentityCode(String.valueOf(mModelId), mSerialNoCurrent, identityCode);
                            // With the identity stored, the wake-up follows just as after a direct
                            // access grant.
                            handshakeRW(true);
                        }
                        break;
                        //Invalid NO Passcode
                        case BLE5_CMD.CMD_INVALID_NO_PASSCODE: {
                            Log.e(TAG, "Send Request Access Complete - INVALID NO PASSCODE");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDialogOK(getResources().getString(R.string.txt_error), getResources().getString(R.string.msg_invalid_passcode), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DialogInputPasscode dialogInputPasscode = DialogInputPasscode.newInstance(getResources().getString(R.string.title_dialog_input_passcode), "", "", 6);
                                            dialogInputPasscode.show(getSupportFragmentManager(), "Passcode");
                                            dialogInputPasscode.setOnDialogListener(new OnDataSelectedListener() {
                                                @Override
                                                public void dataSelected(String data) {
                                                    sendCMDAccessPasscode(data.trim());
                                                }
                                            });

                                        }
                                    });

                                }
                            });

                        }
                        break;

                    }
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * Called from timer threads; sleeps 500 ms on that thread, then on the UI thread builds the
     * export, closes the dialog, stops polling, disconnects and finishes the scan screen.
     */
    private void startExportExcel() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The empty password selects the plain file names; this is the only call to
                // exportExcelFile.
                exportExcelFile("");
                loadingDialog.cancel();
                // Exceptions here are swallowed so the scan screen is still finished.
                try {
                    mResponseTimer.cancel();
                    mBLE5.disconnectAllDC();
                } catch (Exception e) {

                }
                if (ScanBTDevicesActivity.mScanBTDevicesActivity != null)
                    ScanBTDevicesActivity.mScanBTDevicesActivity.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        try {
            if (mResponseTimer != null)
                mResponseTimer.cancel();
            mBLE5.disconnectAllDC();
        } catch (Exception e) {

        }
        if (ScanBTDevicesActivity.mScanBTDevicesActivity != null)
            ScanBTDevicesActivity.mScanBTDevicesActivity.finish();
        super.onBackPressed();
    }

    /**
     * Sends packet to the connected device
     *
     * @param byteBuffer bytes data
     */
    private void sendMyPacketData(byte[] byteBuffer) {
        // Cleared before writing so the step's timer waits for a response arriving after this
        // write rather than one left from the previous step.
        CMD_FLASH_RESP = -1;
        isCMDCallback = false;
        // The write result only matters on failure; success is silent and the reply arrives
        // through the notify callback.
        mBLE5.sendPacketData(byteBuffer, false, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {

            }

            @Override
            public void onWriteFailure(BleException exception) {
                Log.e(TAG, exception.toString());
                // Normal path shows the error on the UI thread; the catch shows the same dialog
                // directly if posting fails.
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.cancel();
                            showDialogOK(getResources().getString(R.string.txt_error), getResources().getString(R.string.connect_device_error), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loadingDialog.cancel();
                                    mResponseTimer.cancel();
                                    onBackPressed();
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    showDialogOK(getResources().getString(R.string.txt_error), getResources().getString(R.string.connect_device_error), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    });
                }
            }
        });
    }

    /**
     * Reset call back value to false and stop current timer
     */
    private void resetCallbackData() {
        // Cancelling stops later runs but not the one executing, which is why steps call the next
        // method right after this.
        mResponseTimer.cancel();
        isCMDCallback = false;
    }

    /**
     * Turns a block of byte values into lines of 16 comma-separated values, e.g. 256 values become
     * 16 lines "v0,...,v15"; the passed list is modified in place.
     */
    private ArrayList<String> optimizeBackupData(ArrayList<String> listData) {
        ArrayList<String> listData2Writer = new ArrayList<>();
        // A list shorter than 256 is padded to 256 by inserting "255" at index 1, so the first
        // value stays first and the rest move down; a longer list that is not a multiple of 256
        // gives a negative count and no padding.
        int nMod256 = listData.size() % 256;
        if (nMod256 > 0) {
            int nCount = 256 - listData.size();
            for (int i = 0; i < nCount; i++) {
                listData.add(1, String.valueOf(255));
            }
        }
        int line = 0;
        StringBuilder sb = new StringBuilder();
        // join values into comma separated lines of 16
        while (line < listData.size()) {
            String value = listData.get(line);
            sb.append(value);
            line += 1;
            // A line is emitted after every 16th value; values after the last full group of 16 are
            // not emitted.
            if (line % 16 == 0) {
                listData2Writer.add(sb.toString());
                sb = new StringBuilder();
            } else {
                sb.append(",");
            }
        }
        return listData2Writer;
    }

    /**
     * Copies the app's SQLite file into the temp folder under the app file directory and returns
     * the copy's path; a failed copy is only logged and the path is still returned.
     */
    private String exportDBWithPassword() {
        String pathBackup = MediaHelper.getFileDirPath(getApplicationContext(), "").concat("/temp");
        File backupDir = new File(pathBackup);
        if (!backupDir.exists()) {
            backupDir.mkdirs();
        }
        File currentDB = getDatabasePath("edivelog_plus.sqlite");
        File backupDB = new File(backupDir, "edivelog_plus.sqlite");
        try (FileChannel src = new FileInputStream(currentDB).getChannel();
             FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
            // Copies src.size() bytes starting at position 0.
            dst.transferFrom(src, 0, src.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return backupDB.getPath();
    }

    /**
     * Writes mListData2WRITER to a workbook file and zips it; returns false only when writing or
     * zipping throws here, since zipFileWithPW catches its own errors.
     */
    private boolean exportExcelFile(String passwordExeclf) {
        boolean result = true;
        // File name is device name, serial and Utilities.getCurrentFileName joined by dashes, with
        // -dls added when a password is given.
        String formatFileCsv = mDCDeviceName.concat("-").concat(Utilities.getCurrentFileName());
        String fileName = String.format("%s.csv", formatFileCsv.trim());
        if (!TextUtils.isEmpty(passwordExeclf)) {
            fileName = String.format("%s-dls.csv", formatFileCsv.trim());
        }
        HSSFWorkbook hssfWorkbook = new HSSFWorkbook();
        //Now we are creating sheet
        HSSFSheet sheet = hssfWorkbook.createSheet(fileName);
        //Now column and row
        for (int i = 0; i < mListData2WRITER.size(); i++) {
            // Row 0 stays empty; row i+1 holds index i in column 0 and the line's values in
            // columns 1..16.
            HSSFRow row = sheet.createRow((short) i + 1);
            String item = mListData2WRITER.get(i);
            String[] strRecord = item.split(",");
            row.createCell(0).setCellValue((i));
            for (int k = 0; k < strRecord.length; k++) {
                String text = strRecord[k];
                // Values are parsed as integers; a non-numeric entry throws before the try block
                // below.
                row.createCell(k + 1).setCellValue(Integer.parseInt(text.trim()));
            }
        }
        //-- Get path save data
        String pathBackup = MediaHelper.getFileDirPath(getApplicationContext(), "").concat("/temp");

        File temp = new File(pathBackup);
        if (!temp.exists()) {
            new File(pathBackup).mkdirs();
        }

        File file = new File(pathBackup, fileName);
        FileOutputStream fileOutputStream = null;
        //Now attach the workbook to the fileoutputstream of the file
        try {
            fileOutputStream = new FileOutputStream(file);
            hssfWorkbook.write(fileOutputStream);
            Log.w("FileUtils", "Writing file" + file);
            //-- zip file
            if (TextUtils.isEmpty(passwordExeclf))
                zipFileWithPW(file.getPath(), formatFileCsv.concat(".zip"), "");
            else
                zipFileWithPW(file.getPath(), formatFileCsv.concat("-dls.zip"), formatFileCsv.concat("-dls.zip"));
        } catch (IOException e) {
            Log.w("FileUtils", "Error writing " + file, e);
            result = false;
        } catch (Exception e) {
            Log.w("FileUtils", "Failed to save file", e);
            result = false;
        } finally {
            try {
                if (null != fileOutputStream)
                    fileOutputStream.close();
            } catch (Exception ex) {
            }
        }
        return result;
    }

    /**
     * Compress Zip A File With Password Only
     *
     * @param pathSource File Source
     * @param pathDest   zip file name, used when pathDls is empty
     * @param pathDls    backup zip file name
     */
    private void zipFileWithPW(String pathSource, String pathDest, String pathDls) {
        // export database
        String path = exportDBWithPassword();
        // get file db
        File fileDB = new File(path);
        // The database copy is made first so it can be packed with the spreadsheet.
        String pathBackup = MediaHelper.getFileDirPath(getApplicationContext(), "").concat("/temp");
        File directory = new File(pathBackup);
        if (!directory.exists()) {
            new File(pathBackup).mkdirs();
        }
        File inputFile = new File(pathSource);
        try {
            ZipFile zipFile;
            // Only one of zipPath and zipDlsPath is set here; the other keeps its previous value,
            // initially empty, so sendFileViaGmail attaches only what exists.
            if (TextUtils.isEmpty(pathDls)) {
                zipPath = "";
                zipPath = pathBackup.concat(File.separator).concat(pathDest);
                zipFile = new ZipFile(zipPath);
            } else {
                zipDlsPath = "";
                zipDlsPath = pathBackup.concat(File.separator).concat(pathDls);
                zipFile = new ZipFile(zipDlsPath);
            }
            /*Create a list of files and add it in zip*/
            ArrayList<File> fileList = new ArrayList<>();
            fileList.add(inputFile);
            fileList.add(fileDB);
            /*Initiate Zip Parameters which define various properties such
             * as compression method, etc. which is required to*/
            ZipParameters parameters = new ZipParameters();
            /* set compression method to deflate compression*/
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            /* Set the compression level. This value has to be in between 0 to 9.
             * Level defined by constants in Zip4jConstants class
             * DEFLATE_LEVEL_FASTEST     - Lowest compression level but higher speed of compression
             * DEFLATE_LEVEL_FAST        - Low compression level but higher speed of compression
             * DEFLATE_LEVEL_NORMAL  - Optimal balance between compression level/speed
             * DEFLATE_LEVEL_MAXIMUM     - High compression level with a compromise of speed
             * DEFLATE_LEVEL_ULTRA       - Highest compression level but low speed
             * */
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            // Both entries are AES-256 encrypted with the fixed password set below.
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
            /*Set AES key strength. Key strengths constants defined in Zip4jConstants class.
             * KEY_STRENGTH_128 - For both encryption and decryption
             * KEY_STRENGTH_192 - For decryption only
             * KEY_STRENGTH_256 - For both encryption and decryption
             * Key strength 192 cannot be used for encryption. But if a zip file already has a
             * file encrypted with key strength of 192, then Zip4j can decrypt this file*/
            parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
            /*Password of the ZIP file */
            parameters.setPassword("ZIP_PASSWORD_PLACEHOLDER");
            zipFile.addFiles(fileList, parameters);
            // Source files are deleted after packing, leaving only the zip in the temp folder.
            inputFile.delete();
            fileDB.delete();
            // Share intent is launched before the screen closes; a failure anywhere above is only
            // printed.
            sendFileViaGmail(this, "", "", zipPath, zipDlsPath);

            // Flag read elsewhere in the app; onBackPressed then disconnects and closes this and
            // the scan screen.
            AppCommon.isLoadDiveLogScreen = true;
            this.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends Email with attached files
     *
     * @param context       application context
     * @param emailSubject  email subject
     * @param toAddress     to email address
     * @param attachmentOne file path
     * @param attachmentTwo optional second file path
     */
    private void sendFileViaGmail(Context context, String emailSubject, String toAddress, String attachmentOne, String attachmentTwo) {
        // Builds a multi-attachment send intent and launches it only in a mail activity found by
        // name; if none matches, nothing is shown.
        try {
            //-- Attach file to receiver
            Intent mailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            mailIntent.setType("text/plain");
            mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                    "support@mailhost.example"
            });

            ArrayList<Uri> uris = new ArrayList<>();
            Uri u1 = null;
            Uri u2 = null;
            // Above API 23 attachments are content URIs from the app's FileProvider authority;
            // older versions use plain file URIs.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                u1 = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), new File(attachmentOne));
                if (!TextUtils.isEmpty(attachmentTwo))
                    u2 = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), new File(attachmentTwo));
            } else {
                u1 = Uri.parse("file://".concat(attachmentOne));
                if (!TextUtils.isEmpty(attachmentTwo))
                    u2 = Uri.parse("file://".concat(attachmentTwo));
            }

            uris.add(u1);
            // The second attachment is added only for a non-empty path, matching how u2 was built.
            if (!TextUtils.isEmpty(attachmentTwo))
                uris.add(u2);

            mailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            mailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // The first handler whose package or activity name contains the mail package string is
            // launched explicitly in a new, cleared task; the substring test also matches names
            // containing com.google.android.gms.
            List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(mailIntent, 0);
            for (final ResolveInfo ri : resInfos) {
                if (ri.activityInfo.packageName.toLowerCase().contains("com.google.android.gm") || ri.activityInfo.name.toLowerCase().contains("com.google.android.gm") || ri.activityInfo.packageName.toLowerCase().contains("com.google.android.gms") || ri.activityInfo.name.toLowerCase().contains("com.google.android.gms")) {
                    ComponentName name = new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
                    mailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mailIntent.setComponent(name);
                    context.startActivity(mailIntent);
                    return;
                }
            }
        } catch (Exception e) {

        }


    }

    @Override
    protected void onDestroy() {
        // Cancelled so onFinish cannot reconnect after the screen is gone.
        mCountDownTimer.cancel();
        if (ScanBTDevicesActivity.mScanBTDevicesActivity != null)
            ScanBTDevicesActivity.mScanBTDevicesActivity.finish();
        super.onDestroy();
    }

    /**
     * Connection watchdog: when 15 s pass without a connection it restarts itself and the connect
     * attempt.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (!isConnected) {
                // Up to three restarts, four attempts in all, about 60 s before giving up.
                if (maxBLEReTry < 3) {
                    // The timer is restarted before reconnecting so the new attempt is also
                    // covered.
                    mCountDownTimer.start();
                    maxBLEReTry = maxBLEReTry + 1;
                    BLE5_BluetoothDevice.getInstance().disconnectAllDC();
                    startConnectDC(mDeviceSelected);
                } else {
                    // After the last attempt, the first listener opens the help link and closes
                    // both screens; the second only leaves via onBackPressed.
                    showDialogConfirm(getResources().getString(R.string.txt_error), getResources().getString(R.string.connect_device_error), getResources().getString(R.string.tv_help), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    Intent intentData = new Intent(Intent.ACTION_VIEW);
                                    intentData.setData(Uri.parse(AppConstants.HELP_BT_ERROR_CONNECT));
                                    startActivity(intentData);
                                    if (ScanBTDevicesActivity.mScanBTDevicesActivity != null)
                                        ScanBTDevicesActivity.mScanBTDevicesActivity.finish();
                                    finish();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    onBackPressed();
                                }
                            }
                    );
                }
            }
        }
    }
}
