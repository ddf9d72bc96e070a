/*
 * Turns the four widget button actions into empty messages on the activity's UI handler: play 0,
 * delete 1, like 2 and next 3, the codes PlaybackHandler maps to the play view. The actions are
 * plain string literals, and anything else is ignored.
 */
package fortest.package_;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvolio.garvolioFM_300000930.GarvolioFM;

public class WidgetActionReceiver extends BroadcastReceiver {

	final GarvolioFM activity;

	public WidgetActionReceiver(GarvolioFM activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("WIDGET_TO_PLAYVIEW_DELETE".equals(action)) {

			GarvolioFM.getUiHandler(activity).sendEmptyMessage(1);

		} else if ("WIDGET_TO_PLAYVIEW_LIKE".equals(action)) {

			GarvolioFM.getUiHandler(activity).sendEmptyMessage(2);

		} else if ("WIDGET_TO_PLAYVIEW_PLAY".equals(action)) {

			GarvolioFM.getUiHandler(activity).sendEmptyMessage(0);

		} else if ("WIDGET_TO_PLAYVIEW_NEXT".equals(action)) {

			GarvolioFM.getUiHandler(activity).sendEmptyMessage(3);
		}
	}
}
