package com.lanvavel.ncdt.activity;

import android.app.Activity;

/**
 * Holds the name of the current splash picture, which SyncImageLoader downloads.
 */
public class SplashActivity extends Activity {
	public static String splashImgStr = "";
}
