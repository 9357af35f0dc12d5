package app.download;

import android.os.IInterface;
import android.os.RemoteException;

import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadQuery;
import com.sysazo.downloader.DownloadRequest;

import java.util.List;

/**
 * What DownloadService reports to its client.
 */
public interface DownloadListener extends IInterface {
    void onDownloadAddConfirm(DownloadRequest request, AddConfirmCallback callback) throws RemoteException;

    void onDownloadNetworkConfirm(DownloadBean bean, NetworkConfirmCallback callback) throws RemoteException;

    void onDownloadAdded(long uid, int id) throws RemoteException;

    void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> downloads) throws RemoteException;

    void onDownloadStatusChanged(DownloadBean bean) throws RemoteException;

    void onDownloadProgressChanged(DownloadBean bean) throws RemoteException;

    void unbind() throws RemoteException;
}
