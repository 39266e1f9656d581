package com.dradedex.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

/** Starts the backend stand-in for a test and stops it after; settle() lets the app's requests finish. */
public class BackendRule extends ExternalResource {

    private Backend backend;

    @Override
    protected void before() {
        // Robolectric's own runner would spin the loading dialog's endless rotation forever in settle()
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
        // Each test has a new application: the prefs singleton must not keep the last test's.
        try {
            java.lang.reflect.Field prefs = AppPrefs.class.getDeclaredField("instance");
            prefs.setAccessible(true);
            prefs.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        backend = Backend.start();
    }

    @Override
    protected void after() {
        backend.stop();
    }

    public Backend backend() {
        return backend;
    }

    /** Idles the main looper until no Afinal request is in flight and nothing is due on the looper (10 s at most). */
    public void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            main.idle();
            if (net.tsz.afinal.FinalHttp.inFlight() == 0 && main.isIdle()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("requests still in flight after 10 s: " + backend.requests());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
