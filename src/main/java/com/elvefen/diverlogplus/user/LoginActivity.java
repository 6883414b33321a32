/*
 * Drives the sign-in screen with three routes: an email and password login against the dive cloud
 * service, Facebook login, and Google sign-in, plus links to register, reset a password or skip.
 * The email route runs in three steps: loginAsync builds the login URL off the main thread,
 * loginFunc sends it and stores the returned session, and taskCheckExpired checks the account
 * before the screen is left. The Facebook and Google routes save the profile name and id in
 * AppData and may insert a local personal profile through SQLDiveBuddy. mLoginType is read from
 * the launching intent and decides at every successful exit whether MainActivity is opened or the
 * screen just closes back to its caller.
 */
package com.elvefen.diverlogplus.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adddive.divecloudsync.ApiServices;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.customview.ShowHidePasswordEditText;
import com.elvefen.diverlogplus.database.SQLDiveBuddy;
import com.elvefen.diverlogplus.utils.AppData;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	@BindView(R.id.id_layout_content)
	LinearLayout layoutContent;
	@BindView(R.id.id_edt_email)
	EditText edtEmail;
	@BindView(R.id.id_edt_password)
	ShowHidePasswordEditText edtPassword;
	@BindView(R.id.id_cb_remember_me)
	CheckBox cbRemember;
	@BindView(R.id.id_btn_login)
	Button btnLogin;
	@BindView(R.id.id_btn_login_facebook)
	RelativeLayout btnLoginFacebook;
	@BindView(R.id.id_btn_login_google)
	RelativeLayout btnLoginGoogle;
	@BindView(R.id.id_tv_facebook)
	TextView tvFacebook;
	@BindView(R.id.id_btn_register)
	Button btnRegister;
	@BindView(R.id.id_btn_forgot_password)
	TextView btnForgotPass;
	@BindView(R.id.id_btn_skip)
	TextView btnSkip;
	
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static LoginActivity mLoginActivity;
	
	private ApiServices mApiServices;
	private SQLDiveBuddy mSQLBuddy;
	private CallbackManager callbackManager;
	
	/**
	 * Counts automatic login retries in loginFunc; it is reset to 0 only after the retries run
	 * out.
	 */
	private int numLoginRetry = 0;
	private GoogleSignInClient mGoogleSignInClient;
	/**
	 * Request code for the Google sign-in intent; onActivityResult hands only results with this
	 * code to handleSignInResult.
	 */
	private static int RC_SIGN_IN = 100;
	/**
	 * 0, which is also the default when the extra is absent, opens MainActivity after a login; any
	 * other value just closes this screen, and 1 also hides the skip button.
	 */
	private int mLoginType = 0;
	
	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mLoginType = getIntent().getIntExtra("LOGIN_TYPE",0);
		// layoutContent is read right after setContentView, so the @BindView fields must already
		// be filled at this point.
		ViewGroup.LayoutParams layoutParams = layoutContent.getLayoutParams();
		layoutParams.width = Utilities.getWidthOfDialog(this);
		layoutContent.setLayoutParams(layoutParams);
		
		callbackManager = CallbackManager.Factory.create();
		// This callback only fires when onActivityResult forwards a result to callbackManager,
		// which happens while isFbLogin is true.
		LoginManager.getInstance().registerCallback(callbackManager, fbLoginCallback);
		
		// Configure sign-in to request the user's ID, email address, and basic
		// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
		
		mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
		
		mLoginActivity = this;
		mApiServices = new ApiServices(this);
		
		btnLoginFacebook.setOnClickListener(this);
		btnLoginGoogle.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnForgotPass.setOnClickListener(this);
		btnSkip.setOnClickListener(this);
		
		// The remember-me choice is saved as soon as it changes, not when a login succeeds.
		cbRemember.setOnCheckedChangeListener((buttonView, isChecked) -> {
			AppData.setRememberChecked(LoginActivity.this, isChecked);
		});
		
		if (mLoginType == 1) {
			btnSkip.setVisibility(View.GONE);
		}
		
		mSQLBuddy = new SQLDiveBuddy(this);
		
		// While a Facebook token exists the Facebook button acts as a logout button; onClick makes
		// the same check.
		if (AccessToken.getCurrentAccessToken() != null) {
			tvFacebook.setText(getString(R.string.lb_logout));
		} else {
			tvFacebook.setText(getString(R.string.setting_dive_login_with_facebook));
		}
		
		// If users remember login info
		if (AppData.getRememberChecked(this)) {
			// The prefilled values are the ones loginFunc saved after the last email login. The
			// eye toggle is turned off and the first touch wipes the stored password, so it can
			// only be replaced, never shown; isTouch stops later touches from clearing what the
			// user types, and returning false lets the field handle the touch as usual.
			edtEmail.setText(AppData.getUserName(this));
			edtPassword.setText(AppData.getPassword(this));
			edtPassword.setShowEye(false);
			edtPassword.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (!isTouch) {
						isTouch = true;
						edtPassword.setText("");
					}
					return false;
				}
			});
		}
		// Runs after the listener is attached, so when this changes the box the listener writes
		// the same value back to AppData.
		cbRemember.setChecked(AppData.getRememberChecked(this));
	}
	
	/**
	 * Becomes true on the first touch of a prefilled password field and is never reset for this
	 * instance.
	 */
	private boolean isTouch = false;
	
	private void googleSignIn() {
		// A Facebook try before this must not take Google's result.
		isFbLogin = false;
		// handleSignInResult closes this dialog again on both success and failure.
		loadingDialog.show();
		Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}
	
	/**
	 * Routes onActivityResult: true sends results to the Facebook callbackManager, false to the
	 * Google path. It is set when a Facebook login starts and cleared when a Google sign-in
	 * starts.
	 */
	private boolean isFbLogin = false;
	
	/**
	 * Only onSuccess acts; a cancelled or failed Facebook login leaves the screen unchanged, and
	 * no loading dialog was shown for it.
	 */
	private final FacebookCallback fbLoginCallback = new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(LoginResult loginResult) {
			if (AccessToken.getCurrentAccessToken() != null) {
				loadingDialog.show();
				// The Facebook user id is stored before the profile is fetched, so it is kept even
				// if the Graph request fails.
				String fbID = loginResult.getAccessToken().getUserId();
				
				AppData.setFBID(LoginActivity.this, fbID);
				AppData.setFBLoginStatus(LoginActivity.this, true);
				
				// Asks the Graph API for name, email and a 320 by 320 profile picture; the reply
				// is handled asynchronously in onCompleted.
				GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "/me?fields=picture.width(320).height(320),email,name",
						new GraphRequest.Callback() {
							@Override
							public void onCompleted(GraphResponse response) {
								try {
									JSONObject jsonObject = response.getJSONObject();
									String fbFullName = jsonObject.getString("name");
									
									// The full name splits at the first space: "Ann Marie Lee"
									// gives first name "Ann" and last name "Marie Lee", while a
									// single word stays the first name with an empty last name.
									String fbFirstName = fbFullName;
									String fbLastName = "";
									if (fbFullName.contains(" ")) {
										String[] arr = fbFullName.split(" ");
										
										fbFirstName = arr[0];
										fbLastName = fbFullName.substring(fbFirstName.length()).trim();
									}
									
									try {
										AppData.setFBFirstName(LoginActivity.this, fbFirstName);
										AppData.setFBLastName(LoginActivity.this, fbLastName);
									} catch (Exception ignored) {
									}
									
									String fbEmail = jsonObject.getString("email");
									JSONObject fbPicture = jsonObject.getJSONObject("picture");
									JSONObject fbData = fbPicture.getJSONObject("data");
									String fbAvatar = fbData.getString("url");
									
									// A local personal profile is inserted only when
									// checkPersonalUser returns -1; otherwise the existing row is
									// left as it is.
									if (mSQLBuddy.checkPersonalUser() == -1) {
										// Account Personal
										mSQLBuddy.insertUserPersonal(
												fbAvatar    // 1_AVATAR
												, Utilities.getString(fbFirstName)    // 2_FIRST_NAME
												, Utilities.getString(fbLastName)    // 3_LAST_NAME
												, Utilities.getString("")    // 4_BIRTHDAY
												, Utilities.getString("")    // 5_EXPERIENCE_TYPE
												, Utilities.getString("")    // 6_BOAT_ID
												, Utilities.getString("")    // 7_BUDDY_ID
												, Utilities.getString("")    // 8_DIVER_QUALIFICATION
												, Utilities.getString("")    // 9_MEDICAL_DATE
												, Utilities.getString(fbEmail)    // 10_EMAIL_ID
												, Utilities.getString("")    // 11_PHONE_NUMBER
												, Utilities.getString("")    // 12_DIVEMASTER_ID
												, Utilities.getString("")    // 13_ADDRESS1
												, Utilities.getString("")    // 14_ADDRESS2
												, Utilities.getString("")    // 15_CITY
												, Utilities.getString("")    // 16_STATE
												, Utilities.getString("")    // 17_COUNTRY
												, Utilities.getString("")    // 18_ZIPCODE
										);
									}
									
									if (mLoginType == 0) {
										Intent intent = new Intent(LoginActivity.this, MainActivity.class);
										startActivity(intent);
										finish();
										overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
									} else {
										finish();
										overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
									}
									loadingDialog.cancel();
								} catch (Exception e) {
									e.printStackTrace();
									// Any failure while reading the reply, such as a missing email
									// or picture field, still leaves the screen exactly as success
									// would; only the steps after the failing read are skipped, so
									// the local profile may not be written.
									loadingDialog.cancel();
									if (mLoginType == 0) {
										Intent intent = new Intent(LoginActivity.this, MainActivity.class);
										startActivity(intent);
										finish();
										overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
									} else {
										finish();
										overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
									}
								}
							}
						}
				);
				request.executeAsync();
			}
		}
		
		@Override
		public void onCancel() {
		}
		
		@Override
		public void onError(FacebookException exception) {
		}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Facebook results bypass super and the RC_SIGN_IN check; callbackManager dispatches them
		// to fbLoginCallback.
		if (isFbLogin) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			
			// Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
			if (requestCode == RC_SIGN_IN) {
				// The Task returned from this call is always completed, no need to attach
				// a listener.
				Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
				handleSignInResult(task);
			}
		}
	}
	
	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			loadingDialog.cancel();
			// getResult throws ApiException when sign-in failed or was cancelled, which sends
			// control to the catch block.
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			
			if (account != null) {
				// An account without an email is ignored: the dialog is already closed and the
				// screen stays open.
				if (!TextUtils.isEmpty(account.getEmail())) {
					String photoUrl = account.getPhotoUrl() != null ? String.valueOf(account.getPhotoUrl()) : "";
					String familyName = account.getFamilyName();
					String givenName = account.getGivenName();
					String id = account.getId();
					String email = account.getEmail();
					
					// Store to local
					if (mSQLBuddy.checkPersonalUser() == -1) {
						// Account Personal
						mSQLBuddy.insertUserPersonal(
								photoUrl    // 1_AVATAR
								, Utilities.getString(givenName)    // 2_FIRST_NAME
								, Utilities.getString(familyName)    // 3_LAST_NAME
								, Utilities.getString("")    // 4_BIRTHDAY
								, Utilities.getString("")    // 5_EXPERIENCE_TYPE
								, Utilities.getString("")    // 6_BOAT_ID
								, Utilities.getString("")    // 7_BUDDY_ID
								, Utilities.getString("")    // 8_DIVER_QUALIFICATION
								, Utilities.getString("")    // 9_MEDICAL_DATE
								, Utilities.getString(email)    // 10_EMAIL_ID
								, Utilities.getString("")    // 11_PHONE_NUMBER
								, Utilities.getString("")    // 12_DIVEMASTER_ID
								, Utilities.getString("")    // 13_ADDRESS1
								, Utilities.getString("")    // 14_ADDRESS2
								, Utilities.getString("")    // 15_CITY
								, Utilities.getString("")    // 16_STATE
								, Utilities.getString("")    // 17_COUNTRY
								, Utilities.getString("")    // 18_ZIPCODE
						);
					}
					
					if (!TextUtils.isEmpty(email)) {
						// Google sign-in writes the same FB-named AppData keys that Facebook login
						// uses, with the email stored as the id.
						AppData.setFBID(this, email);
					} else {
						AppData.setFBID(this, id);
					}
					
					try {
						AppData.setFBFirstName(this, givenName);
						AppData.setFBLastName(this, familyName);
					} catch (Exception ignored) {
					}
					
					AppData.setGoogleLoginStatus(this, true);
					if (mLoginType == 0) {
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
					} else {
						finish();
						overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
					}
				}
			}
		} catch (ApiException e) {
			// The ApiException status code indicates the detailed failure reason.
			loadingDialog.cancel();
			Log.w("GoogleSignIn", "signInResult:failed code=" + e.getMessage());
			Log.w("GoogleSignIn", "signInResult:failed code=" + e.getStatusCode());
		}
	}
	
	private void taskCheckExpired(String userName) {
		// Asks the service whether the account for userName is active; the reply is matched only
		// by the markers {ACTIVE} and {EXPIRED}.
		String apiCheckExpired = mApiServices.apiCheckExpired(userName);
		
		Ion.with(getApplicationContext())
				.load(apiCheckExpired)
				.asString()
				.setCallback(new FutureCallback<String>() {
					@Override
					public void onCompleted(Exception e, String result) {
						try {
							// A null result after a network error throws here and lands in the
							// catch, which treats it like an unknown reply.
							if (result.contains("{ACTIVE}")) {
								// Active
								loadingDialog.cancel();
								AppData.setDiveCloudLoginStatus(LoginActivity.this, true);
								if (mLoginType == 0) {
									Intent intent = new Intent(LoginActivity.this, MainActivity.class);
									startActivity(intent);
									finish();
									overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
								} else {
									finish();
									overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
								}
							} else if (result.contains("{EXPIRED}")) {
								// Expired
								loadingDialog.cancel();
								// An expired account keeps its saved session and credentials; only
								// the renewal dialog is shown and the screen stays open.
								showDialogOK(getResources().getString(R.string.title_renew),
										getResources().getString(R.string.msg_renew),
										null);
							} else {
								loadingDialog.cancel();
								// Any other reply clears the session and the saved user name and
								// password, so nothing from this attempt is kept.
								AppData.setSession(getApplicationContext(), "");
								AppData.setUserName(getApplicationContext(), "");
								AppData.setPassword(getApplicationContext(), "");
								showDialogOKWithTitle(getResources().getString(R.string.title_login_error),
										getResources().getString(R.string.sync_login_error),
										getResources().getString(R.string.action_close),
										null);
							}
						} catch (Exception ex) {
							loadingDialog.cancel();
							AppData.setSession(getApplicationContext(), "");
							AppData.setUserName(getApplicationContext(), "");
							AppData.setPassword(getApplicationContext(), "");
							showDialogOKWithTitle(getResources().getString(R.string.title_login_error),
									getResources().getString(R.string.sync_login_error),
									getResources().getString(R.string.action_close),
									null);
						}
					}
				});
	}
	
	public void loginFunc(String apiLogin) {
		Ion.with(this)
				.load(apiLogin)
				.setTimeout(30000)
				.asString()
				.setCallback(new FutureCallback<String>() {
					@Override
					public void onCompleted(Exception e, String result) {
						// e is tested first, so a null result after a failed request is never
						// read; a reply containing {NO} also counts as a failure.
						if (e == null && !result.contains("{NO}")) {
							try {
								// A successful reply is the {YES} marker followed by a JSON object
								// whose SESSION field is kept.
								String originalStr = result.replace("{YES}", "");
								JSONObject jsonObject = new JSONObject(originalStr);
								
								String session = jsonObject.getString("SESSION");
								
								AppData.setSession(getApplicationContext(), session);
								// Username and password come from the fields as typed and trimmed,
								// so the remember-me prefill matches what was sent.
								AppData.setUserName(getApplicationContext(), edtEmail.getText().toString().trim());
								AppData.setPassword(getApplicationContext(), edtPassword.getText().toString().trim());
							} catch (JSONException e1) {
								e1.printStackTrace();
								loadingDialog.cancel();
								showDialogOKWithTitle(getResources().getString(R.string.title_login_error),
										getResources().getString(R.string.sync_login_error),
										getResources().getString(R.string.action_close),
										null);
								return;
							}
							
							// Passes the user name just saved rather than reading the field again.
							taskCheckExpired(AppData.getUserName(getApplicationContext()));
						} else {
							// The counter starts at 0 and increments before each retry, so up to
							// four retries follow the first attempt, five requests in all, before
							// the error dialog; each retry rebuilds the URL from the current field
							// text.
							if (numLoginRetry <= 3) {
								numLoginRetry++;
								new loginAsync().execute(edtEmail.getText().toString().trim(), edtPassword.getText().toString().trim());
							} else {
								numLoginRetry = 0;
								loadingDialog.cancel();
								showDialogOKWithTitle(getResources().getString(R.string.title_login_error),
										getResources().getString(R.string.sync_login_error),
										getResources().getString(R.string.action_close),
										null);
							}
						}
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.id_btn_forgot_password:
				// Forgot password and register pass mLoginType on and keep this screen on the back
				// stack.
				intent = new Intent(this, ForgotPasswordActivity.class);
				intent.putExtra("LOGIN_TYPE",mLoginType);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				break;
			case R.id.id_btn_login:
				// The email must be non-empty and pass Utilities.isEmailAddress before the
				// password is checked; any error is shown on its field and no request is sent.
				if (TextUtils.isEmpty(edtEmail.getText().toString().trim())) {
					edtEmail.setError(getString(R.string.msg_error_empty));
				} else if (!Utilities.isEmailAddress(edtEmail.getText().toString().trim())) {
					edtEmail.setError(getString(R.string.msg_error_email));
				} else {
					if(!TextUtils.isEmpty(edtPassword.getText().toString().trim())){
						loadingDialog.setTitle(getString(R.string.login));
						loadingDialog.show();
						new loginAsync().execute(edtEmail.getText().toString().trim(), edtPassword.getText().toString().trim());
					}else{
						edtPassword.setError(getString(R.string.msg_error_empty));
					}
				}
				break;
			case R.id.id_btn_skip:
				// Skip opens MainActivity without any login; the button is hidden when mLoginType
				// is 1.
				intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				break;
			case R.id.id_btn_register:
				intent = new Intent(this, RegisterActivity.class);
				intent.putExtra("LOGIN_TYPE",mLoginType);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				break;
			case R.id.id_btn_login_facebook:
				// While a Facebook token exists this button logs out and relabels itself instead
				// of logging in.
				if (AccessToken.getCurrentAccessToken() != null) {
					LoginManager.getInstance().logOut();
					tvFacebook.setText(getString(R.string.setting_dive_login_with_facebook));
				} else {
					// Set before the login starts so that the SDK's result reaches callbackManager
					// in onActivityResult.
					isFbLogin = true;
					LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile", "user_friends"));
				}
				break;
			case R.id.id_btn_login_google:
				googleSignIn();
				break;
		}
	}
	
	/**
	 * Builds the login URL in the background from the email and password (params[0] and params[1])
	 * and passes it to loginFunc from onPostExecute, which runs on the main thread.
	 */
	private class loginAsync extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String apiLogin = mApiServices.apiLogin(params[0], params[1]);
			return apiLogin;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loginFunc(result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
