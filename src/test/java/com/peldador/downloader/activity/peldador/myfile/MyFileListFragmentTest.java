/*
 * Fills the downloads database through the bound download service before HomeActivity is built,
 * with two finished rows: a video and then an image, each with a three-byte file in the download
 * folder. setUp then idles the main looper and sleeps in turns until the list adapter shows both
 * rows. Tests reach rows by position, where 0 is the newer image and 1 the video. They enter edit
 * mode with the imagev_vip button on the pager's second page, confirm deletes in a CustomDialog
 * found under HomeActivity's class name, and poll the database until the rows are gone.
 */
package com.peldador.downloader.activity.peldador.myfile;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.download.DownloadDevice;
import app.download.DownloadHelper;
import app.paths.IntentActions;
import app.settings.AppSettings;

import com.alibaba.fastjson.JSON;
import com.peldador.downloader.R;
import com.peldador.downloader.activity.GalleryActivity;
import com.peldador.downloader.activity.HomeActivity;
import com.peldador.downloader.activity.settings.FeedbackActivity;
import com.peldador.downloader.bean.DownloadItem;
import com.peldador.downloader.utils.DateUtil;
import com.peldador.downloader.utils.DownloadUtil;
import com.peldador.downloader.widget.dialog.CustomDialog;
import com.sysazo.downloader.DownloadQuery;
import com.sysazo.downloader.DownloadRequest;
import com.sysazo.downloader.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My Files on the home screen over the downloads database: a finished video and a finished image,
 * listed under today's header, opened by a tap, and deleted in edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFileListFragmentTest {
    Application app;
    DownloadService service;
    ActivityController<HomeActivity> controller;
    HomeActivity activity;
    MyFileListFragment fragment;
    File video;
    File image;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        service = DownloadDevice.bindService(app);

        video = finished("song.mp4", "video/mp4", "singer1");
        // The 5 ms pause gives the image a later time than the video, so it sorts first in the
        // newest-first list.
        Thread.sleep(5);
        image = finished("photo.png", "image/png", "singer2");

        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        fragment = activity.myFileFragment;
        // Waits until both rows appear, at most 100 rounds of 20 ms; if they never do, the loop
        // just ends and the tests' counts fail.
        for (int i = 0; i < 100 && fragment.adapter.getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Home leaves the app-wide event bus, so no later test's events reach it. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** A download that has finished: its file and its row, with the found item in extra. */
    File finished(String name, String mimeType, String singer) throws Exception {
        File file = new File(AppSettings.getDownloadPath(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        DownloadItem item = new DownloadItem();
        item.name = singer;
        item.content = "the text of " + name;
        item.url = "https://www.smule.com/recording/" + name;
        // The request URL only names the row; completed is set so the row is stored as finished,
        // with the page URL, singer and text kept in extra as JSON.
        DownloadRequest request = new DownloadRequest("http://127.0.0.1/" + name);
        request.setFilePath(file.getAbsolutePath());
        request.setMimeType(mimeType);
        request.setExtra(JSON.toJSONString(item));
        request.completed = true;
        service.database.insertDownload(request);
        return file;
    }

    /**
     * Returns the on-screen view for a download position, shifted by one for the header and by the
     * first visible position for scrolling; getChildAt gives null if that row is not laid out.
     */
    View row(int position) {
        ListView list = fragment.lv_download_list.getWrappedList();
        // the list's own header view takes the first place
        return list.getChildAt(position + 1 - list.getFirstVisiblePosition());
    }

    void tap(int position) {
        ListView list = fragment.lv_download_list.getWrappedList();
        // Position and id are both the list position, one past the download index, since the list
        // counts its header.
        list.performItemClick(row(position), position + 1, position + 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void finishedDownloadsAreListedNewestFirstUnderToday() {
        assertEquals(2, fragment.adapter.getCount());
        assertEquals(View.GONE, fragment.v_download_empty.getVisibility());
        // Newest first: the image row (singer2) is on top, the video (singer1) below it.
        assertEquals("singer2", ((TextView) row(0).findViewById(R.id.tv_username)).getText().toString());
        assertEquals("singer1", ((TextView) row(1).findViewById(R.id.tv_username)).getText().toString());
        View header = fragment.adapter.getHeaderView(0, null, fragment.lv_download_list);
        assertEquals(DateUtil.getCurrentDate(System.currentTimeMillis()),
                ((TextView) header.findViewById(R.id.tv_date)).getText().toString());
        // Equal header ids put both rows under the single today header.
        assertEquals(fragment.adapter.getHeaderId(0), fragment.adapter.getHeaderId(1));
        // containsUrl matches the page URL stored in a row's extra, not the request URL.
        assertTrue(fragment.containsUrl("https://www.smule.com/recording/photo.png"));
    }

    @Test
    public void batchDeleteRemovesRowsAndFiles() throws Exception {
        // Page 1 of the pager shows this list; the imagev_vip button then turns on edit mode,
        // shown by the operate bar in a later test.
        activity.viewpager.setCurrentItem(1);
        activity.findViewById(R.id.imagev_vip).performClick();
        activity.findViewById(R.id.btn_select_all).performClick();
        activity.findViewById(R.id.ll_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CustomDialog dialog = (CustomDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(HomeActivity.class.getName());
        dialog.positiveButton.performClick();

        // Deleting finishes later: each round advances the looper 100 ms and waits 20 ms of real
        // time, up to 100 rounds, until no rows are left; the 600 ms after lets the list and the
        // empty view catch up.
        for (int i = 0; i < 100 && !service.database.queryDownloads(new DownloadQuery(), false).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertTrue(service.database.queryDownloads(new DownloadQuery(), false).isEmpty());
        assertFalse(video.exists());
        assertFalse(image.exists());
        assertEquals(0, fragment.adapter.getCount());
        assertEquals(View.VISIBLE, fragment.v_download_empty.getVisibility());
        // Emptying the list also leaves edit mode.
        assertFalse(fragment.editMode);
    }

    @Test
    public void rowMenuDeleteInEditModeRemovesOnlyThatRow() throws Exception {
        activity.viewpager.setCurrentItem(1);
        activity.findViewById(R.id.imagev_vip).performClick();
        // Taps the image row while in edit mode; that the image still exists at the end shows the
        // menu deletes only the row it was opened on.
        tap(0);
        row(1).findViewById(R.id.iv_my_file_more).performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Position 2 of the row's popup menu is the delete entry here.
        menu.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        ((CustomDialog) activity.getSupportFragmentManager().findFragmentByTag(HomeActivity.class.getName()))
                .positiveButton.performClick();

        // Waits until only one row is left, then lets the list refresh.
        for (int i = 0; i < 100 && service.database.queryDownloads(new DownloadQuery(), false).size() > 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(video.exists());
        assertTrue(image.exists());
        assertEquals(1, service.database.queryDownloads(new DownloadQuery(), false).size());
        assertEquals(1, fragment.adapter.getCount());
    }

    @Test
    public void theEditButtonAgainLeavesEditModeAndHidesTheBars() throws Exception {
        activity.viewpager.setCurrentItem(1);
        activity.findViewById(R.id.imagev_vip).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_operate_bar).getVisibility());
        // A real second passes between the two clicks of the same button, as the settings tests'
        // tap helper allows for its click debounce.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.imagev_vip).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(fragment.editMode);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_select_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_operate_bar).getVisibility());
    }

    @Test
    public void aTapOpensAnImageInTheGallery() {
        // Position 0 is the image; the tap starts the gallery action, which the manifest resolves
        // to GalleryActivity, and building that activity from the intent shows the file name as
        // title.
        tap(0);

        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntentActions.galleryAction, gallery.getAction());
        assertEquals(GalleryActivity.class.getName(), app.getPackageManager().resolveActivity(gallery, 0).activityInfo.name);
        GalleryActivity shown = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
        assertEquals("photo.png", ((TextView) shown.findViewById(R.id.tv_gallery_title)).getText().toString());
    }

    @Test
    public void playInTheRowMenuOpensAnImageInTheGallery() {
        // what the row menu's Play does with the row's download
        DownloadHelper.openDownloadedFile(activity, fragment.getDownloadBeans().get(0));

        // Index 0 of the fragment's beans is the image, so the same gallery action as a tap is
        // expected.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertNotNull(gallery);
        assertEquals(IntentActions.galleryAction, gallery.getAction());
    }

    @Test
    public void aTapPlaysAVideoInThePlayer() {
        // Every media source reports a length of 1000 ms and no preparation delay, so player setup
        // can complete under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(1);
        shadowOf(Looper.getMainLooper()).idle();

        // Position 1 is the video; its start is read from the application, not the activity, and
        // the video URL extra points at the song file.
        Intent player = shadowOf(app).getNextStartedActivity();
        assertNotNull(player);
        assertEquals(IntentActions.videoAction, player.getAction());
        assertTrue(player.getStringExtra("videoUrl").endsWith("song.mp4"));
    }

    /** A data: URL downloaded through the engine while the list is open; the rating dialog, if any, 3 s later. */
    CustomDialog downloadAndWaitForTheRating(String url) throws Exception {
        // Storage and Wi-Fi are registered by the test before calling. The wait ends when the
        // URL's row has status 200 in the fragment's own list, so the list has already taken it
        // in.
        DownloadUtil.addRequest(app, url, null, "text/plain", null);
        assertNotNull(DownloadDevice.await(app, service,
                () -> fragment.downloadBeans, url, 200));
        // Three seconds of looper time let the delayed dialog appear; null comes back when nothing
        // is shown under HomeActivity's tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return (CustomDialog) activity.getSupportFragmentManager().findFragmentByTag(HomeActivity.class.getName());
    }

    @Test
    public void aDownloadFinishedHereAsksOnceForARatingThatLeadsToFeedback() throws Exception {
        // setUp reports neither storage nor a network, so this test does before downloading.
        ShadowStatFs.registerStats(AppSettings.getDownloadPath(), 1 << 20, 1 << 19, 1 << 19);
        DownloadDevice.network(app, ConnectivityManager.TYPE_WIFI);
        CustomDialog dialog = downloadAndWaitForTheRating("data:text/plain;base64,SGVsbG8=");
        // Two rows from setUp plus this one make 3.
        assertEquals(3, fragment.adapter.getCount());
        assertNotNull(dialog);
        // a second download that finishes before the dialog is closed brings no second copy
        downloadAndWaitForTheRating("data:text/plain;base64,QWdhaW4=");
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(shown -> shown instanceof CustomDialog).count());

        // The imageView2 tap and submit open feedback with praise_dialog 1, which FeedbackActivity
        // takes as its initial star count.
        dialog.getView().findViewById(R.id.imageView2).performClick();
        dialog.getView().findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(1, feedback.getIntExtra("praise_dialog", -1));
        assertEquals(1, Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get().initialStars);

        // After the rating is answered, the third download brings no dialog, and the list holds 2
        // + 3 = 5 rows.
        assertNull(downloadAndWaitForTheRating("data:text/plain;base64,V29ybGQ="));
        assertEquals(5, fragment.adapter.getCount());
    }
}
