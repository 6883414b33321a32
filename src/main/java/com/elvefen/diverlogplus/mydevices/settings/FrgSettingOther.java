/*
 * Shows and edits one dive computer's auto-sync flag through a single switch. onActivityCreated
 * reads the model id and serial number from the arguments and opens SQLQueryDcDevice. It then
 * attaches a listener that writes "1" or "0" for that device, and finally sets the switch from the
 * stored AUTOSYNC value.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.content.ContentValues;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class FrgSettingOther extends BaseFragment {

    @BindView(R.id.layout_other_setting_id)
    LinearLayout layoutOtherSetting;
    @BindView(R.id.cb_auto_sync_id)
    Switch cbAutoSync;

    /**
     * Stays 0, and mSerialNo stays null, when no arguments are given; every database call in this
     * class passes both as the device key, the id as its decimal string.
     */
    private int mModelId = 0;
    private String mSerialNo;
    private JSONObject objBase;
    private Date currentDate;
    private SimpleDateFormat dateFormat;
    private SQLQueryDcDevice mQueryDcDevice;

    @Override
    public int getLayoutResId() {
        return R.layout.layout_dive_dc_other_settings;
    }

    public static FrgSettingOther newInstance(int modelId, String serialNo) {
        FrgSettingOther frag = new FrgSettingOther();

        Bundle b = new Bundle();
        b.putInt("DC_MODEL_ID", modelId);
        b.putString("DC_SERIAL_NO", serialNo);
        frag.setArguments(b);

        return frag;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            mModelId = getArguments().getInt("DC_MODEL_ID");
            mSerialNo = getArguments().getString("DC_SERIAL_NO");
        }

        mQueryDcDevice = new SQLQueryDcDevice(getActivity());

        // store "1" when auto sync is switched on, else "0"
        cbAutoSync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    mQueryDcDevice.updateAutoSync(String.valueOf(mModelId), mSerialNo, "1");
                } else {
                    mQueryDcDevice.updateAutoSync(String.valueOf(mModelId), mSerialNo, "0");
                }

            }
        });

        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        currentDate = new Date();

        ContentValues values = mQueryDcDevice.getDeviceByID(String.valueOf(mModelId), mSerialNo);
        String autoSync = values.getAsString("AUTOSYNC");

        // Only "1" turns the switch on; any other stored value shows it off. The listener is
        // already attached, so a setChecked here that changes the state fires it and writes the
        // same value back to the row.
        if (autoSync.equals("1")) {
            cbAutoSync.setChecked(true);
        } else {
            cbAutoSync.setChecked(false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
