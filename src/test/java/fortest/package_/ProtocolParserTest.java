package fortest.package_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garvolio.garvolioFM_300000930.R;
import com.garvolio.garvolioFM_300000930.TestHost;
import com.garvolio.garvolioFM_300000930.bean.FMSongDetailInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProtocolParserTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		TestHost.newProcess();
		context = TestHost.app();
	}

	private static String reply(String sc, String body) {
		return "<c><srsh><sc>" + sc + "</sc></srsh>" + body + "</c>";
	}

	private String userErr(int i) {
		return context.getResources().getStringArray(R.array.user_err)[i];
	}

	@Test
	public void xmlTreeKeepsLineBreaksAndOrderAndRejectsBrokenInput() {
		XmlNode root = XmlTreeParser.parseBytes("<c><a>1</a><b><![CDATA[x\ny]]></b><a>2</a></c>".getBytes());
		assertEquals("c", root.getName());
		assertEquals("x\ny", root.findChild("b").getText());
		assertEquals("2", ((XmlNode) root.findChildren("a").get(1)).getText());
		assertNull(root.findChild("missing"));
		assertNull(XmlTreeParser.parseBytes("<c><a></c>".getBytes()));
	}

	@Test
	public void wrongRootIsRejectedByEveryReader() {
		String wrong = "<x><srsh><sc>OK</sc></srsh></x>";
		assertEquals(-1, ProtocolParser.handleMusicList(context, wrong));
		assertEquals("otherError", ProtocolParser.parseLoginResult(context, wrong, "demo"));
		assertEquals("err", ProtocolParser.parseSearchNames(context, wrong).get(0));
		assertNull(ProtocolParser.parseSongList(context, wrong, 0, null));
		assertFalse(ProtocolParser.storeChannelInfo(context, wrong));
	}

	@Test
	public void loginErrorCodesMapToUserErrEntries() {
		assertEquals(userErr(10), ProtocolParser.parseLoginResult(context, reply("ERR:011 bad name", ""), "u"));
		assertEquals(userErr(2), ProtocolParser.parseLoginResult(context, reply("ERR:02 wrong", ""), "u"));
		assertEquals(userErr(4), ProtocolParser.parseLoginResult(context, reply("ERR:00 down", ""), "u"));
		// "ERR:01" alone is six characters: no error code, and not OK either.
		assertEquals("otherError", ProtocolParser.parseLoginResult(context, reply("ERR:01", ""), "u"));
	}

	@Test
	public void loginAndRegisterRepliesStoreTheUser() {
		assertEquals("ok", ProtocolParser.parseLoginResult(context,
				reply("OK", "<sid>s1</sid><uid>1000001</uid><name>demo</name>"), "demo"));
		assertEquals("1000001", PrefsManager.getUid(context));

		List names = ProtocolParser.parseSearchNames(context,
				reply("ERR:01 name taken", "<sname><un>demo1</un><un> </un><un>demo_fm</un></sname>"));
		assertEquals(2, names.size());
		assertEquals("demo_fm", names.get(1));
		assertEquals(userErr(11), ProtocolParser.parseSearchNames(context, reply("ERR:021 short", "")).get(0));

		assertNull(ProtocolParser.parseSearchNames(context, reply("OK", "<sid>s2</sid><user><uid>1000100</uid></user>")));
		assertEquals("1000100", PrefsManager.getUid(context));
	}

	private static String song(String id, String name) {
		return "x\n/" + id + ".mp3\n" + name + "\nSinger " + id + "\nx\nAlbum\n2001\n007\n" + id + "\nx\nx\n";
	}

	@Test
	public void songListReadsElevenLinesASongFromChannelOneOnly() {
		String lis = "<lis><ver>v9</ver><ln><an>3</an><dn>2</dn></ln>"
				+ "<li><id>1</id><nm>one</nm><ver>1</ver><sc2>" + song("101", "First") + song("102", "") + "</sc2></li>"
				+ "<li><id>5</id><nm>five</nm><ver>1</ver><sc2>" + song("501", "Other") + "</sc2></li></lis>";
		ArrayList songs = ProtocolParser.parseSongList(context, reply("OK", lis), 0, null);
		assertEquals(2, songs.size());
		FMSongDetailInfo first = (FMSongDetailInfo) songs.get(0);
		assertEquals("101", first.getSongId());
		assertEquals("/101.mp3", first.getAuditionUrl());
		assertEquals("First", first.getSongName());
		assertEquals("Singer 101", first.getSinger());
		assertEquals("7", first.getPlayCount());
		assertEquals(context.getString(R.string.unknown), ((FMSongDetailInfo) songs.get(1)).getSongName());

		assertNull(ProtocolParser.parseSongList(context, reply("ERR:05 failed", lis), 0, null));
	}

	@Test
	public void channelInfoFillsTheChannelMap() {
		String v = "<pid>p7</pid><v><rw>R1</rw><rn>Radio</rn><rm><l1>40</l1>"
				+ "<rmv><w>101</w><x>/101.mp3</x><o>A</o><zz>First</zz></rmv>"
				+ "<rmv><w>102</w><x>/102.mp3</x><o>B</o><zz>Second</zz></rmv></rm></v>";
		assertTrue(ProtocolParser.storeChannelInfo(context, reply("OK", v)));
		SongInfo radio = ChannelManager.getInstance().getChannelMap().get("R1");
		assertEquals(2, radio.getRelatedSongs().size());
		assertEquals("102", radio.getExtra());
		assertEquals("Second", ((FMSongDetailInfo) radio.getRelatedSongs().get(1)).getSongName());

		assertTrue(ProtocolParser.storeChannelInfo(context, reply("OK", v.replace("10", "20"))));
		assertEquals("the next page is appended", 4, radio.getRelatedSongs().size());
		assertFalse(ProtocolParser.storeChannelInfo(context, reply("ERR:03 none", v)));
		assertFalse("neither d2 nor v", ProtocolParser.storeChannelInfo(context, reply("OK", "<pid>p7</pid>")));
	}

	@Test
	public void serviceInfoGivesEachImageCallContextItsOwnAddress() {
		String mus = "";
		for (int i : new int[] { 11, 12 })
			mus += "<md><mn>" + FmConstants.protocolNames[i] + "</mn><url>http://img" + i + "/</url><ver>1</ver></md>";
		assertEquals(1, ProtocolParser.handleMusicList(context, reply("OK", "<mus>" + mus + "</mus>")));
		assertEquals("http://img11/", ServerUrlBuilder.getInstance(context).getUrl(0));
		assertEquals("http://img12/", ServerUrlBuilder.getInstance(context).getUrl(1));
	}
}
