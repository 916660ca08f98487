/*
 * Checks HttpDownloader against the test backend for text, photo and file downloads. downFile
 * reports 0 when it writes a new file, 1 when the file already exists, and -1 when the source
 * cannot be fetched.
 */
package nc.com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The app's request code reaches the backend through the host names that stubs/hosts points here. */
@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest {
	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void downloadsTextComputedFromTheRequest() throws Exception {
		String text = new HttpDownloader().download(
				"http://www.notice-host.example/foodapp/mobile_api.php?mod=notice&keyword=%E5%B8%82%E4%BD%9C%E5%8D%8F&page=1");
		// The backend builds its reply from the query: two Group items, a single page, and a
		// source that contains the keyword.
		JSONObject reply = new JSONObject(text);
		assertEquals(2, reply.getJSONArray("Group").length());
		assertEquals("1", reply.getJSONArray("Page").getJSONObject(0).getString("pageCount"));
		assertTrue(reply.getJSONArray("Group").getJSONObject(0).getString("source").contains("市作协"));
	}

	@Test
	public void downloadsAPhotoAndAFileOnce() {
		HttpDownloader downloader = new HttpDownloader();
		// A photo comes back as a decoded bitmap, 32 pixels wide for this picture.
		assertEquals(32, downloader.downloadPhoto("http://sucai.host.example/Uploads/metro.png").getWidth());
		assertEquals(0, downloader.downFile("http://sucai.host.example/Uploads/metro.png", "downloads/", "metro.png"));
		// FileUtils resolves the same relative path that downFile wrote to.
		assertTrue(new FileUtils().isFileExist("downloads/metro.png"));
		assertEquals(1, downloader.downFile("http://sucai.host.example/Uploads/metro.png", "downloads/", "metro.png"));
		// A picture the backend does not serve gives -1.
		assertEquals(-1, downloader.downFile("http://sucai.host.example/Uploads/none.png", "downloads/", "none.png"));
	}
}
