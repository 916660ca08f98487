/*
 * Runs a background service that holds a shared task queue and process-wide state. Activities
 * queue Task objects with addTask. A worker thread started in onCreate polls the queue once a
 * second. For each task, doTask builds a request URL from the task's parameter map, calls the
 * server, then posts a Message whose what is the task ID to the handler hand; for mood posts the
 * handler calls back into LoadPostActivity. The setCookies overloads capture the cookies a
 * response sets and store them through CookiesManager, and getLoginResponse sends that stored
 * string back. The static fields are public and unlocked, except allTask, which is guarded by its
 * own monitor.
 */
package nc.com.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvavel.ncdt.activity.LoadPostActivity;
import com.lanvavel.ncdt.activity.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import nc.com.db.DatabaseHelper;
import nc.com.db.SQLite;
import nc.com.http.HTTPRequestHelper;
import nc.com.moder.Load;
import nc.com.moder.News;
import nc.com.util.Data;
import nc.com.util.BMapApiApp;
import nc.com.util.CookiesManager;
import nc.com.util.NetUtil;
import nc.com.util.UIDManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MainService extends Service implements Runnable {
	public static List<News> newsm = new ArrayList<News>();// 本地新闻
	public static List<Load> loadm = new ArrayList<Load>();// 本地生活
	
	public static News itemm = new News();// 首次获取本地新闻
	public static Load itemml = new Load();// 首次获取本地生活
	public static Load itemmload = new Load();// 首次获取发布的微生活位置信息
	
	/**
	 * Registry of live activities: getActivityByName searches it and exitApp finishes and empties
	 * it, so an activity must be in this list to get handler callbacks or to be closed on exit.
	 */
	public static ArrayList<Activity> allActivity = new ArrayList<Activity>();
	/**
	 * Set by the constructor, so it points at the most recently built instance; doTask calls
	 * getLoginResponse through it.
	 */
	public static MainService mainService;
	/**
	 * Loop condition of run: set true in onCreate and onStart and false in onDestroy, which ends
	 * the worker after its current sleep.
	 */
	public static boolean isrun = false;// 开启服务
	/**
	 * Pending tasks in arrival order; addTask and run lock on this list, and doTask removes each
	 * task while that lock is held.
	 */
	public static ArrayList<Task> allTask = new ArrayList<Task>();// 任务表
	/**
	 * Filled from UIDManager in onCreate and appended to reply URLs.
	 */
	public static int uid = 0; // 用户登录id
	public static String pic1; // 登陆用户头像
	/**
	 * Evaluated once, when the class loads, from the external storage root.
	 */
	public static String CACHE_DIR = Environment.getExternalStorageDirectory() + "/miretix/";
	public static String province = "";
	public static String city = "";
	public static String towns = "";
	public NetUtil netReceiver = new NetUtil();
	private DatabaseHelper dataBase = new DatabaseHelper(this);
	public SQLite sqlite;// 数据库对象
	public static int lastActivityId;// 语音点击上次id
	private static final String URL_LOGIN = "member.php?mod=logging&action=login&loginsubmit=yes";
	private static final String URL_REGIST = "mobile_api.php?mod=member";
	/**
	 * Scratch values for the latest login or registration; uidStr holds the raw server reply.
	 */
	private String userName, passWord, uidStr, regist_UserName;// 登陆用户信息，注册后uid
	private String modify_pwd, modify_email; // 重置密码邮箱
	private BMapApiApp app;
	
	/**
	 * Android builds the service, so the instance is published through the static mainService
	 * before onCreate runs.
	 */
	public MainService() {
		mainService = this;
		
	}

	public void onCreate() {
		super.onCreate();
		// The stored default UID must be a decimal integer string; Integer.parseInt throws
		// NumberFormatException otherwise, and service creation fails.
		uid = Integer.parseInt(UIDManager.getDefaultUID(this));
		Log.d("uid", "uid = " + uid);
		// Registered for connectivity changes here and unregistered in onDestroy, so the two calls
		// must stay paired.
		registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		isrun = true;
		// One worker thread per creation drains allTask, so the network calls in doTask run off
		// the main thread.
		Thread t = new Thread(this);
		t.start();
	}

	/**
	 * Sets the run flag again on each start request but starts no new worker thread.
	 */
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		isrun = true;
	}

	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netReceiver);
		isrun = false;
	}

	/**
	 * Matches on a substring of the fully qualified class name and returns the last match in list
	 * order, or null when none matches; "LoadPostActivity" matches
	 * com.lanvavel.ncdt.activity.LoadPostActivity.
	 */
	public static Activity getActivityByName(String s) {
		Activity ia = null;
		for (Activity ac : allActivity) {
			if (ac.getClass().getName().indexOf(s) >= 0) {
				ia = ac;
			}
		}
		return ia;
	}

	/**
	 * Appends under the allTask lock, so it cannot interleave with the worker reading or removing
	 * the head.
	 */
	public static void addTask(Task task) {
		synchronized (allTask) {
			allTask.add(task);
		}
	}

	/**
	 * Handles only the queue head on each pass, so three queued tasks take at least three seconds;
	 * the sleep sits outside the lock so addTask is not blocked while the worker waits.
	 */
	public void run() {
		while (isrun) {
			synchronized (allTask) {
				if (allTask.size() > 0) {
					// doTask runs its blocking HTTP calls while the lock is held, so addTask
					// callers wait until the request finishes.
					doTask(allTask.get(0));
				}
			}
			// Interruption is swallowed; only isrun stops the loop.
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Built with the no-argument Handler constructor when the service object is created, so it
	 * binds to that thread's Looper and handleMessage runs there, not on the worker; IDs other
	 * than TASK_MOOD_POST fall through.
	 */
	public Handler hand = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Task.TASK_MOOD_POST:
				// 发表心情任务
				Log.d("mood", "发表心情任务----what>>>"+msg.what);
				// getActivityByName returns null if no LoadPostActivity is in allActivity, and
				// postResult would then be called on null, so that activity must be registered
				// before a mood task completes.
				LoadPostActivity moodActivity = (LoadPostActivity) MainService
						.getActivityByName("LoadPostActivity");
				moodActivity.postResult(msg.what);
				break;
			}
		};

	};

	Bundle bundle = new Bundle();

	/**
	 * Called from run with the allTask lock held; each path ends by sending message to hand and
	 * removing the task, so an unknown ID is still dequeued and its message ignored.
	 */
	public void doTask(Task task) {
		Message message = hand.obtainMessage();
		message.what = task.getTaskID();
		// 只要获取到任务，就执行相应的代码
		switch (task.getTaskID()) {
		case Task.TASK_MOOD_POST:
			// 发表任务
			Log.d("mood", "发表任务--执行-----");
			String mood_content = (String) task.getTaskParam().get("mood_content");
			String id = (String) task.getTaskParam().get("id");
			String typeString = (String) task.getTaskParam().get("type");
			Context moodContext = (Context) task.getTaskParam().get("mood_context");
			// Stays empty if type is none of the five values below; getLoginResponse then cannot
			// build a URL, catches the exception and returns null. A null type throws at equals.
			String post_url = "";
			Log.i("mood", "typeString"+typeString);
			try {
			// The branches differ only in the type parameter; the message text is URL-encoded as
			// UTF-8.
			if (typeString.equals("news")) {
				post_url = "http://www.foodapp.example/foodapp/mobile_api.php?mod=repost&message="
						+ URLEncoder.encode(mood_content, "UTF-8")
						+ "&type=news&id="+id+"&moid="+Data.getImieStatus(MainService.this);
			} else if (typeString.equals("life")) {
				post_url = "http://www.foodapp.example/foodapp/mobile_api.php?mod=repost&message="
						+ URLEncoder.encode(mood_content, "UTF-8")
						+ "&type=life&id="+id+"&moid="+Data.getImieStatus(MainService.this);
			} else if (typeString.equals("film")) {
				post_url = "http://www.foodapp.example/foodapp/mobile_api.php?mod=repost&message="
						+ URLEncoder.encode(mood_content, "UTF-8")
						+ "&type=film&id="+id+"&moid="+Data.getImieStatus(MainService.this);
			} else if (typeString.equals("notice")) {
				post_url = "http://www.foodapp.example/foodapp/mobile_api.php?mod=repost&message="
						+ URLEncoder.encode(mood_content, "UTF-8")
						+ "&type=notice&id="+id+"&moid="+Data.getImieStatus(MainService.this);
			} else if (typeString.equals("lifes")) {
				post_url = "http://www.foodapp.example/foodapp/mobile_api.php?mod=repost&message="
						+ URLEncoder.encode(mood_content, "UTF-8")
						+ "&type=lifes&id="+id+"&moid="+Data.getImieStatus(MainService.this);
			}
			// Sends the cookie saved under cookie_login by the login task; reply lines are joined
			// without breaks, so a body of "1\n" arrives as "1".
			String res = mainService.getLoginResponse(moodContext, "cookie_login", post_url);
			Log.d("mood", "mood url >>> "+post_url);
			Log.d("mood", "mood post >>> "+res);
			if(res != null && "1".equals(res.trim())){
			}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Set whatever the outcome, even after an encoding error, so the activity is called
			// back with only the ID and not the server reply.
			message.what = Task.TASK_MOOD_POST;
			break;
		case Task.TASK_POST_HUIFU:
			// 发表回复
			String tid = (String) task.getTaskParam().get("tid");
			Log.d("forum", "tid = " + tid);
			String editText_ht = (String) task.getTaskParam().get(
					"editText_ht");
			HTTPRequestHelper httpRequestHelper_foren;
			httpRequestHelper_foren = new HTTPRequestHelper(HTTP_Help_orderData.POST_HUIFU);
			// 回复地址
			String huiFuURL = "http://forum.example/forum.php?mod=post&action=reply&tid="
					+ tid
					+ "&replysubmit=yes&message="
					+ Data.encode(editText_ht, "UTF-8")
					+ "&mobile=yes&uid=" + uid;
			// Only the request is made here; nothing from the reply is copied into message.
			httpRequestHelper_foren.performGet(huiFuURL);
			break;
		// Two requests in this order: setCookies GETs the login URL and overwrites cookie_login
		// with the cookies it gets back, then getLoginResponse repeats the URL with those cookies
		// and its body becomes uidStr. Swapping them would send the older cookie.
		case Task.TASK_LOGIN:
			//用户登录，模拟提交请求并记录cookies，实现自护登录。
			userName = (String) task.getTaskParam().get("user");
			passWord = (String) task.getTaskParam().get("pass");
			String remember = (String) task.getTaskParam().get("remember");
			String url_login = "&mods=logging&username="
					+ Data.encode(userName, "UTF-8") + "&password="
					+ Data.encode(passWord, "UTF-8");
			String loginUrl_SAE = "http://www.foodapp.example/foodapp/mobile_api.php?mod=member" + url_login+ "&mobile=yes";
			
			setCookies(this, loginUrl_SAE);//设置cookies
			uidStr = getLoginResponse(this, "cookie_login", loginUrl_SAE);
			
			Log.i("postURL", "uidStr:" + uidStr);
			Log.d("postURL", "登陆请求sae----user="+userName);
			// The handler gets only the remember flag in obj; uidStr stays in the field.
			message.obj = remember;
			break;
		case Task.TASK_REGIST:
			// 用户注册
			regist_UserName = (String) task.getTaskParam().get("regist_user");
			String regist_PassWord = (String) task.getTaskParam().get("regist_pass");
			String regist_numString = (String) task.getTaskParam().get("regist_num");
			String url_regist = "&mods=reg&username="
					+ Data.encode(regist_UserName, "UTF-8") + "&password="
					+ Data.encode(regist_PassWord, "UTF-8") +"&tel="
					+ Data.encode(regist_numString, "UTF-8")+"&moid=" + Data.getImieStatus(this);
			String registUrl = "http://www.foodapp.example/foodapp/"+ URL_REGIST + url_regist;
			// Sends any cookie already stored under cookie_login and returns the body only for
			// HTTP 200, so message.obj is null after another status or an early I/O error.
			uidStr = setCookies(this, registUrl, "cookie_login");
			Log.i("uid", "regUidStr:" + uidStr);
			message.obj = uidStr;
			Log.d("postURL", "向服务器发送注册的网址---->"+"http://www.foodapp.example/foodapp/"+ URL_REGIST);
			break;
		case Task.TASK_MODIFY:
			// 重置密码
			modify_pwd = (String) task.getTaskParam().get( "password");
			modify_email = (String) task.getTaskParam().get("username");
			HTTPRequestHelper httpRequestHelper_modify = new HTTPRequestHelper(HTTP_Help_orderData.MODIFY);
			String url = "mobile_api.php?mod=member&mods=lostpwd&username=" + Data.encode(modify_email, "UTF-8")
					+ "&password=" + Data.encode(modify_pwd, "UTF-8")+"&moid=" + Data.getImieStatus(this);
			Log.i("uid", "modifyUrl" + "http://www.foodapp.example/foodapp/mobile_api.php?mod=member&mods=lostpwd");
			// As with the reply task, the handler gets a bare message with this ID.
			httpRequestHelper_modify.performGet("http://www.foodapp.example/foodapp/"+url);
			break;
		}
		// Sent before the task is removed; removal happens under the caller's lock, so the next
		// pass of run sees the following task.
		hand.sendMessage(message);
		//执行完成后移除任务
		allTask.remove(task);
	}

	//用于提示跳转到设置网络界面
	public static void alertNetError(final Activity context) {
		// Exit closes every tracked activity through exitApp; settings opens the system wireless
		// settings with request code 0.
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		ab.setTitle(context.getResources().getString(R.string.net_err_title));
		ab.setMessage(context.getResources().getString(R.string.net_err_info));
		ab.setNegativeButton(context.getResources().getString(R.string.exit_app),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								exitApp(context);
							}
						});
		ab.setPositiveButton(context.getResources().getString(R.string.net_setting),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								context.startActivityForResult(
										new Intent(
												Settings.ACTION_WIRELESS_SETTINGS),
										0);
							}
						});
		ab.create().show();

	}

	/**
	 * Uses the exitdialog layout; only the positive button calls exitApp, and the negative one
	 * just dismisses.
	 */
	public static void promptExitApp(final Activity context) {
		Log.d("exit", "tuichu");
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		View msgview = LayoutInflater.from(context).inflate(R.layout.exitdialog,
				null);
		ab.setView(msgview);
		ab.setPositiveButton(R.string.app_exit_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						exitApp(context);
					}
				});
		ab.setNegativeButton(R.string.app_exit_cancle,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
		ab.show();
	}

	// 退出应用
	public static void exitApp(Activity context) {
		// 遍历所有activity，finish所有Act

		for (int i = 0; i < MainService.allActivity.size(); i++) {
			// finish only asks each activity to close, so the list is cleared without waiting for
			// them.
			MainService.allActivity.get(i).finish();

		}
		allActivity.clear();
		// Stopping the service triggers onDestroy, which clears isrun and ends the worker loop at
		// its next check.
		Intent it = new Intent(context, MainService.class);
		context.stopService(it);
		HTTPRequestHelper.bundle.clear();
	}

	/**
	 * Returns null, so the service cannot be bound and runs only as a started service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * 获取cookies并保存, sending the cookies already kept under cookieStr (re-login by cookie)
	 * @param context 
	 * @param url
	 * @param cookieStr
	 */
	public  String  setCookies(Context context,String url, String cookieStr) { 
	    // Makes one GET with a new DefaultHttpClient, sending the string stored under cookieStr as
	    // a raw Cookie header when there is one. On HTTP 200 the cookies from this response are
	    // saved under the same key and the body is returned; any other status returns null, as
	    // does an exception thrown before the body is read. The connection manager is shut down in
	    // every case.
	    String entity = null;
	    DefaultHttpClient httpclient = new DefaultHttpClient(); 
		try {
	       HttpGet httpget=new HttpGet(url);
	       String saved = CookiesManager.getCookies(context, cookieStr);
	       if (saved != null) httpget.setHeader("Cookie", saved);
	       HttpResponse response = httpclient.execute(httpget); 
	       HttpEntity res = response.getEntity(); 
	       entity =EntityUtils.toString(res);
	       // The client is new, so its store holds only cookies set by this response, not the
	       // header sent with it.
	       List<Cookie> cookies = httpclient.getCookieStore().getCookies(); 
	       if (res != null) { 
	         res.consumeContent(); 
	       } 
	       Log.d("uid", " setCookies entity Regist = "+entity);
	      //请求成功则保存cookies
	      if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
	    	  Log.d("uid", " setCookies cookies Regist = "+cookies.size());
	    	  setCookies(context,cookies, cookieStr);
	      }else{
	    	  Log.d("uid", " setCookies entity = "+"网络错误");
	    	  entity = null;
	      }
	    } catch (ClientProtocolException e) { 
	       e.printStackTrace(); 
	    } catch (IOException e) { 
	       e.printStackTrace(); 
	    } finally {
	       httpclient.getConnectionManager().shutdown();
	    }
		return entity; 
	  }
	
	/**
	 * 分析cookies并保存
	 * @param context 
	 * @param cookies
	 * @param cookieStr
	 */
	public void setCookies(Context context,List<Cookie> cookies, String cookieStr){
		// Stores each cookie as name=value followed by ====, so sid=ab and uid=7 give
		// "sid=ab====uid=7===="; an empty list leaves the stored value untouched.
		StringBuffer sb = new StringBuffer();
	    if(!cookies.isEmpty()){ 
	         for(int i=0;i<cookies.size();i++){ 
	           String name = cookies.get(i).getName(); 
	          String value = cookies.get(i).getValue(); 
	          sb.append(name+"="+value+"=="+"=="); 
	         } 
	         String cookie = sb.toString();
	         Log.i("uid", "cookies saved: "+cookies.size());
	         CookiesManager.setCookies(context, cookieStr,cookie);
	     }else{ 
	    	 Log.i("uid", "cookie --- NONE"); 
	     }
	}
	
	/**
	 * 获取cookies并保存
	 * @param url
	 */
	public void  setCookies(Context context,String url) { 
		// Unlike the three-argument overload, sends no stored cookie, ignores the status and body,
		// and always writes to cookie_login, storing an empty string when no cookies came back.
		String name = null,value=null,cookie="";
	    DefaultHttpClient httpclient = new DefaultHttpClient(); 
	    try {
	       HttpGet httpget=new HttpGet(url);
	       HttpResponse response = httpclient.execute(httpget); 
	       HttpEntity res = response.getEntity(); 
	       List<Cookie> cookies = httpclient.getCookieStore().getCookies(); 
	       if (res != null) { 
	         res.consumeContent(); 
	       }
	       if(cookies.isEmpty()){ 
	           Log.i("cookie", "cookie --- NONE"); 
	       }else{ 
	            for(int i=0;i<cookies.size();i++){ 
	            	Log.i("cookie",i+"- value received");
	            	 value = cookies.get(i).getValue();
	            	Log.i("cookie", "- name "+ cookies.get(i).getName());
	            	name = cookies.get(i).getName();
	            	cookie+=name+"="+value+"=="+"=="; 
	            }
	       }
	       Log.i("cookie", "name= "+name);
	       CookiesManager.setCookies(context, "cookie_login", cookie);
	    } catch (ClientProtocolException e) { 
	       e.printStackTrace(); 
	    } catch (IOException e) { 
	       e.printStackTrace(); 
	    } finally {
	       httpclient.getConnectionManager().shutdown();
	    }
	  }
	/**
	 *登录后获取返回数据 
	 * @param context
	 * @param urlCookie 
	 * @param url
	 * @return
	 */
	public String getLoginResponse(Context context,String urlCookie,String url){
		// Sets the cookie header from the value stored under urlCookie and joins the body lines
		// without separators. Returns null on any IOException, including a malformed or empty URL;
		// the stream and connection are closed in finally.
		URL myurl;
		StringBuffer sb = new StringBuffer();
		InputStream in = null;
	    HttpURLConnection httpUrlConn = null;
		String string = null;
		try {
			myurl = new URL(url);
			httpUrlConn = (HttpURLConnection) myurl.openConnection(); 
			httpUrlConn.setRequestProperty("cookie",  
					CookiesManager.getCookies(context, urlCookie));
			Log.d("cookie", "mainservice  getLoginResponse cookie set");
			in = httpUrlConn.getInputStream();
			// No charset is given, so the platform default decodes the body.
			BufferedReader buffer = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
			string = sb.toString();
			Log.d("cookie", "string = "+string);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
			if (httpUrlConn != null) httpUrlConn.disconnect();
		}

		return string;
		
	}
}
