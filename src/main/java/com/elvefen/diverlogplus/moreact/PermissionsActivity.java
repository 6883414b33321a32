/*
 * Shows one switch that reads and writes the collect-dive permission value kept in
 * DataPreferences, with the toolbar as action bar and up navigation enabled.
 */
package com.elvefen.diverlogplus.moreact;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.utils.DataPreferences;

public class PermissionsActivity extends BaseActivity {

    @BindView(R.id.cb_permission_id)
    Switch cbPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tv_permissions));
        getSupportActionBar().setHomeButtonEnabled(true);

        cbPermission.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A checked switch stores 2 and an unchecked one stores 1.
                DataPreferences.setCollectDivePermission(isChecked ? 2 : 1, PermissionsActivity.this);
            }
        });

        // Any stored value other than 2 shows as unchecked. The listener is attached first, so if
        // this call changes the switch's state, the listener fires and stores 2 or 1 for the state
        // now shown.
        cbPermission.setChecked(DataPreferences.getCollectDivePermission(PermissionsActivity.this) == 2);

    }
}
