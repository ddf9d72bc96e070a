/*
 * Holds a uid, login name and password. getInstance returns one process-wide object created under
 * a private lock. The public constructors also allow separate objects, such as those UserLoginDao
 * builds from rows.
 */
package fortest.package_;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录用户的 uid、登录名与密码
 */
public class UserSession {
	private String uid;
	private String loginName;
	private String password;
	private static UserSession instance = null;

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginName() {

		return loginName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	private static final Object lock = new Object();

	public static UserSession getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new UserSession();
			}
		}
		return instance;
	}

	/**
	 * Writes the uid to the private preferences file "uid" under key "uid" with a synchronous
	 * commit, then updates the in-memory field.
	 */
	public void saveUid(Context context, String uid) {
		SharedPreferences pref = context.getSharedPreferences("uid", Context.MODE_PRIVATE);
		pref.edit().putString("uid", uid).commit();
		this.uid = uid;
	}

	public UserSession() {
	}

	public UserSession(String uid, String loginName, String password) {
		this.uid = uid;
		this.loginName = loginName;
		this.password = password;
	}
}
