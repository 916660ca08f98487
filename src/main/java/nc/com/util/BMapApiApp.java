package nc.com.util;

import android.app.Application;

/**
 * The application: gives the screen size in pixels.
 */
public class BMapApiApp extends Application {
	public int getWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getHight() {
		return getResources().getDisplayMetrics().heightPixels;
	}
}
