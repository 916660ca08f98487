package nc.com.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageCallBack {
	/**
	 * @param bitmap
	 * @param imageView
	 * @param url
	 */
	public void imageLoad(Bitmap bitmap, ImageView imageView, String url);
}
