/*
 * Lists nearby Bluetooth LE dive computers and passes the one the user taps to a next step chosen
 * by the ADD_DIVE_MODE intent extra. onCreate reads the mode, asks for location permission, and
 * loads saved devices and PDC records in the background. onResume arms a five-second timer that
 * turns Bluetooth on, runs the location-settings check and starts scanning. Each scan hit is added
 * to _deviceList by advertised name, and the shown list mListDevice is then rebuilt through the
 * mode's filter against the saved devices. Tapping a row stops scanning, then either starts the
 * next activity or returns a result, and finishes.
 */
package com.elvefen.diverlogplus.mydevices;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.DcDeviceAdapter;
import com.elvefen.diverlogplus.adddive.downloaddive.AddDiveBTActivity;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.model.PDCBean;
import com.elvefen.diverlogplus.moreact.DebugActivity;
import com.elvefen.diverlogplus.mydevices.fwupdate.FWRestoreProfileActivity;
import com.elvefen.diverlogplus.new2020.newble.BLE5_AddDevicesActivity;
import com.elvefen.diverlogplus.new2020.newble.BLE5_AddDiveBTActivity;
import com.elvefen.diverlogplus.new2020.newble.BLE5_BackupDataActivity;
import com.elvefen.diverlogplus.utils.Utilities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The activity is its own LE scan callback, so scan() passes this to both startLeScan and
 * stopLeScan.
 */
public class ScanBTDevicesFoundActivity extends BaseActivity implements BluetoothAdapter.LeScanCallback{
    /**
     * Set to the current instance in onCreate and never cleared in this class.
     */
    public static ScanBTDevicesFoundActivity  mScanBTDevicesFoundActivity = null;

    /**
     * Request codes: 100 comes back to onActivityResult after the enable-Bluetooth prompt, 200 to
     * onRequestPermissionsResult, and 300 after the location-settings dialog.
     */
    private final static int REQUEST_ENABLE_BT = 100;
    private final static int REQUEST_ACCESS_COARSE_LOCATION = 200;
    private final int MY_REQUEST_OPEN_GPS = 300;

    @BindView(R.id.id_layout_devices)
    LinearLayout layoutDevices;
    @BindView(R.id.id_lv_devices)
    ListView        mLvDevice;

    private LocationManager locationManager;
    private DcDeviceAdapter adapter;
    private SQLQueryDcDevice mQueryDCDevice;
    
    /**
     * Raw scan hits, at most one per advertised name; getBleDeviceSelected looks devices up here
     * by that name.
     */
    private ArrayList<DeviceItem> _deviceList = new ArrayList<>();
    /**
     * Saved devices from the database; stays null until getAllDeviceTask's onPostExecute runs, and
     * each reload replaces it with a new list.
     */
    private ArrayList<DcDeviceItem> mListDeviceExist;
    /**
     * Rows the adapter shows; the add*Mode methods fill it and the launch timer clears it.
     */
    private ArrayList<DcDeviceItem> mListDevice;
    /**
     * PDC records appended by getPdcDevice and matched by model id in getPDCSelected.
     */
    private ArrayList<PDCBean> mListPDC = new ArrayList<>();

    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Lets scan(true) skip startLeScan while a scan is already running.
     */
    private boolean isScanning = false;
    /**
     * Delayed Bluetooth start armed in onResume; onStop cancels it so it cannot start a scan after
     * the screen has stopped.
     */
    private CountDownTimer mLaunchTimer;

    /**
     * Mode from the ADD_DIVE_MODE extra: 0 opens the add-device screen, 1 add-dive, 3 returns a
     * result, 4 restore profile, -1 debug; with any other value, taps do nothing and scan hits
     * never reach the shown list.
     */
    private int addDiveMode = 0;
    /**
     * modelID and serialNo are read from extras only in modes 3 and 4, and checkCorrectDC compares
     * rows against them.
     */
    private int modelID = 0;
    private String serialNo;
    /**
     * GPS provider state, read in onCreate and read again after Bluetooth is turned on.
     */
    private boolean gpsEnabled = false;

    @Override
    protected void onStop() {
        // Cancelling the pending launch first keeps its onFinish from starting a scan again after
        // the scan(false) below.
        if (mLaunchTimer != null) {
            mLaunchTimer.cancel();
        }
        scan(false);
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case REQUEST_ENABLE_BT:
                // The adapter is fetched again here; if Bluetooth is still off, the user declined
                // and no scan starts.
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if(!mBluetoothAdapter.isEnabled()){
                    return;
                }

                // Where BLE scanning needs location, mode 1 always goes through the
                // location-settings check, and other modes do so only when GPS is off; the check
                // starts the scan itself when it succeeds.
                if(Utilities.isRequireEnableGPSToBLE()){
                    gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (addDiveMode == 1 || !gpsEnabled) {
                        showDialogRequireLocation();
                        return;
                    }
                }
                scan(true);
                break;
            // Answer from the location-settings dialog: accepting starts the scan, and cancelling
            // leaves the screen through onBackPressed.
            case MY_REQUEST_OPEN_GPS:{
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        scan(true);

                        break;
                    }
                    case Activity.RESULT_CANCELED: {
                        onBackPressed();
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Besides stopping the scan, this closes any open ScanBTDevicesActivity, so going back
        // skips past that screen too.
        scan(false);
        if (ScanBTDevicesActivity.mScanBTDevicesActivity != null){
            ScanBTDevicesActivity.mScanBTDevicesActivity.finish();
        }
        super.onBackPressed();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devices_found);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_add_device));

        // Publishes this instance through the static field for other screens.
        mScanBTDevicesFoundActivity = this;

        // The mode sets the title, which extras are read, how scan hits are filtered, and where a
        // tap leads.
        addDiveMode = getIntent().getIntExtra("ADD_DIVE_MODE", 0);
        if(addDiveMode == 1){
            getSupportActionBar().setTitle(getString(R.string.tv_add_new_dive));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_to_dive_list);
        }else if(addDiveMode == 3){
            getSupportActionBar().setTitle(getString(R.string.check_latest_firware));
            modelID = getIntent().getIntExtra("MODEL_ID", 0);
            serialNo = getIntent().getStringExtra("SERIAL_NO");
        }else if(addDiveMode == 4){
            getSupportActionBar().setTitle(getString(R.string.tv_restore_dive_profile));
            modelID = getIntent().getIntExtra("MODEL_ID", 0);
            serialNo = getIntent().getStringExtra("SERIAL_NO");
        }else if(addDiveMode == -1){
            getSupportActionBar().setTitle(getString(R.string.tv_debug));
        }

        // GPS state is read once here; launchBLE and onRequestPermissionsResult use this value.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // The prompt appears only when neither location permission is granted; the answer goes to
        // onRequestPermissionsResult, which then turns on Bluetooth or scans.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && 
            ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED){
            
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_COARSE_LOCATION);
        }

        // Both loads run on background threads and hand their results back on the UI thread; the
        // saved-device load runs again each time the launch timer fires.
        mQueryDCDevice = new SQLQueryDcDevice(this);
        new getAllDeviceTask().execute();
        new getPdcDevice().execute();

        // The adapter shows mListDevice directly, so each change to that list needs
        // notifyDataSetChanged before it appears.
        mListDevice = new ArrayList<>();
        adapter = new DcDeviceAdapter(this, mListDevice);
        mLvDevice.setAdapter(adapter);
        mLvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Scanning stops before the device is handed on.
                scan(false);

                Intent intent = null;
                BluetoothDevice bluetoothDevice = null;
                // Mode 0: model ids 7168 and 7177 switch to the BLE5 add-device screen; if the
                // check throws, the default screen is kept.
                if(addDiveMode == 0){
                    intent = new Intent(ScanBTDevicesFoundActivity.this, AddDevicesActivity.class);
                    try{
                        if(mListDevice.get(position).getDcModelId().equals(String.valueOf(7168)) || mListDevice.get(position).getDcModelId().equals(String.valueOf(7177))){
                            intent = new Intent(ScanBTDevicesFoundActivity.this, BLE5_AddDevicesActivity.class);
                        }
                    }catch (Exception ex){}

                    intent.putExtra("DC_DEVICE", (Serializable) mListDevice.get(position));
                    // In this mode the Bluetooth device is taken from _deviceList by row position;
                    // the other modes match it by advertised name.
                    bluetoothDevice = _deviceList.get(position).bluetoothDevice; 
                    
                    
                }else if(addDiveMode == 1){
                    // Mode 1 uses the same model-id switch, to the BLE5 add-dive screen.
                    intent = new Intent(ScanBTDevicesFoundActivity.this, AddDiveBTActivity.class);
                    try{
                        if(mListDevice.get(position).getDcModelId().equals(String.valueOf(7168)) || mListDevice.get(position).getDcModelId().equals(String.valueOf(7177))){
                            intent = new Intent(ScanBTDevicesFoundActivity.this, BLE5_AddDiveBTActivity.class);
                        }
                    }catch (Exception ex){}

                    intent.putExtra("DC_DEVICE", (Serializable) mListDevice.get(position));
                    bluetoothDevice = getBleDeviceSelected(mListDevice.get(position));
                }else if(addDiveMode == 3){
                    // Mode 3 does not start a screen: it returns the chosen row and its Bluetooth
                    // device to the caller and finishes.
                    Intent intent1 = new Intent();
                    intent1.putExtra("DC_SELECTED", (Serializable) mListDevice.get(position));
                    intent1.putExtra("BLE_SELECTED", getBleDeviceSelected(mListDevice.get(position)));

                    setResult(RESULT_OK, intent1);
                    finish();
                    overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                    return;
                }else if(addDiveMode == 4){
                    // Mode 4 opens the restore screen with the DC_SELECTED and BLE_SELECTED extras
                    // and returns early, so the common extras below are not added.
                    intent = new Intent(ScanBTDevicesFoundActivity.this, FWRestoreProfileActivity.class);

                    intent.putExtra("DC_SELECTED", (Serializable) mListDevice.get(position));
                    intent.putExtra("BLE_SELECTED", getBleDeviceSelected(mListDevice.get(position)));
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                    return;
                }else if (addDiveMode == -1){
                    // Mode -1 uses the same model-id switch, to the BLE5 backup screen.
                    intent = new Intent(ScanBTDevicesFoundActivity.this, DebugActivity.class);
                    try{
                        if(mListDevice.get(position).getDcModelId().equals(String.valueOf(7168)) || mListDevice.get(position).getDcModelId().equals(String.valueOf(7177))){
                            intent = new Intent(ScanBTDevicesFoundActivity.this, BLE5_BackupDataActivity.class);
                        }
                    }catch (Exception ex){
                    }

                    intent.putExtra("DC_DEVICE", (Serializable) mListDevice.get(position));
                    bluetoothDevice = getBleDeviceSelected(mListDevice.get(position));
                }else{
                    return;
                }
                // Common extras for modes 0, 1 and -1; PDC_DEVICE is null when no loaded PDC
                // record has this row's model id.
                intent.putExtra("BT_DEVICE",  bluetoothDevice);
                intent.putExtra("PDC_DEVICE", getPDCSelected(mListDevice.get(position).getDcModelId()));

                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
            }
        });
	}

	/**
	 * Starts or stops the LE scan with this activity as the callback. Starting does nothing while
	 * isScanning is set. Stopping clears the flag and calls stopLeScan whatever the flag was.
	 * Nothing happens while mBluetoothAdapter is still null, and any exception from the adapter is
	 * only printed.
	 */
	public void scan(final boolean flag) {
        try{
            if (mBluetoothAdapter == null) return;

            if (flag) {
                if (!isScanning){
                    isScanning = true;
                    mBluetoothAdapter.startLeScan(this);
                }
            } else {
                isScanning = false;
                mBluetoothAdapter.stopLeScan(this);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * All work is posted to the UI thread because it changes the lists and the views; any
     * exception there is dropped.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        runOnUiThread(new Runnable() {
            private int i;

            public void run() {
                try{
                    if (device != null) {
                        // Only names that Utilities reports as supported dive computers are kept.
                        if(Utilities.getSupportDCBluetooth(device.getName())){
                            DeviceItem deviceItem = new DeviceItem(device);
                            // The name check stops on a match and appends only when it reaches the
                            // last index without one. Example: the list is [A, B] and C is seen:
                            // i=0 and i=1 do not match, i=1 is the last index, so C is added. If B
                            // is seen, the loop breaks at i=1 before the append.
                            if(_deviceList.size() == 0){
                                _deviceList.add(deviceItem);
                            }else{
                                for(i = 0; i < _deviceList.size(); i++){
                                    if(_deviceList.get(i).name.equals(deviceItem.name)){
                                        break;
                                    }

                                    if(i == _deviceList.size()-1){
                                        _deviceList.add(deviceItem);
                                    }
                                }
                            }

                            // The shown list is rebuilt only when the raw and shown lists differ
                            // in size; the container is visible only while at least one row is
                            // shown.
                            if(_deviceList.size() != mListDevice.size()){
                                if(addDiveMode == 0){
                                    addNewDevicesMode();
                                }else if(addDiveMode == 1 || addDiveMode == -1){
                                    addNewDivesMode();
                                }else if(addDiveMode == 3 || addDiveMode == 4){
                                    addDeviceUpdateFirmwareMode();
                                }

                                if(mListDevice.size() > 0){
                                    if (!layoutDevices.isShown()) {
                                        layoutDevices.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    if(layoutDevices.isShown()){
                                        layoutDevices.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }

                        Log.d("BluetoothDevice", device.getName());
                    }
                }catch (Exception ex){}
            }
        });
    }

    /**
     * Used in modes 3 and 4. Each raw hit becomes a row built from its advertised name. A row is
     * shown only if a saved device has the same model id and serial, the row is not already shown,
     * and checkCorrectDC matches the model and serial from the extras. The saved owner name is
     * copied onto the row.
     */
    private void addDeviceUpdateFirmwareMode(){
        for(DeviceItem deviceItem : _deviceList){
            DcDeviceItem dcDeviceItem = new DcDeviceItem();
            dcDeviceItem.setDcBaseName(deviceItem.name);
            // Model id, serial and display name all come from the advertised name through
            // Utilities.
            dcDeviceItem.setDcModelId(String.valueOf(Utilities.getSupportDCModelID(deviceItem.name)));
            dcDeviceItem.setDcSerialNumber(Utilities.getSupportDCSerialNumber(deviceItem.name));
            dcDeviceItem.setDcName(Utilities.getSupportDCName(deviceItem.name));
            dcDeviceItem.setDcLastSync("");

            // The index check finds the first saved device with the same model id and serial; when
            // i reaches the last index with no such device, the row is not added.
            for(int i = 0; i < mListDeviceExist.size(); i++){
                DcDeviceItem dcExisted = mListDeviceExist.get(i);
                if(dcExisted.getDcModelId().equals(dcDeviceItem.getDcModelId()) && dcExisted.getDcSerialNumber().equals(dcDeviceItem.getDcSerialNumber())){
                    if(checkDCExistInList(dcDeviceItem)){
                        break;
                    } 
                    if(checkCorrectDC(dcDeviceItem)){
                        dcDeviceItem.setDcOwnerName(dcExisted.getDcOwnerName());
                        dcDeviceItem.setExisted(true);
                        mListDevice.add(dcDeviceItem);

                        adapter.notifyDataSetChanged();
                    }
                    break;
                }else if(i == mListDeviceExist.size()-1){
                    _deviceList.remove(dcDeviceItem);
                }
            }
        }
    }

    /**
     * Used in mode 0, with the opposite filter to the other modes: rows are hits that are not
     * saved yet. The loop walks a copy because a saved hit is removed from _deviceList inside it.
     * With no saved devices, every hit not already shown is added.
     */
    private void addNewDevicesMode(){
        for(DeviceItem deviceItem : new ArrayList<>(_deviceList)){
            DcDeviceItem dcDeviceItem = new DcDeviceItem();
            dcDeviceItem.setDcBaseName(deviceItem.name);
            dcDeviceItem.setDcModelId(String.valueOf(Utilities.getSupportDCModelID(deviceItem.name)));
            dcDeviceItem.setDcSerialNumber(Utilities.getSupportDCSerialNumber(deviceItem.name));
            dcDeviceItem.setDcName(Utilities.getSupportDCName(deviceItem.name));
            dcDeviceItem.setDcLastSync("");

            if(mListDeviceExist.size() == 0){
                if(checkDCExistInList(dcDeviceItem)){
                    continue;
                }
                mListDevice.add(dcDeviceItem);
                adapter.notifyDataSetChanged();
            } else{
                // A hit that matches any saved device is dropped from the raw list. Reaching the
                // last index without a match adds the row unless it is already shown. Example:
                // saved [X, Y] and hit Z: i=0 has no match, i=1 is last, so Z is added.
                for(int i = 0; i < mListDeviceExist.size(); i++){
                    DcDeviceItem dcExisted = mListDeviceExist.get(i);
                    if(dcExisted.getDcModelId().equals(dcDeviceItem.getDcModelId()) && dcExisted.getDcSerialNumber().equals(dcDeviceItem.getDcSerialNumber())){
                        _deviceList.remove(deviceItem);
                        break;
                    }

                    if(i == mListDeviceExist.size()-1){
                        if(checkDCExistInList(dcDeviceItem)){
                            break;
                        }
                        mListDevice.add(dcDeviceItem);

                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Used in modes 1 and -1: only hits that match a saved device by model id and serial are
     * shown, marked as existing and given the saved owner name. When there are no saved devices,
     * the inner loop never runs and nothing is shown.
     */
    private void addNewDivesMode(){
        for(DeviceItem deviceItem : _deviceList){
            DcDeviceItem dcDeviceItem = new DcDeviceItem();
            dcDeviceItem.setDcBaseName(deviceItem.name);
            dcDeviceItem.setDcModelId(String.valueOf(Utilities.getSupportDCModelID(deviceItem.name)));
            dcDeviceItem.setDcSerialNumber(Utilities.getSupportDCSerialNumber(deviceItem.name));
            dcDeviceItem.setDcName(Utilities.getSupportDCName(deviceItem.name));
            dcDeviceItem.setDcLastSync("");

            for(int i = 0; i < mListDeviceExist.size(); i++){
                DcDeviceItem dcExisted = mListDeviceExist.get(i);
                if(dcExisted.getDcModelId().equals(dcDeviceItem.getDcModelId()) && dcExisted.getDcSerialNumber().equals(dcDeviceItem.getDcSerialNumber())){
                    if(checkDCExistInList(dcDeviceItem)){
                        break;
                    } 
                    dcDeviceItem.setExisted(true);
                    dcDeviceItem.setDcOwnerName(dcExisted.getDcOwnerName());

                    mListDevice.add(dcDeviceItem);
                    adapter.notifyDataSetChanged();
                    break;
                }else if(i == mListDeviceExist.size()-1){
                    _deviceList.remove(dcDeviceItem);
                }
            }
        }
    }

    /**
     * True when the shown list already has a row with the same model id and serial, which keeps
     * repeated rebuilds from adding duplicate rows.
     */
    private boolean checkDCExistInList(DcDeviceItem item){
        for(DcDeviceItem dcDevice : mListDevice){
            if(dcDevice.getDcModelId().equals(item.getDcModelId()) && dcDevice.getDcSerialNumber().equals(item.getDcSerialNumber())){
                return true;
            }
        }

        return false;
    }

    /**
     * True only when the row's model id and serial equal the values taken from the intent extras
     * for modes 3 and 4.
     */
    private boolean checkCorrectDC(DcDeviceItem item){
        if(Integer.parseInt(item.getDcModelId()) == modelID && item.getDcSerialNumber().equals(serialNo)){
            return true;
        }
        return false;
    }

    /**
     * Returns the scanned device whose advertised name equals the row's base name, or null if
     * there is none; the raw list holds at most one entry per name.
     */
    private BluetoothDevice getBleDeviceSelected(DcDeviceItem item){
        BluetoothDevice bluetoothDevice = null;
        for(DeviceItem deviceItem : _deviceList){
            if(deviceItem.name.equals(item.getDcBaseName())){
                bluetoothDevice = deviceItem.bluetoothDevice;
            }
        }

        return bluetoothDevice;
    }

    /**
     * Returns the first PDC record with this model id, or null, including before getPdcDevice has
     * finished.
     */
    private PDCBean getPDCSelected(String modelId){
        for(PDCBean item : mListPDC){
            if(item.MODELID.equals(modelId)){
                return item;
            }
        }

        return null;
    }

    @Override
    protected void onResume() {
        // The delayed launch is armed again each time the screen resumes.
        super.onResume();
        launchBLE();
    }

    /**
     * Waits five seconds; the ticks every second do no work. When the timer ends, it asks to turn
     * Bluetooth on if it is off, otherwise runs the location check or starts scanning. It then
     * clears the shown rows and reloads the saved devices, so later hits are filtered against
     * fresh data.
     */
    private void launchBLE(){
        mLaunchTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                try{
                    // Without a Bluetooth adapter no scan starts, but the list is still cleared
                    // and reloaded below.
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if(mBluetoothAdapter != null){
                        if(!mBluetoothAdapter.isEnabled()){
                            Intent BTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(BTIntent, REQUEST_ENABLE_BT);
                        } else if(Utilities.isRequireEnableGPSToBLE() && (addDiveMode == 1 || !gpsEnabled)){
                            showDialogRequireLocation();
                        } else{
                            scan(true);
                        }
                    } 
                }catch (Exception ex){}
                
                try{
                    mListDevice.clear();
                    adapter.notifyDataSetChanged();
                    new getAllDeviceTask().execute();
                }catch (Exception ex){}
            }
        }.start();
    }


    /**
     * Asks Play services whether the current settings allow a high-accuracy location request with
     * BLE. If they do, scanning starts. If the failure can be resolved, the system dialog opens
     * and its answer returns to onActivityResult with MY_REQUEST_OPEN_GPS. Any other failure does
     * nothing.
     */
    private void showDialogRequireLocation() {
        LocationRequest locationRequest = new LocationRequest();
        // The 10 s and 5 s intervals only shape the settings check; no location updates are
        // requested here.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        // setNeedBle adds BLE scanning to the settings being checked.
        builder.setNeedBle(true);

        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                if (!isScanning){
                    scan(true);
                }
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    try {
                        // Show the dialog by calling startResolutionForResult(), and check the
                        // result in onActivityResult().
                        resolvable.startResolutionForResult(ScanBTDevicesFoundActivity.this, MY_REQUEST_OPEN_GPS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whatever the user answered: it turns on Bluetooth, or goes through the same
        // location check as onActivityResult, before scanning.
        if (requestCode == REQUEST_ACCESS_COARSE_LOCATION){
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(!mBluetoothAdapter.isEnabled()){
                Intent BTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(BTIntent, REQUEST_ENABLE_BT);
            } else{
                if(Utilities.isRequireEnableGPSToBLE()){
                    if (addDiveMode == 1 || !gpsEnabled) {
                        showDialogRequireLocation();
                        return;
                    }
                }
                scan(true);
            }
        }
        
    }

    /**
     * Reads all saved devices off the main thread, then in onPostExecute maps each row's DCID,
     * SERIALNO, MODELNAME, LASTSYNC and OWNERNAME columns onto a DcDeviceItem.
     */
    private class getAllDeviceTask extends AsyncTask<Void,Void, ArrayList<ContentValues>> {
        @Override
        protected ArrayList<ContentValues> doInBackground(Void... params) {
            return mQueryDCDevice.getAllDevice();
        }
        @Override
        protected void onPostExecute(ArrayList<ContentValues> arrDevice) {
            super.onPostExecute(arrDevice);
            // A new list is built each time, so a reload replaces the saved devices instead of
            // adding to them.
            mListDeviceExist = new ArrayList<>();
            String value = "";
            for(ContentValues item : arrDevice){
                DcDeviceItem device = new DcDeviceItem();
                value = item.getAsString("DCID");
                device.setDcModelId(value);
                value = item.getAsString("SERIALNO");
                device.setDcSerialNumber(value);
                value = item.getAsString("MODELNAME");
                device.setDcName(value);
                device.setDcLastSync(item.getAsString("LASTSYNC"));
                device.setDcOwnerName(item.getAsString("OWNERNAME"));
                mListDeviceExist.add(device);
            }
        }
    }

    /**
     * Loads PDC records off the main thread and appends them; it is started only from onCreate, so
     * mListPDC is never cleared.
     */
    private class getPdcDevice extends AsyncTask<Void,Void, ArrayList<PDCBean>>{
        @Override
        protected ArrayList<PDCBean> doInBackground(Void... params) {
            return Utilities.getDataPDC(ScanBTDevicesFoundActivity.this);
        }
        @Override
        protected void onPostExecute(ArrayList<PDCBean> data) {
            super.onPostExecute(data);
            mListPDC.addAll(data);
        }
    }

	/**
	 * One raw scan hit: its address, its advertised name used for de-duplication and lookups, and
	 * the device handed to the next screen.
	 */
	public class DeviceItem {
        public String id;
        public String name;
        public BluetoothDevice bluetoothDevice;
        public DeviceItem(BluetoothDevice device) {
            this.id = device.getAddress();
            this.name = device.getName();
            bluetoothDevice = device;
        }
    }
}
