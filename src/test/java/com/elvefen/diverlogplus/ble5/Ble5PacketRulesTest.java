/*
 * Checks the BLE5 helper's byte rules on fixed inputs. It covers which incoming frames pass the
 * frame check, how lists of decimal byte strings become little-endian numbers, how such numbers
 * print as BCD digit strings, and when a memory read counts as complete. All three tests call the
 * one helper held in the field below, so the checks only hold if it keeps no state between calls.
 */
package com.elvefen.diverlogplus.ble5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvefen.diverlogplus.new2020.newble.BLE5_BluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The packet rules the newer-device jobs rest on: frame checks, little-endian values, BCD serials. */
@RunWith(RobolectricTestRunner.class)
public class Ble5PacketRulesTest {

    /**
     * Obtained through getInstance rather than constructed, and used by every test method in the
     * class.
     */
    private final BLE5_BluetoothDevice ble5 = BLE5_BluetoothDevice.getInstance();

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    private static ArrayList<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    @Test
    public void framesFromTheDeviceAreCheckedBeforeTheirBytesAreRead() {
        assertTrue(ble5.isPacketValid(bytes(0xCD, 0xC0, 0xFA, 0x00, 0x01, 0x02)));         // response, code 2
        assertTrue(ble5.isPacketValid(bytes(0xCD, 0x80, 0x25, 0x00, 0x02, 0x10, 0x0B)));   // data, 2 bytes
        assertFalse(ble5.isPacketValid(bytes(0xCC, 0xC0, 0xFA, 0x00, 0x01, 0x02)));        // wrong header
        assertFalse(ble5.isPacketValid(bytes(0xCD, 0xC0, 0xFA, 0x00, 0x00)));              // response without its code
        // The length field is read high byte first, so 0x01, 0x00 is 256, but only two bytes
        // follow it. The check must refuse the frame rather than read past its end.
        assertFalse(ble5.isPacketValid(bytes(0xCD, 0x80, 0x31, 0x01, 0x00, 0x01, 0x02)));  // says 256 bytes, holds 2
        assertFalse(ble5.isPacketValid(bytes(0xCD, 0x00, 0x22, 0x00, 0x00)));              // a command frame is not an answer
        assertFalse(ble5.isPacketValid(bytes(0xCD, 0x80)));
        assertFalse(ble5.isPacketValid(null));
    }

    @Test
    public void valuesAreLittleEndianAndSerialsBcd() {
        assertEquals(0x21, ble5.dataDecrypt(list("33", "00", "00", "00"), 0, 4));
        // Offset 1, length 2 reads "52" then "18", which are 0x34 and 0x12. The first byte is the
        // lowest, giving 0x1234, and the leading "99" is skipped.
        assertEquals(0x1234, ble5.dataDecrypt(list("99", "52", "18"), 1, 2));
        // Worked through: 4 + 67×256 + 15×65536 = 1000196.
        assertEquals(1000196, ble5.dataDecrypt(list("04", "67", "15", "00"), 0, 4));
        assertEquals(0xFFFFFFFF, ble5.dataDecrypt(list("255", "255", "255", "255"), 0, 4));
        // "86", "52", "18" are 0x56, 0x34, 0x12, so the value is 0x123456, and each hex nibble
        // prints as one decimal digit.
        assertEquals("123456", ble5.BCD2DecStr(ble5.dataDecrypt(list("86", "52", "18"), 0, 3), 3));
        // Three bytes give six digits here, and the leading zero nibble is kept.
        assertEquals("012345", ble5.BCD2DecStr(0x012345, 3));
        // The byte is read as 8 unsigned bits, so the signed value -6 comes back as 250.
        assertEquals(0xFA, ble5.parseIntToUInt((byte) 0xFA, 8));
    }

    @Test
    public void memoryReadsMustBeWholeAndMadeOfBytes() {
        assertTrue(ble5.isValidResponseData(list("00", "255", "17", "08"), 4));
        assertFalse(ble5.isValidResponseData(list("00", "255", "17"), 4));
        // Every entry must be a decimal byte: "256" is out of range and "" is no number at all.
        // The list size must also equal the requested count, as the three-entry case above shows.
        assertFalse(ble5.isValidResponseData(list("00", "256", "17", "08"), 4));
        assertFalse(ble5.isValidResponseData(list("00", "", "17", "08"), 4));
    }
}
