/*
 * Tests the coupon screens against the test server's seeded users and against users made by the
 * test itself. A user with coupons sees them listed. A user without coupons sees an empty picture
 * in place of the list. A number the server does not know gets the server's error both as the tip
 * and as a toast. The cards screen lists coupons and gift vouchers on two pages, with tabs that
 * switch between them.
 */
package com.az.flyelblock.centre;

import static com.az.flyelblock.centre.Screens.row;
import static com.az.flyelblock.centre.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.az.flyelblock.AppTest;
import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.CouponActivity;
import com.az.flyelblock.activity.CouponNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CouponTest extends AppTest {

    /**
     * The phone is stored before build(), because the screen sends its query for the stored user
     * while it starts.
     */
    private static <T extends Activity> T start(Class<T> screen, String phone) {
        prefs().setUserTel(phone);
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void couponsListTheUsersCouponsOrShowTheEmptyPicture() {
        // The seeded 13800000000 has two coupons; the first row is checked for its amount and its
        // end time.
        ListView list = start(CouponActivity.class, "13800000000").findViewById(R.id.lv_coupon);
        Host.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("2.00", row(list, 0, R.id.tv_coupon_account));
        assertEquals("2030-12-31 23:59:59", row(list, 0, R.id.tv_coupon_endtime));

        Activity none = start(CouponActivity.class, "13900000000");
        TextView tip = none.findViewById(R.id.tv_query_coupon_tip);
        // A background on the tip is the first visible sign that the reply has been handled for a
        // user without coupons, so the test waits on it before checking that the list is hidden.
        Host.waitFor(() -> tip.getBackground() != null);
        assertEquals(View.GONE, none.findViewById(R.id.lv_coupon).getVisibility());
    }

    @Test
    public void aCouponEndingOnADateAloneIsListedAndTheServersErrorIsShown() throws Exception {
        String phone = newUser("13622220001", null, null);
        // This coupon's end time is a date with no time of day, in contrast to the seeded coupons.
        server.add("coupon", "phone=" + phone, "Account=3.00", "EndTime=2030-12-31");
        ListView list = start(CouponActivity.class, phone).findViewById(R.id.lv_coupon);
        Host.waitFor(() -> list.getAdapter().getCount() == 1);
        // The date is shown exactly as the server sent it, with no time added.
        assertEquals("2030-12-31", row(list, 0, R.id.tv_coupon_endtime));

        // a number the server does not know: its 0030 reply has no Data
        Activity unknown = start(CouponActivity.class, "13622220002");
        Host.waitFor(() -> text(unknown, R.id.tv_query_coupon_tip).equals("用户不存在"));
        assertEquals(View.GONE, unknown.findViewById(R.id.lv_coupon).getVisibility());
        // The server's message is shown both as the tip's text and as a toast.
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardsScreenShowsCouponsThenGiftVouchers() {
        Activity cards = start(CouponNewActivity.class, "13800000000");
        ListView coupons = cards.findViewById(R.id.lv_query_recharge);
        ListView gifts = cards.findViewById(R.id.lv_query_expense);
        Host.waitFor(() -> coupons.getAdapter().getCount() == 2 && gifts.getAdapter().getCount() == 1);
        assertEquals("1.00", row(coupons, 1, R.id.tv_coupon_account));
        assertEquals("咖啡八折券", row(gifts, 0, R.id.tv_gift_name));

        // Tapping the recharge tab moves the pager to page 1 and turns the tab's text black.
        cards.findViewById(R.id.tv_expensecalendar_recharge).performClick();
        assertEquals(1, ((ViewPager) cards.findViewById(R.id.ViewPage_expensecalendar)).getCurrentItem());
        assertEquals(cards.getResources().getColor(R.color.black),
                ((TextView) cards.findViewById(R.id.tv_expensecalendar_recharge)).getCurrentTextColor());
    }
}
