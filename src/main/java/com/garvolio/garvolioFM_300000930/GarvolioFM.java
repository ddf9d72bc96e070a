/*
 * Main screen of an FM player: on first launch it marks the app as started, resets sleep-mode
 * preferences, builds the player views and menu, registers broadcast receivers, and binds and
 * starts MediaService. The static fields (musicService, musicPlayView, musicMenu, channelId,
 * currentView, viewFlipper) and the static accessors that take the activity as an argument are how
 * listeners, receivers and handlers in another package read and drive this screen. playChannel is
 * the path from a chosen channel to playback: it shuffles the channel's list, switches to the
 * player page, records the start time and passes the list to musicService.playList. musicService
 * must already be set when playChannel runs, because it is called without a null check. onDestroy
 * undoes the receivers and the service, then kills the process.
 */
package com.garvolio.garvolioFM_300000930;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.garvolio.garvolioFM_300000930.bean.FMSongDetailInfo;
import com.garvolio.garvolioFM_300000930.media.IMusicService;
import com.garvolio.garvolioFM_300000930.media.MediaService;
import com.garvolio.garvolioFM_300000930.view.MusicMenu;
import com.garvolio.garvolioFM_300000930.view.MusicPlayView;

import fortest.package_.FmPlayClickListener;
import fortest.package_.ChannelManager;
import fortest.package_.SongInfo;
import fortest.package_.PrefsManager;
import fortest.package_.AppInfo;
import fortest.package_.LoveSongDao;
import fortest.package_.VolumeBarListener;
import fortest.package_.SongFileResolver;
import fortest.package_.StatsHelper;
import fortest.package_.ProtocolParser;
import fortest.package_.BroadcastActions;
import fortest.package_.GarvolioFMServiceConnection;
import fortest.package_.ActionReceiver;
import fortest.package_.PlaybackHandler;
import fortest.package_.MediaButtonReceiver;
import fortest.package_.WidgetActionReceiver;
import fortest.package_.MainHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

public class GarvolioFM extends Activity
{
	/**
	 * Holds the activity itself, so getAppContext hands out this activity rather than the
	 * application context.
	 */
	private Context context = this;
	private Button retryButton=null;
	private ViewFlipper mainPageFlipper=null;
	/**
	 * Static so the static showPlayView can reach it; it is assigned only in initPlayView, so
	 * showPlayView depends on the views having been built first.
	 */
	private static ViewFlipper viewFlipper;
	/**
	 * Static and public; playChannel calls playList and stop on it directly, so it has to be
	 * assigned before a channel is played.
	 */
	public static IMusicService musicService;

	/**
	 * Assigned only in initReceivers; onDestroy treats a null value as the sign that this instance
	 * finished in onCreate without setting anything up.
	 */
	private MainHandler playHandler=null;
	ServiceConnection serviceConnection = null;

	private static String TAG = "GarvolioFM";

	public static MusicMenu musicMenu = null;
	/**
	 * Stays -1 until a view is chosen; onKeyDown ignores the menu key while it is -1, and 0 marks
	 * the play view, the only view where volume keys are handled here.
	 */
	public static int currentView = -1;
	/**
	 * Set by playChannel when a list starts and reset to null when the channel's list is empty;
	 * inside playChannel the parameter shadows it, so the method writes it through this.channelId.
	 */
	public static String channelId = null;		// 当前的频道ID
	public static MusicPlayView musicPlayView;
	   
	private TextView stateInfoView;	//请求失败的提示语

	private MusicMenu homeMenu = null, secondMenu = null;

	private BroadcastReceiver actionReceiver;

	private ChannelManager channelManager;
	private ProgressBar progressBar;

	//欢迎界面的布局
	private View welcomeTipsLayout = null;
	/**
	 * Loading state reset to 0 in initViews and otherwise read and written from outside through
	 * getLoadState and setState.
	 */
	private int state = 0 ;
	
	/**========================================== Handler消息处理 ============================================*/
	private Handler uiHandler = new PlaybackHandler(this);
	
	/** 打开主界面默认加载播放界面 */
	public static void showPlayView(){
		currentView = 0;
		viewFlipper.setDisplayedChild(currentView);
	}

	private MediaButtonReceiver mediaButtonReceiver = null;
	private IntentFilter mediaButtonFilter = null;
	private WidgetActionReceiver widgetReceiver = null;
	private IntentFilter widgetFilter = null;

	/** 以下方法供其它包中的监听器、接收器和Handler访问本界面 */
	public static int getLoadState(GarvolioFM fm) {
		return fm.state;
	}

	/**
	 * Returns the value it stored, so a caller can assign and test the state in one expression.
	 */
	public static int setState(GarvolioFM fm, int state) {
		fm.state = state;
		return state;
	}

	public static void shuffleSongs(GarvolioFM fm, List<FMSongDetailInfo> songList) {
		fm.shuffleSongs(songList);
	}

	public static Context getAppContext(GarvolioFM fm) {
		return fm.context;
	}

	public static ProgressBar getProgressBar(GarvolioFM fm) {
		return fm.progressBar;
	}

	public static View getWelcomeTipsLayout(GarvolioFM fm) {
		return fm.welcomeTipsLayout;
	}

	public static MainHandler getPlayHandler(GarvolioFM fm) {
		return fm.playHandler;
	}

	public static TextView getStateInfo(GarvolioFM fm) {
		return fm.stateInfoView;
	}

	public static void loadLoveSongsFor(GarvolioFM fm) {
		fm.loadLoveSongs();
	}

	public static void onPlaylistUpdatedFor(GarvolioFM fm) {
		fm.onPlaylistUpdated();
	}

	public static ChannelManager getChannelManager(GarvolioFM fm) {
		return fm.channelManager;
	}

	public static Handler getUiHandler(GarvolioFM fm) {
		return fm.uiHandler;
	}

	/**
	 * 打乱指定频道的歌单顺序
	 * @param channelId 频道ID
	 */
	private void shuffleChannelSongs(String channelId) {
		SongInfo songInfo = ChannelManager.getInstance().getChannelMap().get(channelId);
		if (songInfo != null) {
			ArrayList<FMSongDetailInfo> songList = songInfo.getRelatedSongs();
			if (songList != null && songList.size() > 0) {
				Random r = new Random();
				FMSongDetailInfo temp = null;
				int size = songList.size();
				// Each position i swaps with a random position in 0..size-1 that may equal i; for
				// size 3, if i=0 draws 2, the first and third songs trade places, and then i=1 and
				// i=2 each take their own draw.
				for (int i = 0; i < size; i++) {
					int tempPos = r.nextInt(size);
					temp = songList.get(tempPos);
					songList.set(tempPos, songList.get(i));
					songList.set(i, temp);
				}
			}
		}
	}
	
	/**
	 * Applies the same in-place swap loop to any list a caller passes through the static
	 * shuffleSongs; a null or empty list is ignored.
	 */
	private void shuffleSongs(List<FMSongDetailInfo> songList) {
		if (songList != null && songList.size() > 0) {
			Random r = new Random();
			FMSongDetailInfo temp = null;
			int size = songList.size();
			for (int i = 0; i < size; i++) {
				int tempPos = r.nextInt(size);
				temp = songList.get(tempPos);
				songList.set(tempPos, songList.get(i));
				songList.set(i, temp);
			}
		}
	}

	/**
	 * 初始化主界面上的各个View.
	 */
	private void initViews(){

		// Outer flipper; playChannel switches it to child 1 to leave the welcome page and show the
		// player page.
		mainPageFlipper = (ViewFlipper) findViewById(R.id.mainPage_layout);

		welcomeTipsLayout = findViewById(R.id.welcome_tips_layout);
		stateInfoView=(TextView) welcomeTipsLayout.findViewById(R.id.welcome_stateinfo);
		retryButton=(Button) welcomeTipsLayout.findViewById(R.id.request_again_btn);
		// Resets the load state each time the views are built, before any receiver can change it.
		state = 0 ;
		retryButton.setOnClickListener(new FmPlayClickListener(GarvolioFM.this));

		progressBar = (ProgressBar) findViewById(R.id.welcome_progressbar);
		// Starts with the spinner shown and the retry tips hidden; other code swaps these when a
		// request succeeds or fails.
		progressBar.setVisibility(View.VISIBLE);
		welcomeTipsLayout.setVisibility(View.GONE);

		// musicMenu is created before initPlayView, and onKeyDown relies on it being non-null to
		// handle keys at all.
		musicMenu = new MusicMenu(GarvolioFM.this, 1);
		musicMenu.setMode(1);
		musicMenu.setListener(new VolumeBarListener(GarvolioFM.this));

		initPlayView();
	}

	private void initComponents(){
		// The code is loaded before the views, and the views are built before initReceivers, so
		// the getters given to the receivers and handlers return views that already exist.
		PrefsManager.loadTdCode(context);
		initViews();
		initReceivers();
		StatsHelper.init(context);
	}

	/**
	 * 初始化播放界面
	 */
	private void initPlayView(){
		// The player view is built and initialised before it is added, and it becomes child 0 of
		// the inner flipper, the index that currentView 0 refers to in showPlayView and
		// playChannel.
		musicPlayView = new MusicPlayView(GarvolioFM.this);
		musicPlayView.initViews();
		
		viewFlipper = (ViewFlipper) findViewById(R.id.vf);
    	viewFlipper.addView(musicPlayView);
    	viewFlipper.setDisplayedChild(0);
	}

	/** 保存设置信息,如睡眠模式等 */
	private void initPreferences() {
		// Sleep mode is switched off at every start, matching the reset in onDestroy.
		PrefsManager.saveSleepModeEnabled(context, false);
		PrefsManager.saveSleepModeType(context, -1);
		String uid = PrefsManager.getUid(context);
		// When the stored uid equals "0", an install code is generated through PrefsManager.
		if (uid.equals("0")) {
			PrefsManager.initInstallCode(context);
		}
	}

	private void initReceivers() {
		// Built on the main looper before any receiver is registered, so broadcasts handled
		// through it run on the UI thread.
		playHandler=new MainHandler(GarvolioFM.this,getMainLooper(),null);
		registerActionReceiver();

    	mediaButtonReceiver = new MediaButtonReceiver(GarvolioFM.this);
		mediaButtonFilter = new IntentFilter();
		// Maximum priority means this receiver is offered ordered ACTION_MEDIA_BUTTON broadcasts
		// before lower-priority receivers.
		mediaButtonFilter.setPriority(Integer.MAX_VALUE);

		mediaButtonFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
		registerReceiver(mediaButtonReceiver, mediaButtonFilter);

		widgetReceiver = new WidgetActionReceiver(GarvolioFM.this);
		widgetFilter = new IntentFilter();
		// These four plain-string actions are how the widget sends delete, like, play and next to
		// this screen.
		widgetFilter.addAction("WIDGET_TO_PLAYVIEW_DELETE");
		widgetFilter.addAction("WIDGET_TO_PLAYVIEW_LIKE");
		widgetFilter.addAction("WIDGET_TO_PLAYVIEW_PLAY");
		widgetFilter.addAction("WIDGET_TO_PLAYVIEW_NEXT");
		registerReceiver(widgetReceiver, widgetFilter);
        
        serviceConnection = new GarvolioFMServiceConnection(GarvolioFM.this);
        // The service is both bound with BIND_AUTO_CREATE and started, so it keeps running until
        // onDestroy both unbinds and stops it.
        bindService(new Intent(getApplicationContext(), MediaService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        startService(new Intent(GarvolioFM.this, MediaService.class));
	}

	private void registerActionReceiver() {
		// The receiver object is created once and reused if registration runs again.
		if (actionReceiver == null) {
			actionReceiver = new ActionReceiver(GarvolioFM.this);
		}
		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction(BroadcastActions.NETWORK_CONNECTION_TIME_OUT);
		actionFilter.addAction(BroadcastActions.NETWORK_CONNECTION_INTERRUPT);
		actionFilter.addAction(BroadcastActions.NETWORK_NONE_CONNECTION);
		actionFilter.addAction(BroadcastActions.SERVICE_INFO_SUCCESS);
		actionFilter.addAction(BroadcastActions.SERVICE_INFO_ERROR);
		actionFilter.addAction(BroadcastActions.WELCOME_FINISH_USAGE_STATISTICS);
		actionFilter.addAction(BroadcastActions.RADIO_SEARCH_SUCCESS);
		actionFilter.addAction(BroadcastActions.RADIO_SEARCH_ERROR);
		actionFilter.addAction(BroadcastActions.RADIO_SONG_LIST_SUCCESS);
		actionFilter.addAction(BroadcastActions.RADIO_SONG_LIST_ERROR);
		actionFilter.addAction(BroadcastActions.RADIO_SEARCH_BACKPLAYER);
		actionFilter.addAction(BroadcastActions.COMMON_JUMPTO_MYPRIVATEPAGE);
		actionFilter.addAction(BroadcastActions.RECENT_LISTEN_RADIO_SYNC_SUCCESS);
		actionFilter.addAction(BroadcastActions.RECENT_LISTEN_RADIO_SYNC_ERROR);
		actionFilter.addAction(BroadcastActions.SERVICE_REFRESH_PLAYERVIEW);
		actionFilter.addAction(BroadcastActions.SERVICE_REFRESH_CURRENTPOSITION);
		actionFilter.addAction(BroadcastActions.PLAYER_PLAY_NEXT);
		actionFilter.addAction(BroadcastActions.LOGIN_SUCCESS);
		actionFilter.addAction(BroadcastActions.LOGIN_ERROR);
		actionFilter.addAction(BroadcastActions.LOGIN_CANCEL);
		actionFilter.addAction(BroadcastActions.SERVICE_REQUEST_MORE_SONGS);
		actionFilter.addAction(BroadcastActions.DUOMIFM_QUITAPP);
		// The system connectivity broadcast goes to the same receiver as the app's own actions, so
		// network changes are handled alongside the request results.
		actionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		actionFilter.addAction(BroadcastActions.REFRESH_LOGIN_LOVE_BUTTON);
		actionFilter.addAction(BroadcastActions.AUTO_LOGIN_ERROR);
		actionFilter.addAction(BroadcastActions.ALL_PLAY_DONE);
		actionFilter.addAction(BroadcastActions.PRIVATE_LIST_PLAYDONE);
		actionFilter.addAction(BroadcastActions.DEVICES_NOSPACE);

		actionFilter.addAction(BroadcastActions.PLAYER_BUFFERING);
		actionFilter.addAction(BroadcastActions.PLAYER_BUFFERING_OK);

		actionFilter.addAction(BroadcastActions.PLAYER_PRE_PLAY);

		actionFilter.addAction(BroadcastActions.DUOMIFM_CHANGED_ACCOUNT);

		registerReceiver(actionReceiver, actionFilter);
	}

	/**
	 * Runs only when auto-login is on and the shared map has no entry "100000000". If the
	 * love_song_radio table holds rows for the current uid, their ids are resolved with mode 0,
	 * and the table is replaced by the parsed result. If the table has no rows, an empty id vector
	 * is resolved with mode 1 instead. In both cases the channel's list is then refilled from
	 * LoveSongDao.queryPlayableLoveSongs.
	 */
	private void loadLoveSongs() {
		boolean isAutoLogin = PrefsManager.isAutoLogin(GarvolioFM.this);
		if (isAutoLogin) {
			if (ChannelManager.getInstance().getChannelMap() == null
					|| ChannelManager.getInstance().getChannelMap().get("100000000") == null) {
				Cursor cursor = GarvolioFM.this.getContentResolver().query(Uri.parse("content://com.garvolio.garvolioFM_300000930.db/love_song_radio"),
						null, "userid=? ", 
						new String[] {PrefsManager.getValidUid(context)}, null);
				Vector<String> songIds = new Vector<String>();
				// Puts an empty placeholder entry in the map first, so the lookups of "100000000"
				// later in this method find an entry.
				if (ChannelManager.getInstance().getChannelMap().get("100000000") == null) {
					SongInfo tempLoveSongInfo = new SongInfo();
					tempLoveSongInfo.setRelatedSongs(new ArrayList<FMSongDetailInfo>());
					Map<String, SongInfo> channelMap = ChannelManager.getInstance().getChannelMap();
					channelMap.put("100000000", tempLoveSongInfo);
					ChannelManager.getInstance().setChannelMap(channelMap);
				}
				
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor != null && cursor.moveToNext()) {
						// Column 2 of each row is read as a song id.
						songIds.add(cursor.getString(2));
					}
					
					cursor.close();
					// 缓存中取出的喜欢的歌单，先重新解析，再进行必要的更新数据库操作
					String response = SongFileResolver.resolveSongIds(GarvolioFM.this, null, songIds, 0, null);
					ArrayList<FMSongDetailInfo> tempSongList = null;
					if (response != null) {
						tempSongList = ProtocolParser.parseSongList(GarvolioFM.this, response, 0, null);
					}
					if (tempSongList != null) {
						// An empty parse result clears both the in-memory list and the stored rows
						// for this uid, so stale ids are not resolved again on the next load.
						if (tempSongList.size() == 0) {
							// 歌曲信息全都发生了改变
							SongInfo loveSongRadioInfo = ChannelManager.getInstance().getChannelMap()
							.get("100000000");
							if (loveSongRadioInfo != null) {
								loveSongRadioInfo.setRelatedSongs(new ArrayList<FMSongDetailInfo>());
								context.getContentResolver().delete(Uri.parse("content://com.garvolio.garvolioFM_300000930.db/love_song_radio"), 
										"userid=? ", 
										new String[] {PrefsManager.getValidUid(context)});
							}
						} else {
							// Deleting before insertAll replaces the stored rows instead of
							// merging them, so repeated loads do not duplicate songs.
							context.getContentResolver().delete(Uri.parse("content://com.garvolio.garvolioFM_300000930.db/love_song_radio"), 
									"userid=? ", 
									new String[] {PrefsManager.getValidUid(context)});
							LoveSongDao.insertAll(GarvolioFM.this, tempSongList);
							// 用db中的可安全播放的歌曲列表刷新面板
							SongInfo loveSongRadioInfo = ChannelManager.getInstance().getChannelMap()
							.get("100000000");
							// The panel's list comes from the database's playable rows, not
							// straight from tempSongList.
							loveSongRadioInfo.setRelatedSongs(
									LoveSongDao.queryPlayableLoveSongs(context, PrefsManager.getValidUid(context)));
						}
					}
				} else {
					// 本地db中没缓存喜欢的歌曲，需从网络提取
					cursor.close();
					ArrayList<FMSongDetailInfo> tempSongList = ProtocolParser.parseSongList(GarvolioFM.this, SongFileResolver
							.resolveSongIds(GarvolioFM.this, null, new Vector<String>(), 1, null),
							1, null);
					if (tempSongList != null && tempSongList.size() > 0) {
						LoveSongDao.insertAll(GarvolioFM.this, tempSongList);
						// 用db中的可安全播放的歌曲列表刷新面板

						ChannelManager channelManager = ChannelManager.getInstance();
						Map<String, SongInfo> channelMap = channelManager.getChannelMap();
						SongInfo loveSongRadioInfo =channelMap.get("100000000");
						if (channelManager != null && channelMap != null && loveSongRadioInfo != null) {
							loveSongRadioInfo.setRelatedSongs(
									LoveSongDao.queryPlayableLoveSongs(context, PrefsManager.getValidUid(context)));
						}
					}
				}
			}
		}
	}

	private void onPlaylistUpdated () { }

	public void playChannel(String channelName, final String channelId) {
		// The shuffle runs before anything reads the list, so showLoadingCover and playList both
		// see the new order.
		shuffleChannelSongs(channelId);
		progressBar.setVisibility(View.GONE);
		welcomeTipsLayout.setVisibility(View.GONE);
		// Child 1 of the outer flipper holds the player page; the inner flipper is then reset to
		// child 0, the play view.
		mainPageFlipper.setDisplayedChild(1);
		currentView = 0;
		viewFlipper.setDisplayedChild(currentView);
		// Drops the dialog with id 0, the non-cancelable playlist-waiting dialog built in
		// onCreateDialog.
		removeDialog(0);
		/** 请求歌单时记录其播放的开始时间 */
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		String startTime = sdf.format(new Date());
		PrefsManager.savePlayRadioStartTime(context, startTime);
		
		channelManager = ChannelManager.getInstance();
		// For this id the entry is rebuilt from the playable database rows on every call,
		// replacing whatever the map held before.
		if (channelId.toString().trim().equals("100000000")) {
			SongInfo loveSongRadioInfo = new SongInfo();
			ArrayList<FMSongDetailInfo> loveList = LoveSongDao.queryPlayableLoveSongs(context,
					PrefsManager.getValidUid(context));
			loveSongRadioInfo.setRelatedSongs(loveList);
			ChannelManager.getInstance().getChannelMap().put("100000000", loveSongRadioInfo);
		}
		
		// For a channel that is missing from the map, the method only shows a toast and leaves the
		// service and the current channel untouched.
		if (channelManager.getChannelMap().get(channelId) != null) {
			musicPlayView.setTitle(getResources().getString(AppInfo.getAppNameResId()));
			musicPlayView.setListId(channelId);
			
			/**
			 * 先用本地数据进行处理显示
			 */
			musicPlayView.showLoadingCover(channelManager.getChannelMap().get(channelId).getRelatedSongs());

			musicMenu.setChannelId(channelId);
			this.channelId = channelId;
			final List<FMSongDetailInfo> currentList = channelManager.getChannelMap().get(channelId).getRelatedSongs();
			try {
				musicPlayView.setSongDeleted(true);
				// With an empty list the service is stopped, the player is reset and the channel
				// id is cleared in both the menu and the static field, so nothing points at a
				// channel that cannot play.
				if (currentList != null && currentList.size() > 0) {
					musicService.playList(currentList, channelId, channelName);
				} else {
					Toast.makeText(context, R.string.musicchannel_get_songlist_error, Toast.LENGTH_SHORT).show();
					if (musicPlayView != null) {
				        musicPlayView.hideWaitProgress();
					}
					musicService.stop();
					musicPlayView.resetPlayer();
					if (musicMenu != null) {
						musicMenu.setChannelId(null);
					}
					this.channelId = null;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, R.string.musicchannel_get_songlist_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only the first instance sets everything up; a later launch in the same process sees the flag
	 * already set and finishes at once. The flag is cleared only when the first instance's onDestroy
	 * kills the process.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (GarvolioFMApplication.appStarted) {
            finish();
        } else {
            GarvolioFMApplication.appStarted = true;
            setContentView(R.layout.main);
            initPreferences();
            initComponents();
		}
   }
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case 0:// playlist waiting
			ProgressDialog progressDialog=null;
			progressDialog=new ProgressDialog(context);
			progressDialog.setMessage(getResources().getString(R.string.musicchannel_get_songlist_tips));
			progressDialog.setCancelable(false);
			dialog = progressDialog;
			break;
		case 1://  Music Search
			ProgressDialog searchDialog=null;
			searchDialog=new ProgressDialog(context);
			searchDialog.setMessage(getResources().getString(R.string.music_search_waiting));
			searchDialog.setCancelable(false);
			dialog = searchDialog;
			break;
		case 2://  Recent listen radio list sync
			ProgressDialog recentListenDialog=null;
			recentListenDialog=new ProgressDialog(context);
			recentListenDialog.setMessage(getResources().getString(R.string.recent_listen_radiolist_sync_tips));
			recentListenDialog.setCancelable(false);
			dialog = recentListenDialog;
			break;
			default :
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * Teardown order matters: the service is both bound and started, so stopService stops it only
	 * once the binding is released. Process kill must stay last, since nothing after it runs. An
	 * instance that finished in onCreate set nothing up and leaves the running one alone.
	 */
	@Override
    protected void onDestroy() {
		super.onDestroy();
		// playHandler is assigned only in initReceivers, so null here means this instance finished
		// in onCreate and owns no receivers or binding.
		if (playHandler == null) {
			return;
		}
		if (serviceConnection != null) {
			unbindService(serviceConnection);
			// Clearing the field keeps a second pass through onDestroy from unbinding the same
			// connection again.
			serviceConnection = null;
			stopService(new Intent(GarvolioFM.this, MediaService.class));
		}
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
		}
		
		// Turns sleep mode off again, so the next start sees it off even if initPreferences
		// changes.
		PrefsManager.saveSleepModeEnabled(context, false);
		PrefsManager.saveSleepModeType(context, -1);
		if(mediaButtonReceiver != null){
			unregisterReceiver(mediaButtonReceiver);
			mediaButtonReceiver = null;
			mediaButtonFilter = null;
		}
		if(widgetReceiver != null){
			unregisterReceiver(widgetReceiver);
			widgetReceiver = null;
			widgetFilter = null;
		}
		try {
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no menu, every key is consumed here, including back and volume.
		if (musicMenu == null) {
			return true;
		}
		
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// 以下为在开始播放之后才响应菜单键
			if(currentView != -1)
			if (musicMenu != null && musicMenu.isShowing()) {
				musicMenu.dismiss();
			} else if(homeMenu != null && homeMenu.isShowing()) {
				homeMenu.dismiss();
			} else if(secondMenu != null && secondMenu.isShowing()) {
				secondMenu.dismiss();
			} else{
				// The menu key toggles: any open menu is dismissed first, and only when none is
				// showing does musicMenu open, anchored to the rvf view.
				musicMenu.show(findViewById(R.id.rvf), 0);
			}
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && currentView == 0) {
			// Moves the on-screen bar and STREAM_MUSIC down by one step each, with no flags, so no
			// system volume UI appears; for example, a stream volume of 5 becomes 4.
			musicPlayView.volumeBar.setProgress(musicPlayView.volumeBar.getProgress()-1);
			((AudioManager)getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, ((AudioManager)getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC)-1, 0);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && currentView == 0) {
			musicPlayView.volumeBar.setProgress(musicPlayView.volumeBar.getProgress()+1);
			((AudioManager)getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, ((AudioManager)getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC)+1, 0);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && currentView != 0){
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && currentView != 0){
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (musicMenu != null && musicMenu.isShowing()) {
				musicMenu.dismiss();
				return true;
			} else if(homeMenu != null && homeMenu.isShowing()) {
				homeMenu.dismiss();
				return true;
			} else if(secondMenu != null && secondMenu.isShowing()) {
				secondMenu.dismiss();
				return true;
			}else{
				if(musicMenu != null){
					musicMenu.hide();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Whenever the activity returns with the play view current, updateVolumeBar resyncs the
		// volume bar.
		if (currentView == 0 && musicPlayView != null) {
			musicPlayView.updateVolumeBar();
		}
	}
	
}
