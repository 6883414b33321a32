/*
 * Shows a dive's location details. onCreate reads the dive id, the date and an optional header
 * bundle from the launching intent, and fills in the dive header row when a dive number is
 * present. On first creation it also places FrgLocation in the container with the id and date as
 * arguments. Pressing back returns the static mCurrentLocation to the caller as the result.
 */
package com.elvefen.diverlogplus.location;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;

public class LocationActivity extends BaseActivity {
  /**
   * Public and static, so it is shared by every instance and can be written from anywhere in the
   * process; onBackPressed sends whatever it holds at that moment.
   */
  public static String mCurrentLocation = "";
  @BindView(R.id.layout_dive_header)
  LinearLayout layoutDiveHeader;

  @BindView(R.id.image_dive_type)
  ImageView imgDiveType;

  @BindView(R.id.id_tv_dive_number)
  TextView tvDiveNumber;

  @BindView(R.id.id_tv_dive_location)
  TextView tvDiveDateTime;

  private FrgLocation mFrgLocation;

  private ContentValues mHeaderData = null;

  private String mDiveID = "";
  private String mDiveDate = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_location);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    // this will show back button to the header
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(getString(R.string.txt_location));

    // getStringExtra gives null when an extra is absent, which replaces the empty-string defaults.
    mDiveID = getIntent().getStringExtra("DIVE_ID");
    mDiveDate = getIntent().getStringExtra("DIVE_DATE");
    mHeaderData = getIntent().getParcelableExtra("DIVE_HEADER");

    try {
      // The header needs a DIVE_NO value; a missing bundle or an empty number hides the whole row.
      if (mHeaderData == null || TextUtils.isEmpty(mHeaderData.getAsString("DIVE_NO"))) {
        layoutDiveHeader.setVisibility(View.GONE);
      } else {
        layoutDiveHeader.setVisibility(View.VISIBLE);

        // DIVE_MODE must parse as an int. For example, "2" selects the deco icon; a value outside
        // 0 to 3 keeps the image as laid out; a null or non-numeric value throws and lands in the
        // catch below.
        switch (Integer.parseInt(mHeaderData.getAsString("DIVE_MODE"))) {
          case 0:
            imgDiveType.setImageResource(R.drawable.ic_manual_dive);
            break;
          case 1:
            imgDiveType.setImageResource(R.drawable.ic_no_deco_dive);
            break;
          case 2:
            imgDiveType.setImageResource(R.drawable.ic_deco_dive);
            break;
          case 3:
            imgDiveType.setImageResource(R.drawable.ic_free_dive);
            break;
          default:
            break;
        }

        tvDiveNumber.setText(mHeaderData.getAsString("DIVE_NO"));
        tvDiveDateTime.setText(mHeaderData.getAsString("DIVE_LOCATION"));
      }
    }catch (Exception ex){
      // Any failure while filling the header hides it, even if it was already made visible above.
      layoutDiveHeader.setVisibility(View.GONE);
    }
    // Runs only on first creation; after a restore the fragment manager re-adds FrgLocation.
    if (savedInstanceState == null) {
      onAttachFrgAdEditBuddies();
    }
  }

  public void onAttachFrgAdEditBuddies() {
    mFrgLocation = new FrgLocation();
    Bundle bundle = new Bundle();
    // Both strings are stored as Serializable values, so FrgLocation has to read them from its
    // arguments under these same keys.
    bundle.putSerializable("DIVE_ID", mDiveID);
    bundle.putSerializable("DIVE_DATE", mDiveDate);
    mFrgLocation.setArguments(bundle);
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.add(R.id.fragment_container, mFrgLocation);
    ft.addToBackStack(null);
    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
    ft.commit();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // The result is always RESULT_OK, and super.onBackPressed is not called, so back closes the
    // activity without first popping the fragment's back-stack entry.
    Intent intent = new Intent();
    intent.putExtra("CURRENT_LOCATION", mCurrentLocation);
    setResult(RESULT_OK, intent);
    finish();
    overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
  }
}
