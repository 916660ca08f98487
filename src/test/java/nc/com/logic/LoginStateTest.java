/*
 * Checks LoginState.isLogin through three states. Before any login it reports false. After logging
 * in through MainService's task queue and saving uid "1001", it reports true. After the backend
 * ends all sessions it still reports true while a sid cookie is kept, and it reports false once
 * sessions are ended and the cookie is cleared.
 */
package nc.com.logic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import nc.com.util.CookiesManager;
import nc.com.util.UIDManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {
	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@After
	public void waitForTheServiceThread() throws InterruptedException {
		// Waits after each test for MainService's worker thread to stop before the next test
		// builds a new service.
		Thread.sleep(1100);
	}

	@Test
	public void loggedOutLiveAndLapsedSessions() {
		Context app = RuntimeEnvironment.getApplication();
		assertFalse(new LoginState().isLogin(app));

		ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
		// login is MainServiceTest's helper: it queues a login task and waits until the task queue
		// is empty.
		MainServiceTest.login("reader", "secret1");
		service.destroy();
		UIDManager.setDefaultUID(app, "1001");
		assertTrue(new LoginState().isLogin(app));

		Backend.endSessions();
		// Even after the backend ends sessions, isLogin stays true and the stored cookie still
		// holds a sid.
		assertTrue(new LoginState().isLogin(app));
		assertTrue(CookiesManager.getCookies(app, "cookie_login").contains("sid="));

		Backend.endSessions();
		CookiesManager.cleanCookie(app);
		assertFalse(new LoginState().isLogin(app));
	}
}
