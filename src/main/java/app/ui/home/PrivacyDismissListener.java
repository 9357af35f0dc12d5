/*
 * When the privacy dialog is dismissed, logs the event map under "gdpr" and then ends the process
 * if the recorded event type is "CANCEL".
 */
package app.ui.home;

import android.text.TextUtils;

import com.peldador.downloader.activity.HomeActivity;
import com.peldador.downloader.analyze.AnalyticsUtil;
import com.peldador.downloader.widget.dialog.CustomDialog;

import java.util.HashMap;

public class PrivacyDismissListener implements CustomDialog.OnDismissListener {

    public final HashMap eventParams;

    public PrivacyDismissListener(HomeActivity activity, HashMap eventParams) {
        this.eventParams = eventParams;
    }

    @Override
    public void onDismiss() {
        AnalyticsUtil.logEventMap("gdpr", eventParams);
        // The event is logged before this check, even on exit. A missing key gives null, which
        // TextUtils.equals treats as unequal.
        boolean exit = TextUtils.equals((CharSequence) eventParams.get("dialog_event_type"), "CANCEL");
        if (exit) System.exit(0);
    }
}
