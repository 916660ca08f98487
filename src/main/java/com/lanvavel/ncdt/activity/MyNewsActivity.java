/*
 * Loads a paged news list as JSON and shows it in a PaginationAdapter, with a progress dialog and
 * a load-more footer. getNewsList posts message 0 to show the dialog, then runs an HTTP GET on a
 * background thread. The reply reaches verHandler under the "RESPONSE" key. verHandler turns each
 * array element into a News item, decides whether another page may exist, and posts message 1 to
 * hide the dialog. The footer button raises page and fetches the next page. The options menu can
 * reload from page 1 or open IndexActivity.
 */
package com.lanvavel.ncdt.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.miretix.adapter.PaginationAdapter;

import nc.com.db.DatabaseHelper;
import nc.com.db.SQLite;
import nc.com.http.HTTPRequestHelper;
import nc.com.moder.News;
import nc.com.util.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNewsActivity extends Activity {
	public static String LOCALNEWS_URLMO;
	
	public String lines = "";

	public SQLite sqlite;

	public DatabaseHelper databaseHelper;

	public PaginationAdapter adapter;

	private ListView listView;

	private View loadMoreView;

	private String targetUrl;

	private Button loadMoreButton;

	private ProgressDialog pd;

	/**
	 * This placeholder is replaced in onCreate by the handler that shows and hides the dialog,
	 * before any fetch is made.
	 */
	private Handler handler = new Handler();

	private int visibleLastIndex = 0;

	private int datasize = 38;

	private ImageView news_img02;

	public String pics;

	public int newVerCode;
	
	private String targetUrl_More;
	  
	public Context _context = null;
	private String BASEURL_VER = "get_ndis.php?act=newslist&cid=2";
	private String BASEURL_VERMo;
	private String BASEURL_w_new;
	private String imageUrl;
	/**
	 * Parses a page of news. Each element needs "title", "navinfo", "dateLine", "source" and
	 * "weburl"; "pic" is optional.
	 */
	private Handler verHandler = new Handler() {
		public void handleMessage(Message msg) {
			String response = msg.getData().getString("RESPONSE");
			// Replies shorter than 5 characters count as no data: the dialog and the footer are
			// hidden.
			if (response != null && response.length() >= 5) {
				try {
					JSONArray jsonArray = new JSONArray(response);
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);

							try {
								News item = new News();
								item.setTitle(jsonObject.getString("title"));

								item.setNavinfo(jsonObject.getString("navinfo"));
								item.setDateLine(jsonObject.getString("dateLine"));
								item.setSource(jsonObject.getString("source"));
								// A "pic" longer than 5 characters becomes a full URL: its first
								// two characters are dropped and the rest is appended to the image
								// host. For example, "../up/a.jpg" becomes host + "/up/a.jpg".
								if ((null != jsonObject.optString("pic"))
										&& (jsonObject.optString("pic").length() > 5)) {
									String picUrl="http://img.news-host.example"+jsonObject.getString("pic")
												.substring(2);
								
									item.setPic(picUrl);
								}
								item.setWeburl(jsonObject.getString("weburl"));
								adapter.addNewsItem(item);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						// A page with fewer than 8 elements is taken as the last one. For example,
						// 5 items hide the footer and 8 show it.
						if(jsonArray.length()< 8){
							loadMoreView.setVisibility(View.GONE);
						}else{
							loadMoreView.setVisibility(View.VISIBLE);
						}
						
						handler.sendEmptyMessage(1);
						loadMoreButton.setText("点击更多...");
					}

				} catch (JSONException e) {
					loadMoreView.setVisibility(View.GONE);					
					e.printStackTrace();
				}finally{
					// Runs on every parse, including a failed one, so the dialog is always hidden
					// once a reply has been handled.
					handler.sendEmptyMessage(1);
				}
			} else {
				handler.sendEmptyMessage(1);
				loadMoreView.setVisibility(View.GONE);
			}

		}

	};

	private int page = 1;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.mynews);

		// Message 0 shows the progress dialog and message 1 hides it. pd is created just below,
		// before getNewsList posts its first message.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if(!Thread.currentThread().isInterrupted()){   
		            switch (msg.what) {   
		            case 0:   
			                pd.show();   
		                break;   
		            case 1:   
		               pd.hide();   
		                break;   
		            }   
		        }   
				super.handleMessage(msg);
			}
		};
		pd = new ProgressDialog(this);// 进度条
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！");
		
		// Only the first request carries the moid parameter. Load-more requests use targetUrl_More
		// plus the page number, and reLoad uses targetUrl alone.
		targetUrl = "http://news-api.example/" + BASEURL_VER;
		targetUrl_More="http://news-api.example/"+ BASEURL_VER + "&page=";
		BASEURL_w_new=  "&moid="+ Data.getImieStatus(this) ;

		
		loadMoreView = getLayoutInflater().inflate(R.layout.news_loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
        loadMoreButton.setBackgroundDrawable(null);
		loadMoreView.setVisibility(View.GONE);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				loadMoreButton.setText("正在加载中...");
						// page is raised before the request, so the first click asks for page 2.
						page++;
							getNewsList(targetUrl_More + page);
			}

		});
		listView = (ListView) findViewById(R.id.listView01);
		listView.addFooterView(loadMoreView);
		adapter = new PaginationAdapter(this);
		listView.setAdapter(adapter);
		
		pd.setMessage("加载中，请稍候！");
		getNewsList(targetUrl+ BASEURL_w_new);

	}

	private void getNewsList(final String postURL) {
		// The dialog is shown before the thread starts. verHandler hides it when the reply is
		// handled.
		handler.sendEmptyMessage(0);

		new Thread() {
			public void run() {
				HTTPRequestHelper httpHelper_ver = new HTTPRequestHelper(verHandler);
				Log.d("postURL", "新闻列表" + postURL);
				httpHelper_ver.performGet(postURL);
			}
		}.start();
	}

	/**
	 * Drops every item and resets page so that the next load-more click asks for page 2 again.
	 */
	public void reLoad() {
		adapter.clean();
		page = 1;
		getNewsList(targetUrl);
	}

	protected void onDestroy() {
		// Dismisses the dialog so it does not outlive the activity's window.
		pd.dismiss();
		super.onDestroy();
	}

	protected void onStop() {
		super.onStop();

		System.gc();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Refresh hides the footer and reloads from page 1. Home opens IndexActivity and closes
		// this screen.
		case Menu.FIRST:

			loadMoreView.setVisibility(View.GONE);
			reLoad();
			break;
		case Menu.FIRST + 1:
			Intent i = new Intent(this, IndexActivity.class);
			startActivity(i);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids match the cases handled in onOptionsItemSelected.
		menu.add(0, Menu.FIRST, 1, "刷新");
		menu.add(0, Menu.FIRST + 1, 2, "首页");
		return true;
	}
 
	public void onResume() {
		super.onResume();
	}

}
