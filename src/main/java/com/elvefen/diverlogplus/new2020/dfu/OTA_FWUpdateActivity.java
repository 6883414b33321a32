/*
 * Runs an over-the-air firmware update for a selected dive computer. It checks that a Bluetooth
 * scan returns the same serial number and connects. It then sends a start packet and rescans for
 * the device advertising as "DfuTarg", and only then lets the user push a .zip from the app's
 * firmware folder through the Nordic DFU library. The Nordic progress listener is registered in
 * onResume and removed in onPause and onDestroy, and it drives the same progress bar and status
 * text that the connect and scan steps use. The flow is one-way: scan result, connect, handshake,
 * DFU target found, DFU button, upload.
 */
package com.elvefen.diverlogplus.new2020.dfu;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesFoundActivity;
import com.elvefen.diverlogplus.new2020.fastble.BleManager;
import com.elvefen.diverlogplus.new2020.fastble.callback.BleNotifyCallback;
import com.elvefen.diverlogplus.new2020.fastble.callback.BleScanCallback;
import com.elvefen.diverlogplus.new2020.fastble.callback.BleWriteCallback;
import com.elvefen.diverlogplus.new2020.fastble.data.BleDevice;
import com.elvefen.diverlogplus.new2020.fastble.exception.BleException;
import com.elvefen.diverlogplus.new2020.newble.BLE5_BluetoothDevice;
import com.elvefen.diverlogplus.utils.MediaHelper;

import java.io.File;
import java.util.List;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class OTA_FWUpdateActivity extends BaseActivity implements View.OnClickListener {

  public static final String TAG = "OTA_FWUpdate";

  /**
   * Request code that onActivityResult matches to accept only results from the scan screen started
   * by the update button.
   */
  private final static int REQUEST_SCAN_DC = 101;

  @BindView(R.id.id_layout_btn)
  LinearLayout layoutBtn;
  @BindView(R.id.id_layout_fw_update)
  LinearLayout layoutFwUpdate;

  @BindView(R.id.id_prg_update_fw)
  ProgressBar mProgressBar;
  @BindView(R.id.id_tv_status)
  TextView mTextPercentage;

  @BindView(R.id.id_btn_update_fw)
  Button btnUpdateFW;
  @BindView(R.id.id_btn_cancel)
  Button btnCancel;
  @BindView(R.id.id_btn_dfu)
  Button btnDFU;


  /**
   * Shared BLE helper from BLE5_BluetoothDevice.getInstance(); it stays null until a matching
   * device is chosen, which is why onDestroy checks it.
   */
  private BLE5_BluetoothDevice mBLE5;

  private DcDeviceItem mDeviceSelected;

  /**
   * Set only when a scanned device named "DfuTarg" is seen; the DFU button reads its name and
   * address.
   */
  private BluetoothDevice mBluetoothDeviceDFU;

  /**
   * Full path of the chosen firmware zip, built in the DFU click branch just before startDFU_OTA
   * reads it.
   */
  private String pathUpdateFile;
  private File folderUpdateFirmware;

  /**
   * Both values are parsed with Integer.parseInt from the device item's strings, so a non-numeric
   * model id or serial throws here.
   */
  private int mModelId;
  private int mSerialNumber;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_o_t_a__f_w_update);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(getString(R.string.tv_ota));

    // The caller must supply a DcDeviceItem under "DC_SELECTED"; every later step reads its serial
    // number and fills in its name and address.
    mDeviceSelected = (DcDeviceItem) getIntent().getSerializableExtra("DC_SELECTED");
    mModelId = Integer.parseInt(mDeviceSelected.getDcModelId());
    mSerialNumber = Integer.parseInt(mDeviceSelected.getDcSerialNumber());

    btnUpdateFW.setOnClickListener(this);
    btnCancel.setOnClickListener(this);
    btnDFU.setOnClickListener(this);

    folderUpdateFirmware = new File(MediaHelper.pathOTAUpdateFirmware(this.getApplicationContext()));
    // mkdir creates only the last folder level and its result is not checked; the DFU click later
    // lists this folder for the zip.
    if (!folderUpdateFirmware.exists()) {
      folderUpdateFirmware.mkdir();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Any exception from disconnecting is swallowed so that the listener below is still
    // unregistered.
    try {
      if (mBLE5 != null) {
        mBLE5.disconnectAllDC();
      }
    } catch (Exception e) {

    }
    DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
  }

  @Override
  protected void onResume() {
    super.onResume();
    DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);
  }

  @Override
  protected void onPause() {
    super.onPause();
    DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Cancelled or unrelated results are ignored, so the update screen keeps showing its buttons.
    if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SCAN_DC) {
      DcDeviceItem dc_api2 = (DcDeviceItem) data.getSerializableExtra("DC_SELECTED");
      // Serials are compared as numbers, so "00123" and "123" both parse to 123 and count as the
      // same device.
      if (Integer.parseInt(dc_api2.getDcSerialNumber()) != Integer.parseInt(mDeviceSelected.getDcSerialNumber())) {

        showDialogOK(getResources().getString(R.string.error_error_title),
            getResources().getString(R.string.dive_error_select_serialnumber),
            null);

      } else {
        layoutBtn.setVisibility(View.GONE);
        layoutFwUpdate.setVisibility(View.VISIBLE);

        // Only the scanned name and address are copied into the original item, keeping its model
        // and serial for the connect step.
        mDeviceSelected.setDcBaseName(dc_api2.getDcBaseName());
        mDeviceSelected.setAddredd(dc_api2.getAddredd());

        startConnectDC();
      }

    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.id_btn_update_fw:
        Intent intent = new Intent(this, ScanBTDevicesFoundActivity.class);
        // Mode 3, the model id and the serial go to the scan screen, which returns its pick as
        // "DC_SELECTED" to onActivityResult.
        intent.putExtra("ADD_DIVE_MODE", 3);
        intent.putExtra("MODEL_ID", mModelId);
        intent.putExtra("SERIAL_NO", mDeviceSelected.getDcSerialNumber());
        startActivityForResult(intent, REQUEST_SCAN_DC);

        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
        break;

      case R.id.id_btn_dfu:
        mProgressBar.setVisibility(View.VISIBLE);
        mTextPercentage.setVisibility(View.VISIBLE);
        btnDFU.setVisibility(View.GONE);

        // Takes the first file whose name contains ".zip" anywhere. The order of listFiles is not
        // defined, so with several zips any one may be chosen. A name like "fw.zip.old" also
        // matches.
        File[] arrayFiles = folderUpdateFirmware.listFiles();
        String result = new String();
        for (int index = 0; index < arrayFiles.length; index++) {
          String fileName = arrayFiles[index].getName();
          if (fileName.contains(".zip")) {
            result = fileName;
            break;
          }
        }

        // With no match the views are put back as they were before the click, so the user can try
        // again.
        if (result.isEmpty()) {
          mProgressBar.setVisibility(View.GONE);
          mTextPercentage.setVisibility(View.GONE);
          btnDFU.setVisibility(View.VISIBLE);
          Toast.makeText(this, "No firmware file found.", Toast.LENGTH_LONG).show();
          break;
        }

        pathUpdateFile = folderUpdateFirmware.getPath().concat(File.separator).concat(result);

        // Reaches here only after the DfuTarg scan has made the DFU button visible and set
        // mBluetoothDeviceDFU.
        startDFU_OTA(mBluetoothDeviceDFU.getName(), mBluetoothDeviceDFU.getAddress());
        break;

      case R.id.id_btn_cancel:
        onBackPressed();
        break;
    }
  }

  /**
   * Scans for and connects to mDeviceSelected. The connect callback stores the real MAC and goes
   * straight on to the handshake, and the notify callbacks are left empty because this screen
   * reads nothing back from the device.
   */
  private void startConnectDC() {

    mProgressBar.setVisibility(View.VISIBLE);
    mTextPercentage.setText(R.string.dfu_status_connecting);

    mBLE5 = BLE5_BluetoothDevice.getInstance();

    mBLE5.startScanAndConnectDC(
        getApplication(), mDeviceSelected,
        new BLE5_BluetoothDevice.OnDeviceConnected() {
          @Override
          public void deviceConnected(BleDevice bleDevice) {

            mProgressBar.setIndeterminate(true);
            mTextPercentage.setText("Connected");
            mDeviceSelected.setAddredd(bleDevice.getMac());

            startHandshake();
          }
        },
        new BleNotifyCallback() {
          @Override
          public void onCharacteristicChanged(byte[] data) {

          }

          @Override
          public void onNotifySuccess() {

          }

          @Override
          public void onNotifyFailure(BleException exception) {

          }
        });
  }

  /**
   * Writes the start packet and at once starts a new scan. The write result is only used for error
   * handling, so the scan does not wait for it.
   */
  private void startHandshake() {

    byte[] packet = new byte[]{(byte) 0xcd, (byte) 0x00, (byte) 0x0b, (byte) 0x88, (byte) 0x00}; //Start OTA Fw Update

    sendMyPacketData(packet);

    // The device restarts in DFU mode and advertises as "DfuTarg"
    mBLE5.startScanDC(getApplication(), new BleScanCallback() {
      @Override
      public void onScanStarted(boolean success) {

      }

      @Override
      public void onScanning(BleDevice bleDevice) {
        try {
          // A nameless device makes getName() return null, and the catch below skips it. The match
          // ignores case.
          if (bleDevice.getDevice().getName().equalsIgnoreCase("DfuTarg")) {

            // Scanning stops and the normal connection is dropped before the DFU target is used,
            // so only the DFU library talks to it next.
            BleManager.getInstance().cancelScan();
            mBLE5.disconnectAllDC();

            mBluetoothDeviceDFU = bleDevice.getDevice();

            btnDFU.setVisibility(View.VISIBLE);
            btnDFU.setText(mBluetoothDeviceDFU.getName().concat(" - ").concat(mBluetoothDeviceDFU.getAddress()));

            mProgressBar.setVisibility(View.GONE);
            mTextPercentage.setText("");
            mTextPercentage.setVisibility(View.GONE);
          }
        } catch (Exception e) {
        }
      }

      @Override
      public void onScanFinished(List<BleDevice> scanResultList) {

      }
    });
  }

  private void sendMyPacketData(byte[] packet) {
    // A write failure logs the error and shows an error dialog whose OK button leaves the screen.
    mBLE5.sendPacketData(packet, false, new BleWriteCallback() {
      @Override
      public void onWriteSuccess(int current, int total, byte[] justWrite) {

      }

      @Override
      public void onWriteFailure(BleException exception) {

        Log.e(TAG, exception.toString());

        try {
          // The write callback may run off the main thread, so the dialog is posted to the UI
          // thread. If posting throws, the catch shows it directly.
          OTA_FWUpdateActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

              loadingDialog.cancel();

              showDialogOK(
                  getResources().getString(R.string.txt_error),
                  getResources().getString(R.string.txt_error),
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      onBackPressed();
                    }
                  }
              );
            }
          });
        } catch (Exception e) {
          showDialogOK(
              getResources().getString(R.string.txt_error),
              getResources().getString(R.string.txt_error),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  onBackPressed();
                }
              }
          );
        }
      }
    });
  }

  /**
   * Builds and starts a Nordic DfuServiceInitiator for the given address. A receipt notification
   * is requested every 5 packets, bonds are kept, buttonless DFU without bond sharing is allowed
   * in secure DFU, and a 300 ms delay is set before each data object. The zip is passed by file
   * path with no Uri, and the service runs as DfuService.
   */
  private void startDFU_OTA(String name, String address) {

    // The notification channel is created first because the DFU service may post notifications on
    // Android 8 and later.
    DfuServiceInitiator.createDfuNotificationChannel(this);

    final DfuServiceInitiator initiator = new DfuServiceInitiator(address)
        .setDeviceName(name)
        .setKeepBond(true)
        .setForceDfu(false)
        .setPacketsReceiptNotificationsEnabled(true)
        .setPacketsReceiptNotificationsValue(5)
        .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
        .setDisableNotification(true);

    initiator.setPrepareDataObjectDelay(300L);

    initiator.setZip(null, pathUpdateFile);

    initiator.start(this, DfuService.class);
  }

  /**
   * Callbacks from the DFU service that turn each stage into status text; onProgressChanged maps
   * percent 0 to 100 straight onto the progress bar.
   */
  private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
    @Override
    public void onDeviceConnecting(final String deviceAddress) {
      mProgressBar.setIndeterminate(true);
      mTextPercentage.setText(R.string.dfu_status_connecting);
    }

    @Override
    public void onDeviceDisconnected(@NonNull String deviceAddress) {
      super.onDeviceDisconnected(deviceAddress);
    }

    @Override
    public void onDeviceDisconnecting(final String deviceAddress) {
      mTextPercentage.setText(R.string.dfu_status_disconnecting);
    }

    @Override
    public void onDfuProcessStarting(final String deviceAddress) {
      mProgressBar.setIndeterminate(true);
      mTextPercentage.setText(R.string.dfu_status_starting);
    }

    @Override
    public void onEnablingDfuMode(final String deviceAddress) {
      mTextPercentage.setText(R.string.dfu_status_switching_to_dfu);
    }

    @Override
    public void onProgressChanged(final String deviceAddress, final int percent,
                                  final float speed, final float avgSpeed,
                                  final int currentPart, final int partsTotal) {
      mProgressBar.setProgress(percent);
      // For example, 42 percent shows the uploading text followed by "42%".
      mTextPercentage.setText(getString(R.string.dfu_status_uploading).concat(String.valueOf(percent)).concat("%"));
    }

    @Override
    public void onFirmwareValidating(final String deviceAddress) {
      mTextPercentage.setText(R.string.dfu_status_validating);
    }

    @Override
    public void onDfuCompleted(final String deviceAddress) {
      mProgressBar.setVisibility(View.GONE);

      mTextPercentage.setText(getString(R.string.dfu_status_completed).concat("\n").concat("Application has been transferred successfully"));

      // The handler binds to the calling thread's looper and removes the DFU notification 200 ms
      // after completion.
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
          manager.cancel(DfuBaseService.NOTIFICATION_ID); // cancel the dfu notification
        }
      }, 200);

    }

    @Override
    public void onDfuAborted(final String deviceAddress) {
      mProgressBar.setVisibility(View.GONE);
      mTextPercentage.setText(R.string.dfu_status_aborted);

      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(OTA_FWUpdateActivity.this, "Uploading of the application has been canceled.", Toast.LENGTH_LONG).show();
          final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
          manager.cancel(DfuBaseService.NOTIFICATION_ID); // cancel the dfu notification
        }
      }, 200);

    }

    @Override
    public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
      mProgressBar.setVisibility(View.GONE);

      mTextPercentage.setText("Upload failed: " + message);
      Toast.makeText(OTA_FWUpdateActivity.this, "Upload failed: " + message, Toast.LENGTH_LONG).show();

      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
          manager.cancel(DfuBaseService.NOTIFICATION_ID); // cancel the dfu notification
        }
      }, 200);

    }
  };
}
