/*
 * Singleton wrapper over one private SharedPreferences file, with typed getters and setters plus
 * named accessors for the user's phone number and ID number.
 */
package com.az.flyelblock.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：整个应用共用一个 SharedPreferences 文件，写入立即生效。
 */
public class PreferenceUtil {

    private static final String FILE_NAME = "flyelblock";
    private static final String KEY_USER_TEL = "userTel";
    private static final String KEY_USER_CARID = "userCARID";

    private static PreferenceUtil instance;

    /**
     * Opened from the application context, so the singleton does not keep an activity alive.
     */
    private final SharedPreferences sp;

    private PreferenceUtil(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 第一次调用时用应用级 Context 建立唯一实例；之后直接返回，不再使用传入的 context
     * （TcpClient 传入的是自身，它没有挂到系统上，不能取 getApplicationContext()）。
     */
    public static synchronized PreferenceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceUtil(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void setString(String key, String value) {
        // commit writes synchronously, so the value is on disk before the call returns; callers on
        // the main thread wait for the disk.
        sp.edit().putString(key, value).commit();
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void setInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void setLong(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    /** 登录用户的手机号 */
    public String getUserTel(String def) {
        // Returns def, for example "", until setUserTel has stored a number.
        return getString(KEY_USER_TEL, def);
    }

    public void setUserTel(String tel) {
        setString(KEY_USER_TEL, tel);
    }

    /** 实名认证的身份证号 */
    public void setUserCARID(String carId) {
        // Stored under its own key; this class offers no getter for it.
        setString(KEY_USER_CARID, carId);
    }
}
