/*
 * Shows business entries as picture cards, with a title strip laid over the lower part of each
 * picture and a badge for flagged items. Sizes come from the screen width held by the application
 * object and are computed once in the constructor into two shared layout params. Tapping a card
 * records lifes in IndexActivity.FORUM_TO_WHERE and opens NewsDetailActivity with the entry's id
 * and comments. addData and clean change the list and redraw it.
 */
package com.miretix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavel.ncdt.activity.IndexActivity;
import com.lanvavel.ncdt.activity.NewsDetailActivity;
import com.lanvavel.ncdt.activity.R;

import java.util.ArrayList;
import java.util.List;

import nc.com.moder.Business;
import nc.com.util.BMapApiApp;
import nc.com.util.ImageCallBack;
import nc.com.util.ImageLoadUtil;

/**
 * 创业点滴
 */
public class ImageListAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private ViewHolder vh;
	   private Context context;
	   private List<Business> list;
	   private int width;
	   private int hight;
	   private RelativeLayout.LayoutParams params;
	   private RelativeLayout.LayoutParams params1;
	   private ImageLoadUtil loadUtil;
		   public ImageListAdapter(Context context)
		   {
			this.context = context;
			   list = new ArrayList<Business>();
			   
			   mInflater = LayoutInflater.from(context);
			   vh = new ViewHolder();
			   BMapApiApp app = (BMapApiApp)context.getApplicationContext();
				width = app.getWidth();
				hight = app.getHight();
				// The picture height is the width divided by 2.2666 and the strip height is the
				// width divided by 13.6, both truncated. For a width of 720 that gives 317 and 52.
				params = new RelativeLayout.LayoutParams(width,
						 (int) (width/2.2666));
			    params1 = new RelativeLayout.LayoutParams(width,
						 (int) (width/13.6));
			    //图片预加载
			   loadUtil = new ImageLoadUtil(context);
		   }
		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {  
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v;
			if(convertView != null){
				v = convertView;
			}else{
				v = mInflater.inflate(R.layout.guide_item, null);
			}
			vh.newIcon  = (ImageView) v.findViewById(R.id.live_guide_flag);
			vh.pic = (ImageView) v.findViewById(R.id.live_guide_pic);
			vh.title = (TextView) v.findViewById(R.id.live_guide_txt);
			vh.rLayout = (RelativeLayout) v.findViewById(R.id.guide_item_layout);
			// The same two params objects are given to every row, so these margins are reapplied
			// with identical values on each call.
			params.setMargins(10, 20, 10, 0);
			// Places the strip's top just above the picture's bottom. With width 720 the picture
			// spans 20 to 337, and the strip, whose top is 317+15-52=280, spans 280 to 332.
			params1.setMargins(10, (int)(width/2.2666)+15-(int)(width/13.6), 10, 0);
			vh.pic.setLayoutParams(params);
			vh.title.setLayoutParams(params1);
			Business business = (Business) getItem(position);
			String title_str = business.getSubject();
			final String pic_str = business.getSubjectimage();
			final String comments = business.getComments();
			final String id = business.getItemid();

			
			// Flag 1 shows the badge. Any other value hides it, which also clears a badge left on
			// a recycled row.
			if(business.getFlag().equals("1")){
				vh.newIcon.setVisibility(View.VISIBLE);
			}else{
				vh.newIcon.setVisibility(View.GONE);
			}
					
			vh.title.setText(title_str);
			// The returned bitmap is shown now. The callback later sets the bitmap it is handed on
			// the view it is given.
			Bitmap bitmap =loadUtil.DownLoadImage(pic_str,vh.pic,new ImageCallBack() {
				@Override
				public void imageLoad(Bitmap bitmap, ImageView imageView, String url) {
					imageView.setImageBitmap(bitmap);
				}
			});
			vh.pic.setImageBitmap(bitmap);
			
			// id and comments are captured as finals, so each row's listener opens its own entry.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("id", id);
					intent.putExtra("comments",comments);
					IndexActivity.FORUM_TO_WHERE = "lifes";	
					intent.putExtra("forumType", "LiveGuideType");
					intent.setClass(context, NewsDetailActivity.class);
					context.startActivity(intent);
				}
			};
			v.setOnClickListener(listener);

				return v;
		}
		

		/**
		 * 添加一条记录并刷新显示
		 * 
		 * @param item
		 *            Item
		 */
		public void addData(Business item) {
			list.add(item);
			notifyDataSetChanged();
		}
		/**
		 * 清空列表数据并刷新显示
		 */
		public void clean() {
			list.clear();
			notifyDataSetChanged();
		}
		
		class ViewHolder{
			ImageView pic;
			ImageView newIcon;
			TextView title;
			RelativeLayout rLayout;
			
			
		}

		

}
