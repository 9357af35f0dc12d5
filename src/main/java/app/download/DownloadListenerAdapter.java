/*
 * Default DownloadListener whose interface callbacks are final and forward to overridable
 * overloads. Confirmation callbacks are wrapped in AddConfirmWrapper or NetworkConfirmWrapper, and
 * by default both confirm at once, so a download proceeds unless a subclass overrides the overload
 * to ask the user first. Progress, status and list callbacks do nothing; asBinder returns null and
 * the tag names the listener.
 */
package app.download;

import android.os.IBinder;
import android.os.RemoteException;

import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadQuery;
import com.sysazo.downloader.DownloadRequest;

import java.util.List;

/**
 * 监听下载事件
 *
 */
public class DownloadListenerAdapter implements DownloadListener {

    public String tag = null;

    public String getTag() {
        return tag;
    }

    /**
     * 在添加下载之前，用户可以弹出对话框进行确认是否继续下载。默认直接调用 mWrapper.finishConfirm()继续
     */
    public void onDownloadAddConfirm(DownloadRequest request, AddConfirmWrapper mWrapper) {
        // A subclass may show a dialog and call finishConfirm later; until it is called the
        // request is not confirmed.
        mWrapper.finishConfirm(request);
    }



    @Override
    public void onDownloadProgressChanged(DownloadBean bean) {

    }



    @Override
    public void onDownloadStatusChanged(DownloadBean bean) {

    }

    @Override
    public void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> mDownloads) {

    }



    /**
     * Does nothing when the wrapper holds no callback. Otherwise it marks the wrapper confirmed
     * before calling confirm(), which is declared to throw RemoteException; that exception is only
     * printed.
     */
    public void onDownloadNetworkConfirm(DownloadBean downloadBean, NetworkConfirmWrapper wrapper) {
        NetworkConfirmCallback mCallback = wrapper.callback;
        if (mCallback != null) {
            try {

                wrapper.confirmed = true;
                mCallback.confirm();
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void unbind() {

    }

    /**
     * Returns this so the tag can be set while the listener is created.
     */
    public DownloadListenerAdapter setTag(String tag) {

        this.tag = tag;
        return this;
    }

    @Override
    public final void onDownloadAdded(long uid, int id) {

    }

    @Override
    public final void onDownloadAddConfirm(DownloadRequest request, AddConfirmCallback mCallback) {

        this.onDownloadAddConfirm(request, new AddConfirmWrapper(mCallback));
    }

    @Override
    public final IBinder asBinder() {

        return null;
    }

    @Override
    public final void onDownloadNetworkConfirm(DownloadBean downloadBean, NetworkConfirmCallback mCallback) {

        this.onDownloadNetworkConfirm(downloadBean, new NetworkConfirmWrapper(mCallback));
    }

}
