/*
 * Runs a two-way dive sync with the cloud service: it fetches the server's file list, shows the
 * cloud dives on pager page 0 and the local dives on page 1, then uploads the ticked local dives
 * and downloads and imports the ticked cloud dives. The menu action starts a fixed chain: collect
 * upload picks, export each dive from the database to a zipped ZXU folder, upload the zips,
 * collect download picks, download and unzip each zip, import every .zxu file found, and refetch
 * the file list. Uploads and downloads each start their next file from the Ion completion
 * callback, with a counter field as the index into the selection, so each file finishes before the
 * next begins. The shared path and success lists feed the summary dialog shown when the refreshed
 * list arrives, and the stop flags let either cancel button halt its chain.
 */
package com.elvefen.diverlogplus.adddive.divecloudsync;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.AddDiveFromCloudAdapter;
import com.elvefen.diverlogplus.adddive.ExportZXUFileObject;
import com.elvefen.diverlogplus.adddive.ImportZXUFileObject;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.customview.dialog.DialogLoading;
import com.elvefen.diverlogplus.customview.dialog.DialogSyncComplete;
import com.elvefen.diverlogplus.customview.viewpagerindicator.PageIndicator;
import com.elvefen.diverlogplus.database.SQLAddDive;
import com.elvefen.diverlogplus.iface.OnMultiplePermissionsReport;
import com.elvefen.diverlogplus.model.ContentModel;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.AppData;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.Utilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the sync state that its AsyncTask subclasses and Ion callbacks all share: selection lists,
 * path lists, success lists, progress dialogs, index counters and stop flags. Each sync run
 * rebuilds most of these before use, and the refresh listener of the summary dialog clears the
 * rest.
 */
public class DivecloudSyncActivity extends BaseActivity {

    @BindView(R.id.info_indicator_id)
    PageIndicator mIndicator;

    @BindView(R.id.info_slide_id)
    ViewPager viewSlideInfo;

    private ImportZXUFileObject importZXU;
    private ApiServices apiService;
    private SQLAddDive sqlAddDive;
    /**
     * Local dive data keyed by a string, each entry a map of values. It is replaced from
     * apiService each time a file list reply arrives and is passed to the adapter.
     */
    private HashMap<String, HashMap<String, String>> localDataDict = new HashMap<>();
    private ProgressDialog barProgressDownloadDive;
    /**
     * Set to the sync root from pathSyncDive when a sync starts. That whole folder is deleted
     * after import, on either cancel, on a download error and when the summary dialog opens.
     */
    private String folderDownload;
    /**
     * Folder that receives the downloaded zip files, each named after its dive key.
     */
    private String pathDownload;
    /**
     * Folders produced by unzipping each downloaded zip, in download order. They are handed to
     * taskImportDive once every selected dive has been fetched.
     */
    private ArrayList<String> mListDirectory;
    /**
     * Request in flight for the current download, kept so the cancel button can abort it.
     */
    private Future<File> download;

    /**
     * When true, the next file list reply restores the page and shows the result dialogs. Every
     * path that ends a sync sets it, cancels included.
     */
    private boolean refreshList = false;
    private FrgSyncDownloadDiveCloud frgDownload;
    private FrgSyncUploadDiveCloud frgUpload;
    private ArrayList<ContentModel> diveDownloadSelected;
    private ArrayList<ContentModel> diveUploadSelected;

    /**
     * Page the pager returns to after a refresh.
     */
    private int pageCurrent = 0;
    private ProgressDialog barProgressImport;
    /**
     * Paths of downloaded zip files that exist on disk. Its size is the download total in the
     * summary.
     */
    private ArrayList<String> mListDownloaded;
    /**
     * Zip paths built for upload, one per selected dive, in selection order. countUpload indexes
     * into this list.
     */
    private ArrayList<String> listPathUpload;
    private String pathUpload;
    private AddDiveFromCloudAdapter adapter;
    private Future<String> upload;
    /**
     * Paths from listPathUpload whose upload reply contained {YES}. It is created with the
     * activity and cleared only by the summary dialog's refresh listener.
     */
    private ArrayList<String> mListUploadSuccess = new ArrayList<>();
    /**
     * Paths of .zxu files for which the import parser returned false. The summary counts these as
     * imported.
     */
    private ArrayList<String> mListImportSuccess;
    private ProgressDialog barProgressUploadDive;
    private String email;

    /**
     * Builds the local file list off the UI thread, then posts it to the server from
     * onPostExecute. Any string passed to execute is ignored; the email field is sent instead.
     */
    private class taskGetFileList extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Retitles whichever loading dialog is current. The refresh paths put a new
            // DialogLoading into the field before they call execute.
            loadingDialog.setTitle(getString(R.string.get_files_list));
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String fileList = "";
            try {
                // Any failure leaves fileList empty, and the server is still asked for its list
                // with an empty FILELIST.
                fileList = apiService.exportJSONFromDiveData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fileList;
        }

        @Override
        protected void onPostExecute(String fileList) {
            super.onPostExecute(fileList);
            try {
                // If starting the request throws, only the loading dialog is closed, and the pager
                // keeps its old content.
                taskGetFileList(email, fileList);
            } catch (Exception e) {
                loadingDialog.cancel();
            }
        }
    }

    /**
     * Set when an upload reply reports the dive limit. It is read and cleared once, when the
     * refreshed list arrives.
     */
    private boolean isErrorLimitNumOfDive = false;

    /**
     * Walks parentDir depth first and imports every file ending in .zxu through importZXU. The
     * walk matters for what it adds to mListImportSuccess.
     */
    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                inFiles.addAll(getListFiles(file));
            } else {
                // Only the exact lower-case suffix .zxu matches, so a file named DIVE.ZXU is
                // skipped.
                if (file.getName().endsWith(".zxu")) {
                    // import
                    boolean checked = importZXU.parseWithPath(getApplicationContext(), file.getPath());
                    // A false result from parseWithPath counts as a successful import, so the path
                    // is recorded for the summary.
                    if (!checked) {
                        mListImportSuccess.add(file.getPath());
                    }
                }
            }
        }
        return inFiles;
    }

    /**
     * Posts the local file list and rebuilds the two-page adapter from the server reply. An empty
     * or null reply, network errors included, closes the loading dialog and leaves the list as it
     * is.
     */
    private void taskGetFileList(String email, String fileList) {
        // Sends the email, session, device id, local file list and compare date as multipart
        // fields.
        Ion.with(getApplicationContext())
                .load(AppConstants.urlGetFileList)
                .setMultipartParameter("EML", email)
                .setMultipartParameter("SESSION", AppData.getSession(getApplicationContext()))
                .setMultipartParameter("DEVICE_ID", MediaHelper.getDeviceIMEI(getApplicationContext()))
                .setMultipartParameter("FILELIST", fileList)
                .setMultipartParameter("COMPAREDATE", AppConstants.COMPAREDATE)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String iResult) {
                        if (iResult != null && !TextUtils.isEmpty(iResult)) {
                            try {
                                // The dialog is closed only while the activity is not finishing,
                                // so the callback does not touch the window of an activity that is
                                // going away.
                                if (!isFinishing()) {
                                    loadingDialog.cancel();
                                }
                                // The local map is read fresh before parseFileList gets it
                                // together with the reply. The new adapter is then built from
                                // apiService's client and server file lists and the same map, and
                                // it replaces the old adapter.
                                localDataDict = apiService.getLocalDataDict();
                                apiService.parseFileList(iResult, localDataDict);
                                adapter = new AddDiveFromCloudAdapter(getSupportFragmentManager(), apiService.getFilesExistOnClient(), apiService.getFilesExistOnServer(), apiService.getLocalDataDict());
                                viewSlideInfo.setAdapter(adapter);
                                // Rebinds the indicator to the pager, because the pager's adapter
                                // has just changed.
                                mIndicator.setViewPager(viewSlideInfo);

                                // Only a refresh that ends a sync run shows dialogs. The first
                                // load on start shows none.
                                if (refreshList) {
                                    viewSlideInfo.setCurrentItem(pageCurrent);
                                    // The dive-limit error comes first, and the summary dialog
                                    // opens only from that dialog's OK click.
                                    if (isErrorLimitNumOfDive) {
                                        isErrorLimitNumOfDive = false;
                                        showDialogOK(
                                                getString(R.string.tv_sync_divecloud_error),
                                                getString(R.string.txt_error_limit_number_dive),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        showDialogSyncDownloadOK();
                                                    }
                                                });
                                    } else {
                                        showDialogSyncDownloadOK();
                                    }
                                }
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                        } else {
                            // An empty reply or a network error ends the fetch and closes the
                            // loading dialog.
                            if (!isFinishing()) {
                                loadingDialog.cancel();
                            }
                        }
                        System.gc();
                    }
                });
    }

    /**
     * Index of the next dive to download in diveDownloadSelected. taskDownloadDive resets it to 0.
     */
    private int count = 0;
    /**
     * Set by either cancel button; it keeps the upload callback from advancing.
     */
    private boolean stopUpload = false;
    /**
     * Index of the next zip to upload in listPathUpload. It is reset to 0 before the first upload.
     */
    private int countUpload = 0;

    /**
     * Uploads one zip per call and is called again from the completion callback, so files go up
     * one after another. For three zips the calls see countUpload 0, 1, 2 and then 3; at 3 the
     * size check ends the chain, dismisses the progress dialog and starts the download step.
     * Returns null in every case.
     */
    public Void apiUploadDive(String email) {
        // With no zips built, the upload stage goes straight to the download step.
        if (listPathUpload.size() == 0) {
            barProgressUploadDive.dismiss();
            new taskGetDiveDownload().execute();
        } else if (countUpload == listPathUpload.size()) {
            barProgressUploadDive.dismiss();
            new taskGetDiveDownload().execute();
        } else {
            try {
                // The path comes from listPathUpload, so it is the zip that taskExportDiveUpload
                // built for that dive.
                final File file = new File(listPathUpload.get(countUpload));
                // Each request has a 30 second timeout. It sends an MD5 checksum of the zip with
                // FOLDER fixed to ALL, and the zip itself goes in the FILE part.
                upload = Ion.with(this)
                        .load(AppConstants.urlUploadDiveCloud)
                        .uploadProgressHandler(new ProgressCallback() {
                            @Override
                            public void onProgress(final long downloaded, final long total) {
                                DivecloudSyncActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String uploadSuccess =
                                                String.format(
                                                        getResources().getString(R.string.sync_upload_success_),
                                                        Utilities.getFileSize(downloaded)
                                                );
                                        barProgressUploadDive.setMessage(uploadSuccess);
                                    }
                                });
                            }
                        })
                        .setTimeout(30000)
                        .setMultipartParameter("EML", email)
                        .setMultipartParameter("SESSION", AppData.getSession(this))
                        .setMultipartParameter("DEVICE_ID", MediaHelper.getDeviceIMEI(getApplicationContext()))
                        .setMultipartParameter("CHECKSUM", Utilities.calculateMD5(file))
                        .setMultipartParameter("FOLDER", "ALL")
                        .setMultipartFile("FILE", file)
                        .asString();
                        // apiUploadDive returns as soon as the request is built, so only this
                        // callback starts the next file.
                        upload.setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String iResult) {
                                try {
                                    // Every reply or error advances to the next file; after a
                                    // cancel nothing does.
                                    if (!stopUpload) {
                                        // "{YES}" marks success. "{NO} ERRCODE=30" sets the flag
                                        // that shows the dive-limit dialog after the list refresh.
                                        // Any other reply, or a network error, counts as a failed
                                        // upload, but the chain still continues.
                                        if (e == null && iResult.contains("{YES}")) {
                                            mListUploadSuccess.add(listPathUpload.get(countUpload));
                                        } else if (e == null && iResult.contains("{NO} ERRCODE=30")) {
                                            isErrorLimitNumOfDive = true;
                                        }
                                        // Progress and the index advance for successes and
                                        // failures alike. The bar therefore reaches its max, the
                                        // number of selected dives, once every zip has an answer.
                                        barProgressUploadDive.incrementProgressBy(1);
                                        countUpload++;
                                        apiUploadDive(email);
                                    }
                                } catch (Exception exx) {

                                }
                            }
                        });
            } catch (Exception ee) {
                // A failure while building the request, such as while computing the checksum, is
                // only logged, and the chain does not advance from this call.
                ee.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads one dive's export row by joining divedata with its model, its dive computer settings
     * and, when present, its location and dive site. Returns a map of upper-cased column names to
     * string values, or null when no undeleted dive has that id. If several rows match, each pass
     * replaces the map, so the last row in LIFETIMEDIVENO order wins.
     */
    public HashMap<String, String> exportDiveDataFromDB(int iDiveID) {
        HashMap<String, String> diveData = null;

        // With integer values, DIVEMODE comes from DATATYPE/16 and the oxygen fractions. DATATYPE
        // 35 gives 2 and 'Free Dive'; DATATYPE 0 with FO2 32 gives 'Normal, Nitrox'; DATATYPE 48
        // with FO2 21 gives 3 and 'Tech, Nitrox'. DIVESTATUS is 'Violation' whenever VIOLATION is
        // 1. Otherwise DECOMDIVE 0 gives 'No Decompression', 1 gives 'Decompression' and any other
        // value gives 'Violation'.
        String sqlDiveSitesData = String.format(
                "SELECT oem_dcs_properties.MODELNAME, " +
                        "locations.locationname AS LOCATIONNAME, " +
                        "divesites.divesite AS DIVESITE, " +
                        " dive_dc_settings.*, " +
                        " dive_dc_settings.FO2 as fo2_dive_dc_settings, " +
                        " divedata.* , " +
                        " divedata.FO2 as fo2gas1, " +
                        " CASE " +
                        "    WHEN ((divedata.FO2 > 20 OR DIVEDATA.FO2GAS2 > 20 OR divedata.FO2GAS3 > 20 OR " +
                        "         (divedata.FO2GAS4 IS NOT NULL AND divedata.FO2GAS4 > 20)) AND " +
                        "          divedata.DATATYPE/16 != 2 AND DATATYPE/16 != 4 AND divedata.DATATYPE/16 != 1 AND " +
                        "          divedata.DATATYPE/16 != 3) THEN 'Normal, Nitrox' " +
                        "    WHEN (divedata.DATATYPE/16 = 2) THEN 'Free Dive' " +
                        "    WHEN (divedata.DATATYPE/16 = 4) THEN 'Tech Free' " +
                        "    WHEN (divedata.FO2 <= 20 AND divedata.DATATYPE/16 = 3) THEN 'Tech, Air' " +
                        "    WHEN (divedata.FO2 > 20 AND divedata.DATATYPE/16 = 3) THEN 'Tech, Nitrox' " +
                        "    WHEN (divedata.DATATYPE/16 = 1) THEN 'Gauge Dive' ELSE 'Normal, Air' " +
                        "END AS DIVEMODE, " +
                        " CASE " +
                        "    WHEN (divedata.DECOMDIVE = 0 AND divedata.VIOLATION !=1) THEN 'No Decompression' " +
                        "    WHEN (divedata.DECOMDIVE = 1 AND divedata.VIOLATION != 1) THEN 'Decompression' ELSE 'Violation' " +
                        "END AS DIVESTATUS " +
                        "FROM divedata, oem_dcs_properties, dive_dc_settings " +
                        " LEFT JOIN locations ON locations.locid = divedata.locid " +
                        " LEFT JOIN divesites ON divesites.siteid = divedata.siteid " +
                        " WHERE divedata.modelid = oem_dcs_properties.modelid and divedata.DIVEID = dive_dc_settings.DIVEID " +
                        " and divedata.diveid = %s and divedata.DELETED = 0 ORDER BY LIFETIMEDIVENO ASC ", iDiveID);
        Cursor cursor = sqlAddDive.rawQuery(sqlDiveSitesData);
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                diveData = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Keys are upper-cased, so the aliases fo2gas1 and fo2_dive_dc_settings are
                    // read back as FO2GAS1 and FO2_DIVE_DC_SETTINGS. A later column with the same
                    // upper-cased name replaces an earlier one, which is why the two FO2 columns
                    // also get aliases.
                    diveData.put(cursor.getColumnName(i).toUpperCase(), cursor.getString(i));
                }
            }
        }
        // The cursor is closed whether or not it held rows.
        if (cursor != null) {
            cursor.close();
        }
        return diveData;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Adds a DC_Compatible row with WIRELESS 0, PRESSURE_READING 0 and TANK_SWITCHING 1 for each
     * model in oem_dcs_properties that has no row yet. Errors are swallowed.
     */
    private void checkAndUpdateNewDevice() {
        try {
            String newDevice = "INSERT INTO DC_Compatible (MODELID, WIRELESS, PRESSURE_READING, TANK_SWITCHING) " +
                    "SELECT " +
                    " oem_dcs_properties.MODELID, " +
                    "'0', " +
                    "'0', " +
                    "'1' " +
                    "FROM " +
                    "   oem_dcs_properties " +
                    "LEFT JOIN" +
                    " DC_Compatible ON oem_dcs_properties.MODELID = " +
                    "DC_Compatible.MODELID " +
                    "WHERE " +
                    "  DC_Compatible.MODELID IS NULL";

            // rawQuery only prepares the statement. Calling getCount makes the cursor step it, and
            // that step is what performs the insert.
            Cursor cursor = database.rawQuery(newDevice, null);
            if (cursor != null) {
                cursor.getCount();
                cursor.close();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Loads the file list at once, alongside the storage permission request. The sync, download
     * and upload folders are created in the callback only if every storage permission is granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divecloud_sync);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tv_add_new_dive));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_to_dive_list);

        // The account email from the starting intent is sent with every request.
        email = getIntent().getStringExtra("EML");

        apiService = new ApiServices(this);

        sqlAddDive = new SQLAddDive(this);
        importZXU = new ImportZXUFileObject(this);
        String path = MediaHelper.pathSyncDive(getApplicationContext());
        File f = new File(path);
        // The sync root is created here before the permission result arrives, and again in the
        // callback once access is granted.
        if (!f.exists()) {
            f.mkdirs();
        }

        new taskGetFileList().execute(email);

        // request storage permission
        requestPermissionsForGroup("STORAGE", new OnMultiplePermissionsReport() {
            @Override
            public void onPermissionsReport(boolean isAllGranted) {
                if (isAllGranted) {

                    String path = MediaHelper.pathSyncDive(getApplicationContext());
                    File f = new File(path);
                    if (!f.exists()) {
                        f.mkdirs();
                    }

                    File fDownload = new File(MediaHelper.pathDownloadDive(getApplicationContext()));
                    if (!fDownload.exists()) {
                        fDownload.mkdirs();
                    }

                    File fUpload = new File(MediaHelper.pathUploadloadDive(getApplicationContext()));
                    if (!fUpload.exists()) {
                        fUpload.mkdirs();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_dives, menu);
        return true;
    }

    /**
     * The download action starts the full sync: selected local dives go up first, then selected
     * cloud dives come down.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_download_dives) {
            try {

                // Both stop flags are cleared so a cancel from an earlier run does not block this
                // one.
                stopDownload = false;
                stopUpload = false;

                // create list to save directie downloaded
                mListDownloaded = new ArrayList<>();

                mListDirectory = new ArrayList<>();

                String path = MediaHelper.pathSyncDive(getApplicationContext());
                File f = new File(path);
                if (!f.exists()) {
                    if (!f.mkdirs()) {
                        f.mkdirs();
                    }
                }
                // folderDownload takes the sync root path. Later cleanups delete that folder in
                // full.
                folderDownload = f.getPath();

                File fDownload = new File(MediaHelper.pathDownloadDive(getApplicationContext()));
                if (fDownload.exists()) {
                    fDownload.delete();
                }
                fDownload.mkdirs();
                pathDownload = fDownload.getPath();

                File fUpload = new File(MediaHelper.pathUploadloadDive(getApplicationContext()));
                if (!fUpload.exists()) {
                    fUpload.mkdirs();
                }
                pathUpload = fUpload.getPath();

                // Selections are read from the adapter's fragments, so this step needs the first
                // file list reply to have set the adapter.
                new taskGetDiveUpload().execute();
            } catch (Exception igrs) {

            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Collects the dives ticked on pager position 0 and starts downloading them. If none are
     * ticked, it ends the run by refreshing the list, which then shows the summary.
     */
    private class taskGetDiveDownload extends AsyncTask<Void, String, ArrayList<ContentModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<ContentModel> doInBackground(Void... params) {
            ArrayList<ContentModel> listContentModel;
            diveDownloadSelected = new ArrayList<>();

            // The selection list is replaced, not appended to, on each run.
            frgDownload = (FrgSyncDownloadDiveCloud) adapter.findFragmentByPosition(viewSlideInfo, 0);

            for (ContentModel model : frgDownload.diveModels) {
                if (model.isSelected()) {
                    diveDownloadSelected.add(model);
                }
            }
            listContentModel = diveDownloadSelected;
            return listContentModel;
        }

        @Override
        protected void onPostExecute(ArrayList<ContentModel> diveModels) {
            super.onPostExecute(diveModels);

            // When nothing is to be downloaded, mListDownloaded is still the empty list made when
            // the run began, so the summary shows zero downloads.
            if (diveModels.size() > 0) {
                new taskDownloadDive().execute();
            } else {
                // A new loading dialog goes into the field first, so taskGetFileList's
                // onPreExecute retitles and shows this one.
                loadingDialog = new DialogLoading(DivecloudSyncActivity.this, getResources().getString(R.string.get_files_list));
                loadingDialog.show();
                refreshList = true;
                new taskGetFileList().execute();
            }
        }
    }

    /**
     * Does the same for the upload page at position 1. With nothing ticked there, it goes straight
     * to the download step.
     */
    private class taskGetDiveUpload extends AsyncTask<Void, String, ArrayList<ContentModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<ContentModel> doInBackground(Void... params) {
            ArrayList<ContentModel> listContentModel;
            diveUploadSelected = new ArrayList<>();

            frgUpload = (FrgSyncUploadDiveCloud) adapter.findFragmentByPosition(viewSlideInfo, 1);

            for (ContentModel model : frgUpload.diveModels) {
                if (model.isSelected()) {
                    diveUploadSelected.add(model);
                }
            }
            listContentModel = diveUploadSelected;
            return listContentModel;
        }

        @Override
        protected void onPostExecute(ArrayList<ContentModel> diveModels) {
            super.onPostExecute(diveModels);

            if (diveModels.size() > 0) {
                new taskExportDiveUpload().execute();
            } else {
                new taskGetDiveDownload().execute();
            }

        }
    }

    /**
     * Exports each selected dive to a .zxu file in its own folder under the upload path, zips that
     * folder, then starts the one-by-one upload.
     */
    private class taskExportDiveUpload extends AsyncTask<Void, Void, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listPathUpload = new ArrayList<>();

            // Progress max is the number of selected dives, and each upload reply adds one.
            barProgressUploadDive = new ProgressDialog(DivecloudSyncActivity.this, 2);

            barProgressUploadDive.setTitle(getResources().getString(R.string.upload_dive));
            barProgressUploadDive.setMessage(getResources().getString(R.string.msg_compressing_dive));
            barProgressUploadDive.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            barProgressUploadDive.setProgress(0);
            barProgressUploadDive.setMax(diveUploadSelected.size());
            barProgressUploadDive.setCancelable(false);
            // The cancel button sets stopUpload so the callback halts, aborts the request in
            // flight and then runs the same list refresh and folder cleanup as a finished run.
            // stopDownload is set as well.
            barProgressUploadDive.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    getResources().getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                barProgressUploadDive.dismiss();
                                stopDownload = true;
                                stopUpload = true;
                                if (upload != null) {
                                    upload.cancel();
                                }

                                refreshList = true;
                                loadingDialog = new DialogLoading(DivecloudSyncActivity.this, getResources().getString(R.string.get_files_list));
                                loadingDialog.show();
                                new taskGetFileList().execute();
                                Utilities.deleteDirectory(new File(folderDownload));
                            } catch (Exception ignored) {
                            }
                        }
                    });
            barProgressUploadDive.show();
        }

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            for (int i = 0; i < diveUploadSelected.size(); i++) {
                // One folder per dive key holds that dive's files, and the .zxu file inside takes
                // the same key. For key K the XML is written as K.zxu.
                File fDownload = new File(MediaHelper.pathUploadloadDive(getApplicationContext()).concat(diveUploadSelected.get(i).getKey()));
                if (!fDownload.exists()) {
                    fDownload.mkdir();
                }
                String folderDivePath = fDownload.getPath();
                String fileName = diveUploadSelected.get(i).getKey().concat(".zxu");

                ExportZXUFileObject exportZXU = new ExportZXUFileObject(getApplicationContext());
                // exportZXU gets the row map from exportDiveDataFromDB and the folder path, and
                // its returned string becomes the .zxu content. A dive with no matching row passes
                // null here.
                String xml = exportZXU.exportZXU(exportDiveDataFromDB(diveUploadSelected.get(i).getDiveid()), folderDivePath);

                InputStream is = new ByteArrayInputStream(xml.getBytes());
                Utilities.write2SDFromInput(folderDivePath, fileName, is);
                // The returned zip path, not the folder, is what gets uploaded. List order matches
                // selection order.
                listPathUpload.add(Utilities.ZippAllFile(folderDivePath));
                System.gc();

            }
            return listPathUpload;
        }

        @Override
        protected void onPostExecute(ArrayList<String> strings) {
            super.onPostExecute(strings);
            // Upload begins at the first zip unless cancel was pressed during the export.
            countUpload = 0;
            if (!stopUpload) {
                apiUploadDive(email);
            }
        }
    }

    /**
     * Downloads one selected dive per call and is called again from the completion callback, so
     * downloads run one at a time with count as the index. When count reaches the selection size,
     * the progress dialog closes and the unzipped folders go to taskImportDive. With an empty
     * selection it only closes the dialog. Returns null in every case.
     */
    public Void apiDownloadDive(String iEML) {
        if (diveDownloadSelected.size() == 0) {
            barProgressDownloadDive.dismiss();
        } else {
            if (count == diveDownloadSelected.size()) {
                barProgressDownloadDive.dismiss();
                taskImportDive taskImportDive = new taskImportDive();
                taskImportDive.execute(mListDirectory);
            } else {
                try {
                    // Each dive is saved as its key plus .zip in the download folder. For key K
                    // the file is pathDownload/K.zip.
                    File file = new File(pathDownload.concat(File.separator).concat(diveDownloadSelected.get(count).getKey()).concat(".zip"));
                    // Form-encoded body with a 30 second timeout. DUID is the key, FILENAME is
                    // K.zxu, and FOLDER is the folder stored on the model.
                    download = Ion.with(this)
                            .load(AppConstants.urlDownloadDiveCloud)
                            .progress(new ProgressCallback() {
                                @Override
                                public void onProgress(final long downloaded, final long total) {
                                    DivecloudSyncActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String downloadSuccess =
                                                    String.format(
                                                            getResources().getString(R.string.sync_download_success_),
                                                            Utilities.getFileSize(downloaded)
                                                    );
                                            barProgressDownloadDive.setMessage(downloadSuccess);
                                        }
                                    });
                                }
                            })
                            .setTimeout(30000)
                            .setBodyParameter("EML", iEML)
                            .setBodyParameter("SESSION", AppData.getSession(this))
                            .setBodyParameter("DEVICE_ID", MediaHelper.getDeviceIMEI(getApplicationContext()))
                            .setBodyParameter("DUID", diveDownloadSelected.get(count).getKey())
                            .setBodyParameter("FILENAME", diveDownloadSelected.get(count).getKey() + ".zxu")
                            .setBodyParameter("FOLDER", diveDownloadSelected.get(count).getFolder())
                            .write(file);
                            download.setCallback(new FutureCallback<File>() {
                                @Override
                                public void onCompleted(Exception e, File iFile) {
                                    try {
                                        // After a cancel the callback does nothing, so the chain
                                        // stops at the current dive.
                                        if (!stopDownload) {
                                            // Only a file that exists on disk counts toward the
                                            // download total.
                                            if (iFile != null && iFile.exists()) {
                                                // add directory to list
                                                mListDownloaded.add(iFile.getPath());
                                            }
                                            barProgressDownloadDive.incrementProgressBy(1);
                                            count++;
                                            // If iFile is null, getPath throws. That lands in the
                                            // catch below, which ends the whole run with a list
                                            // refresh instead of moving on.
                                            String pathZip = iFile.getPath();
                                            File fileZip = new File(pathZip);
                                            // The zip is unpacked next to itself into a folder
                                            // named without .zip, so pathDownload/K.zip becomes
                                            // pathDownload/K.
                                            String pathUnZip = iFile.getParent().concat(File.separator).concat(fileZip.getName().replace(".zip", ""));
                                            Utilities.unZipIt(pathZip, pathUnZip);
                                            mListDirectory.add(pathUnZip);
                                            // Calling back into apiDownloadDive here is what
                                            // starts the next download.
                                            apiDownloadDive(iEML);
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        // Any failure in this step closes the progress dialog and
                                        // skips the import of what was already fetched. It then
                                        // refreshes the list, which shows the summary.
                                        if (!isFinishing()) {
                                            barProgressDownloadDive.dismiss();
                                            refreshList = true;
                                            loadingDialog = new DialogLoading(DivecloudSyncActivity.this, getResources().getString(R.string.get_files_list));
                                            loadingDialog.show();
                                            Utilities.deleteDirectory(new File(folderDownload));
                                            new taskGetFileList().execute();
                                        }
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return null;
    }

    /**
     * Set by either cancel button; it keeps the download callback from advancing.
     */
    private boolean stopDownload = false;

    /**
     * Resets download state, shows the download progress dialog and starts the first download.
     * Only that first request comes from doInBackground; later ones start from Ion callbacks.
     */
    private class taskDownloadDive extends AsyncTask<Void, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            count = 0; // reset count download
            // create list to save directie downloaded
            mListDownloaded = new ArrayList<>();
            // Also reset in taskImportDive. Clearing it here means a run that fails before import
            // reports from an empty list.
            mListImportSuccess = new ArrayList<>();
            barProgressDownloadDive = new ProgressDialog(DivecloudSyncActivity.this, 2);

            barProgressDownloadDive.setTitle(getResources().getString(R.string.download_dive));
            barProgressDownloadDive.setMessage("");
            barProgressDownloadDive.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            barProgressDownloadDive.setProgress(0);
            // Max is the number of ticked dives, and the callback adds one per finished download.
            barProgressDownloadDive.setMax(diveDownloadSelected.size());
            barProgressDownloadDive.setCancelable(false);
            barProgressDownloadDive.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    getResources().getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // Cancel halts the chain through stopDownload and aborts the
                                // current request. It then refreshes the list and removes the sync
                                // folder, as the end of a run does.
                                stopDownload = true;
                                barProgressDownloadDive.dismiss();
                                download.cancel();

                                refreshList = true;
                                loadingDialog = new DialogLoading(DivecloudSyncActivity.this, getResources().getString(R.string.get_files_list));
                                loadingDialog.show();
                                new taskGetFileList().execute();
                                Utilities.deleteDirectory(new File(folderDownload));
                            } catch (Exception ignored) {
                            }
                        }
                    });
            barProgressDownloadDive.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // apiDownloadDive returns as soon as the first request is queued, so this task
            // finishes long before the downloads do.
            apiDownloadDive(email);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Imports every .zxu file inside the unzipped folders, then ends the run with a list refresh.
     */
    private class taskImportDive extends AsyncTask<ArrayList<String>, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            barProgressImport = new ProgressDialog(DivecloudSyncActivity.this, 2);
            barProgressImport.setTitle(getResources().getString(R.string.import_dive));
            barProgressImport.setMessage("");
            barProgressImport.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            barProgressImport.setProgress(0);
            // Max is the number of downloaded zips. The loop below sets the bar to the index of
            // the folder it is working on, starting from 0.
            barProgressImport.setMax(mListDownloaded.size());
            barProgressImport.setCancelable(false);
            barProgressImport.show();
        }

        @Override
        protected Void doInBackground(ArrayList<String>... params) {
            // Emptied again before the walk, so only this run's imports are counted.
            mListImportSuccess = new ArrayList<>();
            for (int i = 0; i < params[0].size(); i++) {
                File path = new File(params[0].get(i));
                // getListFiles adds the path of each imported .zxu file to mListImportSuccess.
                getListFiles(path);
                barProgressImport.setProgress(i);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            barProgressImport.cancel();

            // refreshList makes the coming list reply show the summary with the counts gathered in
            // this run.
            refreshList = true;
            loadingDialog = new DialogLoading(DivecloudSyncActivity.this, getResources().getString(R.string.get_files_list));
            loadingDialog.show();
            new taskGetFileList().execute();
            try {
                // Deletes folderDownload, the sync root recorded when the run started. Errors here
                // are ignored.
                Utilities.deleteDirectory(new File(folderDownload));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Builds the end-of-run summary from the shared lists and shows it. Within this class it is
     * called only when a refreshed file list arrives with refreshList set. Right after showing the
     * dialog, not after it closes, it runs checkAndUpdateNewDevice.
     */
    public void showDialogSyncDownloadOK() {
        try {
            Utilities.deleteDirectory(new File(folderDownload));
        } catch (Exception ignored) {
        }
        // Failures are totals minus successes. For example, 5 downloaded zips with 3 imported .zxu
        // paths give totalDownload 5 and fail 2.
        int totalDownload = 0, fail = 0;

        if (mListDownloaded != null && mListDownloaded.size() > 0) {
            totalDownload = mListDownloaded.size();
            if (mListImportSuccess.size() != mListDownloaded.size()) {
                fail = mListDownloaded.size() - mListImportSuccess.size();
            }
        }

        // Uploads work the same way. For example, 4 zips built with 3 {YES} replies give
        // totalUpload 4 and numberUploadFail 1.
        int totalUpload = 0, numberUploadFail = 0;

        if (listPathUpload != null && listPathUpload.size() > 0) {
            totalUpload = listPathUpload.size();
            if (mListUploadSuccess.size() != listPathUpload.size()) {
                numberUploadFail = listPathUpload.size() - mListUploadSuccess.size();
            }
        }

        // setCancelable(false) stops a back press from closing the summary.
        DialogSyncComplete syncComplete = new DialogSyncComplete(this, totalDownload, fail, totalUpload, numberUploadFail);
        syncComplete.setCancelable(false);
        syncComplete.show();
        // The listener closes the loading dialog and clears refreshList, so later list replies
        // show no dialogs. It also empties the four result lists so the next run starts its counts
        // from zero.
        syncComplete.setOnDialogRefreshListener(new DialogSyncComplete.DialogRefreshListener() {
            @Override
            public void onRefreshDiveList() {
                loadingDialog.dismiss();
                refreshList = false;
                // reset data

                listPathUpload = new ArrayList<>();
                mListUploadSuccess = new ArrayList<>();
                mListDownloaded = new ArrayList<>();
                mListImportSuccess = new ArrayList<>();
            }
        });

        // update new device
        checkAndUpdateNewDevice();
    }
}
