/*
 * Lets the user draw a signature, see the signature already stored in the database, and hand a
 * signature path back to the calling screen under the extra "SIGNATURE_PAD". The result can be one
 * of three things: the path of a newly saved drawing, the path of the stored signature, or an
 * empty string to remove it. The listener on the pad keeps isSignatured in step with whether
 * anything is drawn. Save uses that flag to decide whether to write a file or just leave. The path
 * the caller passes in only decides whether the delete row is shown.
 */
package com.elvefen.diverlogplus.divedetails.signaturepad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.database.SQLDiveDetailsData;
import com.elvefen.diverlogplus.utils.MediaHelper;

public class SignaturePadActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.signature_pad)
    SignaturePad mSignaturePad;
    @BindView(R.id.id_layout_current_signature)
    LinearLayout layoutCurrentSignature;
    @BindView(R.id.id_btn_current_signature)
    LinearLayout btnCurrentSignature;
    @BindView(R.id.id_img_signature)
    ImageView imgSignature;
    @BindView(R.id.id_layout_del)
    LinearLayout layoutDel;
    @BindView(R.id.id_btn_del)
    LinearLayout btnDel;
    /**
     * Holds the toolbar item with id action_share_ser, which this screen uses as its clear button.
     */
    private MenuItem clearMenu;
    /**
     * True once the pad reports a finished stroke, and false again after a clear. Save reads it to
     * decide whether there is anything to write.
     */
    private boolean isSignatured;
    /**
     * Signature path read from the database. It may be empty or the literal text "null".
     */
    private String signaturePathCurrent;
    /**
     * Path returned by the "use current" button. It is later overwritten with a new file's path
     * when a drawing is saved.
     */
    private String signaturePath;
    private SQLDiveDetailsData mQuery;
    private String signaturePathSelected;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_pad);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.add_signature));

        mQuery = new SQLDiveDetailsData(this);

        // An empty value or the string "null" here means the caller has no signature yet, so no
        // delete option is offered.
        signaturePathSelected = getIntent().getStringExtra("SIGNATURE_PAD");
        signaturePathCurrent = mQuery.selectCurrentSignature();
        // The literal string "null" is treated like an empty path. Only a real path shows the
        // current-signature row and loads its image.
        if (!TextUtils.isEmpty(signaturePathCurrent) && !signaturePathCurrent.equals("null")) {
            layoutCurrentSignature.setVisibility(View.VISIBLE);
            PabloPicasso.with(this).load("file://" + signaturePathCurrent).config(Bitmap.Config.RGB_565).into(imgSignature);
            imgSignature.setVisibility(View.VISIBLE);
            // Preset so the current-signature button can return this path. When no signature is
            // stored it stays null.
            signaturePath = signaturePathCurrent;
        } else {
            layoutCurrentSignature.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(signaturePathSelected)  &&  !signaturePathSelected.equals("null")) {
            layoutDel.setVisibility(View.VISIBLE);
        } else {
            layoutDel.setVisibility(View.GONE);
        }

        btnDel.setOnClickListener(this);
        btnCurrentSignature.setOnClickListener(this);

        //signature listener
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
            }

            @Override
            public void onSigned() {
                isSignatured = true;
            }

            @Override
            public void onClear() {
                isSignatured = false;
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate menu to add items to action bar if it present
        getMenuInflater().inflate(R.menu.menu_certification, menu);

        // The menu comes from the certification screen. Its action_share_ser item gets a clear
        // icon and is handled as "clear pad" in onOptionsItemSelected.
        clearMenu = menu.findItem(R.id.action_share_ser);
        clearMenu.setIcon(R.drawable.ic_clear_white);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save_cer) {
            // With nothing drawn, save writes no file and leaves without setting a new result.
            if (isSignatured) {
                Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                try {
                    // The bitmap is written through MediaHelper and the returned file's path
                    // becomes the result. Any exception on the way is caught below, which shows a
                    // toast and keeps the screen open so the user can retry.
                    signaturePath = MediaHelper.saveSignaturePad(signatureBitmap).getPath();
                    Intent i = new Intent();
                    i.putExtra("SIGNATURE_PAD", signaturePath);
                    setResult(Activity.RESULT_OK, i);
                    // The screen is closed only after setResult, so the caller gets the new path.
                    onBackPressed();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.msg_signature_not_saved), Toast.LENGTH_LONG).show();
                }
            } else {
                onBackPressed();
            }

            return true;
        } else if (id == R.id.action_share_ser) {
            mSignaturePad.clear();
            // The flag is reset here directly, so a following save sees an empty pad.
            isSignatured = false;

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_del:
                Intent inDel = new Intent();
                // An empty path is returned to mark removal. This screen itself reads an empty
                // path as "no signature".
                inDel.putExtra("SIGNATURE_PAD", "");
                setResult(Activity.RESULT_OK, inDel);
                onBackPressed();
                break;
            case R.id.id_btn_current_signature:
                Intent inCurrent = new Intent();
                // Returns the stored signature's path captured in onCreate without writing any new
                // file.
                inCurrent.putExtra("SIGNATURE_PAD", signaturePath);
                setResult(Activity.RESULT_OK, inCurrent);
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
