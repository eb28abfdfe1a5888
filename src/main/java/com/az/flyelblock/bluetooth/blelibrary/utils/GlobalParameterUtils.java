/*
 * Process-wide holder for Bluetooth state that the connecting code and the reply handlers share:
 * the lock type, the latest token, and the context used to broadcast lock replies as intents.
 */
package com.az.flyelblock.bluetooth.blelibrary.utils;

import android.content.Context;
import android.content.Intent;

import com.az.flyelblock.bluetooth.blelibrary.config.LockType;

/**
 * 蓝牙的全局参数：锁型号、锁回的令牌，以及把锁的应答发成广播。
 * Context 由 BLEService.onCreate 设置（应用级 Context）。
 */
public class GlobalParameterUtils {

    /** 广播里放数据的 extra 名 */
    public static final String EXTRA_DATA = "data";

    private static GlobalParameterUtils instance;

    private Context context;
    private LockType lockType;
    /**
     * Null until the first token reply is handled; each later token reply replaces it.
     */
    private byte[] token;

    private GlobalParameterUtils() {
    }

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized GlobalParameterUtils getInstance() {
        if (instance == null) {
            instance = new GlobalParameterUtils();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public LockType getLockType() {
        return lockType;
    }

    public void setLockType(LockType lockType) {
        this.lockType = lockType;
    }

    public byte[] getToken() {
        return token;
    }

    public void setToken(byte[] token) {
        this.token = token;
    }

    public void sendBroadcast(String action, String data) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA, data);
        // Throws NullPointerException if setContext has not been called yet, since context is
        // still null.
        context.sendBroadcast(intent);
    }
}
