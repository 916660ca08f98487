/*
 * Backs a list of film review rows held in the public listData vector. addData appends to it and
 * clean empties it, each followed by a redraw. getView reuses or inflates a row, looks up its
 * views into one shared holder, and fills in author, date and message, writing the text null for
 * empty fields. The picture first shows a rounded copy of IndexActivity.fbm, then SyncImageLoader
 * is asked to load the item's own picture into the same view.
 */
package com.miretix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavel.ncdt.activity.IndexActivity;
import com.lanvavel.ncdt.activity.R;

import java.util.Vector;

import nc.com.moder.FilmDisListData;
import nc.com.tool.ToRoundCorner;
import nc.com.util.SyncImageLoader;

/**
 * 影视点评列表
 */
public class FilmDisListAdapter extends BaseAdapter {
	private LayoutInflater minflater;
	/**
	 * A single holder shared by all rows. getView finds the views again on every call, so the
	 * holder never carries state between rows.
	 */
	ViewHolder vh = new ViewHolder();
	SyncImageLoader syncImageLoader;
	public Vector<FilmDisListData> listData = new Vector<FilmDisListData>();
	public FilmDisListAdapter(Context context,ListView listView){
		minflater = LayoutInflater.from(context);
		syncImageLoader = new SyncImageLoader(context);
		
	}
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end instead of throwing.
		return position >= getCount() ? null : listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if(convertView !=null){
			v=convertView;
		}else{
			v=minflater.inflate(R.layout.film_discuss_listitem,null);
		}
		// Tags the row with its position, replacing any earlier tag on a recycled view.
		v.setTag(position);
		vh.film_dis_item_author=(TextView)v.findViewById(R.id.film_dis_item_author);
		vh.film_dis_item_dateline=(TextView)v.findViewById(R.id.film_dis_item_dateline);
		vh.film_dis_listitem_message=(TextView)v.findViewById(R.id.film_dis_item_content);
		vh.film_dis_item_img=(ImageView) v.findViewById(R.id.film_dis_item_img);
		
		FilmDisListData filmData =listData.get(position);
		// Rows whose author is null are left untouched, so a recycled view keeps the previous
		// row's text and image.
		if(filmData.getAuthor()!=null){
			if(!TextUtils.isEmpty(filmData.getAuthor())){
		    	vh.film_dis_item_author.setText(filmData.getAuthor());
			}else{
				vh.film_dis_item_author.setText("null");
			}
			if(!TextUtils.isEmpty(filmData.getDateline())){
				vh.film_dis_item_dateline.setText(filmData.getDateline());
			}else{
				vh.film_dis_item_dateline.setText("null");
			}
			if(!TextUtils.isEmpty(filmData.getMessage())){
				Log.d("AAAA", "vh.film_dis_listitem_message="+vh.film_dis_listitem_message);
				vh.film_dis_listitem_message.setText(filmData.getMessage());
			}else{
				vh.film_dis_listitem_message.setText("null");
			}	
			//圆角类
			vh.film_dis_item_img.setImageBitmap(ToRoundCorner.toRoundCorner(IndexActivity.fbm, 11));
			// Loads the item's picture URL with the default drawable as fallback and the same
			// radius 11 as the placeholder.
			syncImageLoader.loadImageFromUrl(filmData.getPic(), vh.film_dis_item_img,
					R.drawable.my_default_img, 11);
			
		}
		return v;
	}
	
	public void addData(FilmDisListData adddata) {
		// Inserting at size() appends to the end.
		listData.add(listData.size(), adddata);
		notifyDataSetChanged();
	}
	
	public void clean() {
		listData.clear();
		notifyDataSetChanged();
	}
	class ViewHolder {

		TextView film_dis_item_author;
		TextView film_dis_item_dateline;
		TextView film_dis_listitem_message;
		ImageView film_dis_item_img;
	}

}
