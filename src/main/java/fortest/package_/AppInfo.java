/*
 * Holds the app id and derives a version suffix from PrefsManager's version string. It also
 * exposes the app-name string resource id.
 */
package fortest.package_;

import com.garvolio.garvolioFM_300000930.R;

public class AppInfo {
	public static String appId = "300000930";

	public AppInfo() {
	}

	// 取版本号中最后一个"_"之后的部分
	public static String getVersionSuffix() {
		String versionSuffix = null;
		String appVersion = PrefsManager.getAppVersion();
		int lastIndex = appVersion.lastIndexOf("_");
		if (lastIndex < appVersion.length()) {
			versionSuffix = appVersion.substring(lastIndex + 1);
		}
		return versionSuffix;
	}
	
	public static int getAppNameResId() {
		return R.string.app_name;
	}

}
