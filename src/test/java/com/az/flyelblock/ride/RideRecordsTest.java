package com.az.flyelblock.ride;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.az.flyelblock.AppTest;
import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.CyclingRecordActivity;
import com.az.flyelblock.activity.MyWayActivity;
import com.az.flyelblock.fragment.QueryMonthFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** My rides: the records of all time and of the last 30 days, pull to refresh / load more, a ride's route. */
public class RideRecordsTest extends AppTest {

    private static final String TEL = "13800000000";

    @Test
    public void recordsPagesAndARoute() throws Exception {
        prefs().setUserTel(TEL);
        Activity a = Robolectric.buildActivity(CyclingRecordActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_query_month);
        Host.waitFor(() -> list.getCount() > 0);
        int n = list.getCount();          // newest first: the seeded ride R0001 is the last
        assertEquals("R0001", row(list, n - 1, R.id.tv_cycling_ordernum));
        assertEquals("天府广场东侧", row(list, n - 1, R.id.tv_cycling_startpoint));
        assertEquals("25分钟", row(list, n - 1, R.id.tv_cycling_usedtime));

        pull(list, -300);                 // load more: page 2 is empty
        Host.waitFor(() -> "暂无骑行记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(n, list.getCount());
        if (server.ride(TEL) != null) Rides.end(TEL);
        Rides.start(TEL, "100000005");
        Rides.end(TEL);                   // a new ride meanwhile
        pull(list, 300);                  // refresh: page 1 again
        Host.waitFor(() -> list.getCount() == n + 1);
        assertEquals("100000005", row(list, 0, R.id.tv_cycling_bikeno));

        list.performItemClick(null, n, n);
        Intent route = shadowOf(a).getNextStartedActivity();
        assertEquals("R0001", route.getStringExtra("DeviceNo"));
        MyWayActivity way = Robolectric.buildActivity(MyWayActivity.class, route).setup().get();
        MapView map = way.findViewById(R.id.map_my_way);
        Host.waitFor(() -> !map.getMap().getPolylines().isEmpty());
        assertEquals(2, map.getMap().getPolylines().get(0).getPoints().size());   // from its start to its end

        // the last 30 days: all but the two seeded rides of 2024
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new QueryMonthFragment()).commitNow();
        ListView month = host.findViewById(R.id.lv_query_month);
        Host.waitFor(() -> month.getCount() > 0);
        assertEquals(n - 1, month.getCount());
        assertEquals(row(list, 0, R.id.tv_cycling_ordernum), row(month, 0, R.id.tv_cycling_ordernum));
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Scrolled to the top (down: positive dy) or the end, a finger drag over the pull-to-refresh view around the list */
    private static void pull(ListView list, int dy) {
        list.scrollListBy(-dy * 10);
        View pull = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400 + dy / 2, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400 + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
