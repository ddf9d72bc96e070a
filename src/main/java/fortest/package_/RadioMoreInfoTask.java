/*
 * Fetches one page of a radio's song list on its own thread, stores a non-null reply through
 * ProtocolParser.storeChannelInfo and reports the outcome by broadcast. It performs the same steps
 * as RadioRequests.requestRadioInfo, off the caller's thread.
 */
package fortest.package_;

import android.content.Context;
import android.content.Intent;

// 在后台线程中请求电台歌曲列表
final class RadioMoreInfoTask extends Thread {

	final Context context;
	final String zId;
	final String radioId;
	final Integer page;
	final Integer mid;
	final Integer pageSize;

	RadioMoreInfoTask(Context context, String zId, String radioId, Integer page, Integer mid, Integer pageSize) {
		this.context = context;
		this.zId = zId;
		this.radioId = radioId;
		this.page = page;
		this.mid = mid;
		this.pageSize = pageSize;
	}

	public void run() {

		String response = RadioRequests.fetchRadioResponse(context, 2, zId, radioId, page,
				mid, pageSize);
		Boolean success = false;
		// page must be non-null because it is unboxed. A null response on page 0 broadcasts the
		// list error and stops. On a later page it falls through with success false.
		if (response != null) {
			success = ProtocolParser.storeChannelInfo(context, response);
		} else {
			if (page.intValue() == 0) {
				Intent intent = new Intent(BroadcastActions.RADIO_SONG_LIST_ERROR);
				context.sendBroadcast(intent);
				return;
			}
		}

		// Success on page 0 sends the success action with zId and radioId. Success on page n sends
		// SERVICE_REQUEST_MORE_SONGS with n+1 as text, so page 2 gives "3". Failure on page 0
		// sends the error action, and failure on a later page sends nothing.
		if (success && page.intValue() == 0) {
			Intent intent = new Intent(BroadcastActions.RADIO_SONG_LIST_SUCCESS);
			intent.putExtra("zIdAndRadioId", new String[] { zId, radioId });
			context.sendBroadcast(intent);
		} else if (success && page.intValue() != 0) {
			Intent intent = new Intent(BroadcastActions.SERVICE_REQUEST_MORE_SONGS);
			intent.putExtra("radioMoreInfo", new String[] { zId, radioId, Integer.toString(page.intValue() + 1) });
			context.sendBroadcast(intent);
		} else if (page.intValue() == 0) {
			Intent intent = new Intent(BroadcastActions.RADIO_SONG_LIST_ERROR);
			context.sendBroadcast(intent);
		}
	}
}
