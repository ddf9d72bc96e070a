/*
 * Builds the request bodies for the radio protocol, posts them and routes the results.
 * fetchRadioResponse is the shared network step: startCollectRadio and startRadioMoreInfo run it
 * on RadioCollectTask and RadioMoreInfoTask threads, while requestRadioInfo runs the song-list
 * flow on the calling thread. Both song-list entry points are synchronized on the class and first
 * drop the cached ChannelManager entry when page 0 is requested. requestRadioInfo holds that lock
 * through its network call, so a concurrent startRadioMoreInfo waits.
 */
package fortest.package_;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

/*
 * 向服务器请求电台列表、电台歌曲列表，以及同步最近收听的电台
 */
public class RadioRequests {

	public static void startCollectRadio(Context context, String zId, String radioId) {
		new RadioCollectTask(context, zId, radioId).start();
	}

	/**
	 * For page 0, a cached SongInfo that already has related songs is removed from the shared
	 * channel map before the thread starts. Later pages leave the entry in place.
	 */
	public static synchronized void startRadioMoreInfo(Context context, String zId, String radioId, Integer page,
			Integer mid, Integer pageSize) {
		Map radioList = ChannelManager.getInstance().getChannelMap();
		SongInfo pc = (SongInfo) radioList.get(radioId);
		if (pc != null && null != pc.getRelatedSongs() && page.intValue() == 0) {
			radioList.remove(radioId);
		}
		new RadioMoreInfoTask(context, zId, radioId, page, mid, pageSize).start();
	}

	/**
	 * Returns the server's reply, or null when the post throws. Types 1, 2 and 3 post to the URL
	 * saved under protocol name 4, and type 4 switches to protocol name 18. Any other type posts
	 * an empty body to the protocol-4 URL.
	 */
	static String fetchRadioResponse(Context context, int type, String zId, String radioId, Integer page, Integer mid,
			Integer pageSize) {
		String response = null;
		StringBuffer buffer = new StringBuffer();
		String url = new SharedPrefsHelper(context, FmConstants.protocolNames[4]).getString("url");

		switch (type) {
		// <k>rdetail</k><zid>5</zid><t>r</t><v1>1050031</v1>
		case 2: {

			// The page size is used only when above 1, so pageSize 50 gives 50 while 1, 0 or -1
			// give 30. pageSize must be non-null to unbox.
			int limit = 30;
			if (pageSize > 1)
				limit = pageSize;

			buffer.append("<k>rdetail</k><zid>").append(zId).append("</zid><t>").append("r")
					.append("</t><v1>").append(radioId).append("</v1><f>").append(page).append("</f><mid>")
					.append(mid).append("</mid><g>").append(limit).append("</g><pid>").append("").append("</pid>");
			break;
		}

		case 1: {
			buffer.append("<k>rlst</k><t>rhome</t>");
			break;
		}
		case 3: {
			buffer.append("<k>rlst</k><t>rrecent</t>");
			break;
		}
		case 4: {
			// The zname, ctxw and ctxs fields carry fixed blanks, and ver is the recent-listen
			// list version read from PrefsManager.
			url = new SharedPrefsHelper(context, FmConstants.protocolNames[18]).getString("url");
			buffer.append("<k>pdgj").append("</k><dev>").append("android").append("</dev><zid>")
					.append(zId).append("</zid><zname>").append("  ")
					.append("</zname><rw>").append(radioId).append("</rw><ctxw>")
					.append(" ").append("</ctxw><ctxs>").append(" ")
					.append("</ctxs><ver>").append(PrefsManager.getRecentListenListVersion(context)).append("</ver>");
			break;
		}
		}

		try {
			response = NetworkUtil.httpPost(context, url, "utf-8", buffer.toString(), true);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * Applies the same page-0 cache removal as startRadioMoreInfo and the same response handling
	 * as RadioMoreInfoTask.run, but on the caller's thread while holding the class lock.
	 */
	public synchronized static void requestRadioInfo(Context context, String zId, String radioId, Integer page,
			Integer mid, Integer pageSize) {

		Map radioList = ChannelManager.getInstance().getChannelMap();
		SongInfo pc = (SongInfo) radioList.get(radioId);
		if (pc != null && null != pc.getRelatedSongs() && page.intValue() == 0) {
			radioList.remove(radioId);
		}

		String response = fetchRadioResponse(context, 2, zId, radioId, page, mid, pageSize);
		Boolean success = false;
		if (response != null) {
			success = ProtocolParser.storeChannelInfo(context, response);
		} else {
			if (page.intValue() == 0) {
				Intent intent = new Intent(BroadcastActions.RADIO_SONG_LIST_ERROR);
				context.sendBroadcast(intent);
				return;
			}
		}

		if (success && page.intValue() == 0) {
			Intent intent = new Intent(BroadcastActions.RADIO_SONG_LIST_SUCCESS);
			intent.putExtra("zIdAndRadioId", new String[] { zId, radioId });
			context.sendBroadcast(intent);
		} else if (success && page.intValue() != 0) {
			Intent i = new Intent(BroadcastActions.SERVICE_REQUEST_MORE_SONGS);
			i.putExtra("radioMoreInfo", new String[] { zId, radioId, Integer.toString(page.intValue() + 1) });
			context.sendBroadcast(i);
		} else if (page.intValue() == 0) {
			Intent intent = new Intent(BroadcastActions.RADIO_SONG_LIST_ERROR);
			context.sendBroadcast(intent);
		}
	}

}
