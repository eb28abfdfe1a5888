/*
 * Android service that clients reach by binding; it creates the single IBLE lock driver in
 * onCreate, and the returned local binder's getService gives direct in-process access to it.
 */
package com.az.flyelblock.bluetooth.blelibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.az.flyelblock.bluetooth.blelibrary.AndroidBle;
import com.az.flyelblock.bluetooth.blelibrary.inter.IBLE;
import com.az.flyelblock.bluetooth.blelibrary.utils.GlobalParameterUtils;

/**
 * 蓝牙服务：BluetoothUtlis 用 bindService 绑定，经 LocalBinder 取到本服务，再取 IBLE 操作锁。
 */
public class BLEService extends Service {

    private final IBinder mBinder = new LocalBinder();
    private IBLE mIBLE;

    public class LocalBinder extends Binder {
        public BLEService getService() {
            return BLEService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before any lock reply arrives, because handler broadcasts go through this
        // context.
        GlobalParameterUtils.getInstance().setContext(getApplicationContext());
        mIBLE = new AndroidBle(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Returns null until onCreate has run.
     */
    public IBLE getIBLE() {
        return mIBLE;
    }
}
