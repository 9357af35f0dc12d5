/*
 * Shows the About screen: a version row, an agreement row and three switch rows whose state
 * initView loads from SPUtils and AppSettings. A switch row can change in two ways, through its
 * own checked-change listener or through a tap on the row, which ButterKnife routes to onClick,
 * and both paths write the new value to the same stored key. Taps on the version row are counted,
 * and the tenth tap opens DeveloperActivity.
 */
package com.peldador.downloader.activity.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.settings.AppSettings;

import butterknife.Bind;
import butterknife.OnClick;

import com.sysazo.utils.SPUtils;
import com.peldador.downloader.R;
import com.peldador.downloader.analyze.AnalyticsUtil;
import com.peldador.downloader.base.BaseActivity;
import com.peldador.downloader.bean.EventInfo;
import com.peldador.downloader.widget.settings.SettingsItemView;
import com.suke.widget.SwitchButton;

/**
 * Description:关于
 */

public class AboutActivity extends BaseActivity implements View.OnClickListener
{

	@Bind(R.id.about_logo)
	public ImageView about_logo;
	@Bind(R.id.aboutVersion)
	public SettingsItemView aboutVersion;
	@Bind(R.id.title)
	public TextView title;
	@Bind(R.id.agreeLayout)
	public SettingsItemView agreeLayout;
	@Bind(R.id.user_experiencing)
	public SettingsItemView user_experiencing;
	@Bind(R.id.crash_log)
	public SettingsItemView crash_log;
	@Bind(R.id.msg_notification)
	public SettingsItemView msg_notification;

	// Taps on the version item; ten taps open the developer page
	public int versionClickCount = 0;

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_about;
	}

	@Override
	public void initView(View view)
	{
		title.setText(R.string.about);
		String versionCode = "1.0";
		try
		{
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Falls back to "1.0" when the package lookup fails; otherwise it joins versionName
			// and versionCode, so versionName 2.3 with versionCode 41 shows 2.3.41.
			versionCode = packageInfo.versionName + "." + packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		aboutVersion.setDescTxt(versionCode);
		aboutVersion.setTextSize(0, R.dimen._17ssp);
		agreeLayout.setTextSize(0, R.dimen._17ssp);
		agreeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		// Both SPUtils keys default to true, so these switches start on until a choice has been
		// stored; the listeners below and onClick write the same keys.
		user_experiencing.changeSelectStatus(SPUtils.getBoolean("status_user_experiencing", true));
		crash_log.changeSelectStatus(SPUtils.getBoolean("status_crash_log", true));
		msg_notification.changeSelectStatus(AppSettings.isMsgNotification());
		user_experiencing.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(SwitchButton view, boolean isChecked)
			{
				// The switch callback updates AppSettings as well as the stored key, while the row
				// tap in onClick writes only the key.
				AppSettings.setUaSelected(isChecked);
				SPUtils.put("status_user_experiencing", isChecked);
			}
		});
		crash_log.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(SwitchButton view, boolean isChecked)
			{
				SPUtils.put("status_crash_log", isChecked);
			}
		});
		msg_notification.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(SwitchButton view, boolean isChecked)
			{
				AppSettings.setMsgNotification(isChecked);
			}
		});
	}

	@Override
	public void onRefresh()
	{

	}

	@Override
	public void onEvent(EventInfo info)
	{

	}

	@Override
	@OnClick({R.id.user_experiencing, R.id.crash_log, R.id.msg_notification, R.id.aboutVersion})
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.user_experiencing:
				// isChecked is read again after the flip, so the stored value is the new state.
				user_experiencing.changeSelectStatus(!user_experiencing.isChecked());
				SPUtils.put("status_user_experiencing", user_experiencing.isChecked());
				break;
			case R.id.crash_log:
				crash_log.changeSelectStatus(!crash_log.isChecked());
				SPUtils.put("status_crash_log", crash_log.isChecked());
				break;
			case R.id.msg_notification:
				// Both calls negate isChecked before the switch changes, so they agree: if the
				// switch was on, the setting and the switch both become off. Swapping these two
				// lines would make the second one read the already flipped state. The analytics
				// event then gets the value read back from AppSettings.
				AppSettings.setMsgNotification(!msg_notification.isChecked());
				msg_notification.changeSelectStatus(!msg_notification.isChecked());
				AnalyticsUtil.closePushMessageEvent(AppSettings.isMsgNotification());
				break;
			case R.id.aboutVersion:
				versionClickCount++;
				// On the tenth tap the count returns to 0, so opening the page again takes another
				// ten taps; the count is a plain field, so a new activity instance starts again
				// from 0.
				if (versionClickCount >= 10)
				{
					versionClickCount = 0;
					startActivity(new Intent(this, DeveloperActivity.class));
				}
				break;
			default:
				break;
		}
	}

	@OnClick(R.id.iv_back_settings)
	public void onBack(View v)
	{
		// The toolbar back button and the system back key both just finish this activity.
		finish();
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}
}
