/*
 * Starts a Bluetooth scan for dive computers and sends the user to a scan screen chosen by mode.
 * onCreate reads ADD_DIVE_MODE and MODEL_ID from the intent, and SERIAL_NO in modes 2 to 4. It
 * sets the toolbar title and asks the user to turn Bluetooth on if it is off. The start button
 * either asks again or launches the scan screen. Modes 2 and 3 wait for a selection, which
 * onActivityResult copies into this activity's own result before finishing. isMoveActivity ties an
 * enable request to the button press, so only a request made from the button goes on to the scan
 * screen.
 */
package com.elvefen.diverlogplus.mydevices;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.new2020.newble.BLE5_SyncDevicesActivity;

import java.util.ArrayList;

public class ScanBTDevicesActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.id_start_scanning_bluetooth)
    Button btnStart;
    /**
     * Points at the most recently created instance and is cleared when that instance is destroyed.
     */
    public static ScanBTDevicesActivity mScanBTDevicesActivity;

    /**
     * Stays null on hardware without Bluetooth, and then the start button does nothing.
     */
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Only read from the intent in modes 2, 3 and 4. In the other modes it stays null and is never
     * sent on.
     */
    private String serialNo;
    private static final int REQUEST_ENABLE_BT = 100;
    /**
     * Mode 2 waits on this code, and a list selection comes back under it.
     */
    private static final int REQUEST_SCAN_DC = 101;
    /**
     * Mode 3 waits on this code, and a single device comes back under it.
     */
    private static final int REQUEST_UPDATE_FIRMWARE = 102;

    //    1: Enter dive screen, 2: Device Sync Device, 3: Update firmware (Checking Latest firmware), 4: Restore dive profile
    private int addDiveMode = 0;
    /**
     * Only matters in mode 2. There the values 0x1C00 and 0x1C09 pick BLE5_SyncDevicesActivity
     * instead of SyncMultiDevicesFoundActivity.
     */
    private int modelID = 0;
    /**
     * True only between a button press and the next onResume. Android delivers onActivityResult
     * before onResume, so the flag is still set when the enable result arrives.
     */
    private boolean isMoveActivity = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch runs whatever the result code is; it checks the adapter state instead. If
        // the request came from onCreate, the flag is false and nothing follows.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (isMoveActivity) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter.isEnabled()) {
                    // After Bluetooth is enabled here, only the mode extra is passed, and the
                    // screen is started without asking for a result.
                    Intent intent = new Intent(ScanBTDevicesActivity.this, ScanBTDevicesFoundActivity.class);
                    intent.putExtra("ADD_DIVE_MODE", addDiveMode);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SCAN_DC) {
                // Mode 2 returns lists under both keys. They are copied unchanged into a new
                // intent for the caller.
                ArrayList<DcDeviceItem> dcDeviceList = (ArrayList<DcDeviceItem>) data.getSerializableExtra("DC_SELECTED");
                ArrayList bleDeviceList = (ArrayList) data.getSerializableExtra("BLE_SELECTED");
                Intent itemResult = new Intent();
                itemResult.putExtra("DC_SELECTED", dcDeviceList);
                itemResult.putExtra("BLE_SELECTED", bleDeviceList);
                setResult(Activity.RESULT_OK, itemResult);
                finish();
            } else if (requestCode == REQUEST_UPDATE_FIRMWARE) {
                // Mode 3 returns one dive computer item and one Bluetooth device, the second as a
                // Parcelable.
                DcDeviceItem dcDeviceItem = (DcDeviceItem) data.getSerializableExtra("DC_SELECTED");
                BluetoothDevice bleDeviceItem = (BluetoothDevice) data.getParcelableExtra("BLE_SELECTED");
                Intent itemResult = new Intent();
                itemResult.putExtra("DC_SELECTED", dcDeviceItem);
                itemResult.putExtra("BLE_SELECTED", bleDeviceItem);
                setResult(Activity.RESULT_OK, itemResult);
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_start_scanning_bluetooth) {
            // The adapter is null here only when onCreate found no Bluetooth, so the button does
            // nothing then.
            if (mBluetoothAdapter != null) {
                try {
                    // Set before any request is made, so the enable result handled in
                    // onActivityResult continues to the scan screen.
                    isMoveActivity = true;
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBTIntent, REQUEST_ENABLE_BT);
                    } else {
                        if (addDiveMode == 2) {
                            Intent intent = new Intent(ScanBTDevicesActivity.this, SyncMultiDevicesFoundActivity.class);
                            // For example, MODEL_ID 0x1C09 opens the BLE5 sync screen, and any
                            // other value opens the multi-device screen.
                            if (modelID == 0x1C00 || modelID == 0x1C09) {
                                intent = new Intent(ScanBTDevicesActivity.this, BLE5_SyncDevicesActivity.class);
                            }
                            intent.putExtra("ADD_DIVE_MODE", addDiveMode);
                            intent.putExtra("MODEL_ID", modelID);
                            intent.putExtra("SERIAL_NO", serialNo);
                            startActivityForResult(intent, REQUEST_SCAN_DC);
                        } else if (addDiveMode == 3) {
                            Intent intent = new Intent(ScanBTDevicesActivity.this, ScanBTDevicesFoundActivity.class);
                            intent.putExtra("ADD_DIVE_MODE", addDiveMode);
                            intent.putExtra("MODEL_ID", modelID);
                            intent.putExtra("SERIAL_NO", serialNo);
                            startActivityForResult(intent, REQUEST_UPDATE_FIRMWARE);
                        } else if (addDiveMode == 4) {
                            Intent intent = new Intent(ScanBTDevicesActivity.this, ScanBTDevicesFoundActivity.class);
                            intent.putExtra("MODEL_ID", modelID);
                            intent.putExtra("SERIAL_NO", serialNo);
                            intent.putExtra("ADD_DIVE_MODE", addDiveMode);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ScanBTDevicesActivity.this, ScanBTDevicesFoundActivity.class);
                            intent.putExtra("ADD_DIVE_MODE", addDiveMode);
                            startActivity(intent);
                        }

                        // Runs only when a scan screen was started, not when an enable request was
                        // sent.
                        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                    }
                } catch (Exception ex) {
                    // Clears the flag so that a later enable result does not start a screen.
                    isMoveActivity = false;
                    Toast.makeText(this, getString(R.string.msg_scan_not_started), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_devices);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_add_device));
        // A missing extra gives 0, which keeps the default add-device title and takes the generic
        // branch in onClick.
        addDiveMode = getIntent().getIntExtra("ADD_DIVE_MODE", 0);
        modelID = getIntent().getIntExtra("MODEL_ID", 0);
        if (addDiveMode == 1) {
            getSupportActionBar().setTitle(getString(R.string.tv_add_new_dive));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_to_dive_list);
        } else if (addDiveMode == 2) {
            getSupportActionBar().setTitle(getString(R.string.tv_sync_setting));
            serialNo = getIntent().getStringExtra("SERIAL_NO");
        } else if (addDiveMode == 3) {
            getSupportActionBar().setTitle(getString(R.string.check_latest_firware));
            serialNo = getIntent().getStringExtra("SERIAL_NO");
        } else if (addDiveMode == 4) {
            getSupportActionBar().setTitle(getString(R.string.tv_restore_dive_profile));
            serialNo = getIntent().getStringExtra("SERIAL_NO");
        } else if (addDiveMode == -1) {
            getSupportActionBar().setTitle(getString(R.string.tv_debug));
        }
        // Set before the Bluetooth check, so other code can reach this instance while the enable
        // dialog is shown.
        mScanBTDevicesActivity = this;
        btnStart.setOnClickListener(this);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            try {
                // The request started here returns with isMoveActivity still false, so the user
                // must press the button to scan.
                if (!mBluetoothAdapter.isEnabled()) {
                    // Request user to enable it
                    Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBTIntent, REQUEST_ENABLE_BT);
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the enable dialog or from any started screen clears the flag after its
        // result has been handled.
        isMoveActivity = false;
    }

    @Override
    protected void onDestroy() {
        // Compares with this instance first, so destroying an older instance does not clear a
        // newer one.
        if (mScanBTDevicesActivity == this) {
            mScanBTDevicesActivity = null;
        }
        super.onDestroy();
    }

}
