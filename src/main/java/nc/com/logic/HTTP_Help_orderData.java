/*
 * Integer codes naming the kinds of HTTP request the app makes; all nine values from 0 to 8 are
 * distinct.
 */
package nc.com.logic;

// http请求类型
public class HTTP_Help_orderData {
	public static final int GET_IMG_URL = 0;// 获取图片
	public static final int LOGIN = 1;// 登录接口
	public static final int REGIST = 2;// 注册接口
	public static final int GET_LOCAL_NEWS = 3;// 获取新闻的内容
	public static final int GET_LOCAL_NEWSMO = 4;

	public static final int GET_LOCAL_LOAD = 5;// 获取列表
	public static final int GET_LOCAL_LOADMO = 6;
	public static final int POST_HUIFU = 7;// 回复
	public static final int MODIFY = 8;// 修改
}
