package com.elvefen.diverlogplus.utils;

/**
 * Compares dotted version strings ("1.2.10") part by part as numbers; a missing part counts as 0
 * and a part that is not a number counts as 0.
 */
public class VersionHelper {

    /**
     * Returns -1 when version is older than other, 1 when it is newer, 0 when they are equal.
     */
    public static int compare(String version, String other) {
        String[] a = version.trim().split("\\.");
        String[] b = other.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? part(a[i]) : 0;
            int y = i < b.length ? part(b[i]) : 0;
            if (x != y) return x < y ? -1 : 1;
        }
        return 0;
    }

    private static int part(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
