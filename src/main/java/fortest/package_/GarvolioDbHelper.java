/*
 * SQLite helper that creates the duomiusers, recent-listen and love_song_radio tables on first
 * open. On any schema version change it drops and rebuilds them, so stored rows do not survive an
 * upgrade.
 */
package fortest.package_;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GarvolioDbHelper extends SQLiteOpenHelper {

	private Context context;

	public GarvolioDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {

		super(context, name, factory, version);
		this.context = context;
	}

	/**
	 * Uses IF EXISTS so an upgrade doesn't fail when a table was never created.
	 */
	private void dropTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS duomiusers");
		db.execSQL("DROP TABLE IF EXISTS recent_listen_radio");
		
		db.execSQL("DROP TABLE IF EXISTS love_song_radio");
	}

	private void createTables(SQLiteDatabase db) {

		db.execSQL("create table duomiusers (_id "
				+ "INTEGER primary key autoincrement," + "userid TEXT, "
				+ "loginname TEXT" + ");");
		
		// The recent-listen table's create statement lives in RecentListenContract, so its columns
		// are changed there, not here.
		db.execSQL(RecentListenContract.CREATE_TABLE);

		// Each favourited song is stored per user id with its detail columns. key_sync starts as
		// 'n' when an insert doesn't set it.
		db
				.execSQL("create table love_song_radio("
						+ "_id INTEGER primary key autoincrement,"
						+ "userid text," + "songid text,"
						+ "key_sync text default 'n'," + "songname text,"
						+ "songsinger text," + "songauditionurl text,"
						+ "songlauditionurl text," + "songduration text,"
						+ "songalbumid text," + "songsingerid text" + ");");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop before create: the create statements have no IF NOT EXISTS, so creating over
		// existing tables would fail.
		dropTables(db);
		onCreate(db);
	}

}
