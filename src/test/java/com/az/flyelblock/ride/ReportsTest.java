/*
 * Robolectric tests open each report, suggestion and help screen directly and feed them faked
 * activity results. scan answers the scan screen with a "result" extra. photo picks the album
 * item, returns an image URI and then a 150×150 bitmap from the crop. submit presses the button,
 * waits for the screen to finish after the server answers and checks the fields every report
 * shares. The tests then read the latest record the test server kept. Setting TEL in the
 * preferences stands for being logged in.
 */
package com.az.flyelblock.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.az.flyelblock.AppTest;
import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.GetOutOfLineActivity;
import com.az.flyelblock.activity.HotProblemActivity;
import com.az.flyelblock.activity.InToMyOrderActivity;
import com.az.flyelblock.activity.InToOrderDetailActivity;
import com.az.flyelblock.activity.LoginActivity;
import com.az.flyelblock.activity.PrivateLockActivity;
import com.az.flyelblock.activity.ProblemActivity;
import com.az.flyelblock.activity.ReportBikeActivity;
import com.az.flyelblock.activity.SuggestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Reports with a photo (faulty bike, private lock, parking violation), suggestions and the help pages. */
public class ReportsTest extends AppTest {

    /**
     * The user sent as UserId or userName in every record.
     */
    private static final String TEL = "13800000000";

    @Test
    public void faultyBikeReport() {
        prefs().setUserTel(TEL);
        Activity a = Robolectric.buildActivity(GetOutOfLineActivity.class).setup().get();
        // With boxes 1 and 3 checked, the recorded title is 刹车车轮.
        a.findViewById(R.id.checkBox1).performClick();
        a.findViewById(R.id.checkBox3).performClick();
        // The scanned code is a URL, and the device number is taken from its m parameter,
        // 100000002. The private lock screen also takes a plain number.
        scan(a, R.id.img_scan_code_report, "http://bike.example/q?m=100000002");
        ((EditText) a.findViewById(R.id.ed_content_gool)).setText("刹车失灵");
        photo(a, R.id.img_photo_bikeimg);
        Map<String, String> r = submit(a, R.id.tv_commint_gool);
        assertEquals("刹车车轮", r.get("title"));
        assertEquals("100000002", r.get("deviceNo"));
        assertEquals("刹车失灵", r.get("content"));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privateLockReport() {
        prefs().setUserTel(TEL);
        Activity a = Robolectric.buildActivity(PrivateLockActivity.class).setup().get();
        scan(a, R.id.img_scan_lock, "100000005");
        photo(a, R.id.img_photo);
        Map<String, String> r = submit(a, R.id.tv_submit);
        assertEquals("私锁私用", r.get("title"));
        assertEquals("100000005", r.get("deviceNo"));
    }

    @Test
    public void parkingViolationReport() {
        prefs().setUserTel(TEL);
        Activity a = Robolectric.buildActivity(ReportBikeActivity.class).setup().get();
        scan(a, R.id.img_scan_code_report, "http://bike.example/q?m=100000006");   // shares its request code with the album
        ((EditText) a.findViewById(R.id.ed_conent_report)).setText("停在盲道上");
        photo(a, R.id.img_photo_reportBike);
        Map<String, String> r = submit(a, R.id.tv_commint_report);
        assertEquals("举报违停", r.get("title"));
        assertEquals("100000006", r.get("deviceNo"));
        assertEquals("停在盲道上", r.get("content"));
    }

    @Test
    public void incompleteReportsAreRefused() {
        // No user is logged in yet, so submitting is refused and the login screen opens.
        Activity a = Robolectric.buildActivity(GetOutOfLineActivity.class).setup().get();
        a.findViewById(R.id.tv_commint_gool).performClick();
        assertEquals("您未登录，请先登录在提交！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        prefs().setUserTel(TEL);
        a = Robolectric.buildActivity(GetOutOfLineActivity.class).setup().get();
        a.findViewById(R.id.checkBox2).performClick();
        // Checking and unchecking leaves no fault chosen, so the typed number alone is refused.
        a.findViewById(R.id.checkBox2).performClick();   // unchecked again
        ((EditText) a.findViewById(R.id.ed_pzh_gool)).setText("100000002");
        a.findViewById(R.id.tv_commint_gool).performClick();
        assertEquals("要选择故障信息和输入设备号后才可以提交", ShadowToast.getTextOfLatestToast());
        // With a fault and a number the only thing missing is the photo.
        a.findViewById(R.id.checkBox2).performClick();
        a.findViewById(R.id.tv_commint_gool).performClick();
        assertEquals("上传照片后才可以提交", ShadowToast.getTextOfLatestToast());

        a = Robolectric.buildActivity(PrivateLockActivity.class).setup().get();
        a.findViewById(R.id.tv_submit).performClick();
        // The private lock screen refuses when no device number is given.
        assertEquals("输入设备号后才可以提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void suggestion() {
        prefs().setUserTel(TEL);
        Activity a = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_suggest)).setText("刹车坏了&铃不响");
        a.findViewById(R.id.set_suggest).performClick();
        // The screen finishes only after the server has answered.
        Host.waitFor(a::isFinishing);
        Map<String, String> r = last();
        assertEquals("suggest", r.get("kind"));
        assertEquals(TEL, r.get("userName"));
        assertEquals("刹车坏了&铃不响", r.get("message"));
        assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpPages() {
        Activity menu = Robolectric.buildActivity(InToMyOrderActivity.class).setup().get();
        // Each of these three entries opens the same detail screen, whose back button finishes it.
        for (int entry : new int[] {R.id.tv_aboutALL_orderKeep, R.id.tv_aboutALL_orderFind, R.id.tv_aboutALL_closeLock}) {
            menu.findViewById(entry).performClick();
            Intent page = shadowOf(menu).getNextStartedActivity();
            assertEquals(InToOrderDetailActivity.class.getName(), page.getComponent().getClassName());
            Activity detail = Robolectric.buildActivity(InToOrderDetailActivity.class, page).setup().get();
            detail.findViewById(R.id.image_back_userAllOrderstate).performClick();
            assertTrue(detail.isFinishing());
        }
        menu.findViewById(R.id.tv_aboutALL_openLock).performClick();
        Intent lock = shadowOf(menu).getNextStartedActivity();
        assertEquals(HotProblemActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("lockIntent", lock.getStringExtra("data"));

        // Each known data key builds a problem page, and null covers an intent with no key at all.
        for (String data : new String[] {"rlFail", "scan", "scanFail", "rechargeP", "rechargeB", "rechargeErr", "changeIcon", "changeTel", null}) {
            Activity page = Robolectric.buildActivity(ProblemActivity.class, new Intent().putExtra("data", data)).setup().get();
            page.findViewById(R.id.image_back_about_problem).performClick();
            assertTrue(page.isFinishing());
        }
    }

    private static void scan(Activity a, int button, String code) {
        a.findViewById(button).performClick();
        // The result answers the very intent just started, so its request code is the one the
        // screen waits for.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", code));
    }

    /** A picture from the album (the dialog's first item), then its 150×150 crop. */
    private static void photo(Activity a, int button) {
        a.findViewById(button).performClick();
        // Item 0 is the album. The returned URI then leads to a crop request.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
    }

    /** Submits, waits for the screen to close after the server's answer and returns what the server recorded, with the photo. */
    private static Map<String, String> submit(Activity a, int button) {
        a.findViewById(button).performClick();
        Host.waitFor(a::isFinishing);
        Map<String, String> r = last();
        assertEquals("feedback", r.get("kind"));
        assertEquals(TEL, r.get("UserId"));
        // The recorded file must read like "x.jpg (N bytes)" with N at least 1. The value itself
        // is the failure message.
        assertTrue(r.get("file"), r.get("file").matches(".+\\.jpg \\([1-9]\\d* bytes\\)"));
        return r;
    }

    private static Map<String, String> last() {
        List<Map<String, String>> reports = server.reports();
        // The newest record; this throws when the server has recorded none.
        return reports.get(reports.size() - 1);
    }
}
