/*
 * Robolectric tests that drive the image and JSON loaders, the network helpers, the app-install
 * helpers and the device-id helper against the local HTTP server from Backend, started once before
 * any test. Each test gets a fresh IndexActivity as its context and a new SyncImageLoader, and
 * starts with the loaders' static memory cache emptied. Loads that finish off the main thread are
 * awaited with Idle.until, polling a condition on the view or callback. Cache files are located
 * the way the loaders name them, so tests can plant, inspect or delete them. The offline helper
 * removes the active network to reach the cache-only and error branches.
 */
package nc.com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.lanvavel.ncdt.activity.Idle;
import com.lanvavel.ncdt.activity.IndexActivity;
import com.lanvavel.ncdt.activity.R;
import com.lanvavel.ncdt.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

import nc.com.appinstall.GetAppInstallLocal;
import nc.com.logic.MainService;
import nc.com.tool.MD5;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import backend.Backend;

/** Native graphics, so that a file that is no picture does not decode. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
	/**
	 * The server answers this URL with a picture 32 pixels wide; several assertions rely on that
	 * width.
	 */
	private static final String PIC = "http://img.news-host.example/upload/news.png";
	/**
	 * The page number is appended per test; the server pages notices three to a page.
	 */
	private static final String NOTICES = "http://www.notice-host.example/foodapp/mobile_api.php?mod=notice&keyword=&page=";
	private Activity host;
	private SyncImageLoader loader;

	@BeforeClass
	public static void backend() throws Exception {
		// Backend.start returns at once when a server already runs in this JVM, so calling it for
		// every test class is harmless.
		Backend.start();
	}

	@Before
	public void host() {
		// A new activity per test keeps shadow state such as started intents and network info from
		// leaking between tests.
		host = Robolectric.buildActivity(IndexActivity.class).setup().get();
		loader = new SyncImageLoader(host);
		// The cache is static, so without clearing it a bitmap loaded by one test would answer the
		// next test's first load.
		AsyncImageLoaderTask.imageCache.clear();
	}

	/**
	 * Mirrors the loaders' file naming: cache folder plus MD5 of the URL plus a suffix, ".p" for
	 * pictures and ".json" for JSON.
	 */
	private static File cached(String url, String suffix) {
		return new File(MainService.CACHE_DIR + MD5.getMD5(url) + suffix);
	}

	private static int width(ImageView iv) {
		// Gives -1 while the view shows no bitmap, so polling loops simply keep waiting.
		return iv.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() : -1;
	}

	private void offline() {
		// With no active network the device looks offline to any code that asks
		// ConnectivityManager.
		shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void picturesByDownloadThenFromMemoryAndFileRoundedAndScaled() throws Exception {
		// Deleting the file first forces the initial load to download rather than read an earlier
		// run's file.
		cached(PIC, ".p").delete();
		ImageView iv = new ImageView(host);
		loader.loadImageFromUrl(PIC, iv, R.drawable.my_default_img);
		// The download is asynchronous, so the test polls until the 32-pixel picture appears, then
		// checks that it was also written to file.
		Idle.until(() -> width(iv) == 32);
		assertTrue(cached(PIC, ".p").isFile());

		ImageView scaled = new ImageView(host);
		loader.loadImageFromUrl(PIC, scaled, R.drawable.my_default_img, 5, 10, 8, false);
		// Asserted at once without waiting, so this call is answered from the bitmap kept by the
		// first load, scaled to 10 pixels.
		assertEquals(10, width(scaled));

		// Emptying memory means the next load can only come from the .p file written above.
		AsyncImageLoaderTask.imageCache.clear();
		ImageView fromFile = new ImageView(host);
		loader.loadImageFromUrl(PIC, fromFile, R.drawable.my_default_img, 12, 16);
		assertEquals(12, width(fromFile));

		ImageView failed = new ImageView(host);
		loader.loadImageFromUrl("http://img.news-host.example/upload/none.png", failed, R.drawable.my_default_img);
		// A failed load must still end in a bitmap, 48 pixels wide here, not the 32-pixel picture.
		Idle.until(() -> width(failed) == 48);
	}

	@Test
	public void aCacheFileThatDoesNotDecodeIsDroppedAndFetchedAgain() throws Exception {
		new File(MainService.CACHE_DIR).mkdirs();
		// Three bytes are no picture, and native graphics mode makes their decode fail.
		Files.write(cached(PIC, ".p").toPath(), new byte[] { 1, 2, 3 });
		ImageView iv = new ImageView(host);
		loader.loadImageFromUrl(PIC, iv, R.drawable.my_default_img);
		Idle.until(() -> width(iv) == 32);
		// After the bad file is dropped and fetched again, the file cache holds a decodable
		// picture.
		assertNotNull(loader.loadFromSDCard(PIC));
	}

	@Test
	public void jsonWithoutCacheWithTheMemoryCacheAndWithTheFileCache() throws Exception {
		// With caching off the JSON comes from the server and is not put in jsonCache.
		assertTrue(loader.loadJSON(NOTICES + "3", false).contains("\"读书月活动安排\""));
		assertFalse(loader.jsonCache.containsKey(NOTICES + "3"));
		String page1 = loader.loadJSON(NOTICES + "1", true);
		assertEquals(page1, loader.jsonCache.get(NOTICES + "1").get());
		assertEquals(page1, loader.loadJSON(NOTICES + "1", true));

		// External storage is reported mounted here, before the assertions that expect a .json
		// file to appear.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(MainService.CACHE_DIR).mkdirs();
		String page2 = loader.loadJSON(NOTICES + "2", true);
		assertTrue(page2.contains("\"暑期写作营报名\""));
		assertTrue(cached(NOTICES + "2", ".json").isFile());
		String gone = "http://www.notice-host.example/foodapp/gone.php";
		Files.write(cached(gone, ".json").toPath(), page2.getBytes());
		// The server answers 404 for this path, so the fetch gives null and must leave the planted
		// file untouched.
		assertNull(loader.loadJSONFormUrl(gone, true));
		assertEquals(page2, new String(Files.readAllBytes(cached(gone, ".json").toPath())));
		CookiesManager.setCookies(host, "cookie_login", "sid=s3cr3t====");
		loader.loadJSON(host, NOTICES + "2", false, "cookie_login");
		// The cookie value must not appear in any log line written while loading with the named
		// cookie.
		assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("s3cr3t")));
		offline();
		// Offline, the cached file still answers the request.
		assertEquals(page2, loader.loadJSONFormUrl(NOTICES + "2", true));
		loader.refresh(NOTICES + "2");
		// refresh removes the URL's file cache entry.
		assertFalse(cached(NOTICES + "2", ".json").exists());
	}

	@Test
	public void splashPictureIsKeptWithItsCode() throws Exception {
		SplashActivity.splashImgStr = "spring";
		File splash = new File(loader.loadImageByUrl(PIC).getPath());
		// The file is named by MD5 of the splash code plus ".jpg", not by the URL.
		assertEquals(MD5.getMD5("spring.jpg"), splash.getName());
		assertEquals(32, android.graphics.BitmapFactory.decodeFile(splash.getPath()).getWidth());
		// The URL is stored under "code" in the splash preferences file.
		assertEquals(PIC, host.getSharedPreferences(SyncImageLoader.SPLASH_CODE_FILE, 0).getString("code", ""));
		assertNull(loader.loadImageByUrl("http://img.news-host.example/upload/none.png"));
	}

	@Test
	public void imageLoadUtilCallsBackThenAnswersFromMemory() {
		ImageLoadUtil util = new ImageLoadUtil(host);
		Bitmap[] delivered = new Bitmap[1];
		cached(PIC, ".p").delete();
		// The first call has nothing in memory, returns null and delivers the bitmap to the
		// callback later.
		assertNull(util.DownLoadImage(PIC, new ImageView(host), (bitmap, view, url) -> delivered[0] = bitmap));
		Idle.until(() -> delivered[0] != null);
		assertEquals(32, delivered[0].getWidth());
		// The second call answers from memory at once, even without a view or callback.
		assertEquals(delivered[0], util.DownLoadImage(PIC, null, null));
		String none = "http://img.news-host.example/upload/none.png";
		util.DownLoadImage(none, null, (bitmap, view, url) -> delivered[0] = bitmap);
		Idle.until(() -> delivered[0].getWidth() == 48);
		// A failed URL still calls back with a 48-pixel bitmap but is not kept in picMap.
		assertFalse(ImageLoadUtil.picMap.containsKey(none));
	}

	@Test
	public void netUtilChecksTheNetworkAndFetchesAndSavesPictures() throws Exception {
		assertTrue(NetUtil.checkNet(host));
		assertEquals(32, NetUtil.getImageFromURL(new URL(PIC)).getBitmap().getWidth());
		Bitmap bitmap = NetUtil.getBitmapByPath(new URL(PIC));
		File saved = new File(host.getCacheDir(), "saved.jpg");
		NetUtil.savePicture(saved, bitmap);
		assertTrue(saved.length() > 0);
		offline();
		assertFalse(NetUtil.checkNet(host));
	}

	@Test
	public void installedAppsAreFoundAndStarted() {
		assertTrue(GetAppInstallLocal.isAppInstall(host, host.getPackageName()));
		// An unknown package is reported missing, and starting it starts no activity.
		assertFalse(GetAppInstallLocal.isAppInstall(host, "com.baidu.news"));
		GetAppInstallLocal.AppStart(host, "com.baidu.news", "com.baidu.news.ui.IndexActivity");
		assertNull(shadowOf(host).getNextStartedActivity());
		GetAppInstallLocal.AppStart(host, host.getPackageName(), IndexActivity.class.getName());
		assertEquals(IndexActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deviceIdAndPhoneType() {
		// With no device id set, the helper returns this fixed address-like string.
		assertEquals("02:00:00:00:00:00", Data.getImieStatus(host));
		TelephonyManager tm = (TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		assertEquals("860000000000001", Data.getImieStatus(host));
		shadowOf(tm).setDeviceId("000000000000000");
		// An all-zero device id is reported as "emulator".
		assertEquals("emulator", Data.getImieStatus(host));
		assertEquals(Data.encode(android.os.Build.MODEL, "UTF-8"), Data.getPhoneType());
	}
}
