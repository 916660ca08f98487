/*
 * Home screen: onCreate fills the static scale and default avatar bitmap that other screens read,
 * makes the cache folder, starts MainService and shows a plain list built from the grid_name
 * string array. Tapping row i opens SCREENS[i] with cid and title extras, so the order of
 * grid_name must match the order of SCREENS.
 */
package com.lanvavel.ncdt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;

import nc.com.logic.MainService;

/**
 * 首页: sets the shared display values, starts MainService and lists the screens of grid_name.
 */
public class IndexActivity extends Activity {
	public static Bitmap fbm;// 默认头像
	public static float scale;// 屏幕密度
	public static String FORUM_TO_WHERE = "";
	/**
	 * grid_name must not have more entries than this array, because the click handler indexes it
	 * by row position.
	 */
	private static final Class<?>[] SCREENS = { MessageActivity.class, MyNewsActivity.class,
			YinShiActivity.class, MtroLineActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scale = getResources().getDisplayMetrics().density;
		fbm = BitmapFactory.decodeResource(getResources(), R.drawable.my_default_img);
		// AsyncJSONLoaderTask writes its .json files into this folder without creating it.
		new File(MainService.CACHE_DIR).mkdirs();
		startService(new Intent(this, MainService.class));

		final String[] names = getResources().getStringArray(R.array.grid_name);
		ListView grid = new ListView(this);
		grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(IndexActivity.this, SCREENS[position]);
				// cid counts from 1, so the third row, at position 2, sends "3".
				intent.putExtra("cid", String.valueOf(position + 1));
				intent.putExtra("title", names[position]);
				startActivity(intent);
			}
		});
		setContentView(grid);
	}
}
