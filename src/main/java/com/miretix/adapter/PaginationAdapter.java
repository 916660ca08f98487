/*
 * Binds News rows in news_list_item, fitting each title's line count to the space left beside the
 * picture or without it, and hiding the picture when getPic() is null. mPaint is set up once in
 * the constructor and is used only by getTextLines to measure titles against the screen width read
 * from the application object. Items are appended by addNewsItem and dropped by clean, and each
 * call is followed by notifyDataSetChanged.
 */
package com.miretix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvavel.ncdt.activity.IndexActivity;
import com.lanvavel.ncdt.activity.NewsDetailActivity;
import com.lanvavel.ncdt.activity.R;

import java.util.ArrayList;
import java.util.List;

import nc.com.logic.MainService;
import nc.com.moder.News;
import nc.com.tool.PXToSP;
import nc.com.tool.PXtoDP;
import nc.com.util.BMapApiApp;
import nc.com.util.FileUtils;
import nc.com.util.SyncImageLoader;

import net.tsz.afinal.FinalBitmap;

/**
 * Adapter for News rows: the title, with the picture when the item has one. A click opens the
 * tid taken from the row's web URL.
 */
public class PaginationAdapter extends BaseAdapter {
 	private LayoutInflater mInflater;
	private List<News> newsItems;
	private Paint mPaint;
	private Bitmap bitmap;
	private FileUtils fileUtils;
	private FinalBitmap fBitmap;
	private SyncImageLoader syncImageLoader;
	private Context context;

	public PaginationAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		newsItems = new ArrayList<News>();
		fBitmap = new FinalBitmap(context);
		fBitmap.configDiskCachePath(MainService.CACHE_DIR);
		fBitmap.init();
		syncImageLoader = new SyncImageLoader(context);
		fileUtils = new FileUtils();
		bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.init_loading);
		this.mPaint = new Paint();
		this.mPaint.setAntiAlias(true);
		this.mPaint.setStyle(Paint.Style.STROKE);
		this.mPaint.setTextSize(PXToSP.sp2px(18, IndexActivity.scale));
	}

	@Override
	public int getCount() {
		return newsItems.size();
	}

	@Override
	public Object getItem(int index) {
		return newsItems.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		View infoView = view;

		if (view == null) {
			infoView = this.mInflater.inflate(R.layout.news_list_item, null);

		}
		News news = newsItems.get(position);
		// Only null counts as having no picture, so an empty string still shows the ImageView and
		// starts a load.
		boolean isImageShow = news.getPic() != null;
		TextView title = (TextView) infoView.findViewById(R.id.news_list_title);
		ImageView img = (ImageView) infoView.findViewById(R.id.news_img_pic);
		title.setText(news.getTitle());
		// setLines fixes the title's height to the estimated count, which keeps the row height
		// tied to the title's length.
		title.setLines(getTextLines(news.getTitle(), isImageShow));
		img.setVisibility(isImageShow ? View.VISIBLE : View.GONE);
		// With an SD card, the picture goes through FinalBitmap's disk cache, and otherwise
		// through SyncImageLoader.
		if (isImageShow && fileUtils.isSDCardExist()) {
			fBitmap.display(img, news.getPic(), bitmap, bitmap);
		} else if (isImageShow) {
			syncImageLoader.loadImageFromUrl(news.getPic(), img, R.drawable.init_loading);
		}
		infoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The web URL is read when the click happens, from whatever item sits at this
				// position then.
				String url = newsItems.get(position).getWeburl();
				if (url == null || url.length() == 0) {
					Toast.makeText(context, "获取连接失败", 3000).show();
				} else {
					// The tid is whatever follows the last "tid" plus one more character; for
					// example, "...&tid=123" gives the index of 't', and skipping four characters,
					// "tid=", leaves "123".
					int tidIndex = url.lastIndexOf("tid");
					String tid = url.substring(tidIndex + 4);
					Intent intent = new Intent();
					intent.putExtra("tid", tid);
					intent.setClass(context, NewsDetailActivity.class);
					context.startActivity(intent);
				}
			}
		});
		return infoView;
	}


	public void addNewsItem(News newsitem) {

		Log.d("AAAA", newsitem.getTitle());
		newsItems.add(newsitem);
		notifyDataSetChanged();
	}

	public void clean() {
		newsItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * The text width is estimated with mPaint, adding 7 px for each listed punctuation mark and 1
	 * px for each digit, and compared with the screen width less 113 dp when there is a picture or
	 * 18 dp when there is none.
	 */
	private int getTextLines(String textString, boolean isImageShow) {

		BMapApiApp app = (BMapApiApp) context.getApplicationContext();
		int reservedWidth = 0;
		if (isImageShow) {
			reservedWidth = PXtoDP.dip2px(context, 113);
		} else {
			reservedWidth = PXtoDP.dip2px(context, 18);
		}
		// Example: a screen 720 px wide with 113 dp at 226 px leaves 494 px for the title.
		int dWidth = app.getWidth() - reservedWidth;
		

		char[] chars = textString.toCharArray();
		int punctuationCount = 0;
		int digitCount = 0;
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '.' || chars[i] == '\"' || chars[i] == '。'
					|| chars[i] == '“' || chars[i] == '”' || chars[i] == ':'
					|| chars[i] == '：') {
				punctuationCount++;
			}

			if (Character.isDigit(chars[i])) {
				digitCount++;
			}
		}
		// Continuing the example, a measured width of 600 over 494 - 10 px gives ceil(1.24) = 2
		// lines.
		float measuredWidth = mPaint.measureText(textString) + punctuationCount * 7 + digitCount;

		Log.d("AAAAA", dWidth + " " + measuredWidth +" " + punctuationCount +" "+ digitCount);
		// A title that fits the available width takes exactly one line, without the 5 dp margin
		// that the division below subtracts.
		if (measuredWidth <= dWidth) {
			return 1;
		} else {
			return (int) Math.ceil(measuredWidth
					/ (dWidth - PXtoDP.dip2px(context, 5)));
		}


	}
}
