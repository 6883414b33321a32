/*
 * Connects to a selected BLE device, walks it through an access and handshake sequence, reads its
 * settings blocks and stores them as a new device. onCreate starts a 15-second retry countdown and
 * a scan-and-connect. Once connected, a fixed chain runs: request access, an optional passcode,
 * the read/write wakeup, an optional authentication, then reads of calibration, device record,
 * general settings, scuba settings, my info and battery voltage. Each step sends one packet
 * through sendMyPacketData and schedules a Timer that polls every 50 ms. The poll reads the fields
 * the notify callback fills (isCMDCallback, CMD_FLASH_RESP, receivedDataBuffer) and, when its
 * condition holds, cancels its timer and starts the next step. The final step writes the parsed
 * values to the database and the selected device item, then shows the buttons for opening settings
 * or going back.
 */
package com.elvefen.diverlogplus.new2020.newble;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.bluetoothlib.ByteUtils;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.customview.dialog.DialogInputPasscode;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.model.PDCBean;
import com.elvefen.diverlogplus.mydevices.MyDeviceDCActivity;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesActivity;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesFoundActivity;
import com.elvefen.diverlogplus.mydevices.SerialParser;
import com.elvefen.diverlogplus.new2020.fastble.callback.BleNotifyCallback;
import com.elvefen.diverlogplus.new2020.fastble.callback.BleWriteCallback;
import com.elvefen.diverlogplus.new2020.fastble.data.BleDevice;
import com.elvefen.diverlogplus.new2020.fastble.exception.BleException;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer tasks run off the UI thread, so every text change, dialog or activity finish they trigger
 * is wrapped in runOnUiThread.
 */
public class BLE5_AddDevicesActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.id_img_device)
    ImageView imgModel;
    @BindView(R.id.id_iv_model_name)
    TextView tvModelName;
    @BindView(R.id.id_tv_progress)
    TextView tvProgress;
    @BindView(R.id.id_tv_serial_number)
    TextView tvModelSerial;
    /**
     * Made visible only after a successful save; onClick handles the two buttons bound below.
     */
    @BindView(R.id.id_layout_dc_action)
    LinearLayout layoutDcAction;
    @BindView(R.id.id_btn_back_to_my_devices)
    LinearLayout btnBackToMyDevice;
    @BindView(R.id.id_btn_go_to_dc_settings)
    LinearLayout btnGoToSettings;
    /**
     * Spins while connecting and reading, and is set INVISIBLE once the settings are stored.
     */
    @BindView(R.id.id_prb_scanning)
    ProgressBar mProgressBar;


    private String TAG = "";
    private String TAG_CMD = "";
    /**
     * Progress text shown in tvProgress: the connecting message from onCreate, the adding message
     * after the wakeup handshake, and the success message at the end.
     */
    private String msgProgress = "";
    /**
     * Built in onCreate as the device name, a dash and the serial number, e.g. name "Dev" with
     * serial "001234" gives "Dev-001234"; it is substituted into the progress strings.
     */
    private String mDCDeviceName = "";


    private BLE5_BluetoothDevice mBLE5;
    private DcDeviceItem mDeviceSelected;
    private BluetoothDevice mBtDeviceSelected;
    private PDCBean mPDCSelected;
    /**
     * Fifteen-second connect watchdog, cancelled by the connect callback and by onDestroy.
     */
    private MyCountDownTimer mCountDownTimer;

    /**
     * Raised by the notify callback when a response or data frame arrives, and cleared by
     * sendMyPacketData and resetCallbackData; volatile because the Timer threads read it while the
     * callback writes it.
     */
    private volatile boolean isCMDCallback;


    /**
     * Response code taken from byte 5 of the last response frame; sendMyPacketData zeroes it
     * before each send so a code from the previous command cannot satisfy the next poll.
     */
    private int CMD_FLASH_RESP;

    /**
     * Raw blocks from the settings reads, held as decimal strings; the first four must reach
     * exactly 256 entries before they are copied, while _myInfoData is copied at whatever size it
     * reached.
     */
    private ArrayList<String> _mfgData, _deviceSetupData, _userSetupData;
    private ArrayList<String> _scubaSetupData, _myInfoData;
    /**
     * Identity bytes returned after a correct passcode; when no passcode step ran it stays empty
     * and is padded with sixteen zeros at save time.
     */
    private ArrayList<String> _16BytesPassCodeIdentity = new ArrayList<>();
    /**
     * Accumulator for data-frame payloads, replaced with a fresh list before every command so each
     * step sees only its own reply.
     */
    private ArrayList<String> receivedDataBuffer;
    private SerialParser saveDCSetting;

    /**
     * Holds only the most recent polling timer; each step overwrites it, so resetCallbackData and
     * onDestroy cancel whichever step is current.
     */
    private Timer mResponseTimer;
    private SQLQueryDcDevice mQueryDcDevice;

    /**
     * Static, so these are shared by all instances of the activity; onCreate sets the model id and
     * name, and the final read step sets the serial number.
     */
    private static int mModelId;
    private static String mModelName;
    private static String serialnumber;

    /**
     * firmWareRev is filled from the wakeup reply in handshakeRW and saved with the device; lcdRev
     * is saved as an empty string.
     */
    private String firmWareRev = "", lcdRev = "";
    /**
     * Polling period in milliseconds for every response timer.
     */
    private static int TIMER_CALLBACK = 50;

    /**
     * Retries the connection when it has not completed before the countdown ends,
     * and alerts the user after three retries.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // A completed connection sets isConnected and cancels this timer, so this branch acts
            // only when the window ran out without one.
            if (!isConnected) {
                // maxBLEReTry starts at 0, so expiries one to three each restart the countdown and
                // reconnect (count 0→1→2→3); the fourth expiry, about 60 s in, shows the error
                // dialog.
                if (maxBLEReTry < 3) {
                    Log.e(TAG, "Count Down Retry");
                    // Restarts this same timer through the outer field, giving the next attempt a
                    // fresh 15-second window.
                    mCountDownTimer.start();
                    maxBLEReTry++;

                    // Drops any existing link before the fresh scan-and-connect so attempts do not
                    // stack connections.
                    BLE5_BluetoothDevice.getInstance().disconnectAllDC();
                    startConnectDC();
                }

                else {
                    // The first button opens the connection-help page and closes both the scan
                    // screen and this one; the second button simply backs out.
                    showDialogConfirm(getResources().getString(R.string.txt_error),
                            getResources().getString(R.string.connect_device_error),
                            getResources().getString(R.string.tv_help),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(AppConstants.HELP_BT_ERROR_CONNECT));
                                    startActivity(intent);

                                    // Closes the scan screen through its static reference, when
                                    // one is set, so the user does not land back on it.
                                    Activity scanActivity = ScanBTDevicesActivity.mScanBTDevicesActivity;
                                    if (scanActivity != null)
                                        scanActivity.finish();

                                    finish();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    onBackPressed();
                                }
                            });
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e(TAG, "Count Down: " + millisUntilFinished / 1000);
        }
    }

    /**
     * Registers two callbacks with the BLE singleton: the connect callback starts the command
     * chain, and the notify callback decodes every incoming frame into the shared response fields.
     */
    private void startConnectDC() {
        // Always initial first
        mBLE5 = BLE5_BluetoothDevice.getInstance();

        // Start find device communicate
        mBLE5.startScanAndConnectDC(getApplication(), mDeviceSelected, new BLE5_BluetoothDevice.OnDeviceConnected() {
            @Override
            public void deviceConnected(BleDevice bleDevice) {
                // Setting isConnected stops the countdown's retry logic even if a finish was
                // already queued.
                isConnected = true;
                mCountDownTimer.cancel();

                // sendRequestAccess is the only entry into the command chain, so nothing is sent
                // before the link is up.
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
                // Frames failing the validity check are ignored entirely, leaving the flag and
                // buffers untouched.
                if (mBLE5.isPacketValid(data)) {
                    String packetData = ByteUtils.byteArrayToDecimalString(data).replaceFirst(",", "");
                    // Byte 1 is read unsigned and its top two bits give the frame type, e.g. 0x80
                    // (128) shifts right by 6 to 2 and 0x00 gives 0.
                    int packetSize = mBLE5.parseIntToUInt(data[1], 8);
                    int packetType = packetSize >> 6;
                    // Byte 2 names the command the frame belongs to and selects how a data frame's
                    // bytes are stored.
                    int cmdCode = mBLE5.parseIntToUInt(data[2], 8);
                    switch (packetType) {
                        case BLE5_CMD.PFRAME_TYPE_RESP:
                            // Acknowledge packet, carries the response code
                            CMD_FLASH_RESP = mBLE5.parseIntToUInt(data[5], 8);
                            // Raised after CMD_FLASH_RESP is written, so a poller that sees the
                            // volatile flag also sees the new code.
                            isCMDCallback = true;

                            break;
                        case BLE5_CMD.PFRAME_TYPE_DATA:
                            // Data packet
                            isCMDCallback = true;

                            switch (cmdCode) {
                                case BLE5_CMD.READ_A2D:
                                case BLE5_CMD.READ_HW_CAL:
                                case BLE5_CMD.READ_GEN_SET:
                                case BLE5_CMD.READ_SCUBA_SET:
                                case BLE5_CMD.READ_DEVICE_REC:
                                case BLE5_CMD.READ_MY_INFO:
                                case BLE5_CMD.STM_CMD_ACCESS_CODE:
                                    // Keep the payload after the 5 header bytes
                                    String payloadData = ByteUtils.byteArrayToDecimalString(ByteUtils.subbytes(data, 5)).replaceFirst(",", "");
                                    // Appends rather than replaces, so a reply split over several
                                    // frames accumulates until a poller sees the expected size,
                                    // e.g. 256 entries for the settings reads.
                                    receivedDataBuffer.addAll(new ArrayList<String>(Arrays.asList(payloadData.split(","))));

                                    break;
                                case BLE5_CMD.WAKEUP_RDONLY_CMD:
                                case BLE5_CMD.WAKEUP_RDWR_CMD:
                                    // Wakeup handshake response, keep the whole packet (holds the firmware rev.)
                                    String fullData = ByteUtils.byteArrayToDecimalString(data).replaceFirst(",", "");
                                    // The whole frame is kept here, so positions in the buffer
                                    // match byte positions in the frame; handshakeRW relies on
                                    // that to find the firmware revision.
                                    receivedDataBuffer.addAll(new ArrayList<String>(Arrays.asList(fullData.split(","))));

                                    break;

                            }
                    }
                }
            }
        });
    }

    /**
     * Sends the header-only access request (byte 1 zero, length zero) and waits for the ready code
     * before sending the data frame built in sendRequestAccessData.
     */
    private void sendRequestAccess() {
        // Send request
        TAG_CMD = "STM_CMD_REQUEST_ACCESS";

        // Cleared before sending so no stray data from earlier frames is counted for this command.
        receivedDataBuffer = new ArrayList<>();

        sendMyPacketData(new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.STM_CMD_REQUEST_ACCESS, 0x00, 0x00});

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback) {
                    if (CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_READY) {
                        // resetCallbackData must run before the next step, because that step
                        // replaces mResponseTimer and resetCallbackData cancels whatever the field
                        // holds at that moment.
                        resetCallbackData();
                        sendRequestAccessData();
                    }

                }
            }
        }, 0L, TIMER_CALLBACK);

    }

    /**
     * Second half of the access request: a data frame (byte 1 = 0x80) with a 16-byte zero payload,
     * so 5 header bytes plus 16 give the 21-byte array.
     */
    private void sendRequestAccessData() {
        // send to device connected set data packet
        byte[] packet = new byte[21];

        packet[0] = (byte) 0xCD;        // Header
        packet[1] = (byte) 0x80;
        packet[2] = (byte) BLE5_CMD.STM_CMD_REQUEST_ACCESS;        // Command
        packet[3] = (byte) 0x00;
        packet[4] = (byte) 0x10;        // Data length

        for (int i = 0; i <= 15; i++) {
            packet[i + 5] = (byte) 0x00;
        }

        // Send request
        TAG_CMD = "STM_CMD_REQUEST_ACCESS";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(packet);

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback) {

                    // Polling stops on the first arrival, before the code is read; the three cases
                    // then choose between stopping, going straight to the wakeup handshake, or
                    // asking for a passcode.
                    resetCallbackData();
                    switch (CMD_FLASH_RESP) {
                        case BLE5_CMD.CMD_INVALID_NO_PASSCODE:
                            Log.e(TAG, "Send Request Access Complete - INVALID NO PASSCODE");
                            break;

                        case BLE5_CMD.CMD_NO_PASSCODE:
                            Log.e(TAG, "Send Request Access Complete - NO PASSCODE required");

                            // Send read RW handshake
                            handshakeRW(true);

                            break;

                        case BLE5_CMD.CMD_RESP_DONE:
                            Log.e(TAG, "Request Access Accepted!");

                            // The passcode dialog is a fragment and must be shown from the UI
                            // thread, not from the Timer thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogInputPasscode mPasscode = DialogInputPasscode.newInstance(getResources().getString(R.string.title_dialog_input_passcode), "", "", 6);
                                    mPasscode.show(getSupportFragmentManager(), "Passcode");
                                    mPasscode.setOnDialogListener(new OnDataSelectedListener() {
                                        @Override
                                        public void dataSelected(String passcode) {
                                            // The trimmed entry is what sendCMDAccessPasscodeData
                                            // converts to bytes, so it must be set before
                                            // sendCMDAccessPasscode is called.
                                            mPasscodeInputted = passcode.trim();

                                            sendCMDAccessPasscode();
                                        }
                                    });
                                }
                            });

                            break;
                    }

                }
            }
        }, 0L, TIMER_CALLBACK);
    }

    /**
     * Last passcode the user entered; read by sendCMDAccessPasscodeData and overwritten each time
     * the dialog returns.
     */
    private String mPasscodeInputted;

    /**
     * Like sendRequestAccess: a header-only access-code command, then the data frame once the
     * device answers ready.
     */
    private void sendCMDAccessPasscode() {
        // Send request
        TAG_CMD = "STM_CMD_ACCESS_CODE";

        receivedDataBuffer = new ArrayList<>();

        sendMyPacketData(new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.STM_CMD_ACCESS_CODE, 0x00, 0x00});

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback) {
                    if (CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_READY) {
                        resetCallbackData();
                        sendCMDAccessPasscodeData();
                    }
                }
            }
        }, 0L, TIMER_CALLBACK);
    }

    private void sendCMDAccessPasscodeData() {
        // send to device connected set data packet
        byte[] packet = new byte[21];

        packet[0] = (byte) 0xCD;        // Header
        packet[1] = (byte) 0x80;
        packet[2] = (byte) BLE5_CMD.STM_CMD_ACCESS_CODE;        // Command
        packet[3] = (byte) 0x00;
        // Length 6 matches the six passcode positions copied below; the remaining ten payload
        // bytes are zero-filled to keep the 21-byte frame.
        packet[4] = (byte) 0x06;        // Data length

        // Each character becomes one byte holding its numeric value, not its character code, e.g.
        // "123456" gives 1,2,3,4,5,6 and a short entry "12" gives 1,2,0,0,0,0.
        char p[] = mPasscodeInputted.toCharArray();
        for (int i = 0; i <= 5; i++) {
            packet[i + 5] = (byte) (i < p.length ? Utilities.intValue(String.valueOf(p[i])) : 0);
        }

        for (int i = 6; i <= 15; i++) {
            packet[i + 5] = (byte) 0x00;
        }

        // Send request
        TAG_CMD = "STM_CMD_REQUEST_ACCESS";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(packet);

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback) {

                    resetCallbackData();
                    switch (CMD_FLASH_RESP) {
                        // A rejected passcode shows an error and reopens the passcode dialog,
                        // whose result restarts sendCMDAccessPasscode, so the user can retry any
                        // number of times.
                        case BLE5_CMD.CMD_INVALID_NO_PASSCODE:
                            Log.e(TAG, "Send Request Access Complete - INVALID NO PASSCODE");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDialogOK(getResources().getString(R.string.txt_error),
                                            getResources().getString(R.string.msg_invalid_passcode),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    DialogInputPasscode mPasscode = DialogInputPasscode.newInstance(getResources().getString(R.string.title_dialog_input_passcode), "", "", 6);
                                                    mPasscode.show(getSupportFragmentManager(), "Passcode");
                                                    mPasscode.setOnDialogListener(new OnDataSelectedListener() {
                                                        @Override
                                                        public void dataSelected(String passcode) {
                                                            mPasscodeInputted = passcode.trim();
                                                            sendCMDAccessPasscode();
                                                        }
                                                    });
                                                }
                                            });
                                }
                            });


                            break;

                        case BLE5_CMD.CMD_RESP_DONE:
                            // The data frames for the access-code command were appended to
                            // receivedDataBuffer, and a copy of them is kept as the identity
                            // stored with the device.
                            _16BytesPassCodeIdentity = new ArrayList<>();
                            _16BytesPassCodeIdentity.addAll(receivedDataBuffer);

                            // Send read-write handshake
                            handshakeRW(true);

                            break;
                    }

                }
            }
        }, 0L, TIMER_CALLBACK);


    }


    /**
     * Sends the authentication command when handshakeRW finds a newer firmware revision; a ready
     * reply continues to the calibration read, and any other code shows an error and backs out.
     */
    private void sendAuthenticationCode() {
        // Send request
        TAG_CMD = "SEND_AUTH_CODE";

        receivedDataBuffer = new ArrayList<>();

        byte[] packet = new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.STM_CMD_SEND_AUTHENTICATION, 0x00, 0x00};
        sendMyPacketData(packet);

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback) {
                    resetCallbackData();
                    switch (CMD_FLASH_RESP) {
                        case BLE5_CMD.CMD_RESP_READY:
                            readMfgCalibration();

                            break;
                        default:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDialogOK(getResources().getString(R.string.error_error_title),
                                            getResources().getString(R.string.txt_receive_data_error),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    onBackPressed();
                                                }
                                            });
                                }
                            });

                            break;
                    }

                }
            }
        }, 0L, TIMER_CALLBACK);
    }

    /**
     * Sends the wakeup command, read-only or read/write as the flag picks, then reads the firmware
     * revision from the reply to decide whether authentication is needed. Every call in this
     * document passes true.
     */
    private void handshakeRW(boolean isReadWriteHandShake) {
        // Send cmd read only/read-write
        byte[] packet = new byte[]{(byte) 0xCD, (byte) 0x00, 0x00, 0x00, 0x00};
        int packetCode;
        if (isReadWriteHandShake) {
            packetCode = BLE5_CMD.WAKEUP_RDWR_CMD;
            packet[2] = (byte) packetCode;
            TAG_CMD = "WAKEUP_RDWR_CMD";
        } else {
            packetCode = BLE5_CMD.WAKEUP_RDONLY_CMD;
            packet[2] = (byte) packetCode;
            TAG_CMD = "WAKEUP_RDONLY_CMD";
        }

        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(packet);

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback) {
                    if (CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE) {

                        resetCallbackData();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The progress text changes only after a successful handshake,
                                // using the display name built in onCreate.
                                msgProgress = String.format(getResources().getString(R.string.tv_adding_device), mDCDeviceName);
                                tvProgress.setText(msgProgress);
                            }
                        });

                        // Firware rev
                        int n = 0;
                        firmWareRev = "";

                        // Little-endian 4 bytes after the 9 leading bytes
                        List<String> mb = receivedDataBuffer.subList(8 + 1, 8 + 4 + 1);
                        n = Utilities.intValue(mb.get(3));
                        n = ((n << 8) + Utilities.intValue(mb.get(2)));
                        n = ((n << 8) + Utilities.intValue(mb.get(1)));
                        n = ((n << 8) + Utilities.intValue(mb.get(0)));
                        firmWareRev = String.valueOf(n);
                        // 999940 is at or below 1000196, so it goes straight to the calibration
                        // read, while entries 0,0,16,0 give 1048576 and go through
                        // sendAuthenticationCode first.
                        if (n <= 1000196)
                        {
                            // Send read byte mfg calibration
                            readMfgCalibration();
                        } else {
                            // Need device password
                            sendAuthenticationCode();

                        }
                    }
                }
            }
        }, 0L, TIMER_CALLBACK);
    }

    /**
     * First of the settings reads; each read waits for both the done code and a full reply before
     * copying the buffer and starting the next read.
     */
    private void readMfgCalibration() {
        // Send request
        TAG_CMD = "READ_HW_CAL";
        receivedDataBuffer = new ArrayList<>();

        // send to device connected get data packet
        byte[] packet = new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.READ_HW_CAL, 0x00, 0x00};

        sendMyPacketData(packet);

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback) {
                    if (CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE) {

                        // If the done code arrives before all 256 entries, the flag stays raised
                        // and later ticks keep checking until the size matches.
                        if (receivedDataBuffer.size() == 256) {
                            resetCallbackData();

                            // Save Mfg Calibration Data
                            _mfgData = new ArrayList<>();
                            _mfgData.addAll(receivedDataBuffer);

                            // Send request read device setting
                            readDeviceConfig();
                        }

                    }
                }
            }
        }, 0L, TIMER_CALLBACK);
    }

    /**
     * Reads the device record block, whose fields at offsets 44 to 78 are decoded into dive
     * statistics in readBatteryVoltage.
     */
    private void readDeviceConfig() {
        // Send request
        TAG_CMD = "READ_DEVICE_REC";
        receivedDataBuffer = new ArrayList<>();

        // send to device connected get data packet
        byte[] packet = new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.READ_DEVICE_REC, 0x00, 0x00};

        sendMyPacketData(packet);

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback) {
                    if (CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE) {

                        if (receivedDataBuffer.size() == 256) {
                            resetCallbackData();

                            // Save Device Setting Data
                            _deviceSetupData = new ArrayList<>();
                            _deviceSetupData.addAll(receivedDataBuffer);

                            // Send request read user setup
                            readUserSetup();
                        }

                    }
                }
            }
        }, 0L, TIMER_CALLBACK);
    }

    /**
     * Reads the general settings block, which is passed to SerialParser at save time.
     */
    private void readUserSetup() {
        // Send request
        TAG_CMD = "READ_GEN_SET";
        receivedDataBuffer = new ArrayList<>();

        // send to device connected get data packet
        byte[] packet = new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.READ_GEN_SET, 0x00, 0x00};

        sendMyPacketData(packet);

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback) {
                    if (CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE && receivedDataBuffer.size() == 256) {

                        resetCallbackData();
                        // Save General Setting Data
                        _userSetupData = new ArrayList<>();
                        _userSetupData.addAll(receivedDataBuffer);

                        // Read scuba setup
                        readScubaSetup();

                    }
                }
            }
        }, 0L, TIMER_CALLBACK);
    }

    /**
     * Reads the scuba settings block, which is also passed to SerialParser.
     */
    private void readScubaSetup() {
        // Send request
        TAG_CMD = "READ_SCUBA_SET";
        receivedDataBuffer = new ArrayList<>();

        // send to device connected get data packet
        byte[] packet = new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.READ_SCUBA_SET, 0x00, 0x00};

        sendMyPacketData(packet);

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback) {
                    if (CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE && receivedDataBuffer.size() == 256) {

                        resetCallbackData();
                        // Save Scuba Setting Data
                        _scubaSetupData = new ArrayList<>();
                        _scubaSetupData.addAll(receivedDataBuffer);

                        // Read my info
                        readMyInfo();

                    }
                }
            }
        }, 0L, TIMER_CALLBACK);
    }

    /**
     * Unlike the other reads, this step continues on the done code alone, whatever number of
     * entries has arrived.
     */
    private void readMyInfo() {
        // Send request
        TAG_CMD = "READ_MY_INFO";
        receivedDataBuffer = new ArrayList<>();

        // send to device connected get data packet
        byte[] packet = new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.READ_MY_INFO, 0x00, 0x00};

        sendMyPacketData(packet);

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback) {
                    if (CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE) {

                        resetCallbackData();

                        // Save My Info Data
                        _myInfoData = new ArrayList<>();
                        _myInfoData.addAll(receivedDataBuffer);

                        // Read A2D
                        readBatteryVoltage();
                    }
                }
            }
        }, 0L, TIMER_CALLBACK);
    }

    /**
     * Last read: waits for an 8-entry reply, computes the battery voltage, then saves every
     * collected block.
     */
    private void readBatteryVoltage() {
        // Send request
        TAG_CMD = "READ_A2D";
        receivedDataBuffer = new ArrayList<>();

        // send to device connected get data packet
        byte[] packet = new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.READ_A2D, 0x00, 0x00};

        sendMyPacketData(packet);

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback) {
                    if (CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE && receivedDataBuffer.size() == 8) {

                        resetCallbackData();

                        float fHighByte, fLowByte, fBattLevel;
                        // Stays "-1" when the voltage bytes cannot be parsed, and that value is
                        // stored as the battery level.
                        String sbatt = "-1";
                        try {
                            fLowByte = Utilities.intValue(receivedDataBuffer.get(4));
                            fHighByte = Utilities.intValue(receivedDataBuffer.get(5));
                            // Entries 4 and 5 form a 16-bit millivolt value, low byte first, e.g.
                            // low 184, high 11 gives (11·256 + 184)/1000 = 3.0.
                            fBattLevel = ((fHighByte * 0x100) + fLowByte) / 1000;

                            sbatt = String.valueOf(fBattLevel);
                            Log.e(TAG, "BATTERY: " + fBattLevel);
                        } catch (Exception e) {
                        }
                        // Saving and the success screen below run only when the model id is 7168
                        // or 7177; for other ids the timer is already cancelled and nothing is
                        // stored.
                        Log.e(TAG, "READ ALL SETTINGS COMPLETED, PLEASE PARSE DATA!!!");

                        // Save settings into database
                        if (mModelId == 7168 || mModelId == 7177) {
                            // Serial number
                            int iSn = mBLE5.dataDecrypt(_mfgData, 16 - 4, 3);
                            // The serial comes from three bytes of calibration data at offset 12
                            // (16 − 4), converted from BCD into a decimal string.
                            serialnumber = mBLE5.BCD2DecStr(iSn, 3);
                            lcdRev = "";

                            // Hands the raw blocks, with serial and revisions, to the SerialParser
                            // created in onCreate for this model id.
                            saveDCSetting.U_SaveSettings_I330R(serialnumber, firmWareRev, lcdRev, _mfgData, _userSetupData, _scubaSetupData, _myInfoData);

                            String datesync = Utilities.getCurrentDateAPM();
                            String totaldive = "0";
                            String edt = "";
                            String maxdepth = "0";
                            String mintemp = "0";
                            // With an empty device record, the dive fields keep the defaults "0"
                            // and "" set above.
                            if (_deviceSetupData.size() > 0) {
                                int iLong, mi, s;

                                // The 4-byte value at offset 68 is split into hours, minutes and
                                // seconds, e.g. 3725 gives 1|2|5.
                                mi = (mBLE5.dataDecrypt(_deviceSetupData, 68, 4) % 3600) / 60;
                                iLong = (mBLE5.dataDecrypt(_deviceSetupData, 68, 4) / 3600);
                                s = mBLE5.dataDecrypt(_deviceSetupData, 68, 4) % 60;
                                edt = String.format(Locale.US, "%d|%d|%d", iLong, mi, s);

                                // Total dives is the sum of three 2-byte counters at offsets 74,
                                // 76 and 78.
                                totaldive = String.valueOf(mBLE5.dataDecrypt(_deviceSetupData, 74, 2) + mBLE5.dataDecrypt(_deviceSetupData, 76, 2) + mBLE5.dataDecrypt(_deviceSetupData, 78, 2));
                                // Depth and temperature are stored in tenths, and integer division
                                // drops the fraction, e.g. 305 becomes 30.
                                maxdepth = String.valueOf(mBLE5.dataDecrypt(_deviceSetupData, 48, 2) / 10);
                                mintemp = String.valueOf(mBLE5.dataDecrypt(_deviceSetupData, 44, 2) / 10);
                            }

                            // Pads to sixteen "0" entries when no passcode identity was received,
                            // so the stored string always has values.
                            if (_16BytesPassCodeIdentity.size() == 0) for (int i = 0; i < 16; i++)
                                _16BytesPassCodeIdentity.add(String.valueOf(0));
                            // ArrayList.toString joins entries with ", ", so after the brackets
                            // are stripped the stored value reads like "0, 0, 0, …".
                            String pass = _16BytesPassCodeIdentity.toString().trim().replace("[", "").replace("]", "");

                            // The serial is zero-padded to six digits, e.g. "1234" is stored as
                            // "001234".
                            mQueryDcDevice.insertDevice(String.valueOf(mModelId),
                                    String.format(Locale.US, "%06d", Integer.parseInt(serialnumber)),
                                    mModelName, firmWareRev, lcdRev,
                                    datesync, totaldive, edt, maxdepth, mintemp, pass, sbatt);

                            // The same values are copied into mDeviceSelected because onClick
                            // passes that object to the settings screen.
                            mDeviceSelected.setDcFirmwareVer(firmWareRev);
                            mDeviceSelected.setDcSerialNumber(String.format(Locale.US, "%06d", Integer.parseInt(serialnumber)));
                            mDeviceSelected.setDcLastSync(datesync);
                            mDeviceSelected.setTotalDive(totaldive);
                            mDeviceSelected.setEdt(edt);
                            mDeviceSelected.setMaxDepth(maxdepth);
                            mDeviceSelected.setMinTemp(mintemp);

                            // The success UI and the closing of both scan screens happen only
                            // after the database insert.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Hide progress bar
                                    mProgressBar.setVisibility(View.INVISIBLE);

                                    // Show status adding
                                    msgProgress = getString(R.string.tv_successful);
                                    tvProgress.setText(msgProgress);

                                    // Show action layout
                                    layoutDcAction.setVisibility(View.VISIBLE);

                                    // Close all previous activity
                                    Activity foundActivity = ScanBTDevicesFoundActivity.mScanBTDevicesFoundActivity;
                                    if (foundActivity != null)
                                        foundActivity.finish();
                                    Activity scanActivity = ScanBTDevicesActivity.mScanBTDevicesActivity;
                                    if (scanActivity != null)
                                        scanActivity.finish();
                                }
                            });
                        }
                    }
                }
            }
        }, 0L, TIMER_CALLBACK);
    }

    private void sleepCMD() {
        // send to device connected get data packet
        byte[] packet = new byte[]{(byte) 0xCD, (byte) 0x00, (byte) BLE5_CMD.SLEEP_CMD, 0x00, 0x00};

        // Send request
        TAG_CMD = "SLEEP_CMD";
        receivedDataBuffer = new ArrayList<>();
        sendMyPacketData(packet);

        mResponseTimer = new Timer();
        mResponseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isCMDCallback) {
                    if (CMD_FLASH_RESP == BLE5_CMD.CMD_RESP_DONE) {
                        resetCallbackData();
                    }
                }
            }
        }, 0L, TIMER_CALLBACK);
    }

    /**
     * Stops the current step's polling and lowers the flag; callers run it before starting the
     * next step so it cancels the right timer.
     */
    private void resetCallbackData() {
        mResponseTimer.cancel();
        isCMDCallback = false;
    }

    /**
     * Common send path for every command: it clears the response state, then writes the packet; a
     * write failure cancels the loading dialog, shows an error and backs out.
     */
    private void sendMyPacketData(byte[] packetData) {
        // Clearing before the write means only replies arriving after this point can satisfy the
        // new poll.
        CMD_FLASH_RESP = 0;
        isCMDCallback = false;

        mBLE5.sendPacketData(packetData, false, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {

            }

            @Override
            public void onWriteFailure(BleException exception) {
                Log.e(TAG, exception.toString());
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // loadingDialog belongs to BaseActivity and is dismissed before the
                            // error dialog appears.
                            loadingDialog.cancel();
                            showDialogOK(getResources().getString(R.string.txt_error),
                                    getResources().getString(R.string.txt_error),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            onBackPressed();
                                        }
                                    });

                        }
                    });

                } catch (Exception ex) {
                    showDialogOK(getResources().getString(R.string.txt_error),
                            getResources().getString(R.string.txt_error),
                            new DialogInterface.OnClickListener() {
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
     * Leaving by back always disconnects every device, including from the error dialogs and the
     * back-to-my-devices button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mBLE5.disconnectAllDC();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_btn_go_to_dc_settings:
                Intent dcDevices = new Intent(this, MyDeviceDCActivity.class);
                // Passes mDeviceSelected, which by now carries the firmware, serial and dive
                // statistics set after saving.
                dcDevices.putExtra("DC_SELECTED", mDeviceSelected);
                startActivity(dcDevices);

                // This activity finishes after starting the settings screen, so back from there
                // skips it.
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;

            case R.id.id_btn_back_to_my_devices:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Needs a DC_DEVICE extra with a name, a serial number and a numeric model id, because all
        // three are read without a null check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_l_e5__add_devices);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_add_device));

        // Get data selected from previous activity
        mDeviceSelected = (DcDeviceItem) getIntent().getSerializableExtra("DC_DEVICE");
        mBtDeviceSelected = getIntent().getParcelableExtra("BT_DEVICE");
        // Builds the name used in every progress message before any of those messages is shown.
        mDCDeviceName = mDeviceSelected.getDcName().concat("-").concat(mDeviceSelected.getDcSerialNumber());

        // Update progress info
        msgProgress = String.format(getString(R.string.tv_connecting), mDCDeviceName);
        tvProgress.setText(msgProgress);

        tvModelName.setText(mDeviceSelected.getDcName());

        // The model id is parsed once here and drives SerialParser, the save branch and the image
        // path.
        mModelId = Integer.parseInt(mDeviceSelected.getDcModelId());
        mModelName = mDeviceSelected.getDcName();

        String serialNo = getString(R.string.dive_dc_serialnumber)
                .concat(": ")
                .concat(mDeviceSelected.getDcSerialNumber());
        tvModelSerial.setText(serialNo);

        btnBackToMyDevice.setOnClickListener(this);
        btnGoToSettings.setOnClickListener(this);

        mQueryDcDevice = new SQLQueryDcDevice(this);
        saveDCSetting = new SerialParser(this, mModelId);

        // The model image is loaded from assets by model id only when an id is present.
        if (!TextUtils.isEmpty(mDeviceSelected.getDcModelId())) {
            String imgModelPath = String.format(AppCommon.AssetsImagePath, mDeviceSelected.getDcModelId());
            PabloPicasso.with(this).load(imgModelPath)
                    .config(Bitmap.Config.RGB_565).into(imgModel);
        }

        // Add timer for 15s
        mCountDownTimer = new MyCountDownTimer(15000, 1000);
        // Starts the watchdog before connecting so a connection that never completes still reaches
        // onFinish; the retry count is zeroed just before startConnectDC.
        mCountDownTimer.start();

        // Start connect device communincate
        maxBLEReTry = 0;
        startConnectDC();
    }

    /**
     * Set only by the connect callback; the countdown reads it to decide whether to retry.
     */
    private boolean isConnected = false;
    /**
     * Counts reconnect attempts made by the countdown, up to three.
     */
    private int maxBLEReTry = 0;


    @Override
    protected void onDestroy() {
        // Stops the watchdog, drops the BLE link and cancels the current poll so no step continues
        // after the activity is gone.
        super.onDestroy();
        mCountDownTimer.cancel();
        mBLE5.disconnectAllDC();
        if (mResponseTimer != null) {
            mResponseTimer.cancel();
        }
    }
}
