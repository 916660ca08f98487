/*
 * Loads images and JSON text for the app, trying cached copies before the network. Images are
 * looked up first in the soft-reference map shared with AsyncImageLoaderTask, then in a file named
 * by the MD5 of the URL plus ".p" under MainService.CACHE_DIR, and only then downloaded by that
 * task. The loaded bitmap may be scaled, given rounded corners, and, for ads, sized into its view.
 * JSON is kept in the soft-reference jsonCache and in an MD5-named ".json" file, and the network
 * is preferred when storage is mounted and a connection exists. refresh deletes that file, and
 * loadImageByUrl saves the splash image together with its source URL.
 */
package nc.com.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvavel.ncdt.activity.SplashActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import nc.com.http.NetworkControl;
import nc.com.logic.MainService;
import nc.com.tool.MD5;
import nc.com.tool.PXtoDP;
import nc.com.tool.ToRoundCorner;

/**
 * 本地加载图片
 * 
 */
public class SyncImageLoader {

	/**
	 * 启动页信息保存文件
	 */
	public static final String SPLASH_CODE_FILE = "splash_code";
	/**
	 * The loader's own context. It is used for the network check, the view sizing in setImageView
	 * (which casts its application context to BMapApiApp), resources and the splash
	 * SharedPreferences.
	 */
	public Context ctx;

	/**
	 * 软引用 是用来描述一些还有用但并非必须的对象。
	 * 对于软引用关联着的对象，只有在内存不足的时候JVM才会回收该对象。<br />
	 */
	public HashMap<String, SoftReference<String>> jsonCache = new HashMap<String, SoftReference<String>>();

	public SyncImageLoader(Context context) {
		ctx = context;
	}

	/**
	 * The short overloads pass 0 for resRCId, width and height, which turns rounding and scaling
	 * off, and isAd false, which sets the bitmap without resizing the view.
	 */
	public void loadImageFromUrl(String url, ImageView iv, int resId) {
		loadImageFromUrl(url, iv, resId, 0, 0, 0, false);
	}

	public void loadImageFromUrl(String url, ImageView iv, int resId,
			int resRCId) {
		loadImageFromUrl(url, iv, resId, resRCId, 0, 0, false);
	}

	public void loadImageFromUrl(String url, ImageView iv, int resId,
			int width, int height) {
		loadImageFromUrl(url, iv, resId, 0, width, height, false);
	}
	public void loadImageFromUrl(String url, ImageView iv, int resId,
			int resRCId, int width, int height, boolean isAd) {
		Bitmap bitmap = null;
		String cacheDir = MainService.CACHE_DIR;
		// A null URL or one shorter than four characters does nothing, so the view keeps whatever
		// it showed; resId is used only by AsyncImageLoaderTask.
		if (url != null && url.length() >= 4) {
			// This name must match the one built in loadFromSDCard and setImageAd, since all of
			// them locate the same disk copy by it.
			String fileURL = MD5.getMD5(url) + ".p";
			File smallFile = new File(cacheDir + fileURL);
			bitmap = loadFromCache(url);
			if (bitmap != null) {
				Bitmap scaledBitmap = null;
				// Scaling happens only when both sizes are positive; width 200 with height 0 keeps
				// the original bitmap.
				if (width > 0 && height > 0) {
					scaledBitmap = AsyncImageLoaderTask.scaleBitmap(
							bitmap, width, height);
				}
				if (resRCId > 0) {
					// Rounding is applied to the scaled bitmap when there is one. If it returns
					// null, the unscaled original is shown, not the scaled copy.
					Bitmap rcBitmap = ToRoundCorner.toRoundCorner(
							scaledBitmap != null ? scaledBitmap : bitmap,
							resRCId);
					// Ad images go through setImageView, which also changes the view's layout
					// params to fit the screen.
					if (isAd)
						setImageView(iv, rcBitmap != null ? rcBitmap : bitmap);
					else
						iv.setImageBitmap(rcBitmap != null ? rcBitmap
								: bitmap);
				} else {
					if (isAd)
						setImageView(iv, scaledBitmap != null ? scaledBitmap
								: bitmap);
					else
						iv.setImageBitmap(scaledBitmap != null ? scaledBitmap
								: bitmap);
				}
			} else {
				Log.d("imageLoad", smallFile.toString() + " "
						+ (smallFile.exists() ? "存在" : "不存在"));
				if (smallFile.exists()) {
					bitmap = loadFromSDCard(url);
					// A cache file that fails to decode is deleted, and the load is retried
					// with the same settings. With the file gone, the retry reaches the network.
					if (bitmap == null) {
						smallFile.delete();
						loadImageFromUrl(url, iv, resId, resRCId, width, height, isAd);

					} else {
						Bitmap scaledBitmap = null;
						if (width > 0 && height > 0) {
							scaledBitmap = AsyncImageLoaderTask
									.scaleBitmap(bitmap, width, height);
						}
						if (resRCId > 0) {
							Bitmap rcBitmap = ToRoundCorner
									.toRoundCorner(
											scaledBitmap != null ? scaledBitmap
													: bitmap, resRCId);
							if (isAd)
								setImageView(
										iv,
										rcBitmap != null ? rcBitmap
												: bitmap);
							else
								iv.setImageBitmap(rcBitmap != null ? rcBitmap
										: bitmap);
						} else {
							if (isAd)
								setImageView(
										iv,
										scaledBitmap != null ? scaledBitmap
												: bitmap);
							else
								iv.setImageBitmap(scaledBitmap != null ? scaledBitmap
										: bitmap);
						}
					}
				} else {
					// The task receives every display setting, so a downloaded image can be
					// processed the same way as a cached one.
					AsyncImageLoaderTask task = new AsyncImageLoaderTask(ctx,
							iv, resId, resRCId, width, height, isAd);
					task.execute(url);
				}
			}
		}
	}

	/**
	 * Only checks that the ad's cached file decodes, and deletes it when it doesn't, so that the
	 * next loadImageFromUrl downloads it again.
	 */
	public void setImageAd(String url, ImageView iv, int resId) {
		String cacheDir = MainService.CACHE_DIR;
		String fileURL = MD5.getMD5(url) + ".p";
		File smallFile = new File(cacheDir + fileURL);
		if (smallFile.exists()) {
			Bitmap bp = loadFromSDCard(url);
			if (bp == null) {
				smallFile.delete();
			}
		}
	}

	/**
	 * 下载启动页图片
	 * 
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public Uri loadImageByUrl(String url) throws Exception {
		// The file name comes from SplashActivity.splashImgStr, not from url, so every splash
		// download overwrites the same file.
		String fileURL = MD5.getMD5(SplashActivity.splashImgStr + ".jpg");
		File myCaptureFile = new File(MainService.CACHE_DIR + fileURL);
		URL mImage = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) mImage.openConnection();
		// The connect timeout is 6000 ms. Connection and file errors are thrown to the caller,
		// because the method declares Exception.
		conn.setConnectTimeout(6000);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(myCaptureFile);
			byte[] buffer = new byte[1024];
			int len;
			try {
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
			} finally {
				is.close();
				fos.close();
			}
			Log.d("img", Uri.fromFile(myCaptureFile).toString());


			// 存储开机广告图片的代码到本地
			SharedPreferences sharedPreferences = ctx
					.getSharedPreferences(SPLASH_CODE_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// The URL is stored as "code" only after the copy loop has finished without an
			// exception.
			editor.putString("code", url);
			editor.commit();
			return Uri.fromFile(myCaptureFile);
		} else {
			Log.d("img", "11111");
			// On any status other than 200 nothing is written and the stored code stays unchanged.
			return null;
		}

	}

	/**
	 * Reads the disk copy written for the same URL key. A missing file and undecodable data both
	 * give null, which callers treat as a cache miss.
	 */
	public Bitmap loadFromSDCard(String imagePath) {
		Bitmap bitmap = null;
		BitmapFactory.Options opts = null;
		String cacheDir = MainService.CACHE_DIR;
		String fileURL = MD5.getMD5(imagePath) + ".p";
		File file = new File(cacheDir + fileURL);
		opts = new BitmapFactory.Options();
		// A sample size of 1 decodes the image at full resolution.
		opts.inSampleSize = 1;
		InputStream iStream;
		try {
			iStream = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(iStream, null, opts);
			iStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d("imageLoad", "读取本地图片--" + fileURL);
		return bitmap;
	}

	/**
	 * Reads the static map owned by AsyncImageLoaderTask, so images loaded by any loader instance
	 * are visible here.
	 */
	public Bitmap loadFromCache(String imagePath) {
		Bitmap bitmap = null;
		HashMap<String, SoftReference<Bitmap>> imageCache = AsyncImageLoaderTask.imageCache;
		if (imageCache.containsKey(imagePath)) {
			// The reference can already be cleared under memory pressure, in which case null is
			// returned and the caller falls back to disk.
			synchronized (imageCache) {
				SoftReference<Bitmap> softReference = imageCache.get(imagePath);
				if (softReference != null) {
					bitmap = softReference.get();
					Log.d("imageLoad", "读取缓存图片--" + imagePath);
				}

			}
		}
		return bitmap;
	}

	public Drawable defaultImg(int resId) {
		Resources resources = ctx.getApplicationContext().getResources();
		return resources.getDrawable(resId);
	}

	/**
	 * Fits a bitmap into a column as wide as the app width minus 95 dp, keeping the aspect ratio.
	 * Example: app width 1080 and a 95 dp inset of 285 px give 795; a 1200×600 bitmap has ratio 2
	 * and gets 795×397. A bitmap no wider than 795 keeps its own size.
	 */
	public void setImageView(ImageView iv, Bitmap backgroundBitmap) {

		BMapApiApp app = (BMapApiApp) ctx.getApplicationContext();

		if (iv != null && backgroundBitmap != null) {
			int ivWidth = app.getWidth() - PXtoDP.dip2px(ctx, 95);
			final int w = backgroundBitmap.getWidth();
			final int h = backgroundBitmap.getHeight();
			final LinearLayout.LayoutParams params;
			if (ivWidth < w) {
				double ratio = w / (double) h;
				int ivHeight = (int) (ivWidth / ratio);
				params = new LinearLayout.LayoutParams(ivWidth, ivHeight);
				iv.setLayoutParams(params);
				iv.setImageBitmap(backgroundBitmap);
			} else {
				params = new LinearLayout.LayoutParams(w, h);
				iv.setLayoutParams(params);
				iv.setImageBitmap(backgroundBitmap);
			}
		}
	}

	/**
	 * A cached string is used only when it is longer than one character.
	 */
	public String loadJSON(String urlString, boolean isNeedCache) {
		String reStr = "";
		if (isNeedCache && jsonCache.containsKey(urlString)
				&& jsonCache.get(urlString).get() != null
				&& jsonCache.get(urlString).get().length() > 1) {

			SoftReference<String> softReference = jsonCache.get(urlString);
			reStr = softReference.get();
			// On a hit the URL is still fetched on the calling thread; the result is discarded
			// here and only renews the disk file.
			loadJSONFormUrl(urlString, isNeedCache);
			Log.d("cache", "读取缓存json");
		} else {
			reStr = loadJSONFormUrl(urlString, isNeedCache);
		}
		return reStr;

	}

	public String loadJSON(Context ctx, String urlString, boolean isNeedCache,
			String cookieURL) {
		String reStr = "";
		if (isNeedCache && jsonCache.containsKey(urlString)
				&& jsonCache.get(urlString).get() != null
				&& jsonCache.get(urlString).get().length() > 1) {

			SoftReference<String> softReference = jsonCache.get(urlString);
			reStr = softReference.get();
			// This refresh goes through the two-argument form, so it is sent without a cookie.
			loadJSONFormUrl(urlString, isNeedCache);
			Log.d("cache", "读取缓存json");
		} else {
			reStr = loadJSONFormUrl(ctx, urlString, isNeedCache, cookieURL);
		}
		return reStr;

	}

	public String loadJSONFormUrl(String url, boolean isNeedCache) {
		Log.d("cache", "读取本地JSON1111 ");
		return loadJSONFormUrl(null, url, isNeedCache, null);
	}

	/**
	 * With caching and mounted storage: online, it downloads and rewrites the file, returning null
	 * on failure; offline, it returns the file's text if the file is readable. In every other case
	 * it does a plain request and returns "" on failure.
	 */
	public String loadJSONFormUrl(Context ctx, String urlString,
			boolean isNeedCache, String cookieURL) {
		String reStr = "";
		String cacheDir = MainService.CACHE_DIR;
		String fileURL = MD5.getMD5(urlString) + ".json";
		File smallFile = new File(cacheDir + fileURL);
		Log.d("cache", "读取本地JSON " + isNeedCache + "   "
				+ Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));

		if (isNeedCache && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Uses this.ctx, because the ctx parameter is null when the call comes from the
			// two-argument form.
			if (NetworkControl.getNetworkState(this.ctx, false)) {
				// 网络请求失败时返回 null
				reStr = null;
				FileOutputStream fw = null;
				HttpURLConnection conn = null;
				try {
					StringBuffer sb = new StringBuffer();
					URL myUrl = new URL(urlString);
					conn = (HttpURLConnection) myUrl.openConnection();
					conn.setDoInput(true);
					if (ctx != null && cookieURL != null) {
						String cookies = CookiesManager
								.getCookies(ctx, cookieURL);
						conn.setRequestProperty("cookie", cookies);
						Log.d("cookie", "getCookies set");
					}
					InputStream is = conn.getInputStream();
					// The file is opened once the request has succeeded, so a failed request
					// leaves the previous file as it was.
					fw = new FileOutputStream(smallFile);
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is));
					String line = null;
					while ((line = br.readLine()) != null) {
						sb.append(line);
						// Lines are stored without their line breaks, just as they are appended to
						// sb, so lines "{a" and "}" give "{a}" both in the file and in the return
						// value.
						fw.write(line.getBytes());
					}
					reStr = sb.toString();
					conn.disconnect();
					is.close();
					fw.close();
					Log.d("cache", "string =1 ");
					Log.d("cache", "string = " + reStr);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
					try {
						if (fw != null) {
							fw.close();
						}
					} catch (IOException e) {
					}
				}
				// This branch never fills jsonCache; only the plain request path at the end does.
				return reStr;
			}
			Log.d("cache", "读取本地JSON11 " + smallFile.exists() + "   "
					+ smallFile.canRead());
			if (smallFile.exists() && smallFile.canRead()) {
				Log.d("cache", "读取本地JSON " + smallFile);
				String line = "";
				reStr = "";
				try {
					BufferedReader br = new BufferedReader(new FileReader(smallFile));
					line = br.readLine();
					while (line != null) {
						reStr += line;
						line = br.readLine();
					}
					br.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The disk copy is returned at once, and the URL and cookie source are passed to
				// AsyncJSONLoaderTask.
				AsyncJSONLoaderTask task = new AsyncJSONLoaderTask(ctx, cookieURL);
				task.execute(urlString);
				Log.d("cache", "读取本地JSON " + reStr);
				return reStr;
			}
		}
		// 无网络且无本地缓存文件，或不需要缓存时，直接请求网络
		StringBuffer sb = new StringBuffer();
		// Reached when caching is off, storage is not mounted, or there is no network and no
		// readable file.
		reStr = "";
		try {
			URL myUrl = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) myUrl.openConnection();
			conn.setDoInput(true);
			if (ctx != null && cookieURL != null) {
				String cookies = CookiesManager.getCookies(ctx, cookieURL);
				conn.setRequestProperty("cookie", cookies);
				Log.d("cookie", "getCookies set");
			}
			InputStream is = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			Log.d("AAA", "string = " + reStr);
			is.close();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			// A bad URL or an I/O error returns "", unlike the online cached branch, which returns
			// null.
			return reStr;
		} catch (IOException e) {
			e.printStackTrace();
			return reStr;
		}
		reStr = sb.toString();
		// Only successful plain requests made with caching on are stored in memory.
		if (isNeedCache && reStr != null) {
			jsonCache.put(urlString, new SoftReference<String>(reStr));
			Log.d("cache", "加入缓存json");
		}
		return reStr;
	}

	/**
	 * Removes only the disk copy. A jsonCache entry for the same URL can still let loadJSON return
	 * the old string.
	 */
	public void refresh(String url) {
		String cacheDir = MainService.CACHE_DIR;
		String fileURL = MD5.getMD5(url) + ".json";
		File smallFile = new File(cacheDir + fileURL);
		boolean isExist = smallFile.exists();
		Log.d("AAA", fileURL + " >> " + smallFile.exists());
		if (isExist) {
			smallFile.delete();
			Log.d("AAA", fileURL + " 删除了 -- " + !smallFile.exists());
		}
	}

}
