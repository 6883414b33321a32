package com.elvefen.diverlogplus.adddive.downloaddive;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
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
import com.elvefen.diverlogplus.base.BaseBTActivity;
import com.elvefen.diverlogplus.bluetoothlib.ByteUtils;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.model.PDCBean;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesActivity;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesFoundActivity;
import com.elvefen.diverlogplus.mydevices.SerialParser;
import com.elvefen.diverlogplus.mydevices.SerialProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Downloads dives from a classic dive computer (DC_DEVICE, BT_DEVICE, PDC_DEVICE from
 * ScanBTDevicesFoundActivity mode 1). After the handshake and E5 it reads the header pages
 * (state 2) and the log pages from STARTINDEX to the log end (state 3), lists the dives with the
 * model's U_*LoadDivesList_*, then for the dives picked reads the profile pages (state 5) and
 * stores each dive through the model's U_ConvertData_*. The setting command ends the session
 * (state 4).
 */
public class AddDiveBTActivity extends BaseBTActivity {
    private final static String TAG = "AddDiveBT";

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

    private DcDeviceItem mDeviceSelected;
    private BluetoothDevice mBtDeviceSelected;
    private PDCBean mPDCSelected;
    private String mDCDeviceName;
    private int mModelId;
    private int pagesEnd;
    private int StartIdx;
    private int MAXEE_;
    private int LastEEPage_;
    private String firmWareRev = "";
    private SerialParser readSetting;
    private int pages;
    private int EndIdx;
    private int startDiveProfile;
    private int EndProfile;
    private ArrayList<HashMap<String, String>> divesList = new ArrayList<>();
    private DiveSyncBluetoothAdapter mDiveAdapter;
    private boolean convertFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dive_bt);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tv_add_new_dive));

        mDeviceSelected = (DcDeviceItem) getIntent().getSerializableExtra("DC_DEVICE");
        mBtDeviceSelected = getIntent().getParcelableExtra("BT_DEVICE");
        mPDCSelected = (PDCBean) getIntent().getSerializableExtra("PDC_DEVICE");
        mDCDeviceName = mDeviceSelected.getDcName().concat("-").concat(mDeviceSelected.getDcSerialNumber());
        mModelId = Integer.parseInt(mPDCSelected.MODELID);
        pagesEnd = Integer.parseInt(mPDCSelected.ENDPAGE);
        StartIdx = Integer.parseInt(mPDCSelected.STARTINDEX);
        MAXEE_ = Integer.parseInt(mPDCSelected.MAXEE);
        LastEEPage_ = Integer.parseInt(mPDCSelected.LASTEEPAGE);

        tvModelName.setText(mDeviceSelected.getDcName());
        tvModelSerial.setText(getString(R.string.dive_dc_serialnumber).concat(": ").concat(mDeviceSelected.getDcSerialNumber()));
        tvTitle.setText(String.format(getString(R.string.tv_download_data_from_dc), mDCDeviceName));
        if (!TextUtils.isEmpty(mDeviceSelected.getDcModelId())) {
            PabloPicasso.with(this).load(String.format(AppCommon.AssetsImagePath, mDeviceSelected.getDcModelId()))
                    .config(Bitmap.Config.RGB_565).into(imgModel);
        }

        mDiveAdapter = new DiveSyncBluetoothAdapter(this, divesList);
        mListViewDives.setAdapter(mDiveAdapter);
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

        scanningDialog.setTitle(String.format(getString(R.string.tv_connecting), mDCDeviceName));
        scanningDialog.show();
        device = bluetoothAdapter.getRemoteDevice(mBtDeviceSelected.getAddress());
        gatt = device.connectGatt(this, false, mGattCallback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_dives, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_download_dives).setVisible(layoutDiveList.getVisibility() == View.VISIBLE);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_download_dives) {
            EndProfile = 0;
            for (HashMap<String, String> dive : divesList) {
                if (dive.get("checked").equals("1")) {
                    EndProfile = Math.max(EndProfile, Math.max(Integer.parseInt(dive.get("SA")), Integer.parseInt(dive.get("EA"))));
                }
            }
            if (EndProfile > 0) {
                // Profiles are read from the model's first profile page up to the last page used
                // by a picked dive, with pageSize pages of margin.
                scanningDialog.setTitle(getString(R.string.downloading_dive));
                scanningDialog.show();
                startDiveProfile = readSetting.findStartDiveProfile();
                EndProfile = Math.min(EndProfile + pageSize, LastEEPage_);
                pendingCount = 5;
                pages = startDiveProfile;
                receivedLines = new ArrayList<>();
                responseList = new ArrayList<>();
                new pdcReadFromPages().execute(pages);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void processConnectionStateChanged(final boolean connected) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!connected || gatt == null) {
                    scanningDialog.cancel();
                    showDialogOK(getString(R.string.txt_error), getString(R.string.connect_device_error), null);
                    return;
                }
                enableReadDescriptor();
                new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        scanningDialog.setTitle(String.format(getString(R.string.tv_handshake), mDCDeviceName));
                        pendingCount = 1;
                        responseList = new ArrayList<>();
                        sendHexString("84");
                    }
                }.start();
            }
        });
    }

    /**
     * Collects one page reply (18 values starting with 90); true once it is whole and sound.
     */
    private boolean collectPage(String line) {
        try {
            if (line.trim().startsWith("90") || responseList.get(0).equals("90")) {
                responseList.addAll(Arrays.asList(line.split(",")));
            }
        } catch (Exception e) {
        }
        if (responseList.size() != SerialProcess.HEADER_DATA) {
            return false;
        }
        if (SerialProcess.checkSumBlock1Page(responseList) == -1) {
            responseList = new ArrayList<>();
            new pdcReadFromPages().execute(pages);
            return false;
        }
        return true;
    }

    private String pageLine() {
        String line = responseList.toString().replace("[", "").replace("]", "");
        responseList = new ArrayList<>();
        return line.replaceFirst("90,", "").trim();
    }

    private final GattCallback mGattCallback = new GattCallback();

    private class GattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                if (gatt.discoverServices()) {
                    return;
                }
            }
            processConnectionStateChanged(false);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            processConnectionStateChanged(status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            requestQueue.next();
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                enableNotifications(descriptor);
            }
            requestQueue.next();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            requestQueue.next();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] origin = ByteUtils.subbytes(characteristic.getValue(), 4);
            String line = SerialProcess.byteArrayToDecimalString(origin).replaceFirst(",", "");
            Log.d(TAG, pendingCount + ": " + line);
            switch (pendingCount) {
                case 1:
                    try {
                        if (line.trim().startsWith("90") || responseList.get(0).equals("90")) {
                            responseList.addAll(Arrays.asList(line.split(",")));
                        }
                    } catch (Exception e) {
                    }
                    if (responseList.size() < SerialProcess.HANDSHAKE_DATA) {
                        return;
                    }
                    StringBuilder chars = new StringBuilder();
                    for (String c : responseList) {
                        chars.append((char) parseDecimal(c));
                    }
                    firmWareRev = chars.toString().split(" ")[1].replace("'", "");
                    pendingCount = 888;
                    sendHexString(buildDigitCommand("E5", mDeviceSelected.getDcSerialNumber()));
                    break;
                case 888:
                    if (!line.startsWith("165")) {
                        fail();
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scanningDialog.setTitle(String.format(getString(R.string.dive_reading), mDCDeviceName));
                        }
                    });
                    pendingCount = 2;
                    pages = 0;
                    sentLines = new ArrayList<>();
                    responseList = new ArrayList<>();
                    new pdcReadFromPages().execute(pages);
                    break;
                case 2:
                    if (!collectPage(line)) {
                        return;
                    }
                    sentLines.add(pageLine());
                    if (pages < pagesEnd) {
                        pages++;
                        new pdcReadFromPages().execute(pages);
                        return;
                    }
                    // Header read: settings and serial for the converters, then the log range.
                    readSetting = new SerialParser(AddDiveBTActivity.this, mModelId);
                    readSetting.readSettingsFromModel(mModelId, firmWareRev, 0, sentLines);
                    readSetting.setStartIdx(StartIdx);
                    readSetting.IsNewPDC(sentLines, 4, MAXEE_);
                    EndIdx = SerialParser.getEndIdx();
                    if (SerialParser.getBeginInd() > SerialParser.getEndIdx()
                            || SerialParser.getBeginInd() == SerialParser.getEndIdx() && SerialParser.getBegIndOpt() > SerialParser.getEndIndOpt()) {
                        EndIdx = (int) SerialParser.getMaxIndexTable();
                    }
                    pendingCount = 3;
                    pages = StartIdx;
                    receivedLines = new ArrayList<>();
                    new pdcReadFromPages().execute(pages);
                    break;
                case 3:
                    if (!collectPage(line)) {
                        return;
                    }
                    receivedLines.add(pageLine());
                    if (pages < EndIdx) {
                        pages++;
                        new pdcReadFromPages().execute(pages);
                        return;
                    }
                    final ArrayList<HashMap<String, String>> list = loadDivesList(receivedLines);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scanningDialog.cancel();
                            if (list == null || list.size() == 0) {
                                endSession();
                                showDialogOK("", getString(R.string.no_dive_to_save), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                                return;
                            }
                            for (HashMap<String, String> dive : list) {
                                if (dive.get("existed").equals("0")) {
                                    dive.put("checked", "1");
                                }
                            }
                            divesList.addAll(list);
                            mDiveAdapter.notifyDataSetChanged();
                            layoutDiveList.setVisibility(View.VISIBLE);
                            invalidateOptionsMenu();
                        }
                    });
                    break;
                case 5:
                    if (!collectPage(line)) {
                        return;
                    }
                    receivedLines.add(pageLine());
                    if (pages < EndProfile) {
                        pages++;
                        new pdcReadFromPages().execute(pages);
                        return;
                    }
                    convertFailed = false;
                    for (int i = 0; i < divesList.size(); i++) {
                        if (divesList.get(i).get("checked").equals("1")) {
                            convertDive(receivedLines, i);
                        }
                    }
                    if (convertFailed) {
                        fail();
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scanningDialog.cancel();
                            endSession();
                            AppCommon.isLoadDiveLogScreen = true;
                            if (ScanBTDevicesFoundActivity.mScanBTDevicesFoundActivity != null)
                                ScanBTDevicesFoundActivity.mScanBTDevicesFoundActivity.finish();
                            if (ScanBTDevicesActivity.mScanBTDevicesActivity != null)
                                ScanBTDevicesActivity.mScanBTDevicesActivity.finish();
                            finish();
                        }
                    });
                    break;
                case 4:
                    if (line.startsWith("90")) {
                        pendingCount = 0;
                        closeGatt();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void endSession() {
        pendingCount = 4;
        sendPdcSettingCommand();
    }

    private void fail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scanningDialog.cancel();
                closeGatt();
                showDialogOK(getString(R.string.error_error_title), getString(R.string.txt_receive_data_error), null);
            }
        });
    }

    /**
     * The model's dive list from the log pages (same choice as the tech-support dump).
     */
    private ArrayList<HashMap<String, String>> loadDivesList(ArrayList<String> logs) {
        SerialParser.setModelID(mModelId);
        if (mModelId == 6976 || mModelId == 6987 || mModelId == 6990 || mModelId == 7071 || mModelId == 7166) {
            return SerialParser.U_2MB_LoadDivesList_AERIS(logs);
        } else if (mModelId == 6982) {
            return SerialParser.U_4T_LoadDivesList_PROLUS_X(logs);
        } else if (mModelId == 7081) {
            return SerialParser.U_4MB_LoadDivesList_I770(logs);
        } else if (mModelId == 7085) {
            return SerialParser.U_2MB_LoadDivesList_SHERWOOD(logs, LastEEPage_);
        } else if (mModelId == 7072 || mModelId == 7073 || mModelId == 7083 || mModelId == 7084) {
            return SerialParser.U_2MB_LoadDivesList_I300C(logs, LastEEPage_);
        } else if (mModelId == 7082) {
            return SerialParser.U_LoadDivesList_i550C(logs, LastEEPage_);
        } else if (mModelId == 7086) {
            return SerialParser.U_LoadDivesList_PROPLUS_4(logs, LastEEPage_);
        } else if (mModelId == 7167) {
            return SerialParser.U_LoadDivesList_I470TC(logs, LastEEPage_);
        } else if (mModelId == 7173) {
            return SerialParser.U_2MB_LoadDivesList_I200C_REV2(logs, LastEEPage_);
        } else if (mModelId == 7175) {
            return SerialParser.U_LoadDivesList_GEOAIR(logs, LastEEPage_);
        }
        return null;
    }

    /**
     * Stores one listed dive from the profile pages (line 0 is the first profile page) into
     * DIVEDATA, DIVE_DC_SETTINGS and DIVEDETAILS.
     */
    private void convertDive(ArrayList<String> profile, int index) {
        ArrayList<String> gps = new ArrayList<>();
        try {
            switch (mModelId) {
                case 6982:
                    readSetting.U_ConvertData_4T_PROLUS_X(profile, divesList, index, LastEEPage_, gps);
                    break;
                case 7081:
                    readSetting.U_ConvertData_4MB_I770R(profile, divesList.get(index), LastEEPage_, gps);
                    break;
                case 7072:
                    readSetting.U_ConvertData_4T_I300C(profile, divesList, index, LastEEPage_, gps);
                    break;
                case 7073:
                    readSetting.U_ConvertData_4T_I200C(profile, divesList, index, LastEEPage_, gps);
                    break;
                case 7082:
                    readSetting.U_ConvertData_4T_I550C(profile, divesList, index, LastEEPage_, gps);
                    break;
                case 7083:
                case 7084:
                    readSetting.U_ConvertData_VEO_4(profile, divesList, index, LastEEPage_, gps);
                    break;
                case 7085:
                    readSetting.U_ConvertData_WISDOM_4(profile, divesList, index, LastEEPage_, gps);
                    break;
                case 7086:
                    readSetting.U_ConvertData_4T_PROPLUS_4(profile, divesList, index, LastEEPage_, gps);
                    break;
                case 7167:
                    readSetting.U_ConvertData_4T_I470TC(profile, divesList, index, LastEEPage_, gps);
                    break;
                case 7173:
                    readSetting.U_ConvertData_4T_I200C_REV2(profile, divesList, index, LastEEPage_, gps);
                    break;
                case 7175:
                    readSetting.U_ConvertData_4T_GEOAIR(profile, divesList, index, LastEEPage_, gps);
                    break;
                default:
                    convertFailed = true;
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "dive " + index, e);
            convertFailed = true;
        }
    }
}
