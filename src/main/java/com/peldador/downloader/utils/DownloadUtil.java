/*
 * Queues downloads and runs the dialogs around them. The addRequest overloads build a
 * DownloadRequest with a unique file path and a MIME type, attach a listener from
 * getGlobalDownloadListener and hand the request to the DownloadClient singleton. That listener
 * confirms an add directly and, for a download that needs network approval, asks through
 * confirmNetwork. confirmDownload and downloadExistDialog report the user's choice through the
 * AddConfirmWrapper and keep the open dialog in the static customDialog, which updateDownloadPath
 * refreshes. The static isConfirmDialogShow flag is written by each addRequest overload and set
 * back to true when a dialog here is dismissed.
 */
package com.peldador.downloader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.redirect.RedirectRules;
import app.settings.AppSettings;
import shared.core.ContextHolder;
import app.util.AppLog;
import app.util.ResourceCompat;
import app.download.AddConfirmWrapper;
import app.download.DownloadClient;
import app.download.DownloadHelper;
import app.download.DownloadListenerAdapter;
import app.download.NetworkConfirmCallback;
import app.download.NetworkConfirmWrapper;
import app.util.AppUtils;

import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadRequest;
import com.peldador.downloader.AppApplication;
import com.peldador.downloader.R;
import com.peldador.downloader.activity.download.SelectFileActivity;
import com.peldador.downloader.analyze.AnalyticsUtil;
import com.peldador.downloader.widget.XToast;
import com.peldador.downloader.widget.dialog.CustomDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadUtil {
    /** Default true to show confirm dialog */
    public static boolean isConfirmDialogShow = true;

    /**
     * A null URL is ignored; otherwise the request is queued with no Content-Disposition or MIME
     * type and with confirmDialog true.
     */
    public static void startSimpleRequest(Context context, String url, String userAgent) {
        if (url == null) {
            return;
        }

        addRequest(context, url, null, null, userAgent, true);
    }

    /**
     * Same as the three-argument form, but the caller's confirmDialog value is passed through to
     * addRequest and so lands in the static flag.
     */
    public static void startSimpleRequest(Context context, String url, String userAgent, boolean confirmDialog) {
        if (url == null) {
            return;
        }

        addRequest(context, url, null, null, userAgent, confirmDialog);
    }

    /**
     * The download folder is reset when AppSettings reports it missing, before any path is built
     * from it. The name from buildHashedFileName is then made unique by getUniqueFilePath, and the
     * request carries that path, the user agent and a listener bound to context.
     */
    public static void addRequest(Context context, String url, String contentDisposition, String mimeType, String userAgent, boolean confirmDialog) {
        // Written first and left at this value until a dialog's dismiss listener resets it, so a
        // later request can overwrite it before an earlier dialog reads it.
        isConfirmDialogShow = confirmDialog;
        if (!AppSettings.isDownloadPathExists()) {
            AppSettings.resetDownloadPath();
        }

        DownloadRequest request = new DownloadRequest(url);
        String fileName = DownloadHelper.buildHashedFileName(url, contentDisposition, mimeType);
        // Only a ".ts" extension becomes ".mp4" (the hashed name has no other dot); ".tsv" stays.
        if (fileName.endsWith(".ts")) {
            fileName = fileName.replace(".ts", ".mp4");
        }
        String uniqueFilePath = DownloadHelper.getUniqueFilePath(fileName);
        request.setFilePath(uniqueFilePath);
        request.setUserAgent(userAgent);

        // fix mimetype is not exists
        if (!TextUtils.isEmpty(contentDisposition) || TextUtils.isEmpty(mimeType)) {
            // When a Content-Disposition was given, or no MIME type, the type is inferred from the
            // final path, so a name renamed from .ts to .mp4 is typed from the .mp4 path and not
            // from the caller's value.
            String mime = DownloadHelper.getMimeType(request.getFilePath());
            request.setMimeType(mime);
        }

        // Falls back to the caller's mimeType when inference gave nothing or
        // "application/unknown"; e.g. contentDisposition set, mimeType "video/mp4", inferred
        // "application/unknown" gives "video/mp4". If the caller's value is empty too, that empty
        // value is what the request keeps.
        if (TextUtils.isEmpty(request.getMimeType()) || "application/unknown".equals(request.getMimeType())) {
            request.setMimeType(mimeType);
        }
        request.setDownloadListener(getGlobalDownloadListener(context));
        DownloadClient.getInstance().addRequest(request);
    }

    /**
     * Builds a new listener on each call that captures context. Its tag is the context's hashCode
     * in decimal, e.g. 12345 becomes "12345", so listeners made from the same context share a tag.
     */
    public static DownloadListenerAdapter getGlobalDownloadListener(Context context) {
        DownloadListenerAdapter downloadListenerAdapter = new DownloadListenerAdapter() {
            @Override
            public void onDownloadAddConfirm(final DownloadRequest request, final AddConfirmWrapper wrapper) {
                if (request == null || wrapper == null) {
                    return;
                }
                final Context localContext = context;
                request.setFileName(request.getFileName());
                // The MIME type is recomputed from the request's current path before the first
                // confirm.
                String mimeType = DownloadHelper.getMimeType(request.getFilePath());
                request.setMimeType(mimeType);
                // A negative result is retried once with overwrite on, and the second result is
                // ignored. A positive result leads to the non-WiFi warning and event 6012 when
                // the download goes over mobile data.
                int ret = wrapper.confirm(request);
                if (ret < 0) {
                    /*覆盖上次下载*/
                    request.setOverwrite(true);
                    mimeType = DownloadHelper.getMimeType(request.getFilePath());
                    request.setMimeType(mimeType);
                    wrapper.confirm(request);
                } else if (ret > 0) {
                    /*弹出非WiFi状态下载提示*/
                    if (DownloadHelper.isDownloadAllowed()) {
                        showToast(localContext);
                        EventUtil.post(6012);
                    }
                }
            }

            @Override
            public void onDownloadStatusChanged(DownloadBean downloadBean) {
                if (downloadBean.getStatus() == 200 && !downloadBean.isCanceled() && downloadBean.getMimeType() != null
                        && downloadBean.getMimeType().contains("application/vnd.android")) {
                    // finished apk downloads are left alone
                }
            }

            @Override
            public void onDownloadNetworkConfirm(DownloadBean downloadBean, final NetworkConfirmWrapper wrapper) {
                if (downloadBean == null || wrapper == null) {
                    return;
                }
                // The null checks above matter because confirmNetwork dereferences both the bean
                // and the wrapper.
                confirmNetwork(context, downloadBean, wrapper);
            }
        };
        return downloadListenerAdapter.setTag(String.valueOf(context.hashCode()));
    }

    /**
     * Shows the add-confirm dialog for one request, or cancels the add at once when the context
     * can't host it or the request has no MIME type. The dialog is stored in customDialog so
     * updateDownloadPath can rewrite its folder text while it is open, and the remote size is
     * filled in later by a pool thread.
     */
    public static void confirmDownload(final Context context, final DownloadRequest request, final AddConfirmWrapper wrapper) {
        // A null context, a non-Activity context or a finishing Activity cannot show a dialog, so
        // the add is ended through wrapper.cancel().
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            wrapper.cancel();
            return;
        }

        // A request without a MIME type is cancelled the same way.
        if (request == null || request.getMimeType() == null) {
            wrapper.cancel();
            return;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        int margin = AppUtils.dpToPx(25.0F);
        builder.setMargin(margin);
        builder.setDismissListener(new CustomDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including after Download or Cancel: it cancels through
                // the wrapper, hides the keyboard for the stored dialog, clears customDialog so
                // updateDownloadPath stops touching it, and restores the flag for the next
                // request.
                wrapper.cancel();
                if (customDialog != null && customDialog.getContentView() != null) {
                    AppUtils.hideSoftInput(customDialog.getContentView());
                }
                customDialog = null;
                /** reset confirmDialogShow flag to true */
                isConfirmDialogShow = true;
            }
        });

        View customView = ResourceCompat.inflate(R.layout.dialog_confirm_download_has_third_party_application);

        final TextView renameButton = customView.findViewById(R.id.rename_button);
        final EditText nameEdit = customView.findViewById(R.id.file_name_edit_text);
        final TextView pathView = customView.findViewById(R.id.path_text);
        final TextView sizeView = customView.findViewById(R.id.size_text);

        final LinearLayout thirdPartyLayout = customView.findViewById(R.id.byThirdPartyLayout);
        final TextView thirdPartyNameView = customView.findViewById(R.id.application_name);
        final ImageView thirdPartyIcon = customView.findViewById(R.id.application_image);

        // When the setting is on and getThirdPartyDownloader finds an installed app from
        // RedirectRules, its label and icon are shown; otherwise the row keeps the visibility set
        // in the layout.
        boolean isThirdPartyDownloader = AppSettings.isThirdPartyDownloader();
        if (isThirdPartyDownloader) {
            HashMap info = getThirdPartyDownloader();

            if (info != null) {
                thirdPartyLayout.setVisibility(View.VISIBLE);
                thirdPartyNameView.setText(info.get("appName").toString());
                Drawable drawable = (Drawable) info.get("icon");
                thirdPartyIcon.setImageDrawable(drawable);
            }
        }
        // The header images are hidden when the caller asked for no confirm dialog.
        if (!isConfirmDialogShow) {
            customView.findViewById(R.id.top_images).setVisibility(View.GONE);
        } else {
            customView.findViewById(R.id.top_images).setVisibility(View.VISIBLE);
        }

        final ImageView resetArrow = customView.findViewById(R.id.path_choose_button);
        // The arrow is flipped and the path text is right-aligned when AppUtils.isRtl() is true.
        if (AppUtils.isRtl()) {
            resetArrow.setRotation(180f);
            pathView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        // updateDownloadPath later rewrites this same path_text view from AppSettings.
        pathView.setText(AppSettings.getDownloadPath());
        View pathButton = customView.findViewById(R.id.pathButton);

        pathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideSoftInput(v);
                // The folder picker opens on top of the dialog, which stays open.
                Intent intent = new Intent(context, SelectFileActivity.class);
                context.startActivity(intent);
            }
        });

        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects the base name without its extension: for "movie.mp4" lastIndexOf gives
                // 5, so "movie" is selected. No dot (-1) or only a leading dot (0, as in
                // ".bashrc") selects the whole text.
                int ext = nameEdit.getEditableText().toString().lastIndexOf('.');
                if (ext > 0) {
                    nameEdit.setSelection(0, ext);
                } else {
                    nameEdit.selectAll();
                }
                renameButton.setVisibility(View.GONE);
                nameEdit.setVisibility(View.VISIBLE);
                nameEdit.requestFocus();
                View view = nameEdit;

                // The input method service comes from the holder's context, not from the dialog's
                // context.
                InputMethodManager imm = (InputMethodManager) ContextHolder.getInstance().context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }

            }
        });

        builder.setView(customView);

        // The same name seeds the label and the editor that rename reveals, so Download reads it
        // from the editor even if rename was never tapped.
        String name = request.getFileName();

        renameButton.setText(name);
        nameEdit.setText(name);

        builder.setNegativeButton(R.string.cancel, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
            }
        });

        int buttonColor = ResourceCompat.getColor(R.color.colorAccent);
        builder.setPositiveButtonColor(buttonColor);
        builder.setPositiveButton(R.string.download, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                // The third-party check is repeated at click time. When it applies, the URL goes
                // to the external app and the wrapper is neither confirmed nor cancelled here, so
                // the add is ended only by the dismiss listener's cancel.
                HashMap<String, String> info = getThirdPartyDownloader();
                boolean isThirdPartyDownloader = AppSettings.isThirdPartyDownloader();
                if (isThirdPartyDownloader && info != null) {
                    dialog.dismiss();
                    //get url
                    downloadByThirdPartyDownloader(context, request.getUrl());
                    return;
                }

                // An empty name, or one that trims to ".", is rejected with the url_invalid_warn
                // message.
                if(!TextUtils.isEmpty(nameEdit.getText().toString()) && !nameEdit.getText().toString().trim().equals(".")) {
                    Context local = context;
                    if (dialog != null && dialog.getContentView() != null) {
                        AppUtils.hideSoftInput(dialog.getContentView());
                    }

                    String fileName = nameEdit.getText().toString();
                    request.setFileName(fileName);
                    // With the flag on, the path becomes the edited name inside the current
                    // folder, e.g. folder "/sdcard/Download" and name "a.mp4" give
                    // "/sdcard/Download/a.mp4", so a rename or a newly picked folder takes effect.
                    // With it off, only the name changes and the unique path from addRequest is
                    // kept.
                    if (isConfirmDialogShow) {
                        File destFile = new File(AppSettings.getDownloadPath(), fileName);
                        request.setFilePath(destFile.toString());
                    }
                    // The MIME type is taken again from whichever path was just settled.
                    String mimeType = DownloadHelper.getMimeType(request.getFilePath());
                    request.setMimeType(mimeType);
                    if (TextUtils.isEmpty(fileName)) {
                        XToast.showToast(R.string.msg_rename_invalid);
                        return;
                    }

                    try {
                        // Logs the text after the last dot, e.g. "clip.tar.gz" gives "gz"; any
                        // failure here is swallowed and never blocks the download.
                        if (fileName.contains(".")) {
                            String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                            AnalyticsUtil.logEvent("download_file", "download_file_type", extension);
                        }
                    } catch (Exception e) {
                        // analytics failures are ignored
                    }
                    dialog.dismiss();

                    // Reads confirm's result: -2 shows the duplicate-name toast, any other
                    // negative value opens downloadExistDialog to ask about overwriting, a
                    // positive value may show the non-WiFi toast and post event 6012, and zero
                    // does nothing more.
                    int i = wrapper.confirm(request);

                    if (i < 0) {
                        if (i == -2) {
                            XToast.showToast(R.string.msg_rename_repeat);
                        } else {
                            downloadExistDialog(context, request, wrapper);
                        }
                    } else if (i > 0) {
                        if (DownloadHelper.isDownloadAllowed()) {
                            showToast(local);
                            EventUtil.post(6012);
                        }
                    }

                } else {
                    XToast.showToast(context.getResources().getString(R.string.url_invalid_warn));
                    return;
                }
            }
        });

        // Stored before show so the dismiss listener and updateDownloadPath can reach it.
        customDialog = builder.create();
        customDialog.show();

        final String sizeLabel = ResourceCompat.getString(R.string.download_size);
        // The weak reference lets the size view be collected if the dialog goes away before the
        // worker ends; a collected view ends the task without posting anything.
        final WeakReference<TextView> sizeViewRef = new WeakReference<TextView>(sizeView);

        // Fetches the remote file size off the main thread and shows it in the dialog.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (sizeViewRef != null) {
                    // The remote size lookup runs on the pool thread and the view update is posted
                    // back through the view. A size above zero shows "label: size", while zero or
                    // a negative value hides the row.
                    final long size = DownloadHelper.getRemoteFileSize(request.getUrl());
                    final String sizeText = DownloadHelper.formatFileSize(size);

                    final TextView target = sizeViewRef.get();
                    if (target == null) {
                        return;
                    }

                    target.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (size > 0) {
                                    target.setVisibility(View.VISIBLE);
                                    target.setText(sizeLabel + ": " + sizeText);
                                } else {
                                    target.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                AppLog.logError(e);
                                target.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        };

        // Runs on the shared application pool so the lookup never blocks the thread that opened
        // the dialog.
        AppApplication.threadPool.execute(runnable);
    }

    /**
     * Walks RedirectRules.packageActivities in the map's iteration order and returns data for the
     * first key that matches an installed package, ignoring case, or null when none does. The map
     * is raw: "package" and "class" hold the entry's strings, "appName" a CharSequence label and
     * "icon" a Drawable, so callers read the values as Object and cast, as confirmDownload does.
     */
    public static HashMap<String, String> getThirdPartyDownloader() {

        HashMap info = new HashMap<>();

        Context context = ContextHolder.getInstance().context;

        for (Map.Entry<String, String> entry : RedirectRules.packageActivities.entrySet()) {
            //entry.getKey:包名
            String packageName = entry.getKey();
            //判断包名是否存在，不存在的话需要跳过去
            PackageInfo packageInfo = null;
            PackageManager packageManager = ContextHolder.getInstance().context.getPackageManager();
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            if (installedPackages != null) {
                for (int i = 0; i < installedPackages.size(); i++) {
                    String installedName = installedPackages.get(i).packageName;
                    if (installedName.equalsIgnoreCase(packageName) || installedName.equalsIgnoreCase(packageName)) {
                        packageInfo = installedPackages.get(i);
                        break;
                    }
                }
            }
            if (packageInfo != null) {
                info.put("package", entry.getKey());
                info.put("class", entry.getValue());
                info.put("appName", packageInfo.applicationInfo.loadLabel(context.getPackageManager()));
                info.put("icon", packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
                return info;
            }
        }
        return null;
    }

    /**
     * Uses the first entry that AppUtils.isAppInstalled accepts. If none matches, setClassName receives nulls and
     * the resulting exception is caught and printed.
     */
    public static void downloadByThirdPartyDownloader(Context context, String url) {

        try {
            if (context == null || TextUtils.isEmpty(url)) {
                return;
            }

            String packageName = null;
            String activity = null;

            for (Map.Entry<String, String> entry : RedirectRules.packageActivities.entrySet()) {
                String packageName_item = entry.getKey();
                //判断包名是否存在，不存在的话需要跳过去
                if (AppUtils.isAppInstalled(packageName_item)) {
                    packageName = entry.getKey();
                    activity = entry.getValue();
                    break;
                }

            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName(packageName, activity);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Like the six-argument form, but names the file with DownloadHelper.resolveFileName, skips
     * the .ts rename, always sets the flag to true and stores userAgent through setExtra instead
     * of setUserAgent.
     */
    public static void addRequest(Context context, String url, String contentDisposition, String mimeType, String userAgent) {
        if (!AppSettings.isDownloadPathExists()) {
            AppSettings.resetDownloadPath();
        }

        isConfirmDialogShow = true;
        DownloadRequest request = new DownloadRequest(url);
        String fileName = DownloadHelper.resolveFileName(url, contentDisposition, mimeType);
        String uniqueFilePath = DownloadHelper.getUniqueFilePath(fileName);
        request.setFilePath(uniqueFilePath);

        // fix mimetype is not exists
        if (!TextUtils.isEmpty(contentDisposition) || TextUtils.isEmpty(mimeType)) {
            String mime = DownloadHelper.getMimeType(request.getFilePath());
            request.setMimeType(mime);
        }

        if (TextUtils.isEmpty(request.getMimeType()) || "application/unknown".equals(request.getMimeType())) {
            request.setMimeType(mimeType);
        }

        request.setExtra(userAgent);
        request.setDownloadListener(getGlobalDownloadListener(context));
        DownloadClient.getInstance().addRequest(request);
    }

    /**
     * Same as the five-argument form, except that a non-empty fileName is used as given before
     * getUniqueFilePath makes it unique; a null or empty one falls back to resolveFileName.
     */
    public static void addRequest(Context context, String url, String contentDisposition, String mimeType, String userAgent, String fileName) {
        if (!AppSettings.isDownloadPathExists()) {
            AppSettings.resetDownloadPath();
        }

        isConfirmDialogShow = true;
        DownloadRequest request = new DownloadRequest(url);
        String finalFileName;
        if (TextUtils.isEmpty(fileName)) {
            finalFileName = DownloadHelper.resolveFileName(url, contentDisposition, mimeType);
        } else {
            finalFileName = fileName;
        }
        String uniqueFilePath = DownloadHelper.getUniqueFilePath(finalFileName);
        request.setFilePath(uniqueFilePath);

        // fix mimetype is not exists
        if (!TextUtils.isEmpty(contentDisposition) || TextUtils.isEmpty(mimeType)) {
            String mime = DownloadHelper.getMimeType(request.getFilePath());
            request.setMimeType(mime);
        }

        if (TextUtils.isEmpty(request.getMimeType()) || "application/unknown".equals(request.getMimeType())) {
            request.setMimeType(mimeType);
        }

        request.setExtra(userAgent);
        request.setDownloadListener(getGlobalDownloadListener(context));
        DownloadClient.getInstance().addRequest(request);
    }

    /**
     * Asks before a download continues over mobile data. wrapper.confirmed decides what dismissal
     * does: unless Continue set it, the dismiss listener cancels through wrapper.callback. Remote
     * failures on either call are only printed, and there is no Activity check here.
     */
    public static void confirmNetwork(final Context context, final DownloadBean bean, final NetworkConfirmWrapper wrapper) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setDismissListener(new CustomDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!wrapper.confirmed) {
                    NetworkConfirmCallback callback = wrapper.callback;
                    if (callback != null) {
                        try {
                            callback.cancel();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                isConfirmDialogShow = true;
            }
        });

        builder.setMessage(R.string.alert_confirm_mobile_network_download);
        builder.setNegativeButton(R.string.cancel, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.continue_download, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                NetworkConfirmCallback callback = wrapper.callback;
                if (callback != null) {
                    try {
                        // Confirmed is set before the remote call, so even a failed
                        // confirm is not followed by cancel on dismiss.
                        wrapper.confirmed = true;
                        callback.confirm();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                dialog.dismiss();
                // The non-WiFi toast and event 6012 appear only when nothing has been downloaded
                // yet; a download that already has bytes saved continues silently.
                if (bean.getCurrentSize() == 0L) {
                    showToast(context);
                    EventUtil.post(6012);
                }
            }
        });

        builder.create().show();
    }

    /**
     * Holds the dialog last created by confirmDownload or downloadExistDialog, and is cleared to
     * null by their dismiss listeners. There is a single slot, so opening one dialog replaces the
     * reference to the other.
     */
    public static CustomDialog customDialog;

    /**
     * Asks whether to overwrite the file named in the title; confirmDownload opens it when confirm
     * returns a negative value other than -2. Download turns overwrite on, refreshes the MIME type
     * and confirms again, while Cancel or any other dismissal calls wrapper.cancel().
     */
    public static void downloadExistDialog(final Context context, final DownloadRequest request, final AddConfirmWrapper wrapper) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        int margin = AppUtils.dpToPx(25.0F);
        builder.setMargin(margin);
        builder.setDismissListener(new CustomDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                wrapper.cancel();
                if (customDialog != null && customDialog.getContentView() != null) {
                    AppUtils.hideSoftInput(customDialog.getContentView());
                }
                customDialog = null;
                /** reset confirmDialogShow flag to true */
                isConfirmDialogShow = true;
            }
        });

        builder.setTitle(request.getFileName());
        builder.setMessage(R.string.msg_file_overwrite);
        builder.setNegativeButton(R.string.cancel, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
                customDialog = null;
            }
        });

        builder.setPositiveButton(R.string.download, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                request.setOverwrite(true);
                String mimeType = DownloadHelper.getMimeType(request.getFilePath());
                request.setMimeType(mimeType);
                wrapper.confirm(request);
                dialog.dismiss();
                if (DownloadHelper.isDownloadAllowed()) {
                    showToast(context);
                    EventUtil.post(6012);
                }
                customDialog = null;
            }
        });

        customDialog = builder.create();

        customDialog.show();
    }

    /**
     * Any exception from XToast is printed and swallowed, so the click handlers that call this
     * still go on to post their event.
     */
    public static void showToast(Context context) {
        try {
            XToast.showToast(R.string.none_wifi_download_warn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog is stored or when the stored dialog's view has no path_text
     * view.
     */
    public static void updateDownloadPath() {
        if (customDialog != null && customDialog.getContentView() != null) {
            TextView pathView = customDialog.getContentView().findViewById(R.id.path_text);
            if (pathView != null) {
                pathView.setText(AppSettings.getDownloadPath());
            }
        }
    }
}
