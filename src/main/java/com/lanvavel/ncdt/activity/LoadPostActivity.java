package com.lanvavel.ncdt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import nc.com.logic.MainService;

/**
 * Posting screen: MainService finds it by name and reports the end of a post through postResult.
 */
public class LoadPostActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainService.allActivity.add(this);
	}

	public void postResult(int taskId) {
		Toast.makeText(this, "发表完成", Toast.LENGTH_SHORT).show();
	}
}
