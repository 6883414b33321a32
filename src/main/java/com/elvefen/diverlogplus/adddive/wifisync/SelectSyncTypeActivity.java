/*
 * The first screen of the dive sync flow, where the user picks PC sync or mobile sync. onCreate
 * sets the toolbar, uses a different back icon when the "ADD_TYPE" extra is 1, and asks for the
 * storage permission group; when every permission is granted, it creates the sync, download and
 * upload folders from MediaHelper if they are missing. A click on PC sync opens
 * WifiSyncDiveActivity with SYNC_TYPE 1, and a click on mobile sync opens MobileSyncTypeActivity
 * with SYNC_TYPE 2; both then finish this screen, while Cancel goes through onBackPressed.
 */
package com.elvefen.diverlogplus.adddive.wifisync;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.iface.OnMultiplePermissionsReport;
import com.elvefen.diverlogplus.utils.MediaHelper;

import java.io.File;

public class SelectSyncTypeActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.id_btn_sync_pc)
    LinearLayout btnSync;
    @BindView(R.id.id_btn_sync_mobile)
    LinearLayout btnMobile;
    @BindView(R.id.id_btn_cancel)
    LinearLayout btnCancel;
    private int mAddType = 1;

    /**
     * Set in onCreate to the latest instance created; cleared when that instance is destroyed.
     */
    public static SelectSyncTypeActivity mSelectSyncTypeActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sync_type);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.tv_add_new_dive));

        mSelectSyncTypeActivity = this;

        mAddType = getIntent().getIntExtra("ADD_TYPE", 1);
        if(mAddType == 1){
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_to_dive_list);
        }

        btnSync.setOnClickListener(this);
        btnMobile.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        requestPermissionsForGroup("STORAGE", new OnMultiplePermissionsReport() {
            @Override
            public void onPermissionsReport(boolean isAllPermissionsGranted) {
                if (isAllPermissionsGranted) {
                    String pathSync = MediaHelper.pathSyncDive(getApplicationContext());
                    File fSync = new File(pathSync);
                    // mkdirs also creates any missing parent folders, and its result is not
                    // checked, so a folder that cannot be created goes unreported.
                    if (!fSync.exists()) {
                        fSync.mkdirs();
                    }
                    fSync = new File(MediaHelper.pathDownloadDive(getApplicationContext()));
                    if (!fSync.exists()) {
                        fSync.mkdirs();
                    }
                    fSync = new File(MediaHelper.pathUploadloadDive(getApplicationContext()));
                    if (!fSync.exists()) {
                        fSync.mkdirs();
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared only when it still points to this instance, so a newer
        // instance's value is kept.
        if (mSelectSyncTypeActivity == this) {
            mSelectSyncTypeActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent = null;
        switch (id) {
            case R.id.id_btn_sync_pc:
                intent = new Intent(SelectSyncTypeActivity.this,WifiSyncDiveActivity.class);
                intent.putExtra("SYNC_TYPE",1);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                // This screen finishes after starting the next one, so Back from there does not
                // return here.
                finish();
                break;
            case R.id.id_btn_sync_mobile:
                intent = new Intent(SelectSyncTypeActivity.this,MobileSyncTypeActivity.class);
                intent.putExtra("SYNC_TYPE",2);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                finish();
                break;
            case R.id.id_btn_cancel:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
