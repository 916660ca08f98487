/*
 * Sets the given view as a DialogUI's dialog content, lp_W wide and wrapped to content height,
 * then shows the dialog.
 */
package com.miretix.adapter;

import android.view.View;
import android.view.ViewGroup;

public class DialogControl {
	public static void doShowDialog(DialogUI p_ui, View p_view,int lp_W,int lp_H) {
		p_ui.getDialog().setContentView(p_view,new ViewGroup.LayoutParams(lp_W,ViewGroup.LayoutParams.WRAP_CONTENT));
		p_ui.getDialog().show();
	}
}
