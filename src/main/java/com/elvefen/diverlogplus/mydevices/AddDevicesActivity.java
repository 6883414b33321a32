/*
 * Adds a newly found dive computer by talking to it over Bluetooth LE GATT, reading its settings
 * and saving it to the local device database. onCreate reads the chosen device from the intent,
 * builds the retry timers and calls connectPerDcNewDevice. The GattCallback then drives a step
 * machine keyed on the inherited pendingCount: handshake (1), optional E5 and passcode exchange
 * (888, 999), header page reads (2), an extra info block for one model (3) and a closing command
 * (4). Each CountDownTimer watches one step and either resends its request or ends with an error
 * dialog. The timers share the inherited retryLimit, writeFlag, connectedFlag and scanFlag, so any
 * step that starts resets them first.
 */
package com.elvefen.diverlogplus.mydevices;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.elvefen.diverlogplus.customview.dialog.DialogInputPasscode;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.iface.OnWriteDataErrorListener;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.model.PDCBean;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.Utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements OnDataSelectedListener so that dataSelected can take the passcode string and continue
 * the exchange from it.
 */
public class AddDevicesActivity extends BaseBTActivity
        implements View.OnClickListener, OnDataSelectedListener {
    private String TAG = AddDevicesActivity.class.getName();
    /**
     * Static, so the value outlives this instance; set in onCreate from the selected device's
     * model id. mModelId picks the branches in the handshake case: 7071 and 7166 skip the E5 step,
     * 6982 and 7081 parse an LCD revision, and 7081 alone reads the extra info block.
     */
    private static String mModelName;
    private static int mModelId;
    private BluetoothDevice mBtDeviceSelected;
    /**
     * Static serial number, filled from the parsed MODELSERNO setting on the UI thread and later
     * used as the key when the extra info block is stored.
     */
    private static String serialnumber;
    /**
     * Replaced with a fresh parser once the last header page has been read; the instance built in
     * onCreate is not used for parsing in the code shown here.
     */
    private SerialParser readSetting;
    private DcDeviceItem mDeviceSelected;
    /**
     * Rebuilt on every connectPerDcNewDevice call, so cancel calls always reach the timer of the
     * latest connect attempt.
     */
    private MyConnectTimer mConnectTimer;
    private MyHandshakeTimer mTimerHandShake;

    @BindView(R.id.id_prb_scanning)
    ProgressBar mProgressBar;
    @BindView(R.id.id_img_device)
    ImageView imgModel;
    @BindView(R.id.id_iv_model_name)
    TextView tvModelName;
    @BindView(R.id.id_tv_progress)
    TextView tvProgress;
    @BindView(R.id.id_tv_serial_number)
    TextView tvModelSerial;

    @BindView(R.id.id_layout_dc_action)
    LinearLayout layoutDcAction;

    @BindView(R.id.id_btn_back_to_my_devices)
    LinearLayout btnBackToMyDevice;

    @BindView(R.id.id_btn_go_to_dc_settings)
    LinearLayout btnGoToSettings;

    private SQLQueryDcDevice mQueryDcDevice;
    /**
     * Last progress text written to tvProgress; each step updates it before changing the view.
     */
    private String msgProgress = "";
    private MyE5CmdTimer mMyE5CmdTimer;
    /**
     * Display name built in onCreate as "name-serial" and inserted into the connecting, handshake
     * and adding progress messages.
     */
    private String mDCDeviceName = "";
    private String firmWareRev = "";
    /**
     * Stays 0 unless the model is 6982 or 7081; it is stored zero-padded to two digits, so 5 is
     * saved as "05".
     */
    private int LCDRev;
    /**
     * Set by the MyConnectTimer constructor to the name passed in, which is the selected device's
     * display name.
     */
    private String deviceName = "";
    private PDCBean mPDCSelected;
    private String deviceNameSerial = "";
    /**
     * Holds the last passcode above zero given to dataSelected.
     */
    private String bleSecurityCode = "";

    private MyTerminalTimer mMyTerminalTimer;
    private MyReadHeaderTimer mReadHeaderTimer;

    /**
     * Counts reconnects made after a failed handshake write; the check retryOnWriteDataError <= 3
     * allows values 0 to 3, so at most four such reconnects happen before the handshake succeeds
     * and resets it to 0.
     */
    private int retryOnWriteDataError = 0;
    /**
     * True from the moment the handshake command is sent until the handshake succeeds or a
     * write-error reconnect begins, so a delayed retry does nothing once the handshake has
     * finished.
     */
    private boolean isHandShakeRunning = false;
    /**
     * Alternates between the two ways a handshake timeout can end: the first exhausted round
     * reconnects once and sets this true, the next shows the timeout dialog and sets it back to
     * false.
     */
    private boolean lastTimeRetryConnect = false;

    /**
     * Starts a fresh connection to the given device: closes any previous GATT, clears the
     * inherited device and reply list, looks the device up again by its address, then connects and
     * starts an 8 s connect watchdog with 1 s ticks. Needs mTimerHandShake and mDeviceSelected to
     * be set already, as onCreate ensures.
     */
    private void connectPerDcNewDevice(BluetoothDevice device) {
        // pendingCount 0 matches no case in onCharacteristicChanged, so notifications are ignored
        // until the handshake sets it to 1.
        pendingCount = 0;
        closeGatt();
        clearDevice();

        responseList = new ArrayList<String>();

        String address = device.getAddress();
        this.device = bluetoothAdapter.getRemoteDevice(address);

        // Stops a handshake timer left from an earlier connection so it cannot resend the
        // handshake or reconnect while this one is set up.
        mTimerHandShake.cancel();
        connect();

        // The watchdog is cancelled only once services are discovered; otherwise its onFinish
        // calls connect again, up to five times.
        mConnectTimer = new MyConnectTimer(8000, 1000, mDeviceSelected.getDcName());
        mConnectTimer.start();
    }

    /**
     * Opens the GATT connection with mGattCallback, trying connectGatt up to five times with a 1.6
     * s pause after each null result. Returns at once when no device is set or another call is
     * still in its loop. A run where every attempt returns null blocks the calling thread for
     * about 8 s.
     */
    private void connect() {
        if (device == null) {
            return;
        }
        long current_timestamp = System.currentTimeMillis();
        // lastTimestamp below zero means no attempt is running; storing the current time marks one
        // as started so a second call returns early.
        if (lastTimestamp < 0) {
            lastTimestamp = current_timestamp;
        } else {
            // A connect attempt is already running
            return;
        }

        // state serves as the attempt counter; a non-null gatt resets it to 0 and ends the loop,
        // five null results end it as well.
        for (state = 0, this.gatt = null; state < 5;) {
            this.gatt = this.device.connectGatt(this, false, mGattCallback);

            Log.d(TAG, "Trying to create a new connection.");
            if (this.gatt == null) {
                state++;
                try {
                    Log.d(TAG, "mPickedDeviceGatt null Trying again.");
                    Thread.sleep(1600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                state = 0;
                break;
            }
        }

        // Clears the marker whatever the outcome, so the next call from the connect watchdog can
        // try again.
        lastTimestamp = -1;
    }

    /**
     * Runs on the UI thread and acts only when state is true, hasError is false and a GATT exists,
     * which the code shown here passes only after successful service discovery; every other call
     * posts a runnable that does nothing. On success it stops the connect watchdog, asks for the
     * read descriptor and starts the handshake 3 s later.
     */
    private void processConnectionStateChanged(final boolean state, final boolean hasError) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (!hasError && state && gatt != null) {
                    mConnectTimer.cancel();
                    enableReadDescriptor();
                    // The handshake command is not sent straight away but when this 3 s timer
                    // finishes; its ticks do nothing.
                    CountDownTimer handShakeRun = new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // Routes the next notifications to the handshake case, and clears
                            // connectedFlag and retryLimit so the handshake timer starts its count
                            // from zero.
                            pendingCount = 1;
                            isHandShakeRunning = true;
                            connectedFlag = false;
                            retryLimit = 0;

                            msgProgress = String.format(getString(R.string.tv_handshake), mDCDeviceName);
                            tvProgress.setText(msgProgress);

                            // When the write fails, the handshake timer is stopped and, 3 s later,
                            // the whole connection is rebuilt if the retry count and
                            // isHandShakeRunning still allow it.
                            sendHexCommand("84", new OnWriteDataErrorListener() {
                                @Override
                                public void onWriteDataError() {
                                    mTimerHandShake.cancel();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (retryOnWriteDataError <= 3 && isHandShakeRunning) {
                                                Log.e("HANDSHAKE ERR ", "RETRY CONNECT");
                                                retryOnWriteDataError++;
                                                msgProgress = String.format(getResources().getString(R.string.tv_connecting), mDCDeviceName);
                                                tvProgress.setText(msgProgress);
                                                // Cleared before reconnecting so a second write
                                                // error queued for the same handshake does not
                                                // reconnect again; it becomes true again when the
                                                // next handshake is sent.
                                                isHandShakeRunning = false;
                                                connectPerDcNewDevice(mBtDeviceSelected);
                                            }
                                        }
                                    }, 3000);
                                }
                            });
                            // Started after the send call; if no complete reply arrives within 5
                            // s, its onFinish resends the handshake.
                            mTimerHandShake.start();
                        }
                    };
                    handShakeRun.start();
                }
            }
        });
    }

    /**
     * One callback instance, passed to every connectGatt call, so pendingBytes survives
     * reconnects.
     */
    private final GattCallback mGattCallback = new GattCallback();

    /**
     * Receives all GATT events for the connection. Read, write and descriptor callbacks hand work
     * to the base class helpers and then always call requestQueue.next(), even after a failed
     * status, so queued GATT operations keep moving. pendingBytes keeps the latest handshake
     * packet that did not complete the reply, so firmware text split across two packets can be
     * joined.
     */
    private class GattCallback extends BluetoothGattCallback {
        private byte[] pendingBytes;

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    onCharacteristicChanged2(characteristic);
                } catch (Throwable error) {
                    Log.e(TAG, "error", error);
                }
            }
            // Outside the status check, so a failed read still lets the next queued request run.
            requestQueue.next();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    onCharacteristicWrite2(characteristic);
                } catch (Throwable error) {
                    Log.e(TAG, "error", error);
                }
            }
            requestQueue.next();
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange(): address==" + gatt.getDevice().getAddress() + ", status = " + status + ", state=" + newState);
            // Any status other than GATT_SUCCESS counts as an error.
            boolean hasError = status == BluetoothGatt.GATT_SUCCESS ? false : true;

            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        // This callback thread is held for 1.6 s before discovery starts.
                        System.out.println("Waiting 1600 ms for a possible Service Changed indication...");
                        try {
                            Thread.sleep(1600);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // discoverServices returns false when discovery cannot start; when it
                        // starts, this method returns and the flow continues in
                        // onServicesDiscovered.
                        hasError = !gatt.discoverServices();
                        if (!hasError) {
                            return;
                        }
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        System.out.println("STATE_DISCONNECTED");
                        closeGatt();

                        break;
                }
                // Reached when discovery could not start or the link dropped; with state false the
                // call changes nothing, so recovery is left to the still running connect watchdog.
                processConnectionStateChanged(false, hasError);
            } else {
                System.out.println("STATE_DISCONNECTED");
                closeGatt();
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    // A successful descriptor read leads to enableNotifications on that
                    // descriptor.
                    enableNotifications(descriptor);
                } catch (Throwable error) {
                    Log.e(TAG, "error", error);
                }
            }
            requestQueue.next();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    onDescriptorWrite2(descriptor);
                } catch (Throwable error) {
                    Log.e(TAG, "error", error);
                }
            }
            requestQueue.next();
        }


        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // error is set only if processConnectionStateChanged throws; it is logged once below.
            Throwable error;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // The failed connection is closed here; the following call with state false does
                // nothing, so the connect watchdog remains in charge of retrying.
                gatt.close();
                try {
                    processConnectionStateChanged(false, true);
                    return;
                } catch (Throwable th) {
                    error = th;
                }
            } else {
                try {
                    processConnectionStateChanged(true, false);
                    return;
                } catch (Throwable th) {
                    error = th;
                }
            }
            Log.e(TAG, "error", error);
        }

        /**
         * Handles every notification from the dive computer. The characteristic value and 4 are
         * passed to ByteUtils.subbytes and the result is treated as the payload; it is turned into
         * a comma-separated decimal string with its first comma dropped. The switch on
         * pendingCount decides which step the payload belongs to; values with no case, such as 0,
         * are ignored.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] origin = ByteUtils.subbytes(characteristic.getValue(), 4);

            {
                Log.d(TAG, "ACTION_DC : " + pendingCount);
                Log.d(TAG, SerialProcess.byteArrayToDecimalString(origin).replaceFirst(",", ""));
            }

            switch (pendingCount) {
                case 1:
                    String line = SerialProcess.byteArrayToDecimalString(origin).replaceFirst(",", "");
                    try {
                        // A packet is kept if it starts with 90 or the list already starts with
                        // 90. With an empty list, get(0) throws and the silent catch drops the
                        // packet, so anything arriving before a 90-led packet is discarded.
                        if (line.trim().startsWith("90") || responseList.get(0).equals("90")) {
                            responseList.addAll(new ArrayList<String>(Arrays.asList(line.split(","))));
                        }
                    } catch (Exception e) {
                    }
                    // The handshake counts as done when the collected values reach one of five
                    // accepted sizes (HANDSHAKE_DATA, HANDSHAKE_DATA_PPX, 20, 22 or 24) and the
                    // first value is 90; any other packet is stored in pendingBytes.
                    if (origin != null && (responseList.size() == SerialProcess.HANDSHAKE_DATA || responseList.size() == SerialProcess.HANDSHAKE_DATA_PPX
                            || responseList.size() == 20 || responseList.size() == 22 || responseList.size() == 24)
                            && responseList.get(0).equals("90")) {
                        Log.d(TAG, "HAND SHAKE DONE");
                        connectedFlag = true;
                        retryOnWriteDataError = 0;
                        isHandShakeRunning = false;
                        mTimerHandShake.cancel();

                        // The handshake reply may arrive in two packets
                        byte[] dataCharAll = null;
                        try {
                            if (pendingBytes != null && pendingBytes.length > 0) {
                                dataCharAll = new byte[pendingBytes.length + origin.length];
                                System.arraycopy(pendingBytes, 0, dataCharAll, 0, pendingBytes.length);
                                System.arraycopy(origin, 0, dataCharAll, pendingBytes.length, origin.length);
                                firmWareRev = new String(dataCharAll).split(" ")[1];
                            } else {
                                firmWareRev = new String(origin).split(" ")[1];
                            }

                            firmWareRev = firmWareRev.replace("'", "");
                        } catch (Exception e) {
                            String[] tokens = new String(origin).split(" ");
                            firmWareRev = tokens.length > 1 ? tokens[1].replace("'", "") : "";
                        }

                        // Last fallback: rebuild text from the collected decimal values taken as
                        // character codes and use the second-to-last token, so A B C gives B. Any
                        // failure here is swallowed and the revision stays empty.
                        try {
                            if (TextUtils.isEmpty(firmWareRev)) {
                                StringBuilder chars = new StringBuilder();
                                for (String c : responseList) {
                                    chars.append((char) Integer.parseInt(c));
                                }
                                String[] parts = chars.toString().split(" ");
                                firmWareRev = parts[parts.length - 2];
                                firmWareRev = firmWareRev.trim();
                            }
                        } catch (Exception e) {
                        }

                        // The LCD revision is taken from characters 2–3 of the third token in the
                        // joined buffer above. When the handshake reply arrived in a single
                        // packet, that packet is used instead.
                        if (mModelId == 6982 || mModelId == 7081) {
                            //LCD Revision
                            String lcdrev = new String(dataCharAll != null ? dataCharAll : origin).split(" ")[2].trim().substring(2, 4);
                            // LCDRev is what gets stored for the LCD revision, padded with "%02d".
                            LCDRev = parseDecimal(lcdrev);
                            firmWareRev.concat(".").concat(String.valueOf(LCDRev));
                        }
                        // The callback runs off the UI thread, so the progress text is posted to
                        // it.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                msgProgress = String.format(getResources().getString(R.string.tv_adding_device), mDCDeviceName);
                                tvProgress.setText(msgProgress);
                            }
                        });

                        // Models 7071 and 7166 go straight to reading header pages; every other
                        // model first sends the E5 command and waits in step 888 with its own 3 s
                        // retry timer.
                        if (mModelId == 7071 || mModelId == 7166) {
                            pendingCount = 2;
                            sentLines = new ArrayList<String>();
                            // Each page read starts from a clean state: sentLines will hold one
                            // string per page, pageIndex starts at 0 and writeFlag false tells the
                            // header timer that no page has arrived yet.
                            pageIndex = 0;
                            responseList = new ArrayList<String>();

                            writeFlag = false;
                            retryLimit = 0;
                            // [Timer - reset]
                            mReadHeaderTimer.start();

                            new pdcReadFromPages().execute(pageIndex);
                        } else {
                            try {
                                // This callback thread pauses 600 ms before the E5 command is
                                // written.
                                Thread.sleep(600);
                                pendingCount = 888;
                                sendHexString("E5000000000000000000");
                                mMyE5CmdTimer.start();
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        // Only the latest incomplete packet is kept; an older one is overwritten,
                        // so the join above covers a reply split across at most two packets.
                        pendingBytes = new byte[origin.length];
                        System.arraycopy(origin, 0, pendingBytes, 0, origin.length);
                    }
                    break;
                case 888:
                    // writeFlag true tells MyE5CmdTimer that a reply came back, so it stops
                    // retrying.
                    writeFlag = true;
                    mMyE5CmdTimer.cancel();
                    String e5Response = SerialProcess.byteArrayToDecimalString(origin);
                    // A reply starting with 90 asks for a passcode through a dialog created with 4
                    // as its last argument; a reply starting with 165 goes straight to the header
                    // page reads. Any other reply leaves the flow where it is, with the E5 timer
                    // already cancelled.
                    if (e5Response.replaceFirst(",", "").startsWith("90")) {
                        DialogInputPasscode.newInstance(getString(R.string.title_dialog_input_passcode_from_dc),
                                "", "", 4).show(getSupportFragmentManager(), "Passcode");
                    } else if (e5Response.replaceFirst(",", "").startsWith("165")) {
                        pendingCount = 2;
                        sentLines = new ArrayList<>();
                        pageIndex = 0;
                        responseList = new ArrayList<>();

                        writeFlag = false;
                        retryLimit = 0;
                        // [Timer - reset]
                        mReadHeaderTimer.start();

                        new pdcReadFromPages().execute(pageIndex);
                    }
                    break;
                case 2:
                    if (origin == null) {
                        return;
                    }
                    // Header page step: values are collected with the same rule as the handshake
                    // until the list reaches HEADER_DATA entries.
                    String lastline = SerialProcess.byteArrayToDecimalString(origin).replaceFirst(",", "");

                    try {
                        if (lastline.trim().startsWith("90") || responseList.get(0).equals("90")) {
                            responseList.addAll(new ArrayList<String>(Arrays.asList(lastline.split(","))));
                        }
                    } catch (Exception e) {
                    }
                    if (origin != null && responseList.size() == SerialProcess.HEADER_DATA) {
                        if (responseList.get(0).equals("90")) {
                            Log.d("ReadEEROM DATA", "PAGE: " + pageIndex + " : " + responseList.toString());
                            // A result of -1 counts as a bad checksum and the method returns
                            // without setting writeFlag, so MyReadHeaderTimer clears the list and
                            // asks for the same page again.
                            int dcCheckSum = SerialProcess.checkSumBlock1Page(responseList);
                            Log.d("ReadEEROM CHECKSUM ", String.valueOf(dcCheckSum));
                            if (dcCheckSum == -1) {
                                Log.d("ReadEEROM CHECKSUM ", "ERROR");
                                return;
                            }

                            writeFlag = true;
                            mReadHeaderTimer.cancel();

                            // The list text is stored without brackets and leading 90: [90, 1, 2]
                            // becomes 90, 1, 2 and then 1, 2 once the first "90," is removed and
                            // the rest trimmed.
                            lastline = responseList.toString();
                            lastline = lastline.replace("[", "").replace("]", "");

                            sentLines.add(lastline.replaceFirst("90,", "").trim());

                            // ENDPAGE is the last page index and is read inclusively, so an
                            // ENDPAGE of 3 reads pages 0 to 3, four pages in all.
                            if (pageIndex >= Integer.parseInt(mPDCSelected.ENDPAGE)) {
                                writeFlag = true;
                                retryLimit = 0;
                                mReadHeaderTimer.cancel();

                                // Parses all collected pages for this model, passing the firmware
                                // and LCD revisions found in the handshake.
                                readSetting = new SerialParser(AddDevicesActivity.this, mModelId);
                                readSetting.readSettingsFromModel(mModelId, firmWareRev, LCDRev, sentLines);

                                // Reads the parsed settings and writes the device row on the UI
                                // thread, along with the success view.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        serialnumber = readSetting.getDcSetting().get("MODELSERNO");
                                        // Dive time is stored as hours and minutes joined by a
                                        // bar, so TOTHR 12 and TOTMIN 30 give 12|30.
                                        StringBuilder tp = new StringBuilder(readSetting.getDcSetting().get("TOTHR"));
                                        tp.append("|").append(readSetting.getDcSetting().get("TOTMIN"));
                                        String lastSyncTime = Utilities.getCurrentDateAPM();

                                        double max = 0;
                                        double min = 0;
                                        String depth = "";
                                        String temp = "";
                                        int units = Utilities.convertToIntValue(readSetting.getDcSetting().get("UNITS"));
                                        DecimalFormat df = new DecimalFormat("0.##");
                                        // UNITS 0 keeps the stored depth and temperature in feet
                                        // and Fahrenheit; any other value converts them to meters
                                        // and Celsius.
                                        if (units == 0) {
                                            depth = getString(R.string.depth_feet);
                                            temp = getString(R.string.temp_f);
                                            max = Utilities.parseDouble(readSetting.getDcSetting().get("HISTORYMAXDEPTH"));
                                            min = Utilities.parseDouble(readSetting.getDcSetting().get("MINTEMP"));
                                        } else {
                                            depth = getString(R.string.depth_meter);
                                            temp = getString(R.string.temp_c);
                                            max = Utilities.convertUnit_Feet_to_Meter(Utilities.parseDouble(readSetting.getDcSetting().get("HISTORYMAXDEPTH")));
                                            min = Utilities.convertUnit_F_to_C(Utilities.parseDouble(readSetting.getDcSetting().get("MINTEMP")));
                                        }

                                        // Values are rounded before formatting, so "0.##" prints
                                        // whole numbers. For example, 30.48 m is shown as "30 M".
                                        try {
                                            max = Math.round(max);
                                            min = Math.round(min);
                                        } catch (Exception e) {

                                        }

                                        String totalDive = readSetting.getDcSetting().get("TOTDIVES");
                                        String edt = tp.toString();
                                        String max_depth = df.format(max).concat(" ").concat(depth);
                                        String min_temp = df.format(min).concat(temp);
                                        // The serial number is zero-padded to six digits, so 1234
                                        // is stored as 001234; a non-numeric MODELSERNO makes
                                        // parseInt throw.
                                        mQueryDcDevice.insertDevice(String.valueOf(mModelId), String.format("%06d", Integer.parseInt(serialnumber)),
                                                mModelName, firmWareRev, String.format("%02d", LCDRev),
                                                lastSyncTime, totalDive, edt, max_depth, min_temp,
                                                "", "");

                                        mProgressBar.setVisibility(View.INVISIBLE);
                                        msgProgress = getString(R.string.tv_successful);
                                        tvProgress.setText(msgProgress);
                                        layoutDcAction.setVisibility(View.VISIBLE);

                                        // The same values are copied into mDeviceSelected, which
                                        // onClick hands to MyDeviceDCActivity.
                                        mDeviceSelected.setDcFirmwareVer(firmWareRev);
                                        mDeviceSelected.setDcSerialNumber(String.format("%06d", Integer.parseInt(serialnumber)));
                                        mDeviceSelected.setDcLastSync(lastSyncTime);

                                        mDeviceSelected.setTotalDive(totalDive);
                                        mDeviceSelected.setEdt(edt);
                                        mDeviceSelected.setMaxDepth(max_depth);
                                        mDeviceSelected.setMinTemp(min_temp);
                                    }
                                });

                                // Model 7081 reads one more data block in step 3 before the
                                // closing command; every other model sends the closing command now
                                // and waits in step 4.
                                if (mModelId == 7081) {
                                    pendingCount = 3;
                                    pageIndex = 0;
                                    responseList = new ArrayList<String>();
                                    new readMyInfo256_i770R().execute(pageIndex);
                                } else {
                                    Log.d("ADD DEVICE ", "--> DONE");
                                    pendingCount = 4;
                                    sendPdcSettingCommand();
                                }
                            } else {
                                // Next page: the list is cleared, pageIndex moves on and the
                                // header timer restarts to watch that page.
                                responseList = new ArrayList<String>();
                                pageIndex = pageIndex + 1;
                                new pdcReadFromPages().execute(pageIndex);

                                writeFlag = false;
                                retryLimit = 0;
                                // [Timer - reset]
                                mReadHeaderTimer.start();
                            }
                        }
                    }
                    break;
                case 3:
                    if (origin == null) {
                        return;
                    }
                    // Extra info step for model 7081: collects values until
                    // READ_ALL_DIVEDETAIL_DATA_NEW_DEVICE entries, then checks them with
                    // checkSumBlock16Page, treating -1 as failure.
                    String _lastline3 = SerialProcess.byteArrayToDecimalString(origin).replaceFirst(",", "");

                    try {
                        if (_lastline3.trim().startsWith("90") || responseList.get(0).equals("90")) {
                            responseList.addAll(new ArrayList<String>(Arrays.asList(_lastline3.split(","))));
                        }
                    } catch (Exception e) {
                    }
                    if (origin != null && responseList.size() == SerialProcess.READ_ALL_DIVEDETAIL_DATA_NEW_DEVICE) {
                        if (responseList.get(0).equals("90")) {
                            int dcCheckSum = SerialProcess.checkSumBlock16Page(responseList);
                            if (dcCheckSum == -1) {
                                return;
                            }
                            // Drops the first value (the 90) and the last value before the rest is
                            // split into rows.
                            responseList = responseList.subList(1, responseList.size() - 1);
                            // Split the data into rows of 16 values
                            ArrayList<ArrayList<String>> mPages = new ArrayList<>();
                            ArrayList<String> mPage = new ArrayList<>();
                            // row counts 0 to 15 inside the current row; the sixteenth value
                            // closes it. Values left over in an unfinished last row are never
                            // added, so 35 remaining values give two rows and lose three.
                            int row = 0;
                            for (int i = 0; i < responseList.size(); i++) {
                                mPage.add(responseList.get(i));
                                if (row == 15) {
                                    mPages.add(mPage);
                                    mPage = new ArrayList<>();
                                    row = 0;
                                } else {
                                    row++;
                                }
                            }

                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < mPages.size(); i++) {
                                ArrayList<String> page = mPages.get(i);
                                for (int j = 0; j <= 15; j++) {
                                    String hex = page.get(j);
                                    // Each value is parsed and appended as a character; zeros and
                                    // anything not above zero are skipped.
                                    int value = parseDecimal(hex);
                                    if (value > 0) {
                                        char myChar = (char) value;
                                        builder.append(String.format("%s", myChar));
                                    }
                                }
                                // A # follows rows 1, 4, 6 and 8 to 13, nine separators in all,
                                // marking where each field of the text ends.
                                if ((i == 1) || (i == 4) || (i == 6) || (i == 8) || (i == 9) || (i == 10) || (i == 11) || (i == 12) || (i == 13)) {
                                    builder.append("#");
                                }
                            }
                            // Stored under the serial number and model id already saved with the
                            // device row.
                            mQueryDcDevice.updateMyInfoI770R(serialnumber, String.valueOf(mModelId), builder.toString());
                            Log.d("ADD DEVICE ", "--> DONE");
                            pendingCount = 4;
                            sendPdcSettingCommand();
                        }
                    }
                    break;
                case 4:
                    // Closing step: a reply starting with 90 closes the connection and resets the
                    // inherited sync state; any other reply, or an exception while closing, sends
                    // the closing command again.
                    String _lastline = SerialProcess.byteArrayToDecimalString(origin).replaceFirst(",", "");
                    if (_lastline.startsWith("90")) {
                        Log.d("ADD DEVICE: ", "--> DONE");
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
                    break;
                case 999:
                    // Passcode reply: 90 starts the header page reads, 165 sends the closing
                    // command and starts the terminal timer, which leaves the screen 5 s later.
                    // Other replies change nothing.
                    String _lastline999 = SerialProcess.byteArrayToDecimalString(origin);
                    if (_lastline999.replaceFirst(",", "").startsWith("90")) {
                        sentLines = new ArrayList<String>();
                        pageIndex = 0;
                        responseList = new ArrayList<String>();

                        pendingCount = 2;
                        writeFlag = false;
                        retryLimit = 0;
                        mReadHeaderTimer.start();
                        new pdcReadFromPages().execute(pageIndex);
                    } else if (_lastline999.replaceFirst(",", "").startsWith("165")) {
                        pendingCount = 4;
                        sendPdcSettingCommand();
                        mMyTerminalTimer.start();
                    }
                    break;
            }
        }
    }

    /**
     * Takes the passcode from the dialog. A value above zero is kept, then after a 600 ms pause
     * sent as an E6 command built by buildDigitCommand, with pendingCount 999 so the reply is
     * routed to the passcode case. Zero or below, such as 0000, leaves the screen; non-numeric
     * text makes parseInt throw.
     */
    @Override
    public void dataSelected(String passcode) {
        if (Integer.parseInt(passcode) > 0) {
            bleSecurityCode = passcode;
            try {
                Thread.sleep(600);
                pendingCount = 999;
                String e6cmd = buildDigitCommand("E6", passcode);
                sendHexString(e6cmd);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            onBackPressed();
        }
    }

    /**
     * After 5 s it closes the screen through onBackPressed; started only after a passcode reply
     * starting with 165.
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

    /**
     * Watches the E5 command for 3 s. If no reply has set writeFlag, it resends E5 up to three
     * times, then gives up on that step and starts reading header pages directly.
     */
    public class MyE5CmdTimer extends CountDownTimer {
        // Constructor
        public MyE5CmdTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            System.out.println("[Timer] Try E5 CMD: " + retryLimit);
        }

        // Called every 1 second
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer] Try E5 CMD... " + (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // A reply arrived, so flags are reset for the next step.
            if (writeFlag) {
                writeFlag = false;
                retryLimit = 0;
                mMyE5CmdTimer.cancel();
                System.out.println("[Timer] Cancel MyE5CmdTimer...");
            } else if (retryLimit < 3) {
                // The timer is restarted before the resend so the new attempt is watched from the
                // start.
                retryLimit = retryLimit + 1;
                try {
                    Thread.sleep(600);
                    mMyE5CmdTimer.start();
                    pendingCount = 888;
                    sendHexString("E5000000000000000000");
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            } else {
                // After three failed retries the page reads begin just as after a 165 reply.
                mMyE5CmdTimer.cancel();
                pendingCount = 2;
                sentLines = new ArrayList<String>();
                pageIndex = 0;
                responseList = new ArrayList<String>();

                writeFlag = false;
                retryLimit = 0;
                // [Timer - reset]
                mReadHeaderTimer.start();

                new pdcReadFromPages().execute(pageIndex);
            }
        }
    }

    /**
     * Watches the handshake for 5 s. The constructor resets retryLimit and connectedFlag when it
     * is created in onCreate. On timeout it resends the handshake up to three times, then rebuilds
     * the connection once, and on the next exhausted round shows a timeout dialog.
     */
    public class MyHandshakeTimer extends CountDownTimer {
        public MyHandshakeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            System.out.println("[Timer] Try HandleShake: " + retryLimit);
            retryLimit = 0;
            connectedFlag = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer] Try HandleShake... " + (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // connectedFlag is set by a complete handshake reply, so nothing is retried.
            if (connectedFlag) {
                connectedFlag = false;
                retryLimit = 0;
                mTimerHandShake.cancel();
                System.out.println("[Timer] Try HandleShake Cancel...");
            } else {
                System.out.println("[Timer] Try RE HandleShake..." + retryLimit);
                if (retryLimit < 3) {
                    retryLimit = retryLimit + 1;
                    sendHexString("84");
                    mTimerHandShake.start();
                } else {
                    // First time the retries run out: one full reconnect through
                    // connectPerDcNewDevice.
                    if (!lastTimeRetryConnect) {
                        lastTimeRetryConnect = true;
                        connectPerDcNewDevice(mBtDeviceSelected);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Log.e("HANDSHAKE ", "RETRY CONNECT");
                                msgProgress = String.format(getResources().getString(R.string.tv_connecting), mDCDeviceName);
                                tvProgress.setText(msgProgress);
                            }
                        });
                    } else {
                        // Second time: the flag goes back to false, the GATT is waited on and the
                        // timeout message is shown.
                        lastTimeRetryConnect = false;
                        waitForGattClosed();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mProgressBar.setVisibility(View.INVISIBLE);
                                msgProgress = getString(R.string.txt_error_time_out);
                                tvProgress.setText(msgProgress);
                            }
                        });
                        // The dialog is created only while the activity is not finishing.
                        if (!isFinishing()) {
                            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddDevicesActivity.this);

                            // Setting Dialog Title
                            alertDialog.setTitle(getResources().getString(R.string.txt_error));

                            // Setting Dialog Message
                            alertDialog.setMessage(getResources().getString(R.string.txt_error_time_out));
                            alertDialog.setCancelable(false);
                            // Setting Negative Button
                            alertDialog.setNegativeButton(getString(R.string.action_close), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    onBackPressed();
                                }
                            });

                            // Help opens the connection help address in a browser and closes both
                            // this screen and the scan screen.
                            alertDialog.setNeutralButton(getString(R.string.tv_help), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.HELP_BT_ERROR_CONNECT));
                                    startActivity(browserIntent);
                                    if (ScanBTDevicesActivity.mScanBTDevicesActivity != null) {
                                        ScanBTDevicesActivity.mScanBTDevicesActivity.finish();
                                    }
                                    finish();
                                }
                            });

                            AlertDialog alert = alertDialog.create();
                            alert.show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Watches each header page request for 5 s. Without a page reply it clears the collected
     * values and requests the same pageIndex again, up to three times, then shows the timeout
     * error.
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
            } else if (retryLimit < 3) {
                retryLimit = retryLimit + 1;
                // Partial values from the failed attempt are dropped so the new reply is collected
                // from an empty list.
                responseList = new ArrayList<String>();
                new pdcReadFromPages().execute(pageIndex);
                mReadHeaderTimer.start();
            } else {
                showAlerDialogOK(getResources().getString(R.string.txt_error),
                        getResources().getString(R.string.txt_error_time_out));
                runOnUiThread(new Runnable() {
                    public void run() {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        msgProgress = getString(R.string.txt_error_time_out);
                        tvProgress.setText(msgProgress);
                    }
                });
            }
        }
    }

    /**
     * Watches the connection for 8 s after each attempt. If it was not cancelled by service
     * discovery and scanFlag is still false, it calls connect again up to five times and then
     * shows the connection error dialog with Close and Help. Exceptions in this path are only
     * printed.
     */
    public class MyConnectTimer extends CountDownTimer {
        public MyConnectTimer(long millisInFuture, long countDownInterval, String deviceName) {
            super(millisInFuture, countDownInterval);
            System.out.println("[Timer] Try Connect: " + retryLimit);
            AddDevicesActivity.this.deviceName = deviceName;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer Connect ]" + (millisUntilFinished / 1000));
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
                        retryLimit = retryLimit + 1;
                        mTimerHandShake.cancel();
                        // connect is called directly, without closing the earlier GATT as
                        // connectPerDcNewDevice does.
                        connect();
                        mConnectTimer.start();
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mProgressBar.setVisibility(View.INVISIBLE);
                                msgProgress = getString(R.string.connect_device_error);
                                tvProgress.setText(msgProgress);
                            }
                        });

                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddDevicesActivity.this);

                        // Setting Dialog Title
                        alertDialog.setTitle(getResources().getString(R.string.txt_error));

                        // Setting Dialog Message
                        alertDialog.setMessage(getResources().getString(R.string.connect_device_error));
                        alertDialog.setCancelable(false);
                        // Setting Negative Button
                        alertDialog.setNegativeButton(getString(R.string.action_close), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                onBackPressed();
                            }
                        });

                        alertDialog.setNeutralButton(getString(R.string.tv_help), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.HELP_BT_ERROR_CONNECT));
                                startActivity(browserIntent);
                                if (ScanBTDevicesActivity.mScanBTDevicesActivity != null) {
                                    ScanBTDevicesActivity.mScanBTDevicesActivity.finish();
                                }
                                finish();
                            }
                        });

                        AlertDialog alert = alertDialog.create();

                        alert.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Both buttons first finish the scan screens still held in their static references. Going to
     * settings opens MyDeviceDCActivity with the filled device, stops the timers, sends the
     * closing command, waits 250 ms and closes the GATT before finishing.
     */
    @Override
    public void onClick(View v) {
        if (ScanBTDevicesFoundActivity.mScanBTDevicesFoundActivity != null) {
            ScanBTDevicesFoundActivity.mScanBTDevicesFoundActivity.finish();
        }
        if (ScanBTDevicesActivity.mScanBTDevicesActivity != null) {
            ScanBTDevicesActivity.mScanBTDevicesActivity.finish();
        }
        switch (v.getId()) {
            case R.id.id_btn_back_to_my_devices:
                onBackPressed();
                break;
            case R.id.id_btn_go_to_dc_settings:
                Intent intentUploadSettings = new Intent(this, MyDeviceDCActivity.class);
                intentUploadSettings.putExtra("DC_SELECTED", mDeviceSelected);
                startActivity(intentUploadSettings);
                try {
                    mConnectTimer.cancel();
                    mTimerHandShake.cancel();

                    mReadHeaderTimer.cancel();
                    mMyTerminalTimer.cancel();
                    // onClick runs on the UI thread, so this runnable runs at once and the closing
                    // command is sent before the pause below.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                pendingCount = 4;
                                sendPdcSettingCommand();
                            } catch (Exception e) {

                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(250);
                    closeGatt();
                    waitForGattClosed();
                } catch (Exception e) {

                }
                if (ScanBTDevicesActivity.mScanBTDevicesActivity != null) {
                    ScanBTDevicesActivity.mScanBTDevicesActivity.finish();
                }
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_add_devices);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_add_device));


        // All three intent extras are required: the device item, the Bluetooth device and the PDC
        // bean that supplies ENDPAGE.
        mDeviceSelected = (DcDeviceItem) getIntent().getSerializableExtra("DC_DEVICE");
        mBtDeviceSelected = (BluetoothDevice) getIntent().getParcelableExtra("BT_DEVICE");
        mPDCSelected = (PDCBean) getIntent().getSerializableExtra("PDC_DEVICE");

        mDCDeviceName = mDeviceSelected.getDcName().concat("-").concat(mDeviceSelected.getDcSerialNumber());

        msgProgress = String.format(getString(R.string.tv_connecting), mDCDeviceName);
        tvProgress.setText(msgProgress);

        tvModelName.setText(mDeviceSelected.getDcName());
        String _serialnumber = getString(R.string.dive_dc_serialnumber).concat(": ").concat(mDeviceSelected.getDcSerialNumber());
        tvModelSerial.setText(_serialnumber);

        // The model picture is loaded only when a model id is present, using it in the assets
        // image path.
        if (!TextUtils.isEmpty(mDeviceSelected.getDcModelId())) {
            final String url = String.format(AppCommon.AssetsImagePath, mDeviceSelected.getDcModelId());
            PabloPicasso.with(this)
                    .load(url)
                    .config(Bitmap.Config.RGB_565)
                    .into(imgModel);
        }

        btnBackToMyDevice.setOnClickListener(this);
        btnGoToSettings.setOnClickListener(this);

        // Model id and name are set before the parser and timers that depend on them.
        mModelId = Integer.parseInt(mDeviceSelected.getDcModelId());
        mModelName = mDeviceSelected.getDcName();

        mQueryDcDevice = new SQLQueryDcDevice(this);
        readSetting = new SerialParser(this, mModelId);

        // Timers must exist before connectPerDcNewDevice, which cancels the handshake timer and
        // starts the connect watchdog.
        mTimerHandShake = new MyHandshakeTimer(5000, 1000);
        mReadHeaderTimer = new MyReadHeaderTimer(5000, 1000);
        mMyTerminalTimer = new MyTerminalTimer(5000, 1000);
        mMyE5CmdTimer = new MyE5CmdTimer(3000, 1000);

        deviceNameSerial = mBtDeviceSelected.getName();

        connectPerDcNewDevice(mBtDeviceSelected);
    }

    /**
     * Stops all five timers, sends the closing command, pauses 150 ms and closes the GATT before
     * the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        mConnectTimer.cancel();
        mTimerHandShake.cancel();

        mReadHeaderTimer.cancel();
        mMyTerminalTimer.cancel();
        mMyE5CmdTimer.cancel();
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    pendingCount = 4;
                    sendPdcSettingCommand();
                } catch (Exception e) {

                }
            }
        });
        try {
            Thread.sleep(150);
            closeGatt();
            waitForGattClosed();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces the default back handling: stops the connection, handshake, header and terminal
     * timers, sends the closing command, waits 250 ms, closes the GATT and finishes this screen
     * and the scan screen with a left fade.
     */
    @Override
    public void onBackPressed() {
        try {
            mConnectTimer.cancel();
            mTimerHandShake.cancel();

            mReadHeaderTimer.cancel();
            mMyTerminalTimer.cancel();
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        pendingCount = 4;
                        sendPdcSettingCommand();
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Thread.sleep(250);
            closeGatt();
            waitForGattClosed();
        } catch (Exception e) {

        }
        if (ScanBTDevicesActivity.mScanBTDevicesActivity != null) {
            ScanBTDevicesActivity.mScanBTDevicesActivity.finish();
        }
        finish();
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
