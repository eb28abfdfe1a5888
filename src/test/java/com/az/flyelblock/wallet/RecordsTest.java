/*
 * Checks the balance, record and gift-voucher screens, paging their lists with simulated finger
 * drags from WalletBase.pull. The Before method sets the static AppComm.ItemNum to "1" and the
 * After method restores it, so any record list with two or more rows needs a pull up to show the
 * second. pagesThrough holds the paging rule the record lists share. The voucher tests instead add
 * rows through server.add between pulls, to see what a pull down reloads and what a pull up
 * appends; vouchers come ten a page even with ItemNum at "1".
 */
package com.az.flyelblock.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.CouponNewActivity;
import com.az.flyelblock.activity.CyclingRecordActivity;
import com.az.flyelblock.activity.ExpenseCalendarActivity;
import com.az.flyelblock.activity.QueryWithdrawActivity;
import com.az.flyelblock.activity.RechargeBalanceActivity;
import com.az.flyelblock.utils.AppComm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The balance screen, the spending / top-up / withdrawal / ride records (one record a page here) and the gift vouchers. */
public class RecordsTest extends WalletBase {
    /**
     * The page size from before the test; AppComm.ItemNum is static, so without restoring it the
     * value "1" would carry into later tests.
     */
    private String pageSize;

    @Before
    public void oneRecordAPage() {
        pageSize = AppComm.ItemNum;
        // One record a page means a list's second record appears only after a pull up.
        AppComm.ItemNum = "1";
    }

    @After
    public void restorePageSize() {
        AppComm.ItemNum = pageSize;
    }

    /** Page 1 is shown; a pull up adds page 2 below it, a pull down shows page 1 alone again. */
    private static void pagesThrough(View pull, ListView list) {
        // Waits for page 1 before reading it, since the first load is asynchronous.
        Host.waitFor(() -> list.getAdapter().getCount() > 0);
        String first = rows(list);
        // A negative dy drags the finger upward, the pull-up gesture; pull then idles the main
        // looper for one second.
        pull(pull, -300);
        Host.waitFor(() -> !rows(list).equals(first));
        // Page 2 must be appended, not swapped in: with one record a page, first is one line and
        // the new text is two lines that begin with it.
        assertTrue(rows(list), rows(list).startsWith(first));
        pull(pull, 300);
        // A pull down reloads from page 1, so the text must return to exactly the one line read
        // first.
        Host.waitFor(() -> rows(list).equals(first));
    }

    @Test
    public void balanceRecordsAndTheirEntries() {
        RechargeBalanceActivity balance = start(RechargeBalanceActivity.class, "13800000000");
        // The shown balance must equal whatever the server stores for this user.
        waitText(text(balance, R.id.tv_balance_num), server.user("13800000000").get("Balance"));
        ListView spent = (ListView) balance.findViewById(R.id.lv_query_recharge);
        ListView topUps = (ListView) balance.findViewById(R.id.lv_query_expense);
        pagesThrough(balance.findViewById(R.id.pull_refresh_view_fragment_query_recharge), spent);
        pagesThrough(balance.findViewById(R.id.pull_refresh_view_fragment_query_expense), topUps);
        // Top-up rows begin with the top-up label followed by the space rows adds after each text.
        assertTrue(rows(topUps), rows(topUps).startsWith("充值余额 "));

        balance.findViewById(R.id.tv_ride_refund).performClick();
        // For this user the refund entry opens the application form and the top-up entry the
        // custom-amount screen.
        assertEquals("RefundActivity", screen(next(balance)));
        balance.findViewById(R.id.tv_ride_recharge).performClick();
        assertEquals("AliPayRechargeCustomActivity", screen(next(balance)));
    }

    @Test
    public void walletDetailsTabsTurnThePages() {
        ExpenseCalendarActivity details = start(ExpenseCalendarActivity.class, "13800000000");
        ViewPager pages = (ViewPager) details.findViewById(R.id.ViewPage_expensecalendar);
        ListView spent = (ListView) details.findViewById(R.id.lv_query_recharge);
        // The spending list on the first tab loads one record, as the page size is one, before the
        // tabs are tried.
        Host.waitFor(() -> spent.getAdapter().getCount() == 1);
        details.findViewById(R.id.tv_expensecalendar_recharge).performClick();
        // The top-up tab selects pager item 1 and the spending tab item 0, right after each click.
        assertEquals(1, pages.getCurrentItem());
        details.findViewById(R.id.tv_expensecalendar_expense).performClick();
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void withdrawalHistoryPages() {
        QueryWithdrawActivity history = start(QueryWithdrawActivity.class, "13800000000");
        ListView list = (ListView) history.findViewById(R.id.lv_querywithdraw);
        pagesThrough(history.findViewById(R.id.pull_refresh_view_fragment_query_withdraw), list);
        // After paging, the rows must include the withdrawal number C0001.
        assertTrue(rows(list), rows(list).contains("C0001"));
    }

    @Test
    public void rideHistoryPages() {
        CyclingRecordActivity rides = start(CyclingRecordActivity.class, "13800000000");
        pagesThrough(rides.findViewById(R.id.pull_refresh_view_fragment_query_month), (ListView) rides.findViewById(R.id.lv_query_month));
    }

    @Test
    public void giftVouchersOrTheirEmptyImage() throws Exception {
        // A new user with no vouchers, so only those added here are listed.
        String tel = newUser("13612340001", null, null);
        server.add("gift", "phone=" + tel, "CouponTitle=咖啡八折券", "EndTime=2030-12-31 23:59:59", "DetailsPage=/gift1.html");
        CouponNewActivity coupons = start(CouponNewActivity.class, tel);
        ListView gifts = (ListView) coupons.findViewById(R.id.lv_query_expense);
        Host.waitFor(() -> gifts.getAdapter().getCount() == 1);
        // The row shows the title and only the date part of EndTime, with 23:59:59 dropped.
        assertTrue(rows(gifts), rows(gifts).contains("咖啡八折券 有效期至： 2030-12-31"));
        gifts.getAdapter().getView(0, null, gifts).performClick();
        // The detail URL is compared without its scheme and host; only the path is fixed by the
        // data.
        assertEquals("/gift1.html", next(coupons).getStringExtra("detailURL").replaceFirst("^http://[^/]*", ""));

        // two more given: a pull down shows them; the one ending today is valid all day, yesterday's has expired
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // One voucher ends today at 23:59:59, the next the same time yesterday (now minus 86400000
        // ms, one day).
        server.add("gift", "phone=" + tel, "CouponTitle=今天到期", "EndTime=" + day.format(new Date()) + " 23:59:59", "DetailsPage=/gift2.html");
        server.add("gift", "phone=" + tel, "CouponTitle=昨天到期",
                "EndTime=" + day.format(new Date(System.currentTimeMillis() - 86400000L)) + " 23:59:59", "DetailsPage=/gift3.html");
        // A pull down reloads from page 1 and brings in both new vouchers after the first, in the
        // order added.
        pull(coupons.findViewById(R.id.pull_refresh_view_fragment_query_expense), 300);
        Host.waitFor(() -> gifts.getAdapter().getCount() == 3);
        View today = gifts.getAdapter().getView(1, null, gifts);
        // The voucher ending today still counts as valid: its expired stamp is GONE and a tap
        // opens its page.
        assertEquals(View.GONE, today.findViewById(R.id.img_dated_logo).getVisibility());
        today.performClick();
        assertEquals("/gift2.html", next(coupons).getStringExtra("detailURL").replaceFirst("^http://[^/]*", ""));
        View yesterday = gifts.getAdapter().getView(2, null, gifts);
        assertEquals(View.VISIBLE, yesterday.findViewById(R.id.img_dated_logo).getVisibility());
        yesterday.performClick();
        // Tapping the expired voucher starts no screen.
        assertNull(shadowOf(coupons).getNextStartedActivity());

        CouponNewActivity none = start(CouponNewActivity.class, "13900000000");
        View empty = none.findViewById(R.id.lv_query_expense);
        Host.waitFor(() -> empty.getVisibility() == View.GONE);
        // A user with no vouchers: the list is hidden and the tip view gets a background image
        // instead.
        assertNotEquals(null, none.findViewById(R.id.tv_query_coupon_tip).getBackground());
    }

    private static void scrollTo(ListView list, int row) {
        list.setSelection(row);
        // Idling the main looper lets the selection be applied before the next pull.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void giftVouchersComeOnAPullDownAndPullUpForTheNextTen() throws Exception {
        String tel = newUser("13622220005", null, null);
        CouponNewActivity coupons = start(CouponNewActivity.class, tel);
        ListView gifts = (ListView) coupons.findViewById(R.id.lv_query_expense);
        View pulled = coupons.findViewById(R.id.pull_refresh_view_fragment_query_expense);
        // The list starts GONE because the first load saw no vouchers; they are added only after
        // that.
        Host.waitFor(() -> gifts.getVisibility() == View.GONE);
        for (int i = 1; i <= 10; i++) server.add("gift", "phone=" + tel, "CouponTitle=礼券" + i, "EndTime=2030-12-31 23:59:59", "DetailsPage=/g.html");
        // Eleven vouchers: ten with a full end time, the eleventh with a date alone.
        server.add("gift", "phone=" + tel, "CouponTitle=礼券11", "EndTime=2030-12-31", "DetailsPage=/g.html"); // a date alone
        pull(pulled, 300);
        // The pull down returns the first ten of the eleven, so voucher paging is ten a page
        // whatever ItemNum says.
        Host.waitFor(() -> gifts.getAdapter().getCount() == 10);
        assertEquals(View.VISIBLE, gifts.getVisibility());
        // Once rows arrive, the list shows again and the tip's background is cleared.
        assertNull(coupons.findViewById(R.id.tv_query_coupon_tip).getBackground());
        // The list is put on its last row, index 9, so the pull up asks for the next page, which
        // holds only the eleventh voucher.
        scrollTo(gifts, 9);
        pull(pulled, -300);
        Host.waitFor(() -> gifts.getAdapter().getCount() == 11);
        // Rows keep insertion order, and the date-only end time is shown as given.
        assertTrue(rows(gifts), rows(gifts).startsWith("礼券1 ") && rows(gifts).contains("礼券11 有效期至： 2030-12-31"));

        // past the last page the list stays, and a pull down shows page 1 again
        int[] replies = {0};
        gifts.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                replies[0]++;
            }
        });
        scrollTo(gifts, 10);
        pull(pulled, -300);
        // A pull up past the last page brings one change notification and keeps the list visible,
        // not hidden as with no vouchers at first load.
        Host.waitFor(() -> replies[0] == 1);
        assertEquals(View.VISIBLE, gifts.getVisibility());
        scrollTo(gifts, 0);
        pull(pulled, 300);
        // Back on the first row, a pull down reloads just the first ten.
        Host.waitFor(() -> gifts.getAdapter().getCount() == 10);
        assertEquals(View.VISIBLE, gifts.getVisibility());
    }
}
