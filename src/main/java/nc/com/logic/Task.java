/*
 * Carries one work item for the MainService queue: an integer ID from the constants below, plus
 * either a parameter map or an image URL string, depending on the constructor. doTask switches on
 * the ID and reads named string keys from the map, such as user, pass and remember for TASK_LOGIN.
 */
package nc.com.logic;

import java.util.Map;

public class Task {
	/**
	 * 任务类型定义
	 */
		// 获取图集
		public static final int TASK_GET_GALLERY_IMG = 0; 
		// 获取图集的图片
		public static final int TASK_GET_GALLERY_IMGURL = 1;
		// 找餐馆任务
		public static final int TASK_GET_LOCAL_NEWS = 2;
		// 找餐馆附近位置 
		public static final int TASK_GET_LOCAL_NEWSMO = 3;
		// 找餐馆任务
		public static final int TASK_GET_LOCAL_LOAD = 5;
		// 找餐馆附近位置 
		public static final int TASK_GET_LOCAL_LOADMO = 6;
		
		public static final int TASK_LOCATION = 11;// 定位
		public static final int TASK_GET_WEATHER = 8;// 天气
		public static final int TASK_MOOD_POST = 1;// 心情日志发布
		public static final int TASK_LOGIN = 4;
		// 注册
		public static final int TASK_REGIST = 7;
		// 帖子回复
		public static final int TASK_POST_HUIFU = 9;
		// 修改密码
		public static final int TASK_MODIFY = 10;

	private int taskID;
	/**
	 * Raw Map whose values are cast by the reader, so a value of the wrong type fails at the cast
	 * in doTask.
	 */
	private Map taskParam;
	private String imageURLS;

	public String getImageURLS() {
		return imageURLS;
	}

	public void setImageURLS(String imageURLS) {
		this.imageURLS = imageURLS;
	}

	/**
	 * Leaves taskParam null, so this form only suits IDs whose handling reads no map.
	 */
	public Task(int id) {
		super();
		this.taskID = id;
	}

	public Task(int id, Map param) {
		super();
		this.taskID = id;
		this.taskParam = param;
	}

	public Task(int id, String urls) {
		super();
		this.taskID = id;
		this.imageURLS = urls;
	}

	public int getTaskID() {
		return taskID;
	}

	public void setTaskID(int taskID) {
		this.taskID = taskID;
	}

	public Map getTaskParam() {
		return taskParam;
	}

	public void setTaskParam(Map taskParam) {
		this.taskParam = taskParam;
	}

}
