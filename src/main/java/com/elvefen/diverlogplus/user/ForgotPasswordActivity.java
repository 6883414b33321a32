/*
 * Takes an email address, checks it locally, and asks a server about a forgotten password.
 * Submitting starts forgotPasswordAsync, which gets a request string from ApiServices off the main
 * thread while a loading dialog shows. Its onPostExecute passes that string to doForgotPassFunc,
 * which loads it with Ion and shows a success or failure dialog. The skip button leaves the login
 * flow and opens the main screen; it is hidden when the LOGIN_TYPE extra is 1.
 */
package com.elvefen.diverlogplus.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adddive.divecloudsync.ApiServices;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.utils.Utilities;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.id_layout_content)
    LinearLayout layoutContent;
    @BindView(R.id.id_edt_email)
    EditText edtEmail;
    @BindView(R.id.id_btn_submit)
    Button btnSubmit;
    @BindView(R.id.id_btn_skip)
    TextView btnSkip;

    /**
     * Read from the LOGIN_TYPE intent extra, defaulting to 0; only the value 1 changes behaviour,
     * by hiding the skip button.
     */
    private int mLoginType = 0;
    private ApiServices mApiServices;

    /**
     * Runs the ApiServices call on a background thread and returns its string to the UI thread.
     * The loading dialog opened in onPreExecute stays up until the Ion callback in
     * doForgotPassFunc cancels it.
     */
    private class forgotPasswordAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // strings[0] is the trimmed, already validated email passed to execute.
            return mApiServices.apiForgotPassword(strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            doForgotPassFunc(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Sizes the content panel to a dialog-style width computed by Utilities, replacing the
        // layout's own width.
        int mTempWidth = Utilities.getWidthOfDialog(this);
        ViewGroup.LayoutParams params = layoutContent.getLayoutParams();
        params.width = mTempWidth;
        layoutContent.setLayoutParams(params);

        mLoginType = getIntent().getIntExtra("LOGIN_TYPE", 0);

        mApiServices = new ApiServices(this);
        btnSkip.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        if (mLoginType == 1) {
            btnSkip.setVisibility(View.GONE);
        }
    }

    /**
     * The response is used as the URL to load, with a 30 second timeout.
     */
    public void doForgotPassFunc(String response) {
        Ion.with(this)
                .load(response)
                .setTimeout(30 * 1000)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        loadingDialog.cancel();
                        try {
                            // Success needs no error and a body that trims to exactly "1"; for
                            // example " 1\n" counts, while "0" or "true" do not.
                            if (e == null && result.trim().equals("1")) {
                                // The entered email is formatted into the success message, and
                                // confirming it returns to the previous screen via onBackPressed.
                                String msg = String.format(getString(R.string.tv_forgot_pass), edtEmail.getText().toString().trim());
                                showDialogOK(getResources().getString(R.string.tv_forgot_password), msg, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onBackPressed();
                                    }
                                });
                            } else {
                                // Any other outcome, including a network error or timeout, shows
                                // the same email-not-found message with no follow-up action.
                                showDialogOK(getResources().getString(R.string.tv_forgot_password),
                                        getResources().getString(R.string.tv_email_not_exist), null);
                            }
                        } catch (Exception exx) {

                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_skip:
                // Closes the login screen through its static reference, starts MainActivity, then
                // finishes this screen too, so neither stays on the back stack.
                LoginActivity.mLoginActivity.finish();
                startActivity(new Intent(ForgotPasswordActivity.this, MainActivity.class));
                finish();
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case R.id.id_btn_submit:
                // The trimmed text is checked in two steps: empty input gets the empty-field
                // error, and a non-empty value that fails Utilities.isEmailAddress gets the
                // email-format error. Only a valid address starts the request.
                if (TextUtils.isEmpty(edtEmail.getText().toString().trim())) {
                    edtEmail.setError(getString(R.string.msg_error_empty));
                } else {
                    if (Utilities.isEmailAddress(edtEmail.getText().toString().trim())) {
                        new forgotPasswordAsync().execute(edtEmail.getText().toString().trim());
                    } else {
                        edtEmail.setError(getString(R.string.msg_error_email));
                    }
                }
                break;
        }
    }
}
