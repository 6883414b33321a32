/*
 * Sends commands to a connected Bluetooth LE device and provides the shared activity plumbing: the
 * database is opened in onCreate, the GATT connection and request queue are held in fields, and
 * dialogs and back navigation are handled in one place. Hex command strings are decoded to bytes
 * by sendHex or sendHexCommand, some command bytes get a generated payload and checksum, and
 * writeHandshake or writeData split the bytes into small framed packets, each queued as a write to
 * the host-to-device characteristic. The fields frameNumber, rawMode and pendingCommand are shared
 * by these paths, and the AsyncTask subclasses reset them before starting a new command.
 * Notifications on the device-to-host characteristic are enabled once, through
 * enableNotifications.
 */
package com.elvefen.diverlogplus.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.bluetoothlib.Constants;
import com.elvefen.diverlogplus.bluetoothlib.GattUtils;
import com.elvefen.diverlogplus.customview.dialog.DialogRWDDC;
import com.elvefen.diverlogplus.database.MyDatabaseHelper;
import com.elvefen.diverlogplus.iface.OnWriteDataErrorListener;
import com.elvefen.diverlogplus.mydevices.SerialProcess;
import com.elvefen.diverlogplus.utils.DataPreferences;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseBT02Activity extends AppCompatActivity {

    /**
     * Obtained through getInstance in onCreate and used there only to open the writable database.
     */
    private MyDatabaseHelper mDbHelper;
    protected SQLiteDatabase database;

    protected BluetoothAdapter bluetoothAdapter;
    /**
     * Only cleared in this class, by closeGatt. It has to be set before any send, read or
     * notification method runs, because each one looks up the characteristic or descriptor through
     * it.
     */
    protected BluetoothGatt gatt;
    /**
     * Created in the constructor, so it exists before onCreate runs. Each write or read path here
     * adds one request and then calls execute(). Block writes and setting commands clear it before
     * they start.
     */
    protected GattUtils.RequestQueue requestQueue;
    /**
     * Set to true in onCreate. enableNotifications clears it the first time it sees the client
     * configuration descriptor, so notifications are switched on only once per activity.
     */
    protected boolean descriptorPending;
    protected BluetoothDevice device;
    protected DialogRWDDC progressDialog;
    /**
     * sendSettingValue sets this to 7.
     */
    protected int currentOperation = 0;

    /**
     * Holds the last hex string passed to sendHex or sendHexCommand. The AsyncTasks reset it to ""
     * before a new command.
     */
    protected String pendingCommand;
    /**
     * Chooses the packet format in writeHandshake and writeData. In binary mode the bytes go out
     * unchanged. In ASCII mode letters are uppercased and the final packet ends with CR and a zero
     * byte. Both hex send methods and writeDataTask set it to true.
     */
    protected boolean rawMode = false;

    /**
     * Tags one logical message. Every packet of a single writeHandshake or writeData call carries
     * this value in byte 2, and it is incremented once after the final packet. Being a byte, it
     * goes from 127 to -128 on overflow. Commands started through the AsyncTasks reset it to 0
     * first.
     */
    protected byte frameNumber;

    public BaseBT02Activity() {
        requestQueue = GattUtils.createRequestQueue();
    }

    /**
     * Static, so these flags are shared by every instance of this class and of its subclasses.
     */
    protected static boolean keepAlive = false;
    protected static boolean isReading = false;
    protected static boolean isWriting = false;
    protected static int retryLimit;
    protected long lastTimestamp = -1;
    protected int counter = 0;

    protected void notifyCharacteristic(BluetoothGattCharacteristic characteristic) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    protected List<String> values = new ArrayList<>();
    protected int pageIndex = 0;
    protected ArrayList<String> responseBuffer = new ArrayList<>();
    /**
     * Splits data into packets of at most 20 bytes and queues each one as a write to the
     * host-to-device characteristic. Every packet starts with 0xCD, a type/index byte, frameNumber
     * and a payload length, followed by at most MAX_LENGTH - 4 = 16 payload bytes. A failure on
     * the final packet is passed to listener; failures on earlier packets are only logged.
     */
    protected void writeHandshake(final byte[] data, OnWriteDataErrorListener listener) {
        final int MAX_LENGTH = 20;
        int totalLength = data.length;
        byte packetNumber = 0x00;
        int txPtr = 0;
        byte n = 0;
        byte val = 0;
        byte index = 0;
        byte[] msgArray = new byte[MAX_LENGTH + 3];
        BluetoothGattCharacteristic characteristic = GattUtils.getCharacteristic(gatt, Constants.PELAGIC_SERVICE_PKT_UUID, Constants.PELAGIC_HOST_TO_DEV_PKT_UUID);

        // A missing characteristic is looked up once more after a 50 ms pause, and frameNumber
        // restarts at 0. If it is still null, setValue throws below: the loop only logs this, and
        // the final write reports it to the listener.
        if (characteristic == null)
        {
            try{
                Thread.sleep(50);
                Log.e("writeHSData ", "RE CREATE CHARACTERISTIC");
                characteristic = GattUtils.getCharacteristic(gatt, Constants.PELAGIC_SERVICE_PKT_UUID, Constants.PELAGIC_HOST_TO_DEV_PKT_UUID);
                frameNumber = 0;
            }
            catch (Throwable throwed) {
                Log.w("writeHSData", "throw in RE CREATE CHARACTERISTIC");
            }
        }

        // The test is strictly greater, so exactly 16 remaining bytes go into the final packet
        // rather than an intermediate one. Example: 40 bytes give two intermediate packets of 16
        // bytes and a final packet of 8.
        while (totalLength > MAX_LENGTH - 4) {
            msgArray[0] = (byte) 0xCD;

            // Byte 1 keeps the packet index in its low 5 bits, so the index repeats after 32
            // packets. Bit 0x20 marks an intermediate packet and bit 0x40 marks binary mode,
            // giving 0x60 for intermediate binary, 0x20 for intermediate ASCII, 0x40 for final
            // binary and 0x00 for final ASCII packets.
            if (rawMode) {
                // binary mode: intermediate packet
                msgArray[1] = (byte) ((packetNumber & 0x1F) | 0x60);
                msgArray[2] = frameNumber;
                msgArray[3] = (byte) (MAX_LENGTH - 4);

                for (n = 4; n < MAX_LENGTH; n++, totalLength--) {
                    msgArray[n] = data[txPtr++];
                }
            } else {
                // ascii mode: intermediate packet
                msgArray[1] = (byte) ((packetNumber & 0x1F) | 0x20);
                msgArray[2] = frameNumber;
                msgArray[3] = (byte) (MAX_LENGTH - 4);

                for (n = 4; n < MAX_LENGTH; n++, totalLength--) {
                    val = data[txPtr++];

                    // convert to uppercase
                    if (val >= 97 && val <= 122) {
                        val = (byte) (val - 32);
                    }

                    msgArray[n] = val;
                }
            }

            try {
                characteristic.setValue(msgArray);

                requestQueue.addWriteCharacteristic(gatt, characteristic);
                requestQueue.execute();

                // Reached only if the write did not throw, so after a failed packet the next
                // packet reuses the same index.
                packetNumber++;
                // Blocks the calling thread for 20 ms after each queued packet.
                Thread.sleep(20);
            }
            catch (Throwable throwed) {
                Log.w("writeHandShakeData", "throw in writeData 883");
            }

        }

        // Final packet size is the 4 header bytes plus the remaining payload, plus 2 in ASCII
        // mode. With 8 bytes left this gives 12 bytes raw or 14 bytes ASCII, which always fits the
        // byte-typed n because at most 16 bytes remain.
        n = (byte) (totalLength + 4);

        if (!rawMode) {
            // ascii mode terminates the last packet with CR and a zero byte
            n += 2;
        }

        msgArray = new byte[n];

        msgArray[0] = (byte) 0xCD;

        if (rawMode) {
            // Example: after two intermediate packets, packetNumber is 2, so byte 1 becomes 2 |
            // 0x40 = 0x42.
            msgArray[1] = (byte) ((packetNumber & 0x1F) | 0x40);
            msgArray[2] = frameNumber;
            msgArray[3] = (byte) totalLength;

            for (index = (byte) 0; index < totalLength; index++) {
                msgArray[index + 4] = data[txPtr++];
            }
        } else {
            msgArray[1] = (byte) (packetNumber & 0x1F);
            msgArray[2] = frameNumber;
            msgArray[3] = (byte) totalLength;


            // Stops two short of the end, so it copies exactly totalLength payload bytes and
            // leaves the last two slots for CR and the zero terminator.
            for (n = 4; n < (msgArray.length - 2); n++) {
                val = data[txPtr++];

                // convert to uppercase
                if (val >= 97 && val <= 122) {
                    val = (byte) (val - 32);
                }
                msgArray[n] = val;
            }

            msgArray[n++] = '\r';
            msgArray[n] = 0x00;

            // The length byte is rewritten to include the CR and the zero, so 8 payload bytes are
            // announced as 10.
            msgArray[3] = (byte) (totalLength + 2);
        }

        try {
            Log.e("writeHSData char", characteristic.toString() );
            Log.e("writeHSData bx", msgArray.toString() );
            Log.e("writeHSData FrameNumber", String.valueOf(frameNumber) );
            characteristic.setValue(msgArray);

            requestQueue.addWriteCharacteristic(gatt, characteristic);
            requestQueue.execute();

            Thread.sleep(20);
        }
        catch (Throwable throwed) {
            // Any Throwable here, including a missing characteristic, is reported through the
            // listener.
            listener.onWriteDataError();
        }

        // Advances even when the final write failed, so the next message uses a new frame number.
        frameNumber++;
    }





    /**
     * Uses the same packet format as writeHandshake. It differs in that a missing characteristic
     * is not looked up again and a failure of any packet, including the final one, is silently
     * dropped, since there is no listener to report to.
     */
    private void writeData(final byte[] data, boolean isTestScreen) {
        final int MAX_LENGTH = 20;
        int totalLength = data.length;
        byte packetNumber = 0x00;

        int txPtr = 0;
        byte n = 0;
        byte val = 0;
        byte index = 0;
        byte[] msgArray = new byte[MAX_LENGTH + 3];
        BluetoothGattCharacteristic characteristic = GattUtils.getCharacteristic(gatt, Constants.PELAGIC_SERVICE_PKT_UUID, Constants.PELAGIC_HOST_TO_DEV_PKT_UUID);

        // Example for the 261-byte 0xED block sent by writeDataTask: this loop sends 16 packets of
        // 16 bytes with indices 0 to 15. The 5 remaining bytes go into a final packet whose byte 1
        // is 16 | 0x40 = 0x50.
        while (totalLength > MAX_LENGTH - 4) {
            msgArray[0] = (byte) 0xCD;

            if (rawMode) {
                // binary mode: intermediate packet
                msgArray[1] = (byte) ((packetNumber & 0x1F) | 0x60);
                msgArray[2] = frameNumber;
                msgArray[3] = (byte) (MAX_LENGTH - 4);

                for (n = 4; n < MAX_LENGTH; n++, totalLength--) {
                    msgArray[n] = data[txPtr++];
                }
            } else {
                // ascii mode: intermediate packet
                msgArray[1] = (byte) ((packetNumber & 0x1F) | 0x20);
                msgArray[2] = frameNumber;
                msgArray[3] = (byte) (MAX_LENGTH - 4);

                for (n = 4; n < MAX_LENGTH; n++, totalLength--) {
                    val = data[txPtr++];

                    // convert to uppercase
                    if (val >= 97 && val <= 122) {
                        val = (byte) (val - 32);
                    }

                    msgArray[n] = val;
                }
            }

            try {
                characteristic.setValue(msgArray);

                requestQueue.addWriteCharacteristic(gatt, characteristic);
                requestQueue.execute();

                packetNumber++;
                Thread.sleep(20);
            }
            catch (Throwable throwed) {
                Log.w("WriteData", "throw in writeData 883");
            }

        }

        n = (byte) (totalLength + 4);

        if (!rawMode) {
            // ascii mode terminates the last packet with CR and a zero byte
            n += 2;
        }

        msgArray = new byte[n];

        msgArray[0] = (byte) 0xCD;

        if (rawMode) {
            msgArray[1] = (byte) ((packetNumber & 0x1F) | 0x40);
            msgArray[2] = frameNumber;
            msgArray[3] = (byte) totalLength;

            for (index = (byte) 0; index < totalLength; index++) {
                msgArray[index + 4] = data[txPtr++];
            }
        } else {
            msgArray[1] = (byte) (packetNumber & 0x1F);
            msgArray[2] = frameNumber;
            msgArray[3] = (byte) totalLength;


            for (n = 4; n < (msgArray.length - 2); n++) {
                val = data[txPtr++];

                // convert to uppercase
                if (val >= 97 && val <= 122) {
                    val = (byte) (val - 32);
                }
                msgArray[n] = val;
            }

            msgArray[n++] = '\r';
            msgArray[n] = 0x00;

            msgArray[3] = (byte) (totalLength + 2);
        }

        try {
            characteristic.setValue(msgArray);

            requestQueue.addWriteCharacteristic(gatt, characteristic);
            requestQueue.execute();

            Thread.sleep(20);
        }
        catch (Throwable throwed) {

        }

        frameNumber++;
    }

    /**
     * Queues a read of the client configuration descriptor on the device-to-host characteristic of
     * the same service that the writes use.
     */
    protected void readClientConfig() {
        BluetoothGattDescriptor descriptor = GattUtils.getDescriptor(gatt, Constants.PELAGIC_SERVICE_PKT_UUID, Constants.PELAGIC_DEV_TO_HOST_UUID, Constants.CLIENT_CONFIG_DESCRIPTOR_UUID);
        requestQueue.addReadDescriptor(gatt, descriptor);
        requestQueue.execute();
    }


    /**
     * Runs on the UI thread and acts only when the given descriptor is the client configuration
     * descriptor and descriptorPending is still set. It clears the flag first, so repeated calls
     * do nothing. BLE needs both steps that follow: setCharacteristicNotification routes incoming
     * notifications to this client, and writing ENABLE_NOTIFICATION_VALUE to the descriptor asks
     * the remote device to send them. The inner descriptor is fetched again from gatt rather than
     * taken from the parameter. Any exception, such as a null gatt, is logged and ignored.
     */
    protected void enableNotifications(final BluetoothGattDescriptor descriptor) {
        runOnUiThread(new Runnable() {
            public void run() {
                UUID descriptorUUID;
                try {
                    descriptorUUID = descriptor.getUuid();

                    if (Constants.CLIENT_CONFIG_DESCRIPTOR_UUID.equals(descriptorUUID) && descriptorPending) {
                        descriptorPending = false;

                        // enable notifications via config descriptor
                        BluetoothGattCharacteristic characteristic = GattUtils.getCharacteristic(gatt, Constants.PELAGIC_SERVICE_PKT_UUID, Constants.PELAGIC_DEV_TO_HOST_UUID);
                        BluetoothGattDescriptor descriptor = GattUtils.getDescriptor(gatt, Constants.PELAGIC_SERVICE_PKT_UUID, Constants.PELAGIC_DEV_TO_HOST_UUID, Constants.CLIENT_CONFIG_DESCRIPTOR_UUID);
                        gatt.setCharacteristicNotification(characteristic, true);
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        requestQueue.addWriteDescriptor(gatt, descriptor);
                        requestQueue.execute();
                    }
                } catch (Exception ex) {
                    Log.e("writeHSData", "processDescriptorRead " + ex.toString());
                }
            }
        });
    }


    /**
     * Opens the database before subclasses run their own setup and creates the progress dialog
     * with the scanning text. It also sets descriptorPending so that notifications can be enabled
     * once. getDefaultAdapter returns null on hardware without Bluetooth.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDbHelper = MyDatabaseHelper.getInstance(this);
        database = mDbHelper.getWritableDatabase();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        progressDialog = new DialogRWDDC(BaseBT02Activity.this, getResources().getString(R.string.tv_scanning_devices));

        descriptorPending = true;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Releases the device reference and closes the GATT connection before the activity is torn
     * down.
     */
    @Override
    protected void onDestroy() {
        clearDevice();
        closeGatt();
        super.onDestroy();
    }
    protected void clearDevice() {
        if(device != null) {
            device = null;
        }
    }
    /**
     * Decodes an even-length hex string into bytes and sends them through writeHandshake, with
     * rawMode forced on. pendingCommand and rawMode are set before the validity checks, so a
     * rejected string still changes them.
     */
    protected void sendHex(String data, OnWriteDataErrorListener listener) {
        pendingCommand = data;
        rawMode = true;
        int charIndex;
        int binaryIndex = 0;
        int i;
        // The length is held in a byte, so the string must be at most 127 characters long. At 128
        // characters the cast yields -128 and the array allocation below fails.
        byte totalLength = (byte) pendingCommand.length();

        if (totalLength == 0) {
            return;
        }

        // Sized by character count, which is twice what is needed. Only the first binaryIndex
        // entries are used.
        byte[] binaryData = new byte[totalLength];
        byte highNibble = 0, lowNibble;

        if ((totalLength / 2) * 2 != totalLength) {
            // must have an even number of digits
            return;
        }

        // Each pair of characters becomes one byte as high * 16 + low, so "B40102" decodes to
        // 0xB4, 0x01, 0x02 and binaryIndex ends at 3.
        for (charIndex = 0; charIndex < totalLength; /* updated in body */) {
            highNibble = (byte) (hexDigitValue(pendingCommand.charAt(charIndex++)) * 16);
            lowNibble = (byte) (hexDigitValue(pendingCommand.charAt(charIndex++)));

            binaryData[binaryIndex++] = (byte) (highNibble + lowNibble);
        }

        // build the payload according to the command byte
        if (binaryData[0] == (byte) 0x91) {
            if (binaryIndex == 1) {
                byte[] ressp = new byte[1];
                for (i = 0; i < binaryIndex; i++) {
                    ressp[i] = binaryData[i];
                }
                writeHandshake(ressp, listener);
            }
        } else if (binaryData[0] == 'Z') {
            if (binaryIndex == 1) {
                byte[] ressp = new byte[1];
                for (i = 0; i < binaryIndex; i++) {
                    ressp[i] = binaryData[i];
                }
                writeHandshake(ressp, listener);
            }
        } else if (binaryData[0] == (byte) 0xA5) {
            if (binaryIndex == 1) {
                byte[] ressp = new byte[1];
                for (i = 0; i < binaryIndex; i++) {
                    ressp[i] = binaryData[i];
                }
                writeHandshake(ressp, listener);
            }
        } else if (binaryData[0] == (byte) 0xB4) {
            if (binaryIndex == 3) {
                byte[] ressp = new byte[3];
                for (i = 0; i < binaryIndex; i++) {
                    ressp[i] = binaryData[i];
                }
                writeHandshake(ressp, listener);
            }
        } else if (binaryData[0] == (byte) 0xB5) {
            if (binaryIndex == 3) {
                // 0xB5 expands to 133 bytes: the three decoded bytes, 128 generated bytes 0x80 to
                // 0xFF, and two checksum bytes.
                byte[] ressp = new byte[133];
                ressp[0] = binaryData[0];
                ressp[1] = binaryData[1];
                ressp[2] = binaryData[2];
                long checksum = 0;
                for (i = 0; i < 128; i++) {
                    ressp[i + 3] = (byte) (i + 0x80);
                }
                for (i = 0; i < 128; i++) {
                    // Bytes are signed, so this adds -128 through -1 and checksum ends at -8256
                    // (0x...DFC0). The low byte is then 0xC0, and the high byte is (0xDF00 &
                    // 0x7F00) >> 8 = 0x5F.
                    checksum = checksum + ressp[i + 3];
                }
                ressp[131] = (byte) (checksum & 0xFF);
                ressp[132] = (byte) ((checksum & 0x7F00) >> 8);
                writeHandshake(ressp, listener);
            }
        } else if (binaryData[0] == (byte) 0xB8) {
            if (binaryIndex == 3) {
                byte[] ressp = new byte[3];
                for (i = 0; i < binaryIndex; i++) {
                    ressp[i] = binaryData[i];
                }
                writeHandshake(ressp, listener);
            }
        } else if (binaryData[0] == (byte) 0xB9) {
            if (binaryIndex == 3) {
                // 0xB9 expands to 261 bytes: the three decoded bytes, the 256 values 0 to 255, and
                // two checksum bytes.
                byte[] ressp = new byte[261];
                ressp[0] = binaryData[0];
                ressp[1] = binaryData[1];
                ressp[2] = binaryData[2];
                long checksum = 0;
                for (i = 0; i < 256; i++) {
                    ressp[i + 3] = (byte) (i);
                }
                for (i = 0; i < 256; i++) {
                    // The signed sum is 8128 from 0 to 127 plus -8256 from 128 to 255, which is
                    // -128. Masked to 16 bits this gives 0xFF80, so byte 259 is 0x80 and byte 260
                    // is (0xFF00 & 0x7F00) >> 8 = 0x7F.
                    checksum = checksum + ressp[i + 3];
                }
                checksum = checksum & 0xFFFF;
                ressp[259] = (byte) (checksum & 0xFF);
                ressp[260] = (byte) ((checksum & 0x7F00) >> 8);
                writeHandshake(ressp, listener);
            }
        } else if (binaryIndex > 0) {
            byte[] ressp = new byte[binaryIndex];
            for (i = 0; i < binaryIndex; i++) {
                ressp[i] = binaryData[i];
            }
            writeHandshake(ressp, listener);
        }
    }
    /**
     * Uses the same decoding, checks and per-command payloads as sendHex, but sends through
     * writeData, so write failures are not reported to anyone.
     */
    protected void sendHexCommand(String data) {
        pendingCommand = data;
        rawMode = true;
        int charIndex;
        int binaryIndex = 0;
        int i;
        byte totalLength = (byte) pendingCommand.length();

        if (totalLength == 0) {
            return;
        }

        byte[] binaryData = new byte[totalLength];
        byte highNibble = 0, lowNibble;

        if ((totalLength / 2) * 2 != totalLength) {
            // must have an even number of digits
            return;
        }

        for (charIndex = 0; charIndex < totalLength; /* updated in body */) {
            highNibble = (byte) (hexDigitValue(pendingCommand.charAt(charIndex++)) * 16);
            lowNibble = (byte) (hexDigitValue(pendingCommand.charAt(charIndex++)));

            binaryData[binaryIndex++] = (byte) (highNibble + lowNibble);
        }

        // build the payload according to the command byte
        if (binaryData[0] == (byte) 0x91) {
            if (binaryIndex == 1) {
                byte[] ressp = new byte[1];
                for (i = 0; i < binaryIndex; i++) {
                    ressp[i] = binaryData[i];
                }
                writeData(ressp, true);
            }
        } else if (binaryData[0] == 'Z') {
            if (binaryIndex == 1) {
                byte[] ressp = new byte[1];
                for (i = 0; i < binaryIndex; i++) {
                    ressp[i] = binaryData[i];
                }
                writeData(ressp, true);
            }
        } else if (binaryData[0] == (byte) 0xA5) {
            if (binaryIndex == 1) {
                byte[] ressp = new byte[1];
                for (i = 0; i < binaryIndex; i++) {
                    ressp[i] = binaryData[i];
                }
                writeData(ressp, true);
            }
        } else if (binaryData[0] == (byte) 0xB4) {
            if (binaryIndex == 3) {
                byte[] ressp = new byte[3];
                for (i = 0; i < binaryIndex; i++) {
                    ressp[i] = binaryData[i];
                }
                writeData(ressp, true);
            }
        } else if (binaryData[0] == (byte) 0xB5) {
            if (binaryIndex == 3) {
                byte[] ressp = new byte[133];
                ressp[0] = binaryData[0];
                ressp[1] = binaryData[1];
                ressp[2] = binaryData[2];
                long checksum = 0;
                for (i = 0; i < 128; i++) {
                    ressp[i + 3] = (byte) (i + 0x80);
                }
                for (i = 0; i < 128; i++) {
                    checksum = checksum + ressp[i + 3];
                }
                ressp[131] = (byte) (checksum & 0xFF);
                ressp[132] = (byte) ((checksum & 0x7F00) >> 8);
                writeData(ressp, true);
            }
        } else if (binaryData[0] == (byte) 0xB8) {
            if (binaryIndex == 3) {
                byte[] ressp = new byte[3];
                for (i = 0; i < binaryIndex; i++) {
                    ressp[i] = binaryData[i];
                }
                writeData(ressp, true);
            }
        } else if (binaryData[0] == (byte) 0xB9) {
            if (binaryIndex == 3) {
                byte[] ressp = new byte[261];
                ressp[0] = binaryData[0];
                ressp[1] = binaryData[1];
                ressp[2] = binaryData[2];
                long checksum = 0;
                for (i = 0; i < 256; i++) {
                    ressp[i + 3] = (byte) (i);
                }
                for (i = 0; i < 256; i++) {
                    checksum = checksum + ressp[i + 3];
                }
                checksum = checksum & 0xFFFF;
                ressp[259] = (byte) (checksum & 0xFF);
                ressp[260] = (byte) ((checksum & 0x7F00) >> 8);
                writeData(ressp, true);
            }
        } else if (binaryIndex > 0) {
            byte[] ressp = new byte[binaryIndex];
            for (i = 0; i < binaryIndex; i++) {
                ressp[i] = binaryData[i];
            }
            writeData(ressp, true);
        }
    }


    /**
     * Converts a hex character to its value by subtracting '0', 'A' - 10 or 'a' - 10. Input is not
     * checked, so characters outside 0-9, A-F and a-f give values outside 0 to 15; for example 'G'
     * gives 16.
     */
    protected char hexDigitValue(char digit) {
        if (digit < 'a') {
            if (digit < 'A') {
                digit = (char) (digit - '0');
            } else {
                digit = (char) (digit - 'A' + 10);
            }
        } else {
            digit = (char) (digit - 'a' + 10);
        }

        return digit;
    }

    /**
     * Trims the string before parsing, so " 12 " gives 12. Anything that is not a decimal int
     * gives 0 and is logged. A null argument is not caught, because trim is called on it.
     */
    protected int parseIntOrZero(String str) {
        int result = 0;
        try {
            result = Integer.parseInt(str.trim());
        } catch (NumberFormatException nfe) {
            Log.d("DevLog", "Exception intValue:" + str);
        }
        return result;
    }

    /**
     * Compares the lists position by position as integers, so "05" equals " 5", and two
     * non-numeric entries both count as 0 and match. Only currentValues.size() entries are
     * checked: an empty currentValues returns true, and a shorter returnedValues throws from get.
     */
    protected Boolean sameValues(List<String> currentValues, List<String> returnedValues) {
        for (int index = 0; index < currentValues.size(); index++) {
            String current = currentValues.get(index).trim();
            String returned = returnedValues.get(index).trim();

            int currentInt = parseIntOrZero(current);
            int returnedInt = parseIntOrZero(returned);

            if (currentInt != returnedInt) {
                return false;
            }
        }
        return true;
    }



    /**
     * Builds a frame string from cmd, then each character of data as a two-digit decimal, with
     * non-digits written as "00". It pads with "00" to nine entries and appends the hex checksum
     * of the digit sum mod 256. Example: cmd "B1" with data "12" gives "B1", "01", "02", six "00"
     * entries and byteToHex(3). Data longer than eight characters is kept whole with no padding.
     */
    protected String buildFrame(String cmd, String data) {
        List<String> frameList = new ArrayList<String>();
        int checksum = 0;
        frameList.add(cmd);
        char[] dataArr = data.toCharArray();
        for (char c : dataArr) {
            checksum += parseIntOrZero(String.valueOf(c));
            frameList.add(String.format("%02d", parseIntOrZero(String.valueOf(c))));
        }
        //fill to end
        for (int i = frameList.size(); i < 9; i++) {
            frameList.add("00");
        }

        frameList.add(SerialProcess.byteToHex((byte) (checksum % 256)));

        // List.toString joins the entries with ", " inside brackets; stripping the brackets,
        // commas and spaces leaves the entries concatenated. Any spaces inside cmd are removed
        // too.
        String result = frameList.toString().replace("[", "").replace("]", "").replace(",", "").replace(" ", "");
        return result;
    }

    /**
     * Runs through writePDCSetting_New, so the command is sent about 100 ms later from
     * onPostExecute, after the queue and frame state are reset.
     */
    protected void sendPdcSetting() {
        String command = SerialProcess.byteToHex((byte) 0xA8);
        command += SerialProcess.byteToHex((byte) 0x99);

        new writePDCSetting_New().execute(command);
    }

    /**
     * The command is "B1" followed by the value as two bytes, high byte first. Example: 300 gives
     * byteToHex(1) followed by byteToHex(44). Values above 65535 lose their upper bits in the byte
     * casts. Since 0xB1 has no special rule in sendHexCommand, all three bytes are sent as
     * decoded.
     */
    protected void sendSettingValue(int value) {
        currentOperation = 7;

        String command = "B1";
        command += SerialProcess.byteToHex((byte) (value / 256));
        command += SerialProcess.byteToHex((byte) (value % 256));

        new writePDCSetting_New().execute(command);

    }
    /**
     * Reads the stored settings JSON and turns the nine notes into decimal character-code strings
     * at fixed field widths of 32, 48, 32, 32, 16, 16, 16, 16 and 16, which is 224 entries. It
     * pads these to 256 entries and appends two checksum entries, so a complete result has 258
     * entries, matching the 258 payload slots of sendWriteEEFROMBlock256Bytes_I770R.
     */
    public ArrayList<String> getMyInfoToWrite_I770R() {
        ArrayList<String> result = new ArrayList<>();

        try {
            String myinfoString = DataPreferences.getMyInfoSetting(getApplicationContext());
            JSONObject myInfoObject = new JSONObject(myinfoString);
            myInfoObject = myInfoObject.getJSONObject(DataPreferences.myInfoSetting);

            //Note 1
            String note = myInfoObject.getString(DataPreferences.note1);
            int limit = 32;
            for (int index = 0; index < limit; index++) {
                if (index < note.length()) {
                    // Longer notes are cut at the field width and shorter ones are padded with
                    // "00". "%02d" keeps at least two digits, so 'A' becomes "65" while 'z'
                    // becomes "122".
                    result.add(String.format("%02d", (int) note.charAt(index)));
                } else {
                    result.add("00");
                }
            }

            //Note2
            note = myInfoObject.getString(DataPreferences.note2);
            limit = 48;
            for (int index = 0; index < limit; index++) {
                if (index < note.length()) {
                    result.add(String.format("%02d", (int) note.charAt(index)));
                } else {
                    result.add("00");
                }
            }

            //Note3
            note = myInfoObject.getString(DataPreferences.note3);
            limit = 32;
            for (int index = 0; index < limit; index++) {
                if (index < note.length()) {
                    result.add(String.format("%02d", (int) note.charAt(index)));
                } else {
                    result.add("00");
                }
            }

            //Note4
            note = myInfoObject.getString(DataPreferences.note4);
            limit = 32;
            for (int index = 0; index < limit; index++) {
                if (index < note.length()) {
                    // String.valueOf differs from "%02d" only for codes below 10, and both forms
                    // parse to the same number later.
                    result.add(String.valueOf((int) note.charAt(index)));
                } else {
                    result.add("00");
                }
            }

            // note 5
            note = myInfoObject.getString(DataPreferences.note5);
            limit = 16;
            for (int index = 0; index < limit; index++) {
                if (index < note.length()) {
                    result.add(String.format("%02d", (int) note.charAt(index)));
                } else {
                    result.add("00");
                }
            }

            // note 6
            note = myInfoObject.getString(DataPreferences.note6);
            limit = 16;
            for (int index = 0; index < limit; index++) {
                if (index < note.length()) {
                    result.add(String.format("%02d", (int) note.charAt(index)));
                } else {
                    result.add("00");
                }
            }

            // note 7
            note = myInfoObject.getString(DataPreferences.note7);
            limit = 16;
            for (int index = 0; index < limit; index++) {
                if (index < note.length()) {
                    result.add(String.format("%02d", (int) note.charAt(index)));
                } else {
                    result.add("00");
                }
            }

            // note 8
            note = myInfoObject.getString(DataPreferences.note8);
            limit = 16;
            for (int index = 0; index < limit; index++) {
                if (index < note.length()) {
                    result.add(String.format("%02d", (int) note.charAt(index)));
                } else {
                    result.add("00");
                }
            }

            // note 9
            note = myInfoObject.getString(DataPreferences.note9);
            limit = 16;
            for (int index = 0; index < limit; index++) {
                if (index < note.length()) {
                    result.add(String.format("%02d", (int) note.charAt(index)));
                } else {
                    result.add("00");
                }
            }

            //Fill empty data up to 256 bytes
            int remainingLength = 256 - result.size();
            for (int i = 0; i < remainingLength; i++) {
                result.add("00");
            }

            //Add checksum
            int checksum = 0;
            for (int i = 0; i < result.size(); i++) {
                int number = Integer.parseInt(result.get(i));
                checksum = checksum + number;
            }

            result.add(String.valueOf(checksum % 256));
            result.add(String.valueOf(checksum / 256));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Sets gatt to null after closing it, so later calls do nothing and closeGattAndWait's loop
     * can see the connection is gone.
     */
    protected void closeGatt() {
        if (gatt != null) {
            Utilities.refreshDeviceCache(gatt);
            gatt.close();
            gatt = null;
        }
    }

    /**
     * closeGatt clears gatt before it returns, so the loop normally ends on its first check. It
     * keeps busy-waiting, for at most 3000 ms, only while gatt is non-null.
     */
    protected void closeGattAndWait() {
        if (gatt != null) {
            long startTime = System.currentTimeMillis();
            long currentTime;

            closeGatt();

            do {
                currentTime = System.currentTimeMillis();
            }
            while (((currentTime - startTime) < 3000) && (gatt != null));
        }
    }

    /**
     * Plays the slide-out animation after the normal back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    /**
     * Sends the toolbar home button through onBackPressed so it uses the same animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Binds ButterKnife after the layout is inflated, so every subclass that calls
     * setContentView(int) gets its views bound without calling bind itself.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    /**
     * The title is set only when it is non-empty. The dialog cannot be cancelled by touch or back,
     * so only the OK button dismisses it.
     */
    public void openDialogMessage(final Context context, String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    protected void handleCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
        runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    protected void handleDescriptorWrite(BluetoothGattDescriptor descriptor) {
        runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    /**
     * Builds a 261-byte block with a header of 0xED, 0, 0 followed by the parsed entries. The 258
     * entries from getMyInfoToWrite_I770R fill indices 3 to 260 exactly. Fewer entries leave
     * trailing zeros, and more than 258 throw. The byte cast wraps values above 127; for example
     * "200" becomes 0xC8.
     */
    public void sendWriteEEFROMBlock256Bytes_I770R(ArrayList<String> arrayGetFromScreen) {
        byte[] setValue = new byte[261];
        setValue[0] = (byte) 0xED;
        setValue[1] = 0x00;
        setValue[2] = 0x00;

        for (int i = 0; i < arrayGetFromScreen.size(); i++) {
            setValue[i + 3] = (byte) parseIntOrZero(arrayGetFromScreen.get(i).trim());
        }

        // Resets the message state and clears the queue so the block starts at frame 0 with no
        // earlier requests pending.
        pendingCommand = "";
        frameNumber = 0;
        requestQueue.clear();
        new writeDataTask().execute(setValue);
    }

    public void showAlerDialogOK(String title, String content) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                BaseBT02Activity.this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(content);
        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton(getString(R.string.action_close),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * When a listener is null, it is replaced by one that only closes the dialog, so both buttons
     * always exist.
     */
    public void showDialogConfirm(String title, String content, String txtButtonOk, DialogInterface.OnClickListener onClickOk, DialogInterface.OnClickListener onCLickClose) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                BaseBT02Activity.this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(content);
        alertDialog.setCancelable(false);
        if (onClickOk == null) {
            alertDialog.setPositiveButton(txtButtonOk,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
        } else {
            alertDialog.setPositiveButton(txtButtonOk,
                    onClickOk);
        }
        if (onCLickClose == null) {
            alertDialog.setNegativeButton(getString(R.string.action_close),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

        } else {
            alertDialog.setNegativeButton(getString(R.string.action_close),
                    onCLickClose);

        }
        final AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * The default close button also cancels progressDialog. Any exception from that, such as a
     * null progressDialog, is ignored so the alert still closes.
     */
    public void showDialogOK(String title, String content, DialogInterface.OnClickListener onClick) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                BaseBT02Activity.this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(content);
        alertDialog.setCancelable(false);
        if (onClick == null) {
            alertDialog.setNegativeButton(getString(R.string.action_close),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                progressDialog.cancel();
                            }catch (Exception e){
                            }
                            dialog.cancel();
                        }
                    });
        } else {

            alertDialog.setNegativeButton(getString(R.string.action_close),
                    onClick);
        }
        final AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Waits 50 ms, then sends the page read command for params[0] from the background thread, so
     * writeData's per-packet sleeps do not block the UI.
     */
    public class pdcReadFromPages extends AsyncTask<Integer, Void, Void> {

        public pdcReadFromPages() {

        }

        @Override
        protected Void doInBackground(Integer... params) {
            try {
                Thread.sleep(50);
                String command = SerialProcess.PDCReadEEROMFromPage_New(params[0]);
                sendHexCommand(command);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

    }

    /**
     * Resets the message state and waits 100 ms, then builds the settings block and hands it to
     * sendWriteEEFROMBlock256Bytes_I770R. That method resets the state again and starts
     * writeDataTask.
     */
    public class writeMyInfo256_i770R extends AsyncTask<Integer, Void, Void> {

        public writeMyInfo256_i770R() {
        }

        @Override
        protected Void doInBackground(Integer... params) {
            try {

                pendingCommand = "";
                frameNumber = 0;
                requestQueue.clear();
                Thread.sleep(100);
                sendWriteEEFROMBlock256Bytes_I770R(getMyInfoToWrite_I770R());

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

    }

    /**
     * doInBackground only stores the command and waits 100 ms. The send happens in onPostExecute
     * on the UI thread after the state is reset, so writeData's 20 ms per-packet pauses run on the
     * UI thread.
     */
    public class writePDCSetting_New extends AsyncTask<String, Void, Void> {
        String command = "";

        public writePDCSetting_New() {
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                command = params[0];
                Thread.sleep(100);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pendingCommand = "";
            frameNumber = 0;
            requestQueue.clear();
            sendHexCommand(command);
        }
    }
    /**
     * Sets rawMode before writing, so the block goes out with binary headers and no uppercasing or
     * CR terminator, as packets starting at frame 0.
     */
    protected class writeDataTask extends AsyncTask<byte[], Void, Void> {

        protected Void doInBackground(byte[]... data) {
            pendingCommand = "";
            frameNumber = 0;
            rawMode = true;

            writeData(data[0], false);

            return null;
        }
    }
}
