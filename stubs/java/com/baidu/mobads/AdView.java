/*
 * Stand-in for the ad SDK's banner (the ad service cannot be had here): a plain view that keeps
 * its place id and listener, takes a banner's height and fetches no ads.
 */
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private final String adPlaceId;
	private AdViewListener listener;

	public AdView(Context context, String adPlaceId) {
		super(context);
		this.adPlaceId = adPlaceId;
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}

	/** A banner's height, 50dp, across the width it is given. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				(int) (50 * getResources().getDisplayMetrics().density));
	}
}
