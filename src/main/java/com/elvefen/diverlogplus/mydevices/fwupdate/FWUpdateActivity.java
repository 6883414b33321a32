package com.elvefen.diverlogplus.mydevices.fwupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.ShowTextInfoAdaper;
import com.elvefen.diverlogplus.adddive.divecloudsync.ApiServices;
import com.elvefen.diverlogplus.base.BaseBTActivity;
import com.elvefen.diverlogplus.bluetoothlib.ByteUtils;
import com.elvefen.diverlogplus.customview.dialog.DialogInputPasscode;
import com.elvefen.diverlogplus.customview.viewpagerindicator.PageIndicator;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.iface.OnWriteDataErrorListener;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.model.PDCBean;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesFoundActivity;
import com.elvefen.diverlogplus.mydevices.SerialParser;
import com.elvefen.diverlogplus.mydevices.SerialProcess;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.Utilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("deprecation")
public class FWUpdateActivity extends BaseBTActivity implements View.OnClickListener, BluetoothAdapter.LeScanCallback, OnDataSelectedListener {

    /**
     * Log tag for a few calls; most log calls in this class pass the literal "FWUpdate" instead,
     * so filtering on this tag alone misses them.
     */
    private static final String TAG = "FWUpdate";

    /**
     * Request code for the scan activity started from onClick. onActivityResult acts only when
     * this code comes back with RESULT_OK, and then only if the scanned device's serial number
     * equals the one this activity was opened for.
     */
    private static final int REQUEST_SCAN_DC = 101;

    /**
     * Same value as the pendingCount set by case 25 once XFER is answered with 90; no case handles
     * -1, so any later notification falls to the default branch and is ignored.
     */
    private static final int DONE = -1;

    /**
     * Same value as stepUpdate while case 11 waits for page 0, whose payload gives the serial
     * number that names the backup files.
     */
    private static final int READ_PAGE_0 = 0;

    /**
     * Same value as stepUpdate while case 11 waits for page 4; that page gives the first and last
     * pages of the profile area to back up.
     */
    private static final int READ_PAGE_4 = 1;

    private static final int READ_PAGE_14 = 1111;

    /**
     * Same value as the pendingCount case 21, which writes 256-item firmware rows and advances on
     * each 90 reply without reading the row back.
     */
    private static final int WRITE_BLOCK_256_BYTES = 21;

    /**
     * Same value as the pendingCount case 20, used for model 7081: each 256-item row accepted with
     * 90 is read back through case 38 and compared before the next row is written.
     */
    private static final int WRITE_BLOCK_256_BYTES_I770R = 20;

    /**
     * Same value as the pendingCount case 11, which gathers the page reads of the backup;
     * stepUpdate says which read is running.
     */
    private static final int GET_PAGE0_DATA = 11;

    /**
     * Same value as the pendingCount case 37, which reads the header page after the E5 exchange
     * and decides which stage, if any, comes next.
     */
    private static final int GET_PAGE0_DATA_PPX_I770R = 37;

    /**
     * The three READ_ALL_DIVEDETAIL_DATA values equal stepUpdate 2, 3 and 4, which case 11 chooses
     * for MAXEE_ 512, 1024 and 2048 respectively.
     */
    private static final int READ_ALL_DIVEDETAIL_DATA_512K = 2;

    private static final int READ_ALL_DIVEDETAIL_DATA_1024K = 3;

    private static final int READ_ALL_DIVEDETAIL_DATA_2048K = 4;

    private static final int FINISHED_WRITE_BLOCK_256_BYTES = 22;

    /**
     * Same value as the pendingCount case 25: the reply to XFER for models other than 6982 and
     * 7081 on the 128- and 256-item write paths.
     */
    private static final int SEND_EPSON_REV = 25;

    /**
     * Same value as the pendingCount case 24: the reply to XFER for models 6982 and 7081, and at
     * the end of the ST row stage for every model.
     */
    private static final int SEND_EPSON_REV_PPX = 24;


    /**
     * Same value as the pendingCount case 27, which writes 256-item backup rows back during the
     * restore.
     */
    private static final int WRITE_RESTORE_BLOCK_256_BYTES = 27;

    /**
     * Equals the literal address bound in case 27: with MAXEE_ 512, backup rows whose address is
     * 2032 or more are restored as 16-item pages instead of whole rows.
     */
    private static final int MAX_ADDRESS_RESTORE_256B = 2032;

    /**
     * Equals the literal bound in case 33, the 128-item counterpart of the bound above: rows from
     * address 3824 on switch to 16-item page writes.
     */
    private static final int MAX_ADDRESS_RESTORE_128B = 3824;

    /**
     * Same value as the pendingCount case 32, which writes 128-item firmware rows through
     * sendWriteBlock132 and reads each accepted row back through case 39.
     */
    private static final int WRITE_BLOCK_128_BYTES = 32;

    /**
     * Same value as the pendingCount case 30, which waits for the reply to the ST start command
     * sent by startUpdateFirmware_ST_HEX.
     */
    private static final int WRITE_ST_FW_START_CMD = 30;

    // write ST HEX Data with 128 bytes begin
    private static final int WRITE_BLOCK_256_BYTES_ST_HEX = 29;
    /**
     * Same value as the pendingCount case 31, which writes the rows of dataDecodedIsST one at a
     * time and sends XFER after the last.
     */
    private static final int WRITE_BLOCK_256_BYTES_ST_HEX_WITH_DATA = 31;
    /**
     * The three algorithm values are stored in typeFirmwareUpdate by GetCode, one for each header
     * layout it recognises: firmware only, LCD only, or both.
     */
    private static int IsA43andSA_Algorithm = 0x1A;
    private static int A43_Algorithm = 0x18;
    private static int SA_Algorithm = 0x19;
    // write ST HEX Data with 128 bytes end

    private static final int WRITE_RESTORE_BLOCK_128_BYTES = 33;
    /**
     * Same values as the pendingCount cases 33 and 34: restoring 128-item backup rows, and writing
     * single 16-item pages.
     */
    private static final int WRITE_RESTORE_BLOCK_16_BYTES = 34;
    private static final int READ_BLOCK_256_BYTES_ST_HEX_WITH_DATA = 36;

    /**
     * Same value as the pendingCount case 35, which reads a 16-item page back and compares it with
     * the slice that was written.
     */
    private static final int COMPARE_DATA_RESTORE_BLOCK_16_BYTES = 35;

    /**
     * Same value as the pendingCount case 26, which handles the reply to the final B2 write of
     * page 4 and ends the restore.
     */
    private static final int SEND_RESTORE_PAGE_4 = 26;

    private static final int GETLCDREV_PDC = 10;

    /**
     * The C_ sizes mirror the MAXEE_ values 512, 1024 and 2048 that case 11 tests as literals when
     * picking the backup read step.
     */
    private static final int C_512K = 512;

    private static final int C_1024K = 1024;

    private static final int C_2048K = 2048;

    /**
     * Static, so both outlive this activity and are shared by all its instances; getDataPDC sets
     * them from the matching pdc.json entry. LastEEPage_ caps the backup end page and MAXEE_ picks
     * the page-read step.
     */
    private static int LastEEPage_;
    private static int MAXEE_;

    /**
     * Same values as the pendingCount cases 38 and 39, the read-back checks after 256-item and
     * 128-item firmware writes.
     */
    private static final int READ_BLOCK_256_BYTES_TA_WITH_DATA = 38;
    private static final int READ_BLOCK_128_BYTES_TA_WITH_DATA = 39;

    /**
     * One-shot delay before the first ST row is written. Case 30 starts it once the start command
     * has been answered, and its onFinish sends row 0; getCodeTask builds it only when LCD_BLOCKS
     * is positive.
     */
    public class MyTimerWaitingPPX extends CountDownTimer {

        public MyTimerWaitingPPX(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // count and responseList start fresh for the ST rows, and pendingCount 31 routes the
            // reply to this first row into the ST write handler.
            count = 0;
            responseList = new ArrayList<>();
            pendingCount = 31;
            sendWriteBlock256Alt(dataDecodedIsST.get(count));

        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer PPX]" + millisUntilFinished / 1000L);
        }
    }

    /**
     * Set once startUpdateFirmware_A43 or startUpdateFirmware_ST_HEX has parsed its row file into
     * memory.
     */
    boolean firmwareRowsLoaded = false;

    /**
     * Shown when onActivityResult starts the update and hidden when a stage ends with its
     * completion dialog.
     */
    @BindView(R.id.id_prg_update_fw)
    ProgressBar mPrg;

    /**
     * The single status line for every stage; handlers running on the Bluetooth callback thread
     * change it only through runOnUiThread.
     */
    @BindView(R.id.id_tv_status)
    TextView tvStatus;
    @BindView(R.id.id_btn_update_fw)
    Button btnUpdateFw;
    @BindView(R.id.id_btn_cancel)
    Button btnCancel;

    /**
     * These layouts switch between the release-notes view with its buttons and the progress view
     * shown while checking or updating.
     */
    @BindView(R.id.id_layout_main)
    LinearLayout layoutMain;
    @BindView(R.id.id_layout_checking_fw)
    LinearLayout layoutCheckingFw;
    @BindView(R.id.id_layout_btn)
    LinearLayout layoutBtn;

    /**
     * Pages built by the firmware-info callbacks: the first holds the update detail title followed
     * by the notes, the second the released-firmware text.
     */
    @BindView(R.id.info_slide_id)
    ViewPager viewSlideInfo;
    @BindView(R.id.info_indicator_id)
    PageIndicator mIndicator;

    /**
     * Product code from header bytes 0 and 1 of the .FWR file. Together with SerialNo it names the
     * backup files, e.g. product 7072 and serial 123456 give 7072123456.plist.
     */
    private int CodeOfProduct;
    /**
     * Serial number decoded from page 0 by GetBackupProfileWithArr; it stays 0 until the backup
     * stage has read that page.
     */
    private int SerialNo;
    /**
     * Serial number from the intent's DcDeviceItem; written with six digits, e.g. 1234 as 001234,
     * whenever it is used as the SQLite key.
     */
    private int mSerialNumber;
    /**
     * LCD revision parsed from the handshake reply for models 6982 and 7081; other models keep its
     * initial 0. Case 37 compares it with LCDCodeRev to decide whether the ST stage runs.
     */
    private int LCDRev;

    /**
     * Model id from the intent; it picks the pdc.json entry, the API variant, the row size, the
     * handler chain and the reset wait length.
     */
    private int mModelId;

    /**
     * Header values read by GetCode. LCDCodeRev is the LCD revision the file brings, and case 37
     * starts the ST stage only when the device's LCDRev is lower.
     */
    private int MinLCDRev;
    private int LCDCodeRev;
    private String MinRev;
    /**
     * Two-character code revision from header bytes 2 and 3; case 37 passes it with the device
     * revision to Utilities.skipA43UpdateFirmware.
     */
    private String CodeRev;
    private String ProductName;
    /**
     * Device firmware version, with the LCD version appended after a dot when one is present, e.g.
     * "1A" and "12" give "1A.12"; the API callbacks compare it with the minimum revision.
     */
    private String ProductRev;
    private String ProductRevisionString;
    private int Profile_BLOCKS;

    /**
     * Backup progress inside case 11: 0 for page 0, 1 for page 4, then 2, 3 or 4 for the profile
     * reads with MAXEE_ 512, 1024 or 2048, and -1 once the backup is finished or skipped.
     */
    private int stepUpdate;
    // current loop
    private int count;
    private int tempCount = 0;
    /**
     * CS and LCD_CS are running 16-bit sums built while GetCode decodes; CS16bits and LCD_CS16Bits
     * are the header values they must equal. The two header values are also sent with XFER.
     */
    private long CS = 0;
    private long LCD_CS = 0;
    private long CS16bits = 0;
    private long LCD_CS16Bits = 0;
    /**
     * Record counts from the header: BLOCKS firmware records and LCD_BLOCKS LCD records; the
     * arrays in GetCode get one extra slot because index 0 is never filled.
     */
    private int BLOCKS = 0;
    private int LCD_BLOCKS = 0;
    /**
     * Header bytes 6 and 7. A value of 2048 or more selects 260-byte records and two checksum
     * items per row; smaller values select 131-byte records with one checksum item.
     */
    private int CodeMemorySize = 0;
    private int typeFirmwareUpdate = -1;
    private long EpsonStartAddress = 0;
    /**
     * Rows of decimal strings: item 0 is the row address, then the payload, then one or two
     * checksum items. GetCode fills and clears it; it is later refilled from IsA43.plist or,
     * during the restore, from the backup file.
     */
    private ArrayList<ArrayList<String>> dataDecoded = new ArrayList<ArrayList<String>>();

    /**
     * ST/LCD rows in the same form as dataDecoded, refilled from IsST.plist by
     * startUpdateFirmware_ST_HEX.
     */
    private ArrayList<ArrayList<String>> dataDecodedIsST = new ArrayList<ArrayList<String>>();

    /**
     * Payload of the last page read; for page 4 its byte sum masked to eight bits is appended
     * before it is kept in ProfileArr.
     */
    private ArrayList<String> arrayDict = new ArrayList<String>();
    /**
     * Rows of the backup being built; each finished backup replaces it, and its rows are written
     * to the file after the page 4 row.
     */
    private ArrayList<ArrayList<String>> ProfileArr = new ArrayList<ArrayList<String>>();

    /**
     * Watchdogs for firmware and restore writes, for 16-item page writes and for backup reads.
     * Each handler starts one with its done flag false, and a timely reply sets the flag and
     * cancels it.
     */
    private reTryExcUpdateRestore mReTryExUpdateRestore;
    private reTryExcRestore16B mReTryExcRestore16B;
    private reTryExcBackup mReTryExcBackup;

    private ArrayList<ArrayList<String>> arrWritePDCSetting;

    /**
     * Collects the replies of each profile read in steps 2 to 4 until the end page is reached;
     * cleared after the backup file is written.
     */
    private List<String> byteDataInfo = new ArrayList<>();
    /**
     * Download attempts after the first failure; values 1 to 3 retry, so at most four downloads
     * are tried before the error dialog.
     */
    private int countRetry = 0;
    /**
     * Path of IsA43.plist, written by GetCode and read by startUpdateFirmware_A43.
     */
    private String pathFirmwareUpdate = "";

    private String pathFirmwareUpdateST = "";

    /**
     * pathBackupProfile is the update folder; pathBkProfile and pathBkProfileBin are the .plist
     * and .bin backups set by GetBackupProfileWithArr. Both paths, joined with ';', go to SQLite
     * with each status write.
     */
    private String pathBackupProfile;
    private String pathBkProfile = "";
    private String pathBkProfileBin = "";
    /**
     * SA and EA are the first and last pages to back up, copied from SAProfile and EAProfile after
     * clamping; EA may then be rounded up to a whole block of 8 or 16 pages.
     */
    private int SA;
    private int EA;
    private int SAFreeProfile;
    private int EAFreeProfile;
    private int SAProfile;
    private int EAProfile;
    private int LCDLastREV = 0;

    private int options = -1;

    private int stepMain = -1;
    /**
     * Header layout flags set by GetCode; for a combined Hex file both IsA43 and IsHex end up true
     * so that the A43 stage runs first.
     */
    private boolean IsSA = false;

    private boolean IsA43 = false;
    private boolean IsA43andSA = false;

    private boolean IsHex = false;
    private boolean IsA43andHex = false;

    /**
     * Set once a stage's rows are all written and XFER is sent: the A43 flag by cases 20, 21, 32,
     * 38 and 39, the Hex flag by case 31. Case 37 reads them after the device restarts to know
     * which stages are done.
     */
    private boolean ISUpdateFirmwareA43_ForST;
    private boolean ISUpdateFirmwareHex_ForST;

    /**
     * Set while the backup reads run, and cleared when case 11 finds no profile pages to save.
     */
    private boolean IsBackup;

    /**
     * Index into dataDecoded16B of the 16-item page being written or checked.
     */
    private int CountWritePage16B;

    /**
     * Number of 16-item pages in one backup row: 16 for 256-item rows, 8 for 128-item rows. Case
     * 35 advances count once per that many pages, so progress is still counted in rows.
     */
    private int PercentWritePage16B;

    /**
     * Counts XFER resends in cases 24 and 25; reset to 0 before each first XFER, so up to ten
     * resends follow before the update is declared failed.
     */
    private int sendEpsonPpxRetry = 0;

    private SQLQueryDcDevice mQueryDcDevice;

    /**
     * True when a .plist backup already existed for this product and serial; case 11 then restores
     * it instead of reading the profile again.
     */
    private boolean isGetBackupProfile = false;

    /**
     * Chooses the restore-only wording of the completion dialog in case 26.
     */
    private boolean isFileBKExistONRetoreMode;

    private MyTimerWaitingPPX mTimerWaitingPPX;

    private boolean isAwake = false;

    private int countWritePDCSetting;

    private int countWritePDCSetting2;

    /**
     * Raw page 4 reply kept from step 1; its text is the first row of every backup file, and the
     * restore writes it back to page 4 last.
     */
    private ArrayList<String> mDataPage4;
    private String mDCDeviceName;
    /**
     * DCRID from the matching pdc.json entry; it selects the API queries and begins the .FWR file
     * name.
     */
    private String mDCRID;
    private DcDeviceItem mDeviceSelected;
    private BluetoothDevice mBLESelected;
    /**
     * The matching pdc.json entry, or an empty PDCBean when no entry has this model id.
     */
    private PDCBean pdcBeanCurrent;
    private ShowTextInfoAdaper mAdapter;
    private String mInfo01;
    private String mInfo02;
    /**
     * Update folder from MediaHelper; several methods make it again, and
     * resetFileDataWhenUpdateDone deletes its parent with everything in it.
     */
    private File folderUpdateFirmwate;
    private int processWriteData = -1;

    /**
     * Revision text from the handshake reply; isCheckBugPP4 and the version saves in case 37
     * depend on it.
     */
    private String firmWareRev = "";

    /**
     * Page offset from pdc.json: added to row addresses for read-backs and 16-item writes, and the
     * backup area never starts below it.
     */
    private int StartWritePage;

    private boolean IsFail;

    private boolean RestoreComplete;

    private boolean IsRestoreProfile;

    /**
     * Copy of firmWareRev taken at each completed handshake.
     */
    private String a43DCRev = "";
    /**
     * Keeps case 25 from restarting mResetTimer while a reset wait is already running; ResetTimer
     * clears it when it ends or is cut short.
     */
    private boolean isResetRunning = false;

    /**
     * Retry count shared by reTryExcUpdateRestore, reTryExcBackup, reTryExcRestore16B and the
     * compare retries of case 35; every start of a watchdog from a handler resets it to 0.
     */
    private int countRetryExc = 0;

    /**
     * Waits for the device to restart after XFER; its length depends on the model (see
     * getCodeTask), and its onFinish reconnects.
     */
    private ResetTimer mResetTimer;

    /**
     * Page written by the B2 command at the end of a restore; set to 4 before each such command is
     * built.
     */
    private int pageWriteData = 5;

    private boolean verifyData;

    private GattCallback mGattCallback = new GattCallback();

    /**
     * Started with each XFER; if no XFER reply arrives within 25 s it starts the reset wait
     * itself.
     */
    private MyResetDeviceTimer mResetDeviceTimer;

    /**
     * Built in getCodeTask together with the handshake, header and E5 timers; none of them exist
     * before a .FWR file has decoded.
     */
    private MyConnectTimer mConnectTimer;

    /**
     * Set by the first reply in cases 24 and 25. Until then a disconnect in those states keeps the
     * gatt open and MyResetDeviceTimer may take over.
     */
    private boolean isSendXFERDone;

    /**
     * While true, onBackPressed shows a notice instead of leaving; each end of an update clears
     * it.
     */
    private boolean isDoingUpdateFW = false;

    /**
     * Remainder of the reply length modulo the expected record length in case 11; a non-zero value
     * means more notifications of the same reply are still due.
     */
    private int balance;


    /**
     * 16-item slices of the backup rows still to restore, made in case 27 or 33; each is written
     * to its own page and checked in case 35.
     */
    private ArrayList<List<String>> dataDecoded16B = new ArrayList<>();

    /**
     * Absolute page of the slice being written: the first split row's address plus StartWritePage,
     * then one more page per slice.
     */
    private int StartWritePage16B;

    /**
     * retryOnWriteDataError caps reconnects after a failed handshake write; retryReConnectAgain
     * caps reconnects after the handshake timer's resends and is reset by a completed handshake.
     */
    private int retryOnWriteDataError;

    private int retryReConnectAgain;

    /**
     * True from the handshake send until case 1 completes it; the write-error fallback reconnects
     * only while it is still true.
     */
    private boolean isHandShakeRunning = false;

    /**
     * Resends after a non-90 write reply or a failed read-back; each handler resets it when a row
     * is accepted.
     */
    private int nackRetry = 0;

    private int HACK_RETRY = 0;

    private MyE5CmdTimer mMyE5CmdTimer;

    /**
     * Set by handlers when the expected reply arrived; the restore and 16-item watchdogs read it
     * in onFinish to tell a reply from a time-out.
     */
    private boolean isDoneExcCmdRestore;

    private boolean isDoneExcBackup;

    /**
     * Stores the device's settings with its revisions through doExecuteSerialnumber at the end of
     * the stages.
     */
    private SerialParser readSetting;

    private boolean isScanningBle = false;

    /**
     * Set by onLeScan when the device advertises its name again; ResetTimer then reconnects early
     * for model 7081.
     */
    private boolean isDcStared = false;

    private MyHandshakeTimer mTimerHandShake;

    /**
     * Absolute page of the row being read back: the row address plus StartWritePage.
     */
    private int INDEX_READ_BACK = 0;

    /**
     * Write errors seen so far, start-overs already done, and whether an error happened since the
     * last start-over; cases 38 and 39 use them to write the whole image again after an error.
     */
    private int WriteErrorCnt770R = 0;

    private int RepeatStartOverCnt770R = 0;

    private boolean isWriteErrorBefore770R = false;

    /**
     * The written row without its address item, compared with the read-back reply.
     */
    private List<String> mListDataWrite = new ArrayList<>();

    /**
     * Set when the 7081 check query answers with 200; onActivityResult then asks for the file
     * whose name has a 1 after the DCRID.
     */
    private boolean isExistsAQUFQ1 = false;

    /**
     * First '|'-separated field of the check query reply; it is the minimum revision given to
     * allowUpdateFirmware and the middle part of the .FWR file name.
     */
    private String minRevInitFile;

    /**
     * Prefix of the progress text; GetCode and case 37 switch it to the part 1 and part 2 strings
     * for two-stage updates.
     */
    private String msgUpdateFirmware;

    //主要控制PP4設定
    private int ACTION_DC_SELECTED = 0;

    /**
     * When true, the next page reply in case 11 restarts the backup read at page 0.
     */
    boolean restartReading = false;

    /**
     * Set when a handshake completes. On the isCheckBugPP4 path a read or write is sent only while
     * BTCurrentTime is at most 10000 ms later; otherwise BT_Idle_Time runs.
     */
    private long BTStartTime = 0;

    private long BTCurrentTime = 0;

    /**
     * Re-handshakes once the 10 s window has passed. The pending step is saved in
     * ACTION_DC_SELECTED, the handshake runs again through case 1 and the E5 exchange, and case
     * 888 then resends the saved step at the current count.
     */
    private void BT_Idle_Time() {
        Log.d(TAG, "BT_Idle_Time: Passed 20 seconds start wakeup again");
        ACTION_DC_SELECTED = pendingCount;
        pendingCount = 1;
        BTStartTime = BTCurrentTime;//start time
        IsTimeOutPP4 = true;//Set flag
        // Emptied so that case 1 collects only the new handshake reply.
        responseList = new ArrayList<>();//Make empty
        sendHexString("82"); //SEND COMMAND 82
    }

    /**
     * Guards each read started through pdcReadFromPages; its onFinish repeats the read while
     * writeFlag is still false.
     */
    private MyReadHeaderTimer mReadHeaderTimer;

    //IsTimeOutPP4: set when the PP4 timer runs out and wakeup starts again
    private boolean IsTimeOutPP4 = false;

	/**
	 * Builds the backup paths from the page 0 payload and returns true when a .plist backup for
	 * this product and serial already exists. Items 10 to 12 are BCD bytes, e.g. 18, 52 and 86
	 * (0x12, 0x34, 0x56) give SerialNo 123456. When no backup exists, ProfileArr is emptied so the
	 * new backup starts clean.
	 */
	private boolean GetBackupProfileWithArr(ArrayList<String> DataSet) {
        boolean bGetBackup = false;
        folderUpdateFirmwate = new File(MediaHelper.pathUpateFirmware(getApplicationContext()));
		if(folderUpdateFirmwate.exists())
		{
			// File.delete fails on a folder that still holds files, so a backup left in it
			// survives this and is found below.
			folderUpdateFirmwate.delete();
		}
        folderUpdateFirmwate.mkdir();
        pathBackupProfile = folderUpdateFirmwate.getPath();
        // Serial number bytes are BCD-encoded: two decimal digits per byte
        int Tens = Integer.parseInt(DataSet.get(10)) / 16 * 10;
        int Ones = Integer.parseInt(DataSet.get(10)) % 16;
        SerialNo = Tens + Ones;
        Tens = Integer.parseInt(DataSet.get(11)) / 16 * 10;
        Ones = Integer.parseInt(DataSet.get(11)) % 16;
        // Each step shifts the digits gathered so far by two places, so 12 becomes 1234 with the
        // next byte.
        SerialNo = SerialNo * 100 + Tens + Ones;
        Tens = Integer.parseInt(DataSet.get(12)) / 16 * 10;
        Ones = Integer.parseInt(DataSet.get(12)) % 16;
        SerialNo = SerialNo * 100 + Tens + Ones;
        // e.g. product 7072 with serial 123456 gives <update folder>/7072123456.plist.
        pathBkProfile = String.format("%s/%s%s.plist", pathBackupProfile, CodeOfProduct, SerialNo);
        // The .bin copy lives in the app's external files folder, outside the update folder, so it
        // is named separately.
        pathBkProfileBin = String.format("%s/%s%s.bin",this.getExternalFilesDir(null).getAbsolutePath(), CodeOfProduct,SerialNo);
        File profileFile = new File(pathBkProfile);
        // An existing .plist means the profile was already saved, so case 11 skips the reads and
        // restores it.
        if (profileFile.exists()) {
            bGetBackup = true;
        } else {
            if (ProfileArr.size() > 0)
                ProfileArr = new ArrayList<>();
        }
        return bGetBackup;
    }

	/**
	 * Decodes a .FWR file and fills the row lists. The header is unmasked, a product name and a
	 * second string must both be non-empty, the layout is chosen from bytes 16 to 31, each record
	 * is decoded into a row and summed, and the sums must match the header. Success writes
	 * IsA43.plist and/or IsST.plist and sets their paths; every failure throws
	 * IllegalStateException, which getCodeTask turns into an error dialog.
	 */
	private void GetCode(File pathFile) {
		boolean ProductNameNull = false;
		int byteRead = 0, Baud_Rate = 0;

		int[] sect = MediaHelper.readFirmwareUpdate(pathFile);
		// Sums and flags are cleared first because a second decode in the same activity reuses
		// these fields.
		CS16bits = LCD_CS16Bits = 0;
		CS = LCD_CS = 0;
		IsA43 = IsSA = IsA43andSA = IsHex = IsA43andHex = false;

		// The file must be longer than 128 bytes because byte 128 is read as the baud rate in
		// every layout.
		if (sect == null || sect.length <= 128) {
			System.out.println("File error !");
			throw new IllegalStateException("File error !");
		}

		// the first 8 header bytes are masked with the next 8
		for (int i = 0; i < 8; i++) {
			// Only bytes 0 to 7 are unmasked; bytes 8 to 15 stay raw and serve as the cycling key
			// for both strings below, e.g. 0x5A ^ 0x30 = 0x6A.
			sect[i] = sect[i] ^ sect[i + 8];
		}
		// Big-endian pair: bytes 0x1B and 0x9F give 27*256 + 159 = 7071.
		CodeOfProduct = sect[0] * 256 + sect[1];
		// Two bytes read as characters, e.g. 0x31 and 0x41 give "1A".
		CodeRev = String.format("%c%c", sect[2], sect[3]);
		CodeMemorySize = sect[6] * 256 + sect[7];
		
		ProductName = "";
		int Index_S = 8;
		int n;
		// Reads from byte 32 until a zero byte, XORing each byte with key bytes 8 to 15 in turn
		// and wrapping back to 8 after 15.
		for (n = 32; n < sect.length && sect[n] != 0; n++) {
			char chr = (char) (sect[n] ^ sect[Index_S]);
			ProductName = String.format("%s%s", ProductName, String.valueOf(chr));
			Index_S++;
			if (Index_S > 15) Index_S = 8;
		}
		if (ProductName.length() == 0) {
			ProductNameNull = true;
		}

		String PathROMDefine = "";
		int OldIndex_S = 8;
		// The second string starts just after the name's zero byte and uses the same key,
		// restarted at byte 8.
		for (n = n + 1; n < sect.length && sect[n] != 0; n++) {
			char chr = (char) (sect[n] ^ sect[OldIndex_S]);
			PathROMDefine = String.format("%s%s", PathROMDefine, String.valueOf(chr));
			OldIndex_S++;
			if (OldIndex_S > 15) OldIndex_S = 8;
		}
		if (PathROMDefine.length() == 0) {
			ProductNameNull = true;
		}
		// to set the software typpe for updating firmware.
		if ((sect[30] ==  sect[16]) && (sect[31] ==  sect[17])) {
			IsA43 = true;
			typeFirmwareUpdate = A43_Algorithm;

			// Expected 16-bit sum of the firmware records, big-endian from bytes 4 and 5.
			CS16bits = (long)sect[4] * 256L + (long)sect[5];
			BLOCKS = sect[16] * 256 + sect[17];


			LCDCodeRev = sect[24];
			MinRev = String.format("%c%c", sect[25], sect[26]);
			MinLCDRev = sect[27];
			Baud_Rate = sect[128];
			
		} else if ((sect[30] ==  sect[20]) && (sect[31] ==  sect[21])) {
			
			// For an LCD-only file, product codes 6982 and 7081 decode as Hex and others as SA;
			// both read LCD_BLOCKS records.
			if ((CodeOfProduct == 6982) || (CodeOfProduct == 7081)) {
                // products 6982 and 7081 use the Hex layout
                IsHex = true;
			} else {
                IsSA = true;
			}
			typeFirmwareUpdate = SA_Algorithm;

			LCD_CS16Bits = (long)sect[18] * 256L + (long)sect[19];
			LCD_BLOCKS = sect[20] * 256 + sect[21];
			EpsonStartAddress = (long)sect[22] * 256L + (long)sect[23];
			LCDCodeRev = sect[24];
			MinRev = String.format("%c%c", sect[25], sect[26]);
			MinLCDRev = sect[27];
			Baud_Rate = sect[128];

			System.out.println("LCD_CS16Bits = " + LCD_CS16Bits);

		} else {
			// Both parts are present: firmware values go to CS16bits and BLOCKS, LCD values to the
			// LCD fields.
			typeFirmwareUpdate = IsA43andSA_Algorithm;
			CS16bits = (long)sect[4] * 256L + (long)sect[5];
			BLOCKS = sect[16] * 256 + sect[17];
			LCD_CS16Bits = (long)sect[18] * 256L + (long)sect[19];
			LCD_BLOCKS = sect[20] * 256 + sect[21];
			EpsonStartAddress = (long)sect[22] * 256L + (long)sect[23];
			LCDCodeRev = sect[24];
			MinRev = String.format("%c%c", sect[25], sect[26]);
			MinLCDRev = sect[27];
			Baud_Rate = sect[128];
			if ((CodeOfProduct == 6982) || ((mModelId == 7081))) {
				IsA43andHex = true;
			} else {
				IsA43andSA = true;
			}
		}
        
		// Record length is byteRead + 1: 260 bytes for a memory size of 2048 or more, 131 bytes
		// below.
		if (CodeMemorySize >= 2048) {
			byteRead = 259;
		} else {
			byteRead = 130;
		}

		// Record 0 is the header and records 1 to N follow, so N + 1 records are needed; a
		// combined file skips one more record between its parts. Example: an A43 file with BLOCKS
		// 100 and 131-byte records needs 101 * 131 = 13231 bytes.
		int blockSize = byteRead + 1;
		long requiredLength;
		if (IsA43) {
			requiredLength = (long) (BLOCKS + 1) * blockSize;
		} else if (IsSA || (IsHex && CodeMemorySize >= 2048)) {
			requiredLength = (long) (LCD_BLOCKS + 1) * blockSize;
		} else {
			requiredLength = (long) (BLOCKS + LCD_BLOCKS + 2) * blockSize;
		}
		if (requiredLength > sect.length) {
			BLOCKS = LCD_BLOCKS = 0;
			System.out.println("File error !");
			throw new IllegalStateException("File error !");
		}

		// Index 0 is never filled; records are numbered from 1 to match their offset n*131 or
		// n*260.
		int[][] codeValue = new int[BLOCKS + 1][byteRead];
		int[][] LCDCodeValue = new int[LCD_BLOCKS + 1][byteRead];

		if (CodeMemorySize < 2048) {
			int StartIndex, EndIndex;
			System.out.println("BLOCKS: " + BLOCKS);
			if (IsA43) { // IsA43

				CS = 0;
				for (n = 1; n <= BLOCKS; n++) {
					// 131-byte record: two big-endian address bytes, 128 data bytes each XORed
					// with the byte at offset 130, then that byte itself, which ends the row and
					// feeds the sum. The row has 130 items, e.g. address bytes 0 and 8 give item 0
					// = 8.
					StartIndex = 0 + (n * 131);
					EndIndex = StartIndex + 129;
					codeValue[n][0] = sect[StartIndex + 0];
					codeValue[n][0] = codeValue[n][0] * 256 + sect[StartIndex + 1];
					ArrayList<String> temp = new ArrayList<>();
					temp.add(String.valueOf(codeValue[n][0]));
					for (int k = 2; k <= 129; k++) {
						codeValue[n][k - 1] = sect[k + StartIndex] ^ sect[StartIndex + 130];
						temp.add(String.valueOf(codeValue[n][k - 1]));
					}
					codeValue[n][129] = sect[EndIndex + 1];
					temp.add(String.valueOf(codeValue[n][129]));
					dataDecoded.add(temp);

					// The sum wraps at 16 bits, e.g. 65530 + 10 = 65540 becomes 4.
					CS = 0xFFFFL & (CS + codeValue[n][129]);
				}

			} else {
				if (IsSA) { // Is SA
					LCD_CS = 0;
					// Same 131-byte layout, stored in dataDecodedIsST and summed into LCD_CS.
					for (n = 1; n <= LCD_BLOCKS; n++) {
						StartIndex = 0 + (n * 131);
						EndIndex = StartIndex + 129;
						LCDCodeValue[n][0] = sect[StartIndex + 0];
						LCDCodeValue[n][0] = LCDCodeValue[n][0] * 256 + sect[StartIndex + 1];
						ArrayList<String> temp = new ArrayList<>();
						temp.add(String.valueOf(LCDCodeValue[n][0]));
						for (int k = 2; k <= 129; k++) {
							LCDCodeValue[n][k - 1] = sect[k + StartIndex] ^ sect[StartIndex + 130];
							temp.add(String.valueOf(LCDCodeValue[n][k - 1]));
						}
						LCDCodeValue[n][129] = sect[EndIndex + 1];
						temp.add(String.valueOf(LCDCodeValue[n][129]));
						dataDecodedIsST.add(temp);

						LCD_CS = (LCD_CS + LCDCodeValue[n][129]) & 0xFFFFL;
					}
				} else {
					CS = 0;
					StartIndex = 0;

					ArrayList<String> temp;
					// Firmware records come first, starting at record 1.
					for (n = 1; n <= BLOCKS; n++) {
						StartIndex = 0 + (n * 131);
						EndIndex = StartIndex + 129;
						codeValue[n][0] = sect[StartIndex + 0];
						codeValue[n][0] = codeValue[n][0] * 256 + sect[StartIndex + 1];
						temp = new ArrayList<>();
						temp.add(String.valueOf(codeValue[n][0]));
						for (int k = 2; k <= 129; k++) {
							codeValue[n][k - 1] = sect[k + StartIndex] ^ sect[StartIndex + 130];
							temp.add(String.valueOf(codeValue[n][k - 1]));
						}
						codeValue[n][129] = sect[EndIndex + 1];
						temp.add(String.valueOf(codeValue[n][129]));
						dataDecoded.add(temp);
						CS = 0xFFFFL & (CS + codeValue[n][129]);
					}

					// one block is skipped between the code blocks and the LCD blocks
					StartIndex += 131;
					LCD_CS = 0;
					// StartIndex advances before each record, so the first LCD record sits two
					// records after the last firmware record.
					for (n = 1; n <= LCD_BLOCKS; n++) {
						StartIndex += 131;
						EndIndex = StartIndex + 129;

						LCDCodeValue[n][0] = sect[StartIndex + 0];
						LCDCodeValue[n][0] = LCDCodeValue[n][0] * 256 +
								sect[StartIndex + 1];
						temp = new ArrayList<>();
						temp.add(String.valueOf(LCDCodeValue[n][0]));
						for (int k = 2; k <= 129; k++) {
							LCDCodeValue[n][k - 1] = sect[k + StartIndex] ^ sect[StartIndex + 130];
							temp.add(String.valueOf(LCDCodeValue[n][k - 1]));
						}
						LCDCodeValue[n][129] = sect[EndIndex + 1];
						temp.add(String.valueOf(LCDCodeValue[n][129]));
						dataDecodedIsST.add(temp);

						LCD_CS = (LCD_CS + LCDCodeValue[n][129]) & 0xFFFFL;
					}
				}
			}

		} else {
			int StartIndex, EndIndex;
			if (IsA43) { // IsA43
				CS = 0;
				for (n = 1; n <= BLOCKS; n++) {
					// 260-byte record: two address bytes, 256 data bytes XORed with the byte at
					// 259, then byte 258 XORed with byte 259, then byte 259 itself; the row has
					// 259 items. The sum adds the last item times 256 plus the one before, e.g.
					// bytes 0x12 and 0x05 give items 23 and 5 and add 5*256 + 23 = 1303.
					StartIndex = 0 + (n * 260);
					EndIndex = StartIndex + 258;
					codeValue[n][0] = sect[StartIndex + 0];
					codeValue[n][0] = codeValue[n][0] * 256 + sect[StartIndex + 1];
					ArrayList<String> temp = new ArrayList<>();
					temp.add(String.valueOf(codeValue[n][0]));
					for (int k = 2; k <= 257; k++) {
						codeValue[n][k - 1] = sect[k + StartIndex] ^ sect[StartIndex + 259];
						temp.add(String.valueOf(codeValue[n][k - 1]));
					}
					codeValue[n][257] = (sect[StartIndex + 258]) ^ sect[EndIndex + 1];
					temp.add(String.valueOf(codeValue[n][257]));

					codeValue[n][258] = sect[EndIndex + 1];
					temp.add(String.valueOf(codeValue[n][258]));
					dataDecoded.add(temp);
					CS = 0xFFFFL & (CS + (codeValue[n][258] * 256 + codeValue[n][257]));
				}
			} else {
				if (IsSA) { // Is SA
					// Returns before any check: for an SA file with 2048 or more nothing is
					// decoded, checked or written, and dataDecoded is not cleared.
					return;
				} else {
					// Hex-only file: LCD records decoded in the 260-byte layout into
					// dataDecodedIsST.
					if (IsHex) {
						LCD_CS = 0;
						for (n = 1; n <= LCD_BLOCKS; n++) {
							StartIndex = 0 + (n * 260);
							EndIndex = StartIndex + 258;
							LCDCodeValue[n][0] = sect[StartIndex + 0];
							LCDCodeValue[n][0] = LCDCodeValue[n][0] * 256 + sect[StartIndex + 1];
							ArrayList<String> temp = new ArrayList<>();
							temp.add(String.valueOf(LCDCodeValue[n][0]));
							for (int k = 2; k <= 257; k++) {
								LCDCodeValue[n][k - 1] = sect[k + StartIndex] ^ sect[StartIndex + 259];
								temp.add(String.valueOf(LCDCodeValue[n][k - 1]));
							}
							LCDCodeValue[n][257] = (sect[StartIndex + 258]) ^ sect[EndIndex + 1];
							temp.add(String.valueOf(LCDCodeValue[n][257]));

							LCDCodeValue[n][258] = sect[EndIndex + 1];
							temp.add(String.valueOf(LCDCodeValue[n][258]));
							dataDecodedIsST.add(temp);

							LCD_CS = 0xFFFFL & (LCD_CS + (LCDCodeValue[n][258] * 256 + LCDCodeValue[n][257]));
						}
					} else {
						CS = 0;
						StartIndex = 0;

						ArrayList<String> temp;
						for (n = 1; n <= BLOCKS; n++) {
							StartIndex = 0 + (n * 260);
							EndIndex = StartIndex + 258;
							codeValue[n][0] = sect[StartIndex + 0];
							codeValue[n][0] = codeValue[n][0] * 256 + sect[StartIndex + 1];
							temp = new ArrayList<>();
							temp.add(String.valueOf(codeValue[n][0]));
							for (int k = 2; k <= 257; k++) {
								codeValue[n][k - 1] = sect[k + StartIndex] ^ sect[StartIndex + 259];
								temp.add(String.valueOf(codeValue[n][k - 1]));
							}
							codeValue[n][257] = (sect[StartIndex + 258]) ^ sect[EndIndex + 1];
							temp.add(String.valueOf(codeValue[n][257]));

							codeValue[n][258] = sect[EndIndex + 1];
							temp.add(String.valueOf(codeValue[n][258]));
							dataDecoded.add(temp);

							CS = 0xFFFFL & (CS + (codeValue[n][258] * 256 + codeValue[n][257]));
						}

						// one block is skipped between the code blocks and the LCD blocks
						StartIndex += 260;
						LCD_CS = 0;
						for (n = 1; n <= LCD_BLOCKS; n++) {
							StartIndex += 260;
							EndIndex = StartIndex + 258;

							LCDCodeValue[n][0] = sect[StartIndex + 0];
							LCDCodeValue[n][0] = LCDCodeValue[n][0] * 256 + sect[StartIndex + 1];
							temp = new ArrayList<>();
							temp.add(String.valueOf(LCDCodeValue[n][0]));
							for (int k = 2; k <= 257; k++) {
								LCDCodeValue[n][k - 1] = sect[k + StartIndex] ^ sect[StartIndex + 259];
								temp.add(String.valueOf(LCDCodeValue[n][k - 1]));
							}
							LCDCodeValue[n][257] = (sect[StartIndex + 258]) ^ sect[EndIndex + 1];
							temp.add(String.valueOf(LCDCodeValue[n][257]));

							LCDCodeValue[n][258] = sect[EndIndex + 1];
							temp.add(String.valueOf(LCDCodeValue[n][258]));
							dataDecodedIsST.add(temp);

							LCD_CS = 0xFFFFL & (LCD_CS + (LCDCodeValue[n][258] * 256 + LCDCodeValue[n][257]));
						}
					}
				}

			}
		}
		// ProductNameNull is also set when the second string is empty, so either empty string
		// rejects the file.
		if (ProductNameNull) {
			System.out.println("File error !");
			throw new IllegalStateException("File error !");
		} else {
			// Each layout checks the sums it decoded; a mismatch rejects the file before anything
			// is written.
			if ((IsA43 && (CS != CS16bits)) || (IsSA && (LCD_CS != LCD_CS16Bits))) {
				System.out.println("Check Sum error 1!");
				throw new IllegalStateException("Check Sum error 1!");
			} else {
				if (IsSA && (CS != CS16bits)) {
					System.out.println("Check Sum error 2!");
					throw new IllegalStateException("Check Sum error 2!");
				} else if (IsHex && (LCD_CS16Bits != LCD_CS)) {
					System.out.println("Check Sum error 3!");
					throw new IllegalStateException("Check Sum error 3!");
				} else if (IsA43andHex && ((LCD_CS != LCD_CS16Bits) || (CS != CS16bits))) {
					System.out.println("Check Sum error 4!");
					throw new IllegalStateException("Check Sum error 4!");
				} else {
					// The folder is made again; as with File.delete on a folder that still holds
					// files, an older backup inside it stays.
					folderUpdateFirmwate = new File(MediaHelper.pathUpateFirmware(getApplicationContext()));
					if (folderUpdateFirmwate.exists()) {
						folderUpdateFirmwate.delete();
					}
					folderUpdateFirmwate.mkdir();
					String sPathUpdateFirmware = folderUpdateFirmwate.getPath();
					// write the decoded blocks into the update folder.
					if (IsA43) {
						// List.toString writes the rows as "[[8, 1, 2], [16, ...]]"; the readers
						// split on "]," and strip brackets, so items after the first keep a
						// leading space, which is why callers trim them.
						ByteArrayInputStream byteInput = new ByteArrayInputStream(dataDecoded.toString().getBytes());
						MediaHelper.write2SDFromInput(sPathUpdateFirmware, "IsA43.plist", byteInput);
						pathFirmwareUpdate = sPathUpdateFirmware.concat(File.separator).concat("IsA43.plist");
					} else {
						// Hex-only files give only IsST.plist and A43 files only IsA43.plist; SA
						// and combined files give both.
						if (IsHex) {
							ByteArrayInputStream byteInputST = new ByteArrayInputStream(dataDecodedIsST.toString().getBytes());
							MediaHelper.write2SDFromInput(sPathUpdateFirmware, "IsST.plist", byteInputST);
							pathFirmwareUpdateST = sPathUpdateFirmware.concat(File.separator).concat("IsST.plist");
						} else {
							ByteArrayInputStream byteInput = new ByteArrayInputStream(dataDecoded.toString().getBytes());
							MediaHelper.write2SDFromInput(sPathUpdateFirmware, "IsA43.plist", byteInput);
							pathFirmwareUpdate = sPathUpdateFirmware.concat(File.separator).concat("IsA43.plist");
							ByteArrayInputStream byteInputST = new ByteArrayInputStream(dataDecodedIsST.toString().getBytes());
							MediaHelper.write2SDFromInput(sPathUpdateFirmware, "IsST.plist", byteInputST);
							pathFirmwareUpdateST = sPathUpdateFirmware.concat(File.separator).concat("IsST.plist");
						}
					}
					msgUpdateFirmware = getResources().getString(R.string.title_updating_firmware);
					// A combined Hex file is presented as a two-part update: the A43 stage runs
					// first, and case 37 later starts the ST stage when the LCD revision is
					// behind.
					if (IsA43andHex) {
						msgUpdateFirmware = getResources().getString(R.string.title_updating_firmware_part_1);
						IsA43 = true;
						IsSA = false;
						IsHex = true;
					}
				}
			}
		}
		// The rows are freed here; startUpdateFirmware_A43 reads them back from the file when
		// writing starts.
		dataDecoded.clear();
		System.gc();
	}

	/**
	 * Opens a gatt connection to device with up to five attempts, sleeping 3 s on the calling
	 * thread after each null result, so a failing call can block that thread for 15 s. It runs
	 * only while lastTimestamp is negative; the field holds the start time during the loop and
	 * returns to -1 afterwards, so a call made meanwhile does nothing.
	 */
	private void connect() {
		if (this.device == null) return;
		if (this.lastTimestamp < 0) {
			this.lastTimestamp = System.currentTimeMillis();
			this.state = 0;

			this.gatt = null;

			// up to 5 attempts, 3 seconds apart
			while (state < 5) {
				this.gatt = device.connectGatt(this, false, mGattCallback);
				Log.d("FWUpdate", "Trying to create a new connection.");
				if (this.gatt == null) {
					this.state++;
					try {
						Log.d("FWUpdate", "mPickedDeviceGatt null Trying again.");
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					this.state = 0;
					break;
				}
			}
			this.lastTimestamp = -1;
		}
	}

	/**
	 * Starts a fresh connection to the scanned device. pendingCount 0 has no case, so
	 * notifications from an old link are ignored until a handshake sets it again. The device is
	 * fetched again by MAC address from the adapter, and the connect timer then waits for
	 * processConnectionStateChanged to cancel it.
	 */
	private void connectPerDcNewDevice(final BluetoothDevice device) {
		Log.d("FWUpdate", "connectPerDcNewDevice");
		this.pendingCount = 0;
		closeGatt();
		clearDevice();
		this.responseList = new ArrayList<>();

		String mMacAddress = device.getAddress();
		this.device = bluetoothAdapter.getRemoteDevice(mMacAddress);
		connect();

        // wait for the connection to succeed or fail.
		mTimerHandShake.cancel();
        mConnectTimer.start();
		tvStatus.setText(String.format(getString(R.string.tv_connecting), mDCDeviceName));
	}

    /**
     * Downloads the .FWR file with Ion (no cache, 30 s timeout) into the update folder and decodes
     * it through getCodeTask. A failure calls this method again until countRetry passes 3, then
     * deletes the file and shows a dialog that leaves the activity.
     */
    private void downloadFWRFile(final String DOWNLOAD_URL, final String FULL_DIR_FIRMWARE,
                                 final String fileName) {
        Ion.with(this).load(DOWNLOAD_URL).noCache().setTimeout(30000)
                .write(new File(FULL_DIR_FIRMWARE + File.separator + fileName))
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        if (e == null) {
                            countRetry = 0;
                            new getCodeTask().execute(file);
                        } else {
                            // retry the download up to three times before giving up
                            countRetry++;
                            if (countRetry <= 3) {
                                downloadFWRFile(DOWNLOAD_URL,
                                        FULL_DIR_FIRMWARE, fileName);
                            } else {
                                new File(FULL_DIR_FIRMWARE + File.separator + fileName).delete();
                                showDialogOK(
                                        getResources().getString(
                                                R.string.txt_error),
                                        getResources().getString(
                                                R.string.title_not_found_firware),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                onBackPressed();
                                            }
                                        });
                            }
                        }
                    }

                });
    }

    /**
     * Loads the bundled pdc.json, picks the entry whose MODELID equals mModelId and sets mDCRID,
     * MAXEE_, LastEEPage_ and StartWritePage from it, then starts the firmware-info query (the
     * I770R variant for 7081). The loading dialog stays open until that query's callbacks dismiss
     * it; when no entry matches, those fields keep their earlier values.
     */
    private ArrayList<PDCBean> getDataPDC() {
        scanningDialog.setTitle(getString(R.string.loading));
        scanningDialog.show();
        String json = null;
        ArrayList<PDCBean> listPCDBean = new ArrayList<>();
        try {
            InputStream is = getApplicationContext().getAssets().open("pdc.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
            listPCDBean = new Gson().fromJson(json, new TypeToken<ArrayList<PDCBean>>() {
            }.getType());
            pdcBeanCurrent = new PDCBean();
            for (PDCBean items : listPCDBean) {
                if (Integer.parseInt(items.MODELID) == mModelId) {
                    pdcBeanCurrent = items;
                    mDCRID = items.DCRID;
                    MAXEE_ = Integer.parseInt(items.MAXEE);
                    LastEEPage_ = Integer.parseInt(pdcBeanCurrent.LASTEEPAGE);
                    StartWritePage = Integer.parseInt(pdcBeanCurrent.STARTWRITEPAGE);
                    break;
                }
            }
            if (mModelId == 7081) {
                getFirmwareUpdateInfo_I770R();
            } else {

                getFirmwareUpdateInfo();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return listPCDBean;
    }

    /**
     * Two chained queries decide whether this device can be updated. The check reply's text before
     * the first '|' becomes minRevInitFile and its lines from index 3 on form the notes; e.g.
     * "1B|x\na\nb\nnote" gives "1B" and "note\n". A second query fetches the release text, and
     * allowUpdateFirmware then decides between showing notes and buttons or a dialog saying the
     * firmware is current.
     */
    private void getFirmwareUpdateInfo() {
        IsRestoreProfile = false;
        if (Utilities.isConnectingToInternet(getApplicationContext())) {
            String API_CHECK_FIRMWARE_UPDATE = ApiServices.apiCheckFirmwareUpdate(mDCRID, "EN");
            Ion.with(getApplicationContext())
                    .load(API_CHECK_FIRMWARE_UPDATE)
                    .noCache().asString().withResponse()
                    .setCallback(new FutureCallback<Response<String>>() {

                        @Override
                        public void onCompleted(Exception e,
                                                Response<String> result) {
                            try {
                                // Only a 200 status continues; any other status, and any exception
                                // in this callback, ends in the not-found dialog that leaves the
                                // activity.
                                if (result.getHeaders().code() == 200) {
                                    minRevInitFile = result.getResult().split("\\|")[0];
                                    String arrInfo[] = result.getResult().split("\n");
                                    StringBuilder msgInfo01 = new StringBuilder();
                                    for (int i = 3; i < arrInfo.length; i++) {
                                        msgInfo01.append(arrInfo[i]);
                                        msgInfo01.append("\n");
                                    }
                                    // U+FFFD followed by s becomes an apostrophe-s first, then any
                                    // remaining U+FFFD becomes a double quote, so the order of the
                                    // two replacements matters.
                                    mInfo01 = msgInfo01.toString().replaceAll("\ufffds", "\'s")
                                            .replaceAll("\ufffd", "\"");
                                    String API_GET_INFO_FIRMWARE = ApiServices.apigetInfoFirmwareReleased(
                                            mDCRID, "EN");
                                    Ion.with(getApplicationContext())
                                            .load(API_GET_INFO_FIRMWARE)
                                            .noCache()
                                            .asString().setCallback(new FutureCallback<String>() {
                                        @Override
                                        public void onCompleted(Exception e, String result) {
                                            try {
                                                mInfo02 = result.replaceAll("\ufffds", "\'s")
                                                        .replaceAll("\ufffd", "\"");
                                                StringBuilder msgInfo = new StringBuilder();
                                                msgInfo.append(getString(R.string.title_update_firmware_detail));
                                                msgInfo.append("\n");
                                                msgInfo.append(mInfo01);
                                                msgInfo.append("\n");
                                                // The buttons appear only when the device revision
                                                // passes the minimum from the check reply; otherwise
                                                // the update button stays hidden.
                                                if (Utilities.allowUpdateFirmware(ProductRev, minRevInitFile)) {
                                                    layoutCheckingFw.setVisibility(View.GONE);
                                                    layoutBtn.setVisibility(View.VISIBLE);
                                                    layoutMain.setVisibility(View.VISIBLE);
                                                    scanningDialog.dismiss();
                                                    ArrayList<String> listInfo = new ArrayList<>();
                                                    listInfo.add(msgInfo.toString());
                                                    listInfo.add(mInfo02);
                                                    mAdapter = new ShowTextInfoAdaper(getSupportFragmentManager(), listInfo);
                                                    viewSlideInfo.setAdapter(mAdapter);
                                                    viewSlideInfo.setOffscreenPageLimit(2);
                                                    mIndicator.setViewPager(viewSlideInfo);
                                                    viewSlideInfo.setCurrentItem(0, false);
                                                } else {
                                                    layoutCheckingFw.setVisibility(View.VISIBLE);
                                                    layoutBtn.setVisibility(View.GONE);
                                                    scanningDialog.dismiss();
                                                    showDialogOK(getString(R.string.title_update_firmware),
                                                            getString(R.string.msg_firmware_last_version),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    onBackPressed();
                                                                }
                                                            });
                                                }

                                            } catch (Exception ex) {
                                                scanningDialog.dismiss();
                                                showDialogOK(getString(R.string.title_update_firmware),
                                                        getString(R.string.title_updating_firmware_fail),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                onBackPressed();
                                                            }
                                                        });
                                            }
                                        }
                                    });

                                } else {
                                    scanningDialog.dismiss();
                                    showDialogOK(getString(R.string.title_update_firmware),
                                            getString(R.string.title_updating_firmware_not_found),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    onBackPressed();
                                                }
                                            });
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                scanningDialog.dismiss();
                                showDialogOK(getString(R.string.title_update_firmware),
                                        getString(R.string.title_updating_firmware_not_found),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                onBackPressed();
                                            }
                                        });

                            }
                        }
                    });
        } else {
            scanningDialog.dismiss();
            showDialogOK(getResources().getString(R.string.error_error_title),
                    getResources().getString(R.string.msg_no_internet),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    });
        }
    }

    /**
     * Same flow as getFirmwareUpdateInfo against the I770R endpoints; a 200 reply also sets
     * isExistsAQUFQ1, which changes the file name chosen in onActivityResult.
     */
    private void getFirmwareUpdateInfo_I770R() {
        IsRestoreProfile = false;
        if (Utilities.isConnectingToInternet(getApplicationContext())) {
            String API_CHECK_FIRMWARE_UPDATE = ApiServices.apiCheckFirmwareUpdate_I770R(mDCRID, "EN");
            Ion.with(getApplicationContext())
                    .load(API_CHECK_FIRMWARE_UPDATE)
                    .noCache().asString().withResponse()
                    .setCallback(new FutureCallback<Response<String>>() {

                        @Override
                        public void onCompleted(Exception e,
                                                Response<String> result) {

                            try {
                                if (result.getHeaders().code() == 200) {
                                    isExistsAQUFQ1 = true;
                                    minRevInitFile = result.getResult().split("\\|")[0];
                                    String arrInfo[] = result.getResult().split("\n");
                                    StringBuilder msgInfo01 = new StringBuilder();
                                    for (int i = 3; i < arrInfo.length; i++) {
                                        msgInfo01.append(arrInfo[i]);
                                        msgInfo01.append("\n");
                                    }
                                    mInfo01 = msgInfo01.toString().replaceAll("\ufffds", "\'s")
                                            .replaceAll("\ufffd", "\"");

                                    String API_GET_INFO_FIRMWARE = ApiServices.apigetInfoFirmwareReleased_I770R(
                                            mDCRID, "EN");
                                    Ion.with(getApplicationContext())
                                            .load(API_GET_INFO_FIRMWARE)
                                            .noCache()
                                            .asString().setCallback(new FutureCallback<String>() {

                                        @Override
                                        public void onCompleted(Exception e,
                                                                String result) {

                                            try {

                                                mInfo02 = result.replaceAll("\ufffds", "\'s")
                                                        .replaceAll("\ufffd", "\"");
                                                StringBuilder msgInfo = new StringBuilder();
                                                msgInfo.append(getString(R.string.title_update_firmware_detail));
                                                msgInfo.append("\n");
                                                msgInfo.append(mInfo01);
                                                msgInfo.append("\n");
                                                if (Utilities.allowUpdateFirmware(ProductRev, minRevInitFile)) {
                                                    layoutCheckingFw.setVisibility(View.GONE);
                                                    layoutBtn.setVisibility(View.VISIBLE);
                                                    layoutMain.setVisibility(View.VISIBLE);
                                                    scanningDialog.dismiss();
                                                    ArrayList<String> listInfo = new ArrayList<>();
                                                    listInfo.add(msgInfo.toString());
                                                    listInfo.add(mInfo02);
                                                    mAdapter = new ShowTextInfoAdaper(getSupportFragmentManager(), listInfo);
                                                    viewSlideInfo.setAdapter(mAdapter);
                                                    viewSlideInfo.setOffscreenPageLimit(2);
                                                    mIndicator.setViewPager(viewSlideInfo);
                                                    viewSlideInfo.setCurrentItem(0, false);
                                                } else {
                                                    layoutCheckingFw.setVisibility(View.VISIBLE);
                                                    layoutBtn.setVisibility(View.GONE);
                                                    scanningDialog.dismiss();
                                                    showDialogOK(getString(R.string.title_update_firmware),
                                                            getString(R.string.msg_firmware_last_version),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    onBackPressed();
                                                                }
                                                            });
                                                }

                                            } catch (Exception ex) {
                                                scanningDialog.dismiss();
                                                showDialogOK(getString(R.string.title_update_firmware),
                                                        getString(R.string.title_updating_firmware_fail),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                onBackPressed();
                                                            }
                                                        });
                                            }

                                        }
                                    });
                                } else {
                                    scanningDialog.dismiss();
                                    showDialogOK(getString(R.string.title_update_firmware),
                                            getString(R.string.title_updating_firmware_not_found),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    onBackPressed();
                                                }
                                            });
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                scanningDialog.dismiss();
                                showDialogOK(getString(R.string.title_update_firmware),
                                        getString(R.string.title_updating_firmware_not_found),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                onBackPressed();
                                            }
                                        });

                            }
                        }
                    });
        } else {
            scanningDialog.dismiss();
            showDialogOK(getResources().getString(R.string.error_error_title),
                    getResources().getString(R.string.msg_no_internet),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    });
        }
    }

    /**
     * True only for model 7086 reporting revision "1A" at handshake. That combination sends reads
     * and writes only within 10 s of the last handshake and re-handshakes through BT_Idle_Time
     * otherwise.
     */
    private boolean isCheckBugPP4() {
        return mModelId == 7086 && firmWareRev.equals("1A");
    }
    /**
     * Writes the saved backup back to the device. The file is read into one string and split into
     * rows: row 0 is the saved page 4 reply and rows 1 on are profile blocks. With only row 0 the
     * page 4 write is sent at once; otherwise rows are written from row 1 by 128-item writes (case
     * 33) for the listed models or 256-item writes (case 27) for the rest, and page 4 is written
     * last.
     */
    private void onRestoreProfile() {
        // To implement read file update code and restore data backup.
        System.out.println("START RESTORE DATA BACKUP");
        isDoingUpdateFW = true;
        dataDecoded.clear();
        StringBuilder text = new StringBuilder();
        File file = new File(pathBkProfile);
        // readLine drops line breaks, so the rows must not depend on them; the "]," split alone
        // separates them.
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialogOK(getResources().getString(R.string.error_error_title), getString(R.string.msg_fw_update_fail), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isDoingUpdateFW = false;
                            onBackPressed();
                        }
                    });
                }
            });
            // After a read error nothing is sent; the dialog's button clears isDoingUpdateFW
            // before leaving.
            return;
        }
        String fileContentBK = text.toString();
        // Rows are bracketed and comma-separated, e.g. "[4,10,20],[5,1,2]" becomes ["4","10","20"]
        // and ["5","1","2"]. An empty file still yields one row holding a single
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
            // Only the page 4 row means no profile pages were saved, so the restore is just the B2
            // page write.
            if (dataDecoded.size() == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Send progress bar upload is 100% before restore completed.
                        tvStatus.setText(getResources().getString(R.string.title_restoring_data).concat("100%"));
                    }
                });
                try {
                    // Pauses the calling thread for 2 s after showing 100%.
                    Thread.sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                pageWriteData = 4;

                // B2 command: page high byte, page low byte, then the data as hex bytes; page 4
                // gives the prefix B20004.
                String hexCmd = "B2";
                hexCmd += SerialProcess.byteToHex((byte) (pageWriteData / 256));
                hexCmd += SerialProcess.byteToHex((byte) (pageWriteData % 256));
                StringBuilder sData = new StringBuilder();
                // Item 0 of the saved page 4 row is skipped; the remaining items are sent back as
                // they were read.
                for (int i = 1; i < dataDecoded.get(0).size(); i++) {
                    sData.append(SerialProcess.byteToHex((byte) parseDecimal(dataDecoded.get(0).get(i).trim())));
                }

                hexCmd += sData.toString();

                sendHexString(hexCmd);
                // Case 26 ends the restore on a 90 reply and sends this same command again
                // otherwise.
                pendingCount = 26;

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Start handle for case Response timeout between UFQ and App.
                        countRetryExc = 0;
                        // Created and started on the UI thread, like the other watchdogs, because
                        // this method runs on the Bluetooth callback thread; 5 s per row.
                        mReTryExUpdateRestore = new reTryExcUpdateRestore(5000, 1000);
                        mReTryExUpdateRestore.start();
                        isDoneExcCmdRestore = false;
                    }
                });
                // Row 0 is page 4 and is written last, so the block rows start at 1.
                count = 1;
                // These models use sendWriteBlock132 with case 33; the rest use sendWriteBlock256
                // with case 27.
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

    /**
     * Acts only when connected is true; the other arguments lead to a runnable that does nothing.
     * It cancels the connect timer, waits 3 s, sends the 82 handshake with pendingCount 1 and
     * starts the handshake timer. If writing 82 fails, the handshake timer is cancelled and after
     * 5 s the link is rebuilt, at most four times and only while the handshake is still pending.
     */
    private void processConnectionStateChanged(final boolean connected, final boolean reconnect){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    // onDescriptorRead later passes the descriptor it reads to
                    // enableNotifications, so replies can reach onCharacteristicChanged.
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
                            // connectedFlag and retryLimit start cleared so the handshake timer
                            // counts its own resends from 0.
                            connectedFlag = false;
                            retryLimit = 0;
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
                                            if (retryOnWriteDataError <= 3 && isHandShakeRunning) {
                                                Log.e("HANDSHAKE ERR ", "RETRY CONNECT");
                                                retryOnWriteDataError++;
                                                tvStatus.setText(String.format(getResources().getString(R.string.tv_connecting),
                                                        mDCDeviceName));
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
    /**
     * Puts the update state back to its start: row lists, cursor, the base class's notification
     * buffer fields and the stage-done flags. onActivityResult calls it before an update, and the
     * completion paths and onDestroy after one.
     */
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

    /**
     * Ends an update: back presses are allowed again and, outside debug mode, the parents of the
     * update folder and of the .bin backup are deleted with everything in them. Only models other
     * than 6982 and 7081 get an SQLite status row from the start methods, so only theirs is
     * deleted. Exceptions are ignored.
     */
    private void resetFileDataWhenUpdateDone()  {
        try {
            isDoingUpdateFW = false;
            if (!AppConstants.IS_DEBUG_MODE) {
                Utilities.deleteDirectory(new File(folderUpdateFirmwate.getParent()));
                Utilities.deleteDirectory(new File(pathBkProfileBin).getParentFile());
            }
            if (mModelId != 6982 && mModelId != 7081) {
                mQueryDcDevice.deleteUpdateFirmwareStatus(String.format("%06d",
                        mSerialNumber), String.valueOf(mModelId));
            }
        } catch (Exception e ){

        }
    }

    /**
     * Starts or stops the LE scan with this activity as callback; isScanningBle avoids a second
     * start while one is running.
     */
    private void scan(boolean enable) {
        try {
            if (bluetoothAdapter == null) {
                return;
            }
            if (enable) {
                if (!isScanningBle) {
                    Log.d("FWUpdate", "startLeScan");
                    bluetoothAdapter.startLeScan(this);
                    isScanningBle = true;
                }
            } else {
                isScanningBle = false;
                bluetoothAdapter.stopLeScan(this);
                Log.d("FWUpdate", "stopLeScan");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Send command to update firmware for A43, block by block.
    private void startUpdateFirmware_A43() {

        // The status row (value 1 plus both backup paths) is keyed by the six-digit serial and the
        // model id; models 6982 and 7081 get none.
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
        // A read error leaves text empty, which parses into a single row holding one empty string.
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
        }
        String fileContentBK = text.toString();
        // Same row format as written by GetCode and parsed in onRestoreProfile.
        String arrData[] = fileContentBK.split("],");
        for (int i = 0; i < arrData.length; i++) {
            String arrString = arrData[i].replace("[", "").replace("]", "");
            ArrayList<String> mList = new ArrayList<>(Arrays.asList(arrString.split(",")));
            dataDecoded.add(mList);
        }
        responseList = new ArrayList<>();
        firmwareRowsLoaded = true;
        // Unlike the restore, firmware writing starts at row 0.
        count = 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Start handle for case Response timeout between UFQ and App.
                countRetryExc = 0;
                // 8 s watchdog per row; each handler restarts it for the next row.
                mReTryExUpdateRestore = new reTryExcUpdateRestore(8000, 1000);
                mReTryExUpdateRestore.start();
                isDoneExcCmdRestore = false;
            }
        });
        // Row size and handler chain by model: the listed models write 128-item rows with
        // read-back (cases 32 and 39), 7081 writes 256-item rows with read-back (cases 20 and 38),
        // and the others write 256-item rows without read-back (case 21).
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
    /**
     * Starts the ST/LCD stage: stores status 2 (not for 6982 and 7081), reloads dataDecodedIsST
     * from IsST.plist and sends the start command with the LCD block count. Case 30 waits for its
     * reply, and MyTimerWaitingPPX then sends the first row.
     */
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
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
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
        firmwareRowsLoaded = true;
        count = 0;
        pendingCount = 30;
        responseList = new ArrayList<>();
        sendHexString(SerialProcess.SendWriteStFwStartCmd(LCD_BLOCKS));
    }

    /**
     * Receives a serial number from a dialog. A positive number is sent with the E6 command after
     * a 600 ms pause, and its reply goes to case 888 like an E5 reply; 0 or a negative number
     * leaves the activity.
     */
    @Override
    public void dataSelected(String serialNumber) {
        // process call back from dialog serial number of UFQ
        if (Integer.parseInt(serialNumber) > 0) {
            try {
                Thread.sleep(600);
                pendingCount = 888;
                sendHexString(buildDigitCommand("E6", serialNumber));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            onBackPressed();
        }
    }

    /**
     * Continues after the scan: the chosen device must carry the serial this activity was opened
     * for. After 2 s the sync and update folders are made, the .FWR name is built from mDCRID and
     * minRevInitFile and the file is downloaded, or in debug mode the first local .FWR file is
     * decoded instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SCAN_DC) {
                final DcDeviceItem dcDeviceItemPassed = (DcDeviceItem) data.getSerializableExtra("DC_SELECTED");
                mBLESelected = data.getParcelableExtra("BLE_SELECTED");
                if (Integer.parseInt(dcDeviceItemPassed.getDcSerialNumber()) != Integer.parseInt(mDeviceSelected.getDcSerialNumber())) {
                    showDialogOK(getResources().getString(R.string.error_error_title), getResources().getString(R.string.dive_error_select_serialnumber), null);
                    return;
                }
                // Built before the update starts; cases 27, 33 and 888 start it without creating
                // it.
                mReTryExcRestore16B = new reTryExcRestore16B(5000, 1000);
                layoutBtn.setVisibility(View.GONE);
                layoutCheckingFw.setVisibility(View.VISIBLE);
                mPrg.setVisibility(View.VISIBLE);

                mPrg.setVisibility(View.VISIBLE);
                tvStatus.setText(getResources().getString(R.string.title_get_code));
                // Clears rows and flags left from an earlier attempt before the new file is
                // fetched.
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
                        // e.g. mDCRID "R7" with minRevInitFile "1B" gives "R7.1B.FWR", or
                        // "R71.1B.FWR" for 7081 when the I770R check query succeeded.
                        if (mModelId == 7081 && isExistsAQUFQ1) {
                            fileName = String.format("%s1.%s.FWR",mDCRID, minRevInitFile);
                        }

                        // path download url
                        String fullPathDownload = String.format(AppConstants.urlDownloadFirmwareUpdate, fileName);

                        if (AppConstants.IS_DEBUG_MODE) {
                            // use the first local .FWR file instead of downloading
                            File folder = new File(folderPath);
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
                            // A fresh download starts with no retries counted.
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
        // While an update runs, leaving is refused with a notice; every path that ends an update
        // clears isDoingUpdateFW before calling this.
        if (isDoingUpdateFW) {
            showDialogOK(getString(R.string.title_update_firmware),
                    getString(R.string.msg_notice_fw_update), null);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
        }
    }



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


                // Models 7081 and 6982 first show a confirmation naming their prefix; the scan
                // starts only on continue, and cancel leaves the activity.
                if(mModelId==7081||mModelId==6982){
                    String DC_NAME =AppConstants.I770R_PREFIX_NAME;

                    if(mModelId==6982){
                        DC_NAME =AppConstants.PROPLUS_PREFIX_NAME;
                    }
                    String desc = String.format(getString(R.string.msg__update_firware_i770r), DC_NAME,DC_NAME);
                    showDialogConfirm(
                            getString(R.string.check_latest_firware),
                            desc,
                            getString(R.string.title_continue_update_firware_i770r), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // ADD_DIVE_MODE 3, the model id and the serial are passed to
                                    // the scan activity.
                                    Intent i = new Intent(FWUpdateActivity.this, ScanBTDevicesFoundActivity.class);
                                    i.putExtra("ADD_DIVE_MODE", 3);
                                    i.putExtra("MODEL_ID", mModelId);
                                    i.putExtra("SERIAL_NO", mDeviceSelected.getDcSerialNumber());
                                    // The scan result comes back under REQUEST_SCAN_DC.
                                    startActivityForResult(i, REQUEST_SCAN_DC);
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
                    startActivityForResult(i, REQUEST_SCAN_DC);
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

    /**
     * Reads the selected device from the DC_SELECTED extra, builds ProductRev and the display
     * name, and starts the pdc.json lookup and firmware-info query before anything else. The
     * connection timers are not built here; getCodeTask creates them once a file decodes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fwupdate);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_update_firmware));
        mDeviceSelected = (DcDeviceItem) getIntent().getSerializableExtra("DC_SELECTED");
        mModelId = Integer.parseInt(mDeviceSelected.getDcModelId());
        mSerialNumber = Integer.parseInt(mDeviceSelected.getDcSerialNumber());
        ProductRev = mDeviceSelected.getDcFirmwareVer();
        if (!TextUtils.isEmpty(mDeviceSelected.getDcLCDVer()))
            ProductRev = ProductRev.concat(".").concat(mDeviceSelected.getDcLCDVer());
        // Display name used in status texts, e.g. name "DC" and serial "1234" give "DC-1234".
        mDCDeviceName = mDeviceSelected.getDcName().concat("-").concat(mDeviceSelected.getDcSerialNumber());
        getDataPDC();
        mResetDeviceTimer = new MyResetDeviceTimer(25_000, 1_000);
        mQueryDcDevice = new SQLQueryDcDevice(this);
        readSetting = new SerialParser(this,mModelId);
        btnUpdateFw.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        File folderSync = new File(MediaHelper.pathSyncDive(this));
        folderSync.deleteOnExit();
        folderSync.mkdir();
        folderUpdateFirmwate = new File(MediaHelper.pathUpateFirmware(this));
        if (!folderUpdateFirmwate.exists()) {
            folderUpdateFirmwate.mkdir();
        }
    }

    /**
     * Clears state and closes the link before cancelling the timers. The connect, handshake and
     * header timers stay null until a file decodes, which is why they are cancelled inside a try.
     */
    @Override
    protected void onDestroy() {
        if (AppConstants.IS_LOG_MODE) {
            Utilities.extractLogToFile("");
        }
        reloadDataAfterCompleted();
        clearDevice();
        closeGatt();
        waitForGattClosed();
        if (mResetDeviceTimer != null) mResetDeviceTimer.cancel();
        if (mResetTimer != null) mResetTimer.cancel();
        if (mReTryExUpdateRestore != null) mReTryExUpdateRestore.cancel();
        if (mReTryExcBackup != null) mReTryExcBackup.cancel();
        if (mReTryExcRestore16B != null) mReTryExcRestore16B.cancel();
        try {
            mConnectTimer.cancel();
            mTimerHandShake.cancel();
            mReadHeaderTimer.cancel();
        } catch (Exception ex) {

        }

        super.onDestroy();
    }

    /**
     * Used while waiting for the device to restart. Only supported device names pass; when the
     * name equals the model prefix plus the serial, scanning stops and isDcStared tells ResetTimer
     * the device is back.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int i, byte[] bytes) {
        try {
            // Avoid device null
            if (device != null && device.getName() != null) {
                if (!Utilities.getSupportDCBluetooth(device.getName())) {
                    return;
                }
                Log.d(TAG, "Scanned device: " + device.getName());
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
     * Decodes the downloaded file off the UI thread. On success the connection, handshake, header
     * and E5 timers are built and the connection starts; on failure the file is deleted and a
     * dialog leaves the activity.
     */
    private class getCodeTask extends AsyncTask<File, Void, Void> {
        boolean fail = false;
        File code;

        @Override
        protected Void doInBackground(File... params) {
            try {
                fail = false;
                code = params[0];
                // GetCode throws IllegalStateException for a bad file; any exception marks the
                // task failed.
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
                mMyE5CmdTimer = new MyE5CmdTimer(5_000, 1_000);
                // The timers are built first because connectPerDcNewDevice uses two of them at
                // once.
                connectPerDcNewDevice(mBLESelected);
                if(LCD_BLOCKS>0){
                    // Length is LCD_BLOCKS*5/1000 ms in integer math, e.g. 400 blocks give 2 ms.
                    mTimerWaitingPPX = new MyTimerWaitingPPX(LCD_BLOCKS*5/1000, 1_000);

                }


                // Reset wait per model: 300 s for 7081, which also rescans and can end early, 40 s
                // for 6982 and 35 s otherwise.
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
                // Only the release file goes: the firmware folder keeps a profile backup stored
                // by an interrupted update.
                code.delete();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tvStatus.setText(getResources().getString(R.string.title_verifying_code));
        }
    }


    /**
     * Waits for the device to come back after XFER, then resets the stream state and connects
     * again. The new handshake leads through E5 to case 888 or 37, which decide the next stage
     * from the stage-done flags.
     */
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

            // The saved idle-resume step is dropped so the new handshake does not resend an old
            // step.
            if (FWUpdateActivity.this.isCheckBugPP4()) {
                ACTION_DC_SELECTED = -1;
                IsTimeOutPP4 = false;
            }
            isResetRunning = false;
            readFlag = false;
            writeFlag = false;
            retryLimit = 0;
            hexBuffer = "";
            sequence = 0;
            notifyPending = true;
            rawMode = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // connectPerDcNewDevice starts timers and sets text, so it runs on the UI
                    // thread.
                    waitForGattClosed();
                    retryLimit = 0;
                    scanFlag = false;
                    readFlag = false;
                    connectedFlag = false;
                    connectPerDcNewDevice(mBLESelected);
                }
            });

        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                Log.d(TAG, "[Timer] Waiting Reset " + millisUntilFinished / 1000);
                // Only model 7081 checks early: once fewer than 280 whole seconds remain, every
                // fifth second it reconnects if the scan has seen the device and otherwise starts
                // a scan. With 300 s the first check comes at 275 s left.
                if(mModelId==7081){
                    int temp = (int) (millisUntilFinished / 1000);
                    if (temp < 280 && temp % 5 == 0) {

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
                            readFlag = false;
                            writeFlag = false;
                            retryLimit = 0;
                            hexBuffer = "";
                            sequence = 0;
                            notifyPending = true;
                            rawMode = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    waitForGattClosed();
                                    retryLimit = 0;
                                    scanFlag = false;
                                    readFlag = false;
                                    connectedFlag = false;
                                    connectPerDcNewDevice(mBLESelected);
                                }
                            });

                        } else {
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


    /**
     * Started with each XFER. If 25 s pass with no XFER reply, the rows and stream state are
     * cleared, the link is closed and the reset wait starts, as after a 90 reply.
     */
    public class MyResetDeviceTimer extends CountDownTimer {

        public MyResetDeviceTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (!isSendXFERDone) {

                try {
                    dataDecoded.clear();
                } catch (Exception ex) {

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
                        waitForGattClosed();
                    }
                });

                isDcStared = false;
                mResetTimer.start();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
    /**
     * The constructor logs retryLimit only at construction, not on each retry.
     */
    public class MyReadHeaderTimer extends CountDownTimer {
        public MyReadHeaderTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            System.out.println("[Timer] Try HandleShake: " + retryLimit);
        }

        @Override
        public void onFinish() {
            // readFlag is cleared whether the read succeeded or not.
            readFlag = false;
            // The read counts as successful once writeFlag is true, and the retry count is
            // cleared.
            if (writeFlag) {
                writeFlag = false;
                retryLimit = 0;
                mReadHeaderTimer.cancel();
                System.out.println("[Timer] Cancel MyReadHeaderTimer...");
            } else {
                // Up to three retries follow the first attempt, making four reads of 5 s each.
                // responseList is replaced so that a retry does not append to a partial read.
                // retryLimit is shared with the other timers and reset to 0 on success.
                if (retryLimit < 3) {
                    retryLimit++;
                    responseList = new ArrayList<>();
                    new pdcReadFromPages().execute(pageIndex);
                    mReadHeaderTimer.start();
                } else {
                    // After the fourth failed read an error dialog appears; its button calls
                    // onBackPressed.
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
    /**
     * Guards the E5 serial command sent after the handshake; case 888 sets writeFlag and cancels
     * it on any reply. Without a reply it resends E5 up to three times after a 600 ms pause, then
     * closes the link and shows a time-out error.
     */
    public class MyE5CmdTimer extends CountDownTimer {

        public MyE5CmdTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            System.out.println("[Timer] Try E5 CMD: " + retryLimit);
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
                        // The 600 ms pause runs on the thread that runs this onFinish.
                        Thread.sleep(600);
                        mMyE5CmdTimer.start();
                        pendingCount = 888;
                        String cmd = buildDigitCommand("E5", mDeviceSelected.getDcSerialNumber());
                        sendHexString(cmd);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    mMyE5CmdTimer.cancel();
                    isDoingUpdateFW = false;
                    waitForGattClosed();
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

    /**
     * Connection watchdog: when it expires without scanFlag, it reconnects and rearms itself,
     * giving up after ten attempts.
     */
    public class MyConnectTimer extends CountDownTimer {
        public MyConnectTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            System.out.println("[Timer] Try Connect: " + retryLimit);
        }

        @Override
        public void onFinish() {
            try {
                // Success path: clears scanFlag and retryLimit so the next connection starts
                // with a fresh attempt budget.
                if (scanFlag) {
                    scanFlag = false;
                    retryLimit = 0;
                    mConnectTimer.cancel();
                    System.out.println("[Timer] Cancel MyConnectTimer...");
                } else {
                    System.out.println("[Timer] Try Reconnect...");
                    // retryLimit goes 0..9 here, so there are at most ten reconnects before the
                    // error dialog.
                    if (retryLimit < 10) { // Reconnect if not success
                        mTimerHandShake.cancel();
                        retryLimit++;
                        // connect() does nothing unless lastTimestamp is negative, so a call while
                        // an earlier attempt loop runs is ignored.
                        connect();
                        mConnectTimer.start();
                    } else {
                        isDoingUpdateFW = false;
                        showDialogOK(
                                getResources().getString(R.string.txt_error),
                                getResources().getString(
                                        R.string.connect_device_error),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        onBackPressed();
                                    }
                                });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer Connect ]" + millisUntilFinished / 1000);
        }
    }

    /**
     * CHECK RETRY HAND HAS COMPLETE //
     */
    public class MyHandshakeTimer extends CountDownTimer {
        /**
         * Each construction zeroes the shared retryLimit and connectedFlag; getCodeTask builds one
         * per decoded file.
         */
        public MyHandshakeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            retryLimit = 0;
            connectedFlag = false;
        }

        @Override
        public void onFinish() {
            // Case 1 sets connectedFlag once the full handshake reply has arrived.
            if (connectedFlag == true) {
                connectedFlag = false;
                retryLimit = 0;
                mTimerHandShake.cancel();
                System.out.println("[Timer] Try HandleShake Cancel...");
            } else {
                System.out.println("[Timer] Try RE HandleShake..." + retryLimit);
                // retryLimit is both tested and incremented here; it is shared with the connect,
                // header and E5 timers, and the constructor zeroes it.
                if (retryLimit < 3) {
                    retryLimit++;
                    sendHexString("82");
                    mTimerHandShake.start();
                } else {
                    // After three resends the link is rebuilt, at most three times
                    // (retryReConnectAgain 0 to 2); the error dialog follows after that.
                    if (retryReConnectAgain <= 2) {
                        //Try connect again
                        Log.e("HANDSHAKE ERR ", "RETRY CONNECT");
                        retryReConnectAgain++;
                        tvStatus.setText(String.format(
                                getResources().getString(
                                        R.string.tv_connecting), mDCDeviceName));
                        isHandShakeRunning = false;
                        connectPerDcNewDevice(mBLESelected);
                    } else {
                        isDoingUpdateFW = false;
                        waitForGattClosed();

                        showDialogOK(
                                getResources().getString(R.string.txt_error),
                                getResources().getString(
                                        R.string.txt_error_time_out),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        onBackPressed();
                                    }
                                });
                    }
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.d("FWUpdate", "[Timer] Try HandleShake... "
                    + millisUntilFinished / 1000);
        }
    }

    /**
     * Watchdog for firmware row writes and read-backs. Handlers start it with isDoneExcCmdRestore
     * false and set the flag on a reply. When it runs out without one, debug mode asks whether to
     * continue; otherwise the pending command, chosen by IsA43, model and pendingCount, is resent
     * up to three times before the update fails.
     */
    public class reTryExcUpdateRestore extends CountDownTimer {

        public reTryExcUpdateRestore(long millisInFuture,
                                     long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (isDoneExcCmdRestore == true) {
                countRetryExc = 0;
                isDoneExcCmdRestore = false;
                mReTryExUpdateRestore.cancel();
            } else {
                // Debug mode shows the page number and row data; Continue resends the same way as
                // the normal path, Close leaves.
                if (AppConstants.IS_DEBUG_MODE) {
                    responseList.clear();
                    mReTryExUpdateRestore.cancel();
                    //showing information + continue/close
                    String title = "PAGE: " +String.valueOf(count) ;
                    String message;
                    if (IsA43) {
                        message = "PAGE: " +String.valueOf(count)  + "\n"  + "DATA: " + dataDecoded.get(count)   ;
                    } else {
                        message = "PAGE: " +String.valueOf(count)  + "\n"  + "DATA: " + dataDecodedIsST.get(count)   ;
                    }
                    new android.app.AlertDialog.Builder(FWUpdateActivity.this)
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    mReTryExUpdateRestore.cancel();
                                    mReTryExUpdateRestore.start();
                                    if (IsA43) {
                                        if (!(mModelId == 7072 || mModelId == 7082
                                                || mModelId == 7167
                                                || mModelId == 7073
                                                || mModelId == 7173
                                                || mModelId == 7085
                                                || mModelId == 7083
                                                || mModelId == 7086
                                                || mModelId == 7175)) {
                                            // A resend after a time-out counts as a write error,
                                            // so a later matching read-back in case 38 or 39
                                            // starts the image over.
                                            if (pendingCount == 21
                                                    || pendingCount == 20) {
                                                WriteErrorCnt770R++;
                                                isWriteErrorBefore770R = true;
                                                sendWriteBlock256(dataDecoded
                                                        .get(count));
                                            } else if (pendingCount == 38) {
                                                // pendingCount 38 means the read-back timed out, so
                                                // the same page is read again.
                                                sendReadBlock256Bytes(INDEX_READ_BACK);
                                            }

                                        } else {
                                            if (pendingCount == 32) {
                                                WriteErrorCnt770R++;
                                                isWriteErrorBefore770R = true;
                                                sendWriteBlock132(dataDecoded
                                                        .get(count));
                                            } else if (pendingCount == 39) {
                                                sendReadPage(INDEX_READ_BACK);
                                            }
                                        }
                                    } else {
                                        // Not A43: the current ST row is written again.
                                        sendWriteBlock256Alt(dataDecodedIsST.get(count));
                                    }
                                }
                            })
                            .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    isDoingUpdateFW = false;
                                    onBackPressed();
                                }
                            })
                            .show();
                } else {
                    // countRetryExc 1 to 3 resend; the fourth time-out fails the update.
                    countRetryExc++;
                    if (countRetryExc <= 3) {
                        Log.d("FWUpdate", "-- NO DATA reTryExcUpdateRestore --");
                        mReTryExUpdateRestore.cancel();
                        mReTryExUpdateRestore.start();
                        if (IsA43) {
                            if (!(mModelId == 7072 || mModelId == 7082
                                    || mModelId == 7167
                                    || mModelId == 7073
                                    || mModelId == 7173
                                    || mModelId == 7085
                                    || mModelId == 7083
                                    || mModelId == 7086
                                    || mModelId == 7175)) {
                                if (pendingCount == 21
                                        || pendingCount == 20) {
                                    WriteErrorCnt770R++;
                                    isWriteErrorBefore770R = true;
                                    sendWriteBlock256(dataDecoded
                                            .get(count));
                                } else if (pendingCount == 38) {
                                    sendReadBlock256Bytes(INDEX_READ_BACK);
                                }

                            } else {
                                if (pendingCount == 32) {
                                    WriteErrorCnt770R++;
                                    isWriteErrorBefore770R = true;
                                    sendWriteBlock132(dataDecoded
                                            .get(count));
                                } else if (pendingCount == 39) {
                                    sendReadPage(INDEX_READ_BACK);
                                }
                            }
                        } else {
                            sendWriteBlock256Alt(dataDecodedIsST.get(count));
                        }
                    } else {
                        responseList.clear();
                        mReTryExUpdateRestore.cancel();
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() { // update fail
                                    Log.d("FWUpdate", "TRY EXC UPDATE FIRMWARE FAIL");
                                    showDialogOK(
                                            getResources().getString(
                                                    R.string.error_error_title),
                                            getString(R.string.msg_fw_update_fail),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    isDoingUpdateFW = false;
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

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Watchdog for profile reads in backup steps 2 to 4, 3 s per read; a reply that completes the
     * backup sets isDoneExcBackup. Up to three time-outs resend the read of the current page, and
     * the fourth cancels the handshake timer and shows the failure dialog.
     */
    public class reTryExcBackup extends CountDownTimer {

        public reTryExcBackup(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (isDoneExcBackup == true) {
                countRetryExc = 0;
                isDoneExcBackup = false;
                mReTryExcBackup.cancel();
            } else {
                countRetryExc++;
                if (countRetryExc <= 3) {
                    System.out.println("-- RETRY EXC BACKUP --");
                    mReTryExcBackup.start();
                    responseList.clear();
                    // The read of the current step is repeated: B1 pages in step 2, B4 pages in
                    // step 3 and the 130-byte block read in step 4.
                    if (stepUpdate == 2) {
                        sendHexString(SerialProcess.PDCReadEEROMFromPageB1(count));
                    } else if (stepUpdate != 3) {
                        String msgRead130BytesEEROMFromPage = SerialProcess.PDCReadBlock130BytesEEROMFromPage_New(count);
                        sendHexString(msgRead130BytesEEROMFromPage);
                    } else {
                        String msgReadEEROMFromPageB4 = SerialProcess.PDCReadEEROMFromPageB4(count);
                        sendHexString(msgReadEEROMFromPageB4);
                    }
                } else {
                    responseList.clear();
                    mReTryExcBackup.cancel();
                    countRetryExc = 0;
                    isDoneExcBackup = false;

                    try {
                        mTimerHandShake.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialogOK(
                                        getResources().getString(
                                                R.string.error_error_title),
                                        getString(R.string.title_updating_firmware_fail),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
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

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Watchdog for single 16-item page writes during the restore; up to three time-outs rewrite
     * the page at StartWritePage16B, and the fourth fails the restore.
     */
    public class reTryExcRestore16B extends CountDownTimer {
        public reTryExcRestore16B(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (isDoneExcCmdRestore == true) {
                countRetryExc = 0;
                isDoneExcCmdRestore = false;
                mReTryExcRestore16B.cancel();
            } else {
                countRetryExc++;
                if (countRetryExc <= 3) {
                    System.out.println("-- RETRY EXC UPDATE--");
                    mReTryExcRestore16B.cancel();
                    sendWritePage(StartWritePage16B, dataDecoded16B.get(CountWritePage16B));
                    mReTryExcRestore16B.start();
                } else {
                    responseList.clear();
                    mReTryExcRestore16B.cancel();
                    try {
                        isDoingUpdateFW = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialogOK(
                                        getResources().getString(
                                                R.string.error_error_title),
                                        getString(R.string.msg_fw_update_fail),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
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

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Receives the BLE notifications. The switch on pendingCount is the whole state machine: each
     * case handles the reply to the last request, sends the next one and sets pendingCount for it.
     * A reply can span several notifications, so most cases gather items in responseList until a
     * known length is reached.
     * <p>
     * Each operation callback calls requestQueue.next() whatever its status, and handler errors
     * are caught and logged, so one failed operation never stalls the queued requests.
     */
    private class GattCallback extends BluetoothGattCallback {
        /**
         * Payload of the previous notification in case 1; when the handshake reply spans two
         * notifications, both parts are joined to read the revision text.
         */
        private byte[] byte_s;

        /**
         * On connect it waits 1.6 s on the callback thread and starts service discovery; a
         * successful start returns here, so processConnectionStateChanged runs from
         * onServicesDiscovered instead. A disconnect closes the gatt except in states 24 and 25
         * before the first XFER reply.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            Log.d("FWUpdate", "onConnectionStateChange(): address==" + gatt.getDevice().getAddress() + ", status = " + status + ", state=" + newState);
            boolean success = (status == BluetoothGatt.GATT_SUCCESS);
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                switch (newState)
                {
                    case BluetoothGatt.STATE_CONNECTED:
                        System.out.println("Waiting 1600 ms for a possible Service Changed indication...");
                        try
                        {
                            Thread.sleep(1600);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        success = gatt.discoverServices();
                        if (success == true)
                        {
                            return;
                        }
                        else
                        {
                            success = false;
                        }
                        break;
                    case BluetoothGatt.STATE_DISCONNECTED:
                        // In states 24/25, before XFER has been sent, a disconnect does not close the gatt.
                        if ((pendingCount == 24 || pendingCount == 25) && isSendXFERDone == false)
                        {

                        }
                        else
                        {
                            System.out.println("STATE_DISCONNECTED");
                            closeGatt();
                        }
                        break;
                    case BluetoothGatt.STATE_CONNECTING:
                        break;
                    case BluetoothGatt.STATE_DISCONNECTING:
                        break;
                    default:
                        break;
                }
                processConnectionStateChanged(false, !success);
            } else
            {
                // Any non-success status closes the gatt; unless scanFlag is set, MyConnectTimer
                // reconnects when it runs out.
                closeGatt();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            // Failed discovery closes the gatt, and MyConnectTimer, still running on this path,
            // handles the retry.
            if (status != BluetoothGatt.GATT_SUCCESS)
            {
                gatt.close();
                try
                {
                    // Failed to discover services.
                    processConnectionStateChanged(false, true);
                } catch (Throwable e)
                {
                    Log.e("FWUpdate", "error", e);
                }
            } else
            {
                try
                {
                    processConnectionStateChanged(true, false);
                } catch (Throwable e)
                {
                    Log.e("FWUpdate", "error", e);
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                try
                {
                    onCharacteristicChanged2(characteristic);
                } catch (Throwable e)
                {
                    Log.e("FWUpdate", "error", e);
                }
            }
            requestQueue.next();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                try
                {
                    onCharacteristicWrite2(characteristic);
                } catch (Throwable e)
                {
                    Log.e("FWUpdate", "error", e);
                }
            }
            requestQueue.next();
        }

        /**
         * A descriptor read is followed by enabling notifications on that descriptor;
         * requestQueue.next() then lets the next queued request run.
         */
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                try
                {
                    enableNotifications(descriptor);
                } catch (Throwable e)
                {
                    Log.e("FWUpdate", "error", e);
                }
            }
            requestQueue.next();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                try
                {
                    onDescriptorWrite2(descriptor);
                } catch (Throwable e)
                {
                    Log.e("FWUpdate", "error", e);
                }
            }
            requestQueue.next();
        }

        /**
         * The payload handed to every case is ByteUtils.subbytes(value, 4). Replies are compared
         * as decimal strings with their first comma removed.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] splitByteSelected = ByteUtils.subbytes(characteristic.getValue(), 4);

            Log.e("FWUpdate", "ACTION_DC : " + pendingCount);
            Log.e("FWUpdate", "ACTION_DC COUNT: " + String.valueOf(count));
            Log.e("FWUpdate", "ACTION_DC DATA: " + SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", ""));
            Log.e("FWUpdate", "############################################################################");

            switch (pendingCount) {
                // Handshake reply to 82. Items are collected only when the fragment starts with 90
                // or the list already does; on an empty list get(0) throws and is caught, so stray
                // fragments are dropped.
                case 1: {
                    String respone = SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "");
                    try {
                        if (respone.trim().startsWith("90") || responseList.get(0).equals("90")) {
                            responseList.addAll(new ArrayList<String>(Arrays.asList(respone.split(","))));
                        }
                    } catch (Exception e) {
                    }
                    // The reply is complete only at one of the known lengths with 90 first;
                    // otherwise this fragment is kept in byte_s and the next notification
                    // continues the reply.
                    if (splitByteSelected == null
                            || responseList.size() != SerialProcess.HANDSHAKE_DATA
                            && responseList.size() != SerialProcess.HANDSHAKE_DATA_PPX
                            && responseList.size() != 20 && responseList.size() != 22
                            && responseList.size() != 24
                            || !responseList.get(0).equals("90")) {
                        // keep this packet to join it with the next one
                        byte_s = new byte[splitByteSelected.length];
                        System.arraycopy(splitByteSelected, 0, byte_s, 0, splitByteSelected.length);
                        return;
                    }
                    Log.d("FWUpdate", "HANDSHAKE DONE");
                    // Starts the 10 s window used by the isCheckBugPP4 path.
                    BTStartTime = System.currentTimeMillis();
                    connectedFlag = true;
                    isHandShakeRunning = false;
                    mTimerHandShake.cancel();
                    retryReConnectAgain = 0;
                    byte[] fullData = null;
                    try {
                        String revText;
                        if (byte_s != null && byte_s.length > 0) {
                            fullData = new byte[byte_s.length + splitByteSelected.length];
                            System.arraycopy(byte_s, 0, fullData, 0, byte_s.length);
                            System.arraycopy(splitByteSelected, 0, fullData, byte_s.length, splitByteSelected.length);
                            // The revision is the second space-separated token of the reply text
                            // with quotes removed, e.g. the text "AB '1C' 0012" gives "1C".
                            revText = new String(fullData).split(" ")[1];
                        } else {
                            revText = new String(splitByteSelected).split(" ")[1];
                        }
                        firmWareRev = revText.replace("'", "");
                    } catch (Exception e) {
                        String[] tokens = new String(splitByteSelected).split(" ");
                        firmWareRev = tokens.length > 1 ? tokens[1].replace("'", "") : "";
                    }
                    try {
                        // When no token was found, the text is rebuilt from the collected decimal
                        // items as characters and the second-last token is used.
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
                    // third token of the joined text (or of this packet alone), parsed with parseDecimal.
                    if (mModelId == 6982 || mModelId == 7081) {
                        // e.g. a third token "0012" yields the substring "12".
                        LCDRev = parseDecimal(new String(fullData != null ? fullData : splitByteSelected).split(" ")[2].trim().substring(2, 4));
                    }
                    // Every model except 7071 and 7166 sends E5 with the serial after 600 ms; its
                    // reply goes to case 888 and the E5 timer guards it.
                    if (mModelId != 7071 && mModelId != 7166) {
                        try {
                            Thread.sleep(600L);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mMyE5CmdTimer.start();
                                }
                            });
                            // pendingCount is set before the send so the reply is routed to case
                            // 888.
                            pendingCount = 888;
                            final String hexChar = buildDigitCommand("E5", mDeviceSelected.getDcSerialNumber());
                            sendHexString(hexChar);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    sentLines = new ArrayList<>();
                    pageIndex = 0;
                    responseList = new ArrayList<>();
                    // For 7071 and 7166 only A43 files go on here; otherwise nothing more is sent.
                    if (!IsA43 || mModelId == 6982 || mModelId == 7081) {
                        return;
                    }
                    Log.d("FWUpdate", "ACTION_BLE_SECURITY_E5 DONE");
                    // A reconnect after XFER has IsRestoreProfile set, so the backup is written
                    // back instead of being read again.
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
                    // Starts the backup at page 0: stepUpdate 0, pendingCount 11, a 3 s backup
                    // watchdog and the header timer around pdcReadFromPages.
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
                    writeFlag = false;
                    retryLimit = 0;
                    mReadHeaderTimer.start();
                    return;
                }
                // Reply to a backup page read; stepUpdate chooses what to do with it.
                case 11: {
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
                    // The reply counts as the read answering, so the header timer stops retrying.
                    writeFlag = true;
                    retryLimit = 0;
                    mReadHeaderTimer.cancel();
                    if (restartReading) {
                        count = 0;
                        tempCount = 0;
                        restartReading = false;
                        arrayDict.clear();
                        new pdcReadFromPages().execute(count);
                        writeFlag = false;
                        retryLimit = 0;
                        mReadHeaderTimer.start();
                        return;
                    }
                    // Expected record length: 131 items for MAXEE_ 1024 or 2048 in step 3, 259 for
                    // 2048 in step 4, and 18 otherwise. e.g. with 18, a reply of 18 items is
                    // complete while one of 10 waits for more.
                    if (MAXEE_ != 1024 && MAXEE_ != 2048 || stepUpdate != 3) {
                        if (MAXEE_ == 2048 && stepUpdate == 4) {
                            balance = responseList.size() % 259;
                        } else {
                            balance = responseList.size() % 18;
                        }
                    } else {
                        balance = responseList.size() % 131;
                        if (responseList.size() == SerialProcess.READ_ALL_DIVEDETAIL_DATA_I300C) {
                            // A reply of READ_ALL_DIVEDETAIL_DATA_I300C items has one extra
                            // trailing item, removed here.
                            responseList.remove(responseList.size() - 1);
                        }
                    }
                    // wait until the whole block has arrived
                    if (balance != 0) {
                        return;
                    }
                    tempCount = 0;
                    switch (stepUpdate) {
                        // Page 0: the serial gives the backup names and tells whether a backup
                        // exists. count 3 becomes 4 at the end of this case, so page 4 is read
                        // next.
                        case 0: {
                            tempCount = 0;
                            writeFlag = true;
                            retryLimit = 0;
                            mReadHeaderTimer.cancel();
                            arrayDict = extractPayload18(responseList);
                            isGetBackupProfile = GetBackupProfileWithArr(arrayDict);
                            responseList.clear();
                            arrayDict.clear();
                            stepUpdate = 1;
                            count = 3;
                            break;
                        }
                        // Page 4: unless a backup exists, it gives the profile area to save.
                        case 1: {
                            tempCount = 0;
                            writeFlag = true;
                            retryLimit = 0;
                            mReadHeaderTimer.cancel();
                            System.out.println("OUT_PUT READ_PAGE_4 : " + String.valueOf(responseList));
                            if (!isGetBackupProfile) { // no backup file found -> do backup
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvStatus.setText(getResources().getString(R.string.title_backup_profile));
                                    }
                                });
                                mDataPage4 = new ArrayList<>();
                                mDataPage4.addAll(responseList);
                                arrayDict = extractPayload18(responseList);
                                int SA_EA = 0;
                                // The eight-bit sum is appended, e.g. items summing to 300 add 44.
                                for (String s : arrayDict) {
                                    SA_EA += parseDecimal(s);
                                }
                                arrayDict.add(String.valueOf(SA_EA & 0XFF));
                                ProfileArr.add(arrayDict);
                                // Start and end pages come from payload items 8 to 11. For 1024
                                // and 2048 they are little-endian pairs, e.g. items 0 and 2 give
                                // 512; for 512 the first item is divided by 16 and the second
                                // scaled by 16, e.g. 32 and 1 give 1*16 + 2 = 18.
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
                                // Equal start and end means no profile pages: only page 4 is
                                // saved, and the firmware write starts after 2 s.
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
                                // An end below the start means the area wraps, so everything from
                                // StartWritePage to LastEEPage_ is saved.
                                if (EAProfile < SAProfile) {
                                    EAProfile = LastEEPage_;
                                    SAProfile = StartWritePage;
                                }
                                // With StartWritePage 256 or more both ends are raised to at least
                                // it; below 256 the start is always StartWritePage.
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
                                // A range that collapses to one page is widened by eight pages,
                                // then the end is capped at LastEEPage_.
                                if (SAProfile == EAProfile && SAProfile <= LastEEPage_) {
                                    EAProfile = SAProfile + 8;
                                }
                                if (EAProfile > LastEEPage_) {
                                    EAProfile = LastEEPage_;
                                }
                                SA = SAProfile;
                                EA = EAProfile;
                                // Rounds up to whole blocks of 8 or 16 pages, e.g. SA 512 and EA
                                // 530 with 8 pages give 19/8 = 2, plus 1 for the remainder, 3.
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
                                // count starts one step before SA because the end of this case
                                // adds the step before reading. For 1024 EA is rounded up past its
                                // 8-page block, e.g. 530 gives (66+1)*8 = 536; for 2048 by 16
                                // pages, 530 gives (33+1)*16 = 544.
                                if (MAXEE_ == 512) {
                                    stepUpdate = 2;
                                    count = SA - 1;
                                } else if (MAXEE_ == 1024) {
                                    stepUpdate = 3;
                                    count = SA - 8;
                                    EA = (int) ((Math.round((double) (EA / 8)) + 1.0) * 8.0);
                                } else {
                                    stepUpdate = 4;
                                    count = SA - 16;
                                    EA = (int) ((Math.round((double) (EA / 16)) + 1.0) * 16.0);
                                }
                                System.out.println(String.format("After calculator: [STEP_UPDATE,SA, EA] = [%s,%s, %s]", stepUpdate, SA, EA));
                            } else {
                                isFileBKExistONRetoreMode = true;
                                mReTryExcBackup.cancel();
                                System.out.println("FILE EXISTS - START RESTORE PROFILE!");
                                stepUpdate = -1;
                                IsRestoreProfile = true;
                                onRestoreProfile();
                            }
                            break;
                        }
                        // MAXEE_ 512: one page per reply, collected until count reaches EA.
                        case 2: {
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
                            arrayDict = extractPayload18(byteDataInfo);

                            ArrayList<String> s = new ArrayList<>();
                            int mTotal = 0;
                            int mIndex = 0;
                            // The payload is cut into rows of [index, 128 items, sum & 0xFF] with
                            // the index rising by 8 per row, e.g. 300 items give rows 0, 8 and 16,
                            // the last padded with 84 zeros.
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

                            // Both files get the same text: the page 4 row followed by each
                            // profile row and a comma.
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
                            // The backup is complete, so the firmware write starts on the same
                            // link.
                            startUpdateFirmware_A43();
                            break;
                        }
                        // Eight pages per reply; replies that fail checkSumBlock8Page are dropped,
                        // and the backup watchdog reads them again.
                        case 3: {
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
                            // count reaches EA - 16.
                            if (count < EA - 16) {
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
                            // Rows of [index, 256 items, sum % 256, sum / 256] with the index
                            // rising by 16, e.g. a sum of 30000 gives 48 and 117.
                            for (int ii = 0; ii < arrayDict.size(); ii++) {
                                s.add(arrayDict.get(ii));
                                mTotal += parseDecimal(arrayDict.get(ii));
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
                    // A finished or skipped backup has moved on to another stage, so no further
                    // read is sent.
                    if (stepUpdate == -1) {
                        return;
                    }
                    pendingCount = 11;
                    // Progress is count - SA as a share of EA - SA, e.g. SA 512, EA 536 and count
                    // 524 give 50%; negative values before SA are not shown.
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
                    // Step 2 reads one page at a time with B1; on the isCheckBugPP4 path only
                    // within 10 s of the last handshake, otherwise BT_Idle_Time re-handshakes and
                    // case 888 reads the page count already moved to.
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
                    // Step 3 reads eight pages per request with B4.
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
                    // Step 4 reads sixteen pages per request with the 130-byte block command.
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
                    // Steps 0 and 1 read the next page through pdcReadFromPages under the header
                    // timer.
                    count = count + 1;
                    new pdcReadFromPages().execute(count);
                    writeFlag = false;
                    retryLimit = 0;
                    mReadHeaderTimer.start();
                    return;
                }
                // Model 7081 256-item row write. A 90 reply leads to a read-back of the row
                // through case 38, except for the last row at address 28672, which ends the stage
                // at once. Other replies resend the row up to three times before the update fails.
                case 20: {
                    if (SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "").equals("90")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isDoneExcCmdRestore = true;
                                mReTryExUpdateRestore.cancel();
                            }
                        });
                        // End of the stage: status 100 is stored, the A43 stage marked done, the
                        // restore flagged for after the reset, and XFER sent with CS16bits while
                        // MyResetDeviceTimer waits.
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
                        // The read-back page is the row address plus StartWritePage, e.g. address
                        // 16 with StartWritePage 8 reads page 24.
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
                // 256-item row write without read-back. Each 90 reply moves to the next row; after
                // the last row XFER is sent as in case 20.
                case 21: {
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
                                // Progress uses count before it is incremented, e.g. row 50 of 200
                                // shows 25%.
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
                    // Up to four resends (nackRetry 0 to 3) here, one more than in cases 20, 31
                    // and 32.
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
                // XFER reply for 6982 and 7081 and for the ST stage. 165 resends XFER, with the
                // LCD sum once the Hex stage is done or the firmware sum after the A43 stage;
                // after ten resends the link closes and the update fails. 90 stores status 100,
                // stops the reset-device timer, closes the link and starts the reset wait that
                // reconnects.
                case 24: {
                    String PPXResult = SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "");
                    // Any reply stops MyResetDeviceTimer from acting and lets a later disconnect
                    // close the gatt.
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
                        waitForGattClosed();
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
                        // mResetTimer was cancelled above, so this start runs its full length.
                        mResetTimer.start();
                    }
                    return;
                }
                // XFER reply for the other models. 90 ends this link: pendingCount -1, status 100,
                // rows cleared, the link closed and onSyncComplete called 10 s later, and the
                // reset wait started once. Any other reply resends XFER up to ten times, then the
                // update fails.
                case 25: {
                    String sendEpsonRev = SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "");
                    Log.e("FWUpdate", "OUTPUT SEND_EPSON_REV: " + sendEpsonRev);
                    isSendXFERDone = true;
                    if (sendEpsonRev.equals("90")) {
                        pendingCount = -1;
                        String bkPaths = String.format("%s;%s", pathBkProfile, pathBkProfileBin);
                        mQueryDcDevice.updateFirmwareStatus(String.format("%06d", mSerialNumber), String.valueOf(mModelId), "100", bkPaths);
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
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        waitForGattClosed();
                                        onSyncComplete();
                                    }
                                }, 10000L);
                            }
                        });

                        if (!isResetRunning) {
                            isResetRunning = true;
                            isDcStared = false;
                            mResetTimer.start();
                        }
                        return;
                    }
                    // After ten resends the connection is closed and the failure dialog is
                    // shown.
                    if (sendEpsonPpxRetry < 10) {
                        sendEpsonPpxRetry = sendEpsonPpxRetry + 1;
                        responseList = new ArrayList<>();
                        sendHexString(SerialProcess.SendXFERCmdWithValue(CS16bits));
                        return;
                    }
                    waitForGattClosed();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialogOK(getString(R.string.error_error_title), getString(R.string.title_updating_firmware_fail), new DialogInterface.OnClickListener() {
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
                // Reply to the page 4 write that ends every restore. 90 finishes: files and status
                // are cleared, flags reset, and a completion dialog returns RESULT_OK. Any other
                // reply sends the same B2 command again.
                case 26: {
                    if (SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "").equals("90")) {
                        Log.e("FWUpdate", "FINISH RESTORE DATA BACKUP");
                        mTimerHandShake.cancel();
                        responseList.clear();
                        // pendingCount 4 has no case, so later notifications are ignored.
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
                        waitForGattClosed();
                        return;
                    }
                    pageWriteData = 4;
                    String ppx4a = "B2".concat(SerialProcess.byteToHex((byte) (pageWriteData / 256))).concat(SerialProcess.byteToHex((byte) (pageWriteData % 256)));
                    StringBuilder hexStr4a = new StringBuilder();
                    for (int i = 1; i < dataDecoded.get(0).size(); i++) {
                        hexStr4a.append(SerialProcess.byteToHex((byte) parseDecimal(dataDecoded.get(0).get(i).trim())));
                    }
                    ppx4a = ppx4a.concat(hexStr4a.toString());
                    sendHexString(ppx4a);
                    return;
                }
                // Restore of a 256-item backup row. On 90 the next row is written, and after the
                // last row page 4 is written through case 26. Other replies are only logged.
                case 27: {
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
                        // With MAXEE_ 512, rows from address 2032 on are split into 16-item pages.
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
                        PercentWritePage16B = 16;
                        dataDecoded16B = new ArrayList<>();
                        for (int i = count; i < dataDecoded.size(); i++) {
                            List<String> f256Bytes = dataDecoded.get(i);
                            // Items 1 up to size-2 are the 256 data items, leaving out the address
                            // and the two sum items; each row makes 16 pages.
                            List<String> subSourRev = f256Bytes.subList(1, f256Bytes.size() - 2);
                            for (int j = 0; j < 256; j = j + 16) {
                                List<String> f16Bytes = subSourRev.subList(j, j + 16);
                                dataDecoded16B.add(f16Bytes);
                            }
                        }
                        // e.g. a first split row at address 2032 with StartWritePage 8 starts at
                        // page 2040.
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
                    System.out.println("DATA DECODED SIZE WRITE_RESTORE_BLOCK_256_BYTES: RESEND  " + count);
                    return;
                }
                // Reply to the ST start command. 165 resends it; items beginning with 90 are
                // gathered, and at exactly two items a 60 s row watchdog and MyTimerWaitingPPX
                // start, whose finish sends the first row.
                case 30: {
                    String respone1B = SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "");
                    Log.e("FWUpdate", "WRITE_ST_FW_START_CMD: " + respone1B);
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
                // ST row write. 90 moves to the next row; after the last row status 100 is stored,
                // the Hex stage marked done and XFER sent with LCD_CS16Bits, answered in case 24.
                // Other replies resend the row up to three times before the update fails.
                case 31: {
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
                        sendWriteBlock256Alt(dataDecodedIsST.get(count));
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
                    if (nackRetry < 3) { //RESEND IF FAIL
                        nackRetry++;
                        sendWriteBlock256Alt(dataDecodedIsST.get(count));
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
                // 128-item row write for the listed models. 90 leads to a read-back through case
                // 39 unless the last row ends the stage: always when its address is 28672, and for
                // 7167, 7173 and 7175 at any address. Other replies resend up to three times
                // before failing.
                case 32: {
                    if (SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "").equals("90")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isDoneExcCmdRestore = true;
                                mReTryExUpdateRestore.cancel();
                            }
                        });
                        if (count == dataDecoded.size() - 1) {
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
                        // The read-back page is the row address plus StartWritePage.
                        INDEX_READ_BACK = Integer.parseInt(dataDecoded.get(count).get(0).trim()) + StartWritePage;
                        sendReadPage(INDEX_READ_BACK);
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
                // Restore of a 128-item backup row, as in case 27 but with 128-item writes; with
                // MAXEE_ 512, rows from address 3824 on are split into eight 16-item pages each.
                // On the isCheckBugPP4 path each write waits on the 10 s handshake window.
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
                        if (mkByte < 3824) {
                            pendingCount = 33;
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
                            // Items 1 up to size-1 are the 128 data items, leaving out the index
                            // and the sum.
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
                // Reply to a 16-item page write: 90 reads the page back with sendPageSelect
                // through case 35; other replies are only logged, and reTryExcRestore16B rewrites
                // the page after its time-out.
                case 34: {
                    String resData = SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "");
                    if (resData.equals("90")) {
                        isDoneExcCmdRestore = true;
                        mReTryExcRestore16B.cancel();
                        responseList.clear();
                        countRetryExc = 0;
                        pendingCount = 35;
                        sendPageSelect(StartWritePage16B);
                        return;
                    }
                    System.out.println("DATA DECODED SIZE WRITE_RESTORE_BLOCK_16_BYTES: RESEND  " + StartWritePage16B);
                    return;
                }
                // Page read-back. Once HEADER_DATA items are gathered, the first and last are
                // dropped and the rest compared with the 16 items written.
                case 35: {
                    String _strReadBack = SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "");
                    try {
                        if (_strReadBack.trim().startsWith("90") || responseList.get(0).equals("90")) {
                            responseList.addAll(new ArrayList<String>(Arrays.asList(_strReadBack.split(","))));
                        }
                    } catch (Exception e) {
                    }

                    if (splitByteSelected != null && responseList.size() == SerialProcess.HEADER_DATA) {
                        responseList.remove(responseList.size() - 1);
                        responseList.remove(0);
                        List<String> oriData = dataDecoded16B.get(CountWritePage16B);
                        if (compareValues(oriData, responseList)) {
                            CountWritePage16B++;
                            // count moves one row per PercentWritePage16B pages, e.g. every eight
                            // pages for 128-item rows.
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
                            // Every slice verified: page 4 is written and case 26 ends the
                            // restore.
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
                        // A mismatch rewrites the same page up to three times, then the restore
                        // fails.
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
                // Header page after E5 on paths without a backup read: models 6982 and 7081 and
                // non-A43 files, including every reconnect after XFER for them. The reply needs
                // HEADER_DATA items, 90 first and a passing checkSumBlock1Page; other replies are
                // ignored and the header timer retries.
                case 37: {
                    if (splitByteSelected != null) {
                        String respone = SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "");
                        try {
                            if (respone.trim().startsWith("90") || responseList.get(0).equals("90")) {
                                responseList.addAll(new ArrayList<String>(Arrays.asList(respone.split(","))));
                            }
                        } catch (Exception e) {
                        }
                        if (splitByteSelected != null && responseList.size() == SerialProcess.HEADER_DATA
                                && responseList.get(0).equals("90")
                                && SerialProcess.checkSumBlock1Page(responseList) != -1) {
                            writeFlag = true;
                            retryLimit = 0;
                            mReadHeaderTimer.cancel();
                            // LCDRev 0 to 99 counts as a valid revision; models other than 6982
                            // and 7081 keep LCDRev 0 and take this branch.
                            if (LCDRev >= 0 && LCDRev <= 99) {
                                Runnable doneRunnable;
                                if (IsA43) {
                                    // The A43 stage runs when it has not been written in this
                                    // session and skipA43UpdateFirmware does not skip it.
                                    if (!ISUpdateFirmwareA43_ForST && !Utilities.skipA43UpdateFirmware(firmWareRev, CodeRev)) {
                                        startUpdateFirmware_A43();
                                        return;
                                    }
                                    // An A43-only file is finished after its stage: version and
                                    // settings are saved and the activity returns RESULT_OK.
                                    if (!IsHex) {
                                        System.out.println("FINISH RESTORE DATA BACKUP");
                                        responseList.clear();
                                        pendingCount = 4;
                                        waitForGattClosed();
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
                                        // For a two-part file the firmware version is saved now
                                        // with an empty LCD field.
                                        mQueryDcDevice.updateFWVersion(String.format("%06d", mSerialNumber), firmWareRev, "");
                                    } catch (Exception e) {
                                    }
                                    // The ST stage runs only when the device's LCD revision is
                                    // behind the file's, e.g. 3 against 5.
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
                                    waitForGattClosed();
                                    resetFileDataWhenUpdateDone();
                                    IsRestoreProfile = false;
                                    isGetBackupProfile = false;
                                    try {
                                        mQueryDcDevice.updateFWVersion(String.format("%06d", mSerialNumber), firmWareRev, String.valueOf(LCDRev));
                                    } catch (Exception e) {
                                    }
                                    // The dialog says complete when the Hex stage ran in this
                                    // session, and up to date otherwise.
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
                                    // Non-A43 files continue only when IsHex; an SA-only file gets
                                    // nothing further here.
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
                                    waitForGattClosed();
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
                            // An LCDRev outside 0 to 99 ends with the up-to-date dialog.
                            mTimerHandShake.cancel();
                            responseList.clear();
                            pendingCount = 4;
                            waitForGattClosed();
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
                // Read-back of a 256-item row for 7081. A 165 reply before any data asks again
                // with the PPX read variant. When READ_ALL_DIVEDETAIL_DATA_NEW_DEVICE items are
                // gathered, the first is dropped and the rest compared with the row minus its
                // address.
                case 38: {
                    if (splitByteSelected != null) {
                        String _strRead = SerialProcess.byteArrayToDecimalString(splitByteSelected).replaceFirst(",", "");
                        if (_strRead.trim().startsWith("165") && responseList.size() == 0) {
                            responseList = new ArrayList<>();
                            sendHexString(SerialProcess.PDCReadBlock130BytesEEROMFromPage_NewPPX(INDEX_READ_BACK));
                            return;
                        }
                        try {
                            if (_strRead.trim().startsWith("90") || responseList.get(0).equals("90")) {
                                responseList.addAll(new ArrayList<String>(Arrays.asList(_strRead.split(","))));
                            }
                        } catch (Exception e) {
                        }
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
                            if (compareValues(mListDataWrite, responseList)) {
                                // 770R: after a write error the whole image is written again from the start
                                if (mModelId == 7081 && isWriteErrorBefore770R) {
                                    // Start-overs happen only while WriteErrorCnt770R is 1 to 3
                                    // and RepeatStartOverCnt770R at most 3, so at most four; both
                                    // counters keep rising across start-overs.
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
                                    // More than three write errors fail the update even though
                                    // this row matched.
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
                                // After the last verified row XFER is sent as in case 20.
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
                            // A mismatch rewrites the row up to four times, each counted as a
                            // write error for 7081.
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
                // Read-back of a 128-item row. A reply of the I300C length loses its last item and
                // one of the NEW_DEVICE length is cut to READ_ALL_DIVEDETAIL_DATA items before the
                // compare; the start-over rules of case 38 apply here to every model.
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
                            if (responseList.size() == SerialProcess.READ_ALL_DIVEDETAIL_DATA_I300C) {
                                responseList.remove(responseList.size() - 1);
                            }
                            if (responseList.size() == SerialProcess.READ_ALL_DIVEDETAIL_DATA_NEW_DEVICE) {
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
                                if (compareValues(mListDataWrite, responseList)) {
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
                                    // isCheckBugPP4 path: the next write waits on the 10 s
                                    // handshake window.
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
                // Reply to E5 or E6; its content is not examined. A43 files on models other than
                // 6982 and 7081 resume a timed-out step, start the backup, or restore after a
                // reset; every other path reads the header page through case 37.
                case 888: {
                    writeFlag = true;
                    mMyE5CmdTimer.cancel();
                    sentLines = new ArrayList<>();
                    pageIndex = 0;
                    responseList = new ArrayList<>();
                    if (IsA43 && mModelId != 6982 && mModelId != 7081) {
                        Log.d("FWUpdate", "ACTION_BLE_SECURITY_E5 DONE");
                        if (isCheckBugPP4()) {
                            // Resumes the step saved by BT_Idle_Time at the current count; other
                            // saved values, such as 999 from MyPP4BugTimer, send nothing.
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
                                writeFlag = false;
                                retryLimit = 0;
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
                            writeFlag = false;
                            retryLimit = 0;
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
                    // Header read under the same header timer as the backup reads.
                    pendingCount = 37;
                    sentLines = new ArrayList<>();
                    pageIndex = 0;
                    responseList = new ArrayList<>();
                    count = 0;
                    tempCount = 0;
                    restartReading = false;
                    arrayDict.clear();
                    new pdcReadFromPages().execute(count);
                    writeFlag = false;
                    retryLimit = 0;
                    mReadHeaderTimer.start();
                    return;
                }
                // A 90 reply opens the passcode dialog; 165 starts a page read with pendingCount
                // 2, which has no case here.
                case 889: {
                    writeFlag = true;
                    mMyE5CmdTimer.cancel();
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
                        writeFlag = false;
                        retryLimit = 0;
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

    /**
     * When it runs out, the handshake is sent again with ACTION_DC_SELECTED 999 and IsTimeOutPP4
     * set; case 888 finds no step to resume for 999.
     */
    public class MyPP4BugTimer extends CountDownTimer
    {
        public MyPP4BugTimer( long millisInFuture, long intervalInFuture)
        {
            super(millisInFuture, intervalInFuture);
            System.out.println("[MyPP4BugTimer] Try ReSend: " + retryLimit);
        }

        @Override
        public void onFinish()
        {
            ACTION_DC_SELECTED = 999;
            IsTimeOutPP4 = true;
            pendingCount = 1;
            // Restarts the 10 s window for the new handshake.
            BTStartTime = System.currentTimeMillis();
            Log.d("FWUpdate", "MyPP4BugTimer: Passed 20 seconds start wakeup again");
            responseList = new ArrayList<>();
            sendHexString("82");
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            Log.d("FWUpdate", "MyPP4BugTimer: " + millisUntilFinished/1000);

        }
    }
}
