/*
 * Tests the start-up of the main screen against the test server. A first launch for a new user
 * fetches the user's details into the preferences, connects the push channel and shows a
 * three-page guide whose last page leads to the map. A later launch asks the server about the ad
 * and then goes to the map. Push frames from the server open the ride summary or the map. The
 * tests share the preferences and the server; the ad test puts the server's showAd setting back in
 * a finally block so later tests see no ad.
 */
package com.az.flyelblock.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.az.flyelblock.AppTest;
import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.LockSuccessActivity;
import com.az.flyelblock.activity.MainActivity;
import com.az.flyelblock.activity.NearByActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** MainActivity (splash, guide, ad check, start-up data) and the push channel (TcpClient). */
public class StartTest extends AppTest {

    @Test
    public void firstStartShowsGuideThenMapAndFetchesUserData() throws Exception {
        // A number of this test's own, so the details fetched below can only come from the user it
        // creates.
        String phone = "13500000007";
        newUser(phone, "孙七", "510104199001017777");
        // The phone must be stored before the activity is built, because its start-up requests are
        // sent for whatever user is stored at that moment.
        prefs().setUserTel(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The details arrive asynchronously, so the test waits for both the name and mCSTANDARD;
        // waiting on only one could assert before the other is written.
        Host.waitFor(() -> !prefs().getString("mFullName", "").isEmpty() && !prefs().getString("mCSTANDARD", "").isEmpty());
        assertEquals("4000000000", prefs().getString("mCSTANDARD", ""));
        // A fresh user has no balance and no deposit, which the screen stores as the string "0.0"
        // rather than an empty value.
        assertEquals("0.0", prefs().getString("mBalanceMoney", ""));
        assertEquals("0.0", prefs().getString("mDepositMoney", ""));
        assertEquals("孙七", prefs().getString("mFullName", ""));
        // Start-up also connects the push channel under this phone, and the push test relies on
        // the server seeing that connection.
        Host.waitFor(() -> server.awaitPushClient(phone, 50));

        // Advances the main looper's clock by two seconds, so that delayed posts from start-up
        // have run before the guide is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Passing false switches pages without smooth scrolling; the idle that follows lays out
        // the last page so its button can be found.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        ((View) Ui.text(pager, "开始骑行").getParent()).performClick();
        assertEquals(NearByActivity.class.getName(), Ui.screen(shadowOf(main).getNextStartedActivity()));
        // The click opens the map and also finishes the main screen, so Back cannot return to the
        // guide.
        assertTrue(main.isFinishing());
    }

    @Test
    public void laterStartChecksAdThenMap() {
        // With bfirst_start at 1 the launch is treated as a later one, and the guide is skipped.
        prefs().setInt("bfirst_start", 1);
        server.set("showAd", "1");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Ui.next waits until a screen is started, which happens only after the server has
            // answered the ad check.
            Intent next = Ui.next(main);
            assertEquals(NearByActivity.class.getName(), Ui.screen(next));
            assertTrue(main.isFinishing());
        } finally {
            server.set("showAd", "0");
        }
    }

    @Test
    public void pushFramesOpenRideSummaryAndMap() throws Exception {
        String phone = "13500000008";
        startWithPushChannel(phone);
        // Waits until the client has sent its U,02 frame at least once, so the pushes below reach
        // a client the server knows.
        Host.waitFor(() -> frames("@@," + phone + ",U,02&&") > 0);

        String summary = "骑行结束：已关锁、车辆编号：100000001、余额：49.00元、本次费用：1.00元、骑行时间：3分钟、会员：否、保险：0.0";
        // The frame is "@@", the phone, code 2001, its fields and the summary, closed by "&&"; the
        // summary is the last field and comes back unchanged as SubMsg.
        server.push(phone, "@@," + phone + ",2001,0,结束骑行," + summary + "&&");
        Intent ride = nextFromPush();
        assertEquals(LockSuccessActivity.class.getName(), Ui.screen(ride));
        assertEquals(summary, ride.getStringExtra("SubMsg"));
        assertEquals("0", ride.getStringExtra("redbag"));
        // The screen is started from the application context rather than from an activity, so it
        // must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((ride.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The client answers a 2001 frame with U,01,2001; requiring exactly one such frame also
        // proves the reply is not sent twice.
        Host.waitFor(() -> frames("@@," + phone + ",U,01,2001&&") == 1);

        // A 2002 frame opens the map with the lock marked closed, and a 2003 frame opens it with
        // the lock marked open.
        server.push(phone, "@@," + phone + ",2002,临时停车&&");
        Intent parked = nextFromPush();
        assertEquals(NearByActivity.class.getName(), Ui.screen(parked));
        assertEquals("已关锁", parked.getStringExtra("onlockType"));

        prefs().setString("tuisong", "0");
        server.push(phone, "@@," + phone + ",2003,临时停车开锁&&");
        Intent unlocked = nextFromPush();
        assertEquals(NearByActivity.class.getName(), Ui.screen(unlocked));
        assertEquals("已开锁", unlocked.getStringExtra("onlockType"));
    }

    /**
     * Pushes start screens through the application, so the wait watches the application's shadow
     * and not an activity's. The one-element array carries the intent out of the lambda, because a
     * lambda cannot assign a local variable.
     */
    private static Intent nextFromPush() {
        Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Counts the server's received frames that equal the given text exactly, which lets the test
     * tell "sent at least once" from "sent exactly once".
     */
    private static int frames(String frame) {
        int n = 0;
        for (String f : server.received()) if (f.equals(frame)) n++;
        return n;
    }
}
