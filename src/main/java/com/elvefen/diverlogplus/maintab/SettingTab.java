/*
 * Settings screen fragment that shows and edits per-user preferences: the starting lifetime dive
 * number, language, hour and date display formats, and DiveCloud, Facebook and Google sign-in
 * state. Clicks in onClick open dialogs whose target is this fragment. Their answers come back
 * through onActivityResult, which is keyed on the result code, stores the new value through
 * DataPreferences or AppData, updates the matching label and asks MainActivity's refresh
 * listeners, when set, to redraw other tabs. onViewCreated fills the labels from stored values and
 * onResume shows logout rows for services marked as logged in, while the logout and
 * account-deletion handlers clear that state and hide the rows again.
 */
package com.elvefen.diverlogplus.maintab;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.SplashActivity;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.base.MyContextWrapper;
import com.elvefen.diverlogplus.customview.dialog.DialogAlarmPicker;
import com.elvefen.diverlogplus.customview.dialog.DialogInputValues;
import com.elvefen.diverlogplus.customview.dialog.DialogSettingLanguage;
import com.elvefen.diverlogplus.moreact.PermissionsActivity;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.AppData;
import com.elvefen.diverlogplus.utils.DataPreferences;
import com.elvefen.diverlogplus.utils.MediaHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class SettingTab extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.id_layout_btn_language)
    LinearLayout layoutBtnLanguage;

    @BindView(R.id.id_tv_language)
    TextView tvLanguage;

    @BindView(R.id.id_layout_data_permissions)
    LinearLayout layoutDataPermission;


    @BindView(R.id.id_logout_from_divecloud)
    LinearLayout logoutFromDivecloud;

    @BindView(R.id.id_logout_from_facebook)
    LinearLayout logoutFromFacebook;

    @BindView(R.id.id_logout_from_google)
    LinearLayout logoutFromGoogle;


    @BindView(R.id.id_layout_ltdn)
    LinearLayout layoutLTDN;

    @BindView(R.id.id_tv_ltdm)
    TextView tvLtdn;

    @BindView(R.id.id_del_account)
    LinearLayout layoutDelAccount;

    @BindView(R.id.layout_cb_time_id)
    LinearLayout layoutCbTime;

    @BindView(R.id.layout_cb_date_time_id)
    LinearLayout layoutCbDate;

    @BindView(R.id.id_tv_hour_selected)
    TextView txtHourFormat;

    @BindView(R.id.id_tv_date_selected)
    TextView txtDateFormat;
    /**
     * Extra key under which dialogs return their answer: a String for the lifetime number, and an
     * int list position for the format pickers.
     */
    public static final String KEY_VALUE = "KEY_VALUE";
    /**
     * Used both as the request code when opening the number dialog and as the result code that
     * onActivityResult matches for it.
     */
    public static final int CHANGE_DTLN = 100;
    /**
     * Used both as the request code for the language dialog and as the result code that triggers
     * the locale change and restart.
     */
    public static final int CHANGE_LANGUAGE = 101;
    /**
     * CHANGE_DATE and CHANGE_TIME are passed only as request codes to the format pickers;
     * onActivityResult branches on result codes 13 and 14, the same numbers given to
     * DialogAlarmPicker.newInstance.
     */
    public static final int CHANGE_DATE = 102;
    public static final int CHANGE_TIME = 103;
    /**
     * Hour format labels from R.array.hour_format, loaded in onViewCreated; position 1 means the
     * flag stored by AppData.setFormatTime is true, and any other position means false.
     */
    private List<String> listHourFormat;
    /**
     * Date format labels from R.array.date_format, with the same position-to-flag mapping as the
     * hour list.
     */
    private List<String> listDateFormat;
    public static SettingTab newInstance() {
        return new SettingTab();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_setting_tab;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode; each branch reads its answer from the KEY_VALUE
        // extra.
        if (resultCode == CHANGE_DTLN) {
            // The stored lifetime number is parsed from text. Surrounding spaces are trimmed, so "
            // 42 " stores 42. Text that is not a whole number in int range is ignored and nothing
            // is saved.
            try {
                DataPreferences.setLTDN(Integer.parseInt(data.getStringExtra(KEY_VALUE).trim()), getActivity());
            } catch (NumberFormatException e) {
                return;
            }
            // The label is refilled from storage rather than from the typed text, so " 42 " is
            // shown as 42.
            tvLtdn.setText(String.valueOf(DataPreferences.getLTDN(getActivity())));

            // The host must be MainActivity; the dive list is refreshed only when a listener has
            // been registered.
            if(((MainActivity)getActivity()).getDiveListTabRefreshListener()==null)
                return;

            ((MainActivity)getActivity()).getDiveListTabRefreshListener().onRefreshDiveList(0,0);
        } else if (resultCode == CHANGE_LANGUAGE) {
            // The stored language is applied to the resources before the current activity is
            // finished and SplashActivity is started.
            onCompleteChangeLanguage();
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            getActivity().finish();
            startActivity(intent);
        }
        else if(resultCode == 13)
        {
            // Result from the hour format picker
            int pos = data.getIntExtra(KEY_VALUE,0);
            // A missing extra gives position 0, and pos must lie within listHourFormat. Position 1
            // stores true; any other position, such as 0, stores false.
            txtHourFormat.setText(listHourFormat.get(pos));
            if(pos==1)
            {
                AppData.setFormatTime(getActivity(),true);
            }else
                AppData.setFormatTime(getActivity(),false);

            if(((MainActivity)getActivity()).getDiveListTabRefreshListener()==null)
                return;

            ((MainActivity)getActivity()).getDiveListTabRefreshListener().onRefreshDiveList(0,0);

        }
        else if(resultCode == 14)
        {
            // Result from the date format picker
            int pos = data.getIntExtra(KEY_VALUE,0);
            // Uses the same mapping as the hour branch, but refreshes both the dive list and the
            // user info listeners, each only when non-null.
            txtDateFormat.setText(listDateFormat.get(pos));
            if(pos==1)
            {
                AppData.setFormatDate(getActivity(),true);

            }else
                AppData.setFormatDate(getActivity(),false);

            if(((MainActivity)getActivity()).getDiveListTabRefreshListener()!=null)
                ((MainActivity)getActivity()).getDiveListTabRefreshListener().onRefreshDiveList(0,0);
            if(((MainActivity)getActivity()).getUserInfoTabRefreshListener()!= null)
                ((MainActivity)getActivity()).getUserInfoTabRefreshListener().onRefreshUserInfo();



        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        layoutDataPermission.setOnClickListener(this);
        layoutBtnLanguage.setOnClickListener(this);
        logoutFromDivecloud.setOnClickListener(this);
        logoutFromFacebook.setOnClickListener(this);
        logoutFromGoogle.setOnClickListener(this);
        layoutLTDN.setOnClickListener(this);
        layoutCbTime.setOnClickListener(this);
        layoutCbDate.setOnClickListener(this);

        layoutDelAccount.setOnClickListener(this);
        // Both arrays need at least two entries, because the stored flags pick index 0 or 1 below.
        listHourFormat = Arrays.asList(getResources().getStringArray(R.array.hour_format));
        listDateFormat = Arrays.asList(getResources().getStringArray(R.array.date_format));

        tvLtdn.setText(String.valueOf(DataPreferences.getLTDN(getActivity())));
        // A true flag selects entry 1 and a false flag entry 0, the same mapping that
        // onActivityResult uses when saving.
        if(AppData.getFormatDate(getActivity()))
        {
            txtDateFormat.setText(listDateFormat.get(1));
        }
        else
        {
            txtDateFormat.setText(listDateFormat.get(0));
        }




        if(AppData.getFormatTime(getActivity()))
        {
            txtHourFormat.setText(listHourFormat.get(1));
        }
        else
        {
            txtHourFormat.setText(listHourFormat.get(0));
        }

        // The stored language code is turned into a display name by getCurrentLanguage.
        tvLanguage.setText(getCurrentLanguage(DataPreferences.getCurrentLanguage(getActivity())));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_layout_data_permissions:
                startActivity(new Intent(getActivity(), PermissionsActivity.class));
                getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);

                break;
            case R.id.id_layout_btn_language:
                // The dialog reports back to this fragment with CHANGE_LANGUAGE, which
                // onActivityResult handles.
                DialogSettingLanguage dlg1 = DialogSettingLanguage.newInstance();
                dlg1.setTargetFragment(SettingTab.this, CHANGE_LANGUAGE);
                dlg1.show(getFragmentManager(), "SettingLanguage");
                break;
            case R.id.id_logout_from_divecloud:
                showDialogConfirm(getString(R.string.lb_logout), getString(R.string.msg_confirm_logout), getString(R.string.lb_logout), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Saved credentials are wiped only when the remember option is off; the
                        // login flag is cleared either way and both DiveCloud rows are hidden.
                        if (!AppData.getRememberChecked(getActivity())) {
                            AppData.setPassword(getActivity(), "");
                            AppData.setUserName(getActivity(), "");
                        }
                        AppData.setDiveCloudLoginStatus(getActivity(), false);
                        layoutDelAccount.setVisibility(View.GONE);
                        logoutFromDivecloud.setVisibility(View.GONE);
                    }
                }, null);
                break;
            case R.id.id_logout_from_facebook:
                showDialogConfirm(getString(R.string.lb_logout), getString(R.string.msg_confirm_logout), getString(R.string.lb_logout), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Clears the stored Facebook flag and ID and ends the SDK session through
                        // LoginManager.
                        AppData.setFBLoginStatus(getActivity(), false);
                        AppData.setFBID(getActivity(), "");
                        LoginManager.getInstance().logOut();
                        logoutFromFacebook.setVisibility(View.GONE);
                    }
                }, null);
                break;
            case R.id.id_logout_from_google:
                showDialogConfirm(getString(R.string.lb_logout), getString(R.string.msg_confirm_logout), getString(R.string.lb_logout), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Sign-out runs asynchronously; the stored flag and the row are cleared at
                        // once, without waiting for it to finish.
                        googleSignOut();
                        AppData.setGoogleLoginStatus(getActivity(), false);
                        logoutFromGoogle.setVisibility(View.GONE);
                    }
                }, null);
                break;
            case R.id.id_layout_ltdn:
                // The dialog is prefilled with the currently stored number and answers with
                // CHANGE_DTLN.
                DialogInputValues dlg = DialogInputValues.newInstance(CHANGE_DTLN, getResources().getString(R.string.dive_beginning_life_time_number), String.valueOf(DataPreferences.getLTDN(getActivity())));
                dlg.setTargetFragment(SettingTab.this, CHANGE_DTLN);
                dlg.show(getFragmentManager(), "CHANGE_DTLN");
                break;
            case R.id.layout_cb_time_id:
                // The picker gets 13 as its second argument, the result code that the hour branch
                // of onActivityResult matches, plus the current label and the list of choices.
                DialogAlarmPicker dlg2 = DialogAlarmPicker.newInstance(0,13,txtHourFormat.getText().toString(),listHourFormat );
                dlg2.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                dlg2.setTargetFragment(SettingTab.this, CHANGE_TIME);
                dlg2.show(getFragmentManager(), "MaxPicker");
                break;
            case R.id.layout_cb_date_time_id:
                // The picker gets 14, the result code that the date branch of onActivityResult
                // matches, plus the current date label and choices.
                DialogAlarmPicker dlg3 = DialogAlarmPicker.newInstance(0,14,txtDateFormat.getText().toString(),listDateFormat );
                dlg3.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                dlg3.setTargetFragment(SettingTab.this, CHANGE_DATE);
                dlg3.show(getFragmentManager(), "MaxPicker");
                break;
            case R.id.id_del_account:
                //Delete user account on dive cloud
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle(getString(R.string.tv_del_account));
                alert.setMessage(getString(R.string.msg_del_account));
                alert.setCancelable(false);

                // Setting Yes Button
                alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the confirmation first; the request then runs behind its own
                        // loading dialog.
                        dialog.cancel();
                        doDeleteAccount();
                    }
                });

                // Setting No Button
                alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                // Showing Alert Message
                alert.create().show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only makes rows visible. Hiding happens in the logout and delete handlers, so a row
        // stays shown until one of them runs.
        if (AppData.getFBLoginStatus(getActivity())) {
            logoutFromFacebook.setVisibility(View.VISIBLE);
        }
        if (AppData.getDiveCloudLoginStatus(getActivity())) {
            logoutFromDivecloud.setVisibility(View.VISIBLE);
            layoutDelAccount.setVisibility(View.VISIBLE);
        }
        if (AppData.getGoogleLoginStatus(getActivity())) {
            logoutFromGoogle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the stored user name as EML and the device identifier as DEVICE_ID to the
     * delete-account URL, then reports the outcome in a dialog.
     */
    private void doDeleteAccount() {

        loadingDialog.show();


        Ion.with(getActivity())
                .load(AppConstants.urlDeleteAccount)
                .setBodyParameter("EML", AppData.getUserName(getActivity()))
                .setBodyParameter("DEVICE_ID", MediaHelper.getDeviceIMEI(getActivity()))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The exception argument is not inspected. A failed request arrives as a
                        // null result, closes the loading dialog and shows a failure message.
                        boolean deleted = false;
                        // Only a JSON body whose Result field is true counts as success; a false
                        // value, a missing field or unparsable text leaves deleted false.
                        if (result != null && !TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jResult = new JSONObject(result);
                                if (jResult.getBoolean("Result")) {
                                    // Performs the same local logout as the DiveCloud logout
                                    // handler.
                                    if (!AppData.getRememberChecked(getActivity())) {
                                        AppData.setPassword(getActivity(), "");
                                        AppData.setUserName(getActivity(), "");
                                    }
                                    AppData.setDiveCloudLoginStatus(getActivity(), false);
                                    layoutDelAccount.setVisibility(View.GONE);
                                    logoutFromDivecloud.setVisibility(View.GONE);

                                    deleted = true;
                                    showDialogOK(getString(R.string.tv_del_account), getString(R.string.msg_del_account_instructions), null);

                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // The loading dialog is closed on every path before the outcome message is
                        // shown.
                        loadingDialog.cancel();
                        if (!deleted) {
                            showDialogOK(getString(R.string.tv_del_account), getString(R.string.msg_account_not_deleted), null);
                        }
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Maps a stored language code to its display name by suffix, checking in order. For example,
     * "fr" gives FRANÇAIS, and any unmatched code, including an empty one, gives ENGLISH. The
     * argument must not be null.
     */
    private String getCurrentLanguage(String currentLanguage) {
        if (currentLanguage.endsWith("de")) {
            return "DEUTSCH";
        } else if (currentLanguage.endsWith("it")) {
            return "ITALIANO";
        } else if (currentLanguage.endsWith("fr")) {
            return "FRANÇAIS";
        } else if (currentLanguage.endsWith("es")) {
            return "ESPAÑOL";
        } else if (currentLanguage.endsWith("tr")) {
            return "TÜRK";
        } else if (currentLanguage.endsWith("ja")) {
            return "日本語";
        } else if (currentLanguage.endsWith("zh")) {
            return "简体中文";
        } else if (currentLanguage.endsWith("pl")) {
            return "POLSKI";
        } else if (currentLanguage.endsWith("ko")) {
            return "한국의";
        } else if (currentLanguage.endsWith("pt")) {
            return "PORTUGUÊS";
        } else if (currentLanguage.endsWith("cs")) {
            return "ČEŠTINA";
        } else if (currentLanguage.endsWith("zh-rTW")) {
            return "正體中文";
        } else {
            return "ENGLISH";
        }
    }

    /**
     * Builds a client with the default sign-in options plus email and signs it out; the completion
     * listener does nothing with the result.
     */
    private void googleSignOut() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }

    //region Handle language
    public void onCompleteChangeLanguage() {
        // Stored language code, compared below with the language of the current configuration's
        // locale.
        String languageToLoad = DataPreferences.getCurrentLanguage(getActivity());
        Configuration config = getResources().getConfiguration();
        Locale systemLocale = null;
        // Android N and later read and write the locale through the newer configuration path;
        // older versions use the legacy helpers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemLocale = MyContextWrapper.getSystemLocale(config);
        } else {
            systemLocale = MyContextWrapper.getSystemLocaleLegacy(config);
        }
        // Nothing changes when no language is stored or when it already matches. For example,
        // stored "de" on an "en" locale sets the default and the configuration to Locale("de").
        if (!languageToLoad.equals("") && !systemLocale.getLanguage().equals(languageToLoad)) {
            Locale locale = new Locale(languageToLoad);
            Locale.setDefault(locale);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                MyContextWrapper.setSystemLocale(config, locale);
            } else {
                MyContextWrapper.setSystemLocaleLegacy(config, locale);
            }

            // Pushes the changed configuration into the resources, then notifies this fragment of
            // it.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            onConfigurationChanged(config);
        }
    }

    //endregion
}
