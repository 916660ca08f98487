/*
 * Stand-in for afinal's FinalBitmap (the library is not served): shows the loading picture, then
 * loads the url off the main thread through a file cache in the configured folder and shows the
 * result on the view, or the failed picture.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ExecutorService executor;
	private String diskCachePath;

	public FinalBitmap(Context context) {
		diskCachePath = context.getCacheDir().getPath();
	}

	public void configDiskCachePath(String path) {
		diskCachePath = path;
	}

	public void init() {
		new File(diskCachePath).mkdirs();
		executor = Executors.newFixedThreadPool(2);
	}

	/**
	 * Always shows the loading picture and reloads from the file cache, unlike afinal, which first
	 * checks its memory cache and shows a bitmap found there at once.
	 */
	public void display(final ImageView view, final String url, Bitmap loading, final Bitmap failed) {
		view.setImageBitmap(loading);
		view.setTag(url);
		if (url == null || url.length() == 0) {
			view.setImageBitmap(failed);
			return;
		}
		executor.submit(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url);
				mainHandler.post(new Runnable() {
					public void run() {
						if (url.equals(view.getTag())) {
							view.setImageBitmap(bitmap != null ? bitmap : failed);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		File file = new File(diskCachePath, "fb" + Integer.toHexString(url.hashCode()));
		try {
			if (!file.exists()) {
				InputStream in = new URL(url).openStream();
				File part = new File(file.getPath() + ".part");
				FileOutputStream out = new FileOutputStream(part);
				in.transferTo(out);
				out.close();
				in.close();
				part.renameTo(file);
			}
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap == null) {
				Files.deleteIfExists(file.toPath());
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
