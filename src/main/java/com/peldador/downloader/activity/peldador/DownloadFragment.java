/*
 * Takes a link from the input, from the clipboard history, or handed in before the view exists,
 * and cuts the first http(s) url out of that text. It loads the url in a VideoSniffer hosted in
 * fl_sniffer while a progress bar shows. The sniffer reports a DownloadItem off the main thread;
 * videoFoundHandler posts it to the main thread, and showVideo keeps it only while it matches the
 * page currently loaded. The download button skips pages already in My Files, then asks for
 * storage permissions, handing the item's source url to DownloadPermissionListener. A null sniffer
 * marks the time before initView and after onDestroyView.
 */
package com.peldador.downloader.activity.peldador;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.download.ad.DownloadPermissionListener;
import app.webview.VideoSniffer;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.peldador.downloader.AppApplication;
import com.peldador.downloader.R;
import com.peldador.downloader.activity.HomeActivity;
import com.peldador.downloader.activity.peldador.myfile.MyFileListFragment;
import com.peldador.downloader.activity.peldador.view.ReadMoreTextView;
import com.peldador.downloader.base.BaseFragment;
import com.peldador.downloader.bean.DownloadItem;
import com.peldador.downloader.bean.EventInfo;
import com.peldador.downloader.utils.ClipboardManager;
import com.peldador.downloader.utils.DownloadUtil;
import com.peldador.downloader.utils.ImageUtil;
import com.peldador.downloader.utils.PermissionUtil;
import com.peldador.downloader.widget.XToast;
import com.peldador.downloader.widget.dialog.ClipboardPopupWindow;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Page 0 of the home screen: a recording link goes in, the page sniffer loads it, and what it
 * finds is shown with a button that downloads it.
 */
public class DownloadFragment extends BaseFragment {
    /**
     * The first http(s) link in a text; shared text often has a sentence around the link.
     */
    public static final Pattern URL_PATTERN = Pattern.compile("https?://[^\\s]+", Pattern.CASE_INSENSITIVE);

    /**
     * Set by the view binder when BaseFragment.onCreateView binds the inflated view; null before
     * that and after unbind.
     */
    @Bind(R.id.et_url)
    public EditText et_url;
    @Bind(R.id.pb_loading)
    public ProgressBar pb_loading;
    @Bind(R.id.ll_video_info)
    public LinearLayout ll_video_info;
    @Bind(R.id.iv_avatar)
    public ImageView iv_avatar;
    @Bind(R.id.tv_name)
    public TextView tv_name;
    @Bind(R.id.tv_video_content)
    public ReadMoreTextView tv_video_content;
    @Bind(R.id.iv_poster)
    public ImageView iv_poster;
    @Bind(R.id.fl_sniffer)
    public FrameLayout fl_sniffer;

    /**
     * Created in initView and destroyed and nulled in onDestroyView. parseUrl and showVideo read
     * null as "no view", so parseUrl stores the link for later and showVideo drops the result.
     */
    public VideoSniffer sniffer;
    /**
     * Built on the first tap of the input that finds history, then reused for later taps.
     */
    public ClipboardPopupWindow clipboardPopupWindow;
    /**
     * The item the sniffer found last; the download button downloads it.
     */
    public DownloadItem downloadItem;
    /**
     * A link given before the view exists is parsed once it does.
     */
    public String pendingUrl;

    /**
     * Called by VideoSniffer from the page script's thread.
     */
    public interface VideoFoundHandler extends VideoSniffer.VideoFoundListener {
        void onVideoFound(DownloadItem item);
    }

    /**
     * The sniffer calls this off the main thread, so the item is posted to the main handler before
     * showVideo touches any view.
     */
    public final VideoFoundHandler videoFoundHandler = new VideoFoundHandler() {
        @Override
        public void onVideoFound(final DownloadItem item) {
            AppApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showVideo(item);
                }
            });
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download;
    }

    @Override
    public void initView(View view) {
        // Runs after binding, so fl_sniffer exists. The listener is set before a pending link is
        // replayed so that link's result is not missed. pendingUrl is cleared first so it is not
        // parsed again when the view is created a second time.
        sniffer = new VideoSniffer(getActivity(), fl_sniffer);
        sniffer.setListener(videoFoundHandler);
        if (pendingUrl != null) {
            String url = pendingUrl;
            pendingUrl = null;
            parseUrl(url);
        }
    }

    public static String findUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = URL_PATTERN.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * True when a link appears anywhere in the text, not only when the whole text is a url.
     */
    public boolean isValidUrl(String text) {
        return findUrl(text) != null;
    }

    /**
     * Text without a link is ignored here without a message; the parse button shows the warning
     * itself. Before the view exists the link is only stored, and a second early call replaces the
     * first. Otherwise the input is reduced to the link with the cursor at its end, and the link
     * is saved to the history. The old item is cleared so the download button does nothing until
     * the new page reports.
     */
    public void parseUrl(String text) {
        String url = findUrl(text);
        if (url == null) {
            return;
        }
        if (sniffer == null) {
            pendingUrl = url;
            return;
        }
        et_url.setText(url);
        et_url.setSelection(url.length());
        ClipboardManager.saveClipboardText(url);
        downloadItem = null;
        ll_video_info.setVisibility(View.GONE);
        pb_loading.setVisibility(View.VISIBLE);
        sniffer.loadUrl(url);
    }

    public void showVideo(DownloadItem item) {
        // Drops results for any page other than the one loaded last, for example a late result for
        // the previous link after a new one was parsed, and all results once the view is gone.
        if (sniffer == null || !TextUtils.equals(item.url, sniffer.currentUrl)) {
            return;
        }
        downloadItem = item;
        pb_loading.setVisibility(View.GONE);
        ll_video_info.setVisibility(View.VISIBLE);
        tv_name.setText(item.name);
        tv_video_content.setContent(item.content);
        ImageUtil.loadUrl(iv_avatar, item.avatar);
        // Only the poster has a fallback picture; the avatar is loaded without one.
        ImageUtil.loadUrl(iv_poster, item.poster, R.drawable.post_default_icon);
    }

    @OnClick({R.id.et_url, R.id.btn_parse, R.id.btn_download})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_url:
                showClipboardHistory();
                break;
            case R.id.btn_parse:
                // The whole input text is passed on, and parseUrl extracts the link from it again.
                String text = et_url.getText().toString();
                if (isValidUrl(text)) {
                    parseUrl(text);
                } else {
                    XToast.showToast(R.string.url_invalid_warn);
                }
                break;
            case R.id.btn_download:
                // Nothing has been found for the current page yet, so the tap is ignored.
                if (downloadItem == null) {
                    return;
                }
                Activity activity = getActivity();
                // The duplicate check runs only when the host is HomeActivity and My Files has a
                // page to ask. It compares the page url, not the media url.
                if (activity instanceof HomeActivity) {
                    MyFileListFragment myFileFragment = ((HomeActivity) activity).getMyFileFragment();
                    if (myFileFragment != null && myFileFragment.containsUrl(downloadItem.url)) {
                        XToast.showToast(R.string.download_already_in_my_files);
                        return;
                    }
                }
                // The listener gets this fragment and the media url to download; what happens on
                // grant or denial is up to DownloadPermissionListener.
                PermissionUtil.requestPermission(activity, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        new DownloadPermissionListener(this, downloadItem.source));
                break;
        }
    }

    /**
     * Lists the links parsed before under the input; a tap on one parses it again.
     */
    public void showClipboardHistory() {
        // With no saved links, no popup is shown.
        if (ClipboardManager.getClipboardList().isEmpty()) {
            return;
        }
        if (clipboardPopupWindow == null) {
            clipboardPopupWindow = new ClipboardPopupWindow(getActivity());
            clipboardPopupWindow.setClipListItemOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each history row keeps its url in the view with id sneeze. The popup is
                    // dismissed before the url is parsed again.
                    TextView textView = v.findViewById(R.id.sneeze);
                    clipboardPopupWindow.dismiss();
                    parseUrl(textView.getText().toString());
                }
            });
        }
        clipboardPopupWindow.show();
    }

    /**
     * Adds the download of url with the found item as JSON in the request's extra, which My Files
     * reads back for the name, text and pictures.
     */
    public static void doDownload(DownloadFragment fragment, String url) {
        // Skips when nothing has been found or the fragment is no longer attached. The request
        // downloads the url passed in, which need not equal the item's source, while the whole
        // item goes along as JSON.
        if (fragment.downloadItem == null || fragment.getActivity() == null) {
            return;
        }
        DownloadUtil.addRequest(fragment.getActivity(), url, null, null, JSON.toJSONString(fragment.downloadItem));
        XToast.showToast(R.string.download_added);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup is closed so it does not outlive the view. The sniffer is destroyed and
        // nulled, so later results are dropped and later links are stored for the next view.
        if (clipboardPopupWindow != null && clipboardPopupWindow.isShowing()) {
            clipboardPopupWindow.dismiss();
        }
        if (sniffer != null) {
            sniffer.destroy();
            sniffer = null;
        }
    }

    @Override
    public void onEvent(EventInfo event) {
    }
}
