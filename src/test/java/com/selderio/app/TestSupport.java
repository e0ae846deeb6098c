package com.selderio.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Helpers for the job tests.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Creates the content providers the manifest declares (FirebaseInitProvider,
     * FacebookInitProvider, FileProvider), as Android does when the app's process starts;
     * Robolectric leaves that to the test.
     */
    public static void installProviders() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            Robolectric.buildContentProvider(
                    Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    /**
     * Runs the main looper's tasks and sleeps a little until condition holds (Volley replies and
     * the Firebase stand-ins' tasks arrive on the main looper); fails after timeoutMs.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("idleUntil: condition still false after " + timeoutMs + " ms of idling the main looper");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("idleUntil: interrupted");
            }
        }
    }
}
