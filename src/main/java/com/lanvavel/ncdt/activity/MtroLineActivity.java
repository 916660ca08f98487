/*
 * Shows a screen whose title comes from the launching intent, with an ad banner that is added only
 * if a remote switch allows it. onCreate registers the activity in MainService.allActivity and
 * starts getAdOpen, which fetches the switch on a background thread. adHandler reads the reply
 * and, when "adopen" is "1", sends message 3 to handler, which builds the banner on the main
 * thread.
 */
package com.lanvavel.ncdt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import nc.com.http.HTTPRequestHelper;
import nc.com.logic.MainService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MtroLineActivity extends Activity{
	private String fore_cid;
	private String topTitleString;
	private TextView topText;
	private ImageView back;
	AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Adds the activity to the shared list kept in MainService.
		MainService.allActivity.add(this);
		setContentView(R.layout.mtro_line);
		
		getAdOpen();
		Intent intent = getIntent();
		// Both extras may be absent. A missing title leaves the title text null.
		fore_cid = intent.getStringExtra("cid");
		topTitleString = intent.getStringExtra("title");
		topText = (TextView) findViewById(R.id.topTitle);
		topText.setText(topTitleString);
		
		initWidget();
		initLinster();
	}

	/**
	 * The helper runs the GET on this background thread and delivers the reply to adHandler, which
	 * reads it from the "RESPONSE" key.
	 */
	private void getAdOpen(){
		new Thread() {
			   public void run() {
			    HTTPRequestHelper httpHelper_ver = new HTTPRequestHelper(adHandler);

			    String targetUrl = "http://www.ad-host.example/index.php?s=/Home/Ad/ncdt/appname/ncdt";
			    Log.d("uid", "更新---"+targetUrl);
			    httpHelper_ver.performGet(targetUrl);
			  }
			 }.start();
	}
	
	/**
	 * Must run on the main thread, since it adds a view. It is reached only through handler
	 * message 3.
	 */
	private void initBaiDuAd(){
		RelativeLayout adBanner = (RelativeLayout)findViewById(R.id.adRelView);
		
		String adPlaceId = "YOUR_AD_PLACE_ID";
		
		adView = new AdView(this, adPlaceId);
	
	    /* 事件监听器，可得到广告内容的相关信息。 */
	    adView.setListener(new AdViewListener() {
	    	 public void onAdSwitch() {
	             Log.w("", "onAdSwitch");
	    	 }
	            public void onAdShow(JSONObject info) {
	            	 Log.w("", "onAdShow " + info.toString());
	            }
	            public void onAdReady(AdView adView) {
	            	 Log.w("", "onAdReady " + adView);
	            }
	            public void onAdFailed(String reason) {
	            	Log.w("", "onAdFailed " + reason);
	            }
	            public void onAdClick(JSONObject info) {
	            	Log.w("", "onAdClick " + info.toString());
	            }
	            public void onVideoStart() {
	            	Log.w("", "onVideoStart");
	            }
	            public void onVideoFinish() {
	            	Log.w("", "onVideoFinish");
	            }
	    });
	    
	    /* 将adView添加到父控件中(注：该父控件不一定为您的根控件，只要该控件能通过addView能添加广告视图即可) */
	    
	    RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, 
	            RelativeLayout.LayoutParams.WRAP_CONTENT);
	    // The banner spans the parent's full width and wraps its height inside the adRelView
	    // container.
	    adBanner.addView(adView, rllp);
	}
	
	private Handler adHandler = new Handler(){
		public void handleMessage(Message msg) {
		  String response = msg.getData().getString("RESPONSE");
		  Log.d("splash", " 更新response："+response);
		  JSONArray jsonArray;
		  try {
			jsonArray = new JSONArray(response);
		   // An empty array means no ad. Only the first element's "adopen" is read.
		   if(jsonArray.length() > 0){
		    JSONObject jsonObject = jsonArray.getJSONObject(0);
		    try {
		     String adopen = jsonObject.getString("adopen");
		     if("1".equals(adopen)){
		    	 // The banner is built by posting to the second handler rather than inline.
		    	 handler.sendEmptyMessage(3);
		     }
		    } catch (Exception e) {
		    	Log.d("update", "Exception = "+e);
		    }
		   }
		  } catch (JSONException e) {
			e.printStackTrace();
		  }
		
		};
	};
	
	
	
	private void initWidget() {
		back = (ImageView) findViewById(R.id.back);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	private void initLinster() {
		
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		 if(!Thread.currentThread().isInterrupted()){   
	            // Only message 3 acts here. Any other message is passed straight to the base
	            // class.
	            switch (msg.what) {   
	            case 3:   
	            	 initBaiDuAd();
		                break;   
	         }   
		 }  
		super.handleMessage(msg);
		};
	};
}
