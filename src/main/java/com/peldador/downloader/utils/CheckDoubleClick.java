/*
 * Filters out repeated clicks with a single shared timestamp. Each method returns true when the
 * last accepted click was under 500 ms or 1000 ms ago, and otherwise records the current time.
 */
package com.peldador.downloader.utils;

public class CheckDoubleClick {
    public static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Rejected clicks leave lastClickTime unchanged. Example: clicks at 0, 300 and 600 ms give
        // false, true, false.
        if (timeD < 500 && timeD > 0) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isLongFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 1000 && timeD > 0) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
