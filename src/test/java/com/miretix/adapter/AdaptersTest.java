/*
 * Builds each list adapter directly over hand-made model objects inside an IndexActivity host. The
 * tests check the text and visibility that each row shows, that pictures load from the test
 * backend, and that tappable rows start NewsDetailActivity with the expected extras. Rows come
 * from getView with no view to reuse, placed in a plain ListView that is made fresh for each test.
 * The one exception is the message test, which passes in an existing view to check that reused
 * views are rebound.
 */
package com.miretix.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavel.ncdt.activity.Idle;
import com.lanvavel.ncdt.activity.IndexActivity;
import com.lanvavel.ncdt.activity.NewsDetailActivity;
import com.lanvavel.ncdt.activity.R;

import nc.com.moder.Business;
import nc.com.moder.FilmDisListData;
import nc.com.moder.News;
import nc.com.moder.Posts;
import nc.com.moder.RoadShareList;
import nc.com.moder.ShopMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Each adapter shows its model's fields in its rows, and a tap opens the detail where it says so. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	/**
	 * The test backend serves this picture as a bitmap 32 pixels wide, which is what
	 * pictureArrives waits for.
	 */
	private static final String PIC = "http://img.news-host.example/upload/news.png";
	private Activity host;
	private ListView parent;

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Before
	public void host() {
		host = Robolectric.buildActivity(IndexActivity.class).setup().get();
		parent = new ListView(host);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private View row(BaseAdapter adapter, int i) {
		return adapter.getView(i, null, parent);
	}

	/**
	 * Clicks the row, asserts that the next activity the host started is NewsDetailActivity, and
	 * returns that intent so the caller can check its extras.
	 */
	private Intent tapped(View row) {
		row.performClick();
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		return detail;
	}

	private static void pictureArrives(View row, int id) {
		ImageView img = (ImageView) row.findViewById(id);
		// Pictures load asynchronously, so this waits until the ImageView holds a BitmapDrawable
		// 32 pixels wide in place of any placeholder.
		Idle.until(() -> img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 32);
	}

	@Test
	public void newsRowsAndTheirTaps() {
		NewsAdapter adapter = new NewsAdapter(host);
		// The first item has id "31" and comments "0"; the second has an empty id and comments
		// "4".
		for (String[] f : new String[][] { { "31", "公园开放", "0" }, { "", "无链接", "4" } }) {
			News n = new News();
			n.setId(f[0]);
			n.setTitle(f[1]);
			n.setComments(f[2]);
			n.setPic(PIC);
			adapter.addData(n);
		}
		View first = row(adapter, 0);
		assertEquals("公园开放", text(first, R.id.news_list_title));
		// A comment count of "0" hides the count view, while "4" is shown as text.
		assertEquals(View.GONE, first.findViewById(R.id.news_comment_num).getVisibility());
		assertEquals("4", text(row(adapter, 1), R.id.news_comment_num));
		pictureArrives(first, R.id.news_img_pic);
		Intent detail = tapped(first);
		assertEquals("31", detail.getStringExtra("id"));
		assertEquals("news", detail.getStringExtra("forumType"));
		// A row with an empty id opens nothing and shows the toast "获取连接失败" instead.
		row(adapter, 1).performClick();
		assertEquals("获取连接失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void jokeRowsOpenWithTheirCid() {
		JokeDataAdapter adapter = new JokeDataAdapter(host);
		for (String id : new String[] { "1", "2" }) {
			LifeData d = new LifeData();
			d.setId(id);
			d.setCid("9");
			d.setTitle("笑话" + id);
			// The isrec value is both shown in list_info and passed on as the "info" extra.
			d.setIsrec("内容" + id);
			d.setPic("");
			adapter.addData(d);
		}
		View second = row(adapter, 1);
		assertEquals("笑话2", text(second, R.id.list_title));
		assertEquals("内容2", text(second, R.id.list_info));
		Intent detail = tapped(second);
		assertEquals("9", detail.getStringExtra("cid"));
		assertEquals("2", detail.getStringExtra("id"));
		assertEquals("内容2", detail.getStringExtra("info"));
	}

	@Test
	public void guideRowsShowTheNewMarkAndOpenAsLifes() {
		ImageListAdapter adapter = new ImageListAdapter(host);
		// Flag "1" shows the new-mark view and flag "0" hides it.
		for (String flag : new String[] { "1", "0" }) {
			Business b = new Business();
			b.setItemid("b" + flag);
			b.setSubject("创业" + flag);
			b.setSubjectimage(PIC);
			b.setComments("2");
			b.setFlag(flag);
			adapter.addData(b);
		}
		View first = row(adapter, 0);
		assertEquals("创业1", text(first, R.id.live_guide_txt));
		assertEquals(View.VISIBLE, first.findViewById(R.id.live_guide_flag).getVisibility());
		assertEquals(View.GONE, row(adapter, 1).findViewById(R.id.live_guide_flag).getVisibility());
		pictureArrives(first, R.id.live_guide_pic);
		Intent detail = tapped(first);
		assertEquals("b1", detail.getStringExtra("id"));
		assertEquals("LiveGuideType", detail.getStringExtra("forumType"));
		// The tap also sets the static IndexActivity.FORUM_TO_WHERE to "lifes", so this value
		// stays set after the test ends.
		assertEquals("lifes", IndexActivity.FORUM_TO_WHERE);
	}

	@Test
	public void filmAndShareRowsShowAuthorTextAndPictures() {
		FilmDisListAdapter film = new FilmDisListAdapter(host, parent);
		for (String author : new String[] { "影迷", "" }) {
			FilmDisListData d = new FilmDisListData();
			d.setAuthor(author);
			d.setDateline("03-01");
			d.setMessage("好看");
			d.setPic(PIC);
			film.addData(d);
		}
		View first = row(film, 0);
		assertEquals("影迷", text(first, R.id.film_dis_item_author));
		assertEquals("好看", text(first, R.id.film_dis_item_content));
		// An empty author is shown as the literal text "null".
		assertEquals("null", text(row(film, 1), R.id.film_dis_item_author));
		pictureArrives(first, R.id.film_dis_item_img);

		ShareRoadAdapter share = new ShareRoadAdapter(host, parent);
		// Three attachment cases: a URL with a query string, an empty string, and null. The pic
		// prefix is set in every case except null.
		for (String attachment : new String[] { PIC + "?size=large&from=share-road&kind=photo&n=1", "", null }) {
			RoadShareList r = new RoadShareList();
			r.setAuthor("骑手");
			r.setNavinfo("路况良好");
			r.setSource("八一大道");
			r.setDateLine("08:30");
			r.setAttachment(attachment);
			r.setPic(attachment == null ? null : "http://img.news-host.example/GetPic.php?url=");
			share.addData(r);
		}
		View road = row(share, 0);
		assertEquals("八一大道", text(road, R.id.share_list_subject));
		assertEquals("路况良好", text(road, R.id.film_dis_item_content));
		// Only the row with a real attachment shows the image layout; the empty and null rows hide
		// it.
		assertEquals(View.VISIBLE, road.findViewById(R.id.share_list_imglayout).getVisibility());
		assertNotNull(((ImageView) road.findViewById(R.id.film_dis_item_img)).getDrawable());
		assertEquals(View.GONE, row(share, 1).findViewById(R.id.share_list_imglayout).getVisibility());
		assertEquals(View.GONE, row(share, 2).findViewById(R.id.share_list_imglayout).getVisibility());
		// The attachment picture in share_list_img loads asynchronously, so this waits until it
		// has a drawable.
		Idle.until(() -> ((ImageView) road.findViewById(R.id.share_list_img)).getDrawable() != null);
	}

	@Test
	public void forumAndShopMessageRows() {
		ForumMyListAdapter forum = new ForumMyListAdapter(host, parent);
		for (String subject : new String[] { "第一帖", "第二帖" }) {
			Posts p = new Posts();
			p.setSubject(subject);
			forum.addData(p, false);
		}
		assertEquals("第二帖", text(row(forum, 1), R.id.subject_post_my));

		MessageListAdapter messages = new MessageListAdapter(host);
		for (String title : new String[] { "留言一", "留言二" }) {
			ShopMessage m = new ShopMessage();
			m.setTitle(title);
			m.setMessage("内容" + title);
			m.setDateline("2026-03-01");
			messages.addItem(m);
		}
		// Passing row 0's view back as the reused view checks that getView rebinds all three
		// fields to row 1's message.
		View recycled = messages.getView(1, row(messages, 0), parent);
		assertEquals("留言二", text(recycled, R.id.message_list_title));
		assertEquals("内容留言二", text(recycled, R.id.message_list_content));
		assertEquals("2026-03-01", text(recycled, R.id.message_list_dateline));
	}
}
