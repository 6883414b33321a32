/*
 * Shows a dive's YouTube video in a WebView and acts on that video's database row. onCreate reads
 * the VideoItem and dive id from the intent, opens SQLDiveVideo for that dive, and loads the embed
 * page for the id that Utilities pulls from the item's path. All three buttons go to onClick. A
 * caption change is written through sqlVideo and also to the held VideoItem and the toolbar title,
 * so the screen shows it without a reload.
 */
package com.elvefen.diverlogplus.videos;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.customview.dialog.DialogAddCaption;
import com.elvefen.diverlogplus.database.SQLDiveVideo;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.model.VideoItem;
import com.elvefen.diverlogplus.utils.Utilities;

/**
 * Plays one YouTube video of a dive in the embedded web player, with delete, share and caption
 * edit. Extras: VIDEO_ITEM (VideoItem, required) and DIVE_ID.
 */
public class YoutubePlayerActivity extends BaseActivity implements View.OnClickListener {

    /** %s: the 11-character video id. */
    private static final String YOUTUBE_EMBED_URL = "https://www.youtube.com/embed/%s";

    /**
     * Filled by ButterKnife from the layout, so these can be used only after setContentView.
     */
    @BindView(R.id.id_btn_del)
    RelativeLayout btnDel;
    @BindView(R.id.id_btn_share)
    RelativeLayout btnShare;
    @BindView(R.id.id_btn_caption)
    RelativeLayout btnCaption;

    private VideoItem mVideoItem;
    /**
     * Replaced in onCreate by the DIVE_ID extra, which is null when the extra is missing.
     */
    private String mDiveID = "";
    private SQLDiveVideo sqlVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes first because the toolbar lookup and the bound buttons below need the inflated
        // layout.
        setContentView(R.layout.activity_youtube_player);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // VIDEO_ITEM is required: its title and path are read a few lines down.
        mVideoItem = (VideoItem) getIntent().getSerializableExtra("VIDEO_ITEM");
        mDiveID = getIntent().getStringExtra("DIVE_ID");
        sqlVideo = new SQLDiveVideo(this, mDiveID);
        getSupportActionBar().setTitle(mVideoItem.getVideoTitle());

        WebView webView = findViewById(R.id.id_webview_player);
        // The embed page runs its player in JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        // The id taken from the stored path fills the %s of YOUTUBE_EMBED_URL.
        webView.loadUrl(String.format(YOUTUBE_EMBED_URL, Utilities.getYoutubeIDFromURL(mVideoItem.getPath())));

        btnDel.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnCaption.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_del:
                // Nothing is deleted unless the dialog's listener runs.
                showDialogConfirm(getString(R.string.confirm_delete_title), getString(R.string.error_delete_msg),
                        getString(R.string.error_delete_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the video and its links to dives; the dive page reloads
                                // its list when it comes back.
                                sqlVideo.deleteVideo(mVideoItem.getRowId());
                                // Leaves the player once the row is gone, so the deleted video is
                                // not left on screen.
                                onBackPressed();
                            }
                        }, null);
                break;
            case R.id.id_btn_caption:
                DialogAddCaption dialogAddCaption = DialogAddCaption.newInstance(getString(R.string.caption), "", mVideoItem.getVideoTitle());
                dialogAddCaption.show(getSupportFragmentManager(), "AddCaption");
                // show only schedules the dialog fragment, so this listener is in place before the
                // user can enter text.
                dialogAddCaption.setmOnDataSelectedListener(new OnDataSelectedListener() {
                    @Override
                    public void dataSelected(String value) {
                        // The title is kept in CAPTION; the other columns are written back as
                        // they were.
                        mVideoItem.setVideoTitle(value);
                        sqlVideo.updateVideoInfo(mVideoItem.getImageUrl(), value, mVideoItem.getVideoLength(),
                                mVideoItem.getVideoDescription(), mVideoItem.getRowId());
                        // Keeps the title bar in step with the saved caption.
                        getSupportActionBar().setTitle(value);
                    }
                });
                break;
            case R.id.id_btn_share:
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String text = mVideoItem.getPath();
                // A title "Reef" sends "Reef", a blank line, then the path; an empty or null title
                // sends the path alone.
                if (!TextUtils.isEmpty(mVideoItem.getVideoTitle())) {
                    text = mVideoItem.getVideoTitle() + "\n\n" + text;
                }
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                // The chooser lets the user pick the sharing app each time.
                startActivity(Intent.createChooser(sendIntent, ""));
                break;
        }
    }
}
