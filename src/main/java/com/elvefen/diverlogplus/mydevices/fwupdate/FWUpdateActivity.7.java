package com.elvefen.diverlogplus.mydevices.fwupdate;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseBTActivity;
import com.elvefen.diverlogplus.bluetoothlib.ByteUtils;
import com.elvefen.diverlogplus.customview.dialog.DialogInputPasscode;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.mydevices.SerialParser;
import com.elvefen.diverlogplus.mydevices.SerialProcess;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.Utilities;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the firmware update of a dive computer over BLE. It reads and stores a backup of the
 * profile pages, writes the new image block by block with read-back checks, and sends the XFER
 * record. It then writes the backup back and finishes with the page-4 record. Every request sets
 * pendingCount first, so its reply is handled by the matching case in GattCallback.
 */
public class FWUpdateActivity extends BaseBTActivity implements View.OnClickListener, BluetoothAdapter.LeScanCallback,OnDataSelectedListener {

    /**
     * These are static, so their values outlive this activity instance and are shared by every
     * FWUpdateActivity.
     */
    private static int LastEEPage_;
    private static int MAXEE_;
    private SerialParser readSetting;
    private int ACTION_DC_SELECTED = 0;
    boolean restartReading = false;

    /**
     * Blocks to write, each [index, data items, checksum items]. count is the index of the block
     * being written.
     */
    private ArrayList<ArrayList<String>> dataDecoded = new ArrayList<>();
    private ArrayList<ArrayList<String>> dataDecodedIsST = new ArrayList<>();

    private SQLQueryDcDevice mQueryDcDevice;
    private String pathBkProfile = "";
    private ArrayList<String> arrayDict = new ArrayList<>();
    private ArrayList<ArrayList<String>> ProfileArr = new ArrayList<>();
    private List<String> byteDataInfo = new ArrayList<>();
    private int EA;
    private int SA;
    private int balance;
    private int CodeOfProduct;
    private int SerialNo;
    private int count;
    private int tempCount = 0;
    private DcDeviceItem mDeviceSelected;
    private boolean IsA43 = false;
    private boolean IsHex = false;
    private boolean IsBackup;
    private boolean ISUpdateFirmwareHex_ForST;
    private boolean ISUpdateFirmwareA43_ForST;
    private boolean IsTimeOutPP4;
    private boolean IsRestoreProfile;
    private int sendEpsonPpxRetry = 0;
    private String pathBackupProfile;
    private int mModelId;
    /**
     * Set in backup step 0 when GetBackupProfileWithArr finds a stored backup. Step 1 then
     * restores that backup instead of reading a new one.
     */
    private boolean isGetBackupProfile = false;
    private int SAProfile;
    private int EAProfile;
    private boolean isSendXFERDone = false;
    /**
     * Page number used in the page-4 record. Every path that sends that record sets it to 4 first.
     */
    private int pageWriteData = 5;
    private String msgUpdateFirmware;
    private ArrayList<String> mDataPage4;
    private String ProductRev;
    private int mSerialNumber;
    private String CodeRev;
    private int LCDRev;
    private int LCDCodeRev;
    private long CS16bits = 0L;
    private long LCD_CS16Bits = 0L;
    private int CodeMemorySize = 0;
    private String firmWareRev = "";
    private String a43DCRev = "";
    private String pathBkProfileBin = "";
    /**
     * Added to item 0 of a block to get the device page for writes and read-backs. It is also the
     * lower bound of the backup range.
     */
    private int StartWritePage = 0;
    private MyE5CmdTimer mMyE5CmdTimer;
    private MyHandshakeTimer mTimerHandShake;
    private boolean isResetRunning = false;
    private int countRetryExc = 0;
    private reTryExcUpdateRestore mReTryExUpdateRestore;
    private reTryExcBackup mReTryExcBackup;
    private boolean isFileBKExistONRetoreMode;
    private boolean isDoneExcCmdRestore;
    private boolean isDoneExcBackup;
    private boolean isDoingUpdateFW = false;
    private ArrayList<List<String>> dataDecoded16B = new ArrayList<>();
    private reTryExcRestore16B mReTryExcRestore16B;
    private int StartWritePage16B = 0;
    private int CountWritePage16B = 0;
    private int PercentWritePage16B = 0;
    private int retryReConnectAgain = 0;
    private boolean isHandShakeRunning = false;

    private MyResetDeviceTimer mResetDeviceTimer;

    /**
     * Count of resends for the current block. It is reset to 0 after each accepted block and after
     * the failure dialog.
     */
    private int nackRetry = 0;
    private int LCD_BLOCKS = 0;

    private boolean isDcStared = false;

    private int INDEX_READ_BACK = 0;

    /**
     * Error counters for the whole-image restart: errors over the whole run, and restarts so far.
     * isWriteErrorBefore770R marks an error since the last restart. Case 39 uses them for every
     * model.
     */
    private int WriteErrorCnt770R = 0;
    private int RepeatStartOverCnt770R = 0;
    private boolean isWriteErrorBefore770R = false;

    private List<String> mListDataWrite = new ArrayList<>();

    private MyTimerWaitingPPX mTimerWaitingPPX;
    /**
     * Backup phase handled in case 11. 0 reads the header, 1 reads page 4 and works out the range.
     * 2, 3 and 4 read the range 1, 8 or 16 pages at a time. -1 means finished or skipped.
     */
    private int stepUpdate;
    private int Profile_BLOCKS;

    private MyReadHeaderTimer mReadHeaderTimer;
    private ResetTimer mResetTimer;
    /**
     * Set when the handshake completes. With isCheckBugPP4(), later reads and writes are sent only
     * within 10 s of it.
     */
    private long BTStartTime = 0L;
    private long BTCurrentTime = 0L;


    @BindView(R.id.id_tv_status)
    TextView tvStatus;

    @BindView(R.id.id_prg_update_fw)
    ProgressBar mPrg;

    /**
     * Receives the BLE notifications. The switch on pendingCount is the whole state machine: each
     * case handles the reply to the last request, sends the next one and sets pendingCount for it.
     * A reply can span several notifications, so most cases gather items in responseList until a
     * known length is reached.
     */
    private class GattCallback extends BluetoothGattCallback {
        private byte[] byte_s;

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] splitByteSelected = ByteUtils.subbytes(characteristic.getValue(), 4);

            Log.e("FWUpdate", "ACTION_DC : " + pendingCount);
            Log.e("FWUpdate", "ACTION_DC COUNT: " + String.valueOf(count));
            Log.e("FWUpdate", "ACTION_DC DATA: " + SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", ""));
            Log.e("FWUpdate", "############################################################################");

            switch (pendingCount) {
                case 1: {
                    String respone = SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "");
                    try {
                        // A packet is kept only if it starts with "90" or the list already does.
                        // When the list is empty and the packet does not start with "90", get(0)
                        // throws and the empty catch drops the packet.
                        if (respone.trim().startsWith("90") || responseList.get(0).equals("90")) {
                            responseList.addAll(new ArrayList<String>(Arrays.asList(respone.split(","))));
                        }
                    } catch (Exception e) {
                    }
                    // The handshake counts as complete only when responseList holds exactly
                    // HANDSHAKE_DATA, HANDSHAKE_DATA_PPX, 20, 22 or 24 items and begins with "90".
                    // Any other length waits for the next notification.
                    if (splitByteSelected == null
                            || responseList.size() != SerialProcess.HANDSHAKE_DATA
                            && responseList.size() != SerialProcess.HANDSHAKE_DATA_PPX
                            && responseList.size() != 20 && responseList.size() != 22
                            && responseList.size() != 24
                            || !responseList.get(0).equals("90")) {
                        // keep this packet to join it with the next one
                        byte_s = new byte[splitByteSelected.length];
                        // byte_s holds only the latest incomplete packet, and each new one
                        // replaces it. So at most the stored packet and the final one are joined
                        // for the revision text.
                        System.arraycopy(splitByteSelected, 0, byte_s, 0, splitByteSelected.length);
                        return;
                    }
                    Log.d("FWUpdate", "HANDSHAKE DONE");
                    // Starts the 10 s window that isCheckBugPP4() paths check before sending
                    // further reads and writes.
                    BTStartTime = System.currentTimeMillis();
                    isReceivedResponse = true;
                    isHandShakeRunning = false;
                    mTimerHandShake.cancel();
                    retryReConnectAgain = 0;
                    byte[] fullData = null;
                    try {
                        String revText;
                        // The revision is the second space-separated token of the text with quotes
                        // removed, so AB '1.2' CD gives 1.2. If a packet was stored, it is joined
                        // with this one first.
                        if (byte_s != null && byte_s.length > 0) {
                            fullData = new byte[byte_s.length + splitByteSelected.length];
                            System.arraycopy(byte_s, 0, fullData, 0, byte_s.length);
                            System.arraycopy(splitByteSelected, 0, fullData, byte_s.length, splitByteSelected.length);
                            revText = new String(fullData).split(" ")[1];
                        } else {
                            revText = new String(splitByteSelected).split(" ")[1];
                        }
                        firmWareRev = revText.replace("'", "");
                    } catch (Exception e) {
                        firmWareRev = new String(splitByteSelected).split(" ")[1].replace("'", "");
                    }
                    try {
                        // Fallback when no revision was found: the collected decimal items are
                        // turned back into characters and the second-to-last token is used. An
                        // error leaves firmWareRev as it was.
                        if (TextUtils.isEmpty(firmWareRev)) {
                            StringBuilder sb = new StringBuilder();
                            for (String item : responseList) {
                                sb.append((char) Integer.parseInt(item));
                            }
                            String[] parts = sb.toString().split(" ");
                            firmWareRev = parts[parts.length - 2].trim();
                        }
                    } catch (Exception e) {
                    }
                    a43DCRev = firmWareRev;
                    // Only 6982 and 7081 read an LCD revision. It is characters 2 and 3 of the
                    // third token of the joined text, parsed with parseDecimal.
                    if (mModelId == 6982 || mModelId == 7081) {
                        LCDRev = parseDecimal(new String(fullData).split(" ")[2].trim().substring(2, 4));
                    }
                    // Every model except 7071 and 7166 sends the E5 record before any reading, and
                    // its reply is handled in case 888.
                    if (mModelId != 7071 && mModelId != 7166) {
                        try {
                            // The sleep blocks the thread delivering this notification. Both the
                            // E5 request and the handling of further notifications wait 600 ms.
                            Thread.sleep(600L);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mMyE5CmdTimer.start();
                                }
                            });
                            // pendingCount is set before the record is sent, so even an immediate
                            // reply is routed to case 888.
                            pendingCount = 888;
                            final String hexChar = buildRecord("E5", mDeviceSelected.getDcSerialNumber());
                            sendHexString(hexChar);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    sentLines = new ArrayList<>();
                    pageIndex = 0;
                    responseList = new ArrayList<>();
                    // For 7071 and 7166, only A43 updates on models other than 6982 and 7081 go on
                    // from here; the rest stop after the handshake.
                    if (!IsA43 || mModelId == 6982 || mModelId == 7081) {
                        return;
                    }
                    Log.d("FWUpdate", "ACTION_BLE_SECURITY_E5 DONE");
                    // With IsRestoreProfile already set, the backup is written back instead of
                    // being read again.
                    if (IsRestoreProfile) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    readSetting.doExecuteSerialnumber(mModelId, String.valueOf(mSerialNumber), firmWareRev, 0);
                                } catch (Exception e) {
                                }
                            }
                        });
                        IsRestoreProfile = true;
                        onRestoreProfile();
                        return;
                    }
                    restartReading = false;
                    IsBackup = true;
                    restartReading = true;
                    stepUpdate = 0;
                    pendingCount = 11;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countRetryExc = 0;
                            mReTryExcBackup = new reTryExcBackup(3000L, 1000L);
                        }
                    });
                    sentLines = new ArrayList<>();
                    pageIndex = 0;
                    responseList = new ArrayList<>();
                    count = 0;
                    tempCount = 0;
                    restartReading = false;
                    arrayDict.clear();
                    // count is 0, so reading starts at page 0. mReadHeaderTimer runs until case 11
                    // gets a reply.
                    new pdcReadFromPages().execute(count);
                    isReceivedResponse = false;
                    mCount3Second = 0;
                    mReadHeaderTimer.start();
                    return;
                }
                case 11: {
                    // Backup reader. stepUpdate selects the phase, and each reply is gathered
                    // until a full unit of items has arrived.
                    if (splitByteSelected == null) {
                        return;
                    }
                    String respone = SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "");
                    try {
                        if (respone.trim().startsWith("90") || responseList.get(0).equals("90")) {
                            responseList.addAll(new ArrayList<String>(Arrays.asList(respone.split(","))));
                        }
                    } catch (Exception e) {
                    }

                    if (splitByteSelected == null) {
                        return;
                    }
                    isReceivedResponse = true;
                    mCount3Second = 0;
                    mReadHeaderTimer.cancel();
                    // restartReading discards what was read and starts again from page 0.
                    if (restartReading) {
                        count = 0;
                        tempCount = 0;
                        restartReading = false;
                        arrayDict.clear();
                        new pdcReadFromPages().execute(count);
                        isReceivedResponse = false;
                        mCount3Second = 0;
                        mReadHeaderTimer.start();
                        return;
                    }
                    // Size of one reply unit: 131 items only when MAXEE_ is 1024 or 2048 and
                    // stepUpdate is 3. It is 259 for MAXEE_ 2048 with stepUpdate 4, and 18 in
                    // every other case, including the header steps 0 and 1.
                    if (MAXEE_ != 1024 && MAXEE_ != 2048 || stepUpdate != 3) {
                        if (MAXEE_ == 2048 && stepUpdate == 4) {
                            balance = responseList.size() % 259;
                        } else {
                            balance = responseList.size() % 18;
                        }
                    } else {
                        balance = responseList.size() % 131;
                        // A reply of READ_ALL_DIVEDETAIL_DATA_I300C items has its last item
                        // dropped here, after the size check above.
                        if (responseList.size() == SerialProcess.READ_ALL_DIVEDETAIL_DATA_I300C) {
                            responseList.remove(responseList.size() - 1);
                        }
                    }
                    // wait until the whole block has arrived
                    if (balance != 0) {
                        return;
                    }
                    tempCount = 0;
                    switch (stepUpdate) {
                        case 0: {
                            tempCount = 0;
                            isReceivedResponse = true;
                            mCount3Second = 0;
                            mReadHeaderTimer.cancel();
                            // Step 0: the header tells whether a stored backup exists. count is
                            // set to 3 so that the count + 1 at the end of this case asks for page
                            // 4.
                            arrayDict = extractPayload18(responseList);
                            isGetBackupProfile = GetBackupProfileWithArr(arrayDict);
                            responseList.clear();
                            arrayDict.clear();
                            stepUpdate = 1;
                            count = 3;
                            break;
                        }
                        case 1: {
                            tempCount = 0;
                            isReceivedResponse = true;
                            mCount3Second = 0;
                            mReadHeaderTimer.cancel();
                            System.out.println("OUT_PUT READ_PAGE_4 : " + String.valueOf(responseList));
                            if (!isGetBackupProfile) { // no backup file found -> do backup
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvStatus.setText(getResources().getString(R.string.title_backup_profile));
                                    }
                                });
                                // mDataPage4 keeps the page-4 reply items as they arrived. They
                                // lead every backup file written below.
                                mDataPage4 = new ArrayList<>();
                                mDataPage4.addAll(responseList);
                                arrayDict = extractPayload18(responseList);
                                // A one-byte checksum of the page-4 items is appended, so items
                                // summing to 300 add 44.
                                int SA_EA = 0;
                                for (String s : arrayDict) {
                                    SA_EA += parseDecimal(s);
                                }
                                arrayDict.add(String.valueOf(SA_EA & 0XFF));
                                ProfileArr.add(arrayDict);
                                // The range bytes are items 8 to 11, low byte first. With
                                // CodeMemorySize 1024 or 2048, SA = item9 * 256 + item8, so 1 and
                                // 32 give 288. Otherwise SA = item9 * 16 + item8 / 16, so 2 and 64
                                // give 36. EA is built the same way from items 11 and 10.
                                switch (CodeMemorySize) {
                                    case 1024:
                                    case 2048:
                                        SAProfile = (parseDecimal(arrayDict.get(9)) * 256) + (parseDecimal(arrayDict.get(8)));
                                        EAProfile = (parseDecimal(arrayDict.get(11)) * 256) + (parseDecimal(arrayDict.get(10)));
                                        break;
                                    case 512:
                                    default:
                                        SAProfile = (parseDecimal(arrayDict.get(9)) * 16) + parseDecimal(arrayDict.get(8)) / 16;
                                        EAProfile = (parseDecimal(arrayDict.get(11)) * 16) + parseDecimal(arrayDict.get(10)) / 16;
                                }
                                // Equal start and end means there are no dives to save. Only page
                                // 4 followed by a comma is stored, and the A43 update starts at
                                // once. The 2 s sleep blocks this callback thread first.
                                if (SAProfile == EAProfile) {
                                    IsBackup = false;
                                    stepUpdate = -1;
                                    Log.e("FWUpdate", "NO DIVE TO SAVE --> START UPDATE");
                                    try {
                                        Thread.sleep(2000L);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(mDataPage4.toString()).append(",");
                                    try {
                                        //write local
                                        InputStream is = new ByteArrayInputStream(sb.toString().getBytes());
                                        // A failed write is only printed, and the update starts
                                        // anyway.
                                        MediaHelper.write2SDFromInput(pathBackupProfile, String.format("%s%s.plist", CodeOfProduct, SerialNo), is);

                                        MediaHelper.write2SDFromString(getExternalFilesDir(null).getAbsolutePath(), String.format("%s%s.bin", CodeOfProduct, SerialNo), sb.toString());
                                        is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    mReTryExcBackup.cancel();
                                    startUpdateFirmware_A43();
                                    return;
                                }
                                IsBackup = true;
                                // An end below the start makes the backup read from StartWritePage
                                // up to LastEEPage_.
                                if (EAProfile < SAProfile) {
                                    EAProfile = LastEEPage_;
                                    SAProfile = StartWritePage;
                                }
                                // SA and EA never start below StartWritePage. When StartWritePage
                                // is under 256, SA is always StartWritePage.
                                if (StartWritePage >= 256) {
                                    if (SAProfile < StartWritePage) {
                                        SAProfile = StartWritePage;
                                    }
                                    if (EAProfile < StartWritePage) {
                                        EAProfile = StartWritePage;
                                    }
                                } else {
                                    SAProfile = StartWritePage;
                                }
                                // A range that collapsed to a single page is widened to SA + 8. EA
                                // is then capped at LastEEPage_.
                                if (SAProfile == EAProfile && SAProfile <= LastEEPage_) {
                                    EAProfile = SAProfile + 8;
                                }
                                if (EAProfile > LastEEPage_) {
                                    EAProfile = LastEEPage_;
                                }
                                SA = SAProfile;
                                EA = EAProfile;
                                // Profile_BLOCKS counts 8-page blocks when CodeMemorySize is below
                                // 2048, and 16-page blocks otherwise. SA 100 and EA 120 give 21 /
                                // 8 = 2, and 20 % 8 != 0 adds one, so 3.
                                if (CodeMemorySize < 2048) {
                                    Profile_BLOCKS = (EA - SA + 1) / 8;
                                    if ((EA - SA) % 8 != 0) {
                                        Profile_BLOCKS = Profile_BLOCKS + 1;
                                    }
                                    if (Profile_BLOCKS < 1) {
                                        Profile_BLOCKS = 0;
                                    }
                                } else {
                                    Profile_BLOCKS = (EA - SA + 1) / 16;
                                    if ((EA - SA) % 16 != 0) {
                                        Profile_BLOCKS = Profile_BLOCKS + 1;
                                    }
                                    if (Profile_BLOCKS < 1) {
                                        Profile_BLOCKS = 0;
                                    }
                                }
                                System.out.println(String.format("After calculator: [STEP_UPDATE,SA, EA] = [%s,%s, %s]", stepUpdate, SA, EA));
                                arrayDict.clear();
                                responseList.clear();
                                // count starts one read before SA because the code after the
                                // switch advances it before each request. For 512, count = SA - 1
                                // and reads go one page at a time. For 1024 the step is 8 pages
                                // and for 2048 it is 16.
                                if (MAXEE_ == 512) {
                                    stepUpdate = 2;
                                    count = SA - 1;
                                } else if (MAXEE_ == 1024) {
                                    stepUpdate = 3;
                                    count = SA - 8;
                                    // EA / 8 is integer division, so EA becomes the multiple of 8
                                    // above its block: 100 and 96 both give 104. The 16-page case
                                    // works the same way, so 100 gives 112.
                                    EA = (int) ((Math.round((double) (EA / 8)) + 1.0) * 8.0);
                                } else {
                                    stepUpdate = 4;
                                    count = SA - 16;
                                    EA = (int) ((Math.round((double) (EA / 16)) + 1.0) * 16.0);
                                }
                                System.out.println(String.format("After calculator: [STEP_UPDATE,SA, EA] = [%s,%s, %s]", stepUpdate, SA, EA));
                            } else {
                                // A backup file already exists, so nothing is read and that backup
                                // is restored. isFileBKExistONRetoreMode switches the final
                                // message to the restore text.
                                isFileBKExistONRetoreMode = true;
                                mReTryExcBackup.cancel();
                                System.out.println("FILE EXISTS - START RESTORE PROFILE!");
                                stepUpdate = -1;
                                IsRestoreProfile = true;
                                onRestoreProfile();
                            }
                            break;
                        }
                        case 2: {
                            // Step 2 (MAXEE_ 512): one page per reply. The backup finishes once
                            // the page at EA has been added.
                            byteDataInfo.addAll(responseList);
                            if (count != EA) {
                                break;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isDoneExcBackup = true;
                                    mReTryExcBackup.cancel();
                                }
                            });
                            stepUpdate = -1;
                            StringBuilder sb = new StringBuilder();
                            sb.append(mDataPage4.toString()).append(",");
                            ProfileArr = new ArrayList<>();
                            // Backup file layout: the page-4 reply, then blocks of [index, 128
                            // items, sum & 0xFF], all joined with commas. The index grows by 8 per
                            // block, so the second block starts at 8.
                            arrayDict = extractPayload18(byteDataInfo);

                            ArrayList<String> s = new ArrayList<>();
                            int mTotal = 0;
                            int mIndex = 0;
                            for (int ii = 0; ii < arrayDict.size(); ii++) {
                                s.add(arrayDict.get(ii));
                                mTotal += parseDecimal(arrayDict.get(ii));
                                if (s.size() == 128) {
                                    s.add(0, String.valueOf(mIndex));
                                    s.add(String.valueOf(mTotal & 0XFF));
                                    ProfileArr.add(s);
                                    s = new ArrayList<>();
                                    mIndex += 8;
                                    mTotal = 0;
                                }
                            }

                            // pad the last block to 128 items
                            if ((arrayDict.size() % 128) != 0) {
                                // j runs from s.size() + 1 to 128, adding 128 - s.size() zeros, so
                                // 100 items get 28. The zeros do not change the sum.
                                for (int j = s.size() + 1; j <= 128; j++) {
                                    s.add("0");
                                }
                                s.add(0, String.valueOf(mIndex));
                                s.add(String.valueOf(mTotal & 0XFF));
                                ProfileArr.add(s);
                                s = new ArrayList<>();
                            }
                            for (int i = 0; i < ProfileArr.size(); i++) {
                                sb.append(ProfileArr.get(i).toString()).append(",");
                            }

                            byteDataInfo.clear();
                            try {
                                //write local
                                InputStream is = new ByteArrayInputStream(sb.toString().getBytes());
                                // The same text is written twice: as a .plist under
                                // pathBackupProfile and as a .bin in the app's external files
                                // directory. The name is CodeOfProduct followed by SerialNo, so
                                // 123 and 45 give 12345.
                                MediaHelper.write2SDFromInput(pathBackupProfile, String.format("%s%s.plist", CodeOfProduct, SerialNo), is);

                                MediaHelper.write2SDFromString(getExternalFilesDir(null).getAbsolutePath(), String.format("%s%s.bin", CodeOfProduct, SerialNo), sb.toString());
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Log.e("FWUpdate", "BACKUP PROFILE DONE");
                            // The update starts whether or not the files were written; an
                            // IOException is only printed.
                            startUpdateFirmware_A43();
                            break;
                        }
                        case 3: {
                            // Step 3: only 8-page units passing checkSumBlock8Page are added to
                            // byteDataInfo. The backup finishes once count reaches EA.
                            if (SerialProcess.checkSumBlock8Page(responseList) != -1) {
                                byteDataInfo.addAll(responseList);
                                if (count >= EA) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            isDoneExcBackup = true;
                                            mReTryExcBackup.cancel();
                                        }
                                    });
                                    stepUpdate = -1;
                                    if (byteDataInfo.size() == SerialProcess.READ_ALL_DIVEDETAIL_DATA_I300C) {
                                        byteDataInfo.remove(byteDataInfo.size() - 1);
                                    }
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(mDataPage4.toString()).append(",");
                                    ProfileArr = new ArrayList<>();
                                    // The payload is taken with extractPayload130, then laid out
                                    // in the same 128-item blocks as step 2.
                                    arrayDict = extractPayload130(byteDataInfo);

                                    ArrayList<String> s = new ArrayList<>();
                                    int mTotal = 0;
                                    int mIndex = 0;
                                    for (int ii = 0; ii < arrayDict.size(); ii++) {
                                        s.add(arrayDict.get(ii));
                                        mTotal += parseDecimal(arrayDict.get(ii));
                                        if (s.size() == 128) {
                                            s.add(0, String.valueOf(mIndex));
                                            s.add(String.valueOf(mTotal & 0XFF));
                                            ProfileArr.add(s);
                                            s = new ArrayList<>();
                                            mIndex += 8;
                                            mTotal = 0;
                                        }
                                    }

                                    // pad the last block to 128 items
                                    if ((arrayDict.size() % 128) != 0) {
                                        for (int j = s.size() + 1; j <= 128; j++) {
                                            s.add("0");
                                        }
                                        s.add(0, String.valueOf(mIndex));
                                        s.add(String.valueOf(mTotal & 0XFF));
                                        ProfileArr.add(s);
                                        s = new ArrayList<>();
                                    }
                                    for (int i = 0; i < ProfileArr.size(); i++) {
                                        sb.append(ProfileArr.get(i).toString()).append(",");
                                    }

                                    byteDataInfo.clear();
                                    try {
                                        //write local
                                        InputStream is = new ByteArrayInputStream(sb.toString().getBytes());
                                        MediaHelper.write2SDFromInput(pathBackupProfile, String.format("%s%s.plist", CodeOfProduct, SerialNo), is);

                                        MediaHelper.write2SDFromString(getExternalFilesDir(null).getAbsolutePath(), String.format("%s%s.bin", CodeOfProduct, SerialNo), sb.toString());
                                        is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    Log.e("FWUpdate", "ACTION_DC BACKUP PROFILE DONE");
                                    startUpdateFirmware_A43();
                                }
                            }
                            break;
                        }
                        case 4: {
                            byteDataInfo.addAll(responseList);
                            // Step 4 (MAXEE_ 2048): 16 pages per reply. The backup finishes when
                            // count equals EA - 16.
                            if (count != EA - 16) {
                                break;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isDoneExcBackup = true;
                                    mReTryExcBackup.cancel();
                                }
                            });
                            stepUpdate = -1;
                            StringBuilder sb = new StringBuilder();
                            sb.append(mDataPage4.toString()).append(",");
                            ProfileArr = new ArrayList<>();
                            arrayDict = extractPayload16(byteDataInfo);

                            ArrayList<String> s = new ArrayList<>();
                            int mTotal = 0;
                            int mIndex = 0;
                            for (int ii = 0; ii < arrayDict.size(); ii++) {
                                s.add(arrayDict.get(ii));
                                mTotal += parseDecimal(arrayDict.get(ii));
                                // These blocks hold 256 items and a two-item checksum, low byte
                                // first, so a sum of 30000 is stored as 48 then 117. The index
                                // grows by 16 per block. Each block is appended to the text as
                                // soon as it is full.
                                if (s.size() == 256) {
                                    s.add(0, String.valueOf(mIndex));
                                    s.add(String.valueOf(mTotal % 256));
                                    s.add(String.valueOf(mTotal / 256));
                                    ProfileArr.add(s);
                                    sb.append(s.toString()).append(",");
                                    s = new ArrayList<>();
                                    mIndex += 16;
                                    mTotal = 0;
                                }
                            }

                            byteDataInfo.clear();
                            try {
                                //write local
                                InputStream is = new ByteArrayInputStream(sb.toString().getBytes());
                                MediaHelper.write2SDFromInput(pathBackupProfile, String.format("%s%s.plist", CodeOfProduct, SerialNo), is);

                                MediaHelper.write2SDFromString(getExternalFilesDir(null).getAbsolutePath(), String.format("%s%s.bin", CodeOfProduct, SerialNo), sb.toString());
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Log.e("FWUpdate", "BACKUP PROFILE DONE");
                            startUpdateFirmware_A43();
                            break;
                        }
                        default:
                            break;
                    }
                    // -1 means the backup finished or was skipped, and the update or restore has
                    // already been started.
                    if (stepUpdate == -1) {
                        return;
                    }
                    pendingCount = 11;
                    // Backup progress: SA 100, EA 300 and count 150 give 25%. Before the first
                    // range read, count is still below SA, the value is negative and no text is
                    // set.
                    if (EA > SA) {
                        if (((int) (100.0 / (EA - SA) * (count - SA))) >= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String tmpDive = String.format("%02d", (int) (100.0 / (EA - SA) * (count - SA)));
                                    tvStatus.setText(getResources().getString(R.string.title_backup_profile).concat(tmpDive).concat("%"));
                                }
                            });
                        } else {
                            System.out.println("DONE");
                        }
                    }
                    // MAXEE_ 512: the next single page is requested. With isCheckBugPP4(), the
                    // request goes out only within 10 s of BTStartTime; after that, BT_Idle_Time()
                    // is called and nothing is sent.
                    if (MAXEE_ == 512 && stepUpdate == 2) {
                        responseList.clear();
                        count = count + 1;
                        if (!isCheckBugPP4()) {
                            sendHexString(SerialProcess.PDCReadEEROMFromPageB1(count));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    countRetryExc = 0;
                                    isDoneExcBackup = false;
                                    mReTryExcBackup.start();
                                }
                            });
                            return;
                        }
                        BTCurrentTime = System.currentTimeMillis();
                        if (BTCurrentTime - BTStartTime <= 10000L) {
                            sendHexString(SerialProcess.PDCReadEEROMFromPageB1(count));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    countRetryExc = 0;
                                    isDoneExcBackup = false;
                                    mReTryExcBackup.start();
                                }
                            });
                            return;
                        }
                        BT_Idle_Time();
                        return;
                    }
                    if ((MAXEE_ == 1024 || MAXEE_ == 2048) && stepUpdate == 3) {
                        responseList.clear();
                        count = count + 8;
                        sendHexString(SerialProcess.PDCReadEEROMFromPageB4(count));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countRetryExc = 0;
                                isDoneExcBackup = false;
                                mReTryExcBackup.start();
                            }
                        });
                        return;
                    }
                    if (MAXEE_ == 2048 && stepUpdate == 4) {
                        count = count + 16;
                        responseList.clear();
                        sendHexString(SerialProcess.PDCReadBlock130BytesEEROMFromPage_New(count));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countRetryExc = 0;
                                isDoneExcBackup = false;
                                mReTryExcBackup.start();
                            }
                        });
                        return;
                    }
                    // Header reads (steps 0 and 1) go through pdcReadFromPages, with
                    // mReadHeaderTimer waiting for the reply.
                    count = count + 1;
                    new pdcReadFromPages().execute(count);
                    isReceivedResponse = false;
                    mCount3Second = 0;
                    mReadHeaderTimer.start();
                    return;
                }
                case 20: {
                    // Write acknowledgement for a 256-item block. "90" leads to a read-back of the
                    // same block in case 38. The exception is a last block whose item 0 is
                    // "28672", which goes straight to the XFER record.
                    if (SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "").equals("90")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isDoneExcCmdRestore = true;
                                mReTryExUpdateRestore.cancel();
                            }
                        });
                        if (count == dataDecoded.size() - 1 && dataDecoded.get(count).get(0).trim().equals("28672")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isDoneExcCmdRestore = true;
                                    mReTryExUpdateRestore.cancel();
                                }
                            });
                            Log.e("FWUpdate", "FINISHED TO WRITE DATA - RESET - START RESTORE DATA BACKUP");
                            String bkPaths = String.format("%s;%s", pathBkProfile, pathBkProfileBin);
                            mQueryDcDevice.updateFirmwareStatus(String.format("%06d", mSerialNumber), String.valueOf(mModelId), "100", bkPaths);
                            ISUpdateFirmwareA43_ForST = true;
                            IsRestoreProfile = true;
                            Log.e("Restore Dive Data", ProductRev);
                            sendEpsonPpxRetry = 0;
                            // After XFER, replies from 6982 and 7081 are handled in case 24, those
                            // from other models in case 25.
                            if (mModelId != 6982 && mModelId != 7081) {
                                pendingCount = 25;
                            } else {
                                pendingCount = 24;
                            }
                            isSendXFERDone = false;
                            sendHexString(SerialProcess.SendXFERCmdWithValue(CS16bits));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mResetDeviceTimer.start();
                                }
                            });
                            return;
                        }
                        // The read-back page is item 0 of the block plus StartWritePage.
                        INDEX_READ_BACK = Integer.parseInt(dataDecoded.get(count).get(0).trim()) + StartWritePage;
                        sendReadBlock256Bytes(INDEX_READ_BACK);
                        pendingCount = 38;
                        responseList.clear();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countRetryExc = 0;
                                isDoneExcCmdRestore = false;
                                mReTryExUpdateRestore.start();
                            }
                        });
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isDoneExcCmdRestore = true;
                            mReTryExUpdateRestore.cancel();
                        }
                    });
                    // A rejected block is resent up to three times (nackRetry 0, 1, 2); after that
                    // the failure dialog is shown.
                    if (nackRetry < 3) { //RESEND IF FAIL
                        nackRetry++;
                        sendWriteBlock256(dataDecoded.get(count));
                        pendingCount = 20;
                        responseList.clear();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countRetryExc = 0;
                                isDoneExcCmdRestore = false;
                                mReTryExUpdateRestore.start();
                            }
                        });
                        return;
                    }
                    nackRetry = 0;
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("FWUpdate", "TRY EXC UPDATE FIRMWARE FAIL");
                                showDialogOK(getResources().getString(R.string.error_error_title), getString(R.string.msg_fw_update_fail), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isDoingUpdateFW = false;
                                        onBackPressed();
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                    }
                    return;
                }
                case 21: {
                    // Write acknowledgement without a read-back. Progress uses count before the
                    // increment, so 50 blocks and count 10 show 20%.
                    if (SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "").equals("90")) {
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
                                String tmpDive = String.format("%02d", (int) (100.0 / dataDecoded.size() * count));
                                tvStatus.setText(msgUpdateFirmware.concat(tmpDive).concat("%"));
                            }
                        });
                        count++;
                        nackRetry = 0;
                        if (count == dataDecoded.size()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isDoneExcCmdRestore = true;
                                    mReTryExUpdateRestore.cancel();
                                }
                            });
                            Log.e("FWUpdate", "FINISHED TO WRITE DATA - RESET - START RESTORE DATA BACKUP");
                            String bkPaths = String.format("%s;%s", pathBkProfile, pathBkProfileBin);
                            mQueryDcDevice.updateFirmwareStatus(String.format("%06d", mSerialNumber), String.valueOf(mModelId), "100", bkPaths);
                            ISUpdateFirmwareA43_ForST = true;
                            IsRestoreProfile = true;
                            Log.d("Restore Dive Data", ProductRev);
                            sendEpsonPpxRetry = 0;
                            if (mModelId != 6982 && mModelId != 7081) {
                                pendingCount = 25;
                            } else {
                                pendingCount = 24;
                            }
                            isSendXFERDone = false;
                            sendHexString(SerialProcess.SendXFERCmdWithValue(CS16bits));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mResetDeviceTimer.start();
                                }
                            });
                            return;
                        }
                        sendWriteBlock256(dataDecoded.get(count));
                        responseList.clear();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countRetryExc = 0;
                                isDoneExcCmdRestore = false;
                                mReTryExUpdateRestore.start();
                            }
                        });
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isDoneExcCmdRestore = true;
                            mReTryExUpdateRestore.cancel();
                        }
                    });
                    // Here nackRetry <= 3 allows four resends, one more than cases 20, 31 and 32,
                    // which stop at three.
                    if (nackRetry <= 3) { //RESEND IF FAIL
                        nackRetry++;
                        sendWriteBlock256(dataDecoded.get(count));
                        responseList.clear();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countRetryExc = 0;
                                isDoneExcCmdRestore = false;
                                mReTryExUpdateRestore.start();
                            }
                        });
                        return;
                    }
                    nackRetry = 0;
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("FWUpdate", "TRY EXC UPDATE FIRMWARE FAIL");
                                showDialogOK(getResources().getString(R.string.error_error_title), getString(R.string.msg_fw_update_fail), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isDoingUpdateFW = false;
                                        onBackPressed();
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                    }
                    return;
                }
                case 24: {
                    // XFER reply. "165" resends the XFER record up to ten times. The LCD checksum
                    // is used when ISUpdateFirmwareHex_ForST is set, and that flag is checked
                    // before the A43 flag. Replies other than "165" and "90" only set
                    // isSendXFERDone.
                    String PPXResult = SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "");
                    isSendXFERDone = true;
                    if (PPXResult.equals("165")) {
                        // send XFERHeader one more time
                        if (sendEpsonPpxRetry < 10) {
                            sendEpsonPpxRetry = sendEpsonPpxRetry + 1;
                            responseList = new ArrayList<>();
                            if (ISUpdateFirmwareHex_ForST) {
                                sendHexString(SerialProcess.SendXFERCmdWithValue_PPX(LCD_CS16Bits));
                                return;
                            }
                            if (ISUpdateFirmwareA43_ForST) {
                                sendHexString(SerialProcess.SendXFERCmdWithValue(CS16bits));
                            }
                            return;
                        }
                        disconnectDc();
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDialogOK(getString(R.string.error_error_title), getString(R.string.title_updating_firmware_fail), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            onBackPressed();
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                        }
                        return;
                    }
                    if (PPXResult.equals("90")) { // XFERHeader success
                        String bkPaths = String.format("%s;%s", pathBkProfile, pathBkProfileBin);
                        mQueryDcDevice.updateFirmwareStatus(String.format("%06d", mSerialNumber), String.valueOf(mModelId), "100", bkPaths);
                        mResetDeviceTimer.cancel();
                        mResetTimer.cancel();
                        count = 0;
                        // The base-class reader state is cleared before waiting for the GATT
                        // connection to close.
                        rawMode = false;
                        hexBuffer = "";
                        sequence = 0;
                        notifyPending = true;
                        responseList.clear();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvStatus.setText(getResources().getString(R.string.title_updating_waiting));
                                waitForGattClosed();
                            }
                        });
                        isDcStared = false;
                        mResetTimer.start();
                    }
                    return;
                }
                case 25: {
                    String sendEpsonRev = SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "");
                    Log.e("FWUpdate", "OUTPUT SEND_EPSON_REV: " + sendEpsonRev);
                    isSendXFERDone = true;
                    if (sendEpsonRev.equals("90")) {
                        // pendingCount -1 falls to the default case, so later notifications on
                        // this connection are ignored.
                        pendingCount = -1;
                        String bkPaths = String.format("%s;%s", pathBkProfile, pathBkProfileBin);
                        mQueryDcDevice.updateFirmwareStatus(String.format("%06d", mSerialNumber), String.valueOf(mModelId), "100", bkPaths);
                        // Clears the saved step so that case 888 does not resume an old write
                        // after the next handshake.
                        if (isCheckBugPP4()) {
                            ACTION_DC_SELECTED = -1;
                            IsTimeOutPP4 = false;
                        }
                        mResetDeviceTimer.cancel();
                        mResetTimer.cancel();
                        try {
                            dataDecoded.clear();
                        } catch (Exception e) {
                        }
                        count = 0;
                        rawMode = false;
                        hexBuffer = "";
                        sequence = 0;
                        notifyPending = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvStatus.setText(getResources().getString(R.string.title_updating_waiting));
                                // The Handler is created on the UI thread inside runOnUiThread, so
                                // the delayed close and onSyncComplete run there 10 s later.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        waitForGattClosed();
                                        onSyncComplete();
                                    }
                                }, 10000L);
                            }
                        });

                        // While isResetRunning stays true, mResetTimer is not started again from
                        // here.
                        if (!isResetRunning) {
                            isResetRunning = true;
                            isDcStared = false;
                            mResetTimer.start();
                        }
                        return;
                    }
                    // After ten resends nothing more is sent from this case, and no dialog is
                    // shown.
                    if (sendEpsonPpxRetry < 10) {
                        sendEpsonPpxRetry = sendEpsonPpxRetry + 1;
                        responseList = new ArrayList<>();
                        sendHexString(SerialProcess.SendXFERCmdWithValue(CS16bits));
                    }
                    return;
                }
                case 26: {
                    // Reply to the page-4 record that ends every restore. "90" completes the run
                    // with RESULT_OK, and the activity closes when the dialog is confirmed.
                    if (SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "").equals("90")) {
                        Log.e("FWUpdate", "FINISH RESTORE DATA BACKUP");
                        mTimerHandShake.cancel();
                        responseList.clear();
                        pendingCount = 4;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String title = getResources().getString(R.string.title_update_firmware);
                                String message = getResources().getString(R.string.title_update_complete);
                                if (isFileBKExistONRetoreMode) {
                                    title = getResources().getString(R.string.tv_restore_dive_profile);
                                    message = getResources().getString(R.string.msg_restore_data);
                                }
                                resetFileDataWhenUpdateDone();
                                isDoingUpdateFW = false;
                                IsRestoreProfile = false;
                                isGetBackupProfile = false;
                                mPrg.setVisibility(View.GONE);
                                tvStatus.setText(message);
                                showDialogOK(title, message, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent data = new Intent();
                                        setResult(Activity.RESULT_OK, data);
                                        finish();
                                        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
                                    }
                                });
                            }
                        });
                        reloadDataAfterCompleted();
                        disconnectDc();
                        return;
                    }
                    // Any other reply resends the same page-4 record; this case keeps no retry
                    // count.
                    pageWriteData = 4;
                    // Page-4 record: "B2", the page number as high and low byte (4 gives 0 and 4),
                    // then every item of dataDecoded.get(0) after item 0, one byte each.
                    String ppx4a = "B2".concat(SerialProcess.byteToHex((byte) (pageWriteData / 256))).concat(SerialProcess.byteToHex((byte) (pageWriteData % 256)));
                    StringBuilder hexStr4a = new StringBuilder();
                    for (int i = 1; i < dataDecoded.get(0).size(); i++) {
                        hexStr4a.append(SerialProcess.byteToHex((byte) parseDecimal(dataDecoded.get(0).get(i).trim())));
                    }
                    ppx4a = ppx4a.concat(hexStr4a.toString());
                    sendHexString(ppx4a);
                    return;
                }
                case 27: {
                    // Restore using 256-item blocks. The page-4 record is sent only after every
                    // block in dataDecoded has been acknowledged.
                    if (SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "").equals("90")) {
                        isDoneExcCmdRestore = true;
                        mReTryExUpdateRestore.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String tmpDive = String.format("%02d", (int) (100.0 / dataDecoded.size() * count));
                                tvStatus.setText(getResources().getString(R.string.title_restoring_data).concat(tmpDive).concat("%"));
                            }
                        });
                        count = count + 1;
                        if (count == dataDecoded.size()) {
                            pageWriteData = 4;
                            String ppx4a = "B2".concat(SerialProcess.byteToHex((byte) (pageWriteData / 256))).concat(SerialProcess.byteToHex((byte) (pageWriteData % 256)));
                            StringBuilder hexStr4a = new StringBuilder();
                            for (int i = 1; i < dataDecoded.get(0).size(); i++) {
                                hexStr4a.append(SerialProcess.byteToHex((byte) parseDecimal(dataDecoded.get(0).get(i).trim())));
                            }
                            ppx4a = ppx4a.concat(hexStr4a.toString());
                            sendHexString(ppx4a);
                            pendingCount = 26;
                            mReTryExUpdateRestore.cancel();
                            return;
                        }
                        // Only MAXEE_ 512 switches to 16-item page writes. The switch happens at
                        // the first block whose item 0 is 2032 or more.
                        if (MAXEE_ != 512) {
                            pendingCount = 27;
                            responseList.clear();
                            sendWriteBlock256(dataDecoded.get(count));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    countRetryExc = 0;
                                    isDoneExcCmdRestore = false;
                                    mReTryExUpdateRestore.start();
                                }
                            });
                            return;
                        }
                        int mkByte = Integer.parseInt(dataDecoded.get(count).get(0).trim());
                        if (mkByte < 2032) {
                            pendingCount = 27;
                            responseList.clear();
                            sendWriteBlock256(dataDecoded.get(count));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    countRetryExc = 0;
                                    isDoneExcCmdRestore = false;
                                    mReTryExUpdateRestore.start();
                                }
                            });
                            return;
                        }
                        // the remaining pages are written 16 bytes at a time
                        pendingCount = 34;
                        // PercentWritePage16B is the number of 16-item pages in one block. Case 35
                        // uses it to advance count once per original block, so progress still
                        // counts blocks of dataDecoded.
                        PercentWritePage16B = 16;
                        dataDecoded16B = new ArrayList<>();
                        // Each 256-item block is [index, 256 data items, two checksum items], 259
                        // items in all. subList(1, size - 2) keeps the 256 data items, which are
                        // cut into 16 chunks of 16. A block of another length makes subList throw.
                        // The chunks are views into the lists of dataDecoded, so changing those
                        // lists also changes the chunks.
                        for (int i = count; i < dataDecoded.size(); i++) {
                            List<String> f256Bytes = dataDecoded.get(i);
                            List<String> subSourRev = f256Bytes.subList(1, f256Bytes.size() - 2);
                            for (int j = 0; j < 256; j = j + 16) {
                                List<String> f16Bytes = subSourRev.subList(j, j + 16);
                                dataDecoded16B.add(f16Bytes);
                            }
                        }
                        // Item 0 of a block counts 16-item pages: the backup adds 16 to it per
                        // 256-item block and 8 per 128-item block. That is why each 16-item chunk
                        // is written one page after the previous one, starting at item 0 plus
                        // StartWritePage.
                        StartWritePage16B = mkByte + StartWritePage;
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
                        return;
                    }
                    // A rejected write is only logged. mReTryExUpdateRestore, started with the
                    // write, keeps running.
                    System.out.println("DATA DECODED SIZE WRITE_RESTORE_BLOCK_256_BYTES: RESEND  " + count);
                    return;
                }
                case 30: {
                    String respone1B = SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "");
                    Log.e("FWUpdate", "WRITE_ST_FW_START_CMD: " + respone1B);
                    // Start of the write with LCD_BLOCKS. "165" resends the start command. A
                    // two-item reply starting with "90" starts a 60 s retry timer and
                    // mTimerWaitingPPX.
                    if (respone1B.equals("165")) {
                        responseList = new ArrayList<>();
                        sendHexString(SerialProcess.SendWriteStFwStartCmd(LCD_BLOCKS));
                        return;
                    }
                    try {
                        if (respone1B.trim().startsWith("90") || responseList.get(0).equals("90")) {
                            responseList.addAll(new ArrayList<String>(Arrays.asList(respone1B.split(","))));
                        }
                    } catch (Exception e) {
                    }
                    if (responseList.size() == 2) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countRetryExc = 0;
                                mReTryExUpdateRestore = new reTryExcUpdateRestore(60000L, 1000L);
                                mReTryExUpdateRestore.start();
                                isDoneExcCmdRestore = false;
                            }
                        });

                        mTimerWaitingPPX.start();
                    }
                    return;
                }
                case 31: {
                    // Block acknowledgement for dataDecodedIsST. After the last block, the XFER
                    // record is sent with LCD_CS16Bits and its reply is handled in case 24.
                    if (SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "").equals("90")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String tmpDive = String.format("%02d", (int) (100.0 / dataDecodedIsST.size() * count));
                                tvStatus.setText(msgUpdateFirmware.concat(tmpDive).concat("%"));
                                isDoneExcCmdRestore = true;
                                mReTryExUpdateRestore.cancel();
                            }
                        });
                        count++;
                        nackRetry = 0;
                        if (count == dataDecodedIsST.size()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isDoneExcCmdRestore = true;
                                    mReTryExUpdateRestore.cancel();
                                }
                            });
                            Log.e("FWUpdate", "FINISHED TO WRITE DATA - RESET - PPX");
                            String bkPaths = String.format("%s;%s", pathBkProfile, pathBkProfileBin);
                            mQueryDcDevice.updateFirmwareStatus(String.format("%06d", mSerialNumber), String.valueOf(mModelId), "100", bkPaths);
                            ISUpdateFirmwareHex_ForST = true;
                            pendingCount = 24;
                            sendEpsonPpxRetry = 0;
                            responseList = new ArrayList<>();
                            isSendXFERDone = false;
                            sendHexString(SerialProcess.SendXFERCmdWithValue_PPX(LCD_CS16Bits));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mResetDeviceTimer.start();
                                }
                            });
                            return;
                        }
                        sendWriteStBlock(dataDecodedIsST.get(count));
                        responseList.clear();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countRetryExc = 0;
                                isDoneExcCmdRestore = false;
                                mReTryExUpdateRestore.start();
                            }
                        });
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isDoneExcCmdRestore = true;
                            mReTryExUpdateRestore.cancel();
                        }
                    });
                    // A rejected block is resent up to three times, then the failure dialog is
                    // shown.
                    if (nackRetry < 3) { //RESEND IF FAIL
                        nackRetry++;
                        sendWriteStBlock(dataDecodedIsST.get(count));
                        responseList.clear();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countRetryExc = 0;
                                isDoneExcCmdRestore = false;
                                mReTryExUpdateRestore.start();
                            }
                        });
                        return;
                    }
                    nackRetry = 0;
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("FWUpdate", "TRY EXC UPDATE FIRMWARE FAIL");
                                showDialogOK(getResources().getString(R.string.error_error_title), getString(R.string.msg_fw_update_fail), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isDoingUpdateFW = false;
                                        onBackPressed();
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                    }
                    return;
                }
                case 32: {
                    // Write acknowledgement for a 128-item block. "90" normally leads to a
                    // read-back in case 39.
                    if (SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "").equals("90")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isDoneExcCmdRestore = true;
                                mReTryExUpdateRestore.cancel();
                            }
                        });
                        if (count == dataDecoded.size() - 1) {
                            // The last block ends without a read-back when its item 0 is "28672",
                            // or on models 7167, 7173 and 7175. The XFER reply is then handled in
                            // case 25.
                            if (dataDecoded.get(count).get(0).trim().equals("28672")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        isDoneExcCmdRestore = true;
                                        mReTryExUpdateRestore.cancel();
                                    }
                                });
                                Log.e("FWUpdate", "FINISHED TO WRITE DATA - RESET - START RESTORE DATA BACKUP");
                                String bkPaths = String.format("%s;%s", pathBkProfile, pathBkProfileBin);
                                mQueryDcDevice.updateFirmwareStatus(String.format("%06d", mSerialNumber), String.valueOf(mModelId), "100", bkPaths);
                                ISUpdateFirmwareA43_ForST = true;
                                IsRestoreProfile = true;
                                Log.e("Restore Dive Data", ProductRev);
                                sendEpsonPpxRetry = 0;
                                pendingCount = 25;
                                isSendXFERDone = false;
                                sendHexString(SerialProcess.SendXFERCmdWithValue(CS16bits));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mResetDeviceTimer.start();
                                    }
                                });
                                return;
                            }
                            if (mModelId == 7167 || mModelId == 7173 || mModelId == 7175) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        isDoneExcCmdRestore = true;
                                        mReTryExUpdateRestore.cancel();
                                    }
                                });
                                Log.e("FWUpdate", "FINISHED TO WRITE DATA - RESET - START RESTORE DATA BACKUP");
                                String bkPaths = String.format("%s;%s", pathBkProfile, pathBkProfileBin);
                                mQueryDcDevice.updateFirmwareStatus(String.format("%06d", mSerialNumber), String.valueOf(mModelId), "100", bkPaths);
                                ISUpdateFirmwareA43_ForST = true;
                                IsRestoreProfile = true;
                                Log.d("Restore Dive Data", ProductRev);
                                sendEpsonPpxRetry = 0;
                                pendingCount = 25;
                                isSendXFERDone = false;
                                sendHexString(SerialProcess.SendXFERCmdWithValue(CS16bits));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mResetDeviceTimer.start();
                                    }
                                });
                                return;
                            }
                        }
                        INDEX_READ_BACK = Integer.parseInt(dataDecoded.get(count).get(0).trim()) + StartWritePage;
                        sendReadBlock128Bytes(INDEX_READ_BACK);
                        pendingCount = 39;
                        responseList.clear();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countRetryExc = 0;
                                isDoneExcCmdRestore = false;
                                mReTryExUpdateRestore.start();
                            }
                        });
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isDoneExcCmdRestore = true;
                            mReTryExUpdateRestore.cancel();
                        }
                    });
                    // Up to three resends of the same 128-item block, then the failure dialog.
                    if (nackRetry < 3) { //RESEND IF FAIL
                        Log.e("FWUpdate", "DATA DECODED SIZE WRITE_BLOCK_128_BYTES: RESEND  " + count);
                        nackRetry++;
                        sendWriteBlock132(dataDecoded.get(count));
                        responseList.clear();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countRetryExc = 0;
                                isDoneExcCmdRestore = false;
                                mReTryExUpdateRestore.start();
                            }
                        });
                        return;
                    }
                    nackRetry = 0;
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("FWUpdate", "TRY EXC UPDATE FIRMWARE FAIL");
                                showDialogOK(getResources().getString(R.string.error_error_title), getString(R.string.msg_fw_update_fail), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isDoingUpdateFW = false;
                                        onBackPressed();
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                    }
                    return;
                }
                // Restore using 128-item blocks, ending with the page-4 record like case 27.
                case 33: {
                    if (SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "").equals("90")) {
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
                                String tmpDive = String.format("%02d", (int) (100.0 / dataDecoded.size() * count));
                                tvStatus.setText(getResources().getString(R.string.title_restoring_data).concat(tmpDive).concat("%"));
                            }
                        });
                        count = count + 1;
                        if (count == dataDecoded.size()) {
                            pageWriteData = 4;
                            String ppx4a = "B2".concat(SerialProcess.byteToHex((byte) (pageWriteData / 256))).concat(SerialProcess.byteToHex((byte) (pageWriteData % 256)));
                            StringBuilder hexStr4a = new StringBuilder();
                            for (int i = 1; i < dataDecoded.get(0).size(); i++) {
                                hexStr4a.append(SerialProcess.byteToHex((byte) parseDecimal(dataDecoded.get(0).get(i).trim())));
                            }
                            ppx4a = ppx4a.concat(hexStr4a.toString());
                            sendHexString(ppx4a);
                            pendingCount = 26;
                            mReTryExUpdateRestore.cancel();
                            return;
                        }
                        if (MAXEE_ != 512) {
                            pendingCount = 33;
                            sendWriteBlock132(dataDecoded.get(count));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    countRetryExc = 0;
                                    isDoneExcCmdRestore = false;
                                    mReTryExUpdateRestore.start();
                                }
                            });
                            return;
                        }
                        int mkByte = Integer.parseInt(dataDecoded.get(count).get(0).trim());
                        // Under MAXEE_ 512, blocks whose item 0 is below 3824 are still written
                        // whole. From 3824 on, the rest go as 16-item pages.
                        if (mkByte < 3824) {
                            pendingCount = 33;
                            // With isCheckBugPP4(), the write goes out only within 10 s of
                            // BTStartTime; later, BT_Idle_Time() is called and nothing is sent.
                            if (isCheckBugPP4()) {
                                BTCurrentTime = System.currentTimeMillis();
                                if (BTCurrentTime - BTStartTime > 10000L) {
                                    BT_Idle_Time();
                                    return;
                                }
                                sendWriteBlock132(dataDecoded.get(count));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        countRetryExc = 0;
                                        isDoneExcCmdRestore = false;
                                        mReTryExUpdateRestore.start();
                                    }
                                });
                                return;
                            }
                            sendWriteBlock132(dataDecoded.get(count));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    countRetryExc = 0;
                                    isDoneExcCmdRestore = false;
                                    mReTryExUpdateRestore.start();
                                }
                            });
                            return;
                        }
                        // the remaining pages are written 16 bytes at a time
                        pendingCount = 34;
                        PercentWritePage16B = 8;
                        dataDecoded16B = new ArrayList<>();
                        for (int i = count; i < dataDecoded.size(); i++) {
                            List<String> f128Bytes = dataDecoded.get(i);
                            // A 128-item block is [index, 128 data items, one checksum item], 130
                            // items in all. subList(1, size - 1) keeps the data, which is cut into
                            // 8 pages of 16.
                            List<String> subSourRev = f128Bytes.subList(1, f128Bytes.size() - 1);
                            for (int j = 0; j < 128; j = j + 16) {
                                List<String> f16Bytes = subSourRev.subList(j, j + 16);
                                dataDecoded16B.add(f16Bytes);
                            }
                        }
                        StartWritePage16B = mkByte + StartWritePage;
                        CountWritePage16B = 0;
                        if (isCheckBugPP4()) {
                            BTCurrentTime = System.currentTimeMillis();
                            if (BTCurrentTime - BTStartTime > 10000L) {
                                BT_Idle_Time();
                                return;
                            }
                            sendWritePage(StartWritePage16B, dataDecoded16B.get(CountWritePage16B));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    countRetryExc = 0;
                                    isDoneExcCmdRestore = false;
                                    mReTryExcRestore16B.start();
                                }
                            });
                            return;
                        }
                        sendWritePage(StartWritePage16B, dataDecoded16B.get(CountWritePage16B));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countRetryExc = 0;
                                isDoneExcCmdRestore = false;
                                mReTryExcRestore16B.start();
                            }
                        });
                        return;
                    }
                    System.out.println("DATA DECODED SIZE WRITE_RESTORE_BLOCK_128_BYTES: RESEND  " + count);
                    return;
                }
                case 34: {
                    // Acknowledgement of one 16-item page write. "90" asks to read that page back
                    // in case 35. Other replies are only logged, and mReTryExcRestore16B keeps
                    // running.
                    String resData = SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "");
                    if (resData.equals("90")) {
                        isDoneExcCmdRestore = true;
                        mReTryExcRestore16B.cancel();
                        responseList.clear();
                        // countRetryExc is reset on every acknowledgement, including those for
                        // resent pages.
                        countRetryExc = 0;
                        pendingCount = 35;
                        sendPageSelect(StartWritePage16B);
                        return;
                    }
                    System.out.println("DATA DECODED SIZE WRITE_RESTORE_BLOCK_16_BYTES: RESEND  " + StartWritePage16B);
                    return;
                }
                case 35: {
                    String _strReadBack = SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "");
                    try {
                        if (_strReadBack.trim().startsWith("90") || responseList.get(0).equals("90")) {
                            responseList.addAll(new ArrayList<String>(Arrays.asList(_strReadBack.split(","))));
                        }
                    } catch (Exception e) {
                    }

                    // A full read-back has HEADER_DATA items. The first and last are dropped so
                    // the rest can be compared with the 16 items written.
                    if (splitByteSelected != null && responseList.size() == SerialProcess.HEADER_DATA) {
                        responseList.remove(responseList.size() - 1);
                        responseList.remove(0);
                        List<String> oriData = dataDecoded16B.get(CountWritePage16B);
                        if (valuesMatch(oriData, responseList)) {
                            CountWritePage16B++;
                            // With 8 pages per 128-item block, count goes up at pages 8, 16, 24
                            // and so on, so progress stays in blocks of dataDecoded.
                            if (CountWritePage16B % PercentWritePage16B == 0) {
                                count++;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String tmpDive = String.format("%02d", (int) (100.0 / dataDecoded.size() * count));
                                        tvStatus.setText(getResources().getString(R.string.title_restoring_data).concat(tmpDive).concat("%"));
                                    }
                                });
                            }
                            // Every page has been verified, so the page-4 record closes the
                            // restore, with its reply handled in case 26.
                            if (CountWritePage16B == dataDecoded16B.size()) {
                                pageWriteData = 4;
                                String ppx4a = "B2".concat(SerialProcess.byteToHex((byte) (pageWriteData / 256))).concat(SerialProcess.byteToHex((byte) (pageWriteData % 256)));
                                StringBuilder hexStr4a = new StringBuilder();
                                for (int i = 1; i < dataDecoded.get(0).size(); i++) {
                                    hexStr4a.append(SerialProcess.byteToHex((byte) parseDecimal(dataDecoded.get(0).get(i).trim())));
                                }
                                ppx4a = ppx4a.concat(hexStr4a.toString());
                                sendHexString(ppx4a);
                                pendingCount = 26;
                                return;
                            }
                            StartWritePage16B = StartWritePage16B + 1;
                            pendingCount = 34;
                            sendWritePage(StartWritePage16B, dataDecoded16B.get(CountWritePage16B));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    countRetryExc = 0;
                                    isDoneExcCmdRestore = false;
                                    mReTryExcRestore16B.start();
                                }
                            });
                            return;
                        }
                        System.out.println("DATA NOT MATCH - RETRY SEND AGAIN " + StartWritePage16B);
                        if (countRetryExc < 3) {
                            pendingCount = 34;
                            sendWritePage(StartWritePage16B, dataDecoded16B.get(CountWritePage16B));
                            countRetryExc++;
                            return;
                        }
                        countRetryExc = 0;
                        isDoingUpdateFW = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialogOK(getResources().getString(R.string.error_error_title), getString(R.string.msg_fw_update_fail), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onBackPressed();
                                    }
                                });
                            }
                        });
                    }
                    return;
                }
                case 37: {
                    if (splitByteSelected != null) {
                        String respone = SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "");
                        try {
                            if (respone.trim().startsWith("90") || responseList.get(0).equals("90")) {
                                responseList.addAll(new ArrayList<String>(Arrays.asList(respone.split(","))));
                            }
                        } catch (Exception e) {
                        }
                        // Header read after an update. It needs exactly HEADER_DATA items, a
                        // leading "90" and a passing checkSumBlock1Page; otherwise it waits for
                        // more.
                        if (splitByteSelected != null && responseList.size() == SerialProcess.HEADER_DATA
                                && responseList.get(0).equals("90")
                                && SerialProcess.checkSumBlock1Page(responseList) != -1) {
                            isReceivedResponse = true;
                            mCount3Second = 0;
                            mReadHeaderTimer.cancel();
                            // An LCDRev outside 0 to 99 skips both update checks and reports the
                            // firmware as current.
                            if (LCDRev >= 0 && LCDRev <= 99) {
                                Runnable doneRunnable;
                                if (IsA43) {
                                    // The A43 image is written unless this run already wrote it or
                                    // Utilities.skipA43UpdateFirmware(firmWareRev, CodeRev)
                                    // returns true.
                                    if (!ISUpdateFirmwareA43_ForST && !Utilities.skipA43UpdateFirmware(firmWareRev, CodeRev)) {
                                        startUpdateFirmware_A43();
                                        return;
                                    }
                                    // Without a hex image, the run ends after A43 with the
                                    // complete message.
                                    if (!IsHex) {
                                        System.out.println("FINISH RESTORE DATA BACKUP");
                                        responseList.clear();
                                        pendingCount = 4;
                                        disconnectDc();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mPrg.setVisibility(View.GONE);
                                                resetFileDataWhenUpdateDone();
                                                IsRestoreProfile = false;
                                                isGetBackupProfile = false;
                                                tvStatus.setText(String.format("%s\n%s", getString(R.string.title_update_firmware), getResources().getString(R.string.title_update_complete)));
                                                readSetting.doExecuteSerialnumber(mModelId, String.valueOf(mSerialNumber), firmWareRev, LCDRev);
                                                showDialogOK(getResources().getString(R.string.title_update_firmware), getResources().getString(R.string.title_update_complete), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent data = new Intent();
                                                        setResult(Activity.RESULT_OK, data);
                                                        finish();
                                                        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
                                                    }
                                                });
                                            }
                                        });
                                        reloadDataAfterCompleted();
                                        try {
                                            mQueryDcDevice.updateFWVersion(String.format("%06d", mSerialNumber), firmWareRev, String.valueOf(LCDRev));
                                        } catch (Exception e) {
                                        }
                                        return;
                                    }
                                    try {
                                        mQueryDcDevice.updateFWVersion(String.format("%06d", mSerialNumber), firmWareRev, "");
                                    } catch (Exception e) {
                                    }
                                    // The hex part runs only when LCDRev is below LCDCodeRev.
                                    // IsA43 is cleared, so the next header read takes the non-A43
                                    // branch.
                                    if (LCDRev < LCDCodeRev) {
                                        IsA43 = false;
                                        msgUpdateFirmware = getResources().getString(R.string.title_updating_firmware_part_2);
                                        startUpdateFirmware_ST_HEX();
                                        return;
                                    }
                                    System.out.println("LCD CODE REV UP TO DATE");
                                    mTimerHandShake.cancel();
                                    responseList.clear();
                                    pendingCount = 4;
                                    disconnectDc();
                                    resetFileDataWhenUpdateDone();
                                    IsRestoreProfile = false;
                                    isGetBackupProfile = false;
                                    try {
                                        mQueryDcDevice.updateFWVersion(String.format("%06d", mSerialNumber), firmWareRev, String.valueOf(LCDRev));
                                    } catch (Exception e) {
                                    }
                                    // ISUpdateFirmwareHex_ForST tells whether this run wrote the
                                    // hex image: if so the complete message is shown, otherwise
                                    // the latest-version message.
                                    if (ISUpdateFirmwareHex_ForST) {
                                        doneRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                mPrg.setVisibility(View.GONE);
                                                readSetting.doExecuteSerialnumber(mModelId, String.valueOf(mSerialNumber), firmWareRev, LCDRev);
                                                tvStatus.setText(String.format("%s\n%s", getString(R.string.title_update_firmware), getResources().getString(R.string.title_update_complete)));
                                                showDialogOK(getResources().getString(R.string.title_update_firmware), getResources().getString(R.string.title_update_complete), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent data = new Intent();
                                                        setResult(Activity.RESULT_OK, data);
                                                        finish();
                                                        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
                                                    }
                                                });
                                            }
                                        };
                                    } else {
                                        doneRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                mPrg.setVisibility(View.GONE);
                                                readSetting.doExecuteSerialnumber(mModelId, String.valueOf(mSerialNumber), firmWareRev, LCDRev);
                                                tvStatus.setText(String.format("%s\n%s", getString(R.string.title_update_firmware), getResources().getString(R.string.msg_firmware_last_version)));
                                                showDialogOK(getResources().getString(R.string.title_update_firmware), getResources().getString(R.string.msg_firmware_last_version), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent data = new Intent();
                                                        setResult(Activity.RESULT_OK, data);
                                                        finish();
                                                        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
                                                    }
                                                });
                                            }
                                        };
                                    }
                                } else {
                                    // With neither IsA43 nor IsHex set, this header read ends
                                    // without a message.
                                    if (!IsHex) {
                                        return;
                                    }
                                    try {
                                        mQueryDcDevice.updateFWVersion(String.format("%06d", mSerialNumber), firmWareRev, String.valueOf(LCDRev));
                                    } catch (Exception e) {
                                    }
                                    if (LCDRev < LCDCodeRev) {
                                        startUpdateFirmware_ST_HEX();
                                        return;
                                    }
                                    System.out.println("LCD CODE REV UP TO DATE");
                                    mTimerHandShake.cancel();
                                    responseList.clear();
                                    pendingCount = 4;
                                    disconnectDc();
                                    resetFileDataWhenUpdateDone();
                                    IsRestoreProfile = false;
                                    isGetBackupProfile = false;
                                    try {
                                        mQueryDcDevice.updateFWVersion(String.format("%06d", mSerialNumber), firmWareRev, String.valueOf(LCDRev));
                                    } catch (Exception e) {
                                    }
                                    if (ISUpdateFirmwareHex_ForST) {
                                        doneRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                mPrg.setVisibility(View.GONE);
                                                readSetting.doExecuteSerialnumber(mModelId, String.valueOf(mSerialNumber), firmWareRev, LCDRev);
                                                tvStatus.setText(String.format("%s\n%s", getString(R.string.title_update_firmware), getResources().getString(R.string.title_update_complete)));
                                                showDialogOK(getResources().getString(R.string.title_update_firmware), getResources().getString(R.string.title_update_complete), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent data = new Intent();
                                                        setResult(Activity.RESULT_OK, data);
                                                        finish();
                                                        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
                                                    }
                                                });
                                            }
                                        };
                                    } else {
                                        doneRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                mPrg.setVisibility(View.GONE);
                                                readSetting.doExecuteSerialnumber(mModelId, String.valueOf(mSerialNumber), firmWareRev, LCDRev);
                                                tvStatus.setText(String.format("%s\n%s", getString(R.string.title_update_firmware), getResources().getString(R.string.msg_firmware_last_version)));
                                                showDialogOK(getResources().getString(R.string.title_update_firmware), getResources().getString(R.string.msg_firmware_last_version), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent data = new Intent();
                                                        setResult(Activity.RESULT_OK, data);
                                                        finish();
                                                        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
                                                    }
                                                });
                                            }
                                        };
                                    }
                                }
                                runOnUiThread(doneRunnable);
                                reloadDataAfterCompleted();
                                return;
                            }
                            mTimerHandShake.cancel();
                            responseList.clear();
                            pendingCount = 4;
                            disconnectDc();
                            resetFileDataWhenUpdateDone();
                            IsRestoreProfile = false;
                            isGetBackupProfile = false;
                            reloadDataAfterCompleted();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDialogOK(getResources().getString(R.string.title_update_firmware), getResources().getString(R.string.msg_firmware_last_version), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent data = new Intent();
                                            setResult(Activity.RESULT_OK, data);
                                            finish();
                                            overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
                                        }
                                    });
                                }
                            });
                            return;
                        }
                    }
                    return;
                }
                case 38: {
                    if (splitByteSelected != null) {
                        String _strRead = SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "");
                        // Read-back of a 256-item block. A reply starting with "165" before any
                        // data resends the read request.
                        if (_strRead.trim().startsWith("165") && responseList.size() == 0) {
                            responseList = new ArrayList<>();
                            sendHexString(SerialProcess.PDCReadBlock130BytesEEROMFromPage_NewPPX(count));
                            return;
                        }
                        try {
                            if (_strRead.trim().startsWith("90") || responseList.get(0).equals("90")) {
                                responseList.addAll(new ArrayList<String>(Arrays.asList(_strRead.split(","))));
                            }
                        } catch (Exception e) {
                        }
                        // A full reply has READ_ALL_DIVEDETAIL_DATA_NEW_DEVICE items. Its first
                        // item and item 0 of the block are both removed, so only data is compared.
                        if (responseList.size() == SerialProcess.READ_ALL_DIVEDETAIL_DATA_NEW_DEVICE) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isDoneExcCmdRestore = true;
                                    mReTryExUpdateRestore.cancel();
                                }
                            });
                            responseList.remove(0);
                            mListDataWrite.clear();
                            mListDataWrite.addAll(dataDecoded.get(count));
                            mListDataWrite.remove(0);
                            if (valuesMatch(mListDataWrite, responseList)) {
                                // 770R: after a write error the whole image is written again from the start
                                if (mModelId == 7081 && isWriteErrorBefore770R) {
                                    if ((WriteErrorCnt770R > 0) && (WriteErrorCnt770R <= 3)) {
                                        if (RepeatStartOverCnt770R <= 3) {
                                            RepeatStartOverCnt770R = RepeatStartOverCnt770R + 1;
                                            count = 0;
                                            nackRetry = 0;
                                            pendingCount = 20;
                                            responseList.clear();
                                            isWriteErrorBefore770R = false;
                                            sendWriteBlock256(dataDecoded.get(count));
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    countRetryExc = 0;
                                                    isDoneExcCmdRestore = false;
                                                    mReTryExUpdateRestore.start();
                                                }
                                            });
                                            return;
                                        }
                                        nackRetry = 0;
                                        try {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.e("FWUpdate", "TRY EXC UPDATE FIRMWARE FAIL");
                                                    showDialogOK(getResources().getString(R.string.error_error_title), getString(R.string.msg_fw_update_fail), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            isDoingUpdateFW = false;
                                                            onBackPressed();
                                                        }
                                                    });
                                                }
                                            });
                                        } catch (Exception e) {
                                        }
                                        return;
                                    }
                                    if (WriteErrorCnt770R > 3) {
                                        try {
                                            nackRetry = 0;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.e("FWUpdate", "TRY EXC UPDATE FIRMWARE FAIL");
                                                    showDialogOK(getResources().getString(R.string.error_error_title), getString(R.string.msg_fw_update_fail), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            isDoingUpdateFW = false;
                                                            onBackPressed();
                                                        }
                                                    });
                                                }
                                            });
                                            return;
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String tmpDive = String.format("%02d", (int) (100.0 / dataDecoded.size() * count));
                                        tvStatus.setText(msgUpdateFirmware.concat(tmpDive).concat("%"));
                                    }
                                });
                                count++;
                                nackRetry = 0;
                                if (count == dataDecoded.size()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            isDoneExcCmdRestore = true;
                                            mReTryExUpdateRestore.cancel();
                                        }
                                    });
                                    Log.e("FWUpdate", "FINISHED TO WRITE DATA - RESET - START RESTORE DATA BACKUP");
                                    String bkPaths = String.format("%s;%s", pathBkProfile, pathBkProfileBin);
                                    mQueryDcDevice.updateFirmwareStatus(String.format("%06d", mSerialNumber), String.valueOf(mModelId), "100", bkPaths);
                                    ISUpdateFirmwareA43_ForST = true;
                                    IsRestoreProfile = true;
                                    Log.e("Restore Dive Data", ProductRev);
                                    sendEpsonPpxRetry = 0;
                                    // After XFER, 6982 and 7081 replies are handled in case 24,
                                    // the others in case 25.
                                    if (mModelId != 6982 && mModelId != 7081) {
                                        pendingCount = 25;
                                    } else {
                                        pendingCount = 24;
                                    }
                                    isSendXFERDone = false;
                                    Log.e("FWUpdate", "CS16bits: " + CS16bits);
                                    sendHexString(SerialProcess.SendXFERCmdWithValue(CS16bits));
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mResetDeviceTimer.start();
                                        }
                                    });
                                    return;
                                }
                                pendingCount = 20;
                                sendWriteBlock256(dataDecoded.get(count));
                                responseList.clear();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        countRetryExc = 0;
                                        isDoneExcCmdRestore = false;
                                        mReTryExUpdateRestore.start();
                                    }
                                });
                                return;
                            }
                            // A read-back that does not match rewrites the same block, up to four
                            // times (nackRetry 0 to 3). On 7081 each mismatch also counts as a
                            // write error and sets isWriteErrorBefore770R. The restart rule above
                            // then fires once a later read-back of this block matches.
                            if (nackRetry <= 3) {
                                nackRetry++;
                                if (mModelId == 7081) {
                                    WriteErrorCnt770R = WriteErrorCnt770R + 1;
                                    isWriteErrorBefore770R = true;
                                }
                                pendingCount = 20;
                                sendWriteBlock256(dataDecoded.get(count));
                                responseList.clear();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        countRetryExc = 0;
                                        isDoneExcCmdRestore = false;
                                        mReTryExUpdateRestore.start();
                                    }
                                });
                                return;
                            }
                            nackRetry = 0;
                            try {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("FWUpdate", "TRY EXC UPDATE FIRMWARE FAIL");
                                        showDialogOK(getResources().getString(R.string.error_error_title), getString(R.string.msg_fw_update_fail), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                isDoingUpdateFW = false;
                                                onBackPressed();
                                            }
                                        });
                                    }
                                });
                            } catch (Exception e) {
                            }
                            return;
                        }
                    }
                    return;
                }
                case 39: {
                    if (splitByteSelected != null) {
                        try {
                            String _strRead = SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "");
                            if (_strRead.trim().startsWith("165") && responseList.size() == 0) {
                                responseList = new ArrayList<>();
                                sendHexString(SerialProcess.PDCReadBlock130BytesEEROMFromPage_NewPPX(count));
                                return;
                            }
                            try {
                                if (_strRead.trim().startsWith("90") || responseList.get(0).equals("90")) {
                                    responseList.addAll(new ArrayList<String>(Arrays.asList(_strRead.split(","))));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Read-back of a 128-item block. An I300C reply loses its last item,
                            // and a NEW_DEVICE reply is cut to READ_ALL_DIVEDETAIL_DATA items,
                            // before the length check.
                            if (responseList.size() == SerialProcess.READ_ALL_DIVEDETAIL_DATA_I300C) {
                                responseList.remove(responseList.size() - 1);
                            }
                            if (responseList.size() == SerialProcess.READ_ALL_DIVEDETAIL_DATA_NEW_DEVICE) {
                                // subList makes responseList a view of the previous list, so the
                                // remove below works through that view.
                                responseList = responseList.subList(0, SerialProcess.READ_ALL_DIVEDETAIL_DATA);
                            }
                            if (responseList.size() == SerialProcess.READ_ALL_DIVEDETAIL_DATA) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        isDoneExcCmdRestore = true;
                                        mReTryExUpdateRestore.cancel();
                                    }
                                });
                                responseList.remove(0);
                                mListDataWrite.clear();
                                mListDataWrite.addAll(dataDecoded.get(count));
                                mListDataWrite.remove(0);
                                if (valuesMatch(mListDataWrite, responseList)) {
                                    // after a write error the whole image is written again from the start
                                    if (isWriteErrorBefore770R) {
                                        if ((WriteErrorCnt770R > 0) && (WriteErrorCnt770R <= 3)) {
                                            if (RepeatStartOverCnt770R <= 3) {
                                                RepeatStartOverCnt770R = RepeatStartOverCnt770R + 1;
                                                count = 0;
                                                nackRetry = 0;
                                                responseList.clear();
                                                isWriteErrorBefore770R = false;
                                                pendingCount = 32;
                                                sendWriteBlock132(dataDecoded.get(count));
                                                responseList.clear();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        countRetryExc = 0;
                                                        isDoneExcCmdRestore = false;
                                                        mReTryExUpdateRestore.start();
                                                    }
                                                });
                                                return;
                                            }
                                            nackRetry = 0;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.e("FWUpdate", "TRY EXC UPDATE FIRMWARE FAIL");
                                                    showDialogOK(getResources().getString(R.string.error_error_title), getString(R.string.msg_fw_update_fail), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            isDoingUpdateFW = false;
                                                            onBackPressed();
                                                        }
                                                    });
                                                }
                                            });
                                            return;
                                        }
                                        if (WriteErrorCnt770R > 3) {
                                            try {
                                                nackRetry = 0;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Log.e("FWUpdate", "TRY EXC UPDATE FIRMWARE FAIL");
                                                        showDialogOK(getResources().getString(R.string.error_error_title), getString(R.string.msg_fw_update_fail), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                isDoingUpdateFW = false;
                                                                onBackPressed();
                                                            }
                                                        });
                                                    }
                                                });
                                                return;
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String tmpDive = String.format("%02d", (int) (100.0 / dataDecoded.size() * count));
                                            tvStatus.setText(msgUpdateFirmware.concat(tmpDive).concat("%"));
                                        }
                                    });
                                    count = count + 1;
                                    nackRetry = 0;
                                    if (count == dataDecoded.size()) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                isDoneExcCmdRestore = true;
                                                mReTryExUpdateRestore.cancel();
                                            }
                                        });
                                        Log.e("FWUpdate", "FINISHED TO WRITE DATA - RESET - START RESTORE DATA BACKUP");
                                        String bkPaths = String.format("%s;%s", pathBkProfile, pathBkProfileBin);
                                        mQueryDcDevice.updateFirmwareStatus(String.format("%06d", mSerialNumber), String.valueOf(mModelId), "100", bkPaths);
                                        ISUpdateFirmwareA43_ForST = true;
                                        IsRestoreProfile = true;
                                        Log.e("Restore Dive Data", ProductRev);
                                        sendEpsonPpxRetry = 0;
                                        pendingCount = 25;
                                        isSendXFERDone = false;
                                        sendHexString(SerialProcess.SendXFERCmdWithValue(CS16bits));
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mResetDeviceTimer.start();
                                            }
                                        });
                                        return;
                                    }
                                    pendingCount = 32;
                                    if (isCheckBugPP4()) {
                                        BTCurrentTime = System.currentTimeMillis();
                                        if (BTCurrentTime - BTStartTime > 10000L) {
                                            BT_Idle_Time();
                                            return;
                                        }
                                        sendWriteBlock132(dataDecoded.get(count));
                                        responseList.clear();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                countRetryExc = 0;
                                                isDoneExcCmdRestore = false;
                                                mReTryExUpdateRestore.start();
                                            }
                                        });
                                        return;
                                    }
                                    sendWriteBlock132(dataDecoded.get(count));
                                    responseList.clear();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            countRetryExc = 0;
                                            isDoneExcCmdRestore = false;
                                            mReTryExUpdateRestore.start();
                                        }
                                    });
                                    return;
                                }
                                // Here every mismatch counts as a write error, whatever the model.
                                // So the restart rule and the limit of more than three errors
                                // apply to all devices using 128-item blocks.
                                if (nackRetry <= 3) {
                                    nackRetry = nackRetry + 1;
                                    pendingCount = 32;
                                    WriteErrorCnt770R = WriteErrorCnt770R + 1;
                                    isWriteErrorBefore770R = true;
                                    sendWriteBlock132(dataDecoded.get(count));
                                    responseList.clear();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            countRetryExc = 0;
                                            isDoneExcCmdRestore = false;
                                            mReTryExUpdateRestore.start();
                                        }
                                    });
                                    return;
                                }
                                nackRetry = 0;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("FWUpdate", "TRY EXC UPDATE FIRMWARE FAIL");
                                        showDialogOK(getResources().getString(R.string.error_error_title), getString(R.string.msg_fw_update_fail), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                isDoingUpdateFW = false;
                                                onBackPressed();
                                            }
                                        });
                                    }
                                });
                            }
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    }
                    return;
                }
                case 888: {
                    // The E5 reply is not inspected: any notification arriving under pendingCount
                    // 888 is taken as accepted.
                    isReceivedResponse = true;
                    mMyE5CmdTimer.cancel();
                    sentLines = new ArrayList<>();
                    pageIndex = 0;
                    responseList = new ArrayList<>();
                    if (IsA43 && mModelId != 6982 && mModelId != 7081) {
                        Log.d("FWUpdate", "ACTION_BLE_SECURITY_E5 DONE");
                        if (isCheckBugPP4()) {
                            // After a connection timeout (isCheckBugPP4() and IsTimeOutPP4), the
                            // step saved in ACTION_DC_SELECTED is resumed at the current count and
                            // page. Backup and restore are not restarted. Saved values other than
                            // 11, 32, 33 and 34 do nothing.
                            if (ACTION_DC_SELECTED > 0 && IsTimeOutPP4) {
                                // resume the step that was running when the connection timed out
                                switch (ACTION_DC_SELECTED) {
                                    case 11:
                                        pendingCount = ACTION_DC_SELECTED;
                                        sendHexString(SerialProcess.PDCReadEEROMFromPageB1(count));
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                countRetryExc = 0;
                                                isDoneExcBackup = false;
                                                mReTryExcBackup.start();
                                            }
                                        });
                                        return;
                                    case 32:
                                        pendingCount = ACTION_DC_SELECTED;
                                        sendWriteBlock132(dataDecoded.get(count));
                                        responseList.clear();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                countRetryExc = 0;
                                                isDoneExcCmdRestore = false;
                                                mReTryExUpdateRestore.start();
                                            }
                                        });
                                        return;
                                    case 33:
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
                                        return;
                                    case 34:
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
                                        return;
                                    default:
                                        return;
                                }
                            }
                            // Without IsRestoreProfile a fresh backup starts at page 0; otherwise
                            // the stored backup is written back.
                            if (!IsRestoreProfile) {
                                restartReading = false;
                                IsBackup = true;
                                restartReading = true;
                                stepUpdate = 0;
                                pendingCount = 11;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        countRetryExc = 0;
                                        mReTryExcBackup = new reTryExcBackup(3000L, 1000L);
                                    }
                                });
                                sentLines = new ArrayList<>();
                                pageIndex = 0;
                                responseList = new ArrayList<>();
                                count = 0;
                                tempCount = 0;
                                restartReading = false;
                                arrayDict.clear();
                                new pdcReadFromPages().execute(count);
                                isReceivedResponse = false;
                                mCount3Second = 0;
                                mReadHeaderTimer.start();
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        readSetting.doExecuteSerialnumber(mModelId, String.valueOf(mSerialNumber), firmWareRev, 0);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            IsRestoreProfile = true;
                            onRestoreProfile();
                            return;
                        }
                        if (!IsRestoreProfile) {
                            restartReading = false;
                            IsBackup = true;
                            restartReading = true;
                            stepUpdate = 0;
                            pendingCount = 11;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    countRetryExc = 0;
                                    mReTryExcBackup = new reTryExcBackup(3000L, 1000L);
                                }
                            });
                            sentLines = new ArrayList<>();
                            pageIndex = 0;
                            responseList = new ArrayList<>();
                            count = 0;
                            tempCount = 0;
                            restartReading = false;
                            arrayDict.clear();
                            new pdcReadFromPages().execute(count);
                            isReceivedResponse = false;
                            mCount3Second = 0;
                            mReadHeaderTimer.start();
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    readSetting.doExecuteSerialnumber(mModelId, String.valueOf(mSerialNumber), firmWareRev, 0);
                                } catch (Exception e) {
                                }
                            }
                        });
                        IsRestoreProfile = true;
                        onRestoreProfile();
                        return;
                    }
                    // Non-A43 runs, and 6982 and 7081, read the header next in case 37.
                    pendingCount = 37;
                    sentLines = new ArrayList<>();
                    pageIndex = 0;
                    responseList = new ArrayList<>();
                    count = 0;
                    tempCount = 0;
                    restartReading = false;
                    arrayDict.clear();
                    new pdcReadFromPages().execute(count);
                    isReceivedResponse = false;
                    mCount3Second = 0;
                    mReadHeaderTimer.start();
                    return;
                }
                case 889: {
                    isReceivedResponse = true;
                    mMyE5CmdTimer.cancel();
                    // "90" asks the user for the passcode. "165" starts reading pages from 0 under
                    // pendingCount 2. Any other reply only stops mMyE5CmdTimer.
                    String bleE5 = SerialProcess.byteArrayToDecimalString(splitByteSelected);
                    if (bleE5.replaceFirst(",", "").startsWith("90")) {
                        DialogInputPasscode.newInstance(getString(R.string.title_dialog_input_passcode_from_dc), "", "", 4).show(getSupportFragmentManager(), "Passcode");
                        return;
                    }
                    if (bleE5.replaceFirst(",", "").startsWith("165")) {
                        pendingCount = 2;
                        sentLines = new ArrayList<>();
                        pageIndex = 0;
                        responseList = new ArrayList<>();
                        isReceivedResponse = false;
                        mCount3Second = 0;
                        mReadHeaderTimer.start();
                        new pdcReadFromPages().execute(pageIndex);
                    }
                    return;
                }
                default:
                    return;
            }
        }
    }
}
