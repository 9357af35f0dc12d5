/*
 * Reset handler for the developer screen. It stores an empty country code, blanks its row text,
 * closes the dialog and drops the activity's dialog reference.
 */
package app.ui.settings;

import com.sysazo.utils.SPUtils;
import com.peldador.downloader.activity.settings.DeveloperActivity;
import com.peldador.downloader.widget.dialog.CustomDialog;

public class DeveloperResetListener implements CustomDialog.OnDialogClickListener {

    public final DeveloperActivity activity;

    public DeveloperResetListener(DeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        // The empty string matches the default that CountryCodeDialogListener uses when it reads
        // this key.
        SPUtils.put("country_custom_key", "");
        activity.siv_set_mcc.setDescTxt("");
        dialog.forceDismiss();
        activity.dialog = null;
    }
}
