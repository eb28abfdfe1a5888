package com.az.flyelblock.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.NearByActivity;

import org.junit.Test;

public class MapStartTest extends MapTest {

    @Test
    public void startShowsNoticeFenceLocationBikesAndParking() {
        NearByActivity a = openWithBikes();
        AMap map = map(a);
        // notice strip
        assertEquals(View.VISIBLE, a.findViewById(R.id.lin_park_hf).getVisibility());
        assertEquals("起步价1元/30分钟，将军车2元/30分钟，请在电子围栏内还车", text(a, R.id.ll_cycling_price));
        // fence: the last line holds all four corners
        assertEquals(4, map.getPolylines().get(map.getPolylines().size() - 1).getPoints().size());
        // located: the map centres on the device at zoom 15, the centre marker counts the bikes around
        LatLng centre = map.getCameraPosition().target;
        assertEquals(30.6586, centre.latitude, 1e-9);
        assertEquals(104.0647, centre.longitude, 1e-9);
        assertEquals(15, map.getCameraPosition().zoom, 0);
        assertEquals("附近单车(5)", map.getInfoWindowMarker().getTitle());
        // bikes by type, parking spots
        assertEquals(R.drawable.bike_marker, marker(a, "100000001").getIcon().getResourceId());
        assertEquals(R.drawable.electric_marker, marker(a, "100000003").getIcon().getResourceId());
        assertNull(marker(a, "100000006"));
        assertEquals(R.drawable.zhandian, marker(a, "剩余停车位(5)").getIcon().getResourceId());
        assertEquals("顺城大街停车点", marker(a, "剩余停车位(5)").getSnippet());
    }

    @Test
    public void panFarRefetchesAndRefreshComesBack() {
        NearByActivity a = openWithBikes();
        AMap map = map(a);
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.7, 104.1)));
        Host.waitFor(() -> marker(a, "100000006") != null);
        assertNull(marker(a, "100000001"));
        assertEquals("附近单车(1)", map.getInfoWindowMarker().getTitle());

        a.findViewById(R.id.img_refresh).performClick();
        Host.waitFor(() -> marker(a, "100000001") != null && map.getCameraPosition().target.latitude == 30.6586);
    }
}
