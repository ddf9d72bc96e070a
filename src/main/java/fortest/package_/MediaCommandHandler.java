/*
 * Runs media button commands from MediaButtonReceiver by calling the static play view. Code 1 runs
 * the command from the Bundle, and code 2 always runs cmdnext. After either, other queued messages
 * of the same code are dropped, so a burst of presses acts once. Only cmdnext, cmdplay and
 * cmdpause act, cmdpause calling onPlayClicked like cmdplay, and nothing happens while the play
 * view is null.
 */
package fortest.package_;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garvolio.garvolioFM_300000930.GarvolioFM;

class MediaCommandHandler extends Handler {
	final MediaButtonReceiver receiver;

	MediaCommandHandler(MediaButtonReceiver receiver) {
		this.receiver = receiver;
	}

	private void executeCommand(Context context, String command) {
		if (!StringUtils.isBlank(command)) {
			if ("cmdnext".equals(command)) {
				if (GarvolioFM.musicPlayView != null) {
					GarvolioFM.musicPlayView.onNextClicked(false);
				}
			} else if ("cmdplay".equals(command)) {
				if (GarvolioFM.musicPlayView != null) {
					GarvolioFM.musicPlayView.onPlayClicked(false);
				}
			} else if ("cmdpause".equals(command)) {
				if (GarvolioFM.musicPlayView != null) {
					GarvolioFM.musicPlayView.onPlayClicked(false);
				}
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		Context context = (Context) msg.obj;
		Bundle b = msg.getData();
		String command = b.getString("cmd");
		switch (msg.what) {
		case 1:
			executeCommand(context, command);
			removeMessages(1);
			break;
		case 2:
			executeCommand(context, "cmdnext");
			removeMessages(2);
		}
	}
}
