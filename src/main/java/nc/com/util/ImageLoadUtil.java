/*
 * Turns an image URL into a Bitmap by checking a soft-reference map in memory, then a cache file
 * named by the URL's MD5 plus ".p", and only then downloading on a pool of three threads. A cache
 * hit is returned at once. For a download, DownLoadImage returns null and the result arrives later
 * through ImageCallBack on the calling thread, which must have a Looper. A downloaded image goes
 * into the map and is passed to bitmapUtil.saveImg.
 */
package nc.com.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.lanvavel.ncdt.activity.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nc.com.logic.MainService;
import nc.com.tool.MD5;

/**
 * @describe:新版图片下载
 * 
 */

public class ImageLoadUtil {
	private Context context;
	private ExecutorService executorService;
	private BitmapUtil bitmapUtil;
	/**
	 * This map is static and every constructor replaces it, so creating a new loader empties the
	 * memory cache for all instances. SoftReference lets the garbage collector reclaim bitmaps
	 * when memory runs short.
	 */
	public static ConcurrentHashMap<String, SoftReference<Bitmap>> picMap;
	private final String IMAGE_SUFFIX = ".p";
	/**
	 * 
	 * @param context为上下文对象
	 */
	public ImageLoadUtil(Context context) {
		this.context = context;
		picMap = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
		executorService = Executors.newFixedThreadPool(3);// 创建一个固定的线程池
		bitmapUtil = new BitmapUtil();

	}
	
	/**
	 * 下载图片
	 * @param url
	 * @param imageView
	 * @param imageCallBack
	 */
	@SuppressLint("HandlerLeak")
	public Bitmap DownLoadImage(final String url,final ImageView imageView,final ImageCallBack imageCallBack) {
		/**
		 * 首先查看picMap中是否存在
		 */
		if (picMap.containsKey(url)) {
			SoftReference<Bitmap> softReference = picMap.get(url);
			// An entry can remain after its bitmap has been reclaimed; in that case the lookup
			// falls through to the file cache.
			Bitmap bitmap = softReference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}

		/**
		 * 查看是否SD卡是否被缓存
		 */
		File file = new File(MainService.CACHE_DIR	+ MD5.getMD5(url) + IMAGE_SUFFIX);
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
			if (bitmap != null)
				return bitmap;
		}
		/**
		 * 启动线程下载图片
		 */
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				imageCallBack.imageLoad((Bitmap) msg.obj, imageView, url);
			}
		};
		executorService.submit(new Runnable() {
			public void run() {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				Bitmap bitmap;
				HttpURLConnection con = null;
				try {
					URL netUrl = new URL(url);
					Log.d("imageLoad", "下载图片------" +url);
					con = (HttpURLConnection)netUrl.openConnection();
					con.setDoInput(true);
					InputStream is = con.getInputStream();
					byte[] buffer = new byte[1024 * 12]; // 每次存取
					int len;
					while ((len = is.read(buffer)) != -1) {
						bos.write(buffer, 0, len);
						bos.flush();
					}
					// The whole response is buffered before decoding, so memory use grows with the
					// size of the image.
					byte[] imgByte = bos.toByteArray();
					bitmap = BitmapFactory.decodeByteArray(imgByte, 0,imgByte.length);
					bos.close();
					is.close();
					con.disconnect();// 断开连接释放资源
				} catch (Exception e) {
					// Any failure delivers the bundled loading drawable in place of the real
					// image.
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.init_loading);
					e.printStackTrace();
					if (con != null) {
						con.disconnect();
					}
					// The placeholder is not cached, so the next call fetches the picture again.
					handler.sendMessage(handler.obtainMessage(0, bitmap));
					return;
				}
				/**
				 * 放入缓存的位图中
				 */
				picMap.put(url, new SoftReference<Bitmap>(bitmap));
				/**
				 * 放入缓存的Sdcard中
				 */
				bitmapUtil.saveImg(url, bitmap);
				Message msg = handler.obtainMessage(0, bitmap);
				handler.sendMessage(msg);
			}
		});
		// Null tells the caller that the image is pending and will arrive through imageCallBack.
		return null;
	}	
}
