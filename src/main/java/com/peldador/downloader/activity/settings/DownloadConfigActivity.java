/*
 * Download settings screen showing the download folder, the number of downloads run at once and
 * two on/off options. initView reads these from AppSettings, and changes are saved through
 * AppSettings or SPUtils. The task count is stored as a zero-based index and shown as index plus
 * one, and choosing a new count also updates the live DownloadClient configuration when one
 * exists. Picking a folder goes through a storage permission request and SelectFileActivity, and
 * onResume redraws the folder path when the user comes back.
 */
package com.peldador.downloader.activity.settings;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.download.DownloadClient;
import app.settings.AppSettings;

import butterknife.Bind;
import butterknife.OnClick;

import com.sysazo.downloader.DownloadConfig;
import com.sysazo.utils.SPUtils;
import com.peldador.downloader.R;
import com.peldador.downloader.activity.download.SelectFileActivity;
import com.peldador.downloader.base.BaseActivity;
import com.peldador.downloader.bean.EventInfo;
import com.peldador.downloader.utils.PermissionUtil;
import com.peldador.downloader.widget.dialog.CustomDialog;
import com.peldador.downloader.widget.dialog.InDialogListItem;
import com.peldador.downloader.widget.settings.SettingsItemView;
import com.suke.widget.SwitchButton;

public class DownloadConfigActivity extends BaseActivity
{
	/**
	 * 返回 button
	 */
	@Bind(R.id.iv_back_settings)
	public ImageView iv_back_settings;

	/**
	 * 页面标题
	 */
	@Bind(R.id.title)
	public TextView tv_title_settings;

	/**
	 * 设置下载路径 view
	 */
	@Bind(R.id.item_settings_view_download_path)
	public SettingsItemView item_settings_view_download_path;

	/**
	 * 同时下载任务数 view
	 */
	@Bind(R.id.item_settings_view_download_task_num)
	public SettingsItemView item_settings_view_download_task_num;

	/**
	 * 开启 外部调用下载 view
	 */
	@Bind(R.id.item_settings_view_external_download)
	public SettingsItemView item_settings_view_external_download;

	/**
	 * 视频嗅探开启
	 */
	@Bind(R.id.item_settings_view_video_sniffer)
	public SettingsItemView item_settings_view_video_sniffer;


	@Override
	public int getLayoutId()
	{
		return R.layout.activity_download_config;
	}

	@Override
	public void initView(View view)
	{
		// 初始化 view 控件
		item_settings_view_download_task_num.setItemChildArray(new String[]{"1", "2", "3", "4"});
		item_settings_view_download_path.setSubText(AppSettings.getDownloadPath());
		AppSettings.setDownloadTaskNum(AppSettings.getDownloadTaskNum());
		// The stored value is an index into the "1" to "4" choices, so a stored 2 is shown as "3".
		item_settings_view_download_task_num.setDescTxt(String.valueOf(AppSettings.getDownloadTaskNum() + 1));
		// The switches show the stored values, and a tap on a switch itself saves like a tap on
		// its row.
		item_settings_view_external_download.changeSelectStatus(AppSettings.isThirdPartyDownloader());
		item_settings_view_video_sniffer.changeSelectStatus(AppSettings.isResourceSnifferEnabled());
		item_settings_view_external_download.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(SwitchButton view, boolean isChecked)
			{
				// Each switch writes the same SPUtils key that the matching onClick branch
				// toggles.
				SPUtils.put("third_party_downloader", isChecked);
			}
		});
		item_settings_view_video_sniffer.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(SwitchButton view, boolean isChecked)
			{
				SPUtils.put("download_resource_sniffer", isChecked);
			}
		});

		// 设置页面标题
		tv_title_settings.setText(R.string.dialog_item_setting_download_down);
	}

	@Override
	public void onRefresh()
	{

	}

	@Override
	public void onEvent(EventInfo info)
	{

	}

	@OnClick({R.id.iv_back_settings, R.id.item_settings_view_download_path, R.id.item_settings_view_download_task_num, R.id.item_settings_view_external_download, R.id.item_settings_view_video_sniffer})
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// 返回
			case R.id.iv_back_settings:
				finish();
				break;

			// 下载路径设置
			case R.id.item_settings_view_download_path:
				// Built before the permission request so that onGranted can start
				// SelectFileActivity; nothing happens when permission is denied.
				Runnable runnable = new Runnable()
				{
					@Override
					public void run()
					{
						startActivity(new Intent(DownloadConfigActivity.this, SelectFileActivity.class));
					}
				};
				// Asks for both read and write external storage, and the folder picker opens only
				// from onGranted.
				PermissionUtil.requestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtil.PermissionListener()
				{
					@Override
					public void onGranted()
					{
						runnable.run();
					}

					@Override
					public void onDenied()
					{
					}
				});
				break;

			// 同时下载任务数
			case R.id.item_settings_view_download_task_num:
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setNegativeButton(R.string.dialog_cancel, null);
				// The choices come from the row's item list under the download_task_num key, and
				// onItemClick receives the entry that was picked.
				builder.setRecyclerData(item_settings_view_download_task_num.getItemChildList("download_task_num"), new CustomDialog.OnItemClick()
				{
					@Override
					public void onItemClick(InDialogListItem listItem)
					{
						// The item id is the zero-based choice: for id 2 the setting becomes 2,
						// the row shows "3" and maxTaskCount becomes 3.
						int position = listItem.getId();
						AppSettings.setDownloadTaskNum(position);
						item_settings_view_download_task_num.setDescTxt(String.valueOf(position + 1));
						// 更新下载器的同时任务数并保存配置
						DownloadClient downloadClient = DownloadClient.getInstance();
						DownloadConfig config = downloadClient.config;
						// When DownloadClient has no config, only the stored setting and the label
						// change; otherwise the new limit is written into the live config and a
						// ConfigUpdateTask is handed to the client's executor.
						if (config != null)
						{
							config.maxTaskCount = position + 1;
							downloadClient.executor.execute(new DownloadClient.ConfigUpdateTask(downloadClient));
						}
					}
				});
				builder.create().show();
				break;

			// 外部调用下载
			case R.id.item_settings_view_external_download:
				// Writes the negation of the current value, then sets the switch from
				// AppSettings.isThirdPartyDownloader() after that write.
				SPUtils.put("third_party_downloader", !AppSettings.isThirdPartyDownloader());
				item_settings_view_external_download.changeSelectStatus(AppSettings.isThirdPartyDownloader());
				break;

			//视频嗅探
			case R.id.item_settings_view_video_sniffer:
				// Uses the same toggle pattern for the sniffer option under the
				// download_resource_sniffer key.
				SPUtils.put("download_resource_sniffer", !AppSettings.isResourceSnifferEnabled());
				item_settings_view_video_sniffer.changeSelectStatus(AppSettings.isResourceSnifferEnabled());
				break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, including the return from SelectFileActivity, so a newly chosen
		// folder appears without reloading the screen; the null check skips the update when the
		// field is not bound.
		if (item_settings_view_download_path != null)
		{
			item_settings_view_download_path.setSubText(AppSettings.getDownloadPath());
		}
	}
}
