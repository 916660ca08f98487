/*
 * Repeatedly drains the paused main looper and then tests the condition, sleeping 20 ms between
 * rounds so background fetches can finish; after 8 seconds without success the assertion fails the
 * test.
 */
package com.lanvavel.ncdt.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the paused main looper until a fetch has reached the screen. */
public class Idle {
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
