/*
 * Runs a diagnostic download from a Bluetooth LE dive computer and emails the raw pages as
 * encrypted archives. The flow is a state machine: the inherited pendingCount field says which
 * reply onCharacteristicChanged is waiting for, and each step sends the next page request and
 * moves pendingCount on. The order is handshake (1), an E5 command (888) for most models, settings
 * header pages (2), index pages (3), profile pages (5), and for models 6982 and 7081 a block pass
 * (10 or 11). CountDownTimer subclasses re-send a stalled request and share one retryLimit counter
 * with the success flags. Results go into spreadsheet files that zipFileWithPW packs with a copy
 * of the database before handing them to an email app.
 */
package com.elvefen.diverlogplus.moreact;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseBTActivity;
import com.elvefen.diverlogplus.bluetoothlib.ByteUtils;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.iface.OnWriteDataErrorListener;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.model.PDCBean;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesActivity;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesFoundActivity;
import com.elvefen.diverlogplus.mydevices.SerialParser;
import com.elvefen.diverlogplus.mydevices.SerialProcess;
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

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Keeps the whole download session in fields rather than local variables, because each GATT
 * notification arrives as a separate callback and must find the state of the step before it.
 */
public class DebugActivity extends BaseBTActivity implements View.OnClickListener {

    /**
     * Set when a page in state 3 or 5 passes its checksum; MyReadDiveInfoTimer reads it to choose
     * between stopping and re-sending. Being static, its value is shared by every instance of the
     * activity.
     */
    private static boolean checkReadDiveInfoOK = false;
    /**
     * Set by BT_Idle_Time so that the next reply to E5 resumes the interrupted step instead of
     * restarting the header read.
     */
    private boolean IsTimeOutPP4;
    /**
     * Holds the dive table parsed in state 3; each entry must carry "SA" and "EA" keys, which both
     * the EndProfile scan and downloadDivePPX read.
     */
    private ArrayList<HashMap<String, String>> divesList;
    private BluetoothDevice mBtDeviceSelected;
    private MyConnectTimer mConnectTimer;
    private DcDeviceItem mDeviceSelected;
    private PDCBean mPDCSelected;
    private boolean isChecked;
    private MyHandshakeTimer mTimerHandShake;
    /**
     * Copy of divesList used by downloadDivePPX, which reads only its first and last entries.
     */
    private ArrayList<HashMap<String, String>> divesListSelectedPPX;
    private boolean isRemovedAtFirst = false;
    /**
     * True only from the moment the handshake is sent until the write-error handler starts a
     * reconnect, so one failed write triggers at most one reconnect.
     */
    private boolean isHandShakeRunning = false;
    /**
     * Counts reconnects after handshake write errors; it is not reset in this class, so across one
     * activity instance at most four such reconnects happen (0 through 3 pass the check).
     */
    private int retryOnWriteDataError = 0;
    /**
     * Paths of the last plain zip and the last "-dls" zip built; both are sent together, so the
     * block pass for models 6982 and 7081 mails the profile zip made earlier along with the new
     * one.
     */
    private String zipPath = "";
    private String zipDlsPath = "";
    /**
     * Saved pendingCount at an idle timeout; 0 means no step is waiting to be resumed, which also
     * controls whether the handshake reply retitles the dialog.
     */
    private int ACTION_DC_SELECTED = 0;
    /**
     * BTStartTime is stamped on each successful handshake; page steps for model 7086 with firmware
     * "1A" compare BTCurrentTime with it to detect more than 10000 ms since the last handshake.
     */
    private long BTStartTime = 0, BTCurrentTime = 0;
    /**
     * Name and serial joined with "-", e.g. "Dev" and "42" give "Dev-42"; used in dialog titles
     * and as the prefix of every exported file name.
     */
    private String mDCDeviceName;
    @BindView(R.id.id_btn_email_us)
    Button btnEmail;
    @BindView(R.id.id_tv_title)
    TextView tvTitle;
    @BindView(R.id.id_layout_content)
    LinearLayout layoutContent;
    @BindView(R.id.id_tv_file_path)
    TextView tvFilePath;
    private MyReadHeaderTimer mReadHeaderTimer;
    private MyReadDiveInfoTimer mReadDiveInfoTimer;
    private MyE5CmdTimer mMyE5CmdTimer;
    /**
     * Set by a verified header page in state 2 and by any reply in state 888; MyReadHeaderTimer
     * and MyE5CmdTimer both read it, so one flag serves two steps.
     */
    private static boolean checkReadHeaderOK  = false;
    private MyWaitingTimer mWaitingTimer;
    private MyReadBlock130Timer mReadBlock130Timer;
    /**
     * Set once a block in state 10 or 11 has its full length; MyReadBlock130Timer stops retrying
     * when it finds it true.
     */
    private static boolean checkReadBlock130OK = false;
    /**
     * When true, zipFileWithPW sends the exit command and opens the email app right after building
     * an archive; it is set only before the final export.
     */
    private boolean isSendMail = false;
    private SerialParser readSetting;

    /**
     * Reads the device descriptors from the intent, builds every timer, and starts the connection;
     * the PDC fields fix the page ranges for the rest of the session.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_dive_data);

        Toolbar mToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tv_debug));

        // All three extras are required: mDeviceSelected and mPDCSelected are dereferenced just
        // below, and mBtDeviceSelected is dereferenced in connectPerDcNewDevice.
        mDeviceSelected = (DcDeviceItem) getIntent().getSerializableExtra("DC_DEVICE");
        mBtDeviceSelected = getIntent().getParcelableExtra("BT_DEVICE");
        mPDCSelected = (PDCBean) getIntent().getSerializableExtra("PDC_DEVICE");
        mDCDeviceName = mDeviceSelected.getDcName().concat("-").concat(mDeviceSelected.getDcSerialNumber());

        tvTitle.setText(String.format(getString(R.string.tv_download_data_from_dc), mDCDeviceName));

        // Each PDC value is parsed with Integer.parseInt, so a non-numeric or null string throws
        // NumberFormatException and onCreate does not finish.
        mModelId = Integer.parseInt(mPDCSelected.MODELID);
        pagesEnd = Integer.parseInt(mPDCSelected.ENDPAGE);
        StartIdx = Integer.parseInt(mPDCSelected.STARTINDEX);
        LastEEPage_ = Integer.parseInt(mPDCSelected.LASTEEPAGE);
        MAXEE_ = Integer.parseInt(mPDCSelected.MAXEE);

        // Replaced by a new parser when the header pages are complete; this first instance is only
        // there so readSetting is never null before then.
        readSetting = new SerialParser(this, mModelId);

        btnEmail.setOnClickListener(this);

        divesList = new ArrayList<>();

        // Timeouts in milliseconds, with 1000 ms ticks: 5 s handshake, 5 s header page, 10 s
        // dive-info page, 3 s E5 reply, 8 s wait before the dive-info watchdog starts, 5 s block
        // read. The handshake timer must be built before connectPerDcNewDevice, which cancels it.
        mTimerHandShake = new MyHandshakeTimer(5000, 1000);
        mReadHeaderTimer =new MyReadHeaderTimer(5000, 1000);
        mReadDiveInfoTimer = new MyReadDiveInfoTimer(10000, 1000);
        mMyE5CmdTimer  = new MyE5CmdTimer(3000, 1000);
        mWaitingTimer = new MyWaitingTimer(8000, 1000);
        mReadBlock130Timer = new MyReadBlock130Timer(5000, 1000);

        isUsingCurrentLoc = false;

        // Starts the chain; everything after this point is driven by GATT callbacks and timer
        // expiries.
        connectPerDcNewDevice(mBtDeviceSelected);
    }

    /**
     * Shuts the link and stops every timer; the try block ends at the first exception, so any
     * cancel after a failing call is skipped.
     */
    @Override
    protected void onDestroy() {
        try {
            // The exit command sent by onBackPressed gets 150 ms before the connection is closed.
            Thread.sleep(150);
            // closeGatt runs before the timers are cancelled, so a timer that fires in between may
            // still try to use the connection.
            closeGatt();
            mTimerHandShake.cancel();
            mReadHeaderTimer.cancel();
            mReadDiveInfoTimer.cancel();
            mMyE5CmdTimer.cancel();
            mWaitingTimer.cancel();
            mReadBlock130Timer.cancel();
            mConnectTimer.cancel();
        } catch (Exception ex) {

        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Copies the app database "edivelog_plus.sqlite" byte for byte into the temp folder using
     * FileChannel.transferFrom, so that the copy can be zipped and later deleted without touching
     * the live file.
     */
    private String exportDBWithPassword() {
        String folderPath = MediaHelper.getFileDirPath(getApplicationContext(), "").concat("/temp");
        File tmpFolder = new File(folderPath);
        if (!tmpFolder.exists()) {
            tmpFolder.mkdirs();
        }
        File src = getDatabasePath("edivelog_plus.sqlite");
        File dst = new File(tmpFolder, "edivelog_plus.sqlite");
        // Both channels are closed by try-with-resources, even when transferFrom throws.
        try (FileChannel srcChannel = new FileInputStream(src).getChannel();
             FileChannel dstChannel = new FileOutputStream(dst).getChannel()) {
            dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even if the copy failed, so the caller may get a missing or partial
        // file; zipFileWithPW then fails inside its own catch block.
        return dst.getPath();
    }

    /**
     * Writes every line in mListData2WRITER as one spreadsheet row and then zips the file. An
     * empty typeFileExport selects the plain name and zip; any other value selects the "-dls"
     * name, and the "-dls" zip path is what sets zipDlsPath. Returns true once the workbook is
     * written, whatever happens during zipping.
     */
    private boolean exportExcelFile(String typeFileExport) {
        boolean mBackupDone = false;

        // For example, mDCDeviceName "Dev-42" and a Utilities value "X" give "Dev-42-X.csv", or
        // "Dev-42-X-dls.csv" when a type is passed.
        String mFileName = mDCDeviceName.concat("-").concat(Utilities.getCurrentFileName());
        String fileName = String.format("%s.csv", mFileName.trim());
        if (!TextUtils.isEmpty(typeFileExport)) {
            fileName = String.format("%s-dls.csv", mFileName.trim());
        }
        // The workbook is built fully in memory with POI's HSSF classes, so every line is held in
        // memory until write.
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet(fileName);

        String[] split;
        for (int i = 0; i < mListData2WRITER.size(); i++) {
            // Row 0 is left empty and the data starts at row 1, so line i lands on row i + 1.
            HSSFRow row = sheet.createRow((short) i + 1);

            split = mListData2WRITER.get(i).split(",");

            row.createCell(0).setCellValue(String.valueOf(i));
            for (int j = 0; j < split.length; j++) {
                // Brackets are stripped because each line comes from List.toString, and without
                // this the first and last values would keep "[" and "]".
                String s = split[j].trim().replace("[", "").replace("]","");
                row.createCell(j + 1).setCellValue(s);
            }
        }

        String folderPath = MediaHelper.getFileDirPath(getApplicationContext(), "").concat("/temp");
        if (!new File(folderPath).exists()) {
            new File(folderPath).mkdirs();
        }
        File file = new File(folderPath, fileName);
        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(file);
            workbook.write(fileOutputStream);
            Log.w("FileUtils", "Writing file" + file);
            mBackupDone = true;
            // In the "-dls" branch the same name goes into both arguments, but only the third one
            // being non-empty matters: it makes zipFileWithPW write to zipDlsPath instead of
            // zipPath.
            if (TextUtils.isEmpty(typeFileExport)) {
                zipFileWithPW(file.getPath(), mFileName.concat(".zip"), "");
            } else {
                zipFileWithPW(file.getPath(), mFileName.concat("-dls.zip"), mFileName.concat("-dls.zip"));
            }
        } catch (IOException e) {
            Log.w("FileUtils", "Error writing " + file, e);
        } catch (Exception e) {
            Log.w("FileUtils", "Failed to save file", e);
        } finally {
            try {
                if (null != fileOutputStream) { fileOutputStream.close(); }
            } catch (Exception ex) {}
        }
        // Stays false only if creating or writing the file threw; zipping failures are caught
        // inside zipFileWithPW and do not change it.
        return mBackupDone;
    }

    /**
     * Shows a dialog that cannot be cancelled. Mode 0 adds a "back to dive list" button that tears
     * the session down, and its OK button only closes the dialog. Mode 1 tears the session down
     * from OK. Every error and no-dives path in this class uses mode 1.
     */
    public void showAlerDialogOK(String title, String message, final int mode) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title).setMessage(message);

            // The teardown order matters: the exit command goes out first, 150 ms pass so it can
            // be written, and only then is the GATT closed and the timers stopped.
            if (mode == 0) {
                builder.setNegativeButton(getResources().getString(R.string.tv_back_to_dive_list), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        try {
                            // Sent while the link is still open; the reply, if any, is handled by
                            // whatever pendingCount holds at that moment.
                            sendPdcSettingCommand();
                        } catch (Exception e) {

                        }

                        try {
                            Thread.sleep(150);
                            closeGatt();
                            waitForGattClosed();
                        } catch (Exception e) {

                        }

                        // readFlag is cleared so that a later state-3 packet could restart the
                        // dive-info watchdog; the 350 ms sleep runs on the UI thread before
                        // onSyncComplete.
                        try {
                            scanningDialog.cancel();
                            readFlag = false;
                            mTimerHandShake.cancel();
                            mReadDiveInfoTimer.cancel();
                            mConnectTimer.cancel();
                            mReadHeaderTimer.cancel();
                            Thread.sleep(350);
                            onSyncComplete();
                        } catch (Exception e) {

                        }

                        try {
                            // The scan activities are closed through their static references so
                            // that the back press lands below them rather than on a stale scan
                            // screen.
                            if (ScanBTDevicesActivity.mScanBTDevicesActivity != null) {
                                ScanBTDevicesActivity.mScanBTDevicesActivity.finish();
                            }
                            if (ScanBTDevicesFoundActivity.mScanBTDevicesFoundActivity != null) {
                                ScanBTDevicesFoundActivity.mScanBTDevicesFoundActivity.finish();
                            }
                            onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            builder.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();

                    // Only mode 1 tears down from OK; in mode 0 the OK button only cancels the
                    // dialog and leaves the session and timers running.
                    if (mode == 1) {

                        dialog.cancel();
                        try {
                            sendPdcSettingCommand();
                        } catch (Exception e) {}

                        try {
                            Thread.sleep(150);
                            closeGatt();
                            waitForGattClosed();
                        } catch (Exception e) {
                        }

                        try {
                            scanningDialog.cancel();
                            readFlag = false;
                            mTimerHandShake.cancel();
                            mReadDiveInfoTimer.cancel();
                            mConnectTimer.cancel();
                            mReadHeaderTimer.cancel();
                            Thread.sleep(350);
                            onSyncComplete();
                        } catch (Exception e) {

                        }

                        try {
                            if (ScanBTDevicesActivity.mScanBTDevicesActivity != null) {
                                ScanBTDevicesActivity.mScanBTDevicesActivity.finish();
                            }
                            if (ScanBTDevicesFoundActivity.mScanBTDevicesFoundActivity != null) {
                                ScanBTDevicesFoundActivity.mScanBTDevicesFoundActivity.finish();
                            }
                            onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });

            // Not cancellable, so the only way out is a button, and each button chooses whether
            // the Bluetooth session is torn down.
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * A single callback instance is passed to every connectGatt call, so all connection attempts
     * feed the same state machine.
     */
    private final GattCallback mGattCallback = new GattCallback();

    private String TAG = DebugActivity.class.getName();

    private int mModelId = 0;
    private String firmWareRev = "";
    /**
     * Set to 0 before the block pass; downloadDivePPX receives it but reads the first and last
     * dive of divesListSelectedPPX instead.
     */
    private int currentPosDivesImport = -1;
    private static boolean isUsingCurrentLoc = false;
    /**
     * Holds the value parseDecimal returns for two characters of the handshake text; for models
     * 6982 and 7081 it is appended to firmWareRev after a dot.
     */
    private int LCDRev;

    /**
     * Watchdog for the handshake command "84". If no complete reply has set checkHandleShakeOK by
     * expiry, it re-sends and restarts, up to six re-sends, then closes and shows a timeout error
     * in mode 1.
     */
    public class MyHandshakeTimer extends CountDownTimer {
        public MyHandshakeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // The constructor resets the shared retryLimit and the handshake flag; it runs only
            // once, in onCreate, so later retries rely on the resets done in
            // processConnectionStateChanged.
            System.out.println("[Timer] Try HandleShake: " + retryLimit);
            retryLimit = 0;
            checkHandleShakeOK = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer] Try HandleShake... " + (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // The handshake case also cancels this timer, so this branch is reached only if the
            // reply arrives after the countdown has already finished.
            if (checkHandleShakeOK) {
                checkHandleShakeOK = false;
                retryLimit = 0;
                mTimerHandShake.cancel();
                System.out.println("[Timer] Try HandleShake Cancel...");
            } else {
                System.out.println("[Timer] Try RE HandleShake..." + retryLimit);
                // retryLimit is shared by every timer, so a retry count left by another timer
                // shortens this budget unless something reset it first;
                // processConnectionStateChanged resets it before the handshake.
                if (retryLimit < 6) {
                    retryLimit++;
                    sendHexString("84");
                    mTimerHandShake.start();
                } else {
                    // After the final retry it waits for the GATT to close before showing the
                    // dialog, whose OK button then runs the full teardown.
                    waitForGattClosed();
                    showAlerDialogOK(getResources().getString(R.string.txt_error), getResources().getString(R.string.txt_error_time_out), 1);
                }
            }
        }
    }

    /**
     * Set by a complete handshake reply in state 1; static, so its value is shared by every
     * instance.
     */
    private static boolean checkHandleShakeOK = false;

    /**
     * Current page or block index being requested; every read task and retry uses its current
     * value, so it must be updated before the next request.
     */
    private int pages = 0;
    /**
     * Last header page index: state 2 reads pages 0 through pagesEnd inclusive, so pagesEnd + 1
     * pages in all.
     */
    private int pagesEnd = 0;
    /**
     * First index page read in state 3, and the start of the range that replaces BeginIdx when the
     * index table has wrapped.
     */
    private int StartIdx = 0;
    /**
     * The backups keep the parser's real begin and end indices while a wrapped table is read up to
     * its maximum index; state 3 writes them back into SerialParser once that read finishes.
     */
    private static int BeginIdx = 0, BeginIdx_backup = 0;
    private static long EndIdx = 0, EndIdx_backup = 0;
    /**
     * Upper bound for profile pages, used to clamp EndProfile and as the fallback when a dive's
     * start address is above its end address; static and shared by all instances.
     */
    private static int LastEEPage_ = 0;
    private static int MAXEE_ = 0;
    /**
     * __startDiveProfile is the parser's first profile page, and startDiveProfile is that value
     * rounded down to a multiple of 8 when needed; their difference is the number of leading lines
     * dropped after the block pass.
     */
    private int startDiveProfile = 0, EndProfile = 0, __startDiveProfile = 0;
    /**
     * True while state 3 is reading a wrapped index table with temporary bounds; it is cleared
     * once the bounds are restored.
     */
    private boolean hasOverWrapHeader = false;

    /**
     * Lines handed to exportExcelFile; profile pages are appended to it in state 5, while the
     * block pass clears it and fills it with its own lines.
     */
    private ArrayList<String> mListData2WRITER = new ArrayList<String>();

    /**
     * Watchdog for the E5 command. An expiry without any reply re-sends E5 up to three times;
     * after that it moves on to the header read anyway, so a device that ignores E5 still gets
     * downloaded.
     */
    public class MyE5CmdTimer extends CountDownTimer {
        public MyE5CmdTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            System.out.println("[Timer] Try E5 CMD: " + retryLimit);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer] Try E5 CMD... " + (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {

            // checkReadHeaderOK is set by any state-888 reply, which also cancels this timer, so
            // this branch covers a reply that arrived just as the countdown ended.
            if (checkReadHeaderOK) {
                checkReadHeaderOK = false;
                retryLimit = 0;
                mMyE5CmdTimer.cancel();
                System.out.println("[Timer] Cancel MyE5CmdTimer...");
            } else {
                if (retryLimit < 3) {
                    retryLimit++;

                    try {
                        // The sleep runs on the thread that delivers timer callbacks; the timer is
                        // restarted before pendingCount is set and the command sent.
                        Thread.sleep(600);
                        mMyE5CmdTimer.start();
                        pendingCount = 888;
                        String cmdBuilder = buildDigitCommand("E5", mDeviceSelected.getDcSerialNumber());
                        sendHexString(cmdBuilder);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } else  {
                    // Same start as the normal header path: pendingCount 2, page 0, fresh
                    // sentLines and responseList, and a header watchdog that starts with a zero
                    // retry count.
                    pendingCount = 2;
                    sentLines = new ArrayList<>();
                    pages = 0;
                    responseList = new ArrayList<>();
                    new pdcReadFromPages().execute(pages);
                    checkReadHeaderOK = false;
                    retryLimit = 0;
                    mReadHeaderTimer.start();
                }
            }
        }
    }

    /**
     * True only for model 7086 whose handshake reported firmware "1A"; these devices get the 10000
     * ms idle check and a fresh handshake during page reads.
     */
    private boolean isCheckBugPP4() {
        return mModelId == 7086 && firmWareRev.equals("1A");
    }

    /**
     * Full reconnect: shows the connecting dialog, clears pendingCount so stray notifications are
     * ignored, drops any old GATT and device state, looks the device up again by address, and
     * starts a 5 s connect watchdog.
     */
    private void connectPerDcNewDevice(BluetoothDevice bleDevice) {
        scanningDialog.setTitle(String.format(getResources().getString(R.string.tv_connecting), mDCDeviceName));
        scanningDialog.show();

        // With pendingCount 0, onCharacteristicChanged matches no case, so notifications that
        // arrive before the handshake starts are dropped.
        pendingCount = 0;
        closeGatt();
        clearDevice();
        responseList = new ArrayList<>();
        String address = bleDevice.getAddress();
        // The device is fetched again by address from the adapter rather than reusing the object
        // passed in, so connect works on the adapter's current instance.
        device = bluetoothAdapter.getRemoteDevice(address);
        mTimerHandShake.cancel();
        connect();

        // A new timer is made on every call, replacing the field; a timer started earlier and not
        // cancelled keeps running on its own.
        mConnectTimer = new MyConnectTimer(5000, 1000, mDeviceSelected.getDcName());
        mConnectTimer.start();
    }

    /**
     * Called from GATT callbacks and moved to the UI thread. A failure is only logged. Once
     * services are discovered it enables notifications, stops the connect watchdog, and 3 s later
     * sends the handshake "84" with pendingCount 1.
     */
    private void processConnectionStateChanged(final boolean connected, final boolean failed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A call with connected false and failed false (as happens after a normal
                // disconnect) matches neither branch and does nothing.
                if (failed) {
                    Log.d(TAG, String.valueOf(failed));
                } else if (connected) {
                    // Notifications are set up first, so the handshake reply has a path back
                    // through onCharacteristicChanged.
                    enableReadDescriptor();
                    mConnectTimer.cancel();
                    // Give the device a moment before starting the handshake
                    new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // pendingCount must be 1 before the write, since the reply can arrive
                            // before sendHexCommand returns.
                            pendingCount = 1;
                            isHandShakeRunning = true;
                            checkHandleShakeOK = false;
                            retryLimit = 0;
                            String title = String.format(getString(R.string.tv_handshake), mDCDeviceName);
                            scanningDialog.setTitle(title);
                            // If writing "84" fails, the handshake watchdog is stopped and, 5 s
                            // later, a full reconnect runs as long as isHandShakeRunning is still
                            // true and fewer than four reconnects have run.
                            sendHexCommand("84", new OnWriteDataErrorListener() {
                                @Override
                                public void onWriteDataError() {
                                    mTimerHandShake.cancel();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (retryOnWriteDataError <= 3 && isHandShakeRunning) {
                                                Log.e("HANDSHAKE ERR ", "RETRY CONNECT");
                                                retryOnWriteDataError += 1;
                                                scanningDialog.setTitle(String.format(getResources().getString(R.string.tv_connecting), mDCDeviceName));
                                                isHandShakeRunning = false;
                                                connectPerDcNewDevice(mBtDeviceSelected);
                                            }
                                        }
                                    }, 5000);
                                }
                            });
                            // Started after the write is queued; a write error cancels it again
                            // from the error listener.
                            mTimerHandShake.start();
                        }
                    }.start();
                }
            }
        });
    }

    /**
     * Builds a multi-attachment send intent with the plain zip and, if present, the "-dls" zip,
     * then starts the first resolved activity whose package or activity name contains one of the
     * listed package prefixes. If none matches, nothing is launched and no error is shown.
     */
    private void sendFileViaGmail(final Context context, final String deviceID, final String deviceFirmware,
                                  final String mPathZipToSend, final String mPathDlsZipToSend) {
        try {
            final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mailhost.example"});
            Uri att1 = null;
            Uri att2 = null;
            ArrayList<Uri> bundle = new ArrayList<Uri>();

            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                att1 = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), new File(mPathZipToSend));
                if (!TextUtils.isEmpty(mPathDlsZipToSend)){
                    att2 = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), new File(mPathDlsZipToSend));
                }
            } else {
                att1 = Uri.parse("file://" + mPathZipToSend);
                if (!TextUtils.isEmpty(mPathDlsZipToSend)){
                    att2 = Uri.parse("file://" + mPathDlsZipToSend);
                }
            }
            // att1 is always added, so a blank zipPath gives a URI for an empty path; att2 is
            // added only when the "-dls" path is non-empty.
            bundle.add(att1);
            if (!TextUtils.isEmpty(mPathDlsZipToSend)){
                bundle.add(att2);
            }

            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, bundle);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            final PackageManager pm = context.getPackageManager();
            // queryIntentActivities returns every handler of the send intent; the loop stops at
            // the first one that matches.
            final List<ResolveInfo> matches = pm.queryIntentActivities(shareIntent, 0);
            for (final ResolveInfo info : matches) {
                if (info.activityInfo.packageName.toLowerCase().contains("com.google.android.gm")
                        || info.activityInfo.name.toLowerCase().contains("com.google.android.gm") ||
                        info.activityInfo.packageName.toLowerCase().contains("com.google.android.gms")
                        || info.activityInfo.name.toLowerCase().contains("com.google.android.gms")) {

                    final ActivityInfo activity = info.activityInfo;
                    final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    // setFlags replaces the flags set above, so the URI permission grant flags are
                    // no longer on the intent that is started.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    shareIntent.setComponent(name);
                    context.startActivity(shareIntent);
                    break;
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Archives one data file together with a fresh database copy into an AES-256,
     * deflate-compressed zip in the temp folder and deletes both source files afterwards. A
     * non-empty mDlsZipFileName writes to zipDlsPath, otherwise to zipPath. When isSendMail is set
     * it then sends the exit command and opens the email app.
     */
    private void zipFileWithPW(String path, String mZipFileName, String mDlsZipFileName) {
        String dbFilePath = exportDBWithPassword();
        File dbFile = new File(dbFilePath);
        String pathToStoreDirZip = MediaHelper.getFileDirPath(getApplicationContext(), "").concat("/temp");
        if (!new File(pathToStoreDirZip).exists()) {
            new File(pathToStoreDirZip).mkdirs();
        }
        File mFileToZip = new File(path);
        try {
            ZipFile zipFile;
            // Only the path chosen here is overwritten; the other keeps its last value, which is
            // how the final mail can carry both archives.
            if (TextUtils.isEmpty(mDlsZipFileName)) {
                zipPath = "";
                zipPath = pathToStoreDirZip.concat(File.separator).concat(mZipFileName);
                zipFile = new ZipFile(zipPath);
            } else {
                zipDlsPath = "";
                zipDlsPath = pathToStoreDirZip.concat(File.separator).concat(mDlsZipFileName);
                zipFile = new ZipFile(zipDlsPath);
            }
            // The data file comes first and the database copy second; both become entries of the
            // same archive.
            ArrayList<File> filesToAdd = new ArrayList<>();
            filesToAdd.add(mFileToZip);
            filesToAdd.add(dbFile);

            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL); // Higher the compression level, higher the compression ratio
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
            parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
            parameters.setPassword("ZIP_PASSWORD_PLACEHOLDER");

            // Sources are deleted only after addFiles returns; if it throws, the catch block skips
            // the deletes and the mail step.
            zipFile.addFiles(filesToAdd, parameters);
            mFileToZip.delete();
            dbFile.delete();

            if (isSendMail) {
                try {
                    // pendingCount 4 routes the device's reply to the exit branch of
                    // onCharacteristicChanged, which closes the link.
                    pendingCount = 4;
                    sendPdcSettingCommand();
                } catch (Exception e){

                }

                // The email app is started on the UI thread because this method runs from a GATT
                // callback thread during the final export.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendFileViaGmail(DebugActivity.this,"", "", zipPath, zipDlsPath);
                        AppCommon.isLoadDiveLogScreen = true;
                        onBackPressed();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Watchdog for the GATT connection. An expiry without scanFlag calls connect again and
     * restarts itself, up to five times, then shows a connection error in mode 1.
     */
    public class MyConnectTimer extends CountDownTimer {

        public MyConnectTimer(long millisInFuture, long countDownInterval, String deviceName) {
            super(millisInFuture, countDownInterval);
            System.out.println("[Timer] Try Connect: " + retryLimit);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer Connect ]" + (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            try {
                // When scanFlag is set, the watchdog stops and resets it and retryLimit.
                if (scanFlag) {
                    scanFlag = false;
                    retryLimit = 0;
                    mConnectTimer.cancel();
                    System.out.println("[Timer] Cancel MyConnectTimer...");
                } else {
                    System.out.println("[MyConnectTimer] Try Reconnect...");
                    // The handshake watchdog is cancelled before each retry, so a late handshake
                    // timeout cannot fire while a reconnect is running.
                    if (retryLimit < 5) {
                        mTimerHandShake.cancel();
                        retryLimit++;
                        connect();
                        mConnectTimer.start();
                    } else {
                        showAlerDialogOK(getResources().getString(R.string.txt_error), getResources().getString(R.string.connect_device_error), 1);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Stops the connect, handshake and header timers, then sends the exit command with
     * pendingCount 4 before leaving. The dive-info, E5, waiting and block timers are not cancelled
     * here; onDestroy cancels them.
     */
    @Override
    public void onBackPressed() {
        if (ScanBTDevicesActivity.mScanBTDevicesActivity != null) {
            ScanBTDevicesActivity.mScanBTDevicesActivity.finish();
        }
        try {
            mConnectTimer.cancel();
        } catch (Exception ex) {

        }

        try {
            mTimerHandShake.cancel();
        } catch (Exception ex) {

        }

        try {
            mReadHeaderTimer.cancel();
        } catch (Exception ex) {

        }

        try {
            // The reply to this command is handled in the state-4 branch, which closes the GATT;
            // onDestroy waits 150 ms before closing it as well.
            pendingCount = 4;
            sendPdcSettingCommand();
        } catch (Exception ex) {

        }

        super.onBackPressed();
    }

    /**
     * Calls connectGatt up to five times, sleeping 3 s after each null result, on the calling
     * thread. lastTimestamp acts as a busy flag: it is set while the loop runs and put back to -1
     * at the end.
     */
    private void connect() {
        if (device == null) {
            return;
        }

        // A call that finds lastTimestamp at 0 or above returns without connecting, so it must be
        // -1 before the first call for any connection to be made.
        if (lastTimestamp < 0L) {
            long currentTimestamp = System.currentTimeMillis();
            lastTimestamp = currentTimestamp;

            state = 0;
        } else {
            return;
        }

        state = 0;
        gatt = null;
        // For example, three null results followed by a handle mean 9 s of sleeping before the
        // loop exits with state 0; five nulls leave gatt null and state 5.
        while (state < 5) {
            gatt = device.connectGatt(this, false, mGattCallback);
            Log.d(TAG, "Trying to create a new connection.");
            if (gatt == null) {
                state++;
                try {
                    Log.d(TAG, "mPickedDeviceGatt null Trying again.");
                    Thread.sleep(3000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            } else {
                state = 0;
                break;
            }
        }
        // Reset whatever the outcome, so the next timer-driven call can try again.
        lastTimestamp = -1L;
    }

    /**
     * Turns GATT events into the calls of this class: state changes lead to service discovery and
     * processConnectionStateChanged, and notifications go through the pendingCount state machine
     * in onCharacteristicChanged.
     */
    private class GattCallback extends BluetoothGattCallback {
        /**
         * Holds a handshake packet that was not complete on its own; the next complete reply is
         * appended to it before the firmware revision is read from the text.
         */
        private byte[] byte_s;

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    onCharacteristicChanged2(characteristic);
                } catch (Throwable tr) {
                    Log.e(TAG, "error", tr);
                }
            }

            // Called whatever the status, so the queue moves on after a failed read as well.
            requestQueue.next();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    onCharacteristicWrite2(characteristic);
                } catch (Throwable tr) {
                    Log.e(TAG, "error", tr);
                }
            }

            requestQueue.next();
        }

        /**
         * On a connect event it waits 1600 ms, then starts service discovery; if discovery starts,
         * the result comes later through onServicesDiscovered. Any status other than GATT_SUCCESS
         * only closes the GATT, and connect timer retries are left to reopen it.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange(): address==" + gatt.getDevice().getAddress() + ", status = " + status + ", state=" + newState);

            // Reused as "discovery started"; if discoverServices returns false,
            // processConnectionStateChanged is called with failed true, which only logs.
            boolean wasConnected = status == BluetoothGatt.GATT_SUCCESS;

            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED: {
                        System.out.println("Waiting 1600 ms for a possible Service Changed indication...");

                        try {
                            // The sleep blocks the binder thread that delivers GATT callbacks, so
                            // other callbacks wait behind it.
                            Thread.sleep(1600);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        wasConnected = gatt.discoverServices();
                        if (wasConnected) return;
                        break;
                    }
                    // After a normal disconnect the call below gets connected false and failed
                    // false, so nothing further happens.
                    case BluetoothProfile.STATE_DISCONNECTED: {
                        System.out.println("STATE_DISCONNECTED");
                        closeGatt();
                        break;
                    }
                    default:
                }

                processConnectionStateChanged(false, !wasConnected);
            } else {
                closeGatt();
            }
        }

        /**
         * A successful descriptor read turns notifications on through enableNotifications; that is
         * how enableReadDescriptor leads to an active notification path.
         */
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    enableNotifications(descriptor);
                } catch (Throwable throwable) {
                    Log.e(TAG, "error", throwable);
                }
            }

            requestQueue.next();
        }

        /**
         * Descriptor writes are passed to onDescriptorWrite2, and the queue moves on even if the
         * write failed.
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    onDescriptorWrite2(descriptor);
                } catch (Throwable throwable) {
                    Log.e(TAG, "error", throwable);
                }
            }

            requestQueue.next();
        }

        /**
         * On a failed discovery the GATT is closed and the failure is logged; on success the
         * handshake is scheduled through processConnectionStateChanged.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.close();
                try {
                    processConnectionStateChanged(false, true);
                } catch (Throwable throwable) {
                    Log.e(TAG, "error", throwable);
                }
            } else {
                try {
                    processConnectionStateChanged(true, false);
                } catch (Throwable throwable) {
                    Log.e(TAG, "error", throwable);
                }
            }
        }

        /**
         * Each packet is turned into comma-separated decimal values and added to responseList
         * until it holds the length expected for the current step. A page then passes a checksum,
         * is kept without its leading "90" value, and the next request goes out. pendingCount
         * picks the step, so it must be set before each request is sent.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {

            // The first four bytes of each notification value are dropped before parsing.
            byte[] dataReceived = ByteUtils.subbytes(characteristic.getValue(), 4);

            // States: 1 handshake, 888 after E5, 2 header pages, 3 index pages, 5 profile pages,
            // 10 and 11 block pass, 100 start of the block pass, 4 exit. Any other value,
            // including 0 during a reconnect, drops the packet.
            switch (pendingCount) {

                // Used only when the block pass starts at page 0 for model 6982: the first reply
                // is dropped, and the same page is requested again in state 10 with its watchdog
                // running.
                case 100: {
                    pendingCount = 10;
                    responseList = new ArrayList<>();
                    receivedLines = new ArrayList<>();
                    new pdcReadDiveDetailFromPages().execute(pages);
                    checkReadBlock130OK = false;
                    retryLimit = 0;
                    mReadBlock130Timer.start();
                    break;
                }

                // Any packet in this state counts as the E5 reply, whatever it contains; the
                // watchdog is cancelled and the header read or the resumed step starts.
                case 888: {
                    checkReadHeaderOK = true;
                    mMyE5CmdTimer.cancel();

                    String dataReceivedTemp = SerialProcess.byteArrayToDecimalString(dataReceived);

                    if (dataReceivedTemp.replaceFirst(",", "").startsWith("90")
                            || dataReceivedTemp.replaceFirst(",", "").startsWith("165")) {
                    }

                    // On model 7086 with firmware "1A" after an idle timeout, the saved step goes
                    // on at the current page instead of starting from page 0.
                    if (isCheckBugPP4()) {
                        if (ACTION_DC_SELECTED > 0 && IsTimeOutPP4) {
                            // Resume the step that was interrupted by the idle timeout
                            switch (ACTION_DC_SELECTED) {
                                // Resumes header reads at the current page; sentLines is cleared
                                // here, so the pages stored before the timeout are dropped from
                                // it.
                                case 2: {
                                    pendingCount = ACTION_DC_SELECTED;
                                    sentLines = new ArrayList<>();
                                    responseList = new ArrayList<>();
                                    new pdcReadFromPages().execute(pages);
                                    checkReadHeaderOK = false;
                                    retryLimit = 0;
                                    mReadHeaderTimer.start();
                                    break;
                                }

                                // Index reads resume without starting a watchdog; only a short
                                // packet in state 3 starts MyReadDiveInfoTimer.
                                case 3: {
                                    pendingCount = ACTION_DC_SELECTED;
                                    responseList = new ArrayList<>();
                                    new pdcReadFromPages().execute(pages);
                                    break;
                                }

                                // Profile reads resume with the waiting timer, which starts the
                                // dive-info watchdog if no page arrives within 8 s.
                                case 5: {
                                    pendingCount = ACTION_DC_SELECTED;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Integer division happens before Math.round, so the
                                            // result is truncated: pages 40, EndProfile 72 and
                                            // pageSize 8 give 4000 / 80 = 50. Values of 99 or more
                                            // show as 100.
                                            int mPercent = (int) Math.round((double) (pages * 100 / (EndProfile + pageSize)));
                                            mPercent = mPercent < 99 ? mPercent : 100;
                                            scanningDialog.setTitle(getResources().getString(R.string.downloading_dive).concat(String.valueOf(mPercent)).concat("%"));
                                        }
                                    });
                                    responseList = new ArrayList<>();
                                    checkReadDiveInfoOK = false;
                                    readFlag = false;
                                    mWaitingTimer.start();
                                    new pdcReadFromPages().execute(pages);

                                    break;
                                }
                            }
                        } else {

                            // The normal path from E5 to the header read starts at page 0 with an
                            // empty sentLines.
                            pendingCount = 2;
                            sentLines = new ArrayList<>();
                            pages = 0;
                            responseList = new ArrayList<>();
                            new pdcReadFromPages().execute(pages);
                            checkReadHeaderOK = false;
                            retryLimit = 0;
                            mReadHeaderTimer.start();
                        }
                    } else {

                        pendingCount = 2;
                        sentLines = new ArrayList<>();
                        pages = 0;
                        responseList = new ArrayList<>();
                        new pdcReadFromPages().execute(pages);
                        checkReadHeaderOK = false;
                        retryLimit = 0;
                        mReadHeaderTimer.start();
                    }

                    break;
                }

                // Block pass for model 6982: each block is checked, cut into 16 lines of 16
                // values, and block indices go up until EndProfile. Then the leading lines are
                // trimmed, the exit command is sent, and the lines are exported as the "-dls" file
                // and mailed.
                case 10: {
                    if (dataReceived == null) {
                        return;
                    }

                    // replaceFirst drops only the first comma, so "90" is tested as a leading
                    // value with or without a comma before it.
                    String dataReceivedTemp = SerialProcess.byteArrayToDecimalString(dataReceived).replaceFirst(",", "");
                    // A packet whose first value is 165, arriving before any data for this block,
                    // makes the same block be requested again instead of being stored.
                    if (dataReceivedTemp.trim().startsWith("165") && responseList.size() == 0) {
                        responseList = new ArrayList<>();
                        new pdcReadDiveDetailFromPages().execute(pages);
                        return;
                    }

                    try {
                        // Packets are stored only if they start a block with 90 or continue one
                        // that did; with an empty list, get(0) throws and the catch block drops
                        // the packet.
                        if (dataReceivedTemp.trim().startsWith("90") || responseList.get(0).equals("90")) {
                            List<String> cmdLines = new ArrayList<>(Arrays.asList(dataReceivedTemp.split(",")));
                            responseList.addAll(cmdLines);
                        }
                    } catch (Exception ex) {

                    }

                    // Waits until the block has exactly
                    // SerialProcess.READ_ALL_DIVEDETAIL_DATA_NEW_DEVICE values; a block that goes
                    // past that length never matches, and the watchdog takes over.
                    if (dataReceived == null || responseList.size() != SerialProcess.READ_ALL_DIVEDETAIL_DATA_NEW_DEVICE)
                        return;

                    // The watchdog is stopped before the checksum, so a block that fails it just
                    // returns and nothing re-requests it in this state.
                    checkReadBlock130OK  = true;
                    mReadBlock130Timer.cancel();

                    if (SerialProcess.checkSumBlock16Page(responseList) == -1) {
                        return;
                    }

                    // Drops the first and the last value of the block; the loop below needs at
                    // least 256 values left, in 16 lines starting at indexes 0, 16, ..., 240.
                    responseList = responseList.subList(1, responseList.size() - 1);

                    // Split the block into 16-byte lines, each followed by its checksum
                    for (int i = 0; i < 256; i += 16) {

                        // Elements a..p become "[a, b, ..., p,c]": the list's toString with the
                        // value c returned by calculateChecksum placed before the closing bracket.
                        List<String> iDataLine = responseList.subList(i, i + 16);
                        String cDataLine = String.valueOf(calculateChecksum(iDataLine));
                        String formatter = String.format(",%s]", cDataLine);
                        String mLineResult = iDataLine.toString().replace("]", formatter);
                        receivedLines.add(mLineResult);
                    }

                    // pageSize is 1 here because pdcReadDiveDetailFromPages sets it, so blocks go
                    // up one at a time; for example, a start of 20 and EndProfile 63 read blocks
                    // 20 to 63 and stop when pages reaches 64.
                    pages = pages > EndProfile ? 0 : pages + pageSize;
                    // The first line dropped is the one for __startDiveProfile's difference to
                    // startDiveProfile; for example, 21 and 16 remove five lines from the front.
                    if (pages >= EndProfile + pageSize) {
                        int deltal = Math.abs(__startDiveProfile - startDiveProfile);

                        if (deltal != 0) {
                            for (int i = 0; i < deltal; i++) {
                                receivedLines.remove(0);
                            }
                        }

                        // Exit command first, so the device reply is routed to state 4 and closes
                        // the link while the export is built.
                        try {
                            pendingCount = 4;
                            sendPdcSettingCommand();
                        } catch (Exception e) {

                        }

                        // isSendMail must be true before the export, because zipFileWithPW checks
                        // it right after building the archive to open the email app.
                        isSendMail = true;

                        // The list is cleared so the "-dls" file holds only block lines and not
                        // the profile pages exported earlier.
                        mListData2WRITER.clear();
                        mListData2WRITER.addAll(receivedLines);
                        exportExcelFile("DONE");
                        scanningDialog.cancel();
                    } else {
                        // Next block: the buffer is emptied, the request is sent, and the watchdog
                        // is restarted with a zero retry count.
                        responseList = new ArrayList<>();
                        new pdcReadDiveDetailFromPages().execute(pages);
                        checkReadBlock130OK = false;
                        retryLimit = 0;
                        mReadBlock130Timer.start();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int mPercent = (int) Math.round((double) (pages * 100 / (EndProfile + pageSize)));
                                mPercent = mPercent < 99 ? mPercent : 100;
                                scanningDialog.setTitle(getResources().getString(R.string.downloading_dive).concat(String.valueOf(mPercent)).concat("%"));
                            }
                        });
                    }
                    break;
                }

                // Block pass for model 7081; it handles packets like state 10, but it has no null
                // check in its length test and updates the progress title before sending the next
                // request.
                case 11: {

                    if (dataReceived == null) {
                        return;
                    }

                    String dataReceivedTemp = SerialProcess.byteArrayToDecimalString(dataReceived).replaceFirst(",", "");
                    if (dataReceivedTemp.trim().startsWith("165") && responseList.size() == 0) {
                        responseList = new ArrayList<>();
                        new pdcReadDiveDetailFromPages().execute(pages);
                        return;
                    }

                    try {
                        if (dataReceivedTemp.trim().startsWith("90") || responseList.get(0).equals("90")) {
                            List<String> cmdLines = new ArrayList<>(Arrays.asList(dataReceivedTemp.split(",")));
                            responseList.addAll(cmdLines);
                        }
                    } catch (Exception ex) {

                    }

                    // Only an exact length completes the block; shorter packets wait for more, and
                    // the block watchdog re-requests if nothing arrives in time.
                    if (responseList.size() != SerialProcess.READ_ALL_DIVEDETAIL_DATA_NEW_DEVICE)
                        return;

                    checkReadBlock130OK  = true;
                    mReadBlock130Timer.cancel();

                    if (SerialProcess.checkSumBlock16Page(responseList) == -1) {
                        return;
                    }

                    responseList = responseList.subList(1, responseList.size() - 1);

                    for (int i = 0; i < 256; i += 16) {

                        List<String> iDataLine = responseList.subList(i, i + 16);
                        String cDataLine = String.valueOf(calculateChecksum(iDataLine));
                        String formatter = String.format(",%s]", cDataLine);
                        String mLineResult = iDataLine.toString().replace("]", formatter);
                        receivedLines.add(mLineResult);
                    }

                    pages = pages > EndProfile ? 0 : pages + pageSize;
                    if (pages >= EndProfile + pageSize) {
                        int deltal = Math.abs(__startDiveProfile - startDiveProfile);

                        if (deltal != 0) {
                            for (int i = 0; i < deltal; i++) {
                                receivedLines.remove(0);
                            }
                        }

                        try {
                            pendingCount = 4;
                            sendPdcSettingCommand();
                        } catch (Exception e) {

                        }

                        isSendMail = true;

                        mListData2WRITER.clear();
                        mListData2WRITER.addAll(receivedLines);
                        exportExcelFile("DONE");
                        scanningDialog.cancel();
                    } else {
                        responseList = new ArrayList<>();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int mPercent = (int) Math.round((double) (pages * 100 / (EndProfile + pageSize)));
                                mPercent = mPercent < 99 ? mPercent : 100;
                                scanningDialog.setTitle(getResources().getString(R.string.downloading_dive).concat(String.valueOf(mPercent)).concat("%"));
                            }
                        });

                        new pdcReadDiveDetailFromPages().execute(pages);
                        checkReadBlock130OK = false;
                        retryLimit = 0;
                        mReadBlock130Timer.start();

                    }

                    break;
                }


                // Collects the handshake reply. Shorter packets are kept in byte_s; a complete one
                // stops the handshake watchdog, stamps BTStartTime, and reads the firmware
                // revision from the text. It then goes on with E5 or straight to the header pages.
                case 1: {
                    // Handshake response
                    String dataReceivedTemp = SerialProcess.byteArrayToDecimalString(dataReceived);
                    dataReceivedTemp = dataReceivedTemp.replaceFirst(",", "");

                    try {
                        // With an empty list and a first value other than 90, get(0) throws, the
                        // catch block drops the packet, and the condition below saves it as a
                        // partial packet.
                        if (dataReceivedTemp.trim().startsWith("90") || responseList.get(0).equals("90")) {
                            List<String> cmdLines = new ArrayList<>(Arrays.asList(dataReceivedTemp.split(",")));
                            responseList.addAll(cmdLines);
                        }

                    } catch (Exception e) {

                    }

                    // Accepts five lengths: HANDSHAKE_DATA, HANDSHAKE_DATA_PPX, 20, 22 and 24
                    // values, each starting with 90. Anything else is copied into byte_s and
                    // replaces any earlier partial packet.
                    if (dataReceived == null
                            || responseList.size() != SerialProcess.HANDSHAKE_DATA
                            && responseList.size() != SerialProcess.HANDSHAKE_DATA_PPX
                            && responseList.size() != 20 && responseList.size() != 22 && responseList.size() != 24
                            || !responseList.get(0).equals("90")) {
                        // Keep the partial packet; the firmware revision is read from it later
                        byte_s = new byte[dataReceived.length];
                        System.arraycopy(dataReceived, 0, byte_s, 0, dataReceived.length);
                        return;
                    }

                    // This time is the reference for the 10000 ms idle check on model 7086 with
                    // firmware "1A".
                    BTStartTime = System.currentTimeMillis();
                    checkHandleShakeOK = true;
                    mTimerHandShake.cancel();

                    // The title is set only on the first handshake; after an idle re-handshake the
                    // progress title stays as it was.
                    if (ACTION_DC_SELECTED == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                scanningDialog.setTitle(String.format(getResources().getString(R.string.dive_reading), mDCDeviceName));
                            }
                        });
                    }

                    // Here the firmware text is read from the raw bytes, not the decimal values.
                    // The second space-separated token with apostrophes removed becomes
                    // firmWareRev; for example, text "X '1A' Y" gives "1A".
                    byte[] byteArr = null;
                    try {
                        if (byte_s != null && byte_s.length > 0) {
                            byteArr = new byte[byte_s.length + dataReceived.length];

                            System.arraycopy(byte_s, 0, byteArr, 0, byte_s.length);
                            System.arraycopy(dataReceived, 0, byteArr, byte_s.length, dataReceived.length);

                            firmWareRev = new String(byteArr).split(" ")[1].replace("'", "");
                        } else {
                            firmWareRev = new String(dataReceived).split(" ")[1].replace("'", "");
                        }
                    } catch (Exception ex) {
                        // Fallback if the joined text has fewer than two tokens: this packet alone
                        // is split, and a missing second token leaves firmWareRev empty.
                        String[] tokens = new String(dataReceived).split(" ");
                        firmWareRev = tokens.length > 1 ? tokens[1].replace("'", "") : "";
                    }

                    // Models 6982 and 7081 append an LCD revision: characters 2 and 3 of the third
                    // token are passed to parseDecimal and added after a dot. This reads byteArr,
                    // or this packet alone when no partial packet was kept before it.
                    if (mModelId == 6982 || mModelId == 7081) {
                        String lcdrev = new String(byteArr != null ? byteArr : dataReceived).split(" ")[2].trim().substring(2, 4);
                        LCDRev = parseDecimal(lcdrev);
                        firmWareRev = firmWareRev.concat(".").concat(String.valueOf(LCDRev));
                    }

                    // Models 7071 and 7166 skip E5 and go straight to header pages from page 0.
                    if (mModelId == 7071 || mModelId == 7166) {
                        pendingCount = 2;
                        sentLines = new ArrayList<>();
                        pages = 0;
                        responseList = new ArrayList<>();
                        new pdcReadFromPages().execute(pages);
                        checkReadHeaderOK = false;
                        retryLimit = 0;
                        mReadHeaderTimer.start();
                    } else {

                        // The other models wait 600 ms, start the E5 watchdog, and send E5 with
                        // the serial number; pendingCount is set to 888 before sending, so the
                        // reply lands in the right state.
                        try {
                            Thread.sleep(600);
                            mMyE5CmdTimer.start();
                            pendingCount = 888;
                            String cmdBuilder = buildDigitCommand("E5", mDeviceSelected.getDcSerialNumber());
                            sendHexString(cmdBuilder);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

                    break;
                }

                // Reads header pages 0 through pagesEnd into sentLines. After the last page,
                // SerialParser works out the index page range, checking for a wrapped table and
                // for an empty device, and then moves to state 3 from StartIdx.
                case 2: {

                    if (dataReceived == null) {
                        return;
                    }

                    String dataReceivedTemp = SerialProcess.byteArrayToDecimalString(dataReceived).replaceFirst(",", "");

                    // The isEmpty check keeps get(0) from throwing when a packet that does not
                    // start with 90 arrives before any data.
                    if (dataReceivedTemp.trim().startsWith("90") || !responseList.isEmpty() && responseList.get(0).equals("90")) {
                        List<String> cmdLines = new ArrayList<>(Arrays.asList(dataReceivedTemp.split(",")));
                        responseList.addAll(cmdLines);
                    }

                    // Accepted lengths are HEADER_DATA, 22 or 24 values; anything else waits for
                    // more packets or for the header watchdog.
                    if (dataReceived == null || responseList.size() != SerialProcess.HEADER_DATA
                            && responseList.size() != 22
                            && responseList.size() != 24) {
                        return;
                    }
                    if (responseList.get(0).equals("90")) {
                        // A page that fails the checksum is dropped, and the header watchdog
                        // re-requests the same page on expiry.
                        if (SerialProcess.checkSumBlock1Page(responseList) == -1) {
                            return;
                        }

                        checkReadHeaderOK = true;
                        retryLimit = 0;
                        mReadHeaderTimer.cancel();
                        String responseText = responseList.toString().replace("[", "").replace("]", "");
                        // Stored without the leading "90," so each sentLines entry holds only the
                        // page values, in page order.
                        sentLines.add(responseText.replaceFirst("90,", "").trim());

                        // pages is tested before it is increased, so page pagesEnd is read and
                        // stored before parsing starts.
                        if (pages >= pagesEnd) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    scanningDialog.setTitle(String.format(getResources().getString(R.string.dive_reading), mDCDeviceName));
                                }
                            });

                            // A new parser for the current model replaces the one made in
                            // onCreate, so no state from earlier is carried over.
                            readSetting = new SerialParser(DebugActivity.this, mModelId);

                            divesList.clear();

                            readSetting.setStartIdx(StartIdx);
                            // Parsing updates SerialParser's static begin, end and maximum index
                            // values, which are read right after.
                            readSetting.IsNewPDC(sentLines, 4, MAXEE_);

                            EndIdx = SerialParser.getEndIdx();
                            // A begin index past the end index (or equal to it with a larger
                            // optional value) counts as a wrapped table: state 3 then reads from
                            // StartIdx up to the maximum index, and the real bounds are kept in
                            // the backups.
                            if (SerialParser.getBeginInd() > SerialParser.getEndIdx()
                                    || SerialParser.getBeginInd() == SerialParser.getEndIdx() && SerialParser.getBegIndOpt() > SerialParser.getEndIndOpt()) {
                                long maxIdx = SerialParser.getMaxIndexTable();
                                BeginIdx_backup = SerialParser.getBeginInd();
                                BeginIdx = StartIdx;
                                EndIdx_backup = SerialParser.getEndIdx();
                                EndIdx = maxIdx;
                                hasOverWrapHeader = true;
                            } else {
                                hasOverWrapHeader = false;
                            }

                            System.out.println("hasOverWrapHeader : " + hasOverWrapHeader);
                            // If StartIdx is above EndIdx, there is no index range to read, and a
                            // receive-data error is shown instead.
                            if (StartIdx <= EndIdx) {
                                // Begin equal to end means an empty table only for these models:
                                // 255 for model 6990, and 4095 for models 6982 and 7081. For other
                                // models it goes on to read the index pages.
                                if (SerialParser.getBeginInd() == SerialParser.getEndIdx()) {

                                    if (mModelId == 6990 && SerialParser.getBeginInd() == 255) {
                                        Log.d("STEP3-DATA EMPTY", "Data is Empty !!!!");
                                        scanningDialog.cancel();

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showAlerDialogOK("", getResources().getString(R.string.no_dive_to_save), 1);
                                            }
                                        });

                                        return;
                                    }

                                    if (mModelId == 6982 && SerialParser.getBeginInd() == 4095) {
                                        Log.d("STEP3-DATA EMPTY", "Data is Empty !!!!");
                                        scanningDialog.cancel();

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showAlerDialogOK("", getResources().getString(R.string.no_dive_to_save), 1);
                                            }
                                        });

                                        return;
                                    }

                                    if (mModelId == 7081 && SerialParser.getBeginInd() == 4095) {
                                        Log.d("STEP3-DATA EMPTY", "Data is Empty !!!!");
                                        scanningDialog.cancel();

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showAlerDialogOK("", getResources().getString(R.string.no_dive_to_save), 1);
                                            }
                                        });

                                        return;
                                    }

                                }

                                // State 3 starts at StartIdx with a fresh receivedLines; its
                                // requests run without a watchdog until a short packet arrives.
                                pendingCount = 3;
                                receivedLines = new ArrayList<>();
                                pages = StartIdx;

                                System.out.println(TAG + StartIdx);
                                System.out.println(TAG + EndIdx);

                                responseList = new ArrayList<>();
                                new pdcReadFromPages().execute(pages);
                            } else {
                                // showAlerDialogOK runs on the UI thread with mode 1, so OK tears
                                // the session down.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showAlerDialogOK(getResources().getString(R.string.error_error_title),
                                                getResources().getString(R.string.txt_receive_data_error), 1);
                                    }
                                });
                            }

                        } else {
                            // Next header page; on model 7086 with firmware "1A", more than 10000
                            // ms since the handshake sends a fresh handshake instead, and this
                            // page is requested again after it.
                            pages = pages + 1;

                            if (isCheckBugPP4()) {
                                BTCurrentTime = System.currentTimeMillis();
                                long duration = BTCurrentTime - BTStartTime;

                                if (duration > 10000) {
                                    BT_Idle_Time();
                                } else {
                                    responseList = new ArrayList<>();
                                    new pdcReadFromPages().execute(pages);
                                    checkReadHeaderOK = false;
                                    retryLimit = 0;
                                    mReadHeaderTimer.start();
                                }
                            } else {
                                responseList = new ArrayList<>();
                                new pdcReadFromPages().execute(pages);
                                checkReadHeaderOK = false;
                                retryLimit = 0;
                                mReadHeaderTimer.start();
                            }
                        }
                    }
                    break;
                }

                // Reads index pages StartIdx through EndIdx. Once the last one arrives it parses
                // the dive list with the model's loader, works out the last profile page and the
                // page step, and moves to state 5 from page 0.
                case 3: {

                    if (dataReceived == null) {
                        return;
                    }

                    String dataReceivedTemp = SerialProcess.byteArrayToDecimalString(dataReceived).replaceFirst(",", "");

                    if (dataReceivedTemp.trim().startsWith("90") || !responseList.isEmpty() && responseList.get(0).equals("90")) {
                        List<String> cmdLines = new ArrayList<>(Arrays.asList(dataReceivedTemp.split(",")));
                        responseList.addAll(cmdLines);
                    }

                    // Only exactly HEADER_DATA values count as a page here; the 22 and 24 value
                    // lengths accepted in state 2 are not accepted.
                    if (responseList.size() == SerialProcess.HEADER_DATA && responseList.get(0).equals("90")) {
                        if (SerialProcess.checkSumBlock1Page(responseList) == -1) {
                            return;
                        }

                        checkReadDiveInfoOK = true;
                        String responseText = responseList.toString();
                        responseText = responseText.replace("[", "").replace("]", "");
                        receivedLines.add(responseText.replaceFirst("90,", "").trim());

                        // pages goes up before the test, so EndIdx itself is read: for example,
                        // StartIdx 10 and EndIdx 12 read pages 10, 11 and 12.
                        pages += 1;

                        if (pages <= EndIdx) {
                            if (isCheckBugPP4()) {
                                BTCurrentTime = System.currentTimeMillis();
                                long duration = BTCurrentTime - BTStartTime;

                                if (duration > 10000) {
                                    BT_Idle_Time();
                                } else {
                                    responseList = new ArrayList<>();
                                    new pdcReadFromPages().execute(pages);
                                }
                            } else {
                                responseList = new ArrayList<>();
                                new pdcReadFromPages().execute(pages);
                            }
                        } else {
                            // The real bounds go back into SerialParser before the dive loaders
                            // run, so they see the table as the device reported it.
                            if (hasOverWrapHeader) {
                                SerialParser.setBeginInd(BeginIdx_backup);
                                SerialParser.setEndIdx((int) EndIdx_backup);
                                hasOverWrapHeader = false;
                            }

                            SerialParser.setModelID(mModelId);
                            // Only the four manufacturer constants below lead to a dive list; any
                            // other manufacturer gets the no-dives dialog.
                            String manufacturerType = SerialParser.getManufacturerByModelID(mModelId);

                            if (manufacturerType.equals(AppConstants.OCEANIC_MANUFATURER)
                                    || manufacturerType.equals(AppConstants.AERIS_MANUFATURER)
                                    || manufacturerType.equals(AppConstants.AQUALUNG_MANUFATURER)
                                    || manufacturerType.equals(AppConstants.SHERWOOD_MANUFATURER)) {

                                ArrayList<HashMap<String, String>> divelist = new ArrayList<>();

                                // Each model ID calls its own loader; a model of an accepted
                                // manufacturer that is not listed keeps the empty list and gets
                                // the no-dives dialog.
                                if (mModelId == 6976 || mModelId == 6987 || mModelId == 6990 || mModelId == 7071 || mModelId == 7166) {
                                    divelist = SerialParser.U_2MB_LoadDivesList_AERIS(receivedLines);

                                } else if (mModelId == 6982) {
                                    divelist = SerialParser.U_4T_LoadDivesList_PROLUS_X(receivedLines);
                                } else if (mModelId == 7081) {
                                    divelist = SerialParser.U_4MB_LoadDivesList_I770(receivedLines);
                                } else if (mModelId == 7085) {
                                    divelist = SerialParser.U_2MB_LoadDivesList_SHERWOOD(receivedLines, LastEEPage_);
                                } else if (mModelId == 7072 || mModelId == 7073 || mModelId == 7083 || mModelId == 7084) {
                                    divelist = SerialParser.U_2MB_LoadDivesList_I300C(receivedLines, LastEEPage_);

                                } else if (mModelId == 7082) {
                                    divelist = SerialParser.U_LoadDivesList_i550C(receivedLines, LastEEPage_);
                                } else if (mModelId == 7086) {
                                    divelist = SerialParser.U_LoadDivesList_PROPLUS_4(receivedLines, LastEEPage_);
                                } else if (mModelId == 7167) {
                                    divelist = SerialParser.U_LoadDivesList_I470TC(receivedLines, LastEEPage_);
                                } else if (mModelId == 7173) {
                                    divelist = SerialParser.U_2MB_LoadDivesList_I200C_REV2(receivedLines, LastEEPage_);
                                } else if (mModelId == 7175) {
                                    divelist = SerialParser.U_LoadDivesList_GEOAIR(receivedLines, LastEEPage_);
                                }

                                // A null or empty list ends the session through the no-dives
                                // dialog in mode 1.
                                if (divelist == null || divelist.size() == 0) {

                                    scanningDialog.cancel();

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showAlerDialogOK("", getResources().getString(R.string.no_dive_to_save), 1);
                                        }
                                    });

                                    return;
                                }

                                divesList.clear();
                                divesList.addAll(divelist);

                                if (divesList != null && divesList.size() > 0) {
                                    EndProfile = 0;
                                    // EndProfile becomes the largest SA or EA value; for example,
                                    // dives (10, 20) and (25, 40) give 40. The first dive whose SA
                                    // is above its EA sets it to LastEEPage_ and ends the scan.
                                    for (HashMap<String, String> item : divesList) {
                                        int indS = Integer.parseInt(item.get("SA"));
                                        int indE = Integer.parseInt(item.get("EA"));

                                        if (EndProfile <= indS) {
                                            EndProfile = indS;
                                        }

                                        if (EndProfile <= indE) {
                                            EndProfile = indE;
                                        }

                                        if (indS > indE) {
                                            EndProfile = LastEEPage_;
                                            break;
                                        }
                                    }

                                    // The parser's first profile page; it is used only through its
                                    // difference to startDiveProfile.
                                    __startDiveProfile = readSetting.findStartDiveProfile();

                                    // Clamped so that profile reads never go past LastEEPage_.
                                    if (EndProfile > LastEEPage_) {
                                        EndProfile = LastEEPage_;
                                    }

                                    // For 1024K memory, the start is rounded down to a multiple of
                                    // 8 and the end up to the next one: 21 becomes 16, and an
                                    // EndProfile of 37 gives 37 / 8 = 4 in integer math, so (4 +
                                    // 1) * 8 = 40.
                                    if (MAXEE_ == SerialParser.C_1024K) {
                                        for (int i = __startDiveProfile; i >= 0; i--) {
                                            if (i % 8 == 0) {
                                                startDiveProfile = i;
                                                break;
                                            }
                                        }

                                        pages = startDiveProfile;
                                        // The division is done in integers before the cast to
                                        // double, so Math.round has nothing left to round.
                                        double testDivide = (Math.round((double) (EndProfile / 8)));
                                        EndProfile = (int) ((testDivide + 1) * 8);
                                        Log.d(TAG, String.format("STEP3-1024K: [%s , %s]", startDiveProfile, EndProfile));

                                        receivedLines = new ArrayList<>();
                                        responseList = new ArrayList<>();

                                    } else {
                                        // For other sizes the start is used as it is, except model
                                        // 7072, which is rounded down to a multiple of 8 like the
                                        // 1024K case.
                                        startDiveProfile = __startDiveProfile;

                                        if (mModelId == 7072) {
                                            for (int i = __startDiveProfile; i >= 0; i--) {
                                                if (i % 8 == 0) {
                                                    startDiveProfile = i;
                                                    break;
                                                }
                                            }
                                        }

                                        pages = startDiveProfile;
                                        responseList = new ArrayList<>();

                                        Log.d(TAG, String.format("STEP3-2048K: [%s , %s]", startDiveProfile, EndProfile));

                                        receivedLines = new ArrayList<>();
                                    }

                                    // pageSize sets how far past EndProfile state 5 reads and the
                                    // divisor of the progress value; models not listed keep the
                                    // value pageSize already had.
                                    try {
                                        if (mModelId == 6982 || mModelId == 7081) {
                                            pageSize = 1;
                                        } else if (mModelId == 7072
                                                || mModelId == 7073
                                                || mModelId == 7173
                                                || mModelId == 7084
                                                || mModelId == 7083
                                                || mModelId == 7086
                                                || mModelId == 7167
                                                || mModelId == 7175) {
                                            pageSize = 8;
                                        } else if (mModelId == 7082) {
                                            pageSize = 8;
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // State 5 starts at page 0 with empty buffers; the start pages
                                    // found above are used only to trim lines in the block pass.
                                    pendingCount = 5;
                                    readFlag = false;

                                    receivedLines = new ArrayList<>();
                                    pages = 0;
                                    responseList = new ArrayList<>();
                                    mWaitingTimer.start();
                                    new pdcReadFromPages().execute(pages);

                                } else {
                                    Log.d("STEP3-DATA EMPTY", "Data is Empty !!!!");
                                    scanningDialog.cancel();

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showAlerDialogOK("", getResources().getString(R.string.no_dive_to_save), 1);
                                        }
                                    });
                                }
                            }
                        }
                    } else if (readFlag == false) {
                        // A packet that does not complete a page starts the dive-info watchdog
                        // once; readFlag stops later partial packets from restarting it.
                        readFlag = true;
                        checkReadDiveInfoOK = false;
                        retryLimit = 0;
                        mReadDiveInfoTimer.start();
                    }
                    break;
                }

                // Reply to the exit command: a reply starting with 90 closes the link and resets
                // the inherited stream state (hexBuffer, sequence, notifyPending, rawMode). Any
                // other reply sends the command again, and so does an exception while closing.
                case 4: {
                    String dataReceivedTemp = SerialProcess.byteArrayToDecimalString(dataReceived);

                    if (dataReceivedTemp.replaceFirst(",", "").startsWith("90")) {
                        // waitForGattClosed runs before closeGatt here, whereas the dialog
                        // teardown calls them in the other order.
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
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            sendPdcSettingCommand();
                        }
                    } else {
                        sendPdcSettingCommand();
                    }
                    break;
                }

                // Reads profile pages 0 through EndProfile + pageSize. After the last page, most
                // models export and mail the pages; models 6982 and 7081 export them without
                // mailing and start the block pass.
                case 5: {
                    if (dataReceived == null) {
                        return;
                    }

                    String dataReceivedTemp = SerialProcess.byteArrayToDecimalString(dataReceived).replaceFirst(",", "");

                    if (dataReceivedTemp.trim().startsWith("90") || !responseList.isEmpty() && responseList.get(0).equals("90")) {
                        List<String> cmdLines = new ArrayList<>(Arrays.asList(dataReceivedTemp.split(",")));
                        responseList.addAll(cmdLines);
                    }

                    // Only a full HEADER_DATA page starting with 90 goes on; partial packets are
                    // kept in responseList for the next call.
                    if (dataReceived == null || responseList.size() != SerialProcess.HEADER_DATA
                            || !responseList.get(0).equals("90")) {
                        return;
                    }

                    // Both watchdogs stop only once a full page arrives, and the waiting timer is
                    // restarted for the next page.
                    mWaitingTimer.cancel();
                    mReadDiveInfoTimer.cancel();

                    // A page that fails the checksum is dropped with both watchdogs stopped, so
                    // nothing in this state requests it again.
                    if (SerialProcess.checkSumBlock1Page(responseList) == -1) {
                        return;
                    }

                    checkReadDiveInfoOK = true;
                    String responseText = responseList.toString().replace("[", "").replace("]", "");
                    receivedLines.add(responseText.replaceFirst("90,", "").trim());

                    pages += 1;

                    // For example, EndProfile 40 and pageSize 8 read pages 0 through 48, so 49
                    // pages in all.
                    if (pages <= EndProfile + pageSize) {
                        if (isCheckBugPP4()) {
                            BTCurrentTime = System.currentTimeMillis();
                            long duration = BTCurrentTime - BTStartTime;

                            if (duration > 10000) {
                                BT_Idle_Time();
                                return;
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int mPercent = (int) Math.round((double) (pages * 100 / (EndProfile + pageSize)));
                                mPercent = mPercent < 99 ? mPercent : 100;
                                scanningDialog.setTitle(getResources().getString(R.string.downloading_dive).concat(String.valueOf(mPercent)).concat("%"));
                            }
                        });
                        responseList = new ArrayList<>();
                        checkReadDiveInfoOK = false;
                        readFlag = false;
                        mWaitingTimer.start();
                        new pdcReadFromPages().execute(pages);
                        return;
                    }

                    // For models other than 6982 and 7081, isSendMail is set before exporting, so
                    // the plain zip is mailed and the activity closes.
                    if (mModelId != 6982 && mModelId != 7081) {
                        scanningDialog.cancel();
                        mListData2WRITER.addAll(receivedLines);
                        isSendMail = true;
                        exportExcelFile("");
                        return;
                    }

                    // Models 6982 and 7081 export the profile pages without mailing; zipPath keeps
                    // that archive so the final mail of the block pass includes it.
                    mListData2WRITER.addAll(receivedLines);
                    exportExcelFile("");

                    // The state is set before downloadDivePPX sends the first block request, so
                    // its reply goes to the right branch; model 6982 starting at block 0 changes
                    // it to 100 inside that call.
                    if (mModelId == 6982) {
                        pendingCount = 10;
                    } else if (mModelId == 7081) {
                        pendingCount = 11;
                    }

                    divesListSelectedPPX = new ArrayList<>();
                    divesListSelectedPPX.addAll(divesList);
                    currentPosDivesImport = 0;
                    downloadDivePPX(currentPosDivesImport);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int mPercent = (int) Math.round((double) (pages * 100 / (EndProfile + pageSize)));
                            mPercent = mPercent < 99 ? mPercent : 100;
                            scanningDialog.setTitle(getResources().getString(R.string.downloading_dive).concat(String.valueOf(mPercent)).concat("%"));
                        }
                    });
                    break;
                }

                default:
            }
        }
    }

    /**
     * Watchdog for header pages in state 2: an expiry without a verified page re-requests the
     * current page up to three times, then shows a timeout error in mode 1.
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
            // The header branch of state 2 cancels this timer on success, so this branch covers a
            // page that was verified just as the countdown ended.
            if (checkReadHeaderOK) {
                checkReadHeaderOK = false;
                retryLimit = 0;
                mReadHeaderTimer.cancel();
                System.out.println("[Timer] Cancel MyReadHeaderTimer...");
            } else {
                if (retryLimit < 3) {
                    retryLimit++;

                    responseList = new ArrayList<>();
                    new pdcReadFromPages().execute(pages);
                    mReadHeaderTimer.start();
                } else {
                    showAlerDialogOK(getResources().getString(R.string.txt_error), getResources().getString(R.string.txt_error_time_out), 1);
                }
            }
        }
    }

    /**
     * Watchdog for index and profile pages: an expiry without a verified page re-requests the
     * current page up to three times, then shows a timeout error. readFlag is cleared first so
     * that a later short packet in state 3 can restart it.
     */
    public class MyReadDiveInfoTimer extends CountDownTimer {
        public MyReadDiveInfoTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            System.out.println("[Timer] Try HandleShake: " + retryLimit);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            readFlag = false;
            if (checkReadDiveInfoOK) {
                checkReadDiveInfoOK = false;
                retryLimit = 0;
                mReadDiveInfoTimer.cancel();
                System.out.println("[Timer] Cancel...");
            } else {
                System.out.println("[MyReadDiveInfoTimer] Try Reconnect..." + retryLimit);
                if (retryLimit < 3) {
                    retryLimit++;
                    responseList = new ArrayList<>();
                    new pdcReadFromPages().execute(pages);
                    mReadDiveInfoTimer.start();
                    Log.d("SAVE_PAGES", "RETRY PAGES: " + pages);
                } else {
                    showAlerDialogOK(getResources().getString( R.string.txt_error), getResources().getString(R.string.txt_error_time_out), 1);
                }
            }
        }
    }

    /**
     * Delay before the dive-info watchdog in state 5: if no full page arrives within 8 s, it
     * starts MyReadDiveInfoTimer with a zero retry count, giving 3 more re-requests of 10 s each.
     */
    private class MyWaitingTimer extends CountDownTimer {
        public MyWaitingTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            System.out.println("[Timer] Try MyWaitingTimer: " + retryLimit);
        }

        @Override
        public void onTick(long millisUntilFinished) { }

        @Override
        public void onFinish() {
            readFlag = false;
            checkReadDiveInfoOK = false;
            retryLimit = 0;
            mReadDiveInfoTimer.start();
        }
    }

    /**
     * Watchdog for block reads in states 10 and 11: an expiry before a full block re-requests it
     * up to three times, then shows a download error unless the activity is finishing.
     */
    public class MyReadBlock130Timer extends CountDownTimer {
        public MyReadBlock130Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            System.out.println("[Timer] Try HandleShake: " + retryLimit);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if( checkReadBlock130OK){
                checkReadBlock130OK  = false;
                retryLimit = 0;
                mReadBlock130Timer.cancel();
                System.out.println("[Block130Timer] Cancel...");
            } else {
                System.out.println("[MyReadBlock130Timer] Try Reconnect...");
                if( retryLimit < 3){
                    retryLimit++;
                    responseList = new ArrayList<>();
                    new pdcReadDiveDetailFromPages().execute(pages);
                    mReadBlock130Timer.start();
                } else {
                    // The isFinishing check keeps the dialog from being shown over an activity
                    // that is already closing.
                    if (!isFinishing()) {
                        scanningDialog.cancel();
                        showAlerDialogOK(getResources().getString(R.string.error_error_title),
                                getResources().getString(R.string.add_dive_download_error), 1);
                    }
                }
            }
        }
    }

    /**
     * The email button mails whatever archives the paths point to at that moment, then leaves as a
     * back press would.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_email_us: {
                // If no archive has been built yet, zipPath is blank and the attachment URI points
                // at an empty path.
                sendFileViaGmail(this,"", "", zipPath, zipDlsPath);
                AppCommon.isLoadDiveLogScreen = true;
                onBackPressed();
                break;
            }
        }
    }

    /**
     * Starts the block pass over the range from the first dive's SA to the last dive's EA, both
     * passed through parseDecimal. Addresses become block indices by dividing by 16, and the end
     * gets one more block so the block holding the last address is read.
     */
    private void downloadDivePPX(int mPosItemSelected) {
        int totalDivePPX = divesListSelectedPPX.size() - 1;
        int divePPXStartAddr = parseDecimal(divesListSelectedPPX.get(0).get("SA"));
        int divePPXEndAddr = parseDecimal(divesListSelectedPPX.get(totalDivePPX).get("EA"));

        // For example, if parseDecimal gives 320 for SA and 1000 for EA, reading starts at block
        // 20, and EndProfile is 62 + 1 = 63.
        pages = divePPXStartAddr / 16;

        EndProfile = (divePPXEndAddr / 16) + 1;

        responseList = new ArrayList<>();
        receivedLines = new ArrayList<>();
        // The request goes out before pendingCount may be changed to 100 below; a reply that
        // arrives first is handled by the state already set by the caller.
        new pdcReadDiveDetailFromPages().execute(pages);

        // Starting at block 0 does not start the watchdog; for model 6982 its first reply goes to
        // state 100, which requests block 0 again with the watchdog running. For model 7081, block
        // 0 runs with no watchdog.
        if (pages == 0) {
            if (mModelId == 6982) {
                pendingCount = 100;
            }
        } else {
            checkReadBlock130OK = false;
            retryLimit = 0;
            mReadBlock130Timer.start();
        }
    }

    /**
     * Sends one block read request for the given index off the UI thread. It also sets pageSize to
     * 1, which is why the state 10 and 11 loops step one block at a time.
     */
    public class pdcReadDiveDetailFromPages extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... pageIndexes) {
            try {
                pageSize = 1;
                String startpage = SerialProcess.PDCReadBlock130BytesEEROMFromPage_NewPPX(pageIndexes[0]);
                sendHexString(startpage);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

    }

    /**
     * Used only on model 7086 with firmware "1A": it saves the current step in ACTION_DC_SELECTED
     * and switches to state 1. It then sends the handshake "84", whose reply leads through E5 and
     * state 888 back to the saved step at the unchanged page.
     */
    private void BT_Idle_Time() {
        Log.d(TAG, "BT_Idle_Time: Passed 20 seconds start wakeup again");
        // The state must be saved before pendingCount changes, or state 888 could not tell which
        // step to resume.
        ACTION_DC_SELECTED = pendingCount;
        pendingCount = 1;
        BTStartTime = BTCurrentTime;
        IsTimeOutPP4 = true;
        responseList = new ArrayList<String>();
        // No handshake watchdog is started here, so if this "84" gets no answer, nothing in this
        // class re-sends it.
        sendHexString("84");
    }
}
