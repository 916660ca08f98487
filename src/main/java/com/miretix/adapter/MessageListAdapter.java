/*
 * Shows ShopMessage items in shop_message_list_item rows with a title, the message body and a
 * dateline, in the order addItem appended them, and clean empties the list. It uses the holder
 * pattern: the three TextViews are looked up once when a row is inflated and kept in the row's
 * tag, so a recycled row skips findViewById.
 */
package com.miretix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavel.ncdt.activity.R;

import java.util.Vector;

import nc.com.moder.ShopMessage;

public class MessageListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * A Vector, so each single add, clear or get is synchronized.
	 */
	private Vector<ShopMessage> messages;
	private ViewHolder viewHolder;

	private class ViewHolder {
		TextView title;
		TextView contentView;
		TextView timeView;
	}

	public MessageListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		messages = new Vector<ShopMessage>();
	}

	public int getCount() {
		return messages.size();
	}

	public Object getItem(int position) {
		return messages.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on each call, but it is replaced by the tag's holder whenever a
		// row is recycled.
		viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shop_message_list_item,
					null);

			viewHolder.title = (TextView) convertView
					.findViewById(R.id.message_list_title);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.message_list_content);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.message_list_dateline);

			// The tag is what lets the else branch find the views of a recycled row.
			convertView.setTag(viewHolder);

		} else {
			// This works only because every row handed back to this adapter was inflated here and
			// tagged with a ViewHolder.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ShopMessage message = (ShopMessage) getItem(position);

		viewHolder.contentView.setText(message.getMessage());
		viewHolder.timeView.setText(message.getDateline());
		viewHolder.title.setText(message.getTitle());

		return convertView;
	}

	public void addItem(ShopMessage message) {
		messages.add(message);
		notifyDataSetChanged();
	}

	public void clean() {
		messages.clear();
		notifyDataSetChanged();
	}
}
