/*
 * Checks network connectivity and loads or saves bitmaps over HTTP and on disk. As a registered
 * receiver, it reports each connectivity change with a toast. checkNet is the quiet form of the
 * test onReceive makes: there must be an active network that is connected and in the CONNECTED
 * state. getImageFromURL and getBitmapByPath both read an image from one HttpURLConnection. The
 * first returns null on error. The second throws IOException and shrinks the decoded image
 * according to the response's declared length.
 */
package nc.com.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.lanvavel.ncdt.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network, or one that is not connected, the error toast is shown.
		if (networkInfo == null || !networkInfo.isConnected()) {
			Toast.makeText(context, R.string.net_err_info, Toast.LENGTH_SHORT)
					.show();
		} else {
			// The state is checked again after isConnected, so only CONNECTED counts as online;
			// any other state shows the error toast.
			NetworkInfo.State mobstate = networkInfo.getState();
			if (mobstate == NetworkInfo.State.CONNECTED)
				Toast.makeText(context, R.string.net_ok_title,
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, R.string.net_err_info,
						Toast.LENGTH_SHORT).show();
		}

	}

	public static boolean checkNet(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			// Any exception from the lookup, such as a missing network-state permission, is
			// reported as offline.
			return false;
		}
		return false;
	}

	public static BitmapDrawable getImageFromURL(URL url) {
		BitmapDrawable bd = null;
		try {
			HttpURLConnection hc = (HttpURLConnection) url.openConnection();
			// BitmapDrawable reads the whole stream while it is being constructed, so the
			// connection can be disconnected right after.
			bd = new BitmapDrawable(hc.getInputStream());
			hc.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null when opening or reading the stream fails.
		return bd;
	}

	public static Bitmap getBitmapByPath(URL url) throws IOException {
		Bitmap returnValue = null;
		HttpURLConnection hc = (HttpURLConnection) url.openConnection();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// inSampleSize grows with the declared byte length. For example, 5000 bytes is above 4096
		// and no more than 8192, so 3 is requested. getContentLength returns -1 when the length is
		// unknown, which lands in this first branch with no subsampling.
		if (hc.getContentLength() <= 1024 * 2) {
			opts.inSampleSize = 1;
			System.out.println("8  " + opts.inSampleSize
					+ hc.getContentLength()
					+ " , "
					+ ((float) hc.getContentLength() / (1024f * 1024f)) * 1000f);
		} else if (hc.getContentLength() <= 1024 * 4) {
			opts.inSampleSize = 2;
			System.out.println("8  " + opts.inSampleSize
					+ hc.getContentLength()
					+ " , "
					+ ((float) hc.getContentLength() / (1024f * 1024f)) * 1000f);
		} else if (hc.getContentLength() <= 1024 * 8) {
			opts.inSampleSize = 3;
			System.out.println("8  " + opts.inSampleSize
					+ hc.getContentLength()
					+ " , "
					+ ((float) hc.getContentLength() / (1024f * 1024f)) * 1000f);
		} else if (hc.getContentLength() <= 1024 * 16) {
			opts.inSampleSize = 4;
			System.out.println("8  " + opts.inSampleSize
					+ hc.getContentLength()
					+ " , "
					+ ((float) hc.getContentLength() / (1024f * 1024f)) * 1000f);
		} else if (hc.getContentLength() <= 1024 * 32) {
			opts.inSampleSize = 6;
			System.out.println("8  " + opts.inSampleSize
					+ hc.getContentLength()
					+ " , "
					+ ((float) hc.getContentLength() / (1024f * 1024f)) * 1000f);

		} else if (hc.getContentLength() < 1770000) {
			opts.inSampleSize = 10;
			System.out.println("8  " + opts.inSampleSize
					+ hc.getContentLength()
					+ " , "
					+ ((float) hc.getContentLength() / (1024f * 1024f)) * 1000f);

		} else if (hc.getContentLength() < 3540000) {
			opts.inSampleSize = 12;
			System.out.println("8  " + opts.inSampleSize
					+ hc.getContentLength()
					+ " , "
					+ ((float) hc.getContentLength() / (1024f * 1024f)) * 1000f);

		} else {
			System.out.println("8  " + opts.inSampleSize
					+ hc.getContentLength()
					+ " , "
					+ ((float) hc.getContentLength() / (1024f * 1024f)) * 1000f);
			// Any length of 3540000 bytes or more gets 19.
			opts.inSampleSize = 19;
		}
		// The stream is decoded directly with the chosen options; a null result means the data
		// could not be decoded.
		returnValue = BitmapFactory.decodeStream(hc.getInputStream(), null,
				opts);
		hc.disconnect();
		return returnValue;
	}
	/**
	 * 保存Bitmap 到指定的名称
	 * @param bitName  路径和文件名称
	 * @throws IOException
	 */
	public static void savePicture(File bitName, Bitmap bitmap) throws IOException {
		// createNewFile does nothing if the file already exists, and FileOutputStream then
		// truncates it, so any earlier content is replaced.
		bitName.createNewFile();
		FileOutputStream fout = new FileOutputStream(bitName);
		// The image is always written as JPEG at quality 100, whatever the file's extension, and
		// JPEG keeps no transparency.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
		fout.flush();
		fout.close();
	}
}
