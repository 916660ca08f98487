/*
 * Feeds a list view with LifeData rows that show a title, the isrec text and a picture loaded from
 * the row's pic URL. A tap starts NewsDetailActivity with the id, the isrec text and a
 * fromActivity value of "list". Rows are appended by addData and cleared by clean, and each call
 * makes the list rebind. The constructor prepares the FinalBitmap loader with the app's disk cache
 * directory and decodes one placeholder that every row reuses.
 */
package com.miretix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavel.ncdt.activity.NewsDetailActivity;
import com.lanvavel.ncdt.activity.R;

import java.util.ArrayList;
import java.util.List;

import nc.com.logic.MainService;
import nc.com.util.BMapApiApp;
import nc.com.util.FileUtils;
import nc.com.util.ImageLoadUtil;
import nc.com.util.SyncImageLoader;

import net.tsz.afinal.FinalBitmap;

public class LifeDataAdapter extends BaseAdapter {

	private ImageLoadUtil loadUtil;

	private Context context;

	private List<LifeData> list;

	private LayoutInflater mInflater;

	/**
	 * A single holder serves all rows, and its fields are looked up again on every getView call.
	 */
	private ViewHolder vh;

	class ViewHolder {
		TextView title;
		ImageView picLeft;
		TextView info;

		LinearLayout lifeLayout;
	}

	public LifeDataAdapter(Context context) {
		this.context = context;
		list = new ArrayList<LifeData>();
		mInflater = LayoutInflater.from(context);
		vh = new ViewHolder();

		// The cast needs the application object to be a BMapApiApp, or a ClassCastException is
		// thrown.
		BMapApiApp app = ((BMapApiApp) context.getApplicationContext());

		width = app.getWidth();
		hight = app.getHight();

		fileUtils = new FileUtils();
		finalBitmap = new FinalBitmap(context);
		finalBitmap.configDiskCachePath(MainService.CACHE_DIR);
		finalBitmap.init();
		syncImageLoader = new SyncImageLoader(context);
		bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.hnews_smallpic);
	}

	private int width;
	private int hight;
	private FileUtils fileUtils;
	private FinalBitmap finalBitmap;
	private SyncImageLoader syncImageLoader;
	private Bitmap bitmap;

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View infoView = convertView;

		if (convertView == null) {
			infoView = mInflater.inflate(R.layout.list_item, null);
		}

		vh.title = (TextView) infoView.findViewById(R.id.list_title);
		vh.picLeft = (ImageView) infoView.findViewById(R.id.list_img);
		vh.info = (TextView) infoView.findViewById(R.id.list_info);

		final LifeData lifeData = (LifeData) getItem(position);

		String title_str = lifeData.getTitle();
		String info_str = lifeData.getIsrec();
		final String id = lifeData.getId();

		// Surrounding whitespace is trimmed before the URL is used, and getPic() must not return
		// null here.
		String imgUrl = lifeData.getPic().trim();

		// The same placeholder is passed as both the loading image and the failure image, so a row
		// shows it until its picture arrives or when the load fails.
		finalBitmap.display(vh.picLeft, imgUrl, bitmap, bitmap);

		vh.title.setText(title_str);
		vh.info.setText(info_str);


		infoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// Unlike the joke list, no cid is sent, and the extras carry the fixed marker
				// "list" along with the id.
				intent.putExtra("fromActivity", "list");
				intent.putExtra("id", id);
				intent.putExtra("info", lifeData.getIsrec());
				intent.setClass(context, NewsDetailActivity.class);
				context.startActivity(intent);
			}
		});

		return infoView;
	}

	/**
	 * Appending and then notifying makes the new row appear at the bottom of the list.
	 */
	public void addData(LifeData item) {
		list.add(item);
		notifyDataSetChanged();
	}

	public void clean() {
		list.clear();
		notifyDataSetChanged();
	}
}
