package app.download.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.download.DownloadDbHelper;

import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.R;

/**
 * One notification per download, with the download id as its id: progress while it runs, then
 * its end (complete once, or failed).
 */
public class DownloadNotifier {
    public static final String CHANNEL_ID = "download";

    public final Context context;
    public final DownloadDbHelper database;
    public final NotificationManager notificationManager;

    public DownloadNotifier(Context context, DownloadDbHelper database) {
        this.context = context;
        this.database = database;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.download_notification_channel), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void updateNotification(DownloadBean bean) {
        if (bean.isDeleted()) {
            notificationManager.cancel(bean.getId());
            return;
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        String title = TextUtils.isEmpty(bean.getTitle()) ? context.getString(R.string.download_missing_title) : bean.getTitle();
        builder.setSmallIcon(R.drawable.download_notification_icon)
                .setContentTitle(title)
                .setOnlyAlertOnce(true);
        switch (bean.getStatus()) {
            case 200:
                if (bean.hasNotifyComplete()) {
                    return;
                }
                bean.setHasNotifyComplete(true);
                database.updateHasNotifyComplete(bean);
                builder.setContentText(context.getString(R.string.download_complete)).setAutoCancel(true);
                break;
            case 400:
                builder.setContentText(context.getString(bean.getErrorCode() == 1
                        ? R.string.download_network_error : R.string.download_error)).setAutoCancel(true);
                break;
            case 193:
                builder.setContentText(context.getString(R.string.download_status_pause));
                break;
            case 195:
                builder.setContentText(context.getString(R.string.download_network_error));
                break;
            case 192:
                long total = bean.getTotalBytes();
                builder.setContentText(context.getString(R.string.download_status_downloading))
                        .setOngoing(true)
                        .setProgress(100, bean.getProgress(), total <= 0);
                break;
            default:
                builder.setContentText(context.getString(R.string.download_status_waiting));
                break;
        }
        notificationManager.notify(bean.getId(), builder.build());
    }
}
