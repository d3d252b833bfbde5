package com.ixvalor.rennetra;

import android.os.Looper;

import org.robolectric.Shadows;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.contentserver.ContentServer;

/**
 * For tests: makes sure the content server stand-in runs (starting it again is harmless), and
 * waits for work that goes through it.
 */
public final class ContentServerStub {

    public static void ensureStarted() {
        try {
            ContentServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, letting background threads work, until condition holds (60 s at most,
     * which a video render needs).
     */
    public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("Timed out waiting for " + what);
    }
}
