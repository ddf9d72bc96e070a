/*
 * Turns app broadcasts into messages for the activity's play handler, so the work they trigger
 * runs through that handler's queue. Each action maps to a message code in what. The action name
 * goes in obj, or the intent's extras are copied into a Bundle. Several actions share one code,
 * and the handler tells them apart by obj. A few actions act at once instead: play-next calls the
 * music service, an auto-login error shows a toast and changes a preference, and buffering and
 * channel jumps go straight to the view or the activity.
 */
package fortest.package_;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.garvolio.garvolioFM_300000930.GarvolioFM;
import com.garvolio.garvolioFM_300000930.R;

public class ActionReceiver extends BroadcastReceiver {

	/**
	 * Activity reached by most branches through the static GarvolioFM accessors, for its handler,
	 * resources and app context.
	 */
	final GarvolioFM activity;

	public ActionReceiver(GarvolioFM activity) {
		this.activity = activity;
	};

	@Override
	public void onReceive(Context context, Intent it) {
		// Actions are tested in order and the first match wins; an action that matches none is
		// ignored. A few branches trim the action before comparing, so surrounding spaces still
		// match there.
		String action = it.getAction();
		if (action.equals(BroadcastActions.NETWORK_CONNECTION_TIME_OUT)) {

			// Code 1 is shared with the pre-login error and login success. obj carries the action
			// name so MainHandler case 1 can tell the time-out from the other two.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = BroadcastActions.NETWORK_CONNECTION_TIME_OUT;
			GarvolioFM.getPlayHandler(activity).sendMessage(msg);

		} else if (action.equals(BroadcastActions.PRE_LOGIN_ERROR)) {

			Message msg = new Message();
			msg.what = 1;
			msg.obj = BroadcastActions.PRE_LOGIN_ERROR;
			GarvolioFM.getPlayHandler(activity).sendMessage(msg);

		} else if (action.equals(BroadcastActions.LOGIN_SUCCESS)) {

			Message msg = new Message();
			msg.what = 1;
			msg.obj = BroadcastActions.LOGIN_SUCCESS;
			GarvolioFM.getPlayHandler(activity).sendMessage(msg);

		} else if (action.equals(BroadcastActions.LOGIN_ERROR)) {

			// Login error and cancel share code 2. MainHandler case 2 treats only the cancel as a
			// failure and goes on with startup for the error.
			Message msg = new Message();
			msg.what = 2;
			msg.obj = BroadcastActions.LOGIN_ERROR;
			GarvolioFM.getPlayHandler(activity).sendMessage(msg);

		} else if (action.equals(BroadcastActions.LOGIN_CANCEL)) {

			Message msg = new Message();
			msg.what = 2;
			msg.obj = BroadcastActions.LOGIN_CANCEL;
			GarvolioFM.getPlayHandler(activity).sendMessage(msg);

		} else if (action.equals(BroadcastActions.WELCOME_FINISH_USAGE_STATISTICS)) {

			Message msg = new Message();
			msg.what = 3;
			// The result defaults to false when the extra is missing, and it goes into obj as a
			// Boolean rather than into a Bundle.
			msg.obj = it.getBooleanExtra("result", false);
			GarvolioFM.getPlayHandler(activity).sendMessage(msg);

		} else if (action.equals(BroadcastActions.RADIO_SEARCH_SUCCESS)) {

			Message msg = new Message();
			msg.what = 10;
			msg.setData(it.getBundleExtra("search"));
			msg.obj = BroadcastActions.RADIO_SEARCH_SUCCESS;
			GarvolioFM.getPlayHandler(activity).sendMessage(msg);

		} else if (action.equals(BroadcastActions.RADIO_SEARCH_ERROR)) {

			Message msg = new Message();
			msg.what = 10;
			msg.obj = BroadcastActions.RADIO_SEARCH_ERROR;
			GarvolioFM.getPlayHandler(activity).sendMessage(msg);

		} else if (action.equals(BroadcastActions.RADIO_SONG_LIST_SUCCESS)) {

			Message msg = new Message();
			msg.what = 8;
			msg.obj = BroadcastActions.RADIO_SONG_LIST_SUCCESS;
			// The station ids are copied into a fresh Bundle under the same key. MainHandler case
			// 8 reads them back and forwards them as obj of code 9, which takes entry 0 as zId and
			// entry 1 as radioId.
			Bundle bundle = new Bundle();
			bundle.putStringArray("zIdAndRadioId", it.getStringArrayExtra("zIdAndRadioId"));
			msg.setData(bundle);
			GarvolioFM.getPlayHandler(activity).sendMessage(msg);

		} else if (action.equals(BroadcastActions.RADIO_SONG_LIST_ERROR)) {

			Message msg = new Message();
			msg.what = 8;
			msg.obj = BroadcastActions.RADIO_SONG_LIST_ERROR;
			GarvolioFM.getPlayHandler(activity).sendMessage(msg);

		} else if (action.equals(BroadcastActions.COMMON_JUMPTO_MYPRIVATEPAGE)) {

			// Code 13 carries no payload; MainHandler answers it by calling onPlaylistUpdatedFor.
			GarvolioFM.getPlayHandler(activity).sendEmptyMessage(13);

		} else if (action.equals(BroadcastActions.RECENT_LISTEN_RADIO_SYNC_SUCCESS)) {

			Message msg = new Message();
			msg.what = 14;
			msg.obj = BroadcastActions.RECENT_LISTEN_RADIO_SYNC_SUCCESS;
			// Success and failure of the recent-listen sync share code 14. Both carry the radioId,
			// which is null when the extra is absent.
			Bundle bundle = new Bundle();
			bundle.putString("radioId", it.getStringExtra("radioId"));
			msg.setData(bundle);
			GarvolioFM.getPlayHandler(activity).sendMessage(msg);

		} else if (action.equals(BroadcastActions.RECENT_LISTEN_RADIO_SYNC_ERROR)) {

			Message msg = new Message();
			msg.what = 14;
			msg.obj = BroadcastActions.RECENT_LISTEN_RADIO_SYNC_ERROR;
			Bundle bundle = new Bundle();
			bundle.putString("radioId", it.getStringExtra("radioId"));
			msg.setData(bundle);
			GarvolioFM.getPlayHandler(activity).sendMessage(msg);

		} else if (action.equals(BroadcastActions.SERVICE_REFRESH_PLAYERVIEW)) {

			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			// SONG_ID is null and PLAY_ID is 0 when missing.
			bundle.putString("SONG_ID", it.getStringExtra("SONG_ID"));
			bundle.putInt("PLAY_ID", it.getIntExtra("PLAY_ID", 0));
			msg.setData(bundle);
			msg.what = 16;
			GarvolioFM.getPlayHandler(activity).sendMessage(msg);

		} else if (action.equals(BroadcastActions.SERVICE_REFRESH_CURRENTPOSITION)) {

			Intent intent = it;
			if (intent != null) {
				Message msg = Message.obtain(GarvolioFM.getPlayHandler(activity));
				Bundle bundle = new Bundle();
				// Position and duration are stored under their own action names as keys, each
				// defaulting to 0. Code 29 passes them to updateProgressText.
				bundle.putInt(BroadcastActions.SERVICE_REFRESH_CURRENTPOSITION,
						intent.getIntExtra(BroadcastActions.SERVICE_REFRESH_CURRENTPOSITION, 0));
				bundle.putInt(BroadcastActions.SERVICE_REFRESH_DURATION, intent.getIntExtra(
						BroadcastActions.SERVICE_REFRESH_DURATION, 0));
				msg.setData(bundle);
				msg.what = 29;
				GarvolioFM.getPlayHandler(activity).sendMessage(msg);
			}
		} else if (action.equals(BroadcastActions.PLAYER_PLAY_NEXT)) {

			// The next song is asked for only when the device is online and either on Wi-Fi or not
			// limited to Wi-Fi. Otherwise the user gets an error or a warning. A RemoteException
			// from the service is only logged.
			try {
				if (!NetworkUtil.isNetworkConnected(context)) {
					StringUtils.showNoNetworkTip(context);
				} else {
					if (NetworkUtil.isNetworkConnected(context) && !NetworkUtil.isWifiConnected(context)
							&& PrefsManager.isWifiOnly(context)) {
						StringUtils.showWifiOnlyTip(context);
						return;
					}

					GarvolioFM.musicService.playNext();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (action.toString().trim().equals(BroadcastActions.DEVICES_NOSPACE_CHECK)) {

			GarvolioFM.getPlayHandler(activity).sendEmptyMessage(17);

		} else if (action.toString().trim().equals(BroadcastActions.ALL_PLAY_DONE_CHECK)) {

			GarvolioFM.getPlayHandler(activity).sendEmptyMessage(18);

		} else if (action.equals(BroadcastActions.SERVICE_REQUEST_MORE_SONGS)) {

			Message msg = Message.obtain();
			msg.what = 19;
			// obj carries the array as it came. MainHandler case 19 expects entry 1 to be a
			// channel key and entry 2 a decimal start index.
			msg.obj = it.getStringArrayExtra("radioMoreInfo");
			GarvolioFM.getPlayHandler(activity).sendMessage(msg);

		} else if (action.equals(BroadcastActions.DUOMIFM_QUITAPP)) {

			GarvolioFM.getPlayHandler(activity).sendEmptyMessage(24);

		} else if (action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {

			// A connectivity change is acted on only when the device is still connected
			// afterwards.
			if (NetworkUtil.isNetworkConnected(GarvolioFM.getAppContext(activity))) {

				StringUtils.onNetworkChanged(GarvolioFM.getAppContext(activity));
				// Removing any pending code 26 first means a burst of connectivity broadcasts
				// leaves at most one queued network notice.
				GarvolioFM.getPlayHandler(activity).removeMessages(26);
				GarvolioFM.getPlayHandler(activity).sendEmptyMessage(26);

			}
		} else if (action.toString().trim().equals(BroadcastActions.REFRESH_LOGIN_LOVE_BUTTON)) {

			GarvolioFM.getPlayHandler(activity).sendEmptyMessage(27);

		} else if (action.equals(BroadcastActions.AUTO_LOGIN_ERROR)) {

			// The failure is shown and auto-login is switched off, so MainHandler case 2 will not
			// try the stored credentials again.
			Toast.makeText(GarvolioFM.getAppContext(activity), activity.getResources().getString(R.string.auto_login_error),
					Toast.LENGTH_SHORT).show();
			PrefsManager.saveAutoLogin(GarvolioFM.getAppContext(activity), false);

		} else if (action.equals(BroadcastActions.MUSICCHANNELPAGE_JUMPTO_PLAYPAGE)) {

			String zid = it.getStringExtra("zid");
			String radioid = it.getStringExtra("radioid");
			// Goes straight to the activity instead of through the handler. zid or radioid is null
			// if its extra is missing.
			activity.playChannel(zid, radioid);

		} else if (action.equals(BroadcastActions.PRIVATE_LIST_PLAYDONE)) {

			GarvolioFM.getPlayHandler(activity).sendEmptyMessage(30);

		} else if (action.equals(BroadcastActions.DEVICES_NOSPACE)) {

			Toast.makeText(GarvolioFM.getAppContext(activity), R.string.no_space_ondrives, Toast.LENGTH_SHORT).show();

		} else if (action.equals(BroadcastActions.PLAYER_BUFFERING)) {

			// Uses the static play view directly, so the view must already exist when buffering
			// starts.
			GarvolioFM.musicPlayView.setBuffering(true);

		} else if (action.equals(BroadcastActions.PLAYER_BUFFERING_OK)) {

			// Nothing to do when buffering ends.

		} else if (action.equals(BroadcastActions.PLAYER_PRE_PLAY)) {
			GarvolioFM.musicPlayView.refreshTimeText();

		} else if (action.equals(BroadcastActions.DUOMIFM_CHANGED_ACCOUNT)) {
			// Same de-duplication as code 26: at most one account-change message is left queued.
			GarvolioFM.getPlayHandler(activity).removeMessages(31);
			GarvolioFM.getPlayHandler(activity).sendEmptyMessage(31);
		}
	}
}
