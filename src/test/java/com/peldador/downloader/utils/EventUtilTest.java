/*
 * Checks where and when EventUtil's posts reach a subscriber on greenrobot's default EventBus. A
 * post from a worker thread is not delivered until the main looper runs, and then arrives on the
 * main thread. A post made on the main thread is delivered before the call returns. Each test
 * registers the subscriber and the After method unregisters it, so the default bus does not hold
 * it into the next test.
 */
package com.peldador.downloader.utils;

import android.app.Application;
import android.os.Looper;

import com.peldador.downloader.bean.EventInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plain Application is used instead of any the manifest names, so no app start-up runs around
 * these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventUtilTest {

    /** Subscribes as the app's screens do: a plain onEvent(EventInfo) method. */
    public static class Subscriber {
        /**
         * Holds the delivered events and the thread each came on, kept in the same order.
         */
        public final List<EventInfo> events = new ArrayList<>();
        public final List<Thread> threads = new ArrayList<>();

        public void onEvent(EventInfo eventInfo) {
            events.add(eventInfo);
            threads.add(Thread.currentThread());
        }
    }

    private final Subscriber subscriber = new Subscriber();

    @After
    public void unregister() {
        EventBus.getDefault().unregister(subscriber);
    }

    @Test
    public void eventPostedFromWorkerThreadIsDeliveredOnMainThread() throws Exception {
        EventBus.getDefault().register(subscriber);

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                EventUtil.post(4028, "https://example.com/a.mp4", "payload");
            }
        });
        worker.start();
        worker.join();
        // Nothing has arrived after the worker ends, so delivery waits on the main looper.
        assertTrue(subscriber.events.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, subscriber.events.size());
        assertEquals(4028, subscriber.events.get(0).getId());
        assertEquals("https://example.com/a.mp4", subscriber.events.get(0).getUrl());
        assertSame(Looper.getMainLooper().getThread(), subscriber.threads.get(0));
    }

    @Test
    public void eventPostedOnMainThreadIsDeliveredAtOnce() {
        EventBus.getDefault().register(subscriber);

        EventUtil.post(5017);

        assertEquals(1, subscriber.events.size());
        assertSame(Looper.getMainLooper().getThread(), subscriber.threads.get(0));
    }
}
