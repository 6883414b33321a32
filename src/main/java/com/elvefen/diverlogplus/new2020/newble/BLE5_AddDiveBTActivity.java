/*
 * Drives a request-and-poll exchange with one dive computer over BLE, from access control through
 * log listing to storing dives and the battery reading. Each step sends a packet through
 * sendMyPacketData and then starts a Timer that polls every 50 ms. The poll fires once the notify
 * callback has set isCMDCallback and CMD_FLASH_RESP, and, for data reads, once receivedDataBuffer
 * holds the expected byte count. The poll then cancels its own timer and calls the next step. The
 * chain runs: connect, request access (with an optional passcode), read/write handshake, optional
 * authentication, flash map, log index blocks, dive list. After that, the menu action downloads
 * each selected dive and then reads the battery before finishing. The volatile fields are shared
 * between the BLE callback thread and the timer threads, and a 15 s countdown retries the
 * connection before giving up.
 */
package com.elvefen.diverlogplus.new2020.newble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.DiveSyncBluetoothAdapter;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.bluetoothlib.ByteUtils;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.customview.dialog.DialogInputPasscode;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.model.PDCBean;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesActivity;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesFoundActivity;
import com.elvefen.diverlogplus.mydevices.SerialParser;
import com.elvefen.diverlogplus.new2020.fastble.callback.BleNotifyCallback;
import com.elvefen.diverlogplus.new2020.fastble.callback.BleWriteCallback;
import com.elvefen.diverlogplus.new2020.fastble.data.BleDevice;
import com.elvefen.diverlogplus.new2020.fastble.exception.BleException;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Downloads dives from a newer device (7168/7177): reads its log list, shows it, and stores the dives picked.
 */
public class BLE5_AddDiveBTActivity extends BaseActivity {
    @BindView(R.id.id_layout_dc_info)
    LinearLayout layoutDcInfo;
    @BindView(R.id.id_layout_dive_list)
    LinearLayout layoutDiveList;
    @BindView(R.id.id_iv_model_name)
    TextView tvModelName;
    @BindView(R.id.id_tv_serial_number)
    TextView tvModelSerial;
    @BindView(R.id.id_img_device)
    ImageView imgModel;
    @BindView(R.id.id_tv_title)
    TextView tvTitle;
    @BindView(R.id.id_cb_all)
    CheckBox cbSelectAll;
    @BindView(R.id.id_lv_dives)
    ListView mListViewDives;

    private String TAG = BLE5_AddDiveBTActivity.class.getName();
    /**
     * Name of the command most recently sent; every step sets it before sending.
     */
    private String TAG_CMD = "";
    /**
     * Poll period in milliseconds for every response timer.
     */
    private static int TIMER_CALLBACK = 50;

    /**
     * Singleton assigned in startConnectDC; every later step and the teardown methods use it, so
     * it must be set before any packet is sent.
     */
    private BLE5_BluetoothDevice mBLE5;
    private DcDeviceItem mDeviceSelected;
    private BluetoothDevice mBtDeviceSelected;
    private PDCBean mPDCSelected;
    private SerialParser readSetting;
    private SQLQueryDcDevice mQueryDCDevice;
    /**
     * Connection watchdog started in onCreate and cancelled once deviceConnected fires.
     */
    private MyCountDownTimer mCountDownTimer;

    /**
     * Replaced by each step, so resetCallbackData and onDestroy can only cancel the most recent
     * poll.
     */
    private Timer mResponseTimer;
    /**
     * Decimal byte values as strings, appended by the notify callback. Each step assigns a fresh
     * list before sending, so its size counts only the bytes of the current reply.
     */
    private volatile ArrayList<String> receivedDataBuffer;
    /**
     * Status byte taken from offset 5 of the last response packet. It is zeroed before each send,
     * so 0 means no response yet.
     */
    private volatile int CMD_FLASH_RESP;
    /**
     * Set by any response or data packet, and cleared on send and in resetCallbackData. A poll
     * acts only while it is true.
     */
    private volatile boolean isCMDCallback;

    private int mModelId = 0;
    private String mSerialNoCurrent = "";
    private String mDCDeviceName = "";
    /**
     * Decimal firmware revision taken from the handshake reply; it is stored in quotes with each
     * dive.
     */
    private String firmWareRev = "";

    /**
     * Flash addresses read from the flash map: Min is where a region's reads begin, and Start/End
     * decide whether the region holds logs.
     */
    private int NORM_LOG_MinAddress;
    private int NORM_LOG_StartAddress;
    private int NORM_LOG_EndAddress;
    private int FREE_LOG_MinAddress;
    private int FREE_LOG_StartAddress;
    private int FREE_LOG_EndAddress;
    /**
     * Region tags passed to readFlashBlockAtAddress so it knows whether the free region still has
     * to be read.
     */
    private int NORM_LOG_DIVE = 1;
    private int FREE_LOG_DIVE = 2;
    /**
     * Extra attempts used for the current log block; it is reset to 0 after any valid block.
     */
    private int retryDownloadLogCount = 0;

    /**
     * One 64-byte index entry per log, normal region first and free region after.
     */
    private ArrayList<ArrayList<String>> _logsArr;
    /**
     * Rows shown by the adapter; each map carries string flags "existed" and "checked" ("0" or
     * "1") plus the log fields.
     */
    private ArrayList<HashMap<String, String>> divesList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> mDivesListSelected;
    private DiveSyncBluetoothAdapter mDiveAdapter;
    /**
     * Index into mDivesListSelected of the dive being read; downloadDive steps it forward.
     */
    private int currentPosDiveDownload = -1;
    /**
     * Counts dives that convertDive_i330R stored.
     */
    private int totalDiveDownloaded = 0;

    /**
     * Set only by the connection callback; the watchdog reads it to decide whether to retry.
     */
    private boolean isConnected = false;
    /**
     * Reconnect attempts already made by the watchdog; at most three are made.
     */
    private int maxBLEReTry = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dive_bt);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tv_add_new_dive));

        // DC_DEVICE must be present, because its name, serial and model id are used right away.
        mDeviceSelected = (DcDeviceItem) getIntent().getSerializableExtra("DC_DEVICE");
        mBtDeviceSelected = getIntent().getParcelableExtra("BT_DEVICE");
        mPDCSelected = (PDCBean) getIntent().getSerializableExtra("PDC_DEVICE");
        mDCDeviceName = mDeviceSelected.getDcName().concat("-").concat(mDeviceSelected.getDcSerialNumber());
        // Throws NumberFormatException unless the stored model id is a decimal integer.
        mModelId = Integer.parseInt(mDeviceSelected.getDcModelId());
        mSerialNoCurrent = mDeviceSelected.getDcSerialNumber();

        tvModelName.setText(mDeviceSelected.getDcName());
        tvModelSerial.setText(getString(R.string.dive_dc_serialnumber).concat(": ").concat(mSerialNoCurrent));
        tvTitle.setText(String.format(getString(R.string.tv_download_data_from_dc), mDCDeviceName));
        if (!TextUtils.isEmpty(mDeviceSelected.getDcModelId())) {
            String imgModelPath = String.format(AppCommon.AssetsImagePath, mDeviceSelected.getDcModelId());
            PabloPicasso.with(this).load(imgModelPath)
                    .config(Bitmap.Config.RGB_565).into(imgModel);
        }

        // The static SerialParser helpers need the database handle the constructor sets
        readSetting = new SerialParser(this, mModelId);
        mQueryDCDevice = new SQLQueryDcDevice(this);

        mDiveAdapter = new DiveSyncBluetoothAdapter(this, divesList);
        mListViewDives.setAdapter(mDiveAdapter);
        // A tap flips "checked" only on rows not yet stored; rows marked existed stay unchecked.
        mListViewDives.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> dive = divesList.get(position);
                if (dive.get("existed").equals("0")) {
                    dive.put("checked", dive.get("checked").equals("1") ? "0" : "1");
                    mDiveAdapter.notifyDataSetChanged();
                }
            }
        });
        // Select-all sets every row that is not yet stored, leaving existed rows at "0".
        cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (HashMap<String, String> dive : divesList) {
                    if (dive.get("existed").equals("0"))
                        dive.put("checked", isChecked ? "1" : "0");
                }
                mDiveAdapter.notifyDataSetChanged();
            }
        });

        // The dialog stays up until the dive list is shown or an error dialog replaces it.
        loadingDialog.setTitle(String.format(getString(R.string.dive_reading), mDCDeviceName));
        loadingDialog.show();

        // Fires once after 15000 ms; the 1000 ms tick is ignored by onTick.
        mCountDownTimer = new MyCountDownTimer(15000, 1000);
        mCountDownTimer.start();
        maxBLEReTry = 0;
        startConnectDC();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_dives, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The download action appears only once loadDiveList has made the list visible; it calls
        // invalidateOptionsMenu so this runs again.
        menu.findItem(R.id.action_download_dives).setVisible(layoutDiveList.getVisibility() == View.VISIBLE);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Collects the checked rows. If none are checked the event is still consumed but nothing
        // is sent.
        if (item.getItemId() == R.id.action_download_dives) {
            mDivesListSelected = new ArrayList<>();
            for (HashMap<String, String> dive : divesList) {
                if (dive.get("checked").equals("1"))
                    mDivesListSelected.add(dive);
            }
            if (mDivesListSelected.size() > 0) {
                loadingDialog.setTitle(getString(R.string.download_dive_));
                loadingDialog.show();
                // Dives are read one at a time: each downloadDive poll starts the next one, and
                // the last one leads to readBatteryVoltage.
                currentPosDiveDownload = 0;
                downloadDive(currentPosDiveDownload);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Watchdog for the scan-and-connect step. It does nothing on finish if the device has
     * connected in the meantime.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            if (!isConnected) {
                // With the counter going 0, 1, 2, the timer restarts three times, so there are
                // four connection attempts in all before the error dialog.
                if (maxBLEReTry < 3) {
                    mCountDownTimer.start();
                    maxBLEReTry++;
                    // Drops any half-open link before a fresh scan-and-connect.
                    BLE5_BluetoothDevice.getInstance().disconnectAllDC();
                    startConnectDC();
                } else {
                    // Fourth timeout: the user is told and sent back, and onBackPressed
                    // disconnects.
                    loadingDialog.cancel();
                    showDialogOK(getResources().getString(R.string.txt_error),
                            getResources().getString(R.string.connect_device_error),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onBackPressed();
                                }
                            });
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    private void startConnectDC() {
        mBLE5 = BLE5_BluetoothDevice.getInstance();
        // Scans for and connects to mDeviceSelected. On connect, the watchdog is stopped and the
        // access request begins. Every notification after that is parsed here.
        mBLE5.startScanAndConnectDC(getApplication(), mDeviceSelected, new BLE5_BluetoothDevice.OnDeviceConnected() {
            @Override
            public void deviceConnected(BleDevice bleDevice) {
                isConnected = true;
                mCountDownTimer.cancel();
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
                // Packets that fail mBLE5.isPacketValid are dropped without touching the shared
                // state.
                if (mBLE5.isPacketValid(data)) {
                    // The packet type is the top two bits of byte 1; for example, 0x80 read as 128
                    // gives 128 >> 6 = 2.
                    int packetType = mBLE5.parseIntToUInt(data[1], 8) >> 6;
                    int cmdCode = mBLE5.parseIntToUInt(data[2], 8);
                    switch (packetType) {
                        // A response packet carries the status in byte 5. Polls compare this
                        // status against the values BLE5_CMD defines.
                        case BLE5_CMD.PFRAME_TYPE_RESP:
                            CMD_FLASH_RESP = mBLE5.parseIntToUInt(data[5], 8);
                            isCMDCallback = true;
                            break;
                        case BLE5_CMD.PFRAME_TYPE_DATA:
                            // Data packets also raise the flag, possibly before all of them have
                            // arrived. That is why the data-reading polls also check the buffer
                            // size.
                            isCMDCallback = true;
                            if (cmdCode == BLE5_CMD.WAKEUP_RDONLY_CMD || cmdCode == BLE5_CMD.WAKEUP_RDWR_CMD) {
                                // Keep the whole packet, the firmware rev. follows the 9 leading bytes
                                String fullData = ByteUtils.byteArrayToDecimalString(data).replaceFirst(",", "");
                                receivedDataBuffer.addAll(new ArrayList<>(Arrays.asList(fullData.split(","))));
                            } else {
                                // For every other command, only the bytes from offset 5 onward are
                                // kept. The buffer then holds bare payload whose size can be
                                // checked against the byte count asked for.
                                String payloadData = ByteUtils.byteArrayToDecimalString(ByteUtils.subbytes(data, 5)).replaceFirst(",", "");
                                receivedDataBuffer.addAll(new ArrayList<>(Arrays.asList(payloadData.split(","))));
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Access is a two-phase exchange: a command header with zero payload length, then, once the
     * device reports READY, the data packet.
     */
    private void sendRequestAccess() {
        TAG_CMD = "STM_CMD_REQUEST_ACCESS";
        receivedDataBuffer = new ArrayList<>();
        // Five-byte header: byte 2 is the command code and byte 4 the payload length. Byte 1 is
        // 0x00 here and 0x80 in the packets that carry payload.
        sendMyPacketData(new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.STM_CMD_REQUEST_ACCESS, 0x00, 0x00});

        mResponseTimer = new Timer();
        // Starts at once and repeats every 50 ms. Any status other than READY leaves the poll
        // running.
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

    private void sendRequestAccessData() {
        // 21 bytes = 5 header bytes + 16 identity bytes, matching the length 0x10 in byte 4.
        byte[] packet = new byte[21];
        packet[0] = (byte) 0xCD;
        packet[1] = (byte) 0x80;
        packet[2] = (byte) BLE5_CMD.STM_CMD_REQUEST_ACCESS;
        packet[3] = (byte) 0x00;
        packet[4] = (byte) 0x10;
        // Identity bytes saved by sendCMDAccessPasscodeData as a comma-separated list.
        // getDeviceByID must return a row for this model and serial.
        String identityCode = mQueryDCDevice.getDeviceByID(String.valueOf(mModelId), mSerialNoCurrent).getAsString("IDENTITY");
        // A missing code sends 16 zeros, a short one is zero-padded, and entries past 16 are
        // ignored. For example, "12, 34" sends 12, 34 and then 14 zeros. Each value keeps only its
        // low 8 bits, so 300 becomes 44.
        String[] arrIdentityCode = TextUtils.isEmpty(identityCode) ? new String[0] : identityCode.split(",");
        for (int i = 0; i <= 15; i++)
            packet[i + 5] = (byte) (i < arrIdentityCode.length ? Utilities.intValue(arrIdentityCode[i].trim()) : 0);

        TAG_CMD = "STM_CMD_REQUEST_ACCESS";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(packet);

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The timer is cancelled before the switch, so a status that matches no case ends
                // the chain here.
                if (isCMDCallback) {
                    resetCallbackData();
                    switch (CMD_FLASH_RESP) {
                        case BLE5_CMD.CMD_RESP_DONE:
                        case BLE5_CMD.CMD_NO_PASSCODE:
                            // DONE and NO_PASSCODE both mean access is granted without asking the
                            // user.
                            handshakeRW(true);
                            break;
                        case BLE5_CMD.CMD_INVALID_NO_PASSCODE:
                            Log.e(TAG, "Send Request Access Complete - INVALID NO PASSCODE");
                            // Dialogs must be built on the UI thread, and this code runs on the
                            // Timer thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDialogPasscode();
                                }
                            });
                            break;
                    }
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    private void showDialogPasscode() {
        // Hides the progress dialog while the user types. Once a passcode is entered, the dialog
        // comes back and the passcode exchange starts.
        loadingDialog.cancel();
        DialogInputPasscode dialogInputPasscode = DialogInputPasscode.newInstance(getResources().getString(R.string.title_dialog_input_passcode), "", "", 6);
        dialogInputPasscode.show(getSupportFragmentManager(), "Passcode");
        dialogInputPasscode.setOnDialogListener(new OnDataSelectedListener() {
            @Override
            public void dataSelected(String passcode) {
                loadingDialog.show();
                sendCMDAccessPasscode(passcode.trim());
            }
        });
    }

    /**
     * Same two-phase exchange as sendRequestAccess, but with the access-code command. The passcode
     * is final so the timer task can pass it on.
     */
    private void sendCMDAccessPasscode(final String passcode) {
        TAG_CMD = "STM_CMD_ACCESS_CODE";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.STM_CMD_ACCESS_CODE, 0x00, 0x00});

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

    private void sendCMDAccessPasscodeData(String passcode) {
        // 5 header bytes + 6 passcode bytes (length 0x06).
        byte[] packet = new byte[21];
        packet[0] = (byte) 0xCD;
        packet[1] = (byte) 0x80;
        packet[2] = (byte) BLE5_CMD.STM_CMD_ACCESS_CODE;
        packet[3] = (byte) 0x00;
        packet[4] = (byte) 0x06;
        // Each character is sent as its own numeric value, so "123456" becomes 1, 2, 3, 4, 5, 6. A
        // shorter passcode is zero-padded, and characters past the sixth are dropped.
        char[] p = passcode.toCharArray();
        for (int i = 0; i <= 5; i++)
            packet[i + 5] = (byte) (i < p.length ? Utilities.intValue(String.valueOf(p[i])) : 0);

        TAG_CMD = "STM_CMD_ACCESS_CODE";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(packet);

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // sendMyPacketData zeroed the status, so any nonzero value is a real answer,
                // either accept or reject.
                if (isCMDCallback && CMD_FLASH_RESP != 0) {
                    resetCallbackData();
                    if (CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE) {
                        // The accept reply's payload becomes the identity code. ArrayList.toString
                        // gives "[a, b, c]", and stripping the brackets leaves "a, b, c", which
                        // sendRequestAccessData later splits on commas and trims.
                        String identityCode = receivedDataBuffer.toString().trim().replace("[", "").replace("]", "");
                        // The serial is zero-padded to six digits, so "1234" is stored as
                        // "001234".
                        mQueryDCDevice.updateIdentityCode(String.valueOf(mModelId), String.format(Locale.US, "%06d", Integer.parseInt(mSerialNoCurrent)), identityCode);
                        handshakeRW(true);
                    } else {
                        // On rejection the user sees an error, and pressing OK asks for the
                        // passcode again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialogOK(getResources().getString(R.string.txt_error),
                                        getResources().getString(R.string.msg_invalid_passcode),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                showDialogPasscode();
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
     * Wakes the device for read/write (true) or read-only (false). The reply carries the firmware
     * revision, which picks the next step.
     */
    private void handshakeRW(boolean isReadWriteHandShake) {
        byte[] packet = new byte[]{(byte) 0xCD, (byte) 0x00, 0x00, 0x00, 0x00};
        if (isReadWriteHandShake) {
            packet[2] = (byte) BLE5_CMD.WAKEUP_RDWR_CMD;
            TAG_CMD = "WAKEUP_RDWR_CMD";
        } else {
            packet[2] = (byte) BLE5_CMD.WAKEUP_RDONLY_CMD;
            TAG_CMD = "WAKEUP_RDONLY_CMD";
        }
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(packet);

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Needs at least 13 entries, because the whole packet was kept for this command;
                // fewer would throw IndexOutOfBoundsException on the timer thread.
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE) {
                    resetCallbackData();
                    // Little-endian 4 bytes after the 9 leading bytes
                    List<String> mb = receivedDataBuffer.subList(9, 13);
                    // Builds the value from the high byte down. For example, [100, 66, 15, 0]
                    // gives 15, then 15*256+66 = 3906, then 3906*256+100 = 1000036.
                    int n = Utilities.intValue(mb.get(3));
                    n = ((n << 8) + Utilities.intValue(mb.get(2)));
                    n = ((n << 8) + Utilities.intValue(mb.get(1)));
                    n = ((n << 8) + Utilities.intValue(mb.get(0)));
                    firmWareRev = String.valueOf(n);
                    // Revisions up to 1000196 go straight to the flash map; later ones send the
                    // authentication command first.
                    if (n <= 1000196) {
                        readFlashMap();
                    } else {
                        sendAuthenticationCode();
                    }
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * Header-only command. READY moves on to the flash map, and any other status ends the session
     * with an error.
     */
    private void sendAuthenticationCode() {
        TAG_CMD = "SEND_AUTH_CODE";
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
                        showErrorAndBack(getResources().getString(R.string.txt_receive_data_error));
                    }
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * Joins four consecutive entries, lowest first, into one int. For example, [0, 16, 0, 0] gives
     * 16 << 8 = 4096. A top byte above 127 gives a negative result.
     */
    private int addressAt(ArrayList<String> data, int offset) {
        return Utilities.intValue(data.get(offset + 3)) << 24 | Utilities.intValue(data.get(offset + 2)) << 16
                | Utilities.intValue(data.get(offset + 1)) << 8 | Utilities.intValue(data.get(offset));
    }

    private void readFlashMap() {
        TAG_CMD = "READ_EXFLASHMAP";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.READ_EXFLASHMAP, 0x00, 0x00});

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE) {
                    resetCallbackData();
                    // The map must supply at least 128 bytes, because addresses are read up to
                    // offset 111.
                    if (receivedDataBuffer.size() < 128) {
                        showErrorAndBack(getResources().getString(R.string.txt_receive_data_error));
                        return;
                    }
                    // Copied so the offsets read from a fixed snapshot even if more notifications
                    // arrive.
                    ArrayList<String> extFlashMapData = new ArrayList<>(receivedDataBuffer);
                    NORM_LOG_MinAddress = addressAt(extFlashMapData, 80);
                    NORM_LOG_StartAddress = addressAt(extFlashMapData, 88);
                    NORM_LOG_EndAddress = addressAt(extFlashMapData, 92);
                    FREE_LOG_MinAddress = addressAt(extFlashMapData, 96);
                    FREE_LOG_StartAddress = addressAt(extFlashMapData, 104);
                    FREE_LOG_EndAddress = addressAt(extFlashMapData, 108);

                    _logsArr = new ArrayList<>();
                    // The normal region is read from its Min address up to End, rounded up to
                    // whole 64-byte entries. For example, Min 4096 and End 4200 give 104, which
                    // rounds to 128 bytes, or two entries.
                    if (NORM_LOG_StartAddress < NORM_LOG_EndAddress) {
                        readFlashBlockAtAddress(NORM_LOG_MinAddress, logLength(NORM_LOG_EndAddress - NORM_LOG_MinAddress), NORM_LOG_DIVE);
                    } else if (FREE_LOG_EndAddress > FREE_LOG_StartAddress) {
                        readFlashBlockAtAddress(FREE_LOG_MinAddress, logLength(FREE_LOG_EndAddress - FREE_LOG_MinAddress), FREE_LOG_DIVE);
                    } else {
                        loadDiveList();
                    }
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * Log lengths are read in whole 64-byte logs.
     */
    private int logLength(int len) {
        // Rounds up to a multiple of 64: 100 has remainder 36 and becomes 128, 128 stays 128, and
        // 0 stays 0. A negative length has a non-positive remainder in Java and is returned
        // unchanged.
        int mod = len % 64;
        return mod > 0 ? len + 64 - mod : len;
    }

    private void readFlashBlockAtAddress(final int startAddress, final int numBytes, final int type) {
        TAG_CMD = "READ_FLASH_256";
        receivedDataBuffer = new ArrayList<>();
        // The 8-byte payload is the start address and then the byte count, each sent low byte
        // first.
        sendMyPacketData(new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.READ_FLASH_256, 0x00, 0x08,
                (byte) startAddress, (byte) (startAddress >> 8), (byte) (startAddress >> 16), (byte) (startAddress >> 24),
                (byte) numBytes, (byte) (numBytes >> 8), (byte) (numBytes >> 16), (byte) (numBytes >> 24)});

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Acts only when exactly numBytes payload bytes have arrived, so a partial reply
                // keeps the poll waiting.
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE && receivedDataBuffer.size() == numBytes) {
                    resetCallbackData();
                    if (mBLE5.isValidResponseData(receivedDataBuffer, numBytes)) {
                        retryDownloadLogCount = 0;
                        // Cuts the block into 64-byte index entries; any trailing partial entry is
                        // dropped.
                        for (int i = 0; i + 64 <= numBytes; i += 64) {
                            _logsArr.add(new ArrayList<>(receivedDataBuffer.subList(i, i + 64)));
                        }
                        // After the normal region, the free region is read if it holds logs;
                        // otherwise the list is built.
                        if (type == NORM_LOG_DIVE && FREE_LOG_EndAddress > FREE_LOG_StartAddress) {
                            readFlashBlockAtAddress(FREE_LOG_MinAddress, logLength(FREE_LOG_EndAddress - FREE_LOG_MinAddress), FREE_LOG_DIVE);
                        } else {
                            loadDiveList();
                        }
                    } else if (retryDownloadLogCount < 3) {
                        retryDownloadLogCount++;
                        readFlashBlockAtAddress(startAddress, numBytes, type);
                    } else {
                        showErrorAndBack(getResources().getString(R.string.msg_could_not_read_from_memory));
                    }
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * One row per log; a dive already stored (same DUID) is marked existed, the others are checked.
     */
    private void loadDiveList() {
        final ArrayList<HashMap<String, String>> logsList = new ArrayList<>();
        // Entry layout used here: byte 1 is the dive number, 2 the mode, 3-4 the hour and minute,
        // 5-7 the day, month and year offset from 2000, and 8-15 the two flash addresses.
        for (int i = 0; i < _logsArr.size(); i++) {
            ArrayList<String> logEntry = _logsArr.get(i);
            String year = String.valueOf(Utilities.intValue(logEntry.get(7)) + 2000);
            // Month and day stay unpadded ("3", not "03"), while the time is zero-padded. Stored
            // dives must use the same forms for the duplicate check to match.
            String month = String.valueOf(logEntry.get(6));
            String day = String.valueOf(logEntry.get(5));
            int hour = Utilities.intValue(logEntry.get(3));
            int minute = Utilities.intValue(logEntry.get(4));

            HashMap<String, String> mDive = new HashMap<>();
            mDive.put("DiveNo", String.valueOf(logEntry.get(1)));
            mDive.put("DiveMode", String.valueOf(logEntry.get(2)));
            mDive.put("diveDate", String.format(Locale.US, "%s/%s/%s", year, month, day));
            mDive.put("diveTime", String.format(Locale.US, "%02d:%02d", hour, minute));
            mDive.put("Date", String.format(Locale.US, "%s/%s/%s", year, month, day));
            mDive.put("Time", String.format(Locale.US, "%02d:%02d", hour, minute));
            mDive.put("IsNewDay", "1");
            // The addresses from mBLE5.dataDecrypt become the byte range that downloadDive reads
            // for this dive.
            mDive.put("StartAddress", String.valueOf(mBLE5.dataDecrypt(logEntry, 8, 4)));
            mDive.put("EndAddress", String.valueOf(mBLE5.dataDecrypt(logEntry, 12, 4)));
            mDive.put("existed", "0");
            // New logs start checked so select-all is not needed; the duplicate check below may
            // clear this flag.
            mDive.put("checked", "1");
            logsList.add(mDive);
        }

        // The duplicate key is model_serial6_ followed by the date without slashes, the time
        // without the colon plus "00", "_", and the dive number. For example, time "09:05"
        // contributes "090500".
        String serialNo = String.format(Locale.US, "%06d", Integer.parseInt(mSerialNoCurrent));
        // Scans every stored dive of every device. A match needs model, serial, date, time and
        // dive number to agree.
        Cursor cursor = mQueryDCDevice.rawQuery("SELECT MODELID, MODELSERNO, DIVEDATE, DIVETIME, DIVENO FROM divedata");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Stored serials are padded the same way, so "1234" and "001234" compare equal.
                String existedSerial = String.format(Locale.US, "%06d", Integer.parseInt(cursor.getString(cursor.getColumnIndex("MODELSERNO"))));
                String existedDuid = cursor.getString(cursor.getColumnIndex("MODELID")).concat("_").concat(existedSerial).concat("_")
                        .concat(cursor.getString(cursor.getColumnIndex("DIVEDATE")).replaceAll("/", ""))
                        .concat(cursor.getString(cursor.getColumnIndex("DIVETIME")).replaceAll(":", "")).concat("00_")
                        .concat(cursor.getString(cursor.getColumnIndex("DIVENO")));
                for (HashMap<String, String> dive : logsList) {
                    String newDuid = mModelId + "_" + serialNo + "_" + dive.get("Date").replaceAll("/", "")
                            + dive.get("Time").replaceAll(":", "") + "00_" + Utilities.intValue(dive.get("DiveNo"));
                    // A matching log is marked stored and unchecked. The break ends the inner scan
                    // once this stored row has matched a log.
                    if (existedDuid.equals(newDuid)) {
                        dive.put("existed", "1");
                        dive.put("checked", "0");
                        break;
                    }
                }
            }
            cursor.close();
        }

        // Runs on the Timer thread, so the adapter data and views are changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.cancel();
                divesList.clear();
                divesList.addAll(logsList);
                mDiveAdapter.notifyDataSetChanged();
                layoutDiveList.setVisibility(View.VISIBLE);
                // Makes onPrepareOptionsMenu run again so the download action appears.
                invalidateOptionsMenu();
            }
        });
    }

    private void downloadDive(int pos) {
        final HashMap<String, String> item = mDivesListSelected.get(pos);
        // Reads the half-open range [StartAddress, EndAddress), so count is the exact byte length
        // to expect.
        final int startAddress = SerialParser.intValue(item.get("StartAddress"));
        final int endAddress = SerialParser.intValue(item.get("EndAddress"));
        final int count = endAddress - startAddress;
        TAG_CMD = "READ_FLASH_256";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.READ_FLASH_256, 0x00, 0x08,
                (byte) startAddress, (byte) (startAddress >> 8), (byte) (startAddress >> 16), (byte) (startAddress >> 24),
                (byte) count, (byte) (count >> 8), (byte) (count >> 16), (byte) (count >> 24)});

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE && receivedDataBuffer.size() == count) {
                    resetCallbackData();
                    ArrayList<ArrayList<String>> logsArr = new ArrayList<>();
                    // Splits the dive into 16-byte rows; any trailing partial row is dropped.
                    for (int i = 0; i + 16 <= count; i += 16) {
                        logsArr.add(new ArrayList<>(receivedDataBuffer.subList(i, i + 16)));
                    }
                    // Needs more than 5 rows, because conversion reads rows 0-2 and the last
                    // three, and samples start at row 5. A short or failed dive is skipped and the
                    // loop moves on.
                    if (logsArr.size() > 5 && convertDive_i330R(logsArr, item)) {
                        totalDiveDownloaded++;
                    }
                    // Moves to the next selected dive; after the last one, reads the battery.
                    if (currentPosDiveDownload < mDivesListSelected.size() - 1) {
                        currentPosDiveDownload++;
                        downloadDive(currentPosDiveDownload);
                    } else {
                        readBatteryVoltage();
                    }
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    private void readBatteryVoltage() {
        TAG_CMD = "READ_A2D";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.READ_A2D, 0x00, 0x00});

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The battery reply must be exactly 8 payload bytes.
                if (isCMDCallback && CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE && receivedDataBuffer.size() == 8) {
                    resetCallbackData();
                    // Voltage = (byte 5 * 256 + byte 4) / 1000 in float. For example, 12 and 228
                    // give 3300 / 1000 = "3.3".
                    String tempAVolts = String.valueOf((float) (Utilities.intValue(receivedDataBuffer.get(5)) * 256 + Utilities.intValue(receivedDataBuffer.get(4))) / 1000);
                    String serialNo = String.format(Locale.US, "%06d", Integer.parseInt(mSerialNoCurrent));
                    mQueryDCDevice.updateBatteryVoltage(serialNo, mDeviceSelected.getDcName(), tempAVolts);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Disconnects, asks the dive log screen to reload, closes both scan
                            // screens if their static instances are still set, and then closes
                            // this screen.
                            loadingDialog.cancel();
                            mBLE5.disconnectAllDC();
                            AppCommon.isLoadDiveLogScreen = true;
                            if (ScanBTDevicesFoundActivity.mScanBTDevicesFoundActivity != null)
                                ScanBTDevicesFoundActivity.mScanBTDevicesFoundActivity.finish();
                            if (ScanBTDevicesActivity.mScanBTDevicesActivity != null)
                                ScanBTDevicesActivity.mScanBTDevicesActivity.finish();
                            finish();
                        }
                    });
                }
            }
        }, 0, TIMER_CALLBACK);
    }

    /**
     * Stores one dive: the first rows of the log hold its settings, the last three its summary,
     * and the rows between them the samples.
     */
    private boolean convertDive_i330R(ArrayList<ArrayList<String>> logsArr, HashMap<String, String> logItem) {
        // Settings go to DIVE_DC_SETTINGS, the summary to DIVEDATA and each sample to DIVEDETAILS,
        // all tied together by one DIVEID.
        HashMap<String, String> mDCSettings = new HashMap<>();
        HashMap<String, String> mDiveData = new HashMap<>();
        boolean transactionOpen = false;
        try {
            // With no earlier dives, both numbers start at 1; otherwise each is the current
            // maximum plus one.
            int diveId = 1;
            int lifetimeDiveNum = 1;
            HashMap<String, String> queryResult = SerialParser.queryDBWithOneRecord("SELECT MAX(LIFETIMEDIVENO) AS MAXLIFETIMEDIVENO, MAX(DIVEID) AS MAXDIVEID FROM DIVEDATA");
            if (queryResult.size() > 0) {
                lifetimeDiveNum = SerialParser.intForColumn(queryResult, "MAXLIFETIMEDIVENO") + 1;
                diveId = SerialParser.intForColumn(queryResult, "MAXDIVEID") + 1;
            }

            String serialNo = String.format(Locale.US, "%06d", Integer.parseInt(mSerialNoCurrent));
            mDCSettings.put("DIVEID", String.format(Locale.US, "%d", diveId));
            mDiveData.put("DIVEID", String.format(Locale.US, "%d", diveId));
            mDiveData.put("MODELID", String.format("%d", mModelId));
            mDiveData.put("MODELSERNO", String.format("%s", serialNo));
            // Values for text columns are wrapped in double quotes here, because
            // exportSQLScriptFromTable receives them as written.
            mDiveData.put("FIRMWAREREV", String.format("\"%s\"", firmWareRev));
            mDiveData.put("LIFETIMEDIVENO", String.format(Locale.US, "%d", lifetimeDiveNum));

            ArrayList<String> log2 = logsArr.get(0);
            // Row 0, bytes 12-15, hold one bit per setting. For example, 0x4021 sets bits 0, 5 and
            // 14, so AUDIBLEALARM, DEEPSTOP and UNITS are 1 and the rest 0.
            int setup = mBLE5.dataDecrypt(log2, 12, 4);
            mDCSettings.put("AUDIBLEALARM", String.valueOf(setup & 1));
            mDCSettings.put("DEEPSTOP", String.valueOf((setup >> 5) & 1));
            mDCSettings.put("DATES", String.valueOf((setup >> 12) & 1));
            mDCSettings.put("HOUR", String.valueOf((setup >> 13) & 1));
            mDCSettings.put("UNITS", String.valueOf((setup >> 14) & 1));
            mDCSettings.put("WATER", String.valueOf((setup >> 16) & 1));
            mDCSettings.put("BACKLIGHT", String.valueOf((setup >> 17) & 1));

            mDiveData.put("DIVENO", logItem.get("DiveNo"));
            // The mode is put in the high nibble: mode 2 gives 2*16+1 = 33.
            mDiveData.put("DATATYPE", String.format("%d", SerialParser.intValue(logItem.get("DiveMode")) * 16 + 1));
            mDiveData.put("DIVETIME", String.format("\"%s\"", logItem.get("Time")));
            mDiveData.put("DIVEDATE", String.format("\"%s\"", logItem.get("Date")));
            // Bytes 10 and 11 of row 0, zero-padded as hh:mm.
            mDiveData.put("STIME", String.format(Locale.US, "\"%02d:%02d\"", SerialParser.intValue(log2.get(10)), SerialParser.intValue(log2.get(11))));

            // Row 1 gives the three gas fractions from bytes 0-2 and their PO2 limits from bytes
            // 6-8, stored unchanged.
            ArrayList<String> log3 = logsArr.get(1);
            mDiveData.put("FO2", log3.get(0));
            mDiveData.put("FO2GAS2", log3.get(1));
            mDiveData.put("FO2GAS3", log3.get(2));
            mDCSettings.put("PO2", log3.get(6));
            mDCSettings.put("PO2GAS2", log3.get(7));
            mDCSettings.put("PO2GAS3", log3.get(8));

            ArrayList<String> log4 = logsArr.get(2);
            // Row 2, byte 4, is the sample interval in seconds. It is added to BTIME for each
            // sample row.
            int divesSample = SerialParser.intValue(log4.get(4));
            mDCSettings.put("CONSERVE", log4.get(0));
            mDCSettings.put("SAFETYDEPTH", log4.get(2));
            mDCSettings.put("SAFETYTIME", log4.get(3));
            mDCSettings.put("DIVESAMPLE", String.valueOf(divesSample));
            mDiveData.put("SNAPSHOT", String.valueOf(divesSample));

            // The third-to-last row holds max and average depth in tenths; integer division drops
            // the fraction, so 253 gives 25.
            ArrayList<String> log2Last = logsArr.get(logsArr.size() - 3);
            mDiveData.put("MDEPTH", String.valueOf(mBLE5.dataDecrypt(log2Last, 10, 2) / 10));
            mDiveData.put("AVGDEPTH", String.valueOf(mBLE5.dataDecrypt(log2Last, 12, 2) / 10));
            mDiveData.put("VARI", log2Last.get(14));
            mDiveData.put("MAXPO2", log2Last.get(15));

            ArrayList<String> log1Last = logsArr.get(logsArr.size() - 2);
            mDiveData.put("TEMP", String.valueOf(mBLE5.dataDecrypt(log1Last, 0, 2) / 10));
            mDiveData.put("MINIMUM", String.valueOf(mBLE5.dataDecrypt(log1Last, 2, 2) / 10));
            // Dive length in seconds from bytes 4-7 of the second-to-last row. It is adjusted
            // below before being split into minutes and seconds.
            int diveSeconds = mBLE5.dataDecrypt(log1Last, 4, 4);

            ArrayList<String> log0Last = logsArr.get(logsArr.size() - 1);
            // The last row, bytes 4-7, give the violation flag (bit 24) and the deco flag (bit
            // 11).
            int value = mBLE5.dataDecrypt(log0Last, 4, 4);
            mDiveData.put("VIOLATION", String.valueOf((value >> 24) & 1));
            mDiveData.put("DECOMDIVE", String.valueOf((value >> 11) & 1));

            // All sample inserts share one transaction. The flag lets the catch block end it, and
            // with Android's SQLiteDatabase, ending without setTransactionSuccessful rolls the
            // samples back.
            mQueryDCDevice.getDataBase().beginTransaction();
            transactionOpen = true;
            int currentDiveTime = 0;
            // Samples are rows 5 through size-4, so rows 3 and 4 and the three summary rows are
            // skipped. For example, 20 rows give 12 samples at BTIME 15, 30, ... 180 when the
            // interval is 15.
            for (int j = 5; j < (logsArr.size() - 3); j++) {
                HashMap<String, String> divesDetail = new HashMap<>();
                currentDiveTime += divesSample;
                ArrayList<String> log = logsArr.get(j);
                divesDetail.put("ORDNO", String.valueOf(1));
                divesDetail.put("BTIME", String.valueOf(currentDiveTime));
                divesDetail.put("DIVEID", String.valueOf(diveId));
                divesDetail.put("TANKNO", log.get(0));
                // Outside mode 2, byte 1 splits into its high and low nibbles; for example, 83
                // gives VARI 5 and TLBG 3.
                if (Utilities.intValue(logItem.get("DiveMode")) != 2) {
                    divesDetail.put("VARI", String.valueOf(Integer.parseInt(log.get(1)) / 16));
                    divesDetail.put("TLBG", String.valueOf(Integer.parseInt(log.get(1)) % 16));
                }
                divesDetail.put("DEPTH", String.valueOf(mBLE5.dataDecrypt(log, 2, 2) / 10));
                divesDetail.put("TEMP", String.valueOf(mBLE5.dataDecrypt(log, 10, 2) / 10));
                divesDetail.put("NTIME", String.valueOf(mBLE5.dataDecrypt(log, 4, 2)));
                divesDetail.put("SDEPTH", log.get(8));
                divesDetail.put("VSTATUS", String.valueOf((mBLE5.dataDecrypt(log, 12, 4) >> 24) & 1));
                mQueryDCDevice.excuteUpdate(SerialParser.exportSQLScriptFromTable("DIVEDETAILS", divesDetail));
            }
            mQueryDCDevice.getDataBase().setTransactionSuccessful();
            mQueryDCDevice.getDataBase().endTransaction();
            transactionOpen = false;

            // Duration is never shorter than samples times interval. For example, 185 s stays 185
            // and is stored as BTIME 3 and CUSTDATA3 5.
            if (diveSeconds < currentDiveTime) {
                diveSeconds = currentDiveTime;
            }
            mDiveData.put("BTIME", String.valueOf(diveSeconds / 60));
            mDiveData.put("CUSTDATA3", String.valueOf(diveSeconds % 60));

            // The settings row and the summary row are written after the sample transaction has
            // committed.
            mQueryDCDevice.excuteUpdate(SerialParser.exportSQLScriptFromTable("DIVE_DC_SETTINGS", mDCSettings));
            mQueryDCDevice.excuteUpdate(SerialParser.exportSQLScriptFromTable("DIVEDATA", mDiveData));
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (transactionOpen) {
                mQueryDCDevice.getDataBase().endTransaction();
            }
            return false;
        }
    }

    /**
     * Safe to call from any thread; it shows the error on the UI thread, and pressing OK leaves
     * the screen and disconnects.
     */
    private void showErrorAndBack(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.cancel();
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
        // Stops the poll that just matched so it doesn't run the next step twice. This must happen
        // before the next step replaces mResponseTimer.
        mResponseTimer.cancel();
        isCMDCallback = false;
    }

    private void sendMyPacketData(byte[] packetData) {
        // Clears the previous command's status so a stale reply can't satisfy the next poll.
        CMD_FLASH_RESP = 0;
        isCMDCallback = false;
        mBLE5.sendPacketData(packetData, false, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
            }

            @Override
            public void onWriteFailure(BleException exception) {
                Log.e(TAG, exception.toString());
                // A failed write ends the session with a connection error.
                showErrorAndBack(getResources().getString(R.string.connect_device_error));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mBLE5.disconnectAllDC();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the watchdog and the latest poll, then drops the link, so no timer can call back
        // into this finished screen.
        mCountDownTimer.cancel();
        if (mResponseTimer != null) {
            mResponseTimer.cancel();
        }
        mBLE5.disconnectAllDC();
    }
}
