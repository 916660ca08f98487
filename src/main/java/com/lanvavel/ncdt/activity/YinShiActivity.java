/*
 * Shows one column's entries in a pull-to-refresh list, with an optional banner ad. onCreate reads
 * the column id and title from the intent, shows a progress dialog and starts three background
 * requests: the ad switch, the page count and the first page of entries. Each fetch thread hands
 * its result to a main-thread Handler. adHandler may post message 3 to build the banner, and
 * liveHandler parses entries into the adapter and hides the dialog with message 1. The fields
 * page, maxPage and isFresh link pull-down refresh and pull-up loading to liveHandler, which reads
 * them as each page arrives.
 */
package com.lanvavel.ncdt.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.miretix.adapter.LifeData;
import com.miretix.adapter.LifeDataAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nc.com.http.HTTPRequestHelper;
import nc.com.logic.MainService;
import nc.com.util.SyncImageLoader;
import nc.com.view.PullListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 阴食以及一些需要刷新的 界面
 */

public class YinShiActivity extends Activity implements PullListView.IPullListViewListener{
	AdView adView;
	private PullListView lifeListView; //最近活动的自定义下拉刷新list
	/**
	 * Set by getPage's thread. It stays 0 until a number is parsed, and onLoadMore and liveHandler
	 * compare page against it.
	 */
	private int maxPage;// 最大页码
	/**
	 * 1-based page put into the entries URL. onRefresh resets it to 1 and onLoadMore raises it.
	 */
	private int page = 1;// 页码
	/**
	 * Set by onRefresh so that the next liveHandler call empties the adapter before adding the
	 * reloaded first page.
	 */
	private boolean isFresh = false;
	private TextView topText;// title
	private ImageView back;// 返回
	private LifeDataAdapter lifeDataAdapter; ///listview适配器
	/**
	 * Used only to delay refresh and load-more work by two seconds.
	 */
	private Handler mHandler;
	/**
	 * Column id from the intent extra cid, put into every entries URL. A missing extra is null,
	 * which string concatenation turns into the text null.
	 */
	private String fore_cid;// 栏目id
	private String topTitleString;
	SharedPreferences userMessage;
	private ProgressDialog pd;
	private SyncImageLoader syncImageLoader;
    @Override
  protected void onCreate(Bundle savedInstanceState)
  {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      MainService.allActivity.add(this);
      setContentView(R.layout.yinshi);
      
  	getAdOpen();
  	// Messages: 0 shows the progress dialog, 1 hides it and 3 builds the banner ad; other codes
  	// are ignored. This replaces the instance from the field initializer. adHandler's reply is
  	// handled after onCreate returns, so it posts to this one.
  	handler = new Handler(){
  		
  		public void handleMessage(Message msg) {
  			
  			if (!Thread.currentThread().isInterrupted()) {
  				switch (msg.what) {
  				 case 0: {
  					pd.show();
  				 }
  				 break;

  				case 1:
  					pd.hide();
  					break;
  				case 3:
  					initBaiDuAd();
  					break;
  				default:
  					break;
  				}
  			}
  			super.handleMessage(msg);
  		}
  	};
  	
  	// The dialog is built here because message 0 is only processed after onCreate has returned.
  	pd = new ProgressDialog(this);  
    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条  
    pd.setMessage("努力加载中...");  
  	
    syncImageLoader = new SyncImageLoader(this);
    
  	Intent intent = getIntent();
  	fore_cid = intent.getStringExtra("cid");
  	topTitleString = intent.getStringExtra("title");
      topText = (TextView) findViewById(R.id.topTitle);
      topText.setText(topTitleString);
  	initWidget();
  	initLinster();
  	// Shows the dialog now. liveHandler sends message 1 to hide it once the first page has been
  	// handled, whether or not it parsed.
  	handler.sendEmptyMessage(0);
  	// getPage and getData run in parallel, so the first page may be handled before maxPage is
  	// known.
  	getPage();
  	getData();
      mHandler = new Handler();	//实例化一个handler
   
      // The key livetime holds the refresh time that the list header shows.
      userMessage = getSharedPreferences("shuaxin", MODE_PRIVATE);
  	// Pull-up loading starts disabled. liveHandler turns it on while page is below maxPage.
  	lifeListView.setPullLoadEnable(false);
  	lifeListView.setpulllistviewListener(this);//注册一个监听器
  	// Shows the last saved refresh time in the list header, if one exists.
  	if(userMessage.getString("livetime", "").length()>0)
 		{
 			lifeListView.setRefreshTime(userMessage.getString("livetime", ""));
 		}
      
  }
    
    /**
     * 发送异步消息获取最大页数
     */
    private void getPage() {
    	// Fetches the total page count off the main thread. If the body is null or not an integer,
    	// the NumberFormatException is printed and maxPage keeps its previous value, which is 0 on
    	// the first load.
    	new Thread(){

    		public void run() {
      		String max = syncImageLoader.loadJSON("http://sucai.host.example/index.php?s=/Home/App/maxpage", false);
              try {
                  maxPage = Integer.parseInt(max);
              } catch (NumberFormatException e) {
                  e.printStackTrace();
              }
              Log.d("BBB", "page="+maxPage);
    		}
    	}.start();
		
	}
    /**
     * Queries the ad-switch URL on a background thread. HTTPRequestHelper is given adHandler,
     * which reads the reply from the message's RESPONSE string.
     */
    private void getAdOpen()
	   {	   
			new Thread()
			{
				@Override
				public void run()
				{	   					
					HTTPRequestHelper httpHelper_ver = new HTTPRequestHelper(adHandler);	
					String targetUrl = "http://www.host.example/index.php?s=/Home/Ad/ncdt/appname/ncdt";
					Log.d("uid", "更新---" + targetUrl);
					httpHelper_ver.performGet(targetUrl);											
				}
			}.start();		
		}
	    /**
	     * Parses the reply as a JSON array and looks only at its first object. An adopen value of
	     * exactly the string 1 posts message 3 so the banner is built. Any other value, an empty
	     * array or unparseable text leaves the ad unbuilt.
	     */
	    private Handler adHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Bundle data = msg.getData();
				String response = data.getString("RESPONSE"); 
				Log.d("splash", " 更新response："+response);
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(response);
					if(jsonArray.length() > 0){
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						try {		
							String adopen = jsonObject.getString("adopen");
							if("1".equals(adopen)){
								handler.sendEmptyMessage(3);
							}

						} catch (Exception e) {
							Log.d("update", "Exception = "+e);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}



			}			
		};
		/**
		 * Reached through message 3 on the main thread. It creates the banner view, attaches a
		 * listener that only logs events, and adds the banner to adRelView at full width and its
		 * own height.
		 */
		private void initBaiDuAd() {
			RelativeLayout adBanner = (RelativeLayout) findViewById(R.id.adRelView);  
	        // 请输入adPlaceId
	        String adPlaceId = "YOUR_AD_PLACE_ID";
	        adView= new AdView(this, adPlaceId);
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
	        
		 		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
		         ViewGroup.LayoutParams.MATCH_PARENT,	
		         ViewGroup.LayoutParams.WRAP_CONTENT);	
		   		 adBanner.addView(adView, rllp);
		
			
		}
    private void initLinster() {
   
	}
	/**
	 * Connects the list to a new LifeDataAdapter, which liveHandler fills. The back icon just
	 * finishes the activity.
	 */
	private void initWidget() {
		back = (ImageView) findViewById(R.id.back);
		lifeListView = (PullListView) findViewById(R.id.lifeListView);
		lifeDataAdapter = new LifeDataAdapter(this);
		lifeListView.setAdapter(lifeDataAdapter);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
     * 获取最近动态数据信息方法
     * 使用线程
     */
    private void getData() {

    		// Fetches the current page of the current column off the main thread and passes the
    		// raw body, possibly null or empty, to liveHandler as msg.obj. page and fore_cid are
    		// read when the URL is built, so later changes affect only later requests.
    		new Thread(){

    			public void run() {
            		String indexData = syncImageLoader.loadJSON("http://sucai.host.example/index.php?s=/Home/App/index/page/"
                     +page+"/cid/"+fore_cid, true);
            		Log.d("BBB", "url=http://sucai.host.example/index.php?s=/Home/App/index/page/"
                            +page+"/cid/"+fore_cid);
            		Message msg = new Message();
            		msg.obj = indexData;
            		liveHandler.sendMessage(msg);	
    			}
    		}.start();
	}
    
    private Handler handler = new Handler();

    
    /**
     * 线程完成后数据解析更新界面
     */
    private Handler liveHandler = new Handler() {
        // Runs on the main thread for every fetched page. The body is expected to be a bare JSON
        // array. Wrapping it as {Group:...} lets JSONTokener, which accepts an unquoted key,
        // return an object whose Group member is that array. A body that is not an array makes
        // getJSONArray throw, which shows the no-data toast.
        public void handleMessage(android.os.Message msg) {
        	String liveResponse = (String) msg.obj;
       	Log.i("BBB", "liveResponse:" + liveResponse);
        	// A refresh replaces the list, but it is cleared only when the new first page arrives,
        	// so the old rows stay visible during the two-second delay and the fetch.
        	if(isFresh){
        		isFresh = false;
        		lifeDataAdapter.clean();
        	}
        	
        	// A null or empty body adds nothing, and message 1 still hides the dialog.
        	if (liveResponse == null||liveResponse.equals("")) {
        		handler.sendEmptyMessage(1);
            } else {
    			try {
    				liveResponse = "{Group:" + liveResponse + "}";
    				JSONTokener jsonParser = new JSONTokener(liveResponse);
    				JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
    				JSONArray jsonArray = jsonObject.getJSONArray("Group");
    				Log.d("AAA", "JSONArray1------11111>" + jsonArray);
    				if(jsonArray.length() > 0){
    					// Each item needs id, title, path and description. A missing key throws
    					// inside the inner try, so only that item is skipped and the rest are
    					// still added.
    					for (int n = 0; n < jsonArray.length(); n++) {
    						JSONObject tempObject = jsonArray.getJSONObject(n);
    						
    					
    						try {
    							LifeData lifeData = new LifeData();
    								lifeData.setId(tempObject.getString("id"));	
    								lifeData.setTitle(tempObject.getString("title")); 
    								// path is relative, so the site root is prefixed to form the
    								// image URL.
    								lifeData.setPic("http://sucai.host.example" + tempObject.getString("path")); 
    								// description (内容) is stored through setIsrec.
    								lifeData.setIsrec(tempObject.getString("description"));
    						
    								lifeDataAdapter.addData(lifeData);
    						} catch (Exception e) {
    							e.printStackTrace();
    						}
    					}
    					
    				}
    				else {
    					Toast.makeText(YinShiActivity.this, "暂无更多数据返回", Toast.LENGTH_SHORT).show();
    				}
    				
    	

    				//页码处理

    				Log.d("dddd", "aa>>" + maxPage);
    				// Example: with maxPage 3, page 2 enables pull-up loading and page 3 disables
    				// it. With maxPage 0 or 1 the setting is left as it was.
    				if (maxPage > 1) {
    					Log.d("dddd", "dddd" + maxPage);
    					if (page < maxPage) {
    						Log.d("dddd", "dddd");
    						lifeListView.setPullLoadEnable(true);
    					} else {
    						lifeListView.setPullLoadEnable(false);
    					}

    					handler.sendEmptyMessage(1);

    				}
    			} catch (JSONException e) {
    				Toast.makeText(YinShiActivity.this, "暂无数据返回！", Toast.LENGTH_SHORT).show();
    				Log.d("consume", "JSONException------>" + e);
    				e.printStackTrace();
    			} finally {
    				// Hides the dialog after every parsed or failed response.
    				handler.sendEmptyMessage(1);
    			}

           
           }
        }
	};

	
	// 以下是下拉刷新功能

	private void onLoad() {
		// Ends both spinners and shows the previously saved time in the header. It then stores the
		// current time as the next one, so the header shows the time of the refresh before this
		// one.
		lifeListView.stopRefresh();
		lifeListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);// 设置日期格式
		String date = sdf.format(new Date()); // new Date()为获取当前系统时间
		if(userMessage.getString("livetime", "").length()>0)
		{
			lifeListView.setRefreshTime(userMessage.getString("livetime", ""));
		}
		SharedPreferences.Editor editor = userMessage.edit();
		editor.putString("livetime", date);
		editor.commit();
	}

	@Override
	public void onRefresh() {
		// After two seconds, reloads page 1; isFresh makes liveHandler clear the old rows when the
		// reply arrives. onLoad runs immediately, before that reply.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				isFresh = true;
				getData();
				onLoad();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog so its window is not left attached after the activity ends.
		pd.dismiss();
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
		// After two seconds, requests the next page only while page is below maxPage. For example,
		// page 3 of 3 only shows the no-more-data toast. New rows are appended because isFresh
		// stays false.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (page < maxPage) {
					page++;
					getData();
				} else {
					Toast.makeText(YinShiActivity.this, "对不起，没有更多数据", Toast.LENGTH_SHORT).show();
				}
				onLoad();
			}
		}, 2000);
	}
    
}
