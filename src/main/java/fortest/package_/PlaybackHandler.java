/*
 * Maps codes 0 to 3 to the play view's play, delete, love and next actions, passing true to each.
 * WidgetActionReceiver sends these same codes. The static play view is not checked, so it must
 * exist.
 */
package fortest.package_;

import android.os.Handler;
import android.os.Message;

import com.garvolio.garvolioFM_300000930.GarvolioFM;

public class PlaybackHandler extends Handler {

	final GarvolioFM activity;

	public PlaybackHandler(GarvolioFM activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			GarvolioFM.musicPlayView.onPlayClicked(true);
			break;

		case 1:
			GarvolioFM.musicPlayView.onDeleteClicked(true);
			break;

		case 2:
			GarvolioFM.musicPlayView.onLoveClicked(true);
			break;

		case 3:
			GarvolioFM.musicPlayView.onNextClicked(true);
			break;
		}
	}
}
