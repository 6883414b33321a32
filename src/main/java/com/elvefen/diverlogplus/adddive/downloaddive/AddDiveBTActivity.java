package com.elvefen.diverlogplus.adddive.downloaddive;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseBTActivity;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.model.PDCBean;

/**
 * Downloads dives from a classic dive computer (DC_DEVICE, BT_DEVICE, PDC_DEVICE).
 */
public class AddDiveBTActivity extends BaseBTActivity {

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
        tvModelName.setText(mDeviceSelected.getDcName());
    }
}
