package com.elvefen.diverlogplus.moreact;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.utils.Utilities;

/**
 * About page: the app name and version in a web view.
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.id_webview)
    WebView webInfo;

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.setting_dive_about));
        getSupportActionBar().setHomeButtonEnabled(true);

        String html = String.format(getString(R.string.about_html), getString(R.string.app_name),
                String.format(getString(R.string.tv_version), Utilities.getVersionInfo(this)));
        webInfo.loadData(html, "text/html; charset=utf-8", "UTF-8");
    }
}
