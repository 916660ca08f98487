/*
 * Checks the app's local storage on the Robolectric application context. It covers
 * DatabaseHelper's points and user tables, SQLite reading those same users and running raw SQL,
 * the file-backed values of UIDManager and WelcomePageManager, and CookiesManager. The cursors
 * returned by select and selectUser are read straight away with getString, without moving them
 * first.
 */
package nc.com.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.webkit.CookieManager;

import nc.com.util.CookiesManager;
import nc.com.util.UIDManager;
import nc.com.util.WelcomePageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void pointsAndUserTablesByUidAndName() {
		DatabaseHelper db = new DatabaseHelper(app);
		// Inserts a points row for uid "7"; update then replaces its values, and the cursor is
		// read back at columns 1 and 5.
		db.insert("7", "3", "2", "40", "100", "2026-03-01", "1");
		db.update("7", "4", "3", "50", "2026-03-02", "120");
		Cursor points = db.select("7");
		assertEquals("4", points.getString(1));
		assertEquals("120", points.getString(5));
		// After delete, select for the same uid returns an empty cursor.
		db.delete("7");
		assertEquals(0, db.select("7").getCount());

		db.insertUser("reader", "secret1", "1001", null, null, null);
		// The two-argument updateUser changes the password by username. The four-argument form,
		// keyed by uid "1001", sets the remaining fields; "sina9" is read back at column 4.
		db.updateUser("reader", "secret2");
		db.updateUser("1001", "token", "3600", "sina9");
		Cursor user = db.selectUser("1001");
		assertEquals("secret2", user.getString(1));
		assertEquals("sina9", user.getString(4));
	}

	@Test
	public void sqliteReadsTheUsersThatDatabaseHelperWrites() {
		SQLite sqlite = new SQLite(app);
		new DatabaseHelper(app).insertUser("amy", "pw", "42", null, null, null);
		assertEquals("amy", sqlite.selectGetUsername(42));
		assertTrue(sqlite.isUserExist("42"));
		assertFalse(sqlite.isUserExist("43"));
		// For uid 42 the password lookup returns null, while for uid 1 below it returns "root".
		assertNull(sqlite.selectGetPassword(42));

		new DatabaseHelper(app).insertUser("admin", "root", "1", null, null, null);
		assertEquals("root", sqlite.selectGetPassword(1));
		assertEquals("admin", sqlite.selectGetUsername(1));
		sqlite.selectN();
		// selectN writes to log tag "SQL"; one line must end with the admin username.
		assertTrue(ShadowLog.getLogsForTag("SQL").stream().anyMatch(l -> l.msg.endsWith("用户名-->admin")));
	}

	@Test
	public void sqliteRunsTheGivenSqlOnTheAppDatabase() {
		SQLite sqlite = new SQLite(app);
		sqlite.createTable("create table " + SQLite.NEW_TABLE_NAME
				+ "(title text, cid text, weburl text, pic text, dateLine text, navinfo text)");
		// query returns whether any row matched, so a newly created empty table gives false.
		assertFalse(sqlite.query("select * from " + SQLite.NEW_TABLE_NAME));
		sqlite.insertNews(2, "It's new", "info", "", null, 20260301);
		sqlite.insertNews(2, "It's new", "info", "", null, 20260301);
		// Inserting the same title twice leaves one row, and isHas returns the match count as a
		// string. The apostrophe is doubled in the SQL literal.
		assertEquals("1", sqlite.isHas("select title from m_colorful where title='It''s new'"));
		// An empty pic argument is stored under an image URL prefix.
		assertTrue(sqlite.query("select * from m_colorful where pic like 'http://images.example/%'"));
		assertTrue(sqlite.update("update m_colorful set navinfo='changed'"));
		assertTrue(sqlite.query("select * from m_colorful where navinfo='changed'"));
		// insert and query also work on the users table named usert.
		assertTrue(sqlite.insert("insert into usert(uid) values('9')"));
		assertTrue(sqlite.query("select * from usert where uid='9'"));

		sqlite.deleteInfo(SQLite.NEW_TABLE_NAME);
		// deleteInfo empties the table but keeps it, so the count becomes "0".
		assertEquals("0", sqlite.isHas("select * from m_colorful"));
		sqlite.deleteTable(SQLite.NEW_TABLE_NAME);
		sqlite.deleteInfo(SQLite.NEW_TABLE_NAME);
		// Once the table is dropped, deleteInfo on it does not throw, and insert reports false.
		assertFalse(sqlite.insert("insert into m_colorful(title) values('x')"));
	}

	@Test
	public void uidAndWelcomeFilesWithTheirDefaults() throws Exception {
		// Both values read "0" before anything has been stored.
		assertEquals("0", UIDManager.getDefaultUID(app));
		assertEquals("0", WelcomePageManager.getDefaultValue(app));
		UIDManager.setDefaultUID(app, "1001");
		WelcomePageManager.setDefaultValue(app, "1");
		assertEquals("1001", UIDManager.getDefaultUID(app));
		assertEquals("1", WelcomePageManager.getDefaultValue(app));
		new java.io.File(app.getFilesDir(), "jiujiang_uid.cfg").delete();
		// An empty uid file, as opposed to a missing one, also reads back as "0".
		app.openFileOutput("jiujiang_uid.cfg", 0).close();
		assertEquals("0", UIDManager.getDefaultUID(app));
	}

	@Test
	public void cookiesAreKeptReplacedSyncedAndCleaned() {
		assertNull(CookiesManager.getCookies(app, "cookie_login"));
		// Entries are separated by "===="; the second call replaces the first, and reading gives
		// back "sid=3;auth=4;".
		CookiesManager.setCookies(app, "cookie_login", "sid=1====auth=2====");
		CookiesManager.setCookies(app, "cookie_login", "sid=3====auth=4====");
		assertEquals("sid=3;auth=4;", CookiesManager.getCookies(app, "cookie_login"));
		CookiesManager.cookieSync(app);
		// cookieSync copies the stored cookies into the WebView CookieManager for the app's host,
		// where they read back as "sid=3; auth=4".
		assertEquals("sid=3; auth=4", CookieManager.getInstance().getCookie("web.app-vendor.example"));
		CookiesManager.cleanCookie(app);
		assertNull(CookiesManager.getCookies(app, "cookie_login"));
	}
}
