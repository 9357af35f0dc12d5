/*
 * Holds the app_name string resource id as a compile-time constant.
 */
package com.belbefen.m3u8downloader;

public final class R$string {
    public static final int app_name = 2131492935;
}
