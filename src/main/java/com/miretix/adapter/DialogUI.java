/*
 * Contract for objects that supply a dialog and can release it.
 */
package com.miretix.adapter;

import android.app.Dialog;

public interface DialogUI {
	/**
	 * 
	 * 创建对话框
	 */
	public Dialog getDialog();

	/**
	 * 
	 * 回收对话框
	 */
	public void removeDialog();
}
