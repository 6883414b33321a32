/*
 * Offers a three-way choice between cancelling, opening MobileSyncServerActivity, or opening
 * WifiSyncDiveActivity with SYNC_TYPE set to 2. Both forward paths use the same fade transition. A
 * static field exposes the live instance until that instance is destroyed.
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

public class MobileSyncTypeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the most recently created instance. It is set in onCreate and cleared when that
     * instance is destroyed.
     */
    public static MobileSyncTypeActivity mMobileSyncTypeActivity = null;
    @BindView(R.id.id_btn_client)
    LinearLayout btnClient;
    @BindView(R.id.id_btn_server)
    LinearLayout btnServer;
    @BindView(R.id.id_btn_cancel)
    LinearLayout btnCancel;

    @Override
    public void onClick(View v) {
        Intent i;

        switch (v.getId()) {
            case R.id.id_btn_cancel:
                onBackPressed();
                break;
            case R.id.id_btn_server:
                i = new Intent(MobileSyncTypeActivity.this, MobileSyncServerActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case R.id.id_btn_client:
                i = new Intent(MobileSyncTypeActivity.this, WifiSyncDiveActivity.class);
                // Only the client path passes an extra; the server path starts its activity with
                // none.
                i.putExtra("SYNC_TYPE", 2);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_sync);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar is non-null here because the toolbar was installed on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tv_add_new_dive));

        mMobileSyncTypeActivity = this;
        // The bound LinearLayout fields must already be filled at this point, or these calls throw
        // NullPointerException; this class handles all three clicks in onClick.
        btnClient.setOnClickListener(this);
        btnServer.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only when it still points to this instance, so a newer instance
        // created before this one is destroyed keeps its reference.
        if (mMobileSyncTypeActivity == this) {
            mMobileSyncTypeActivity = null;
        }
        super.onDestroy();
    }
}
