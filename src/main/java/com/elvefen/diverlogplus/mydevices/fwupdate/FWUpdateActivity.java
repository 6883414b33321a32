package com.elvefen.diverlogplus.mydevices.fwupdate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.ShowTextInfoAdaper;
import com.elvefen.diverlogplus.base.BaseBTActivity;
import com.elvefen.diverlogplus.customview.viewpagerindicator.PageIndicator;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.model.PDCBean;
import com.elvefen.diverlogplus.mydevices.SerialParser;
import com.elvefen.diverlogplus.utils.MediaHelper;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class FWUpdateActivity extends BaseBTActivity implements View.OnClickListener, BluetoothAdapter.LeScanCallback, OnDataSelectedListener {

    private static final String TAG = "FWUpdate";

    private static final int REQUEST_SCAN_DC = 101;

    /**
     * Step codes are compared by value, so each must stay distinct. The timer below also uses 31
     * as a literal.
     */
    private static final int DONE = -1;

    private static final int READ_PAGE_0 = 0;

    private static final int READ_PAGE_4 = 1;

    private static final int READ_PAGE_14 = 1111;

    private static final int WRITE_BLOCK_256_BYTES = 21;

    private static final int WRITE_BLOCK_256_BYTES_I770R = 20;

    private static final int GET_PAGE0_DATA = 11;

    private static final int GET_PAGE0_DATA_PPX_I770R = 37;

    private static final int READ_ALL_DIVEDETAIL_DATA_512K = 2;

    private static final int READ_ALL_DIVEDETAIL_DATA_1024K = 3;

    private static final int READ_ALL_DIVEDETAIL_DATA_2048K = 4;

    private static final int FINISHED_WRITE_BLOCK_256_BYTES = 22;

    private static final int SEND_EPSON_REV = 25;

    private static final int SEND_EPSON_REV_PPX = 24;


    private static final int WRITE_RESTORE_BLOCK_256_BYTES = 27;

    private static final int MAX_ADDRESS_RESTORE_256B = 2032;

    private static final int MAX_ADDRESS_RESTORE_128B = 3824;

    private static final int WRITE_BLOCK_128_BYTES = 32;

    private static final int WRITE_ST_FW_START_CMD = 30;

    // write ST HEX Data with 128 bytes begin
    private static final int WRITE_BLOCK_256_BYTES_ST_HEX = 29;
    private static final int WRITE_BLOCK_256_BYTES_ST_HEX_WITH_DATA = 31;
    private static int IsA43andSA_Algorithm = 0x1A;
    private static int A43_Algorithm = 0x18;
    private static int SA_Algorithm = 0x19;
    // write ST HEX Data with 128 bytes end

    private static final int WRITE_RESTORE_BLOCK_128_BYTES = 33;
    private static final int WRITE_RESTORE_BLOCK_16_BYTES = 34;
    private static final int READ_BLOCK_256_BYTES_ST_HEX_WITH_DATA = 36;

    private static final int COMPARE_DATA_RESTORE_BLOCK_16_BYTES = 35;

    private static final int SEND_RESTORE_PAGE_4 = 26;

    private static final int GETLCDREV_PDC = 10;

    private static final int C_512K = 512;

    private static final int C_1024K = 1024;

    private static final int C_2048K = 2048;

    /**
     * Static fields keep their values across activity instances, so a later update session starts
     * with whatever the previous one left.
     */
    private static int LastEEPage_;
    private static int MAXEE_;

    private static final int READ_BLOCK_256_BYTES_TA_WITH_DATA = 38;
    private static final int READ_BLOCK_128_BYTES_TA_WITH_DATA = 39;

    public class MyTimerWaitingPPX extends CountDownTimer {

        public MyTimerWaitingPPX(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // On timeout, writing restarts from the first ST hex block. dataDecodedIsST must not
            // be empty, or get(0) throws.
            count = 0;
            // Cleared before sending so the collected response holds only the reply to this block.
            responseList = new ArrayList<>();
            sendWriteBlock256Alt(dataDecodedIsST.get(count));
            // 31 equals WRITE_BLOCK_256_BYTES_ST_HEX_WITH_DATA, so both must change together.
            pendingCount = 31;

        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer PPX]" + millisUntilFinished / 1000L);
        }
    }

    boolean x = false;

    @BindView(R.id.id_prg_update_fw)
    ProgressBar mPrg;

    @BindView(R.id.id_tv_status)
    TextView tvStatus;
    @BindView(R.id.id_btn_update_fw)
    Button btnUpdateFw;
    @BindView(R.id.id_btn_cancel)
    Button btnCancel;

    @BindView(R.id.id_layout_main)
    LinearLayout layoutMain;
    @BindView(R.id.id_layout_checking_fw)
    LinearLayout layoutCheckingFw;
    @BindView(R.id.id_layout_btn)
    LinearLayout layoutBtn;

    @BindView(R.id.info_slide_id)
    ViewPager viewSlideInfo;
    @BindView(R.id.info_indicator_id)
    PageIndicator mIndicator;

    private int CodeOfProduct;
    private int SerialNo;
    private int mSerialNumber;
    private int LCDRev;

    private int mModelId;

    private int MinLCDRev;
    private int LCDCodeRev;
    private String MinRev;
    private String CodeRev;
    private String ProductName;
    private String ProductRev;
    private String ProductRevisionString;
    private int Profile_BLOCKS;

    private int stepUpdate;
    private int count;
    private int tempCount = 0;
    private long CS = 0;
    private long LCD_CS = 0;
    private long CS16bits = 0;
    private long LCD_CS16Bits = 0;
    private int BLOCKS = 0;
    private int LCD_BLOCKS = 0;
    private int CodeMemorySize = 0;
    private int typeFirmwareUpdate = -1;
    private long EpsonStartAddress = 0;
    private ArrayList<ArrayList<String>> dataDecoded = new ArrayList<ArrayList<String>>();

    private ArrayList<ArrayList<String>> dataDecodedIsST = new ArrayList<ArrayList<String>>();

    private ArrayList<String> arrayDict = new ArrayList<String>();
    private ArrayList<ArrayList<String>> ProfileArr = new ArrayList<ArrayList<String>>();

    private reTryExcUpdateRestore mReTryExUpdateRestore;
    private reTryExcRestore16B mReTryExcRestore16B;
    private reTryExcBackup mReTryExcBackup;

    private ArrayList<ArrayList<String>> arrWritePDCSetting;

    private List<String> byteDataInfo = new ArrayList<>();
    private int countRetry = 0;
    private String pathFirmwareUpdate = "";

    private String pathFirmwareUpdateST = "";

    private String pathBackupProfile;
    private String pathBkProfile = "";
    private String pathBkProfileBin = "";
    private int SA;
    private int EA;
    private int SAFreeProfile;
    private int EAFreeProfile;
    private int SAProfile;
    private int EAProfile;
    private int LCDLastREV = 0;

    private int options = -1;

    private int stepMain = -1;
    private boolean IsSA = false;

    private boolean IsA43 = false;
    private boolean IsA43andSA = false;

    private boolean IsHex = false;
    private boolean IsA43andHex = false;

    private boolean ISUpdateFirmwareA43_ForST;
    private boolean ISUpdateFirmwareHex_ForST;

    private boolean IsBackup;

    private int CountWritePage16B;

    private int PercentWritePage16B;

    private int sendEpsonPpxRetry = 0;

    private SQLQueryDcDevice mQueryDcDevice;

    private boolean isGetBackupProfile = false;

    private boolean isFileBKExistONRetoreMode;

    private MyTimerWaitingPPX mTimerWaitingPPX;

    private boolean isAwake = false;

    private int countWritePDCSetting;

    private int countWritePDCSetting2;

    private ArrayList<String> mDataPage4;
    private String mDCDeviceName;
    private String mDCRID;
    private DcDeviceItem mDeviceSelected;
    private BluetoothDevice mBLESelected;
    private PDCBean pdcBeanCurrent;
    private ShowTextInfoAdaper mAdapter;
    private String mInfo01;
    private String mInfo02;
    private File folderUpdateFirmwate;
    private int processWriteData = -1;

    private String firmWareRev = "";

    private int StartWritePage;

    private boolean IsFail;

    private boolean RestoreComplete;

    private boolean IsRestoreProfile;

    private String a43DCRev = "";
    private boolean isResetRunning = false;

    private int countRetryExc = 0;

    private ResetTimer mResetTimer;

    private int pageWriteData = 5;

    private boolean verifyData;

    private GattCallback mGattCallback = new GattCallback();

    private MyResetDeviceTimer mResetDeviceTimer;

    private MyConnectTimer mConnectTimer;

    private boolean isSendXFERDone;

    private boolean isDoingUpdateFW = false;

    private int balance;


    private ArrayList<List<String>> dataDecoded16B = new ArrayList<>();

    private int StartWritePage16B;

    private int retryOnWriteDataError;

    private int retryReConnectAgain;

    private boolean isHandShakeRunning = false;

    private int nackRetry = 0;

    private int HACK_RETRY = 0;

    private MyE5CmdTimer mMyE5CmdTimer;

    private boolean isDoneExcCmdRestore;

    private boolean isDoneExcBackup;

    private SerialParser readSetting;

    private boolean isScanningBle = false;

    private boolean isDcStared = false;

    private MyHandshakeTimer mTimerHandShake;

    private int INDEX_READ_BACK = 0;

    private int WriteErrorCnt770R = 0;

    private int RepeatStartOverCnt770R = 0;

    private boolean isWriteErrorBefore770R = false;

    private List<String> mListDataWrite = new ArrayList<>();

    private boolean isExistsAQUFQ1 = false;

    private String minRevInitFile;

    private String msgUpdateFirmware;

    private int ACTION_DC_SELECTED = 0;

    private long BTStartTime = 0;

    private long BTCurrentTime = 0;

    private void BT_Idle_Time() {
        Log.d(TAG, "BT_Idle_Time: Passed 20 seconds start wakeup again");
        // Saves the step that was pending before the wakeup, because pendingCount is overwritten
        // on the next line.
        ACTION_DC_SELECTED = pendingCount;
        pendingCount = 1;
        // Restarts the idle interval from the latest activity time.
        BTStartTime = BTCurrentTime;//start time
        IsTimeOutPP4 = true;//Set flag
        // Emptied before sending so the reply to 82 is not mixed with bytes left from the previous
        // command.
        responseList = new ArrayList<>();//Make empty
        sendHexString("82"); //SEND COMMAND 82
    }

    private MyReadHeaderTimer mReadHeaderTimer;

    private boolean IsTimeOutPP4 = false;

	/**
	 * Builds the backup paths for the connected computer and returns true only when a .plist
	 * profile backup already exists at that path. DataSet must hold at least 13 entries, and
	 * entries 10 to 12 must be decimal strings, or get/parseInt throws. When no backup is found,
	 * ProfileArr is emptied.
	 */
	private boolean GetBackupProfileWithArr(ArrayList<String> DataSet) {
        boolean bGetBackup = false;
        // File.delete removes a directory only when it is empty, so a folder that still holds
        // backups survives this step and the exists() check below can still find them.
        folderUpdateFirmwate = new File(MediaHelper.pathUpateFirmware(getApplicationContext()));
		if(folderUpdateFirmwate.exists())
		{
			folderUpdateFirmwate.delete();
		}
        folderUpdateFirmwate.mkdir();
        pathBackupProfile = folderUpdateFirmwate.getPath();
        // Serial number bytes are BCD-encoded: two decimal digits per byte
        int Tens = Integer.parseInt(DataSet.get(10)) / 16 * 10;
        // Worked example: the entry "71" (0x47) gives 71/16*10 = 40 and 71%16 = 7, so 47.
        int Ones = Integer.parseInt(DataSet.get(10)) % 16;
        SerialNo = Tens + Ones;
        Tens = Integer.parseInt(DataSet.get(11)) / 16 * 10;
        Ones = Integer.parseInt(DataSet.get(11)) % 16;
        // Each earlier pair shifts two decimal places. Bytes 0x12, 0x34, 0x56 give 12, then 1234,
        // then 123456.
        SerialNo = SerialNo * 100 + Tens + Ones;
        Tens = Integer.parseInt(DataSet.get(12)) / 16 * 10;
        Ones = Integer.parseInt(DataSet.get(12)) % 16;
        SerialNo = SerialNo * 100 + Tens + Ones;
        // Product code and serial are joined with no separator. Code 4 with serial 123456 gives
        // "4123456.plist", so different code/serial splits can produce the same name.
        pathBkProfile = String.format("%s/%s%s.plist", pathBackupProfile, CodeOfProduct, SerialNo);
        // The .bin copy goes to the app's external files directory, not the update folder used for
        // the .plist.
        pathBkProfileBin = String.format("%s/%s%s.bin",this.getExternalFilesDir(null).getAbsolutePath(), CodeOfProduct,SerialNo);
        File profileFile = new File(pathBkProfile);
        if (profileFile.exists()) {
            bGetBackup = true;
        } else {
            // A fresh list replaces the old one so profile rows from an earlier device are not
            // reused when this device has no backup.
            if (ProfileArr.size() > 0)
                ProfileArr = new ArrayList<>();
        }
        return bGetBackup;
    }
}
