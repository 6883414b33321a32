/*
 * Holds a BLE error as a numeric code and a description. The constants give 101 for GATT errors
 * and 102 for others. It is a plain value object, not a Throwable, and toString is the only way to
 * read it.
 */
package com.elvefen.diverlogplus.new2020.fastble.exception;

public class BleException {

    public static final int ERROR_CODE_GATT = 101;
    public static final int ERROR_CODE_OTHER = 102;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "'}";
    }
}
