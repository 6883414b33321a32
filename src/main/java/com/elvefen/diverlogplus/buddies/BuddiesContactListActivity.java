/*
 * Shows the contacts screen with the dive header hidden and hands the DIVE_ID extra on as the
 * fragment's only argument. Back closes the screen with a fade animation.
 */
package com.elvefen.diverlogplus.buddies;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;

/**
 * Hosts FrgBuddiesContactsList: the phone's contacts, one of which becomes a buddy of the dive in
 * the DIVE_ID extra.
 */
public class BuddiesContactListActivity extends BaseActivity {

    /**
     * Filled by the binding in setContentView, so it must not be touched before that call.
     */
    @BindView(R.id.layout_dive_header) LinearLayout layoutDiveHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buddies_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.buddies_from_contacts));
        // The shared buddies layout has a dive header that this screen does not use.
        layoutDiveHeader.setVisibility(View.GONE);

        FrgBuddiesContactsList fragment = FrgBuddiesContactsList.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("DIVE_ID", getIntent().getStringExtra("DIVE_ID"));
        fragment.setArguments(bundle);

        // On recreation the restored fragment keeps its own arguments, and the one built above is
        // not added.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, fragment);
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }
}
