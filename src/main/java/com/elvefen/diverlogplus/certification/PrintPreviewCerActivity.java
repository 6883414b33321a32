/*
 * Shows a read-only card for one stored certification and prints it as an image. onCreate fills
 * the text views from the CertificationInfo extra and loads up to three local images into the
 * card. Tapping the print button runs doPrintCerInfo. That task shows the loading dialog and
 * renders the root layout to a bitmap. It then hands the bitmap to PrintHelper and cancels the
 * dialog.
 */
package com.elvefen.diverlogplus.certification;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.print.PrintHelper;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.model.CertificationInfo;

/**
 * Previews the certification passed under the "CERT_INFO" extra and prints the root layout as a
 * single bitmap.
 */
public class PrintPreviewCerActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.layout_root_id) LinearLayout layoutCerInfo;
    @BindView(R.id.img_cer01_id)    ImageView imgCer01;
    @BindView(R.id.img_cer02_id)    ImageView imgCer02;
    @BindView(R.id.edt_certification_date_id)TextView tvCerDate;
    @BindView(R.id.edt_certification_id)TextView tvCer;
    @BindView(R.id.edt_certification_agency_id) TextView tvAgency;
    @BindView(R.id.edt_certification_no_id) TextView tvCerNo;
    @BindView(R.id.edt_certification_instructor_id) TextView tvCerIns;
    @BindView(R.id.edt_instructor_no_id) TextView tvCerInsNo;
    @BindView(R.id.id_img_signature) ImageView imgSignature;
    @BindView(R.id.id_btn_print) Button btnPrint;
    /**
     * The empty instance is only a placeholder; onCreate replaces it with the intent extra before
     * anything reads it.
     */
    private  CertificationInfo mCertSelected = new CertificationInfo();
    /**
     * Draws the root layout at its measured size into a new ARGB_8888 bitmap, 4 bytes per pixel,
     * so 1080 by 1920 takes 1080 × 1920 × 4 = 8,294,400 bytes. It must run after layout has been
     * measured, since a zero width or height makes createBitmap throw. An exception while drawing
     * is swallowed and the bitmap is returned as far as it got.
     */
    public Bitmap createBitmapFromLayoutWithText() {
        Bitmap bitmap = Bitmap.createBitmap(layoutCerInfo.getMeasuredWidth(), layoutCerInfo.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            layoutCerInfo.draw(canvas);
        } catch (Exception e) {
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        // Only the print button is handled; clicks from any other view fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.id_btn_print:
                new doPrintCerInfo().execute();
            break;
        }
    }

    /**
     * The capture runs in onPreExecute, on the UI thread where the view tree is drawn.
     * doInBackground only passes that same bitmap through to onPostExecute.
     */
    private class doPrintCerInfo extends AsyncTask<Void, Void, Bitmap> {
        private Bitmap mCapture;

        @Override
        protected Bitmap doInBackground(Void... params) {
            return mCapture;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up from before the capture until onPostExecute cancels it after the
            // print hand-off.
            loadingDialog.show();
            // Stored in a field because onPreExecute cannot return a value to doInBackground.
            mCapture = createBitmapFromLayoutWithText();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Print job name: "<level>-<certificate number>"
            String job = mCertSelected.getLevels().concat("-").concat(mCertSelected.getCert_no());
            try {
                PrintHelper photoPrinter = new PrintHelper(PrintPreviewCerActivity.this);
                // SCALE_MODE_FIT scales the whole bitmap into the page while keeping its aspect
                // ratio, so nothing is cropped, though margins may remain.
                photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                // printBitmap passes the bitmap to the system print flow under the job name. An
                // exception here is only logged and does not reach the caller.
                photoPrinter.printBitmap(job, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placed after the try/catch so the dialog is cancelled whether printing succeeded or
            // threw.
            loadingDialog.cancel();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_preview_cer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.certification_label));
        btnPrint.setOnClickListener(this);
        // The caller must supply a CertificationInfo under "CERT_INFO". Without it the cast yields
        // null and the setters below fail.
        mCertSelected = (CertificationInfo) getIntent().getSerializableExtra("CERT_INFO");
        // Each field is shown as stored; a null getter result leaves that text view empty.
        tvCerDate.setText(mCertSelected.getDate());
        tvCer.setText(mCertSelected.getLevels());
        tvAgency.setText(mCertSelected.getAgency());
        tvCerNo.setText(mCertSelected.getCert_no());
        tvCerIns.setText(mCertSelected.getInstructor());
        tvCerInsNo.setText(mCertSelected.getInstructorNo());
        String imgPathTemp;
        imgPathTemp = mCertSelected.getImagepathfront();
        if (!(TextUtils.isEmpty(imgPathTemp) || (imgPathTemp.equals("null")))) {
            PabloPicasso.with(this)
                    .load("file://".concat(imgPathTemp))
                    .config(Bitmap.Config.RGB_565)
                    .into(imgCer01);
            imgSignature.setVisibility(View.VISIBLE);
        }

        // The back image uses the same skip rule and URI form as the front, loading into the
        // second image view.
        imgPathTemp = mCertSelected.getImagepathback();
        if (!(TextUtils.isEmpty(imgPathTemp) || (imgPathTemp.equals("null")))) {
            PabloPicasso.with(this)
                    .load("file://".concat(imgPathTemp))
                    .config(Bitmap.Config.RGB_565)
                    .into(imgCer02);
            imgSignature.setVisibility(View.VISIBLE);
        }

        // The signature path is checked the same way. An empty path or the literal "null" leaves
        // the signature view as the layout defines it unless an earlier branch already changed it.
        imgPathTemp = mCertSelected.getSignature();
        if (!(TextUtils.isEmpty(imgPathTemp) || (imgPathTemp.equals("null")))) {
            PabloPicasso.with(this)
                    .load("file://".concat(imgPathTemp))
                    .config(Bitmap.Config.RGB_565)
                    .into(imgSignature);
            imgSignature.setVisibility(View.VISIBLE);
        }
    }
}
