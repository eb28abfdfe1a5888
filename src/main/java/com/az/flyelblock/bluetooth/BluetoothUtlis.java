/*
 * Finds a Bluetooth lock by its MAC address and opens it through a bound BLEService. openlock
 * binds the service via initBle and schedules repeated scans. A scan result whose address matches
 * stops scanning and hands over to lj, which connects; once services are discovered it requests a
 * token and calls oplock to send the open command, which reports true to the CallBack on success.
 * The "RidingType" preference set to 1 skips connecting and opening. The single instance, static
 * context, mBleService, mTimer and McallBack are shared across calls, so a new openlock replaces
 * the previous callback and timer.
 */
package com.az.flyelblock.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.az.flyelblock.bluetooth.blelibrary.config.LockType;
import com.az.flyelblock.bluetooth.blelibrary.inter.IBLE;
import com.az.flyelblock.bluetooth.blelibrary.inter.OnConnectionListener;
import com.az.flyelblock.bluetooth.blelibrary.inter.OnDeviceSearchListener;
import com.az.flyelblock.bluetooth.blelibrary.service.BLEService;
import com.az.flyelblock.bluetooth.blelibrary.utils.GlobalParameterUtils;
import com.az.flyelblock.bluetooth.sunshinelibrary.utils.ToastUtils;
import com.az.flyelblock.utils.PreferenceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class BluetoothUtlis {
    private static BluetoothUtlis bu;
    private BLEService mBleService;
    public static final String SHARED_KEY_SETTINGS_VALUE = "case_values";
    public static final String SHARED_KEY_CONFIG_IP = "server_ip";
    public static final String SHARED_KEY_CONFIG_METHOD = "upload_method";
    private static final String SHARED_VALUES = "diagnostic_settings_value";
    /**
     * Holds the scan timer of the latest openlock call; it is null before the first call, and its
     * slot is set to null once that timer is cancelled.
     */
    private Timer[] mTimer;
    /**
     * Replaced on every getInstance call, so all methods use the context most recently passed in.
     */
    private static Context context;
    /**
     * Set by each openlock call and invoked from oplock after a successful open; a later openlock
     * replaces it.
     */
    private CallBack McallBack;
    //服务连接的回调函数
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to BLEService.LocalBinder, so the service must run in this
            // process; until this runs, mBleService is null and getIBLE fails.
            mBleService = ((BLEService.LocalBinder) service).getService();
            Log.e("TAG", "支持BLE   78");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // From here until a new bind connects, getIBLE throws.
            mBleService = null;
            Log.e("TAG", "支持BLE   84");
        }
    };

    /**
     * Creates the instance only on first use, but the context argument replaces the static one on
     * every call, even when the instance already exists.
     */
    public static BluetoothUtlis getInstance(Context app) {
        context = app;
        if (bu == null) {
            bu = new BluetoothUtlis();

        }
        return bu;
    }

    /**
     * The bind is asynchronous: mBleService is set later in onServiceConnected, not by the time
     * this returns, and the BLE checks below run whether or not the bind succeeded.
     */
    public void initBle() {
        Log.e("TAG", "init ble");
        //BLE
        Intent intent = new Intent(context, BLEService.class);
        boolean bindService = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        if (bindService) {
            Log.e("TAG", "蓝牙服务启动成功");
        } else {
            Log.e("TAG", "蓝牙服务启动失败");
        }
        //判断设备是否支持BLE
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.showMessage("不支持BLE");
            Log.e("TAG", "不支持BLE");
        } else {
            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                ToastUtils.showMessage("不支持BLE");
                Log.e("TAG", "不支持BLE");
            } else {
                if (!mBluetoothAdapter.isEnabled()) { //蓝牙是否已开启
                    // enable() switches the adapter on without asking the user and returns before
                    // it is actually on.
                    mBluetoothAdapter.enable();
                }
            }
        }
    }

    /**
     * Throws NullPointerException while mBleService is null, that is, before the bind connects or
     * after the service disconnects.
     */
    public IBLE getIBLE() {
        return mBleService.getIBLE();
    }

    public void sharedSave(String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_VALUES, Context.MODE_PRIVATE);//为了存储，设置一个存储的地址，Context.MODE_PRIVATE为这个文件只有本应用才能存取
        SharedPreferences.Editor editor = sp.edit();//获取sp的editor
        editor.putString(key, value);
        // commit() writes synchronously, so the value is on disk when this returns.
        editor.commit();
    }

    public String sharedGet(String key) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_VALUES, Context.MODE_PRIVATE);
        // A key that was never saved gives an empty string.
        return sp.getString(key, "");
    }

    boolean openFalg = false;

    public boolean OpenLock() {
        return getIBLE().openLock();
    }

    public void Connect(String Address, OnConnectionListener Listener) {
        getIBLE().connect(Address, Listener);
    }


    /**
     * Each call resets openFalg, replaces the callback and timer, and scans again from scratch; if
     * the lock is never found the callback is never called.
     */
    public void openlock(final String mAddress, CallBack callBack) {
        openFalg = false;
        McallBack = callBack;
        // A scan timer left by an earlier call is cancelled before it is replaced.
        closeBluetooth();
        mTimer = new Timer[1];
        mTimer[0] = new Timer();
        // lj sets "duank" to "1" before connecting, so a later call drops the previous connection
        // first. The flag outlives the app; after a restart the service is not bound yet and there
        // is no connection to drop.
        if (PreferenceUtil.getInstance(context).getString("duank", "0").equals("1") && mBleService != null) {
            getIBLE().disconnect();
        }
        initBle();
        final OnDeviceSearchListener onDeviceSearchListener = new OnDeviceSearchListener() {
            @Override
            public void onScanDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (device != null) {
                    String address = device.getAddress();
                    // With RidingType 1, the first scan result of any address cancels the timer,
                    // so no later periodic scans start, and lj then skips connecting.
                    if (PreferenceUtil.getInstance(context).getInt("RidingType", 0) == 1) {
                        if (mTimer[0] != null) {
                            mTimer[0].cancel();
                            mTimer[0] = null;
                            Log.e("TAG", "取消定时器，执行");
                        }
                    }

                    Log.e("address", "address" + address);
                    // The match is exact and case-sensitive, so mAddress must use the upper-case
                    // form that Android returns from getAddress.
                    if (address.equals(mAddress)) {
                        Log.e("TAG", "搜索到了");
                        getIBLE().stopScan();
                        if (mTimer[0] != null) {
                            mTimer[0].cancel();
                            mTimer[0] = null;
                            Log.e("TAG", "取消定时器，执行");
                        } else {
                            Log.e("TAG", "取消定时器，未执行");
                        }
                        lj(mAddress, context);
                    }
                }
            }
        };
        final TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // If the service is not bound yet, the exception is caught and logged here, and
                // the next run retries.
                try {
                    getIBLE().startScan(onDeviceSearchListener);
                    Log.e("TAG", "正在搜索");
                } catch (Exception e) {
                    Log.e("TAG", e.getMessage());
                }
            }
        };
        // The first scan starts after 1800 ms, giving the bind started by initBle time to connect,
        // then repeats every 10000 ms until a match cancels the timer: runs at 1.8 s, 11.8 s, 21.8
        // s and so on.
        mTimer[0].schedule(mTimerTask, 1800, 10000);
    }

    public void lj(final String mAddress, final Context context) {
        // Set before the RidingType check, so the flag is stored even when no connection is made.
        PreferenceUtil.getInstance(context).setString("duank", "1");
        if (PreferenceUtil.getInstance(context).getInt("RidingType", 0) != 1) {
            // Records the lock type in the shared GlobalParameterUtils before connecting.
            GlobalParameterUtils.getInstance().setLockType(LockType.MTS);
            Connect(mAddress, new OnConnectionListener() {

                @Override
                public void onConnect() {
                    Log.e("TAG", "与蓝牙锁连接成功");
                }

                @Override
                public void onDisconnect(int error) {
                    // Only logs; the CallBack is not told about a failed or dropped connection.
                    Log.e("TAG", "连接失败");
                }

                @Override
                public void onServicesDiscovered(String serviceUUID, String gattCharacteristicUUID) {
                    // The token request goes out first, then this thread blocks for 200 ms before
                    // oplock sends the open command.
                    getIBLE().getToken();
                    SystemClock.sleep(200);
                    oplock(context);
                }
            });
        }
    }

    /**
     * Cancels only the scan timer; it neither stops a scan in progress nor disconnects, and does
     * nothing before the first openlock.
     */
    public void closeBluetooth() {
        openFalg = false;
        if (mTimer != null && mTimer[0] != null) {
            mTimer[0].cancel();
            mTimer[0] = null;
        }
    }

    /**
     * Does nothing when RidingType is 1; otherwise it sends the open command and calls
     * McallBack.solve(true) only when openLock returns true.
     */
    private void oplock(Context context) {
        int RidingType = PreferenceUtil.getInstance(context).getInt("RidingType", 0);
        if (RidingType != 1) {
            Log.e("TAG", "尝试开锁");
            boolean b = OpenLock();
            if (b) {
                Log.e("TAG", "开锁成功");
                McallBack.solve(true);
            } else {
                Log.e("TAG", "开锁失败");
                if (openFalg) {
                    oplock(context);
                }
            }
        }
    }
}
