/*
 * Checks that a folder opened in the file picker and confirmed with OK becomes the download
 * folder, both in saved settings and in the running download client's config, and that the picker
 * then closes. The test makes a Movies folder under external storage, finds its row in the
 * picker's file list and taps it. It then checks that the title shows the folder name before
 * tapping OK.
 */
package com.peldador.downloader.activity.download;

import android.os.Environment;
import android.view.View;

import app.download.DownloadClient;
import app.settings.AppSettings;

import com.peldador.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFolderTest {

    private static void tap(View view) {
        view.performClick();
        // long enough for the switch animation and ButterKnife's click debounce
        shadowOf(view.getContext().getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void folderOpenedInThePickerIsSavedForDownloads() {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        // mkdirs returns false when the folder already exists, so isDirectory keeps this passing
        // when the storage already holds it.
        assertTrue(movies.mkdirs() || movies.isDirectory());
        SelectFileActivity picker = Robolectric.buildActivity(SelectFileActivity.class).setup().get();

        int row = picker.currentFiles.indexOf(movies);
        picker.lv_filepath.performItemClick(null, row, row);
        assertEquals("Movies", picker.tv_title_settings.getText().toString());
        tap(picker.findViewById(R.id.tv_ok));

        assertEquals(movies.getAbsolutePath(), AppSettings.getDownloadPath());
        assertEquals(movies.getAbsolutePath(), DownloadClient.getInstance().config.downloadPath);
        assertTrue(picker.isFinishing());
    }
}
