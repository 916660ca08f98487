/*
 * Drives MyNewsActivity under Robolectric against the shared test backend. The tests check that
 * page one of news rows appears, that the load-more footer fetches the rest and then hides, that
 * the menu reloads or leaves for the index, and that tapping a row opens the story. Each test gets
 * a fresh activity from open(), which waits until eight news rows are listed. backend() starts the
 * backend once for the class.
 */
package com.lanvavel.ncdt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/** News from the backend: 10 items, 8 a page. */
@RunWith(RobolectricTestRunner.class)
public class MyNewsActivityTest {
	private MyNewsActivity screen;
	private ListView list;

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Before
	public void open() {
		screen = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
		list = (ListView) screen.findViewById(R.id.listView01);
		// Every test starts from the same state: page one fully loaded, with 8 rows.
		rowsAre(8);
	}

	private void rowsAre(int n) {
		// The adapter's count includes the footer view, so the footer count is subtracted to count
		// news rows only; 8 rows plus one footer gives a count of 9, and 9 - 1 = 8.
		Idle.until(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == n);
	}

	private View footer() {
		// Reads the private field loadMoreView by reflection, so renaming that field in the
		// activity breaks these tests.
		return ReflectionHelpers.getField(screen, "loadMoreView");
	}

	@Test
	public void pageOneThenMoreUntilAShortPageHidesTheFooter() {
		// The activity's progress dialog, held in field pd, must be the latest dialog shown, and
		// it must already be hidden once page one has arrived.
		assertSame(ReflectionHelpers.getField(screen, "pd"), ShadowDialog.getLatestDialog());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("地铁二号线试运行", ((TextView) first.findViewById(R.id.news_list_title)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.news_img_pic).getVisibility());
		// Row 0 shows its picture and row 2 hides it, so the picture's visibility follows each
		// item's data.
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.news_img_pic).getVisibility());
		assertEquals(View.VISIBLE, footer().getVisibility());

		footer().findViewById(R.id.loadMoreButton).performClick();
		// Page two brings the total from 8 to 10, so it holds only 2 items; a page shorter than 8
		// makes the footer disappear.
		rowsAre(10);
		assertEquals(View.GONE, footer().getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void menuRefreshReloadsAndHomeOpensTheIndex() {
		footer().findViewById(R.id.loadMoreButton).performClick();
		rowsAre(10);
		// Menu.FIRST reloads: the list drops back from 10 rows to page one's 8. Menu.FIRST + 1
		// starts IndexActivity and finishes this screen.
		shadowOf(screen).clickMenuItem(Menu.FIRST);
		rowsAre(8);
		shadowOf(screen).clickMenuItem(Menu.FIRST + 1);
		assertEquals(IndexActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aRowTapOpensTheStoryByItsTid() {
		list.getAdapter().getView(1, null, list).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The row at position 1 passes its tid as the string extra "tid".
		assertEquals("202", detail.getStringExtra("tid"));
	}
}
