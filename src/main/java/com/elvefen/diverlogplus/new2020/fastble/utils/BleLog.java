/*
 * Sends debug, info, warning and error messages to Android's Log under one fixed tag, and drops a
 * message when the shared isPrint switch is off or the message is null.
 */
package com.elvefen.diverlogplus.new2020.fastble.utils;

import android.util.Log;

/**
 * Log 工具<br/>
 * 输出一些调试信息<br>
 */

public final class BleLog {

    private static String defaultTag = "FastBle";
    /**
     * Public and mutable, so setting it to false from anywhere silences all four methods at once.
     */
    public static boolean isPrint = true;

    public static void d(String log) {
        if (isPrint && log != null) {
            Log.d(defaultTag, log);
        }
    }

    public static void i(String log) {
        if (isPrint && log != null) {
            Log.i(defaultTag, log);
        }
    }

    public static void w(String log) {
        if (isPrint && log != null) {
            Log.w(defaultTag, log);
        }
    }

    public static void e(String log) {
        if (isPrint && log != null) {
            Log.e(defaultTag, log);
        }
    }

}
