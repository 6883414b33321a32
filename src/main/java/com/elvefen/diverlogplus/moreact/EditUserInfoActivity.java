/*
 * Edits the single personal diver profile kept in SQLDiveBuddy: onCreate loads it into the text
 * fields, and the save action either inserts a new row or updates the existing one. Tapping the
 * avatar asks for storage permission, then opens a chooser that offers gallery apps plus the
 * camera; onActivityResult turns the picked or captured image into a file path, shows it and keeps
 * it in avatarPath for the next save. The country button opens SelectCountryActivity and writes
 * the returned name into the country field. After a successful save, the address parts are
 * geocoded over HTTP and stored as a "lat,lon" string before the screen closes. mCurrentPhotoPath
 * is carried through saved instance state because the camera result needs it after the activity
 * may have been recreated.
 */
package com.elvefen.diverlogplus.moreact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.customview.CircleImageView;
import com.elvefen.diverlogplus.database.SQLDiveBuddy;
import com.elvefen.diverlogplus.iface.OnMultiplePermissionsReport;
import com.elvefen.diverlogplus.location.SelectCountryActivity;
import com.elvefen.diverlogplus.model.UserInfo;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.MediaImagePath;
import com.elvefen.diverlogplus.utils.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the country button and the avatar image; onCreate registers this
 * instance on both.
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Same text as the Bundle key that onSaveInstanceState and onRestoreInstanceState use for the
     * camera output path.
     */
    private static final String CAPTURED_PHOTO_PATH_KEY = "mCurrentPhotoPath";
    /**
     * Sent as the request code when opening the country picker, and also the result code
     * onActivityResult expects back from that picker.
     */
    public static final int CHANGE_COUNTRY_REGION = 104;
    /**
     * Request code for the image chooser started by selectImage.
     */
    private static final int SELECT_PICTURE = 99;
    /**
     * Static, so every instance of this activity shares it; selectImage sets it to the camera
     * target URI, and below Android Q a picked image's URI replaces it.
     */
    private static Uri outputFileUri;
    @BindView(R.id.id_btn_select_country)
    TextView btnSelectCountry;
    @BindView(R.id.id_img_user_avatar)
    CircleImageView buddyAvatar;
    @BindView(R.id.id_edt_address)
    EditText edtAddress;
    @BindView(R.id.id_edt_allergies)
    EditText edtAllergies;
    @BindView(R.id.id_edt_blood_type)
    EditText edtBloodType;
    @BindView(R.id.id_edt_city)
    EditText edtCity;
    @BindView(R.id.id_edt_country)
    EditText edtCountry;
    @BindView(R.id.id_edt_email)
    EditText edtEmail;
    @BindView(R.id.id_edt_first_name)
    EditText edtFirstName;
    @BindView(R.id.id_edt_insurance)
    EditText edtInsurance;
    @BindView(R.id.id_edt_last_name)
    EditText edtLastName;
    @BindView(R.id.id_edt_phone)
    EditText edtPhone;
    @BindView(R.id.id_edt_phone_medical)
    EditText edtPhoneMedical;
    @BindView(R.id.id_edt_physician)
    EditText edtPhysician;
    @BindView(R.id.id_edt_policy)
    EditText edtPolicy;
    @BindView(R.id.id_edt_postal_code)
    EditText edtPostalCode;
    @BindView(R.id.id_edt_sky)
    EditText edtSkype;
    @BindView(R.id.id_edt_state_province)
    EditText edtStateProvince;
    @BindView(R.id.id_edt_website)
    EditText edtWebsite;
    /**
     * Camera output file created by selectImage; its path is copied into mCurrentPhotoPath.
     */
    private File file;
    private Geocoder mGeocoder;
    private SQLDiveBuddy mSQLBuddy;
    private UserInfo mUserInfo;
    /**
     * Path saved with the profile: it starts as the stored image path (or empty when there is no
     * profile) and is replaced after a new image is chosen.
     */
    private String avatarPath = "";
    /**
     * Path of the file the camera was asked to write; null until selectImage runs.
     */
    private String mCurrentPhotoPath = null;
    /**
     * Row id of the profile. It comes from the loaded profile or from the insert result, and the
     * GPS update writes to this row.
     */
    private String mUserId = "";

    /**
     * The address is percent-encoded. For example "12 Main St" is sent as "12%20Main%20St".
     */
    private void getGPSByAddress(Context context, String address) {
        // Each completion path of the callback cancels this dialog and then calls onBackPressed,
        // so the screen closes whether or not the lookup succeeds.
        this.loadingDialog.show();
        String addressEncoder = Uri.encode(address);
        // The encoded address fills the placeholder in BASE_URL_GET_GPS_VTM; Locale.US keeps the
        // formatting independent of the device language.
        Ion.with(context)
                .load(String.format(Locale.US, AppConstants.BASE_URL_GET_GPS_VTM, new Object[]{addressEncoder}))
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {

                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        try {
                            // On a request failure no coordinates are written; the screen just
                            // closes.
                            if (e != null) {
                                EditUserInfoActivity.this.loadingDialog.cancel();
                                e.printStackTrace();
                                EditUserInfoActivity.this.onBackPressed();
                                return;
                            }
                            String resObj = result.getResult();
                            // The body must be a JSON object with a "results" array; a parse error
                            // or missing key goes to the catch below, so nothing is stored.
                            JSONObject jObject = new JSONObject(resObj);
                            JSONArray jArray = jObject.getJSONArray("results");
                            JSONObject locObj = null;
                            // Prefer the result whose formatted address matches the entered address
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject objLocation = jArray.getJSONObject(i);
                                // Spaces are stripped on both sides before comparing. For example,
                                // the entered "12 Main St,Springfield,USA" becomes
                                // "12MainSt,Springfield,USA", which contains the result
                                // "Springfield, USA" stripped to "Springfield,USA", so that result
                                // is chosen.
                                String formattedAddress = objLocation.getString("formatted_address")
                                        .replaceAll(" ", "");
                                if (!TextUtils.isEmpty(formattedAddress) && address.replaceAll(" ", "")
                                        .contains(formattedAddress)) {
                                    locObj = objLocation;
                                    break;
                                }
                            }
                            // With no matching result, the first one is used; an empty array makes
                            // getJSONObject(0) throw, which the catch absorbs.
                            if (locObj == null) {
                                locObj = jArray.getJSONObject(0);
                            }
                            JSONObject items = locObj.getJSONObject("geometry")
                                    .getJSONObject("location");
                            String latitude = items.getString("lat");
                            String longitude = items.getString("lng");
                            // Coordinates are stored only when both lat and lng are non-empty;
                            // parsing to double and back normalises the text, and a non-numeric
                            // value throws NumberFormatException into the catch.
                            if (!(items == null || TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude))) {
                                double lat = Double.parseDouble(latitude);
                                double lon = Double.parseDouble(longitude);
                                // Stored as one string, for example "10.5,-20.25". The screen is
                                // closed after the dialog is dismissed.
                                EditUserInfoActivity.this.mSQLBuddy.updateUserPersonalGPS(EditUserInfoActivity.this.mUserId,
                                        String.valueOf(lat)
                                                .concat(",")
                                                .concat(String.valueOf(lon)));
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        // Reached after a success or a caught exception, so the dialog and the
                        // screen are closed in both cases.
                        EditUserInfoActivity.this.loadingDialog.cancel();
                        EditUserInfoActivity.this.onBackPressed();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or country choice changes nothing.
        if (resultCode != RESULT_CANCELED) {
            // The country picker is recognised by result code CHANGE_COUNTRY_REGION as well as
            // request code CHANGE_COUNTRY_REGION. That result for any other request is ignored.
            if (resultCode == CHANGE_COUNTRY_REGION) {
                // An exception while reading the extra is printed and swallowed, leaving the
                // country field unchanged.
                try {
                    if (requestCode == CHANGE_COUNTRY_REGION) {
                        // The same "COUNTRY_CURRENT" key that onClick uses to send the current
                        // country carries the chosen one back.
                        this.edtCountry.setText(data.getStringExtra("COUNTRY_CURRENT"));
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                // SELECT_PICTURE is the image chooser request from selectImage.
                if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {
                    // Defaults to the camera output path, which is kept if saving the capture
                    // fails.
                    String imagePath = mCurrentPhotoPath;
                    // The camera writes to the file given as its output and returns no data URI,
                    // so a missing URI marks the camera branch: MediaHelper.saveImage receives the
                    // captured path, and the path of the file it returns is used.
                    if (data == null || data.getData() == null) {
                        try {
                            imagePath = MediaHelper.saveImage(this, this.mCurrentPhotoPath)
                                    .getAbsolutePath();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        // A picked image goes through MediaHelper.copyFileToInternalStorage on
                        // Android Q and later, and through MediaImagePath.getPath on earlier
                        // versions; either way the result is a path string.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            imagePath = MediaHelper.copyFileToInternalStorage(this, data.getData(), "");
                        } else {
                            outputFileUri = data.getData();
                            imagePath = MediaImagePath.getPath(this, outputFileUri);
                        }
                    }
                    // A null or empty path still replaces avatarPath but skips the preview below.
                    this.avatarPath = imagePath;
                    try {
                        if (!TextUtils.isEmpty(this.avatarPath)) {
                            if (!this.avatarPath.startsWith("file://")) {
                                this.avatarPath = "file://".concat(this.avatarPath);
                            }
                            // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, which
                            // is enough for a round avatar.
                            PabloPicasso.with(this)
                                    .load(this.avatarPath)
                                    .config(Bitmap.Config.RGB_565)
                                    .into(this.buddyAvatar);
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two views registered in onCreate reach here; any other id does nothing.
        switch (view.getId()) {
            case R.id.id_btn_select_country:
                Intent intentCountry = new Intent(this, SelectCountryActivity.class);
                // The current field text goes to the picker, which may be empty when no country is
                // set yet.
                intentCountry.putExtra("COUNTRY_CURRENT", this.edtCountry.getText()
                        .toString());
                // The request code must stay CHANGE_COUNTRY_REGION to match the check in
                // onActivityResult.
                startActivityForResult(intentCountry, CHANGE_COUNTRY_REGION);
                // Applies the slide animation to the transition into the picker.
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case R.id.id_img_user_avatar:
                // The chooser opens only when the STORAGE group is granted; a denial does nothing
                // here.
                this.requestPermissionsForGroup("STORAGE", new OnMultiplePermissionsReport() {

                    @Override
                    public void onPermissionsReport(boolean isPermission) {
                        if (isPermission) selectImage();
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tv_edit_user_info));
        // One helper instance serves both loading here and the insert, update and GPS writes
        // later.
        this.mSQLBuddy = new SQLDiveBuddy(this);
        // Null means no profile exists yet: the fields stay as the layout defines them, mUserId
        // stays empty, and saving inserts a new row.
        this.mUserInfo = this.mSQLBuddy.getPersonalUserDetail();
        if (this.mUserInfo != null) {
            this.mUserId = this.mUserInfo.getUserid();
            this.avatarPath = this.mUserInfo.getImagepath();
            try {
                // A load failure shows ic_avatar_blue instead; a null or empty path skips loading
                // entirely.
                if (this.mUserInfo.getImagepath() != null && !TextUtils.isEmpty(this.mUserInfo.getImagepath())) {
                    PabloPicasso.with(this)
                            .load(this.mUserInfo.getImagepath())
                            .config(Bitmap.Config.RGB_565)
                            .error(R.drawable.ic_avatar_blue)
                            .into(this.buddyAvatar);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The full name is stored as one string joined by the buddies_split resource text;
            // that text is swapped for "|" before splitting. With separator S, "Ann" S "Lee" gives
            // ["Ann", "Lee"].
            String[] arrName = this.mUserInfo.getName()
                    .replace(this.getResources()
                            .getString(R.string.buddies_split), "|")
                    .split("\\|");
            // Exactly two parts fill both names; any other count puts only the first part into the
            // first name and drops the rest.
            if (arrName.length == 2) {
                this.edtFirstName.setText(arrName[0]);
                this.edtLastName.setText(arrName[1]);
            } else {
                this.edtFirstName.setText(arrName[0]);
            }
            // Each stored value is copied only when non-empty, so an empty column leaves the field
            // as the layout defines it.
            if (!TextUtils.isEmpty(this.mUserInfo.getAddress_1())) {
                this.edtAddress.setText(this.mUserInfo.getAddress_1());
            }
            if (!TextUtils.isEmpty(this.mUserInfo.getCity())) {
                this.edtCity.setText(this.mUserInfo.getCity());
            }
            if (!TextUtils.isEmpty(this.mUserInfo.getProvince())) {
                this.edtStateProvince.setText(this.mUserInfo.getProvince());
            }
            if (!TextUtils.isEmpty(this.mUserInfo.getPostalCode())) {
                this.edtPostalCode.setText(this.mUserInfo.getPostalCode());
            }
            if (!TextUtils.isEmpty(this.mUserInfo.getCountry())) {
                this.edtCountry.setText(this.mUserInfo.getCountry());
            }
            if (!TextUtils.isEmpty(this.mUserInfo.getPersonalPhone())) {
                this.edtPhone.setText(this.mUserInfo.getPersonalPhone());
            }
            if (!TextUtils.isEmpty(this.mUserInfo.getEmail())) {
                this.edtEmail.setText(this.mUserInfo.getEmail());
            }
            if (!TextUtils.isEmpty(this.mUserInfo.getWebsite())) {
                this.edtWebsite.setText(this.mUserInfo.getWebsite());
            }
            if (!TextUtils.isEmpty(this.mUserInfo.getSkype())) {
                this.edtSkype.setText(this.mUserInfo.getSkype());
            }
            if (!TextUtils.isEmpty(this.mUserInfo.getPhysician())) {
                this.edtPhysician.setText(this.mUserInfo.getPhysician());
            }
            if (!TextUtils.isEmpty(this.mUserInfo.getMedicalPhone())) {
                this.edtPhoneMedical.setText(this.mUserInfo.getMedicalPhone());
            }
            if (!TextUtils.isEmpty(this.mUserInfo.getInsurance())) {
                this.edtInsurance.setText(this.mUserInfo.getInsurance());
            }
            if (!TextUtils.isEmpty(this.mUserInfo.getPolicy())) {
                this.edtPolicy.setText(this.mUserInfo.getPolicy());
            }
            if (!TextUtils.isEmpty(this.mUserInfo.getBloodType())) {
                this.edtBloodType.setText(this.mUserInfo.getBloodType());
            }
            if (!TextUtils.isEmpty(this.mUserInfo.getAllergies())) {
                this.edtAllergies.setText(this.mUserInfo.getAllergies());
            }
        }
        // Listeners are attached only after the fields are filled, so a click cannot see
        // half-loaded data.
        this.btnSelectCountry.setOnClickListener(this);
        this.buddyAvatar.setOnClickListener(this);
        this.mGeocoder = new Geocoder(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_save supplies the action_save item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Both names are required: the checks below leave focus on the first empty one (first
            // name, then last name), and the error message is set on it after the checks; a save
            // happens only when both are non-blank after trimming.
            EditText focus = this.edtFirstName;
            if (TextUtils.isEmpty(this.edtFirstName.getText().toString()
                    .trim())) {
                focus = this.edtFirstName;
            } else {
                focus = this.edtLastName;
                if (TextUtils.isEmpty(this.edtLastName.getText().toString()
                        .trim())) {
                    focus = this.edtLastName;
                } else {
                    int idUser;
                    // A missing profile or a null or empty id means no row exists, so a new one is
                    // inserted; otherwise the existing row is updated under its id.
                    if (this.mUserInfo == null || this.mUserInfo.getUserid() == null || TextUtils.isEmpty(this.mUserInfo.getUserid())) {
                        idUser = this.mSQLBuddy.insertUserPersonal(this.avatarPath, Utilities.getString(this.edtFirstName.getText()
                                .toString()), Utilities.getString(this.edtLastName.getText()
                                .toString()), Utilities.getString(this.edtAddress.getText()
                                .toString()), Utilities.getString(this.edtCity.getText()
                                .toString()), Utilities.getString(this.edtStateProvince.getText()
                                .toString()), Utilities.getString(this.edtPostalCode.getText()
                                .toString()), Utilities.getString(this.edtCountry.getText()
                                .toString()), Utilities.getString(this.edtPhone.getText()
                                .toString()), Utilities.getString(this.edtEmail.getText()
                                .toString()), Utilities.getString(this.edtWebsite.getText()
                                .toString()), Utilities.getString(this.edtSkype.getText()
                                .toString()), Utilities.getString(this.edtPhysician.getText()
                                .toString()), Utilities.getString(this.edtPhoneMedical.getText()
                                .toString()), Utilities.getString(this.edtInsurance.getText()
                                .toString()), Utilities.getString(this.edtPolicy.getText()
                                .toString()), Utilities.getString(this.edtBloodType.getText()
                                .toString()), Utilities.getString(this.edtAllergies.getText()
                                .toString()));
                        // The new id is kept so the GPS update after this save targets the
                        // inserted row.
                        this.mUserId = String.valueOf(idUser);
                        // Re-read so that a later save updates the new row instead of adding one.
                        this.mUserInfo = this.mSQLBuddy.getPersonalUserDetail();
                    } else {
                        // In this branch idUser is whatever updateUserPersonal returns; only a
                        // value above zero continues to geocoding.
                        idUser = this.mSQLBuddy.updateUserPersonal(this.mUserInfo.getUserid(), this.avatarPath, Utilities.getString(this.edtFirstName.getText()
                                .toString()), Utilities.getString(this.edtLastName.getText()
                                .toString()), Utilities.getString(this.edtAddress.getText()
                                .toString()), Utilities.getString(this.edtCity.getText()
                                .toString()), Utilities.getString(this.edtStateProvince.getText()
                                .toString()), Utilities.getString(this.edtPostalCode.getText()
                                .toString()), Utilities.getString(this.edtCountry.getText()
                                .toString()), Utilities.getString(this.edtPhone.getText()
                                .toString()), Utilities.getString(this.edtEmail.getText()
                                .toString()), Utilities.getString(this.edtWebsite.getText()
                                .toString()), Utilities.getString(this.edtSkype.getText()
                                .toString()), Utilities.getString(this.edtPhysician.getText()
                                .toString()), Utilities.getString(this.edtPhoneMedical.getText()
                                .toString()), Utilities.getString(this.edtInsurance.getText()
                                .toString()), Utilities.getString(this.edtPolicy.getText()
                                .toString()), Utilities.getString(this.edtBloodType.getText()
                                .toString()), Utilities.getString(this.edtAllergies.getText()
                                .toString()));
                    }
                    // A result of zero or less leaves the screen open without any message.
                    if (idUser > 0) {
                        // Builds the geocoding query as address, then ",city", ",state" and
                        // ",country", each only if non-empty; the postal code is not included.
                        // With only city "Nice" and country "France", the query is ",Nice,France".
                        StringBuilder sb = new StringBuilder();
                        if (!TextUtils.isEmpty(this.edtAddress.getText()
                                .toString())) {
                            sb.append(this.edtAddress.getText()
                                    .toString());
                        }
                        if (!TextUtils.isEmpty(this.edtCity.getText()
                                .toString())) {
                            sb.append(",");
                            sb.append(this.edtCity.getText()
                                    .toString());
                        }
                        if (!TextUtils.isEmpty(this.edtStateProvince.getText()
                                .toString())) {
                            sb.append(",");
                            sb.append(this.edtStateProvince.getText()
                                    .toString());
                        }
                        if (!TextUtils.isEmpty(this.edtCountry.getText()
                                .toString())) {
                            sb.append(",");
                            sb.append(this.edtCountry.getText()
                                    .toString());
                        }
                        // With nothing to geocode, or no connection, the screen closes at once.
                        // Otherwise it closes after the lookup.
                        if (TextUtils.isEmpty(sb.toString()) || !Utilities.isConnectingToInternet(this)) {
                            onBackPressed();
                        } else {
                            this.getGPSByAddress(this, sb.toString());
                        }
                    }
                    // The save item is consumed here, whatever the save outcome.
                    return true;
                }
            }
            // Reached only when a name check failed; no data is written.
            focus.setError(getString(R.string.msg_error_empty));
            return true;
        }
        // Items other than save, such as the up arrow, go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the camera path before super so that it is available when the chooser result
        // arrives after recreation.
        if (savedInstanceState.containsKey("mCurrentPhotoPath")) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-null path is saved; without one, the path stays null after recreation.
        if (mCurrentPhotoPath != null) {
            outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
        }
        super.onSaveInstanceState(outState);
    }

    public void selectImage() {
        try {
            // A new output file is created on each call, and its path is kept for the camera
            // branch of onActivityResult.
            file = MediaHelper.getOutputMediaFile();
            mCurrentPhotoPath = file.getPath();
            outputFileUri = Uri.fromFile(file);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                outputFileUri = FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), file);
            }
            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            // "output" is the MediaStore extra the camera app writes the photo to, which is why
            // its result comes back without a data URI.
            cameraIntent.putExtra("output", outputFileUri);
            // The gallery pick is the chooser's main intent and is limited to images; the
            // read-grant flag lets the chosen app's result URI be opened.
            Intent galleryIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");
            galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(galleryIntent, getResources().getString(R.string.select_image));
            // Listing the camera intent as an initial intent shows the camera next to the gallery
            // apps in one chooser.
            chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{cameraIntent});
            // Either path returns with SELECT_PICTURE, which onActivityResult tells apart by
            // whether a data URI is present.
            startActivityForResult(chooserIntent, SELECT_PICTURE);
        } catch (Exception e) {
            // A failure such as not being able to create the output file is printed, and no
            // chooser opens.
            e.printStackTrace();
        }
    }
}
