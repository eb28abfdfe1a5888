package com.az.flyelblock.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.ADDialogActivity;
import com.az.flyelblock.activity.HomePageADActivity;
import com.az.flyelblock.activity.NearByActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The ads the map shows when the server says to: the start-up ad and, back from ten minutes away, the home ad. */
public class AdTest extends MapTest {

    @Before
    public void showAds() {
        server.set("showAd", "1");
    }

    @After
    public void noAds() {
        server.set("showAd", "0");
    }

    @Test
    public void startUpAdOpensItsPage() {
        NearByActivity a = open();
        Host.waitFor(() -> adDialog() != null);
        adDialog().findViewById(R.id.start_img).performClick();
        ADDialogActivity page = startNext(a, ADDialogActivity.class);
        assertTrue(page.getIntent().getStringExtra("detailURL").endsWith("/ad.html"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.webView_ad_dialog).getVisibility());
    }

    @Test
    public void homeAdAfterTenMinutesAwayThenTheMap() {
        NearByActivity a = open();
        app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        Host.waitFor(() -> app().getSharedPreferences("user", 0).getLong("time", 0) > 0);
        // eleven minutes away
        app().getSharedPreferences("user", 0).edit().putLong("time", System.currentTimeMillis() - 11 * 60 * 1000L).commit();
        pauseAndResume(a);
        Host.waitFor(a::isFinishing);
        HomePageADActivity ad = startNext(a, HomePageADActivity.class);
        assertTrue(ad.getIntent().getStringExtra("urlHPAD").endsWith("/img/ad.png"));
        ImageView picture = (ImageView) ad.findViewById(R.id.image_home_page_ad);
        Host.waitFor(() -> picture.getDrawable() != null);
        picture.performClick();
        assertTrue(startNext(ad, ADDialogActivity.class).getIntent().getStringExtra("detailURL").endsWith("/ad.html"));
        ad.findViewById(R.id.tv_home_page_ad_skip).performClick();
        startNext(ad, NearByActivity.class);
        assertTrue(ad.isFinishing());
    }

    /** The start-up ad's dialog, while it shows. */
    private static Dialog adDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.start_img) != null) return d;
        }
        return null;
    }
}
