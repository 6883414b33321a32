package com.elvefen.diverlogplus.new2020.newble;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;

public class BLE5_SyncDevicesActivity extends BaseActivity {
    @BindView(R.id.id_layout_scanning)
    LinearLayout layoutScanning;
    @BindView(R.id.id_layout_devices)
    LinearLayout layoutDevices;
    @BindView(R.id.id_lv_devices)
    ListView mLvDevice;
    @BindView(R.id.id_cb_all)
    CheckBox cbAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
