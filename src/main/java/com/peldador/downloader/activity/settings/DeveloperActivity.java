/*
 * Developer options screen opened from the About page. It has a switch that sets
 * AnalyticsUtil.FORCE_LOG_MODE and a row that edits a country code stored under
 * country_custom_key, and initView shows both current values. onClick handles the back button and
 * row taps on the log switch, and it opens a text dialog for the country code whose OK and reset
 * buttons are handled by listener classes given this activity and the edit field.
 */
package com.peldador.downloader.activity.settings;

import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.AppLog;
import app.ui.settings.CountryCodeDialogListener;
import app.ui.settings.DeveloperResetListener;
import app.client.main.ui.settings.InputTransformationMethod;
import app.ui.settings.ShowKeyboardRunnable;

import butterknife.Bind;
import butterknife.OnClick;

import com.sysazo.utils.SPUtils;
import com.peldador.downloader.R;
import com.peldador.downloader.analyze.AnalyticsUtil;
import com.peldador.downloader.base.BaseActivity;
import com.peldador.downloader.bean.EventInfo;
import com.peldador.downloader.widget.dialog.CustomDialog;
import com.peldador.downloader.widget.settings.SettingsItemView;
import com.suke.widget.SwitchButton;

/**
 * Description:开发者选项
 */

public class DeveloperActivity extends BaseActivity
{

	@Bind(R.id.title)
	public TextView title;
	@Bind(R.id.siv_open_log)
	public SettingsItemView siv_open_log;
	@Bind(R.id.siv_set_mcc)
	public SettingsItemView siv_set_mcc;
	public CustomDialog dialog = null;

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_developer;
	}

	@Override
	public void initView(View view)
	{
		title.setText("Developer Mode");
		// FORCE_LOG_MODE is a static field, so the switch shows its value for this process;
		// nothing here writes it to SPUtils, so it is not restored from storage.
		siv_open_log.changeSelectStatus(AnalyticsUtil.FORCE_LOG_MODE);
		siv_open_log.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(SwitchButton view, boolean isChecked)
			{
				AppLog.debug("force log mode onCheckedChanged===" + isChecked);
				AnalyticsUtil.FORCE_LOG_MODE = isChecked;
			}
		});
		siv_set_mcc.setDescTxt(SPUtils.getString("country_custom_key", ""));
	}

	@Override
	public void onRefresh()
	{

	}

	@Override
	public void onEvent(EventInfo info)
	{

	}

	@OnClick({R.id.iv_back_settings, R.id.siv_open_log, R.id.siv_set_mcc})
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.iv_back_settings:
				this.finish();
				break;
			case R.id.siv_open_log:
				// The row tap only flips the switch display; FORCE_LOG_MODE is assigned in the
				// checked-change listener set in initView.
				siv_open_log.changeSelectStatus(!siv_open_log.isChecked());
				break;
			case R.id.siv_set_mcc:
				// The dialog is built only while the field is null, and nothing here sets it back
				// to null, so after the first tap later taps on this row do nothing in this
				// activity instance.
				if (dialog == null)
				{
					final EditText editText = new EditText(this);
					editText.setHint("Please input country iso code");
					// Prefilled with the stored code, or left empty when none is stored.
					editText.setText(SPUtils.getString("country_custom_key", ""));
					editText.setInputType(InputType.TYPE_CLASS_TEXT);
					editText.setFocusable(true);
					editText.setTransformationMethod(new InputTransformationMethod(this));
					dialog = new CustomDialog.Builder(this)
							.setView(editText)
							.setCancelable(false)
							.setNegativeButton(R.string.dialog_reset, new DeveloperResetListener(this))
							.setPositiveButton(R.string.dialog_ok, new CountryCodeDialogListener(this, editText))
							.create();
					dialog.show();
					// Posted to the main looper 100 ms after show(), so ShowKeyboardRunnable runs
					// after this click handler returns and the dialog has been shown.
					new Handler(Looper.getMainLooper())
							.postDelayed(
									new ShowKeyboardRunnable(this, editText),
									100);
				}
				break;
			default:
				break;
		}
	}
}
