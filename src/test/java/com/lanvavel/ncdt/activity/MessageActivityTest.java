/*
 * Robolectric tests of the notice list against a local Backend, started once for the class. Each
 * test opens MessageActivity, waits for page one's three rows, and then drives paging, search,
 * pull to refresh, row taps or the close broadcast. Rows are counted as adapter count minus footer
 * views because the load-more footer sits in the adapter; the footer itself is read by reflection
 * from the field loadMoreView.
 */
package com.lanvavel.ncdt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/** Notices from the backend: 7 rows, 3 a page. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
	private MessageActivity screen;
	private ListView list;

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Before
	public void open() {
		screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
		list = (ListView) screen.findViewById(R.id.messagelist_list);
		rowsAre(3);
	}

	private void rowsAre(int n) {
		// Fetches finish on background threads, so this polls through Idle instead of checking
		// once.
		Idle.until(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == n);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private View footer() {
		return ReflectionHelpers.getField(screen, "loadMoreView");
	}

	private void search(String keyword) {
		((EditText) screen.findViewById(R.id.send_search_editText)).setText(keyword);
		screen.findViewById(R.id.send_search_button).performClick();
	}

	@Test
	public void pageOneShowsTheRowsAndLoadMoreAppendsUntilTheLastPage() {
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("春季书法比赛结果", text(first, R.id.writer_list_title));
		assertEquals("市一中 李明", text(first, R.id.writer_name));
		assertEquals("3", text(first, R.id.writer_comment_num));
		// Row one shows its count of 3 while row two's count view is GONE, so the screen hides the
		// count for some rows.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.writer_comment_num).getVisibility());
		assertEquals("小作家", ((TextView) screen.findViewById(R.id.peo_topTitle)).getText().toString());
		assertEquals(View.VISIBLE, footer().getVisibility());

		footer().findViewById(R.id.loadMoreButton).performClick();
		rowsAre(6);
		footer().findViewById(R.id.loadMoreButton).performClick();
		// Seven rows at three a page come as 3, 3 and 1; once the single last row is in, the
		// footer is expected hidden.
		rowsAre(7);
		assertEquals("读书月活动安排", ((nc.com.moder.Writer) list.getAdapter().getItem(6)).getTitle());
		assertEquals(View.GONE, footer().getVisibility());
	}

	@Test
	public void scrollingToTheEndAppendsTheNextPage() {
		// mOnScrollListener is the ListView's field for the listener the screen set; calling it
		// directly stands in for the end of a fling.
		AbsListView.OnScrollListener onScroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// Laying the list out 4000 pixels tall makes every row, footer included, visible, so the
		// last visible position is the end of the list.
		list.layout(0, 0, 480, 4000);
		onScroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		rowsAre(6);
		list.layout(0, 0, 480, 4000);
		onScroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		rowsAre(7);
		list.layout(0, 0, 480, 4000);
		onScroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A scroll to the end after all seven rows are shown leaves no footer view in the list at
		// all; onRefresh adds it back with page one.
		assertEquals(0, list.getFooterViewsCount());
		screen.onRefresh();
		rowsAre(3);
		assertEquals(1, list.getFooterViewsCount());
		assertEquals(View.VISIBLE, footer().getVisibility());
	}

	@Test
	public void searchReplacesTheListAndBackClearsIt() {
		search("市作协");
		// Two matches fit on one page, and the footer is expected hidden.
		rowsAre(2);
		assertEquals("小作家征文启事", ((nc.com.moder.Writer) list.getAdapter().getItem(0)).getTitle());
		assertEquals(View.GONE, footer().getVisibility());

		search("没有这样的通知");
		Idle.until(() -> screen.findViewById(R.id.empty_message).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());

		search("市");
		rowsAre(3);
		footer().findViewById(R.id.loadMoreButton).performClick();
		// Search results page like the full list: a broad keyword gives three rows, then six after
		// load more.
		rowsAre(6);
		// leftButton leaves search mode: it reloads page one of the full list, shows the footer
		// again and hides empty_message, without closing the screen.
		screen.findViewById(R.id.leftButton).performClick();
		rowsAre(3);
		assertEquals("春季书法比赛结果", ((nc.com.moder.Writer) list.getAdapter().getItem(0)).getTitle());
		assertEquals(View.VISIBLE, footer().getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.empty_message).getVisibility());
		assertTrue(!screen.isFinishing());
		assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void pullingDownReloadsPageOne() throws Exception {
		footer().findViewById(R.id.loadMoreButton).performClick();
		rowsAre(6);
		list.setSelection(0);
		// A pull only counts from the top, so wait until the scrolled list has settled with row 0
		// fully shown.
		Idle.until(() -> list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0);
		View pull = screen.findViewById(R.id.notice_pull_list);
		long t = SystemClock.uptimeMillis();
		// The drag goes 290 pixels down, from y=10 to y=300, and is sent to the view with id
		// notice_pull_list rather than to the list itself.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
		rowsAre(3);

		footer().findViewById(R.id.loadMoreButton).performClick();
		// The sleeps let page two arrive in the background while the main looper stays paused, so
		// its result is still queued when onRefresh starts.
		Thread.sleep(500); // page 2 has come back, not yet shown
		screen.onRefresh();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// Only page one's three rows remain, so a page that arrives after a refresh has begun is
		// not appended to the refreshed list.
		assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("春季书法比赛结果", ((nc.com.moder.Writer) list.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void aRowTapOpensTheNotice() {
		list.getAdapter().getView(2, null, list).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The third row of page one carries id 103 and 5 comments, and the tap passes them to the
		// detail screen with forumType notice.
		assertEquals("103", detail.getStringExtra("id"));
		assertEquals("5", detail.getStringExtra("comments"));
		assertEquals("notice", detail.getStringExtra("forumType"));
	}

	@Test
	public void theNotificationBroadcastClosesTheScreen() {
		// The screen finishes on this action; delivery runs through the looper, so Idle drains it
		// until isFinishing turns true.
		screen.sendBroadcast(new Intent("notificationmessage"));
		Idle.until(screen::isFinishing);
	}
}
