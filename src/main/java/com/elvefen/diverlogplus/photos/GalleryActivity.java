/*
 * Lets the user pick several images from the device gallery and returns them to the caller.
 * onCreate sets up a grid and a multi-pick ImageListRecyclerAdapter whose taps toggle selection.
 * It then runs getAllPhotos, which loads every gallery image in the background behind the
 * inherited loadingDialog. The add-photo menu item runs applyAllPhotos, which turns the selection
 * into strings and finishes with RESULT_OK and a PHOTO_SELECTED extra.
 */
package com.elvefen.diverlogplus.photos;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.utils.AppData;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryActivity extends BaseActivity {
    @BindView(R.id.gr_gallery_id)
    RecyclerView mGallery;
    ImageListRecyclerAdapter imageListAdapter;
    private HashMap<String, CustomGallery> imagesUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tab_indicator_title_photos));

        // Uses four columns by default. Devices that AppData.deviceIsTablet reports as tablets get
        // a six-column manager instead.
        mGallery.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        if(AppData.deviceIsTablet(this)) {
            mGallery.setLayoutManager(new GridLayoutManager(getApplicationContext(), 6));
        }

        imageListAdapter = new ImageListRecyclerAdapter(GalleryActivity.this);
        imageListAdapter.setMultiplePick(true);

        imageListAdapter.setEventListner(new ImageListRecyclerAdapter.EventListener() {
            @Override
            public void onItemClickListener(int position, ImageListRecyclerAdapter.VerticalItemHolder mHolder) {
                // Selection state is kept by the adapter, and applyAllPhotos later reads it
                // through getSelected.
                imageListAdapter.changeSelection(mHolder, position);

            }

        });
        new getAllPhotos().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_photo, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every item, including this one, is also passed on to super.
        if(id == R.id.action_add_photo) {
            new applyAllPhotos().execute();
        }

        return super.onOptionsItemSelected(item);
    }

    //getInfo
    private class getAllPhotos extends AsyncTask<Void, Void, ArrayList<CustomGallery>>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until onPostExecute cancels it.
            loadingDialog.show();
        }

        @Override
        protected ArrayList<CustomGallery> doInBackground(Void... voids) {
            return Utilities.getAllImagesInGallery(GalleryActivity.this);
        }

        @Override
        protected void onPostExecute(ArrayList<CustomGallery> mListGallery) {
            super.onPostExecute(mListGallery);
            loadingDialog.cancel();
            // The adapter is attached only after it holds the images, so the grid first appears
            // already filled.
            imageListAdapter.addAll(mListGallery);
            mGallery.setAdapter(imageListAdapter);
        }
    }

    private class applyAllPhotos extends AsyncTask<Void, Void, ArrayList<String>>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            // Read on the worker thread, so the result is the selection as it stands when the task
            // runs.
            ArrayList<CustomGallery> mListSelect = imageListAdapter.getSelected();

            ArrayList<String> mListPhotos = new ArrayList<>();

            for (int i = 0; i < mListSelect.size(); i++) {
                // On Android 10 (Q) and later, each image is copied into app storage from its
                // content Uri under its file name, and the string the copy returns is used. Older
                // versions use sdcardPath directly. Order follows getSelected, and an empty
                // selection yields an empty list.
                mListPhotos.add(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                        MediaHelper.copyFileToInternalStorage(getApplicationContext(),
                                mListSelect.get(i).sdCardUri, mListSelect.get(i).fileName) :
                        mListSelect.get(i).sdcardPath);
            }
            return mListPhotos;
        }

        @Override
        protected void onPostExecute(ArrayList<String> mListPhotos) {
            super.onPostExecute(mListPhotos);
            loadingDialog.cancel();

            Intent intent = new Intent();
            // Callers read the result under PHOTO_SELECTED. It is set even when nothing was
            // selected.
            intent.putStringArrayListExtra("PHOTO_SELECTED", mListPhotos);
            setResult(RESULT_OK, intent);
            finish();
            // Called after finish so the fade animations apply to leaving this screen.
            overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
        }
    }

}
