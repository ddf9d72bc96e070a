/*
 * Stub: stands in for the data and user state of the app's backend radio server, which cannot be
 * had here. Part of the stub radio server (RadioServer). It reads stubs/data/catalogue.txt (songs,
 * the one radio, registered users with their favourites, client apks) and keeps in memory what the
 * requests change: guest uids, new users, pre-login and register codes, never-play songs, recent radios.
 */
package radiostub;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Catalogue {

	static class Song {
		String id, name, singer, album, seconds, year;
		int albumId, singerId;
	}

	static class User {
		String name, password, uid;
		List<String> favourites = new ArrayList<String>();
	}

	String version = "1";
	String radioId, radioName, radioDes;
	List<Song> songs = new ArrayList<Song>();
	Map<String, Song> songById = new HashMap<String, Song>();
	List<String> albums = new ArrayList<String>();
	List<String> singers = new ArrayList<String>();
	Map<String, User> users = new HashMap<String, User>();
	Map<String, String> clients = new HashMap<String, String>();

	Map<String, String> guests = new HashMap<String, String>();
	Map<String, Set<String>> neverPlay = new HashMap<String, Set<String>>();
	Map<String, String[]> preLogins = new HashMap<String, String[]>();
	Set<String> regCodes = new HashSet<String>();
	Map<String, List<String>> recentRadios = new HashMap<String, List<String>>();
	int nextUid = 1000100;
	int nextGuest = 2000001;
	Random random = new Random();

	Catalogue(String path) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#"))
					continue;
				String[] f = line.split("\\|", -1);
				if (f[0].equals("version")) {
					version = f[1];
				} else if (f[0].equals("radio")) {
					radioId = f[1];
					radioName = f[2];
					radioDes = f[3];
				} else if (f[0].equals("song")) {
					Song s = new Song();
					s.id = f[1];
					s.name = f[2];
					s.singer = f[3];
					s.album = f[4];
					s.seconds = f[5];
					s.year = f[6];
					s.albumId = indexOf(albums, s.album);
					s.singerId = indexOf(singers, s.singer);
					songs.add(s);
					songById.put(s.id, s);
				} else if (f[0].equals("user")) {
					User u = new User();
					u.name = f[1];
					u.password = f[2];
					u.uid = f[3];
					for (String id : f[4].split(","))
						if (id.length() > 0)
							u.favourites.add(id);
					users.put(u.name.toLowerCase(), u);
				} else if (f[0].equals("client")) {
					clients.put(f[1], f[2]);
				}
			}
		} finally {
			in.close();
		}
	}

	// 1-based id of a name in a list, adding it when new
	private static int indexOf(List<String> list, String name) {
		if (!list.contains(name))
			list.add(name);
		return list.indexOf(name) + 1;
	}

	User userByUid(String uid) {
		for (User u : users.values())
			if (u.uid.equals(uid))
				return u;
		return null;
	}

	Set<String> neverPlayOf(String uid) {
		Set<String> set = neverPlay.get(uid);
		if (set == null) {
			set = new HashSet<String>();
			neverPlay.put(uid, set);
		}
		return set;
	}

	String guestUid(String device) {
		String uid = guests.get(device);
		if (uid == null) {
			uid = String.valueOf(nextGuest++);
			guests.put(device, uid);
		}
		return uid;
	}

	User addUser(String name, String password) {
		User u = new User();
		u.name = name;
		u.password = password;
		u.uid = String.valueOf(nextUid++);
		users.put(name.toLowerCase(), u);
		return u;
	}

	// free names close to a taken one
	List<String> suggestions(String name) {
		List<String> list = new ArrayList<String>();
		String[] tails = { "1", "_fm", "2012", "88" };
		for (String tail : tails)
			if (!users.containsKey((name + tail).toLowerCase()))
				list.add(name + tail);
		return list;
	}

	String digits(int count) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < count; i++)
			sb.append(random.nextInt(10));
		return sb.toString();
	}

	// the radio's songs after song mid ("0": from the start), at most count, leaving out never-play songs
	List<Song> page(String uid, String mid, int count) {
		int start = 0;
		for (int i = 0; i < songs.size(); i++)
			if (songs.get(i).id.equals(mid))
				start = i + 1;
		List<Song> list = new ArrayList<Song>();
		Set<String> never = neverPlayOf(uid);
		for (int i = start; i < songs.size() && list.size() < count; i++)
			if (!never.contains(songs.get(i).id))
				list.add(songs.get(i));
		return list;
	}

	int playableCount(String uid) {
		return songs.size() - neverPlayOf(uid).size();
	}
}
