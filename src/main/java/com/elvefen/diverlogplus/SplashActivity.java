/*
 * Shows a startup screen with a tinted progress bar and version label, records whether the
 * display's smallest width exceeds 720 dp, then after three seconds opens either the login screen
 * or the main screen. onCreate schedules the delayed switch, and onBackPressed clears the shared
 * isRunning flag so the scheduled code does nothing once the user has left.
 */
package com.elvefen.diverlogplus;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.user.LoginActivity;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.AppData;
import com.elvefen.diverlogplus.utils.Utilities;

public class SplashActivity extends BaseActivity
{

  @BindView(R.id.id_tv_version)
  TextView tvVersion;
  @BindView(R.id.id_prgress_bar)
  ProgressBar mProgressBar;

  private boolean isRunning = true;

  private void checkScreenSize()
  {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager()
            .getDefaultDisplay()
            .getMetrics(displayMetrics);
    int realWidth = displayMetrics.widthPixels;
    int realHeight = displayMetrics.heightPixels;

    float scaleFactor = displayMetrics.density;

    // Dividing pixels by density gives dp: 1080x1920 px at density 3.0 is 360x640 dp, smallest
    // 360, so false; 1600x2560 px at 2.0 gives 800, so true.
    float widthDp = realWidth / scaleFactor;
    float heightDp = realHeight / scaleFactor;
    float smallestWidth = Math.min(widthDp, heightDp);
    AppData.setDeviceIsTablet(getApplicationContext(), smallestWidth > 720);
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    isRunning = false;

  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    try
    {
      // Any failure while tinting the indeterminate drawable is ignored, so startup continues.
      mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.MULTIPLY);
    } catch (Exception ignored)
    {
    }
    if (!AppConstants.IS_DEBUG_MODE) tvVersion.setText(String.format(getString(R.string.tv_version), Utilities.getVersionInfo(this)));
    else tvVersion.setText("DEBUG VERSION");
    checkScreenSize();
    new Handler().postDelayed(
            new Runnable()
            {
              @Override
              public void run()
              {
                // Without this check a back press within the three seconds would still launch the
                // next screen.
                if (!isRunning) return;
                mProgressBar.setVisibility(View.INVISIBLE);
                Intent intent;
                // Only when none of the three login flags is set does the user go to the login
                // screen.
                if (!AppData.getFBLoginStatus(SplashActivity.this) && !AppData.getDiveCloudLoginStatus(SplashActivity.this) && !AppData.getGoogleLoginStatus(SplashActivity.this))
                  intent = new Intent(SplashActivity.this, LoginActivity.class);
                else intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack.
                finish();
              }
            },3000
    );
  }

}
