/*
 * Startup check of free RAM and of free space on the data partition. It ends the process when
 * memory is under 50 MB, or when space is under 100 MB and the cache lookup then throws. The
 * message and the exit are posted through runOnUiThread, so run() can be called from any thread.
 */
package app.ui.home;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import app.util.AppLog;

import app.util.AppUtils;

import com.peldador.downloader.activity.SplashActivity;
import com.peldador.downloader.widget.XToast;

import java.io.File;

public class MemoryStorageChecker implements Runnable {

    public final SplashActivity activity;

    public MemoryStorageChecker(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // check device memory
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);

        // Integer division by 1048576 (1024 × 1024) gives whole megabytes: 41943040 bytes becomes
        // 40, which is below 50.
        long availableMegs = info.availMem / 1048576L;
        if(availableMegs < 50) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    XToast.showToast("no enough memory");
                    System.exit(0);
                }
            });
            // Returning skips the storage check; the exit itself happens later, inside the posted
            // task.
            return;
        }

        File path = Environment.getDataDirectory();
        StatFs statFs = new StatFs(path.getPath());
        long blockSize = statFs.getBlockSizeLong();
        long availableBlocks = statFs.getAvailableBlocksLong();
        // megabytes available on the data partition
        long availableSize = availableBlocks * blockSize / 1024 / 1024;
        if(availableSize < 100) {
            AppLog.logInfo("TTT storage less than 100MB");
            // Only an exception from this call leads to exit; if the call returns normally, the
            // low-storage case ends with just the log line.
            try {
                AppUtils.getFile(
                        AppUtils.getCacheRoot(),
                        new String[]{"tab_image_cache_file"}
                );
            }catch (Exception e) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        XToast.showToast("Not enough storage available");
                        System.exit(0);
                    }
                });
            }
        }
    }
}
