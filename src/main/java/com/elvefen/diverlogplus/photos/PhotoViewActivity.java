/*
 * Shows a dive's photos in a swipeable pager, starting at the photo passed in by its row id, with
 * a toolbar title of the form "position/total". The bottom bar can delete the current photo, edit
 * its caption or share it. The page listener and the delete and edit handlers keep currentIdx,
 * rowId, mPhotoItemSelected and mPhotoCaption pointing at the same list entry, and the bottom-bar
 * actions read that shared state. After each change to the list, the adapter is rebuilt and the
 * pager is moved back to currentIdx. Delete and edit also set AppCommon.isReloadPhoto.
 */
package com.elvefen.diverlogplus.photos;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.ShowPhotoAdaper;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.customview.HackyViewPager;
import com.elvefen.diverlogplus.customview.dialog.DialogAddCaption;
import com.elvefen.diverlogplus.database.SQLDivePhoto;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.model.PhotoItem;
import com.elvefen.diverlogplus.utils.MediaImagePath;

import java.io.File;
import java.util.ArrayList;

public class PhotoViewActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.id_btn_del)
    RelativeLayout btnDel;
    @BindView(R.id.id_btn_share)
    RelativeLayout btnShare;
    @BindView(R.id.id_btn_edit)
    RelativeLayout btnEdit;

    @BindView(R.id.id_layout_bottom)
    LinearLayout layoutBottom;
    @BindView(R.id.viewpager_photo_id)
    HackyViewPager pgPhoto;

    private ArrayList<PhotoItem> mListPhoto = new ArrayList<>();
    private PhotoItem mPhotoItemSelected;
    private String mDiveID = "";
    private int currentIdx = 0;
    private String rowId = "";
    private SQLDivePhoto sqlPhoto;
    private String mPhotoCaption = "";
    private int mPhotoViewType = -1;
    private ShowPhotoAdaper photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The list and the selected item must both be present, because both are dereferenced
        // below. The dive id scopes the SQLDivePhoto helper.
        mListPhoto = (ArrayList<PhotoItem>) getIntent().getSerializableExtra("PHOTO_LIST");
        mPhotoItemSelected = (PhotoItem) getIntent().getSerializableExtra("PHOTO_SELECTED");
        mDiveID = getIntent().getStringExtra("DIVE_ID");
        mPhotoViewType = getIntent().getIntExtra("PHOTO_VIEW_TYPE",-1);

        sqlPhoto = new SQLDivePhoto(this, mDiveID);
        rowId = mPhotoItemSelected.getRowId();
        if (!TextUtils.isEmpty(mPhotoItemSelected.getCaption())){
            mPhotoCaption = mPhotoItemSelected.getCaption();
        }

        // View type 1 hides the delete/edit/share bar
        if (mPhotoViewType == 1){
            layoutBottom.setVisibility(View.GONE);
        }

        // When no row id matches, currentIdx keeps its initial 0 and the pager opens on the first
        // photo. Any exception in the search is ignored.
        try {
            for (int i = 0; i < mListPhoto.size(); i++) {
                if (mListPhoto.get(i).getRowId().equals(mPhotoItemSelected.getRowId())) {
                    currentIdx = i;
                    break;
                }
            }
        }catch (Exception e){
        }

        // A zero-based index of 2 in a list of 5 gives the title "3/5".
        getSupportActionBar().setTitle(String.valueOf(currentIdx + 1)
                .concat("/")
                .concat(String.valueOf(mListPhoto.size())));


        btnDel.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnEdit.setOnClickListener(this);

        pgPhoto.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the shared selection in step with the visible page, because delete, edit
                // and share act on these fields rather than asking the pager.
                currentIdx = i;
                mPhotoItemSelected = mListPhoto.get(currentIdx);
                mPhotoCaption = mPhotoItemSelected.getCaption();
                getSupportActionBar().setTitle(String.valueOf(i + 1)
                        .concat("/")
                        .concat(String.valueOf(mListPhoto.size())));
                rowId = mListPhoto.get(i).getRowId();
                if (!TextUtils.isEmpty(mListPhoto.get(i).getCaption())) {
                    mPhotoCaption = mListPhoto.get(i).getCaption();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        try {
            // A limit equal to the list size keeps every page attached rather than recreated as
            // the user swipes.
            pgPhoto.setOffscreenPageLimit(mListPhoto.size());
        }catch (Exception e){
        }
        // execute() runs onPreExecute synchronously on this thread, so the adapter is set before
        // onCreate returns.
        new loadPhotoView().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_btn_del:{
                showDialogConfirm(getString(R.string.confirm_delete_title),
                        getString(R.string.error_delete_msg),
                        getString(R.string.error_delete_title),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                        AppCommon.isReloadPhoto = true;
                        String filePath = mListPhoto.get(currentIdx).getPath();
                        File photo = new File(filePath.startsWith("file://") ? filePath.substring(7) : filePath);
                        photo.delete();
                        sqlPhoto.deletePhoto(rowId);
                        sqlPhoto.doExecuteUpdatePhotoInDineGraph(mDiveID,filePath);
                        // Deletion removes the file, the database row by rowId, and the graph
                        // reference before the list entry.
                        mListPhoto.remove(currentIdx);

                        // The activity is left when the last photo is gone. Otherwise the index
                        // steps back one unless it is 0. For example, deleting index 4 of 5 shows
                        // index 3 as "4/4", and deleting index 0 keeps 0, which now holds the next
                        // photo.
                        if (mListPhoto.size() == 0){
                            onBackPressed();
                        }else {
                            if (currentIdx != 0){
                                currentIdx--;
                            }
                            mPhotoItemSelected = mListPhoto.get(currentIdx);
                            rowId = mPhotoItemSelected.getRowId();
                            mPhotoCaption = mPhotoItemSelected.getCaption();
                            getSupportActionBar().setTitle(String.valueOf(currentIdx + 1)
                                    .concat("/")
                                    .concat(String.valueOf(mListPhoto.size())));
                            // A new adapter is set rather than notifying the old one, and
                            // setCurrentItem then restores the position.
                            photoAdapter = new ShowPhotoAdaper(PhotoViewActivity.this, getSupportFragmentManager(), mListPhoto);
                            pgPhoto.setAdapter(photoAdapter);
                            pgPhoto.setCurrentItem(currentIdx);
                        }
                            }
                        },null);
                break;
            }
            case R.id.id_btn_edit:{
                // The dialog opens prefilled with the caption held for the current page.
                DialogAddCaption dialogAddCaption = DialogAddCaption.newInstance(getString(R.string.caption),"",mPhotoCaption);
                dialogAddCaption.show(getSupportFragmentManager(),"AddCaption");
                dialogAddCaption.setmOnDataSelectedListener(new OnDataSelectedListener() {
                    @Override
                    public void dataSelected(String value) {
                        try {
                            AppCommon.isReloadPhoto = true;
                            mPhotoCaption = value;
                            // The caption is saved by rowId and then copied into the list entry so
                            // the rebuilt adapter shows it. Any exception skips the remaining
                            // steps.
                            sqlPhoto.updateCaption(mPhotoCaption,rowId);
                            mListPhoto.get(currentIdx).setCaption(mPhotoCaption);
                            photoAdapter = new ShowPhotoAdaper(PhotoViewActivity.this, getSupportFragmentManager(), mListPhoto);
                            pgPhoto.setAdapter(photoAdapter);
                            pgPhoto.setCurrentItem(currentIdx);
                        }catch (Exception e){}
                    }
                });
                break;
            }
            case R.id.id_btn_share:{
                // Shares the item last set by a page change or a delete, or the one passed in if
                // neither happened.
                String photoPath = mPhotoItemSelected.getPath();

                // A content URI is first resolved to a file path through MediaImagePath.
                if (photoPath.contains("content://")){
                    photoPath = MediaImagePath.getPath(this,Uri.parse(photoPath));
                }

                Uri imageUri;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (photoPath.startsWith("file://")){
                        photoPath = photoPath.replaceFirst("file://","");
                    }
                    imageUri = FileProvider.getUriForFile(this,
                            getString(R.string.file_provider_authority),
                            new File(photoPath));
                }
                else{
                    imageUri = Uri.parse("file://".concat(photoPath));
                }

                Uri sms_uri = Uri.parse("sms:");
                Intent sendIntent = new Intent(Intent.ACTION_SEND, sms_uri);
                sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                sendIntent.setType("image/*");
                startActivity(Intent.createChooser(sendIntent, ""));
                break;
            }
        }
    }
    /**
     * All its work happens in onPreExecute. doInBackground returns at once and onPostExecute adds
     * nothing.
     */
    private class loadPhotoView extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Binds the adapter to the current list and opens the pager at the index found in
            // onCreate.
            photoAdapter = new ShowPhotoAdaper(PhotoViewActivity.this, getSupportFragmentManager(), mListPhoto);
            pgPhoto.setAdapter(photoAdapter);
            pgPhoto.setCurrentItem(currentIdx);
        }
    }
}
