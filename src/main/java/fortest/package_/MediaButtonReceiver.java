/*
 * Handles headset and media buttons only while no call is active and the cable switch preference
 * is on. A press is timed from its first down event to its up event. The resulting command is
 * posted to MediaCommandHandler with a 1 ms delay, and the broadcast is aborted so lower-priority
 * receivers don't get it. For the headset hook, a press under 1500 ms runs the command and a
 * longer one skips to the next song.
 */
package fortest.package_;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.garvolio.garvolioFM_300000930.GarvolioFM;

public class MediaButtonReceiver extends BroadcastReceiver {

	final GarvolioFM activity;

	public MediaButtonReceiver(GarvolioFM activity) {
		this.activity = activity;
	}

	/**
	 * Event time of the first down of the current press, or 0 when no press is open. It is kept
	 * across repeated downs and reset on up.
	 */
	private long downTime = 0;
	/**
	 * Set on the first down, so auto-repeated downs neither restart the timing nor reset pending.
	 */
	private boolean keyDown = false;
	private boolean pending = false;
	/**
	 * Created with the receiver, so it uses the looper of the thread that builds the receiver.
	 */
	private Handler commandHandler = new MediaCommandHandler(this);

	private void handleMediaKey(Context context, Intent intent) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// During a ringing or active call the method returns without aborting, so the broadcast
		// goes on.
		if (TelephonyManager.CALL_STATE_IDLE != manager.getCallState()) {
			return;
		}

		KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (event == null) {
			return;
		}

		int keycode = event.getKeyCode();
		int action = event.getAction();
		long eventTime = event.getEventTime();

		String command = null;
		switch (keycode) {
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			command = "cmdplay";
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			command = "cmdnext";
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			command = "cmdprevious";
			break;
		}
		if (command != null) {
			if (action == KeyEvent.ACTION_DOWN) {
				if (!keyDown) {
					if (downTime == 0) {
						downTime = eventTime;
					}
					pending = false;
					keyDown = true;
				}
			} else {
				if (action == KeyEvent.ACTION_UP) {
					if (keycode == KeyEvent.KEYCODE_HEADSETHOOK) {
						// A short press runs the command, a long press skips to the next song.
						if ((eventTime - downTime) < 1500) {
							Message msg = commandHandler.obtainMessage(1, context);
							Bundle b = new Bundle();
							b.putString("cmd", command);
							msg.setData(b);
							commandHandler.sendMessageDelayed(msg, 1);
						} else {
							// For example, down at 10000 and up at 11200 gives 1200 ms, a short
							// press sent as code 1; up at 12000 gives 2000 ms and sends code 2.
							Message msg = commandHandler.obtainMessage(2, context);
							Bundle b = new Bundle();
							b.putString("cmd", command);
							msg.setData(b);
							commandHandler.sendMessageDelayed(msg, 1);
						}
					} else {
						// Other recognised keys always send code 1 with their own command,
						// whatever the press length.
						Message msg = commandHandler.obtainMessage(1, context);
						Bundle b = new Bundle();
						b.putString("cmd", command);
						msg.setData(b);
						commandHandler.sendMessageDelayed(msg, 1);
					}
					downTime = 0;
				}
				// Any non-down event ends the press, even one that is not an up.
				keyDown = false;
			}
			// Reached for every recognised key, on both down and up; unrecognised keys are left
			// for other receivers.
			abortBroadcast();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
			if (PrefsManager.isCableSwitchOn(context)) {
				handleMediaKey(context, intent);
			}
		}
	}
}
