/*
 * Every action is the app's package name plus a dot and a short lower-case name, built once as
 * compile-time constants. Senders and receivers must use these same strings: Player sends the
 * PLAYER_ actions and the position refresh, the login screen sends and listens for the LOGIN_ and
 * REGISTER_ groups, and several screens listen for the two quit actions.
 */
package fortest.package_;

/**
 * Actions of the broadcasts that join the app's parts.
 */
public class BroadcastActions {
	/**
	 * Changing the prefix changes every action at once, for sender and receiver alike, as long as
	 * both use these constants.
	 */
	private static final String PREFIX = "com.garvolio.garvolioFM_300000930.";

	public static final String ALL_PLAY_DONE = PREFIX + "all_play_done";
	/**
	 * An alias with the same string as ALL_PLAY_DONE, so a receiver for either action gets both.
	 */
	public static final String ALL_PLAY_DONE_CHECK = ALL_PLAY_DONE;
	public static final String AUTO_LOGIN_ERROR = PREFIX + "auto_login_error";
	public static final String COMMON_JUMPTO_MYPRIVATEPAGE = PREFIX + "common_jumpto_myprivatepage";
	public static final String DEVICES_NOSPACE = PREFIX + "devices_nospace";
	public static final String DEVICES_NOSPACE_CHECK = PREFIX + "devices_nospace_check";
	public static final String DUOMIFM_CHANGED_ACCOUNT = PREFIX + "duomifm_changed_account";
	public static final String DUOMIFM_QUITACTIVITY = PREFIX + "duomifm_quitactivity";
	/**
	 * Sent by the menu's quit item; the login and setting screens listen for it and for
	 * DUOMIFM_QUITACTIVITY.
	 */
	public static final String DUOMIFM_QUITAPP = PREFIX + "duomifm_quitapp";
	public static final String GET_GARVOLIO_MUSIC_URL_ERROR = PREFIX + "get_garvolio_music_url_error";
	public static final String GET_GARVOLIO_MUSIC_URL_SUCCESS = PREFIX + "get_garvolio_music_url_success";
	public static final String LOGIN_CANCEL = PREFIX + "login_cancel";
	public static final String LOGIN_ERROR = PREFIX + "login_error";
	public static final String LOGIN_SUCCESS = PREFIX + "login_success";
	public static final String LOGIN_SUCCESSED = PREFIX + "login_successed";
	public static final String MUSICCHANNELPAGE_JUMPTO_PLAYPAGE = PREFIX + "musicchannelpage_jumpto_playpage";
	public static final String NETWORK_CONNECTION_INTERRUPT = PREFIX + "network_connection_interrupt";
	public static final String NETWORK_CONNECTION_TIME_OUT = PREFIX + "network_connection_time_out";
	public static final String NETWORK_NONE_CONNECTION = PREFIX + "network_none_connection";
	public static final String PLAYER_BUFFERING = PREFIX + "player_buffering";
	public static final String PLAYER_BUFFERING_OK = PREFIX + "player_buffering_ok";
	public static final String PLAYER_PLAY_NEXT = PREFIX + "player_play_next";
	public static final String PLAYER_PRE_PLAY = PREFIX + "player_pre_play";
	public static final String PRE_LOGIN_ERROR = PREFIX + "pre_login_error";
	public static final String PRE_REGISTER_ERROR = PREFIX + "pre_register_error";
	public static final String PRIVATE_LIST_PLAYDONE = PREFIX + "private_list_playdone";
	public static final String RADIO_SEARCH_BACKPLAYER = PREFIX + "radio_search_backplayer";
	public static final String RADIO_SEARCH_ERROR = PREFIX + "radio_search_error";
	public static final String RADIO_SEARCH_SUCCESS = PREFIX + "radio_search_success";
	public static final String RADIO_SONG_LIST_ERROR = PREFIX + "radio_song_list_error";
	public static final String RADIO_SONG_LIST_SUCCESS = PREFIX + "radio_song_list_success";
	public static final String RECENT_LISTEN_RADIO_SYNC_ERROR = PREFIX + "recent_listen_radio_sync_error";
	public static final String RECENT_LISTEN_RADIO_SYNC_SUCCESS = PREFIX + "recent_listen_radio_sync_success";
	/**
	 * Another alias, equal to LOGIN_SUCCESSED; a receiver cannot tell the two names apart.
	 */
	public static final String REFRESH_LOGIN_LOVE_BUTTON = LOGIN_SUCCESSED;
	public static final String REGISTER_ERROR = PREFIX + "register_error";
	public static final String REGISTER_SUCCESS = PREFIX + "register_success";
	public static final String SERVICE_INFO_ERROR = PREFIX + "service_info_error";
	public static final String SERVICE_INFO_SUCCESS = PREFIX + "service_info_success";
	/**
	 * Also used as the extra key for the position in milliseconds, with SERVICE_REFRESH_DURATION
	 * as the key for the duration, both in the one broadcast that Player sends.
	 */
	public static final String SERVICE_REFRESH_CURRENTPOSITION = PREFIX + "service_refresh_currentposition";
	public static final String SERVICE_REFRESH_DURATION = PREFIX + "service_refresh_duration";
	public static final String SERVICE_REFRESH_PLAYERVIEW = PREFIX + "service_refresh_playerview";
	public static final String SERVICE_REQUEST_MORE_SONGS = PREFIX + "service_request_more_songs";
	public static final String UPDATE_ERROR = PREFIX + "update_error";
	public static final String WELCOME_FINISH_USAGE_STATISTICS = PREFIX + "welcome_finish_usage_statistics";
}
