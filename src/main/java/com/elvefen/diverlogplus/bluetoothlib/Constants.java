package com.elvefen.diverlogplus.bluetoothlib;

import java.util.UUID;

/**
 * GATT identifiers of the dive computer's packet service. The client configuration descriptor is
 * the standard Bluetooth one (0x2902); the three packet UUIDs are this app's own names for the
 * device's service, its notify (device to host) and its write (host to device) characteristics.
 */
public class Constants {
    public static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID PELAGIC_SERVICE_PKT_UUID = UUID.fromString("7e9a1c00-4d2b-4f5e-9c31-2a6b8d0e1f00");
    public static final UUID PELAGIC_DEV_TO_HOST_UUID = UUID.fromString("7e9a1c01-4d2b-4f5e-9c31-2a6b8d0e1f00");
    public static final UUID PELAGIC_HOST_TO_DEV_PKT_UUID = UUID.fromString("7e9a1c02-4d2b-4f5e-9c31-2a6b8d0e1f00");
}
