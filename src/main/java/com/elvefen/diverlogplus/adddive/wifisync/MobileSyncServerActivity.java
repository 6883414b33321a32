/*
 * Runs the receiving side of a Wi-Fi dive sync. It shows this device's name and a random six-digit
 * passcode, starts a TCP server advertised through network service discovery, and answers JSON
 * commands from a connecting device. Incoming bytes are rebuilt into length-prefixed frames in
 * onMessageReceived, parsed, and dispatched by command. Every reply is sent with a callback that
 * feeds the peer's answer back into the same method, so the exchange advances one request and one
 * reply at a time. Only a handshake carrying the shown passcode unlocks the other commands.
 * Received dive archives are unzipped and their .zxu files imported, while requested dives are
 * exported from the database, zipped and streamed back in hex-encoded slices.
 */
package com.elvefen.diverlogplus.adddive.wifisync;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adddive.ExportZXUFileObject;
import com.elvefen.diverlogplus.adddive.ImportZXUFileObject;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.database.SQLAddDive;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.Utilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Transfer state lives in the fields below and is shared by the server's receive callback, the
 * per-reply callbacks, the export task and its sending thread.
 */
public class MobileSyncServerActivity extends BaseActivity implements View.OnClickListener{
    private String deviceName = "";
    /**
     * Six-digit code shown on screen; a handshake must carry exactly this value before other
     * commands are accepted.
     */
    private int passcode;

    private NsdHelper nsdHelper;
    /**
     * Set in startService and cleared in onStop and onDestroy; onResume starts a new server
     * whenever it is null.
     */
    private TcpServerNew tcpServer;

    private SyncWifiService mSyncWifiService;

    @BindView(R.id.id_tv_server_name)
    TextView tvServerName;

    @BindView(R.id.id_tv_passcode)
    TextView tvServerCode;

    @BindView(R.id.id_btn_disconnect)
    Button btnDisconnect;

    @BindView(R.id.id_layout_scan)
    LinearLayout layoutScan;

    @BindView(R.id.id_layout_connected)
    LinearLayout layoutConnected;

    @BindView(R.id.txt_status_id)
    TextView tvStatus;

    @BindView(R.id.id_prb_scanning)
    ProgressBar mProgressBar;


    private SQLAddDive sqlAddDive;
    private ImportZXUFileObject importZXU;
    private ExportZXUFileObject exportZXU;

    /**
     * pathDownload holds incoming zip archives before import; folderDownload is the sync folder
     * that is deleted when the session ends.
     */
    private String pathDownload, folderDownload;

    /**
     * Offsets into bytesDataWillSent: fromLength is the start of the next slice and toLength the
     * end of the last slice sent; both 0 means no outgoing transfer is in progress.
     */
    private int fromLength = 0;
    private int toLength = 0;
    private boolean stopUpload = false;
    /**
     * Buffer for the dive archive being received in chunks, sized from the total length in its
     * first chunk; diveDataReceiveLength is the write offset into it. Both are reset only when the
     * import acknowledgement gets its reply.
     */
    private byte[] bytesDataDive = null;
    private int diveDataReceiveLength = 0;
    /**
     * Frame reassembly state: a non-null bytesDataCurrent means a frame is partly received, so the
     * next chunk continues it instead of starting with a length header.
     */
    private byte[] bytesDataCurrent = null;
    private int bytesDataCurrentLength = 0;
    private int bytesDataCurrentReceive = 0;


    /**
     * Zipped export currently streamed to the peer; DUID is the dive it belongs to and is the
     * first element of every outgoing slice.
     */
    private byte[] bytesDataWillSent = null;
    private String DUID;

    /**
     * volatile because network callbacks set it; it stays false until a handshake with the right
     * passcode arrives.
     */
    private volatile boolean handshakeCompleted = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Asks for confirmation. On accept it also closes the sync type screen, then leaves
        // through onBackPressed, which tells the peer to exit and tears down the server.
        if (id == R.id.id_btn_disconnect) {
            showDialogConfirm(getResources().getString(R.string.wifi_sync_disconnect),
                    getResources().getString(R.string.wifi_sync_confirm_disconnect),
                    getResources().getString(R.string.wifi_sync_disconnect), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            try {
                                if (MobileSyncTypeActivity.mMobileSyncTypeActivity != null) {
                                    MobileSyncTypeActivity.mMobileSyncTypeActivity.finish();
                                }
                            } catch (Exception e) {

                            }
                            onBackPressed();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_sync_server);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tv_add_new_dive));

        mSyncWifiService = new SyncWifiService(this);

        sqlAddDive = new SQLAddDive(this);
        importZXU = new ImportZXUFileObject(this);
        exportZXU = new ExportZXUFileObject(this);

        mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorMidGray), PorterDuff.Mode.MULTIPLY);

        btnDisconnect.setOnClickListener(this);

        tvServerName.setText(Utilities.getDeviceName());

        // nextInt(900000) yields 0..899999, so adding 100000 gives 100000..999999, which is always
        // six digits.
        passcode = new SecureRandom().nextInt(900000) + 100000;
        tvServerCode.setText(String.valueOf(passcode));

        //create folder download

        String savePath = MediaHelper.pathSyncDive(getApplicationContext());
        // Makes sure the sync folder exists before any session starts; the handshake checks it
        // again.
        File filesPath = new File(savePath);
        if(!filesPath.exists()){
            filesPath.mkdirs();
        }
    }

    //region Networks
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts only when no server exists. Because onStop nulls tcpServer, coming back starts a
        // fresh server, while the passcode set in onCreate stays the same.
        if (tcpServer == null) startService();
    }

    @Override
    protected void onStop() {
        // Each teardown is wrapped so that a helper left null, for example after startService
        // failed, does not break the lifecycle call. Nulling the field lets onResume restart the
        // server.
        try {
            nsdHelper.tearDown();
            tcpServer.tearDown();
            tcpServer = null;
        } catch (Exception e) {

        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            nsdHelper.tearDown();
            tcpServer.tearDown();
            tcpServer = null;
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    private void startService() {
        try {
            // Every chunk the server reads is handed to onMessageReceived. When the stop callback
            // reports a stopped server, it deletes the sync folder and, on the UI thread, closes
            // this screen and the sync type screen.
            tcpServer = new TcpServerNew(new TcpServerNew.OnBytesReceived() {
                @Override
                public void bytesReceived(byte[] bytesData) {
                    onMessageReceived(bytesData);
                }
            }, new TcpServerNew.OnServerStop() {
                @Override
                public void onServerStop(boolean stopped) {
                    if(stopped){
                        try {
                            Utilities.deleteDirectory(new File(folderDownload));
                        } catch (Exception e) {

                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layoutConnected.setVisibility(View.GONE);
                                layoutScan.setVisibility(View.VISIBLE);
                                try {
                                    if (MobileSyncTypeActivity.mMobileSyncTypeActivity != null) {
                                        MobileSyncTypeActivity.mMobileSyncTypeActivity.finish();
                                    }
                                } catch (Exception ignored) {

                                }
                                finish();
                                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                            }
                        });
                    }

                }
            });
            nsdHelper = new NsdHelper(this);
            // Advertises the service on whatever port the server socket got, so the peer can find
            // it.
            nsdHelper.registerService(tcpServer.getLocalPort());
        } catch (Exception e) {
            // Failures are only logged, so tcpServer or nsdHelper may stay null afterwards.
            e.printStackTrace();
        }
    }

    //endregion


    private void onMessageReceived(final byte[] bytesData) {
        // A first chunk starts with a 4-byte length, decoded by Utilities.bytesToInt, followed by
        // payload; later chunks are appended until the count equals that length. Example: a
        // 10-byte first chunk announcing 20 leaves 6 payload bytes, and a following 14-byte chunk
        // completes the frame. Only a completed frame is parsed as JSON and dispatched.
        if (bytesDataCurrent != null) {
            //copy bytes to bytesDataCurrent
            System.arraycopy(bytesData, 0, bytesDataCurrent, bytesDataCurrentReceive, bytesData.length);
            bytesDataCurrentReceive += bytesData.length;
        } else {
            //1 receive first data
            //2 get length
            byte[] lengthByte = Arrays.copyOfRange(bytesData, 0, 4);
            byte[] realData = Arrays.copyOfRange(bytesData, 4, bytesData.length);

            bytesDataCurrentLength = Utilities.bytesToInt(lengthByte);
            bytesDataCurrent = new byte[bytesDataCurrentLength];

            // A header announcing fewer bytes than have already arrived cannot be a valid frame.
            // The chunk is dropped and the state is reset to wait for a new header.
            if (bytesDataCurrentLength < realData.length) {
                bytesDataCurrentReceive = 0;
                bytesDataCurrent = null;
                return;
            }

            //copy byte to bytesDataCurrent
            System.arraycopy(realData, 0, bytesDataCurrent, 0, realData.length);
            bytesDataCurrentReceive += realData.length;
        }

        // A frame is complete only when the count matches exactly; until then the method returns
        // and waits for more chunks.
        if (bytesDataCurrentReceive == bytesDataCurrentLength) {
            bytesDataCurrentReceive = 0;
            //convert byte[] to string
            final String stringJsonData = new String(bytesDataCurrent);
            // Cleared before parsing, so the next chunk is treated as a new frame even if parsing
            // throws.
            bytesDataCurrent = null;
            try {

                JSONObject jsonObject = new JSONObject(stringJsonData);
                JSONObject cmdObjectData = jsonObject.getJSONObject("message");
                // The command is a key of the message object, and if several keys are present
                // ReceiveCMD ends as the last one visited. The dive-upload command carries an
                // array, kept apart; any other value is kept as a string in ReceiveData.
                Iterator<String> keys = cmdObjectData.keys();
                String ReceiveCMD = null;
                String ReceiveData = null;
                JSONArray dataTogetInfoDive = null;
                while (keys.hasNext()) {
                    ReceiveCMD = keys.next();

                    if(ReceiveCMD.equals(SyncWifiService.CMD_I_WANT_SEND_YOU_THIS_DIVE)){
                        dataTogetInfoDive = (JSONArray) cmdObjectData.get(ReceiveCMD);
                    } else {
                        ReceiveData = cmdObjectData.get(ReceiveCMD).toString();
                    }
                }
                bytesDataCurrent = null;

                // Until the passcode is verified, every command except handshake, done and exit is
                // silently ignored.
                if (!handshakeCompleted
                        && !ReceiveCMD.equals(SyncWifiService.CMD_HANDSHAKE)
                        && !ReceiveCMD.equals(SyncWifiService.CMD_DONE)
                        && !ReceiveCMD.equals(SyncWifiService.CMD_EXIT)) {
                    return;
                }

                if (ReceiveCMD.equals(SyncWifiService.CMD_HANDSHAKE)) {
                    // The handshake value must parse to the passcode. A non-numeric value throws,
                    // which the outer handler catches and logs, so no reply is sent.
                    if (Integer.parseInt(ReceiveData) == passcode) {
                        handshakeCompleted = true;
                        deviceName = jsonObject.getString("from");
                        // Cuts the marker and everything after it from the sender name, so a name
                        // followed by the marker and further text keeps only the part before the
                        // marker.
                        if (deviceName.contains("<diverlog_wifisync_communication>")) {
                            int posiDeviceName = deviceName.indexOf("<diverlog_wifisync_communication>");
                            deviceName = deviceName.substring(0, posiDeviceName);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layoutScan.setVisibility(View.GONE);
                                layoutConnected.setVisibility(View.VISIBLE);
                                tvStatus.setText(String.format("%s Connected", deviceName));
                            }
                        });

                        JSONObject cmdHandshakeJSON = new JSONObject();
                        JSONObject handshakeJSON = new JSONObject();

                        // Reply shape used throughout: a "from" field with this device's name and
                        // a "message" object mapping CMD_DONE to the command being acknowledged.
                        handshakeJSON.put(SyncWifiService.CMD_DONE, SyncWifiService.CMD_HANDSHAKE);
                        cmdHandshakeJSON.put("from", Utilities.getDeviceName());
                        cmdHandshakeJSON.put("message", handshakeJSON);

                        tcpServer.sendMessageViaByte(Utilities.convertToByteCMD(cmdHandshakeJSON.toString()), new TcpServerNew.OnBytesReceived() {
                            @Override
                            public void bytesReceived(byte[] bytesDataReceive) {
                                onMessageReceived(bytesDataReceive);
                            }
                        });

                        // Clears the upload stop flag and prepares the folders a session uses: the
                        // sync folder, the download folder for incoming archives, and the upload
                        // folder for exports.
                        stopUpload =  false;
                        pathDownload = "";
                        // create folder download
                        boolean created = true;
                        String savePath = MediaHelper.pathSyncDive(getApplicationContext());
                        File pathSaveFileDive = new File(savePath);
                        if(!pathSaveFileDive.exists()){
                            created = pathSaveFileDive.mkdirs();
                        }
                        // retry when the first attempt failed
                        if(!created && !pathSaveFileDive.mkdirs()){
                            pathSaveFileDive.mkdirs();
                        }

                        folderDownload = pathSaveFileDive.getPath();

                        // An existing download path is deleted before being created again, and its
                        // path is kept for importDiveTask.
                        File fileDownload = new File(MediaHelper.pathDownloadDive(getApplicationContext()));
                        if(fileDownload.exists()){
                            fileDownload.delete();
                        }

                        fileDownload.mkdir();
                        pathDownload = fileDownload.getPath();

                        File uploadDirectory = new File(MediaHelper.pathUploadloadDive(getApplicationContext()));
                        if(!uploadDirectory.exists()){
                            uploadDirectory.mkdir();
                        }

                    } else {
                        // fail
                        JSONObject cmdHandshakeJSON = new JSONObject();
                        JSONObject handshakeJSON = new JSONObject();

                        // Wrong passcode: answers CMD_FAIL for the handshake and leaves
                        // handshakeCompleted false, so a later handshake can still succeed.
                        handshakeJSON.put(SyncWifiService.CMD_FAIL, SyncWifiService.CMD_HANDSHAKE);
                        cmdHandshakeJSON.put("from", Utilities.getDeviceName());
                        cmdHandshakeJSON.put("message", handshakeJSON);

                        tcpServer.sendMessageViaByte(Utilities.convertToByteCMD(cmdHandshakeJSON.toString()), new TcpServerNew.OnBytesReceived() {
                            @Override
                            public void bytesReceived(byte[] bytesDataReceive) {
                                onMessageReceived(bytesDataReceive);
                            }
                        });
                    }
                } else if (ReceiveCMD.equals(SyncWifiService.CMD_GET_LIST_OF_DIVE)) {
                    // Sends the file list from SyncWifiService under "DATA" together with the
                    // acknowledgement.
                    JSONObject listFileDiveObject = mSyncWifiService.getListFileOnServer();

                    JSONObject messageJson = new JSONObject();
                    messageJson.put(SyncWifiService.CMD_DONE, SyncWifiService.CMD_GET_LIST_OF_DIVE);
                    messageJson.put("DATA", listFileDiveObject);

                    JSONObject cmdToJSON = new JSONObject();
                    cmdToJSON.put("from", Utilities.getDeviceName());
                    cmdToJSON.put("message", messageJson);

                    tcpServer.sendMessageViaByte(Utilities.convertToByteCMD(cmdToJSON.toString()), new TcpServerNew.OnBytesReceived() {
                        @Override
                        public void bytesReceived(byte[] bytesDataReceive) {
                            onMessageReceived(bytesDataReceive);
                        }
                    });

                } else if (ReceiveCMD.equals(SyncWifiService.CMD_I_WANT_SEND_YOU_THIS_DIVE)) {

                    // Layout matches what sendPacketFile produces: index 1 is a hex slice, index 2
                    // is "1" on the last slice, and index 3 is the total archive length. Index 0
                    // is not read here.
                    String bytesHexString = dataTogetInfoDive.getString(1);
                    int isLastData = Integer.parseInt(dataTogetInfoDive.getString(2));
                    int dataLengthOriginal = Integer.parseInt(dataTogetInfoDive.getString(3));

                    byte[] bytesGetFromTab = Utilities.hexStringToByteArray(bytesHexString);
                    // Only the first chunk of an archive allocates the buffer; later chunks are
                    // written at diveDataReceiveLength. Example: a 2500-byte archive sent as 1000,
                    // 1000 and 500 bytes fills offsets 0, 1000 and 2000.
                    if(bytesDataDive == null){
                        bytesDataDive = new byte[dataLengthOriginal];
                    }

                    System.arraycopy(bytesGetFromTab, 0, bytesDataDive, diveDataReceiveLength, bytesGetFromTab.length);
                    diveDataReceiveLength += bytesGetFromTab.length;

                    // The last chunk triggers unzip and import, and importDiveTask sends that
                    // acknowledgement. Every other chunk is acknowledged at once so the peer sends
                    // the next.
                    if(isLastData == 1){
                        // send file  & ZIP, after that import to database
                        importDiveTask(bytesDataDive);
                    } else {
                        // wait data sent
                        JSONObject cmdToJSON = new JSONObject();
                        JSONObject messageJson = new JSONObject();
                        messageJson.put(SyncWifiService.CMD_DONE, SyncWifiService.CMD_I_WANT_SEND_YOU_THIS_DIVE);
                        cmdToJSON.put("from", Utilities.getDeviceName());
                        cmdToJSON.put("message", messageJson);

                        tcpServer.sendMessageViaByte(Utilities.convertToByteCMD(cmdToJSON.toString()), new TcpServerNew.OnBytesReceived() {
                            @Override
                            public void bytesReceived(byte[] bytesDataReceive) {
                                onMessageReceived(bytesDataReceive);
                            }
                        });

                    }

                } else if (ReceiveCMD.equals(SyncWifiService.CMD_I_WANT_SEND_YOU_LIST_OF_DIVE)) {

                    // response get list dive file
                    JSONObject cmdToJSON = new JSONObject();
                    JSONObject messageJson = new JSONObject();
                    // Only acknowledges; no transfer state changes here.
                    messageJson.put(SyncWifiService.CMD_DONE, SyncWifiService.CMD_I_WANT_SEND_YOU_LIST_OF_DIVE);
                    cmdToJSON.put("from", Utilities.getDeviceName());
                    cmdToJSON.put("message", messageJson);

                    tcpServer.sendMessageViaByte(Utilities.convertToByteCMD(cmdToJSON.toString()), new TcpServerNew.OnBytesReceived() {
                        @Override
                        public void bytesReceived(byte[] bytesDataReceive) {
                            onMessageReceived(bytesDataReceive);
                        }
                    });

                } else if (ReceiveCMD.equals(SyncWifiService.CMD_I_WANT_RECEIVE_THIS_DIVE)) {

                    // after get location content, we will send content to client
                    if(stopUpload) return;
                    // When no transfer is running, or the previous archive was fully sent, the
                    // value names the next dive to export; otherwise the request asks for the next
                    // slice of the current archive. toLength == 0 is tested first, so
                    // bytesDataWillSent is not read before any export exists.
                    try {
                        if((toLength == 0) || (toLength == bytesDataWillSent.length)){
                            if (!TextUtils.isEmpty(ReceiveData)) {
                                // The export runs in the background and sends the first slice when
                                // it finishes.
                                new taskExportDiveById().execute(ReceiveData);
                                return;
                            }
                        } else {
                            sendPacketFile(bytesDataWillSent, DUID);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // no dive requested: close the sync screens
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                if (MobileSyncTypeActivity.mMobileSyncTypeActivity != null) {
                                    MobileSyncTypeActivity.mMobileSyncTypeActivity.finish();
                                }
                                onBackPressed();
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                        }
                    });

                } else if(ReceiveCMD.equals(SyncWifiService.CMD_DONE)){

                } else if (ReceiveCMD.equals(SyncWifiService.CMD_EXIT)) {
                    // An exit whose value is the exit command itself is ignored. Any other exit
                    // value deletes the sync folder and closes both screens. onBackPressed sends
                    // exit with an empty value.
                    if(ReceiveData.equals(SyncWifiService.CMD_EXIT))  return;
                    try {
                        Utilities.deleteDirectory(new File(folderDownload));
                    } catch (Exception e) {

                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layoutConnected.setVisibility(View.GONE);
                            layoutScan.setVisibility(View.VISIBLE);
                            try {
                                if (MobileSyncTypeActivity.mMobileSyncTypeActivity != null) {
                                    MobileSyncTypeActivity.mMobileSyncTypeActivity.finish();
                                }
                            } catch (Exception ignored) {

                            }
                            finish();
                            overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void importDiveTask(byte[] bytesZipFile) {

        // create zip file
        File file = Utilities.writeBytesToFile(pathDownload.concat(File.separator),  Utilities.getCurrentTimestamp().concat(".zip"), bytesZipFile);

        //unzip files
        String folderPath = file.getParent().concat(File.separator).concat(file.getName().replace(".zip", ""));

        // Unzips into a folder beside the archive with the same name minus ".zip", so
        // <timestamp>.zip goes into <timestamp>. Every .zxu file found at any depth is then
        // imported.
        Utilities.unZipIt(file.getPath(), folderPath);
        // imports every .zxu file found in the folder
        getListFiles(new File(folderPath));
        try {
            // Removes the unzipped files; the zip written above stays in the download folder.
            Utilities.deleteDirectory(new File(folderPath));
            System.gc();
            // send back message went server import success

            JSONObject cmdToJSON = new JSONObject();
            JSONObject messageJson = new JSONObject();
            // Acknowledges the finished archive with the same message as the per-chunk
            // acknowledgements. The receive buffer and offset are reset in the reply callback
            // before the reply is handled, so the next archive allocates a new buffer.
            messageJson.put(SyncWifiService.CMD_DONE, SyncWifiService.CMD_I_WANT_SEND_YOU_THIS_DIVE);
            cmdToJSON.put("from", Utilities.getDeviceName());
            cmdToJSON.put("message", messageJson);

            tcpServer.sendMessageViaByte(Utilities.convertToByteCMD(cmdToJSON.toString()), new TcpServerNew.OnBytesReceived() {
                @Override
                public void bytesReceived(byte[] bytesDataReceive) {
                    diveDataReceiveLength = 0;
                    bytesDataDive = null;
                    onMessageReceived(bytesDataReceive);
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Walks parentDir depth-first and imports each file whose name ends in .zxu through importZXU,
     * in the order listFiles returns them.
     */
    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                inFiles.addAll(getListFiles(file));
            } else {
                if (file.getName().endsWith(".zxu")) {
                    importZXU.parseWithPath(getApplicationContext(), file.getPath());
                }
            }
        }

        return inFiles;
    }

    /**
     * Sends one slice of packetData from fromLength, at most AppCommon.WIFI_SYNC_MAX_SIZE_SEND
     * bytes, as [duid, hex slice, "1" if last else "0", total length]. fromLength advances only in
     * the reply callback, and the next slice goes out when the peer's next request arrives. With a
     * slice size of 1000 and 2500 bytes the slices are 0–1000, 1000–2000 and then 2000–2500,
     * flagged last. Once fromLength reaches the end, both offsets reset to 0 and nothing is sent.
     */
    private void sendPacketFile(byte[] packetData, String duidNumber) {
        if (stopUpload) return;
        if (fromLength >= packetData.length) {
            fromLength = 0;
            toLength = 0;
        } else {
            toLength = fromLength + AppCommon.WIFI_SYNC_MAX_SIZE_SEND;
            // Clamps the final slice to the array end, which also makes the last flag below "1".
            if (toLength > packetData.length) toLength = packetData.length;
            byte[] currentPackageData = Arrays.copyOfRange(packetData, fromLength, toLength);

            try {
                JSONArray dataSendBack = new JSONArray();
                dataSendBack.put(duidNumber);
                dataSendBack.put(Utilities.bytesArrayToHexString(currentPackageData));
                dataSendBack.put(toLength == packetData.length ? "1" : "0");
                dataSendBack.put(String.valueOf(packetData.length));

                JSONObject messageJson = new JSONObject();
                messageJson.put(SyncWifiService.CMD_DONE, SyncWifiService.CMD_I_WANT_RECEIVE_THIS_DIVE);
                messageJson.put("DATA", dataSendBack);

                JSONObject cmdToJSON = new JSONObject();
                cmdToJSON.put("from", Utilities.getDeviceName());
                cmdToJSON.put("message", messageJson);

                tcpServer.sendMessageViaByte(Utilities.convertToByteCMD(cmdToJSON.toString()), new TcpServerNew.OnBytesReceived() {
                    @Override
                    public void bytesReceived(byte[] bytesDataReceive) {
                        // Once stopUpload is set, replies are dropped and no further slices go
                        // out.
                        if (!stopUpload) {
                            fromLength = toLength;
                            onMessageReceived(bytesDataReceive);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exports one dive by DUID. It writes the dive's .zxu into an upload subfolder named after the
     * DUID, zips that folder, then streams the zip through sendPacketFile.
     */
    private class taskExportDiveById extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... Strings) {
            // Sets the shared DUID, which onPreExecute cleared, so the outgoing slices carry this
            // dive's id.
            DUID = Strings[0];

            File folderToCreate = new File(MediaHelper.pathUploadloadDive(getApplicationContext()).concat(DUID));
            if(!folderToCreate.exists()){
                folderToCreate.mkdir();
            }

            String savePath =  folderToCreate.getPath();

            String duid = DUID.concat(".zxu");
            // exportZXU also receives savePath; the string it returns is what gets written to
            // <DUID>.zxu.
            String strDiveData = exportZXU.exportZXU(exportDiveDataByDuid(DUID), savePath);
            InputStream inputStream = new ByteArrayInputStream(strDiveData.getBytes());

            Utilities.write2SDFromInput(savePath, duid, inputStream);
            // Zips the whole folder and returns the zip path to onPostExecute.
            String pathZip = Utilities.ZippAllFile(savePath);

            System.gc();

            return pathZip;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DUID = "";

        }

        @Override
        protected void onPostExecute(final String zipPath) {
            super.onPostExecute(zipPath);

            try {
                // send file
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File fileZip = new File(zipPath);
                            bytesDataWillSent = null;
                            bytesDataWillSent = Utilities.convertFileToByteArray(fileZip);
                            fromLength = 0;
                            toLength = 0;
                            sendPacketFile(bytesDataWillSent, DUID);
                        } catch (OutOfMemoryError ex) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onBackPressed();
                                }
                            });
                        }
                    }
                }).start();
            } catch (Exception e) {

            } catch (OutOfMemoryError ex) {
                onBackPressed();
            }

        }
    }


    //region Database
    public HashMap<String, String> exportDiveDataByDuid(String duid) {
        // Maps the DUID to its dive id, then loads the joined row. The empty map created below is
        // replaced by the query result, which may be null.
        int diveNumber = sqlAddDive.getDiveId(duid);

        HashMap<String, String> diveInfo = new HashMap<>();

        //Data dive
        diveInfo = exportDiveDataFromDB(diveNumber);
        return diveInfo;
    }

    public HashMap<String, String> exportDiveDataFromDB(int diveId) {
        HashMap<String, String> diveDataMap = null;

        // DIVEMODE uses DATATYPE/16 with integer division. DATATYPE 50 gives 3, so with FO2 32 the
        // first branch is skipped and the result is 'Tech, Nitrox'. DATATYPE 5 gives 0, so FO2 21
        // gives 'Normal, Nitrox', while FO2 20 with no other gas above 20 falls to 'Normal, Air'.
        // DIVESTATUS is 'Violation' whenever VIOLATION is 1.
        String strSQLJoin = "SELECT oem_dcs_properties.MODELNAME, locations.locationname AS LOCATIONNAME, divesites.divesite AS DIVESITE, " +
                " dive_dc_settings.*, " +
                " dive_dc_settings.FO2 as fo2_dive_dc_settings, " +
                " divedata.* , " +
                " divedata.FO2 as fo2gas1," +
                " CASE     WHEN ((divedata.FO2 > 20 OR DIVEDATA.FO2GAS2 > 20 OR divedata.FO2GAS3 > 20 OR " +
                "         (divedata.FO2GAS4 IS NOT NULL AND divedata.FO2GAS4 > 20)) AND " +
                "          divedata.DATATYPE/16 != 2 AND DATATYPE/16 != 4 AND divedata.DATATYPE/16 != 1 AND " +
                "          divedata.DATATYPE/16 != 3) THEN 'Normal, Nitrox'" +
                "     WHEN (divedata.DATATYPE/16 = 2) THEN 'Free Dive'" +
                "     WHEN (divedata.DATATYPE/16 = 4) THEN 'Tech Free'" +
                "     WHEN (divedata.FO2 <= 20 AND divedata.DATATYPE/16 = 3) THEN 'Tech, Air'" +
                "     WHEN (divedata.FO2 > 20 AND divedata.DATATYPE/16 = 3) THEN 'Tech, Nitrox'" +
                "     WHEN (divedata.DATATYPE/16 = 1) THEN 'Gauge Dive'" +
                " ELSE 'Normal, Air' END AS DIVEMODE, " +
                " CASE     WHEN (divedata.DECOMDIVE = 0 AND divedata.VIOLATION !=1) THEN 'No Decompression' " +
                "    WHEN (divedata.DECOMDIVE = 1 AND divedata.VIOLATION != 1) THEN 'Decompression' ELSE 'Violation' " +
                "END AS DIVESTATUS" +
                " FROM divedata, oem_dcs_properties, dive_dc_settings " +
                " LEFT JOIN locations ON locations.locid = divedata.locid " +
                " LEFT JOIN divesites ON divesites.siteid = divedata.siteid " +
                " WHERE divedata.modelid = oem_dcs_properties.modelid and divedata.DIVEID = dive_dc_settings.DIVEID " +
                " and divedata.diveid = %s " +
                " and divedata.DELETED = 0 ORDER BY LIFETIMEDIVENO ASC ";

        // %s puts the integer dive id straight into the SQL text.
        String sqlJoin = String.format(strSQLJoin, diveId);

        Cursor cursor = sqlAddDive.rawQuery(sqlJoin);

        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) cursor.close();
        } else {
            // Keys are upper-cased column names, so same-named columns from dive_dc_settings.* and
            // divedata.* overwrite each other; the FO2 aliases keep both values under distinct
            // keys. If several rows match, only the last row's map is returned, and no rows gives
            // null.
            while (cursor.moveToNext()) {
                diveDataMap = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    diveDataMap.put(cursor.getColumnName(i).toUpperCase(), cursor.getString(i));
                }
            }
            cursor.close();
        }
        return diveDataMap;
    }


    //endregion


    @Override
    public void onBackPressed() {
        // Sends an exit with an empty value, then tears down the server and discovery on a
        // background thread. Meanwhile the sync folder is deleted on the calling thread, so these
        // two steps run in no fixed order.
        final Thread thread = new Thread(new Runnable() {
            public void run() {

                try {
                    JSONObject messageJson = new JSONObject();

                    messageJson.put(SyncWifiService.CMD_EXIT, "");

                    JSONObject cmdToJSON = new JSONObject();
                    cmdToJSON.put("from", Utilities.getDeviceName());
                    cmdToJSON.put("message", messageJson);

                    tcpServer.sendMessage(Utilities.convertToByteCMD(cmdToJSON.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    tcpServer.tearDown();
                    nsdHelper.tearDown();
                } catch (Exception e) {

                }
            }
        });
        thread.start();
        try {
            Utilities.deleteDirectory(new File(folderDownload));
        } catch (Exception e) {

        }
        super.onBackPressed();
    }

}
