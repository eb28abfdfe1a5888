/*
 * Robolectric tests for registration, changing the bound phone, the help and message pages, the
 * settings links, and the guide with its video. Each test builds its activities, acts through the
 * Ui helpers and checks toasts, dialogs, the intents started, web view and video URIs, and the
 * StubServer's users. code performs the shared SMS-code step, and help opens the help screen for a
 * given topic.
 */
package com.az.flyelblock.account;

import static com.az.flyelblock.account.Ui.click;
import static com.az.flyelblock.account.Ui.next;
import static com.az.flyelblock.account.Ui.screen;
import static com.az.flyelblock.account.Ui.text;
import static com.az.flyelblock.account.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.az.flyelblock.AppTest;
import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.AgreementActivity;
import com.az.flyelblock.activity.ChangePhoneNumberActivity;
import com.az.flyelblock.activity.GuideDetail2Activity;
import com.az.flyelblock.activity.HotProblemActivity;
import com.az.flyelblock.activity.InToMyOrderActivity;
import com.az.flyelblock.activity.InToRegisterActivity;
import com.az.flyelblock.activity.MessageActivity;
import com.az.flyelblock.activity.NearByActivity;
import com.az.flyelblock.activity.RealNameActivity;
import com.az.flyelblock.activity.RechargeDealActivity;
import com.az.flyelblock.activity.RegisterActivity;
import com.az.flyelblock.activity.SettingActivity;
import com.az.flyelblock.activity.SuggestActivity;
import com.az.flyelblock.activity.VideoActivity2;
import com.az.flyelblock.url.HttpURL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** The screens nothing in the tree opens, the settings page with what it opens, the guide page and video. */
public class ScreensTest extends AppTest {

    /**
     * Validation runs in the order tested: any empty field first, then mismatched passwords, and
     * only after both pass is the account created on the server.
     */
    @Test
    public void registerWithPhoneCodeAndPassword() {
        String phone = "13500000003";
        Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(reg, R.id.btn_commit_register);
        assertEquals("四项内容都不能为空", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.ed_tel_register, phone);
        code(reg, R.id.ed_smscode_register, phone);
        type(reg, R.id.ed_pwd_register, "abc123");
        type(reg, R.id.ed_re_pwd_register, "abc124");
        click(reg, R.id.btn_commit_register);
        assertEquals("输入的两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.ed_re_pwd_register, "abc123");
        click(reg, R.id.btn_commit_register);
        Intent realName = next(reg);   // the real-name step lies on top of the map
        assertEquals(RealNameActivity.class.getName(), screen(realName));
        assertEquals(phone, realName.getStringExtra("edTelReStr"));
        // A second started intent opens the map as well.
        assertEquals(NearByActivity.class.getName(), screen(shadowOf(reg).getNextStartedActivity()));
        assertNotNull(server.user(phone));

        Activity young = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(young, R.id.ed_tel_register, "17500000006");
        code(young, R.id.ed_smscode_register, "17500000006");   // 17x numbers get a code too
    }

    /**
     * The change needs the ID number, the new phone and a code for it; the account must already
     * exist under the old phone, which is saved as the logged-in user.
     */
    @Test
    public void changeBoundPhoneWithIdNumberNewPhoneAndCode() throws Exception {
        String old = "13500000004", phone = "13500000005";
        newUser(old, null, null);
        prefs().setUserTel(old);
        Activity change = Robolectric.buildActivity(ChangePhoneNumberActivity.class).setup().get();
        // With all three fields empty, the request is refused with a toast.
        click(change, R.id.btn_send);
        assertEquals("身份证号，新手机号，验证码都为必填项", ShadowToast.getTextOfLatestToast());
        type(change, R.id.ed_card_num, "510104199001015678");
        type(change, R.id.ed_phone_numbrt, phone);
        code(change, R.id.ed_yzm, phone);
        // The URL is a static field, so the original is kept and restored in finally; otherwise a
        // failed wait would leave every later request in this JVM pointed at the unused port.
        String url = HttpURL.URL_CHANGETEL;
        HttpURL.URL_CHANGETEL = "http://127.0.0.1:1/api/accounts/ChangeMobileTel";   // nothing listens there: the request fails
        try {
            click(change, R.id.btn_send);
            Host.waitFor(() -> "请求失败！请检查网络是否正常！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            HttpURL.URL_CHANGETEL = url;
        }
        // Retried with the same inputs after the failure; success shows a dialog, and the new
        // phone is then both the saved user and a user on the server.
        click(change, R.id.btn_send);
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("手机号更换成功，请使用新手机号登录", shadowOf(dialog).getMessage().toString());
        assertEquals(phone, prefs().getUserTel(""));
        assertNotNull(server.user(phone));
        // Confirming the dialog finishes the screen; idling lets any posted work run before the
        // check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(change.isFinishing());
    }

    /**
     * The data extra selects the help topic: register shows the sign-up help, whose back arrow
     * finishes the screen, and realName shows the real-name help.
     */
    @Test
    public void registerAndRealNameHelpPages() {
        Activity register = help("register");
        assertNotNull(text(register, "新用户注册"));
        click(register, R.id.image_back_userAllAccountRegister);
        assertTrue(register.isFinishing());
        assertNotNull(text(help("realName"), "实名认证"));
    }

    /**
     * The alert extra loses its bracketed prefix and gains a trailing newline, and the text uses a
     * typeface other than a plain TextView's default.
     */
    @Test
    public void pushMessageInKaitiFont() {
        Intent intent = new Intent(app(), MessageActivity.class).putExtra("alert", "<提醒>您的骑行已结束");
        Activity message = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        TextView tv = message.findViewById(R.id.tv_message);
        assertEquals("您的骑行已结束\n", tv.getText().toString());
        assertNotEquals(new TextView(app()).getTypeface(), tv.getTypeface());
    }

    /**
     * Each settings item starts its own screen: the user agreement, the deposit help page, the
     * recharge agreement loading URL_RECHARGEDEAL, and suggestions; the back arrow finishes
     * settings.
     */
    @Test
    public void settingsOpenAgreementsDepositHelpAndSuggestion() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.tv_myset_user_agreement);
        assertEquals(AgreementActivity.class.getName(), screen(shadowOf(setting).getNextStartedActivity()));
        click(setting, R.id.tv_myset_deposit_instructions);
        Intent deposit = shadowOf(setting).getNextStartedActivity();
        assertEquals(HotProblemActivity.class.getName(), screen(deposit));
        assertNotNull(text(Robolectric.buildActivity(HotProblemActivity.class, deposit).setup().get(), "押金说明"));
        click(setting, R.id.tv_myset_recharge_agreement);
        Intent recharge = shadowOf(setting).getNextStartedActivity();
        Activity deal = Robolectric.buildActivity(RechargeDealActivity.class, recharge).setup().get();
        assertEquals(HttpURL.URL_RECHARGEDEAL, shadowOf((WebView) deal.findViewById(R.id.webView_agreement)).getLastLoadedUrl());
        click(setting, R.id.tv_suggest);
        assertEquals(SuggestActivity.class.getName(), screen(shadowOf(setting).getNextStartedActivity()));
        click(setting, R.id.image_back_myset);
        assertTrue(setting.isFinishing());

        // The order screen's open-lock item reuses HotProblemActivity with the lock-failure topic.
        Activity order = Robolectric.buildActivity(InToMyOrderActivity.class).setup().get();
        click(order, R.id.tv_aboutALL_openLock);
        Intent lock = shadowOf(order).getNextStartedActivity();
        assertNotNull(text(Robolectric.buildActivity(HotProblemActivity.class, lock).setup().get(), "开锁失败"));
    }

    /**
     * The guide loads whatever URL its guidetoWhere extra holds; its next button opens the video
     * and finishes the guide.
     */
    @Test
    public void guidePageAndVideoLeadToEachOtherAndToMap() {
        String url = "http://guide.example/Html/XSZY.html";
        Intent intent = new Intent(app(), GuideDetail2Activity.class).putExtra("guidetoWhere", url);
        Activity guide = Robolectric.buildActivity(GuideDetail2Activity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) guide.findViewById(R.id.webView_kmDetail)).getLastLoadedUrl());
        click(guide, R.id.btn_next);
        assertEquals(VideoActivity2.class.getName(), screen(shadowOf(guide).getNextStartedActivity()));
        assertTrue(guide.isFinishing());

        // Built without extras, yet its back arrow returns to the guide carrying the same URL; its
        // nearby button and the guide's own back arrow both open the map.
        Activity video = Robolectric.buildActivity(VideoActivity2.class).setup().get();
        // The video is the app's raw resource, addressed by package name and resource id.
        assertEquals("android.resource://com.az.flyelblock/" + R.raw.video2,
                shadowOf((VideoView) video.findViewById(R.id.play_video)).getVideoURIString());
        click(video, R.id.image_back_video_back);
        Intent back = shadowOf(video).getNextStartedActivity();
        assertEquals(GuideDetail2Activity.class.getName(), screen(back));
        assertEquals(url, back.getStringExtra("guidetoWhere"));
        click(video, R.id.button_nearby);
        assertEquals(NearByActivity.class.getName(), screen(shadowOf(video).getNextStartedActivity()));

        Activity again = Robolectric.buildActivity(GuideDetail2Activity.class, back).setup().get();
        click(again, R.id.image_back_kmdetail);
        assertEquals(NearByActivity.class.getName(), screen(shadowOf(again).getNextStartedActivity()));
    }

    /** Asks for the SMS code with the screen's button, waits for the countdown and types the issued code. */
    private static void code(Activity a, int codeField, String phone) {
        // Both the register and change-phone screens use this button id; the code is read from the
        // server only after the button shows its countdown text.
        click(a, R.id.getcode_btn_register);
        TextView button = a.findViewById(R.id.getcode_btn_register);
        Host.waitFor(() -> button.getText().toString().contains("秒后重新获取"));
        type(a, codeField, server.lastCode(phone));
    }

    /**
     * Opens InToRegisterActivity with data naming the help topic, as registerAndRealNameHelpPages
     * passes it.
     */
    private static Activity help(String data) {
        Intent intent = new Intent(app(), InToRegisterActivity.class).putExtra("data", data);
        return Robolectric.buildActivity(InToRegisterActivity.class, intent).setup().get();
    }
}
