/*
 * Holds the server addresses and URL prefixes that requests are built from, plus helpers that
 * URL-encode text and identify the device. Many constants end in "=" and are completed by
 * appending a value, which encode can prepare. getImieStatus picks a device identifier and falls
 * back to a fixed string. getPhoneType returns the device model already encoded as UTF-8, ready
 * for such query strings.
 */
package nc.com.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @describe:网络接口管理类
 */

public class Data {	
	public static final String WEBROOT = "http://www.cafe-shop.example/";
	public static final String WEBROOT_HTTP = "http://www2.cafe-shop.example/";
	public static final String WEBROOT_SAE = "http://img.cafe-shop.example/";
	/**
	 * This is a prefix only: the image address to fetch is appended after "url=".
	 */
	public static final String WEBROOT_IMG_1 = WEBROOT_SAE
			+ "GetPic.php?url=";
	// App login
	public static final String WEBROOT_AUTO_LOGIN = "http://a.member-portal.example/w_api.php?mod=member&mods=logging&auto=yes";

	// SinaWeiBo
	public static final String WEBROOT_CL = "http://a.member-portal.example/";
	/**
	 * This is a prefix that is completed by appending a value after "wid=".
	 */
	public static final String WEBROOT_SINA_BINDING = WEBROOT_CL
			+ "w_api.php?mod=member&wid=";
	// 修改昵称
	public static final String ALTER_CUTENAME = "http://www2.cafe-shop.example/member.php?mod=cutenameModify&cutename=";
	public static final String WEIBO_SUFFIX = " 我在#示例咖啡#，——我们不能走遍世界各国，但可在这里体味异国风情！";
	// Mood
	public static final String WEBROOT_MOOD_POST = "w_api.php?mod=road_post&message="; // 新心情Post

	public static final String WEBROOT_WATER_START = WEBROOT_HTTP + "water.php";
	public static final String WEBROOT_MESSAGE = WEBROOT_HTTP
			+ "index.php?mod=message&store_id=1"; // 留言
	public static final String WEBROOT_CAIPIN_DETAIL = WEBROOT_HTTP
			+ "index.php?mod=fooddetail&id="; // 菜品
	public static final String WEBROOT_MOOD_HOT = WEBROOT_HTTP
			+ "thread.php?store_id=1&hot=yes&mod=threadlist"; // 热门
	public static final String WEBROOT_MOOD_NEW = WEBROOT_HTTP
			+ "thread.php?store_id=1&mod=threadlist"; // 最新
	public static final String WEBROOT_MOOD_DETAIL = WEBROOT_HTTP
			+ "thread.php?mod=threadview&id="; // 详情
	/**
	 * This address is formed like the others, by joining a file name to WEBROOT_HTTP.
	 */
	public static final String WEBROOT_UPDATE = WEBROOT_HTTP
			+ "store_version.txt"; // 应用升级检测

	public static final int UPDATE_INDEX = 1;
	public static final int UPDATE_MORE = 2;

	/**
	 * Returns null, after printing the stack trace, when enc names an unsupported charset. For
	 * example, encode("a b", "UTF-8") gives "a+b".
	 */
	public static String encode(String url, String enc) {
		String temp = null;
		try {
			temp = URLEncoder.encode(url, enc);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * 用户的ID号
	 */
	public static String getImieStatus(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE); // 取出IMEI
		// getDeviceId may return null, for example on devices without telephony.
		String deviceId = tm.getDeviceId();
		// 取出MAC地址
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String mac = info.getMacAddress();
		// The MAC address is consulted only when the device ID is null. A non-null ID equal to the
		// fifteen-zero string skips the MAC branch and falls through to return "emulator".
		if (deviceId != null) {
			if (!deviceId.equals("000000000000000")) {
				Log.d("DVID", "手机ID------->" + deviceId);
				return deviceId;
			}
		} else if (mac != null) {
			Log.d("DVID", "手机ID------->" + mac);
			return mac;
		}
		return "emulator";
	}

	/**
	 * 取出户手机类型的名称
	 */
	public static String getPhoneType() {

		String model = Build.MODEL;

		Log.d("DVID", "手机型号------->" + Build.MODEL);

		// A null model becomes "", so the method still returns an encoded string.
		if (model == null) {
			model = "";
		}

		return Data.encode(model, "UTF-8");

	}
}
