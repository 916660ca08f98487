/*
 * Holds a handler that parses a JSON reply and copies skip_type, skip_id and replies from the
 * first element of its Group array into public static fields; onReceive does nothing with the
 * broadcast. RESPONSE is expected to look like
 * {"Group":[{"skip_type":"news","skip_id":"5","replies":"2"}]}.
 */
package nc.com.logic;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

	public static final String TAG = "Index";
	public static String skipId, skipType, skipReplies;// 点击跳转的id,连接的类型
	/* 屏蔽消息设置 */
	public static boolean noticeTag = false;
	private boolean reciveTag;
	/**
	 * A null RESPONSE throws at trim, and a top-level value that is not an object throws an
	 * uncaught ClassCastException. A missing key or an empty Group ends at the JSONException, and
	 * fields assigned before it keep their new values.
	 */
	private Handler handlers = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// 获取后台发送数据
			String res = message.getData().getString("RESPONSE");
			res = res.trim();
			Log.i(TAG, "response:" + res);
			try {
				JSONObject jsonObj = (JSONObject) new JSONTokener(res)
						.nextValue();
				JSONArray group = jsonObj.getJSONArray("Group");
				JSONObject first = group.getJSONObject(0);
				Log.i(TAG, "param" + group);

				skipType = first.getString("skip_type");
				skipId = first.getString("skip_id");
				skipReplies = first.getString("replies");
				Log.i(TAG, "skipType:" + skipType);
				Log.i(TAG, "skipId:" + skipId);
				Log.i(TAG, "skipReplies:" + skipReplies);
			} catch (JSONException e) {
				Log.e(TAG, "Parse bind json infos error: " + e);
			}
		}
	};
	
	AlertDialog.Builder builder;
	public static String ID;



	@Override
	public void onReceive(Context context, Intent intent) {
		

	}
}
