/*
 * Static front end over Android SharedPreferences, plus app identity values held in static fields.
 * Most settings go to the "SYSTEM_PREFERENCE" file; sync versions go to "syncversion", sub-list
 * values to "subversion", and sync list ids to a file named after the current uid. Every save
 * commits synchronously and ignores the returned success flag. Getters return a fixed default when
 * a key is absent, so the paired save and get methods must use the same key string.
 */
package fortest.package_;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;

/*
 * PrefsManager负责读写应用的SharedPreferences配置
 */
public class PrefsManager {
	/**
	 * Read by AppInfo.getVersionSuffix, which takes the text after the last "_".
	 */
	public static String appVersion = "DMFM1.1.0.00_A1.6_300000930";
	public static String oldAppVersion = "DMFM1.0.0.00_A1.6_150000485";
	public static String channelName = "DMFM_TO_DM_ANDROID";
	/**
	 * Default package code, which loadTdCode replaces when the td.txt asset holds a non-empty
	 * value.
	 */
	public static String packageCode = "TG60377";
	/**
	 * Built once at class initialization, giving "garvolioFM_300000930" for the current appId.
	 */
	public static String appTag = "garvolioFM_" + AppInfo.appId;
	public static String syncPrefsName = "syncversion";
	public static String subPrefsName = "subversion";
	
	public static boolean isUseGarvolioMusicClientVersion(Context context) {
		// Context.MODE_PRIVATE has the value 0, so methods below that pass 0 open this same
		// "SYSTEM_PREFERENCE" file.
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		boolean useGarvolioMusicClientVersion = sharedPrefSystem.getBoolean(
				"use_garvolio_music_client_version", false);
		return useGarvolioMusicClientVersion;
	}
	
	public static String getDownloadApkUrl(Context context) {		
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);		
		// Returns the stored URL saved by saveDownloadApkUrl, or the built-in default when none
		// has been saved.
		String downloadUrl = sharedPrefSystem.getString(
				"url_download_garvolio_music_apk","https://downloads.example/app/A16/GF60001/DM2.6.0.00_A1.6_(GF60001).apk");		
		return downloadUrl;		
	}	
	public static String getDownloadApkFileName(Context context) {		
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);		
		// Paired with saveDownloadApkFileName; it falls back to a built-in file name when nothing
		// is stored.
		String downloadFileName = sharedPrefSystem.getString(
				"filename_garvolio_music_apk","DM2.6.0.00_A1.6_(GF60001).apk");		
		return downloadFileName;		
	}
	
	// 从assets中的td.txt读取packageCode，读不到时保留默认值
	public static void loadTdCode(Context context) {
		StringBuffer tdCodeBuffer = new StringBuffer();
		InputStream is = null;
		try {
			is = context.getAssets().open("td.txt");

			byte[] buffer = new byte[512];

			int readLength = 0;

			// Reads in 512-byte chunks until read returns -1, so an asset of any length is
			// collected in full.
			while ((readLength = is.read(buffer)) != -1) {
				tdCodeBuffer.append(new String(buffer, 0, readLength));
			}

			if (tdCodeBuffer.length() > 0) {
				// Trimming and dropping CR and LF turns content such as "TG12345\r\n" into
				// "TG12345". A blank file leaves packageCode unchanged.
				String tdCodeStr = tdCodeBuffer.toString().trim()
				.replace("\r", "").replace("\n", "");

				if (tdCodeStr.length() > 0) {
					packageCode = tdCodeStr;
				}	
			}

		} catch (Exception e) {

			// Any failure, such as a missing asset, is only printed, and packageCode keeps its
			// previous value.
			e.printStackTrace();

		} finally {
			if (is != null) {
				try {
					// A failure while closing is swallowed, so it never hides a value that was
					// already read.
					is.close();
				} catch (IOException e) { 
				}
			}
		}
	}
	
	public static void saveSleepModeType(Context context, int type) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		Editor editor = sharedPrefSystem.edit();
		editor.putInt("sleepmode_type", type);
		editor.commit();
	}

	public static void saveUid(Context context, String uid) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		if (sharedPrefSystem != null) {
			Editor editor = sharedPrefSystem.edit();
			editor.putString("uid", uid);
			editor.commit();
		}
	}
	
	public static void saveLoginCredentials(Context context, String username, String password) {
		SharedPreferences preferences = context.getSharedPreferences("SYSTEM_PREFERENCE", 0);
		Editor editor = preferences.edit();
		editor.putString("last_username", username);
		editor.putString("last_passwd", password);
		editor.commit();
	}
	
	/**
	 * Order of a login save: session id, then uid through UserSession, then the lower-cased login
	 * name. The user row is then written through UserLoginDao, and NetworkUtil.clearParams runs
	 * last. A null loginName skips only the name step. The DAO always gets the name in its
	 * original case, even when UserSession gets the lower-cased one.
	 */
	public static void saveLoginInfo(Context context, String sessionId, String uid, String loginName) {
		saveSessionId(context, sessionId);
		UserSession.getInstance().saveUid(context, uid);
		if (loginName != null) {
			UserSession.getInstance().setLoginName(loginName.toLowerCase());
		}		
		UserLoginDao.getInstance(context).saveUser(uid, loginName);
		NetworkUtil.clearParams();
	}

	public static void saveCableSwitch(Context context, boolean useCable) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		Editor editor = sharedPrefSystem.edit();
		editor.putBoolean("isuse_cable_switch", useCable);
		editor.commit();
	}

	/**
	 * Returns false for exactly one manufacturer, model and OS release combination, compared
	 * ignoring case. Every other device is reported as supported.
	 */
	public static boolean isSupportedDevice() {	
		String mm = Build.MANUFACTURER;
		String model = Build.MODEL;
		String osVer = Build.VERSION.RELEASE;
		
		if (mm.equalsIgnoreCase("Meizu") && 
				model.equalsIgnoreCase("M9") &&
				osVer.equalsIgnoreCase("2.3.5")){
			return false;
		} else {
			return true;
		}
		
	}

	public static String getDeviceModel() {
		String model = " ";
		// Joins manufacturer and model with a single space.
		model = Build.MANUFACTURER + " " + Build.MODEL;
		if(StringUtils.isEmpty(model))
			model = " ";
		return model;
	}

	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
		.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = "";
		// Needs the phone-state permission on Android. An empty result is replaced with a single
		// space, so callers never get an empty id.
		imei = tm.getDeviceId();
		if(StringUtils.isEmpty(imei))
			imei = " ";
		return imei;
	}

	public static void saveTime(Context context, String timeStr) {
		SharedPreferences imprefsnew = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		Editor editor = imprefsnew.edit();
		editor.putString("time", timeStr);
		editor.commit();
	}

	public static void saveSyncValue(Context context, String key, String value) {
		SharedPreferences imprefsnew = context.getSharedPreferences(
				syncPrefsName,
				0);
		Editor editor = imprefsnew.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * The key is userId and sublistId joined with no separator; for example, "u1" and "list7" are
	 * stored under "u1list7".
	 */
	public static void saveSubValue(Context context, String userId,
			String sublistId, String value) {
		SharedPreferences imprefsnew = context.getSharedPreferences(
				subPrefsName,
				0);
		Editor editor = imprefsnew.edit();
		editor.putString(userId + sublistId, value);
		editor.commit();
	}

	public static void saveAutoLogin(Context context, boolean isAutoLogin) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		Editor editor = sharedPrefSystem.edit();
		// Stored as an int, 1 or 0; isAutoLogin reads it back.
		if (isAutoLogin) {
			editor.putInt("is_auto_login", 1);
		} else {
			editor.putInt("is_auto_login", 0);
		}		
		editor.commit();
	}

	public static String getAppVersion() {
		return appVersion;
	}

	public static String getSubscriberId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String id = tm.getSubscriberId();
		if (StringUtils.isEmpty(id))
			id = " ";
		return id;
	}

	public static void saveRandomNumber(Context context,
			String randomNumber) {
		SharedPreferences imprefsnew = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		Editor editor = imprefsnew.edit();
		editor.putString("randomNumber", randomNumber);
		editor.commit();
	}

	public static String getSubValue(Context context, String userId,
			String sublistId) {
		SharedPreferences imprefsnew = context.getSharedPreferences(
				subPrefsName,
				0);
		// Uses the same joined userId+sublistId key as saveSubValue, with "" when absent.
		String syncValue = imprefsnew.getString(userId + sublistId, "");
		return syncValue;
	}

	public static void saveWifiOnly(Context context, boolean useWifiLink) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		Editor editor = sharedPrefSystem.edit();
		editor.putBoolean("wifi_only", useWifiLink);
		editor.commit();
	}

	public static String getPackageCode() {
		return packageCode;
	}

	public static String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);;
		String number = tm.getLine1Number();
		if (StringUtils.isEmpty(number))
			number = " ";
		return number;
	}

	public static void saveRegRandomCode(Context context, String randomCode) {
		SharedPreferences systemPref = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		Editor editor = systemPref.edit();
		editor.putString("reg_ramdom_code", randomCode);
		editor.commit();
	}

	/**
	 * Writes any string key into SYSTEM_PREFERENCE; the same as savePref.
	 */
	public static void saveStringPref(Context context, String name, String value) {
		SharedPreferences imPrefs = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		Editor editor = imPrefs.edit();
		editor.putString(name, value);
		editor.commit();
	}

	public static void saveHighQualityOnly(Context context, boolean forHighQuality) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		Editor editor = sharedPrefSystem.edit();
		editor.putBoolean("high_quality_only", forHighQuality);
		editor.commit();
	}

	public static String getAppTag() {
		return appTag;
	}

	public static String getUid(Context context) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		// Returns "0" when no uid is stored. Compare getValidUid, which maps that case to a space.
		String uid = sharedPrefSystem.getString("uid", "0");
		return uid;
	}

	public static void saveSessionId(Context context, String sessionId) {
		SharedPreferences impres = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		Editor editor = impres.edit();
		editor.putString("sessionId", sessionId);
		editor.commit();
	}

	public static void savePref(Context context, String key, String value) {
		SharedPreferences impres = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		Editor editor = impres.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void saveSleepModeEnabled(Context context, boolean enabled) {
		if (context != null) {
			SharedPreferences sharedPrefSystem = context
					.getSharedPreferences("SYSTEM_PREFERENCE",
							Context.MODE_PRIVATE);
			Editor editor = sharedPrefSystem.edit();
			editor.putBoolean("sleepmode_enabled", enabled);
			editor.commit();
		}
	}

	public static String getChannelName() {
		return channelName;
	}

	public static String getInstallCode(Context context) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		// "123456" is returned only until initInstallCode has stored a code.
		String installCode = sharedPrefSystem.getString("installCode", "123456");
		return installCode;
	}

	public static String getSyncValue(Context context, String listId_function) {
		SharedPreferences imprefsnew = context.getSharedPreferences(syncPrefsName, 0);
		// Sync versions default to "0" when the list or function id has never been saved.
		String syncValue = imprefsnew.getString(listId_function, "0");
		return syncValue;
	}

	public static void saveLastExitNormal(Context context, boolean isNormal) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		Editor editor = sharedPrefSystem.edit();
		editor.putBoolean("last_time_exit_normal", isNormal);
		editor.commit();
	}

	public static String getTime(Context context) {
		SharedPreferences imprefsnew = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		String timeStr = imprefsnew.getString("time", " ");
		return timeStr;		
	}

	public static void savePlayRadioStartTime(Context context,
			String startTime) {
		SharedPreferences imPrefs = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		Editor editor = imPrefs.edit();
		editor.putString("play_radio_start_time", startTime);
		editor.commit();
	}

	public static void saveUseGarvolioMusicClientVersion(Context context,
			boolean useGarvolioMusicClientVersionNew) {
		
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		Editor editor = sharedPrefSystem.edit();
		editor.putBoolean("use_garvolio_music_client_version", useGarvolioMusicClientVersionNew);
		editor.commit();		
	}

	public static String getRandomNumber(Context context) {
		SharedPreferences imprefsnew = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		String codeStr = imprefsnew.getString("randomNumber", " ");
		return codeStr;
	}

	/**
	 * The target file is named by getUid at call time. Saving before a uid exists writes into the
	 * file named "0", and a later uid will not see those ids.
	 */
	public static void saveSyncListIds(Context context, String listIds) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				getUid(context), Context.MODE_PRIVATE);
		Editor editor = sharedPrefSystem.edit();
		editor.putString("sync_listsids", listIds);
		editor.commit();	
	}	
	
	public static String getRegRandomCode(Context context) {
		SharedPreferences imPrefs = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		// The key spelling must stay identical to the one in saveRegRandomCode. "-1" means nothing
		// has been stored.
		String randomCode = imPrefs.getString("reg_ramdom_code",
		"-1");
		return randomCode;
	}

	public static void saveRadioRoadIds(Context context,
			String radioRoadIds) {
		SharedPreferences preferences = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		Editor editor = preferences.edit();
		editor.putString("radio_road_ids", radioRoadIds);
		editor.commit();
		
	}

	public static String getSessionId(Context context) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		String sessionId = sharedPrefSystem.getString("sessionId", " ");
		return sessionId;
	}
	public static void saveDeletePrompt(Context context, String prompt) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		Editor editor = sharedPrefSystem.edit();
		editor.putString("delete_prompt", prompt);
		editor.commit();
	}

	public static void saveLovePrompt(Context context, String prompt) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		Editor editor = sharedPrefSystem.edit();
		editor.putString("love_prompt", prompt);
		editor.commit();
	}

	public static boolean isAutoLogin(Context context) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		// -1 means never saved. Both -1 and 0 read as off; any other stored value counts as on.
		int autoLogin = sharedPrefSystem.getInt("is_auto_login", -1);

		if (autoLogin == -1 || autoLogin == 0) {
			return false;
		}
		return true;
	}
	
	public static String getPrefValue(Context context, String key) {
		SharedPreferences imprefsnew = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		// Missing keys read as "y", as in getPrefString; a "y" result can't tell a stored "y" from
		// an absent key.
		String syncValue = imprefsnew.getString(key, "y");
		return syncValue;
	}

	
	/**
	 * Returns a two-element array of last username at index 0 and last password at index 1, with
	 * "" for either that was never saved.
	 */
	public static String[] getLoginCredentials(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("SYSTEM_PREFERENCE", 0);
		String[] result = new String[2];
		result[0] = preferences.getString("last_username", "");
		result[1] = preferences.getString("last_passwd", "");
		
		return result;
	}

	public static String getRecentListenListVersion(Context context) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		String version = sharedPrefSystem.getString(
				"recent_listen_list_version", "000000");
		return version;
	}

	public static String getPrefString(Context context, String key) {
		SharedPreferences imPrefs = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		return imPrefs.getString(key,"y");
	}	
	
	public static void saveDownloadApkUrl(Context context, String url) {		
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		Editor editor = sharedPrefSystem.edit();
		editor.putString("url_download_garvolio_music_apk", url);
		editor.commit();		
	}
	public static boolean isWifiOnly(Context context) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
                "SYSTEM_PREFERENCE", 0);
        boolean useWifi = sharedPrefSystem.getBoolean("wifi_only", false);
        return useWifi;
	}

	public static void saveDownloadApkFileName(Context context,
			String fileName) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		Editor editor = sharedPrefSystem.edit();
		editor.putString("filename_garvolio_music_apk", fileName);
		editor.commit();		
	}
	
	//是否用高品质
	public static boolean isHighQualityOnly(Context context) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		boolean forHighQuality = sharedPrefSystem.getBoolean("high_quality_only", false);
		return forHighQuality;
    }
    //睡眠模式是否已经开启 
    public static boolean isSleepModeEnabled(Context context) {
    	SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		boolean sleepModeEnabled = sharedPrefSystem.getBoolean("sleepmode_enabled", false);
		return sleepModeEnabled;
    }
    //获取睡眠模式 
    public static int getSleepModeType(Context context) {
    	SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
    	// Reports -1 whenever sleep mode is disabled, even if a type is still stored. When
    	// enabled, it also gives -1 if no type was saved.
    	int sleepModeType = -1; //关闭状态
		if (isSleepModeEnabled(context)) {
			sleepModeType = sharedPrefSystem.getInt("sleepmode_type", -1);
		}
		return sleepModeType;
    }
	public static boolean isLastExitNormal(Context context) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		// Defaults to true, so a first run counts as a normal previous exit.
		boolean isNormal = sharedPrefSystem.getBoolean("last_time_exit_normal",
				true);
		return isNormal;
	}
	public static String getPlayRadioStartTime(Context context) {
		SharedPreferences imPrefs = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		String startTime = imPrefs.getString("play_radio_start_time",
				"00000000 00:00:00");
		return startTime;
	}
	
	public static String getRadioRoadIds(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("SYSTEM_PREFERENCE", 0);
		// Returns this fixed default string until saveRadioRoadIds has stored a value.
		String roadIds = preferences.getString("radio_road_ids", "0.000.000000000:00");
		return roadIds;
	}
	
	public static boolean isCableSwitchOn(Context context) {
        SharedPreferences sharedPrefSystem = context.getSharedPreferences(
        "SYSTEM_PREFERENCE", 0);
        // Cable switch defaults to on, unlike wifi_only and high_quality_only, which default to
        // false.
        boolean useCable = sharedPrefSystem.getBoolean("isuse_cable_switch", true);
		return useCable;
	}
	
	public static void initInstallCode(Context context) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
		"SYSTEM_PREFERENCE", Context.MODE_PRIVATE);
		if (sharedPrefSystem != null) {
			Editor editor = sharedPrefSystem.edit();
			// Writes a new random code from StringUtils.randomString(6) on every call, replacing
			// any earlier code.
			editor.putString("installCode", StringUtils.randomString(6));
			editor.commit();
		}
	}
	
	public static String getValidUid(Context context) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		String uid = sharedPrefSystem.getString("uid", "0");
		// Null, empty and "0" all become a single space, so callers get a non-empty value even
		// with no login.
		if ((uid == null) || (uid.equals("")) || (uid.equals("0"))) {
			uid = " ";
		}
		return uid;
	}
	
	public static String getSyncListIds(Context context) {
		// Reads from the per-uid file that saveSyncListIds wrote to. It returns "" if that uid has
		// no stored ids.
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(PrefsManager.getUid(context), 0);
		String ids = sharedPrefSystem.getString("sync_listsids", "");
		return ids;
	}

	public static String getDeletePrompt(Context context) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
			"SYSTEM_PREFERENCE", 0);
		String deletePrompt = sharedPrefSystem.getString(
			"delete_prompt", "y");
		return deletePrompt;
	}

	public static String getLovePrompt(Context context) {
		SharedPreferences sharedPrefSystem = context.getSharedPreferences(
				"SYSTEM_PREFERENCE", 0);
		String lovePrompt = sharedPrefSystem.getString("love_prompt",
				"y");
		return lovePrompt;
	}

}
