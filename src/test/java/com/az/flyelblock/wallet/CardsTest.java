/*
 * Tests the membership card screens against the local server through WalletBase's helpers, which
 * open a screen for a phone number, pick up the next started screen and wait for toasts. The phone
 * number picks the server's state: 13800000000 buys at full price, 13700000000 is a member and
 * sees the gift button instead of buying, 13600000000 holds an 8折 coupon. Tests that change the
 * server's lists put them back in finally blocks.
 */
package com.az.flyelblock.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.BuyCardActivity;
import com.az.flyelblock.activity.CosmeticsActivity;
import com.az.flyelblock.activity.MonthlyActivity;
import com.az.flyelblock.activity.cosmeticsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Membership cards: a card's page, buying from the cards list, the gift for members. */
public class CardsTest extends WalletBase {

    /**
     * Opens the 季卡 page with three detail images and dianji "1".
     */
    private static MonthlyActivity card(String phone) {
        String[] details = {"/img/card1d.png", "/img/card2d.png", "/img/card3d.png"};
        Intent intent = new Intent().putExtra("huiytype", "季卡").putExtra("dianji", "1").putExtra("detailArray", details);
        return start(MonthlyActivity.class, phone, intent);
    }

    @Test
    public void cardPageBuysTheCardOrSendsMembersToTheGiftForm() {
        // A buyer who is not a member goes on to payment at the card's price, 50.00.
        MonthlyActivity buy = card("13800000000");
        buy.findViewById(R.id.btn_buyNow).performClick();
        Intent pay = next(buy);
        assertEquals("MemberPaymentActivity", screen(pay));
        assertEquals("季卡", pay.getStringExtra("huiytype"));
        assertEquals("50.00", pay.getStringExtra("money"));

        MonthlyActivity member = card("13700000000");
        View gift = member.findViewById(R.id.btn_Cosmetics);
        // The member's status arrives from the server after the page opens, so the test waits for
        // the gift button.
        Host.waitFor(() -> gift.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, member.findViewById(R.id.btn_buyNow).getVisibility());
        gift.performClick();
        CosmeticsActivity form = Robolectric.buildActivity(CosmeticsActivity.class, next(member)).setup().get();
        ((EditText) form.findViewById(R.id.edt_name)).setText("李四");
        ((EditText) form.findViewById(R.id.edt_tel)).setText("13700000000");
        ((EditText) form.findViewById(R.id.edt_add)).setText("成都市人民南路1号");
        form.findViewById(R.id.btn_submit).performClick();
        waitToast("申请成功，我们会尽快寄出");
        assertEquals("NearByActivity", screen(next(form)));
        // The last report filed is this gift request; joining six fields with "|" lets a single
        // assertion check them all.
        List<Map<String, String>> reports = server.reports();
        Map<String, String> filed = reports.get(reports.size() - 1);
        assertEquals("cosmetics|1|13700000000|李四|13700000000|成都市人民南路1号", String.join("|", filed.get("kind"), filed.get("Vipid"),
                filed.get("UserId"), filed.get("Consignee"), filed.get("ConsigneePhone"), filed.get("ConsigneeAddress")));
    }

    @Test
    public void cardPageWithNoCardsListedStaysOpen() {
        // replace hands back the previous list, which the finally block restores so other tests
        // still see cards.
        List<Map<String, String>> listed = server.replace("vip", new ArrayList<>());
        try {
            MonthlyActivity page = card("13800000000");
            page.findViewById(R.id.btn_buyNow).performClick();
            // Both empty replies must have been handled before checking that nothing opened.
            Host.waitFor(() -> ShadowLog.getLogsForTag("arg0.result").size() == 2);   // both replies "[]" handled
            assertEquals(View.VISIBLE, page.findViewById(R.id.btn_buyNow).getVisibility());
            assertNull(shadowOf(page).getNextStartedActivity());
        } finally {
            server.replace("vip", listed);
        }
    }

    @Test
    public void cardsListAppliesTheDiscountCouponAndBuysTheChosenCard() {
        BuyCardActivity cards = start(BuyCardActivity.class, "13600000000");
        Host.waitFor(() -> text(cards, R.id.tv_disgifts).getText().toString().contains("8折券"));
        // 168.00 at 8折: 168.00 × 0.8 = 134.40.
        assertEquals("134.40", text(cards, R.id.tv_sb_money).getText().toString());
        View quarter = ((ViewGroup) cards.findViewById(R.id.ll_renew2)).getChildAt(0);
        // The quarter card: 50.00 × 0.8 = 40.00.
        assertEquals("40.00元 50.00元 享受8折优惠 ", shown(quarter));
        quarter.performClick();
        cards.findViewById(R.id.rl_disgifts).performClick();
        // A second draw is refused while the coupon is unused.
        waitToast("当前抽取的折扣卷还未使用，请使用后再次抽取！");

        cards.findViewById(R.id.btn_renew).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent pay = next(cards);
        assertEquals("MemberPaymentActivity", screen(pay));
        // The discounted price and the coupon's id V1 go to payment.
        assertEquals("季卡 40.00 V1", pay.getStringExtra("huiytype") + " " + pay.getStringExtra("money") + " " + pay.getStringExtra("CouponId"));

        // Without a coupon the price stays as it is, and the banner opens the draw once the replies are in
        // (they change nothing on screen, so the banner is tapped until it does).
        BuyCardActivity noCoupon = start(BuyCardActivity.class, "13800000000");
        Intent[] draw = new Intent[1];
        // Each tap either opens the draw or does nothing yet, so the test taps until an activity
        // starts.
        Host.waitFor(() -> {
            noCoupon.findViewById(R.id.rl_disgifts).performClick();
            return (draw[0] = shadowOf(noCoupon).getNextStartedActivity()) != null;
        });
        assertEquals("LuckPanActivity 1", screen(draw[0]) + " " + draw[0].getStringExtra("couponTypeId"));
        // With no coupon the total stays 168.00.
        assertEquals("168.00", text(noCoupon, R.id.tv_sb_money).getText().toString());
    }

    @Test
    public void giftDetailShowsItsPage() {
        // The page comes from the local server's HTTP port.
        String page = "http://127.0.0.1:" + server.httpPort() + "/lipin.html";
        cosmeticsDetailActivity detail = start(cosmeticsDetailActivity.class, "13700000000", new Intent().putExtra("cosmeticstoWhere", page));
        assertEquals(page, shadowOf((WebView) detail.findViewById(R.id.webView_agreement)).getLastLoadedUrl());
        detail.findViewById(R.id.image_back_agreement).performClick();
        // The back button closes the detail screen.
        assertTrue(detail.isFinishing());
    }
}
