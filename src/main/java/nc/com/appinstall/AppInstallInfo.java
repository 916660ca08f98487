/*
 * Holds package names and launch activity class names for five apps. Four launch names are built
 * by appending ".SplshActivity" to the package; the last is written out in full. Each pair fits
 * the packageName and activityName parameters of GetAppInstallLocal.AppStart.
 */
package nc.com.appinstall;

public class AppInstallInfo {
	//新闻
	public static final String DCNC_INFO = "nc.com.activity";
	public static final String DCNC_MAIN_ACTIVITY = DCNC_INFO+".SplshActivity";
	
	//口碑
	public static final String DCNC_FOOD_INFO = "dcnc.com.food.activity";
	public static final String DCNC_FOOD_ACTIVITY = DCNC_FOOD_INFO+".SplshActivity";
	
	//汽车
	public static final String DCNC_CAR_INFO = "dcnc.com.car.activity";
	public static final String DCNC_CAR_ACTIVITY = DCNC_CAR_INFO+".SplshActivity";
	
	//房产
	public static final String DCNC_HOUSE_INFO = "dcnc.com.house.activity";
	public static final String DCNC_HOUSE_ACTIVITY = DCNC_HOUSE_INFO+".SplshActivity";
	
	//百度新闻
	public static final String BAIDU_NEW_INFO = "com.baidu.news";
	public static final String BAIDU_NEW_ACTIVITY = "com.baidu.news.ui.IndexActivity";
	
	

}
