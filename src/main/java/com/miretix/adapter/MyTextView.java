/*
 * A TextView that also draws its own text, wrapped into lines that fit the view width less 10
 * pixels, using a paint whose colour and size come from attributes. Construction reads
 * android:text and the custom tColor and tSize attributes, then init sets up the paint. onDraw
 * lets TextView draw first, then splits getText() with autoSplit and draws each line one line
 * height further down.
 */
package com.miretix.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.lanvavel.ncdt.activity.IndexActivity;
import com.lanvavel.ncdt.activity.R;

import nc.com.tool.PXToSP;
import nc.com.tool.PXtoDP;

public class MyTextView extends TextView{
	private Paint mPaint = new Paint();
	private int textColor;
	private String text;
	/**
	 * The custom tColor and tSize attributes are looked up under this namespace.
	 */
	String namespace = "http://a.dcnc.cn/";
	private int textSize;
	
	public MyTextView(Context context) {
		this(context, null);
	}
	
	public MyTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Made in code, attrs is null and the defaults stand.
		textColor = getResources().getColor(R.color.white);
		textSize = 14;
		if (attrs != null) {
			text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
			// If an attribute is absent, getAttributeIntValue returns the default passed in, so
			// the white colour and size 14 are kept.
			textColor = attrs.getAttributeIntValue(namespace, "tColor", textColor);
			textSize = attrs.getAttributeIntValue(namespace, "tSize", textSize);
		}
		init();
	}
	
	private void init() {
		mPaint.setAntiAlias(true);
		mPaint.setColor(textColor);
		mPaint.setStyle(Paint.Style.STROKE);
		// textSize is treated as sp and converted to pixels using the static IndexActivity.scale.
		mPaint.setTextSize(PXToSP.sp2px(IndexActivity.scale,textSize));
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float x = 0;
		// The first baseline sits one full line height down, and each later line adds the leading
		// plus the line height.
		float lineheight = fm.descent - fm.ascent;
		float y = lineheight;
		text = getText().toString();
		String[] texts = autoSplit(text, mPaint, getWidth() - 10);
		Log.d("AAAAA", "getWidth()-10 = " + (getWidth() - 10));
		Log.d("AAAAA", "texts.length = " + texts.length);
		
		for (String each : texts) {
			Log.d("AAAAA", "text = " + each);
			Log.d("AAAAA", "x = " + x);
			Log.d("AAAAA", "y = " + y);
			Log.d("AAAAA", "mPaint = " + mPaint);
			// autoSplit sizes its array from an estimate, so trailing slots can stay null, and the
			// first null ends the drawing.
			if (each == null) {
				break;
			}
			canvas.drawText(each, x, y, mPaint);
			y = y + fm.leading + lineheight;
		}
	}

	/**
	 * A greedy split: end grows one character at a time, and once the span from start to end
	 * measures wider than width less 5 dp, that span becomes a line and the next one starts at
	 * end.
	 */
	private String[] autoSplit(String content, Paint p, float width) {
		int length = content.length();
		float textWidth = p.measureText(content);
		// Text that fits as it is comes back as a single line and skips the measuring loop.
		if (textWidth <= width  ) {
			return new String[]{content};
		}
		
		int start = 0, end = 1;
		int i = 0;
		// Example: a text width of 1000, a width of 400 and 5 dp at 10 px gives ceil(1000/390) = 3
		// slots.
		int lines = (int) Math.ceil(textWidth / (width - PXtoDP.dip2px(getContext(), 5)));
		String[] lineTexts = new String[lines];
		while (start < length) {
			if (p.measureText(content, start, end) > width - PXtoDP.dip2px(getContext(), 5)) {
				lineTexts[i++] = (String) content.subSequence(start, end);
				start = end;	
			}
			// Once the end of the content is reached, whatever is left from start becomes the last
			// line.
			if (end == length) {				
				lineTexts[i] = (String) content.subSequence(start, end);
				break;
			}
			end += 1;
		}
		
		return lineTexts;
	}
}
