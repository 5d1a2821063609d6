package com.melnerix.tubemusic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.melnerix.tubemusic.util.prefs.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as the launcher does and waits for what the stand-in servers send back.
 */
public final class TestApp {
    private TestApp() {
    }

    /** Sends the launcher intent to SplashActivity and follows it into HomeActivity. */
    public static HomeActivity start() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertTrue("one launcher activity", launchers.size() == 1);
        main.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue("splash finishes", splash.isFinishing());
        // The hot list places its ads by the config that the splash asked for: wait until its
        // answer is stored (a later start begins from the stored copy).
        waitFor("the ad config", () -> PreferenceManager.getInstance().getIntArray("mainList") != null);
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    /** Lets the main looper run until the condition holds; fails after 20 seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run for a while, for checks that nothing more arrives. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The JVM's proxy selector while a test runs: records each URI that the app asks a connection
     * for (OkHttp asks with scheme and host only, once per request), makes those to one host fail
     * (a proxy on a closed port) and holds the first request to another host until release.
     * restore puts the default selector back.
     */
    public static final class Network extends ProxySelector {
        private final List<URI> asked = new CopyOnWriteArrayList<>();
        private final ProxySelector saved = ProxySelector.getDefault();
        private final CountDownLatch held = new CountDownLatch(1);
        private final String failingHost;
        private final String holdingHost;
        private final AtomicBoolean holding = new AtomicBoolean(true);

        public Network(String failingHost, String holdingHost) {
            this.failingHost = failingHost;
            this.holdingHost = holdingHost;
            ProxySelector.setDefault(this);
        }

        @Override
        public List<Proxy> select(URI uri) {
            asked.add(uri);
            if (uri.getScheme().startsWith("http") && uri.getHost().equals(holdingHost) && holding.getAndSet(false)) {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (uri.getHost().equals(failingHost)) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }
            return saved.select(uri);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }

        /** How many times a connection was asked for this URI. */
        public long count(String uri) {
            return asked.stream().filter(u -> u.toString().equals(uri)).count();
        }

        public void release() {
            held.countDown();
        }

        public void restore() {
            release();
            ProxySelector.setDefault(saved);
        }
    }
}
