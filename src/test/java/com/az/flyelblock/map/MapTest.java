package com.az.flyelblock.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.az.flyelblock.AppTest;
import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.NearByActivity;
import com.lidroid.xutils.HttpUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;

/** Base of the map screen's tests: opens the map as the app does, reads what it shows, and leaves the server as found. */
public abstract class MapTest extends AppTest {
    static final String TEL = "13800000000";

    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void leave() throws Exception {
        for (ActivityController<?> c : screens) close(c.get());
        server.endRide(TEL);
        takePushes(TEL);
    }

    /** Starts the map with intent. */
    NearByActivity show(Intent intent) {
        ActivityController<NearByActivity> c = Robolectric.buildActivity(NearByActivity.class, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** Opens the map and waits until its start-up has reset it on the located point. */
    NearByActivity open(Intent intent) {
        int before = ShadowDialog.getShownDialogs().size();
        NearByActivity a = show(intent);
        Dialog loading = null;
        for (Dialog d : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
            if (loading == null && !(d instanceof AlertDialog)) loading = d;
        }
        Dialog shown = loading;
        Host.waitFor(() -> !shown.isShowing());
        return a;
    }

    /** Closes a screen opened here, once its replies are in (as leaving the app would). */
    void close(Activity a) {
        settle();
        for (ActivityController<?> c : screens) {
            if (c.get() == a && !a.isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** The screen goes to the background and comes back. */
    void pauseAndResume(Activity a) {
        for (ActivityController<?> c : screens) {
            if (c.get() == a) c.pause().resume();
        }
    }

    NearByActivity open() {
        return open(new Intent());
    }

    /** Opens the map and waits for the bikes (fetched twice: for the located centre and after the parking spots). */
    NearByActivity openWithBikes() {
        NearByActivity a = open();
        Host.waitFor(() -> count(a, "100000001") >= 2 && marker(a, "剩余停车位(12)") != null);
        return a;
    }

    static AMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.map_nearby)).getMap();
    }

    /** The last marker with this title, or null. */
    static Marker marker(Activity a, String title) {
        Marker found = null;
        for (Marker m : map(a).getMarkers()) {
            if (title.equals(m.getTitle())) found = m;
        }
        return found;
    }

    static int count(Activity a, String title) {
        int n = 0;
        for (Marker m : map(a).getMarkers()) {
            if (title.equals(m.getTitle())) n++;
        }
        return n;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen a has just opened must be screen: it starts. */
    static <T extends Activity> T startNext(Activity a, Class<T> screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Whether a has started screen (the screens started before it are passed over). */
    static boolean started(Activity a, Class<?> screen) {
        Intent n;
        while ((n = shadowOf(a).getNextStartedActivity()) != null) {
            if (n.getComponent() != null && n.getComponent().getClassName().equals(screen.getName())) return true;
        }
        return false;
    }

    /** Waits until the app has no request under way and has handled every reply. */
    static void settle() {
        ThreadPoolExecutor http;
        try {
            Field executor = HttpUtils.class.getDeclaredField("EXECUTOR");
            executor.setAccessible(true);
            http = (ThreadPoolExecutor) executor.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Host.waitFor(() -> http.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** A request to the stand-in server, as another device would make it. */
    static String get(String path) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.httpPort() + "/api/" + path);
        try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** The user's ride, unlocked on this account. */
    static void startRide(String tel, String bike) throws Exception {
        get("locks/Onlock?userid=" + tel + "&deviceno=" + bike);
    }

    /** A new user with a real name and nothing in the wallet, registered as the app does. */
    static String newUser(String tel) throws Exception {
        get("sms/SendSmsMsg?smssenduser=" + tel);
        get("accounts/CheckVerifyCode?mobiletel=" + tel + "&verifycode=" + server.lastCode(tel));
        get("accounts/CheckRealName?username=" + tel + "&fullname=" + URLEncoder.encode("王五", "UTF-8") + "&cardnumber=510104199303031234");
        return tel;
    }

    /** Logs in on the push channel, so the frames kept for the user go nowhere else. */
    private static void takePushes(String tel) throws Exception {
        try (Socket s = new Socket("127.0.0.1", server.pushPort())) {
            s.setSoTimeout(5000);
            s.getOutputStream().write(("@@," + tel + ",U,00,MM&&\n").getBytes(StandardCharsets.UTF_8));
            InputStream in = s.getInputStream();
            StringBuilder got = new StringBuilder();
            byte[] b = new byte[4096];
            for (int n; !got.toString().contains("@@,00,MM") && (n = in.read(b)) > 0; ) {
                got.append(new String(b, 0, n, StandardCharsets.UTF_8));
            }
        }
    }
}
