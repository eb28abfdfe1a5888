/*
 * Robolectric tests that drive the login, real-name and network-state screens against the
 * StubServer shared through AppTest. Each test builds its activities, types and clicks through the
 * Ui helpers, then checks the latest toast, the next screen started, the saved preferences or the
 * server's stored user. login runs the whole SMS-code sign-in, and network switches connectivity
 * and delivers the broadcast.
 */
package com.az.flyelblock.account;

import static com.az.flyelblock.account.Ui.click;
import static com.az.flyelblock.account.Ui.next;
import static com.az.flyelblock.account.Ui.screen;
import static com.az.flyelblock.account.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.az.flyelblock.AppTest;
import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.AgreementActivity;
import com.az.flyelblock.activity.LoginActivity;
import com.az.flyelblock.activity.NearByActivity;
import com.az.flyelblock.activity.RealNameActivity;
import com.az.flyelblock.url.HttpURL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** LoginActivity, RealNameActivity and NetReceiver. */
public class LoginTest extends AppTest {

    /**
     * A phone the server has no real name for leads to the real-name step; the number is saved,
     * and the test then waits, up to Host.waitFor's 10 seconds, for the app's push channel to
     * connect.
     */
    @Test
    public void loginUploadsAndOpensPushChannelThenAsksForRealName() throws Exception {
        String phone = "13500000001";
        Intent next = login(phone);
        assertEquals(RealNameActivity.class.getName(), screen(next));
        assertEquals(phone, prefs().getUserTel(""));
        Host.waitFor(() -> server.awaitPushClient(phone, 50));
    }

    @Test
    public void loginWithIdCardOnFileGoesToMap() throws Exception {
        // Creating the user with a name and card first makes login skip the real-name step and
        // copy the full name into preferences.
        newUser("13500000002", "赵六", "510104199001011111");
        Intent next = login("13500000002");
        assertEquals(NearByActivity.class.getName(), screen(next));
        assertEquals("赵六", prefs().getString("mFullName", ""));
    }

    @Test
    public void loginMessages() {
        // Each click is checked against the condition before it, in order: phone missing, phone of
        // the wrong form, code missing, agreement not ticked.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.getcode_btn_register);
        assertEquals("请输入正确的手机号码后再尝试！", ShadowToast.getTextOfLatestToast());
        // Eleven digits are still rejected here, so the phone check looks at more than the length.
        type(login, R.id.ed_tel_register, "12345678901");
        click(login, R.id.getcode_btn_register);
        assertEquals("请输入正确的手机号码后再尝试！", ShadowToast.getTextOfLatestToast());
        click(login, R.id.btn_commit_register);
        assertEquals("手机号和验证码都不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.ed_smscode_register, "1234");
        click(login, R.id.btn_commit_register);
        assertEquals("请阅读并同意《用户服务协议》", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementPageAndBackToMap() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_agree_data);
        // The agreement link opens AgreementActivity, whose web view loads URL_GETAGREEMENT.
        Intent agreement = shadowOf(login).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), screen(agreement));
        Activity page = Robolectric.buildActivity(AgreementActivity.class, agreement).setup().get();
        assertEquals(HttpURL.URL_GETAGREEMENT, shadowOf((WebView) page.findViewById(R.id.webView_agreement)).getLastLoadedUrl());

        // Both the back arrow and, on a fresh login screen, the back key open the map.
        click(login, R.id.image_back_login);
        assertEquals(NearByActivity.class.getName(), screen(shadowOf(login).getNextStartedActivity()));
        Activity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(NearByActivity.class.getName(), screen(shadowOf(other).getNextStartedActivity()));
    }

    @Test
    public void realNameIsStoredThenMap() throws Exception {
        String phone = "13500000006";
        // Registered without a real name, so the server has none until the form below is sent.
        newUser(phone, null, null);
        prefs().setUserTel(phone);
        Activity real = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        View commit = real.findViewById(R.id.btn_commit_real_name);
        type(real, R.id.ed_name_real_name, "王五");
        // A 17-character card number keeps the commit button disabled; the 18-character one below
        // enables it.
        type(real, R.id.ed_carid_real_name, "51010419950505123");
        assertFalse(commit.isEnabled());
        type(real, R.id.ed_carid_real_name, "510104199505051234");
        // A five-character name passes the button check but is refused with a toast on click; the
        // two-character name is then accepted.
        type(real, R.id.ed_name_real_name, "王五六七八");
        commit.performClick();
        assertEquals("请输入正确姓名", ShadowToast.getTextOfLatestToast());
        type(real, R.id.ed_name_real_name, "王五");
        commit.performClick();
        // After success the server holds the name and card, preferences hold the name, and the map
        // opens.
        Intent next = next(real);
        assertEquals(NearByActivity.class.getName(), screen(next));
        assertEquals("王五", server.user(phone).get("FullName"));
        assertEquals("510104199505051234", server.user(phone).get("CardNumber"));
        assertEquals("王五", prefs().getString("mFullName", ""));
    }

    @Test
    public void connectivityMessagesAndOfflineBanner() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View banner = login.findViewById(R.id.no_network);
        // Each switch is checked by its toast and by the offline banner, which is shown only while
        // there is no network.
        network(null);
        assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, banner.getVisibility());
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals("有网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, banner.getVisibility());
        // Going offline first makes the mobile case a change from no network as well.
        network(null);
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals("GPRS流量", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, banner.getVisibility());
    }

    /**
     * Full SMS sign-in: request a code, wait for the countdown text, type the code the server last
     * issued for this phone, tick the agreement and submit.
     */
    private Intent login(String phone) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ed_tel_register, phone);
        click(login, R.id.getcode_btn_register);
        TextView codeButton = login.findViewById(R.id.getcode_btn_register);
        Host.waitFor(() -> codeButton.getText().toString().contains("秒后重新获取"));
        type(login, R.id.ed_smscode_register, server.lastCode(phone));
        click(login, R.id.ck_ischecked);
        click(login, R.id.btn_commit_register);
        return next(login);
    }

    /**
     * A null type means no active network; any other value gives a connected network of that
     * ConnectivityManager type.
     */
    private static void network(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast lets the app's receiver see the change, and idling the main looper
        // delivers it before the test asserts.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
