/*
 * Handles the Allow button of the geolocation dialog by granting the origin stored in the
 * PermissionCallback.
 */
package com.peldador.downloader.webcore;

import com.peldador.downloader.widget.dialog.CustomDialog;

public class AllowListener implements CustomDialog.OnDialogClickListener {
    private final PermissionCallback permissionCallback;

    public AllowListener(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        // The third argument asks WebView to retain the grant, so the same origin is not prompted
        // again.
        permissionCallback.callback.invoke(permissionCallback.origin, true, true);
        dialog.dismiss();
        // Clearing the shared field lets PermissionCallback.onGranted open a new dialog for the
        // next prompt.
        permissionCallback.chromeClient.dialog = null;
    }
}
