/*
 * Names shared by data code: the user preferences file name and the content URI of the duomiusers
 * table.
 */
package fortest.package_;

import android.net.Uri;

public class DbContract {

	/**
	 * The private constructor means the class can't be instantiated; its members are used
	 * statically.
	 */
	private DbContract() {
	}

	public static String userPrefsName = "USERDATA_PREFERENCES";

	public static final Uri usersUri = Uri
			.parse("content://com.garvolio.garvolioFM_300000930.db/duomiusers");

}
