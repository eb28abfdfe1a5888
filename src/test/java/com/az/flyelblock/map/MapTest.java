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
import com.amap.api.maps.model.LatLng;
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

import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

/** Base of the map screen's tests: opens the map as the app does, reads what it shows, leaves the server as found. */
public abstract class MapTest extends AppTest {
    static final String TEL = "13800000000";

    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void leave() throws Exception {
        for (ActivityController<?> c : screens) close(c.get());
        server.endRide(TEL);
        // one login on the push channel takes the frames kept for TEL, so no later test gets them
        try (Socket s = new Socket("127.0.0.1", server.pushPort())) {
            s.getOutputStream().write(("@@," + TEL + ",U,00,MM&&\n").getBytes(StandardCharsets.UTF_8));
            s.setSoTimeout(5000);
            s.getInputStream().read();
        }
    }

    NearByActivity show(Intent intent) {
        ActivityController<NearByActivity> c = Robolectric.buildActivity(NearByActivity.class, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** The map once its start-up has reset it on the located point: its loading dialog (the first plain one) closes. */
    NearByActivity open(Intent intent) {
        int before = ShadowDialog.getShownDialogs().size();
        NearByActivity a = show(intent);
        Dialog loading = ShadowDialog.getShownDialogs().stream().skip(before)
                .filter(d -> !(d instanceof AlertDialog)).findFirst().get();
        Host.waitFor(() -> !loading.isShowing());
        return a;
    }

    NearByActivity open() {
        return open(new Intent());
    }

    /** The map with its bikes, fetched twice: for the located centre, then after the parking spots. */
    NearByActivity openWithBikes() {
        NearByActivity a = open();
        Host.waitFor(() -> markers(a, "100000001").size() >= 2 && marker(a, "剩余停车位(12)") != null);
        return a;
    }

    /** Closes a map opened here once its replies are in, as leaving it would. */
    void close(Activity a) {
        settle();
        for (ActivityController<?> c : screens) {
            if (c.get() == a && !a.isDestroyed()) c.pause().stop().destroy();
        }
    }

    void pauseAndResume(Activity a) {
        for (ActivityController<?> c : screens) {
            if (c.get() == a) c.pause().resume();
        }
    }

    static AMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.map_nearby)).getMap();
    }

    static boolean centredOn(Activity a, double latitude, double longitude) {
        LatLng target = map(a).getCameraPosition().target;
        return target.latitude == latitude && target.longitude == longitude;
    }

    static List<Marker> markers(Activity a, String title) {
        return map(a).getMarkers().stream().filter(m -> title.equals(m.getTitle())).collect(Collectors.toList());
    }

    /** The last marker with this title, or null. */
    static Marker marker(Activity a, String title) {
        List<Marker> found = markers(a, title);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen a has just opened is screen, and it starts. */
    static <T extends Activity> T startNext(Activity a, Class<T> screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Whether a has opened screen (other screens it opened before are passed over). */
    static boolean started(Activity a, Class<?> screen) {
        for (Intent n; (n = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (n.getComponent().getClassName().equals(screen.getName())) return true;
        }
        return false;
    }

    /** Waits until the app has no request under way (the HTTP stand-in's threads) and has handled every reply. */
    static void settle() {
        try {
            Field executor = HttpUtils.class.getDeclaredField("EXECUTOR");
            executor.setAccessible(true);
            ThreadPoolExecutor http = (ThreadPoolExecutor) executor.get(null);
            Host.waitFor(() -> http.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }


    /** A new user with a real name and an empty wallet. */
    static String newUser(String tel) throws Exception {
        return newUser(tel, "王五", "510104199303031234");
    }
}
