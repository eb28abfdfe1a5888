/*
 * Exercises the wallet screen, with its amounts, card pager and entries, and the two payment flows
 * that go through billing.PayService. Each payment test first presses pay with the current
 * PayService.gateway, which leaves the payment unfinished, and checks that the screen stays open
 * and the server record is unchanged. It then swaps in a lambda gateway that approves only the
 * expected subject and amount, waits for the screen to finish, and puts the previous gateway back
 * in finally, because the static field is shared by every test.
 */
package com.az.flyelblock.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.AliPayRechargeCustomActivity;
import com.az.flyelblock.activity.BalanceActivity;
import com.az.flyelblock.activity.MemberPaymentActivity;
import com.az.flyelblock.activity.RechargeBalanceActivity;

import org.junit.Test;

import java.util.Map;

import billing.PayService;

/** My wallet, top-up and card payment. */
public class WalletTest extends WalletBase {

    @Test
    public void walletShowsMoneyCardsAndOpensItsEntries() {
        Map<String, String> user = server.user("13800000000");
        BalanceActivity wallet = start(BalanceActivity.class, "13800000000");
        // The three amounts come from the same server user map, so the checks hold for whatever
        // values this user has.
        waitText(text(wallet, R.id.tv_balance_show_new), user.get("Balance"));
        assertEquals(user.get("GiveBalance"), text(wallet, R.id.tv_balance_give_new).getText().toString());
        assertEquals(user.get("Deposit"), text(wallet, R.id.tv_deposit_show_new).getText().toString());

        ViewPager cards = (ViewPager) wallet.findViewById(R.id.viewPager);
        // One-element array so the lambda can keep the found page.
        View[] shown = {null};
        Host.waitFor(() -> {
            for (int i = 0; i < cards.getChildCount(); i++) {
                // The card page now in view is the child whose left edge equals the pager's scroll
                // offset.
                if (cards.getChildAt(i).getLeft() == cards.getScrollX()) shown[0] = cards.getChildAt(i);
            }
            return shown[0] != null;
        });
        shown[0].performClick();
        Intent card = next(wallet);
        assertEquals("MonthlyActivity", screen(card));
        // The first card in view is the monthly card, named in the huiytype extra.
        assertEquals("月卡", card.getStringExtra("huiytype"));

        // Entries and expected screen names pair by index.
        int[] entries = {R.id.tv_wallet_detail, R.id.tv_recharge_blacnce, R.id.lin_recharge_depoist, R.id.lin_recharge_coupon};
        String[] screens = {"ExpenseCalendarActivity", "RechargeBalanceActivity", "SecurityDepositActivity", "CouponActivity"};
        for (int i = 0; i < entries.length; i++) {
            wallet.findViewById(entries[i]).performClick();
            assertEquals(screens[i], screen(next(wallet)));
        }
    }

    @Test
    public void balanceShowsForAUserWithNoDepositOnRecord() {
        // Deposit is stored as an empty string; both balance screens must still show the 8.00
        // balance.
        server.add("user", "phone=13612340002", "Balance=8.00", "GiveBalance=0.00", "Deposit=");
        waitText(text(start(BalanceActivity.class, "13612340002"), R.id.tv_balance_show_new), "8.00");
        waitText(text(start(RechargeBalanceActivity.class, "13612340002"), R.id.tv_balance_num), "8.00");
    }

    @Test
    public void topUpIsPaidThroughBillingAndCreditsNothingUnpaid() {
        String balance = server.user("13800000000").get("Balance");
        AliPayRechargeCustomActivity topUp = start(AliPayRechargeCustomActivity.class, "13800000000");
        topUp.findViewById(R.id.tv_recharge_pay).performClick();
        // Pay with no amount entered is refused with a toast.
        waitToast("请输入充值金额");
        topUp.findViewById(R.id.tv_recharge_50).performClick();
        // The 50 preset fills the amount field with 50, no decimals, the exact text the approving
        // gateway checks for.
        assertEquals("50", text(topUp, R.id.ed_recharge_money).getText().toString());
        topUp.findViewById(R.id.tv_recharge_pay).performClick();
        waitText(text(topUp, R.id.tv_recharge_result), "支付未完成，未充值：未支付：支付未完成");
        assertFalse(topUp.isFinishing());
        assertEquals(balance, server.user("13800000000").get("Balance"));

        PayService.Gateway unpaid = PayService.gateway;
        // The gateway returns true only for the top-up subject with amount 50; any other pair
        // counts as unpaid.
        PayService.gateway = (subject, amount) -> subject.equals("余额充值") && amount.equals("50");
        try {
            topUp.findViewById(R.id.tv_recharge_pay).performClick();
            Host.waitFor(topUp::isFinishing);
        } finally {
            // Restored even when the wait fails.
            PayService.gateway = unpaid;
        }
    }

    @Test
    public void cardPaymentShowsTheCardAndCreditsNothingUnpaid() {
        Intent card = new Intent().putExtra("huiytype", "季卡").putExtra("money", "50.00").putExtra("CouponId", "");
        MemberPaymentActivity pay = start(MemberPaymentActivity.class, "13800000000", card);
        assertEquals("季卡", text(pay, R.id.tv_member_type).getText().toString());
        // The price is shown with the yuan suffix appended.
        assertEquals("50.00元", text(pay, R.id.tv_member_money).getText().toString());
        pay.findViewById(R.id.tv_member_pay).performClick();
        waitText(text(pay, R.id.tv_member_result), "支付未完成，未购买：未支付：支付未完成");
        assertFalse(pay.isFinishing());
        // Nothing was paid, so vipUntil stays empty.
        assertEquals("", server.user("13800000000").get("vipUntil"));

        PayService.Gateway unpaid = PayService.gateway;
        // For cards the gateway gets the card type as subject and the price text 50.00 exactly as
        // the extra passed it.
        PayService.gateway = (subject, amount) -> subject.equals("季卡") && amount.equals("50.00");
        try {
            pay.findViewById(R.id.tv_member_pay).performClick();
            Host.waitFor(pay::isFinishing);
        } finally {
            PayService.gateway = unpaid;
        }
    }
}
