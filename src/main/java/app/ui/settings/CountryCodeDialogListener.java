/*
 * Confirm handler for the developer screen's country code dialog: it saves the typed text in upper
 * case, closes the dialog and shows the stored value.
 */
package app.ui.settings;

import android.widget.EditText;

import com.sysazo.utils.SPUtils;
import com.peldador.downloader.activity.settings.DeveloperActivity;
import com.peldador.downloader.widget.dialog.CustomDialog;

public class CountryCodeDialogListener implements CustomDialog.OnDialogClickListener {

    public final DeveloperActivity activity;
    public final EditText input;

    public CountryCodeDialogListener(DeveloperActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        // save & update country code
        SPUtils.put("country_custom_key", input.getText().toString().toUpperCase());

        dialog.forceDismiss();
        // Clears the activity's dialog reference once the dialog is dismissed.
        activity.dialog = null;
        // The row shows the value read back from storage rather than the input: typed "us" shows
        // "US", and "" is the default when nothing is stored.
        activity.siv_set_mcc.setDescTxt(SPUtils.getString("country_custom_key", ""));
    }
}
