package com.az.flyelblock;

import android.app.Application;
import android.content.Context;

import com.az.flyelblock.activity.MainActivity;
import com.az.flyelblock.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** Base of the app's tests: the stand-in server, and a fresh device (empty preferences) for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final StubServer server = Host.SERVER;

    @Before
    public void freshDevice() throws Exception {
        Field instance = PreferenceUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Constructor<PreferenceUtil> fresh = PreferenceUtil.class.getDeclaredConstructor(Context.class);
        fresh.setAccessible(true);
        instance.set(null, fresh.newInstance(app()));
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static PreferenceUtil prefs() {
        return PreferenceUtil.getInstance(app());
    }

    /** The app started from the launcher with phone logged in ("" for nobody), up to its push channel being connected. */
    protected static void startWithPushChannel(String phone) {
        prefs().setUserTel(phone);
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.waitFor(() -> server.awaitPushClient(phone, 50));
    }

    /** A request to the stand-in server from outside the app (another phone, the lock, the back office). */
    public static String get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + server.httpPort() + "/api/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A new user, made through the server's SMS code and CheckVerifyCode; with a real name unless name is null. */
    public static String newUser(String phone, String name, String card) throws Exception {
        get("sms/SendSmsMsg?smssenduser=" + phone);
        get("accounts/CheckVerifyCode?mobiletel=" + phone + "&verifycode=" + server.lastCode(phone));
        if (name != null) {
            get("accounts/CheckRealName?username=" + phone + "&fullname=" + URLEncoder.encode(name, "UTF-8") + "&cardnumber=" + card);
        }
        return phone;
    }
}
