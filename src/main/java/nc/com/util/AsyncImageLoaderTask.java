package nc.com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * Downloads a picture, keeps it in the memory cache and the file cache, and shows it on the view
 * with SyncImageLoader's options; resId is shown when the download fails.
 */
public class AsyncImageLoaderTask extends AsyncTask<String, Void, Bitmap> {
	public static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private Context context;
	private ImageView imageView;
	private int resId, resRCId, width, height;
	private boolean isAd;
	private String url;

	public AsyncImageLoaderTask(Context context, ImageView imageView, int resId, int resRCId,
			int width, int height, boolean isAd) {
		this.context = context;
		this.imageView = imageView;
		this.resId = resId;
		this.resRCId = resRCId;
		this.width = width;
		this.height = height;
		this.isAd = isAd;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		url = urls[0];
		Bitmap bitmap = null;
		try {
			bitmap = NetUtil.getBitmapByPath(new URL(urls[0]));
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			synchronized (imageCache) {
				imageCache.put(urls[0], new SoftReference<Bitmap>(bitmap));
			}
			new BitmapUtil().saveImg(urls[0], bitmap);
		}
		return bitmap;
	}

	/**
	 * The picture is in the memory cache now, so SyncImageLoader shows it with the caller's options.
	 */
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (imageView == null) {
			return;
		}
		if (bitmap != null) {
			new SyncImageLoader(context).loadImageFromUrl(url, imageView, resId, resRCId, width, height, isAd);
		} else if (resId > 0) {
			imageView.setImageResource(resId);
		}
	}
}
