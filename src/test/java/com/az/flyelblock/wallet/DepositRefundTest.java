/*
 * Drives the deposit and refund screens under Robolectric against the test server, each test
 * starting a screen as a given signed-in phone number through WalletBase.start. Results are
 * checked in three ways: toasts and view texts awaited with Host.waitFor, the next started
 * activity read from the activity's shadow, and the server's stored user record or its
 * refund-state reply fetched with get. The two deposit tests end in refunded, which must come
 * after the confirm click because it first waits for the success toast and the next started
 * screen.
 */
package com.az.flyelblock.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.DepositActivity;
import com.az.flyelblock.activity.InToDepositActivity;
import com.az.flyelblock.activity.InToDepositDetailActivity;
import com.az.flyelblock.activity.RechargeBalanceActivity;
import com.az.flyelblock.activity.RefundActivity;
import com.az.flyelblock.activity.RefundState;
import com.az.flyelblock.activity.RefundSuggest;
import com.az.flyelblock.activity.SecurityDepositActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The deposit (shown, its notice, refunded after confirmation), balance refund applications and the deposit help. */
public class DepositRefundTest extends WalletBase {
    /**
     * Notice expected when the user still holds one unused coupon; the deposit screen and the
     * refund screen both show this same text.
     */
    private static final String ONE_COUPON = "您还有1张优惠券未使用，退还押金后将无法继续使用，确定要退押金吗？";

    /**
     * Shared tail of a confirmed deposit refund: waits for the success toast, then requires that
     * the screen opened next is the balance screen and that the server now stores a deposit of
     * 0.00.
     */
    private static void refunded(Activity screen, String phone) {
        waitToast("押金退还成功，预计1-3个工作日到账");
        assertEquals("BalanceActivity", screen(next(screen)));
        assertEquals("0.00", server.user(phone).get("Deposit"));
    }

    @Test
    public void depositScreenRefundsOnlyOnConfirm() {
        // waitText polls because the amount and the notice arrive from the server after setup;
        // this user starts with 99.00 deposited.
        SecurityDepositActivity deposit = start(SecurityDepositActivity.class, "13600000000");
        waitText(text(deposit, R.id.tv_depositNum), "99.00");
        waitText(text(deposit, R.id.tv_notice), ONE_COUPON);

        deposit.findViewById(R.id.tv_exit_deposit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cancel label is compared with a trailing space because shown appends a space after
        // every TextView's text.
        assertEquals("继续用车 ", shown(dialog.findViewById(R.id.tv_deposit_cancel)));
        dialog.findViewById(R.id.tv_deposit_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling only dismisses the dialog, so the stored deposit must still be 99.00.
        assertEquals("99.00", server.user("13600000000").get("Deposit"));

        // A second click builds a new dialog, so getLatestDialog is read again rather than reusing
        // the dismissed one.
        deposit.findViewById(R.id.tv_exit_deposit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_deposit_commint).performClick();
        refunded(deposit, "13600000000");
    }

    @Test
    public void depositRefundScreenKeepsOrRefunds() {
        DepositActivity keep = start(DepositActivity.class, "13600000001");
        waitText(text(keep, R.id.tv_notice), ONE_COUPON);
        keep.findViewById(R.id.tv_deposit_cancel).performClick();
        assertTrue(keep.isFinishing());
        // Keeping the deposit finishes the screen and leaves the stored 99.00 untouched.
        assertEquals("99.00", server.user("13600000001").get("Deposit"));

        // A fresh activity for the same user, because the first one is finishing; confirming here
        // must end exactly as the deposit screen's dialog did.
        DepositActivity refund = start(DepositActivity.class, "13600000001");
        refund.findViewById(R.id.tv_deposit_commint).performClick();
        refunded(refund, "13600000001");
    }

    @Test
    public void balanceRefundIsAppliedForShownAndRevoked() throws Exception {
        RefundActivity apply = start(RefundActivity.class, "13600000000");
        ListView reasons = (ListView) apply.findViewById(R.id.lv_refund);
        // Waits until all four refund reasons are in the adapter; submitting with none chosen must
        // then be refused with the choose-reason toast.
        Host.waitFor(() -> reasons.getAdapter().getCount() == 4);
        apply.findViewById(R.id.btn_refund).performClick();
        waitToast("请选择提现原因");
        // Picks the fourth reason (position 3, id 3); the 300 ms idle of the main looper lets the
        // selection be processed before the next submit.
        reasons.performItemClick(reasons.getChildAt(3), 3, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        apply.findViewById(R.id.btn_refund).performClick();
        // With a reason chosen but the remark empty, submit is still refused.
        waitToast("请输入备注");
        ((EditText) apply.findViewById(R.id.et_cause)).setText("搬家了");
        apply.findViewById(R.id.btn_refund).performClick();
        waitToast("退款申请已提交，请等待审核");
        assertEquals("NearByActivity", screen(next(apply)));
        // The server's apply-state reply for this user must now carry the typed remark as its
        // RefundReason.
        assertTrue(get("Refund/RefundBalanceApplyState?Userid=13600000000").contains("\"RefundReason\":\"搬家了\""));

        RechargeBalanceActivity balance = start(RechargeBalanceActivity.class, "13600000000");
        // With an application pending, the balance screen's refund entry opens RefundState;
        // RecordsTest expects the application form for a user without one.
        balance.findViewById(R.id.tv_ride_refund).performClick();
        Intent pending = next(balance);
        assertEquals("RefundState", screen(pending));
        // RefundState is built from the intent the balance screen started, so it gets whatever
        // extras that screen attached.
        RefundState state = Robolectric.buildActivity(RefundState.class, pending).setup().get();
        waitText(text(state, R.id.tv_refund_name), "王五");
        assertEquals("13600000000", text(state, R.id.tv_refund_phone).getText().toString());
        // The application date must be today's in yyyy-MM-dd, since the application was made
        // earlier in this same test.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(state, R.id.tv_refund_time).getText().toString());
        state.findViewById(R.id.btn_revoke).performClick();
        waitToast("撤销成功");
        assertEquals("NearByActivity", screen(next(state)));
        // Revoking returns to the nearby screen and turns the server's Success field into the
        // string false.
        assertTrue(get("Refund/RefundBalanceApplyState?Userid=13600000000").contains("\"Success\":\"false\""));
    }

    @Test
    public void refundSuggestionIsFiledWithItsCause() throws Exception {
        // The chosen cause arrives as the Checkcause extra; the screen itself only asks for a
        // suggestion.
        RefundSuggest suggest = start(RefundSuggest.class, "13600000001", new Intent().putExtra("Checkcause", "车辆太少"));
        suggest.findViewById(R.id.btn_refunds_suggest).performClick();
        // An empty suggestion is refused with a toast.
        waitToast("请输入提现建议！");
        ((EditText) suggest.findViewById(R.id.et_cause_suggest)).setText("早晚高峰&周末多投放车辆");
        suggest.findViewById(R.id.btn_refunds_suggest).performClick();
        waitToast("退款申请已提交，请等待审核");
        assertEquals("NearByActivity", screen(next(suggest)));
        // The server stores cause and suggestion as one RefundReason: the cause after its prefix,
        // a semicolon, then the suggestion after its prefix.
        assertTrue(get("Refund/RefundBalanceApplyState?Userid=13600000001").contains("\"RefundReason\":\"原因:车辆太少;建议:早晚高峰&周末多投放车辆\""));
    }

    @Test
    public void depositHelpOpensEachPage() {
        InToDepositActivity help = start(InToDepositActivity.class, "13800000000");
        // Parallel arrays: entries[i] must open a detail page whose text contains titles[i].
        int[] entries = {R.id.tv_aboutALL_costWhy, R.id.tv_aboutALL_costBalance, R.id.tv_aboutALL_costCharge};
        String[] titles = {"为什么要交押金", "押金如何退回", "借车费用"};
        for (int i = 0; i < entries.length; i++) {
            help.findViewById(entries[i]).performClick();
            // The detail page is built from the intent the help screen started, so it shows the
            // entry that intent names.
            InToDepositDetailActivity page = Robolectric.buildActivity(InToDepositDetailActivity.class, next(help)).setup().get();
            assertTrue(titles[i], shown(page.getWindow().getDecorView()).contains(titles[i]));
            // Back must finish the detail page while the help screen stays, so the next loop pass
            // clicks on the same help activity.
            page.findViewById(R.id.image_back_userAllCoststate).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
