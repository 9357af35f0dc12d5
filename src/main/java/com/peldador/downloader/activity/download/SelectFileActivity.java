/*
 * Lets the user choose a download folder by browsing directories. initView lists the storage
 * volume roots when there is more than one volume, and otherwise lists the non-hidden
 * subdirectories of the base path. Tapping an entry descends into it, except a removable volume,
 * which opens a confirmation dialog instead. Back climbs one level, returns to the volume list, or
 * closes the screen. `root` holds the folder being shown and is null on the volume list. OK writes
 * `root` to the settings and the download config, then closes.
 */
package com.peldador.downloader.activity.download;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.download.DownloadClient;
import app.settings.AppSettings;
import app.ui.filepicker.SelectFileDirListener;
import app.util.AppLog;
import app.util.ResourceCompat;

import butterknife.Bind;
import butterknife.OnClick;

import com.sysazo.downloader.DownloadConfig;
import com.peldador.downloader.R;
import com.peldador.downloader.base.BaseActivity;
import com.peldador.downloader.bean.EventInfo;
import com.peldador.downloader.utils.DownloadUtil;
import com.peldador.downloader.utils.FileUtil;
import com.peldador.downloader.utils.StorageUtil;
import com.peldador.downloader.widget.dialog.CustomDialog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectFileActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @Bind(R.id.tv_cancle)
    public TextView tv_cancle;
    @Bind(R.id.tv_ok)
    public TextView tv_ok;
    @Bind(R.id.lv_filepath)
    public ListView lv_filepath;
    /**
     * The folder whose subdirectories are shown; null or empty means the volume list or nothing
     * chosen.
     */
    public String root = null;
    /**
     * Stays an empty list in single-volume mode, and onBackPressed uses its size to tell the two
     * modes apart.
     */
    public List<File> rootFiles = new ArrayList();
    /**
     * Shares one list object with adapter.files, and becomes null if listing a folder fails.
     */
    public List<File> currentFiles = new ArrayList();
    public List<StorageUtil.Volume> volumes = null;
    @Bind(R.id.tv_title_settings)
    public TextView tv_title_settings;
    public FileAdapter adapter;


    /**
     * Static bridge that lets FileAdapter reach the volume check.
     */
    public static boolean isInternalPath(SelectFileActivity selectFileActivity, String path) {
        return selectFileActivity.isInternalVolume(path);
    }

    /**
     * Returns null on any exception, and FileAdapter.getCount treats null as an empty list.
     */
    public final List<File> listSubdirectories(String path) {
        try {
            return FileUtil.getFileListByDirPath(path, new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return !file.isHidden() && file.isDirectory();
                }
            });
        } catch (Exception e) {
            AppLog.logError(e);
            return null;
        }
    }

    /**
     * Matches whole volume paths exactly, so a subfolder of a volume never counts as removable.
     */
    public final boolean isRemovableVolume(String path) {
        if (volumes != null) {
            for (StorageUtil.Volume volume : volumes) {
                if (path.equals(volume.getPath()) && volume.isRemovable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same exact-path rule, for volumes that are not removable.
     */
    public final boolean isInternalVolume(String path) {
        if (volumes != null) {
            for (StorageUtil.Volume volume : volumes) {
                if (path.equals(volume.getPath()) && !volume.isRemovable()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_selectdownfile;
    }

    @Override
    public void initView(View view) {
        tv_title_settings.setText("/");
        volumes = StorageUtil.getVolume(this);
        // rootFiles becomes the same object as currentFiles, and onBackPressed later uses
        // reference equality to detect the volume list.
        if (volumes.size() > 1) {
            for (StorageUtil.Volume volume : volumes) {
                File file = new File(volume.getPath());
                currentFiles.add(file);
            }
            rootFiles = currentFiles;
        } else {
            root = FileUtil.getBasePath();
            currentFiles = listSubdirectories(root);
        }
        this.lv_filepath.setOnItemClickListener(this);
        adapter = new FileAdapter(currentFiles);
        lv_filepath.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        String parentPath;
        File parent;
        // Without a root, both parent values stay null, which leads to finish below.
        if (!TextUtils.isEmpty(root)) {
            parentPath = new File(root).getParent();
            parent = new File(root).getParentFile();
        } else {
            parent = null;
            parentPath = null;
        }
        // Multi-volume mode closes the screen when the volume list is already showing.
        if (rootFiles.size() > 1) {
            if (parentPath == null || parent == null || (currentFiles == rootFiles)) {
                finish();
                return;
            }
        } else if (parentPath == null || parent == null || root.equals(FileUtil.getBasePath())) {
            finish();
            return;
        }
        // At a volume's top folder, back returns to the volume list instead of that folder's
        // parent.
        if (rootFiles.size() > 1) {
            if (isInternalVolume(root) || isRemovableVolume(root)) {
                currentFiles = rootFiles;
                adapter.files = currentFiles;
                adapter.notifyDataSetChanged();
            }
        }
        if (!isInternalVolume(root) && !isRemovableVolume(root)) {
            this.root = parentPath;
            currentFiles = listSubdirectories(parentPath);
            adapter.files = currentFiles;
            adapter.notifyDataSetChanged();
        }
        // The title shows "/" at the top level; otherwise it shows the new folder's name.
        if (parentPath.equals(FileUtil.getBasePath())
                || isRemovableVolume(root)
                || isInternalVolume(root)) {
            tv_title_settings.setText("/");
        } else {
            tv_title_settings.setText(parent.getName());
        }
        // The volume list shows no folder, so OK saves none.
        if (currentFiles == rootFiles) {
            root = null;
        }
    }

    @OnClick({R.id.tv_cancle, R.id.tv_ok, R.id.iv_back_settings})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancle) {
            finish();
        } else if (view.getId() == R.id.iv_back) {// 返回按钮
            onBackPressed();
        } else if (view.getId() == R.id.tv_ok && !TextUtils.isEmpty(root)) {
            // The path is saved only if the folder still exists, but the screen closes either way.
            if (new File(root).exists()) {
                AppSettings.setDownloadPath(root);
                DownloadClient downloadClient = DownloadClient.getInstance();
                DownloadConfig downloadConfig = downloadClient.config;
                // Without a config, only the settings and DownloadUtil get the new path.
                if (downloadConfig != null) {
                    downloadConfig.downloadPath = root;
                    // The config update runs on the download client's own executor.
                    downloadClient.executor.execute(new DownloadClient.ConfigUpdateTask(downloadClient));
                }
                DownloadUtil.updateDownloadPath();
            }
            finish();
        }
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapter.files.get(position).isDirectory()) {
            String absolutePath = adapter.files.get(position).getAbsolutePath();
            // A removable volume is not entered directly. The dialog asks first and passes the
            // path to SelectFileDirListener.
            if (isRemovableVolume(absolutePath)) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setTitle("");
                builder.setMessage(R.string.use_this_dir);
                builder.setPositiveButton(R.string.ok, new SelectFileDirListener(this, absolutePath));
                builder.create().show();
                return;
            }
            // currentFiles and adapter.files are the same list here, so the position indexes both.
            root = currentFiles.get(position).getAbsolutePath();
            tv_title_settings.setText(currentFiles.get(position).getName());
            currentFiles = listSubdirectories(root);
            adapter.files = currentFiles;
            adapter.notifyDataSetChanged();
        }
    }

    public class FileAdapter extends BaseAdapter {
        public List<File> files;

        public FileAdapter(List<File> list) {
            files = list;
        }

        @Override
        public int getCount() {
            // A failed listing (null) shows as an empty list.
            return files == null ? 0 : files.size();
        }

        @Override
        public Object getItem(int i) {
            return files.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a row only when no recycled view is offered.
            if (view == null) {
                view = ResourceCompat.inflate(R.layout.selectfile_item);
            }
            TextView textView = view.findViewById(R.id.tv_filepath);
            String absolutePath = files.get(i).getAbsolutePath();
            // The internal volume shows the phone-storage label instead of its path name.
            if (isInternalPath(SelectFileActivity.this, absolutePath)) {
                textView.setText(R.string.phone_storeage);
            } else if (isRemovableVolume(absolutePath)) {
                String name = files.get(i).getName();
                // the last matching SD card entry decides the label
                String label = name;
                try {
                    if (StorageUtil.SDCardMap != null) {
                        Iterator it = StorageUtil.SDCardMap.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry entry = (Map.Entry) it.next();
                            // Looks for SD card map values equal to the folder name. Key 0 gives
                            // the plain sd_card string, and key 2, for example, gives that string
                            // plus " 2".
                            if (TextUtils.equals(name, (CharSequence) entry.getValue())) {
                                String string = ResourceCompat.getString(R.string.sd_card);
                                label = (Integer) entry.getKey() == 0 ? string : string + " " + entry.getKey();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                textView.setText(label);
            } else {
                // Ordinary folders show their own name.
                textView.setText(files.get(i).getName());
            }
            return view;
        }
    }
}
