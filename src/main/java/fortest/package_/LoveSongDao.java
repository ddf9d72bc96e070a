/*
 * Stores and reads a user's favourite songs through the content provider table love_song_radio,
 * converting between FMSongDetailInfo objects and rows of eight song columns plus userid and
 * key_sync. Writes go either in bulk through insertAll or one at a time through addLoveSong. These
 * differ in where the user id comes from and in the key_sync value they set. Reads filter by
 * userid. Every method that touches the provider parses the same URI string, so a change to the
 * authority or table name must be made in each.
 */
package fortest.package_;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.garvolio.garvolioFM_300000930.bean.FMSongDetailInfo;

import java.util.ArrayList;

public class LoveSongDao {
	/**
	 * Casts each list element to FMSongDetailInfo, so any other element type throws
	 * ClassCastException. It builds one row per element and inserts them all in a single
	 * bulkInsert, returning the count the provider reports. A null list yields a zero-length
	 * array, so bulkInsert is still called, with no rows.
	 */
	public static int insertAll(Context context, ArrayList favSongs) {
		ContentValues values[] = new ContentValues[favSongs != null ? favSongs.size() : 0];
		if (favSongs != null) {
			for (int i = 0; i < favSongs.size(); ++i) {
				values[i] = new ContentValues();
				values[i].put("songalbumid", ((FMSongDetailInfo) favSongs.get(i)).getAlbumId());
				values[i].put("songauditionurl", ((FMSongDetailInfo) favSongs.get(i)).getAuditionUrl());
				values[i].put("songduration", ((FMSongDetailInfo) favSongs.get(i)).getDuration());
				values[i].put("songid", ((FMSongDetailInfo) favSongs.get(i)).getSongId());
				values[i].put("songlauditionurl", ((FMSongDetailInfo) favSongs.get(i)).getLAuditionUrl());
				values[i].put("songname", ((FMSongDetailInfo) favSongs.get(i)).getSongName());
				values[i].put("songsinger", ((FMSongDetailInfo) favSongs.get(i)).getSinger());
				values[i].put("songsingerid", ((FMSongDetailInfo) favSongs.get(i)).getSingerId());
				// The owner id comes from PrefsManager, not from a parameter, so every row in one
				// call gets the same current uid.
				values[i].put("userid", PrefsManager.getValidUid(context));

				// Rows written in bulk are marked "y", whereas buildValues marks single additions
				// "n".
				values[i].put("key_sync", "y");
			}
		}
		ContentResolver resolver = context.getContentResolver();
		return resolver.bulkInsert(Uri.parse("content://com.garvolio.garvolioFM_300000930.db/love_song_radio"), values);
	}

	/**
	 * Returns an empty ContentValues when song is null. addLoveSong rejects null before calling
	 * here.
	 */
	private static ContentValues buildValues(FMSongDetailInfo song, String userId) {
		ContentValues values = new ContentValues();
		if (song != null) {
			values.put("songalbumid", song.getAlbumId());
			values.put("songauditionurl", song.getAuditionUrl());
			values.put("songduration", song.getDuration());
			values.put("songid", song.getSongId());
			values.put("songlauditionurl", song.getLAuditionUrl());
			values.put("songname", song.getSongName());
			values.put("songsinger", song.getSinger());
			values.put("songsingerid", song.getSingerId());
			values.put("userid", userId);

			values.put("key_sync", "n");
		}
		return values;
	}

	/**
	 * 根据用户id，查询所有的收藏歌曲
	 */
	public static ArrayList queryLoveSongs(Context context, String userId) {

		// Selects every row whose userid equals the argument and copies the eight song columns
		// onto new FMSongDetailInfo objects in cursor order. The key_sync and userid columns are
		// not read back.
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver
				.query(Uri.parse("content://com.garvolio.garvolioFM_300000930.db/love_song_radio"),
						null, "userid=? ", new String[] { userId }, null);

		ArrayList songs = new ArrayList();
		while (cursor.moveToNext()) {
			FMSongDetailInfo song = new FMSongDetailInfo();
			song.setSongId(cursor.getString(cursor.getColumnIndexOrThrow("songid")));
			song.setAlbumId(cursor.getString(cursor.getColumnIndexOrThrow("songalbumid")));
			song.setAuditionUrl(cursor.getString(cursor.getColumnIndexOrThrow("songauditionurl")));
			song.setDuration(cursor.getString(cursor.getColumnIndexOrThrow("songduration")));
			song.setLAuditionUrl(cursor.getString(cursor.getColumnIndexOrThrow("songlauditionurl")));
			song.setSongName(cursor.getString(cursor.getColumnIndexOrThrow("songname")));
			song.setSinger(cursor.getString(cursor.getColumnIndexOrThrow("songsinger")));
			song.setSingerId(cursor.getString(cursor.getColumnIndexOrThrow("songsingerid")));
			songs.add(song);
		}
		cursor.close();
		return songs;
	}

	/**
	 * Nothing is written when userId is empty or song is null. Otherwise one row from buildValues
	 * is inserted, and the URI the provider returns is discarded.
	 */
	public static void addLoveSong(Context context, FMSongDetailInfo song, String userId) {
		if (StringUtils.isEmpty(userId))
			return;
		if (song == null)
			return;
		ContentValues values = buildValues(song, userId);
		ContentResolver resolver = context.getContentResolver();
		resolver.insert(Uri.parse("content://com.garvolio.garvolioFM_300000930.db/love_song_radio"), values);
	}

	/**
	 * True means at least one row matching both ids was removed. False covers both empty arguments
	 * and no match.
	 */
	public static boolean removeLoveSong(Context context, String userId, String songId) {
		if (StringUtils.isEmpty(userId))
			return false;
		if (StringUtils.isEmpty(songId))
			return false;
		ContentResolver resolver = context.getContentResolver();

		int result = resolver.delete(Uri.parse("content://com.garvolio.garvolioFM_300000930.db/love_song_radio"),
				"userid=?  and songid=? ", new String[] { userId, songId });
		return result > 0;
	}

	/**
	 * Returns -1 for an empty userId or a null cursor, otherwise the number of matching rows. For
	 * example, three favourites give 3 and none gives 0.
	 */
	public static int countLoveSongs(Context context, String userId) {
		if (StringUtils.isEmpty(userId))
			return -1;

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver
				.query(Uri.parse("content://com.garvolio.garvolioFM_300000930.db/love_song_radio"),
						null, "userid=? ", new String[] { userId }, null);
		int count = cursor != null ? cursor.getCount() : -1;
		if (cursor != null)
			cursor.close();
		return count;
	}

	/**
	 * Same mapping as queryLoveSongs, but it keeps only rows where neither audition URL equals the
	 * text 'null' or the empty string and the song id does not start with R. A SQL NULL in either
	 * URL column makes the comparison unknown, so such rows are left out as well.
	 */
	public static ArrayList queryPlayableLoveSongs(Context context, String userId) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver
				.query(Uri.parse("content://com.garvolio.garvolioFM_300000930.db/love_song_radio"),
						null,
						"songauditionurl not like 'null' and songlauditionurl not like 'null' and songauditionurl not like '' and songlauditionurl not like '' and userid =?  and songid not like 'R%'",
						new String[] { userId }, null);
		ArrayList songs = new ArrayList();
		while (cursor.moveToNext()) {
			FMSongDetailInfo song = new FMSongDetailInfo();
			song.setSongId(cursor.getString(cursor.getColumnIndexOrThrow("songid")));
			song.setAlbumId(cursor.getString(cursor.getColumnIndexOrThrow("songalbumid")));
			song.setAuditionUrl(cursor.getString(cursor.getColumnIndexOrThrow("songauditionurl")));
			song.setDuration(cursor.getString(cursor.getColumnIndexOrThrow("songduration")));
			song.setLAuditionUrl(cursor.getString(cursor.getColumnIndexOrThrow("songlauditionurl")));
			song.setSongName(cursor.getString(cursor.getColumnIndexOrThrow("songname")));
			song.setSinger(cursor.getString(cursor.getColumnIndexOrThrow("songsinger")));
			song.setSingerId(cursor.getString(cursor.getColumnIndexOrThrow("songsingerid")));
			songs.add(song);
		}
		cursor.close();
		return songs;
	}
}
