/*
 * Registers a new cloud account from a four-field form. onCreate sets up the toolbar, sizes the
 * form and routes both buttons to onClick. The register button runs verifyData, and only if every
 * check passes does doRegister post the trimmed values as a multipart request and show a dialog
 * based on the text reply. mLoginType comes from the "LOGIN_TYPE" extra and hides the skip button
 * when it is 1. Skipping closes LoginActivity.mLoginActivity and this screen, then opens
 * MainActivity. The @BindView fields are assigned by RegisterActivity_ViewBinding.
 */
package com.elvefen.diverlogplus.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.Utilities;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.id_layout_content)
    LinearLayout layoutContent;
    @BindView(R.id.id_edt_first_name)
    EditText edtFirstName;
    @BindView(R.id.id_edt_last_name)
    EditText edtLastName;
    @BindView(R.id.id_edt_email_name)
    EditText edtEmail;
    @BindView(R.id.id_edt_password)
    EditText edtPassword;
    @BindView(R.id.id_btn_register)
    Button btnRegister;
    @BindView(R.id.id_btn_skip)
    TextView btnSkip;
    /**
     * Stays 0 unless onCreate reads another value from the "LOGIN_TYPE" extra; only 1 changes
     * behaviour, by hiding btnSkip.
     */
    private int mLoginType = 0;

    /**
     * loadingDialog is shown before the request starts and is cancelled first thing in the
     * callback. The callback runs asynchronously, so this method returns before any reply arrives.
     * Ten multipart fields are sent: the four arguments, DEVICE_ID from MediaHelper.getDeviceIMEI,
     * and the fixed DEVICE_TYPE "1", APP_ID, AGREE "Y" and OP "REG", plus OSVER.
     */
    private void doRegister(String firstName, String lastName, String email, String password) {
        loadingDialog.show();
        String url = AppConstants.urlRegister;
        Builders.Any.M builders = Ion.with(this.getApplicationContext())
                .load(url)
                .setMultipartParameter("FIRST", firstName)
                .setMultipartParameter("LAST", lastName)
                .setMultipartParameter("EML", email)
                .setMultipartParameter("PASS", password)
                .setMultipartParameter("DEVICE_ID", MediaHelper.getDeviceIMEI(this))
                .setMultipartParameter("DEVICE_TYPE", "1")
                .setMultipartParameter("APP_ID", AppConstants.APP_ID)
                .setMultipartParameter("AGREE", "Y")
                .setMultipartParameter("OP", "REG")
                .setMultipartParameter("OSVER", MediaHelper.getAndroidVersion());

        // The body is read as a String. A failed request reaches the callback with s null, so it
        // hits the early return and shows no message.
        builders.asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        // The loading dialog is cancelled first, so a null or empty body ends
                        // the callback here without leaving it shown.
                        loadingDialog.cancel();
                        if (s == null || TextUtils.isEmpty(s)) {
                            return;
                        }
                        try {
                            // The reply is matched by substring, not parsed. For example,
                            // "{YES}{EXISTING}" shows tv_account_exists, while "{YES}" alone shows
                            // the success message.
                            if (s.contains("{YES}")) {
                                if (s.contains("{EXISTING}")) {
                                    showDialogOK(getResources().getString(R.string.dive_cloud_register), getString(R.string.tv_account_exists), null);
                                } else {
                                    showDialogOK(getResources().getString(R.string.dive_cloud_register),
                                            getResources().getString(R.string.tv_register_successfully), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Only the success dialog has a listener; pressing
                                                    // OK leaves the screen through onBackPressed.
                                                    onBackPressed();
                                                }
                                            });
                                }
                            } else {
                                // Any non-empty reply without "{YES}" shows the same
                                // account-exists text as the "{EXISTING}" case.
                                showDialogOK(getResources().getString(R.string.dive_cloud_register), getResources().getString(R.string.tv_account_exists), null);
                            }
                        } catch (Exception ex) {

                        }
                    }
                });
    }


    /**
     * Checks run in a fixed order and stop at the first failure, so only one error shows at a
     * time. Empty names and email, and a bad email, are marked with setError on the field, while
     * password-rule failures open a dialog with an empty title. The method returns true only from
     * the final branch.
     */
    private boolean verifyData() {
        if (TextUtils.isEmpty(edtFirstName.getText().toString().trim())) {
            edtFirstName.setError(getResources().getString(R.string.msg_error_empty));
            return false;
        }

        if (TextUtils.isEmpty(edtLastName.getText().toString().trim())) {
            edtLastName.setError(getResources().getString(R.string.msg_error_empty));
            return false;
        }

        if (TextUtils.isEmpty(edtEmail.getText().toString().trim())) {
            edtEmail.setError(getResources().getString(R.string.msg_error_empty));
            return false;
        }
        if (!Utilities.isEmailAddress(edtEmail.getText().toString().trim())) {
            edtEmail.setError(getResources().getString(R.string.msg_error_email));
            return false;
        }
        if (TextUtils.isEmpty(edtPassword.getText().toString().trim())) {
            edtPassword.setError(getResources().getString(R.string.msg_error_empty));
            return false;
        }


        // Every character of the trimmed password must be a letter, a digit or one of ~!@#$%^&*-_.
        // For example, "Ab cd123" fails on the inner space.
        if (!edtPassword.getText().toString().trim().matches("^[A-Za-z0-9~!@#$%^&*\\-_]+$")) {
            showDialogOK("",getString(R.string.msg_error_password), null);
            return false;
        }

        // matches() covers the whole string, so the lookaheads require at least one lowercase and
        // one uppercase letter, and .{8,} requires eight or more characters. "abcdefg1" has no
        // uppercase letter and falls to the else branch.
        if (edtPassword.getText().toString().trim().matches("(?=.*[a-z])(?=.*[A-Z]).{8,}")) {
            // A password that passes the case and length test also needs a digit or one of the
            // allowed symbols. "Abcdefgh" is rejected here, while "Abcdefg1" returns true.
            if (!edtPassword.getText().toString().matches("(.)*(\\d)(.)*") && !edtPassword.getText().toString().matches("(.)*([~!@#$%^&*\\-_])(.)*")) {
                showDialogOK("",getString(R.string.msg_error_password), null);
                return false;
            } else {
                return true;
            }
        } else {
            showDialogOK("",getString(R.string.msg_error_password), null);
            return false;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_register:
                if (verifyData()) {
                    // The values are trimmed again exactly as they were validated, so the password
                    // is sent without leading or trailing spaces.
                    doRegister(edtFirstName.getText().toString().trim(), edtLastName.getText().toString().trim(),
                            edtEmail.getText().toString().trim(), edtPassword.getText().toString().trim());
                }
                break;
            case R.id.id_btn_skip:
                // Reads a static reference to the login screen; if it is null, this line throws
                // NullPointerException before MainActivity starts.
                LoginActivity.mLoginActivity.finish();
                Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                // Called after finish() so the fade animations apply to this transition.
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar() is non-null here because a toolbar was set as the action bar on
        // the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.dive_cloud_register));


        // layoutContent must already be bound at this point, or getLayoutParams throws
        // NullPointerException. The width comes from Utilities.getWidthOfDialog.
        ViewGroup.LayoutParams layoutParams = this.layoutContent.getLayoutParams();
        layoutParams.width = Utilities.getWidthOfDialog(this);
        layoutContent.setLayoutParams(layoutParams);

        // A missing extra gives 0, which keeps the skip button visible.
        mLoginType = getIntent().getIntExtra("LOGIN_TYPE", 0);

        btnRegister.setOnClickListener(this);
        btnSkip.setOnClickListener(this);

        if (mLoginType==1) {
            btnSkip.setVisibility(View.GONE);
        }
    }


}
