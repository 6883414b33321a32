/*
 * Shows the details of one dive computer, passed in the intent as a serialized DcDeviceItem, and
 * routes to its settings, references, DFU and firmware update screens. onCreate fills the static
 * parts: name, owner, serial and picture. onResume re-reads the stored history for the same model
 * ID and serial from SQLQueryDcDevice into the item and redraws the firmware, last sync, dive
 * count, EDT, depth and temperature lines. Every screen opened from here receives the same item
 * under the key DC_SELECTED. The firmware update path first asks for the storage permission group
 * and chooses between two update activities by model ID.
 */
package com.elvefen.diverlogplus.mydevices;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.elvefen.diverlogplus.iface.OnMultiplePermissionsReport;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.mydevices.fwupdate.FWUpdateActivity;
import com.elvefen.diverlogplus.new2020.dfu.OTA_FWUpdateActivity;
import com.elvefen.diverlogplus.new2020.newble.BLE5_FWUpdateActivity;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.Locale;

public class MyDeviceDCActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Set to the current instance in onCreate, so it can be reached through the class.
   */
  public static MyDeviceDCActivity mMyDeviceDCActivity;
  @BindView(R.id.btn_dfu_id)
  LinearLayout btnDfu;
  @BindView(R.id.id_tv_firmware_version)
  TextView     tvFirmwareVer;
  @BindView(R.id.id_tv_last_sync)
  TextView     tvLastTimeSync;
  @BindView(R.id.id_iv_model_name)
  TextView     tvModelName;
  @BindView(R.id.id_tv_serial_number)
  TextView     tvModelSerial;
  @BindView(R.id.id_tv_owner_name)
  TextView     tvOwnerName;
  @BindView(R.id.id_tv_total_dive)
  TextView     tvTotalDive;
  @BindView(R.id.id_tv_max_depth)
  TextView     tvMaxDepth;
  @BindView(R.id.id_tv_min_temp)
  TextView     tvMinTemp;
  @BindView(R.id.id_tv_battery_voltage)
  TextView     tvBatteryVoltage;
  @BindView(R.id.id_tv_edt)
  TextView     tvEdt;
  @BindView(R.id.id_img_device)
  ImageView    imgDevice;
  @BindView(R.id.layout_dive_dc_fw_update_id)
  LinearLayout btnFWUpdate;
  @BindView(R.id.id_img_battery)
  ImageView    imgBattery;
  @BindView(R.id.layout_dive_dc_references_id)
  LinearLayout btnReferences;
  @BindView(R.id.layout_dive_dc_settings_id)
  LinearLayout btnSettings;
  /**
   * Parsed from the item's model ID in onCreate. Comparing it with 7168 and 7177 selects both the
   * firmware formatting and the update screen.
   */
  private int             mModelID       = 0;
  private String          mSerialNoCurrent = "";
  private SQLQueryDcDevice mQueryDcDevice;
  private float           batteryVoltage = 0;
  private DcDeviceItem    mDeviceSelected;

  /**
   * Overwrites the item's history fields from the database row keyed by the model ID as text plus
   * the serial, then redraws. Because onResume calls it, both the screen and the item passed
   * onward carry the stored values each time the activity returns to the foreground.
   */
  private void getDcHistory() {
    ContentValues values = mQueryDcDevice.getDeviceByID(String.valueOf(mModelID), mSerialNoCurrent);
    mDeviceSelected.setDcLCDVer(values.getAsString("LCDREV"));
    mDeviceSelected.setDcFirmwareVer(values.getAsString("FIRMWARE"));
    mDeviceSelected.setDcLastSync(values.getAsString("LASTSYNC"));
    mDeviceSelected.setTotalDive(values.getAsString("TOTALDIVE"));
    mDeviceSelected.setEdt(values.getAsString("EDT"));
    mDeviceSelected.setMaxDepth(values.getAsString("MAXDEPTH"));
    mDeviceSelected.setMinTemp(values.getAsString("MAXTEMP"));
    showDcHistory();
  }

  private void showDcHistory() {
    String firmware;
    try {
      // For these two model IDs a trailing "000" is stripped, so "105000" becomes "105". The rest
      // is then parsed as an integer, run through Utilities.formatNumber, and any commas become
      // dots. A value shorter than three characters makes substring throw and is used whole. A
      // non-numeric value makes parseInt throw, and the outer catch falls back to the raw string.
      if (mModelID == 7168 || mModelID == 7177) {
        try {
          String sub = mDeviceSelected.getDcFirmwareVer()
                                      .substring(mDeviceSelected.getDcFirmwareVer()
                                                                .length() - 3, mDeviceSelected.getDcFirmwareVer()
                                                                                              .length());
          if (sub.equals("000")) {
            firmware = mDeviceSelected.getDcFirmwareVer()
                                      .substring(0, mDeviceSelected.getDcFirmwareVer()
                                                                   .length() - 3);
          } else firmware = mDeviceSelected.getDcFirmwareVer();
        } catch (Exception e) {
          firmware = mDeviceSelected.getDcFirmwareVer();
        }
        String formatFirmware = Utilities.formatNumber(String.valueOf(Integer.parseInt(firmware)));
        firmware = formatFirmware.replaceAll(",", ".");
      } else firmware = mDeviceSelected.getDcFirmwareVer();
    } catch (Exception e) {
      firmware = mDeviceSelected.getDcFirmwareVer();
    }
    String firmwareText = this.getString(R.string.dive_dc_firmware)
                              .concat(": ");
    String versionText = firmwareText.concat(firmware);
    // The LCD revision is appended after a dot only when it is present and parses to a number
    // above zero.
    if (!TextUtils.isEmpty(mDeviceSelected.getDcLCDVer()) && Integer.parseInt(mDeviceSelected.getDcLCDVer()) > 0)
      versionText = versionText.concat(".")
                               .concat(mDeviceSelected.getDcLCDVer());
    tvFirmwareVer.setText(versionText);

    String lastSync = Utilities.formatLastSyncedDate(mDeviceSelected.getDcLastSync(), this);
    tvLastTimeSync.setText(this.getString(R.string.tv_last_synced)
                               .concat(": ")
                               .concat(lastSync));
    String totalDiveText = this.getString(R.string.statistics_total_dive_title)
                               .concat(": ");
    // A dive count that is not above zero leaves only the label.
    if (Utilities.intValue(mDeviceSelected.getTotalDive()) > 0)
      totalDiveText = totalDiveText.concat(mDeviceSelected.getTotalDive());
    tvTotalDive.setText(totalDiveText);

    // The bare label is set first so it remains when the EDT is empty, "0|0", zero after
    // formatting, or unparsable.
    tvEdt.setText(this.getString(R.string.dive_edt_history)
                      .concat(""));
    if (!TextUtils.isEmpty(mDeviceSelected.getEdt()) && !mDeviceSelected.getEdt()
                                                                        .equals("0|0")) {
      try {
        StringBuilder edtTmp = new StringBuilder();
        // The stored EDT is two integers separated by a pipe. Each is zero-padded to two digits
        // and joined with a colon, so "5|7" shows as "05:07".
        String[] edtTable = mDeviceSelected.getEdt()
                                           .split("\\|");
        edtTmp.append(String.format(Locale.US, "%02d", Integer.parseInt(edtTable[0])))
              .append(":")
              .append(String.format(Locale.US, "%02d", Integer.parseInt(edtTable[1])));
        // The value is shown only when the padded text does not contain "00:00", so zero forms
        // such as "00|0" are hidden too.
        if (!edtTmp.toString()
                   .contains("00:00")) {
          tvEdt.setText(this.getString(R.string.dive_edt_history)
                            .concat(" ")
                            .concat(edtTmp.toString()));
        }
      } catch (Exception e) {
        tvEdt.setText(this.getString(R.string.dive_edt_history)
                          .concat(""));
      }
    }

    String maxDiveText = this.getString(R.string.statistics_max_depth_title)
                             .concat(": ");
    // A zero depth in either unit leaves only the label. Any comma in the value becomes a dot, so
    // "12,5 M" shows as "12.5 M".
    if (!mDeviceSelected.getMaxDepth()
                        .equals("0 M") && !mDeviceSelected.getMaxDepth()
                                                          .equals("0 FT"))
      maxDiveText = maxDiveText.concat(mDeviceSelected.getMaxDepth());
    tvMaxDepth.setText(maxDiveText.replace(",", "."));

    String minTempText = this.getString(R.string.dive_min_temp)
                             .concat(": ");

    // The temperature is shown only when it is not zero in either unit and the dive count is above
    // zero; commas again become dots.
    if (!mDeviceSelected.getMinTemp()
                        .equals("0°F") && !mDeviceSelected.getMinTemp()
                                                          .equals("0°C") && Utilities.intValue(mDeviceSelected.getTotalDive()) > 0)
      minTempText = minTempText.concat(mDeviceSelected.getMinTemp());
    tvMinTemp.setText(minTempText.replace(",", "."));
  }

  @Override
  public void onClick(View v) {
    Intent intent;
    // Settings, references and DFU break out to the shared tail below, which passes the item and
    // applies the slide animation.
    switch (v.getId()) {
      case R.id.layout_dive_dc_references_id:
        intent = new Intent(this, MyDevicesRefActivity.class);
        break;
      case R.id.layout_dive_dc_settings_id:
        intent = new Intent(this, MyDeviceDetailActivity.class);
        break;
      case R.id.btn_dfu_id:
        intent = new Intent(this, OTA_FWUpdateActivity.class);
        break;
      case R.id.layout_dive_dc_fw_update_id:
        // The firmware update waits for the storage permission result, and nothing opens when it
        // is denied. The early return skips the shared tail because the callback starts its own
        // activity.
        requestPermissionsForGroup("STORAGE", new OnMultiplePermissionsReport() {
          @Override
          public void onPermissionsReport(boolean isGrant) {
            if (isGrant) {
              Intent intent;
              if (mModelID != 7168 && mModelID != 7177) {
                intent = new Intent(MyDeviceDCActivity.this, FWUpdateActivity.class);
              } else {
                intent = new Intent(MyDeviceDCActivity.this, BLE5_FWUpdateActivity.class);
              }
              intent.putExtra("DC_SELECTED", mDeviceSelected);
              startActivity(intent);
              overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
            }
          }
        });
        return;
      default:
        // Clicks from any other view do nothing.
        return;
    }
    intent.putExtra("DC_SELECTED", mDeviceSelected);
    startActivity(intent);
    overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_device_dc);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(this.getString(R.string.tv_my_devices));
    mMyDeviceDCActivity = this;
    mQueryDcDevice = new SQLQueryDcDevice(this);
    // The item must be present in the intent, because it is dereferenced right below.
    mDeviceSelected = (DcDeviceItem) getIntent().getSerializableExtra("DC_SELECTED");
    btnSettings.setOnClickListener(this);
    btnFWUpdate.setOnClickListener(this);
    btnReferences.setOnClickListener(this);
    btnDfu.setOnClickListener(this);
    // Model ID and serial are kept as fields because getDcHistory uses them as the database key.
    mModelID = Utilities.convertToIntValue(mDeviceSelected.getDcModelId());
    mSerialNoCurrent = mDeviceSelected.getDcSerialNumber();

    tvModelName.setText(mDeviceSelected.getDcName());
    if (!TextUtils.isEmpty(mDeviceSelected.getDcOwnerName())) {
      tvOwnerName.setText(mDeviceSelected.getDcOwnerName());
      tvOwnerName.setVisibility(View.VISIBLE);
    } else {
      tvOwnerName.setVisibility(View.GONE);
    }
    String serialTxt = this.getString(R.string.dive_dc_serialnumber)
                           .concat(": ")
                           .concat(mSerialNoCurrent);
    tvModelSerial.setText(serialTxt);
    // The picture path comes from formatting AppCommon.AssetsImagePath with the model ID. It is
    // decoded as RGB_565, which has no alpha channel and uses two bytes per pixel.
    if (!TextUtils.isEmpty(mDeviceSelected.getDcModelId())) {
      String deviceImgPath = String.format(AppCommon.AssetsImagePath, mDeviceSelected.getDcModelId());
      PabloPicasso.with(this)
                  .load(deviceImgPath)
                  .config(Bitmap.Config.RGB_565)
                  .into(imgDevice);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on first display and on every return to the foreground, so history written while
    // another screen was open appears here.
    getDcHistory();
  }
}
