/*
 * Adapts a vector of posts into rows that show only each post's subject. A row is reused when one
 * is given and inflated otherwise. addData appends one post and clean empties the list, and both
 * trigger a redraw.
 */
package com.miretix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavel.ncdt.activity.R;

import java.util.Vector;

import nc.com.moder.Posts;

public class ForumMyListAdapter extends BaseAdapter {
	private static class ViewHolder {

		TextView subject;

	}
	/**
	 * One holder reused for every row; its subject view is looked up again on each getView.
	 */
	private ViewHolder vh = new ViewHolder();
	Context context;
	ListView listView;
	boolean isJump;
	public Vector<Posts> postlist = new Vector<Posts>();

	public ForumMyListAdapter(Context context, ListView listview) {
		this.listView = listview;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.postlist.size();
	}

	@Override
	public Object getItem(int position) {
		return this.postlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;

		// Get a view to use: recycled, or new one if needed
		if (convertView != null) {
			v = convertView;
		} else {
			v = LayoutInflater.from(this.context).inflate(
					R.layout.forum_post_list_item, null);
		}

		vh.subject = (TextView) v.findViewById(R.id.subject_post_my);
		
		Posts post = this.postlist.get(position);
		// A null subject leaves the row's text as it was, which on a recycled view is the earlier
		// post's subject.
		if (post.getSubject() != null) {
			vh.subject.setText(post.getSubject());
			
		}
		return v;
	}
	
	public void addData(Posts posts, boolean isjump) {
		this.postlist.add(posts);
		isJump = isjump;
		notifyDataSetChanged();
	}

	public void clean() {
		this.postlist.clear();
		notifyDataSetChanged();
	}
}
