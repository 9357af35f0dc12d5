/*
 * Dialog click handler that points the file picker at a download folder under rootPath, creating
 * the folder if it is missing. It then refreshes the activity's file list and title.
 */
package app.ui.filepicker;

import com.peldador.downloader.activity.download.SelectFileActivity;
import com.peldador.downloader.widget.dialog.CustomDialog;

import java.io.File;

public class SelectFileDirListener implements CustomDialog.OnDialogClickListener {

    public final SelectFileActivity activity;
    public final String rootPath;

    public SelectFileDirListener(SelectFileActivity activity, String rootPath) {
        this.activity = activity;
        this.rootPath = rootPath;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        // With rootPath "/storage/emulated/0" and package p this becomes
        // "/storage/emulated/0/Android/data/p/files/download".
        activity.root = rootPath + "/Android/data/" + activity.getPackageName() + "/files/download";
        File fd = new File(activity.root);
        if (!fd.exists()) fd.mkdirs();
        dialog.dismiss();
        // The list is rebuilt after the folder exists, and the adapter is given the same list
        // object as currentFiles.
        activity.currentFiles = activity.listSubdirectories(activity.root);
        activity.adapter.files = activity.currentFiles;
        activity.adapter.notifyDataSetChanged();
        // getName returns the last path segment, so the title always reads "download".
        activity.tv_title_settings.setText(fd.getName());
    }
}
