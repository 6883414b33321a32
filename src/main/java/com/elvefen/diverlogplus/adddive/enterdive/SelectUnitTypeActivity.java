/*
 * Lets the user choose imperial or metric units before entering a new dive. Choosing one starts
 * EnterDiveActivity with the choice in the DIVE_TYPE extra and closes this screen, and cancel
 * simply goes back. The ADD_TYPE extra only decides the toolbar's up icon.
 */
package com.elvefen.diverlogplus.adddive.enterdive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.utils.AppConstants;

public class SelectUnitTypeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.id_btn_imperial) LinearLayout btnImperial;
    @BindView(R.id.id_btn_metric) LinearLayout btnMetric;
    @BindView(R.id.id_btn_cancel) LinearLayout btnCancel;

    private int mAddType = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_dive_select_unit);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tv_add_new_dive));

        Intent intent = getIntent();
        // A missing extra reads as 1, so the back-to-list icon is the default; any other value
        // keeps the standard up arrow.
        mAddType = intent.getIntExtra("ADD_TYPE", 1);

        if(mAddType == 1 )
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_to_dive_list);

        btnImperial.setOnClickListener(this);
        btnMetric.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_btn_cancel:
                // Cancel behaves exactly like the back key and starts nothing.
                onBackPressed();
                break;
            case R.id.id_btn_imperial:
                Intent intent1 = new Intent(SelectUnitTypeActivity.this, EnterDiveActivity.class);
                intent1.putExtra("DIVE_TYPE", AppConstants.IMPERIAL);
                startActivity(intent1);
                // overridePendingTransition must follow startActivity directly to replace the
                // default animation. finish removes this screen, so going back from
                // EnterDiveActivity skips it.
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                finish();
                break;
            case R.id.id_btn_metric:
                Intent intent2 = new Intent(SelectUnitTypeActivity.this, EnterDiveActivity.class);
                intent2.putExtra("DIVE_TYPE", AppConstants.METRIC);
                startActivity(intent2);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                finish();
                break;

        }
    }
}
