/*
 * Confirm handler for the language list: it saves the chosen language name, then closes the dialog
 * and calls CommonUtil.closeApplication on the activity.
 */
package app.ui.settings;

import android.text.TextUtils;

import app.util.ResourceCompat;
import app.settings.AppSettings;

import com.peldador.downloader.R;
import com.peldador.downloader.activity.settings.SelectListActivity;
import com.peldador.downloader.utils.CommonUtil;
import com.peldador.downloader.widget.dialog.CustomDialog;

public class SelectListConfirmListener implements CustomDialog.OnDialogClickListener {

    public final SelectListActivity activity;
    public final String value;

    public SelectListConfirmListener(SelectListActivity activity, String value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        // The localized "all" menu title is stored as an empty name rather than as its text; any
        // other value, such as "English", is stored as given.
        if (TextUtils.equals(ResourceCompat.getString(R.string.settings_activity_language_menu_title_all), value)) {
            AppSettings.setLanguageName("");
        } else {
            AppSettings.setLanguageName(value);
        }
        dialog.dismiss();
        // Called only after the setting is saved and the dialog is dismissed.
        CommonUtil.closeApplication(activity);
    }
}
