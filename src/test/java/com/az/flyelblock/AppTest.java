package com.az.flyelblock;

import android.app.Application;
import android.content.Context;

import com.az.flyelblock.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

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
}
