/*
 * Shows a read-only summary of one dive computer and links to its manuals. onCreate takes a
 * DcDeviceItem from the "DC_SELECTED" intent extra, fills the name, owner, serial, last sync, dive
 * count, EDT, max depth, minimum temperature and model image from it, and registers click handling
 * for the two guide rows. onResume then reloads the firmware and LCD versions from the database
 * through getDcHistory, so the firmware line reflects the stored values each time the screen comes
 * back. onClick opens the owner manual or quick reference guide for the model in an external
 * viewer.
 */
package com.elvefen.diverlogplus.mydevices;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.utils.Utilities;

public class MyDevicesRefActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.id_iv_model_name)
    TextView tvModelName;
    @BindView(R.id.id_tv_owner_name)
    TextView tvOwnerName;
    @BindView(R.id.layout_ref_guide_id)
    LinearLayout btnQuickRefGuide;
    @BindView(R.id.layout_owner_manual_id)
    LinearLayout btnOwnerManual;

    @BindView(R.id.id_tv_serial_number)
    TextView tvModelSerial;
    @BindView(R.id.id_tv_firmware_version)
    TextView tvFirmwareVer;
    @BindView(R.id.id_tv_last_sync)
    TextView tvLastTimeSync;
    @BindView(R.id.id_tv_total_dive)
    TextView tvTotalDive;
    @BindView(R.id.id_tv_edt)
    TextView tvEdt;
    @BindView(R.id.id_tv_max_depth)
    TextView tvMaxDepth;
    @BindView(R.id.id_tv_min_temp)
    TextView tvMinTemp;

    @BindView(R.id.id_img_device)
    ImageView imgDevice;
    @BindView(R.id.id_img_battery)
    ImageView imgBattery;
    @BindView(R.id.id_tv_battery_voltage)
    TextView tvBatteryVoltage;

    /**
     * Must come from the intent; onCreate dereferences it at once, so the extra is required.
     */
    private DcDeviceItem mDeviceSelected;
    private SQLQueryDcDevice mQueryDcDevice;
    private int mModelID = 0;
    private String mSerialNoCurrent = "";
    private float batteryVoltage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_devices_ref);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tv_references));
        mQueryDcDevice = new SQLQueryDcDevice(this);
        // The extra is read back as the same serialized DcDeviceItem the caller put in.
        mDeviceSelected = (DcDeviceItem) getIntent().getSerializableExtra("DC_SELECTED");
        // The numeric model id drives the manual lookups and the firmware formatting for
        // particular models.
        mModelID = Utilities.convertToIntValue(mDeviceSelected.getDcModelId());
        mSerialNoCurrent = mDeviceSelected.getDcSerialNumber();

        btnQuickRefGuide.setOnClickListener(this);
        btnOwnerManual.setOnClickListener(this);

        // set content
        tvModelName.setText(mDeviceSelected.getDcName());
        // The owner line is hidden entirely when no owner name is stored, rather than shown blank.
        if (!TextUtils.isEmpty(mDeviceSelected.getDcOwnerName())) {
            tvOwnerName.setText(mDeviceSelected.getDcOwnerName());
            tvOwnerName.setVisibility(View.VISIBLE);
        } else {
            tvOwnerName.setVisibility(View.GONE);
        }

        // set serial number
        String serialNoData = getString(R.string.dive_dc_serialnumber);
        serialNoData = serialNoData.concat(": ").concat(mSerialNoCurrent);
        tvModelSerial.setText(serialNoData);

        // last synced
        String dateFormat = Utilities.formatLastSyncedDate(mDeviceSelected.getDcLastSync(), this);
        String lastSynced = getString(R.string.tv_last_synced);
        lastSynced = lastSynced.concat(": ").concat(dateFormat);
        tvLastTimeSync.setText(lastSynced);
        // total dives
        String totalDive = getString(R.string.statistics_total_dive_title);
        totalDive = totalDive.concat(": ").concat(mDeviceSelected.getTotalDive());
        tvTotalDive.setText(totalDive);

        // EDT
        if (!TextUtils.isEmpty(mDeviceSelected.getEdt())) {
            try {
                String[] listTimeEdt = mDeviceSelected.getEdt().split("\\|");
                String hourEDt = String.format("%02d", Integer.parseInt(listTimeEdt[0]));
                String minuteEDt = String.format("%02d", Integer.parseInt(listTimeEdt[1]));
                String edtTime = getString(R.string.dive_edt_history).concat(" ").concat(hourEDt + ":" + minuteEDt);
                tvEdt.setText(edtTime);
            } catch (Exception e) {
                String edtTime = getString(R.string.dive_edt_history).concat(" ").concat("00:00");
                tvEdt.setText(edtTime);
            }

        }
        // set max depth
        String maxDepth = getString(R.string.statistics_max_depth_title).concat(": ");
        // Commas become dots, so "30,5" shows as "30.5".
        maxDepth = maxDepth.concat(mDeviceSelected.getMaxDepth().replace(",", "."));
        tvMaxDepth.setText(maxDepth);
        // min temp
        String minTemp = getString(R.string.dive_min_temp).concat(": ");
        minTemp = minTemp.concat(mDeviceSelected.getMinTemp().replace(",", "."));
        tvMinTemp.setText(minTemp);

        // set model icon
        if (!TextUtils.isEmpty(mDeviceSelected.getDcModelId())) {
            String imgUrl = String.format(AppCommon.AssetsImagePath, mDeviceSelected.getDcModelId());
            PabloPicasso.with(this)
                    .load(imgUrl)
                    .config(Bitmap.Config.RGB_565)
                    .into(imgDevice);
        }
    }

    /**
     * Both rows resolve a URL for the current model and hand it to any app that can view it; 1
     * selects the owner manual and 2 the quick reference guide.
     */
    @Override
    public void onClick(View view) {
        String urlString = "";
        Intent intent = null;
        switch (view.getId()) {
            case R.id.layout_owner_manual_id:
                urlString = Utilities.getManualGuide(getApplicationContext(), 1, mModelID);
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlString));
                startActivity(intent);
                break;
            case R.id.layout_ref_guide_id:
                urlString = Utilities.getManualGuide(getApplicationContext(), 2, mModelID);
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlString));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the stored firmware and LCD revision for this model and serial, writes them into
     * mDeviceSelected, and builds the firmware line from them.
     */
    private void getDcHistory() {
        ContentValues mValueFound = mQueryDcDevice.getDeviceByID(String.valueOf(mModelID), mSerialNoCurrent);
        mDeviceSelected.setDcLCDVer(mValueFound.getAsString("LCDREV"));
        mDeviceSelected.setDcFirmwareVer(mValueFound.getAsString("FIRMWARE"));
        String firmwareVersion = mDeviceSelected.getDcFirmwareVer();
        try {
            // For models 7168 and 7177, a trailing "000" is removed before formatting; for example
            // "123000" becomes 123. A value shorter than three characters makes substring throw,
            // so the inner catch restores the raw value before parsing.
            if (mModelID == 7168 || mModelID == 7177) {
                // strip a trailing "000" and show the number with "." as group separator
                try {
                    String subString = firmwareVersion.substring(firmwareVersion.length() - 3, firmwareVersion.length());
                    if (subString.equals("000"))
                        firmwareVersion = firmwareVersion.substring(0, firmwareVersion.length() - 3);
                } catch (Exception e) {
                    firmwareVersion = mDeviceSelected.getDcFirmwareVer();
                }
                // Parsing drops leading zeros; a non-numeric value throws here and the outer catch
                // falls back to the raw stored firmware string.
                firmwareVersion = Integer.parseInt(firmwareVersion) + "";
                firmwareVersion = Utilities.formatNumber(firmwareVersion);
                firmwareVersion = firmwareVersion.replaceAll(",", ".");
            }
        } catch (Exception e) {
            firmwareVersion = mDeviceSelected.getDcFirmwareVer();
        }

        String firmwareVer = getString(R.string.dive_dc_firmware).concat(": ").concat(firmwareVersion);
        // The LCD revision is appended only when present and above zero; firmware "12" with LCD
        // "3" shows the label followed by "12.3".
        if (!TextUtils.isEmpty(mDeviceSelected.getDcLCDVer()) &&
                Integer.parseInt(mDeviceSelected.getDcLCDVer()) > 0) {
            firmwareVer = firmwareVer.concat(".").concat(mDeviceSelected.getDcLCDVer());
        }
        tvFirmwareVer.setText(firmwareVer);
    }

    /**
     * Runs after onCreate and on every return to the screen, so the firmware line is refreshed
     * from the database each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDcHistory();
    }
}
