/*
 * Handles confirmation of the delete dialog in the my-files list. Each checked entry is removed
 * from the download client, and when the toggle view is selected its file is deleted from storage
 * too. Unchecked entries are gathered into a new list. After the dialog closes, a delayed task
 * swaps that list into the fragment, shows the empty placeholder if nothing is left and refreshes
 * the adapter.
 */
package app.download.myfile;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.download.DownloadClient;
import app.util.AppLog;
import app.util.DisplayUtil;

import com.sysazo.downloader.DownloadBean;
import com.peldador.downloader.AppApplication;
import com.peldador.downloader.activity.peldador.myfile.MyFileListFragment;
import com.peldador.downloader.widget.dialog.CustomDialog;

import java.io.File;
import java.util.ArrayList;

public class MyFileDeleteListener implements CustomDialog.OnDialogClickListener {

    public final MyFileListFragment fragment;
    public final View view;

    public MyFileDeleteListener(MyFileListFragment fragment,
                                View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(CustomDialog customDialog) {
        // With no list loaded the click does nothing, not even dismissing the dialog.
        if (fragment.downloadBeans != null) {
            final ArrayList<DownloadBean> remains = new ArrayList<>();
            DownloadBean downloadBean;
            for (int i = 0; i < fragment.downloadBeans.size(); i++) {
                downloadBean = fragment.downloadBeans.get(i);
                if (downloadBean.isChecked()) {
                    DownloadClient.getInstance().removeDownloads(new int[]{downloadBean.getId()});
                    // The selected view means the file itself is deleted as well.
                    if (view.isSelected() && !TextUtils.isEmpty(downloadBean.getFileUri())) {
                        try {
                            Uri tempUri = Uri.parse(downloadBean.getFileUri());
                            if (tempUri != null) {
                                // The stored value is a URI string whose path part names the file;
                                // after deleting it, the media scanner is given that path so the
                                // media store can update its entry.
                                DisplayUtil.deleteFile(new File(tempUri.getPath()));
                                MediaScannerConnection.scanFile(AppApplication.getAppContext(), new String[]{tempUri.getPath()}, null, null);
                            }
                        } catch (Exception e) {
                            // A bad URI or failed delete is logged, and the loop goes on with the
                            // next entry.
                            AppLog.logError(e);
                        }
                    }
                } else {
                    remains.add(downloadBean);
                }
            }
            customDialog.dismiss();

            // The list is swapped 500 ms later on the UI thread, through the decor view's handler,
            // and only while the activity is alive; until then the fragment still holds the old
            // entries.
            fragment.getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (DisplayUtil.isActivityAlive(fragment.getActivity())) {
                        fragment.downloadBeans = remains;
                        if (DisplayUtil.isEmpty(fragment.downloadBeans)) {
                            fragment.v_download_empty.setVisibility(View.VISIBLE);
                        }

                        DisplayUtil.isEmpty(fragment.downloadBeans);
                        if (fragment.editMode) {
                            fragment.notifyPaused();
                        }
                        fragment.adapter.notifyDataSetChanged();
                    }
                }
            }, 500);
        }
    }
}
