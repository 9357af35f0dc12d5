package app.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.sysazo.downloader.DownloadConfig;
import com.sysazo.downloader.DownloadQuery;
import com.sysazo.downloader.DownloadRequest;

/**
 * The calls a bound client makes on DownloadService. The service runs in the app's process, so
 * the Stub is a local binder: asInterface hands back the service's own object.
 */
public interface DownloadHandler extends IInterface {
    void setConfig(DownloadConfig config) throws RemoteException;

    void resumeTasks(int[] ids) throws RemoteException;

    void queryTasks(DownloadQuery query) throws RemoteException;

    void registerListener(DownloadListener listener) throws RemoteException;

    void pauseTasks(int[] ids) throws RemoteException;

    /** Deletes the downloads (the rows are marked deleted and their threads stop). */
    void cancelTasks(int[] ids) throws RemoteException;

    void addTask(DownloadRequest request) throws RemoteException;

    abstract class Stub extends Binder implements DownloadHandler {
        public static final String DESCRIPTOR = "app.download.DownloadHandler";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DownloadHandler asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DownloadHandler) {
                return (DownloadHandler) local;
            }
            throw new IllegalArgumentException("DownloadService must run in the app's process");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
