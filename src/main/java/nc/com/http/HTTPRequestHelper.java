package nc.com.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * GET requests. The body goes to the handler, when there is one, under "RESPONSE"; the last body
 * of each request type is kept in the static bundle, which MainService.exitApp clears.
 */
public class HTTPRequestHelper {
	public static Bundle bundle = new Bundle();
	private Handler handler;
	private int type = -1;

	public HTTPRequestHelper(Handler handler) {
		this.handler = handler;
	}

	public HTTPRequestHelper(int type) {
		this.type = type;
	}

	/**
	 * A failed request gives an empty body, which the callers' parsers reject.
	 */
	public void performGet(String url) {
		String body = "";
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			body = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			Log.d("http", "performGet failed " + url + " " + e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		bundle.putString("RESPONSE" + type, body);
		if (handler != null) {
			Message message = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putString("RESPONSE", body);
			message.setData(data);
			handler.sendMessage(message);
		}
	}
}
