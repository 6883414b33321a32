package com.elvefen.diverlogplus.divedetails.graph;

import android.annotation.SuppressLint;
import android.graphics.Color;

/**
 * String.format is called here without a Locale, which this lint rule would otherwise flag.
 */
@SuppressLint(value = "DefaultLocale")
public final class ConvertMyRealValueConstant {
	public static final int POLYGON = 1;
	public static final int NOT_POLYGON = 0;
	
	
	/**
     * colors on line of the graph
     */
    public static final int LINE_COLOR_DEPTH = Color.rgb(0, 173, 238);
    public static final int LINE_COLOR_TOOFAST = Color.rgb(255, 194, 181);
    public static final int LINE_COLOR_DECO = Color.rgb(190, 0, 9);
    
    
    /**
     * BACKGROUND COLOR AIR TIME +100
     */
    public static final int[] colors2 = new int[]{Color.rgb(255, 255, 255), Color.rgb(255, 255, 255)};
    /**
     * BACKGROUND COLOR AIR TIME -15
     */
    public static final int[] colors3_ = new int[]{Color.rgb(255, 255, 153), Color.rgb(255, 255, 204)};
    /**
     * BACKGROUND COLOR DECO LINE
     */
    public static final int[] colors4 = new int[]{Color.rgb(255, 70, 79), Color.rgb(255, 70, 79)};
    /**
     * BACKGROUND COLOR BEHOLINE
     */
    public static final int[] colors5 = new int[]{Color.rgb(255, 255, 255), Color.rgb(255, 255, 255)};

    /**
     * graph line width
     */
    public static final double DEFAULT_WIDTH = 1.5f;

    public static final int DIVE_GRAPH_POPUP_TYPE_BTIME_DEPTH_PRESSUREREADING_AIRTIME_TEMP = 1;
    public static final int DIVE_GRAPH_POPUP_TYPE_BTIME_DEPTH_PRESSUREREADING_TEMP = 2;
    public static final int DIVE_GRAPH_POPUP_TYPE_BTIME_DEPTH_PRESSUREREADING = 3;
    public static final int DIVE_GRAPH_POPUP_TYPE_BTIME_DEPTH = 4;
    /**
     * GRAPH MAXIMUM Based on SECONDS
     */
    public static double SECONDS_LIMIT = 500;
    /**
     * offset added to every grid count
     */
    public static double CONSTANT = 0;
    public static double MARGIN = 50;

    /**
     * rulers constant and margin
     */
    public static double __CONSTANT = 4;

    /**
     * unit systems
     */
    public static int IMPERIAL = 0;
    public static int METRIC = 1;

    /**
     * @param num
     * @return convert two_digit ex: 60 ---> 01:00
     */
    public static String convertMinutesToHHmm(int num) {
        StringBuffer strBuf = new StringBuffer();
        // Example: 75 gives "01:15". Hours of 100 or more print three digits.
        int mnt = num % 60;
        int hr = num / 60;

        // Add hh:mm
        if (hr == 0) {
            strBuf.append("00:");
            strBuf.append(String.format("%02d", mnt));
        } else {
            strBuf.append(String.format("%02d", hr));
            strBuf.append(":");
            strBuf.append(String.format("%02d", mnt));
        }
        return strBuf.toString();
    }

    /**
     * @param num
     * @return convert two_digit ex: 600 ---> 10min,= 6000 => 01hr 40min, etc...
     */
    public static String convertSecondsToHHmm(int num) {
        StringBuffer strBuf = new StringBuffer();
        // Leftover seconds are truncated. Examples: 600 gives "10min", 6000 gives "01hr 40min", 59
        // gives "00min".
        int mnt = num / 60 % 60;
        int hr = num / 60 / 60;

        // Add hh:mm
        if (hr == 0) {
            strBuf.append(String.format("%02d", mnt));
        } else {
            strBuf.append(String.format("%02d", hr));
            strBuf.append("hr");
            strBuf.append(" ");
            strBuf.append(String.format("%02d", mnt));
        }
        strBuf.append("min");
        return strBuf.toString();
    }

    /**
     * convert length from FEET to METER
     */
    public static double convertUnit_Feet_to_Meter(double feet) {
        // 0.3048f is a float literal widened to double, so the factor is about 0.3048000038, not
        // exactly 0.3048.
        return feet * 0.3048f;
    }

    /**
     * convert pressure from PSI to BAR
     */
    public static double convertUnit_PSI_to_BAR(double psi) {
        // As with the feet factor, the float literal makes the multiplier slightly different from
        // 0.06895 in double.
        return psi * 0.06895f;
    }

    /**
     * @param num
     * @return convert two_digit ex: 600 ---> 10:00
     */
    public static String timeFormattedWithMunites(int num) {
        // Despite the names, mnt holds the seconds remainder and secs the whole minutes. Examples:
        // 600 gives "10:00", 75 gives "01:15".
        int mnt = num % 60;
        int secs = num / 60;
        return String.format("%02d:%02d", secs, mnt);
    }

    public static void print(Object object) {
    }
}
