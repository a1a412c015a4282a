/*
 * Tests the promotion SDK under Robolectric: the gift list shipped with the app is loaded in the
 * background and drives the toolbar gift, GiftRateAdapter picks which gifts it lists, and
 * AsyncGiftImageLoader downloads an icon once from a local HTTP server and then serves it from its
 * folder.
 */
package net.fenvaro.android.xmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvaro.tools.soundmeter.activity.SettingActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import net.fenvaro.android.xmlparser.gift.GiftRateAdapter;
import net.fenvaro.promotionsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PromotionSDKTest {

    /**
     * Unlike MainActivityTest's waitFor, idles the main looper on every poll, so results delivered
     * through the main thread can arrive while it waits; gives up after about 5 s.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static ArrayList<GiftEntity> gifts(int count, boolean rate) {
        ArrayList<GiftEntity> gifts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Gift i gets title "Gift i" and a package ending in gift i; rate is passed to every
            // gift alike.
            gifts.add(new GiftEntity("Gift " + i, "com.example.gift" + i, "http://127.0.0.1:9/" + i + ".png", rate));
        }
        return gifts;
    }

    @Test
    public void shippedListTurnsOnTheToolbarGiftThatOpensItsStorePage() throws InterruptedException {
        // Empties the list so the check below only passes once the activity has loaded the shipped
        // one.
        PromotionSDK.InitAppInfoList(new ArrayList<>());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The shipped list is loaded asynchronously after the activity starts.
        waitFor(() -> !PromotionSDK.getAppInfoList().isEmpty());
        List<GiftEntity> list = PromotionSDK.getAppInfoList();
        assertEquals(3, list.size());
        assertEquals("Sample Tool One", list.get(0).getTitle());
        assertEquals("com.example.gift.one", list.get(0).getPackageName());
        assertEquals("https://apps.example/icons/one.png", list.get(0).getIconUrl());
        assertTrue(PromotionSDK.isRate());

        MenuItem gift = ((Toolbar) activity.findViewById(cn.fenvaro.tools.soundmeter.R.id.toolbar)).getMenu()
                .findItem(R.id.ml_menu_gift);
        // With a list present the toolbar gift item is shown; tapping its action view opens the
        // first gift's store page.
        assertTrue(gift.isVisible());
        gift.getActionView().performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.gift.one", intent.getDataString());
    }

    @Test
    public void rateAdapterShowsUpToThreeAfterTheFirst() {
        Context context = RuntimeEnvironment.getApplication();
        // init is given the list resource path before adapters are built.
        PromotionSDK.init(context, "/ToolAppList.xml");
        PromotionSDK.InitAppInfoList(gifts(1, true));
        assertEquals(1, new GiftRateAdapter(context, gifts(1, true)).getItemCount());

        ArrayList<GiftEntity> five = gifts(5, true);
        GiftRateAdapter adapter = new GiftRateAdapter(context, five);
        // Of five gifts the adapter shows three, starting with the second: row 0 reports gift 1
        // and row 1's install button gift 2.
        assertEquals(3, adapter.getItemCount());
        AtomicReference<GiftEntity> clicked = new AtomicReference<>();
        adapter.setOnGiftRateItemOnClickListener(clicked::set);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // An exact 1000 by 1000 layout creates the row views, so getChildAt has children to click.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1000, 1000);
        recyclerView.getChildAt(0).performClick();
        assertEquals(five.get(1), clicked.get());
        recyclerView.getChildAt(1).findViewById(R.id.btn_install).performClick();
        assertEquals(five.get(2), clicked.get());

        PromotionSDK.InitAppInfoList(gifts(5, false));
        // With the SDK list replaced by gifts whose rate flag is false, the adapter over the same
        // five shows none.
        assertEquals(0, new GiftRateAdapter(context, five).getItemCount());
    }

    @Test
    public void iconIsDownloadedOnceAndThenTakenFromTheFolder() throws Exception {
        // The served bytes are a real PNG from the app's resources, read relative to the working
        // directory.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap-nodpi/second_hand.png"));
        AtomicInteger requests = new AtomicInteger();
        // Port 0 picks a free port on the loopback address; every request is counted.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            String folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "icons").getPath();
            GiftEntity gift = new GiftEntity("Gift", "com.example.gift",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png", false);
            AtomicReference<Bitmap> loaded = new AtomicReference<>();
            // A first load finds no file, returns null and delivers the bitmap through the
            // callback once downloaded.
            assertNull(new AsyncGiftImageLoader().loadImage(folder, gift, (url, bitmap) -> loaded.set(bitmap)));
            waitFor(() -> loaded.get() != null);
            // The download left exactly one file in the folder.
            assertEquals(1, new File(folder).list().length);

            // A new loader finds the saved file and returns it at once; a callback call would fail
            // the test.
            assertNotNull(new AsyncGiftImageLoader().loadImage(folder, gift, (url, bitmap) -> {
                throw new AssertionError("no second download");
            }));
            assertEquals(1, requests.get());
        } finally {
            // Stopped in finally so the server closes even when an assertion fails.
            server.stop(0);
        }
    }
}
