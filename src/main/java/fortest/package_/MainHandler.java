/*
 * Runs, on the given looper, the work queued under numeric message codes. Each code updates the
 * welcome screen, starts login and radio loading, drives the play view or shows a toast. Some
 * codes hand on to others: 8 forwards station ids as code 9, and 18 reposts itself to this handler
 * as 27. The guest uid "0", the auto-login flag and the normal-exit flag are preferences that tie
 * startup in case 2 to exit in case 24. Codes without a case are ignored.
 */
package fortest.package_;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.garvolio.garvolioFM_300000930.GarvolioFM;
import com.garvolio.garvolioFM_300000930.GarvolioFMApplication;
import com.garvolio.garvolioFM_300000930.R;
import com.garvolio.garvolioFM_300000930.media.MediaService;
import com.garvolio.garvolioFM_300000930.view.FMSleepModeView;

import java.util.ArrayList;
import java.util.List;

public class MainHandler extends Handler {

	final GarvolioFM activity;

	/**
	 * Handler offers each message to the callback first. handleMessage below runs only when the
	 * callback is null or returns false.
	 */
	public MainHandler(GarvolioFM activity, Looper looper, Handler.Callback callback) {
		super(looper, callback);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			// obj must be non-null here. ActionReceiver sets it to the action name for every code
			// 1 message.
			if (msg.obj.equals(BroadcastActions.NETWORK_CONNECTION_TIME_OUT)) {
				GarvolioFM.musicPlayView.setBuffering(false);
				Toast.makeText(GarvolioFM.getAppContext(activity),
						activity.getResources().getString(R.string.app_net_connect_timeout), Toast.LENGTH_SHORT)
						.show();
			} else {
				// For the pre-login error and login success only the network state is reported. No
				// connection gives the no-network tip; mobile data with Wi-Fi-only set gives the
				// Wi-Fi tip.
				if (!NetworkUtil.isNetworkConnected(GarvolioFM.getAppContext(activity))) {
					StringUtils.showNoNetworkTip(GarvolioFM.getAppContext(activity));
				} else {
					if (NetworkUtil.isNetworkConnected(GarvolioFM.getAppContext(activity))
							&& !NetworkUtil.isWifiConnected(GarvolioFM.getAppContext(activity))
							&& PrefsManager.isWifiOnly(GarvolioFM.getAppContext(activity))) {
						StringUtils.showWifiOnlyTip(GarvolioFM.getAppContext(activity));
						return;
					}
				}
			}
			break;
		}

		case 2: {
			// A cancel ends startup on an error screen and records state 2 in the activity.
			if (msg.obj.equals(BroadcastActions.LOGIN_CANCEL)) {
				GarvolioFM.getProgressBar(activity).setVisibility(View.GONE);
				GarvolioFM.getWelcomeTipsLayout(activity).setVisibility(View.VISIBLE);
				GarvolioFM.getStateInfo(activity).setText(
						activity.getResources().getString(R.string.welcome_state_get_serviceinfo_error));
				GarvolioFM.setState(activity, 2);
			} else {
				// Any other code 2 goes on with startup, and a uid of "0" first gets a guest user.
				if (PrefsManager.getUid(GarvolioFM.getAppContext(activity)).equals("0")) {
					LoginManager.initGuestUser(GarvolioFM.getAppContext(activity));
				}
				// Without auto-login, an earlier run that never stored a normal exit is reported.
				// The flag is then cleared, so an abnormal end of this run is seen next time; case
				// 24 sets it back.
				if (!PrefsManager.isAutoLogin(GarvolioFM.getAppContext(activity))) {
					if (!PrefsManager.isLastExitNormal(GarvolioFM.getAppContext(activity))) {
						ReportUtil.reportError(GarvolioFM.getAppContext(activity));
					}
					PrefsManager.saveLastExitNormal(GarvolioFM.getAppContext(activity), false);
				}
				if (PrefsManager.isAutoLogin(GarvolioFM.getAppContext(activity))) {
					String[] loginInfo = PrefsManager.getLoginCredentials(GarvolioFM.getAppContext(activity));
					// Both of the first two stored credential entries must be non-blank after
					// trimming. Otherwise auto-login is switched off with a toast.
					if (loginInfo[0].trim().length() > 0 && loginInfo[1].trim().length() > 0) {
						LoginManager.autoLogin(GarvolioFM.getAppContext(activity), loginInfo[0].trim(), loginInfo[1].trim());
					} else {
						Toast.makeText(GarvolioFM.getAppContext(activity),
								activity.getResources().getString(R.string.auto_login_error), Toast.LENGTH_SHORT).show();
						PrefsManager.saveAutoLogin(GarvolioFM.getAppContext(activity), false);
					}
				}

				GarvolioFM.loadLoveSongsFor(activity);

				// Requests more radio info with 0, 0 and 30. The stored road id is FM5, 205 and
				// the version suffix joined by dots.
				RadioRequests.startRadioMoreInfo(GarvolioFM.getAppContext(activity), null, AppInfo.getVersionSuffix(),
						Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(30));
				String radioRoadId = new StringBuffer().append("FM5").append(".").append("205").append(".")
						.append(AppInfo.getVersionSuffix()).toString();
				PrefsManager.saveRadioRoadIds(GarvolioFM.getAppContext(activity), radioRoadId);
			}
			break;
		}

		case 3: {
			if (PrefsManager.getUid(GarvolioFM.getAppContext(activity)).equals("0")) {
				LoginManager.checkLoginState(GarvolioFM.getAppContext(activity));
			}
			break;
		}

		case 8: {
			// Success forwards the station id array as code 9. Failure shows the song-list error
			// and records state 8.
			if (msg.obj.toString().equals(BroadcastActions.RADIO_SONG_LIST_SUCCESS)) {
				Message playMsg = new Message();
				playMsg.what = 9;
				playMsg.obj = msg.getData().getStringArray("zIdAndRadioId");
				GarvolioFM.getPlayHandler(activity).sendMessage(playMsg);
			} else {
				GarvolioFM.getProgressBar(activity).setVisibility(View.GONE);
				GarvolioFM.getWelcomeTipsLayout(activity).setVisibility(View.VISIBLE);
				GarvolioFM.getStateInfo(activity).setText(
						activity.getResources().getString(R.string.welcome_state_get_songlist_error));
				GarvolioFM.setState(activity, 8);
			}

			break;
		}

		case 9: {
			
			// A null array means no ids arrived, so dialog 0 is removed and an error toast is
			// shown.
			if (msg.obj == null) {
				activity.removeDialog(0);

				Toast.makeText(GarvolioFM.getAppContext(activity), R.string.musicchannel_get_songlist_error,
						Toast.LENGTH_SHORT).show();
			} else {
				String zId = ((String[]) msg.obj)[0];
				String radioId = ((String[]) msg.obj)[1];
				activity.playChannel(zId, radioId);
			}
			
			break;
		}

		case 13: {
			GarvolioFM.onPlaylistUpdatedFor(activity);
			break;
		}

		case 16: {
			// Both values come from the Bundle built for code 16; a missing PLAY_ID arrives as 0.
			GarvolioFM.musicPlayView.setPendingSongId(msg.getData().getString("SONG_ID"));
			GarvolioFM.musicPlayView.setCurrentIndex(msg.getData().getInt("PLAY_ID"));
			GarvolioFM.musicPlayView.loadCurrentSong();
			break;
		}

		case 17: {
			GarvolioFM.onPlaylistUpdatedFor(activity);
			break;
		}

		case 18: {
			// The all-done check only refreshes the love state, by reposting code 27 to this
			// handler.
			sendEmptyMessage(27);
			break;
		}

		case 19: {
			// Entry 1 of obj keys the channel map and entry 2 is the start index. For example,
			// with 12 related songs and entry 2 "5", subList(5, 12) gives songs 5 to 11, which are
			// shuffled and appended. An index of 12 or more appends nothing.
			if (msg.obj != null
					&& GarvolioFM.getChannelManager(activity).getChannelMap().get(((String[]) msg.obj)[1]) != null) {
				List songs = ((SongInfo) GarvolioFM.getChannelManager(activity).getChannelMap()
						.get(((String[]) msg.obj)[1])).getRelatedSongs();
				final int currIdx = Integer.parseInt(((String[]) msg.obj)[2]);
				if (currIdx < songs.size()) {
					List newSongs = songs.subList(currIdx, songs.size());
					GarvolioFM.shuffleSongs(activity, newSongs);
					MediaService.appendSongs(newSongs);
				}
			}
			break;
		}

		case 24: {

			// Storing a normal exit here stops case 2 from reporting an error on the next start.
			// Sleep mode is reset and the running flag cleared before the activity finishes.
			PrefsManager.saveLastExitNormal(GarvolioFM.getAppContext(activity), true);
			FMSleepModeView.resetSleepMode();
			GarvolioFMApplication.running = false;
			activity.finish();
			break;
		}

		case 26: {
			// Names the current network type; nothing is shown when offline.
			if (NetworkUtil.isNetworkConnected(GarvolioFM.getAppContext(activity))) {
				if (NetworkUtil.isWifiConnected(GarvolioFM.getAppContext(activity))) {
					Toast.makeText(GarvolioFM.getAppContext(activity),
							activity.getResources().getString(R.string.network_current_use_wifi), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(GarvolioFM.getAppContext(activity),
							activity.getResources().getString(R.string.network_current_use_operators),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}

		case 27: {
			// Skipped while the media service has no play list.
			if (MediaService.playList != null) {
				GarvolioFM.musicPlayView.updateLoveState();
			}
			break;
		}

		case 29: {
			if (GarvolioFM.musicPlayView != null) {
				// The buffering flag is false when absent from the Bundle, and position and
				// duration default to 0.
				if (msg.getData().getBoolean(BroadcastActions.PLAYER_BUFFERING_OK)) {
					GarvolioFM.musicPlayView.setBuffering(false);
				}
				GarvolioFM.musicPlayView.updateProgressText(msg.getData().getInt(BroadcastActions.SERVICE_REFRESH_CURRENTPOSITION),
						msg.getData().getInt(BroadcastActions.SERVICE_REFRESH_DURATION));
			}
			break;
		}

		case 30: {
			// Plays the playable love songs of the valid uid, or shows a toast when the result is
			// null or empty. A RemoteException from the service is only printed.
			ArrayList loveSongs = LoveSongDao.queryPlayableLoveSongs(GarvolioFM.getAppContext(activity),
					PrefsManager.getValidUid(GarvolioFM.getAppContext(activity)));
			if (loveSongs != null && loveSongs.size() > 0) {
				try {
					GarvolioFM.musicPlayView.setSongDeleted(true);
					GarvolioFM.musicService.playList(loveSongs, "100000000", "204");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(GarvolioFM.getAppContext(activity), R.string.yetsongs, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}
}
