/*
 * Exercises YinShiActivity for category cid 3 against the test backend. The tests cover paging
 * with load-more, refreshing by a pull-down touch gesture, the ad banner switched by a backend
 * flag, a server that is down, and row taps. The PullListView adapter holds one extra row before
 * the data and one after it, so data positions are shifted by one and row counts are reduced by
 * two. Tests that change backend state put it back: adOn turns the ad flag on again after every
 * test, and the server-down test resets in its finally block.
 */
package com.lanvavel.ncdt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miretix.adapter.LifeData;

import java.time.Duration;

import nc.com.view.PullListView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The food list (cid 3): 5 items, 3 a page, 2 pages. */
@RunWith(RobolectricTestRunner.class)
public class YinShiActivityTest {
	private YinShiActivity screen;
	private PullListView list;

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Before
	public void open() throws Exception {
		Intent intent = new Intent().putExtra("cid", "3").putExtra("title", "饮食");
		screen = Robolectric.buildActivity(YinShiActivity.class, intent).setup().get();
		list = (PullListView) screen.findViewById(R.id.lifeListView);
		Thread.sleep(300); // the page count and page 1 are fetched side by side
		rowsAre(3);
	}

	@After
	public void adOn() {
		// Turns the ad flag back to "1" after each test, so that switching it off in the banner
		// test does not carry into later tests.
		Backend.setAdOpen("ncdt", "1");
	}

	private void rowsAre(int n) {
		// Subtracts the leading row and the trailing footer row: 3 data rows give an adapter count
		// of 5.
		Idle.until(() -> list.getAdapter().getCount() - 2 == n);
	}

	private LifeData row(int i) {
		// Position 0 is the leading row, so data row i sits at adapter position i + 1.
		return (LifeData) list.getAdapter().getItem(i + 1);
	}

	private void afterTheListsDelay() {
		// Runs main-looper tasks posted up to two seconds ahead; the load-more and refresh results
		// are only seen by rowsAre after this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void pageOneThenLoadMoreUpToTheLastPage() {
		assertEquals("饮食", ((TextView) screen.findViewById(R.id.topTitle)).getText().toString());
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("米粉", ((TextView) first.findViewById(R.id.list_title)).getText().toString());
		assertEquals("早餐必吃的米粉", ((TextView) first.findViewById(R.id.list_info)).getText().toString());
		assertEquals("http://sucai.host.example/Uploads/food.png", row(0).getPic());

		// With the leading row plus 3 data rows at positions 1 to 3, position 4 is the load-more
		// footer.
		View footer = list.getAdapter().getView(4, null, list);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		afterTheListsDelay();
		rowsAre(5);
		assertEquals("炒粉", row(4).getTitle());
		// Page two is the last of the 2 pages, so the footer is hidden once it arrives.
		assertEquals(View.GONE, footer.getVisibility());

		// Asking for a third page directly gets no rows; instead a toast says there is no more
		// data.
		screen.onLoadMore();
		afterTheListsDelay();
		assertEquals("对不起，没有更多数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pullingDownReplacesPageOneAndStoresTheTime() {
		list.getAdapter().getView(4, null, list).performClick();
		afterTheListsDelay();
		rowsAre(5);
		// Scrolls to the very top, because a pull-down only counts when it starts with the first
		// row fully in view.
		list.scrollListBy(-10000);
		Idle.until(() -> list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0);
		long t = SystemClock.uptimeMillis();
		// A press at y=10 and a drag to y=300 moves 290 pixels downward; lifting the finger then
		// starts the refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
		afterTheListsDelay();
		// The refresh replaces the 5 rows with page one's 3, rather than adding to them.
		rowsAre(3);
		// The refresh writes a non-empty time under key "livetime" in the "shuaxin" preferences.
		assertTrue(screen.getSharedPreferences("shuaxin", 0).getString("livetime", "").length() > 0);
	}

	@Test
	public void theBannerShowsOnlyWhenTheAdFlagIsOne() throws Exception {
		// With the flag at "1", one banner view is added to adRelView.
		Idle.until(() -> ((RelativeLayout) screen.findViewById(R.id.adRelView)).getChildCount() == 1);
		Backend.setAdOpen("ncdt", "0");
		// Finishes this screen and reopens it, so the new activity reads the flag again; open()
		// reassigns screen and list.
		screen.finish();
		open();
		// Gives the background flag fetch time to finish, then runs what it posted to the main
		// thread, before counting banner children.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((RelativeLayout) screen.findViewById(R.id.adRelView)).getChildCount());
	}

	@Test
	public void withTheServerDownNothingCrashesAndTheDialogHides() throws Exception {
		Throwable[] crash = new Throwable[1];
		// Records uncaught exceptions from any thread, so that a crash on a background fetch
		// thread fails the assertion below instead of going unnoticed.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		Backend.setDown(true);
		try {
			screen.finish();
			Intent intent = new Intent().putExtra("cid", "3").putExtra("title", "饮食");
			Robolectric.buildActivity(YinShiActivity.class, intent).setup();
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(crash[0]);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Brings the server back and removes the handler even if an assertion fails, so later
			// tests are not affected.
			Backend.setDown(false);
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
	}

	@Test
	public void aRowTapOpensItAndBackCloses() {
		list.getAdapter().getView(2, null, list).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The row at position 2 passes its id, its isrec text as "info", and "list" as
		// "fromActivity".
		assertEquals("302", detail.getStringExtra("id"));
		assertEquals("小火慢煨的瓦罐汤", detail.getStringExtra("info"));
		assertEquals("list", detail.getStringExtra("fromActivity"));
		screen.findViewById(R.id.back).performClick();
		assertTrue(screen.isFinishing());
	}
}
