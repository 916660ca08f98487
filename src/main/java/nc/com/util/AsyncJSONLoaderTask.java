/*
 * Runs one GET off the main thread, reads the whole body into memory and writes it to CACHE_DIR
 * plus the MD5 of the url plus ".json", replacing any earlier copy. Nothing is returned or posted
 * to the UI, so readers only see the new data the next time they read the file.
 */
package nc.com.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import nc.com.logic.MainService;
import nc.com.tool.MD5;

/**
 * Refreshes the JSON cache file of a url in the background, with the cookie of cookieURL when
 * there is a context.
 */
public class AsyncJSONLoaderTask extends AsyncTask<String, Void, Void> {
	private Context context;
	private String cookieURL;

	public AsyncJSONLoaderTask(Context context, String cookieURL) {
		this.context = context;
		this.cookieURL = cookieURL;
	}

	@Override
	protected Void doInBackground(String... urls) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			if (context != null && cookieURL != null) {
				conn.setRequestProperty("cookie", CookiesManager.getCookies(context, cookieURL));
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			is.close();
			// The file is opened only after the whole body has been read, so a failed read leaves
			// the old cache file as it was; the failure is only printed.
			FileOutputStream fos = new FileOutputStream(MainService.CACHE_DIR + MD5.getMD5(urls[0]) + ".json");
			fos.write(body.toByteArray());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
