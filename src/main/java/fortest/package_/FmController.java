/*
 * Runs the start-up and settings requests on throwaway threads and answers the screens only
 * through broadcasts. Each request posts a short tagged body through post. reload uses the
 * configured service address. The other requests use URLs that getProtocolUrl reads from the
 * per-protocol preferences, so those URLs must be stored by a service-info reply first.
 */
package fortest.package_;

import android.content.Context;
import android.content.Intent;

import com.garvolio.garvolioFM_300000930.R;

import java.io.IOException;
import java.net.URISyntaxException;

/*
 * 启动时请求服务信息并上报使用统计；设置界面请求音乐客户端的下载地址
 */
public class FmController {

	/**
	 * The service address: the service_info_url resource, unless the SYSTEM_PREFERENCE preferences
	 * hold a value under the same name.
	 */
	public static String getServiceInfoUrl(Context context) {
		return context.getSharedPreferences("SYSTEM_PREFERENCE", Context.MODE_PRIVATE).getString(
				"service_info_url", context.getString(R.string.service_info_url));
	}

	/**
	 * On its own thread: a failed service info broadcasts LOGIN_CANCEL (welcome state 2). Otherwise
	 * the usage statistics go out, WELCOME_FINISH_USAGE_STATISTICS tells whether they got a reply,
	 * and LOGIN_ERROR lets the start-up go on.
	 */
	public static void reload(final Context context) {
		new Thread() {
			public void run() {
				// A null response from post, on a bad URI or an I/O failure, goes to
				// handleMusicList like any other reply; only a result of 1 counts as success.
				String response = post(context, getServiceInfoUrl(context), "<k>serviceinfo</k>");
				if (ProtocolParser.handleMusicList(context, response) != 1) {
					context.sendBroadcast(new Intent(BroadcastActions.LOGIN_CANCEL));
					return;
				}
				// The report is sent only after the service info succeeded, so a failed start
				// never reports usage.
				String report = ReportUtil.reportPvPlay(context, "", PrefsManager.getRadioRoadIds(context),
						PrefsManager.getSessionId(context));
				Intent intent = new Intent(BroadcastActions.WELCOME_FINISH_USAGE_STATISTICS);
				// true when the report call returned a non-empty string, false on null or "".
				intent.putExtra("result", !StringUtils.isEmpty(report));
				context.sendBroadcast(intent);
				context.sendBroadcast(new Intent(BroadcastActions.LOGIN_ERROR));
			}
		}.start();
	}

	/**
	 * On its own thread, asks for the music client's download address with the channel name as the
	 * request's version. handleUpdateResponse broadcasts the success; any other result broadcasts
	 * GET_GARVOLIO_MUSIC_URL_ERROR.
	 */
	public static void handleSettingConfirm(final Context context) {
		new Thread() {
			public void run() {
				// The client-version flag is forced on only for the length of this post, and the
				// saved choice is put back right after it, so later requests keep the stored
				// setting.
				boolean useClientVersion = PrefsManager.isUseGarvolioMusicClientVersion(context);
				PrefsManager.saveUseGarvolioMusicClientVersion(context, true);
				String response = post(context, getProtocolUrl(context, 5), "<k>upd</k>");
				PrefsManager.saveUseGarvolioMusicClientVersion(context, useClientVersion);
				if (ProtocolParser.handleUpdateResponse(context, response) != 1) {
					context.sendBroadcast(new Intent(BroadcastActions.GET_GARVOLIO_MUSIC_URL_ERROR));
				}
			}
		}.start();
	}

	/**
	 * The url that the service info stored for FmConstants.protocolNames[index].
	 */
	static String getProtocolUrl(Context context, int index) {
		// In this code, index 5 serves the user requests and index 3 the song sync; an index past
		// protocolNames throws ArrayIndexOutOfBoundsException.
		return new SharedPrefsHelper(context, FmConstants.protocolNames[index]).getString("url");
	}

	/**
	 * Returns null when the URI is invalid or the post fails.
	 */
	static String post(Context context, String url, String body) {
		String response = null;
		try {
			// Both checked failures are printed and swallowed, so callers see only null;
			// exceptions of other kinds still reach the thread.
			response = NetworkUtil.httpPost(context, url, "utf-8", body, true);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}
}
