/*
 * Checks for, explains and downloads a firmware release for the selected dive computer, then
 * passes the device on for flashing. onCreate resolves the model's DCRID from the PDC list and
 * starts checkFirmware; the check reads the release text, compares its leading version with the
 * device's firmware, then fetches the readme and shows notes and readme as two swipeable pages.
 * The update button downloads the zip named from mDCRID and mVersion, which only the check fills
 * in, and the check makes the button row visible once both texts are in. Every failure ends in a
 * dialog whose OK goes back, except a failed download, whose dialog has no listener.
 */
package com.elvefen.diverlogplus.new2020.newble;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.ShowTextInfoAdaper;
import com.elvefen.diverlogplus.adddive.divecloudsync.ApiServices;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.customview.viewpagerindicator.PageIndicator;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.model.PDCBean;
import com.elvefen.diverlogplus.new2020.dfu.OTA_FWUpdateActivity;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.Utilities;

import java.io.File;
import java.util.ArrayList;

/**
 * Firmware update of the BLE5 dive computers (models 7168 and 7177), opened from
 * MyDeviceDCActivity with DC_SELECTED. It checks the latest release for the model's DCRID, shows
 * its notes and readme, downloads the release into the over-the-air folder and hands the device on
 * to OTA_FWUpdateActivity, which starts the Nordic DFU.
 */
public class BLE5_FWUpdateActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.id_layout_main)
    LinearLayout layoutMain;
    @BindView(R.id.info_slide_id)
    ViewPager viewSlideInfo;
    @BindView(R.id.info_indicator_id)
    PageIndicator mIndicator;
    @BindView(R.id.id_btn_update_fw)
    Button btnUpdateFW;
    @BindView(R.id.id_btn_cancel)
    Button btnCancel;
    @BindView(R.id.id_layout_btn)
    LinearLayout layoutButton;
    @BindView(R.id.id_layout_checking_fw)
    LinearLayout layoutUpdateFW;
    @BindView(R.id.id_prg_update_fw)
    ProgressBar mProgressBar;
    @BindView(R.id.id_tv_status)
    TextView tvStatus;

    /**
     * Comes in through the DC_SELECTED extra; its model ID picks the DCRID, its firmware version
     * is compared with the release, and it is passed on unchanged to OTA_FWUpdateActivity.
     */
    private DcDeviceItem mDeviceSelected;
    /**
     * Stays "" when no PDC entry matches the model, and the check URL is then built with it as it
     * is.
     */
    private String mDCRID = "";
    /**
     * Text before the first '|' of the check response; it also names the downloaded file.
     */
    private String mVersion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fwupdate);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_update_firmware));
        mDeviceSelected = (DcDeviceItem) getIntent().getSerializableExtra("DC_SELECTED");
        // The loop does not break, so when several entries share the MODELID the last one wins.
        for (PDCBean item : Utilities.getDataPDC(this)) {
            if (item.MODELID.equals(mDeviceSelected.getDcModelId())) {
                mDCRID = item.DCRID;
            }
        }
        btnUpdateFW.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvStatus.setText(getString(R.string.check_latest_firware));
        // Asynchronous; the screen keeps showing the checking status until the callback decides
        // what comes next.
        checkFirmware();
    }

    private void checkFirmware() {
        Ion.with(this).load(ApiServices.apiCheckFirmwareUpdate(mDCRID, "EN")).noCache().asString().withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        // A transport error, a missing result or a status other than 200 all mean
                        // no release info, so the progress bar is hidden and the dialog leads
                        // back.
                        if (e != null || result == null || result.getHeaders().code() != 200) {
                            mProgressBar.setVisibility(View.GONE);
                            showDialogOK(getString(R.string.txt_error), getString(R.string.title_not_found_firware),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            onBackPressed();
                                        }
                                    });
                            return;
                        }
                        try {
                            // For example a body starting "1.2.3|..." gives "1.2.3"; a body with
                            // no '|' gives the whole body.
                            mVersion = result.getResult().split("\\|")[0];
                            // "00" or a version that Utilities.allowUpdateFirmware refuses for the
                            // device's current firmware is reported as already up to date.
                            if (result.getHeaders().code() != 200 || mVersion.equals("00")
                                    || !Utilities.allowUpdateFirmware(mDeviceSelected.getDcFirmwareVer(), mVersion)) {
                                showLastVersion();
                                return;
                            }
                            final String[] lines = result.getResult().split("\n");
                            Ion.with(BLE5_FWUpdateActivity.this).load(ApiServices.apigetInfoFirmwareReleased(mDCRID, "EN"))
                                    .noCache().asString().setCallback(new FutureCallback<String>() {
                                @Override
                                public void onCompleted(Exception e, String readme) {
                                    StringBuilder notes = new StringBuilder(getString(R.string.title_update_firmware_detail));
                                    for (int i = 3; i < lines.length; i++) {
                                        notes.append("\n").append(lines[i]);
                                    }
                                    ArrayList<String> listInfo = new ArrayList<>();
                                    listInfo.add(notes.toString());
                                    // Errors of the readme request are not checked; a null readme
                                    // just gives an empty second page.
                                    listInfo.add(readme == null ? "" : readme);
                                    // Page 0 holds the notes and page 1 the readme; the indicator
                                    // is bound after the adapter so it sees both pages.
                                    viewSlideInfo.setAdapter(new ShowTextInfoAdaper(getSupportFragmentManager(), listInfo));
                                    mIndicator.setViewPager(viewSlideInfo);
                                    layoutUpdateFW.setVisibility(View.GONE);
                                    layoutMain.setVisibility(View.VISIBLE);
                                    layoutButton.setVisibility(View.VISIBLE);
                                }
                            });
                        } catch (Exception ex) {
                            // Any exception while parsing, e.g. from getResult, is treated the
                            // same as no newer release.
                            showLastVersion();
                        }
                    }
                });
    }

    private void showLastVersion() {
        mProgressBar.setVisibility(View.GONE);
        showDialogOK(getString(R.string.title_update_firmware), getString(R.string.msg_firmware_last_version),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        onBackPressed();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_update_fw:
                // The buttons are hidden for the download so it cannot be started twice from this
                // screen.
                layoutButton.setVisibility(View.GONE);
                layoutUpdateFW.setVisibility(View.VISIBLE);
                tvStatus.setText(getString(R.string.title_get_code));
                // The release goes into the folder OTA_FWUpdateActivity hands to the DFU service.
                String fileName = String.format("%s.%s.zip", mDCRID, mVersion);
                // For example DCRID "X" and version "1.2" give "X.1.2.zip", and the same name
                // fills the download URL format.
                File target = new File(MediaHelper.pathOTAUpdateFirmware(this), fileName);
                Ion.with(this).load(String.format(AppConstants.urlDownloadFirmwareUpdate, fileName)).noCache()
                        .write(target).setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        if (e != null) {
                            // A failed download deletes the file so a partial zip is not left
                            // where the flashing screen looks for it.
                            target.delete();
                            showDialogOK(getString(R.string.txt_error), getString(R.string.title_not_found_firware), null);
                            return;
                        }
                        Intent intent = new Intent(BLE5_FWUpdateActivity.this, OTA_FWUpdateActivity.class);
                        intent.putExtra("DC_SELECTED", mDeviceSelected);
                        startActivity(intent);
                        // finish() removes this screen, so back from OTA_FWUpdateActivity does not
                        // return to it.
                        finish();
                        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                    }
                });
                break;
            case R.id.id_btn_cancel:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
