/*
 * Shows the user's finished downloads in a list grouped under sticky date headers, with a hidden
 * top header row, per-row menus, a batch select mode and an optional native ad. initView registers
 * downloadListener with DownloadClient and queries all tasks. onDownloadListLoaded keeps only
 * status 200 beans in downloadBeans, which the adapter, click handlers and menus read, and
 * onDownloadStatusChanged prepends tasks that finish later. editMode is shared by the click
 * handler, the adapter and the bottom bar: toggleEditMode turns it on, and notifyPaused turns it
 * off or handles the back-press exit. onDestroyView unregisters the listener and releases the ad
 * loader that setUserVisibleHint created.
 */
package com.peldador.downloader.activity.peldador.myfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.NativeAdLoader;
import app.util.DisplayUtil;
import app.util.AppLog;
import app.download.DownloadClient;
import app.download.DownloadHelper;
import app.download.DownloadListenerAdapter;
import app.download.manager.ResumeTask;
import app.settings.RemoteConfig;
import app.download.myfile.MyFileAdListener;
import app.download.myfile.MyFileDeleteListener;
import app.download.myfile.MyFileRefreshRunnable;
import app.download.myfile.MyFileSelectListener;
import app.redirect.CacheUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadQuery;
import com.belbefen.admedia.AdContainerView;
import com.peldador.downloader.AppApplication;
import com.peldador.downloader.R;
import com.peldador.downloader.analyze.AnalyticsUtil;
import com.peldador.downloader.base.BaseFragment;
import com.peldador.downloader.bean.DownloadItem;
import com.peldador.downloader.bean.EventInfo;
import com.peldador.downloader.constant.EEventConstants;
import com.peldador.downloader.utils.DateUtil;
import com.peldador.downloader.utils.DownloadUtil;
import com.peldador.downloader.utils.EventUtil;
import com.peldador.downloader.utils.FileUtil;
import com.peldador.downloader.utils.ImageUtil;
import com.peldador.downloader.widget.XToast;
import com.peldador.downloader.widget.dialog.AMenuDialog;
import com.peldador.downloader.widget.dialog.CustomDialog;
import com.peldador.downloader.widget.hisfav.BHViewPager;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 重要【global-downloader】:
 * 无论何时，只要是点击了某个下载任务的控件来修改此任务的状态，都要先调用
 * DownloadClient.getInstance().setDownloadListener(id, DownloadUtil.getGlobalDownloadListener(getActivity()));
 */
public class MyFileListFragment extends BaseFragment {
    /**
     * Its row positions run one ahead of downloadBeans because initView adds an empty header row
     * before setting the adapter.
     */
    @Bind(R.id.lv_download_list)
    public StickyListHeadersListView lv_download_list;
    @Bind(R.id.v_download_empty)
    public View v_download_empty;
    /**
     * 下载任务队列
     */
    public ArrayList<DownloadBean> downloadBeans = new ArrayList<>();
    /**
     * 适配器
     */
    public DownloadAdapter adapter;
    /**
     * Looked up from the host activity in initView. toggleEditMode and notifyPaused switch its
     * scrolling, so it must be set before either of them runs.
     */
    public BHViewPager viewPager;
    /**
     * 批量操作模式的标识
     */
    public boolean editMode = false;
    public RelativeLayout headerLayout;
    /**
     * 全选和取消全选的父控件
     */
    public RelativeLayout selectBar;
    /**
     * 删除和分享父控件
     */
    public LinearLayout operateBar;

    /**
     * 上次点击 批量删除 的时间
     */
    public long lastClickTime = 0L;
    /**
     * Host for the native ad view; setUserVisibleHint empties it before each new ad request.
     */
    @Bind(R.id.fl_ad_container)
    public AdContainerView fl_ad_container;
    /**
     * At most one loader exists per view: setUserVisibleHint creates one only while this is null,
     * and onDestroyView sets it back to null.
     */
    public NativeAdLoader adLoader = null;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_file_list;
    }

    /**
     * Wires the list in a fixed order: listener, then query, then header, then adapter, then the
     * click handler that maps list positions back to downloadBeans.
     */
    @Override
    public void initView(View view) {
        setLocked(true);
        // The home pager itself, so that edit mode really stops the page swipe.
        viewPager = getActivity().findViewById(R.id.viewpager);

        // 初始化全局下载监听器,在 this.onDestroyView() 方法中反注册
        downloadListener.setTag(String.valueOf(getContext().hashCode()));
        // Registered before the query below, so the listener's onDownloadListLoaded can receive
        // that query's result.
        DownloadClient.getInstance().registerListener(downloadListener);

        // 默认一开始设置一个全选的 查询条件
        DownloadClient.getInstance().query(new DownloadQuery());
        // The adapter reads downloadBeans directly, so the list stays empty until
        // onDownloadListLoaded fills it.
        adapter = new DownloadAdapter();

        // 在列表最上面添加一个空的头部视图，因此点击位置需要 -1
        headerLayout = new RelativeLayout(getContext());
        lv_download_list.addHeaderView(headerLayout);
        lv_download_list.setAdapter(adapter);// Do not call setAdapter before adding the header view

        // A click at list position p reads downloadBeans.get(p - 1); for example, the first file
        // row is position 1 and maps to index 0, while position 0 is the invisible header.
        lv_download_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (position == 0)
                    return;// top invisible header
                // The holder comes from the tag that getView set on the recycled row view.
                final DownloadHolder holder = (DownloadHolder) view.getTag();
                final DownloadBean bean = downloadBeans.get(position - 1);

                if (bean == null || holder == null) {
                    return;
                }
                // 批量删除/分享模式： 只更改选中状态即可返回
                if (editMode) {
                    ImageView iv_download_list_item = holder.iv_download_list_item;
                    // The flag is flipped before the icon null check, so the selection is recorded
                    // even when the row has no icon to update.
                    bean.setChecked(!bean.isChecked());
                    if (iv_download_list_item == null) {
                        return;
                    }
                    iv_download_list_item.setSelected(bean.isChecked());
                    // 检查是否全部选中或全部未选中，结果未被使用
                    if (downloadBeans != null && editMode) {
                        Iterator<DownloadBean> checkedIterator = downloadBeans.iterator();
                        while (checkedIterator.hasNext() && checkedIterator.next().isChecked()) {
                        }
                        Iterator<DownloadBean> uncheckedIterator = downloadBeans.iterator();
                        while (uncheckedIterator.hasNext() && !uncheckedIterator.next().isChecked()) {
                        }
                    }
                    return;
                }

                // 非批量模式
                // 为该下载任务设置全局下载监听器，以便通知界面更新
                DownloadClient.getInstance().setDownloadListener(bean.getId(), DownloadUtil.getGlobalDownloadListener(getActivity()));

                // Statuses are handled in groups. The first group resumes the task, the second
                // pauses it, and 200 opens the finished file; any other status only reaches
                // onSelectionChanged.
                switch (bean.getStatus()) {
                    case 193:
                    case 195:
                    case 400:
                        Log.i("DownloadListActivity", "status paused or failed, resume download");
                        DownloadClient downloadClient = DownloadClient.getInstance();
                        int[] ids = {bean.getId()};
                        // Without a bound download service, the resume is sent as a command bundle
                        // carrying the ids; with a service, a ResumeTask runs on the client's
                        // executor instead.
                        if (downloadClient.downloadService == null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("action", 3);
                            bundle.putIntArray("download_ids", ids);
                            downloadClient.sendCommand(bundle);
                        } else {
                            downloadClient.executor.execute(new ResumeTask(downloadClient, ids));
                        }
                        break;
                    case 190:
                    case 191:
                    case 192:
                    case 194:
                    case 196:
                        // Beans flagged pauseWithoutConfirm pause at once. Otherwise the pause
                        // happens only when the user presses the dialog's confirm button, and
                        // cancel leaves the task running.
                        if (bean.isPauseWithoutConfirm()) {
                            Log.i("DownloadListActivity", "status running, pause download");
                            DownloadClient.getInstance().pauseDownload(new int[]{bean.getId()});
                        } else {
                            new CustomDialog.Builder(getContext())
                                    .setMessage(R.string.download_list_pause_download)
                                    .setPositiveButton(R.string.confirm, new CustomDialog.OnDialogClickListener() {
                                        @Override
                                        public void onClick(CustomDialog dialog) {
                                            Log.i("DownloadListActivity", "status running, pause download");
                                            DownloadClient.getInstance().pauseDownload(new int[]{bean.getId()});
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, new CustomDialog.OnDialogClickListener() {
                                        @Override
                                        public void onClick(CustomDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                            // Returns right after the dialog is shown, so this path never calls
                            // onSelectionChanged.
                            return;
                        }
                        break;
                    case 200:
                        // Images open the gallery activity with the whole list and this bean's
                        // index. Other files, including those with a null MIME type, go to
                        // DownloadHelper, while audio/ files get no action here.
                        if (bean.getMimeType() != null && bean.getMimeType().contains("image")) {
                            Intent intent = new Intent("peldador.downloader.sing.downloader.forsmule.gallery");
                            intent.putParcelableArrayListExtra("info", downloadBeans);
                            intent.putExtra("position", downloadBeans.indexOf(bean));
                            startActivity(intent);
                        } else if (bean.getMimeType() == null || !bean.getMimeType().contains("audio/")) {
                            DownloadHelper.openDownloadedFile(view.getContext(), bean);
                        }
                        break;
                    default:
                        break;
                }
                MyFileListFragment.this.onSelectionChanged();
            }
        });
    }

    /**
     * Beans whose extra is not a DownloadItem (e.g. downloads from the browser) are skipped; the
     * match is on exact string equality.
     */
    public boolean containsUrl(String url) {
        // A bean whose extra fails to parse is printed and skipped. url must be non-null, because
        // url.equals runs for every parsed item.
        for (DownloadBean downloadBean : downloadBeans) {
            String downloadItemStr = downloadBean.getExtra();
            try {
                DownloadItem downloadItem = JSON.parseObject(downloadItemStr, DownloadItem.class);
                if (downloadItem != null && url.equals(downloadItem.url)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Restores the scroll position saved by onSaveInstanceState. post defers setSelection until
     * the list's queued work has run, and any exception from setSelection is ignored.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null && lv_download_list != null) {
            final int position = savedInstanceState.getInt("current_position", 0);
            lv_download_list.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        lv_download_list.setSelection(position + 1);//adjust
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under current_position, the key that onActivityCreated reads back. The position
        // counts the header row, and lv_download_list must still be bound at this point.
        outState.putInt("current_position", lv_download_list.getFirstVisiblePosition());
        super.onSaveInstanceState(outState);
    }

    /**
     * 下载列表全局下载状态监听器
     */
    public final DownloadListenerAdapter downloadListener = new DownloadListenerAdapter() {
        // Empties and refills downloadBeans from each freshly loaded list, so beans added earlier
        // by onDownloadStatusChanged are replaced by what the query returns.
        @Override
        public void onDownloadListLoaded(final DownloadQuery query, final List<DownloadBean> list) {
            super.onDownloadListLoaded(query, list);

            // 更新列表
            Log.i("DownloadListActivity", "list loaded, size=" + list.size());


            // 只添加成功完成的item
            downloadBeans.clear();
            for (DownloadBean bean : list) {
                if (bean.getStatus() == 200)
                    downloadBeans.add(bean);
            }

            // The placeholder is visible exactly when no finished bean remains; for example, a
            // load returning three running tasks leaves downloadBeans empty and shows it.
            if (downloadBeans.size() > 0) {
                v_download_empty.setVisibility(View.GONE);
            } else {
                v_download_empty.setVisibility(View.VISIBLE);
            }

            adapter.notifyDataSetChanged();
            if (downloadBeans != null)
                for (DownloadBean bean : downloadBeans) {
                    if (bean.getStatus() == 193 ||
                            bean.getStatus() == 400 ||
                            bean.getStatus() == 200)
                        continue;
                    DownloadClient.getInstance().setDownloadListener(bean.getId(), DownloadUtil.getGlobalDownloadListener(getActivity()));
                }

            EventUtil.post(EEventConstants.EVT_GET_DOWNLOAD_LIST);
        }

        // Copies the downloaded bytes and progress into the bean with the same id. No adapter
        // notification is sent, so rows show the values only on the next adapter update.
        @Override
        public void onDownloadProgressChanged(DownloadBean downloadItem) {
            super.onDownloadProgressChanged(downloadItem);
            // 更新列表
            if (downloadBeans != null)
                for (DownloadBean oldItem : downloadBeans) {
                    if (downloadItem.getId() == oldItem.getId()) {
                        oldItem.setDownloadedBytes(downloadItem.getDownloadedBytes());
                        oldItem.setProgress(downloadItem.getProgress());
                        oldItem.setPauseWithoutConfirm(oldItem.isPauseWithoutConfirm());
                    }
                }
        }

        // Looks for an existing bean with the same id to decide whether to add the task. The
        // adapter is notified whether or not anything was added.
        @Override
        public void onDownloadStatusChanged(final DownloadBean downloadItem) {
            super.onDownloadStatusChanged(downloadItem);
            // 更新列表
            if (downloadBeans != null) {
                boolean isExist = false;
                for (DownloadBean oldItem : downloadBeans) {
                    if (downloadItem.getId() == oldItem.getId()) {
                        isExist = true;
                        break;
                    }
                }

                // A task that finishes while the page is open goes to the top of the list and asks
                // Home for the rating dialog; unfinished or already listed tasks are not added.
                if (!isExist && downloadItem.getStatus() == 200) {
                    downloadBeans.add(0, downloadItem);
                    v_download_empty.setVisibility(View.GONE);
                    EventUtil.post(EEventConstants.EVT_RATE_STAR);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 反注册全局下载监听器
        DownloadClient.getInstance().unregisterListener(downloadListener);
        // When an ad was loaded, it is destroyed and the loader's ad and view references are
        // cleared. The callback, a MyFileAdListener built with this fragment, is dropped in either
        // case.
        NativeAdLoader loader = adLoader;
        if (loader != null) {
            UnifiedNativeAd nativeAd = loader.nativeAd;
            if (nativeAd != null) {
                nativeAd.destroy();
                loader.nativeAd = null;
                loader.adView = null;
            }
            loader.callback = null;
        }
        // The next view loads its own ad into its own container.
        adLoader = null;
    }

    /**
     * A rename or a global delete re-runs the full query, so downloadBeans is rebuilt by
     * onDownloadListLoaded; other event ids are ignored.
     */
    @Override
    public void onEvent(EventInfo event) {
        int id = event.getId();
        switch (id) {
            case EEventConstants.EVT_PAGE_DOWNLOAD_RENAME:
            case EEventConstants.EVT_GLOBAL_DOWNLOAD_LIST_DELETE:
                DownloadClient.getInstance().query(new DownloadQuery());
                break;
        }
    }


    /**
     * 下载列表的适配器
     */
    public class DownloadAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        /**
         * Returns zero for a null or empty list and the list size otherwise; these adapter
         * positions do not include the list's header row.
         */
        @Override
        public int getCount() {
            if (downloadBeans == null || downloadBeans.size() == 0)
                return 0;
            else
                return downloadBeans.size();
        }

        @Override
        public Object getItem(int position) {
            if (downloadBeans == null)
                return null;
            else
                return downloadBeans.get(position);
        }

        /**
         * Uses the position as the id, so the ids shift whenever a bean is prepended or removed.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates and binds a row only when there is no convertView, and otherwise reuses the
         * holder stored on its tag. Texts and images come from the bean's extra JSON, parsed as a
         * DownloadItem.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final DownloadHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_list, parent, false);
                holder = new DownloadHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (DownloadHolder) convertView.getTag();
            }

            final DownloadBean bean = downloadBeans.get(position);
            // If parsing throws, only the stack trace is printed, and the recycled row keeps the
            // texts and images it showed before.
            try {
                DownloadItem downloadItem = JSON.parseObject(bean.getExtra(), DownloadItem.class);
                if (downloadItem != null) {
                    holder.tv_username.setText(downloadItem.name);
                    holder.tv_content.setText(downloadItem.content);
                    ImageUtil.loadUrl(holder.esv_header, downloadItem.avatar);
                    ImageUtil.loadUrl(holder.riv_download_item, downloadItem.poster, R.drawable.post_default_icon);
                    if (editMode) {
                        holder.iv_download_list_item.setVisibility(View.VISIBLE);
                        holder.iv_download_list_item.setSelected(bean.isChecked());
                    } else {
                        holder.iv_download_list_item.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The bean is stored on the icon's tag on every call, because a recycled row is
            // rebound to a different bean.
            holder.iv_download_list_item.setTag(bean);
            holder.iv_download_list_item.setSelected(bean.isChecked());

            // A new listener captures this call's position. That position indexes downloadBeans
            // directly, without the header offset that item clicks use.
            holder.iv_my_file_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showItemMenu(view, position);
                }
            });

            // Repeated after the try, so the selection icon matches edit mode even when the extra
            // could not be parsed.
            if (editMode) {
                holder.iv_download_list_item.setVisibility(View.VISIBLE);
                holder.iv_download_list_item.setSelected(bean.isChecked());
            } else {
                holder.iv_download_list_item.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * The section whose header id is 0 reads last_download; every other section shows the
         * bean's creation time formatted by DateUtil.
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (downloadBeans == null)
                return null;
            final HeaderHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_header, parent, false);
                holder = new HeaderHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (HeaderHolder) convertView.getTag();
            }
            DownloadBean item = downloadBeans.get(position);
            if (getHeaderId(position) == 0) {
                holder.tv_date.setText(R.string.last_download);
            } else {
                holder.tv_date.setText(DateUtil.getCurrentDate(item.getCreateTime()));
            }
            return convertView;
        }

        /**
         * The header id is the hashCode of the DateUtil.getCurrentDate string, so beans whose
         * creation times format to the same string share one header. Out-of-range indexes and
         * non-200 beans return 0.
         */
        @Override
        public long getHeaderId(int i) {
            if (downloadBeans == null)
                return 0;
            if (i >= downloadBeans.size()) {
                return 0;
            }
            if (downloadBeans.get(i).getStatus() == 200)
                return DateUtil.getCurrentDate(downloadBeans.get(i).getCreateTime()).hashCode();
            else return 0;
        }
    }

    /**
     * 下载列表item对应的控件组
     */
    public static class DownloadHolder {
        @Bind(R.id.ll_download_list)
        public LinearLayout ll_download_list;
        @Bind(R.id.iv_download_list_item)
        public ImageView iv_download_list_item;
        @Bind(R.id.riv_download_item)
        public ImageView riv_download_item;
        @Bind(R.id.esv_header)
        public ImageView esv_header;
        @Bind(R.id.tv_username)
        public TextView tv_username;
        @Bind(R.id.tv_content)
        public TextView tv_content;
        @Bind(R.id.iv_my_file_more)
        public ImageView iv_my_file_more;

        public DownloadHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public static class HeaderHolder {
        @Bind(R.id.tv_date)
        public TextView tv_date;

        /**
         * Same binding for the header row; item_list_header must contain tv_date.
         */
        public HeaderHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public final void onSelectionChanged() {
    }

    /**
     * A second toggle within 1000 ms is ignored; the pager lock and the bottom bar follow edit mode
     * after every call.
     */
    public void toggleEditMode() {
        // Does nothing when there are no beans, so an empty list can never enter edit mode.
        if (getDownloadBeans() == null || getDownloadBeans().size() <= 0) {
            return;
        }
        // For example, toggles at 10000 ms and 10500 ms are 500 ms apart, so the second changes
        // nothing; a toggle at 11000 ms would go through.
        if (System.currentTimeMillis() - lastClickTime >= 1000) {
            lastClickTime = System.currentTimeMillis();

            // Leaving edit mode goes through notifyPaused, which also hides the bars and unlocks
            // the pager. Entering edit mode first clears every checked flag, so no old selection
            // carries over.
            if (editMode) {
                notifyPaused();
            } else {
                for (DownloadBean mItem : downloadBeans) {
                    mItem.setChecked(false);
                }

                editMode = true;
                adapter.notifyDataSetChanged();
            }
        }

        if (editMode) {
            viewPager.setCanScroll(false);// disables scrolling pager
            initBottomBar();
        }
    }

    /**
     * Serves both as the exit from edit mode and as back-press handling. selectBar and operateBar
     * are only used in edit mode, after toggleEditMode has called initBottomBar to set them.
     */
    @Override
    public void notifyPaused() {
        if (downloadBeans == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        if (editMode) {
            // 取消批量模式
            for (DownloadBean mItem : downloadBeans) {
                mItem.setChecked(false);
            }
            editMode = false;
            adapter.notifyDataSetChanged();
            selectBar.setVisibility(View.GONE);
            operateBar.setVisibility(View.GONE);// 关闭按钮栏
            viewPager.setCanScroll(true);
        } else {
            // 按两次返回键退出
            final Activity activity = getActivity();
            // Two calls within 2500 ms finish the activity. A call at 1000 ms stores 1000; a call
            // at 3000 ms then sees 1000 + 2500 > 3000 and finishes, while a call at 4000 ms would
            // only show the toast again. The timestamp is a static on AppApplication.
            if (AppApplication.lastActiveTime + 2500L > System.currentTimeMillis()) {
                activity.finish();
            } else {
                XToast.showToast(R.string.remind_again_exit);
            }
            AppApplication.lastActiveTime = System.currentTimeMillis();
        }
    }

    public List<DownloadBean> getDownloadBeans() {
        return downloadBeans;
    }

    /**
     * Returns a new list of the checked beans in list order; it is empty when nothing is checked.
     */
    public List<DownloadBean> getSelectedBeans() {
        List<DownloadBean> selectedItems = new ArrayList<>();
        for (DownloadBean mItem : downloadBeans) {
            if (mItem.isChecked()) {// 当前item处于选中状态
                selectedItems.add(mItem);
            }
        }
        return selectedItems;
    }


    /**
     * 初始化底部栏（删除和分享）
     */
    public void initBottomBar() {
        // Finds the bars and buttons in the host activity's layout, not the fragment's, and sets
        // all listeners again on every call.
        selectBar = getActivity().findViewById(R.id.rl_select_bar);
        TextView cancelView = getActivity().findViewById(R.id.btn_cancel_select);
        final TextView selectAllView = getActivity().findViewById(R.id.btn_select_all);
        // 操作栏
        operateBar = getActivity().findViewById(R.id.ll_operate_bar);
        LinearLayout mBtnDelete = getActivity().findViewById(R.id.ll_delete);
        LinearLayout mBtnShare = getActivity().findViewById(R.id.ll_share);

        selectBar.setVisibility(View.VISIBLE);
        operateBar.setVisibility(View.VISIBLE);

        // 删除按钮的点击事件
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete hands the whole fragment to the confirm dialog, whose listeners receive
                // the fragment together with the dialog's selection view.
                showConfirmDialog(MyFileListFragment.this);
            }
        });
        mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<DownloadBean> selectedItems = getSelectedBeans();
                // Share sends every checked bean at once; shareFiles returns without a chooser
                // when none is checked.
                shareFiles(getContext(), selectedItems);
            }
        });

        // 取消按钮的点击事件
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBar.setVisibility(View.GONE);
                operateBar.setVisibility(View.GONE);
                // notifyPaused runs while editMode is still true, so it clears the checks, resets
                // editMode and unlocks the pager.
                notifyPaused();
            }
        });
        // 进入全选模式
        selectAllView.setTag(false);// 复用全选按钮的tag
        // The tag holds the last select-all state and is reset to false on each initBottomBar
        // call, so the first click checks every bean and the next click unchecks them all.
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = (Boolean) selectAllView.getTag();
                for (DownloadBean mItem : downloadBeans) {
                    mItem.setChecked(!selected);
                }
                selectAllView.setTag(!selected);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Logs a page view each time the page becomes visible. An ad is requested only when the remote
     * switch is on, files are listed and no loader exists yet for this view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AnalyticsUtil.logEvent("myfile_pv");
            boolean myfile_ad_switch = RemoteConfig.getInstance().getBoolean("myfile_ad_switch");
            if (!myfile_ad_switch) {
                return;
            }

            if (downloadBeans != null &&
                    downloadBeans.size() > 0 &&
                    adLoader == null) {

                AnalyticsUtil.logEvent("myfile_list_ad", "ad_request");

                // The show-time entry is cleared once its timestamp is more than 5 * 60 * 1000 =
                // 300000 ms old. A request then goes out only while isCacheLimitReached with limit
                // 2 returns false, and each request saves a new entry.
                if (System.currentTimeMillis() - CacheUtils.getCacheTimestamp("myfile_list_show_time") > 5 * 60 * 1000)
                    CacheUtils.clearCache("myfile_list_show_time");

                if (!CacheUtils.isCacheLimitReached("myfile_list_show_time", 2L)) {
                    CacheUtils.saveCacheEntry("myfile_list_show_time");

                    AppLog.debug("load loadAdView...");
                    fl_ad_container.removeAllViews();

                    adLoader = new NativeAdLoader();
                    adLoader.loadAd("ca-app-pub-0000000000000000/0000000000");

                    // 设置容器；若广告已加载则直接放入容器
                    adLoader.container = fl_ad_container;
                    // If the loader already holds an ad right after loadAd, its view is first
                    // detached from any old parent, because Android will not add a view that still
                    // has a parent.
                    if (adLoader.nativeAd != null) {
                        if (adLoader.adView.getParent() != null) {
                            ((ViewGroup) adLoader.adView.getParent()).removeAllViews();
                        }
                        fl_ad_container.removeAllViews();
                        fl_ad_container.addView(adLoader.adView);
                    }

                    //set callback
                    adLoader.callback = new MyFileAdListener(this);

                } else {
                    AnalyticsUtil.logEvent("myfile_list_ad", "ad_request_none");
                }
            }
        }
    }


    /**
     * 给出删除本地文件的dialog
     *
     * @param fragment 删除操作的所在位置
     */
    public static void showConfirmDialog(final MyFileListFragment fragment) {
        // 是否要删除原始内容
        View customView = View.inflate(fragment.getContext(), R.layout.dialog_delete_confirm, null);
        LinearLayout llSelectOriginal = customView.findViewById(R.id.ll_select_original);
        final View ivSelected = customView.findViewById(R.id.iv_selected);
        ivSelected.setSelected(true);// 默认删除原始内容
        // The selection view starts selected, and the same ivSelected instance goes to both
        // MyFileSelectListener and MyFileDeleteListener along with the fragment.
        llSelectOriginal.setOnClickListener(new MyFileSelectListener(fragment, ivSelected));

        CustomDialog.Builder b = new CustomDialog.Builder(fragment.getContext())
                .setTitle(R.string.remind_confirm_delete)
                .setView(customView)
                .setPositiveButton(R.string.delete, new MyFileDeleteListener(fragment, ivSelected))
                .setNegativeButton(R.string.cancel, null);
        b.create().show();
    }


    /**
     * item右下角按钮，显示的menu
     */
    public void showItemMenu(View view, int position) {
        // position indexes downloadBeans directly, as passed from getView. The menu's own
        // onItemClick below shadows it with the index of the clicked menu row.
        final DownloadBean bean = getDownloadBeans().get(position);
        AMenuDialog dialog = new AMenuDialog(getContext());
        final List<String> labels = new ArrayList<>();
        labels.add(getString(R.string.play));
        labels.add(getString(R.string.share));
        labels.add(getString(R.string.delete));
        dialog.showAsDropDown(view, labels, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The action is chosen by comparing the clicked label with the string resources,
                // so the play, share and delete strings must stay distinct.
                if (labels.get(position).equals(getString(R.string.play))) {
                    DownloadHelper.openDownloadedFile(view.getContext(), bean);
                } else if (labels.get(position).equals(getString(R.string.share))) {
                    List<DownloadBean> beans = new ArrayList<>();
                    beans.add(bean);
                    shareFiles(getContext(), beans);
                } else if (labels.get(position).equals(getString(R.string.delete))) {
                    try {
                        CustomDialog.Builder b = new CustomDialog.Builder(getActivity())
                                .setTitle(R.string.is_delete_whether)
                                .setPositiveButton(R.string.delete, new CustomDialog.OnDialogClickListener() {
                                    @Override
                                    public void onClick(CustomDialog dialog) {
                                        dialog.dismiss();

                                        // Only this row's bean is removed below; beans checked in
                                        // edit mode are kept.
                                        bean.setChecked(true);
                                        if (downloadBeans != null) {

                                            // Every other bean is copied into remaining. The
                                            // matching bean, found by identity, is removed from
                                            // the download client, its local file is deleted and
                                            // the media scanner is told about the path.
                                            ArrayList<DownloadBean> remaining = new ArrayList<DownloadBean>();
                                            for (DownloadBean mItem : downloadBeans) {
                                                if (mItem == bean) {// 删除该行的item
                                                    DownloadClient.getInstance().removeDownloads(new int[]{mItem.getId()});
                                                    if (!TextUtils.isEmpty(mItem.getLocalUri())) {
                                                        try {
                                                            // The local URI's path is used as the file path.
                                                            // Parse or delete errors are logged, and the
                                                            // remaining list is still built.
                                                            Uri fileUri = Uri.parse(mItem.getLocalUri());
                                                            if (fileUri != null) {
                                                                DisplayUtil.deleteFile(new File(fileUri.getPath()));

                                                                // 通知系统媒体库相应内容被删除
                                                                MediaScannerConnection.scanFile(AppApplication.getAppContext(),
                                                                        new String[]{fileUri.getPath()},
                                                                        null,
                                                                        null);
                                                            }
                                                        } catch (Exception e) {
                                                            AppLog.logError(e);
                                                        }

                                                    }
                                                } else {// 保留未选中的item
                                                    remaining.add(mItem);
                                                }
                                            }

                                            // getActivity() must still return the activity when
                                            // confirm is pressed, since the refresh is posted on
                                            // its decor view with a 500 ms delay.
                                            getActivity().getWindow().getDecorView().postDelayed(new MyFileRefreshRunnable(MyFileListFragment.this, remaining), 500);
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new CustomDialog.OnDialogClickListener() {
                                    @Override
                                    public void onClick(CustomDialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        b.create().show();
                    } catch (Exception e) {
                        AppLog.logError(e);
                    }
                }
            }
        });
    }

    /**
     * 分享文件
     *
     * @param fileList 被分享的下载任务
     */
    public static void shareFiles(Context context, List<DownloadBean> fileList) {
        // Returns quietly on a null or empty list. Any exception, for example a local URI that is
        // not a file URI, is printed and no chooser is shown.
        try {
            if (fileList == null || fileList.size() == 0) {
                return;
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            ArrayList<Uri> uris = new ArrayList<>();
            String type = fileList.get(0).getMimeType();
            for (DownloadBean mItem : fileList) {
                // Files of one type are shared as that type, a mix as any type.
                if (!TextUtils.equals(type, mItem.getMimeType())) {
                    type = "*/*";
                }
                String fileName = new File(new URI(mItem.getLocalUri())).getAbsolutePath();
                Uri uri = FileUtil.file2Uri(fileName);
                uris.add(uri);
            }
            // A single file uses ACTION_SEND with one stream extra; two or more files switch to
            // ACTION_SEND_MULTIPLE with the whole URI list.
            if (uris.size() > 1) {
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);// multiple
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));// single
            }
            shareIntent.setType(type != null ? type : "*/*");
            context.startActivity(Intent.createChooser(shareIntent, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
