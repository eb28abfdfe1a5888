package com.az.flyelblock.centre;

import static org.junit.Assert.assertEquals;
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


    @Test
    public void wheelStopsAtTheServersPrizeAndClaimsIt() throws Exception {
        // a user of its own, so that the claimed coupon touches no seeded user
        String phone = "13600000088";
        newUser(phone, null, null);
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

        // the seed's draw is 8 (8折), which sits in slot 2 of the ten: its middle stops under the pointer
        assertEquals(270f, pan.findViewById(R.id.rotatePan).getRotation() % 360, 0.01f);
        AlertDialog prize = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("恭喜您抽的8折优惠券！", shadowOf(prize).getMessage().toString());
        Host.waitFor(() -> get("VipCard/GetVipDiscountVipConponInfo?UserId=" + phone).contains("\"Account\":8"));
        prize.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pan.isFinishing());
    }
}
