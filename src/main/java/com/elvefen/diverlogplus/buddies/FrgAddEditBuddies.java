/*
 * Add-or-edit form for one dive buddy. Arguments read in onCreate choose the mode: a passed buddy
 * pre-fills the fields in onViewCreated, and without one the form is blank. The host activity
 * triggers the save through the listener registered at the end of onViewCreated: type 1 validates
 * and then updates or inserts through SQLDiveBuddy, and type 2 swaps the avatar. The avatar can
 * also come from a gallery-or-camera chooser started in selectImage and handled in
 * onActivityResult, which shares the camera output file with onSaveInstanceState and onCreate so
 * the path survives the fragment being recreated.
 */
package com.elvefen.diverlogplus.buddies;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.customview.CircleImageView;
import com.elvefen.diverlogplus.database.SQLDiveBuddy;
import com.elvefen.diverlogplus.iface.OnMultiplePermissionsReport;
import com.elvefen.diverlogplus.location.SelectCountryActivity;
import com.elvefen.diverlogplus.model.UserInfo;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.MediaImagePath;
import com.elvefen.diverlogplus.utils.Utilities;

import java.io.File;
import java.io.IOException;

@SuppressLint("NonConstantResourceId")
public class FrgAddEditBuddies extends BaseFragment implements View.OnClickListener {

    /**
     * Used as both the request code and the expected result code of the country picker, so
     * onActivityResult only accepts a country when both are 104.
     */
    public static final int CHANGE_COUNTRY_REGION = 104;
    /**
     * Request code of the image chooser, checked together with RESULT_OK in onActivityResult.
     */
    private static final int SELECT_PICTURE = 99;
    /**
     * Bundle key under which the camera output file path is kept across instance-state saves.
     */
    private static final String CAPTURED_PHOTO_PATH_KEY = "mCurrentPhotoPath";

    //region Bind View

    @BindView(R.id.id_img_user_avatar)
    CircleImageView buddyAvatar;

    @BindView(R.id.id_edt_first_name)
    EditText edtFirstName;

    @BindView(R.id.id_edt_last_name)
    EditText edtLastName;

    @BindView(R.id.id_edt_address)
    EditText edtAddress;

    @BindView(R.id.id_edt_city)
    EditText edtCity;

    @BindView(R.id.id_edt_state_province)
    EditText edtStateProvince;

    @BindView(R.id.id_edt_postal_code)
    EditText edtPostalCode;

    @BindView(R.id.id_edt_country)
    EditText edtCountry;

    @BindView(R.id.id_btn_select_country)
    TextView btnSelectCountry;

    @BindView(R.id.id_edt_phone)
    EditText edtPhone;

    @BindView(R.id.id_edt_email)
    EditText edtEmail;

    @BindView(R.id.id_edt_website)
    EditText edtWebsite;

    @BindView(R.id.id_edt_sky)
    EditText edtSkype;

    @BindView(R.id.id_edt_physician)
    EditText edtPhysician;

    @BindView(R.id.id_edt_phone_medical)
    EditText edtPhoneMedical;

    @BindView(R.id.id_edt_insurance)
    EditText edtInsurance;

    @BindView(R.id.id_edt_policy)
    EditText edtPolicy;

    @BindView(R.id.id_edt_blood_type)
    EditText edtBloodType;

    @BindView(R.id.id_edt_allergies)
    EditText edtAllergies;


    //endregion Bind View

    private UserInfo mBuddySelected;
    private String avatarPath = "";
    /**
     * Parsed as an int only when a new buddy is inserted; the value 1 also links the new buddy to
     * the dive in mDiveId.
     */
    private String mDisplayType = "";
    private String mDiveId = "";
    private String mCurrentPhotoPath = null;

    private SQLDiveBuddy mSQLDiveBuddy;
    /**
     * Static, so the last capture or pick Uri is shared by every instance of this fragment.
     */
    private static Uri outputFileUri;

    public static FrgAddEditBuddies newInstance() {
        return new FrgAddEditBuddies();
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_CANCELED nothing changes; the outer catch swallows any failure, so a bad
        // result leaves the form as it was.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_CANCELED)
                return;
            // Both checks must see 104, so the country screen has to finish with 104 as its result
            // code, not RESULT_OK.
            if (resultCode == CHANGE_COUNTRY_REGION) {
                if (requestCode == CHANGE_COUNTRY_REGION) {
                    try {
                        String mCountry = data.getStringExtra("COUNTRY_CURRENT");
                        edtCountry.setText(mCountry);
                    } catch (Exception exception) {
                        // ignored
                    }
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PICTURE) {
                String strPicagePath = "";
                // No data Uri means the camera wrote to the file created in selectImage, so that
                // path is copied through MediaHelper.saveImage; if the copy throws, the raw camera
                // path is kept.
                if (data == null || data.getData() == null) {
                    strPicagePath = file.toString();
                    File savedImage;
                    try {
                        savedImage = MediaHelper.saveImage(getActivity(), strPicagePath);
                        strPicagePath = savedImage.getAbsolutePath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // From Android 10 (Q) the picked content Uri is copied into internal storage
                    // to get a readable path; older versions resolve the Uri to a file path
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        strPicagePath = MediaHelper.copyFileToInternalStorage(getContext(), data.getData(), "");
                    } else {
                        outputFileUri = data.getData();
                        strPicagePath = MediaImagePath.getPath(getActivity(), outputFileUri);
                    }
                }
                avatarPath = strPicagePath;
                if (!TextUtils.isEmpty(avatarPath)) {
                    if (!avatarPath.startsWith("file://"))
                        avatarPath = "file://" + avatarPath;
                    PabloPicasso.with(getActivity()).load(avatarPath).config(Bitmap.Config.RGB_565).into(buddyAvatar);
                }
            }
        } catch (Exception exception) {
            // ignored
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The database helper is created here, so it is ready before any save that onViewCreated's
        // listener performs.
        mSQLDiveBuddy = new SQLDiveBuddy(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_btn_select_country:
                Intent regionCountryActivity = new Intent(getActivity(), SelectCountryActivity.class);
                regionCountryActivity.putExtra("COUNTRY_CURRENT", edtCountry.getText().toString());
                startActivityForResult(regionCountryActivity, CHANGE_COUNTRY_REGION);
                // Runs right after startActivityForResult so the transition applies to the country
                // screen being opened.
                getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case R.id.id_img_user_avatar:
                // The chooser opens only once the STORAGE permission group is granted; on refusal
                // the tap does nothing.
                requestPermissionsForGroup("STORAGE", new OnMultiplePermissionsReport() {
                    @Override
                    public void onPermissionsReport(boolean isGranted) {
                        if (isGranted) {
                            selectImage();
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output file, because the camera may have been open while this
        // fragment was destroyed, and onActivityResult reads it when no data Uri comes back.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString(CAPTURED_PHOTO_PATH_KEY);
            if (mCurrentPhotoPath != null)
                file = new File(mCurrentPhotoPath);
        }
        // Without arguments mBuddySelected stays null and the form runs in add mode.
        if (getArguments() != null) {
            mBuddySelected = (UserInfo) getArguments().getSerializable("BUDDY_SELECTED");
            mDisplayType = getArguments().getString("DISPLAY_TYPE");
            mDiveId = getArguments().getString("DIVE_ID");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera target only once selectImage has created one.
        if (file != null)
            outState.putString(CAPTURED_PHOTO_PATH_KEY, file.getAbsolutePath());
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_add_edit_buddy;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pre-fills the form in edit mode only; in add mode the fields stay empty.
        if (mBuddySelected != null) {
            avatarPath = mBuddySelected.getImagepath();
            try {
                if (!TextUtils.isEmpty(avatarPath)) {
                    if (!avatarPath.startsWith("file://") && !avatarPath.startsWith("http"))
                        avatarPath = "file://" + avatarPath;
                    PabloPicasso.with(getActivity()).load(avatarPath).config(Bitmap.Config.RGB_565).error(R.drawable.ic_default_avatar).into(buddyAvatar);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The stored name joins first and last with the buddies_split string. That separator
            // is swapped for "|" so the regex split works, e.g. "Ann|Lee" gives first "Ann" and
            // last "Lee".
            String mNames = mBuddySelected.getName().replace(getResources().getString(R.string.buddies_split), "|");
            String[] nameSubStr = null;
            nameSubStr = mNames.split("\\|");
            // Any count other than two puts only the first piece in the first-name field. One
            // piece covers a name with no separator; with three or more pieces, the rest is
            // dropped.
            if (nameSubStr.length == 2) {
                edtFirstName.setText(nameSubStr[0]);
                edtLastName.setText(nameSubStr[1]);
            } else {
                edtFirstName.setText(nameSubStr[0]);
            }


            // Each optional field is set only when non-empty, so the layout's empty state or hint
            // stays for missing values.
            if (!TextUtils.isEmpty(mBuddySelected.getAddress_1())) {
                edtAddress.setText(mBuddySelected.getAddress_1());
            }
            if (!TextUtils.isEmpty(mBuddySelected.getCity())) {
                edtCity.setText(mBuddySelected.getCity());
            }
            if (!TextUtils.isEmpty(mBuddySelected.getProvince())) {
                edtStateProvince.setText(mBuddySelected.getProvince());
            }
            if (!TextUtils.isEmpty(mBuddySelected.getPostalCode())) {
                edtPostalCode.setText(mBuddySelected.getPostalCode());
            }
            if (!TextUtils.isEmpty(mBuddySelected.getCountry())) {
                edtCountry.setText(mBuddySelected.getCountry());
            }
            if (!TextUtils.isEmpty(mBuddySelected.getPersonalPhone())) {
                edtPhone.setText(mBuddySelected.getPersonalPhone());
            }
            if (!TextUtils.isEmpty(mBuddySelected.getEmail())) {
                edtEmail.setText(mBuddySelected.getEmail());
            }
            if (!TextUtils.isEmpty(mBuddySelected.getWebsite())) {
                edtWebsite.setText(mBuddySelected.getWebsite());
            }
            if (!TextUtils.isEmpty(mBuddySelected.getSkype())) {
                edtSkype.setText(mBuddySelected.getSkype());
            }
            if (!TextUtils.isEmpty(mBuddySelected.getPhysician())) {
                edtPhysician.setText(mBuddySelected.getPhysician());
            }
            if (!TextUtils.isEmpty(mBuddySelected.getMedicalPhone())) {
                edtPhoneMedical.setText(mBuddySelected.getMedicalPhone());
            }
            if (!TextUtils.isEmpty(mBuddySelected.getInsurance())) {
                edtInsurance.setText(mBuddySelected.getInsurance());
            }
            if (!TextUtils.isEmpty(mBuddySelected.getPolicy())) {
                edtPolicy.setText(mBuddySelected.getPolicy());
            }
            if (!TextUtils.isEmpty(mBuddySelected.getBloodType())) {
                edtBloodType.setText(mBuddySelected.getBloodType());
            }
            if (!TextUtils.isEmpty(mBuddySelected.getAllergies())) {
                edtAllergies.setText(mBuddySelected.getAllergies());
            }
        }
        btnSelectCountry.setOnClickListener(this);
        buddyAvatar.setOnClickListener(this);
        ((AddEditBuddiesActivity) getActivity()).setmAddBuddiesListener(new AddEditBuddiesActivity.AddBuddiesListener() {
            @Override
            public void onAddBuddies(int type, String _buddyAvatar) {
                if (type == 1) {
                    // First and last name are both required; only the first empty one gets an
                    // error, and nothing is saved.
                    if (TextUtils.isEmpty(edtFirstName.getText().toString().trim())) {
                        edtFirstName.setError(getString(R.string.msg_error_empty));
                    } else if (TextUtils.isEmpty(edtLastName.getText().toString().trim())) {
                        edtLastName.setError(getString(R.string.msg_error_empty));
                    } else {
                        int buddiesId = 0;
                        if (mBuddySelected != null) {
                            // Edit mode keeps the buddy's existing user id and writes every field,
                            // including the current avatarPath.
                            buddiesId = mSQLDiveBuddy.updateBuddy(mBuddySelected.getUserid(), avatarPath, Utilities.getString(edtFirstName.getText().toString()),
                                    Utilities.getString(edtLastName.getText().toString()), Utilities.getString(edtAddress.getText().toString()), Utilities.getString(edtCity.getText().toString()),
                                    Utilities.getString(edtStateProvince.getText().toString()), Utilities.getString(edtPostalCode.getText().toString()), Utilities.getString(edtCountry.getText().toString()),
                                    Utilities.getString(edtPhone.getText().toString()), Utilities.getString(edtEmail.getText().toString()), Utilities.getString(edtWebsite.getText().toString()),
                                    Utilities.getString(edtSkype.getText().toString()), Utilities.getString(edtPhysician.getText().toString()), Utilities.getString(edtPhoneMedical.getText().toString()),
                                    Utilities.getString(edtInsurance.getText().toString()), Utilities.getString(edtPolicy.getText().toString()), Utilities.getString(edtBloodType.getText().toString()), Utilities.getString(edtAllergies.getText().toString()));
                        } else {
                            // In add mode a buddy with the same first and last name is rejected
                            // with a dialog; buddiesId then stays 0, so the screen stays open.
                            if (mSQLDiveBuddy.checkBuddyExists(edtFirstName.getText().toString(), edtLastName.getText().toString()) == 1) {
                                String errMessage = getString(R.string.error_name_exists_message);
                                showDialogOK(getString(R.string.add_buddies), errMessage, null);
                            } else {
                                buddiesId = mSQLDiveBuddy.insertBuddy(avatarPath, Utilities.getString(edtFirstName.getText().toString()),
                                        Utilities.getString(edtLastName.getText().toString()), Utilities.getString(edtAddress.getText().toString()), Utilities.getString(edtCity.getText().toString()),
                                        Utilities.getString(edtStateProvince.getText().toString()), Utilities.getString(edtPostalCode.getText().toString()), Utilities.getString(edtCountry.getText().toString()),
                                        Utilities.getString(edtPhone.getText().toString()), Utilities.getString(edtEmail.getText().toString()), Utilities.getString(edtWebsite.getText().toString()),
                                        Utilities.getString(edtSkype.getText().toString()), Utilities.getString(edtPhysician.getText().toString()), Utilities.getString(edtPhoneMedical.getText().toString()),
                                        Utilities.getString(edtInsurance.getText().toString()), Utilities.getString(edtPolicy.getText().toString()), Utilities.getString(edtBloodType.getText().toString()), Utilities.getString(edtAllergies.getText().toString()));
                                // In display type 1 the new buddy is also attached to the dive
                                // whose id came in the arguments.
                                if (Integer.parseInt(mDisplayType) == 1) {

                                    mSQLDiveBuddy.InsertBuddies(Integer.parseInt(mDiveId), buddiesId);
                                }
                            }
                        }
                        // A positive id means the write succeeded; the reload flag tells the buddy
                        // list to refresh before this screen closes.
                        if (buddiesId > 0) {
                            AppCommon.isReloadBuddy = true;
                            getActivity().onBackPressed();
                        }
                    }
                } else if (type == 2) {
                    // Type 2 replaces the avatar with a path supplied by the activity, which the
                    // next type 1 save then stores.
                    avatarPath = _buddyAvatar;
                    // SetBitmap
                    try {
                        if (!TextUtils.isEmpty(_buddyAvatar)) {
                            MediaHelper.loadImageLarge(getActivity(), Uri.parse(_buddyAvatar), buddyAvatar);
                        }
                    } catch (Exception ex) {
                        // If MediaHelper cannot load the Uri, Picasso is tried with the same raw
                        // string.
                        if (!TextUtils.isEmpty(_buddyAvatar)) {
                            PabloPicasso.with(getActivity()).load(_buddyAvatar).config(Bitmap.Config.RGB_565).into(buddyAvatar);
                        }
                    }
                }
            }
        });
    }

    /**
     * Camera output file from the last selectImage call, restored in onCreate and read by
     * onActivityResult when the camera returns no data Uri.
     */
    private File file;

    /**
     * Opens one chooser whose main target is the gallery pick intent, with the camera capture
     * added as an extra initial option; both report back under SELECT_PICTURE.
     */
    public void selectImage() {
        {
            try {
//* Photo from gallery
                final Intent Photopicker = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                Photopicker.setType("image/*");
                Photopicker.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

//* Open CameraActivity
                file = MediaHelper.getOutputMediaFile();
                outputFileUri = Uri.fromFile(file);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    Uri photoURI = FileProvider.getUriForFile(getActivity(), getString(R.string.file_provider_authority), file);

                    outputFileUri = photoURI;
                }
                final Intent Takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the photo to this Uri, which is why its result usually carries
                // no data Uri.
                Takephoto.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
// Hooking CameraActivity and the gallery to a Chooser
                Intent chooser = Intent.createChooser(Photopicker, getResources().getString(R.string.select_image));

                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{Takephoto});
                startActivityForResult(chooser, SELECT_PICTURE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
