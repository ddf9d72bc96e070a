/*
 * Fixed mode switch: the offline flag is hard-coded false, so online mode always reports true.
 */
package fortest.package_;

public class FeatureFlags {
	public static boolean isOnlineMode() {
		if (!FeatureFlags.isOfflineMode()) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isOfflineMode() {
	    //判断是不是离线模式
		boolean offlineMode = false;
		return offlineMode;
	}
}
