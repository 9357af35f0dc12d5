/*
 * Application entry point that sets up process-wide state: a locale-wrapped context in
 * ContextHolder, a shared cached thread pool, a main-thread handler and a foreground flag.
 * attachBaseContext runs first and applies the saved language. onCreate then replaces the held
 * context with the application itself. Only in the main process does it start analytics, the
 * locale receiver, startup initialisation and foreground/background tracking, and run the download
 * directory and DownloadClient setup on threadPool; other processes skip all of that.
 */
package com.peldador.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import app.util.AppUtils;
import shared.app.main.receiver.LocaleChangedReceiver;
import app.settings.AppSettings;
import shared.core.ContextHolder;
import app.download.DownloadClient;
import shared.core.startup.StartupInitializer;
import app.util.AppLog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sysazo.downloader.DownloadConfig;
import com.peldador.downloader.analyze.AnalyticsUtil;
import com.peldador.downloader.utils.AppFrontBackHelper;
import com.peldador.downloader.utils.ChangeLanguageUtil;
import com.peldador.downloader.utils.CommonUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppApplication extends MultiDexApplication {
    /**
     * Set at the start of onCreate; logStartTime prints the milliseconds elapsed since then.
     */
    public static long startTime;
    public static void logStartTime(String msg) {
        Log.i("START_TIME", msg + ", t=" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Shared by the whole app; the cached pool creates threads as needed and reuses idle ones.
     */
    public static final ExecutorService threadPool = Executors.newCachedThreadPool();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Flipped by the AppFrontBackHelper callbacks registered in onCreate; it is true before any
     * callback runs.
     */
    public static boolean foreground = true;
    /**
     * Returns the wrapped base context between attachBaseContext and onCreate, and the application
     * object once onCreate has set it.
     */
    public static Context getAppContext() {
        return ContextHolder.getInstance().context;
    }

    @Override
    public void attachBaseContext(Context base) {
        // Stored before the wrapping so the held context is set on the pre-N path too. On N and
        // above it is replaced by the wrapped context passed to super, while older versions update
        // the base context's language in place instead.
        ContextHolder.getInstance().context = base;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Context wrapContext = ChangeLanguageUtil.wrapContext(base);
            ContextHolder.getInstance().context = wrapContext;
            super.attachBaseContext(wrapContext);
        }else {
            ChangeLanguageUtil.updateLanguage(base);
            super.attachBaseContext(base);
        }
    }
    public final void registerLocaleReceiver(){
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        LocaleChangedReceiver changeLangReceiver = new LocaleChangedReceiver();
        // Registered on the application, so locale changes keep arriving while the process runs.
        registerReceiver(changeLangReceiver,intentFilter);
    }

    public static int initState = -1;
    public static long lastActiveTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        startTime = System.currentTimeMillis();
        ContextHolder.getInstance().context = this;
        // Other processes of the app also create this class; this check keeps the setup below to
        // the main process.
        if(CommonUtil.isMainProcess(this)) {
            AppLog.setLevel(Log.WARN);
            AnalyticsUtil.init(this);
            registerLocaleReceiver();

            StartupInitializer.init();

            postWarmupTask();

            new AppFrontBackHelper().register(this, new AppFrontBackHelper.OnAppStatusListener() {
                @Override
                public void onFront() {
                    AppLog.logInfo("AppFrontBackHelper on front");
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "enter_browser_from_recent");
                    if(bundle.size() == 0){
                        FirebaseAnalytics.getInstance(AppApplication.getAppContext()).logEvent("phoenix_proactive", null);
                    }else {
                        FirebaseAnalytics.getInstance(AppApplication.getAppContext()).logEvent("phoenix_proactive", bundle);
                    }
                    AppApplication.foreground = true;
                }

                @Override
                public void onBack() {
                    AppLog.logInfo("AppFrontBackHelper on back");
                    AppApplication.foreground = false;
                }

            });

        // Directory creation and downloader setup run off the main thread. Code that needs
        // Downloader or AppUtils.m3u8Preferences right after startup may run before this task has finished.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(AppSettings.getDownloadPath());
                if (!file.exists()) {
                    file.mkdirs();
                }

                String absolutePath = file.getAbsolutePath();
                // One more than the saved task setting: a setting of 2 gives maxTaskCount 3, and
                // only a setting of -1 gives 0, which the fallback below turns into 3.
                int taskNum = AppSettings.getDownloadTaskNum() + 1;
                DownloadConfig config = new DownloadConfig();
                config.downloadPath = absolutePath;
                config.logEnabled = true;
                config.debugMode = false;
                config.maxTaskCount = taskNum;
                // Set to 0 here, so the fallback below always raises threadCount to 4.
                config.threadCount = 0;
                // fall back to defaults for unset values
                if (config.downloadPath == null) {
                    config.downloadPath = DownloadClient.defaultDir.getAbsolutePath();
                }
                if (config.maxTaskCount == 0) {
                    config.maxTaskCount = 3;
                }
                if (config.threadCount == 0) {
                    config.threadCount = 4;
                }
                DownloadClient.init(AppApplication.this, config);

                // AppUtils.m3u8Preferences must be assigned before the edit on the next line uses it.
                AppUtils.m3u8Preferences = getSharedPreferences("M3U8PreferenceHelper", MODE_PRIVATE);

                String directory = file.getAbsolutePath();
                AppUtils.m3u8Preferences.edit().putString("TAG_SAVE_DIR_M3U8", directory).apply();
            }
        });
        }
        else{
            AppLog.logInfo("not main process, ignore application init");
        }
        logStartTime("Application end");
    }

    public final void postWarmupTask(){
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 300);
    }
}
