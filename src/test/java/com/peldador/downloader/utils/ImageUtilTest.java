/*
 * Tests the image helpers under Robolectric with native graphics, so bitmaps hold real pixels.
 * Before each test a loopback HTTP server starts and serves a 16×16 red PNG at /avatar.png; the
 * PNG is made by the bitmap-to-bytes helper. One test loads that URL into an ImageView and checks
 * the pixel shown. Another checks that a rounded-corner transform keeps its own radius, and a
 * third checks that capturing an unmeasured view gives null.
 */
package com.peldador.downloader.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilTest {
    private HttpServer server;
    /**
     * Written in setup before the server starts and read by the server's handler thread on each
     * request; the header length sent matches the body exactly.
     */
    private byte[] png;

    @Before
    public void startServer() throws Exception {
        Bitmap red = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        png = ImageUtil.getBytesFromBitmap(red);
        // Port 0 lets the system pick a free port, and the load test builds its URL from the port
        // actually bound; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/avatar.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadedImageIsShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView imageView = new ImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        // A fixed 32×32 size inside the activity's content gives the image view real dimensions,
        // which the loader needs before it can fetch and size the image.
        root.addView(imageView, new FrameLayout.LayoutParams(32, 32));
        activity.setContentView(root);

        ImageUtil.loadUrl(imageView, "http://127.0.0.1:" + server.getAddress().getPort() + "/avatar.png");

        Drawable shown = null;
        // The fetch and decode run off the main thread, so this polls up to 200 times with 25 ms
        // sleeps, about 5 s; idling the main looper each round lets the finished image reach the
        // view.
        for (int i = 0; i < 200 && !(shown instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = imageView.getDrawable();
            if (!(shown instanceof BitmapDrawable)) {
                Thread.sleep(25);
            }
        }
        assertTrue("image shown, got " + shown, shown instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        assertEquals(Color.RED, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    @Test
    public void eachRoundTransformDrawsItsOwnRadius() {
        Bitmap red = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageUtil.GlideRoundTransform small = new ImageUtil.GlideRoundTransform(activity, 2f);
        // The second transform, with a larger radius, is built before the first one draws, so a
        // radius shared between instances would show up as a cut corner.
        new ImageUtil.GlideRoundTransform(activity, 8f);
        // a corner of radius 2 leaves the pixel at (1, 1) inside the shape; radius 8 would cut it
        assertEquals(Color.RED, small.transform(new BitmapPoolAdapter(), red, 16, 16).getPixel(1, 1));
    }

    @Test
    public void captureOfAViewNotLaidOutIsNoBitmap() {
        // A fresh View has never been measured or laid out, so its size is zero and the capture
        // must return null.
        assertNull(CaptureUtil.createBitmapFromView(new View(Robolectric.buildActivity(Activity.class).setup().get())));
    }
}
