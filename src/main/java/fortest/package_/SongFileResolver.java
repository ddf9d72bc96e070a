/*
 * Posts song requests to the index-3 protocol URL through FmController.post and returns the raw
 * replies; both calls block the calling thread until the post ends.
 */
package fortest.package_;

import android.content.Context;

import java.util.Vector;

/*
 * 向同步服务器解析歌曲id（喜欢的歌曲），以及设置歌曲不再播放
 */
public class SongFileResolver {

	/**
	 * Mode 0 resolves the given song ids, mode 1 asks for this user's favourites kept on the server.
	 * Returns the reply for ProtocolParser.parseSongList, or null when the post fails. Runs on the
	 * calling thread.
	 */
	public static String resolveSongIds(Context context, String zId, Vector songIds, int mode, String extra) {
		StringBuffer ids = new StringBuffer();
		// Joins the ids with commas, so 7, 9 and 12 become 7,9,12; an empty vector sends an empty
		// ids element.
		for (int i = 0; i < songIds.size(); i++) {
			if (i > 0)
				ids.append(",");
			ids.append(songIds.get(i));
		}
		StringBuffer buffer = new StringBuffer();
		// ver carries the sync value stored for the uid that getValidUid returns.
		buffer.append("<k>sync</k><zid>").append(zId).append("</zid><m>").append(mode).append("</m><ids>")
				.append(ids).append("</ids><ver>")
				.append(PrefsManager.getSyncValue(context, PrefsManager.getValidUid(context))).append("</ver>");
		return FmController.post(context, FmController.getProtocolUrl(context, 3), buffer.toString());
	}

	/**
	 * Asks the server never to play this song again for the current user. Returns the reply for
	 * ProtocolParser.isOkResponse, or null when the post fails. Runs on the calling thread.
	 */
	public static String resolveSongFile(Context context, String songId) {
		return FmController.post(context, FmController.getProtocolUrl(context, 3),
				"<k>del</k><w>" + songId + "</w>");
	}
}
