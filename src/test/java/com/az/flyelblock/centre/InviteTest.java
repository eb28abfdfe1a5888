package com.az.flyelblock.centre;

import static com.az.flyelblock.centre.Screens.opens;
import static com.az.flyelblock.centre.Screens.row;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class InviteTest extends AppTest {

    private static <T extends Activity> T start(Class<T> screen, String phone) {
        prefs().setUserTel(phone);
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void inviteShowsThatFriendsJoinedAndSharesThroughTheShareService() {
        Activity share = start(ShareActivity.class, "13800000000");
        Host.waitFor(() -> share.findViewById(R.id.lin_share).getVisibility() == View.VISIBLE);
        share.findViewById(R.id.btn_share_wx).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败啦", ShadowToast.getTextOfLatestToast());
        opens(share, R.id.tv_share_rule, AgreementActivity.class);
    }

    @Test
    public void inviteRecordsListTheInviteesAndTheirRealNameState() {
        ListView list = start(MyInvitelActivity.class, "13800000000").findViewById(R.id.lv_myinvite_data);
        Host.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("13811111111", row(list, 0, R.id.tv_invite_inviter));
        assertEquals("已实名认证", row(list, 0, R.id.tv_invite_isrealname));
        assertEquals("未实名认证", row(list, 1, R.id.tv_invite_isrealname));
    }
}
