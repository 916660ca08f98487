/*
 * Robolectric tests of MtroLineActivity against the local Backend, opened with the cid "4" and
 * title extras that IndexActivity sends for its fourth row. The Backend's ad flag for ncdt decides
 * whether a banner AdView is added to adRelView. The @After method sets the flag back to 1, so a
 * test that turns it off does not affect the next one.
 */
package com.lanvavel.ncdt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MtroLineActivityTest {
	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@After
	public void adOn() {
		Backend.setAdOpen("ncdt", "1");
	}

	private MtroLineActivity open() {
		Intent intent = new Intent().putExtra("cid", "4").putExtra("title", "地铁线路");
		return Robolectric.buildActivity(MtroLineActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheTitleAndTheBannerWhenTheFlagIsOneAndBackCloses() {
		MtroLineActivity screen = open();
		assertEquals("地铁线路", ((TextView) screen.findViewById(R.id.topTitle)).getText().toString());
		RelativeLayout banner = (RelativeLayout) screen.findViewById(R.id.adRelView);
		Idle.until(() -> banner.getChildCount() == 1);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		screen.findViewById(R.id.back).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noBannerWhenTheFlagIsZero() throws Exception {
		Backend.setAdOpen("ncdt", "0");
		MtroLineActivity screen = open();
		// With the flag at 0 nothing is added, so there is no state to poll for; a fixed sleep
		// lets the fetch finish before the looper is drained and the empty banner is checked.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((RelativeLayout) screen.findViewById(R.id.adRelView)).getChildCount());
	}
}
