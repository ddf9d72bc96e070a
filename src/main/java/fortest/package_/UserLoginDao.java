/*
 * Keeps a short list of login records (userid and loginname) in the provider table at
 * DbContract.usersUri through one shared instance. saveUser is the write path. It removes any row
 * with the same userid, then either inserts directly or, once five or more rows exist, first
 * deletes the row with the lowest _id. getAllUsers reads every row back into UserSession objects
 * in reverse cursor order.
 */
package fortest.package_;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class UserLoginDao {
	private Context context = null;
	private static UserLoginDao userDao = null;
	private ContentResolver resolver;

	private UserLoginDao(Context context) {
		resolver = context.getContentResolver();
		this.context = context;
	}

	/**
	 * 功能 将查询结果游标转为 UserSession
	 */
	private UserSession cursorToUser(Cursor cursor) {
		UserSession user = null;
		if (cursor != null) {
			// Reads by position, expecting userid at column 1 and loginname at column 2. No
			// password is read, so it is null.
			String userId = cursor.getString(1);
			String loginName = cursor.getString(2);
			user = new UserSession(userId, loginName, null);
		}

		return user;
	}

	/**
	 * The Context passed on the first call is kept, and later arguments are ignored.
	 */
	public static synchronized UserLoginDao getInstance(Context context) {
		if (userDao == null) {
			userDao = new UserLoginDao(context);
		}

		return userDao;
	}

	/**
	 * 功能  返回用户是否存在
	 */
	private boolean hasUser(String userId) {
		if (resolver != null) {
			Cursor cursor = null;
			try {
				// True when at least one row has this userid.
				cursor = resolver.query(DbContract.usersUri, null, "userid=? ", new String[] { userId }, null);
				if (cursor != null) {
					if (cursor.moveToFirst())
						return true;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return false;
	}

	/**
	 * 功能 构造用户登录记录的 ContentValues
	 */
	public static ContentValues buildUserValues(String userid, String loginName) {
		ContentValues userValues = null;

		// Returns null unless both values are non-empty.
		if (!StringUtils.isEmpty(userid) && !StringUtils.isEmpty(loginName)) {
			userValues = new ContentValues();
			userValues.put("userid", userid);
			userValues.put("loginname", loginName);
		}

		return userValues;
	}

	/**
	 * 功能      删除一条用户登录记录
	 */
	private void deleteUser(String userId) {

		if (!StringUtils.isEmpty(userId)) {
			if (resolver != null) {
				resolver.delete(DbContract.usersUri, "userid=? ", new String[] { userId });
			}
		}
	}

	/**
	 * 功能   主要是根据自增id 删除记录
	 */
	private void deleteUserById(String id) {
		if (!StringUtils.isEmpty(id)) {
			if (resolver != null) {
				resolver.delete(DbContract.usersUri, "_id=? ", new String[] { id });
			}

		}
	}

	/**
	 *  返回 表中 的记录总数
	 */
	public int getUserCount() {
		// Returns 0 when the resolver or cursor is null or the table is empty, otherwise the
		// number of rows.
		if (resolver != null) {
			Cursor cursor = null;
			try {
				cursor = resolver.query(DbContract.usersUri, null, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						return cursor.getCount();
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}
		return 0;
	}

	/**
	 *功能 保存用户信息
	 * @param userid     用户id
	 * @param loginName   用户名称
	 */
	public void saveUser(String userid, String loginName) {

		if (!StringUtils.isEmpty(userid) && !StringUtils.isEmpty(loginName)) {
			ContentValues userExecs = buildUserValues(userid, loginName);
			if (!StringUtils.isEmpty(userid)) {
				// Removing an existing row for the same userid first means this path leaves one
				// row per user, inserted afresh.
				if (hasUser(userid))
					deleteUser(userid);

				int count = getUserCount();

				// Below 5 rows the record is simply added. At 5 or more, the oldest row (the first
				// by _id) is deleted before inserting.
				if (count < 5) {
					resolver.insert(DbContract.usersUri, userExecs);
				} else {
					// Sorting by _id puts the lowest id first, and column 0 is taken as that id.
					// With five rows at ids 1 to 5, id 1 is deleted and the new row added, leaving
					// five.
					Cursor oldest = resolver.query(DbContract.usersUri, null, null, null, "_id");
					if (oldest.moveToFirst())
						deleteUserById(oldest.getString(0));
					oldest.close();
					resolver.insert(DbContract.usersUri, userExecs);
				}
			}
		}
	}

	/**
	 *    功能 : 返回数据库中的用户登录记录列表，最近的在前
	 */
	public ArrayList getAllUsers() {
		// Returns null, not an empty list, both when the resolver is null and when the table has
		// no rows.
		if (resolver != null) {
			ArrayList users = null;
			Cursor cursor = null;
			try {
				cursor = resolver.query(DbContract.usersUri, null, null, null, null);
				if (cursor != null) {
					if (cursor.moveToLast()) {
						// 定位到最近操作的那一条记录上
						users = new ArrayList();
						do {
							UserSession user = cursorToUser(cursor);
							users.add(user);
						} while (cursor.moveToPrevious()); // 然后按逆向顺序添加
					}
				}

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return users;
		}

		return null;
	}

}
