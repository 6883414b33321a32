/*
 * Shows the diver's saved dive computers in a list and runs two checks after every load from the
 * device table. getAllDeviceTask reads all rows off the main thread, turns them into DcDeviceItem
 * objects sorted by name and binds them to the swipe adapter. The click, long-click and delete
 * handlers then index that same mListDevice by position. After binding, the task first looks for a
 * stored firmware update record per device and may offer a data restore. Only when no restore is
 * pending does it start checkFWUpdate, which asks the server about one device at a time and stops
 * at the first one with newer firmware. MainActivity triggers reloads and delete requests through
 * the refresh listener registered in onViewCreated.
 */
package com.elvefen.diverlogplus.maintab;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.DcDeviceSwipeAdapter;
import com.elvefen.diverlogplus.adddive.divecloudsync.ApiServices;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.customview.ExpandableListView;
import com.elvefen.diverlogplus.customview.dialog.DialogAddOwnerName;
import com.elvefen.diverlogplus.database.SQLQueryDcDevice;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.model.DcDeviceItem;
import com.elvefen.diverlogplus.model.PDCBean;
import com.elvefen.diverlogplus.mydevices.MyDeviceDCActivity;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesActivity;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesFoundActivity;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.Utilities;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyDevicesTab extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.id_lv_devices)
    ExpandableListView mLvDevice;
    @BindView(R.id.id_btn_add_device)
    LinearLayout btnAddDevice;

    /**
     * Rebuilt from the database on every getAllDeviceTask run. The list listeners, the delete
     * dialog and checkFWUpdate all read it by position, so positions match the sorted order the
     * adapter shows.
     */
    private ArrayList<DcDeviceItem> mListDevice;
    private SQLQueryDcDevice mQueryDCDevice;
    private DcDeviceSwipeAdapter adapter;
    /**
     * Set only when a restore prompt is shown, and read later by that prompt's confirm button to
     * start the restore scan.
     */
    private String modelId, serialNo;
    /**
     * Once true, later list loads skip both the restore scan and the firmware check for the life
     * of this fragment instance.
     */
    private boolean isAllowRestoreData;
    /**
     * Cleared when a newer firmware is reported, so later reloads in this fragment instance do not
     * ask the server again.
     */
    private boolean isCheckFirmwareUpdate = true;
    /**
     * Describe the device currently being checked; the request callback reads them back to build
     * the update message, and the one-by-one chain keeps only one request in flight at a time.
     */
    private String dcModelName, productRev;
    /**
     * Index of the device the chain is checking; it is reset to 0 before each chain starts and
     * advanced in the callback.
     */
    private int loopCheckFWUpdate = 0;

    // Checks the devices one after another, starting at the given index, until one has a newer firmware
    private void checkFWUpdate(int position) {
        // An index of -1, or one past the end, does nothing, which is how the chain ends after the
        // last device or after a deliberate -1 call.
        if (position != -1 && position < mListDevice.size()) {
            DcDeviceItem dcDevice = mListDevice.get(position);
            // Builds the revision compared against the server: the firmware version, then "." and
            // the LCD version when that parses above zero. For example, firmware "120" with LCD
            // "5" gives "120.5", while an LCD value of "0" or empty leaves "120".
            productRev = dcDevice.getDcFirmwareVer();
            if (!TextUtils.isEmpty(dcDevice.getDcLCDVer()) && (Integer.parseInt(dcDevice.getDcLCDVer()) > 0))
                productRev = productRev.concat(".").concat(dcDevice.getDcLCDVer());
            dcModelName = dcDevice.getDcName();

            // The server request is keyed by the DCRID looked up for the model id; model 7081 uses
            // its own request builder instead.
            String apiCheckFirmwareUpdate = ApiServices.apiCheckFirmwareUpdate(getDCRID(dcDevice.getDcModelId()), "EN");
            if (dcDevice.getDcModelId().equals(String.valueOf(7081))) {
                apiCheckFirmwareUpdate = ApiServices.apiCheckFirmwareUpdate_I770R(getDCRID(dcDevice.getDcModelId()), "EN");
            }

            // noCache forces a fresh answer each time. The callback runs once the request ends,
            // then either stops the chain or calls this method again for the next index.
            Ion.with(getActivity()).load(apiCheckFirmwareUpdate).noCache().asString()
                    .withResponse().setCallback(new FutureCallback<Response<String>>() {
                @Override
                public void onCompleted(Exception e, Response<String> result) {
                    try {
                        // A response code other than 200 ends the chain with no message.
                        if (result.getHeaders().code() == 200) {
                            // Only the first "|"-separated field is compared; for example, a body
                            // of "00|..." yields "00", which moves on to the next device.
                            String firmwareUpdate = result.getResult().split("\\|")[0];
                            if (!firmwareUpdate.equals("00") && Utilities.allowUpdateFirmware(productRev, firmwareUpdate)) {
                                // Called with -1, this returns at the guard, so no further request
                                // is made and the chain stops at this device.
                                checkFWUpdate(-1);
                                isCheckFirmwareUpdate = false;
                                // The message names only this first device found with newer
                                // firmware; the devices after it in the list are not checked.
                                String message = String.format(getString(R.string.msg_new_firmware_released_push), dcModelName);
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                                builder1.setTitle(getString(R.string.title_new_firmware_released_push));
                                builder1.setMessage(message);
                                builder1.setCancelable(false);
                                builder1.setNegativeButton(getString(R.string.action_close),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            } else {
                                // Advances to the next index: after device 0 the next request is
                                // for device 1, and so on until the guard ends the chain.
                                loopCheckFWUpdate++;
                                checkFWUpdate(loopCheckFWUpdate);
                            }
                        }
                    } catch (Exception e1) {
                        // Any failure here, such as a null result when the request itself failed,
                        // stops the chain and closes the loading dialog.
                        e1.printStackTrace();
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Picks a firmware file from a "primary;backup" string. It returns the primary path if that
     * file exists, else the backup if that exists, else an empty string. For example,
     * "a.bin;b.bin" with only b.bin on disk returns "b.bin". Input without a ";" throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getBackupFile(String dataUpdate) {
        String file_bin = dataUpdate.split(";")[0];
        String file_bin_backup = dataUpdate.split(";")[1];

        File temp1 = new File(file_bin);
        if (!temp1.exists()) {
            temp1 = new File(file_bin_backup);
            return temp1.exists() ? file_bin_backup : "";
        } else {
            return file_bin;
        }
    }

    /**
     * Finds the DCRID for a model id by comparing both sides as integers, so "07081" matches
     * "7081". It returns an empty string when no entry matches and throws NumberFormatException on
     * a non-numeric id.
     */
    private String getDCRID(String ID) {
        String result = "";
        ArrayList<PDCBean> list = Utilities.getDataPDC(getActivity());

        for (PDCBean pdcBean : list) {
            if (Integer.parseInt(pdcBean.MODELID) == Integer.parseInt(ID)) {
                result = pdcBean.DCRID;
                break;
            }
        }
        return result;
    }

    /**
     * Uses the same integer lookup as getDCRID but returns the MAXEE field, or an empty string
     * when nothing matches.
     */
    private String getMAXEE(String ID) {
        String result = "";
        ArrayList<PDCBean> list = Utilities.getDataPDC(getActivity());

        for (PDCBean pdcBean : list) {
            if (Integer.parseInt(pdcBean.MODELID) == Integer.parseInt(ID)) {
                result = pdcBean.MAXEE;
                break;
            }
        }
        return result;
    }


    /**
     * Android needs a public no-argument constructor so it can recreate the fragment; callers use
     * newInstance.
     */
    public MyDevicesTab() {
    }

    public static MyDevicesTab newInstance() {
        return new MyDevicesTab();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_add_devices_tab;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here, before onViewCreated starts getAllDeviceTask, which reads it on a
        // background thread.
        mQueryDCDevice = new SQLQueryDcDevice(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_add_device:
                Intent intent = new Intent(getActivity(), ScanBTDevicesActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnAddDevice.setOnClickListener(this);
        mLvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MyDeviceDCActivity.class);
                // The selected item is passed whole as a Serializable extra; position indexes
                // mListDevice, whose order matches the adapter's.
                intent.putExtra("DC_SELECTED", (Serializable) mListDevice.get(position));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
            }
        });
        mLvDevice.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final DcDeviceItem item = mListDevice.get(position);
                // The dialog is given the name and serial joined by "-"; for example, a device
                // named X with serial 1234 gives "X-1234".
                DialogAddOwnerName add_owner_name = DialogAddOwnerName.newInstance(item.getDcName().concat("-").concat(item.getDcSerialNumber()), "", "");
                add_owner_name.show(getFragmentManager(), "OwnerName");
                add_owner_name.setOnDialogListener(new OnDataSelectedListener() {
                    @Override
                    public void dataSelected(String owner) {
                        // The owner is saved in the database by serial and name, then copied into
                        // the in-memory item so the row redraws without a reload.
                        mQueryDCDevice.updateOwnerName(item.getDcSerialNumber(), item.getDcName(), owner);
                        mListDevice.get(position).setDcOwnerName(owner);
                        adapter.notifyDataSetChanged();
                    }
                });
                // Returning true consumes the long press, so the item click does not also open the
                // detail screen.
                return true;
            }
        });
        // First load; its result replaces mListDevice and the adapter when it arrives on the main
        // thread.
        new getAllDeviceTask().execute();
        ((MainActivity) getActivity()).setDevicesTabRefreshListener(new MainActivity.MyDevicesTabRefreshListener() {
            @Override
            public void onRefreshDevices(int action, final int position) {
                // Action 0 reloads the list and action 1 asks to delete the device at position;
                // other values are ignored.
                switch (action) {
                    case 0:
                        new getAllDeviceTask().execute();
                        break;
                    case 1:
                        // Deletion is refused while MainActivity reports an auto sync running, and
                        // a toast is shown instead of the dialog.
                        if (((MainActivity) getActivity()).isAutoSyncRunning()) {
                            Toast.makeText(getActivity(), getString(R.string.msg_syncing), Toast.LENGTH_LONG).show();
                        } else {
                            // The confirm dialog opens 350 ms later rather than at once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showDialogConfirmDeleteDevice(position);
                                }
                            }, 350);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Deletes the device at position after confirmation. The database row is matched by model id,
     * serial and name, and the item leaves the list only when at least one row was deleted. An
     * out-of-range position or a query failure is caught and leaves the list as it was.
     */
    public void showDialogConfirmDeleteDevice(final int position) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setTitle(getActivity().getResources().getString(R.string.title_delete_device));
        builder1.setMessage(getActivity().getResources().getString(R.string.msg_delete_device));
        builder1.setCancelable(false);
        builder1.setPositiveButton(getActivity().getResources().getString(R.string.action_delete),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            DcDeviceItem item = mListDevice.get(position);
                            String dcID = item.getDcModelId();
                            String serialNumber = item.getDcSerialNumber();
                            String mModelName = item.getDcName();
                            int result = mQueryDCDevice.deleteDevice(dcID, serialNumber, mModelName);
                            if (result > 0) {
                                mListDevice.remove(item);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
        builder1.setNegativeButton(getActivity().getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Loads all device rows on a background thread; every list and dialog step happens in
     * onPostExecute on the main thread.
     */
    private class getAllDeviceTask extends AsyncTask<Void, Void, ArrayList<ContentValues>> {
        @Override
        protected ArrayList<ContentValues> doInBackground(Void... params) {
            return mQueryDCDevice.getAllDevice();
        }

        @Override
        protected void onPostExecute(ArrayList<ContentValues> querys) {
            super.onPostExecute(querys);
            // A fresh list is built on each run, and the adapter created below is bound to it in
            // place of the old one.
            mListDevice = new ArrayList<>();
            for (ContentValues query : querys) {
                DcDeviceItem dcDeviceItem = new DcDeviceItem();
                dcDeviceItem.setDcModelId(query.getAsString("DCID"));
                dcDeviceItem.setDcSerialNumber(query.getAsString("SERIALNO"));
                dcDeviceItem.setDcName(query.getAsString("MODELNAME"));
                dcDeviceItem.setDcLastSync(query.getAsString("LASTSYNC"));
                dcDeviceItem.setDcFirmwareVer(query.getAsString("FIRMWARE"));
                dcDeviceItem.setDcLCDVer(query.getAsString("LCDREV"));
                dcDeviceItem.setTotalDive(query.getAsString("TOTALDIVE"));
                dcDeviceItem.setEdt(query.getAsString("EDT"));
                dcDeviceItem.setMaxDepth(query.getAsString("MAXDEPTH"));
                dcDeviceItem.setMinTemp(query.getAsString("MAXTEMP"));
                dcDeviceItem.setDcOwnerName(query.getAsString("OWNERNAME"));
                dcDeviceItem.setExisted(true);
                mListDevice.add(dcDeviceItem);
            }

            // Sorts by name ignoring case, so "alpha" comes before "Beta"; a null name would throw
            // here.
            Collections.sort(mListDevice, new Comparator<DcDeviceItem>() {
                @Override
                public int compare(DcDeviceItem o1, DcDeviceItem o2) {
                    return o1.getDcName().toUpperCase().compareTo(o2.getDcName().toUpperCase());
                }
            });

            // A new adapter is bound on each load, so notifyDataSetChanged calls elsewhere act on
            // this latest list.
            adapter = new DcDeviceSwipeAdapter(getActivity(), mListDevice);
            mLvDevice.setAdapter(adapter);
            mLvDevice.setExpanded(true);

            // check restore data
            try {
                // Runs only until one restore prompt has been shown in this fragment instance;
                // models 6982 and 7081 are skipped.
                if (!isAllowRestoreData) {
                    for (DcDeviceItem mDcDeviceItem : mListDevice) {
                        if (Integer.parseInt(mDcDeviceItem.getDcModelId()) == 6982 || Integer.parseInt(mDcDeviceItem.getDcModelId()) == 7081)
                            continue;

                        // Looks up the stored firmware update record for this serial and model; no
                        // record, or an empty one, means nothing to do for this device.
                        ContentValues values = mQueryDCDevice.getFWUpdateStatus(mDcDeviceItem.getDcSerialNumber(), mDcDeviceItem.getDcModelId());
                        if (values != null && values.size() > 0) {
                            String dataUpdate = values.getAsString("FILE_PATH");
                            // A status other than "100" discards the record. Its first file path
                            // is deleted, the update folder is removed only if that delete
                            // succeeded, and the record row is deleted with the serial padded to
                            // six digits, so "1234" becomes "001234".
                            if (!values.getAsString("STATUS").equals("100")) {
                                try {
                                    String file_bin = dataUpdate.split(";")[0];
                                    if (new File(file_bin).delete())
                                        Utilities.deleteDirectory(new File(MediaHelper.pathUpateFirmware(getContext()))); // remove firmware update folder
                                    mQueryDCDevice.deleteUpdateFirmwareStatus(String.format("%06d", Integer.parseInt(mDcDeviceItem.getDcSerialNumber())), mDcDeviceItem.getDcModelId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // On status "100", the model and serial are stored for the confirm
                                // button and restore is flagged, which also blocks the firmware
                                // check below.
                                isAllowRestoreData = true;
                                modelId = values.getAsString("DCID");
                                serialNo = values.getAsString("SERIAL_NO");
                                String date_update_firmware = values.getAsString("DATE_UPDATE_FW");
                                final String message = String.format(getActivity().getResources().getString(R.string.msg_notice), date_update_firmware, mDcDeviceItem.getDcName(), serialNo);
                                final String message_warning = String.format(getActivity().getResources().getString(R.string.msg_warning), date_update_firmware);
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(getActivity().getResources().getString(R.string.tv_notice));
                                builder.setMessage(message);
                                builder.setCancelable(false);
                                builder.setNegativeButton(getActivity().getResources().getString(R.string.no),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                // Yes opens a second warning dialog; only yes on that one starts
                                // the restore.
                                builder.setPositiveButton(getActivity().getResources().getString(R.string.yes),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                AlertDialog.Builder builder_warning = new AlertDialog.Builder(getActivity());
                                                builder_warning.setTitle(getActivity().getResources().getString(R.string.tv_warning));
                                                builder_warning.setMessage(message_warning);
                                                builder_warning.setCancelable(false);
                                                builder_warning.setNegativeButton(getActivity().getResources().getString(R.string.no),
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.cancel();
                                                            }
                                                        });
                                                builder_warning.setPositiveButton(getActivity().getResources().getString(R.string.yes),
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.cancel();
                                                                // Opens the found-devices scan screen for this model
                                                                // and serial, with ADD_DIVE_MODE set to 4.
                                                                Intent intent = new Intent(getActivity(), ScanBTDevicesFoundActivity.class);
                                                                intent.putExtra("MODEL_ID", Integer.parseInt(modelId));
                                                                intent.putExtra("SERIAL_NO", serialNo);
                                                                intent.putExtra("ADD_DIVE_MODE", 4);
                                                                startActivity(intent);
                                                                getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                                                            }
                                                        });
                                                AlertDialog alert11 = builder_warning.create();
                                                alert11.show();
                                            }
                                        });
                                AlertDialog alert11 = builder.create();
                                alert11.show();
                                // Stops at the first device with a status "100" record, so each
                                // load shows at most one prompt.
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure here, such as a non-numeric model id, skips the rest of the restore
                // scan, but the firmware check below still runs.
                e.printStackTrace();
            }

            // check firmware update
            try {
                // The server check starts only with a connection, while still enabled, with no
                // restore pending and a non-empty list. The counter is reset so each reload
                // restarts from the first device.
                if (Utilities.isConnectingToInternet(getActivity()) && isCheckFirmwareUpdate && !isAllowRestoreData
                        && mListDevice.size() > 0) {
                    Log.d("CHECK UPDATE", "");
                    loopCheckFWUpdate = 0;
                    checkFWUpdate(0);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
