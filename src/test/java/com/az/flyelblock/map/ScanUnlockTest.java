package com.az.flyelblock.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.AliPayRechargeCustomActivity;
import com.az.flyelblock.activity.GetRidingRecordActivity;
import com.az.flyelblock.activity.LoginActivity;
import com.az.flyelblock.activity.NearByActivity;
import com.az.flyelblock.activity.RealNameActivity;
import com.az.flyelblock.scantwocode.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Scan to unlock: the scanner decodes the camera's picture, the map unlocks and goes on to the ride. */
public class ScanUnlockTest extends MapTest {

    @After
    public void noCamera() {
        System.clearProperty("flyelblock.camera");
    }

    @Test
    public void scanAsksForLoginThenRealName() {
        NearByActivity a = open();
        View scan = a.findViewById(R.id.img_scan_twoceode);
        scan.performClick();
        assertEquals("您未登录，请先登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(started(a, LoginActivity.class));
        prefs().setUserTel("13900000000");
        scan.performClick();
        assertEquals("您未实名认证，请先实名认证！", ShadowToast.getTextOfLatestToast());
        assertTrue(started(a, RealNameActivity.class));
    }

    @Test
    public void scannedBikeUnlocksAndTheRideBegins() throws Exception {
        prefs().setUserTel(TEL);
        NearByActivity a = open();
        Host.waitFor(() -> "张三".equals(prefs().getString("mFullName", "")));
        a.findViewById(R.id.img_scan_twoceode).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        System.setProperty("flyelblock.camera", qrPicture("100000001"));
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());

        Host.waitFor(() -> started(a, GetRidingRecordActivity.class));
        assertEquals("100000001", server.ride(TEL).get("deviceno"));
        assertEquals("开锁成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lin_bike_hand_m).getVisibility());
        assertEquals("100000001", text(a, R.id.tv_nearby_order_bikepzh_m));
    }

    @Test
    public void badCodesAndNoBalanceAreRefused() throws Exception {
        String tel = newUser("13612345678");
        prefs().setUserTel(tel);
        NearByActivity a = open();
        Host.waitFor(() -> "王五".equals(prefs().getString("mFullName", "")));
        scanned(a, "12");
        assertEquals("扫码错误，请重试！", ShadowToast.getTextOfLatestToast());
        scanned(a, "http://bike.example/scan?deviceno=999999999");
        Host.waitFor(() -> "车辆不存在".equals(ShadowToast.getTextOfLatestToast()));
        scanned(a, "100000002");
        Host.waitFor(() -> started(a, AliPayRechargeCustomActivity.class));
        assertEquals("余额不足，请充值后再用车", ShadowToast.getTextOfLatestToast());
    }

    /** The scanner opened from the map reads code. */
    private static void scanned(NearByActivity a, String code) {
        a.findViewById(R.id.img_scan_twoceode).performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code));
    }

    /** A picture of the QR code of text, as the camera would see it. */
    private static String qrPicture(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        File f = File.createTempFile("qrcode", ".png");
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        return f.getPath();
    }
}
