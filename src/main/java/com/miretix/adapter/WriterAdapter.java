/*
 * Shows Writer entries as clickable rows with title, name, comment count and avatar. The avatar is
 * loaded through FinalBitmap with its disk cache when an SD card is present, and through
 * SyncImageLoader otherwise. Clicking a row with a non-empty id does two things: it sets
 * IndexActivity.FORUM_TO_WHERE to "notice" and starts NewsDetailActivity with the entry's id and
 * comment count as extras. Rows are added with addData and removed with clean, each followed by a
 * redraw.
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

import com.lanvavel.ncdt.activity.IndexActivity;
import com.lanvavel.ncdt.activity.NewsDetailActivity;
import com.lanvavel.ncdt.activity.R;

import java.util.ArrayList;
import java.util.List;

import nc.com.logic.MainService;
import nc.com.moder.Writer;
import nc.com.util.FileUtils;
import nc.com.util.SyncImageLoader;

import net.tsz.afinal.FinalBitmap;

public class WriterAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<Writer> writers;
	private FileUtils fileUtils;
	private FinalBitmap finalBitmap;
	private SyncImageLoader syncImageLoader;
	private Bitmap bitmap;

	/**
	 * The disk cache path is configured before init. init_loading is decoded once, so every row
	 * reuses that one placeholder bitmap.
	 */
	public WriterAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		writers = new ArrayList<Writer>();
		fileUtils = new FileUtils();
		finalBitmap = new FinalBitmap(context);
		finalBitmap.configDiskCachePath(MainService.CACHE_DIR);
		this.finalBitmap.init();
		syncImageLoader = new SyncImageLoader(context);
		bitmap = BitmapFactory.decodeResource(this.context.getResources(),
				R.drawable.init_loading);
	}

	@Override
	public int getCount() {
		return writers.size();
	}

	@Override
	public Object getItem(int position) {
		return writers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i("posion", "posion" + position);
		View view;
		if (convertView == null) {
			view = layoutInflater.inflate(R.layout.writer, null);
		} else {
			view = convertView;
		}
		ImageView img = (ImageView) view.findViewById(R.id.writer_img_pic);
		TextView comments = (TextView) view
				.findViewById(R.id.writer_comment_num);
		TextView title = (TextView) view.findViewById(R.id.writer_list_title);
		TextView name = (TextView) view.findViewById(R.id.writer_name);
		img.setImageResource(R.color.itembg);
		title.setText(writers.get(position).getTitle());
		String numComment = writers.get(position).getComments();
		Log.i("AAAA", "numComment:" + numComment + "position:" + position);

		// Only the exact string "0" hides the label. Any other value, including null, leaves it
		// visible with that text.
		if ("0".equals(numComment)) {
			comments.setVisibility(View.GONE);
		} else {
			comments.setVisibility(View.VISIBLE);
			comments.setText(writers.get(position).getComments());
		}
		name.setText(writers.get(position).getName());
		// The recycled image is reset to the loading drawable before the asynchronous load, so the
		// previous row's avatar does not linger.
		img.setImageResource(R.drawable.init_loading);

		// The same init_loading bitmap is passed for both placeholder arguments.
		if (fileUtils.isSDCardExist()) {
			finalBitmap.display(img, writers.get(position).getPic(), bitmap,
					bitmap); // 左边的作者头像
		} else {
			syncImageLoader.loadImageFromUrl(writers.get(position).getPic(),
					img, R.drawable.my_default_img);
		}

		// Id and comment count are captured at bind time for the intent extras, while the empty-id
		// check in onClick rereads the list at click time.
		final String newsid = writers.get(position).getId();
		final String newscomments = writers.get(position).getComments();
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (writers.get(position).getId().equals("")) {
					Toast.makeText(context, "获取连接失败", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.putExtra("id", newsid);
					intent.putExtra("comments", newscomments);
					intent.putExtra("forumType", "notice");
					// FORUM_TO_WHERE is static, so this value stays visible to any code that reads
					// it after the click.
					IndexActivity.FORUM_TO_WHERE = "notice";
					Log.i("type", "notice@@@@@>>>"
							+ IndexActivity.FORUM_TO_WHERE);
					intent.setClass(context, NewsDetailActivity.class);
					context.startActivity(intent);
				}

			}
		});
		return view;
	}

	/**
	 * Empties the list, leaving getCount at 0 until addData is called again.
	 */
	public void clean() {
		this.writers.clear();
		this.notifyDataSetChanged();
	}

	public void addData(Writer writer) {
		this.writers.add(writer);
		Log.i("posion", "newslist:" + writer.getId());
		this.notifyDataSetChanged();
	}
}
