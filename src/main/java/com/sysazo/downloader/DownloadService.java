/*
 * Runs downloads as an Android service that can be both started and bound, and keeps their state
 * in a database. Client commands come in through the binder stub or as intent extras to
 * onStartCommand, and both routes end in the same add, pause, resume, delete and query methods.
 * While no listener is registered, add, resume, restart and query calls are parked in pending
 * lists and replayed once registerListener sets one. Every state change is reported through
 * listenerProxy, which also refreshes the notification and stops the dispatcher's worker for some
 * statuses. An UpdateThread loop moves queued rows into the running set and starts them, a
 * HolderThread stops the service after a long idle spell, and screen and connectivity broadcasts
 * wake the loop again through the main-thread handler.
 */
package com.sysazo.downloader;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.download.AddConfirmCallback;
import app.download.DownloadClient;
import app.download.DownloadDbHelper;
import app.download.DownloadDispatcher;
import app.download.DownloadHandler;
import app.download.DownloadHelper;
import app.download.DownloadListener;
import app.download.core.DownloadNotifier;
import app.download.DownloadSession;
import app.download.NetworkConfirmCallback;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Performs download actions in background threads
 * Passes results to the registered download listener
 *
 */
public class DownloadService extends Service implements DownloadSession {
	/**
	 * Created in onCreate; the methods below assume onCreate has already run.
	 */
	public DownloadDbHelper database = null;
	/**
	 * Taken from the static DownloadDispatcher.instance, so a service created again after
	 * onDestroy gets a fresh dispatcher, because onDestroy clears that instance.
	 */
	public DownloadDispatcher dispatcher;
	
	/**
	 * Updated on every status and progress callback, and used directly to cancel notifications by
	 * download id when rows are overwritten or deleted.
	 */
	public DownloadNotifier notifier;
	
	/**
	 * Set true by onStartCommand just before it starts an UpdateThread, and set false only by that
	 * thread when it finds nothing left to run. HolderThread reads it to decide whether the
	 * service is idle.
	 */
	public boolean updateThreadRunning = false;
	/**
	 * Recomputed on each UpdateThread pass; it becomes true when a row with status 195 or 196
	 * cannot be re-queued yet, which keeps HolderThread from stopping the service.
	 */
	public boolean waitingForNetwork = false;
	/**
	 * Requests that arrive before any listener is registered; registerListener replays them
	 * through addRequest and then clears the list.
	 */
	public final List<DownloadRequest> pendingRequests = new ArrayList<>();
	/**
	 * Ids are stored one at a time and replayed as one-element arrays.
	 */
	public final List<Integer> pendingResumeIds = new ArrayList<>();
	public final List<Integer> pendingRestartIds = new ArrayList<>();
	public final List<DownloadQuery> pendingQueries = new ArrayList<>();

	/**
	 * Starts from PowerManager.isInteractive in onCreate and is then kept current by
	 * screenReceiver; UpdateThread only re-queues rows with status 196 while it is true.
	 */
	public boolean screenOn = false;

	/**
	 * The remote client's listener. While it is null, the add, resume, restart and query paths
	 * defer their work instead of running it.
	 */
	public DownloadListener downloadListener = null;
	/**
	 * Wraps every callback in a null check and catches RemoteException, so a missing or dead
	 * client never throws into service code; status and progress callbacks also do local work
	 * before forwarding.
	 */
	public final DownloadListener listenerProxy = new DownloadListener() {
		@Override
		public void onDownloadAddConfirm(DownloadRequest request, final AddConfirmCallback callback) {
			if (downloadListener != null) {
				Log.i(TAG, "listener onDownloadConfirm, request=" + request.getUrl());
				try {
					downloadListener.onDownloadAddConfirm(request, callback);
				} catch (RemoteException e) {
					Log.e(TAG, "onDownloadAddConfirm error", e);
				}
			} else {
				Log.e(TAG, "listener onDownloadConfirm, download listener is null");
			}
		}
		
		@Override
		public void onDownloadNetworkConfirm(DownloadBean download, final NetworkConfirmCallback callback) {
			if (downloadListener != null) {
				Log.i(TAG, "listener onDownloadNetworkConfirm, id=" + download.getId());
				try {
					downloadListener.onDownloadNetworkConfirm(download, callback);
				} catch (RemoteException e) {
					Log.e(TAG, "onDownloadNetworkConfirm error", e);
				}
			} else {
				Log.e(TAG, "listener onDownloadNetworkConfirm, download listener is null");
			}
		}

		@Override
		public void onDownloadAdded(long uid, int id) {
			if (downloadListener != null) {
				Log.i(TAG, "olistener nDownloadAdded, uid=" + uid + ", id=" + id);
				try {
					downloadListener.onDownloadAdded(uid, id);
				} catch (RemoteException e) {
                    Log.e(TAG, "onDownloadAdded error", e);
				}
			} else {
				Log.e(TAG, "listener onDownloadAdded, download listener is null");
			}
		}

		@Override
		public void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> downloads) {
			if (downloadListener != null) {
				Log.i(TAG, "listener onDownloadListLoaded");
				try {
					downloadListener.onDownloadListLoaded(query, downloads);
				} catch (RemoteException e) {
					Log.e(TAG, "onDownloadListLoaded error", e);
				}
			} else {
				Log.e(TAG, "listener onDownloadListLoaded, download listener is null");
			}
		}

		@Override
		public void onDownloadStatusChanged(DownloadBean download) {
			// The notification is updated even when no listener is registered.
			notifier.updateNotification(download);

			int status = download.getStatus();
			// For statuses 193, 200, 400, 195 and 196 the dispatcher's worker for this download is
			// cancelled before the listener hears of the change; other statuses, such as the 190
			// and 191 set by UpdateThread, leave the worker alone.
			if (status == 193
					|| status == 200
					|| status == 400
                    || status == 195
                    || status == 196) {
				dispatcher.cancelDownload(download);
				Log.i(TAG, "cancel download thread, id=" + download.getId());
			}

			if (downloadListener != null) {
                Log.i(TAG, "listener onDownloadStatusChanged, id=" + download.getId() + ",status=" + download.getStatus());
				try {
					downloadListener.onDownloadStatusChanged(download);
				} catch (RemoteException e) {
					Log.e(TAG, "onDownloadAddConfirm error", e);
				}
			} else {
				Log.e(TAG, "listener onDownloadStatusChanged, download listener is null");
			}
		}
		
		@Override
		public void onDownloadProgressChanged(DownloadBean download) {
			// Progress is recorded in the DownloadClient singleton and the notification is
			// refreshed before the listener is told; unlike the other callbacks, nothing is logged
			// when no listener is registered.
			DownloadClient.getInstance().recordProgress(download);
			notifier.updateNotification(download);

            try {
                if (downloadListener != null) {
                    downloadListener.onDownloadProgressChanged(download);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "onDownloadProgressChanged error", e);
            }
		}

		@Override
		public void unbind() {
			if (downloadListener != null) {
				Log.i(TAG, "listener unbind");
				try {
					downloadListener.unbind();
				} catch (RemoteException e) {
					Log.e(TAG, "unbind error", e);
				}
			} else {
				Log.e(TAG, "listener unbind, download listener is null");
			}
		}
		
        @Override
        public IBinder asBinder() {
            return null;
        }

	};

	
	// Binder handed to bound clients; its calls map to the methods below
	public final DownloadHandler.Stub binder = new DownloadHandler.Stub() {
		@Override
		public void setConfig(DownloadConfig config) {
			// UpdateThread reads maxTaskCount from this config on each pass, so a new limit takes
			// effect within about a second.
			DownloadClient.getInstance().config = config;
			Log.i(TAG, "update config");
		}
		
		@Override
		public void resumeTasks(int[] ids) {
			proxyResume(DownloadService.this, ids);
		}

		@Override
		public void queryTasks(DownloadQuery query) {
			proxyQuery(DownloadService.this, query);
		}

		@Override
		public void registerListener(DownloadListener listener) {
			Log.i(TAG, "addGlobalDownloadListener");
			// The listener is set before the replay so that replayed calls take the listener path;
			// otherwise addRequest and the others would append to the very lists being iterated
			// here.
			downloadListener = listener;
			if (pendingRequests.size() > 0) {
				for (DownloadRequest request : pendingRequests) {
					addRequest(request);
				}
				// Each list is cleared only after all its entries have been replayed.
				pendingRequests.clear();
			}
			if (pendingResumeIds.size() > 0) {
				for (int id : pendingResumeIds) {
					int[] ids = new int[]{id};
					resumeDownloads(ids);
				}
				pendingResumeIds.clear();
			}
			if (pendingRestartIds.size() > 0) {
				for (int i : pendingRestartIds) {
					int[] ids = new int[]{i};
					proxyRestart(DownloadService.this, ids);
				}
				pendingRestartIds.clear();
			}
			if (pendingQueries.size() > 0) {
				for (DownloadQuery query : pendingQueries) {
					queryDownloads(query);
				}
				pendingQueries.clear();
			}
		}

		@Override
		public void pauseTasks(int[] ids) {
			proxyPause(DownloadService.this, ids);
		}

		@Override
		public void cancelTasks(int[] ids) {
			proxyDelete(DownloadService.this, ids);
		}

		@Override
		public void addTask(DownloadRequest request) {
			proxyAddRequest(DownloadService.this, request);
		}
	};



	/**
	 * These static helpers only forward to the instance method; the binder stub and the anonymous
	 * callbacks use them to reach the outer service.
	 */
	public static void proxyResume(DownloadService downloadService, int[] ids) {
		downloadService.resumeDownloads(ids);
	}

	public static void proxyRestart(DownloadService downloadService, int[] ids) {
		downloadService.restartDownloads(ids);
	}

	public static void proxyDelete(DownloadService downloadService, int[] ids) {
		downloadService.deleteDownloads(ids);
	}

	public static void proxyPause(DownloadService downloadService, int[] ids) {
		downloadService.pauseDownloads(ids);
	}

	public static void proxyAddRequest(DownloadService downloadService, DownloadRequest request) {
		downloadService.addRequest(request);
	}

	public static int proxyInsertRequest(DownloadService downloadService, DownloadRequest request) {
		return downloadService.insertRequest(request);
	}

	public static void proxyRename(DownloadService downloadService, int id, String newName, boolean changeName) {
		downloadService.renameDownload(id, newName, changeName);
	}

	public static void proxyQuery(DownloadService downloadService, DownloadQuery query) {
		downloadService.queryDownloads(query);
	}

	public static int proxyTryInsert(DownloadService downloadService, DownloadRequest request) {
		return downloadService.tryInsertRequest(request);
	}



	
	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");
		// Runs the bind intent through onStartCommand so that its download_config and action
		// extras are applied, and the update thread is started, on bind as well as on start.
		this.onStartCommand(intent, 0, 0);
		return binder;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");
		database = new DownloadDbHelper(this);
		notifier = new DownloadNotifier(this, database);
		// The dispatcher is created only if none exists, so every service instance alive at the
		// same time shares one.
		if (DownloadDispatcher.instance == null) {
			DownloadDispatcher.instance = new DownloadDispatcher(this);
		}
		dispatcher = DownloadDispatcher.instance;
		// Seeds screenOn, because the receiver only learns about later screen changes.
		screenOn = ((PowerManager) getSystemService(POWER_SERVICE)).isInteractive();
		
		// Stops the service once it has stayed idle long enough
		new HolderThread().start();

		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Connectivity changes are watched here as well, so that rows waiting on the network are
		// rechecked; the receiver is unregistered in onDestroy.
		registerReceiver(screenReceiver, filter);
	}	


 	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		unregisterReceiver(screenReceiver);
		DownloadDispatcher.instance = null;
	}

	public final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                screenOn = true;
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                screenOn = false;
            }

			// Each of the three broadcasts, connectivity included, posts a message to the
			// main-thread handler, which re-runs onStartCommand and so restarts UpdateThread if it
			// has exited.
			handler.sendEmptyMessage(0);
        }
    };

	public final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A new empty Intent has no extras, so only the step that starts the update thread can
            // take effect.
            onStartCommand(new Intent(), 0, 0);
        }
	};


	// Moves waiting downloads into the running set up to the configured limit
	// Exits once no download is left to run
	public class UpdateThread extends Thread {
		public UpdateThread() {
			super();
			this.setName("DownloadService_UpdateThread");
		}

		@Override
		public void run() {
			// The loop polls the database every second, so it runs at background priority.
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

			// Database cleanup runs once for each thread start, before the first pass.
			database.clearDeletedDownloads();
			database.trimDatabase();
			database.resetWaitingDownloads();

			while (true) {
					// The lock is the same class lock that ensureUpdateThread takes, so its check
					// of updateThreadRunning cannot fall between this thread's final empty check
					// and the flag being cleared.
					synchronized (DownloadService.class) {
						waitingForNetwork = false;
						List<DownloadBean> networkErrorList;
						Iterator<DownloadBean> iterator;

						// Rows with status 195 or 196, oldest lastmod first, are checked to see
						// whether they can go back to 191.
						networkErrorList = database.queryDownloads(new DownloadQuery().byStatus(new int[]{195, 196}).orderBy("lastmod", DownloadQuery.ORDER_ASCENDING), false);
						iterator = networkErrorList.iterator();

						while (iterator.hasNext()) {
							DownloadBean download = iterator.next();
							if (download.getStatus() == 195) {
								// A row with status 195 is re-queued when Wi-Fi is connected, or
								// when its connection type is 1 and
								// DownloadHelper.isDownloadAllowed returns true; otherwise the
								// service keeps waiting.
								if (DownloadHelper.isWifiConnected() || (download.getConnectionType() == 1 && DownloadHelper.isDownloadAllowed())) {
									database.updateStatus(new int[]{download.getId()}, 191);
									Log.i(TAG, "network avaiable pending download task, id=" + download.getId());
								} else {
									waitingForNetwork = true;
									Log.i(TAG, "waiting network error task, id=" + download.getId());
								}
							} else if (download.getStatus() == 196) {
								// A row with status 196 goes back to 191 only while the screen is
								// on.
								if (screenOn) {
									database.updateStatus(new int[]{download.getId()}, 191);
									Log.i(TAG, "screen on pending download task, id=" + download.getId());
								} else {
									waitingForNetwork = true;
									Log.i(TAG, "waiting screen on, id=" + download.getId());
								}
							}
						}

						// The running set is every row with status 190, 192 or 194, oldest lastmod
						// first.
						List<DownloadBean> currentList = database.queryDownloads(new DownloadQuery().byStatus(new int[] {190, 192, 194}).orderBy("lastmod", DownloadQuery.ORDER_ASCENDING), false);

						// Trims from the newest end. For example, with maxTaskCount 2 and three
						// running rows, the last row is cancelled, set to 191 and reported, and
						// the two oldest keep running.
						while (currentList.size() > DownloadClient.getInstance().config.maxTaskCount) {
							DownloadBean download = currentList.get(currentList.size() - 1);
							dispatcher.cancelDownload(download);
							database.updateStatus(new int[]{download.getId()}, 191);
							currentList.remove(download);
							try {
								Log.i(TAG, "force to make download waiting, id=" + download.getId() + ", status=" + download.getStatus());
								download.setStatus(191);
								listenerProxy.onDownloadStatusChanged(download);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}

						// Fills free slots from 191 rows in lastmod order. For example, with
						// maxTaskCount 3 and one running row, the limit is 2, so the first two 191
						// rows become 190 and are reported.
						if (currentList.size() < DownloadClient.getInstance().config.maxTaskCount) {
							List<DownloadBean> idleList = database.queryDownloads(new DownloadQuery().byStatus(191).orderBy("lastmod", DownloadQuery.ORDER_ASCENDING), false);
							int limit = DownloadClient.getInstance().config.maxTaskCount - currentList.size();
							while (limit > 0 && idleList.size() != 0) {
								DownloadBean idleDownload = idleList.get(0);
								idleDownload.setStatus(190);
								currentList.add(idleDownload);
								database.updateStatus(new int[]{idleDownload.getId()}, 190);
								idleList.remove(0);
								limit--;
								try {
									Log.i(TAG, "idle task exist, pending download, id=" + idleDownload.getId());
									listenerProxy.onDownloadStatusChanged(idleDownload);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}

						// The thread exits only when the running set is still empty after
						// promotion; the flag is cleared while the lock is held.
						if (currentList.size() == 0) {
							Log.i(TAG, "no download task existed, exit thread");
							updateThreadRunning = false;
							return;
						}

						// Without a listener, rows are promoted in the database but no download is
						// started; startDownload is called for every row in the set on every pass.
						if (downloadListener != null) {
							for (DownloadBean download : currentList) {
								dispatcher.startDownload(download);
							}
						}

					}
					try {
						// Sleeps outside the lock so that ensureUpdateThread and other threads can
						// take it between passes.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
		}
	}

    /**
     * Checks every 6 seconds whether the service is idle; the counter goes back to zero whenever
     * an update thread is running or a download is waiting on the network or screen.
     */
    public class HolderThread extends Thread {
		public HolderThread() {
			super();
			this.setName("DownloadService_HolderThread");
		}
		
		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			int ticks = 0;
			while (true) {
				Log.i(TAG, "holder ticks =" + ticks);
				if (updateThreadRunning || waitingForNetwork) {
					ticks = 0;
				} else if (ticks < 50) { // 5min
					ticks++;
				} else {
					Log.i(TAG, "no downloads, unbind self");
					try {
						// The client is told to unbind, then after a one-second pause the service
						// stops itself and this loop ends.
						listenerProxy.unbind();
                        Thread.sleep(1000);
						stopSelf();
						break;
					} catch (Exception e) {
						e.printStackTrace();
					}
					ticks++;
				}
				
				try {
					Thread.sleep(6000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}	
		}
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("DownloadService", "onStartCommand");
		try {
			// A null intent throws here and is caught below, so in that case no update thread is
			// started.
			Bundle bundle = intent.getExtras();
			if (bundle != null && bundle.containsKey("download_config")) {
					final DownloadConfig config = bundle.getParcelable("download_config");
					// The config is applied before the action so that the action already sees it.
					DownloadClient.init(this, config);
			}
			if (bundle != null && bundle.containsKey("action")) {
				int action = bundle.getInt("action");
				DownloadRequest download;
				int[] downloadIds;
				DownloadQuery query;
				// Action codes: 1 add, 2 pause, 3 resume, 4 restart, 5 delete, 6 query; any other
				// code is ignored.
				switch (action) {
					case 1:
						download = bundle.getParcelable("download_request");
						addRequest(download);
						break;
					case 2:
                        downloadIds = bundle.getIntArray("download_ids");
						pauseDownloads(downloadIds);
						break;
					case 3:
						downloadIds = bundle.getIntArray("download_ids");
						resumeDownloads(downloadIds);
						break;
					case 4:
						downloadIds = bundle.getIntArray("download_ids");
						restartDownloads(downloadIds);
						break;
					case 5:
						downloadIds = bundle.getIntArray("download_ids");
						deleteDownloads(downloadIds);
						break;
					case 6:
						query = bundle.getParcelable("download_query");
						queryDownloads(query);
						break;
				}
			}

			// The flag stays true until the thread itself exits, so repeated starts do not spawn a
			// second loop.
			if (!updateThreadRunning) {
				updateThreadRunning = true;
				new UpdateThread().start();
			}
		} catch (Exception e) {
			Log.e(TAG, "onStartCommand", e);
		}

		return START_NOT_STICKY;
	}


	@Override
	public DownloadDbHelper getDatabase() {
		return database;
	}


	@Override
	public DownloadListener getListener() {
		return listenerProxy;
	}

	@Override
	public boolean isScreenOn() {
		return screenOn;
	}



	private static final String TAG = "DownloadService";
	

	/**
	 * Resolves mime type and destination, then asks the listener to confirm the request
	 */
	
	public final void addRequest(DownloadRequest request) {
		String type, name;
		// With no mime type, a guess from the URL is tried first; an "application/unknown" guess
		// sends the request to MimeTypeThread, which probes it and calls addRequest again.
		if (TextUtils.isEmpty(request.getMimeType())) {
			type = DownloadHelper.getMimeType(request.getUrl());
			if ("application/unknown".equals(type)) {
				new MimeTypeThread(request).start();
				return;
			}
			name = DownloadHelper.resolveFileName(request.getUrl(), null, type);
			// A name resolved from the URL is accepted unless it is null or ends in ".bin". For
			// example, a URL ending ".pdf" gets its type and a unique destination, and the
			// recursive call then skips this branch because the type is now set.
			if (name != null && !name.endsWith(".bin")) {
				request.setMimeType(type);
				if (TextUtils.isEmpty(request.getDestination())) {
					request.setDestination(DownloadHelper.getUniqueFilePath(name));
				}
				addRequest(request);
				return;
			}
		} else if ("text/plain".equalsIgnoreCase(request.getMimeType()) || "application/octet-stream".equalsIgnoreCase(request.getMimeType()) || "application/x-download".equalsIgnoreCase(request.getMimeType())) { // generic type, the url or destination may tell a more specific one
			// A generic type is refined from the URL first and then from the destination, and it
			// is replaced only when one of them gives a known type.
			type = DownloadHelper.getMimeType(request.getUrl());
			if ("application/unknown".equals(type)) {
				type = DownloadHelper.getMimeType(request.getDestination());
			} 
			if (!"application/unknown".equalsIgnoreCase(type)) {
				request.setMimeType(type);
			} 
		} 

		// Requests that still have no destination are dropped without any callback.
		if (request.getDestination() == null) {
			Log.i(TAG, "destination cant be null");
			return;
		}

		File file = new File(request.getDestination());
		// When no file name is set, it defaults to the last segment of the destination path.
		if (TextUtils.isEmpty(request.getFileName())) {
			request.setFileName(file.getName());
		}

		Log.i("DownloadService", "action add request");
		if (downloadListener != null) {
			try {
				listenerProxy.onDownloadAddConfirm(request, new AddConfirmCallback.Stub() {
					@Override
					public int confirmAdd(DownloadRequest request) {
						// Returns -1 when overwrite is off and the destination's file URI is
						// already recorded as downloaded; otherwise the row is inserted.
						if (!request.isOverwrite() && database.isUrlDownloaded(Uri.fromFile(new File(request.getDestination())).toString())) {
							return -1;
						} else {
							return proxyInsertRequest(DownloadService.this, request);
						}
					}
					
					@Override
					public void cancel() {
						Log.i("DownloadService", "download cancel");
					}
				});
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			pendingRequests.add(request);
			Log.i("DownloadService", "waiting to add request later");
		}
	}
	

	/**
	 * Inserts a confirmed request, reports its id and status, and makes sure the update thread
	 * will schedule it.
	 */
	public final int insertRequest(DownloadRequest request) {
		if (request.isOverwrite()) {
			database.clearDeletedDownloads();

			String sql = "SELECT * FROM downloads WHERE local_uri=?";
			// With overwrite on, an existing row for the same destination URI is found, and its
			// first column is taken as its id.
			Cursor cursor = database.getReadableDatabase().rawQuery(sql, new String[]{Uri.fromFile(new File(request.getDestination())).toString()});
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(0);
				// The old row is marked deleted, its worker cancelled and its notification
				// removed; notification ids are the download ids.
				database.markDeleted(new int[]{id});

				DownloadBean existedBean = new DownloadBean();
				existedBean.setId(id);
				dispatcher.cancelDownload(existedBean);
				notifier.notificationManager.cancel(id);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		
		int id = database.insertDownload(request);
        Log.i("DownloadService", "download confirmAndOverwrite, id=" + id);
		try {
			// The listener gets the id even when it is not positive.
			listenerProxy.onDownloadAdded(request.uid, id);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}

		// Without this, a freshly inserted row would wait until something else started the update
		// thread.
		ensureUpdateThread();
		
		// For a positive id, the row is read back from the database so the listener sees its
		// stored status, and the call returns 1; -2 is passed through, and any other id returns 1.
		if (id > 0) {
			try {
				DownloadQuery query = new DownloadQuery().byId(id);
				List<DownloadBean> downloadBeans = database.queryDownloads(query, false);
				listenerProxy.onDownloadStatusChanged(downloadBeans.get(0));
			} catch (RemoteException e) {
				Log.e("DownloadService", "add request failed", e);
			}
			
			return 1;
		}

		if (id == -2)  {
			return -2;
		} else {
			return 1;
		}
	}
	


	public final void ensureUpdateThread() {
		// under UpdateThread's lock, so that a thread about to exit cannot miss the new work
		synchronized (DownloadService.class) {
			if (!updateThreadRunning) {
				Log.i("DownloadService", "restart update thread");
				// This only sends an intent; onStartCommand later sets the flag and starts the
				// thread on the main thread.
				startService(new Intent(this, DownloadService.class));
			}
		}
	}



	/**
	 * Inserts the request into the database without notifying the listener
	 */
	public final int tryInsertRequest(DownloadRequest request) {		
		// Returns 1 for a positive id and -1 for any other id or any exception; it neither reports
		// to the listener nor starts the update thread.
		try {
			int id = database.insertDownload(request);
			if (id > 0) {
				return 1;
			} else {
                Log.i("DownloadService", "download confirmAndOverwrite, id=" + id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return -1;
	}


	/**
	 * Updates database to restart a stopped or finished download, notifies the listener
	 */
	public final void restartDownload(DownloadBean bean) {
		Log.i("DownloadService", "restartDownloadToDB");
		// Only rows with status 193, or with status 200 or above, are restarted; others are logged
		// and skipped, but the update thread is still ensured below.
		if (bean.getStatus() != 193 && bean.getStatus() < 200) {
            Log.i("DownloadService", "restartDownloadToDB failed, status=" + DownloadHelper.getStatusText(bean.getStatus()));
		} else {
			database.resumeDownloads(new int[]{bean.getId()});
			try {
				Uri uri = Uri.parse(bean.getLocalUri());
				File file;
				// A file URI's path is used as is; any other URI path is resolved under the
				// configured download path.
				if ("file".equals(uri.getScheme())) {
				    file = new File(uri.getPath());
                } else {
					file = new File(DownloadClient.getInstance().config.getDownloadPath(), uri.getPath());
				}
				
				file.delete();
				// Sibling files with the suffixes ".0" to ".3" are deleted along with the main
				// file.
				for (int i = 0; i < 4; i++) {
					new File(file.getAbsolutePath() + "." + i).delete();
				}
				bean.setDownloadedBytes(0);
				bean.setTotalBytes(0 );
				bean.setStatus(191);
				// Connection type becomes 2 on Wi-Fi, 1 when DownloadHelper.isNetworkAllowed
				// returns true, and 0 otherwise.
				bean.setConnectionType(DownloadHelper.isWifiConnected() ? 2 : (DownloadHelper.isNetworkAllowed() ? 1 : 0));
				listenerProxy.onDownloadStatusChanged(bean);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		}

		ensureUpdateThread();
	}
	
	/**
	 * Restarts the given downloads, asking the listener first when needed
	 */
	public final void restartDownloads(int[] ids) {
		Log.i("DownloadService", "action restart");
		if (ids == null) {
			return;
		}
		if (downloadListener != null) {
			List<DownloadBean> downloadBeans = database.queryDownloads(new DownloadQuery().byIds(ids), false);
			for (final DownloadBean bean : downloadBeans) {
				// When DownloadHelper.isDownloadAllowed returns true, the listener is asked first;
				// confirm stores connection type 1 and restarts the row, and cancel leaves it as
				// it is. Otherwise the row is restarted at once.
				if (DownloadHelper.isDownloadAllowed()) {
					try {
						listenerProxy.onDownloadNetworkConfirm(bean, new NetworkConfirmCallback.Stub() {
							@Override
							public void confirm() {
								database.updateConnectionType(bean.getId(), 1);
								restartDownload(bean);
							}
							@Override
							public void cancel() {
							}
						});
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					restartDownload(bean);
				}
			}
		} else {
			for (int id : ids) {
				pendingRestartIds.add(id);
			}
			Log.i("DownloadService", "waiting to restart later");
		}
	}
	


	/**
	 * Marks the given downloads deleted and cancels their threads
	 */

	public final void deleteDownloads(int[] ids) {
		Log.i("DownloadService", "action delete");
		if (ids == null) {
			return;
		}
		// Each id is handled on its own, and ids with no matching row are skipped.
		for (int id : ids) {
			DownloadQuery query = new DownloadQuery();
			List<DownloadBean> downloadBeans = database.queryDownloads(query.byId(id), true);
			if (downloadBeans.size() > 0) {
				DownloadBean bean = downloadBeans.get(0);
				// The notification is cancelled here only for statuses 193, 400 and 200.
				if (bean.getStatus() == 193
						|| bean.getStatus() == 400
						|| bean.getStatus() == 200) {
					notifier.notificationManager.cancel(bean.getId());
				}
				// The row is marked deleted in the database and on the bean before the worker is
				// cancelled and the listener is told.
				database.markDeleted(new int[]{id});
				bean.setDeleted(true);
				try {
					dispatcher.cancelDownload(bean);
					listenerProxy.onDownloadStatusChanged(bean);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Updates database to pause download, notifies the listener
	 */
	public final void pauseDownloads(int[] ids) {
		Log.i("DownloadService", "action pause");
		if (ids == null) {
			return;
		}
				
		// Nothing is reported unless the database update succeeds. The rows are then read back,
		// and only those now at status 193 have their worker cancelled and are reported.
		if (database.pauseDownloads(ids)) {
			DownloadQuery query = new DownloadQuery().byIds(ids);
			List<DownloadBean> downloadBeans = database.queryDownloads(query, false);
			for (DownloadBean bean : downloadBeans){
				try {
					if (bean.getStatus() == 193) {
						dispatcher.cancelDownload(bean);
						listenerProxy.onDownloadStatusChanged(bean);
					} else {
						Log.i("DownloadService", "not paused, id=" + bean.getId() + ", status=" + bean.getStatus() + ", url=" + bean.getUrl());
					}
				} catch (RemoteException e) {
					Log.e("DownloadService", "pause download error", e);
				}
			}
		}
	}
	
	
	/**
	 * Updates database to resume paused download, notifies the listener
	 */
	public final void resumeDownload(DownloadBean download) {
		// A download that cannot resume falls back to a full restart, which also deletes its
		// files.
		if (!download.isResumable()) {
			restartDownload(download);
			return;
		}
		
		Log.i("DownloadService", "resumeDownloadToDB");
		// Only rows with status 193, 195 or 400 are retried; the bean is set to 191 locally before
		// it is reported, to match the re-queued row.
		if (download.getStatus() == 193 || download.getStatus() == 195 || download.getStatus() == 400) {
			database.retryFailedDownloads(new int[]{download.getId()});
			
			try {
				download.setStatus(191);
				listenerProxy.onDownloadStatusChanged(download);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.i("DownloadService", "resumeDownloadToDB failed, status=" + DownloadHelper.getStatusText(download.getStatus()));
		}

		ensureUpdateThread();
	}
	
	/**
	 * Resumes the given downloads, asking the listener first when needed
	 */
	public final void resumeDownloads(int[] ids) {
		Log.i("DownloadService", "action resume");
		if (ids == null) {
			return;
		}
		if (downloadListener != null) {
			List<DownloadBean> downloadBeans = database.queryDownloads(new DownloadQuery().byIds(ids), false);
			for (final DownloadBean bean : downloadBeans) {
				// The listener is asked for confirmation only when the row's connection type is
				// not 1 and DownloadHelper.isDownloadAllowed returns true; confirm stores type 1
				// before resuming.
				if (bean.getConnectionType() != 1 && DownloadHelper.isDownloadAllowed()) {
					try {
						listenerProxy.onDownloadNetworkConfirm(bean, new NetworkConfirmCallback.Stub() {
							@Override
							public void confirm() {
								database.updateConnectionType(bean.getId(), 1);
								resumeDownload(bean);
							}
							@Override
							public void cancel() {
							}
						});
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					resumeDownload(bean);
				}
			}
		}  else {
			for (int id : ids) {
				pendingResumeIds.add(id);
			}
			Log.i("DownloadService", "waiting to resume later");
		}
	}



	/**
	 * Sets a custom title for a download.
	 * May also rename the file in its local uri.
	 */
	public final void renameDownload(int id, String title, boolean changeName) {
		Log.i("DownloadService", "action rename");
		if (TextUtils.isEmpty(title)) {
			return;
		}

		// An empty title or an id of 0 ends the call at once.
		if (id == 0) {
			return;
		}
		
		List<DownloadBean> downloads = database.queryDownloads(new DownloadQuery().byId(id), true);
		if (downloads.size() > 0) {
			DownloadBean download = downloads.get(0);
			String oldLocalUri = download.getLocalUri();
			// When changeName is set, the text after the last "/" is replaced by the title; for
			// example, ".../a.mp4" with the title "b.mp4" becomes ".../b.mp4".
			String newLocalUri = changeName ? oldLocalUri.replace(oldLocalUri.substring(oldLocalUri.lastIndexOf("/") + 1), title) : oldLocalUri;
			// The bean's title is set only when the database update succeeds, and nothing is
			// reported to the listener.
			if (database.updateTitleAndLocalUri(id, title, newLocalUri)) {
				download.setTitle(title);
			}
		}
	}

	/**
	 * Answers the database query with all matching rows
	 * Passes the results to the listener
	 */

	public final void queryDownloads(DownloadQuery query) {
		Log.i("DownloadService", "action query");
		if (downloadListener != null) {
			// All matching rows are sent in a single onDownloadListLoaded call.
			List<DownloadBean> downloads = database.queryDownloads(query, false);
			try {
				listenerProxy.onDownloadListLoaded(query, downloads);
			} catch (RemoteException e) {
				Log.e("DownloadService", "on download list loaded error", e);
			}
		} else {
			pendingQueries.add(query);
			Log.i("DownloadService", "waiting to query later");
		}
	}	
	

	/**
	 * Probes a request whose type could not be guessed, then feeds it back into addRequest. The
	 * class-level lock lets only one probe run at a time.
	 */
	public class MimeTypeThread extends Thread {
		public final DownloadRequest request;
		
		public MimeTypeThread(DownloadRequest request) {
			super();
			this.request = request;
			this.setName("DownloadService_MimeTypeThread");
		}
		
		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			synchronized (MimeTypeThread.class) {
				// Resolve mime type and destination, then add the request
				String mimeType = null;
				String disposition = null;

				// URLs that do not start with "data" are probed over HTTP; the others are parsed
				// locally.
				if (!request.getUrl().startsWith("data")) {
					HttpURLConnection connection = null;
					try {
						URL urlPath = new URL(request.getUrl());
						connection = (HttpURLConnection) urlPath.openConnection();

						// Connecting and reading each time out after 5 seconds.
						connection.setConnectTimeout(5000);
						connection.setReadTimeout(5000);

						// The request's cookie is sent only on API 21 and later.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(request.getCookie())) {
							connection.addRequestProperty("Cookie", request.getCookie());
						}

						connection.setRequestProperty("User-Agent", DownloadHelper.getUserAgent());
						connection.connect();

						// Headers are read only on a 200 response; otherwise the type and
						// disposition stay null.
						if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
							mimeType = connection.getHeaderField("Content-Type");
							if (mimeType != null) {
								// Parameters are cut off, so "text/html; charset=utf-8" becomes
								// "text/html".
								int index = mimeType.indexOf(';');
								if (index != -1) {
									mimeType = mimeType.substring(0, index);
								}
							}
							
							disposition = connection.getHeaderField("Content-Disposition");
						}
					} catch (Exception e) {
						Log.e("DownloadService", "add request error", e);
					} finally {
						if (connection != null) {
							connection.disconnect();
						}
				    }
				}else {
					String url = request.getUrl();
					// the type is what comes before the header's first ';' or ','
					String temp = url.split("[;,]")[0].substring(url.indexOf(":") + 1);
					if (temp == null) {
						Log.i(TAG, "unknown data type");
						return;
					}
					mimeType = temp.trim();
				}

				// Generic types are replaced by the guess from the URL.
				if ("text/plain".equalsIgnoreCase(mimeType) || "application/octet-stream".equalsIgnoreCase(mimeType) || "application/x-download".equalsIgnoreCase(mimeType)) { // generic type, the url may tell a more specific one
					mimeType = DownloadHelper.getMimeType(request.getUrl());
				}

				// Only the base name of the resolved file name is kept, and it becomes a unique
				// path in the download location.
				String destination = DownloadHelper.resolveFileName(request.getUrl(), disposition, mimeType);
				if (destination != null) {
					destination = new File(destination).getName();
				}
				String absolutePath = DownloadHelper.getUniqueFilePath(destination);
				request.setDestination(absolutePath);
				// no type (a failed probe, or none sent) is also taken from the name, else the
				// request would come back here again
				if (TextUtils.isEmpty(mimeType) || "application/unknown".equals(mimeType)) {
					mimeType = DownloadHelper.getMimeType(request.getDestination());
				}
				request.setMimeType(mimeType);

				// Once the type is non-empty, addRequest skips the probing branch and goes on to
				// confirmation.
				proxyAddRequest(DownloadService.this, request);
			}
		}
	}

	
}
