package app.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import app.settings.AppSettings;

import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadConfig;
import com.sysazo.downloader.DownloadQuery;
import com.sysazo.downloader.DownloadRequest;
import com.sysazo.downloader.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's side of the downloader: it holds the config, binds DownloadService, hands requests
 * and commands to it, and delivers what the service reports to each download's listener and to
 * the registered listeners, on the main thread.
 */
public class DownloadClient {
    public static final String TAG = "DownloadClient";

    /** The default download folder: Downloads/PeldadorDownloader. */
    public static File defaultDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), AppSettings.DOWNLOAD_DIR_NAME);

    public static DownloadClient instance;
    /**
     * The application context, set by init. While it is null, bind does nothing.
     */
    public static Context context;

    public DownloadConfig config = new DownloadConfig();
    /** Calls to the service run here, one after another, off the main thread. */
    public final Executor executor = Executors.newSingleThreadExecutor();
    /** The bound service; null while not bound. */
    public volatile DownloadHandler downloadService;
    /**
     * Read and written only under the pendingCalls lock. It keeps a second bindService from being
     * posted while one is pending.
     */
    public boolean binding = false;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Calls waiting for the service to bind. This list's lock also guards binding and changes to
     * downloadService.
     */
    public final List<Runnable> pendingCalls = new ArrayList<>();
    public final List<DownloadListenerAdapter> listeners = new CopyOnWriteArrayList<>();
    /** Listeners of requests not yet in the database, by request uid. */
    public final Map<Long, DownloadListenerAdapter> requestListeners = new ConcurrentHashMap<>();
    /** Listeners of single downloads, by id. */
    public final Map<Integer, DownloadListenerAdapter> downloadListeners = new ConcurrentHashMap<>();
    /**
     * Starts at the current time in milliseconds. incrementAndGet gives each request of this
     * process a different uid.
     */
    public final AtomicLong nextUid = new AtomicLong(System.currentTimeMillis());
    /** Answers the service's questions when no listener is there to ask: it goes ahead. */
    public final DownloadListenerAdapter defaultListener = new DownloadListenerAdapter();

    public DownloadClient() {
        // until init brings the settings' folder
        config.downloadPath = defaultDir.getAbsolutePath();
    }

    public static synchronized DownloadClient getInstance() {
        // A client created here keeps the default config until init replaces it.
        if (instance == null) {
            instance = new DownloadClient();
        }
        return instance;
    }

    /**
     * Takes the context and config and binds DownloadService.
     */
    public static void init(Context context, DownloadConfig config) {
        DownloadClient client = getInstance();
        // The application context, so the static field does not hold an activity.
        DownloadClient.context = context.getApplicationContext();
        // A null config keeps the current one, with the default folder.
        if (config != null) {
            client.config = config;
        }
        client.bind();
    }

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            final DownloadHandler service = DownloadHandler.Stub.asInterface(binder);
            // Binding is cleared so a later call can bind again. Queued calls stay queued.
            if (service == null) {
                synchronized (pendingCalls) {
                    binding = false;
                }
                return;
            }
            // Setup runs on the executor, off the main thread and before any call queued behind
            // it.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The config and listener go first. If they fail, the error is logged and
                        // the queued calls still run.
                        service.setConfig(config);
                        service.registerListener(serviceListener);
                    } catch (RemoteException e) {
                        Log.e(TAG, "register listener error", e);
                    }
                    List<Runnable> calls;
                    synchronized (pendingCalls) {
                        // The service is set under the same lock that callService checks. A call
                        // either sees the service or is queued before the queue is taken here.
                        downloadService = service;
                        binding = false;
                        calls = new ArrayList<>(pendingCalls);
                        pendingCalls.clear();
                    }
                    // Queued calls run outside the lock, on the executor, in the order they were
                    // queued.
                    for (Runnable call : calls) {
                        call.run();
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android keeps the connection, and onServiceConnected sets the service again if it
            // comes back.
            synchronized (pendingCalls) {
                downloadService = null;
                binding = false;
            }
        }
    };

    public final void bind() {
        synchronized (pendingCalls) {
            // Does nothing when already bound, while a bind is pending, or before init has set the
            // context.
            if (downloadService != null || binding || context == null) {
                return;
            }
            binding = true;
        }
        // The flag is set before posting, so only one bindService is posted at a time.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                context.bindService(new Intent(context, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
            }
        });
    }

    /**
     * The service let the client go (it has been idle for a while); the next call binds again.
     */
    public final void unbind() {
        // Runs on the main thread, after any bindService already posted.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (pendingCalls) {
                    // Only a bound service is released. A bind still pending is left as it is.
                    if (downloadService == null) {
                        return;
                    }
                    downloadService = null;
                    binding = false;
                }
                try {
                    context.unbindService(connection);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "unbind error", e);
                }
            }
        });
    }

    /**
     * Runs the call on the executor once the service is bound.
     */
    public final void callService(final Runnable call) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The check and the queueing happen under one lock, so onServiceConnected cannot
                // drain the queue in between.
                synchronized (pendingCalls) {
                    if (downloadService == null) {
                        pendingCalls.add(call);
                        // bind takes the same lock again; Java locks are reentrant.
                        bind();
                        return;
                    }
                }
                call.run();
            }
        });
    }

    public void addRequest(final DownloadRequest request) {
        // The uid is set before the listener is stored under it, which is the key onDownloadAdded
        // uses.
        request.uid = nextUid.incrementAndGet();
        if (request.getDownloadListener() != null) {
            requestListeners.put(request.uid, request.getDownloadListener());
        }
        callService(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadService.addTask(request);
                } catch (RemoteException e) {
                    Log.e(TAG, "add request error", e);
                }
            }
        });
    }

    public void pauseDownload(final int[] ids) {
        callService(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadService.pauseTasks(ids);
                } catch (RemoteException e) {
                    Log.e(TAG, "pause error", e);
                }
            }
        });
    }

    /**
     * Deletes the downloads: their rows are marked deleted and their runners stop. A finished
     * file stays; the caller decides whether to delete it.
     */
    public void removeDownloads(final int[] ids) {
        callService(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadService.cancelTasks(ids);
                } catch (RemoteException e) {
                    Log.e(TAG, "remove error", e);
                }
            }
        });
    }

    /**
     * The rows come back through onDownloadListLoaded of the registered listeners.
     */
    public void query(final DownloadQuery query) {
        callService(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadService.queryTasks(query);
                } catch (RemoteException e) {
                    Log.e(TAG, "query error", e);
                }
            }
        });
    }

    /**
     * Starts the service with the bundle's command: "action" 1 add ("download_request"), 2 pause,
     * 3 resume, 4 restart, 5 delete ("download_ids"), 6 query ("download_query").
     */
    public void sendCommand(Bundle bundle) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtras(bundle);
        // Each command carries the current config along with the bundle's extras.
        intent.putExtra("download_config", config);
        context.startService(intent);
        // the service keeps the command until a client registers its listener
        bind();
    }

    public void setDownloadDir(String dir) {
        config.downloadPath = dir;
        // Goes after the calls already on the executor. If the service is not bound, the folder
        // reaches it through setConfig on the next connect.
        executor.execute(new ConfigUpdateTask(this));
    }

    /**
     * The service reports each progress step here before the listeners get it; the app keeps
     * nothing of it.
     */
    public void recordProgress(DownloadBean bean) {
    }

    public void registerListener(DownloadListenerAdapter listener) {
        // A listener added twice is kept once, so it hears each change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(DownloadListenerAdapter listener) {
        listeners.remove(listener);
    }

    public void setDownloadListener(int id, DownloadListenerAdapter listener) {
        downloadListeners.put(id, listener);
    }

    /**
     * The listener that asks: the download's own, else the first registered one, else the
     * default, which goes ahead.
     */
    public final DownloadListenerAdapter askingListener(DownloadListenerAdapter own) {
        if (own != null) {
            return own;
        }
        return listeners.isEmpty() ? defaultListener : listeners.get(0);
    }

    public final void deliverChange(DownloadBean bean, boolean progress) {
        DownloadListenerAdapter own = downloadListeners.get(bean.getId());
        // 200 is a finished download. The listener of a finished or deleted download is dropped
        // after this last report.
        if (bean.getStatus() == 200 || bean.isDeleted()) {
            downloadListeners.remove(bean.getId());
        }
        // A download's own listener that is also registered gets the report once, through the loop
        // below.
        if (own != null && !listeners.contains(own)) {
            if (progress) {
                own.onDownloadProgressChanged(bean);
            } else {
                own.onDownloadStatusChanged(bean);
            }
        }
        for (DownloadListenerAdapter listener : listeners) {
            if (progress) {
                listener.onDownloadProgressChanged(bean);
            } else {
                listener.onDownloadStatusChanged(bean);
            }
        }
    }

    /**
     * Registered with the service; every report is passed on on the main thread.
     */
    public final DownloadListener serviceListener = new DownloadListener() {
        @Override
        public void onDownloadAddConfirm(final DownloadRequest request, final AddConfirmCallback callback) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The request's listener stays under its uid until onDownloadAdded moves it.
                    askingListener(requestListeners.get(request.uid)).onDownloadAddConfirm(request, callback);
                }
            });
        }

        @Override
        public void onDownloadNetworkConfirm(final DownloadBean bean, final NetworkConfirmCallback callback) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    askingListener(downloadListeners.get(bean.getId())).onDownloadNetworkConfirm(bean, callback);
                }
            });
        }

        // Not posted, so the listener is filed under its id before any status report posted later
        // is delivered.
        @Override
        public void onDownloadAdded(long uid, int id) {
            DownloadListenerAdapter listener = requestListeners.remove(uid);
            // With an id of 0 or less, the request's listener is dropped.
            if (listener != null && id > 0) {
                downloadListeners.put(id, listener);
            }
        }

        @Override
        public void onDownloadListLoaded(final DownloadQuery query, final List<DownloadBean> downloads) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListenerAdapter listener : listeners) {
                        listener.onDownloadListLoaded(query, downloads);
                    }
                }
            });
        }

        @Override
        public void onDownloadStatusChanged(final DownloadBean bean) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverChange(bean, false);
                }
            });
        }

        @Override
        public void onDownloadProgressChanged(final DownloadBean bean) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverChange(bean, true);
                }
            });
        }

        @Override
        public void unbind() {
            DownloadClient.this.unbind();
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    };

    /**
     * Hands the changed config (folder, task count) to the service.
     */
    public static class ConfigUpdateTask implements Runnable {
        public final DownloadClient client;

        public ConfigUpdateTask(DownloadClient client) {
            this.client = client;
        }

        @Override
        public void run() {
            // Read once, so a disconnect cannot turn it null between the check and the call.
            DownloadHandler service = client.downloadService;
            // Not bound: nothing is sent now. onServiceConnected sends the config when it binds.
            if (service == null) {
                return;
            }
            try {
                service.setConfig(client.config);
            } catch (RemoteException e) {
                Log.e(TAG, "update config error", e);
            }
        }
    }
}
