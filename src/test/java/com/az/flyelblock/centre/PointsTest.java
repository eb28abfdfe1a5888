/*
 * Tests the points screen: the score, the history list, the rules page and paging through the
 * history. A deduction is marked with a full-width minus sign and an addition with a plus. A user
 * without history sees the server's message in place of the list. The paging test changes the
 * static page size, AppComm.ItemNum, and restores it in finally.
 */
package com.az.flyelblock.centre;

import static com.az.flyelblock.centre.Screens.opens;
import static com.az.flyelblock.centre.Screens.row;
import static com.az.flyelblock.centre.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.az.flyelblock.AppTest;
import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.IntegralActivity;
import com.az.flyelblock.activity.MyIntegralActivity;
import com.az.flyelblock.activity.RuleActivity;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PointsTest extends AppTest {

    /**
     * The phone is stored before build(), because the screen queries the server for that user
     * while it starts.
     */
    private static Activity points(String phone) {
        prefs().setUserTel(phone);
        return Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
    }

    @Test
    public void pointsShowTheScoreTheHistoryAndTheRules() {
        Activity points = points("13800000000");
        ListView history = points.findViewById(R.id.lv_myintegral_data);
        // The score and the history come back in separate replies, so the test waits for both.
        Host.waitFor(() -> text(points, R.id.tv_integral).equals("100") && history.getAdapter().getCount() == 3);
        assertEquals("用户首次注册", row(history, 0, R.id.tv_myintegral_state));
        assertEquals("+", row(history, 0, R.id.tv_expense_price_upordown));
        assertEquals("忘记关锁，车辆找回", row(history, 2, R.id.tv_myintegral_state));
        // The deduction's sign is the full-width "－", not an ASCII hyphen.
        assertEquals("－", row(history, 2, R.id.tv_expense_price_upordown));
        assertEquals("5", row(history, 2, R.id.tv_integal_data));

        Intent rules = opens(points, R.id.tv_myintegral_rule, RuleActivity.class);
        WebView page = Robolectric.buildActivity(RuleActivity.class, rules).setup().get().findViewById(R.id.webView_agreement);
        // The rules screen loads the rule page's address from HttpURL into its WebView.
        assertEquals(HttpURL.URL_GOTOHTML5RULE, shadowOf(page).getLastLoadedUrl());
        // IntegralActivity is only built, which checks that it starts without throwing.
        Robolectric.buildActivity(IntegralActivity.class).setup();
    }

    @Test
    public void pullingUpLoadsTheNextPageOfHistory() {
        String size = AppComm.ItemNum;
        // With a page size of 2, the three seeded rows come back as a page of 2 and a page of 1,
        // and a third request finds nothing.
        AppComm.ItemNum = "2";
        try {
            MyIntegralActivity points = (MyIntegralActivity) points("13800000000");
            Host.waitFor(() -> ((ListView) points.findViewById(R.id.lv_myintegral_data)).getCount() == 2);
            points.onFooterLoad(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ListView history = points.findViewById(R.id.lv_myintegral_data);
            // The second page is appended, so its one row becomes row 2 below the first page's two
            // rows.
            Host.waitFor(() -> history.getCount() == 3);   // page 2 is added below page 1
            assertEquals("忘记关锁，车辆找回", row(history, 2, R.id.tv_myintegral_state));
            points.onFooterLoad(null);   // past the last page the rows stay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Pulling past the last page only raises a toast; the three rows and the list's
            // visibility stay as they were.
            Host.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(View.VISIBLE, history.getVisibility());
            assertEquals(3, history.getCount());
        } finally {
            AppComm.ItemNum = size;
        }
    }

    @Test
    public void withoutHistoryTheListGivesWayToTheServersMessage() {
        Activity points = points("13900000000");
        // The tip shows the server's text, and the list is hidden.
        Host.waitFor(() -> text(points, R.id.tv_query_integral_tip).equals("暂无信用记录"));
        assertEquals(View.GONE, points.findViewById(R.id.lv_myintegral_data).getVisibility());
    }
}
