/*
 * Shows a dialog-sized form to add or edit a dive computer, with model name, manufacturer and an
 * optional photo, all stored through SQLDiveGearBag. A "COMPUTER_SELECTED" item in the intent
 * switches to edit mode and pre-fills the form; without it a new record is inserted under an id
 * taken from the clock. Tapping the image opens a chooser for a gallery pick or a camera capture
 * into file. onActivityResult turns the chosen image into a saved file path in the static imgPath,
 * and the OK button then writes the photo row and the computer row. The camera target's path is
 * kept in the saved state so a recreated activity can still find the captured picture.
 */
package com.elvefen.diverlogplus.gearbag;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.database.SQLDiveGearBag;
import com.elvefen.diverlogplus.model.ItemComputer;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.MediaImagePath;
import com.elvefen.diverlogplus.utils.Utilities;

import java.io.File;
import java.io.IOException;

public class AddComputerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code sent with the image chooser and checked again in onActivityResult.
     */
    private static final int SELECT_PICTURE = 1;
    /**
     * Bundle key under which the camera output file's absolute path is saved.
     */
    private static final String CAPTURE_FILE_KEY = "CAPTURE_FILE";
    @BindView(R.id.id_layout_dialog)
    LinearLayout layoutDialog;
    @BindView(R.id.id_img_computer)
    ImageView imgComputer;
    @BindView(R.id.id_edt_model)
    EditText edtModel;
    @BindView(R.id.id_edt_manufactory)
    EditText edtManufactory;
    @BindView(R.id.bt_cancel_id)
    TextView btnCancel;
    @BindView(R.id.bt_ok_id)
    TextView btnOK;
    private SQLDiveGearBag sqlGearBag;
    /**
     * Static, so it outlives an instance. A fresh start and selectPhotos reset it to empty.
     */
    private static String imgPath;
    private ItemComputer currentItem;
    /**
     * Holds the id for a new computer. The same string value is used for both its photo row and
     * its computer row.
     */
    private int newModelId = 0;
    /**
     * Static, so the last output or picked Uri is shared across instances.
     */
    private static Uri outputFileUri;
    /**
     * Camera output target created in selectPhotos. It is read back in onActivityResult when the
     * result carries no data Uri.
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock is applied only below Android 8.0 (API 26).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_add_computer);

        ViewGroup.LayoutParams params = layoutDialog.getLayoutParams();
        // The root layout's width is replaced with the width Utilities computes for dialogs.
        params.width = Utilities.getWidthOfDialog(this);
        layoutDialog.setLayoutParams(params);

        currentItem = (ItemComputer) getIntent().getSerializableExtra("COMPUTER_SELECTED");
        sqlGearBag = new SQLDiveGearBag(this);
        imgComputer.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // temporary computer id taken from the current time in seconds
        newModelId = (int) (System.currentTimeMillis() / 1000);
        // Only a fresh start clears imgPath. On recreation the static value is kept, so a photo
        // picked before a rotation is still saved on OK.
        if (savedInstanceState == null) {
            imgPath = "";
        } else if (savedInstanceState.getString(CAPTURE_FILE_KEY) != null) {
            // The camera writes into file, so its path has to survive a recreation.
            file = new File(savedInstanceState.getString(CAPTURE_FILE_KEY));
        }

        if (currentItem != null) {
            //edit computer
            String path = sqlGearBag.selectPhotoComputer(currentItem.getModelId());
            // An existing photo is shown only if one is stored. If loading fails, the add-image
            // placeholder is shown instead.
            if (!TextUtils.isEmpty(path)) {
                PabloPicasso.with(this).load("file://" + path).config(Bitmap.Config.RGB_565).noFade().centerCrop().error(R.drawable.add_img_computer).resize(AppCommon.PHOTO_WIDTH, AppCommon.PHOTO_HEIGHT).into(imgComputer);
            }
            edtModel.setText(currentItem.getModelName());
            edtManufactory.setText(currentItem.getManufactoryName());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only saved while a capture file exists, which means after selectPhotos has run.
        if (file != null)
            outState.putString(CAPTURE_FILE_KEY, file.getAbsolutePath());
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialog without setting any result.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_img_computer:
                selectPhotos();
                break;
            case R.id.bt_ok_id:
                // Both fields are checked after trimming. On failure an inline error is shown and
                // the method returns, so the dialog stays open.
                if (TextUtils.isEmpty(edtModel.getText().toString().trim())) {
                    edtModel.setError(getString(R.string.model_name_empty));
                    return;
                }
                if (TextUtils.isEmpty(edtManufactory.getText().toString().trim())) {
                    edtManufactory.setError(getString(R.string.manufacture_empty));
                    return;
                }

                if (currentItem == null) {
                    //insert
                    long idComputer = sqlGearBag.checkDuplicateComputer(edtModel.getText().toString().trim(), edtManufactory.getText().toString().trim());
                    if (idComputer == -1L) {
                        // The photo row is written first and only when an image was chosen. It is
                        // keyed by the same newModelId string as the computer row inserted next.
                        if (imgPath != null && !TextUtils.isEmpty(imgPath)) {
                            sqlGearBag.insertPhotoComputer(imgPath, String.valueOf(newModelId));
                        }
                        sqlGearBag.insertComputer(String.valueOf(newModelId), edtModel.getText().toString().trim(), edtManufactory.getText().toString().trim());
                        setResult(Activity.RESULT_OK, new Intent());
                    } else {
                        // For a duplicate nothing is written, and the dialog stays open behind the
                        // message.
                        showDialogOK("", getString(R.string.model_name_exists), null);
                        return;
                    }
                } else {
                    //edit
                    if (imgPath != null && !TextUtils.isEmpty(imgPath)) {
                        sqlGearBag.insertPhotoComputer(imgPath, String.valueOf(currentItem.getModelId()));
                    }
                    sqlGearBag.updateComputer(currentItem.getModelId(), edtModel.getText().toString().trim(), edtManufactory.getText().toString().trim());
                    setResult(Activity.RESULT_OK, new Intent());
                }
                finish();
                break;
            case R.id.bt_cancel_id:
                finish();
                break;
            default:
                break;

        }
    }

    public void selectPhotos() {
        // Cleared before the chooser opens, so cancelling it leaves no photo selected.
        imgPath = "";
        file = MediaHelper.getOutputMediaFile();
        outputFileUri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            outputFileUri = FileProvider.getUriForFile(AddComputerActivity.this, getString(R.string.file_provider_authority),
                    file);
        }

        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        Intent input = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        input.setType("image/*");
        final Intent chooserIntent = Intent.createChooser(input, getResources().getString(R.string.select_image));
        // The chooser offers the gallery pick as its main intent and adds the camera capture as an
        // extra entry.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});//additional Intent object for use to camera code above
        startActivityForResult(chooserIntent, SELECT_PICTURE);   //request code is checked in onActivityResult()
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancelled chooser, leaves imgPath empty as selectPhotos
        // left it.
        if (resultCode == Activity.RESULT_OK) {
            if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PICTURE) {
                try {
                    imgPath = "";
                    //When the user chooses a photo from the gallery
                    if (data != null && data.getData() != null) {
                        // On Android 10 (API 29) and later the picked content is copied into
                        // internal storage. Older versions resolve the Uri to a file path instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            //do copy
                            imgPath = MediaHelper.copyFileToInternalStorage(this, data.getData(), "");
                        } else {
                            outputFileUri = data.getData();
                            imgPath = MediaImagePath.getPath(this, outputFileUri);
                        }
                        try {
                            // The resolved image is saved again through MediaHelper and the saved
                            // file's path replaces imgPath. On IOException imgPath keeps the path
                            // resolved above.
                            File filepath = MediaHelper.saveImage(this, imgPath);
                            imgPath = filepath.getAbsolutePath();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        //case new photo
                        imgPath = file.toString();
                        try {
                            File filepath = MediaHelper.saveImage(this, imgPath);
                            imgPath = filepath.getAbsolutePath();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The preview is updated only when a path was obtained.
                    if (!TextUtils.isEmpty(imgPath)) {
                        PabloPicasso.with(this).load("file://" + imgPath).config(Bitmap.Config.RGB_565).noFade().centerCrop().resize(AppCommon.PHOTO_WIDTH, AppCommon.PHOTO_HEIGHT).into(imgComputer);
                    }
                } catch (NullPointerException e) {}
            }
        }
    }
}
