/*
 * Shows a searchable, paged list of entries fetched as JSON over HTTP, with pull-to-refresh and a
 * load-more footer. getData starts a background thread that loads one page and posts the raw reply
 * to the handler. The handler runs on the main thread, parses the "Group" items into the
 * WriterAdapter, reads the page count, and shows or hides the empty text and footer. Search, back,
 * refresh and load-more all work through the shared fields page, maxPage, keyword, moreFlag and
 * generation. Every path that clears the list also raises generation and resets page to 1 before
 * fetching again.
 */
package com.lanvavel.ncdt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miretix.adapter.WriterAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import nc.com.activity.adapter.PullDownListView;
import nc.com.logic.MainService;
import nc.com.moder.Writer;
import nc.com.util.Data;
import nc.com.util.BMapApiApp;
import nc.com.util.SyncImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("HandlerLeak")
public class MessageActivity extends Activity implements PullDownListView.OnRefreshListioner{
	private PullDownListView mPullDownView;
	private SyncImageLoader syncImageLoader;
	private WriterAdapter adapter;
	private TextView emptyText;
	private Button backButton;
	private Button rightButton;
	private TextView topTitle;
	private Button loadMoreButton;
	private ListView listView;
	private View loadMoreView;
	private String url;
	private BMapApiApp app;
	/**
	 * page is the next page to request, counting from 1. maxPage is the "pageCount" from the most
	 * recent reply and stays 0 until one arrives.
	 */
	private int page =1,maxPage;
	private EditText keywordEdt;
	private Button  searchBtn;
	private String keyword = "";
	/**
	 * Set just before a next-page request, so the reply appends rows without touching the
	 * empty-list text.
	 */
	private boolean moreFlag = false;
	/** Raised each time the list is cleared, so that a reply to an earlier request is dropped. */
	private int generation = 0;
	
	/**
	 * The handler belongs to the main thread that builds the activity, so it may touch views that
	 * the fetch thread must not.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			// Messages sent with sendEmptyMessage carry a null obj, so they change nothing here, and
			// neither does a reply to a request made before the list was last cleared.
			if(response!=null && msg.arg1 == generation){
			try {
				JSONObject jsonObject = (JSONObject) new JSONTokener(response).nextValue();
				JSONArray jsonArray = jsonObject.getJSONArray("Group");
				JSONObject jsonObjectPage = jsonObject.getJSONArray("Page").getJSONObject(0);
				Log.d("array", "array="+jsonArray+"   "+jsonArray.length());
				
				// The page count arrives as a string. Once parsed, it is the bound that both
				// load-more paths and the footer check compare page against.
				maxPage = Integer.parseInt(jsonObjectPage.getString("pageCount"));
				// A next-page reply only clears the flag, so the empty text stays as the first
				// page left it. A first-page reply with zero items shows the empty text.
				if(moreFlag){
					moreFlag=false;
				}else{
					if (jsonArray.length()>0) {
						emptyText.setVisibility(View.GONE);
					}else{
						emptyText.setVisibility(View.VISIBLE);
					}
				}
				
				for (int i = 0; i < jsonArray.length(); i++) {
					Writer item=new Writer();
					JSONObject itemObject = jsonArray.getJSONObject(i);
					item.setId(itemObject.getString("id"));
					item.setDateline(itemObject.getString("dateline"));
					item.setInfo(itemObject.getString("info"));
					item.setTitle(itemObject.getString("title"));
					item.setName(itemObject.getString("source"));
					item.setPic(itemObject.getString("pic"));
					item.setComments(itemObject.getString("replies"));
					adapter.addData(item);
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}finally{
				// Runs even when parsing throws, so the pull-down indicator never stays spinning.
				mPullDownView.onRefreshComplete();
			}
			Log.i("AAA", "@@@@page:"+page+"***maxPage:"+maxPage);
			// For example, with page 1 and a pageCount of 3 the footer is re-attached if it was
			// removed and then shown. With page 3 of 3 it is hidden.
			if(page < maxPage){
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(loadMoreView);
				}
				loadMoreView.setVisibility(View.VISIBLE);
				loadMoreButton.setText("加载更多");
				Log.d("dddd", "dddd");
				loadMoreButton.setTextColor(getResources().getColor(R.color.black));
			}else{
				loadMoreView.setVisibility(View.GONE);
			}
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice_message);

		// Created before getData runs, because the fetch thread loads through it.
		syncImageLoader = new SyncImageLoader(this);
		initWidget();

		// The URL ends in "&keyword=" because getData appends the encoded keyword and then
		// "&page=". It is built after initWidget, which creates the adapter that replies fill.
		url = "http://www.notice-host.example/foodapp/mobile_api.php?mod=notice" + "&marea="
				+ Data.encode(MainService.city + "-" + MainService.towns, "UTF-8")
				+ "&moid=" + Data.getImieStatus(this)+"&keyword=";
		
		getData(url);
	}

	private void initWidget() {
		backButton = (Button) findViewById(R.id.leftButton);
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.GONE);
		topTitle = (TextView) findViewById(R.id.peo_topTitle);
		topTitle.setText("小作家");
		searchBtn = (Button)findViewById(R.id.send_search_button);
		keywordEdt = (EditText)findViewById(R.id.send_search_editText);
		Log.i("type", "????"+keywordEdt.hasFocus());
		final View activityRootView = findViewById(R.id.notice_message);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
                
                @Override 
                public void onGlobalLayout() { 
                        // The height taken from the whole window beyond this layout is treated as
                        // the soft keyboard. Over 200 px, the hint is cleared so it does not sit
                        // behind typed text.
                        int heightDiff =activityRootView.getRootView().getHeight()-activityRootView.getHeight();
                        if (heightDiff > 200) {//如果高度差超过200像素，可以界定为键盘显示了
                              keywordEdt.setHint("");
                       }else{
                    	   keywordEdt.setHint("搜索如：学校 姓名 标题");
                      }
                } 
       }); 
        searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new search drops the shown rows and any reply still in flight, then starts
				// again at page 1 with the trimmed keyword.
				adapter.clean();
				generation++;
				
				keyword = keywordEdt.getText().toString().trim();
				page =1;
				loadMoreView.setVisibility(View.GONE);
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
				// Toggles the soft keyboard away after the search is submitted.
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
				
				getData(url);
			}
		});
		 
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			 // With no active search the activity closes. Otherwise the search is cleared and the
			 // unfiltered list reloads from page 1, the same as the hardware back key.
			 if("".equals(keyword)){
				finish();
			 } else {
					adapter.clean();
					generation++;
					keyword="";
					keywordEdt.setText("");
					page = 1;
					getData(url);
				}
				
			}
		});
		
		
		emptyText = (TextView)findViewById(R.id.empty_message);
		mPullDownView = (PullDownListView) findViewById(R.id.notice_pull_list);	
		mPullDownView.setRefreshListioner(this);
		// The footer is inflated with no parent so it can be attached to and detached from the
		// ListView as pages run out.
		loadMoreView = getLayoutInflater().inflate(R.layout.news_loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
        loadMoreButton.setBackgroundDrawable(null);
		loadMoreView.setVisibility(View.GONE);
		Log.i("AAA", "@@@@page:"+page+"***maxPage:"+maxPage);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    loadMoreButton.setText("正在加载更多");
								
						    // Past maxPage the footer is removed and nothing is fetched.
						    page++;
						    Log.i("AAA", "page:"+page+"***maxPage:"+maxPage);
						    if(page > maxPage){
						    	loadMoreView.setVisibility(View.GONE);
						    	listView.removeFooterView(loadMoreView);
						    	Toast.makeText(getApplicationContext(),"没有更多数据可供返回", Toast.LENGTH_SHORT).show();
						    	handler.sendEmptyMessage(1);
						    }else{
						    	moreFlag = true;
						    	getData(url);
						    }
							}
			
		});
		listView = (ListView)findViewById(R.id.messagelist_list);
		// The footer is attached before setAdapter, which older Android versions require for
		// footer views.
		listView.addFooterView(loadMoreView);
		adapter = new WriterAdapter(this);
		listView.setAdapter(adapter);	
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean isLastRow = false;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				  // Paging is triggered only when scrolling stops with the last row, the footer
				  // while it is attached, in view.
				  if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {   
					  Log.d("more", "more1");
				        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {   
				        	Log.d("more", "more2");
				        	loadMoreButton.setText("正在加载更多");
						    page++;
						    Log.i("AAA", "page:"+page+"***maxPage:"+maxPage);
						    if(page > maxPage){
						    	// Pins page just past the end. For example, with maxPage 2,
						    	// repeated scrolls leave page at 3 instead of counting up.
						    	page = maxPage+1;
						    	loadMoreView.setVisibility(View.GONE);
						    	listView.removeFooterView(loadMoreView);
						    	Toast.makeText(getApplicationContext(),"没有更多数据可供返回", Toast.LENGTH_SHORT).show();
						    	handler.sendEmptyMessage(1);
						    }else{
						    	// Requests the next page, which the handler appends to the rows
						    	// already shown.
						    	moreFlag = true;
						    	getData(url);
							}

				        }   
				    }   
				    Log.d("more", "more1");
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}

	/**
	 * The request is tagged with the generation at call time. The thread reads page and keyword
	 * only when it builds the URL, so callers set both before calling.
	 */
	private void getData(final String url) {
		final int request = generation;
		new Thread(){
			public void run() {
				String peo_message_info = "";
				try {
					// If loading throws, the empty string set above is still posted.
					peo_message_info = syncImageLoader.loadJSON(url+URLEncoder.encode(keyword, "UTF-8")+"&page="+page,false);
		
				} catch (Exception e) {
					e.printStackTrace();
				} 
				try {
					Log.i("response", "peo_message_url:"+url+URLEncoder.encode(keyword, "UTF-8")+"&page="+page);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.i("response", "peo_message:"+peo_message_info);
				Message message = new Message();
				message.obj = peo_message_info;
				// arg1 carries the generation, so the handler can tell whether this reply belongs
				// to the list now shown.
				message.arg1 = request;
				handler.sendMessage(message);

			};
		}.start();
		
	}

	@Override
	public void onRefresh() {
		loadMoreView.setVisibility(View.GONE);
		adapter.clean();
		generation++;
		page = 1;
		getData(url);
	}

	@Override
	public void onLoadMore() {
		
	}

	/**
	 * Closes this screen when a "notificationmessage" broadcast arrives while the receiver is
	 * registered.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
		@Override    
		public void onReceive(Context context, Intent intent) {
			finish();    
			}
		};
		
		@Override
		protected void onResume() {
			super.onResume();
			
			//注册广播接收器
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("notificationmessage");
			// The receiver is registered in onResume and unregistered in onDestroy.
			registerReceiver(broadcastReceiver, intentFilter);
		}
		
		@Override
	    protected void onDestroy() {
	    	// 解除广播接收器
	    	unregisterReceiver(broadcastReceiver);
	    	super.onDestroy();
	    	
	    }
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key is consumed and mirrors the back button: it leaves only when no search
			// keyword is active.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if("".equals(keyword)){
					finish();
				} else {
					adapter.clean();
					generation++;
					keyword="";
					keywordEdt.setText("");
					page = 1;
					getData(url);
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
}
