package com.az.flyelblock.ride;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.az.flyelblock.AppTest;
import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.LockSuccessActivity;
import com.az.flyelblock.activity.NearByActivity;
import com.az.flyelblock.activity.ParkingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

/** The end of a ride: the summary after the lock closed, the push channel that brings it, and the temporary parking countdown. */
public class RideEndTest extends AppTest {

    @Test
    public void summaryFromThePushFrameThenBackToTheMap() throws Exception {
        String tel = "13600000002";
        prefs().setUserTel(tel);
        // the lock closes where the bike stands, so the place the summary uploads leaves it there for the map's tests
        System.setProperty("flyelblock.location", "30.6580,104.0640");
        server.set("insurance", "0.18");
        Rides.start(tel, "100000002");
        server.set("insurance", "1.0");
        String[] frame = Rides.end(tel).split("&&")[0].split(",");   // as TcpClient reads the segment
        Activity a = Robolectric.buildActivity(LockSuccessActivity.class,
                new Intent().putExtra("redbag", frame[3]).putExtra("SubMsg", frame[frame.length - 1])).setup().get();
        assertEquals(server.user(tel).get("Balance") + "元", text(a, R.id.tv_balance_lock_success));
        assertEquals("1.18元", text(a, R.id.tv_expense_lock_success));   // 1 元 per 30 min, with 0.18 insurance
        assertEquals("0.18元", text(a, R.id.tv_balance_insurance));
        assertEquals("1分钟", text(a, R.id.tv_cycling_time));
        assertEquals(View.GONE, a.findViewById(R.id.tv_isvip).getVisibility());
        a.findViewById(R.id.image_back_lock_success).performClick();
        assertEquals(NearByActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // without the summary: the paid amount from the extras
        a = Robolectric.buildActivity(LockSuccessActivity.class,
                new Intent().putExtra("payamount", "2.00").putExtra("deviceno", "100000002")).setup().get();
        assertEquals("2.00", text(a, R.id.tv_balance_lock_success));
        assertEquals(View.GONE, a.findViewById(R.id.tv_expense_lock_success).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("flyelblock.location");
    }

    @Test
    public void parkingCountdown() {
        Activity a = Robolectric.buildActivity(ParkingActivity.class,
                new Intent().putExtra(JPushInterface.EXTRA_ALERT, "临时停车成功，车锁将在:60秒后关闭")).setup().get();
        assertEquals("临时停车成功，车锁将在:60秒后关闭", text(a, R.id.tv_parking));
        ProgressBar bar = a.findViewById(R.id.bar);
        assertEquals(bar.getMax(), bar.getProgress() * 60);   // a sixtieth at once and each second after
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, bar.getVisibility());
        a.findViewById(R.id.image_back_parking).performClick();
        assertEquals(NearByActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // no seconds after a ':' (a full-width colon here), or no alert at all: the text without a countdown
        a = Robolectric.buildActivity(ParkingActivity.class,
                new Intent().putExtra(JPushInterface.EXTRA_ALERT, "临时停车成功，车锁将在：60秒后关闭")).setup().get();
        assertEquals("临时停车成功，车锁将在：60秒后关闭", text(a, R.id.tv_parking));
        assertEquals(View.GONE, a.findViewById(R.id.bar).getVisibility());
        a = Robolectric.buildActivity(ParkingActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.bar).getVisibility());
    }

    @Test
    public void pushChannelOutlivesAShortFrameAndAClosedConnection() throws Exception {
        String tel = "13500000009";
        startWithPushChannel(tel);
        server.push(tel, "@@," + tel + ",结束骑行&&");   // three fields: passed over
        server.drop(tel);                                 // the server closes the connection: the phone logs in again
        Host.waitFor(() -> server.awaitPushClient(tel, 50));
        server.push(tel, "@@," + tel + ",2101,0,结束骑行,骑行结束：已关锁、车辆编号：100000001、余额：9.00元、本次费用：1.00元、骑行时间：3分钟、会员：否、保险：0.0&&");
        Host.waitFor(() -> {
            Intent next = shadowOf(app()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LockSuccessActivity.class.getName());
        });
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
