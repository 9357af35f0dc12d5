/*
 * Agree-button handler for the privacy dialog. It stores false under "privacy_policy_dialog",
 * records "OK" as the event type in the map it was given, and closes the dialog.
 */
package app.ui.home;

import com.sysazo.utils.SPUtils;
import com.peldador.downloader.activity.HomeActivity;
import com.peldador.downloader.widget.dialog.CustomDialog;

import java.util.HashMap;

public class PrivacyAgreeListener implements CustomDialog.OnDialogClickListener {

    public final HashMap eventParams;

    public PrivacyAgreeListener(HomeActivity activity, HashMap eventParams) {
        this.eventParams = eventParams;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        SPUtils.put("privacy_policy_dialog", false);
        // PrivacyDismissListener reads this key, and any value other than "CANCEL" lets the app
        // keep running.
        eventParams.put("dialog_event_type", "OK");
        dialog.forceDismiss();
    }
}
