/*
 * Runs MainService's task queue against the test backend. A Task is queued with the static
 * addTask, and the test waits until the static allTask list is empty. The tests cover login,
 * registering and changing a password, comments of each type, forum replies, the exit prompt, the
 * network-error dialog and connectivity broadcasts. Each test creates and starts its own service
 * in start() and destroys it in stop(). The static helpers click, run and login are shared with
 * LoginStateTest.
 */
package nc.com.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.lanvavel.ncdt.activity.Idle;
import com.lanvavel.ncdt.activity.LoadPostActivity;
import com.lanvavel.ncdt.activity.MtroLineActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.com.http.HTTPRequestHelper;
import nc.com.util.CookiesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
	/**
	 * getLoginResponse sends the stored session cookie to this address; the backend answers "1"
	 * when logged in and "0" when not.
	 */
	private static final String ISLOGIN = "http://app.example/foodapp/w_api.php?mod=home&mods=islogin";
	private ServiceController<MainService> controller;
	private MainService service;

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Before
	public void start() {
		controller = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
		service = controller.get();
	}

	@After
	public void stop() throws InterruptedException {
		controller.destroy();
		Thread.sleep(1100); // the service's thread ends at its next turn
	}

	static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs the main looper so that the button's click handler, and whatever it posts, finishes
		// before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The first argument is the task id and the rest are key/value pairs; run("3", "user", "u",
	 * "pass", "p") queues task 3 with {user=u, pass=p}. An odd number of pairs would index past
	 * the end of the array.
	 */
	static void run(String... taskAndParams) {
		Map<String, Object> params = new HashMap<>();
		for (int i = 1; i < taskAndParams.length; i += 2) {
			params.put(taskAndParams[i], taskAndParams[i + 1]);
		}
		MainService.addTask(new Task(Integer.parseInt(taskAndParams[0]), params));
		Idle.until(() -> MainService.allTask.isEmpty());
	}

	static void login(String user, String pass) {
		run(String.valueOf(Task.TASK_LOGIN), "user", user, "pass", pass, "remember", "1");
	}

	@Test
	public void loginKeepsTheSessionCookieAndAWrongPasswordIsRefused() {
		login("reader", "secret1");
		assertEquals("1001", ReflectionHelpers.getField(service, "uidStr"));
		assertTrue(CookiesManager.getCookies(service, "cookie_login").contains("sid="));
		assertEquals("1", service.getLoginResponse(service, "cookie_login", ISLOGIN));

		login("reader", "wrong");
		// A refused login sets uidStr back to "0" and drops the backend session.
		assertEquals("0", ReflectionHelpers.getField(service, "uidStr"));
		assertEquals("0", service.getLoginResponse(service, "cookie_login", ISLOGIN));
	}

	@Test
	public void registerHandsOnTheNewUidAndResetChangesThePassword() {
		Message[] reply = new Message[1];
		service.hand = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Copies the message, because the looper recycles the original once handleMessage
				// returns.
				reply[0] = Message.obtain(msg);
			}
		};
		run(String.valueOf(Task.TASK_REGIST), "regist_user", "walker", "regist_pass", "p1", "regist_num", "139");
		Idle.until(() -> reply[0] != null);
		assertEquals(Task.TASK_REGIST, reply[0].what);
		String uid = (String) reply[0].obj;
		// A newly registered uid must be above the existing user's 1001, and registering also
		// leaves a logged-in session.
		assertTrue(Integer.parseInt(uid) > 1001);
		assertEquals("1", service.getLoginResponse(service, "cookie_login", ISLOGIN));

		run(String.valueOf(Task.TASK_MODIFY), "username", "walker", "password", "p2");
		// The password change stores the backend's reply as "RESPONSE8" in the static
		// HTTPRequestHelper bundle.
		assertEquals("1", HTTPRequestHelper.bundle.getString("RESPONSE8"));
		login("walker", "p1");
		assertEquals("0", ReflectionHelpers.getField(service, "uidStr"));
		login("walker", "p2");
		assertEquals(uid, ReflectionHelpers.getField(service, "uidStr"));
	}

	@Test
	public void commentsOfEachTypeNeedTheSessionAndEndInPostResult() {
		Context post = Robolectric.buildActivity(LoadPostActivity.class).setup().get();
		login("reader", "secret1");
		for (String type : new String[] { "news", "life", "film", "notice", "lifes" }) {
			// "mood_context" passes the posting activity, whose context the service uses to read
			// the session cookie and show the toast.
			MainService.addTask(new Task(Task.TASK_MOOD_POST, Map.of("mood_content", "好 " + type, "id", "7", "type", type, "mood_context", post)));
			Idle.until(() -> MainService.allTask.isEmpty());
			// The backend keeps comments under "type:id", so each of the five types must land
			// under its own key.
			assertEquals(List.of("好 " + type), Backend.comments.get(type + ":7"));
		}
		Idle.until(() -> "发表完成".equals(ShadowToast.getTextOfLatestToast()));

		CookiesManager.cleanCookie(post);
		MainService.addTask(new Task(Task.TASK_MOOD_POST, Map.of("mood_content", "again", "id", "7", "type", "news", "mood_context", post)));
		Idle.until(() -> MainService.allTask.isEmpty());
		// With the cookie cleared, the post is refused and "news:7" still holds only its first
		// comment.
		assertEquals(1, Backend.comments.get("news:7").size());
	}

	@Test
	public void forumReplyReachesTheThread() {
		run(String.valueOf(Task.TASK_POST_HUIFU), "tid", "55", "editText_ht", "me too");
		assertEquals(List.of("me too"), Backend.comments.get("tid:55"));
	}

	@Test
	public void exitAppClosesEveryActivityAndStopsTheService() {
		Activity post = Robolectric.buildActivity(LoadPostActivity.class).setup().get();
		Activity line = Robolectric.buildActivity(MtroLineActivity.class, new Intent().putExtra("title", "x")).setup().get();
		MainService.promptExitApp(line);
		click(DialogInterface.BUTTON_NEGATIVE);
		// The negative button leaves the activity open.
		assertFalse(line.isFinishing());
		MainService.promptExitApp(line);
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(post.isFinishing() && line.isFinishing());
		assertTrue(MainService.allActivity.isEmpty());
		assertEquals(MainService.class.getName(), shadowOf(line).getNextStoppedService().getComponent().getClassName());
		// Exiting finishes every registered activity, empties allActivity, stops the service and
		// clears the shared HTTP bundle.
		assertTrue(HTTPRequestHelper.bundle.isEmpty());
	}

	@Test
	public void netErrorDialogOpensTheSettingsOrExits() {
		Activity post = Robolectric.buildActivity(LoadPostActivity.class).setup().get();
		MainService.alertNetError(post);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络错误", shadowOf(dialog).getTitle().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		// The positive button opens the wireless settings; the negative one finishes the activity.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(post).getNextStartedActivity().getAction());
		MainService.alertNetError(post);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(post.isFinishing());
	}

	@Test
	public void connectivityChangesAreReported() {
		service.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Idle.until(() -> "网络已连接".equals(ShadowToast.getTextOfLatestToast()));
		ConnectivityManager cm = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the next broadcast reports that the network is unavailable.
		shadowOf(cm).setActiveNetworkInfo(null);
		service.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Idle.until(() -> "网络连接不可用，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
	}
}
