/*
 * Starts the welcome requests and returns at once, because reload works on its own thread.
 */
package fortest.package_;

import android.content.Context;

/*
 * 启动统计：欢迎界面从请求服务信息开始
 */
public class StatsHelper {

	public static void init(Context context) {
		FmController.reload(context);
	}
}
