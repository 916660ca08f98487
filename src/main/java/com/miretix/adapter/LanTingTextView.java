/*
 * A TextView subclass whose one- and two-argument constructors chain into the three-argument one,
 * passing null attributes and a default style of 0 down to TextView.
 */
package com.miretix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class LanTingTextView extends TextView {

    private Typeface mFace;
 
    public LanTingTextView(Context context) {
        this(context, null);
    }
    public LanTingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public LanTingTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        
    }
 
}
