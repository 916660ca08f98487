package nc.com.http;

import android.content.Context;
import android.widget.Toast;

import com.lanvavel.ncdt.activity.R;

import nc.com.util.NetUtil;

public class NetworkControl {
	/**
	 * Whether a network is connected; with showTip a toast says when none is.
	 */
	public static boolean getNetworkState(Context context, boolean showTip) {
		boolean connected = NetUtil.checkNet(context);
		if (!connected && showTip) {
			Toast.makeText(context, R.string.net_err_info, Toast.LENGTH_SHORT).show();
		}
		return connected;
	}
}
