/*
 * Shows the photos linked to one dive in a grid and lets the user add, import, view, select, share
 * and delete them. The launching intent supplies the dive, and its DIVEID scopes the SQLDivePhoto
 * helper. loadListPhotos rebuilds the static mListPhoto from the database, and DivePhotoAdapter
 * draws that same list object. New photos come from GalleryActivity results (savingMultipleImage),
 * a dive-time smart import (syncPhotoTask) or savingImage; each inserts database rows and appends
 * to mListPhoto, and some then reload it. AppCommon.isReloadPhoto is the shared flag that makes
 * onResume reload the grid.
 */
package com.elvefen.diverlogplus.photos;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.DivePhotoAdapter;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.customview.dialog.DialogLoading;
import com.elvefen.diverlogplus.database.SQLDivePhoto;
import com.elvefen.diverlogplus.model.DiveData;
import com.elvefen.diverlogplus.model.PhotoItem;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.MediaImagePath;
import com.elvefen.diverlogplus.utils.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotosActivity extends BaseActivity implements View.OnClickListener {
    /**
     * onCreate replaces this static list with the one it hands to the adapter, so later code
     * changes it in place and must call notifyDataSetChanged afterwards. It is also passed whole
     * to PhotoViewActivity.
     */
    public static ArrayList<PhotoItem> mListPhoto = new ArrayList<>();
    private static Uri outputFileUri;
    /**
     * Because this is static, savingImage and savingMultipleImage write to the same value, and
     * savingMultipleImage overwrites it once for each selected file.
     */
    private static String imgPath;
    /**
     * Both GalleryActivity and the chooser built in selectPhotos use this request code, so both
     * results go through the same branch of onActivityResult.
     */
    private static final int SELECT_PICTURE = 1;
    private static int REQUEST_CODE_PERMISSION = 400;
    @BindView(R.id.id_gridview_photos)
    GridView gvPhotos;
    @BindView(R.id.layout_dive_header)
    LinearLayout layoutDiveHeader;
    @BindView(R.id.image_dive_type)
    ImageView imgDiveType;
    @BindView(R.id.id_tv_dive_number)
    TextView tvDiveNumber;
    @BindView(R.id.id_tv_dive_location)
    TextView tvDiveDateTime;
    @BindView(R.id.layout_share_id)
    LinearLayout layoutAction;
    @BindView(R.id.id_btn_del)
    RelativeLayout layoutDel;
    @BindView(R.id.id_btn_share)
    RelativeLayout btnShare;
    @BindView(R.id.id_btn_select_all)
    RelativeLayout layoutSelectAll;
    @BindView(R.id.id_btn_cancel)
    RelativeLayout layoutCancel;
    private ContentValues mHeaderData = null;
    /**
     * Holds the raw rows from sqlPhoto.getPhoto, each a map keyed "Path", "photosid" and
     * "Caption". It is assigned on the loader's worker thread and read by index in
     * onActivityResult.
     */
    private ArrayList<HashMap<String, String>> photosPath;
    private DivePhotoAdapter mAdapter;
    private String mDiveID = "";
    private DiveData mDiveDetails;
    private File file;
    /**
     * Select-all flips this flag and applies it to every item. Cancel clears the items but leaves
     * the flag as it is, so the next select-all press applies the opposite of its last value.
     */
    private boolean isSelecAll = false;
    private SQLDivePhoto sqlPhoto;
    /**
     * Set by selectPhotos to the camera's output file, and carried through recreation by
     * onSaveInstanceState and onRestoreInstanceState under CAPTURED_PHOTO_PATH_KEY.
     */
    private String mCurrentPhotoPath = null;
    private static final String CAPTURED_PHOTO_PATH_KEY = "mCurrentPhotoPath";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick is ignored. Any exception below is swallowed and leaves the grid
        // unchanged.
        if (resultCode == RESULT_CANCELED) ;
        else
            try {
                // A gallery result carries file paths in "PHOTO_SELECTED". The reload flag is
                // cleared because onResume runs after this method, and it must not start a second
                // load while savingMultipleImage is running. That task sets the flag again when it
                // finishes.
                if (resultCode == RESULT_OK && resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {
                    ArrayList<String> mList = data.getStringArrayListExtra("PHOTO_SELECTED");
                    AppCommon.isReloadPhoto = false;
                    if (mList.size() > 0) {
                        new savingMultipleImage().execute(mList);
                    }
                }
                if (requestCode == 2) {
                    // -1 is the default when the result carries no index.
                    int index = data.getIntExtra("IndexDelete", -1);
                    String newCaption = data.getStringExtra("Caption");

                    if (!TextUtils.isEmpty(newCaption)) {
                        if (!newCaption.equals(photosPath.get(index).get("Path")))
                            ;
                    }
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
            }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        // Cancel and select-all break out to the shared notifyDataSetChanged at the end. Delete
        // refreshes the grid inside its dialog callback, and share changes nothing on screen, so
        // both return early.
        switch (v.getId()) {
            case R.id.id_btn_del:
                showDialogConfirm(getString(R.string.confirm_delete_title), getString(R.string.error_delete_msg), getString(R.string.error_delete_title),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Selected items are removed in place. The i-- after each removal
                                // stops the loop from skipping the next item. For example, if
                                // items 2 and 3 are selected, removing 2 shifts item 3 into slot
                                // 2, and i-- followed by i++ checks slot 2 again.
                                for (int i = 0; i < mListPhoto.size(); i++) {
                                    PhotoItem item = mListPhoto.get(i);
                                    if (item.isSelected()) {
                                        String path = item.getPath();
                                        File mFile = new File(path.startsWith("file://") ? path.substring(7) : path);
                                        mFile.delete();
                                        String rowID = item.getRowId();
                                        // The full stored path is used to update the graph data
                                        // before deletePhoto removes the row by its ID.
                                        sqlPhoto.doExecuteUpdatePhotoInDineGraph(mDiveID, path);
                                        sqlPhoto.deletePhoto(rowID);
                                        mListPhoto.remove(i);
                                        i--;
                                    }
                                }
                                // Set so that onResume reloads the grid later.
                                AppCommon.isReloadPhoto = true;
                                mAdapter.notifyDataSetChanged();
                            }
                        }, null);
                return;
            case R.id.id_btn_cancel:
                layoutAction.setVisibility(View.GONE);
                for (PhotoItem item : mListPhoto) {
                    item.setSelected(false);
                }
                break;
            case R.id.id_btn_select_all:
                isSelecAll = !isSelecAll;
                for (PhotoItem item : mListPhoto) {
                    item.setSelected(isSelecAll);
                }
                break;
            case R.id.id_btn_share:
                try {
                    Uri smsUri = Uri.parse("sms:");
                    Intent intentSMS = new Intent(Intent.ACTION_SEND_MULTIPLE, smsUri);
                    ArrayList<Uri> arrayListURI = new ArrayList<>();
                    for (PhotoItem item : mListPhoto) {
                        if (item.isSelected()) {
                            Uri uri;
                            String photoPath = item.getPath();
                            if (photoPath.contains("content://")) {
                                photoPath = MediaImagePath.getPath(this, Uri.parse(photoPath));
                            }
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                if (photoPath.startsWith("file://")) {
                                    photoPath = photoPath.replaceFirst("file://", "");
                                }
                                uri = FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), new File(photoPath));

                            } else {
                                uri = Uri.parse("file://".concat(photoPath));
                            }
                            arrayListURI.add(uri);
                        }
                    }

                    // Nothing is sent when no item is selected.
                    if (arrayListURI.size() > 0) {
                        intentSMS.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListURI);
                        intentSMS.setType("image/*");
                        startActivity(Intent.createChooser(intentSMS, ""));
                    }
                } catch (Exception ex) {
                }

                return;
            default:
                return;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //setting UI
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tab_indicator_title_photos));

        //receiver data from caller's activity
        mHeaderData = getIntent().getParcelableExtra("DIVE_HEADER");
        try {
            if (mHeaderData != null && !TextUtils.isEmpty(mHeaderData.getAsString("DIVE_NO"))) {
                layoutDiveHeader.setVisibility(View.VISIBLE);
                int diveType = Integer.parseInt(mHeaderData.getAsString("DIVE_MODE"));
                switch (diveType) {
                    case 0:
                        imgDiveType.setImageResource(R.drawable.ic_manual_dive);
                        break;
                    case 1:
                        imgDiveType.setImageResource(R.drawable.ic_no_deco_dive);
                        break;
                    case 2:
                        imgDiveType.setImageResource(R.drawable.ic_deco_dive);
                        break;
                    case 3:
                        imgDiveType.setImageResource(R.drawable.ic_free_dive);
                        break;
                }
                tvDiveNumber.setText(mHeaderData.getAsString("DIVE_NO"));
                tvDiveDateTime.setText(mHeaderData.getAsString("DIVE_LOCATION"));
            } else {
                layoutDiveHeader.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            layoutDiveHeader.setVisibility(View.GONE);
        }

        // DIVE_DATA must be present. Its DIVEID keys the SQLDivePhoto helper and every query made
        // on this screen.
        mDiveDetails = (DiveData) getIntent().getSerializableExtra("DIVE_DATA");
        mDiveID = mDiveDetails.getmDiveData().get("DIVEID");

        layoutDel.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        layoutSelectAll.setOnClickListener(this);
        layoutCancel.setOnClickListener(this);

        sqlPhoto = new SQLDivePhoto(this, mDiveID);

        // Each creation starts a new static list. The adapter keeps this exact reference, which is
        // why loadListPhotos fills it with clear and addAll instead of assigning a new list.
        mListPhoto = new ArrayList<>();
        mAdapter = new DivePhotoAdapter(this, mListPhoto);
        gvPhotos.setAdapter(mAdapter);

        // The dialog must exist before the first load, because loadListPhotos.onPreExecute shows
        // it.
        loadingDialog = new DialogLoading(this, getResources().getString(R.string.loading));

        new loadListPhotos().execute();
        gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    Intent intent = new Intent(PhotosActivity.this, PhotoViewActivity.class);
                    // The whole list and the tapped item are passed as extras. Any failure to
                    // start the viewer is ignored.
                    intent.putExtra("PHOTO_LIST", mListPhoto);
                    intent.putExtra("DIVE_ID", mDiveID);
                    intent.putExtra("PHOTO_SELECTED", mListPhoto.get(i));
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                } catch (Exception ex) {
                }
            }
        });

        gvPhotos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A long press toggles the item's selection and makes sure the action bar is
                // visible. Returning true consumes the event, so the tap handler does not also
                // open the viewer.
                if (mListPhoto.get(i).isSelected()) {
                    mListPhoto.get(i).setSelected(false);
                } else {
                    mListPhoto.get(i).setSelected(true);
                }
                mAdapter.notifyDataSetChanged();
                if (!layoutAction.isShown()) {
                    layoutAction.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_photos, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // A permission request is made only when both storage permissions are missing. The tapped
        // action does not run in that case, and the listener ignores the outcome, so the user has
        // to tap the action again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continuing lets the system permission dialog appear without first
                            // showing a rationale.
                            token.continuePermissionRequest();
                        }
                    }).onSameThread()
                    .check();
        } else {
            // Smart import finds images by dive time. Add opens GalleryActivity for a result under
            // SELECT_PICTURE.
            if (id == R.id.action_smart_import) {
                new syncPhotoTask().execute();
                return true;
            } else if (id == R.id.action_add) {
                Intent i = new Intent(PhotosActivity.this, GalleryActivity.class);
                startActivityForResult(i, SELECT_PICTURE);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the camera target path saved by onSaveInstanceState, if one was stored.
        if (savedInstanceState.containsKey(CAPTURED_PHOTO_PATH_KEY)) {
            mCurrentPhotoPath = savedInstanceState.getString(CAPTURED_PHOTO_PATH_KEY);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Neither this method nor the loader clears the flag. Once it is set, every resume reloads
        // the grid until a gallery result clears it.
        if (AppCommon.isReloadPhoto) {
            new loadListPhotos().execute();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mCurrentPhotoPath != null) {
            outState.putString(CAPTURED_PHOTO_PATH_KEY, mCurrentPhotoPath);
        }

        super.onSaveInstanceState(outState);
    }

    private class loadListPhotos extends AsyncTask<Void, Void, ArrayList<PhotoItem>> {

        @Override
        protected ArrayList<PhotoItem> doInBackground(Void... params) {
            {
                // The query and the mapping run off the main thread. Every PhotoItem starts
                // unselected.
                photosPath = new ArrayList<HashMap<String, String>>();
                photosPath = sqlPhoto.getPhoto(mDiveID);
                ArrayList<PhotoItem> mList = new ArrayList<>();
                for (int i = 0; i < photosPath.size(); i++) {
                    PhotoItem items = new PhotoItem(photosPath.get(i).get("Path"), photosPath.get(i).get("photosid"), photosPath.get(i).get("Caption"), false);
                    mList.add(items);
                }
                return mList;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<PhotoItem> mLists) {
            super.onPostExecute(mLists);
            // Clearing and refilling the list keeps the reference the adapter holds.
            mListPhoto.clear();
            mListPhoto.addAll(mLists);
            mAdapter.notifyDataSetChanged();
            // The dialog is closed and the grid shown 300 ms after the data is set.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    gvPhotos.setVisibility(View.VISIBLE);
                }
            }, 300);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog may already be showing, because savingMultipleImage shows it before it
            // starts this loader.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            // The grid stays hidden until onPostExecute shows it again.
            gvPhotos.setVisibility(View.INVISIBLE);
        }
    }

    private class savingImage extends AsyncTask<Void, Void, Long> {

        @Override
        protected Long doInBackground(Void... params) {
            long isSucess;
            try {
                // A Google Photos provider URI is turned into a local URL through
                // getImageUrlWithAuthority before it is stored.
                if (imgPath.contains("com.google.android.apps.photos.contentprovider")) {
                    imgPath = MediaImagePath.getImageUrlWithAuthority(PhotosActivity.this, Uri.parse(imgPath));
                }
                isSucess = sqlPhoto.insertPhoto(imgPath);
            } catch (Exception ex) {
                // A failure returns -1, the same value onPostExecute treats as a rejected insert.
                return -1l;
            }
            return isSucess;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            try {
                // Any result of -1 or lower, including one from an exception, shows the
                // duplicate-photo message.
                if (aLong > -1l) {
                    AppCommon.isReloadPhoto = true;
                    // The new row is found by its path and linked to the dive with the value "0".
                    // The item is appended, and then a full reload replaces the list with the
                    // database contents.
                    String rowID = sqlPhoto.findRowID(imgPath);
                    sqlPhoto.insertPhotosDetails(mDiveID, String.valueOf(rowID), "0");
                    PhotoItem items = new PhotoItem(imgPath, String.valueOf(rowID), "", false);
                    mListPhoto.add(items);
                    new loadListPhotos().execute();
                } else {
                    showDialogOK("", getString(R.string.msg_duplicated_photo), null);
                }
            } catch (Exception ex) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private class savingMultipleImage extends AsyncTask<ArrayList<String>, PhotoItem, Integer> {

        @Override
        protected Integer doInBackground(ArrayList<String>... params) {
            ArrayList<String> mList = params[0];
            for (int i = 0; i < mList.size(); i++) {
                imgPath = "file://".concat(mList.get(i));
                long isSucess = sqlPhoto.insertPhoto(imgPath);
                // Paths whose insert returns -1 are skipped without a message. Accepted paths are
                // linked to the dive with the value "0".
                if ((int) isSucess > -1l) {
                    try {
                        String rowID = sqlPhoto.findRowID(imgPath);
                        sqlPhoto.insertPhotosDetails(mDiveID, String.valueOf(rowID), "0");
                        PhotoItem items = new PhotoItem(imgPath, String.valueOf(rowID), "", false);
                        // Sends each accepted item to onProgressUpdate, so the grid grows while
                        // the import runs.
                        publishProgress(items);
                    } catch (Exception ex) {
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(PhotoItem... items) {
            super.onProgressUpdate(items);
            // The grid's list is changed only here, on the main thread.
            mListPhoto.add(items[0]);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The final reload replaces the items added one by one with the database contents. Its
            // onPostExecute closes the dialog that this task's onPreExecute opened.
            AppCommon.isReloadPhoto = true;
            new loadListPhotos().execute();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }
    }

    private class syncPhotoTask extends AsyncTask<Void, Void, ArrayList<String>> {
        /**
         * These lists are kept on the task so that onPostExecute can pair each returned path with
         * basePaths at the same index.
         */
        private ArrayList<String> mListIMG = new ArrayList<>(), basePaths = new ArrayList<>();

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            // The search window runs from the dive's date and time with offset "0" to the same
            // start plus BTIME. Images in that window come back in a list that is copied in order,
            // so imageURI and basePaths have the same length and order.
            long startTime = Utilities.getDateFromDiveDate(mDiveDetails.getmDiveData().get("DIVEDATE"), mDiveDetails.getmDiveData().get("DIVETIME"), "0");
            long endTime = Utilities.getDateFromDiveDate(mDiveDetails.getmDiveData().get("DIVEDATE"), mDiveDetails.getmDiveData().get("DIVETIME"), mDiveDetails.getmDiveData().get("BTIME"));
            basePaths = Utilities.getAllShownImagesPath(PhotosActivity.this, startTime, endTime);
            for (String mPath : basePaths) {
                mListIMG.add(mPath);
            }
            return mListIMG;
        }


        @Override
        protected void onPostExecute(ArrayList<String> imageURI) {
            super.onPostExecute(imageURI);
            if (imageURI.size() > 0) {
                for (int i = 0; i < imageURI.size(); i++) {
                    String path = imageURI.get(i);
                    // Each import row is linked to the dive with the value "-1", not the "0" used
                    // for manual adds. Items are appended here without a reload.
                    long rowID = sqlPhoto.insertSmartImportPhoto(mDiveID, path, basePaths.get(i));
                    if (rowID > -1l) {
                        sqlPhoto.insertPhotosDetails(mDiveID, String.valueOf(rowID), "-1");
                        mListPhoto.add(new PhotoItem(path, String.valueOf(rowID), "", false));
                    }
                }
                mAdapter.notifyDataSetChanged();
                AppCommon.isReloadPhoto = true;
            }
            // The dialog is closed whether or not any image was found.
            loadingDialog.cancel();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }
    }

    public void selectPhotos() {
        // The camera writes to a new media file. Its path is kept for state saving, and above API
        // 23 it is wrapped in a FileProvider content URI.
        file = MediaHelper.getOutputMediaFile();
        mCurrentPhotoPath = file.getPath();
        outputFileUri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            outputFileUri = FileProvider.getUriForFile(PhotosActivity.this, getString(R.string.file_provider_authority), file);
        }

        Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
        camera.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        Intent chooserIntent = Intent.createChooser(galleryIntent, getResources().getString(R.string.select_image));
        // The camera capture is added as an extra choice beside the gallery. Either result returns
        // under SELECT_PICTURE.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});

        startActivityForResult(chooserIntent, SELECT_PICTURE);
    }


}
