/*
 * Base activity for screens that exchange commands with a Bluetooth LE device. It holds the GATT
 * connection, a GATT request queue and the framing state that subclasses share. Commands come in
 * as hex strings or byte arrays: sendHexString and sendHexCommand parse the hex and expand some
 * three-byte headers into full blocks, then pass the bytes to writeData or writeBytes. Those two
 * cut the bytes into frames that start with 0xCD and carry at most 16 payload bytes, and queue
 * each frame as a write of the host-to-device characteristic. Many send helpers first sleep 50 to
 * 350 ms in an AsyncTask and then send on the main thread. Replies held as lists of decimal
 * strings are checked block by block by the extractPayload methods.
 */
package com.elvefen.diverlogplus.base;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.bluetoothlib.Constants;
import com.elvefen.diverlogplus.bluetoothlib.GattUtils;
import com.elvefen.diverlogplus.customview.dialog.DialogRWDDC;
import com.elvefen.diverlogplus.database.MyDatabaseHelper;
import com.elvefen.diverlogplus.iface.OnMultiplePermissionsReport;
import com.elvefen.diverlogplus.iface.OnWriteDataErrorListener;
import com.elvefen.diverlogplus.mydevices.SerialProcess;
import com.elvefen.diverlogplus.utils.DataPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing in this class assigns gatt, so a subclass must set it before any send, notification or
 * close helper does useful work; each of them looks up characteristics and descriptors through
 * GattUtils on that field.
 */
public class BaseBTActivity extends AppCompatActivity {

    protected BluetoothAdapter bluetoothAdapter;
    protected BluetoothDevice device;
    /**
     * These flags and the retry limit are static, so every instance of every subclass shares one
     * copy, and a value set on one screen is still there on the next.
     */
    protected static boolean scanFlag;
    protected DialogRWDDC scanningDialog;
    protected BluetoothGatt gatt;
    protected boolean notifyPending;
    protected static int retryLimit;
    protected static boolean connectedFlag;
    protected static boolean writeFlag;
    protected static boolean readFlag;
    protected SQLiteDatabase database;
    /**
     * Chooses the frame layout in writeData and writeBytes: raw frames use control bits 0x60 or
     * 0x40, while text frames upper-case ASCII letters and end with 0x0D 0x00. Each send helper in
     * this class sets it to true before it writes.
     */
    protected boolean rawMode = false;
    /**
     * Every characteristic and descriptor request in this class goes through this queue and is
     * started with execute(); the block writers clear it before they schedule a new block.
     */
    protected GattUtils.RequestQueue requestQueue = GattUtils.createRequestQueue();
    /**
     * Message counter written into byte 2 of every frame. It goes up once per writeData or
     * writeBytes call, wraps as a byte, and the block writers set it back to 0.
     */
    protected byte sequence;
    protected int pendingCount = 0;
    protected long lastTimestamp = -1;
    protected int state = 0;
    /**
     * Holds the last hex command that was parsed; the block writers set it to an empty string.
     */
    protected String hexBuffer;
    protected List<String> responseList = new ArrayList<>();
    protected int pageIndex = 0;
    protected ArrayList<String> sentLines = new ArrayList<>();
    protected ArrayList<String> receivedLines = new ArrayList<>();
    protected int pageSize = 16;
    private MyDatabaseHelper mDbHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the language stored in DataPreferences before the activity
        // is attached, so resources resolve in that language.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, DataPreferences.getCurrentLanguage(newBase)));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper comes from getInstance, and the writable database taken from it stays open
        // for the activity's use in subclasses.
        mDbHelper = MyDatabaseHelper.getInstance(this);
        database = mDbHelper.getWritableDatabase();
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // The scanning dialog is made once here, so the default close button in showDialogOK can
        // cancel it.
        scanningDialog = new DialogRWDDC(this, getResources().getString(R.string.tv_scanning_devices));
        // Starts true so that the first descriptor callback that reaches enableNotifications
        // switches notifications on.
        notifyPending = true;
        // getDefaultAdapter returns null on a device without Bluetooth, so code that uses
        // bluetoothAdapter should expect that.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding has to come after the layout is inflated by super.setContentView, or the
        // annotated views of subclasses would not be found.
        ButterKnife.bind(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade transition is set after super.onBackPressed, so it replaces the default exit
        // animation of the finishing activity.
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    @Override
    protected void onDestroy() {
        // Forgets the device and then closes the GATT client before the activity is torn down, so
        // no connection stays open after the screen is gone.
        clearDevice();
        closeGatt();
        super.onDestroy();
    }


    public void showDialogOK(String message, String title, DialogInterface.OnClickListener btnOkListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message argument becomes the dialog title and the title argument becomes the body;
        // callers pass their values in that order.
        builder.setTitle(message);
        builder.setMessage(title);
        // Not cancelable, so the close button is the only way to dismiss the dialog.
        builder.setCancelable(false);
        // With no listener, the close button dismisses this dialog and also tries to cancel the
        // scanning dialog; any exception from that cancel is ignored.
        if (btnOkListener == null) {
            builder.setNegativeButton(getString(R.string.action_close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        scanningDialog.cancel();
                    } catch (Exception e) {

                    }
                    dialogInterface.cancel();
                }
            });
        } else {
            builder.setNegativeButton(getString(R.string.action_close), btnOkListener);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showDialogConfirm(String message, String title, String titleOK, DialogInterface.OnClickListener btnOkListener, DialogInterface.OnClickListener btnCancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // As in showDialogOK, message is shown as the title and title as the body.
        builder.setTitle(message);
        builder.setMessage(title);
        builder.setCancelable(false);
        // A null listener on either button is replaced by one that only cancels the dialog, so
        // callers can pass null for a button that should just close it.
        if (btnOkListener == null) {
            builder.setPositiveButton(titleOK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
        } else {
            builder.setPositiveButton(titleOK, btnOkListener);
        }

        if (btnCancelListener == null) {
            builder.setNegativeButton(getString(R.string.action_close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
        } else {
            builder.setNegativeButton(getString(R.string.action_close), btnCancelListener);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showAlerDialogOK(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // One-button version with no callback: the close button only cancels the dialog, and the
        // dialog cannot be dismissed in any other way.
        builder.setTitle(message);
        builder.setMessage(title);
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.action_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button goes through onBackPressed, so it gets the same fade
            // transition as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void clearDevice() {
        // Only drops the reference; nothing is disconnected here.
        if (device != null) {
            device = null;
        }
    }

    // ****************** GATT ////////////////////////////////////////
    protected void closeGatt() {
        // Sets gatt to null after close, so a second call does nothing.
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    /**
     * Waits up to 3000 ms for gatt to become null. Since closeGatt nulls the field before the loop
     * starts, the first check ends the loop.
     */
    protected void waitForGattClosed() {
        if (gatt != null) {
            long startTime = System.currentTimeMillis();
            closeGatt();
            long currentTime = startTime;
            while (currentTime - startTime < 3000) {
                currentTime = System.currentTimeMillis();
                if (gatt != null) {
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Posts an empty task to the main thread; a subclass can override this to handle a changed
     * characteristic.
     */
    protected void onCharacteristicChanged2(final BluetoothGattCharacteristic characteristic) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    protected void enableNotifications(BluetoothGattDescriptor descriptor) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Handle a descriptor write on main thread.
                    UUID uuid = descriptor.getUuid();
                    // Acts only on the client configuration descriptor and only while
                    // notifyPending is set; clearing the flag first keeps a repeated callback from
                    // queuing a second enable.
                    if (Constants.CLIENT_CONFIG_DESCRIPTOR_UUID.equals(uuid) && notifyPending) {
                        notifyPending = false;
                        // Both lookups use the device-to-host characteristic of the packet
                        // service, which is the one the device answers on.
                        BluetoothGattCharacteristic gattChar = GattUtils.getCharacteristic(gatt, Constants.PELAGIC_SERVICE_PKT_UUID, Constants.PELAGIC_DEV_TO_HOST_UUID);
                        BluetoothGattDescriptor gattDesc = GattUtils.getDescriptor(gatt, Constants.PELAGIC_SERVICE_PKT_UUID, Constants.PELAGIC_DEV_TO_HOST_UUID, Constants.CLIENT_CONFIG_DESCRIPTOR_UUID);
                        // setCharacteristicNotification only turns on delivery in the local stack;
                        // the descriptor write queued below is what asks the device to send
                        // notifications.
                        gatt.setCharacteristicNotification(gattChar, true);
                        gattDesc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        requestQueue.addWriteDescriptor(gatt, gattDesc);
                        requestQueue.execute();
                    }
                } catch (Exception e) {
                    // Any failure here, such as a missing characteristic or descriptor, is printed
                    // and leaves notifyPending false.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Empty hook posted to the main thread after a characteristic write; subclasses can override
     * it.
     */
    protected void onCharacteristicWrite2(final BluetoothGattCharacteristic characteristic) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Empty hook posted to the main thread after a descriptor write; subclasses can override it.
     */
    protected void onDescriptorWrite2(final BluetoothGattDescriptor descriptor) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    protected void enableReadDescriptor() {
        // queue a read of the client configuration descriptor
        BluetoothGattDescriptor gattDesc = GattUtils.getDescriptor(gatt, Constants.PELAGIC_SERVICE_PKT_UUID, Constants.PELAGIC_DEV_TO_HOST_UUID, Constants.CLIENT_CONFIG_DESCRIPTOR_UUID);
        requestQueue.addReadDescriptor(gatt, gattDesc);
        requestQueue.execute();
    }

    /**
     * Empty hook for subclasses to run when a sync finishes.
     */
    protected void onSyncComplete() {
    }

    /**
     * Builds a 258-entry list of decimal strings: nine notes from the stored setting JSON, each
     * padded with "00" to a fixed width (32, 48, 32, 32 and then five of 16, which is 224
     * entries), zero padding up to 256, then checksum low and high. If a JSONException is thrown,
     * it returns whatever entries were added before the failure.
     */
    public ArrayList<String> getMyInfoToWrite_I770R() {
        ArrayList<String> myListString = new ArrayList<>();

        try {
            // get my info setting from my info setting keyword
            JSONObject jObjectMyInfo_1 = new JSONObject(DataPreferences.getMyInfoSetting(this.getApplicationContext()));
            JSONObject jObjectMyInfo = jObjectMyInfo_1.getJSONObject(DataPreferences.myInfoSetting);
            String note1 = jObjectMyInfo.getString(DataPreferences.note1);
            // Each character is written as its decimal char code with at least two digits, and
            // characters past the width are dropped. For example, "AB" gives "65", "66" and then
            // thirty "00" entries.
            for (int i = 0; i < 32; i++) {
                if (i < note1.length()) {
                    myListString.add(String.format("%02d", (int) note1.charAt(i)));
                } else {
                    myListString.add("00");
                }

            }
            String note2 = jObjectMyInfo.getString(DataPreferences.note2);
            for (int i = 0; i < 48; i++) {
                if (i < note2.length()) {
                    myListString.add(String.format("%02d", (int) note2.charAt(i)));
                } else {
                    myListString.add("00");
                }

            }
            String note3 = jObjectMyInfo.getString(DataPreferences.note3);
            for (int i = 0; i < 32; i++) {
                if (i < note3.length()) {
                    myListString.add(String.format("%02d", (int) note3.charAt(i)));
                } else {
                    myListString.add("00");
                }

            }

            String note4 = jObjectMyInfo.getString(DataPreferences.note4);
            for (int i = 0; i < 32; i++) {
                if (i < note4.length()) {
                    // This note adds the char code without the two-digit format used by the other
                    // notes; for codes of 10 or more the two give the same text.
                    myListString.add(String.valueOf((int) note4.charAt(i)));
                } else {
                    myListString.add("00");
                }

            }

            String note5 = jObjectMyInfo.getString(DataPreferences.note5);
            for (int i = 0; i < 16; i++) {
                if (i < note5.length()) {
                    myListString.add(String.format("%02d", (int) note5.charAt(i)));
                } else {
                    myListString.add("00");
                }

            }

            String note6 = jObjectMyInfo.getString(DataPreferences.note6);
            for (int i = 0; i < 16; i++) {
                if (i < note6.length()) {
                    myListString.add(String.format("%02d", (int) note6.charAt(i)));
                } else {
                    myListString.add("00");
                }

            }

            String note7 = jObjectMyInfo.getString(DataPreferences.note7);
            for (int i = 0; i < 16; i++) {
                if (i < note7.length()) {
                    myListString.add(String.format("%02d", (int) note7.charAt(i)));
                } else {
                    myListString.add("00");
                }

            }

            String note8 = jObjectMyInfo.getString(DataPreferences.note8);
            for (int i = 0; i < 16; i++) {
                if (i < note8.length()) {
                    myListString.add(String.format("%02d", (int) note8.charAt(i)));
                } else {
                    myListString.add("00");
                }

            }

            String note9 = jObjectMyInfo.getString(DataPreferences.note9);
            for (int i = 0; i < 16; i++) {
                if (i < note9.length()) {
                    myListString.add(String.format("%02d", (int) note9.charAt(i)));
                } else {
                    myListString.add("00");
                }

            }
            // Pads the 224 note entries up to exactly 256 data entries; here that is 32 "00"
            // entries.
            int dataLenght = 256 - myListString.size();
            int i = 0;
            int checkSum = 0;
            for (i = 0; i < dataLenght; i++) {
                myListString.add("00");
            }
            // Integer.parseInt is used here because every entry was produced above as a decimal
            // number.
            for (i = 0; i < myListString.size(); i++) {
                checkSum += Integer.parseInt(myListString.get(i));

            }

            // A two-byte checksum in little-endian order: for a sum of 5000, the low entry is 5000
            // % 256 = 136 and the high entry is 5000 / 256 = 19.
            myListString.add(String.valueOf(checkSum % 256));
            myListString.add(String.valueOf(checkSum / 256));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return myListString;
    }

    /**
     * Writes the list from getMyInfoToWrite_I770R as one block: header 0xED, address 0, 0, then
     * the entries from byte 3. A 258-entry list fills bytes 3 to 260 exactly; a longer list would
     * run past the 261-byte array.
     */
    public void sendWriteEEFROMBlock256Bytes_I770R(ArrayList<String> contentString) {
        // 261 bytes = 3 header bytes - 256 bytes data - checksum L - checksum M
        final byte[] writeBytesWait = new byte[261];
        int i;
        writeBytesWait[0] = (byte) 0xed;
        writeBytesWait[1] = 0x00; // Address Indext to write
        writeBytesWait[2] = 0x00; // Address Indext to write
        for (i = 0; i < contentString.size(); i++) {
            // Each entry is parsed as decimal and cut to a byte, and entries that are not numbers
            // become 0 through parseDecimal.
            writeBytesWait[i + 3] = (byte) parseDecimal(contentString.get(i).trim());
        }

        // The block is sent after the 350 ms delay of writeDataTask, in raw mode.
        writeDataTask writeWaitSettingServices = new writeDataTask();
        writeWaitSettingServices.execute(writeBytesWait);
    }

    /**
     * Sends a read command for the given page after a 150 ms delay; see sendReadBlock256BytesTask.
     */
    public void sendReadBlock256Bytes(int pageAddr) {
        new sendReadBlock256BytesTask().execute(pageAddr);
    }

    public void openDialogMessage(Context context, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // An empty or null message leaves the dialog with no title; the title argument is always
        // shown as the body.
        if (!TextUtils.isEmpty(message)) {
            builder.setTitle(message);
        }
        builder.setMessage(title);
        String positiveText = this.getResources().getString(
                R.string.btn_ok);

        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    protected void requestPermissions(String permission_type, final OnMultiplePermissionsReport onMultiplePermissionsReport) {
        // Delegates to the shared permission helper in BaseActivity, which reports back through
        // the given callback.
        BaseActivity.requestPermissionsForGroup(this, permission_type, onMultiplePermissionsReport);
    }

    protected void sendPdcSettingCommand() {
        // Two-byte command 0xA8 0x99, sent as hex after the 150 ms delay of writePDCSetting_New.
        String writeBytes = (SerialProcess.byteToHex((byte) (0xA8))).concat(SerialProcess.byteToHex((byte) 0x99));
        writePDCSetting_New writePDCSetting_new = new writePDCSetting_New();
        writePDCSetting_new.execute(writeBytes);
    }

    protected void sendWritePage(int page, List<String> data) {
        // Builds "B2", then the page as high and low bytes, the data bytes and a one-byte
        // checksum. For page 300 the address bytes are 1 and 44. It is sent at once through
        // sendHexString, with no delay.
        String addrBytes = "B2";
        addrBytes = addrBytes.concat(SerialProcess.byteToHex((byte) (page / 256)));
        addrBytes = addrBytes.concat(SerialProcess.byteToHex((byte) (page % 256)));

        StringBuilder dataHex = new StringBuilder();
        int checkSum = 0;
        for (int i = 0; i < data.size(); i++) {
            // The checksum uses the parsed decimal values, so an entry that is not a number adds 0
            // and is also sent as 0.
            checkSum += (parseDecimal(data.get(i).trim()));
            dataHex.append(SerialProcess.byteToHex((byte) (parseDecimal(data.get(i).trim()))));
        }

        // For data 200 and 100 the sum is 300, so the checksum byte is 300 % 256 = 44.
        byte checksum = (byte) (checkSum % 256);
        dataHex.append(SerialProcess.byteToHex(checksum));

        String writeBytes = addrBytes.concat(dataHex.toString());

        // The first byte 0xB2 matches none of the special cases in sendHexString, so the whole
        // string goes out as parsed.
        sendHexString(writeBytes);
    }

    protected void sendReadPage(int page) {
        // The read command comes from SerialProcess and goes out after the 150 ms delay of
        // writePDCSetting_New.
        String writeBytes = SerialProcess.PDCReadEEROMFromPageB4(page);
        writePDCSetting_New writePDCSetting_new = new writePDCSetting_New();
        writePDCSetting_new.execute(writeBytes);
    }

    /**
     * Waits 50 ms off the main thread, then sends on the main thread like the other tasks.
     */
    public class readMyInfo256_i770R extends AsyncTask<Integer, Void, Void> {

        protected Void doInBackground(Integer... params) {
            try {
                Thread.sleep(50);
                // The command is built on the background thread, and only the send is posted to
                // the main thread.
                final String readBytes = SerialProcess.SendRead256MyInfo_i770R(params[0]);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendHexString(readBytes);
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public class writeMyInfo256_i770R extends AsyncTask<Integer, Void, Void> {

        /**
         * Sleeps 100 ms and then, still on the background thread, builds the info block and starts
         * the write; the block itself goes out after a further 350 ms from writeDataTask.
         */
        protected Void doInBackground(Integer... params) {
            try {
                Thread.sleep(100);
                sendWriteEEFROMBlock256Bytes_I770R(getMyInfoToWrite_I770R());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    protected void sendPageSelect(int page) {
        // Page select is "B1" followed by the page as high and low bytes; for page 513 these are 2
        // and 1. It is sent after the 150 ms delay.
        String addrBytes = "B1";
        addrBytes = addrBytes.concat(SerialProcess.byteToHex((byte) (page / 256)));
        addrBytes = addrBytes.concat(SerialProcess.byteToHex((byte) (page % 256)));

        writePDCSetting_New writePDCSetting_new = new writePDCSetting_New();
        writePDCSetting_new.execute(addrBytes);
    }

    protected void sendPdcReadCommand() {
        // Two-byte command 0xA8 0x82, sent after the 150 ms delay like sendPdcSettingCommand.
        String writeBytes = (SerialProcess.byteToHex((byte) 0xA8)).concat(SerialProcess.byteToHex((byte) (0x82)));
        writePDCSetting_New readPDCSetting_new = new writePDCSetting_New();
        readPDCSetting_new.execute(writeBytes);
    }

    /**
     * Sums the decimal values in the list and returns the sum modulo 256.
     */
    protected int calculateChecksum(List<String> data) {
        int checkSum = 0;
        for (int i = 0; i < data.size(); i++) {
            // Integer.parseInt throws on an entry that is not a plain number, unlike parseDecimal;
            // "200" and "100" give 300, which returns 44.
            checkSum += Integer.parseInt(data.get(i));
        }
        return checkSum % 256;
    }

    /**
     * Compares two lists value by value, as decimal numbers.
     */
    protected Boolean compareValues(List<String> first, List<String> second) {
        // Runs over the length of first: a shorter second throws IndexOutOfBoundsException, and
        // extra entries in a longer second are ignored.
        for (int i = 0; i < first.size(); i++) {
            String firstValue = first.get(i).trim();
            String secondValue = second.get(i).trim();
            // Compares numeric values, so "07" and "7" are equal, and two entries that are not
            // numbers both parse to 0 and count as equal.
            if (parseDecimal(firstValue) != parseDecimal(secondValue)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a command string: the header, one two-digit entry per digit, padding and a hex checksum.
     */
    protected String buildDigitCommand(String header, String digits) {
        ArrayList<String> parts = new ArrayList<>();
        // The header is the first entry; each digit then adds one entry, and the list is padded
        // with "00" up to nine entries.
        parts.add(header);
        int checkSum = 0;
        for (char ch : digits.toCharArray()) {
            // A character that is not a digit parses to 0, so it adds nothing to the checksum and
            // appears as "00".
            checkSum += parseDecimal(String.valueOf(ch));
            parts.add(String.format("%02d", parseDecimal(String.valueOf(ch))));
        }
        // For header "A1" and digits "123" the list is A1, 01, 02, 03 and five "00" entries,
        // followed by the checksum byte of 6. With more than eight digits no padding is added.
        for (int size = parts.size(); size < 9; size++) {
            parts.add("00");
        }
        parts.add(SerialProcess.byteToHex((byte) (checkSum % 256)));
        // The list text is joined by removing brackets, commas and spaces, which also removes any
        // spaces or commas inside the header.
        return parts.toString().replace("[", "").replace("]", "").replace(",", "").replace(" ", "");
    }

    /**
     * Takes blocks of 259 entries: a lead entry that is skipped, 256 data entries, checksum low
     * and checksum high. Data from blocks whose checksum matches is added in order; a block that
     * fails is skipped without notice.
     */
    protected ArrayList<String> extractPayload16(List<String> data) {
        ArrayList<String> myDataList = new ArrayList<>();
        int chksum;
        int csumRaw;

        try {
            // Each packet: 256 data bytes (positions 1 to 256), checksum LSB at 257, checksum MSB at 258
            for (int iter = 0; iter < data.size(); iter += 256 + 2 + 1) { // 0, 259, 2*259, ...
                // Sum the 256 data bytes and compare with the 2-byte checksum
                chksum = 0;
                // The sum covers entries 1 to 256 of the block. If the list ends early, or an
                // entry is not a number, the exception handler below throws away every block
                // gathered so far.
                for (int i = 1 + iter; i <= 256 + iter; i++) {
                    chksum += Integer.parseInt(data.get(i));
                }

                // The stored checksum is rebuilt as 256 * high + low; for low 136 and high 19 this
                // is 5000.
                csumRaw = 256 * Integer.parseInt(data.get(iter + 256 + 2)) + (Integer.parseInt(data.get(iter + 256 + 1)));
                // The sum is masked to 16 bits so it can match a two-byte checksum once it is
                // larger than 65535.
                if ((chksum & 0xFFFF) == csumRaw) {
                    // Store data
                    for (int iter_k = 1 + iter; iter_k <= 256 + iter; iter_k += 16) {
                        for (int k = 0; k < 16; k++) {
                            myDataList.add(data.get(iter_k + k));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any error returns an empty list, not the blocks that were already checked.
            e.printStackTrace();
            myDataList.clear();
        }
        return myDataList;
    }

    /**
     * Takes blocks of 18 entries: a lead entry that is skipped, 16 data entries and a one-byte
     * checksum. It returns the data of the blocks that pass.
     */
    protected ArrayList<String> extractPayload18(List<String> data) {
        ArrayList<String> myDataList = new ArrayList<>();
        int chksum;
        int csumRaw;

        try {
            // Each packet: 16 data bytes (positions 1 to 16), 1-byte checksum at position 17
            for (int iter = 0; iter < data.size(); iter += 16 + 1 + 1) { // 0, 18, 2*18, ...
                // Sum the 16 data bytes and compare with the checksum
                chksum = 0;
                // For 16 entries of 20 the sum is 320, and 320 % 256 = 64 must equal entry 17 of
                // the block.
                for (int i = 1 + iter; i <= 16 + iter; i++) {
                    chksum += Integer.parseInt(data.get(i));
                }

                chksum = chksum % 256;
                csumRaw = Integer.parseInt(data.get(iter + 17));

                if (chksum == csumRaw) {
                    // Store data
                    for (int iter_k = 1 + iter; iter_k <= 16 + iter; iter_k += 16) {
                        for (int k = 0; k < 16; k++) {
                            // The outer loop runs once for each 18-entry block, so exactly 16
                            // entries are copied.
                            myDataList.add(data.get(iter_k + k));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // As in extractPayload16, any exception clears the result and returns an empty list.
            e.printStackTrace();
            myDataList.clear();
        }
        return myDataList;
    }

    /**
     * Takes blocks of 130 entries: a lead entry that is skipped, 128 data entries and a one-byte
     * checksum, with each valid block copied in eight runs of 16.
     */
    protected ArrayList<String> extractPayload130(List<String> data) {
        ArrayList<String> myDataList = new ArrayList<>();
        int chksum;
        int csumRaw;

        try {
            // Each packet: 128 data bytes (positions 1 to 128), 1-byte checksum at position 129
            for (int iter = 0; iter < data.size(); iter += 128 + 1 + 1) { // 0, 130, 2*130, ...
                // Sum the 128 data bytes and compare with the checksum
                chksum = 0;
                for (int i = 1 + iter; i <= 128 + iter; i++) {
                    chksum += Integer.parseInt(data.get(i));
                }

                chksum = chksum % 256;
                // The checksum is the entry right after the 128 data entries, at offset 129 within
                // the block.
                csumRaw = Integer.parseInt(data.get(iter + 129));

                if (chksum == csumRaw) {
                    // Store data
                    for (int iter_k = 1 + iter; iter_k <= 128 + iter; iter_k += 16) {
                        for (int k = 0; k < 16; k++) {
                            myDataList.add(data.get(iter_k + k));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Unlike the other two extract methods, the list is not cleared here, so blocks
            // checked before the failure are still returned.
            e.printStackTrace();
        }
        return myDataList;
    }

    /**
     * Sends a 261-byte block with header 0xB9: entry 0 of the list is the address, and entries
     * from 1 on fill bytes 3 and up, so a list of address, 256 data and two checksum entries fills
     * the array exactly.
     */
    protected void sendWriteBlock256(ArrayList<String> contentString) {

        // 261 bytes = 3 header bytes - 256 bytes data - checksum L - checksum M
        final byte[] writeBytesWait = new byte[261];
        int i;
        writeBytesWait[0] = (byte) 0xb9;
        // The address is split into high and low bytes; address 1024 gives 4 and 0.
        writeBytesWait[1] = (byte) (parseDecimal(contentString.get(0)) / 256); // Address Indext to write
        writeBytesWait[2] = (byte) (parseDecimal(contentString.get(0)) % 256); // Address Indext to write
        for (i = 1; i < contentString.size(); i++) {
            writeBytesWait[i + 2] = (byte) parseDecimal(contentString.get(i).trim());
        }

        // Resets the message counter and drops queued requests, so the block starts a fresh
        // sequence at 0 with no older writes ahead of it.
        hexBuffer = "";
        sequence = 0;
        requestQueue.clear();

        // Sent after 350 ms in raw mode as 16 full frames and one 5-byte tail.
        writeDataTask writeWaitSettingServices = new writeDataTask();
        writeWaitSettingServices.execute(writeBytesWait);
    }

    protected void sendWriteBlock256Alt(ArrayList<String> contentString) {

        // 261 bytes = 3 header bytes - 256 bytes data - checksum L - checksum M
        final byte[] writeBytesWait = new byte[261];
        int i;
        // Same layout and reset as sendWriteBlock256, with the header byte 0xFD instead.
        writeBytesWait[0] = (byte) 0xFD;
        writeBytesWait[1] = (byte) (parseDecimal(contentString.get(0)) / 256); // Address Indext to write
        writeBytesWait[2] = (byte) (parseDecimal(contentString.get(0)) % 256); // Address Indext to write
        for (i = 1; i < contentString.size(); i++) {
            writeBytesWait[i + 2] = (byte) parseDecimal(contentString.get(i).trim());
        }

        hexBuffer = "";
        sequence = 0;
        requestQueue.clear();

        writeDataTask writeWaitSettingServices = new writeDataTask();
        writeWaitSettingServices.execute(writeBytesWait);
    }

    protected void sendWriteBlock132(ArrayList<String> contentString) {

        // 132 bytes = 3 header bytes - data
        final byte[] writeBytesWait = new byte[132];
        int i;
        // Header 0xB5 with a 132-byte array, so the list holds the address and at most 129 more
        // entries.
        writeBytesWait[0] = (byte) 0xB5;
        writeBytesWait[1] = (byte) (parseDecimal(contentString.get(0)) / 256); // Address Indext to write
        writeBytesWait[2] = (byte) (parseDecimal(contentString.get(0)) % 256); // Address Indext to write
        // Values are placed from byte 3 on, exactly as in the 261-byte writers.
        for (i = 1; i < contentString.size(); i++) {
            writeBytesWait[i + 2] = (byte) parseDecimal(contentString.get(i).trim());
        }

        hexBuffer = "";
        sequence = 0;
        requestQueue.clear();

        writeDataTask writeWaitSettingServices = new writeDataTask();
        writeWaitSettingServices.execute(writeBytesWait);
    }

    /**
     * Parses the hex string and sends it like sendHexString, but through writeBytes, so a failed
     * write of the last frame is reported to the listener.
     */
    protected void sendHexCommand(String hexString, OnWriteDataErrorListener onWriteDataErrorListener) {
        hexBuffer = hexString;
        rawMode = true;
        // format
        byte hexBufferSize = (byte) hexString.length();
        // An empty string sends nothing, and so does a string of odd length below.
        if (hexBufferSize == 0) return;
        byte[] tmpPacket = new byte[hexBufferSize];

        byte index = 0;
        byte dataSize = 0;
        // if odd, ignore this command
        if ((hexBufferSize / 2 * 2) != hexBufferSize) {
            return;
        }
        char hexChar = 0;
        // Each pass reads two characters and packs them into one byte; "B40102" becomes 0xB4,
        // 0x01, 0x02.
        for (int nextIndex = 0; nextIndex < hexBufferSize; nextIndex++) {
            hexChar = hexBuffer.charAt(nextIndex);
            nextIndex++;
            char hexChar2 = hexBuffer.charAt(nextIndex);
            tmpPacket[index++] = (byte) (hexCharToValue(hexChar) * 16 + hexCharToValue(hexChar2));
            dataSize++;
        }
        // ghi
        if (tmpPacket[0] == (byte) 0x91) {
            // Single-byte commands 0x91, 0x5A and 0xA5 are sent only when the string holds exactly
            // that one byte; with extra bytes nothing is sent.
            if (dataSize == 1) {
                byte[] writeBytesWait = new byte[1];
                for (int i = 0; i < dataSize; i++) {
                    writeBytesWait[i] = tmpPacket[i];
                }
                writeBytes(writeBytesWait, onWriteDataErrorListener);
            }
        } else if (tmpPacket[0] == (byte) (0x5A)) {
            if (dataSize == 1) {
                byte[] writeBytesWait = new byte[1];
                for (int i = 0; i < dataSize; i++) {
                    writeBytesWait[i] = tmpPacket[i];
                }
                writeBytes(writeBytesWait, onWriteDataErrorListener);
            }
        } else if (tmpPacket[0] == (byte) (0xA5)) {  // if this is pdc command 0xA5 send 1 byte
            if (dataSize == 1) {
                byte[] writeBytesWait = new byte[1];
                for (int i = 0; i < dataSize; i++) {
                    writeBytesWait[i] = tmpPacket[i];
                }
                writeBytes(writeBytesWait, onWriteDataErrorListener);
            }

        } else if (tmpPacket[0] == (byte) (0xB4)) {
            // Commands 0xB4 and 0xB8 are sent only as exactly three bytes, the command and two
            // address bytes.
            if (dataSize == 3) {
                byte[] writeBytesWait = new byte[3];
                for (int i = 0; i < dataSize; i++) {
                    writeBytesWait[i] = tmpPacket[i];
                }
                writeBytes(writeBytesWait, onWriteDataErrorListener);
            }
        } else if (tmpPacket[0] == (byte) (0xB5)) {
            // A three-byte 0xB5 header is expanded to 133 bytes: 128 data bytes of values 128 to
            // 255, then a two-byte checksum.
            if (dataSize == 3) { // expand to a 133-byte packet
                byte[] writeBytesWait = new byte[133];
                writeBytesWait[0] = tmpPacket[0];
                writeBytesWait[1] = tmpPacket[1];
                writeBytesWait[2] = tmpPacket[2];
                long checkSum = 0;
                for (int i = 0; i < 128; i++) {
                    writeBytesWait[i + 3] = (byte) (i + 128);
                }

                for (int i = 0; i < 128; i++) {
                    // Java bytes are signed, so the data adds -128 to -1 for a sum of -8256. The
                    // low byte becomes 0xC0, and masking with 0x7F00 gives 0x5F as the high byte.
                    checkSum += writeBytesWait[3 + i];
                }
                writeBytesWait[131] = (byte) (checkSum & 0xFF);
                writeBytesWait[132] = (byte) ((checkSum & 0x7F00) >> 8);
                writeBytes(writeBytesWait, onWriteDataErrorListener);
            }
        } else if (tmpPacket[0] == (byte) (0xB8)) {
            if (dataSize == 3) {
                byte[] writeBytesWait = new byte[3];
                for (int i = 0; i < dataSize; i++) {
                    writeBytesWait[i] = tmpPacket[i];
                }
                writeBytes(writeBytesWait, onWriteDataErrorListener);
            }
        } else if (tmpPacket[0] == (byte) (0xB9)) { // expand to a 261-byte packet
            // A three-byte 0xB9 header is expanded to 261 bytes: data bytes with values 0 to 255,
            // then a two-byte checksum.
            if (dataSize == 3) {

                // 261 bytes = 3 header bytes - 256 bytes data - checksum L - checksum M
                final byte[] writeBytesWait = new byte[261];
                writeBytesWait[0] = tmpPacket[0];
                writeBytesWait[1] = tmpPacket[1];
                writeBytesWait[2] = tmpPacket[2];
                long checkSum = 0;
                for (int i = 0; i < 256; i++) {
                    writeBytesWait[i + 3] = (byte) (i);
                }

                // The signed sum is 8128 for 0 to 127 plus -8256 for 128 to 255, which is -128.
                // Masking with 0xFFFF gives 0xFF80, so the bytes written are 0x80 and 0x7F.
                for (int i = 0; i < 256; i++) {
                    checkSum += writeBytesWait[3 + i];
                }
                long maskedSum = 0xFFFF & checkSum;
                writeBytesWait[259] = (byte) (maskedSum & 0xFF);
                writeBytesWait[260] = (byte) ((maskedSum & 0x7F00) >> 8);
                writeBytes(writeBytesWait, onWriteDataErrorListener);

            }
        } else {
            // Any other first byte is sent as parsed, whatever its length.
            if (dataSize > 0) {
                byte[] writeBytesWait = new byte[dataSize];
                for (int i = 0; i < dataSize; i++) {
                    writeBytesWait[i] = tmpPacket[i];
                }
                writeBytes(writeBytesWait, onWriteDataErrorListener);
            }
        }
    }

    /**
     * Parses a hex string into bytes and sends it in raw mode through writeData; the special cases
     * are the same as in sendHexCommand, but a failed write is not reported.
     */
    protected void sendHexString(String hexString) {
        hexBuffer = hexString;
        rawMode = true;
        // format
        byte hexBufferSize = (byte) hexString.length();
        // Empty input returns before anything is sent; hexBuffer and rawMode have already been set
        // at this point.
        if (hexBufferSize == 0) return;
        byte[] tmpPacket = new byte[hexBufferSize];

        byte index = 0;
        byte dataSize = 0;
        // if odd, ignore this command
        if ((hexBufferSize / 2 * 2) != hexBufferSize) {
            return;
        }
        char hexChar = 0;
        // Letters may be upper or lower case, because hexCharToValue accepts both.
        for (int nextIndex = 0; nextIndex < hexBufferSize; nextIndex++) {
            hexChar = hexBuffer.charAt(nextIndex);
            nextIndex++;
            char hexChar2 = hexBuffer.charAt(nextIndex);
            tmpPacket[index++] = (byte) (hexCharToValue(hexChar) * 16 + hexCharToValue(hexChar2));
            dataSize++;
        }
        // ghi
        if (tmpPacket[0] == (byte) 0x91) {
            if (dataSize == 1) {
                byte[] writeBytesWait = new byte[1];
                for (int i = 0; i < dataSize; i++) {
                    writeBytesWait[i] = tmpPacket[i];
                }
                // The single-byte commands 0x91, 0x5A and 0xA5 are sent only when they are the
                // whole string.
                writeData(writeBytesWait, true);
            }
        } else if (tmpPacket[0] == (byte) (0x5A)) {
            if (dataSize == 1) {
                byte[] writeBytesWait = new byte[1];
                for (int i = 0; i < dataSize; i++) {
                    writeBytesWait[i] = tmpPacket[i];
                }
                writeData(writeBytesWait, true);
            }
        } else if (tmpPacket[0] == (byte) (0xA5)) {  // if this is pdc command 0xA5 send 1 byte
            if (dataSize == 1) {
                byte[] writeBytesWait = new byte[1];
                for (int i = 0; i < dataSize; i++) {
                    writeBytesWait[i] = tmpPacket[i];
                }
                writeData(writeBytesWait, true);
            }

        } else if (tmpPacket[0] == (byte) (0xB4)) {
            if (dataSize == 3) {
                byte[] writeBytesWait = new byte[3];
                for (int i = 0; i < dataSize; i++) {
                    writeBytesWait[i] = tmpPacket[i];
                }
                writeData(writeBytesWait, true);
            }
        } else if (tmpPacket[0] == (byte) (0xB5)) {
            // Same 133-byte expansion as in sendHexCommand, with checksum bytes 0xC0 and 0x5F.
            if (dataSize == 3) {
                byte[] writeBytesWait = new byte[133];
                writeBytesWait[0] = tmpPacket[0];
                writeBytesWait[1] = tmpPacket[1];
                writeBytesWait[2] = tmpPacket[2];
                long checkSum = 0;
                for (int i = 0; i < 128; i++) {
                    writeBytesWait[i + 3] = (byte) (i + 128);
                }

                for (int i = 0; i < 128; i++) {
                    checkSum += writeBytesWait[3 + i];
                }
                writeBytesWait[131] = (byte) (checkSum & 0xFF);
                writeBytesWait[132] = (byte) ((checkSum & 0x7F00) >> 8);
                writeData(writeBytesWait, true);
            }
        } else if (tmpPacket[0] == (byte) (0xB8)) {
            if (dataSize == 3) {
                byte[] writeBytesWait = new byte[3];
                for (int i = 0; i < dataSize; i++) {
                    writeBytesWait[i] = tmpPacket[i];
                }
                writeData(writeBytesWait, true);
            }
        } else if (tmpPacket[0] == (byte) (0xB9)) {
            // Same 261-byte expansion as in sendHexCommand, with checksum bytes 0x80 and 0x7F.
            if (dataSize == 3) {

                // 261 bytes = 3 header bytes - 256 bytes data - checksum L - checksum M
                final byte[] writeBytesWait = new byte[261];
                writeBytesWait[0] = tmpPacket[0];
                writeBytesWait[1] = tmpPacket[1];
                writeBytesWait[2] = tmpPacket[2];
                long checkSum = 0;
                for (int i = 0; i < 256; i++) {
                    writeBytesWait[i + 3] = (byte) (i);
                }

                for (int i = 0; i < 256; i++) {
                    checkSum += writeBytesWait[3 + i];
                }
                long maskedSum = 0xFFFF & checkSum;
                writeBytesWait[259] = (byte) (maskedSum & 0xFF);
                writeBytesWait[260] = (byte) ((maskedSum & 0x7F00) >> 8);
                writeData(writeBytesWait, true);

            }
        } else {
            // Other commands, such as the "B2" page write, go out byte for byte as parsed.
            if (dataSize > 0) {
                byte[] writeBytesWait = new byte[dataSize];
                for (int i = 0; i < dataSize; i++) {
                    writeBytesWait[i] = tmpPacket[i];
                }
                writeData(writeBytesWait, true);
            }
        }
    }

    /**
     * Converts a hex digit character to its numeric value.
     */
    protected char hexCharToValue(char ch) {
        // Relies on ASCII order: anything at or above 'a' is read as a lower-case letter, anything
        // at or above 'A' as an upper-case letter, and the rest as a digit. Characters that are
        // not hex digits are not rejected and give values outside 0 to 15.
        char ret = 0;

        if (ch >= 'a') ret = (char) (ch - 'a' + 10);
        else if (ch >= 'A') ret = (char) (ch - 'A' + 10);
        else ret = (char) (ch - '0');
        return ret;
    }

    protected int parseDecimal(String valStr) {
        int ret = 0;
        try {
            // Leading and trailing spaces are trimmed first, so " 42 " gives 42. A null string
            // throws NullPointerException from trim, which is not caught here.
            ret = Integer.parseInt(valStr.trim());
        } catch (NumberFormatException e) {
            // Text that is not a number becomes 0 and is logged, so callers cannot tell it apart
            // from a real 0.
            ret = 0;
            Log.d("huandt", "Exception intValue:" + valStr);
        }
        return ret;
    }

    public class sendReadBlock256BytesTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                // The 150 ms wait is done off the main thread; the send happens in onPostExecute
                // on the main thread.
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return params[0];
        }

        @Override
        protected void onPostExecute(Integer param) {
            super.onPostExecute(param);
            // Raw mode is forced, and notifyPending is set again so the next descriptor callback
            // enables notifications before the reply comes.
            rawMode = true;
            notifyPending = true;
            sendHexString(SerialProcess.PDCReadBlock130BytesEEROMFromPage_New(param));
        }
    }

    /**
     * Delays a ready-made byte block by 350 ms and then sends it raw through writeData on the main
     * thread.
     */
    protected class writeDataTask extends AsyncTask<byte[], Void, byte[]> {

        protected byte[] doInBackground(byte[]... params) {
            try {
                Thread.sleep(350);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(byte[] param) {
            super.onPostExecute(param);
            // Like sendReadBlock256BytesTask, this sets raw mode and arms notifyPending again
            // before writing.
            rawMode = true;
            notifyPending = true;
            writeData(param, false);
        }
    }

    /**
     * Cuts data into frames of 0xCD, a control byte, sequence, length and payload. Each full frame
     * carries 16 bytes in a 23-byte array whose last three bytes stay zero. The last frame carries
     * what is left; in text mode it ends with 0x0D 0x00. Each frame is queued and started in turn,
     * with a 20 ms sleep on the calling thread.
     */
    private void writeData(byte[] data, boolean showHS) {
        byte[] str;
        byte byteData;

        int i;
        int startIndex = 0;
        byte pageNum = 0;
        // For 261 bytes, 16 full frames take 256 bytes, and the last frame carries the remaining
        // 5.
        int remain = data.length;
        str = new byte[23];

        // If the characteristic is missing, tx is null and every setValue below throws; those
        // errors are caught, so nothing is sent.
        BluetoothGattCharacteristic tx = GattUtils.getCharacteristic(gatt, Constants.PELAGIC_SERVICE_PKT_UUID, Constants.PELAGIC_HOST_TO_DEV_PKT_UUID);

        // The loop runs only while more than 16 bytes are left, so a message of exactly 16 bytes
        // goes out as a single last frame.
        for (; remain > 16; ) {
            str[0] = (byte) 0xCD;
            // In the control byte, bit 0x40 marks raw data and bit 0x20 marks a frame that is not
            // the last one; the low five bits are the frame index, which wraps after 32 frames.
            if (rawMode) {
                // Raw data mode
                str[1] = (byte) (0x60 | (pageNum & 0x1F));
                str[2] = sequence;
                str[3] = 16;
                // Copies payload into bytes 4 to 19; the same str array is reused for every full
                // frame.
                for (i = 4; i < 20; i++) {
                    str[i] = data[startIndex++];
                    remain--;
                }
            } else {
                // Text data mode, letters sent upper case
                str[1] = (byte) (0x20 | (pageNum & 0x1F));
                str[2] = sequence;
                str[3] = 16;
                for (i = 4; i < 20; i++) {
                    str[i] = data[startIndex++];
                    byteData = str[i];
                    // Text mode turns ASCII letters a to z into upper case by subtracting 0x20, so
                    // 'q' is sent as 'Q'.
                    if ((byteData >= 'a') && (byteData <= 'z')) {
                        byteData -= 0x20;
                    }
                    str[i] = byteData;
                    remain--;
                }
            }

            try {
                tx.setValue(str);

                requestQueue.addWriteCharacteristic(gatt, tx);
                requestQueue.execute();
                // The frame index goes up only after a successful queue, so a frame that throws is
                // followed by another frame with the same index.
                pageNum++;

                Thread.sleep(20);
            } catch (Throwable e) {
                // Errors in a full frame are only logged, and sending goes on with the next frame.
                Log.w("WriteData", "throw in writeData 883");
            }
        }

        // Xử lý đoạn data ngắn
        i = remain + 4;
        // The last frame is remain plus 4 header bytes, plus 2 more in text mode for the 0x0D 0x00
        // ending.
        if (!rawMode) {
            i += 2; // ETX
        }
        byteData = (byte) i;
        str = new byte[byteData];
        str[0] = (byte) 0xCD;
        // For the 261-byte example the last control byte is 0x40 | 16 = 0x50, and the length byte
        // is 5.
        if (rawMode) {
            // Raw data mode, last packet
            str[1] = (byte) (0x40 | (pageNum & 0x1F));
            str[2] = sequence;
            str[3] = (byte) remain;
            for (i = 4; i < remain + 4; i++) {
                str[i] = data[startIndex++];
            }
        } else {
            // Text data mode, last packet
            str[1] = (byte) (pageNum & 0x1F);
            str[2] = sequence;
            str[3] = (byte) remain;
            // Stops two bytes before the end so that the 0x0D and 0x00 ending fits.
            for (i = 4; i < str.length - 2; i++) {
                str[i] = data[startIndex++];
                byteData = str[i];
                if ((byteData >= 'a') && (byteData <= 'z')) {
                    byteData -= 0x20;
                }
                str[i] = byteData;
            }
            str[i++] = (byte) 0x0D;
            str[i] = (byte) 0x00;

            // In text mode the length field counts the two ending bytes; a 3-byte tail is sent
            // with length 5.
            remain += 2; // Có thêm data ETX
            str[3] = (byte) remain;

        }

        try {
            tx.setValue(str);
            requestQueue.addWriteCharacteristic(gatt, tx);
            requestQueue.execute();
            Thread.sleep(20);
        } catch (Throwable ex) {

        }
        // The sequence advances once per message, not once per frame, so every frame of one
        // message carries the same sequence value.
        sequence++;
    }

    /**
     * Uses the same framing as writeData; the difference is that a failure while sending the last
     * frame calls the listener.
     */
    protected void writeBytes(byte[] data, OnWriteDataErrorListener onWriteDataErrorListener) {
        byte[] str;
        byte byteData;

        int i;
        int startIndex = 0;
        byte pageNum = 0;
        int remain = data.length;
        str = new byte[23];

        BluetoothGattCharacteristic tx = GattUtils.getCharacteristic(gatt, Constants.PELAGIC_SERVICE_PKT_UUID, Constants.PELAGIC_HOST_TO_DEV_PKT_UUID);

        for (; remain > 16; ) {
            str[0] = (byte) 0xCD;
            if (rawMode) {
                // Raw data mode
                str[1] = (byte) (0x60 | (pageNum & 0x1F));
                str[2] = sequence;
                str[3] = 16;
                for (i = 4; i < 20; i++) {
                    str[i] = data[startIndex++];
                    remain--;
                }
            } else {
                // Text data mode, letters sent upper case
                str[1] = (byte) (0x20 | (pageNum & 0x1F));
                str[2] = sequence;
                str[3] = 16;
                for (i = 4; i < 20; i++) {
                    str[i] = data[startIndex++];
                    byteData = str[i];
                    if ((byteData >= 'a') && (byteData <= 'z')) {
                        byteData -= 0x20;
                    }
                    str[i] = byteData;
                    remain--;
                }
            }

            try {
                tx.setValue(str);

                requestQueue.addWriteCharacteristic(gatt, tx);
                requestQueue.execute();
                pageNum++;

                Thread.sleep(20);
            } catch (Throwable e) {
                Log.w("WriteData", "throw in writeData 883");
            }
        }

        // Last (short) packet
        i = remain + 4;
        if (!rawMode) {
            i += 2; // ETX
        }
        byteData = (byte) i;
        str = new byte[byteData];
        str[0] = (byte) 0xCD;
        if (rawMode) {
            // Raw data mode, last packet
            str[1] = (byte) (0x40 | (pageNum & 0x1F));
            str[2] = sequence;
            str[3] = (byte) remain;
            for (i = 4; i < remain + 4; i++) {
                str[i] = data[startIndex++];
            }
        } else {
            // Text data mode, last packet
            str[1] = (byte) (pageNum & 0x1F);
            str[2] = sequence;
            str[3] = (byte) remain;
            for (i = 4; i < str.length - 2; i++) {
                str[i] = data[startIndex++];
                byteData = str[i];
                if ((byteData >= 'a') && (byteData <= 'z')) {
                    byteData -= 0x20;
                }
                str[i] = byteData;
            }
            str[i++] = (byte) 0x0D;
            str[i] = (byte) 0x00;

            remain += 2; // ETX
            str[3] = (byte) remain;

        }

        try {
            tx.setValue(str);
            requestQueue.addWriteCharacteristic(gatt, tx);
            requestQueue.execute();
            Thread.sleep(20);
        } catch (Throwable ex) {
            // Only the last frame reports an error; failures in earlier full frames are only
            // logged.
            onWriteDataErrorListener.onWriteDataError();
        }
        // The sequence advances even when the last frame failed.
        sequence++;
    }

    /**
     * Also sends on the main thread after a 50 ms delay.
     */
    public class pdcReadFromPages extends AsyncTask<Integer, Void, Void> {
        protected Void doInBackground(Integer... params) {
            try {
                Thread.sleep(50);
                // Builds the page read command in the background after 50 ms and posts only the
                // send to the main thread.
                final String readBytes = SerialProcess.PDCReadEEROMFromPage_New(params[0]);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendHexString(readBytes);
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Holds a hex command for 150 ms off the main thread and then sends it with sendHexString on
     * the main thread. Several helpers use it so that the commands they send are spaced out in
     * time.
     */
    public class writePDCSetting_New extends AsyncTask<String, Void, Void> {
        String command = "";

        protected Void doInBackground(String... params) {
            try {
                // The command is stored before the sleep, so an interrupted sleep still sends it
                // in onPostExecute.
                command = params[0];
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // If the task got no argument, command stays empty and sendHexString returns without
            // sending.
            sendHexString(command);
        }
    }


}
