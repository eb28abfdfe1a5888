package com.az.flyelblock;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The host's part for tests and the start: one stand-in server per JVM, the setting that points the app at it, and waiting for replies. */
public final class Host {
    public static final StubServer SERVER = start();

    private static StubServer start() {
        StubServer server = StubServer.start(0, 0);
        System.setProperty("flyelblock.server", "127.0.0.1:" + server.httpPort() + ":" + server.pushPort());
        return server;
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive from background threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    private Host() {
    }
}
