/*
 * Feeds a list view with LifeData rows that show a title and the isrec text, and tapping a row
 * starts NewsDetailActivity with that row's cid, id and isrec. Items arrive one at a time through
 * addData and are dropped all together by clean, and each call makes the list rebind. The
 * constructor also reads the screen size from the application object, builds layout params and
 * sets up the image loaders and a placeholder bitmap.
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

public class JokeDataAdapter extends BaseAdapter {

	private ImageLoadUtil loadUtil;

	private Context context;
	
	private List<LifeData> list;
	
	private LayoutInflater mInflater;
	
	/**
	 * One holder is shared by every row, and getView refills its fields on each call, so it only
	 * ever points at the views of the row bound last.
	 */
	private ViewHolder vh;
	
	class ViewHolder {
		TextView title;
		TextView info;
		
		LinearLayout lifeLayout;	
	}
	
	public JokeDataAdapter( Context context ) {
		this.context = context;
		list = new ArrayList<LifeData>();
		mInflater = LayoutInflater.from( context );
		vh = new ViewHolder();
		
		// The cast needs the application object to be a BMapApiApp, or a ClassCastException is
		// thrown.
		BMapApiApp app =  ((BMapApiApp) context.getApplicationContext());
		
		width = app.getWidth();
		hight = app.getHight();
		
		
		// Worked example: with a width of 720, the width is 720/3-20 = 220 and the height is
		// (int)(720/4.13793) - 10 = 174 - 10 = 164.
		params = new LinearLayout.LayoutParams( width/3-20 , (int)(width/4.13793) - 10 );
		
		params.leftMargin = 10;
		
		fileUtils = new FileUtils();
		finalBitmap = new FinalBitmap(context);
		// The disk cache directory has to be configured before init() so the loader uses it.
		finalBitmap.configDiskCachePath(MainService.CACHE_DIR);
		finalBitmap.init();
		syncImageLoader = new SyncImageLoader(context);	
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.hnews_smallpic);
	}
	
	private int width;
	private int hight;
	private LinearLayout.LayoutParams params;
	private FileUtils fileUtils;
	private FinalBitmap finalBitmap;
	private SyncImageLoader syncImageLoader;
	private Bitmap bitmap;

	@Override
	public int getCount()  {
		return list.size();
	}

	@Override
	public Object getItem( int position )  {
		return list.get( position );
	}

	@Override
	public long getItemId( int position )  {
		return position;
	}

	@Override
	public View getView(  int position, View convertView, ViewGroup parent )  {
		
		// A recycled row view is reused, and a new one is inflated only when the list has none to
		// offer.
		View infoView = convertView;
	
		if ( convertView == null ) {
			infoView = mInflater.inflate( R.layout.list_item, null );
		}
		
		vh.title = (TextView) infoView.findViewById( R.id.list_title );
		vh.info = (TextView) infoView.findViewById( R.id.list_info );
		
		// Positions index the list in the order addData appended the items.
		final LifeData lifeData = (LifeData) getItem( position );
		
		String title_str = lifeData.getTitle();
		String info_str = lifeData.getIsrec();
		// These are captured as finals so the click listener sends this row's values even after
		// the holder is rebound.
		final String id = lifeData.getId();
		final String cid = lifeData.getCid();
		// getPic() must not return null. The result is thrown away, but trim() on null still
		// throws.
		lifeData.getPic().trim();
		
		vh.title.setText( title_str );
		vh.info.setText( info_str );
		
		
		// The listener is replaced on every bind, so a recycled view opens the item it shows now
		// and not the one it showed before.
		infoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				
				intent.putExtra( "cid", cid);
				intent.putExtra( "id", id);
				intent.putExtra("info", lifeData.getIsrec());
				
				intent.setClass( context, NewsDetailActivity.class );
				context.startActivity( intent );
			}
		});
		
		return infoView;
	}
	
    /**
     * The item is appended at the end, and notifyDataSetChanged makes the list ask getCount and
     * getView again.
     */
    public void addData( LifeData item) {
        list.add(item);
        notifyDataSetChanged();
    }
    
    public void clean(){
        list.clear();
        notifyDataSetChanged();
    }
}
