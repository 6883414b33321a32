/*
 * Shows the gear details either of a dive or of a chosen gear bag, and lets the user duplicate
 * that gear bag under a new name. onCreate reads the dive, the selected gear and an optional
 * header from the intent extras and fills the header row. It then hands dive and gear to a
 * FrgGearBagsInfo through its arguments. The duplicate action opens a DialogAddNews; dataSelected
 * takes a name, checks it with SQLDiveGearBag and then copies. onRefreshData keeps the dive's GEAR
 * entry and the duplicate menu item in step with changes.
 */
package com.elvefen.diverlogplus.gearbag;

import android.content.ContentValues;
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
import com.elvefen.diverlogplus.customview.dialog.DialogAddNews;
import com.elvefen.diverlogplus.database.SQLDiveGearBag;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.iface.OnRefreshListener;
import com.elvefen.diverlogplus.model.DataGearSwap;
import com.elvefen.diverlogplus.model.DiveData;

public class GearBagsActivity extends BaseActivity implements OnDataSelectedListener, OnRefreshListener {

    /**
     * These fields are read in onCreate right after setContentView, so they must already be bound
     * by then.
     */
    @BindView(R.id.image_dive_type)
    ImageView imgDiveType;
    @BindView(R.id.id_tv_dive_number)
    TextView tvDiveNumber;
    @BindView(R.id.id_tv_dive_location)
    TextView tvDiveDateTime;
    @BindView(R.id.layout_dive_header)
    LinearLayout layoutDiveHeader;

    private DiveData mDiveDetails;
    private DataGearSwap mDataGear;
    /**
     * Cached so onRefreshData can toggle the duplicate item; it is null until the menu exists,
     * hence the null checks.
     */
    private MenuItem menuDuplicate;
    private SQLDiveGearBag sqlGearBag;
    private ContentValues mHeaderData = null;
    // 1 = new gear bag, 2 = existing gear bag passed in
    private int mGearBagType = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gear_bags);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tab_indicator_title_gear));

        mDiveDetails = (DiveData) getIntent().getSerializableExtra("DIVE_DATA");
        mDataGear = (DataGearSwap) getIntent().getSerializableExtra("GEAR_SELECTED");

        sqlGearBag = new SQLDiveGearBag(this);

        mHeaderData = getIntent().getParcelableExtra("DIVE_HEADER");
        try {
            // The header shows only when a DIVE_HEADER extra exists with a non-empty DIVE_NO.
            // Otherwise, or on any exception below, the row is hidden.
            if (mHeaderData != null && !TextUtils.isEmpty(mHeaderData.getAsString("DIVE_NO"))) {
                layoutDiveHeader.setVisibility(View.VISIBLE);
                // A non-numeric DIVE_MODE throws NumberFormatException, which the catch turns into
                // a hidden header. Modes 0 to 3 pick an icon; any other number leaves the image
                // the view already had.
                int type = Integer.parseInt(mHeaderData.getAsString("DIVE_MODE"));
                switch (type) {
                    case 0: {
                        imgDiveType.setImageResource(R.drawable.ic_manual_dive);
                        break;
                    }
                    case 1: {
                        imgDiveType.setImageResource(R.drawable.ic_no_deco_dive);
                        break;
                    }
                    case 2: {
                        imgDiveType.setImageResource(R.drawable.ic_deco_dive);
                        break;
                    }
                    case 3: {
                        imgDiveType.setImageResource(R.drawable.ic_free_dive);
                        break;
                    }
                }
                tvDiveNumber.setText(mHeaderData.getAsString("DIVE_NO"));
                // tvDiveDateTime receives the DIVE_LOCATION value.
                tvDiveDateTime.setText(mHeaderData.getAsString("DIVE_LOCATION"));
            } else {
                layoutDiveHeader.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            layoutDiveHeader.setVisibility(View.GONE);
        }

        // Any gear passed with a non-empty name switches the fragment to type 2; a null gear or an
        // empty name keeps 1.
        if (mDataGear != null && !TextUtils.isEmpty(mDataGear.getName())) {
            mGearBagType = 2;
        }
        // Skipped on recreation because the fragment manager restores the fragment already added.
        if (savedInstanceState == null) {
            onAttachFrg();
        }
    }

    public void onAttachFrg() {
        FrgGearBagsInfo fragment = new FrgGearBagsInfo();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DIVE_DATA", mDiveDetails);
        bundle.putSerializable("GEAR_SELECTED", mDataGear);
        bundle.putInt("GEAR_TYPE", mGearBagType);
        fragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_duplicate, menu);
        try {
            menuDuplicate = menu.findItem(R.id.action_duplicate);
        } catch (Exception e) { }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            menuDuplicate = menu.findItem(R.id.action_duplicate);
            // If mDiveDetails or its map is missing, the exception is swallowed and the item keeps
            // its current visibility. Example: a GEAR of 'none' hides the item because the
            // comparison ignores case, while 'Reef' shows it.
            if (TextUtils.isEmpty(mDiveDetails.getmDiveData().get("GEAR"))
                    || mDiveDetails.getmDiveData().get("GEAR").equalsIgnoreCase("NONE")) {
                if (menuDuplicate != null) {
                    menuDuplicate.setVisible(false);
                }
            } else {
                if (menuDuplicate != null) {
                    menuDuplicate.setVisible(true);
                }
            }
        } catch (Exception e){}

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_duplicate: {
                String gear = "";
                // The dive's GEAR takes precedence; mDataGear's name is used only when no dive was
                // passed. For gear 'Reef' the dialog suggests 'Reef copy'.
                if (mDiveDetails != null) {
                    gear = mDiveDetails.getmDiveData().get("GEAR");
                } else if (mDataGear != null) {
                    gear = mDataGear.getName();
                }

                if (!TextUtils.isEmpty(gear) && !gear.equalsIgnoreCase("NONE")) {
                    String copy_gear = String.format("%s copy", gear);
                    DialogAddNews dialogAdd = DialogAddNews.newInstance(getString(R.string.tv_duplicate_gear),
                        getString(R.string.tv_enter_gear_name), copy_gear, getString(R.string.btn_save_cap));
                    dialogAdd.show(getSupportFragmentManager(), "AddNew");
                }
                // Returns true even when no dialog opens, so the click is consumed either way.
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void dataSelected(String content) {
        int ret = sqlGearBag.checkDuplicateGearBag(content);
        // Only a result of -1 for the new name lets the copy go ahead; any other result shows the
        // duplicate-name message. The source gear is picked with the same precedence as the menu
        // action. The copy runs only when its own check returns exactly 1; otherwise nothing
        // happens and no message appears.
        if (ret == -1) {
            String gear = "";
            if (mDiveDetails != null) {
                gear = mDiveDetails.getmDiveData().get("GEAR");
            } else if (mDataGear != null) {
                gear = mDataGear.getName();
            }
            ret = sqlGearBag.checkDuplicateGearBag(gear);
            if (ret == 1) {
                sqlGearBag.doDuplicateGears(gear, content);
            }

        } else {
            showDialogOK(getString(R.string.tv_duplicate_gear), getString(R.string.msg_duplicate_gear_name), null);
        }
    }

    @Override
    public void onRefreshData(boolean enable, String gear) {
        if (mDiveDetails != null) {
            // Storing the new name in the dive's data map means later duplicate actions and
            // onPrepareOptionsMenu use it.
            mDiveDetails.getmDiveData().put("GEAR", gear);
        }

        // enable sets the duplicate item's visibility directly, independent of the GEAR check in
        // onPrepareOptionsMenu.
        if (enable) {
            if (menuDuplicate != null) menuDuplicate.setVisible(true);
        } else {
            if (menuDuplicate != null) menuDuplicate.setVisible(false);
        }
    }
}
