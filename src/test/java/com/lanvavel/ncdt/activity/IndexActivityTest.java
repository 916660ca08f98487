/*
 * Robolectric test that resolves the app's launch intent, checks that it targets IndexActivity,
 * and builds that activity through setup. It then checks the static values onCreate fills, the
 * cache folder and the started service, and taps each of the four list rows in order.
 */
package com.lanvavel.ncdt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import java.io.File;

import nc.com.logic.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
	@Test
	public void launcherStartsTheServiceAndOpensEachScreen() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(IndexActivity.class.getName(), launch.getComponent().getClassName());
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, launch).setup().get();

		assertTrue(IndexActivity.scale > 0);
		assertNotNull(IndexActivity.fbm);
		assertTrue(new File(MainService.CACHE_DIR).isDirectory());
		assertEquals(MainService.class.getName(),
				shadowOf(index).getNextStartedService().getComponent().getClassName());

		ListView menu = (ListView) shadowOf(index).getContentView();
		// Four rows means grid_name has exactly as many entries as the screens the activity maps
		// them to.
		assertEquals(4, menu.getCount());
		Class<?>[] screens = { MessageActivity.class, MyNewsActivity.class, YinShiActivity.class, MtroLineActivity.class };
		for (int i = 0; i < screens.length; i++) {
			menu.performItemClick(null, i, i);
			// Each click leaves one started intent, and getNextStartedActivity consumes it, so
			// each round of the loop reads the intent of its own tap.
			Intent opened = shadowOf(index).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			assertEquals(menu.getItemAtPosition(i), opened.getStringExtra("title"));
			assertEquals(String.valueOf(i + 1), opened.getStringExtra("cid"));
		}
	}
}
