/*
 * Decides whether the user is logged in: a stored uid of "0" means no, otherwise the server's
 * islogin endpoint is asked, and on a negative answer a cookie-based automatic login is attempted.
 */
package nc.com.logic;

import android.content.Context;
import android.util.Log;

import nc.com.util.UIDManager;

/**
 * 是否登录状态判断
 */

public class LoginState {
	private MainService mainService;

	public LoginState() {
		mainService = new MainService();
	}

	// 登录状态
	public boolean isLogin(Context context) {
		boolean result = false;
		String uid = UIDManager.getDefaultUID(context);
		// 未登录
		if ("0".equals(uid)) {
			return false;
		} else {
			// A stored uid alone is not trusted; the server must confirm the session.
			if (getLoginState(context)) {// 提交登录状态再二次确认登录
				Log.d("LOGIN", "登录状态：在线-------");
				return true;
			} else { // 登录状态为无效登录
				// 通过cookie重新登录
				String url_login = "http://app.example/foodapp/mobile_api.php?mod=member&mods=logging&auto=yes";
				Log.d("LOGIN", "登录状态：url_login = " + url_login);
				// Any non-null response from the cookie login counts as logged in.
				String response = mainService.setCookies(context, url_login,
						"cookie_login");
				Log.i("LOGIN", "response" + response);
				if (response != null) {
					result = true;
				}
			}
		}
		return result;
	}

	// 通过服务器接口验证登录
	private boolean getLoginState(Context context) {
		boolean result = false;
		String url = "http://app.example/foodapp/w_api.php?mod=home&mods=islogin";
		String loginResponse = mainService.getLoginResponse(context,
				"cookie_login", url);
		Log.d("LOGIN", "登录验证---" + loginResponse);
		// A null or empty reply counts as not logged in, as does "0"; any other text counts as
		// logged in.
		if (loginResponse == null || loginResponse.length() == 0) {
			Log.d("LOGIN", "登录验证失败1----");
		} else {
			if (loginResponse.equals("0")) {
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}

}
