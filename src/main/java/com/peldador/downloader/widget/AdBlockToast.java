/*
 * Shows a custom toast with the caller's count of blocked ads, except when the saved "block_num"
 * counter is exactly 5, where it posts event 6014 with that counter instead. Either way the
 * counter is then incremented and saved, so only the call that finds 5 takes the event path.
 */
package com.peldador.downloader.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppLog;
import app.util.ResourceCompat;

import com.sysazo.utils.SPUtils;
import com.peldador.downloader.R;
import com.peldador.downloader.utils.EventUtil;

public class AdBlockToast {
 public static void showToast(Context context, int blockedCount) {
  int blocknum = SPUtils.getInt("block_num");
  if (blocknum == 5) {
   Bundle bundle = new Bundle();
   bundle.putInt("blockNum", blocknum);
   EventUtil.post(6014, bundle);
   AppLog.debug("please give us five stars");
  } else {
   View toastView = ResourceCompat.inflate(R.layout.blocked_ads_toast);
   TextView tv = toastView.findViewById(R.id.toast_info);
   tv.setText(ResourceCompat.getString(R.string.numberofblocked) + ":");
   TextView countView = toastView.findViewById(R.id.toast_block_num);
   // blockedCount comes from the caller and is separate from block_num, which only counts how many
   // times this method has run.
   countView.setText(String.valueOf(blockedCount));
   Toast toast = new Toast(context);
   toast.setView(toastView);
   toast.setDuration(Toast.LENGTH_SHORT);
   toast.show();
  }
  blocknum++;
  SPUtils.put("block_num", blocknum);
 }
}
