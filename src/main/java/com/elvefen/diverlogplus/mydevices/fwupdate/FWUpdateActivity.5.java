package com.elvefen.diverlogplus.mydevices.fwupdate;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseBTActivity;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesFoundActivity;
import com.elvefen.diverlogplus.mydevices.SerialParser;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.Utilities;
import java.io.File;
import java.util.ArrayList;

public class FWUpdateActivity extends BaseBTActivity
        implements View.OnClickListener
        , BluetoothAdapter.LeScanCallback
        , OnDataSelectedListener {


    @BindView(R.id.id_btn_update_fw)
    Button btnUpdateFw;

    @BindView(R.id.id_btn_cancel)
    Button btnCancel;


    @BindView(R.id.id_tv_status)
    TextView tvStatus;

    private ResetTimer mResetTimer;


    private int mModelId;
    private int mSerialNumber;
    private String mDCRID;


    private String mDCDeviceName;
    private SerialParser readSetting;
    private SQLQueryDcDevice mQueryDcDevice;


    private DcDeviceItem mDeviceSelected;
    private final static String TAG = "FWUpdate";
    private String ProductRev;

    private ArrayList<ArrayList<String>> dataDecoded = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<String>> dataDecodedIsST = new ArrayList<ArrayList<String>>();
    private boolean IsTimeOutPP4;

    private BluetoothDevice mBLESelected;

    private MyConnectTimer mConnectTimer;
    private MyHandshakeTimer mTimerHandShake;
    private MyReadHeaderTimer mReadHeaderTimer;

    private int count;
    private boolean isSendXFERDone = false;
    private boolean isResetRunning = false;
    private boolean isDoingUpdateFW = false;
    private boolean isScanningBle = false;
    private boolean isDcStared = false;
    private int ACTION_DC_SELECTED = 0;
    private MyResetDeviceTimer mResetDeviceTimer;
    private File folderUpdateFirmwate;


    private int LCD_BLOCKS = 0;



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_btn_update_fw:
                File folderSync = new File(MediaHelper.pathSyncDive(getApplicationContext()));
                folderSync.deleteOnExit();
                folderSync.mkdir();
                folderUpdateFirmwate = new File(MediaHelper.pathUpateFirmware(getApplicationContext()));
                if (!folderUpdateFirmwate.exists()) {
                    folderUpdateFirmwate.mkdir();
                }


                // Models 7081 and 6982 first show a confirmation dialog. Declining it leaves the
                // screen, while other models go straight to the device scan.
                if(mModelId==7081||mModelId==6982){
                    String DC_NAME =AppConstants.I770R_PREFIX_NAME;

                    if(mModelId==6982){
                        DC_NAME =AppConstants.PROPLUS_PREFIX_NAME;
                    }
                    // The format string takes the device name twice.
                    String desc = String.format(getString(R.string.msg__update_firware_i770r), DC_NAME,DC_NAME);
                    showDialogConfirm(
                            getString(R.string.check_latest_firware),
                            desc,
                            getString(R.string.title_continue_update_firware_i770r), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i = new Intent(FWUpdateActivity.this, ScanBTDevicesFoundActivity.class);
                                    i.putExtra("ADD_DIVE_MODE", 3);
                                    i.putExtra("MODEL_ID", mModelId);
                                    i.putExtra("SERIAL_NO", mDeviceSelected.getDcSerialNumber());
                                    // The scan result comes back under request code 101.
                                    startActivityForResult(i, 101);
                                    overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FWUpdateActivity.this.onBackPressed();
                                }
                            }
                    );
                }else {
                    Intent i = new Intent(FWUpdateActivity.this, ScanBTDevicesFoundActivity.class);
                    i.putExtra("ADD_DIVE_MODE", 3);
                    i.putExtra("MODEL_ID", mModelId);
                    i.putExtra("SERIAL_NO", mDeviceSelected.getDcSerialNumber());
                    startActivityForResult(i, 101);
                    overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                }

                break;
            case R.id.id_btn_cancel:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fwupdate);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_update_firmware));
        mDeviceSelected = (DcDeviceItem) getIntent().getSerializableExtra("DC_SELECTED");
        // The DC_SELECTED extra is required. A model id or serial number that is not numeric makes
        // parseInt throw.
        mModelId = Integer.parseInt(mDeviceSelected.getDcModelId());
        mSerialNumber = Integer.parseInt(mDeviceSelected.getDcSerialNumber());
        ProductRev = mDeviceSelected.getDcFirmwareVer();
        // The LCD version is appended when present, for example "1.2" and "3" give "1.2.3".
        if (!TextUtils.isEmpty(mDeviceSelected.getDcLCDVer()))
            ProductRev = ProductRev.concat(".").concat(mDeviceSelected.getDcLCDVer());
        // The name has the form name-serial, for example "DC-12345".
        mDCDeviceName = mDeviceSelected.getDcName().concat("-").concat(mDeviceSelected.getDcSerialNumber());
        getDataPDC();
        mResetDeviceTimer = new MyResetDeviceTimer(25_000, 1_000);
        mQueryDcDevice = new SQLQueryDcDevice(this);
        readSetting = new SerialParser(this,mModelId);
        btnUpdateFw.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // mkdir creates only the last path level and returns false if it already exists.
        File folderSync = new File(MediaHelper.pathSyncDive(this));
        folderSync.deleteOnExit();
        folderSync.mkdir();
        folderUpdateFirmwate = new File(MediaHelper.pathUpateFirmware(this));
        if (!folderUpdateFirmwate.exists()) {
            folderUpdateFirmwate.mkdir();
        }
    }

    @Override
    protected void onDestroy() {
        if (AppConstants.IS_LOG_MODE) {
            Utilities.extractLogToFile("");
        }
        reloadDataAfterCompleted();
        releaseBluetooth();
        stopConnection();
        disconnectDevice();
        try {
            // The timers stay null until code loading succeeds, and the catch absorbs the
            // exception that a null timer causes here.
            mConnectTimer.cancel();
            mTimerHandShake.cancel();
            mReadHeaderTimer.cancel();
        } catch (Exception ex) {

        }

        super.onDestroy();
    }

    @Override
    public void onLeScan(BluetoothDevice device, int i, byte[] bytes) {
        try {
            // Avoid device null
            if (device != null && device.getName() != null) {
                // Devices of unsupported types are ignored before the name is compared.
                if (!Utilities.getSupportDCBluetooth(device.getName())) {
                    return;
                }
                Log.d(TAG, "Scanned device: " + device.getName());
                // The expected name is the prefix derived from mDCRID followed by the serial
                // number. Only an exact match stops the scan.
                String name = Utilities.getPreFixDC(mDCRID).concat(mDeviceSelected.getDcSerialNumber());
                if (device.getName().equals(name)) {
                    isDcStared = true;
                    scan(false);
                    bluetoothAdapter.stopLeScan(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This loads the firmware code off the UI thread. Any exception sets fail, and onPostExecute
     * reports it instead of connecting.
     */
    private class getCodeTask extends AsyncTask<File, Void, Void> {
        boolean fail = false;

        @Override
        protected Void doInBackground(File... params) {
            try {
                // fail is reset first so a reused task does not report an earlier failure.
                fail = false;
                GetCode(params[0]);
            } catch (Exception ex) {
                fail = true;
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!fail) {


                mConnectTimer = new MyConnectTimer(8_000, 1_000);
                mTimerHandShake = new MyHandshakeTimer(5_000, 1_000);
                mReadHeaderTimer = new MyReadHeaderTimer(5_000, 1_000);
                // A fresh set of timers is created on every successful code load, before
                // connecting to mBLESelected.
                mMyE5CmdTimer = new MyE5CmdTimer(5_000, 1_000);
                connectPerDcNewDevice(mBLESelected);
                if(LCD_BLOCKS>0){
                    // This timer is created only when there are LCD blocks to send. The duration
                    // is computed in integer arithmetic.
                    mTimerWaitingPPX = new MyTimerWaitingPPX(LCD_BLOCKS*5/1000, 1_000);

                }


                // The reset wait depends on the model: 7081 waits 300 s, 6982 waits 40 s and all
                // others wait 35 s. Only for 7081 does onTick scan for the device and reconnect
                // early.
                if(mModelId==7081){
                    mResetTimer = new ResetTimer(300_000, 1_000);
                }else if(mModelId==6982){
                    mResetTimer = new ResetTimer(40_000, 1_000);
                }else {
                    mResetTimer = new ResetTimer(35_000, 1_000);
                }
            } else {

                showDialogOK(
                        getResources().getString(R.string.txt_error),
                        getResources().getString(R.string.title_not_found_firware),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                FWUpdateActivity.this.onBackPressed();
                            }
                        }
                );
                // This removes the parent of the firmware folder, not just the firmware folder
                // itself.
                Utilities.deleteDirectory(new File(folderUpdateFirmwate.getParent()));
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tvStatus.setText(getResources().getString(R.string.title_verifying_code));
        }
    }


    public class ResetTimer extends CountDownTimer {

        public ResetTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mResetTimer.cancel();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvStatus.setText(String.format(getString(R.string.tv_connecting), mDCDeviceName));
                }
            });

            if (FWUpdateActivity.this.isCheckBugPP4()) {
                ACTION_DC_SELECTED = -1;
                IsTimeOutPP4 = false;
            }
            isResetRunning = false;
            isHeaderRunning = false;
            isDCActing = false;
            nTryCount = 0;
            responseData = "";
            responseCount = 0;
            isWaiting = true;
            Turns = false;
            // The handshake flags are cleared right before reconnecting, so the connection starts
            // from its first step rather than resuming a half-done one.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    disconnectDevice();
                    nTryCount = 0;
                    isInitRunning = false;
                    isHeaderRunning = false;
                    isAcceptedRunning = false;
                    connectPerDcNewDevice(mBLESelected);
                }
            });

        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                Log.d(TAG, "[Timer] Waiting Reset " + millisUntilFinished / 1000);
                if(mModelId==7081){
                    int temp = (int) (millisUntilFinished / 1000);
                    // The check runs only when the remaining whole seconds are below 280 and
                    // divisible by 5. With the 300 s timer, that is about every fifth tick,
                    // starting roughly 20 s after the timer starts.
                    if (temp < 280 && temp % 5 == 0) {

                        // isDcStared is set by onLeScan once the device advertises under its
                        // expected name. The reconnect then happens at once instead of waiting out
                        // the full reset period.
                        if (isDcStared) {
                            // cancel timer reset
                            mResetTimer.cancel();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvStatus.setText(String.format(getString(R.string.tv_connecting), mDCDeviceName));
                                }
                            });
                            isResetRunning = false;
                            isHeaderRunning = false;
                            isDCActing = false;
                            nTryCount = 0;
                            responseData = "";
                            responseCount = 0;
                            isWaiting = true;
                            Turns = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    disconnectDevice();
                                    nTryCount = 0;
                                    isInitRunning = false;
                                    isHeaderRunning = false;
                                    isAcceptedRunning = false;
                                    connectPerDcNewDevice(mBLESelected);
                                }
                            });

                        } else {
                            // This avoids starting a second scan while one is already running.
                            if (!isScanningBle)
                                scan(true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public class MyResetDeviceTimer extends CountDownTimer {

        public MyResetDeviceTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // This acts only if the transfer has not been confirmed within 25 s. mResetTimer is
            // assigned only after code loading succeeds, so this timer must not finish before
            // then.
            if (!isSendXFERDone) {

                try {
                    dataDecoded.clear();
                } catch (Exception ex) {

                }

                count = 0;
                Turns = false;
                responseData = "";
                responseCount = 0;
                isWaiting = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvStatus.setText(getResources().getString(R.string.title_updating_waiting));
                        disconnectDevice();
                    }
                });

                // Clearing this means the reset wait reconnects early only after a fresh scan
                // match, not on a stale one.
                isDcStared = false;
                mResetTimer.start();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    private MyTimerWaitingPPX mTimerWaitingPPX;
    public class MyTimerWaitingPPX extends CountDownTimer {
        public MyTimerWaitingPPX(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            count = 0;


            // Sending restarts from the first block, so dataDecodedIsST must be non-empty here or
            // get(0) throws.
            pageData = new ArrayList<>();
            sendDataBlock(dataDecodedIsST.get(count));
            valueToAppleBt = 31;

        }


        @Override
        public void onTick(long l) {
            System.out.println("[Timer PPX]"+(l/1000));
        }
    }
    /**
     * The constructor logs nTryCount only at construction, not on each retry.
     */
    public class MyReadHeaderTimer extends CountDownTimer {
        public MyReadHeaderTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            System.out.println("[Timer] Try HandleShake: " + nTryCount);
        }

        @Override
        public void onFinish() {
            isHeaderRunning = false;
            // The read counts as successful once isReadHeader is true, and the retry count is
            // cleared.
            if (isReadHeader) {
                isDCActing = false;
                nTryCount = 0;
                mReadHeaderTimer.cancel();
                System.out.println("[Timer] Cancel MyReadHeaderTimer...");
            } else {
                // Up to three retries follow the first attempt, making four reads of 5 s each.
                // pageData is replaced so that a retry does not append to a partial read.
                // nTryCount is shared with the other timers and reset to 0 on success.
                if (nTryCount < 3) {
                    nTryCount++;
                    pageData = new ArrayList<>();
                    new pdcReadFromPages().execute(pageIndex);
                    // Calling start again restarts the countdown from the full 5 s.
                    mReadHeaderTimer.start();
                } else {
                    showDialogOK(
                            getResources().getString(R.string.txt_error),
                            getResources().getString(R.string.txt_error_time_out),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    FWUpdateActivity.this.onBackPressed();
                                }
                            }
                    );
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    private MyE5CmdTimer mMyE5CmdTimer;
    public class MyE5CmdTimer extends CountDownTimer {

        public MyE5CmdTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            System.out.println("[Timer] Try E5 CMD: " + nTryCount);
        }

        @Override
        public void onFinish() {
            if (isFinishedE5CMD) {
                isDCActing = false;
                nTryCount = 0;
                mMyE5CmdTimer.cancel();
                System.out.println("[Timer] Cancel MyE5CmdTimer...");
            } else {
                // Up to three resends follow the first E5 command. Each resend comes after a 600
                // ms pause on the timer's thread.
                if (nTryCount < 3) {
                    nTryCount++;
                    try {
                        Thread.sleep(600);
                        // The timer restarts before the command is sent, so the response window
                        // covers the send.
                        mMyE5CmdTimer.start();
                        valueToAppleBt = 888;
                        String cmd = buildCommand("E5", mDeviceSelected.getDcSerialNumber());
                        sendCommand(cmd);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // After the last retry, the update is abandoned, the device is disconnected
                    // and the user is sent back.
                    mMyE5CmdTimer.cancel();
                    isDoingUpdateFW = false;
                    disconnectDevice();
                    showDialogOK(
                            getResources().getString(R.string.txt_error),
                            getResources().getString(R.string.txt_error_time_out),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    FWUpdateActivity.this.onBackPressed();
                                }
                            }
                    );
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer] Try E5 CMD... " + (millisUntilFinished / 1000));
        }
    }






}
