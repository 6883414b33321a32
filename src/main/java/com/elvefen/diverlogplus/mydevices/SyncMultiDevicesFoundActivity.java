package com.elvefen.diverlogplus.mydevices;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.DcDeviceSelectAdapter;
import com.elvefen.diverlogplus.base.BaseBTActivity;
import com.elvefen.diverlogplus.bluetoothlib.ByteUtils;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.model.PDCBean;
import com.elvefen.diverlogplus.utils.DataPreferences;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * ScanBTDevicesActivity mode 2: lists the saved devices of MODEL_ID that the scan finds, and
 * writes the kept settings (DataPreferences) to the ones picked, one device after the other.
 * Each device: handshake "84", E5 with its serial, header pages 0..ENDPAGE read, pages the
 * model's U_WriteSettings_* changed written back, then the setting command ends the session.
 * The result carries the written devices under DC_SELECTED and BLE_SELECTED.
 */
public class SyncMultiDevicesFoundActivity extends BaseBTActivity
        implements BluetoothAdapter.LeScanCallback {
    private final static String TAG = "SyncMultiDevices";

    @BindView(R.id.id_layout_scanning)
    LinearLayout layoutScanning;
    @BindView(R.id.id_layout_devices)
    LinearLayout layoutDevices;
    @BindView(R.id.id_lv_devices)
    ListView mLvDevice;
    @BindView(R.id.id_cb_all)
    CheckBox cbAll;

    private int modelID = 0;
    private String serialNo;
    private PDCBean mPDCSelected;
    private SQLQueryDcDevice mQueryDCDevice;
    private DcDeviceSelectAdapter adapter;
    private ArrayList<DcDeviceItem> mListDeviceExist = new ArrayList<>();
    private ArrayList<DcDeviceItem> mListDevice = new ArrayList<>();
    private ArrayList<BluetoothDevice> mListBle = new ArrayList<>();
    private boolean isScanning = false;

    /**
     * Index in mListDevice of the device being written; -1 while none is.
     */
    private int syncIndex = -1;
    private ArrayList<DcDeviceItem> mListSynced = new ArrayList<>();
    private ArrayList<BluetoothDevice> mListBleSynced = new ArrayList<>();
    private String firmWareRev = "";
    private SerialParser readSetting;
    private ArrayList<ArrayList<String>> pagesToWrite;
    private ArrayList<String> pagesRead;
    private int writeIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_multi_devices_found);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tv_sync_setting));

        modelID = getIntent().getIntExtra("MODEL_ID", 0);
        serialNo = getIntent().getStringExtra("SERIAL_NO");
        for (PDCBean item : Utilities.getDataPDC(this)) {
            if (Integer.parseInt(item.MODELID) == modelID) {
                mPDCSelected = item;
            }
        }
        mQueryDCDevice = new SQLQueryDcDevice(this);
        for (ContentValues values : mQueryDCDevice.getAllDevice()) {
            DcDeviceItem device = new DcDeviceItem();
            device.setDcModelId(values.getAsString("DCID"));
            device.setDcSerialNumber(values.getAsString("SERIALNO"));
            device.setDcName(values.getAsString("MODELNAME"));
            device.setDcLastSync(values.getAsString("LASTSYNC"));
            device.setDcOwnerName(values.getAsString("OWNERNAME"));
            mListDeviceExist.add(device);
        }

        adapter = new DcDeviceSelectAdapter(this, mListDevice);
        mLvDevice.setAdapter(adapter);
        mLvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (syncIndex >= 0 || mListDevice.get(position).isSyncCompleted()) {
                    return;
                }
                mListDevice.get(position).setSelected(!mListDevice.get(position).isSelected());
                adapter.notifyDataSetChanged();
            }
        });
        cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (DcDeviceItem item : mListDevice) {
                    item.setSelected(isChecked);
                }
                adapter.notifyDataSetChanged();
            }
        });
        scan(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sync, menu);
        menu.findItem(R.id.action_sync_settings).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_write_settings) {
            if (syncIndex < 0) {
                scan(false);
                syncNext();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        scan(false);
        super.onDestroy();
    }

    public void scan(boolean flag) {
        if (bluetoothAdapter == null) return;
        if (flag) {
            if (!isScanning) {
                isScanning = true;
                bluetoothAdapter.startLeScan(this);
            }
        } else {
            isScanning = false;
            bluetoothAdapter.stopLeScan(this);
        }
    }

    /**
     * Lists a scanned device once when a saved device of the same model has its serial.
     */
    @Override
    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (device == null || device.getName() == null || !Utilities.getSupportDCBluetooth(device.getName())) {
                    return;
                }
                String model = String.valueOf(Utilities.getSupportDCModelID(device.getName()));
                String serial = Utilities.getSupportDCSerialNumber(device.getName());
                if (Integer.parseInt(model) != modelID) {
                    return;
                }
                for (DcDeviceItem listed : mListDevice) {
                    if (listed.getDcSerialNumber().equals(serial)) {
                        return;
                    }
                }
                for (DcDeviceItem saved : mListDeviceExist) {
                    if (saved.getDcModelId().equals(model) && saved.getDcSerialNumber().equals(serial)) {
                        saved.setDcBaseName(device.getName());
                        saved.setExisted(true);
                        saved.setSelected(serialNo != null && Utilities.intValue(serialNo) == Utilities.intValue(serial));
                        mListDevice.add(saved);
                        mListBle.add(device);
                        adapter.notifyDataSetChanged();
                        layoutDevices.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Starts on the next selected device, or returns the written ones when none is left.
     */
    private void syncNext() {
        syncIndex++;
        while (syncIndex < mListDevice.size() && !mListDevice.get(syncIndex).isSelected()) {
            syncIndex++;
        }
        if (syncIndex >= mListDevice.size()) {
            Intent result = new Intent();
            result.putExtra("DC_SELECTED", mListSynced);
            result.putParcelableArrayListExtra("BLE_SELECTED", mListBleSynced);
            setResult(Activity.RESULT_OK, result);
            finish();
            return;
        }
        layoutScanning.setVisibility(View.VISIBLE);
        pendingCount = 0;
        closeGatt();
        responseList = new ArrayList<>();
        device = bluetoothAdapter.getRemoteDevice(mListBle.get(syncIndex).getAddress());
        gatt = device.connectGatt(this, false, mGattCallback);
    }

    private void processConnectionStateChanged(final boolean connected) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!connected || gatt == null) {
                    if (syncIndex >= 0 && syncIndex < mListDevice.size()) {
                        closeGatt();
                        syncNext();
                    }
                    return;
                }
                enableReadDescriptor();
                new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        pendingCount = 1;
                        responseList = new ArrayList<>();
                        sendHexString("84");
                    }
                }.start();
            }
        });
    }

    /**
     * Writes the next changed page, or ends the session when every page is written.
     */
    private void writeNextPage() {
        while (writeIndex < pagesToWrite.size()) {
            ArrayList<String> page = pagesToWrite.get(writeIndex);
            String line = page.toString().replace("[", "").replace("]", "");
            if (!line.equals(pagesRead.get(writeIndex))) {
                pendingCount = 5;
                sendWritePage(writeIndex, page.subList(0, 16));
                return;
            }
            writeIndex++;
        }
        pendingCount = 4;
        sendPdcSettingCommand();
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
            final DcDeviceItem item = mListDevice.get(syncIndex);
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
                    sendHexString(buildDigitCommand("E5", item.getDcSerialNumber()));
                    break;
                case 888:
                    // "165" lets the pages be read; any other reply ends this device.
                    if (!line.startsWith("165")) {
                        closeGatt();
                        syncNext();
                        return;
                    }
                    pendingCount = 2;
                    pageIndex = 0;
                    sentLines = new ArrayList<>();
                    responseList = new ArrayList<>();
                    new pdcReadFromPages().execute(pageIndex);
                    break;
                case 2:
                    try {
                        if (line.trim().startsWith("90") || responseList.get(0).equals("90")) {
                            responseList.addAll(Arrays.asList(line.split(",")));
                        }
                    } catch (Exception e) {
                    }
                    if (responseList.size() != SerialProcess.HEADER_DATA) {
                        return;
                    }
                    if (SerialProcess.checkSumBlock1Page(responseList) == -1) {
                        responseList = new ArrayList<>();
                        new pdcReadFromPages().execute(pageIndex);
                        return;
                    }
                    String page = responseList.toString().replace("[", "").replace("]", "");
                    sentLines.add(page.replaceFirst("90,", "").trim());
                    responseList = new ArrayList<>();
                    if (pageIndex < Integer.parseInt(mPDCSelected.ENDPAGE)) {
                        pageIndex++;
                        new pdcReadFromPages().execute(pageIndex);
                        return;
                    }
                    readSetting = new SerialParser(SyncMultiDevicesFoundActivity.this, modelID);
                    readSetting.readSettingsFromModel(modelID, firmWareRev, 0, sentLines);
                    pagesRead = new ArrayList<>();
                    for (ArrayList<String> read : readSetting.getBaseDataDC()) {
                        pagesRead.add(read.toString().replace("[", "").replace("]", ""));
                    }
                    pagesToWrite = writeSettings(readSetting, item.getDcSerialNumber());
                    writeIndex = 0;
                    writeNextPage();
                    break;
                case 5:
                    if (line.startsWith("90")) {
                        writeIndex++;
                    }
                    writeNextPage();
                    break;
                case 4:
                    if (!line.startsWith("90")) {
                        sendPdcSettingCommand();
                        return;
                    }
                    pendingCount = 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeGatt();
                            item.setSyncCompleted(true);
                            item.setSelected(false);
                            mListSynced.add(item);
                            mListBleSynced.add(mListBle.get(syncIndex));
                            adapter.notifyDataSetChanged();
                            layoutScanning.setVisibility(View.GONE);
                            syncNext();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The kept settings as the model's setting pages. The pages read from the device come in
     * through readSettingsFromModel; the result holds 17 entries per page, the last a checksum.
     */
    private ArrayList<ArrayList<String>> writeSettings(SerialParser parser, String serialNo) {
        HashMap<String, String> data = SerialParser.getDataToWrite(DataPreferences.getTimeSetting(this),
                DataPreferences.getAlarmSetting(this), DataPreferences.getUtilitiesSetting(this),
                DataPreferences.getPreviewSetting(this), DataPreferences.getMyInfoSetting(this),
                DataPreferences.getGASi300CSetting(this), this);
        String serial = String.valueOf(Integer.parseInt(serialNo));
        switch (modelID) {
            case 6976:
            case 6987:
            case 6990:
                return parser.U_WriteSettings_4T_AERIS(true, data, serial, modelID);
            case 6982:
                return parser.U_WriteSettings_4T_PPX(true, data, serial, modelID);
            case 7071:
            case 7166:
                return parser.U_WriteSettings_4T_SAGE(true, data, serial, modelID);
            case 7072:
                return parser.U_WriteSettings_4T_I300C(true, data, serial, modelID);
            case 7073:
                return parser.U_WriteSettings_4T_I200C(true, data, serial, modelID);
            case 7081:
                return parser.U_4MB_WriteSettings_I770R(true, data, serial, modelID);
            case 7082:
                return parser.U_WriteSettings_4T_i550C(true, data, serial, modelID);
            case 7083:
                return parser.U_WriteSettings_GEO_4(true, data, serial, modelID);
            case 7084:
                return parser.U_WriteSettings_VEO_4(true, data, serial, modelID);
            case 7085:
                return parser.U_WriteSettings_WISDOM_4(true, data, serial, modelID);
            case 7086:
                return parser.U_WriteSettings_PROPLUS_4(true, data, serial, modelID);
            case 7167:
                return parser.U_WriteSettings_I470TC(true, data, serial, modelID);
            case 7173:
                return parser.U_WriteSettings_4T_I200C_REV2(true, data, serial, modelID);
            case 7175:
                return parser.U_WriteSettings_GEOAIR(true, data, serial, modelID);
            default:
                return parser.getBaseDataDC();
        }
    }
}
