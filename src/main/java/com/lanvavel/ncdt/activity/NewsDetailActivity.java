package com.lanvavel.ncdt.activity;

import android.app.Activity;

/**
 * The detail screen that a list row opens, with the extras the row's adapter puts.
 */
public class NewsDetailActivity extends Activity {
}
