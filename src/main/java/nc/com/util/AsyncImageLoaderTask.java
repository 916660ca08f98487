package nc.com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

import nc.com.tool.ToRoundCorner;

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

	public AsyncImageLoaderTask() {
	}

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

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (imageView == null) {
			return;
		}
		if (bitmap == null) {
			if (resId > 0) {
				imageView.setImageResource(resId);
			}
			return;
		}
		if (width > 0 && height > 0) {
			bitmap = scaleBitmap(bitmap, width, height);
		}
		if (resRCId > 0) {
			bitmap = ToRoundCorner.toRoundCorner(bitmap, resRCId);
		}
		if (isAd) {
			new SyncImageLoader(context).setImageView(imageView, bitmap);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}
}
