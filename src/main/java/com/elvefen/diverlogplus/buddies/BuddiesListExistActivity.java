/*
 * Connects three host events to the fragment through replaceable listener slots: onResume triggers
 * the refresh listener, the save menu triggers the add-to-dive listener, and onItemDelete forwards
 * a position to the delete listener. Each slot holds one listener, and an event arriving while its
 * slot is null is dropped without notice. DIVE_ID and DISPLAY_TYPE are handed on to the fragment
 * as arguments.
 */
package com.elvefen.diverlogplus.buddies;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.iface.OnItemDelSelectListener;

/**
 * Picks stored buddies for the dive in the DIVE_ID extra. Hosts FrgBuddiesListExist; the list
 * loads on resume, and the save menu links the selected buddies to the dive.
 */
public class BuddiesListExistActivity extends BaseActivity implements OnItemDelSelectListener {

    /**
     * Read from the intent in onCreate and used there only to build the fragment's arguments.
     */
    private String mDiveID;
    private String mDisplayType;
    /**
     * Filled by the binding in setContentView.
     */
    @BindView(R.id.layout_dive_header) LinearLayout layoutDiveHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buddies_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tab_indicator_title_buddies));
        layoutDiveHeader.setVisibility(View.GONE);

        mDiveID = getIntent().getStringExtra("DIVE_ID");
        mDisplayType = getIntent().getStringExtra("DISPLAY_TYPE");

        FrgBuddiesListExist fragment = FrgBuddiesListExist.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("DIVE_ID", mDiveID);
        bundle.putString("DISPLAY_TYPE", mDisplayType);
        fragment.setArguments(bundle);

        // After recreation the restored fragment keeps its earlier arguments and this instance is
        // not used.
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

    @Override
    protected void onResume() {
        super.onResume();
        if (getMyBuddyListRefreshListener() != null) {
            // If no listener has been set when onResume runs, that resume triggers no refresh.
            getMyBuddyListRefreshListener().onRefreshBuddyList();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            if (getMyMyBuddyListAddToDiveListener() != null) {
                getMyMyBuddyListAddToDiveListener().onAddBuddyList();
            }
            // Consumed even when no listener is set.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemDelete(int position) {
        if (getMyMyBuddyDelListener() != null) {
            // The position is passed on unchanged; checking that it is in range is left to the
            // listener.
            getMyMyBuddyDelListener().onDelBuddy(position);
        }
    }

    public interface MyBuddyDelListener {
        void onDelBuddy(int pos);
    }

    /**
     * Replaces any earlier delete listener; passing null stops deletes from being forwarded.
     */
    public void setMyMyBuddyDelListener(MyBuddyDelListener myListener) {
        myMyBuddyDelListener = myListener;
    }

    public MyBuddyDelListener getMyMyBuddyDelListener() {
        return myMyBuddyDelListener;
    }

    private MyBuddyDelListener myMyBuddyDelListener;

    public interface MyBuddyListRefreshListener {
        void onRefreshBuddyList();
    }

    /**
     * The listener set here is called on every resume, not just the first one.
     */
    public void setMyBuddyListRefreshListener(MyBuddyListRefreshListener myListener) {
        myBuddyListRefreshListener = myListener;
    }

    public MyBuddyListRefreshListener getMyBuddyListRefreshListener() {
        return myBuddyListRefreshListener;
    }

    private MyBuddyListRefreshListener myBuddyListRefreshListener;

    public interface MyBuddyListAddToDiveListener {
        void onAddBuddyList();
    }

    /**
     * Only one add-to-dive listener is kept, so the last one set receives every save.
     */
    public void setMyMyBuddyListAddToDiveListener(MyBuddyListAddToDiveListener myListener) {
        myBuddyListAddToDiveListener = myListener;
    }

    public MyBuddyListAddToDiveListener getMyMyBuddyListAddToDiveListener() {
        return myBuddyListAddToDiveListener;
    }

    private MyBuddyListAddToDiveListener myBuddyListAddToDiveListener;
}
