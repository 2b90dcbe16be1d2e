package com.draralia.privacy.policy;

import static org.junit.Assert.assertTrue;

import com.example.policies.PolicyServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Test helpers around the policy host's stand-in (stubs/com/example/policies/PolicyServer). */
public final class PolicyHost {

    /** The server with fresh answers, and a fresh CommitIdStore (a process singleton keeping an earlier test's app). */
    public static void start() throws Exception {
        PolicyServer.start();
        Field store = CommitIdStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
    }

    /** Runs the main looper until done holds, for at most 5 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }
}
