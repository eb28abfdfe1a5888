package com.az.flyelblock.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.FindParkActivity;
import com.az.flyelblock.activity.GPSNaviActivity;
import com.az.flyelblock.activity.NearByActivity;

import org.junit.Test;

/** Parking spots: the list that opens the map on a spot, and the navigation to a spot from its marker. */
public class ParkingTest extends MapTest {

    @Test
    public void parkingListOpensTheMapOnTheChosenSpot() {
        NearByActivity a = open();
        a.findViewById(R.id.tv_find_park).performClick();
        FindParkActivity list = startNext(a, FindParkActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lv_find_park);
        Host.waitFor(() -> rows.getAdapter().getCount() == 2);
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("顺城大街停车点", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        assertEquals("剩余停车位(5)", ((TextView) row.findViewById(R.id.item_text)).getText().toString());

        row.findViewById(R.id.lin_addres).performClick();
        NearByActivity b;
        synchronized (server) {
            // the map has its centre marker before the server's replies come back (as a phone's network is slower than this one)
            b = show(shadowOf(list).getNextStartedActivity());
        }
        Host.waitFor(() -> map(b).getCameraPosition().target.latitude == 30.6572 && marker(b, "剩余停车位(5)") != null);
        assertEquals(104.0658, map(b).getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void parkingMarkerNavigatesThere() {
        NearByActivity a = openWithBikes();
        map(a).performMarkerClick(marker(a, "剩余停车位(12)"));
        GPSNaviActivity navi = startNext(a, GPSNaviActivity.class);
        assertEquals("起点：30.6586,104.0647", text(navi, R.id.tv_gps_navi_start));
        assertEquals("终点：30.6588,104.0645", text(navi, R.id.tv_gps_navi_end));
        assertEquals("天府广场停车点", ((TextView) map(a).getInfoWindowView().findViewById(R.id.snippet)).getText().toString());
    }
}
