// Stand-in dive computer (test use only): a Bluetooth LE device behind Robolectric's Bluetooth
// shadows. Once advertising it shows up, each second, in every LE scan the app runs
// (BluetoothAdapter.startLeScan) under its advertised name; it accepts the GATT connection,
// offers the packet service (the app's bluetoothlib.Constants UUIDs) and answers the app's
// commands from a memory image it is given: handshake, serial check, 16/128/256-byte reads and
// writes, firmware transfer and session end. It holds no real device logic.
package stubdevice;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.elvefen.diverlogplus.bluetoothlib.Constants;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

public final class StandInDiveComputer {

    /** Bytes per unit of the address in each read/write command. */
    private static final int PAGE = 16, HALF_BLOCK = 128, BLOCK = 256;

    public final String name;
    public final String address;
    /** The device memory; reads come from it and writes land in it. */
    public final byte[] memory;
    /** Revision text sent in the handshake reply. */
    public String firmware = "1A";
    /** Revision the device reports once a firmware transfer (B6) has completed; null keeps it. */
    public String nextFirmware;
    /** Commands (first byte, hex) the device leaves unanswered, as one that stops responding. */
    public final Set<String> silent = new HashSet<>();
    /** First byte (hex) of every command received, in order. */
    public final List<String> commands = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());

    public StandInDiveComputer(String name, String address, byte[] memory) {
        this.name = name;
        this.address = address;
        this.memory = memory;
    }

    /** The device as the adapter hands it out, named and wired to this stand-in. */
    public BluetoothDevice device() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        return device;
    }

    /** Reports this device to every LE scan running on the default adapter. */
    public void advertise() {
        BluetoothDevice device = device();
        for (BluetoothAdapter.LeScanCallback callback
                : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, -50, new byte[0]);
        }
    }

    /** Advertises from now on, as a switched-on device does: each second every LE scan then running hears it. */
    public void startAdvertising() {
        advertise();
        main.postDelayed(this::startAdvertising, 1000);
    }

    /** Writes bytes into the memory image at the given byte address. */
    public void put(int at, int... values) {
        for (int i = 0; i < values.length; i++) memory[at + i] = (byte) values[i];
    }

    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(Constants.PELAGIC_SERVICE_PKT_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(Constants.PELAGIC_DEV_TO_HOST_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattDescriptor config = new BluetoothGattDescriptor(Constants.CLIENT_CONFIG_DESCRIPTOR_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        config.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        notify.addDescriptor(config);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(Constants.PELAGIC_HOST_TO_DEV_PKT_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        shadow.addDiscoverableService(service);
        Link link = new Link(gatt, shadow.getGattCallback(), notify);
        shadow.setGattCallback(link);
        main.post(() -> link.app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    /** Sits between the gatt and the app's callback: sees each written frame, answers by notification. */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic notify;
        final ByteArrayOutputStream message = new ByteArrayOutputStream();

        Link(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic notify) {
            this.gatt = gatt;
            this.app = app;
            this.notify = notify;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status, byte[] value) {
            app.onDescriptorRead(g, d, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorRead(g, d, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            receive(c.getValue());
            app.onCharacteristicWrite(g, c, status);
        }

        /** Frames are CD, control, sequence, length, payload; control bit 0x20 means more follow. */
        private void receive(byte[] frame) {
            if (frame == null || frame.length < 4 || (frame[0] & 0xFF) != 0xCD) return;
            int control = frame[1] & 0xFF;
            int length = Math.min(frame[3] & 0xFF, frame.length - 4);
            boolean text = (control & 0x40) == 0;
            if ((control & 0x20) == 0 && text && length >= 2) length -= 2; // text mode ends with 0D 00
            message.write(frame, 4, length);
            if ((control & 0x20) != 0) return;
            byte[] command = message.toByteArray();
            message.reset();
            if (command.length > 0) {
                byte[] answer = answer(command);
                if (answer != null) main.post(() -> notifyApp(answer));
            }
        }

        private void notifyApp(byte[] answer) {
            for (int at = 0, n = 0; at < answer.length; at += PAGE, n++) {
                int len = Math.min(PAGE, answer.length - at);
                byte[] frame = new byte[len + 4];
                frame[0] = (byte) 0xCD;
                frame[1] = (byte) (0x40 | (n & 0x1F));
                frame[3] = (byte) len;
                System.arraycopy(answer, at, frame, 4, len);
                notify.setValue(frame);
                app.onCharacteristicChanged(gatt, notify);
            }
        }
    }

    private byte[] answer(byte[] c) {
        int op = c[0] & 0xFF;
        commands.add(String.format("%02X", op));
        if (silent.contains(String.format("%02X", op))) return null;
        int addr = c.length >= 3 ? (c[1] & 0xFF) * 256 + (c[2] & 0xFF) : 0;
        switch (op) {
            case 0x82:
            case 0x84: {
                byte[] text = String.format(" '%s' %-12s", firmware, name).getBytes(StandardCharsets.US_ASCII);
                byte[] out = new byte[18];
                out[0] = 0x5A;
                System.arraycopy(text, 0, out, 1, 17);
                return out;
            }
            case 0xE5:
            case 0xE6:
                return new byte[]{(byte) 0xA5};
            case 0xB1:
                return read(addr * PAGE, PAGE, false);
            case 0xB4:
                return read(addr * HALF_BLOCK, HALF_BLOCK, false);
            case 0xB8:
            case 0xEE:
                return read(addr * BLOCK, BLOCK, true);
            case 0xB2:
                return write(addr * PAGE, c, PAGE);
            case 0xB5:
                return write(addr * HALF_BLOCK, c, HALF_BLOCK);
            case 0xB6:
                if (nextFirmware != null) firmware = nextFirmware;
                return new byte[]{0x5A};
            case 0xB9:
            case 0xFD:
            case 0xED:
                return write(addr * BLOCK, c, BLOCK);
            default:
                return new byte[]{0x5A};
        }
    }

    /** 5A, the data, then the sum of the data: one byte, or two (low first) for whole blocks. */
    private byte[] read(int at, int size, boolean sum16) {
        byte[] out = new byte[1 + size + (sum16 ? 2 : 1)];
        out[0] = 0x5A;
        int sum = 0;
        for (int i = 0; i < size; i++) {
            byte b = at + i < memory.length ? memory[at + i] : 0;
            out[1 + i] = b;
            sum += b & 0xFF;
        }
        out[1 + size] = (byte) sum;
        if (sum16) out[2 + size] = (byte) (sum >> 8);
        return out;
    }

    private byte[] write(int at, byte[] c, int size) {
        for (int i = 0; i < size && 3 + i < c.length && at + i < memory.length; i++) memory[at + i] = c[3 + i];
        return new byte[]{0x5A};
    }
}
