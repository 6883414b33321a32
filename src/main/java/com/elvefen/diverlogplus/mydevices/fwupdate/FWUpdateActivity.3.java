package com.elvefen.diverlogplus.mydevices.fwupdate;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.ShowTextInfoAdaper;
import com.elvefen.diverlogplus.adddive.divecloudsync.ApiServices;
import com.elvefen.diverlogplus.base.BaseBTActivity;
import com.elvefen.diverlogplus.customview.viewpagerindicator.PageIndicator;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.model.PDCBean;
import com.elvefen.diverlogplus.utils.Utilities;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FWUpdateActivity extends BaseBTActivity
        implements View.OnClickListener, BluetoothAdapter.LeScanCallback, OnDataSelectedListener {
    @BindView(R.id.id_layout_btn)
    LinearLayout layoutBtn;
    @BindView(R.id.id_layout_checking_fw)
    LinearLayout layoutCheckingFw;
    private static int LastEEPage_;
    @BindView(R.id.id_layout_main)
    LinearLayout layoutMain;
    private static int MAXEE_;
    @BindView(R.id.info_indicator_id)
    PageIndicator mIndicator;
    private ShowTextInfoAdaper mAdapter;
    private int mModelId;
    private String mDCRID;
    private String minRevInitFile;
    private String ProductRev;
    private PDCBean pdcBeanCurrent;
    private File folderUpdateFirmwate;
    private boolean IsRestoreProfile;
    private int countRetry = 0;
    @BindView(R.id.info_slide_id)
    ViewPager viewSlideInfo;
    private int StartWritePage = 0;
    private String mInfo01;
    private String mInfo02;
    private String firmWareRev = "";
    private boolean isExistsAQUFQ1 = false;

    private void downloadFWRFile(final String DOWNLOAD_URL, final String FULL_DIR_FIRMWARE,
                                 final String fileName) {
        Ion.with(this).load(DOWNLOAD_URL).noCache().setTimeout(30000)
                .write(new File(FULL_DIR_FIRMWARE + File.separator + fileName))
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        if (e == null) {
                            countRetry = 0;
                            new getCodeTask().execute(file);
                        } else {
                            // retry the download up to three times before giving up
                            countRetry++;
                            if (countRetry <= 3) {
                                downloadFWRFile(DOWNLOAD_URL,
                                        FULL_DIR_FIRMWARE, fileName);
                            } else {
                                Utilities
                                        .deleteDirectory(new File(
                                                folderUpdateFirmwate
                                                        .getParent()));
                                showDialogOK(
                                        getResources().getString(
                                                R.string.txt_error),
                                        getResources().getString(
                                                R.string.title_not_found_firware),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                onBackPressed();
                                            }
                                        });
                            }
                        }
                    }

                });
    }

    private ArrayList<PDCBean> getDataPDC() {
        scanningDialog.setTitle(getString(R.string.loading));
        scanningDialog.show();
        String json = null;
        ArrayList<PDCBean> listPCDBean = new ArrayList<>();
        try {
            InputStream is = getApplicationContext().getAssets().open("pdc.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
            listPCDBean = new Gson().fromJson(json, new TypeToken<ArrayList<PDCBean>>() {
            }.getType());
            pdcBeanCurrent = new PDCBean();
            for (PDCBean items : listPCDBean) {
                if (Integer.parseInt(items.MODELID) == mModelId) {
                    pdcBeanCurrent = items;
                    mDCRID = items.DCRID;
                    MAXEE_ = Integer.parseInt(items.MAXEE);
                    LastEEPage_ = Integer.parseInt(pdcBeanCurrent.LASTEEPAGE);
                    StartWritePage = Integer.parseInt(pdcBeanCurrent.STARTWRITEPAGE);
                    break;
                }
            }
            if (mModelId == 7081) {
                getFirmwareUpdateInfo_I770R();
            } else {

                getFirmwareUpdateInfo();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return listPCDBean;
    }

    private void getFirmwareUpdateInfo() {
        IsRestoreProfile = false;
        if (Utilities.isConnectingToInternet(getApplicationContext())) {
            String API_CHECK_FIRMWARE_UPDATE = ApiServices.apiCheckFirmwareUpdate(mDCRID, "EN");
            Ion.with(getApplicationContext())
                    .load(API_CHECK_FIRMWARE_UPDATE)
                    .noCache().asString().withResponse()
                    .setCallback(new FutureCallback<Response<String>>() {

                        @Override
                        public void onCompleted(Exception e,
                                                Response<String> result) {
                            try {
                                if (result.getHeaders().code() == 200) {
                                    minRevInitFile = result.getResult().split("\\|")[0];
                                    String arrInfo[] = result.getResult().split("\n");
                                    StringBuilder msgInfo01 = new StringBuilder();
                                    for (int i = 3; i < arrInfo.length; i++) {
                                        msgInfo01.append(arrInfo[i]);
                                        msgInfo01.append("\n");
                                    }
                                    mInfo01 = msgInfo01.toString().replaceAll("\ufffds", "\'s")
                                            .replaceAll("\ufffd", "\"");
                                    String API_GET_INFO_FIRMWARE = ApiServices.apigetInfoFirmwareReleased(
                                            mDCRID, "EN");
                                    Ion.with(getApplicationContext())
                                            .load(API_GET_INFO_FIRMWARE)
                                            .noCache()
                                            .asString().setCallback(new FutureCallback<String>() {
                                        @Override
                                        public void onCompleted(Exception e, String result) {
                                            try {
                                                mInfo02 = result.replaceAll("\ufffds", "\'")
                                                        .replaceAll("\ufffd", "\"");
                                                StringBuilder msgInfo = new StringBuilder();
                                                msgInfo.append(getString(R.string.title_update_firmware_detail));
                                                msgInfo.append("\n");
                                                msgInfo.append(mInfo01);
                                                msgInfo.append("\n");
                                                if (Utilities.allowUpdateFirmware(ProductRev, minRevInitFile)) {
                                                    layoutCheckingFw.setVisibility(View.GONE);
                                                    layoutBtn.setVisibility(View.VISIBLE);
                                                    layoutMain.setVisibility(View.VISIBLE);
                                                    scanningDialog.dismiss();
                                                    ArrayList<String> listInfo = new ArrayList<>();
                                                    listInfo.add(msgInfo.toString());
                                                    listInfo.add(mInfo02);
                                                    mAdapter = new ShowTextInfoAdaper(getSupportFragmentManager(), listInfo);
                                                    viewSlideInfo.setAdapter(mAdapter);
                                                    viewSlideInfo.setOffscreenPageLimit(2);
                                                    mIndicator.setViewPager(viewSlideInfo);
                                                    viewSlideInfo.setCurrentItem(0, false);
                                                } else {
                                                    layoutCheckingFw.setVisibility(View.VISIBLE);
                                                    layoutBtn.setVisibility(View.GONE);
                                                    scanningDialog.dismiss();
                                                    showDialogOK(getString(R.string.title_update_firmware),
                                                            getString(R.string.msg_firmware_last_version),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    onBackPressed();
                                                                }
                                                            });
                                                }

                                            } catch (Exception ex) {
                                                scanningDialog.dismiss();
                                                showDialogOK(getString(R.string.title_update_firmware),
                                                        getString(R.string.title_updating_firmware_fail),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                onBackPressed();
                                                            }
                                                        });
                                            }
                                        }
                                    });

                                } else {
                                    scanningDialog.dismiss();
                                    showDialogOK(getString(R.string.title_update_firmware),
                                            getString(R.string.title_updating_firmware_not_found),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    onBackPressed();
                                                }
                                            });
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                scanningDialog.dismiss();
                                showDialogOK(getString(R.string.title_update_firmware),
                                        getString(R.string.title_updating_firmware_not_found),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                onBackPressed();
                                            }
                                        });

                            }
                        }
                    });
        } else {
            scanningDialog.dismiss();
            showDialogOK(getResources().getString(R.string.error_error_title),
                    getResources().getString(R.string.msg_no_internet),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    });
        }
    }

    private void getFirmwareUpdateInfo_I770R() {
        IsRestoreProfile = false;
        if (Utilities.isConnectingToInternet(getApplicationContext())) {
            String API_CHECK_FIRMWARE_UPDATE = ApiServices.apiCheckFirmwareUpdate_I770R(mDCRID, "EN");
            Ion.with(getApplicationContext())
                    .load(API_CHECK_FIRMWARE_UPDATE)
                    .noCache().asString().withResponse()
                    .setCallback(new FutureCallback<Response<String>>() {

                        @Override
                        public void onCompleted(Exception e,
                                                Response<String> result) {

                            try {
                                if (result.getHeaders().code() == 200) {
                                    isExistsAQUFQ1 = true;
                                    minRevInitFile = result.getResult().split("\\|")[0];
                                    String arrInfo[] = result.getResult().split("\n");
                                    StringBuilder msgInfo01 = new StringBuilder();
                                    for (int i = 3; i < arrInfo.length; i++) {
                                        msgInfo01.append(arrInfo[i]);
                                        msgInfo01.append("\n");
                                    }
                                    mInfo01 = msgInfo01.toString().replaceAll("\ufffds", "\'s")
                                            .replaceAll("\ufffd", "\"");

                                    String API_GET_INFO_FIRMWARE = ApiServices.apigetInfoFirmwareReleased_I770R(
                                            mDCRID, "EN");
                                    Ion.with(getApplicationContext())
                                            .load(API_GET_INFO_FIRMWARE)
                                            .noCache()
                                            .asString().setCallback(new FutureCallback<String>() {

                                        @Override
                                        public void onCompleted(Exception e,
                                                                String result) {

                                            try {

                                                mInfo02 = result.replaceAll("\ufffds", "\'")
                                                        .replaceAll("\ufffd", "\"");
                                                StringBuilder msgInfo = new StringBuilder();
                                                msgInfo.append(getString(R.string.title_update_firmware_detail));
                                                msgInfo.append("\n");
                                                msgInfo.append(mInfo01);
                                                msgInfo.append("\n");
                                                if (Utilities.allowUpdateFirmware(ProductRev, minRevInitFile)) {
                                                    layoutCheckingFw.setVisibility(View.GONE);
                                                    layoutBtn.setVisibility(View.VISIBLE);
                                                    layoutMain.setVisibility(View.VISIBLE);
                                                    scanningDialog.dismiss();
                                                    ArrayList<String> listInfo = new ArrayList<>();
                                                    listInfo.add(msgInfo.toString());
                                                    listInfo.add(mInfo02);
                                                    mAdapter = new ShowTextInfoAdaper(getSupportFragmentManager(), listInfo);
                                                    viewSlideInfo.setAdapter(mAdapter);
                                                    viewSlideInfo.setOffscreenPageLimit(2);
                                                    mIndicator.setViewPager(viewSlideInfo);
                                                    viewSlideInfo.setCurrentItem(0, false);
                                                } else {
                                                    layoutCheckingFw.setVisibility(View.VISIBLE);
                                                    layoutBtn.setVisibility(View.GONE);
                                                    scanningDialog.dismiss();
                                                    showDialogOK(getString(R.string.title_update_firmware),
                                                            getString(R.string.msg_firmware_last_version),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    onBackPressed();
                                                                }
                                                            });
                                                }

                                            } catch (Exception ex) {
                                                scanningDialog.dismiss();
                                                showDialogOK(getString(R.string.title_update_firmware),
                                                        getString(R.string.title_updating_firmware_fail),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                onBackPressed();
                                                            }
                                                        });
                                            }

                                        }
                                    });
                                } else {
                                    scanningDialog.dismiss();
                                    showDialogOK(getString(R.string.title_update_firmware),
                                            getString(R.string.title_updating_firmware_not_found),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    onBackPressed();
                                                }
                                            });
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                scanningDialog.dismiss();
                                showDialogOK(getString(R.string.title_update_firmware),
                                        getString(R.string.title_updating_firmware_not_found),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                onBackPressed();
                                            }
                                        });

                            }
                        }
                    });
        } else {
            scanningDialog.dismiss();
            showDialogOK(getResources().getString(R.string.error_error_title),
                    getResources().getString(R.string.msg_no_internet),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    });
        }
    }

    private boolean isCheckBugPP4() {
        return mModelId == 7086 && firmWareRev.equals("1A");
    }

}
