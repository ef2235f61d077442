package com.telnonia.unionad.k8.f.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.LocalServer;
import com.sun.net.httpserver.HttpServer;
import com.telnonia.unionad.k8.d.MediationAdData;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A self-rendered ad's first image, loaded by Glide from a server on 127.0.0.1 into a banner on a
 * window.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerViewRendererTest {

    /** 1×1 GIF: Glide hands it over as an animated drawable, not a BitmapDrawable. */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 0xFF, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0,
            2, 2, 0x44, 1, 0, 0x3B};

    private HttpServer server;
    private final AtomicInteger pngRequests = new AtomicInteger();
    private String host;

    @Before
    public void startServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // the png fails on its first request only
            byte[] body = exchange.getRequestURI().getPath().endsWith(".gif") ? GIF
                    : pngRequests.incrementAndGet() == 1 ? null : png.toByteArray();
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void aFailedImageIsLoadedOnceMore() throws Exception {
        ImageView image = render(host + "ad.png");
        LocalServer.await(() -> image.getDrawable() != null);
        assertEquals(2, pngRequests.get());
        assertNotNull(image.getDrawable());
    }

    @Test
    public void anAnimatedImageIsShown() throws Exception {
        ImageView image = render(host + "ad.gif");
        LocalServer.await(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        assertFalse(image.getDrawable() instanceof BitmapDrawable);
    }

    private static ImageView render(String imageUrl) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout banner = new FrameLayout(activity);
        activity.setContentView(banner);
        new BannerViewRenderer(banner).render(new MediationAdData(null, null, null) {
            @Override
            public List<String> getImageUrlList() {
                return List.of(imageUrl);
            }

            @Override
            public View getAdvancedView() {
                return null;
            }
        });
        return (ImageView) banner.getChildAt(0);
    }
}
