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

    /**
     * Starts the stand-in server in this sandbox and points the app at it, unless velvanor.server
     * was set from outside to a server started alone.
     */
    public static void startServer() throws Exception {
        // Counts as given only when velvanor.server is set and velvanor.server.own is not, since
        // own marks a value this JVM wrote itself.
        boolean given = System.getProperty("velvanor.server") != null && System.getProperty("velvanor.server.own") == null;
        if (!given && StandInServer.running() == null) {
            // Started at most once per JVM, so later tests reuse this server and see what earlier
            // tests stored.
            StandInServer.startAndPointApp(0);
            // Marks the address as this JVM's own, so later calls reuse the running server and do
            // not treat it as given from outside.
            System.setProperty("velvanor.server.own", "true");
        }
        // The phone's network: an address the code names directly (a picture, a download) reaches this machine too.
        java.net.URI server = java.net.URI.create(System.getProperty("velvanor.server"));
        // Standard java.net proxy properties: plain-http requests to any host go to the server,
        // not only requests to its own address.
        System.setProperty("http.proxyHost", server.getHost());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /**
     * Runs the main looper until the condition holds or the time is up; returns the condition. The
     * looper's clock moves on with the time waited, as a phone's does, so delayed posts run.
     */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // Wall-clock deadline; the looper's clock runs separately, 20 ms per turn.
        long end = System.currentTimeMillis() + millis;
        // a phone's screen draws 60 frames a second (Robolectric's default is one a millisecond)
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        while (true) {
            // Each turn moves the looper's clock 20 ms and the sleep below lets the same 20 ms
            // pass in real time, so background threads keep pace with delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                // Checked once more, so a condition met at the deadline still counts.
                return condition.getAsBoolean();
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for the given time. */
    public static void idleFor(long millis) throws InterruptedException {
        // The condition is never true, so this always runs the whole time.
        idleUntil(() -> false, millis);
    }

    /**
     * Each test gets a new Application; the controllers are dropped when it changes, so services
     * are never reused across tests.
     */
    private static android.app.Application servicesOf;
    private static final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> SERVICES =
            new java.util.HashMap<String, org.robolectric.android.controller.ServiceController<?>>();

    /**
     * The phone's part of startService: hands the intents the app has started so far to their
     * services, each created once (per application) and then given every later start.
     */
    public static void runStartedServices() throws ClassNotFoundException {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        if (servicesOf != app) {
            servicesOf = app;
            SERVICES.clear();
        }
        android.content.Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Intents with no component are dropped, not started or requeued.
            if (intent.getComponent() == null) {
                continue;
            }
            String name = intent.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController<?> controller = SERVICES.get(name);
            if (controller == null) {
                controller = org.robolectric.Robolectric.buildService(
                        Class.forName(name).asSubclass(android.app.Service.class)).create();
                SERVICES.put(name, controller);
            }
            // Every start, the first included, goes through startCommand with flags 0 and start id
            // 0.
            controller.withIntent(intent).startCommand(0, 0);
        }
    }
}
