package com.peldador.downloader.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * A page's file input: opens the system picker and hands the chosen files to the page's callback
 * when the activity's result comes back (BrowserActivity forwards it to {@link #onActivityResult}).
 */
public class FileUploadUtil {

    /**
     * Must differ from the activity's other request codes, or their results would be taken for the
     * picker's.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 0x2f01;

    private static ValueCallback<?> pendingCallback;
    private static WebChromeClient.FileChooserParams pendingParams;

    public static void openFileChooser(Activity activity, ValueCallback<?> callback, String acceptType,
                                       WebChromeClient.FileChooserParams fileChooserParams) {
        // a picker left open answers nothing, so its callback is released before a new one is kept
        deliver(null);
        Intent intent;
        // A FileChooserParams request builds its own intent from the page's accept types and
        // selection mode.
        if (fileChooserParams != null) {
            intent = fileChooserParams.createIntent();
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        }
        // Kept before the picker starts, so the result can find them.
        pendingCallback = callback;
        pendingParams = fileChooserParams;
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            // No app can pick files, so the page is answered with null at once instead of being
            // left waiting.
            deliver(null);
        }
    }

    /** Returns false for a request code that is not the file chooser's. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Also false when no callback is waiting, e.g. one already answered.
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || pendingCallback == null) {
            return false;
        }
        Object result;
        if (pendingParams != null) {
            // parseResult gives null when the user cancels, and the chosen Uris otherwise.
            result = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
        } else {
            result = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        }
        deliver(result);
        return true;
    }

    /** Uri[] for a FileChooserParams request, a single Uri for the older form; null when nothing was chosen. */
    @SuppressWarnings("unchecked")
    private static void deliver(Object result) {
        ValueCallback<Object> callback = (ValueCallback<Object>) pendingCallback;
        // Cleared before the call back, so a callback that opens a new picker does not have its
        // new state wiped.
        pendingCallback = null;
        pendingParams = null;
        if (callback != null) {
            callback.onReceiveValue(result);
        }
    }
}
