/*
 * Each subclass supplies only a layout id. onCreateView inflates that layout, binds the subclass's
 * annotated views to its root and creates a loading dialog for the host activity. The confirm and
 * permission helpers pass straight through to BaseActivity's static forms with getActivity().
 */
package com.elvefen.diverlogplus.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.dialog.DialogLoading;
import com.elvefen.diverlogplus.iface.OnMultiplePermissionsReport;

/**
 * Base of the app's fragments: inflates getLayoutResId(), binds its views, and holds the loading
 * dialog and the common dialogs.
 */
public abstract class BaseFragment extends Fragment {

    protected DialogLoading loadingDialog;

    public abstract int getLayoutResId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new loading dialog is made each time the view is created, for example after returning
        // from the back stack.
        loadingDialog = new DialogLoading(getActivity());
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(getLayoutResId(), container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Unlike the activity's helper, the button label is fixed to the close string.
     */
    public void showDialogOK(String title, String message, DialogInterface.OnClickListener btnOkListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.action_close), btnOkListener != null ? btnOkListener : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.create().show();
    }

    public void showDialogConfirm(String title, String message, String titleOK, DialogInterface.OnClickListener btnOkListener, DialogInterface.OnClickListener btnCancelListener) {
        // getActivity() is null when the fragment is detached, so call this and the permission
        // helper only while attached.
        BaseActivity.showDialogConfirm(getActivity(), title, message, titleOK, btnOkListener, btnCancelListener);
    }

    public void requestPermissionsForGroup(String permission_type, OnMultiplePermissionsReport onMultiplePermissionsReport) {
        BaseActivity.requestPermissionsForGroup(getActivity(), permission_type, onMultiplePermissionsReport);
    }
}
