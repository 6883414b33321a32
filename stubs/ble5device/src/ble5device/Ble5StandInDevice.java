/*
 * Makes a Ble5MemoryImage reachable over Robolectric's Bluetooth shadows, so that tests can scan
 * for it and connect to it. install registers a scan result and a connection interceptor, and
 * attach then wraps the app's GATT callback so that each write to RX is passed to onFrame. onFrame
 * parses the 0xCD header and sends data frames to onData and command frames to onCommand. Those
 * queue their answer frames in reply, and flush hands the queued frames to the app in one
 * main-looper task. Each new link resets unlocked and pending, while granted persists across
 * links; pending names the command whose data frames are still expected.
 */
package ble5device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * A newer dive computer (models 7168/7177) behind Robolectric's Bluetooth shadows. It advertises under its
 * name, to scans through the LE scanner and through BluetoothAdapter.startLeScan alike, offers the UART
 * service (write RX, notify TX) and answers 0xCD frames from its memory image:
 * <pre>
 *   0xCD, frame type &lt;&lt; 6 (0 command, 2 data, 3 response), command, length (2 bytes, big-endian), data
 * </pre>
 * Access: a request (0xFA) with the stored identity, or all zeros followed by the passcode (0xFB), unlocks
 * the device; the passcode answer hands out the identity. Reads (register pages, 0x1A flash) answer with
 * data frames of up to 128 bytes and a DONE response; writes (0x24, 0x2A, 0x2C, 0x34) take READY, then data.
 * Start-OTA (0x0B), on a link of a host once granted access, answers DONE; the device then restarts into its
 * boot loader, which advertises as "DfuTarg" at the next address (its DFU transfer is not rebuilt here).
 */
public final class Ble5StandInDevice {

    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final int REQUEST_ACCESS = 0xFA, ACCESS_CODE = 0xFB, SEND_AUTHENTICATION = 0x97;
    public static final int WAKEUP_RDONLY = 0x21, WAKEUP_RDWR = 0x22, SET_CLOCK = 0x24, READ_FLASH_256 = 0x1A;
    public static final int WRITE_USER_SET = 0x2A, WRITE_SCUBA_SET = 0x2C, WRITE_MY_INFO = 0x34, SLEEP = 0x72;
    public static final int START_OTA = 0x0B;
    public static final int RESP_READY = 1, RESP_DONE = 2, RESP_NORW = 6, RESP_NOCMD = 7;
    public static final int RESP_NO_PASSCODE = 0x0C, RESP_INVALID = 0x0D;
    private static final int CHUNK = 128;

    private final String name;
    private final String address;
    private final Ble5MemoryImage image;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic tx;

    private boolean unlocked;
    private boolean granted;    // kept across links: the host was once let in
    private int pending = -1;
    private ByteArrayOutputStream pendingData = new ByteArrayOutputStream();
    private final List<byte[]> received = new ArrayList<>();
    private final List<byte[]> reply = new ArrayList<>();
    private final Set<Integer> lateData = new HashSet<>();

    public Ble5StandInDevice(String name, String address, Ble5MemoryImage image) {
        this.name = name;
        this.address = address;
        this.image = image;
    }

    public Ble5MemoryImage image() {
        return image;
    }

    /** These reads answer DONE at once and send their data a second later, as a slow link may. */
    public synchronized void lateData(Integer... readCmds) {
        lateData.addAll(Arrays.asList(readCmds));
    }

    /** Every frame the app wrote, in order. */
    public synchronized List<byte[]> received() {
        return new ArrayList<>(received);
    }

    /** Starts advertising: the next LE scan finds the device, and a GATT connection reaches it. */
    public BluetoothDevice install(Context context) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::attach);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        advertise(device);
        return device;
    }

    /** Each second every scan started with BluetoothAdapter.startLeScan hears the device (the LE scanner's hear its result above). */
    private void advertise(BluetoothDevice device) {
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(device, -50, new byte[0]);
        }
        main.postDelayed(() -> advertise(device), 1000);
    }

    private void attach(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(TX_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(notify);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notify);

        final BluetoothGattCallback appCallback = shadowGatt.getGattCallback();
        synchronized (this) {
            gatt = newGatt;
            app = appCallback;
            tx = notify;
            unlocked = false;
            pending = -1;
        }
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                appCallback.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                appCallback.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                appCallback.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] frame = characteristic.getValue();
                appCallback.onCharacteristicWrite(g, characteristic, status);
                if (RX_UUID.equals(characteristic.getUuid())) onFrame(frame.clone());
            }
        });
        main.post(newGatt::connect);
    }

    private synchronized void onFrame(byte[] f) {
        received.add(f);
        if (f.length < 5 || (f[0] & 0xFF) != 0xCD) return;
        int type = (f[1] & 0xFF) >> 6;
        int cmd = f[2] & 0xFF;
        int len = ((f[3] & 0xFF) << 8) | (f[4] & 0xFF);
        byte[] data = Arrays.copyOfRange(f, 5, Math.min(f.length, 5 + len));
        if (type == 2) {
            onData(cmd, data);
        } else if (type == 0) {
            onCommand(cmd, data);
        }
        flush();
    }

    /** The frames of one answer reach the app together, as one burst of notifications. */
    private void flush() {
        final List<byte[]> frames = new ArrayList<>(reply);
        reply.clear();
        final BluetoothGatt g = gatt;
        final BluetoothGattCallback callback = app;
        final BluetoothGattCharacteristic characteristic = tx;
        // Notifications go straight to the app's callback whether or not the app wrote the client
        // configuration descriptor to enable them. Under Bluetooth LE rules, a real peripheral
        // sends notifications only after the client has enabled them in that descriptor.
        main.post(() -> {
            for (byte[] frame : frames) callback.onCharacteristicChanged(g, characteristic, frame);
        });
    }

    private void onCommand(int cmd, byte[] data) {
        switch (cmd) {
            case REQUEST_ACCESS:
            case ACCESS_CODE:
                pending = cmd;
                respond(cmd, RESP_READY);
                return;
            case SLEEP:
                respond(cmd, RESP_DONE);
                return;
            case START_OTA:
                if (!granted) break;
                respond(cmd, RESP_DONE);
                main.postDelayed(this::restartInBootLoader, 500);
                return;
        }
        if (!unlocked) {
            respond(cmd, RESP_NORW);
            return;
        }
        switch (cmd) {
            case WAKEUP_RDONLY:
            case WAKEUP_RDWR:
                byte[] wake = new byte[16];
                wake[0] = (byte) image.modelId;
                wake[1] = (byte) (image.modelId >> 8);
                putInt(wake, 4, image.firmwareRev);
                sendData(cmd, wake);
                respond(cmd, RESP_DONE);
                break;
            case SEND_AUTHENTICATION:
                respond(cmd, RESP_READY);
                break;
            case READ_FLASH_256:
                int addr = getInt(data, 0);
                int count = getInt(data, 4);
                sendData(cmd, image.readFlash(addr, count));
                respond(cmd, RESP_DONE);
                break;
            case SET_CLOCK:
            case WRITE_USER_SET:
            case WRITE_SCUBA_SET:
            case WRITE_MY_INFO:
                pending = cmd;
                pendingData = new ByteArrayOutputStream();
                respond(cmd, RESP_READY);
                break;
            default:
                byte[] page = image.register(cmd);
                if (page == null) {
                    respond(cmd, RESP_NOCMD);
                } else if (lateData.contains(cmd)) {
                    respond(cmd, RESP_DONE);
                    main.postDelayed(() -> {
                        synchronized (this) {
                            sendData(cmd, page);
                            flush();
                        }
                    }, 1000);
                } else {
                    sendData(cmd, page);
                    respond(cmd, RESP_DONE);
                }
        }
    }

    private void onData(int cmd, byte[] data) {
        if (cmd != pending) {
            respond(cmd, RESP_NOCMD);
            return;
        }
        switch (cmd) {
            case REQUEST_ACCESS:
                pending = -1;
                if (image.passcode == null) {
                    unlocked = granted = true;
                    respond(cmd, RESP_NO_PASSCODE);
                } else if (Arrays.equals(data, new byte[16])) {
                    respond(cmd, RESP_DONE);         // the device shows its passcode
                } else if (Arrays.equals(data, image.identity)) {
                    unlocked = granted = true;
                    respond(cmd, RESP_DONE);
                } else {
                    respond(cmd, RESP_INVALID);
                }
                break;
            case ACCESS_CODE:
                pending = -1;
                StringBuilder digits = new StringBuilder();
                for (byte b : data) digits.append(b);
                if (digits.toString().equals(image.passcode)) {
                    unlocked = granted = true;
                    sendData(cmd, image.identity);
                    respond(cmd, RESP_DONE);
                } else {
                    respond(cmd, RESP_INVALID);
                }
                break;
            default:
                pendingData.write(data, 0, data.length);
                int size = cmd == SET_CLOCK ? data.length : image.register(cmd - 1).length;
                if (pendingData.size() >= size) {
                    byte[] value = Arrays.copyOf(pendingData.toByteArray(), size);
                    if (cmd == SET_CLOCK) {
                        image.clock = value;
                    } else {
                        image.setRegister(cmd - 1, value);
                    }
                    pending = -1;
                    respond(cmd, RESP_DONE);
                }
        }
    }

    /** The boot loader advertises as "DfuTarg" at the next address: later scans find it, and so do running ones. */
    private void restartInBootLoader() {
        int last = Integer.parseInt(address.substring(15), 16);
        BluetoothDevice target = adapter.getRemoteDevice(address.substring(0, 15) + String.format("%02X", (last + 1) & 0xFF));
        shadowOf(target).setName("DfuTarg");
        ScanResult result = new ScanResult(target, null, -50, 0);
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            if (scan.scanCallback() != null) scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private void sendData(int cmd, byte[] payload) {
        for (int i = 0; i < payload.length; i += CHUNK) {
            byte[] part = Arrays.copyOfRange(payload, i, Math.min(payload.length, i + CHUNK));
            byte[] frame = new byte[5 + part.length];
            frame[0] = (byte) 0xCD;
            frame[1] = (byte) 0x80;
            frame[2] = (byte) cmd;
            frame[3] = (byte) (part.length >> 8);
            frame[4] = (byte) part.length;
            System.arraycopy(part, 0, frame, 5, part.length);
            notifyApp(frame);
        }
    }

    private void respond(int cmd, int code) {
        notifyApp(new byte[]{(byte) 0xCD, (byte) 0xC0, (byte) cmd, 0x00, 0x01, (byte) code});
    }

    private void notifyApp(byte[] frame) {
        reply.add(frame);
    }

    static void putInt(byte[] b, int off, int v) {
        for (int i = 0; i < 4; i++) b[off + i] = (byte) (v >> (8 * i));
    }

    static int getInt(byte[] b, int off) {
        int v = 0;
        for (int i = 3; i >= 0; i--) v = (v << 8) | (off + i < b.length ? b[off + i] & 0xFF : 0);
        return v;
    }
}
