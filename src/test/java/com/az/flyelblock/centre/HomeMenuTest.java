/*
 * Tests the personal-centre menu and the screens it leads to. Each test stores a phone before
 * building the screen. A real-named seeded user gets each entry opening its own screen. A user
 * without a real name is sent to real-name verification, and an empty phone counts as a guest who
 * is asked to log in. Logout first checks the ride on the server; only when that check succeeds
 * does it ask for confirmation. On confirmation it drops the push registration, clears the stored
 * phone and opens the login screen.
 */
package com.az.flyelblock.centre;

import static com.az.flyelblock.centre.Screens.opens;
import static com.az.flyelblock.centre.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.az.flyelblock.AppTest;
import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.BalanceActivity;
import com.az.flyelblock.activity.CouponNewActivity;
import com.az.flyelblock.activity.CyclingRecordActivity;
import com.az.flyelblock.activity.HomeActivity;
import com.az.flyelblock.activity.LoginActivity;
import com.az.flyelblock.activity.MyCompanyActivity;
import com.az.flyelblock.activity.MyIntegralActivity;
import com.az.flyelblock.activity.NearByActivity;
import com.az.flyelblock.activity.PersonalDataActivity;
import com.az.flyelblock.activity.ProblemActivity;
import com.az.flyelblock.activity.RealNameActivity;
import com.az.flyelblock.activity.SettingActivity;
import com.az.flyelblock.activity.ShareActivity;
import com.az.flyelblock.activity.UserGuideActivity;
import com.az.flyelblock.url.HttpURL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeMenuTest extends AppTest {

    /**
     * The phone must be stored before build(), since the screen reads it while it starts.
     */
    private static <T extends Activity> T start(Class<T> screen, String phone) {
        prefs().setUserTel(phone);
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void menuShowsTheUserAndOpensEachEntry() {
        Activity home = start(HomeActivity.class, "13800000000");
        // Waits for the points, which come from the server; the masked phone can be checked
        // afterwards.
        Host.waitFor(() -> text(home, R.id.tv_integral_show).equals("100"));
        // The middle four digits are masked: 13800000000 becomes 138****0000.
        assertEquals("138****0000", text(home, R.id.tv_usertel_myself));
        opens(home, R.id.image_set_icon, PersonalDataActivity.class);
        opens(home, R.id.lin_integral_myself, MyIntegralActivity.class);
        opens(home, R.id.tv_balance_myself, BalanceActivity.class);
        opens(home, R.id.lin_recharge_coupon, CouponNewActivity.class);
        opens(home, R.id.tv_cycling_myself, CyclingRecordActivity.class);
        opens(home, R.id.tv_invite_friend, ShareActivity.class);
        opens(home, R.id.tv_aboutus_myself, MyCompanyActivity.class);
        opens(home, R.id.tv_help_myself, UserGuideActivity.class);
        opens(home, R.id.tv_set_myself, SettingActivity.class);
        // The back button opens the map and also finishes the menu.
        opens(home, R.id.image_back_mtset, NearByActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void withoutRealNameTheWalletAsksForItAndWithoutLoginTheAvatarAsksToLogIn() {
        // The seeded 13900000000 has 90 points and no real name.
        Activity home = start(HomeActivity.class, "13900000000");
        Host.waitFor(() -> text(home, R.id.tv_integral_show).equals("90"));
        opens(home, R.id.tv_balance_myself, RealNameActivity.class);
        opens(home, R.id.image_set_icon, PersonalDataActivity.class);
        assertEquals("您未实名认证，请先实名认证！！", ShadowToast.getTextOfLatestToast());

        // An empty phone is a guest; the login toast appears while the screen starts, before any
        // click.
        Activity guest = start(HomeActivity.class, "");
        assertEquals("您未登录，请先登录！", ShadowToast.getTextOfLatestToast());
        opens(guest, R.id.image_set_icon, LoginActivity.class);
    }

    @Test
    public void logoutChecksTheRideAsksAndGoesBackToLogin() throws Exception {
        // Registers a push id for the user, so that logging out can be seen to remove it.
        server.add("jpush", "phone=13800000000", "JpushId=device1");
        Activity home = start(HomeActivity.class, "13800000000");
        home.findViewById(R.id.tv_edit_login).performClick();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Cancelling must leave everything in place. The 500 ms sleep gives any request set off by
        // mistake time to reach the server before the count is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Thread.sleep(500);
        assertEquals(1, server.pushIds("13800000000"));   // cancelled: still logged in, push kept
        // Clears the recorded dialog, so the next checks see only dialogs shown from here on.
        ShadowAlertDialog.reset();
        String url = HttpURL.URL_GETRECORDINFO;
        // Nothing listens on port 1 of the local host, so the ride check fails to connect. The
        // field is static and shared by all tests, which is why it is restored in finally.
        HttpURL.URL_GETRECORDINFO = "http://127.0.0.1:1/api/ridingrecord/QueryRidingInfoNow";   // the ride check fails
        try {
            home.findViewById(R.id.tv_edit_login).performClick();
            Host.waitFor(() -> "请求失败！请检查网络是否正常！".equals(ShadowToast.getTextOfLatestToast()));
            shadowOf(Looper.getMainLooper()).idle();
            // The failure toast must not be cancelled by anything that runs when the looper idles.
            assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());   // stays up for its time
            assertNull(ShadowAlertDialog.getLatestAlertDialog());                // and nothing asks to log out
        } finally {
            HttpURL.URL_GETRECORDINFO = url;
        }
        ShadowAlertDialog.reset();
        // With the real address back, the ride check succeeds and the confirmation dialog appears.
        home.findViewById(R.id.tv_edit_login).performClick();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否要注销当前账户", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Host.waitFor(() -> server.pushIds("13800000000") == 0);
        // Reading with "?" as the default and getting "" shows that the phone was set to empty
        // rather than removed.
        assertEquals("", prefs().getUserTel("?"));
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is told through the getout extra that it was reached by logging out.
        assertEquals("getout", login.getStringExtra("getout"));
    }

    @Test
    public void personalDataShowsTheUserAndLeadsToRealNameWhenMissing() {
        Activity me = start(PersonalDataActivity.class, "13800000000");
        Host.waitFor(() -> text(me, R.id.tv_personal_name).equals("张三"));
        assertEquals("13800000000", text(me, R.id.tv_personal_tel));
        me.findViewById(R.id.lin_personal_name).performClick();
        // For a user who already has a real name, tapping the name row opens nothing.
        assertNull(shadowOf(me).getNextStartedActivity());

        Activity other = start(PersonalDataActivity.class, "13900000000");
        Host.waitFor(() -> text(other, R.id.tv_personal_name).equals("未实名认证"));
        opens(other, R.id.lin_personal_name, RealNameActivity.class);
    }

    @Test
    public void guideOpensTheHelpPages() {
        Activity guide = start(UserGuideActivity.class, "13800000000");
        // The scan entry passes "scan" as data; the about entry opens the same screen without any
        // data.
        assertEquals("scan", opens(guide, R.id.tv_guide_scan, ProblemActivity.class).getStringExtra("data"));
        assertNull(opens(guide, R.id.tv_guide_about, ProblemActivity.class).getStringExtra("data"));
    }
}
