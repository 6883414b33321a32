/*
 * Lists the sync hosts found on the local network and connects to the one the user picks, after a
 * passcode check. onCreate starts NSD discovery, which fills two index-aligned lists: host names
 * shown by the adapter, and their resolved NsdServiceInfo. A tap opens the passcode dialog and
 * stores the tapped host; the passcode comes back through dataSelected, which starts a 10-second
 * timer and a background connection attempt with TcpClientNew. A reply that confirms the handshake
 * returns RESULT_OK with SERVER_NAME and finishes the screen; a reply that rejects the passcode
 * shows an error. If no reply comes, the timer retries.
 */
package com.elvefen.diverlogplus.adddive.wifisync;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.NsdServiceAdapter;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.customview.dialog.DialogInputPasscode;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

public class SelectSyncServerActivity extends BaseActivity implements OnDataSelectedListener {
    private static final String TAG = "SyncServerActivity";
    /**
     * Read from the "SYNC_TYPE" extra; only the value 1 changes the image and notes to the PC
     * texts, and any other value keeps the layout defaults.
     */
    private int mSyncType = 2;
    @BindView(R.id.id_img_sync_type)
    ImageView imgSyncType;
    @BindView(R.id.id_tv_note_1)
    TextView tvNote1;
    @BindView(R.id.id_tv_note_2)
    TextView tvNote2;
    @BindView(R.id.id_tv_note_3)
    TextView tvNote3;
    @BindView(R.id.id_list)
    ListView lvService;
    @BindView(R.id.id_prb_scanning)
    ProgressBar mProgressBar;

    private NsdServiceAdapter adapter;
    private NsdHelper mNsdHelper;
    private TcpClientNew mTcpClient;
    /**
     * mListHost.get(i) must describe the same service as mListHostName.get(i), because a list
     * click uses the row index to pick the host; every add, set and remove keeps both lists in
     * step.
     */
    private ArrayList<NsdServiceInfo> mListHost = new ArrayList<>();
    private ArrayList<String> mListHostName = new ArrayList<>();
    private NsdServiceInfo values = null;
    private String PASSCODE = null;
    private String SERVER_NAME = null;
    /**
     * Static, so a later instance's onCreate replaces the timer that onDestroy cancels.
     */
    private static MyReSendCMDTimer mReConnectTimer;
    private boolean isStop = false;
    /**
     * Counts timer-driven retries; dataSelected resets it to 0, and onFinish allows at most two
     * retries, so there are up to three attempts in all.
     */
    private int tryResend = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sync_server);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.tv_add_new_dive));


        mSyncType = getIntent().getIntExtra("SYNC_TYPE", 2);

        if (mSyncType == 1) {
            PabloPicasso.with(this).load(R.drawable.ic_sync_pc_mobile).into(imgSyncType);
            tvNote1.setText(getResources().getString(R.string.pc_sync_note1));
            tvNote2.setText(getResources().getString(R.string.pc_sync_note2));
            tvNote3.setText(getResources().getString(R.string.pc_sync_note3));
        }

        // The adapter holds this exact list object, so changes made to mListHostName show up after
        // notifyDataSetChanged.
        mListHostName = new ArrayList<>();
        adapter = new NsdServiceAdapter(this, mListHostName);
        lvService.setAdapter(adapter);

        mProgressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(SelectSyncServerActivity.this, R.color.colorMidGray),
                PorterDuff.Mode.MULTIPLY
        );

        lvService.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DialogInputPasscode
                        .newInstance(getResources().getString(R.string.title_dialog_input_passcode), "", "", 6)
                        .show(getSupportFragmentManager(), "Passcode");

                // The tapped host is stored for when the passcode comes back through dataSelected,
                // which reads values.
                values = mListHost.get(i);

            }
        });

        // 10000 ms until onFinish, with onTick every 1000 ms.
        mReConnectTimer = new MyReSendCMDTimer(10000, 1000);

        mNsdHelper = new NsdHelper(this, new NsdHelper.OnServicesFound() {
            @Override
            public void servicesReceived(final NsdServiceInfo nsdService) {
                // This callback runs on an NSD thread, so the lists are changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Names are trimmed before they are compared or stored, so a host that is
                        // resolved again updates its row instead of adding a duplicate.
                        if (mListHostName.contains(nsdService.getServiceName().trim())) {
                            for (int i = 0; i < mListHostName.size(); i++) {
                                if (mListHostName.get(i).equals(nsdService.getServiceName().trim())) {
                                    // keep the host list index-aligned with the name list
                                    mListHost.set(i, nsdService);
                                    break;
                                }
                            }

                        } else {
                            mListHostName.add(nsdService.getServiceName().trim());
                            mListHost.add(nsdService);
                            // The adapter is notified on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListHostName.size() > 0) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                });

            }

            @Override
            public void servicesStoped(boolean isDiscoveryStoped, final NsdServiceInfo nsdService) {
                try {
                    // When discovery stops as a whole, the service is null and nothing is removed;
                    // only a single lost service removes its row.
                    if (nsdService != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int index = mListHostName.indexOf(nsdService.getServiceName().trim());
                                    if (index >= 0) {
                                        mListHostName.remove(index);
                                        mListHost.remove(index);
                                    }
                                    // Only the else branch does anything, and it clears both lists
                                    // once the name list is empty.
                                    if (mListHostName.size() > 0) {
                                    } else {
                                        mListHostName.clear();
                                        mListHost.clear();
                                    }
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });

        // Discovery starts only when Utilities reports a connection; otherwise a dialog is shown,
        // and the list stays empty.
        if (Utilities.isConnectingToInternet(getApplicationContext())) {
            mNsdHelper.discoverServices();
        } else {
            showDialogOK(getResources().getString(R.string.error_error_title),
                    getResources().getString(R.string.msg_no_internet),
                    null);
        }
    }

    @Override
    protected void onStop() {
        try {
            Log.d(TAG, "Being stopped.");
            // NSD is stopped in onStop, and the helper is set to null, so it is not rebuilt until
            // onCreate runs again.
            mNsdHelper.tearDown();
            mNsdHelper = null;
        } catch (Exception e) {
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mReConnectTimer != null) {
            mReConnectTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // With no open socket, the WifiSyncDiveActivity behind this screen is finished too, so
        // Back leaves the whole sync flow.
        if (TcpClientNew.getSocket() == null) {
            if (WifiSyncDiveActivity.mWifiSyncDiveActivity != null) {
                WifiSyncDiveActivity.mWifiSyncDiveActivity.finish();
            }
        }
    }

    @Override
    public void dataSelected(String data) {
        // The passcode must parse as a positive integer: "000000" gives 0 and is ignored, and
        // non-numeric text makes parseInt throw here.
        if (Integer.parseInt(data.trim()) > 0) {
            if (Utilities.isConnectingToInternet(getApplicationContext())) {
                try {
                    PASSCODE = data;
                    SERVER_NAME = values.getServiceName();
                    tryResend = 0;
                    // The timer starts before the connection thread, so a connection that never
                    // answers still leads to onFinish after 10 s.
                    mReConnectTimer.start();
                    loadingDialog.setTitle(String.format(getResources().getString(R.string.wifi_sync_connecting), SERVER_NAME));
                    loadingDialog.show();
                    // The connection runs off the UI thread; taskConnectToServer reads PASSCODE
                    // and SERVER_NAME, which are set above before the thread starts.
                    Thread conThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            taskConnectToServer(values);
                        }
                    });
                    conThread.start();
                } catch (Exception e) {
                    loadingDialog.cancel();
                    showDialogOK(getResources().getString(R.string.txt_error),
                            getResources().getString(R.string.wifi_sync_connec_faild),
                            null);
                }
            } else {
                showDialogOK(getResources().getString(R.string.error_error_title),
                        getResources().getString(R.string.msg_no_internet),
                        null);
            }
        }
    }
    /**
     * A new TcpClientNew is built on every attempt, including timer retries, using the resolved
     * host address and port of hostInfo.
     */
    private void taskConnectToServer(NsdServiceInfo hostInfo) {
        try {
            mTcpClient = new TcpClientNew(hostInfo.getHost().getHostAddress(), hostInfo.getPort(), PASSCODE,
                    new TcpClientNew.OnBytesReceived() {
                        @Override
                        public void bytesReceived(byte[] message) {
                            // first 4 bytes hold the payload length
                            byte[] messageSizeByte = Arrays.copyOfRange(message, 0, 4);
                            byte[] messageByte = Arrays.copyOfRange(message, 4, message.length);
                            // A frame is accepted only when the payload length equals the 4-byte
                            // prefix; for example, 24 received bytes whose prefix decodes to 20
                            // leave a 20-byte payload and pass, and any other count is ignored.
                            if (messageByte.length == Utilities.bytesToInt(messageSizeByte)) {
                                String strReceived = new String(messageByte);
                                try {
                                    JSONObject jsonMain = new JSONObject(strReceived);
                                    JSONObject jsonMsg = jsonMain.getJSONObject("message");
                                    Iterator<String> keys = jsonMsg.keys();
                                    String passValue = null;
                                    String passKey = null;
                                    // Only the last key and value of the "message" object are
                                    // kept; an empty object leaves passKey null, and the
                                    // NullPointerException that follows is caught below.
                                    while (keys.hasNext()) {
                                        passKey = keys.next();
                                        passValue = (String) jsonMsg.get(passKey);
                                    }
                                    // The reply must be a CMD_DONE key carrying the CMD_HANDSHAKE
                                    // value; with a CMD_FAIL key and the same value, the passcode
                                    // is reported wrong, and any other pair is ignored.
                                    if (passKey.equals(SyncWifiService.CMD_DONE) && passValue.equals(SyncWifiService.CMD_HANDSHAKE)) {
                                        Log.i(TAG, "HAND SHAKE DONE");
                                        // Cancelling the timer stops the retry loop, so no further
                                        // connection attempts are made.
                                        mReConnectTimer.cancel();
                                        Thread.sleep(500);
                                        // WifiSyncDiveActivity is finished only if no socket was
                                        // left open after the handshake.
                                        if(TcpClientNew.getSocket() == null && WifiSyncDiveActivity.mWifiSyncDiveActivity != null){
                                            WifiSyncDiveActivity.mWifiSyncDiveActivity.finish();
                                        }
                                        loadingDialog.cancel();
                                        Intent intentChose = new Intent();
                                        intentChose.putExtra("SERVER_NAME", SERVER_NAME);
                                        setResult(RESULT_OK,intentChose);
                                        finish();
                                        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
                                    } else if (passKey.equals(SyncWifiService.CMD_FAIL) && passValue.equals(SyncWifiService.CMD_HANDSHAKE)) {
                                        Log.i(TAG, "HAND SHAKE FAIL");
                                        mReConnectTimer.cancel();
                                        loadingDialog.cancel();
                                        // The error dialog is posted to the UI thread because this
                                        // callback is not shown to run on it.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showDialogOK(getResources().getString(R.string.txt_error),
                                                        getResources().getString(R.string.wifi_sync_wrong_passcode),
                                                        null);
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }

            );
            mTcpClient.connectToServer();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to build or connect the client stops the timer, so it does not retry.
            mReConnectTimer.cancel();
            loadingDialog.cancel();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialogOK(getResources().getString(R.string.txt_error),
                            getResources().getString(R.string.wifi_sync_connec_faild),
                            null);
                }
            });

        }
    }
    /**
     * Drives the retry loop: each time it finishes, it either starts itself again along with a new
     * connection thread, or gives up.
     */
    public class MyReSendCMDTimer extends CountDownTimer {
        public MyReSendCMDTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // When isStop is set, the loop ends quietly and both flags are reset, without an error
            // dialog.
            if (isStop) {
                isStop = false;
                tryResend = 0;
            } else {
                try {
                    // tryResend takes the values 0 and then 1, so two more attempts follow the
                    // first; when it reaches 2, the error dialog is shown.
                    if (tryResend < 2) {
                        tryResend++;
                        mReConnectTimer.start();
                        Thread conThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                taskConnectToServer(values);
                            }
                        });
                        conThread.start();
                    } else {
                        loadingDialog.cancel();
                        showDialogOK(getResources().getString(R.string.txt_error),
                                getResources().getString(R.string.wifi_sync_connec_faild),
                                null);
                    }
                } catch (Exception e) {
                    loadingDialog.cancel();
                    showDialogOK(getResources().getString(R.string.txt_error),
                            getResources().getString(R.string.wifi_sync_connec_faild),
                            null);
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Prints the whole seconds left, for example 9 when 9400 ms remain.
            System.out.println("[Timer] " + millisUntilFinished / 1000);
        }

    }
}
