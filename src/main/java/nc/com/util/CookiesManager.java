/*
 * Wraps the platform WebView cookie store with static helpers that read, replace, clear and copy
 * cookies. Each method first calls CookieSyncManager.createInstance, as older platform versions
 * require before CookieManager is used, and then turns on cookie acceptance. cookieSync reads the
 * cookie string filed under the key "cookie_login" through getCookies and files each entry again
 * under a fixed web host. That only works if setCookies stored the string under that key first.
 */
package nc.com.util;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookiesManager {
	/**
	 * 得到Cookies中的数据
	 */
	public static String getCookies(Context context, String cookieUrl) {
		String cookies = null;
		if (cookieUrl != null) {
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookies = cookieManager.getCookie(cookieUrl);
			Log.d("uid", "getCookies >>> " + (cookies != null));
			// Null means no cookie is stored for that URL; any "====" run in a stored value comes
			// back as a semicolon.
			if (cookies != null)
				cookies = cookies.replaceAll("====", ";");
		}
		return cookies;
	}

	/**
	 * 设置Cookies，如果当前有Cookies 将被清空， 否则就设置
	 */
	public static void setCookies(Context context, String cookieUrl, String value) {
		Log.i("uid", "cookieUrl:"+cookieUrl);
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// removeAllCookie wipes cookies for every URL, not only cookieUrl, so storing one value
		// also drops cookies set for other hosts.
		if (getCookies(context, cookieUrl) != null) {
			cookieManager.removeAllCookie(); // 清空原来的cookie,保证值可以被设置
			Log.d("uid", "clear cookie and setting");
		}		
		cookieManager.setCookie(cookieUrl, value);		
	}
	
	public static void cleanCookie(Context context){
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
	}
	/**
	 * 将 cookie_login 中保存的cookie 同步
	 */
	public static void cookieSync(Context context){
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);			
		String c =CookiesManager.getCookies(context, "cookie_login");
		Log.d("AAAA","c----"+(c != null));
		if(c!=null){
			// Each semicolon-separated piece is set with its own call, since setCookie takes one
			// cookie string at a time; for example "a=1;b=2" gives two calls.
			String[] item = c.split(";");
			for(int i=0;i<item.length;i++){
				cookieManager.setCookie("web.app-vendor.example", item[i]);
			}
			// sync writes the cookies just set from memory to persistent storage.
			CookieSyncManager.getInstance().sync();
		}
	}
}
