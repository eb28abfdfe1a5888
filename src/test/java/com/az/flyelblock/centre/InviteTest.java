/*
 * Tests the invite screens. The share screen shows its panel once the server has answered, and
 * reports a failed share. The invite list shows each invitee and whether they have a real name. It
 * appends further pages when pulled up and reloads from the start when pulled down. The page size,
 * AppComm.ItemNum, is a static value that the paging test changes and restores in finally.
 */
package com.az.flyelblock.centre;

import static com.az.flyelblock.centre.Screens.opens;
import static com.az.flyelblock.centre.Screens.row;
import static com.az.flyelblock.centre.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.az.flyelblock.AppTest;
import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.AgreementActivity;
import com.az.flyelblock.activity.MyInvitelActivity;
import com.az.flyelblock.activity.ShareActivity;
import com.az.flyelblock.utils.AppComm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class InviteTest extends AppTest {

    private static <T extends Activity> T start(Class<T> screen, String phone) {
        prefs().setUserTel(phone);
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void inviteShowsThatFriendsJoinedAndSharesThroughTheShareService() {
        Activity share = start(ShareActivity.class, "13800000000");
        // The share panel is hidden until the server's reply has arrived, so its becoming visible
        // is what the test waits for.
        Host.waitFor(() -> share.findViewById(R.id.lin_share).getVisibility() == View.VISIBLE);
        share.findViewById(R.id.btn_share_wx).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Sharing to WeChat ends here in a failure toast.
        assertEquals("分享失败啦", ShadowToast.getTextOfLatestToast());
        opens(share, R.id.tv_share_rule, AgreementActivity.class);
    }

    @Test
    public void inviteRecordsListTheInviteesAndTheirRealNameState() {
        // The seeded 13800000000 has invited two friends; the first has a real name and the second
        // does not.
        ListView list = start(MyInvitelActivity.class, "13800000000").findViewById(R.id.lv_myinvite_data);
        Host.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("13811111111", row(list, 0, R.id.tv_invite_inviter));
        assertEquals("已实名认证", row(list, 0, R.id.tv_invite_isrealname));
        assertEquals("未实名认证", row(list, 1, R.id.tv_invite_isrealname));
    }

    @Test
    public void pullingUpAddsTheNextPageAndPastTheLastKeepsTheList() throws Exception {
        String size = AppComm.ItemNum;
        // A page size of 1 turns the two seeded invitees into two pages, plus an empty third page.
        AppComm.ItemNum = "1";
        try {
            MyInvitelActivity invites = start(MyInvitelActivity.class, "13800000000");
            ListView list = invites.findViewById(R.id.lv_myinvite_data);
            Host.waitFor(() -> list.getCount() == 1);
            // Calls the pull-up handler directly; passing null is enough here. The one-second idle
            // runs the posts that the load delays.
            invites.onFooterLoad(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Host.waitFor(() -> list.getCount() == 2);
            assertEquals("13822222222", row(list, 1, R.id.tv_invite_inviter));
            invites.onFooterLoad(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Pulling past the last page shows this toast, while the list keeps its two rows and
            // stays visible.
            Host.waitFor(() -> "暂无邀请记录".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(2, list.getCount());

            // a user with no invitations yet, then a friend joins and the list is pulled down
            String phone = newUser("13622220003", null, null);
            MyInvitelActivity none = start(MyInvitelActivity.class, phone);
            ListView empty = none.findViewById(R.id.lv_myinvite_data);
            // A user with no invitees has the list hidden once the first reply has arrived.
            Host.waitFor(() -> empty.getVisibility() == View.GONE);
            server.add("invitee", "phone=" + phone, "inviter=13622220004", "isrealname=0");
            // Pulling down reloads from the first page, so the invitee added on the server shows
            // up, the list reappears and the tip is emptied.
            none.onHeaderRefresh(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Host.waitFor(() -> empty.getCount() == 1);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals("", text(none, R.id.tv_query_invite_tip));
        } finally {
            AppComm.ItemNum = size;
        }
    }
}
