package com.elvefen.diverlogplus.mydevices.fwupdate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseBTActivity;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.iface.OnWriteDataErrorListener;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.mydevices.SerialProcess;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class FWUpdateActivity extends BaseBTActivity implements
        View.OnClickListener, BluetoothAdapter.LeScanCallback, OnDataSelectedListener {
    private boolean ISUpdateFirmwareA43_ForST;
    private boolean ISUpdateFirmwareHex_ForST;
    private int count;
    private File folderUpdateFirmwate;
    private boolean isDoneExcCmdRestore;
    @BindView(R.id.id_layout_btn)
    LinearLayout layoutBtn;
    @BindView(R.id.id_layout_checking_fw)
    LinearLayout layoutCheckingFw;
    private int countRetry = 0;
    private BluetoothDevice mBLESelected;
    private String mDCDeviceName;
    private SQLQueryDcDevice mQueryDcDevice;
    private int mSerialNumber;
    private String mDCRID;
    private DcDeviceItem mDeviceSelected;
    private int mModelId;
    @BindView(R.id.id_prg_update_fw)
    ProgressBar mPrg;
    @BindView(R.id.id_tv_status)
    TextView tvStatus;
    boolean x = false;
    private int LCD_BLOCKS = 0;
    private ArrayList<ArrayList<String>> dataDecoded = new ArrayList<>();
    private ArrayList<ArrayList<String>> dataDecodedIsST = new ArrayList<>();
    private String pathFirmwareUpdate = "";
    private String pathFirmwareUpdateST = "";
    private String pathBkProfile = "";
    private String pathBkProfileBin = "";
    private int pageWriteData = 5; // restore data page starts at 5
    private reTryExcRestore16B mReTryExcRestore16B;
    private reTryExcUpdateRestore mReTryExUpdateRestore;
    private int countRetryExc = 0;
    private boolean isDoingUpdateFW = false;
    private int retryOnWriteDataError = 0;
    private MyConnectTimer mConnectTimer;
    private MyHandshakeTimer mTimerHandShake;
    private boolean isHandShakeRunning = false;
    private boolean isScanningBle = false;
    private String minRevInitFile;
    private boolean isExistsAQUFQ1 = false;
    private void onRestoreProfile() {
        // To implement read file update code and restore data backup.
        System.out.println("START RESTORE DATA BACKUP");
        isDoingUpdateFW = true;
        dataDecoded.clear();
        StringBuilder text = new StringBuilder();
        File file = new File(pathBkProfile);
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
        }
        String fileContentBK = text.toString();
        // Rows are bracketed and comma-separated, e.g. "[4,10,20],[5,1,2]" becomes ["4","10","20"]
        // and ["5","1","2"]. An empty or unreadable file still yields one row holding a single
        // empty string, so that case goes to the single-row branch below.
        String arrData[] = fileContentBK.split("],");
        for (int i = 0; i < arrData.length; i++) {
            String arrString = arrData[i].replace("[", "").replace("]", "");
            ArrayList<String> mList = new ArrayList<>(Arrays.asList(arrString.split(",")));
            dataDecoded.add(mList);
        }
        if (dataDecoded.size() > 0) {
            // Reinitialize all sequence variable.
            responseList = new ArrayList<>();
            if (dataDecoded.size() == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Send progress bar upload is 100% before restore completed.
                        tvStatus.setText(getResources().getString(R.string.title_restoring_data).concat("100%"));
                    }
                });
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A single-row backup is always written to page 4, not to the default start page
                // 5.
                pageWriteData = 4;

                String hexCmd = "B2";
                // The page number is sent as two bytes, high then low, e.g. page 4 gives "0004"
                // and page 300 gives "012C".
                hexCmd += SerialProcess.byteToHex((byte) (pageWriteData / 256));
                hexCmd += SerialProcess.byteToHex((byte) (pageWriteData % 256));
                StringBuilder sData = new StringBuilder();
                // Element 0 of the row is skipped; only the following values become data bytes.
                // The byte cast keeps the low 8 bits, so 255 gives "FF" and 256 wraps to "00".
                for (int i = 1; i < dataDecoded.get(0).size(); i++) {
                    sData.append(SerialProcess.byteToHex((byte) parseDecimal(dataDecoded.get(0).get(i).trim())));
                }

                hexCmd += sData.toString();

                sendHexString(hexCmd);
                // pendingCount differs per path: 26 for a single-row restore, 33 or 27 for block
                // restore, 32, 20 or 21 for A43 update, 30 for ST start and 888 for the
                // serial-number record.
                pendingCount = 26;

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Start handle for case Response timeout between UFQ and App.
                        countRetryExc = 0;
                        // CountDownTimer posts to the Looper of the thread that creates it, so the
                        // timeout timers are built inside runOnUiThread.
                        mReTryExUpdateRestore = new reTryExcUpdateRestore(5000, 1000);
                        mReTryExUpdateRestore.start();
                        isDoneExcCmdRestore = false;
                    }
                });
                // Block restore starts at row 1, so row 0 of a multi-row backup is not sent here.
                count = 1;
                // This model list must match the one in startUpdateFirmware_A43. Models in it use
                // 132-byte blocks; all others use 256-byte blocks.
                if (mModelId == 7072 || mModelId == 7082 || mModelId == 7167 || mModelId == 7085
                        || mModelId == 7083 || mModelId == 7073 || mModelId == 7173 || mModelId == 7086
                        || mModelId == 7175) {
                    sendWriteBlock132(dataDecoded.get(count));
                    pendingCount = 33;
                } else {
                    sendWriteBlock256(dataDecoded.get(count));
                    pendingCount = 27;
                }
            }
        }
    }

    private void processConnectionStateChanged(final boolean connected, final boolean reconnect){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    enableReadDescriptor();
                    mConnectTimer.cancel();
                    // Waits 3 seconds after the connection before the handshake command is sent.
                    new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            pendingCount = 1;
                            isHandShakeRunning = true;
                            connectedFlag = false;
                            retryCount = 0;
                            // Send command start handshake with UFQ
                            tvStatus.setText(String.format(getResources().getString(R.string.tv_handshake),
                                    mDCDeviceName));
                            sendHexCommand("82", new OnWriteDataErrorListener() {
                                @Override
                                public void onWriteDataError() {
                                    // on error data
                                    mTimerHandShake.cancel();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The counter is checked before it is incremented, so
                                            // values 0 to 3 give up to four reconnect attempts. A
                                            // retry only happens while the handshake flag is still
                                            // set.
                                            if (retryOnWriteDataError <= 3 && isHandShakeRunning) {
                                                Log.e("HANDSHAKE ERR ", "RETRY CONNECT");
                                                retryOnWriteDataError++;
                                                tvStatus.setText(String.format(getResources().getString(R.string.tv_connecting),
                                                        mDCDeviceName));
                                                // The flag is cleared before reconnecting, so a
                                                // repeated error callback for the same attempt does
                                                // not start a second reconnect.
                                                isHandShakeRunning = false;
                                                connectPerDcNewDevice(mBLESelected);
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
    private void reloadDataAfterCompleted() {
        // when completed update firmware for UFQ - reinitialize data to original.
        count = 0;
        dataDecoded = new ArrayList<>();
        dataDecodedIsST = new ArrayList<>();
        rawMode = false;
        hexBuffer = "";
        sequence = 0;
        notifyPending = true;
        ISUpdateFirmwareA43_ForST = false;
        ISUpdateFirmwareHex_ForST = false;
    }

    private void resetFileDataWhenUpdateDone()  {
        try {
            isDoingUpdateFW = false;
            // In debug mode the files are kept, because debug mode reads a local .FWR file from
            // the update folder instead of downloading one.
            if (!AppConstants.IS_DEBUG_MODE) {
                // This deletes the parent of the update folder, one level above the .FWR files.
                Utilities.deleteDirectory(new File(folderUpdateFirmwate.getParent()));
                Utilities.deleteDirectory(new File(pathBkProfileBin).getParentFile());
            }
            if (mModelId != 6982 && mModelId != 7081) {
                // The serial is zero-padded to six digits, e.g. 1234 gives "001234". This must
                // match the format used when the status is written.
                mQueryDcDevice.deleteUpdateFirmwareStatus(String.format("%06d",
                        mSerialNumber), String.valueOf(mModelId));
            }
        } catch (Exception e ){

        }
    }

    private void scan(boolean enable) {
        try {
            if (mBluetoothAdapter == null) {
                return;
            }
            if (enable) {
                // Guards against starting a second scan. Stopping always runs, even if no scan was
                // started.
                if (!isScanningBle) {
                    Log.d("FWUpdate", "startLeScan");
                    mBluetoothAdapter.startLeScan(this);
                    isScanningBle = true;
                }
            } else {
                isScanningBle = false;
                mBluetoothAdapter.stopLeScan(this);
                Log.d("FWUpdate", "stopLeScan");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Send command to update firmware for A43, block by block.
    private void startUpdateFirmware_A43() {

        // Models 6982 and 7081 get no status row. Status is "1" for A43 and "2" for ST, and the
        // location is "<backup path>;<bin path>". resetFileDataWhenUpdateDone skips the same two
        // models when deleting.
        if (mModelId != 6982 && mModelId != 7081) {
            // Increased flag update firmware into SQLite when A43 start update
            String locationBK = String.format("%s;%s", pathBkProfile, pathBkProfileBin);
            mQueryDcDevice.updateFirmwareStatus(String.format("%06d", mSerialNumber),
                    String.valueOf(mModelId), "1", locationBK);
        }
        isDoingUpdateFW = true;
        // To implement read file update code and restore data backup.
        StringBuilder text = new StringBuilder();
        File file = new File(pathFirmwareUpdate);
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
        }
        String fileContentBK = text.toString();
        String arrData[] = fileContentBK.split("],");
        // Rows are appended and dataDecoded is not cleared here, so it must already be empty for
        // count 0 to point at the first firmware row.
        for (int i = 0; i < arrData.length; i++) {
            String arrString = arrData[i].replace("[", "").replace("]", "");
            ArrayList<String> mList = new ArrayList<>(Arrays.asList(arrString.split(",")));
            dataDecoded.add(mList);
        }
        responseList = new ArrayList<>();
        x = true;
        // Firmware is sent from row 0, unlike block restore, which starts at row 1.
        count = 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Start handle for case Response timeout between UFQ and App.
                countRetryExc = 0;
                // The firmware write uses an 8 s response timeout; restore uses 5 s.
                mReTryExUpdateRestore = new reTryExcUpdateRestore(8000, 1000);
                mReTryExUpdateRestore.start();
                isDoneExcCmdRestore = false;
            }
        });
        if (mModelId == 7072 || mModelId == 7082 || mModelId == 7167 || mModelId == 7073
                || mModelId == 7173 || mModelId == 7086 || mModelId == 7083 || mModelId == 7085 || mModelId == 7175) {
            sendWriteBlock132(dataDecoded.get(count));
            pendingCount = 32;
        } else if(mModelId == 7081) {
            pendingCount = 20;
            sendWriteBlock256(dataDecoded.get(count));
        } else{
            pendingCount = 21;
            sendWriteBlock256(dataDecoded.get(count));
        }
    }
    private void startUpdateFirmware_ST_HEX(){
        if (mModelId != 6982 && mModelId != 7081) {
            // Increased flag update firmware into SQLite when AQUFQ1/ST start update
            String locationBK = String.format("%s;%s", pathBkProfile, pathBkProfileBin);
            mQueryDcDevice.updateFirmwareStatus(String.format("%06d", mSerialNumber),
                    String.valueOf(mModelId),"2",locationBK);
        }
        isDoingUpdateFW = true;
        // To implement read file update code and restore data backup.
        dataDecodedIsST = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        File file = new File(pathFirmwareUpdateST);
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String fileContentBK = text.toString();
        String arrData[] = fileContentBK.split("],");
        for (int i = 0; i < arrData.length; i++) {
            String arrString = arrData[i].replace("[", "").replace("]", "");
            ArrayList<String> mList = new ArrayList<>(Arrays.asList(arrString.split(",")));
            dataDecodedIsST.add(mList);
        }
        responseList = new ArrayList<>();
        x = true;
        count = 0;
        pendingCount = 30;
        responseList = new ArrayList<>();
        // The ST start command carries LCD_BLOCKS.
        sendHexString(SerialProcess.SendWriteStFwStartCmd(LCD_BLOCKS));
    }

    @Override
    public void dataSelected(String serialNumber) {
        // process call back from dialog serial number of UFQ
        if (Integer.parseInt(serialNumber) > 0) {
            try {
                Thread.sleep(600);
                pendingCount = 888;
                sendHexString(buildRecord("E6", serialNumber));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                final DcDeviceItem dcDeviceItemPassed = (DcDeviceItem) data.getSerializableExtra("DC_SELECTED");
                mBLESelected = data.getParcelableExtra("BLE_SELECTED");
                // Serials are compared as integers, so leading zeros do not matter: "001234"
                // matches "1234".
                if (Integer.parseInt(dcDeviceItemPassed.getDcSerialNumber()) != Integer.parseInt(mDeviceSelected.getDcSerialNumber())) {
                    showDialogOK(getResources().getString(R.string.error_error_title), getResources().getString(R.string.dive_error_select_serialnumber), null);
                    return;
                }
                // The 16-byte restore timer is only created here, not started.
                mReTryExcRestore16B = new reTryExcRestore16B(5000, 1000);
                layoutBtn.setVisibility(View.GONE);
                layoutCheckingFw.setVisibility(View.VISIBLE);
                mPrg.setVisibility(View.VISIBLE);

                mPrg.setVisibility(View.VISIBLE);
                tvStatus.setText(getResources().getString(R.string.title_get_code));
                // Clears the decoded rows and transfer state before a new code fetch.
                reloadDataAfterCompleted();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Sync Dive folder
                        File folderSyncDive = new File(MediaHelper.pathSyncDive(getApplicationContext()));
                        if (!folderSyncDive.exists()) {
                           folderSyncDive.mkdir();
                        }

                        // Create folder for Uploadfirmware
                        folderUpdateFirmwate = new File(MediaHelper.pathUpateFirmware(getApplicationContext()));
                        if (!folderUpdateFirmwate.exists()) {
                            folderUpdateFirmwate.mkdir();
                        }
                        String folderPath = folderUpdateFirmwate.getPath();
                        // file name format: "<RID>.<min revision>.FWR"
                        String fileName = String.format("%s.%s.FWR",mDCRID, minRevInitFile);
                        if (mModelId == 7081 && isExistsAQUFQ1) {
                            fileName = String.format("%s1.%s.FWR",mDCRID, minRevInitFile);
                        }

                        // path download url
                        String fullPathDownload = String.format(AppConstants.urlDownloadFirmwareUpdate, fileName);

                        if (AppConstants.IS_DEBUG_MODE) {
                            // use the first local .FWR file instead of downloading
                            File folder = new File(folderPath);
                            // listFiles returns null when the path is not a readable directory. If
                            // no .FWR file is found, the generated fileName is kept.
                            File[] listOfFiles = folder.listFiles();
                            for (int i = 0; i < listOfFiles.length; i++) {
                                String mFileName = listOfFiles[i].getName();
                                if (mFileName.contains(".FWR")) {
                                    fileName = mFileName;
                                    break;
                                }
                            }
                            File file = new File(folderPath + File.separator + fileName);
                            new getCodeTask().execute(file);
                        } else {
                            // The download retry counter starts fresh for each fetch.
                            countRetry = 0;
                            downloadFWRFile(fullPathDownload, folderPath, fileName);
                        }
                    }
                }, 2000);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Leaving the screen is blocked while an update or restore is in progress.
        if (isDoingUpdateFW) {
            showDialogOK(getString(R.string.title_update_firmware),
                    getString(R.string.msg_notice_fw_update), null);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
        }
    }
}
