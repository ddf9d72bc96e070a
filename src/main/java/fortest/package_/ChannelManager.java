/*
 * One process-wide ChannelManager, created on the first getInstance call, holds a map from channel
 * id to SongInfo that callers read or replace whole.
 */
package fortest.package_;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the song list of each channel (radio) by channel id.
 */
public class ChannelManager {
	private static ChannelManager instance = null;
	/**
	 * A plain HashMap that getChannelMap hands out live, so callers change this very map.
	 */
	private Map<String, SongInfo> channelMap = new HashMap<String, SongInfo>();

	public static synchronized ChannelManager getInstance() {
		if (instance == null) {
			instance = new ChannelManager();
		}
		return instance;
	}

	public Map<String, SongInfo> getChannelMap() {
		return channelMap;
	}

	public void setChannelMap(Map<String, SongInfo> channelMap) {
		this.channelMap = channelMap;
	}
}
