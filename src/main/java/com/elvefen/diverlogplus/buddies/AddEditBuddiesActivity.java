/*
 * Sets up a toolbar screen for adding or editing one buddy and titles it by whether the
 * BUDDY_SELECTED extra is present. The save action takes effect only once something has registered
 * a listener through setmAddBuddiesListener; until then, save is consumed and does nothing.
 */
package com.elvefen.diverlogplus.buddies;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.model.UserInfo;

/**
 * Hosts FrgAddEditBuddies. The extras BUDDY_SELECTED (edit mode), DISPLAY_TYPE and DIVE_ID are
 * handed on as the fragment's arguments; the save menu reaches the fragment through
 * AddBuddiesListener with type 1.
 */
public class AddEditBuddiesActivity extends BaseActivity {

    /**
     * Holds one listener at a time; setting a new one replaces the old.
     */
    private AddBuddiesListener mAddBuddiesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_buddies);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A null extra means add mode, and that null is passed on to the fragment as is.
        UserInfo buddySelected = (UserInfo) getIntent().getSerializableExtra("BUDDY_SELECTED");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(buddySelected == null ? R.string.add_buddies : R.string.edit_buddies));

        FrgAddEditBuddies fragment = FrgAddEditBuddies.newInstance();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUDDY_SELECTED", buddySelected);
        bundle.putString("DISPLAY_TYPE", getIntent().getStringExtra("DISPLAY_TYPE"));
        bundle.putString("DIVE_ID", getIntent().getStringExtra("DIVE_ID"));
        fragment.setArguments(bundle);

        // The fragment is built on every creation but only added the first time; after recreation
        // the fragment manager restores the earlier one with its own arguments, and this new
        // instance goes unused.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, fragment);
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish so the closing screen plays the fade animation instead of the
        // default one.
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            if (getmAddBuddiesListener() != null) {
                // Save carries no avatar, so the path is empty.
                getmAddBuddiesListener().onAddBuddies(1, "");
            }
            // Returns true even without a listener, so the save item is consumed either way.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * type 1 saves the buddy; type 2 hands the fragment a new avatar path.
     */
    public interface AddBuddiesListener {
        void onAddBuddies(int type, String avatarPath);
    }

    public void setmAddBuddiesListener(AddBuddiesListener mAddBuddiesListener) {
        this.mAddBuddiesListener = mAddBuddiesListener;
    }

    public AddBuddiesListener getmAddBuddiesListener() {
        return mAddBuddiesListener;
    }
}
