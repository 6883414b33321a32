/*
 * Signs the user in to the dive cloud service and then checks whether the account is active or
 * expired before moving on. onCreate either logs in at once with stored credentials or pre-fills
 * remembered ones, and the login button starts the same chain once both fields are filled. Each
 * attempt runs loginAsync, which builds the login URL off the main thread and passes it to
 * loginFunc. A good reply stores the session and credentials and calls taskCheckExpired, which
 * returns to the caller or opens DivecloudSyncActivity. The loading dialog is shown before each
 * chain and cancelled wherever it ends.
 */
package com.elvefen.diverlogplus.adddive.divecloudsync;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.customview.ShowHidePasswordEditText;
import com.elvefen.diverlogplus.iface.OnMultiplePermissionsReport;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.AppData;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.Utilities;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DivecloudLoginActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.id_layout_content)
    LinearLayout layoutContent;

    @BindView(R.id.id_tf_username)
    EditText edtUserName;
    @BindView(R.id.id_tf_password)
    ShowHidePasswordEditText edtPassword;
    @BindView(R.id.id_btn_login)
    Button btnLogin;
    @BindView(R.id.id_btn_register)
    Button btnRegister;
    @BindView(R.id.id_cb_remember_me)
    CheckBox cbRemember;

    private ApiServices mApiServices;
    /**
     * Counts failed login replies. Because retries continue while it is at most 3, one press can
     * send up to 5 requests: the first plus retries at counts 0, 1, 2 and 3. It is reset to 0 only
     * when it gives up.
     */
    private int numLoginRetry = 0;
    private int loginType = 0;  // 1 = Vao Setting - Dive Cloud, 0 = Vao Add new dive
    /**
     * Read only when loginType is 0. The value 1, which is also the default, swaps the toolbar up
     * arrow for the back-to-dive-list icon.
     */
    private int mAddType = 1;
    /**
     * Makes the touch listener clear the pre-filled password only on the first touch, so text
     * typed afterwards is kept.
     */
    private boolean isTouch = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divecloud_login);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing extra gives 0, so callers that pass nothing get the add-new-dive behaviour.
        loginType = getIntent().getIntExtra("LOGIN_TYPE", 0);
        if (loginType == 1) {
            getSupportActionBar().setTitle(getString(R.string.setting_dive_login_content_edt_account));
        } else {
            getSupportActionBar().setTitle(getString(R.string.tv_add_new_dive));
            mAddType = getIntent().getIntExtra("ADD_TYPE", 1);
            if (mAddType == 1) {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_to_dive_list);
            }
        }

        // Sets the content width from Utilities.getWidthOfDialog, so the form keeps that width
        // whatever the screen size.
        ViewGroup.LayoutParams params = layoutContent.getLayoutParams();
        params.width = Utilities.getWidthOfDialog(this);
        layoutContent.setLayoutParams(params);

        mApiServices = new ApiServices(this);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);

        // Auto-login needs three things: a stored user name, a stored password that is not blank
        // after trimming, and the stored login flag that a previous active check set.
        if (!TextUtils.isEmpty(AppData.getUserName(getApplicationContext()).trim())
                && !TextUtils.isEmpty(AppData.getPassword(getApplicationContext()).trim())
                && AppData.getDiveCloudLoginStatus(this)) {
            edtUserName.setText(AppData.getUserName(getApplicationContext()).trim());
            edtUserName.setSelection(edtUserName.length());
            edtPassword.setText(AppData.getPassword(getApplicationContext()).trim());
            loadingDialog.setTitle(getString(R.string.login));
            loadingDialog.show();
            // execute returns at once, so the rest of onCreate still registers the checkbox and
            // permission handlers while the login runs.
            new loginAsync().execute(edtUserName.getText().toString().trim(), edtPassword.getText().toString().trim());
        } else {
            if (AppData.getRememberChecked(this)) {
                edtUserName.setText(AppData.getUserName(this));
                edtPassword.setText(AppData.getPassword(this));
                edtPassword.setShowEye(false);
                // With remembered credentials the stored password is shown but cannot be revealed,
                // and the first touch wipes it so the user must type it again.
                edtPassword.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (!isTouch) {
                            isTouch = true;
                            edtPassword.setText("");
                        }
                        // Returning false lets the field handle the touch as usual, so focus and
                        // the cursor still work.
                        return false;
                    }
                });
            }
        }

        cbRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppData.setRememberChecked(DivecloudLoginActivity.this, isChecked);
            }
        });
        // The listener is registered first, so restoring the stored state runs it and writes back
        // the same value.
        cbRemember.setChecked(AppData.getRememberChecked(this));


        // Creates the sync, download and upload folders only if storage access is granted. If it
        // is refused, nothing is created here.
        requestPermissionsForGroup("STORAGE", new OnMultiplePermissionsReport() {
            @Override
            public void onPermissionsReport(boolean isGranted) {
                if (isGranted) {
                    String syncDirectory = MediaHelper.pathSyncDive(getApplicationContext());
                    File file = new File(syncDirectory);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File downDirectory = new File(MediaHelper.pathDownloadDive(getApplicationContext()));
                    if (!downDirectory.exists()) {
                        downDirectory.mkdirs();
                    }
                    File upDirectory = new File(MediaHelper.pathUploadloadDive(getApplicationContext()));
                    if (!upDirectory.exists()) {
                        upDirectory.mkdirs();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_login: {
                // Each field is checked after trimming, so input made only of spaces is rejected
                // with an error on that field and no request is sent.
                if (TextUtils.isEmpty(edtUserName.getText().toString().trim())) {
                    edtUserName.setError(getString(R.string.msg_error_empty));
                    return;
                }
                if (TextUtils.isEmpty(edtPassword.getText().toString().trim())) {
                    edtPassword.setError(getString(R.string.msg_error_empty));
                    return;
                }
                loadingDialog.setTitle(getString(R.string.login));
                loadingDialog.show();
                new loginAsync().execute(edtUserName.getText().toString().trim(), edtPassword.getText().toString().trim());

                break;
            }
            case R.id.id_btn_register: {
                // Hands the registration address to any app that can view it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.urlREGISTRATION));
                startActivity(intent);
            }
        }
    }

    /**
     * Sends the login request with a 30-second timeout. A reply without the "{NO}" marker counts
     * as success; any other result, including a request error, retries until the counter passes 3.
     */
    public void loginFunc(String link) {
        Ion.with(DivecloudLoginActivity.this).load(link)
                .setTimeout(30000).asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e == null && !result.contains("{NO}")) {
                            try {
                                // The reply is the "{YES}" marker followed by JSON. Removing the
                                // marker leaves an object whose SESSION value becomes the stored
                                // session.
                                JSONObject jObj = new JSONObject(result.replace("{YES}", ""));
                                String strSession = jObj.getString("SESSION");
                                AppData.setSession(getApplicationContext(), strSession);
                                AppData.setUserName(getApplicationContext(), edtUserName.getText().toString().trim());
                                // The fields are read again here, so the stored user name and
                                // password are what the fields hold when the reply arrives.
                                AppData.setPassword(getApplicationContext(), edtPassword.getText().toString().trim());
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                                loadingDialog.cancel();
                                showDialogOK(getResources().getString(R.string.error_error_title), getResources().getString(R.string.sync_login_error), null);
                                return;
                            }
                            // Runs only after the session and credentials are saved, and passes
                            // the stored user name as the email to check.
                            taskCheckExpired(AppData.getUserName(getApplicationContext()));
                        } else if (numLoginRetry <= 3) {
                            numLoginRetry++;
                            // Starts a new loginAsync so the URL is rebuilt from the current field
                            // contents.
                            new loginAsync().execute(edtUserName.getText().toString().trim(), edtPassword.getText().toString().trim());
                        } else {
                            numLoginRetry = 0;
                            loadingDialog.cancel();
                            showDialogOK(getResources().getString(R.string.error_error_title), getResources().getString(R.string.sync_login_error), null);
                        }
                    }
                });
    }

    /**
     * Checks the account state for the given email. "{ACTIVE}" marks the user as logged in and
     * continues. "{EXPIRED}" shows a renew dialog and leaves the user on this screen with the
     * login flag unchanged.
     */
    private void taskCheckExpired(final String email) {
        String link = mApiServices.apiCheckExpired(email);
        Ion.with(getApplicationContext())
                .load(link)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        try {
                            // Cancelled before the reply is examined, so a reply with neither
                            // marker just closes the dialog and keeps this screen open.
                            loadingDialog.cancel();
                            if (result.contains("{ACTIVE}")) {
                                AppData.setDiveCloudLoginStatus(DivecloudLoginActivity.this, true);
                                // Entered from settings (loginType 1), the screen just closes.
                                // Otherwise it opens the sync screen with the email and finishes
                                // itself, so back does not return to login.
                                if (loginType == 1) {
                                    onBackPressed();
                                } else {
                                    Intent intent = new Intent(DivecloudLoginActivity.this, DivecloudSyncActivity.class);
                                    intent.putExtra("EML", email);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                                }
                            } else if (result.contains("{EXPIRED}")) {
                                showDialogOK(getResources().getString(R.string.title_renew), getResources().getString(R.string.msg_renew), null);
                            }
                        } catch (Exception e2) {
                            loadingDialog.cancel();
                            showDialogOK(getResources().getString(R.string.error_error_title), getResources().getString(R.string.sync_login_error), null);
                        }
                    }
                });
    }

    /**
     * Only builds the login URL in the background. The network call itself is made later by
     * loginFunc on the main thread.
     */
    private class loginAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String link = mApiServices.apiLogin(strings[0], strings[1]);
            return link;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread, so loginFunc can read the input fields and start the
            // request.
            loginFunc(s);
        }
    }
}
