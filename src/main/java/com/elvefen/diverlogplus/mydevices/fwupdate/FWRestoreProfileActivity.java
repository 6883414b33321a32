/*
 * Restores a dive computer's backed-up memory over Bluetooth LE: it connects to the chosen device,
 * runs a handshake, reads a bracketed text backup and writes it back block by block, sending the
 * record for page 4 last. GattCallback.onCharacteristicChanged drives the whole process. It
 * switches on the shared pendingCount state code to decide what each notification answers and what
 * to send next. CountDownTimer subclasses watch each stage (connect, handshake, block writes, E5
 * reply, header read) and either resend or fail with a dialog. They share retry counters and flags
 * such as retryLimit, countRetryExc and isDoneExcCmdRestore with the callback. Write size depends
 * on the model ID and on the MAXEE value from the PDC table, and 512 devices switch to a 16-byte
 * write-and-verify mode for high page indexes.
 */
package com.elvefen.diverlogplus.mydevices.fwupdate;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseBTActivity;
import com.elvefen.diverlogplus.bluetoothlib.ByteUtils;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.iface.OnWriteDataErrorListener;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.model.PDCBean;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesFoundActivity;
import com.elvefen.diverlogplus.mydevices.SerialProcess;
import com.elvefen.diverlogplus.utils.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FWRestoreProfileActivity extends BaseBTActivity {

    @BindView(R.id.id_tv_progress)
    TextView tvProgress;

    @BindView(R.id.id_iv_model_name)
    TextView tvModelName;

    @BindView(R.id.id_tv_serial_number)
    TextView tvModelSerial;

    @BindView(R.id.id_img_device)
    ImageView imgModel;
    
    @BindView(R.id.id_prb_scanning)
    ProgressBar mProgressBar;

    private String msgProgress = "";
    /**
     * One callback instance is passed to every connectGatt attempt, so all connections report into
     * the same state machine.
     */
    private final GattCallback mGattCallback = new GattCallback();
    private BluetoothDevice mBtDeviceSelected;
    /**
     * The DC_SELECTED extra must be present, because onCreate reads labels, the image path, the
     * status lookup and MAXEE from it directly.
     */
    private DcDeviceItem mDeviceSelected;
    private SQLQueryDcDevice mQueryDcDevice;
    private String TAG = FWRestoreProfileActivity.class.getName();
    private String mDCDeviceName = "";
    /**
     * Set when BT_Idle_Time interrupts a write; the 888 reply branch resumes the saved write only
     * while this is true.
     */
    private boolean IsTimeOutPP4;
    private String deviceName = "";
    /**
     * Memory size for the model from the PDC table, or 0 when the model is absent or its value
     * does not parse; it is only compared against MAXEE512 to choose between plain block writes
     * and the address-limited mode.
     */
    private int MAXEE_;

    /**
     * Static, so the value is shared by all instances of the activity; resetFileDataWhenUpdateDone
     * uses it to delete the status row.
     */
    private static String serialnumber;
    /**
     * Firmware revision parsed from the handshake reply; isCheckBugPP4 compares it, so it must be
     * set before any write path checks the idle workaround.
     */
    private String firmWareRev;

    /**
     * Static model ID compared against the hard-coded model lists in every write, retry and
     * cleanup path.
     */
    private static int mModelId;


    /**
     * Status row for this serial and model; its FILE_PATH column holds two paths separated by ';'
     * that getBackupFile splits.
     */
    private ContentValues mFWStatus;

    /**
     * True from the start of a restore until it completes or fails through a dialog; while it is
     * true, onBackPressed only shows a notice.
     */
    private boolean isDoingRestore;

    /**
     * One list per backup record: element 0 is the record's page index and the rest are decimal
     * byte strings. Record 0 carries the page-4 data and is always written last.
     */
    private ArrayList<ArrayList<String>> dataDecoded = new ArrayList<>();
    /**
     * Text and binary backup paths from FILE_PATH; getBackupFile sets them, and
     * resetFileDataWhenUpdateDone deletes their parent folders.
     */
    private String pathBkProfile = "";
    private String pathBkProfileBin = "";

    private MyConnectTimer mConnectTimer;

    /**
     * Page number encoded into the B2 command; every assignment here sets it to 4, which gives
     * high byte 0 and low byte 4.
     */
    private int pageWriteData = 0;
    private MyHandshakeTimer mTimerHandShake;
    /**
     * Guards the delayed reconnect in the handshake write-error listener, so only one reconnect
     * runs per handshake attempt.
     */
    private boolean isHandShakeRunning = false;
    /**
     * Counts reconnects after a failed handshake write; a reconnect happens while it is 0 to 3, so
     * at most four.
     */
    private int retryOnWriteDataError = 0;
    private MyReadHeaderTimer mReadHeaderTimer;
    private reTryExcUpdateRestore mReTryExUpdateRestore;

    /**
     * Retry counter shared by both block-write timers and the 16-byte compare branch; each send
     * site resets it to 0 before arming a timer for a new block or chunk.
     */
    private int countRetryExc = 0;

    /**
     * Set when a block or chunk write is acknowledged with 90; a retry timer that finishes while
     * it is set just clears it instead of resending.
     */
    private boolean isDoneExcCmdRestore;

    /**
     * Index of the dataDecoded record being written. It starts at 1 because record 0 is sent last,
     * and in 16-byte mode it advances once per whole record so the progress display stays right.
     */
    private int count = 0;
    private final static int MAXEE512 = 512;
    private final static int MAXEE1024 = 1024;
    private final static int MAXEE2048 = 2048;
    /**
     * Record page indexes below these limits still take whole-block writes on 512 devices; from
     * the first record at or above the limit, all remaining records are written in 16-byte chunks.
     */
    private final static int MAX_ADDRESS_RESTORE_128B = 3824;
    private final static int MAX_ADDRESS_RESTORE_256B = 2032;
    /**
     * The following values are pendingCount state codes that tell onCharacteristicChanged which
     * command the next notification answers.
     */
    private final static int SEND_RESTORE_PAGE_4 = 26;
    private final static int WRITE_RESTORE_BLOCK_256_BYTES = 27;

    private final static int COMPARE_DATA_RESTORE_BLOCK_16_BYTES = 35;
    private final static int WRITE_RESTORE_BLOCK_128_BYTES = 33;
    private final static int WRITE_RESTORE_BLOCK_16_BYTES = 34;

    /**
     * Offset added to a record's page index for 16-byte writes; it stays 0 in this class, so the
     * first chunk page equals the record index.
     */
    private int StartWritePage = 0;
    /**
     * 16-entry slices of the remaining records, built when 16-byte mode starts; each slice is a
     * subList view of a dataDecoded list.
     */
    private ArrayList<List<String>> dataDecoded16B = new ArrayList<>();
    private int StartWritePage16B = 0;
    private int CountWritePage16B = 0;
    /**
     * Chunks per record: 16 for 256-byte records and 8 for 128-byte records, so progress moves
     * once a full record has been verified.
     */
    private int PercentWritePage16B = 0;
    private reTryExcRestore16B mReTryExcRestore16B;

    /**
     * The pendingCount saved by BT_Idle_Time. A non-zero value marks the current handshake as a
     * wakeup, makes the 888 branch resume that write, and suppresses the handshake progress text.
     */
    private int ACTION_DC_SELECTED = 0;
    /**
     * Time of the last completed handshake; for the workaround model, write paths compare it with
     * BTCurrentTime against 10000 ms.
     */
    private long BTStartTime = 0;
    private long BTCurrentTime = 0;

    private MyTerminalTimer mMyTerminalTimer;
    private MyE5CmdTimer mMyE5CmdTimer;


    /**
     * Order matters here: the timers are built before connectPerDcNewDevice, which cancels
     * mTimerHandShake, and mFWStatus and MAXEE_ are loaded before any reply can start a restore.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fwrestore_profile);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tv_restore_dive_profile));
        // Both extras are required: the DcDeviceItem feeds the labels, image and status lookup,
        // and the BluetoothDevice supplies the address to connect to.
        mDeviceSelected = (DcDeviceItem) getIntent().getSerializableExtra("DC_SELECTED");
        mBtDeviceSelected = getIntent().getParcelableExtra("BLE_SELECTED");
        //get name device
        mDCDeviceName = mDeviceSelected.getDcName() + "-" + mDeviceSelected.getDcSerialNumber();
        msgProgress = String.format(getString(R.string.tv_connecting), mDCDeviceName);
        tvProgress.setText(msgProgress);
        tvModelName.setText(mDeviceSelected.getDcName());
        serialnumber = mDeviceSelected.getDcSerialNumber();
        // Utilities.intValue turns the model ID string into the int compared against the model
        // lists in the write paths.
        mModelId = Utilities.intValue(mDeviceSelected.getDcModelId());
        // set serial number to header
        String serialnumber = getString(R.string.dive_dc_serialnumber) + ": " + mDeviceSelected.getDcSerialNumber();
        tvModelSerial.setText(serialnumber);

        // No image loads when the model ID is empty; otherwise the asset path is built from the ID
        // with the AppCommon format.
        if (!TextUtils.isEmpty(mDeviceSelected.getDcModelId())) {
            String urlImage = String.format(AppCommon.AssetsImagePath, mDeviceSelected.getDcModelId());
            PabloPicasso.with(this)
                    .load(urlImage)
                    .config(Bitmap.Config.RGB_565)
                    .into(imgModel);
        }
        mQueryDcDevice = new SQLQueryDcDevice(this);
        //get status fw update by serial
        mFWStatus = mQueryDcDevice.getFWUpdateStatus(mDeviceSelected.getDcSerialNumber(), mDeviceSelected.getDcModelId());
        mTimerHandShake = new MyHandshakeTimer(5000, 1000);
        mReadHeaderTimer = new MyReadHeaderTimer(5000, 1000);
        mMyTerminalTimer = new MyTerminalTimer(5000, 1000);
        mMyE5CmdTimer = new MyE5CmdTimer(3000, 1000);
        // The timers wait 5 s (3 s for E5) and tick every second; onTick only logs or does
        // nothing, so onFinish alone drives the retries.
        mReTryExcRestore16B = new FWRestoreProfileActivity.reTryExcRestore16B(5000, 1000);

        // MAXEE_ must be known before the first block write, because the write branches read it on
        // each acknowledgement.
        MAXEE_ = getMAXEE(mDeviceSelected.getDcModelId());
        connectPerDcNewDevice(mBtDeviceSelected);
    }

    /**
     * Scans the PDC list for the entry whose MODELID equals deviceId as a number, so '07086'
     * matches 7086, and returns its MAXEE parsed as an int. When no entry matches, maxEE stays
     * empty, fails to parse and yields 0.
     */
    private int getMAXEE(String deviceId) {
        ArrayList<PDCBean> datas = Utilities.getDataPDC(FWRestoreProfileActivity.this);
        String maxEE = "";
        for (PDCBean data : datas) {
            if (Integer.parseInt(data.MODELID) == Integer.parseInt(deviceId)) {
                maxEE = data.MAXEE;
                break;
            }
        }
        try {
            return Integer.parseInt(maxEE);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Watchdog for one 16-byte page write. When it finishes without an acknowledgement it resends
     * the same chunk at StartWritePage16B, up to three times, then cancels the scanning dialog and
     * reports failure. It is restarted for each chunk by the send sites on the UI thread.
     */
    public class reTryExcRestore16B extends CountDownTimer {
        public reTryExcRestore16B(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

            // A finish that arrives after the acknowledgement only clears the flag and the
            // counter.
            if (isDoneExcCmdRestore) {
                countRetryExc = 0;
                isDoneExcCmdRestore = false;
                mReTryExcRestore16B.cancel();
            } else {
                // The counter goes 1, 2, 3 with a resend each time; the fourth timeout takes the
                // failure path.
                countRetryExc = countRetryExc + 1;
                if (countRetryExc <= 3) {
                    System.out.println("-- RETRY EXC UPDATE--");

                    mReTryExcRestore16B.cancel();
                    // Uses the current chunk index, so the resend repeats exactly the
                    // unacknowledged write.
                    sendWritePage(StartWritePage16B, dataDecoded16B.get((CountWritePage16B)));
                    mReTryExcRestore16B.start();
                } else {
                    responseList.clear();
                    mReTryExcRestore16B.cancel();
                    try {
                        scanningDialog.cancel();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Leaving through the dialog clears isDoingRestore first, so
                                // onBackPressed really exits, and calls sendPdcReadCommand on the
                                // way out.
                                showDialogOK(getResources().getString(R.string.error_error_title),
                                        getResources().getString(R.string.title_updating_firmware_fail),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                isDoingRestore = false;
                                                sendPdcReadCommand();
                                                onBackPressed();
                                            }
                                        });
                            }
                        });

                    } catch (Exception e) {

                    }
                }
            }

        }
    }

    /**
     * Used on the 512-device write paths and in the resume branch; it needs firmWareRev from the
     * handshake and compares it exactly, so '1a' does not match.
     */
    private boolean isCheckBugPP4() {
        // model 7086 with firmware 1A needs the idle-time wakeup workaround
        return mModelId == 7086 && firmWareRev.equals("1A");
    }

    /**
     * Loads the backup and starts writing. With a single record only the page-4 record is written;
     * otherwise record 1 goes first under a retry timer, and the reply handlers walk through the
     * rest, with record 0 sent last as the page-4 command. It runs on the thread that delivered
     * the notification, so its sleep blocks that thread.
     */
    private void onRestoreProfile() {

        System.out.println("START RESTORE DATA BACKUP");
        // An empty path means neither backup file exists, so the restore ends through a dialog.
        if (TextUtils.isEmpty(getBackupFile())) {
            showDialogOK(getResources().getString(R.string.tv_restore_dive_profile),
                    getResources().getString(R.string.msg_restore_fail),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isDoingRestore = false;
                            sendPdcReadCommand();
                            onBackPressed();
                        }
                    });
        } else {
            // Set before parsing, so back navigation is blocked even while the file is being read.
            isDoingRestore = true;
            dataDecoded.clear();
            // getBackupFile is called again here and re-reads FILE_PATH; both calls return the
            // same path while the files are unchanged.
            File file = new File(getBackupFile());
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                // Lines are joined with no separator, so a record split across lines is rejoined
                // and line breaks disappear.
                while ((line = br.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } catch (IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialogOK(getResources().getString(R.string.tv_restore_dive_profile),
                                getResources().getString(R.string.msg_restore_fail),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isDoingRestore = false;
                                        sendPdcReadCommand();
                                        onBackPressed();
                                    }
                                });
                    }
                });
                return;
            }
            String strProfile = stringBuilder.toString();
            // Splitting on '],' and then dropping brackets turns '[4,1,2],[16,3,4]' into the lists
            // [4,1,2] and [16,3,4]; element 0 of each list is the page index.
            String[] strEeprom = strProfile.split("],");
            for (int i = 0; i < strEeprom.length; i++) {
                strEeprom[i] = strEeprom[i].replace("[", "");
                strEeprom[i] = strEeprom[i].replace("]", "");
                ArrayList<String> strings = new ArrayList<>(Arrays.asList(strEeprom[i].split(",")));
                dataDecoded.add(strings);
            }
            // An empty file still yields one record holding a single empty string, so it takes the
            // single-record path and sends the page-4 command with no data bytes.
            if (dataDecoded.size() > 0) {
                responseList = new ArrayList<>();
                // With one record there is nothing but page 4, so progress jumps to 100% and the
                // page-4 command goes out directly.
                if (dataDecoded.size() == 1) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvProgress.setText(getResources().getString(R.string.title_restoring_data).concat(100 + "%"));
                        }
                    });
                    try {
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pageWriteData = 4;
                    String command = "";
                    // Page 4 splits into high byte 4/256 = 0 and low byte 4%256 = 4, each turned
                    // to hex after 'B2'.
                    String pageH = SerialProcess.byteToHex((byte) (pageWriteData / 256));
                    String pageL = SerialProcess.byteToHex((byte) (pageWriteData % 256));
                    String op1 = "B2" + pageH + pageL;
                    StringBuilder data = new StringBuilder();
                    // j starts at 1 to skip the page index; each decimal string goes through
                    // parseDecimal and a byte cast, so values above 127 wrap, for example 200
                    // becomes -56 before byteToHex.
                    for (int j = 1; j < dataDecoded.get(0).size(); j++) {
                        data.append(SerialProcess.byteToHex((byte) parseDecimal(dataDecoded.get(0).get(j).trim())));
                    }
                    command = op1 + data.toString();
                    sendHexString(command);
                    pendingCount = SEND_RESTORE_PAGE_4;
                } else {
                    // The retry timer is created and started on the UI thread, whose Looper runs
                    // its callbacks; countRetryExc and isDoneExcCmdRestore are reset for the first
                    // block.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countRetryExc = 0;
                            mReTryExUpdateRestore = new reTryExcUpdateRestore(5000, 1000);
                            mReTryExUpdateRestore.start();
                            isDoneExcCmdRestore = false;
                        }
                    });
                    // Writing starts at record 1; record 0 is kept for the final page-4 command.
                    count = 1;
                    // Models outside this list get 256-byte block writes, while the listed ones
                    // use sendWriteBlock132 and the 128-byte state. The same list appears in
                    // reTryExcUpdateRestore and must stay in step with this one.
                    if (mModelId != 7072
                            && mModelId != 7082
                            && mModelId != 7167
                            && mModelId != 7073
                            && mModelId != 7173
                            && mModelId != 7086
                            && mModelId != 7083
                            && mModelId != 7085
                            && mModelId != 7175
                    ) {
                        sendWriteBlock256(dataDecoded.get(1));
                        pendingCount = WRITE_RESTORE_BLOCK_256_BYTES;
                    } else {
                        sendWriteBlock132(dataDecoded.get(count));
                        pendingCount = WRITE_RESTORE_BLOCK_128_BYTES;
                    }
                }
            }

        }


    }

    /**
     * Splits FILE_PATH on ';' into text and binary paths and returns the first that exists: for
     * 'a.txt;a.bin' with only a.bin present it returns a.bin, and with neither present it returns
     * ''. Both fields keep their values for the later folder delete. FILE_PATH must contain a ';'.
     */
    private String getBackupFile() {
        pathBkProfile = mFWStatus.getAsString("FILE_PATH").split(";")[0];
        pathBkProfileBin = mFWStatus.getAsString("FILE_PATH").split(";")[1];
        if (!new File(pathBkProfile).exists()) {
            if (!new File(pathBkProfileBin).exists()) {
                return "";
            } else {
                pathBkProfile = pathBkProfileBin;
            }
        }
        return pathBkProfile;
    }

    /**
     * While a restore runs, back only shows a notice and stays on this screen. Otherwise it also
     * finishes the scan activity held in ScanBTDevicesFoundActivity's static field, so that field
     * must be set while this activity is open.
     */
    @Override
    public void onBackPressed() {
        if (isDoingRestore) {
            showDialogOK(getString(R.string.title_restore_data),
                    getString(R.string.msg_notice_restore_profile),
                    null);
        } else {
            ScanBTDevicesFoundActivity.mScanBTDevicesFoundActivity.finish();
            super.onBackPressed();
        }

    }

    /**
     * Watchdog for 256- and 128-byte block writes. When it finishes without an acknowledgement it
     * restarts itself and resends record count in the size chosen by model, up to three times,
     * then shows the failure dialog.
     */
    public class reTryExcUpdateRestore extends CountDownTimer {
        public reTryExcUpdateRestore(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

            if (isDoneExcCmdRestore) {
                countRetryExc = 0;
                isDoneExcCmdRestore = false;
                mReTryExUpdateRestore.cancel();
            } else {
                countRetryExc = countRetryExc + 1;
                if (countRetryExc <= 3) {
                    System.out.println("-- RETRY EXC UPDATE--");
                    // The timer restarts before the resend, so the next wait covers the resent
                    // block.
                    mReTryExUpdateRestore.cancel();
                    mReTryExUpdateRestore.start();
                    // This list must match the one in onRestoreProfile, or a retry would resend
                    // the block in the other size.
                    if (mModelId == 7072
                            || mModelId == 7082
                            || mModelId == 7167
                            || mModelId == 7073
                            || mModelId == 7173
                            || mModelId == 7086
                            || mModelId == 7083
                            || mModelId == 7085
                            || mModelId == 7175
                    ) {
                        sendWriteBlock132(dataDecoded.get((count)));
                    } else {
                        sendWriteBlock256(dataDecoded.get((count)));
                    }

                } else {
                    responseList.clear();
                    mReTryExUpdateRestore.cancel();
                    try {
                        scanningDialog.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialogOK(getResources().getString(R.string.error_error_title),
                                        getString(R.string.msg_fw_update_fail),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                isDoingRestore = false;
                                                sendPdcReadCommand();
                                                onBackPressed();
                                            }
                                        });
                            }
                        });

                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * callback gatt
     */
    private class GattCallback extends BluetoothGattCallback {
        /**
         * On a successful connect it waits 1600 ms on the callback thread, then starts service
         * discovery and returns, leaving the result to onServicesDiscovered. A non-success status
         * only closes the GATT; MyConnectTimer drives any reconnect.
         */
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status,
                                            final int newState) {
            Log.d(TAG, "onConnectionStateChange(): address==" + gatt.getDevice().getAddress() +
                    ", status = " + status + ", state=" + newState);
            // processed starts as the status check and, for a connect, becomes the result of
            // discoverServices; a refused discovery is reported below as a failure.
            boolean processed = status == BluetoothGatt.GATT_SUCCESS;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        // Let SYSTEM CALM and start discovery
                        try {
                            System.out.println("Waiting 1600 ms for a possible Service Changed indication...");
                            Thread.sleep(1600);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        processed = gatt.discoverServices();
                        if (processed) {
                            return;
                        }
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        System.out.println("STATE_DISCONNECTED");
                        closeGatt();
                        break;
                    default:
                        break;
                }
                // the connected case is handled after service discovery
                final boolean failed = !processed;
                // processConnectionStateChanged does nothing unless it gets a connected,
                // non-failed state, so these calls leave the screen unchanged.
                processConnectionStateChanged(false, failed);
            } else {
                closeGatt();
            }
        }

        /**
         * Only a successful discovery leads to the handshake through
         * processConnectionStateChanged(true, false); a failure closes this GATT.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.close();
                try {
                    processConnectionStateChanged(false, true);
                } catch (Throwable e) {
                    Log.e(TAG, "error", e);
                }
            } else {
                try {
                    processConnectionStateChanged(true, false);
                } catch (Throwable e) {
                    Log.e(TAG, "error", e);
                }
            }
        }

        /**
         * Each request callback advances requestQueue whether or not the operation succeeded, so
         * one failed request does not stall the requests queued behind it.
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    onDescriptorWrite2(descriptor);
                } catch (Throwable e) {
                    Log.e(TAG, "error", e);
                }
            }
            requestQueue.next();
        }

        /**
         * A successful descriptor read passes the descriptor to enableNotifications, which is how
         * device replies reach onCharacteristicChanged.
         */
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    enableNotifications(descriptor);
                } catch (Throwable e) {
                    Log.e(TAG, "error", e);
                }
            }
            requestQueue.next();
        }

        /**
         * Read results go through the same onCharacteristicChanged2 handler that the base class
         * provides for changed values.
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    onCharacteristicChanged2(characteristic);
                } catch (Throwable e) {
                    Log.e(TAG, "error", e);
                }
            }
            requestQueue.next();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    onCharacteristicWrite2(characteristic);
                } catch (Throwable e) {
                    Log.e(TAG, "error", e);
                }
            }
            requestQueue.next();
        }

        /**
         * The last handshake packet that did not complete the reply. Only the latest one is kept,
         * and it is joined with the completing packet to read the firmware revision.
         */
        private byte[] pendingBytes;

        /**
         * Every reply is dispatched by pendingCount: 1 is the handshake, the restore codes handle
         * block, chunk and compare replies, 4 ends the session, and 888 answers the E5 command.
         * The value 0, set while connecting, matches no branch, so stray notifications are
         * dropped. Each success branch sets the next state and sends the next command.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The payload is cut from the raw value with ByteUtils.subbytes at 4 before any branch
            // reads it.
            byte[] value = ByteUtils.subbytes(characteristic.getValue(), 4);
            if (pendingCount == 1) {
                String data = SerialProcess.byteArrayToDecimalString(value);
                // replaceFirst drops only the first comma of the decimal text, and the branches
                // below compare what remains.
                data = data.replaceFirst(",", "");
                try {
                    // A packet is kept when it starts a reply with 90 or continues one already
                    // begun. get(0) on an empty list throws, and the empty catch swallows it, so a
                    // first packet that does not start with 90 is ignored.
                    if (data.trim().startsWith("90") || responseList.get(0).equals("90")) {
                        responseList.addAll(new ArrayList<>(Arrays.asList(data.split(","))));
                    }
                } catch (Exception e) {

                }
                // The handshake is complete when the collected items reach one of the accepted
                // lengths (the two SerialProcess sizes, 20, 22 or 24) with 90 first; otherwise the
                // packet is stashed and the next one is awaited.
                if (value != null && (responseList.size() == SerialProcess.HANDSHAKE_DATA
                        || responseList.size() == SerialProcess.HANDSHAKE_DATA_PPX
                        || responseList.size() == 20
                        || responseList.size() == 22
                        || responseList.size() == 24)
                        && responseList.get(0).equals("90")) {
                    // Marks the session start for the 10000 ms idle check and stops the handshake
                    // retries.
                    BTStartTime = System.currentTimeMillis();
                    connectedFlag = true;
                    mTimerHandShake.cancel();
                    // During a wakeup handshake, when ACTION_DC_SELECTED is non-zero, the progress
                    // text keeps showing the restore.
                    if (ACTION_DC_SELECTED == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                msgProgress = String.format(getResources().getString(R.string.tv_handshake), mDCDeviceName);
                                tvProgress.setText(msgProgress);
                            }
                        });
                    }
                    try {
                        // The revision is the second space-separated token of the reply text with
                        // quotes removed, read from the stashed and current packets joined; for
                        // example, text "A '1A' B" gives 1A.
                        if (pendingBytes != null && pendingBytes.length > 0) {
                            byte[] pending = new byte[pendingBytes.length + value.length];
                            System.arraycopy(pendingBytes, 0, pending, 0, pendingBytes.length);
                            System.arraycopy(value, 0, pending, pendingBytes.length, value.length);
                            String dataPending = new String(pending);
                            firmWareRev = dataPending.split(" ")[1].replace("'", "");

                        } else {
                            firmWareRev = new String(value).split(" ")[1].replace("'", "");

                        }
                    } catch (Exception e) {
                        // The fallback uses the current packet alone. If it has no second token
                        // either, the revision is left empty.
                        String[] tokens = new String(value).split(" ");
                        firmWareRev = tokens.length > 1 ? tokens[1].replace("'", "") : "";

                    }

                    // These two models go straight to the restore. All others first get the E5
                    // command with the device serial, and its reply in state 888 starts or resumes
                    // the restore.
                    if (mModelId == 7071
                            || mModelId == 7166) {
                        onRestoreProfile();
                    } else {
                        try {
                            // Waits 600 ms on the callback thread before the E5 command goes out.
                            Thread.sleep(600);

                            pendingCount = 888;

                            String sendData = buildDigitCommand("E5", mDeviceSelected.getDcSerialNumber());
                            sendHexString(sendData);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // keep the partial answer to join it with the next packet
                    System.arraycopy(value, 0, pendingBytes = new byte[value.length], 0, value.length);
                }
            } else if (pendingCount == SEND_RESTORE_PAGE_4) {
                // Page-4 reply: 90 ends the restore, removes the backup files and the status row,
                // and moves to state 4; any other reply resends the same page-4 command at once,
                // each time such a reply arrives.
                String data = SerialProcess.byteArrayToDecimalString(value);
                data = data.replaceFirst(",", "");
                if (data.equals("90")) {
                    System.out.println("FINISH RESTORE DATA BACKUP");
                    isDoingRestore = false;

                    mTimerHandShake.cancel();
                    responseList.clear();
                    // State 4 is set before sendPdcReadCommand, so its reply lands in the closing
                    // branch.
                    pendingCount = 4;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread after isDoingRestore is cleared, so the
                            // dialog's back press really leaves the screen.
                            resetFileDataWhenUpdateDone();
                            mProgressBar.setVisibility(View.GONE);
                            tvProgress.setText(getResources().getString(R.string.msg_restore_data));
                            showDialogOK(getResources().getString(R.string.tv_restore_dive_profile),
                                    getResources().getString(R.string.msg_restore_data),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            onBackPressed();
                                        }
                                    });
                        }
                    });
                    sendPdcReadCommand();
                } else {
                    pageWriteData = 4;
                    String command = "";
                    String pageH = SerialProcess.byteToHex((byte) (pageWriteData / 256));
                    String pageL = SerialProcess.byteToHex((byte) (pageWriteData % 256));
                    String op1 = "B2" + pageH + pageL;
                    StringBuilder newData = new StringBuilder();
                    for (int j = 1; j < dataDecoded.get(0).size(); j++) {
                        newData.append(SerialProcess.byteToHex((byte) parseDecimal(dataDecoded.get(0).get(j).trim())));
                    }
                    command = op1 + newData.toString();
                    sendHexString(command);
                }
            } else if (pendingCount == WRITE_RESTORE_BLOCK_256_BYTES) {
                // 256-byte block reply. On 90 the block is done: progress shows the share of
                // records written and count advances. The next step is the page-4 command after
                // the last record, another 256-byte block, or, on 512 devices, a switch to 16-byte
                // mode once a record's page index reaches 2032. Any other reply is only logged,
                // and the retry timer resends.
                String data = SerialProcess.byteArrayToDecimalString(value);
                data = data.replaceFirst(",", "");
                if (data.equals("90")) {
                    isDoneExcCmdRestore = true;
                    mReTryExUpdateRestore.cancel();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Progress uses count before the increment: with 10 records and count
                            // 3, 100.0/10*3 = 30 gives '30%'. %02d pads small values, so 40
                            // records and count 1 give 2 and '02%'.
                            String c = String.format("%02d", (int) ((100.0 / dataDecoded.size()) * count));
                            tvProgress.setText(getResources().getString(R.string.title_restoring_data).concat(c).concat("%"));
                        }
                    });
                    count = count + 1;
                    // After the last record, when count equals the list size, record 0 goes out as
                    // the page-4 command and the block timer is stopped.
                    if (count == dataDecoded.size()) {
                        pageWriteData = 4;
                        String command = "";
                        String pageH = SerialProcess.byteToHex((byte) (pageWriteData / 256));
                        String pageL = SerialProcess.byteToHex((byte) (pageWriteData % 256));
                        String op1 = "B2" + pageH + pageL;
                        StringBuilder newData = new StringBuilder();
                        for (int j = 1; j < dataDecoded.get(0).size(); j++) {
                            newData.append(SerialProcess.byteToHex((byte) parseDecimal(dataDecoded.get(0).get(j).trim())));
                        }
                        command = op1 + newData.toString();
                        sendHexString(command);
                        pendingCount = SEND_RESTORE_PAGE_4;
                        mReTryExUpdateRestore.cancel();
                    } else {
                        // Devices whose MAXEE_ is not 512, including 0 from a failed lookup, write
                        // every record as a whole block.
                        if (MAXEE_ != MAXEE512) {
                            pendingCount = WRITE_RESTORE_BLOCK_256_BYTES;
                            responseList.clear();
                            sendWriteBlock256(dataDecoded.get((count)));

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    countRetryExc = 0;
                                    isDoneExcCmdRestore = false;
                                    mReTryExUpdateRestore.start();
                                }
                            });
                        } else {
                            // Element 0 of the record is its page index; a value that is not a
                            // number makes parseInt throw here.
                            int pageIndex = Integer.parseInt(dataDecoded.get(count).get(0).trim());
                            //If < 2032
                            if (pageIndex < MAX_ADDRESS_RESTORE_256B) {
                                pendingCount = WRITE_RESTORE_BLOCK_256_BYTES;
                                responseList.clear();
                                // On the workaround model, more than 10000 ms since the last
                                // handshake triggers a wakeup handshake instead of the write, and
                                // BT_Idle_Time saves the state for the resume.
                                if (isCheckBugPP4()) {
                                    BTCurrentTime = System.currentTimeMillis();
                                    if ((BTCurrentTime - BTStartTime) > 10000) {
                                        BT_Idle_Time();
                                        return;
                                    }
                                }
                                sendWriteBlock256(dataDecoded.get((count)));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        countRetryExc = 0;
                                        isDoneExcCmdRestore = false;
                                        mReTryExUpdateRestore.start();
                                    }
                                });
                            } else {// B2/B3 16 bytes
                                // From here every remaining record is split into 16-entry chunks.
                                // subList(1, size - 2) drops the index and the last two entries,
                                // and 16 slices of 16 cover 256 values, so each record needs at
                                // least 259 entries or subList throws.
                                pendingCount = WRITE_RESTORE_BLOCK_16_BYTES;
                                PercentWritePage16B = 16;
                                dataDecoded16B = new ArrayList<>();
                                for (int u = count; u < dataDecoded.size(); u++) {
                                    List<String> datas = dataDecoded.get(u);
                                    List<String> dataNew = datas.subList(1, datas.size() - 2);
                                    for (int start = 0; start < 256; start = start + 16) {
                                        List<String> dataX6 = dataNew.subList(start, start + 16);
                                        dataDecoded16B.add(dataX6);
                                    }
                                }
                                // Chunks go to consecutive pages: a record at page 2032 writes its
                                // chunks to 2032, 2033 and onward, one page per chunk across all
                                // remaining records.
                                StartWritePage16B = pageIndex + StartWritePage;
                                CountWritePage16B = 0;
                                sendWritePage(StartWritePage16B, dataDecoded16B.get(CountWritePage16B));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        countRetryExc = 0;
                                        isDoneExcCmdRestore = false;
                                        mReTryExcRestore16B.start();
                                    }
                                });
                            }
                        }
                    }
                } else {
                    System.out.println("DATA DECODED SIZE WRITE_RESTORE_BLOCK_256_BYTES: RESEND  " + count);

                }
            } else if (pendingCount == WRITE_RESTORE_BLOCK_128_BYTES) {
                // 128-byte block reply. It follows the 256-byte branch with the 3824 limit for 512
                // devices, except that the acknowledgement flag and timer cancel are posted to the
                // UI thread.
                String data = SerialProcess.byteArrayToDecimalString(value);
                data = data.replaceFirst(",", "");
                if (data.equals("90")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isDoneExcCmdRestore = true;
                            mReTryExUpdateRestore.cancel();
                        }
                    });


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String c = String.format("%02d", (int) ((100.0 / dataDecoded.size()) * count));
                            tvProgress.setText(getResources().getString(R.string.title_restoring_data).concat(c).concat("%"));
                        }
                    });
                    count = count + 1;

                    if (count == dataDecoded.size()) {
                        pageWriteData = 4;
                        String command = "";
                        String pageH = SerialProcess.byteToHex((byte) (pageWriteData / 256));
                        String pageL = SerialProcess.byteToHex((byte) (pageWriteData % 256));
                        String op1 = "B2" + pageH + pageL;
                        StringBuilder newData = new StringBuilder();
                        for (int j = 1; j < dataDecoded.get(0).size(); j++) {
                            newData.append(SerialProcess.byteToHex((byte) parseDecimal(dataDecoded.get(0).get(j).trim())));
                        }
                        command = op1 + newData.toString();
                        sendHexString(command);
                        pendingCount = SEND_RESTORE_PAGE_4;
                        mReTryExUpdateRestore.cancel();
                    } else {
                        if (MAXEE_ != MAXEE512) {
                            pendingCount = WRITE_RESTORE_BLOCK_128_BYTES;
                            sendWriteBlock132(dataDecoded.get((count)));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    countRetryExc = 0;
                                    isDoneExcCmdRestore = false;
                                    mReTryExUpdateRestore.start();
                                }
                            });
                        } else {
                            int pageStart = Integer.parseInt(dataDecoded.get(count).get(0).trim());

                            //If < 3824
                            if (pageStart < MAX_ADDRESS_RESTORE_128B) {
                                pendingCount = WRITE_RESTORE_BLOCK_128_BYTES;
                                // Here the state stays WRITE_RESTORE_BLOCK_128_BYTES when the
                                // wakeup is taken, so BT_Idle_Time saves it and the 888 branch
                                // resends block count afterwards.
                                if (isCheckBugPP4()) {
                                    BTCurrentTime = System.currentTimeMillis();
                                    if ((BTCurrentTime - BTStartTime) > 10000) {
                                        BT_Idle_Time();
                                    } else {
                                        sendWriteBlock132(dataDecoded.get((count)));
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                countRetryExc = 0;
                                                isDoneExcCmdRestore = false;
                                                mReTryExUpdateRestore.start();
                                            }
                                        });
                                    }
                                } else {
                                    sendWriteBlock132(dataDecoded.get((count)));
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            countRetryExc = 0;
                                            isDoneExcCmdRestore = false;
                                            mReTryExUpdateRestore.start();
                                        }
                                    });
                                }

                            } else {// B2/B3 16 bytes
                                // subList(1, size - 1) drops the index and one trailing entry, and
                                // 8 slices of 16 cover 128 values, so each record needs at least
                                // 130 entries.
                                pendingCount = WRITE_RESTORE_BLOCK_16_BYTES;
                                PercentWritePage16B = 8;
                                dataDecoded16B = new ArrayList<>();
                                for (int u = count; u < dataDecoded.size(); u++) {
                                    List<String> datas = dataDecoded.get(u);
                                    List<String> dataNew = datas.subList(1, datas.size() - 1);
                                    for (int start = 0; start < 128; start = start + 16) {
                                        List<String> dataX6 = dataNew.subList(start, start + 16);
                                        dataDecoded16B.add(dataX6);
                                    }
                                }
                                StartWritePage16B = pageStart + StartWritePage;
                                CountWritePage16B = 0;

                                // The idle check runs before the first chunk; a wakeup saves
                                // WRITE_RESTORE_BLOCK_16_BYTES, so the resume resends chunk
                                // CountWritePage16B.
                                if (isCheckBugPP4()) {
                                    BTCurrentTime = System.currentTimeMillis();
                                    if ((BTCurrentTime - BTStartTime) > 10000) {
                                        BT_Idle_Time();
                                    } else {

                                        sendWritePage(StartWritePage16B, dataDecoded16B.get(CountWritePage16B));

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                countRetryExc = 0;
                                                isDoneExcCmdRestore = false;
                                                mReTryExcRestore16B.start();
                                            }
                                        });
                                    }
                                } else {
                                    sendWritePage(StartWritePage16B, dataDecoded16B.get(CountWritePage16B));

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            countRetryExc = 0;
                                            isDoneExcCmdRestore = false;
                                            mReTryExcRestore16B.start();
                                        }
                                    });
                                }
                            }
                        }
                    }
                } else {
                    System.out.println("DATA DECODED SIZE WRITE_RESTORE_BLOCK_128_BYTES: RESEND  " + count);
                }
            } else if (pendingCount == WRITE_RESTORE_BLOCK_16_BYTES) {
                // A 90 reply to a chunk write does not finish the chunk: the page is read back
                // through sendPageSelect and checked in the compare state.
                String data = SerialProcess.byteArrayToDecimalString(value);
                data = data.replaceFirst(",", "");
                if (data.equals("90")) {
                    isDoneExcCmdRestore = true;
                    mReTryExcRestore16B.cancel();
                    responseList.clear();
                    pendingCount = COMPARE_DATA_RESTORE_BLOCK_16_BYTES;
                    sendPageSelect(StartWritePage16B);
                } else {
                    System.out.println("DATA DECODED SIZE WRITE_RESTORE_BLOCK_16_BYTES: RESEND  " + StartWritePage16B);

                }
            } else if (pendingCount == COMPARE_DATA_RESTORE_BLOCK_16_BYTES) {
                // Read-back reply: items are collected until there are HEADER_DATA of them, then
                // the first and last are removed and the rest is compared with the chunk just
                // written.
                StringBuilder data = new StringBuilder(SerialProcess.byteArrayToDecimalString(value));
                data = new StringBuilder(data.toString().replaceFirst(",", ""));
                try {
                    if (data.toString().trim().startsWith("90") || responseList.get(0).equals("90")) {
                        responseList.addAll(new ArrayList<>(Arrays.asList(data.toString().split(","))));
                    }
                } catch (Exception e) {
                }
                if (value != null && responseList.size() == SerialProcess.HEADER_DATA) {
                    responseList.remove(responseList.size() - 1);
                    responseList.remove(0);
                    // The chunk is the subList view built when 16-byte mode began; compareValues
                    // checks it against the trimmed reply.
                    List<String> dataCompare = dataDecoded16B.get(CountWritePage16B);
                    boolean valuesMatch = compareValues(dataCompare, responseList);
                    if (valuesMatch) {
                        CountWritePage16B++;
                        // Progress moves once per full record: with PercentWritePage16B at 16,
                        // chunks 16, 32 and so on each add 1 to count.
                        if ((CountWritePage16B % PercentWritePage16B) == 0) {
                            count = count + 1;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String c = String.format("%02d", (int) ((100.0 / dataDecoded.size()) * count));
                                    tvProgress.setText(getResources().getString(R.string.title_restoring_data).concat(c).concat("%"));
                                }
                            });
                        }
                        // After the last chunk, record 0 is sent as the page-4 command, as in the
                        // block paths.
                        if (CountWritePage16B == dataDecoded16B.size()) {
                            pageWriteData = 4;
                            String command = "";
                            String pageH = SerialProcess.byteToHex((byte) (pageWriteData / 256));
                            String pageL = SerialProcess.byteToHex((byte) (pageWriteData % 256));
                            String op1 = "B2" + pageH + pageL;
                            StringBuilder newData = new StringBuilder();
                            for (int j = 1; j < dataDecoded.get(0).size(); j++) {
                                newData.append(SerialProcess.byteToHex((byte) parseDecimal(dataDecoded.get(0).get(j).trim())));
                            }
                            command = op1 + newData.toString();
                            sendHexString(command);
                            pendingCount = SEND_RESTORE_PAGE_4;
                        } else {
                            // The next chunk goes to the next page, and the chunk timer is
                            // restarted on the UI thread.
                            StartWritePage16B = StartWritePage16B + 1;
                            pendingCount = WRITE_RESTORE_BLOCK_16_BYTES;
                            sendWritePage(StartWritePage16B, dataDecoded16B.get(CountWritePage16B));

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    countRetryExc = 0;
                                    isDoneExcCmdRestore = false;
                                    mReTryExcRestore16B.start();
                                }
                            });
                        }
                    } else {
                        //resend
                        System.out.println("DATA NOT MATCH - RETRY SEND AGAIN " + StartWritePage16B);
                        // A mismatch resends the same chunk, counting in countRetryExc from 0, so
                        // three resends are allowed and the fourth mismatch shows the failure
                        // dialog.
                        if (countRetryExc >= 3) {
                            countRetryExc = 0;
                            scanningDialog.cancel();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDialogOK(getResources().getString(R.string.error_error_title),
                                            getString(R.string.msg_fw_update_fail),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    isDoingRestore = false;
                                                    sendPdcReadCommand();
                                                    onBackPressed();
                                                }
                                            });
                                }
                            });

                        } else {
                            pendingCount = WRITE_RESTORE_BLOCK_16_BYTES;
                            sendWritePage(StartWritePage16B, dataDecoded16B.get(CountWritePage16B));
                            countRetryExc++;
                        }
                    }
                }
            } else if (pendingCount == 999) {
                // A 90 reply starts reading pages from page 0, with the header timer watching; a
                // reply starting with 165 sends the settings command and starts the terminal
                // timer, which leaves the screen after 5 s.
                String data = SerialProcess.byteArrayToDecimalString(value);
                if (data.replaceFirst(",", "").startsWith("90")) {
                    sentLines = new ArrayList<>();
                    pageIndex = 0;
                    responseList = new ArrayList<>();
                    pendingCount = 2;
                    writeFlag = false;
                    retryLimit = 0;
                    mReadHeaderTimer.start();
                    new pdcReadFromPages().execute(pageIndex);
                } else if (data.replaceFirst(",", "").startsWith("165")) {
                    pendingCount = 4;
                    sendPdcSettingCommand();
                    mMyTerminalTimer.start();
                }
            } else if (pendingCount == 4) {
                // A 90 reply ends the session: the GATT is closed, the sync is completed and the
                // shared connection fields are reset; any other reply, or an exception during the
                // close, resends the settings command.
                String data = SerialProcess.byteArrayToDecimalString(value);
                if (data.replaceFirst(",", "").startsWith("90")) {
                    Log.d("ADD DEVICE ", "--> DONE");
                    try {
                        waitForGattClosed();
                        closeGatt();
                        onSyncComplete();
                        scanFlag = false;
                        retryLimit = 0;
                        mConnectTimer.cancel();

                        hexBuffer = "";
                        sequence = 0;
                        notifyPending = true;
                        rawMode = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendPdcSettingCommand();
                    }

                } else {
                    sendPdcSettingCommand();
                }
            } else if (pendingCount == 888) {
                // writeFlag marks the E5 reply as received for MyE5CmdTimer.
                writeFlag = true;
                // resume the interrupted write after the idle-time wakeup
                if (isCheckBugPP4() && ACTION_DC_SELECTED > 0 && IsTimeOutPP4) {
                    // Only the 128-byte and 16-byte states are resumed here; the block at count or
                    // the chunk at CountWritePage16B is sent again with its timer.
                    if (ACTION_DC_SELECTED == WRITE_RESTORE_BLOCK_128_BYTES) {
                        pendingCount = ACTION_DC_SELECTED;
                        sendWriteBlock132(dataDecoded.get(count));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countRetryExc = 0;
                                isDoneExcCmdRestore = false;
                                mReTryExUpdateRestore.start();
                            }
                        });
                    } else if (ACTION_DC_SELECTED == WRITE_RESTORE_BLOCK_16_BYTES) {
                        pendingCount = ACTION_DC_SELECTED;
                        sendWritePage(StartWritePage16B, dataDecoded16B.get(CountWritePage16B));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countRetryExc = 0;
                                isDoneExcCmdRestore = false;
                                mReTryExcRestore16B.start();
                            }
                        });
                    }
                } else {
                    // Without a pending wakeup, this reply starts the restore from the backup
                    // file.
                    onRestoreProfile();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Starts a wakeup handshake in the middle of a restore. The current pendingCount is saved in
     * ACTION_DC_SELECTED, state 1 makes the next replies a handshake, and the idle clock restarts
     * from BTCurrentTime. After that handshake, the E5 reply in state 888 resends the interrupted
     * write.
     */
    private void BT_Idle_Time() {
        Log.d(TAG, "BT_Idle_Time: Passed 20 seconds start wakeup again");
        ACTION_DC_SELECTED = pendingCount;
        pendingCount = 1;
        BTStartTime = BTCurrentTime;
        IsTimeOutPP4 = true;
        responseList = new ArrayList<>();
        sendHexString("82");
    }

    /**
     * Acts only on a connected, non-failed state: it enables the read descriptor, stops the
     * connect timer and, 3 s later, starts the handshake by sending 82 in state 1 under the
     * handshake timer. If that write fails, a reconnect follows 5 s later while
     * retryOnWriteDataError is at most 3 and no other retry has run for this attempt.
     */
    private void processConnectionStateChanged(final boolean connected, boolean failed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //HANDSHAKE - 82
                if ((!failed && connected)) {
                    enableReadDescriptor();
                    mConnectTimer.cancel();
                    new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {

                            pendingCount = 1;
                            isHandShakeRunning = true;
                            connectedFlag = false;
                            retryLimit = 0;
                            tvProgress.setText(String.format(getResources().getString(R.string.tv_handshake), mDCDeviceName));
                            sendHexCommand("82", new OnWriteDataErrorListener() {
                                @Override
                                public void onWriteDataError() {
                                    mTimerHandShake.cancel();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (retryOnWriteDataError <= 3 && isHandShakeRunning) {
                                                Log.e("HANDSHAKE ERR ", "RETRY CONNECT");
                                                retryOnWriteDataError++;
                                                tvProgress.setText(String.format(getResources().getString(R.string.tv_connecting), mDCDeviceName));
                                                isHandShakeRunning = false;
                                                connectPerDcNewDevice(mBtDeviceSelected);
                                            }

                                        }
                                    }, 5000);
                                }
                            });
                            mTimerHandShake.start();
                        }
                    }.start();
                }
            }
        });
    }

    /**
     * Deletes the folders that hold both backup files, so any other file in them is removed too;
     * the status row is kept for models 6982 and 7081.
     */
    private void resetFileDataWhenUpdateDone() {
        Utilities.deleteDirectory(new File(pathBkProfile).getParentFile());
        Utilities.deleteDirectory(new File(pathBkProfileBin).getParentFile());
        if (mModelId != 6982
                && mModelId != 7081) {
            mQueryDcDevice.deleteUpdateFirmwareStatus(serialnumber, String.valueOf(mModelId));
        }
    }

    /**
     * Watches a page read. If writeFlag is set when it finishes, an answer came; otherwise the
     * read of pageIndex is repeated up to three times before a timeout alert.
     */
    public class MyReadHeaderTimer extends CountDownTimer {
        public MyReadHeaderTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            System.out.println("[Timer] Try HandleShake: " + retryLimit);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (writeFlag) {
                writeFlag = false;
                retryLimit = 0;
                mReadHeaderTimer.cancel();
                System.out.println("[Timer] Cancel MyReadHeaderTimer...");
            } else {
                if (retryLimit < 3) {
                    retryLimit++;
                    responseList = new ArrayList<>();
                    new pdcReadFromPages().execute(pageIndex);
                    mReadHeaderTimer.start();
                } else {
                    // After three retries the alert appears and the progress area switches to the
                    // timeout text.
                    showAlerDialogOK(getResources().getString(R.string.txt_error), getResources().getString(R.string.txt_error_time_out));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(View.INVISIBLE);
                            msgProgress = getString(R.string.txt_error_time_out);
                            tvProgress.setText(msgProgress);
                        }
                    });
                }
            }
        }
    }

    /**
     * Watches the E5 command. Without writeFlag it sends a fixed E5 command string again after 600
     * ms, up to three times, then falls back to reading pages from page 0 in state 2.
     */
    public class MyE5CmdTimer extends CountDownTimer {
        public MyE5CmdTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            System.out.println("[Timer] Try E5 CMD: " + retryLimit);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer] Try E5 CMD... " + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            if (writeFlag) {
                writeFlag = false;
                retryLimit = 0;
                mMyE5CmdTimer.cancel();
                System.out.println("[Timer] Cancel MyE5CmdTimer...");
            } else {
                if (retryLimit < 3) {
                    retryLimit++;
                    try {
                        Thread.sleep(600);

                        // The timer restarts before the resend, so the wait covers it.
                        mMyE5CmdTimer.start();
                        String sendData = "E5000000000000000000";
                        pendingCount = 888;
                        sendHexString(sendData);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    mMyE5CmdTimer.cancel();
                    pendingCount = 2;
                    sentLines = new ArrayList<>();
                    pageIndex = 0;
                    responseList = new ArrayList<>();
                    writeFlag = false;
                    retryLimit = 0;
                    mReadHeaderTimer.start();
                    new pdcReadFromPages().execute(pageIndex);
                }
            }
        }
    }

    /**
     * Resends 82 each time it expires without connectedFlag, up to six times, then shows a timeout
     * dialog whose close button leaves the screen.
     */
    public class MyHandshakeTimer extends CountDownTimer {

        public MyHandshakeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            System.out.println("[Timer] Try HandleShake: " + retryLimit);
            // The constructor resets the shared retryLimit and connectedFlag; it runs in onCreate.
            retryLimit = 0;
            connectedFlag = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer] Try HandleShake... " + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            if (connectedFlag) {
                connectedFlag = false;
                retryLimit = 0;
                mTimerHandShake.cancel();
                System.out.println("[Timer] Try HandleShake Cancel...");
            } else {
                System.out.println("[Timer] Try RE HandleShake..." + retryLimit);
                if (retryLimit < 6) {
                    retryLimit++;
                    sendHexString("82");
                    mTimerHandShake.start();
                } else {
                    waitForGattClosed();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(View.INVISIBLE);
                            msgProgress = getString(R.string.txt_error_time_out);
                            tvProgress.setText(msgProgress);
                        }
                    });

                    // The dialog cannot be cancelled, so its close button is the only way out, and
                    // it clears isDoingRestore so that back navigation works.
                    AlertDialog.Builder builder = new AlertDialog.Builder(FWRestoreProfileActivity.this);
                    builder.setTitle(getResources().getString(R.string.txt_error));
                    builder.setMessage(getResources().getString(R.string.txt_error_time_out));
                    builder.setCancelable(false);
                    builder.setNegativeButton(getString(R.string.action_close),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    sendPdcReadCommand();
                                    isDoingRestore = false;
                                    onBackPressed();
                                }
                            });
                    AlertDialog errorDialog = builder.create();
                    errorDialog.show();
                }
            }
        }
    }

    /**
     * lastTimestamp < 0 means no connect loop is running. connectGatt is tried up to 5 times,
     * 1600 ms apart, while it returns null; the loop blocks the caller.
     */
    private void connect() {
        if (device == null) {
            return;
        }
        if (lastTimestamp < 0) {
            lastTimestamp = System.currentTimeMillis();
            state = 0;
            // Any earlier GATT is closed first, so only one connection object is held.
            if (gatt != null) {
                gatt.close();
            }
            gatt = null;
            while (state < 5) {
                // autoConnect is false, so Android makes a direct connection attempt rather than
                // waiting for the device to appear.
                gatt = device.connectGatt(this, false, mGattCallback);
                Utilities.refreshDeviceCache(gatt);
                Log.d(TAG, "Trying to create a new connection.");
                if (gatt == null) {
                    state++;
                    try {
                        Log.d(TAG, "gatt null Trying again.");
                        Thread.sleep(1600);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                state = 0;
                break;
            }
            // Resetting lastTimestamp to -1 lets the next call run the loop again.
            lastTimestamp = -1;
        }
    }

    /**
     * Starts a fresh connection: state 0 drops replies, the old GATT and device are cleared, the
     * device is looked up by address on the adapter, and a new MyConnectTimer watches the connect.
     * Because connect() blocks while connectGatt returns null, the timer starts only after that
     * loop ends.
     */
    private void connectPerDcNewDevice(BluetoothDevice mSelectDevice) {
        pendingCount = 0;
        //Force device close and cleared
        closeGatt();
        clearDevice();
        responseList = new ArrayList<>();
        String deviceAddress = mSelectDevice.getAddress();
        device = bluetoothAdapter.getRemoteDevice(deviceAddress);
        mTimerHandShake.cancel();
        connect();
        mConnectTimer = new MyConnectTimer(5000, 1000, mDeviceSelected.getDcName());
        mConnectTimer.start();
    }

    /**
     * If scanFlag is set when it finishes, the connection is up. Otherwise it cancels the
     * handshake timer and calls connect() again, up to five times, then shows a connect error
     * dialog.
     */
    public class MyConnectTimer extends CountDownTimer {
        public MyConnectTimer(long millisInFuture, long countDownInterval, String deviceName) {
            super(millisInFuture, countDownInterval);
            System.out.println("[Timer] Try Connect: " + retryLimit);
            // Stores the name in the activity's deviceName field.
            FWRestoreProfileActivity.this.deviceName = deviceName;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer Connect ]" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            try {
                if (scanFlag) {
                    scanFlag = false;
                    retryLimit = 0;
                    mConnectTimer.cancel();
                    System.out.println("[Timer] Cancel MyConnectTimer...");
                } else {
                    System.out.println("[Timer] Try Reconnect...");
                    if (retryLimit < 5) {
                        mTimerHandShake.cancel();
                        retryLimit++;
                        //Reconnect
                        connect();
                        mConnectTimer.start();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressBar.setVisibility(View.INVISIBLE);
                                msgProgress = getString(R.string.connect_device_error);
                                tvProgress.setText(msgProgress);
                            }
                        });

                        AlertDialog.Builder builder = new AlertDialog.Builder(FWRestoreProfileActivity.this);
                        builder.setTitle(getResources().getString(R.string.txt_error));
                        builder.setMessage(getResources().getString(R.string.connect_device_error));
                        builder.setCancelable(false);
                        builder.setNegativeButton(getString(R.string.action_close), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // Closing also calls sendPdcReadCommand and clears isDoingRestore
                                // before leaving, so onBackPressed does not stop at the restore
                                // notice.
                                sendPdcReadCommand();
                                isDoingRestore = false;
                                onBackPressed();
                            }
                        });
                        AlertDialog errorDialog = builder.create();
                        errorDialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Started after the settings command in the 999 branch; when it expires it calls
     * onBackPressed, which leaves only if no restore is running.
     */
    public class MyTerminalTimer extends CountDownTimer {
        public MyTerminalTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            onBackPressed();
        }
    }

}
