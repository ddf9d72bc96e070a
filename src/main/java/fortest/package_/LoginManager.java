/*
 * Builds the guest, login and register request bodies as tagged text and posts them to the index-5
 * protocol URL through FmController.post. initGuestUser and autoLogin run on their own threads and
 * report through preferences or broadcasts. The post methods block and return the raw reply, or
 * null, for ProtocolParser to read. A login needs postPreLogin's reply stored by saveCredentials
 * first, and a register needs postPreRegister's code stored by PrefsManager.saveRegRandomCode
 * first.
 */
package fortest.package_;

import android.content.Context;
import android.content.Intent;

/*
 * 游客uid、自动登录，以及登录、注册请求
 */
public class LoginManager {

	/**
	 * On its own thread, asks the user server for a guest uid and stores it.
	 */
	public static void initGuestUser(final Context context) {
		new Thread() {
			public void run() {
				StringBuffer buffer = new StringBuffer();
				// The guest request carries the stored install code, device id and subscriber id,
				// each in its own element.
				buffer.append("<k>guest</k><ic>").append(PrefsManager.getInstallCode(context)).append("</ic><imei>")
						.append(PrefsManager.getDeviceId(context)).append("</imei><imsi>")
						.append(PrefsManager.getSubscriberId(context)).append("</imsi>");
				String response = FmController.post(context, FmController.getProtocolUrl(context, 5), buffer.toString());
				// The reply, null when the post failed, goes straight to saveUserId; nothing is
				// broadcast, so callers learn of the uid only through the preferences.
				ProtocolParser.saveUserId(context, response);
			}
		}.start();
	}

	/**
	 * On its own thread, the pre-login then the login with the stored credentials: "ok" broadcasts
	 * LOGIN_SUCCESS, anything else AUTO_LOGIN_ERROR.
	 */
	public static void autoLogin(final Context context, final String name, final String password) {
		new Thread() {
			public void run() {
				String result = null;
				// The login post runs only when the pre-login reply was stored, because postLogin
				// reads the time and random number that saveCredentials keeps; otherwise result
				// stays null.
				if (ProtocolParser.saveCredentials(context, postPreLogin(context, name))) {
					result = ProtocolParser.parseLoginResult(context, postLogin(context, name, password), name);
				}
				// Comparing from the literal sends a null result to the error branch instead of
				// throwing.
				if ("ok".equals(result)) {
					context.sendBroadcast(new Intent(BroadcastActions.LOGIN_SUCCESS));
				} else {
					context.sendBroadcast(new Intent(BroadcastActions.AUTO_LOGIN_ERROR));
				}
			}
		}.start();
	}

	/**
	 * With no uid stored there is no user to restore, so auto-login is switched off.
	 */
	public static void checkLoginState(Context context) {
		PrefsManager.saveAutoLogin(context, false);
	}

	/**
	 * Pre-login: the reply holds the time and random number for ProtocolParser.saveCredentials.
	 * Returns null when the post fails; call it off the main thread, as the other posts below.
	 */
	public static String postPreLogin(Context context, String name) {
		return FmController.post(context, FmController.getProtocolUrl(context, 5),
				"<k>prelogin</k><un>" + name + "</un>");
	}

	/**
	 * Login with the time and random number that the pre-login stored; the reply is for
	 * ProtocolParser.parseLoginResult.
	 */
	public static String postLogin(Context context, String name, String password) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<k>login</k><un>").append(name).append("</un><pw>").append(password).append("</pw><t>")
				.append(PrefsManager.getTime(context)).append("</t><r>").append(PrefsManager.getRandomNumber(context))
				.append("</r>");
		return FmController.post(context, FmController.getProtocolUrl(context, 5), buffer.toString());
	}

	/**
	 * Pre-register: an OK reply holds the registration random code in the root's r element.
	 */
	public static String postPreRegister(Context context) {
		return FmController.post(context, FmController.getProtocolUrl(context, 5), "<k>prereg</k>");
	}

	/**
	 * Register with the code stored by PrefsManager.saveRegRandomCode; the reply is for
	 * ProtocolParser.parseSearchNames.
	 */
	public static String postRegister(Context context, String name, String password) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<k>reg</k><un>").append(name).append("</un><pw>").append(password).append("</pw><r>")
				.append(PrefsManager.getRegRandomCode(context)).append("</r>");
		return FmController.post(context, FmController.getProtocolUrl(context, 5), buffer.toString());
	}
}
