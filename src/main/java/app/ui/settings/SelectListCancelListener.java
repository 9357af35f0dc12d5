/*
 * Cancel handler for the select-list dialog: it closes the dialog with dismiss and changes no
 * setting.
 */
package app.ui.settings;

import com.peldador.downloader.activity.settings.SelectListActivity;
import com.peldador.downloader.widget.dialog.CustomDialog;

public class SelectListCancelListener implements CustomDialog.OnDialogClickListener {

    public SelectListCancelListener(SelectListActivity activity) {}

    @Override
    public void onClick(CustomDialog dialog) {
        dialog.dismiss();
    }
}
