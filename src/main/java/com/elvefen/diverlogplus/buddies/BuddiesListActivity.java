/*
 * Screen that lists buddies for one dive and sends the user to other screens to add or pick them.
 * onCreate reads the dive id, display type and an optional header bundle from the intent, fills or
 * hides the dive header, then attaches FrgBuddiesList with the same id and type. Menu and choice
 * callbacks open either a dialog or another activity that gets the same extras. Fragments register
 * the delete and refresh listeners; the activity forwards item deletes and calls refresh on every
 * resume.
 */
package com.elvefen.diverlogplus.buddies;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.customview.dialog.DialogAddBuddy;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.iface.OnItemDelSelectListener;

public class BuddiesListActivity extends BaseActivity implements OnItemDelSelectListener, OnDataSelectedListener {

    /**
     * Parsed with Integer.parseInt when the add action is chosen, so it must be an integer string
     * then.
     */
    private String           mDisplayType;
    private String           mDiveID;
    private ContentValues    mHeaderData = null;
    @BindView(R.id.layout_dive_header) LinearLayout layoutDiveHeader;
    @BindView(R.id.image_dive_type) ImageView imgDiveType;
    @BindView(R.id.id_tv_dive_number)
    TextView tvDiveNumber;
    @BindView(R.id.id_tv_dive_location)
    TextView tvDiveDateTime;

    /**
     * The chosen option arrives as an integer string: 0 opens manual entry, 1 existing buddies, 2
     * contacts and 4 the friend list. For example, "2" starts the contact list with only DIVE_ID.
     * A non-numeric string throws.
     */
    @Override
    public void dataSelected(String dataString) {

        Intent i = null;
        switch (Integer.parseInt(dataString)) {
            case 1 : // go to exist buddy
                i = new Intent(this, BuddiesListExistActivity.class);
                i.putExtra("DIVE_ID", mDiveID);
                i.putExtra("DISPLAY_TYPE", mDisplayType);
                break;
            case 2 : // Contact
                i = new Intent(this, BuddiesContactListActivity.class);
                i.putExtra("DIVE_ID", mDiveID);
                break;
            case 0 : // create manual
                i = new Intent(this, AddEditBuddiesActivity.class);
                i.putExtra("DIVE_ID", mDiveID);
                i.putExtra("DISPLAY_TYPE", mDisplayType);
                break;
            case 4: // facebook
                i = new Intent(this, FbFriendListActivity.class);
                i.putExtra("DIVE_ID", mDiveID);
                break;
            // Any other code, including 3, starts nothing.
            default : // Cancel
                return;
        }
        startActivity(i);
        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }

    /**
     * Finishes the whole activity rather than popping the fragment back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buddies_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tab_indicator_title_buddies));

        mDiveID = getIntent().getStringExtra("DIVE_ID");
        mDisplayType = getIntent().getStringExtra("DISPLAY_TYPE");

        mHeaderData = (ContentValues) getIntent().getParcelableExtra("DIVE_HEADER");
        try {
            // The header is shown only when the bundle exists and DIVE_NO is non-empty.
            if(mHeaderData == null || TextUtils.isEmpty(mHeaderData.getAsString("DIVE_NO"))) {
                layoutDiveHeader.setVisibility(View.GONE);
            } else {
                layoutDiveHeader.setVisibility(View.VISIBLE);
                // Modes 0 to 3 pick the icon and any other number leaves the image as is. A
                // missing or non-numeric mode throws, and the catch below hides the header.
                switch (Integer.parseInt(mHeaderData.getAsString("DIVE_MODE"))) {
                    case 0 : // Manual
                        imgDiveType.setImageResource(R.drawable.ic_manual_dive);
                        break;
                    case 1 : // No Deco
                        imgDiveType.setImageResource(R.drawable.ic_no_deco_dive);
                        break;
                    case 2 : // Deco
                        imgDiveType.setImageResource(R.drawable.ic_deco_dive);
                        break;
                    case 3 : // Free Dive
                        imgDiveType.setImageResource(R.drawable.ic_free_dive);
                        break;
                }
                tvDiveNumber.setText(mHeaderData.getAsString("DIVE_NO"));
                // tvDiveDateTime shows the DIVE_LOCATION value.
                tvDiveDateTime.setText(mHeaderData.getAsString("DIVE_LOCATION"));
            }
        } catch (Exception e) {
            layoutDiveHeader.setVisibility(View.GONE);

        }
        // Runs only on first creation; after recreation the fragment manager restores the
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            onAttachFrgBuddiesList();
        }
    }

    /**
     * The fragment gets the same dive id and display type through its arguments bundle.
     */
    public void onAttachFrgBuddiesList() {
        FrgBuddiesList fragment = new FrgBuddiesList();

        Bundle bundle = new Bundle();
        bundle.putString("DIVE_ID", mDiveID);
        bundle.putString("DISPLAY_TYPE", mDisplayType);
        fragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment_container, fragment);
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Type 1 opens the add-buddy dialog and type 2 opens the edit screen; other types do
        // nothing, yet the tap still counts as handled.
        switch (id) {
            case R.id.action_add :
                switch (Integer.parseInt(mDisplayType)) {
                    case 1:
                        DialogAddBuddy listBuddyDialog = DialogAddBuddy.newInstance();
                        listBuddyDialog.show(getSupportFragmentManager(), "AddBuddy");
                        break;
                    case 2:
                        Intent i = new Intent(this, AddEditBuddiesActivity.class);
                        i.putExtra("DIVE_ID", mDiveID);
                        i.putExtra("DISPLAY_TYPE", mDisplayType);
                        startActivity(i);
                        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                        break;
                }
                return true;

            default :
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(getMyBuddyListRefreshListener() != null) {
            getMyBuddyListRefreshListener().onRefreshBuddyList();
        }
    }

    @Override
    public void onItemDelete(int position) {
        if(getMyMyBuddyDelListener() != null) {
            getMyMyBuddyDelListener().onDelBuddy(position);
        }

    }
    public interface MyBuddyDelListener {
        void onDelBuddy(int pos);
    }
    public void setMyMyBuddyDelListener(MyBuddyDelListener myListener) {
        myMyBuddyDelListener = myListener;
    }
    public MyBuddyDelListener getMyMyBuddyDelListener() {
        return myMyBuddyDelListener;
    }
    /**
     * Single slot: each setter call replaces the previous listener.
     */
    private MyBuddyDelListener myMyBuddyDelListener;

    public interface MyBuddyListRefreshListener {
        void onRefreshBuddyList();
    }
    public void setMyBuddyListRefreshListener(MyBuddyListRefreshListener myListener) {
        myBuddyListRefreshListener = myListener;
    }
    public MyBuddyListRefreshListener getMyBuddyListRefreshListener() {
        return myBuddyListRefreshListener;
    }
    private MyBuddyListRefreshListener myBuddyListRefreshListener;
}
