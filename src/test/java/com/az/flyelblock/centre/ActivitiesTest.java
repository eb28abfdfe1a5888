/*
 * Tests the activities screen. Its list shows the messages, and its banner shows the server's
 * images with one indicator dot per image. Tapping the shown banner page opens a web page whose
 * address comes in the toWhere extra, and the back button returns to the map.
 */
package com.az.flyelblock.centre;

import static com.az.flyelblock.centre.Screens.opens;
import static com.az.flyelblock.centre.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.az.flyelblock.AppTest;
import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.KMActivity;
import com.az.flyelblock.activity.KmDetailActivity;
import com.az.flyelblock.activity.NearByActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class ActivitiesTest extends AppTest {

    @Test
    public void activitiesShowTheBannerAndTheMessagesAndOpenTheTappedActivity() {
        // The user is stored before the screen is built, because the messages are requested for
        // that user while the screen starts.
        prefs().setUserTel("13800000000");
        Activity km = Robolectric.buildActivity(KMActivity.class).setup().get();
        ListView list = km.findViewById(R.id.listView_km);
        ViewGroup dots = km.findViewById(R.id.viewGroup);
        // The list and the dots are filled by separate server replies, so the test waits for both
        // counts to reach 2.
        Host.waitFor(() -> list.getAdapter().getCount() == 2 && dots.getChildCount() == 2);
        assertEquals("系统通知", row(list, 0, R.id.tv_km_title));
        assertEquals("新车已投放，欢迎骑行", row(list, 0, R.id.tv_km_detail));

        ViewPager banner = km.findViewById(R.id.viewPager);
        int at = banner.getCurrentItem();
        View shown = (View) banner.getAdapter().instantiateItem(banner, at);
        // the seed's two images: once laid out, the pages either side of the shown one are either side of it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(-banner.getWidth(), ((View) banner.getAdapter().instantiateItem(banner, at - 1)).getLeft());
        assertEquals(banner.getWidth(), ((View) banner.getAdapter().instantiateItem(banner, at + 1)).getLeft());
        shown.performClick();
        Intent detail = shadowOf(km).getNextStartedActivity();
        // The banner page's click passes the image's link, which the seed ends with /act1.html.
        assertTrue(detail.getStringExtra("toWhere").endsWith("/act1.html"));
        WebView page = Robolectric.buildActivity(KmDetailActivity.class, detail).setup().get()
                .findViewById(R.id.webView_agreement);
        // The detail screen loads into its WebView exactly the address it was given.
        assertEquals(detail.getStringExtra("toWhere"), shadowOf(page).getLastLoadedUrl());

        opens(km, R.id.image_back_action_center, NearByActivity.class);
        // Leaving for the map also finishes the activities screen.
        assertTrue(km.isFinishing());
    }
}
