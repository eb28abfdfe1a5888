package com.az.flyelblock.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.AliPayRechargeCustomActivity;
import com.az.flyelblock.activity.CloudDetailActivity;
import com.az.flyelblock.activity.LoginActivity;
import com.az.flyelblock.activity.NearByActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reserving a bike from its marker: the panel, the walking route, the 15-minute countdown, ringing and cancelling. */
public class ReserveTest extends MapTest {

    @After
    public void cancelLeftReservation() throws Exception {
        Matcher seq = Pattern.compile("\"seqno\":\"(\\w+)\"").matcher(get("Bespeak/QueryBespeakNow?userId=" + TEL));
        if (seq.find()) get("Bespeak/UpdateBespeak?SeqNo=" + seq.group(1));
    }

    @Test
    public void bikeMarkerReservesWithRouteAndCountdown() {
        NearByActivity a = loggedIn();
        map(a).performMarkerClick(marker(a, "100000002"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.lin_map_lin).getVisibility());
        assertEquals("100000002", text(a, R.id.tv_nearby_mysbh));
        assertEquals("天府广场西南角", text(a, R.id.tv_nearby_address));
        Host.waitFor(() -> text(a, R.id.tv_nearby_dis).endsWith("米"));

        a.findViewById(R.id.tv_nearby_order).performClick();
        Host.waitFor(() -> a.findViewById(R.id.lin_map_lin_order).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.lin_map_lin).getVisibility());
        assertEquals("牌照号：100000002", text(a, R.id.tv_nearby_mysbh_order));
        assertEquals("天府广场西南角", text(a, R.id.tv_nearby_address_order));
        // the walking route ends at the reserved bike
        AMap map = map(a);
        Host.waitFor(() -> map.getPolylines().size() == 1);
        Polyline route = map.getPolylines().get(0);
        LatLng end = route.getPoints().get(route.getPoints().size() - 1);
        assertEquals(30.6580, end.latitude, 1e-9);
        assertEquals(104.0640, end.longitude, 1e-9);
        Host.waitFor(() -> text(a, R.id.tv_nearby_order_time).contains("14∶59"));
    }

    @Test
    public void reservedBikeRingsAndCancels() throws Exception {
        NearByActivity a = loggedIn();
        map(a).performMarkerClick(marker(a, "100000004"));
        a.findViewById(R.id.tv_nearby_order).performClick();
        Host.waitFor(() -> a.findViewById(R.id.lin_map_lin_order).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tv_RingFindBike).performClick();
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // the map opened again keeps the reservation, and its bike still rings
        close(a);
        NearByActivity b = open();
        Host.waitFor(() -> "牌照号：100000004".equals(text(b, R.id.tv_nearby_mysbh_order)));
        b.findViewById(R.id.tv_RingFindBike).performClick();
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());

        b.findViewById(R.id.tv_nearby_order_cancel).performClick();
        Host.waitFor(() -> b.findViewById(R.id.lin_map_lin_order).getVisibility() == View.GONE && marker(b, "100000004") != null);
        assertTrue(get("Bespeak/QueryBespeakNow?userId=" + TEL).contains("当前没有预约"));
    }

    @Test
    public void reservingNeedsLoginAndMoney() throws Exception {
        NearByActivity a = openWithBikes();
        map(a).performMarkerClick(marker(a, "100000001"));
        a.findViewById(R.id.tv_nearby_order).performClick();
        assertEquals("您未登录，请先登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(started(a, LoginActivity.class));
        close(a);

        prefs().setUserTel(newUser("13612345670"));
        NearByActivity b = openWithBikes();
        Host.waitFor(() -> "0.0".equals(prefs().getString("mBalanceMoney", "")));
        map(b).performMarkerClick(marker(b, "100000001"));
        b.findViewById(R.id.tv_nearby_order).performClick();
        startNext(b, AliPayRechargeCustomActivity.class);
    }

    @Test
    public void bikeInfoWindowOpensTheBikesDetail() {
        NearByActivity a = openWithBikes();
        AMap map = map(a);
        map.performMarkerClick(marker(a, "100000003"));
        assertEquals("100000003", map.getInfoWindowMarker().getTitle());
        assertEquals("人民东路口", ((TextView) map.getInfoWindowView().findViewById(R.id.snippet)).getText().toString());
        map.performInfoWindowClick(map.getInfoWindowMarker());
        CloudDetailActivity detail = startNext(a, CloudDetailActivity.class);
        assertEquals("100000003", text(detail, R.id.tv_cloud_detail_title));
        assertEquals("人民东路口", text(detail, R.id.tv_cloud_detail_snippet));
        assertEquals("30.6595,104.066", text(detail, R.id.tv_cloud_detail_point));
    }

    private NearByActivity loggedIn() {
        prefs().setUserTel(TEL);
        NearByActivity a = openWithBikes();
        Host.waitFor(() -> "50.0".equals(prefs().getString("mBalanceMoney", "")));
        return a;
    }
}
