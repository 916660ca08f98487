/*
 * Uses PackageManager to check whether a package is installed and, if it is, launches a named
 * activity in it through an explicit intent. AppStart calls isAppInstall first and does nothing
 * when the package is missing.
 */
package nc.com.appinstall;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class GetAppInstallLocal {
	/**
	 * 检测对应的应用程序是否已经安装
	 * @param context
	 * @param packageName  相应应用程序的包名
	 * @return boolean true安装 false未安装
	 */

	public static boolean isAppInstall(Context context,String packageName){
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A package that is not installed lands here, and the null makes the check below
			// return false.
			packageInfo = null;
			e.printStackTrace();
		}
		if(packageInfo == null){
			Log.d("AAAAA", packageName+" 未安装");
			return false;
		}else{
			Log.d("AAAAA", packageName + " 已经安装");
			return true;
		}
	}
	
	/**
	 * 打开相应的应用程序
	 * @param context
	 * @param packageName  包名
	 * @param activityName 相应应用程序的启动activity名字
	 */
	
	public static void AppStart(Context context,String packageName,String activityName){
		Intent intent = new Intent();
		boolean isInstall = isAppInstall(context, packageName);
		if(isInstall){
			
			// setClassName targets the exact component. No FLAG_ACTIVITY_NEW_TASK is set, so the
			// context must be an Activity or startActivity throws.
			intent.setClassName(packageName,activityName);
			context.startActivity(intent);
			Log.d("AAAAA", activityName + " 正在启动");
		}
	}
}
