package fortest.package_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.garvolio.garvolioFM_300000930.TestHost;
import com.garvolio.garvolioFM_300000930.bean.FMSongDetailInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		TestHost.newProcess();
		context = TestHost.app();
	}

	private static FMSongDetailInfo song(String id, String url) {
		FMSongDetailInfo s = new FMSongDetailInfo();
		s.setSongId(id);
		s.setSongName("Song " + id);
		s.setAuditionUrl(url);
		s.setLAuditionUrl(url);
		return s;
	}

	@Test
	public void loveSongsArePerUserAndOnlyPlayableOnesPlay() {
		PrefsManager.saveUid(context, "42");
		ArrayList list = new ArrayList();
		list.add(song("1", "/1.mp3"));
		list.add(song("2", ""));
		list.add(song("R3", "/3.mp3"));
		assertEquals(3, LoveSongDao.insertAll(context, list));
		LoveSongDao.addLoveSong(context, song("4", "/4.mp3"), "7");

		assertEquals(3, LoveSongDao.countLoveSongs(context, "42"));
		ArrayList playable = LoveSongDao.queryPlayableLoveSongs(context, "42");
		assertEquals(1, playable.size());
		assertEquals("Song 1", ((FMSongDetailInfo) playable.get(0)).getSongName());

		LoveSongDao.removeLoveSong(context, "42", "1");
		assertEquals(0, LoveSongDao.queryPlayableLoveSongs(context, "42").size());
		assertEquals(1, LoveSongDao.queryLoveSongs(context, "7").size());
	}

	@Test
	public void storedAccountsAreNewestFirstWithoutDuplicates() {
		UserLoginDao dao = UserLoginDao.getInstance(context);
		assertNull(dao.getAllUsers());
		dao.saveUser("1", "ann");
		dao.saveUser("2", "bob");
		dao.saveUser("1", "ann");
		ArrayList users = dao.getAllUsers();
		assertEquals(2, users.size());
		assertEquals("ann", ((UserSession) users.get(0)).getLoginName());
		assertEquals("bob", ((UserSession) users.get(1)).getLoginName());
	}
}
