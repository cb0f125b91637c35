package com.privefen.tienalmusic;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The host's part that the launcher and the tests share: the stand-in server, and the main
 * looper run while the app's background requests come back.
 */
public final class Host {

    private Host() {
    }

    /** Starts the stand-in server in this JVM and points the app at it, unless velvanor.server is set. */
    public static void startServer() throws Exception {
        if (System.getProperty("velvanor.server") == null) {
            StandInServer.startAndPointApp(0);
        }
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return condition.getAsBoolean();
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for the given time. */
    public static void idleFor(long millis) throws InterruptedException {
        idleUntil(() -> false, millis);
    }
}
