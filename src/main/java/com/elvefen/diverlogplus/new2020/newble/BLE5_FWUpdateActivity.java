package com.elvefen.diverlogplus.new2020.newble;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.customview.viewpagerindicator.PageIndicator;
import com.elvefen.diverlogplus.model.DcDeviceItem;

/**
 * Firmware update of the BLE5 dive computers (models 7168 and 7177), opened from
 * MyDeviceDCActivity with DC_SELECTED.
 */
public class BLE5_FWUpdateActivity extends BaseActivity {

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

    private DcDeviceItem mDeviceSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fwupdate);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.check_latest_firware));
        mDeviceSelected = (DcDeviceItem) getIntent().getSerializableExtra("DC_SELECTED");
    }
}
