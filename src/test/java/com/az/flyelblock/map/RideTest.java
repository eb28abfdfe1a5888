package com.az.flyelblock.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.HandCloseLockActivity;
import com.az.flyelblock.activity.NearByActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ride panel of the map: the ride, its clock, temporary parking and the manual lock. */
public class RideTest extends MapTest {

    @Test
    public void ridePanelShowsTheBikeAndItsClock() throws Exception {
        startRide(TEL, "100000001");
        prefs().setUserTel(TEL);
        // what this phone keeps of a bike it unlocked 95 minutes ago, at 1 元 a 30-minute period
        prefs().setLong("mOpenTime", System.currentTimeMillis() / 1000 - 95 * 60);
        prefs().setString("ChargeTime", "30");
        prefs().setString("ChargeValue", "1.00");
        prefs().setString("mCSTANDARD", "4000000000");
        NearByActivity a = open();
        Host.waitFor(() -> "100000001".equals(text(a, R.id.tv_nearby_order_bikepzh_m)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.lin_bike_hand_m).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.img_scan_twoceode).getVisibility());
        assertEquals("正在用车", text(a, R.id.tv_nearby_order_state));
        Host.waitFor(() -> "97分".equals(text(a, R.id.tv_nearby_bike_time_m)));
        assertEquals("4.0元", text(a, R.id.tv_nearby_bike_money_m));
    }

    @Test
    public void temporaryParkingClosesAndReopensTheLock() throws Exception {
        startRide(TEL, "100000001");
        prefs().setUserTel(TEL);
        NearByActivity a = open();
        Host.waitFor(() -> a.findViewById(R.id.lin_bike_hand_m).getVisibility() == View.VISIBLE);
        assertEquals("临时停车", text(a, R.id.tv_short_park));
        a.findViewById(R.id.tv_short_park).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("临时停车后将继续计费！", shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        assertEquals("临时停车成功，车锁正在关闭", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("3", server.ride(TEL).get("status"));

        // the lock has closed: the push opens the map again on a closed lock
        NearByActivity b = open(new Intent().putExtra("onlockType", "已关锁"));
        assertEquals("重新开锁", text(b, R.id.tv_short_park));
        b.findViewById(R.id.tv_short_park).performClick();
        Host.waitFor(() -> "1".equals(server.ride(TEL).get("status")));
    }

    @Test
    public void manualLockEndsTheRide() throws Exception {
        startRide(TEL, "100000001");
        prefs().setUserTel(TEL);
        NearByActivity a = open();
        Host.waitFor(() -> "100000001".equals(text(a, R.id.tv_nearby_order_bikepzh_m)));
        a.findViewById(R.id.lin_hand_bikelock_m).performClick();
        Intent close = shadowOf(a).getNextStartedActivity();
        assertEquals(HandCloseLockActivity.class.getName(), close.getComponent().getClassName());
        assertEquals("100000001", close.getStringExtra("mClose"));
        HandCloseLockActivity h = Robolectric.buildActivity(HandCloseLockActivity.class, close).setup().get();
        Host.waitFor(() -> "关锁成功".equals(text(h, R.id.tv_hand_close_result)));
        assertNull(server.ride(TEL));
    }
}
