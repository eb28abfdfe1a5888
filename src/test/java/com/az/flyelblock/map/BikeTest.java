/*
 * Tests bikes from the map screen against the test server, through the map helpers it inherits.
 * Scanning is tested both through the real scanner, which reads a QR picture from a file named by
 * the flyelblock.camera property, and through a faked scanner reply. The other tests cover the
 * ride panel's clock and cost, temporary parking, manual locking, reserving from a marker, and a
 * bike's detail. After each test the camera property is cleared and any reservation TEL still
 * holds on the server is ended, so no test inherits another's state.
 */
package com.az.flyelblock.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.*;
import com.az.flyelblock.scantwocode.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** Bikes from the map: scan to unlock, the ride panel, reserving from a marker, a bike's detail. */
public class BikeTest extends MapTest {

    /**
     * Runs after every test, including failed ones.
     */
    @After
    public void noCameraNorReservation() throws Exception {
        System.clearProperty("flyelblock.camera");
        // Pulls the seqno of TEL's current reservation out of the server's JSON. UpdateBespeak is
        // sent only when one is found.
        Matcher seq = Pattern.compile("\"seqno\":\"(\\w+)\"").matcher(get("Bespeak/QueryBespeakNow?userId=" + TEL));
        if (seq.find()) get("Bespeak/UpdateBespeak?SeqNo=" + seq.group(1));
    }

    @Test
    public void scanAsksForLoginThenRealName() {
        // No phone is stored here, so the first scan meets a user who is not logged in.
        NearByActivity a = open();
        View scan = a.findViewById(R.id.img_scan_twoceode);
        scan.performClick();
        assertEquals("您未登录，请先登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(started(a, LoginActivity.class));
        // 13900000000 is logged in but has no real name, so the second scan leads to verification.
        prefs().setUserTel("13900000000");
        scan.performClick();
        assertEquals("您未实名认证，请先实名认证！", ShadowToast.getTextOfLatestToast());
        assertTrue(started(a, RealNameActivity.class));
    }

    @Test
    public void scannedBikeUnlocksAndTheRideBegins() throws Exception {
        NearByActivity a = loggedIn(TEL);
        a.findViewById(R.id.img_scan_twoceode).performClick();
        // The map starts the scanner for a result, and the same intent is later used to hand the
        // result back.
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Points the scanner at a PNG of the code 100000001, so that the picture is decoded in
        // place of a camera image.
        System.setProperty("flyelblock.camera", qrPicture("100000001"));
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // 300 ms of idle lets the scanner decode the picture, set RESULT_OK and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // Delivers the scanner's result to the map in the way the framework would.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        Host.waitFor(() -> started(a, GetRidingRecordActivity.class));
        // The server's ride for TEL records the scanned device number.
        assertEquals("100000001", server.ride(TEL).get("deviceno"));
        assertEquals("开锁成功", ShadowToast.getTextOfLatestToast());
        assertEquals("100000001", text(a, R.id.tv_nearby_order_bikepzh_m));
    }

    @Test
    public void badCodesAndAnEmptyWalletDoNotUnlock() throws Exception {
        NearByActivity a = loggedIn(newUser("13612345678"));
        scanned(a, "12");
        // This toast is asserted right away, with no wait, because it is shown without a server
        // round trip.
        assertEquals("扫码错误，请重试！", ShadowToast.getTextOfLatestToast());
        scanned(a, "http://bike.example/scan?deviceno=999999999");
        Host.waitFor(() -> "车辆不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The latest toast already reads 车辆不存在, so the next check waits for the toast count to
        // grow rather than for the text.
        int toasts = ShadowToast.shownToastCount();
        scanned(a, "http://bike.example/scan?deviceno=");   // cut off after its "="
        Host.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("车辆不存在", ShadowToast.getTextOfLatestToast());
        // An existing bike, but the new user's wallet is empty, so the map opens the top-up
        // screen.
        scanned(a, "100000002");
        Host.waitFor(() -> started(a, AliPayRechargeCustomActivity.class));
        assertEquals("余额不足，请充值后再用车", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ridePanelShowsTheBikeAndItsClock() throws Exception {
        get("locks/Onlock?userid=" + TEL + "&deviceno=100000001");
        // what this phone keeps of the bike it unlocked 95 minutes ago, at 1 元 a 30-minute period
        prefs().setLong("mOpenTime", System.currentTimeMillis() / 1000 - 95 * 60);
        // Elapsed time and price come from these stored values; 4.0元 below is four 30-minute
        // periods at 1.00 元 each.
        prefs().setString("ChargeTime", "30");
        prefs().setString("ChargeValue", "1.00");
        prefs().setString("mCSTANDARD", "4000000000");
        // The server already holds TEL's ride, so the map opens straight into the ride panel.
        NearByActivity a = riding();
        // The scan button is hidden while a ride is in progress.
        assertEquals(View.GONE, a.findViewById(R.id.img_scan_twoceode).getVisibility());
        assertEquals("正在用车", text(a, R.id.tv_nearby_order_state));
        Host.waitFor(() -> "97分".equals(text(a, R.id.tv_nearby_bike_time_m)));
        assertEquals("4.0元", text(a, R.id.tv_nearby_bike_money_m));
        // closed, the map's clock stops
        close(a);
        Thread.sleep(200);   // a tick the timer posted before it was cancelled is shown first
        shadowOf(Looper.getMainLooper()).idle();
        TextView clock = a.findViewById(R.id.tv_nearby_bike_time_m);
        // Clears the clock, so that any later tick would show up as new text; after 1.5 s of idle
        // it must still be empty.
        clock.setText("");
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", clock.getText().toString());
    }

    @Test
    public void temporaryParkingClosesAndReopensTheLock() throws Exception {
        get("locks/Onlock?userid=" + TEL + "&deviceno=100000001");
        // Reopens the map on TEL's ride, which the server started just before.
        NearByActivity a = riding();
        assertEquals("临时停车", text(a, R.id.tv_short_park));
        a.findViewById(R.id.tv_short_park).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("临时停车后将继续计费！", shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation dialog is replaced by a second one, so the wait compares dialog
        // instances rather than testing for null.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        assertEquals("临时停车成功，车锁正在关闭", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The server's ride status becomes "3" after temporary parking.
        assertEquals("3", server.ride(TEL).get("status"));
        // the lock has closed: the push opens the map again on a closed lock; its bar fills in the alert's 60 seconds
        NearByActivity b = open(new Intent().putExtra("onlockType", "已关锁").putExtra("park", "临时停车区域")
                .putExtra(JPushInterface.EXTRA_ALERT, "临时停车成功，车锁将在:60秒后关闭"));
        // On a closed lock the parking button offers to reopen it.
        assertEquals("重新开锁", text(b, R.id.tv_short_park));
        ProgressBar bar = b.findViewById(R.id.bar);
        int before = bar.getProgress();
        // Idles 100 ms at a time until the first tick changes the progress.
        Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return bar.getProgress() != before;
        });
        // The alert names 60 seconds, so each tick adds a sixtieth of max, and one step times 60
        // equals max.
        assertEquals(bar.getMax(), (bar.getProgress() - before) * 60);   // a sixtieth each second
        // Idles a second at a time until the countdown hides the bar.
        Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return bar.getVisibility() == View.GONE;
        });
        b.findViewById(R.id.tv_short_park).performClick();
        // Reopening the lock sets the server's ride status back to "1".
        Host.waitFor(() -> "1".equals(server.ride(TEL).get("status")));
    }

    @Test
    public void manualLockEndsTheRide() throws Exception {
        get("locks/Onlock?userid=" + TEL + "&deviceno=100000001");
        NearByActivity a = riding();
        a.findViewById(R.id.lin_hand_bikelock_m).performClick();
        HandCloseLockActivity lock = startNext(a, HandCloseLockActivity.class);
        // The manual-lock screen receives the ride's device number in the mClose extra.
        assertEquals("100000001", lock.getIntent().getStringExtra("mClose"));
        Host.waitFor(() -> "关锁成功".equals(text(lock, R.id.tv_hand_close_result)));
        // Once the lock is closed the server no longer holds a ride for TEL.
        assertNull(server.ride(TEL));
    }

    @Test
    public void bikeMarkerReservesWithRouteAndCountdown() {
        NearByActivity a = loggedIn(TEL);
        map(a).performMarkerClick(marker(a, "100000002"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.lin_map_lin).getVisibility());
        assertEquals("100000002", text(a, R.id.tv_nearby_mysbh));
        assertEquals("天府广场西南角", text(a, R.id.tv_nearby_address));
        // The distance is filled in asynchronously; its ending in 米 shows that it has been
        // computed.
        Host.waitFor(() -> text(a, R.id.tv_nearby_dis).endsWith("米"));
        reserve(a);
        // Reserving swaps the bike's panel for the reservation panel.
        assertEquals(View.GONE, a.findViewById(R.id.lin_map_lin).getVisibility());
        assertEquals("牌照号：100000002", text(a, R.id.tv_nearby_mysbh_order));
        assertEquals("天府广场西南角", text(a, R.id.tv_nearby_address_order));
        AMap map = map(a);
        Host.waitFor(() -> map.getPolylines().size() == 1);
        // Takes the last point of the single route line drawn on the map.
        LatLng end = map.getPolylines().get(0).getPoints().get(map.getPolylines().get(0).getPoints().size() - 1);
        // The route ends at the reserved bike's position, 30.6580, 104.0640.
        assertEquals(30.6580, end.latitude, 1e-9);
        assertEquals(104.0640, end.longitude, 1e-9);
        // The countdown's separator is the ratio sign "∶", not an ASCII colon.
        Host.waitFor(() -> text(a, R.id.tv_nearby_order_time).contains("14∶59"));
    }

    @Test
    public void reservingWithAnEmptyWalletGoesToTopUp() throws Exception {
        NearByActivity a = loggedIn(newUser("13612345670"));
        map(a).performMarkerClick(marker(a, "100000001"));
        a.findViewById(R.id.tv_nearby_order).performClick();
        // The new user's wallet is empty, so reserving opens the top-up screen.
        startNext(a, AliPayRechargeCustomActivity.class);
    }

    @Test
    public void reservedBikeRingsAndCancels() throws Exception {
        NearByActivity a = loggedIn(TEL);
        map(a).performMarkerClick(marker(a, "100000004"));
        reserve(a);
        a.findViewById(R.id.tv_RingFindBike).performClick();
        // No toast after settling means the ring request caused no error message.
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // opened again, the map keeps the reservation, and its bike still rings
        close(a);
        NearByActivity b = open();
        // A freshly opened map restores the reservation from the server and shows the bike's
        // number on its panel.
        Host.waitFor(() -> "牌照号：100000004".equals(text(b, R.id.tv_nearby_mysbh_order)));
        b.findViewById(R.id.tv_RingFindBike).performClick();
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        b.findViewById(R.id.tv_nearby_order_cancel).performClick();
        // Cancelling hides the reservation panel and puts the bike's marker back on the map.
        Host.waitFor(() -> b.findViewById(R.id.lin_map_lin_order).getVisibility() == View.GONE && marker(b, "100000004") != null);
        assertTrue(get("Bespeak/QueryBespeakNow?userId=" + TEL).contains("当前没有预约"));
        // reservation over: a map tap hides a bike's panel again
        map(b).performMarkerClick(marker(b, "100000004"));
        Host.waitFor(() -> text(b, R.id.tv_nearby_dis).endsWith("米"));
        // Once no reservation is held, a tap on the map hides the bike's panel again.
        map(b).performMapClick(new LatLng(30.66, 104.06));
        assertEquals(View.GONE, b.findViewById(R.id.lin_map_lin).getVisibility());
    }

    @Test
    public void bikeInfoWindowOpensTheBikesDetail() {
        NearByActivity a = openWithBikes();
        AMap map = map(a);
        map.performMarkerClick(marker(a, "100000003"));
        // Clicking the marker opens its info window, whose title is the bike's number.
        assertEquals("100000003", map.getInfoWindowMarker().getTitle());
        map.performInfoWindowClick(map.getInfoWindowMarker());
        CloudDetailActivity detail = startNext(a, CloudDetailActivity.class);
        assertEquals("100000003", text(detail, R.id.tv_cloud_detail_title));
        // The detail shows the bike's position as latitude,longitude.
        assertEquals("30.6595,104.066", text(detail, R.id.tv_cloud_detail_point));
    }

    /** The map of a user, once it has their details (real name, balance). */
    private NearByActivity loggedIn(String tel) {
        prefs().setUserTel(tel);
        NearByActivity a = openWithBikes();
        // Waits for both the balance and the real name, which the scan and reserve checks depend
        // on.
        Host.waitFor(() -> !prefs().getString("mBalanceMoney", "").isEmpty() && !prefs().getString("mFullName", "").isEmpty());
        return a;
    }

    /** TEL's map, once it shows the ride in hand. */
    private NearByActivity riding() {
        prefs().setUserTel(TEL);
        NearByActivity a = open();
        Host.waitFor(() -> "100000001".equals(text(a, R.id.tv_nearby_order_bikepzh_m)));
        // The manual-lock entry is shown only during a ride.
        assertEquals(View.VISIBLE, a.findViewById(R.id.lin_bike_hand_m).getVisibility());
        return a;
    }

    private static void reserve(NearByActivity a) {
        a.findViewById(R.id.tv_nearby_order).performClick();
        // Reserving has gone through once the reservation panel is visible.
        Host.waitFor(() -> a.findViewById(R.id.lin_map_lin_order).getVisibility() == View.VISIBLE);
    }

    /** The scanner opened from the map reads code. */
    private static void scanned(NearByActivity a, String code) {
        a.findViewById(R.id.img_scan_twoceode).performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        // Fakes the scanner's answer as an OK result carrying the code in the result extra,
        // without starting the scanner itself.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code));
    }

    /** A picture of text's QR code, as the camera sees it. */
    private static String qrPicture(String text) throws Exception {
        // Encodes the text as a 240 by 240 QR matrix.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_BYTE_BINARY);
        // Pixel i sits at x = i % 240, y = i / 240; for example, i = 241 is (1, 1). Set modules
        // become black (0) and the rest white (-1, all bits set).
        for (int i = 0; i < 240 * 240; i++) img.setRGB(i % 240, i / 240, m.get(i % 240, i / 240) ? 0 : -1);
        File f = File.createTempFile("qrcode", ".png");
        // The file is deleted when the JVM exits, so no picture is left behind after the test run.
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        // The path is what the flyelblock.camera property takes.
        return f.getPath();
    }
}
