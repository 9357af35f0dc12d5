/*
 * Runnable that puts a new item list into the my-files fragment if its activity is still alive,
 * shows the empty placeholder when the list is empty, and then refreshes the adapter, the same
 * steps the delete listener runs after a delay.
 */
package app.download.myfile;

import android.view.View;

import app.util.DisplayUtil;

import com.peldador.downloader.activity.peldador.myfile.MyFileListFragment;

import java.util.ArrayList;

public class MyFileRefreshRunnable implements Runnable {

    public final MyFileListFragment fragment;
    public final ArrayList items;

    public MyFileRefreshRunnable(MyFileListFragment fragment,
                                 ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        // A destroyed activity makes the run do nothing, so a late post never touches dead views.
        if (DisplayUtil.isActivityAlive(fragment.getActivity())) {
            fragment.downloadBeans = items;
            if (DisplayUtil.isEmpty(fragment.downloadBeans)) {
                fragment.v_download_empty.setVisibility(View.VISIBLE);
            }

            DisplayUtil.isEmpty(fragment.downloadBeans);
            if (fragment.editMode) {
                fragment.notifyPaused();
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
