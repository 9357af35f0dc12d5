package app.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.sysazo.downloader.DownloadRequest;

/**
 * The service's answer to a confirmed or cancelled request.
 */
public interface AddConfirmCallback extends IInterface {
    /**
     * @return 1 when added, -1 when the file is already downloaded, -2 when storage is full
     */
    int confirmAdd(DownloadRequest request) throws RemoteException;

    /**
     * A failure reaches the caller as a RemoteException.
     */
    void cancel() throws RemoteException;

    /**
     * Implementations extend Stub. asBinder returns the object itself, so it can be passed as a
     * binder.
     */
    abstract class Stub extends Binder implements AddConfirmCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
