package com.az.flyelblock.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.FindParkActivity;
import com.az.flyelblock.activity.MainActivity;
import com.az.flyelblock.activity.NearByActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the map asks and how it is left: the version check, the notification and GPS prompts, back twice. */
public class PromptTest extends MapTest {

    @Test
    public void newerVersionAsksToUpdate() {
        close(open());
        assertFalse(updateAsked());
        server.set("appVersion", "1.0.1");
        try {
            NearByActivity a = open();
            Host.waitFor(this::updateAsked);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent site = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, site.getAction());
            assertEquals("http://bike-app.example/Index.html", site.getDataString());
        } finally {
            server.set("appVersion", "0.9.0");
        }
    }

    @Test
    public void notificationsAndGpsOffAreAskedFor() {
        AppOpsManager ops = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OP_POST_NOTIFICATION, app().getApplicationInfo().uid, app().getPackageName(), AppOpsManager.MODE_IGNORED);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        NearByActivity a = open();
        AlertDialog notify = (AlertDialog) ShadowAlertDialog.getShownDialogs().get(0);
        AlertDialog gps = (AlertDialog) ShadowAlertDialog.getShownDialogs().get(1);
        assertEquals("请打开通知栏推送", shadowOf(notify).getMessage());
        assertEquals("请打开GPS", shadowOf(gps).getMessage());
        notify.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.az.flyelblock", settings.getDataString());
        gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void backTwiceLeavesTheApp() throws Exception {
        // the app starts at the splash, which opens the push channel the exit closes
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(server.awaitPushClient("", 5000));
        NearByActivity a = open();
        a.findViewById(R.id.tv_find_park).performClick();
        FindParkActivity parks = startNext(a, FindParkActivity.class);
        back(a);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
        assertTrue(parks.isFinishing());
    }

    private static void back(NearByActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private boolean updateAsked() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && "有新版本，请更新！".equals(shadowOf(d).getMessage().toString());
    }
}
