/*
 * Robolectric tests drive NearByActivity through MapTest's helpers against the shared test server.
 * Each test sets server values, opens the map and then clicks views or markers. It checks the
 * map's camera, markers and info window, the dialogs and toasts shown, and the activity started
 * next. open waits for the loading dialog to close, and openWithBikes also waits for the bike and
 * parking markers. The server settings a test changes are put back after it runs, so one test's
 * showAd or appVersion never reaches the next.
 */
package com.az.flyelblock.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.*;
import com.az.flyelblock.fragment.NewSetFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** The map screen: its start-up, moving it, its menu and help panel, parking spots, ads, prompts and leaving. */
public class MapScreenTest extends MapTest {

    /**
     * Runs after every test. 0.9.0 is below the app's own 1.0.0, so no update prompt appears
     * unless a test asks for one, and showAd 0 keeps the ad dialogs out of tests that don't expect
     * them.
     */
    @After
    public void seedSettings() {
        server.set("showAd", "0");
        server.set("appVersion", "0.9.0");
        server.set("serviceTel", "4000000000");
    }

    @Test
    public void startShowsNoticeFenceLocationBikesAndParking() {
        NearByActivity a = openWithBikes();
        AMap map = map(a);
        assertEquals("起步价1元/30分钟，将军车2元/30分钟，请在电子围栏内还车", text(a, R.id.ll_cycling_price));
        // The last polyline drawn is the electric fence, checked by its four points.
        assertEquals(4, map.getPolylines().get(map.getPolylines().size() - 1).getPoints().size());
        // The camera starts on the located point 30.6586,104.0647 at zoom 15.
        assertTrue(centredOn(a, 30.6586, 104.0647));
        assertEquals(15, map.getCameraPosition().zoom, 0);
        // The centre marker's window counts the bikes in reach, five here.
        assertEquals("附近单车(5)", map.getInfoWindowMarker().getTitle());
        // The marker icon follows the car type: a plain bike and an electric one get different
        // drawables, and a parking spot's marker carries its free places in its title.
        assertEquals(R.drawable.bike_marker, marker(a, "100000001").getIcon().getResourceId());
        assertEquals(R.drawable.electric_marker, marker(a, "100000003").getIcon().getResourceId());
        assertEquals(R.drawable.zhandian, marker(a, "剩余停车位(5)").getIcon().getResourceId());
    }

    @Test
    public void bikeWithoutItsLatitudeGetsNoMarker() throws Exception {
        // a lock that has not yet reported where it is
        server.add("bike", "qrcodenum=100000009", "cartype=普通自行车", "latitude=", "longitude=104.0650", "gpsaddress=", "ble=0");
        // The finally runs even when an assertion fails, so the bike without a latitude never
        // stays near the start point for later tests.
        try {
            NearByActivity a = openWithBikes();
            assertNull(marker(a, "100000009"));
            // Only the prefix is checked, since the added bike shows no marker and the count is
            // not what this test is about.
            assertTrue(map(a).getInfoWindowMarker().getTitle().startsWith("附近单车"));
        } finally {
            get("locks/UploadAddress?deviceNo=100000009&Lon=0&Lat=0");   // then far away, out of later tests
        }
    }

    @Test
    public void panFarRefetchesAndRefreshComesBack() {
        NearByActivity a = openWithBikes();
        AMap map = map(a);
        // Moving the camera far enough makes the map fetch again around the new centre. The old
        // markers go, so 100000001 disappears and the count drops to 1.
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.7, 104.1)));
        Host.waitFor(() -> marker(a, "100000006") != null);
        assertNull(marker(a, "100000001"));
        assertEquals("附近单车(1)", map.getInfoWindowMarker().getTitle());
        // Refresh re-centres on the located point and fetches again, bringing 100000001 back.
        a.findViewById(R.id.img_refresh).performClick();
        Host.waitFor(() -> marker(a, "100000001") != null && centredOn(a, 30.6586, 104.0647));
    }

    @Test
    public void helpPanelOpensItsScreensAndCallsService() {
        server.set("serviceTel", "4000000009");
        NearByActivity a = open();
        a.findViewById(R.id.img_help).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        // The shown text stays 4000000000 even though the server now gives 4000000009; only the
        // dial at the end uses the server's number.
        assertEquals("客服电话：客服热线：4000000000（9:00-21:00）", ((TextView) panel.findViewById(R.id.tv_tel)).getText().toString());
        opens(a, panel.findViewById(R.id.btn_private_lock), PrivateLockActivity.class);
        opens(a, panel.findViewById(R.id.btn_fault_bike), GetOutOfLineActivity.class);
        opens(a, panel.findViewById(R.id.btn_report_park), ReportBikeActivity.class);
        // Waits for every reply to be handled, so the number fetched from the server is in place
        // before the call button is pressed.
        settle();
        panel.findViewById(R.id.btn_tel).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4000000009", call.getDataString());
    }

    @Test
    public void menuOpensGuideVideoActivitiesAndPersonalCentre() {
        NearByActivity a = open();
        // Advances the main looper ten seconds so delayed work posted at start-up has run. opens
        // asserts that each menu view is shown before clicking it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Activity guide = opens(a, a.findViewById(R.id.iv_xszd_logo), GuideDetail2Activity.class);
        assertEquals("http://guide.example/Html/H5/Guide01.html", guide.getIntent().getStringExtra("guidetoWhere"));
        opens(a, a.findViewById(R.id.lin_video), VideoActivity2.class);
        // two activities not yet opened: the button shows "new" until they are
        ImageView activities = a.findViewById(R.id.tv_nearby_bike_order);
        Host.waitFor(() -> shadowOf(activities.getDrawable()).getCreatedFromResId() == R.drawable.newkm);
        opens(a, activities, KMActivity.class);
        // Opening the list records the two activities as seen in mySize.
        assertEquals(2, prefs().getInt("mySize", 0));
        a.findViewById(R.id.image_back_nearby).performClick();
        assertEquals("您未登录，请先登录！", ShadowToast.getTextOfLatestToast());
        // started skips any other screens opened before the login one.
        assertTrue(started(a, LoginActivity.class));
        prefs().setUserTel(TEL);
        HomeActivity centre = opens(a, a.findViewById(R.id.image_back_nearby), HomeActivity.class);
        assertTrue(centre.getSupportFragmentManager().findFragmentById(R.id.fl_home_content) instanceof NewSetFragment);
    }

    @Test
    public void parkingListOpensTheMapOnTheChosenSpot() {
        NearByActivity a = open();
        FindParkActivity list = opens(a, a.findViewById(R.id.tv_find_park), FindParkActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lv_find_park);
        // The parking list fills from the server with two rows. Row 1 is the spot with five free
        // places.
        Host.waitFor(() -> rows.getAdapter().getCount() == 2);
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("顺城大街停车点", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        assertEquals("剩余停车位(5)", ((TextView) row.findViewById(R.id.item_text)).getText().toString());
        row.findViewById(R.id.lin_addres).performClick();
        NearByActivity b;
        synchronized (server) {
            // the map has its centre marker before the server answers (a phone's network is slower than this one)
            b = show(shadowOf(list).getNextStartedActivity());
        }
        // The map opened from the list centres on the chosen spot, 30.6572,104.0658, and shows its
        // marker.
        Host.waitFor(() -> centredOn(b, 30.6572, 104.0658) && marker(b, "剩余停车位(5)") != null);
    }

    @Test
    public void parkingMarkerNavigatesThere() {
        NearByActivity a = openWithBikes();
        // Tapping a bike shows its panel (lin_map_lin). The snapshot taken next is compared after
        // the spot is tapped.
        map(a).performMarkerClick(marker(a, "100000002"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.lin_map_lin).getVisibility());
        List<String> places = places(a);
        Marker spot = marker(a, "剩余停车位(12)");
        map(a).performMarkerClick(spot);
        // the tapped spot shows its window, no other marker moves, and the bike's panel goes
        assertSame(spot, map(a).getInfoWindowMarker());
        assertEquals(places, places(a));
        assertEquals(View.GONE, a.findViewById(R.id.lin_map_lin).getVisibility());
        assertEquals("天府广场停车点", ((TextView) map(a).getInfoWindowView().findViewById(R.id.snippet)).getText().toString());
        // Navigation starts at the located point and ends at the tapped spot's position.
        GPSNaviActivity navi = startNext(a, GPSNaviActivity.class);
        assertEquals("起点：30.6586,104.0647", text(navi, R.id.tv_gps_navi_start));
        assertEquals("终点：30.6588,104.0645", text(navi, R.id.tv_gps_navi_end));
    }

    @Test
    public void startUpAdOpensItsPage() {
        server.set("showAd", "1");
        NearByActivity a = open();
        // With showAd 1 the start-up ad dialog appears once the server answers, so the test waits
        // for it.
        Host.waitFor(() -> adDialog() != null);
        adDialog().findViewById(R.id.start_img).performClick();
        ADDialogActivity page = startNext(a, ADDialogActivity.class);
        assertTrue(page.getIntent().getStringExtra("detailURL").endsWith("/ad.html"));
    }

    @Test
    public void homeAdAfterTenMinutesAwayThenTheMap() {
        server.set("showAd", "1");
        NearByActivity a = open();
        // The home-key broadcast makes the app store the leaving time in the "user" preferences.
        app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        Host.waitFor(() -> app().getSharedPreferences("user", 0).getLong("time", 0) > 0);
        // back eleven minutes later
        app().getSharedPreferences("user", 0).edit().putLong("time", System.currentTimeMillis() - 11 * 60 * 1000L).commit();
        // 11 × 60 × 1000 = 660000 ms is past ten minutes, so on resume the map finishes and opens
        // the home ad.
        pauseAndResume(a);
        Host.waitFor(a::isFinishing);
        HomePageADActivity ad = startNext(a, HomePageADActivity.class);
        assertTrue(ad.getIntent().getStringExtra("urlHPAD").endsWith("/img/ad.png"));
        ImageView picture = (ImageView) ad.findViewById(R.id.image_home_page_ad);
        Host.waitFor(() -> picture.getDrawable() != null);
        picture.performClick();
        assertTrue(startNext(ad, ADDialogActivity.class).getIntent().getStringExtra("detailURL").endsWith("/ad.html"));
        // Skip reopens the map and closes the ad screen.
        ad.findViewById(R.id.tv_home_page_ad_skip).performClick();
        startNext(ad, NearByActivity.class);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void newerVersionAsksToUpdate() {
        // Opening and closing the map runs its version check once. With 0.9.0 no prompt shows.
        close(open());
        assertFalse(updateAsked());
        server.set("appVersion", "1.0");   // two parts, the same as ours (1.0.0)
        close(open());
        assertFalse(updateAsked());
        // 1.0.1 is newer in its third part, so the prompt appears.
        server.set("appVersion", "1.0.1");
        NearByActivity a = open();
        Host.waitFor(this::updateAsked);
        // The prompt's positive button opens the download page in a browser.
        click(ShadowAlertDialog.getLatestAlertDialog());
        Intent site = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://bike-app.example/Index.html", site.getDataString());
    }

    @Test
    public void notificationsAndGpsOffAreAskedFor() {
        AppOpsManager ops = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // Notifications are switched off for this app and GPS is disabled, so both prompts show at
        // start-up. As indices 0 and 1 they come before the loading dialog, which is not an
        // AlertDialog.
        shadowOf(ops).setMode(AppOpsManager.OP_POST_NOTIFICATION, app().getApplicationInfo().uid, app().getPackageName(), AppOpsManager.MODE_IGNORED);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        NearByActivity a = open();
        AlertDialog notify = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        AlertDialog gps = (AlertDialog) ShadowDialog.getShownDialogs().get(1);
        assertEquals("请打开通知栏推送", shadowOf(notify).getMessage());
        assertEquals("请打开GPS", shadowOf(gps).getMessage());
        click(notify);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page opens on this app's own package.
        assertEquals("package:com.az.flyelblock", settings.getDataString());
        click(gps);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void backTwiceLeavesTheApp() throws Exception {
        // the app starts at the splash, which opens the push channel the leaving closes
        startWithPushChannel("");
        NearByActivity a = open();
        // The parking list is opened so that leaving can be seen to close it too.
        FindParkActivity parks = opens(a, a.findViewById(R.id.tv_find_park), FindParkActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only warns with a toast. The second, right after, finishes the map and
        // the other screen.
        a.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(back);
        assertTrue(a.isFinishing());
        assertTrue(parks.isFinishing());
    }

    /** Clicks the shown view: the map opens screen, and it starts. */
    private static <T extends Activity> T opens(Activity a, View view, Class<T> screen) {
        // isShown fails for a view that is hidden or has a hidden parent, so a menu entry that is
        // not on screen fails the test.
        assertTrue(view.isShown());
        view.performClick();
        return startNext(a, screen);
    }

    private static void click(AlertDialog dialog) {
        // Idling the main looper runs the work the click posted before the test reads what was
        // started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean updateAsked() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null until any alert has shown.
        return d != null && "有新版本，请更新！".equals(shadowOf(d).getMessage().toString());
    }

    /** Every marker's title and place. */
    private static List<String> places(Activity a) {
        // Each entry is title@latitude,longitude. Equal lists mean the same markers in the same
        // order and places.
        return map(a).getMarkers().stream().map(m -> m.getTitle() + "@" + m.getPosition().latitude + "," + m.getPosition().longitude)
                .collect(Collectors.toList());
    }

    /** The start-up ad's dialog while it shows, or null. */
    private static Dialog adDialog() {
        // getShownDialogs keeps dialogs after they close, so only one still showing counts.
        // start_img marks the ad dialog among them.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.start_img) != null).findFirst().orElse(null);
    }
}
