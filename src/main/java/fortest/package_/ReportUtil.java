/*
 * Sends statistics by HTTP GET to the URL saved under protocol name 9. Each method builds a tag
 * such as <SONG_PLAY> followed by key:value pairs separated by "|". It joins that to the base URL
 * with "?" and returns the reply, or null when anything in the request throws. Version, channel,
 * device type and uid come from PrefsManager in all three reports.
 */
package fortest.package_;

import android.content.Context;

/**
 *  上报错误信息与播放信息
 */
public class ReportUtil {
	public static String reportError(Context context) {
		String url = new SharedPrefsHelper(context, FmConstants.protocolNames[9]).getString("url");
		StringBuffer buffer = new StringBuffer();
		// error_desc is always the fixed value 1.
		buffer.append("<SOFTWARE_ERROR>").append("version:").append(PrefsManager.getAppVersion()).append("|")
				.append("channel:").append(PrefsManager.getPackageCode()).append("|").append("device_type:")
				.append(PrefsManager.getDeviceModel()).append("|").append("uid:").append(PrefsManager.getValidUid(context))
				.append("|").append("error_desc:").append("1");
		String response = null;
		try {
			String resp = url + "?" + buffer;
			response = NetworkUtil.httpGet(context, resp.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	public static String reportPvPlay(Context context, String locationId, String roadIds, String sid) {
		String url = new SharedPrefsHelper(context, FmConstants.protocolNames[9]).getString("url");
		StringBuffer buffer = new StringBuffer();
		// location_id and road_ids are written as given, so a null argument appears as the text
		// "null", as StringBuffer.append renders it.
		buffer.append("<PV_PLAY>").append("version:").append(PrefsManager.getAppVersion()).append("|").append("channel:")
				.append(PrefsManager.getPackageCode()).append("|").append("device_type:").append(PrefsManager.getDeviceModel())
				.append("|").append("location_id:").append(locationId).append("|").append("road_ids:").append(roadIds)
				.append("|").append("uid:").append(PrefsManager.getValidUid(context));

		String response = null;
		try {
			String resp = url + "?" + buffer;
			response = NetworkUtil.httpGet(context, resp.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;

	}

	/**
	 * The int cast truncates loadTime toward zero, so 2.9 becomes 2. play_type is always "online",
	 * and the connection type is read from NetworkUtil at call time. Only fileName is replaced by
	 * "" when null; other null arguments appear as "null".
	 */
	public static String reportSongPlay(Context context, String sid, String songName, String singer, String fileName,
			String roadIds, Integer songLength, double loadTime, Integer playLength, Integer blocks) {
		String url = new SharedPrefsHelper(context, FmConstants.protocolNames[9]).getString("url");
		StringBuffer buffer = new StringBuffer();
		buffer.append("<SONG_PLAY>").append("version:").append(PrefsManager.getAppVersion()).append("|").append("channel:")
				.append(PrefsManager.getPackageCode()).append("|").append("device_type:").append(PrefsManager.getDeviceModel())
				.append("|").append("play_type:").append("online").append("|").append("uid:")
				.append(PrefsManager.getValidUid(context)).append("|").append("sid:").append(sid).append("|")
				.append("road_ids:").append(roadIds).append("|").append("startup_time:").append((int) loadTime)
				.append("|").append("play_time:").append(playLength).append("|").append("song_time:").append(songLength)
				.append("|").append("block_times:").append(blocks).append("|").append("connect_type:")
				.append(NetworkUtil.getNetTypeName(context)).append("|").append("song_name:").append(songName).append("|")
				.append("singer:").append(singer).append("|").append("file_name:").append(fileName == null ? "" : fileName);

		String response = null;
		try {
			String resp = url + "?" + buffer;
			response = NetworkUtil.httpGet(context, resp.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
