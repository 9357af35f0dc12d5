package com.peldador.downloader.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldador.downloader.R;
import com.peldador.downloader.base.BaseActivity;
import com.peldador.downloader.bean.EventInfo;
import com.peldador.downloader.utils.ImageUtil;
import com.sysazo.downloader.DownloadBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Lands the app's gallery action: shows the downloaded image at extra "position" of the beans in
 * extra "info".
 */
public class GalleryActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    public void initView(View view) {
        Intent intent = getIntent();
        ArrayList<DownloadBean> beans = intent.getParcelableArrayListExtra("info");
        int position = intent.getIntExtra("position", 0);
        // A missing list or an out-of-range index closes the screen instead of throwing. A missing
        // position extra defaults to 0.
        if (beans == null || position < 0 || position >= beans.size()) {
            finish();
            return;
        }
        DownloadBean bean = beans.get(position);
        ImageView imageView = findViewById(R.id.iv_gallery_image);
        TextView titleView = findViewById(R.id.tv_gallery_title);
        // The bean's local URI is turned into a file path, and its last segment becomes the title.
        File file = new File(Uri.parse(bean.getLocalUri()).getPath());
        titleView.setText(file.getName());
        ImageUtil.loadFile(imageView, file);
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
    }

    @Override
    public void onRefresh() {
    }
}
