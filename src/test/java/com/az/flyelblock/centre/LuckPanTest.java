package com.az.flyelblock.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.az.flyelblock.AppTest;
import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.LuckPanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LuckPanTest extends AppTest {

    /** Opens the wheel for the user, taps go once the server's draw is in, and lets the wheel stop. */
    private static LuckPanActivity spin(String phone) {
        prefs().setUserTel(phone);
        Intent draw = new Intent(app(), LuckPanActivity.class).putExtra("couponTypeId", "1");
        LuckPanActivity pan = Robolectric.buildActivity(LuckPanActivity.class, draw).setup().get();

        // tapping before the server's draw has come back only says to try again
        View go = pan.findViewById(R.id.go);
        Host.waitFor(() -> {
            ShadowToast.reset();
            go.performClick();
            return ShadowToast.shownToastCount() == 0;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return pan;
    }

    @Test
    public void wheelStopsAtTheServersPrizeAndClaimsIt() throws Exception {
        // a user of its own, so that the claimed coupon touches no seeded user
        String phone = "13600000088";
        newUser(phone, null, null);
        LuckPanActivity pan = spin(phone);

        // the seed's draw is 8 (8折), which sits in slot 2 of the ten: its middle stops under the pointer
        assertEquals(270f, pan.findViewById(R.id.rotatePan).getRotation() % 360, 0.01f);
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prize = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("恭喜您抽的8折优惠券！", shadowOf(prize).getMessage().toString());
        assertTrue(get("VipCard/GetVipDiscountVipConponInfo?UserId=" + phone).contains("\"Account\":8"));
        prize.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pan.isFinishing());
    }

    @Test
    public void aPrizeTheServerDoesNotGrantIsNotCongratulated() {
        // the seed's 13600000000 already holds an unused coupon, so the server refuses another
        spin("13600000000");
        Host.waitFor(() -> "您已有未使用的优惠券".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
