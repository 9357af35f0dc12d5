package com.peldador.downloader.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions: a request whose permissions are all held answers at once; otherwise the system
 * asks the user and the activity hands the result back through {@link #onRequestPermissionsResult}
 * (BaseActivity does this).
 */
public class PermissionUtil {

    public interface PermissionListener {
        void onGranted();

        void onDenied();
    }

    /** Request codes handed out start here; FragmentActivity only takes the lower 16 bits. */
    public static final int FIRST_REQUEST_CODE = 0x100;

    private static final SparseArray<PermissionListener> pendingListeners = new SparseArray<>();
    private static int nextRequestCode = FIRST_REQUEST_CODE;

    public static void requestPermission(Activity activity, String[] permissions, PermissionListener listener) {
        // An empty permissions array counts as all granted, and the listener hears onGranted at
        // once.
        boolean allGranted = true;
        for (String permission : permissions) {
            // Android 13+ grants the storage permissions to no app (they are refused without asking);
            // the shared Download folder is writable without them, so they are not asked for there.
            if (Build.VERSION.SDK_INT >= 33 && (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission))) {
                continue;
            }
            // One missing permission is enough to ask the system.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            listener.onGranted();
            return;
        }
        int requestCode;
        // The counter and the map are static and shared by every caller, so both change under one
        // lock.
        synchronized (pendingListeners) {
            requestCode = nextRequestCode;
            // Codes run from 0x100 to 0xffff and then wrap to 0x100, so they always fit in 16
            // bits.
            nextRequestCode = nextRequestCode >= 0xffff ? FIRST_REQUEST_CODE : nextRequestCode + 1;
            pendingListeners.put(requestCode, listener);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Answers the listener of a request made here; returns false for a request code it did not hand out. */
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionListener listener;
        synchronized (pendingListeners) {
            listener = pendingListeners.get(requestCode);
            if (listener == null) {
                return false;
            }
            // Removed so each listener is answered only once.
            pendingListeners.remove(requestCode);
        }
        // An empty result, as when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            listener.onGranted();
        } else {
            listener.onDenied();
        }
        return true;
    }
}
