package com.peldador.downloader.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowInsets;

import com.sysazo.utils.SPUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import shared.core.ContextHolder;

public class CommonUtil {

    /** Countries where the privacy (GDPR) dialog is shown: the EU, the rest of the EEA and the UK. */
    public static final Set<String> EU_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB"));

    /** True in the app's own process (not in a helper process such as a service's). */
    public static boolean isMainProcess(Context context) {
        String processName = null;
        // Application.getProcessName exists only from API 28; on older versions, or when it gives
        // an empty name, the running-process list is searched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }
        if (TextUtils.isEmpty(processName)) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        processName = info.processName;
                    }
                }
            }
        }
        // When no name is found, the process counts as the main one. A process declared with a
        // suffix is named like "package:remote", so it does not match.
        return TextUtils.isEmpty(processName) || processName.equals(context.getPackageName());
    }

    /**
     * The user's country, upper case: the one set in Developer mode ("country_custom_key"), else the
     * SIM's, else the network's, else the locale's.
     */
    public static String getCountryCode() {
        // The empty default means no Developer mode override is set.
        String country = SPUtils.getString("country_custom_key", "");
        if (TextUtils.isEmpty(country)) {
            TelephonyManager telephony = (TelephonyManager) ContextHolder.getInstance().context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                country = telephony.getSimCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = telephony.getNetworkCountryIso();
                }
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // SIM and network codes are lower case, e.g. "de"; upper casing with Locale.US gives "DE"
        // to match EU_COUNTRIES whatever the default locale is.
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    public static boolean isEU() {
        // An unknown country gives "", which is not in the set, so this returns false.
        return EU_COUNTRIES.contains(getCountryCode());
    }

    /** language_COUNTRY, e.g. "hi_IN". */
    public static String getLocaleString() {
        // The country part may be "", giving e.g. "en_".
        return Locale.getDefault().getLanguage() + "_" + getCountryCode();
    }

    public static boolean isHindiLanguage() {
        return "hi".equals(Locale.getDefault().getLanguage());
    }

    /** True for a build that came with the system image. */
    public static boolean isPreInstallVersion() {
        ApplicationInfo info = ContextHolder.getInstance().context.getApplicationInfo();
        // FLAG_UPDATED_SYSTEM_APP keeps this true after a preinstalled build is updated.
        return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    /** True when the screen has a cutout (notch) over this activity's window. */
    public static boolean isNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // getRootWindowInsets is null until the window is attached, so a call made too early
        // reports no notch.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** Closes every screen and ends the process, so settings read at start (language) apply on the next start. */
    public static void closeApplication(Activity activity) {
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }
}
