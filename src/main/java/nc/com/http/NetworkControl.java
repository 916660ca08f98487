package nc.com.http;

import android.content.Context;

import nc.com.util.NetUtil;

public class NetworkControl {
	/**
	 * Whether a network is connected. The only caller passes false for showTip.
	 */
	public static boolean getNetworkState(Context context, boolean showTip) {
		return NetUtil.checkNet(context);
	}
}
