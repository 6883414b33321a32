/*
 * Entry screen for adding dives. It has four button rows, each opening a different activity:
 * manual entry through unit selection, Bluetooth device scanning, Divecloud login and Wi-Fi sync
 * type selection. The activity listens to its own buttons. onClick chooses the target and an int
 * extra, starts the target and plays a slide animation. The button fields are filled by
 * AddDiveActivity_ViewBinding and must be bound before onCreate attaches the listeners.
 */
package com.elvefen.diverlogplus.adddive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adddive.divecloudsync.DivecloudLoginActivity;
import com.elvefen.diverlogplus.adddive.enterdive.SelectUnitTypeActivity;
import com.elvefen.diverlogplus.adddive.wifisync.SelectSyncTypeActivity;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesActivity;

public class AddDiveActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.id_btn_enter_dive)
    LinearLayout btnEnterDive;


    @BindView(R.id.id_btn_ble)
    LinearLayout btnBle;

    @BindView(R.id.id_btn_divecloud_sync)
    LinearLayout btnDiveCloudSync;

    @BindView(R.id.id_btn_wifi_sync)
    LinearLayout btnWifiSync;

    @Override
    public void onClick(View view) {
        // Every path uses "ADD_TYPE" with value 2, except Bluetooth. Bluetooth switches the key to
        // "ADD_DIVE_MODE" with value 1.
        Intent sIntent = null;
        int type = 0;
        String key = "ADD_TYPE";
        switch (view.getId()) {
            case R.id.id_btn_enter_dive:
                type = 2;
                sIntent = new Intent(AddDiveActivity.this, SelectUnitTypeActivity.class);
                break;
            case R.id.id_btn_ble:
                key = "ADD_DIVE_MODE";
                type = 1;
                sIntent = new Intent(AddDiveActivity.this, ScanBTDevicesActivity.class);
                break;
            case R.id.id_btn_divecloud_sync:
                type = 2;
                sIntent = new Intent(AddDiveActivity.this, DivecloudLoginActivity.class);
                break;
            case R.id.id_btn_wifi_sync:
                type = 2;
                sIntent = new Intent(AddDiveActivity.this, SelectSyncTypeActivity.class);
                break;
            default:
                // Unknown ids return here, before the null intent would be used.
                return;
        }
        sIntent.putExtra(key, type);
        startActivity(sIntent);
        // Must follow startActivity to apply the fade animation to this transition.
        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dive);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists here because the toolbar was installed just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.menu_left_title_add_dive));
        btnEnterDive.setOnClickListener(this);
        btnBle.setOnClickListener(this);
        btnDiveCloudSync.setOnClickListener(this);
        btnWifiSync.setOnClickListener(this);
    }
}
