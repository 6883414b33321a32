/*
 * Shows a titled page in a WebView, loading either a URL or an HTML string taken from the starting
 * intent. It ties page loading to the inherited loadingDialog. The inner client shows the dialog
 * when a page starts or a non-web link is followed. It cancels the dialog when a page finishes or
 * an error is reported, ignoring any exception from those dialog calls. Back navigation returns
 * RESULT_OK to the caller.
 */
package com.elvefen.diverlogplus.moreact;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;

public class WebInfoActivity extends BaseActivity {
  private WebView mWebInfo;
  private String  mURL;
  private String  mHTML;

  @Override
  public void onBackPressed() {
    // The caller gets RESULT_OK with an empty intent carrying no extras, and the fade animation is
    // applied after finish.
    setResult(RESULT_OK, new Intent());
    finish();
    overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web_info);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(getIntent().getStringExtra("CURRENT_TITLE"));
    mURL = getIntent().getStringExtra("CURRENT_URL");
    mHTML = getIntent().getStringExtra("CURRENT_HTML");
    mWebInfo = findViewById(R.id.id_web_info);
    final WebSettings webSettings = mWebInfo.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setSupportZoom(true);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setDisplayZoomControls(true);
    mWebInfo.setWebViewClient(new MyWebClient());
    // The URL wins when both extras are set. If both are null or empty, nothing is loaded and the
    // page stays blank.
    if (!TextUtils.isEmpty(mURL)) {
      mWebInfo.loadUrl(mURL);
    } else if (!TextUtils.isEmpty(mHTML)) {
      // With a null base URL, relative links in the HTML have no page to resolve against. The
      // string is treated as UTF-8 text/html.
      mWebInfo.loadDataWithBaseURL(null, mHTML, "text/html", "utf-8", null);
    }
  }

  public class MyWebClient extends WebViewClient {

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      Log.i("WEB_VIEW_TEST", "error code:" + error.getErrorCode());
      super.onReceivedError(view, request, error);
      try {
        loadingDialog.cancel();
      } catch (Exception e) {
      }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // http and https links are loaded in this same WebView and reported as handled, so they stay
      // inside this screen.
      if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
        view.loadUrl(url);
        return true;
      }
      try {
        // Other schemes return false, leaving the WebView to handle them. The dialog is shown
        // first unless it is already up or the activity is finishing.
        if (!loadingDialog.isShowing() && !isFinishing()) loadingDialog.show();
      } catch (Exception e) {
      }
      return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      try {
        if (!loadingDialog.isShowing() && !isFinishing()) loadingDialog.show();
      } catch (Exception e) {
      }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      try {
        // This and both error callbacks cancel the dialog, so whichever of them fires hides it.
        loadingDialog.cancel();
      } catch (Exception e) {
      }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
      super.onReceivedHttpError(view, request, errorResponse);
      try {
        loadingDialog.cancel();
      } catch (Exception e) {
      }
    }
  }
}
