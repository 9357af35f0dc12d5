/*
 * Permission callback for one download: granting access starts the download of the stored url
 * through the fragment, while a denial only shows a toast saying device resources cannot be
 * reached.
 */
package app.download.ad;

import com.peldador.downloader.utils.PermissionUtil;
import app.util.ToastUtil;

import com.peldador.downloader.R;
import com.peldador.downloader.activity.peldador.DownloadFragment;

public class DownloadPermissionListener implements PermissionUtil.PermissionListener {

    public final DownloadFragment fragment;
    public final String url;

    public DownloadPermissionListener(DownloadFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onDenied() {
        ToastUtil.showToast(R.string.cannot_access_device_resources);
    }

    @Override
    public void onGranted() {
        DownloadFragment.doDownload(fragment, url);
    }
}
