/*
 * Background thread that posts the type-4 request for one radio and broadcasts either the
 * recent-listen sync success action or the error action, each carrying radioId under the extra
 * "radioId".
 */
package fortest.package_;

import android.content.Context;
import android.content.Intent;

final class RadioCollectTask extends Thread {
	final Context context;
	final String zId;
	final String radioId;

	RadioCollectTask(Context context, String zId, String radioId) {
		this.context = context;
		this.zId = zId;
		this.radioId = radioId;
	}

	public void run() {

		// Type 4 ignores the three paging arguments, so -1 is passed for each.
		String response = RadioRequests.fetchRadioResponse(context, 4, zId, radioId, -1, -1, -1);
		Boolean success = ProtocolParser.isValidOkResponse(context, response);

		if (success) {
			Intent intent = new Intent(BroadcastActions.RECENT_LISTEN_RADIO_SYNC_SUCCESS);
			intent.putExtra("radioId", radioId);
			context.sendBroadcast(intent);
		} else {
			Intent intent = new Intent(BroadcastActions.RECENT_LISTEN_RADIO_SYNC_ERROR);
			intent.putExtra("radioId", radioId);
			context.sendBroadcast(intent);
		}
	}
}
