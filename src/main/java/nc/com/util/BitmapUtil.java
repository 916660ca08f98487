package nc.com.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import nc.com.logic.MainService;
import nc.com.tool.MD5;

public class BitmapUtil {
	/**
	 * Writes bitmap to CACHE_DIR + MD5(url) + ".p", the file that the loaders read back.
	 */
	public void saveImg(String url, Bitmap bitmap) {
		if (url == null || bitmap == null) {
			return;
		}
		File file = new File(MainService.CACHE_DIR + MD5.getMD5(url) + ".p");
		file.getParentFile().mkdirs();
		try {
			NetUtil.savePicture(file, bitmap);
		} catch (IOException e) {
			Log.d("imageLoad", "saveImg failed " + e);
		}
	}
}
