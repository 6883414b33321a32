package com.elvefen.diverlogplus.mydevices.fwupdate;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseBTActivity;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.mydevices.SerialProcess;
import com.elvefen.diverlogplus.utils.AppConstants;
import java.util.ArrayList;
import java.util.List;

public class FWUpdateActivity extends BaseBTActivity implements
        View.OnClickListener, BluetoothAdapter.LeScanCallback,
        OnDataSelectedListener {

    private MyConnectTimer mConnectTimer;

    @BindView(R.id.id_tv_status)
    TextView tvStatus;
    private boolean IsA43 = false;

    private boolean isDoneExcBackup;
    private boolean isDoneExcCmdRestore;
    private reTryExcUpdateRestore mReTryExUpdateRestore;
    private reTryExcBackup mReTryExcBackup;
    private reTryExcRestore16B mReTryExcRestore16B;
    private int countRetryExc = 0;
    private boolean isDoingUpdateFW = false;
    private ArrayList<ArrayList<String>> dataDecoded = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<String>> dataDecodedIsST = new ArrayList<ArrayList<String>>();

    //770R Reset
    private int WriteErrorCnt770R = 0;
    private boolean isWriteErrorBefore770R = false;

    private ArrayList<List<String>> dataDecoded16B = new ArrayList<>();
    private int StartWritePage16B = 0;
    private int CountWritePage16B = 0;

    private MyHandshakeTimer mTimerHandShake;
    private int count; // current loop

    private boolean isHandShakeRunning = false;
    private BluetoothDevice mBLESelected;
    private String mDCDeviceName;

    private int INDEX_READ_BACK = 0;
    private int retryReConnectAgain = 0;
    private int mModelId;

    /**
     * Holds a byte buffer but overrides no callbacks, so it behaves as a plain
     * BluetoothGattCallback.
     */
    private class GattCallback extends BluetoothGattCallback {
        private byte[] bytes;
    }

    /**
     * Connection watchdog: when it expires without isConnectOK, it reconnects and rearms itself,
     * giving up after ten attempts.
     */
    public class MyConnectTimer extends CountDownTimer {
        public MyConnectTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            System.out.println("[Timer] Try Connect: " + totalconCount);
        }

        @Override
        public void onFinish() {
            try {
                // Success path: clears isConnectOK and totalconCount so the next connection starts
                // with a fresh attempt budget.
                if (isConnectOK) {
                    isConnectOK = false;
                    totalconCount = 0;
                    mConnectTimer.cancel();
                    System.out.println("[Timer] Cancel MyConnectTimer...");
                } else {
                    System.out.println("[Timer] Try Reconnect...");
                    // totalconCount goes 0..9 here, so there are at most ten reconnects before the
                    // error dialog.
                    if (totalconCount < 10) { // Reconnect if not success
                        // Stops the handshake timer so it cannot fire a retry or a reconnect of
                        // its own while this reconnect is in progress.
                        mTimerHandShake.cancel();
                        totalconCount++;
                        connect();
                        mConnectTimer.start();
                    } else {
                        // Clearing isDoingUpdateFW before the dialog marks the update as ended,
                        // whatever the user then does.
                        isDoingUpdateFW = false;
                        showDialogOK(
                                getResources().getString(R.string.txt_error),
                                getResources().getString(
                                        R.string.connect_device_error),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {
                                        onBackPressed();
                                    }
                                });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("[Timer Connect ]" + millisUntilFinished / 1000);
        }
    }

    /**
     * CHECK RETRY HAND HAS COMPLETE //
     */
    public class MyHandshakeTimer extends CountDownTimer {
        public MyHandshakeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Each new timer starts with a fresh retry count and no recorded response.
            CheckRetry = 0;
            HandshakeResponseFlag = false;
        }

        @Override
        public void onFinish() {
            if (countSuccHandShake == true) {
                countSuccHandShake = false;
                countRetry_B4 = 0;
                mTimerHandShake.cancel();
                System.out.println("[Timer] Try HandleShake Cancel...");
            } else {
                System.out.println("[Timer] Try RE HandleShake..." + countRetry);
                // The limit tests CheckRetry while countRetry is the value incremented, so the two
                // counters must be read together when changing this loop.
                if (CheckRetry < 3) {
                    countRetry++;
                    sendHexString("82");
                    mTimerHandShake.start();
                } else {
                    // Allows three reconnects (retryReConnectAgain 0, 1 and 2) before the session
                    // is abandoned.
                    if (retryReConnectAgain <= 2) {
                        //Try connect again
                        Log.e("HANDSHAKE ERR ", "RETRY CONNECT");
                        retryReConnectAgain++;
                        tvStatus.setText(String.format(
                                getResources().getString(
                                        R.string.tv_connecting), mDCDeviceName));
                        // Cleared so the handshake can run again once connectPerDcNewDevice
                        // reconnects.
                        isHandShakeRunning = false;
                        connectPerDcNewDevice(mBLESelected);
                    } else {
                        isDoingUpdateFW = false;
                        // The GATT connection is closed before the error dialog appears, so
                        // leaving the screen does not race an open link.
                        waitForGattClosed();

                        showDialogOK(
                                getResources().getString(R.string.txt_error),
                                getResources().getString(
                                        R.string.txt_error_time_out),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {
                                        onBackPressed();
                                    }
                                });
                    }
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.d("FWUpdate", "[Timer] Try HandleShake... "
                    + millisUntilFinished / 1000);
        }
    }

    /**
     * Timeout for one firmware write or read-back step; on expiry it resends whichever step
     * pendingCount says is outstanding.
     */
    public class reTryExcUpdateRestore extends CountDownTimer {

        public reTryExcUpdateRestore(long millisInFuture,
                                     long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // isDoneExcCmdRestore is set when the device answers; this consumes it and resets the
            // shared retry counter.
            if (isDoneExcCmdRestore == true) {
                countRetryExc = 0;
                isDoneExcCmdRestore = false;
                mReTryExUpdateRestore.cancel();
            } else {
                // Debug builds stop at each timeout and show the page index and its data; Continue
                // resends the same step and Close abandons the update.
                if (AppConstants.IS_DEBUG_MODE) {
                    // Clears responseList so a late partial reply cannot be mixed with the reply
                    // to the resent command.
                    responseList.clear();
                    mReTryExUpdateRestore.cancel();
                    //showing information + continue/close
                    String title = "PAGE: " +String.valueOf(count) ;
                    String message;
                    if (IsA43) {
                        // dataDecoded.get(count) throws IndexOutOfBoundsException if count is past
                        // the decoded pages, so count must stay a valid page index.
                        message = "PAGE: " +String.valueOf(count)  + "\n"  + "DATA: " + dataDecoded.get(count)   ;
                    } else {
                        message = "PAGE: " +String.valueOf(count)  + "\n"  + "DATA: " + dataDecodedIsST.get(count)   ;
                    }
                    new android.app.AlertDialog.Builder(FWUpdateActivity.this)
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // Rearmed before the resend, so a reply that arrives
                                    // immediately is still matched by a running timeout.
                                    mReTryExUpdateRestore.cancel();
                                    mReTryExUpdateRestore.start();
                                    if (IsA43) {
                                        // These model ids use 132-byte block writes and page
                                        // reads; all other IsA43 models use the 256-byte commands.
                                        if (!(mModelId == 7072 || mModelId == 7082
                                                || mModelId == 7167
                                                || mModelId == 7073
                                                || mModelId == 7173
                                                || mModelId == 7085
                                                || mModelId == 7083
                                                || mModelId == 7086
                                                || mModelId == 7175)) {
                                            // Only these pendingCount values cause a resend; for
                                            // any other value the timer is rearmed with nothing
                                            // sent.
                                            if (pendingCount == 21
                                                    || pendingCount == 20) {
                                                // WriteErrorCnt770R and isWriteErrorBefore770R
                                                // record that the current block had to be written
                                                // again.
                                                WriteErrorCnt770R++;
                                                isWriteErrorBefore770R = true;
                                                sendWriteBlock256(dataDecoded
                                                        .get(count));
                                            } else if (pendingCount == 38) {
                                                // A read-back timeout re-reads INDEX_READ_BACK
                                                // instead of writing again.
                                                sendReadBlock256Bytes(INDEX_READ_BACK);
                                            }

                                        } else {
                                            if (pendingCount == 32) {
                                                WriteErrorCnt770R++;
                                                isWriteErrorBefore770R = true;
                                                sendWriteBlock132(dataDecoded
                                                        .get(count));
                                            } else if (pendingCount == 39) {
                                                sendReadPage(INDEX_READ_BACK);
                                            }
                                        }
                                    } else {
                                        // Devices without IsA43 always get the Alt 256-byte write
                                        // from dataDecodedIsST at the same count.
                                        sendWriteBlock256Alt(dataDecodedIsST.get(count));
                                    }
                                }
                            })
                            .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    isDoingUpdateFW = false;
                                    onBackPressed();
                                }
                            })
                            .show();
                } else {
                    // countRetryExc is shared by all three retry timers; each success branch
                    // resets it to 0.
                    countRetryExc++;
                    // Three resends (countRetryExc 1, 2 and 3), and the fourth timeout fails the
                    // update.
                    if (countRetryExc <= 3) {
                        Log.d("FWUpdate", "-- NO DATA reTryExcUpdateRestore --");
                        mReTryExUpdateRestore.cancel();
                        mReTryExUpdateRestore.start();
                        if (IsA43) {
                            if (!(mModelId == 7072 || mModelId == 7082
                                    || mModelId == 7167
                                    || mModelId == 7073
                                    || mModelId == 7173
                                    || mModelId == 7085
                                    || mModelId == 7083
                                    || mModelId == 7086
                                    || mModelId == 7175)) {
                                if (pendingCount == 21
                                        || pendingCount == 20) {
                                    WriteErrorCnt770R++;
                                    isWriteErrorBefore770R = true;
                                    sendWriteBlock256(dataDecoded
                                            .get(count));
                                } else if (pendingCount == 38) {
                                    sendReadBlock256Bytes(INDEX_READ_BACK);
                                }

                            } else {
                                if (pendingCount == 32) {
                                    WriteErrorCnt770R++;
                                    isWriteErrorBefore770R = true;
                                    sendWriteBlock132(dataDecoded
                                            .get(count));
                                } else if (pendingCount == 39) {
                                    sendReadPage(INDEX_READ_BACK);
                                }
                            }
                        } else {
                            sendWriteBlock256Alt(dataDecodedIsST.get(count));
                        }
                    } else {
                        // Out of retries: responses are dropped and the timer stops before the
                        // failure dialog, so nothing resends in the background.
                        responseList.clear();
                        mReTryExUpdateRestore.cancel();
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() { // update fail
                                    Log.d("FWUpdate", "TRY EXC UPDATE FIRMWARE FAIL");
                                    showDialogOK(
                                            getResources().getString(
                                                    R.string.error_error_title),
                                            getString(R.string.msg_fw_update_fail),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    isDoingUpdateFW = false;
                                                    onBackPressed();
                                                }
                                            });
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Timeout for reading backup page count; on expiry the same page read is resent, up to three
     * times.
     */
    public class reTryExcBackup extends CountDownTimer {

        public reTryExcBackup(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (isDoneExcBackup == true) {
                countRetryExc = 0;
                isDoneExcBackup = false;
                mReTryExcBackup.cancel();
            } else {
                countRetryExc++;
                if (countRetryExc <= 3) {
                    System.out.println("-- RETRY EXC BACKUP --");
                    // Restarted before the resend, and responseList is emptied so the reply to the
                    // new read is collected from scratch.
                    mReTryExcBackup.start();
                    responseList.clear();
                    // Model 7072 is read with the B4 page command; every other model uses the
                    // 130-byte block read.
                    if (mModelId != 7072) {
                        String msgRead130BytesEEROMFromPage = SerialProcess.PDCReadBlock130BytesEEROMFromPage_New(count);
                        sendHexString(msgRead130BytesEEROMFromPage);
                    } else {
                        String msgReadEEROMFromPageB4 = SerialProcess.PDCReadEEROMFromPageB4(count);
                        sendHexString(msgReadEEROMFromPageB4);
                    }
                } else {
                    responseList.clear();
                    mReTryExcBackup.cancel();
                    // Counter and flag are both reset here, so a later backup begins with a full
                    // retry budget.
                    countRetryExc = 0;
                    isDoneExcBackup = false;

                    try {
                        // The handshake timer is stopped too, so it cannot reconnect behind the
                        // failure dialog.
                        mTimerHandShake.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialogOK(
                                        getResources().getString(
                                                R.string.error_error_title),
                                        getString(R.string.title_updating_firmware_fail),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                onBackPressed();
                                            }
                                        });
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Timeout for one 16-byte page write; on expiry the write of dataDecoded16B[CountWritePage16B]
     * to StartWritePage16B is repeated.
     */
    public class reTryExcRestore16B extends CountDownTimer {
        public reTryExcRestore16B(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (isDoneExcCmdRestore == true) {
                countRetryExc = 0;
                isDoneExcCmdRestore = false;
                mReTryExcRestore16B.cancel();
            } else {
                countRetryExc++;
                if (countRetryExc <= 3) {
                    System.out.println("-- RETRY EXC UPDATE--");
                    // Cancel, send, then start, so the timeout always measures from the latest
                    // resend.
                    mReTryExcRestore16B.cancel();
                    sendWritePage(StartWritePage16B, dataDecoded16B.get(CountWritePage16B));
                    mReTryExcRestore16B.start();
                } else {
                    responseList.clear();
                    mReTryExcRestore16B.cancel();
                    try {
                        // Cleared before the dialog is posted, so the update counts as ended even
                        // if the dialog is never answered.
                        isDoingUpdateFW = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialogOK(
                                        getResources().getString(
                                                R.string.error_error_title),
                                        getString(R.string.msg_fw_update_fail),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                onBackPressed();
                                            }
                                        });
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
