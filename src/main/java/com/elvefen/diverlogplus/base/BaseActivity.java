/*
 * Gives each screen a context in the stored language before it is created, then creates a loading
 * dialog and a writable database handle in onCreate. Views marked for binding are filled only when
 * a subclass calls setContentView with a layout id. The dialog helpers build dialogs that cannot
 * be cancelled by touching outside them; any button left without a listener simply cancels the
 * dialog. Static forms of the confirm and permission helpers take the activity as an argument so
 * fragments can reuse them, and the permission helper turns a group name into manifest permissions
 * and checks them through Dexter.
 */
package com.elvefen.diverlogplus.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.dialog.DialogLoading;
import com.elvefen.diverlogplus.database.MyDatabaseHelper;
import com.elvefen.diverlogplus.iface.OnMultiplePermissionsReport;
import com.elvefen.diverlogplus.utils.DataPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: binds the views after setContentView, maps the up button to back,
 * and holds the loading dialog, the database and the common dialogs.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Null until onCreate here has run, so subclasses must call super.onCreate before using it or
     * the database.
     */
    protected DialogLoading loadingDialog;
    protected SQLiteDatabase database;

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so every resource this activity loads uses the
        // wrapped locale; a language changed later applies only to activities created after the
        // change.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, DataPreferences.getCurrentLanguage(newBase)));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new DialogLoading(this);
        // The handle comes from the helper's shared instance and is not closed by this class.
        database = MyDatabaseHelper.getInstance(this).getWritableDatabase();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView so the views exist; setContentView(View) is not
        // overridden, so layouts set that way are never bound.
        ButterKnife.bind(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the toolbar's up arrow; routing it to onBackPressed lets a subclass's own
        // back handling, such as an exit animation, apply to it too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showDialogOK(String title, String message, DialogInterface.OnClickListener btnOkListener) {
        // The single button is labelled with the close string.
        showDialogOKWithTitle(title, message, getString(R.string.action_close), btnOkListener);
    }

    public void showDialogOKWithTitle(String title, String message, String titleOK, DialogInterface.OnClickListener btnOkListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        // Because the dialog cannot be cancelled, only the button closes it, and it sits in the
        // negative slot.
        builder.setCancelable(false);
        builder.setNegativeButton(titleOK, btnOkListener != null ? btnOkListener : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.create().show();
    }

    public void showDialogConfirm(String title, String message, String titleOK, DialogInterface.OnClickListener btnOkListener, DialogInterface.OnClickListener btnCancelListener) {
        showDialogConfirm(this, title, message, titleOK, btnOkListener, btnCancelListener);
    }

    /**
     * Package-private and static so BaseFragment, in the same package, can show the same dialog
     * for its host activity.
     */
    static void showDialogConfirm(Activity activity, String title, String message, String titleOK, DialogInterface.OnClickListener btnOkListener, DialogInterface.OnClickListener btnCancelListener) {
        DialogInterface.OnClickListener close = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        // The confirm button uses the caller's label, while the other button is always labelled
        // close; either button falls back to close, which only cancels, when its listener is null.
        builder.setPositiveButton(titleOK, btnOkListener != null ? btnOkListener : close);
        builder.setNegativeButton(activity.getString(R.string.action_close), btnCancelListener != null ? btnCancelListener : close);
        builder.create().show();
    }

    public void requestPermissionsForGroup(String permission_type, final OnMultiplePermissionsReport onMultiplePermissionsReport) {
        requestPermissionsForGroup(this, permission_type, onMultiplePermissionsReport);
    }

    /**
     * Calls back only when every permission is granted. A denial produces no callback. An
     * unrecognised type leaves the array null.
     */
    public static void requestPermissionsForGroup(Activity activity, String permission_type, final OnMultiplePermissionsReport onMultiplePermissionsReport) {
        String tmpStr[] = null;
        // STORAGE is tested twice: here for the early return on API 30 and above, and below to
        // build the list for lower levels.
        if (permission_type.equals("STORAGE")) {
            // On API 30 and above, "STORAGE" reports success without asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                onMultiplePermissionsReport.onPermissionsReport(true);
                return;
            }
        }
        if (permission_type.equals("ALL")) {
            List<String> tmpList = new ArrayList<>();
            tmpList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            tmpList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            tmpList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            tmpList.add(Manifest.permission.READ_CONTACTS);
            tmpList.add(Manifest.permission.CAMERA);
            // WRITE_EXTERNAL_STORAGE is left out only on API 29.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) tmpList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // On API 28 the list holds six permissions; on API 29 it holds five.
            tmpStr = new String[tmpList.size()];
            tmpList.toArray(tmpStr);
        } else if (permission_type.equals("STORAGE")) {
            // On API 29 only read access is requested; on API 28 both write and read are.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
                tmpStr = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            else
                tmpStr = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        } else if (permission_type.equals("LOCATION")) {
            tmpStr = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        }

        Dexter.withActivity(activity).withPermissions(tmpStr).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // The request goes straight on to the system prompt without showing any rationale
                // first.
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // The callback is only ever passed true; this method never reports false.
                if (report.areAllPermissionsGranted()) {
                    onMultiplePermissionsReport.onPermissionsReport(true);
                }
            }
        }).onSameThread().check();
    }
}
