/*
 * Handles the Deny button of the geolocation dialog by refusing the origin held in the
 * PermissionCallback.
 */
package com.peldador.downloader.webcore;

import com.peldador.downloader.widget.dialog.CustomDialog;

public class DenyListener implements CustomDialog.OnDialogClickListener {
    private final PermissionCallback permissionCallback;

    public DenyListener(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        // Refuses with retain set true, so WebView remembers the refusal for this origin.
        permissionCallback.callback.invoke(permissionCallback.origin, false, true);
        dialog.dismiss();
        // Resetting the shared field allows a later prompt to show a new dialog.
        permissionCallback.chromeClient.dialog = null;
    }
}
