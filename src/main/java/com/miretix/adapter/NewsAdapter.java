/*
 * Binds News items into news_list_item rows that show a title, a picture and a comment count, and
 * a tap opens NewsDetailActivity with the item's id, its comment count and a forumType of "news".
 * Pictures go through FinalBitmap and its disk cache when FileUtils reports an SD card, and
 * otherwise through SyncImageLoader. Items are appended by addData and emptied by clean, and each
 * call is followed by notifyDataSetChanged.
 */
package com.miretix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvavel.ncdt.activity.NewsDetailActivity;
import com.lanvavel.ncdt.activity.R;

import java.util.ArrayList;
import java.util.List;

import nc.com.logic.MainService;
import nc.com.moder.News;
import nc.com.util.FileUtils;
import nc.com.util.SyncImageLoader;

import net.tsz.afinal.FinalBitmap;

public class NewsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<News> newsList;
	private FileUtils fileUtils;
	private FinalBitmap finalBitmap;
	private SyncImageLoader syncImageLoader;
	private Bitmap bitmap;

	public NewsAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		newsList = new ArrayList<News>();
		fileUtils = new FileUtils();
		finalBitmap = new FinalBitmap(context);
		finalBitmap.configDiskCachePath(MainService.CACHE_DIR);
		finalBitmap.init();
		syncImageLoader = new SyncImageLoader(context);
		bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.init_loading);
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int index) {
		return newsList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i("posion", "posion" + position);
		View infoView = convertView;
		if (convertView == null) {
			infoView = layoutInflater.inflate(R.layout.news_list_item, null);
		}
		ImageView newsImg = (ImageView) infoView
				.findViewById(R.id.news_img_pic);
		TextView newsComments = (TextView) infoView
				.findViewById(R.id.news_comment_num);
		TextView newsTitle = (TextView) infoView
				.findViewById(R.id.news_list_title);
		newsImg.setImageResource(R.color.itembg);
		newsTitle.setText(newsList.get(position).getTitle());
		String numComment = newsList.get(position).getComments();
		Log.i("AAAA", "numComment:" + numComment + "position:" + position);
		// The count is hidden only for the exact string "0", and because the literal comes first,
		// a null count takes the else branch instead of throwing.
		if("0".equals(numComment)) {
			newsComments.setVisibility(View.GONE);
		} else {
			newsComments.setVisibility(View.VISIBLE);
			newsComments.setText(newsList.get(position).getComments());
		}

		// The loading drawable is reset so a recycled row does not keep showing the previous
		// item's picture while the new one loads.
		newsImg.setImageResource(R.drawable.init_loading);
		// With an SD card, FinalBitmap loads through the disk cache with the loading bitmap as
		// placeholder; without one, SyncImageLoader loads it with my_default_img as the fallback.
		if (fileUtils.isSDCardExist()) {
			finalBitmap.display(newsImg, newsList.get(position).getPic(),
					bitmap, bitmap);
		} else {
			syncImageLoader.loadImageFromUrl(newsList.get(position).getPic(),
					newsImg, R.drawable.my_default_img);
		}

		// The extras use the values read at bind time, while the empty-id check below reads the
		// list again when the click happens.
		final String newsid = newsList.get(position).getId();
		final String newscomments = newsList.get(position).getComments();

		infoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty id shows a short toast instead of opening the detail screen.
				if (newsList.get(position).getId().equals("")) {
					Toast.makeText(context, "获取连接失败", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();

					intent.putExtra("id", newsid);
					intent.putExtra("comments", newscomments);
					intent.putExtra("forumType", "news");
					intent.setClass(context, NewsDetailActivity.class);
					context.startActivity(intent);
				}
			}
		});

		return infoView;
	}

	public void clean() {
		newsList.clear();
		notifyDataSetChanged();
	}

	/**
	 * The new story goes at the end, and the list redraws after notifyDataSetChanged.
	 */
	public void addData(News story) {
		newsList.add(story);
		Log.i("posion", "newslist:" + story.getId());
		notifyDataSetChanged();
	}
}
