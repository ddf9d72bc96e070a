/*
 * Wraps one private SharedPreferences file per instance, read through getString and written
 * through putString.
 */
package fortest.package_;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
	private static SharedPrefsHelper instance;
	Context context;
	SharedPreferences.Editor editor;
	SharedPreferences prefs;
	public static String TAG = "SharedPreferencesHelper";

	public SharedPrefsHelper(Context context, String name) {
		this.context = context;
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * Caches only the first instance, so a later call with a different name still returns the file
	 * opened on the first call.
	 */
	public synchronized static SharedPrefsHelper getInstance(Context context, String name) {
		if (instance == null)
			instance = new SharedPrefsHelper(context, name);

		return instance;
	}

	public String getString(String key) {
		// Returns null for a missing key.
		return prefs.getString(key, null);
	}

	public void putString(String key, String value) {
		editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
}
