/*
 * Binds a Vector of RoadShareList entries to list rows. Each row shows author, text, source and
 * date, plus up to two images loaded through one shared SyncImageLoader. Callers fill the list
 * with addData and empty it with clean; both call notifyDataSetChanged so the ListView redraws
 * from roadList.
 */
package com.miretix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavel.ncdt.activity.IndexActivity;
import com.lanvavel.ncdt.activity.R;

import java.util.Vector;

import nc.com.moder.RoadShareList;
import nc.com.tool.ToRoundCorner;
import nc.com.util.SyncImageLoader;

public class ShareRoadAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Backing store read by getCount, getItem and getView; it grows only through addData.
	 */
	private Vector<RoadShareList> roadList = new Vector<RoadShareList>();
	private SyncImageLoader syncImageLoader;
	private ListView listView;
	
	public ShareRoadAdapter(Context context,ListView listView){
		this.context = context;
		this.listView = listView;
		this.mInflater = LayoutInflater.from(this.context);
		syncImageLoader = new SyncImageLoader(context);
	}
	@Override
	public int getCount() {
		return roadList.size();
	}

	@Override
	public Object getItem(int position) {
		return roadList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewFolder vf = new ViewFolder();
		View view;
		// A new row is inflated only when there is no recycled view; the child views are looked up
		// again on every call, because the holder is never stored on the view.
		if(convertView == null){
			view = mInflater.inflate(R.layout.film_discuss_listitem, null);
		}else{
			view = convertView;
		}
		vf.myImg  = (ImageView) view.findViewById(R.id.film_dis_item_img);
		vf.author = (TextView)  view.findViewById(R.id.film_dis_item_author); 
		vf.content = (TextView)  view.findViewById(R.id.film_dis_item_content);
		vf.dateline = (TextView)  view.findViewById(R.id.film_dis_item_dateline);
		vf.subject = (TextView)  view.findViewById(R.id.share_list_subject);
		vf.pic = (ImageView) view.findViewById(R.id.share_list_img);
		vf.layout = (LinearLayout) view.findViewById(R.id.share_list_imglayout);
		RoadShareList road = roadList.get(position);
		if(null != road){
			vf.author.setText(road.getAuthor());
			vf.content.setText(road.getNavinfo());
			vf.subject.setText(road.getSource());
			vf.dateline.setText(road.getDateLine());
			
			boolean hasAttachment = (road.getAttachment() != null);
			// An attachment counts as an image only if it is non-null and longer than 58
			// characters. Otherwise the image strip is set to GONE, so a recycled row never keeps
			// the previous row's attachment.
			boolean attachmentHasPath = hasAttachment && (road.getAttachment().length() > 58);
			
			if(hasAttachment & attachmentHasPath){
				vf.layout.setVisibility(View.VISIBLE);
				syncImageLoader.loadImageFromUrl(road.getAttachment(), vf.pic,0,0,0,0,true);
			}else{
				vf.layout.setVisibility(View.GONE);
			}
			
			boolean hasPic = (road.getPic() != null);
			// The avatar URL is loaded only if it is non-null and ends neither in "url=" nor
			// ".cn/". For example, a value ending in "url=" falls to the else branch, which shows
			// IndexActivity.fbm rounded with radius 11.
			boolean picHasUrlParam = hasPic && (!road.getPic().endsWith("url=")) ;
			boolean picHasPath = hasPic && (!road.getPic().endsWith(".cn/"));
			
			if(hasPic & picHasUrlParam &picHasPath){
				syncImageLoader.loadImageFromUrl(road.getPic(), vf.myImg,R.drawable.my_default_img,11);
				
			}else{
		    	vf.myImg.setImageBitmap(ToRoundCorner.toRoundCorner
		    			(IndexActivity.fbm,11));
		    }
		}
		return view;
	}
	
	/**
	 * Appends one entry and refreshes the list, so it must run on the UI thread.
	 */
	public void addData(RoadShareList roadShareList){
		this.roadList.add(roadShareList);
		notifyDataSetChanged();
	}
	
	public void clean(){
		this.roadList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Holds one row's child views for a single getView call.
	 */
	class ViewFolder{
		private ImageView myImg;
		private TextView author;
		private TextView content;
		private ImageView pic;
		private TextView subject;
		private TextView dateline;
		private LinearLayout layout;
	}
}
