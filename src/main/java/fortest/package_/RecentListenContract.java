package fortest.package_;

import android.net.Uri;

public class RecentListenContract {

	public static final Uri CONTENT_URI = Uri.parse("content://com.garvolio.garvolioFM_300000930.db/recent_listen_radio");
	public static String VERSION = "6";

	public static String COL_RADIO_ID = "radioId";
	public static String COL_RADIO_NAME = "radioName";
	public static String COL_RADIO_PARENT_ID = "radioParentId";
	public static String COL_USER_NAME = "userName";
	/**
	 * The COL_ names are read once, when the class loads. Reassigning them later does not change
	 * this statement.
	 */
	public static final String CREATE_TABLE = "create table recent_listen_radio ("
			+ "_id INTEGER  primary key autoincrement,  "
			// radio id,电台表 电台id
			+ COL_RADIO_ID + " TEXT, "
			// radio name,电台表 电台名称
			+ COL_RADIO_NAME + " TEXT, "
			// radio desc 电台表 电台描述
			+ "radioDesc" + " TEXT, "
			// radio icon url,电台表 电台小图标路径
			+ "radioIconUrl" + " TEXT, "
			// radio parent id,电台表 电台所属的上级ID
			+ COL_RADIO_PARENT_ID + " TEXT, "
			// user name,当前的用户名
			+ COL_USER_NAME + " TEXT" + ");";

	public static final String[] EMPTY_ARGS = new String[] {};
}
