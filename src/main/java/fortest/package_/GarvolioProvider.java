/*
 * Exposes the SQLite tables behind GarvolioDbHelper through the ContentResolver, taking the table
 * name straight from the URI's first path segment. Inserts and deletes notify observers of that
 * URI, so cursors from query, which watch it, can refresh.
 */
package fortest.package_;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * content://com.garvolio.garvolioFM_300000930.db/TABLE over the tables of GarvolioDbHelper; the
 * URI's path names the table.
 */
public class GarvolioProvider extends ContentProvider {
	private GarvolioDbHelper dbHelper;

	@Override
	public boolean onCreate() {
		// The helper's version is parsed from a string constant; a non-numeric value throws here
		// and the provider fails to start.
		dbHelper = new GarvolioDbHelper(getContext(), "garvolio.db", null,
				Integer.parseInt(RecentListenContract.VERSION));
		return true;
	}

	private static String table(Uri uri) {
		// For .../love_song_radio this gives love_song_radio; a URI with no path segment throws
		// IndexOutOfBoundsException.
		return uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = dbHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
				null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = dbHelper.getWritableDatabase().insert(table(uri), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		// SQLite returns -1 on a failed insert, which becomes null instead of a row URI.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		// One transaction covers the whole array. Rows whose insert returns -1 are skipped and not
		// counted. An exception ends the transaction without setTransactionSuccessful, so none of
		// the batch is kept.
		db.beginTransaction();
		try {
			for (ContentValues v : values) {
				if (db.insert(table(uri), null, v) >= 0)
					count++;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return dbHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
