/*
 * Shows the diver's personal profile and certifications on a tab hosted by MainActivity. Once the
 * views exist, onViewCreated starts two background tasks: one reads the user record through
 * SQLDiveBuddy and copies its non-empty fields into the bound text views, the other reads
 * certifications through SQLPersonal, sorts them newest first and refills the list the adapter
 * displays. The same pair of tasks runs again whenever MainActivity fires the refresh listener
 * registered here. Tapping the avatar or the add row opens the edit or add screen, and tapping a
 * certification opens the add screen preloaded with that entry. The database helpers are created
 * in onAttach, so they exist before either task reads them.
 */
package com.elvefen.diverlogplus.maintab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.google.android.gms.maps.GoogleMap;
import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.PersonalCertificationAdapter;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.certification.AddCertificationActivity;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.customview.ExpandableListView;
import com.elvefen.diverlogplus.database.SQLDiveBuddy;
import com.elvefen.diverlogplus.database.SQLPersonal;
import com.elvefen.diverlogplus.model.CertificationInfo;
import com.elvefen.diverlogplus.model.UserInfo;
import com.elvefen.diverlogplus.moreact.EditUserInfoActivity;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UserInfoTab extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.id_scrlview)
    NestedScrollView mScrollView;


    /**
     * Passed to the hosting activity's startActivityForResult, so the edit result is delivered to
     * the activity's onActivityResult and not to this fragment.
     */
    private static int REQUEST_CODE_EDIT_USER_INFO = 200;
    private GoogleMap myMap;
    private Geocoder mGeocoder;
    /**
     * A single list instance shared with the adapter; loadCertificates refills it in place instead
     * of replacing it, so the adapter keeps seeing the current data.
     */
    private ArrayList<CertificationInfo> mListCerts;
    private PersonalCertificationAdapter adapter;


    @BindView(R.id.id_img_user_avatar)
    ImageView userAvatar;

    @BindView(R.id.id_tv_user_name)
    TextView tvUserName;


    @BindView(R.id.map_container)
    RelativeLayout mMapContainer;

    @BindView(R.id.transparent_image)
    ImageView mTransparentImage;

    @BindView(R.id.id_tv_address)
    TextView tvAddress;

    @BindView(R.id.id_tv_city)
    TextView tvCity;

    @BindView(R.id.id_tv_state)
    TextView tvStateProvince;

    @BindView(R.id.id_tv_postal_code)
    TextView tvPostalCode;

    @BindView(R.id.id_tv_country)
    TextView tvCountry;

    @BindView(R.id.id_tv_phone)
    TextView tvPhone;

    @BindView(R.id.id_tv_email)
    TextView tvEmail;

    @BindView(R.id.id_tv_website)
    TextView tvWebsite;

    @BindView(R.id.id_tv_sky)
    TextView tvSkype;

    @BindView(R.id.id_tv_physician)
    TextView tvPhysician;


    @BindView(R.id.id_tv_phone_medical)
    TextView tvPhoneMedical;

    @BindView(R.id.id_tv_insurance)
    TextView tvInsurance;

    @BindView(R.id.id_tv_policy)
    TextView tvPolicy;


    @BindView(R.id.id_tv_blood_type)
    TextView tvBloodType;


    @BindView(R.id.id_tv_allergies)
    TextView tvAllergies;

    @BindView(R.id.id_layout_add_certification)
    LinearLayout btnAddCertification;

    @BindView(R.id.id_lv_cer)
    ExpandableListView mLvCert;

    private SQLPersonal sqlPersonal;
    private SQLDiveBuddy sqlDiveBuddy;
    /**
     * The last profile loaded; it is set only when a non-null record arrives while the fragment is
     * attached.
     */
    private UserInfo mUserInfo;


    public static UserInfoTab newInstance() {
        return new UserInfoTab();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_user_info_tab;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here rather than in onViewCreated so the helpers exist before either background
        // task can run.
        sqlPersonal = new SQLPersonal(context);
        sqlDiveBuddy = new SQLDiveBuddy(context);
    }

    @Override
    public void onClick(View view) {
        // Only the avatar and the add-certification row register this listener.
        switch (view.getId()) {
            case R.id.id_img_user_avatar:
                Intent mIntent = new Intent(getActivity(), EditUserInfoActivity.class);
                getActivity().startActivityForResult(mIntent, REQUEST_CODE_EDIT_USER_INFO);
                break;
            case R.id.id_layout_add_certification:
                startActivity(new Intent(getActivity(), AddCertificationActivity.class));
                break;
            default:
                // Unknown ids return early, so no transition animation is applied for them.
                return;
        }
        // Applied after either launch, so both screens open with the same slide-in animation.
        getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnAddCertification.setOnClickListener(this);
        userAvatar.setOnClickListener(this);
        mListCerts = new ArrayList<>();
        adapter = new PersonalCertificationAdapter(getActivity(), mListCerts);
        mLvCert.setAdapter(adapter);
        mLvCert.setExpanded(true);
        mLvCert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent certIntent = new Intent(getActivity(), AddCertificationActivity.class);
                // The position indexes mListCerts directly, which holds the sorted order the
                // adapter shows, so the tapped row and the passed certificate match; the cast
                // requires the entry to be Serializable at runtime.
                certIntent.putExtra("CERT_INFO", (Serializable) mListCerts.get(position));
                startActivity(certIntent);
                getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
            }
        });
        ((MainActivity) getActivity()).setUserInfoTabRefreshListener(new MainActivity.UserInfoTabRefreshListener() {
            @Override
            public void onRefreshUserInfo() {
                // The listener is registered through a cast, so the host must be a MainActivity;
                // the isAdded and null checks skip the reload when it fires after the fragment has
                // been detached, since both tasks touch fragment state.
                FragmentActivity activity = getActivity();
                if (isAdded() && activity != null) {
                    new loadCertificates().execute();
                    new getUserInfoPersonal().execute();
                }
            }
        });
        FragmentActivity activity = getActivity();
        // Initial load; the two tasks write separate state, so their order here and in the refresh
        // callback does not matter.
        if (isAdded() && activity != null) {
            new getUserInfoPersonal().execute();
            new loadCertificates().execute();
        }
    }

    /**
     * Loads the personal user details and fills in the profile views.
     */
    private class getUserInfoPersonal extends AsyncTask<Void, Void, UserInfo> {

        @Override
        protected UserInfo doInBackground(Void... voids) {
            // Runs off the UI thread and only reads the database; all view updates wait for
            // onPostExecute.
            return sqlDiveBuddy.getPersonalUserDetail();
        }

        @Override
        protected void onPostExecute(UserInfo userInfo) {
            super.onPostExecute(userInfo);
            // A null record or a detached fragment leaves the views untouched. Fields that are
            // empty in the record are also skipped below, so their views keep whatever text they
            // already had, including text from an earlier load.
            if (userInfo != null && isAdded()) {
                mUserInfo = userInfo;
                if (mUserInfo.getImagepath() != null && !TextUtils.isEmpty(mUserInfo.getImagepath()))
                    PabloPicasso.with(getActivity()).load(mUserInfo.getImagepath()).config(Bitmap.Config.RGB_565)
                            .error(R.drawable.ic_avatar_blue).into(userAvatar);
                String userName = mUserInfo.getName();
                // Each '¶' in the stored name is shown as a space, so "Ann¶Lee" displays as "Ann
                // Lee".
                userName = userName.replace("¶", " ");
                tvUserName.setText(userName);
                // Joins address line, city, province and country with commas, skipping empty parts
                // and adding a comma only when something precedes. With an empty address, city
                // "Nice" and country "France", the result is "Nice,France". The postal code is not
                // included.
                StringBuilder cityCountry = new StringBuilder();
                if (!TextUtils.isEmpty(mUserInfo.getAddress_1())) {
                    tvAddress.setText(mUserInfo.getAddress_1());
                    cityCountry.append(mUserInfo.getAddress_1());
                }
                if (!TextUtils.isEmpty(mUserInfo.getCity())) {
                    tvCity.setText(mUserInfo.getCity());
                    if (!cityCountry.toString().equals("")) {
                        cityCountry.append(",");
                    }
                    cityCountry.append(mUserInfo.getCity());
                }
                if (!TextUtils.isEmpty(mUserInfo.getProvince())) {
                    tvStateProvince.setText(mUserInfo.getProvince());
                    if (!cityCountry.toString().equals("")) {
                        cityCountry.append(",");
                    }
                    cityCountry.append(mUserInfo.getProvince());
                }
                if (!TextUtils.isEmpty(mUserInfo.getPostalCode())) {
                    tvPostalCode.setText(mUserInfo.getPostalCode());
                }
                if (!TextUtils.isEmpty(mUserInfo.getCountry())) {
                    tvCountry.setText(mUserInfo.getCountry());
                    if (!cityCountry.toString().equals("")) {
                        cityCountry.append(",");
                    }
                    cityCountry.append(mUserInfo.getCountry());
                }
                if (!TextUtils.isEmpty(mUserInfo.getPersonalPhone())) {
                    tvPhone.setText(mUserInfo.getPersonalPhone());
                }
                if (!TextUtils.isEmpty(mUserInfo.getEmail())) {
                    tvEmail.setText(mUserInfo.getEmail());
                }
                if (!TextUtils.isEmpty(mUserInfo.getWebsite())) {
                    tvWebsite.setText(mUserInfo.getWebsite());
                }
                if (!TextUtils.isEmpty(mUserInfo.getSkype())) {
                    tvSkype.setText(mUserInfo.getSkype());
                }
                if (!TextUtils.isEmpty(mUserInfo.getPhysician())) {
                    tvPhysician.setText(mUserInfo.getPhysician());
                }
                if (!TextUtils.isEmpty(mUserInfo.getMedicalPhone())) {
                    tvPhoneMedical.setText(mUserInfo.getMedicalPhone());
                }
                if (!TextUtils.isEmpty(mUserInfo.getInsurance())) {
                    tvInsurance.setText(mUserInfo.getInsurance());
                }
                if (!TextUtils.isEmpty(mUserInfo.getPolicy())) {
                    tvPolicy.setText(mUserInfo.getPolicy());
                }
                if (!TextUtils.isEmpty(mUserInfo.getBloodType())) {
                    tvBloodType.setText(mUserInfo.getBloodType());
                }
                if (!TextUtils.isEmpty(mUserInfo.getAllergies())) {
                    tvAllergies.setText(mUserInfo.getAllergies());
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private class loadCertificates extends AsyncTask<Void, Void, ArrayList<CertificationInfo>> {
        @Override
        protected void onPostExecute(ArrayList<CertificationInfo> certificationInfos) {
            super.onPostExecute(certificationInfos);
            // Cleared and refilled in place because the adapter holds this same list object.
            mListCerts.clear();
            mListCerts.addAll(certificationInfos);
            // sort certificates by date, newest first
            try {
                Collections.sort(mListCerts, new Comparator<CertificationInfo>() {
                    // The pattern is month/day/year. compare puts o2 before o1, which reverses the
                    // order so later dates sort first, for example "03/15/2020" ahead of
                    // "01/02/2019".
                    DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

                    @Override
                    public int compare(CertificationInfo o1, CertificationInfo o2) {
                        try {
                            return dateFormat.parse(o2.getDate()).compareTo(dateFormat.parse(o1.getDate()));
                        } catch (Exception e) {
                            // A missing or unparseable date counts as equal to any other date, so
                            // such entries keep no fixed position relative to dated ones.
                            return 0;
                        }
                    }
                });
            } catch (Exception e) {
                // If sorting fails, the list is still shown, in whatever order it holds at that
                // point.
                e.printStackTrace();
            }


            // Needed after the in-place changes so the list view redraws with the new contents.
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<CertificationInfo> doInBackground(Void... voids) {
            // Runs on a background thread; the result is consumed by onPostExecute above.
            return sqlPersonal.getAllPersonalCertification();
        }
    }
}
