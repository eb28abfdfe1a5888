/*
 * Drives the screen that waits after an unlock request, GetRidingRecordActivity, under Robolectric
 * against the local server, and plays a Bluetooth lock itself through shadowed adapter, device and
 * GATT objects. The screen polls the server in rounds scheduled on the main looper, so idle()
 * moves that looper's clock to let rounds pass, while Thread.sleep covers delays on the server and
 * timers that run in real time. bluetooth() and lockService() must run before any screen is built,
 * so that the BLEService binding resolves and the interceptor catches the app's connection.
 * start() ends any ride left for TEL and clears the application's onlock before each waiting
 * screen.
 */
package com.az.flyelblock.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.az.flyelblock.AppTest;
import com.az.flyelblock.Host;
import com.az.flyelblock.MyApplication;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.GetRidingRecordActivity;
import com.az.flyelblock.activity.NearByActivity;
import com.az.flyelblock.bluetooth.BluetoothUtlis;
import com.az.flyelblock.bluetooth.blelibrary.AndroidBle;
import com.az.flyelblock.bluetooth.blelibrary.service.BLEService;
import com.az.flyelblock.bluetooth.sunshinelibrary.utils.ConvertUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer;

/** After the unlock request: the wait for the server's ride, the Bluetooth lock, then the map. */
public class UnlockTest extends AppTest {

    /**
     * The user behind start(); the first test sets its own number instead.
     */
    private static final String TEL = "13900000000";
    /** bike 100000004's seeded lock: BluetoothSecKEY 1..16, BluetoothKEY "654321" */
    private static final byte[] SECKEY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};

    @Test
    public void bluetoothBikeScannedOnTheMapIsOpenedByThePhoneThenTheRideShows() throws Exception {
        // Bluetooth is set up before the map exists, so the app finds an LE adapter and a bound
        // BLEService when it needs them.
        BluetoothAdapter adapter = bluetooth();
        BluetoothDevice lock = adapter.getRemoteDevice("C8:FD:19:00:00:04");
        // A one-element array lets the interceptor lambda hand back the BluetoothGatt the app
        // opens.
        BluetoothGatt[] gatt = new BluetoothGatt[1];
        BluetoothGattCharacteristic notify = lockService(lock, gatt);
        // Registered before any unlock so the broadcast the app sends after the lock's reply is
        // not missed.
        List<String> heard = listen("open_action");
        String tel = "13600000003";
        prefs().setUserTel(tel);
        ActivityController<NearByActivity> map = Robolectric.buildActivity(NearByActivity.class).setup();
        // The scan button is pressed only once the map has stored mFullName in the preferences.
        Host.waitFor(() -> !prefs().getString("mFullName", "").isEmpty());
        map.get().findViewById(R.id.img_scan_twoceode).performClick();
        Intent scan = shadowOf(map.get()).getNextStartedActivityForResult().intent;
        // The scanner's result is fed back as though bike 100000004 had been scanned.
        shadowOf(map.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "100000004"));
        ActivityController<GetRidingRecordActivity> wait = Robolectric.buildActivity(GetRidingRecordActivity.class,
                next(map.get(), GetRidingRecordActivity.class)).setup();
        GetRidingRecordActivity a = wait.get();
        ProgressBar rounds = a.findViewById(R.id.progress_riding_bar);
        // Progress above 0 marks the first polling round as done.
        Host.waitFor(() -> rounds.getProgress() > 0);   // first round: no ride yet

        idle(2);                                      // second round: Bluetooth lock → keys → scan
        Host.waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // Reports the lock as found, with RSSI -50 and an empty scan record.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(lock, -50, new byte[0]);
        // A successful connection makes the app discover the service the interceptor added and
        // write the open command to fff1.
        shadowOf(lock).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // open command 0501, password "654321", no token yet — encrypted with the decrypted secret key
        assertEquals("05010a36353433323100000000000000",
                ConvertUtils.bytes2HexString(aes(Cipher.DECRYPT_MODE, shadowOf(gatt[0]).getLatestWrittenBytes())));
        // The lock's answer goes out on the notify characteristic, encrypted with the same key the
        // app used.
        shadowOf(gatt[0]).getGattCallback().onCharacteristicChanged(gatt[0], notify,
                aes(Cipher.ENCRYPT_MODE, ConvertUtils.hexString2Bytes("05020100000000000000000000000000")));
        shadowOf(Looper.getMainLooper()).idle();
        // The app has turned that answer into exactly one open_action broadcast whose data is
        // "00".
        assertEquals("[00]", heard.toString());
        assertNull(shadowOf(a).getNextStartedActivity());   // the lock has not reported yet

        Thread.sleep(StubServer.LOCK_REPORT_MS);          // the lock reports: the server confirms the ride
        // Rounds are scheduled on the looper and server replies come on other threads, so the loop
        // advances the clock 2 s at a time until the screen finishes.
        Host.waitFor(() -> {
            idle(2);
            return a.isFinishing();
        });
        assertEquals(1, prefs().getInt("RidingType", 0));
        ActivityController<NearByActivity> riding = Robolectric.buildActivity(NearByActivity.class, next(a, NearByActivity.class)).setup();
        Host.waitFor(() -> "100000004".equals(((TextView) riding.get().findViewById(R.id.tv_nearby_order_bikepzh_m)).getText().toString()));
        assertEquals(View.VISIBLE, riding.get().findViewById(R.id.lin_bike_hand_m).getVisibility());
        Rides.end(tel);
        for (ActivityController<?> c : Arrays.asList(riding, wait, map)) c.pause().stop().destroy();
    }

    @Test
    public void unconfirmedRideEndsAsFaultyBike() throws Exception {
        // Bike 100000001's ride is never confirmed, so every round comes back empty.
        ActivityController<GetRidingRecordActivity> c = start("100000001");
        GetRidingRecordActivity a = c.get();
        // 100 s is enough for all rounds to run out.
        idle(100);
        Host.waitFor(() -> {
            idle(1);
            return a.isFinishing();
        });
        assertEquals("该车为故障车，请选择其他车辆", ShadowToast.getTextOfLatestToast());
        // The next screen is told it comes from the open success page.
        assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("fromOpenSuccessPage", false));
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();

        // the bike's data does not come (the screen opened anew after a restart): the rounds go on without it
        prefs().setString("DeviceNo", "100000001");
        // Clearing onlock with DeviceNo set directly, and taking the GetInfo endpoint down, leaves
        // the screen with no bike data.
        MyApplication.getInstance().setOnlock(null);
        server.set("down", "EquipmentAccount/GetInfo");
        try {
            GetRidingRecordActivity b = Robolectric.buildActivity(GetRidingRecordActivity.class).setup().get();
            idle(100);
            Host.waitFor(() -> {
                idle(1);
                return b.isFinishing();
            });
            assertEquals("该车为故障车，请选择其他车辆", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the endpoint even if the asserts fail, so later tests get the bike data
            // again.
            server.set("down", "");
        }
    }

    @Test
    public void bluetoothLockOutOfReachEndsAsFaultyBikeAndScanningStops() throws Exception {
        BluetoothAdapter adapter = bluetooth();
        // the screen opened anew after the app was killed, once a lock had been connected: the flag says "1", the service is not bound
        prefs().setString("duank", "1");
        // Reflection sets the static field bu to null, so nothing an earlier test left there
        // carries over.
        Field bu = BluetoothUtlis.class.getDeclaredField("bu");
        bu.setAccessible(true);
        bu.set(null, null);
        ActivityController<GetRidingRecordActivity> c = start("100000003");
        idle(2);
        Host.waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        idle(100);                 // no lock answers: the rounds run out, the open starts again, 30 s later the map
        // Real time, since the 30 s before the map do not follow the looper's clock.
        Thread.sleep(30000);
        Host.waitFor(c.get()::isFinishing);
        assertEquals("该车为故障车，请选择其他车辆", ShadowToast.getTextOfLatestToast());
        c.pause().stop().destroy();
        // The test stops the one scan still running itself; the assertion below then shows the 10
        // s timer does not start another after the screen is destroyed.
        adapter.stopLeScan(shadowOf(adapter).getSingleLeScanCallback());
        Thread.sleep(11000);       // a scan timer runs every 10 s
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    /** The screen a opens (other screens it opened before are passed over). */
    private static Intent next(Activity a, Class<?> screen) {
        // Each poll takes one started intent off the queue, so screens of other classes are
        // dropped until the wanted one comes.
        Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** Starts the waiting screen as NearByActivity leaves it; waits for the bike's data and the first round. */
    private ActivityController<GetRidingRecordActivity> start(String deviceNo) throws Exception {
        // Ends any ride left on the server for TEL, so the wait starts from no ride.
        if (server.ride(TEL) != null) Rides.end(TEL);
        prefs().setUserTel(TEL);
        prefs().setString("DeviceNo", deviceNo);
        // Cleared so the condition below only passes once fresh bike data has been stored.
        MyApplication.getInstance().setOnlock(null);
        ActivityController<GetRidingRecordActivity> c = Robolectric.buildActivity(GetRidingRecordActivity.class).setup();
        // Waits both for the bike's data and for a round to be scheduled on the main looper.
        Host.waitFor(() -> MyApplication.getInstance().getOnlock() != null
                && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        return c;
    }

    /**
     * Runs every main-looper task that falls due within the given seconds of the looper's clock.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A device with Bluetooth LE, the app's BLEService bound. */
    private static BluetoothAdapter bluetooth() {
        // Without this feature flag the app treats the device as having no Bluetooth LE.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BLEService service = Robolectric.buildService(BLEService.class).create().get();
        Intent bind = new Intent(app(), BLEService.class);
        // Binding the app's BLEService intent now yields this service's binder.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app(), BLEService.class), service.onBind(bind));
        return adapter;
    }

    /** The lock's GATT service fff0: write fff1, notify fff2 with its 2902 descriptor; gatt[0] gets the connection. */
    private static BluetoothGattCharacteristic lockService(BluetoothDevice lock, BluetoothGatt[] gatt) {
        // The UUIDs come from AndroidBle, so they match what the app looks up after discovery.
        BluetoothGattService s = new BluetoothGattService(AndroidBle.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(AndroidBle.NOTIFY_UUID, 0, 0);
        // 2902 is the standard client characteristic configuration descriptor, which the app needs
        // to turn on notifications.
        n.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        s.addCharacteristic(new BluetoothGattCharacteristic(AndroidBle.WRITE_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        s.addCharacteristic(n);
        // Runs when the app connects to the device: keeps its BluetoothGatt and offers the lock
        // service for discovery.
        shadowOf(lock).setGattConnectionInterceptor(g -> {
            gatt[0] = g;
            shadowOf(g).addDiscoverableService(s);
        });
        return n;
    }

    private static List<String> listen(String action) {
        List<String> heard = new ArrayList<>();
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                // Keeps each broadcast's data extra, in the order received.
                heard.add(i.getStringExtra("data"));
            }
        }, new IntentFilter("com.sunshine.blelibrary.config." + action), Context.RECEIVER_NOT_EXPORTED);
        return heard;
    }

    /**
     * ECB without padding needs input in whole 16-byte blocks; every frame here is 32 hex digits,
     * one block.
     */
    private static byte[] aes(int mode, byte[] frame) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
        c.init(mode, new SecretKeySpec(SECKEY, "AES"));
        return c.doFinal(frame);
    }
}
