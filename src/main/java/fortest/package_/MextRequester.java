/*
 * Posts a "mext" request carrying zId to the URL saved under the first protocol name, then hands
 * the reply and zId to ProtocolParser.storeVersionInfo.
 */
package fortest.package_;

import android.content.Context;

import java.io.IOException;
import java.net.URISyntaxException;

public class MextRequester {

	public static void sendMext(Context context, String zId) {
		String mext = requestMext(context, zId);
		ProtocolParser.storeVersionInfo(context, zId, mext);
	}

	private static String requestMext(Context context, String zId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<k>mext</k><w>").append(zId).append("</w>");
		String url = new SharedPrefsHelper(context, FmConstants.protocolNames[0]).getString("url");

		// Starts as the empty string, so after a URISyntaxException or IOException
		// storeVersionInfo receives "" rather than null.
		String response = "";
		try {
			response = NetworkUtil.httpPost(context, url, "utf-8", buffer.toString(), true);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}
}
