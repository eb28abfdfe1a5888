package com.az.flyelblock.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.az.flyelblock.R;
import com.az.flyelblock.activity.GetOutOfLineActivity;
import com.az.flyelblock.activity.GuideDetail2Activity;
import com.az.flyelblock.activity.HomeActivity;
import com.az.flyelblock.activity.KMActivity;
import com.az.flyelblock.activity.LoginActivity;
import com.az.flyelblock.activity.NearByActivity;
import com.az.flyelblock.activity.PrivateLockActivity;
import com.az.flyelblock.activity.ReportBikeActivity;
import com.az.flyelblock.activity.VideoActivity2;
import com.az.flyelblock.fragment.NewSetFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The help panel and the map's menu: each opens its screen. */
public class MenuTest extends MapTest {

    @Test
    public void helpPanelOpensItsScreensAndCallsService() throws Exception {
        server.set("serviceTel", "4000000009");
        try {
            NearByActivity a = open();
            a.findViewById(R.id.img_help).performClick();
            Dialog panel = ShadowDialog.getLatestDialog();
            assertEquals("客服电话：客服热线：4000000000（9:00-21:00）", ((TextView) panel.findViewById(R.id.tv_tel)).getText().toString());
            assertOpens(a, panel.findViewById(R.id.btn_private_lock), PrivateLockActivity.class);
            assertOpens(a, panel.findViewById(R.id.btn_fault_bike), GetOutOfLineActivity.class);
            assertOpens(a, panel.findViewById(R.id.btn_report_park), ReportBikeActivity.class);
            settle();
            panel.findViewById(R.id.btn_tel).performClick();
            Intent call = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, call.getAction());
            assertEquals("tel:4000000009", call.getDataString());
        } finally {
            server.set("serviceTel", "4000000000");
        }
    }

    @Test
    public void guideVideoActivitiesAndPersonalCentre() {
        NearByActivity a = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Activity guide = assertOpens(a, a.findViewById(R.id.iv_xszd_logo), GuideDetail2Activity.class);
        assertEquals("http://guide.example/Html/H5/Guide01.html", guide.getIntent().getStringExtra("guidetoWhere"));
        assertOpens(a, a.findViewById(R.id.lin_video), VideoActivity2.class);
        assertOpens(a, a.findViewById(R.id.tv_nearby_bike_order), KMActivity.class);

        a.findViewById(R.id.image_back_nearby).performClick();
        assertEquals("您未登录，请先登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(started(a, LoginActivity.class));
        prefs().setUserTel(TEL);
        Activity centre = assertOpens(a, a.findViewById(R.id.image_back_nearby), HomeActivity.class);
        assertTrue(((HomeActivity) centre).getSupportFragmentManager().findFragmentById(R.id.fl_home_content) instanceof NewSetFragment);
    }

    /** Clicks the shown view: the map opens screen, and screen starts. */
    private static <T extends Activity> T assertOpens(Activity a, View view, Class<T> screen) {
        assertTrue(view.isShown());
        view.performClick();
        return startNext(a, screen);
    }
}
