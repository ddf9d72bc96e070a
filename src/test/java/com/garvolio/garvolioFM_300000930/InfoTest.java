/*
 * Covers the two information screens. The play view's information button starts AdvertisementList
 * with a bundle built from PrefsManager values and FmConstants.appDir. GarvolioFMSongInfo renders
 * an AlbumInfo read from a nested "expandinfo" bundle, or falls back to a plain notice. The open
 * helper builds that nested intent, and the text helper reads a TextView's current text.
 */
package com.garvolio.garvolioFM_300000930;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvolio.advertisement.AdvertisementList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fortest.package_.AlbumInfo;
import fortest.package_.FmConstants;
import fortest.package_.PrefsManager;


@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	@Test
	public void infoButtonOpensAdvertisementListWithBundle() throws Exception {
		GarvolioFM fm = TestHost.startApp().get();
		// Every bundle entry is compared with what PrefsManager holds at assertion time, so the
		// click waits until the uid is no longer "0".
		assertTrue("guest uid arrived", TestHost.waitFor(() -> !"0".equals(PrefsManager.getUid(fm))));
		GarvolioFM.musicPlayView.findViewById(R.id.btn_playview_information).performClick();
		// Robolectric only records the started activity, so its intent and extras can be read
		// here.
		Intent started = shadowOf(fm).getNextStartedActivity();
		assertEquals(AdvertisementList.class.getName(), started.getComponent().getClassName());
		Bundle b = started.getExtras();
		assertEquals(PrefsManager.getUid(fm), b.getString("uid"));
		assertEquals(PrefsManager.getAppVersion(), b.getString("clientversion"));
		assertEquals(PrefsManager.getSessionId(fm), b.getString("sessionid"));
		assertEquals(PrefsManager.getPackageCode(), b.getString("channelcode"));
		assertEquals(PrefsManager.getAppTag(), b.getString("productCode"));
		assertEquals(FmConstants.appDir, b.getString("localdir"));
	}

	@Test
	public void songInfoShowsAlbumInfo() {
		AlbumInfo info = new AlbumInfo();
		info.setAlbumName("Blue Hours");
		info.setSingerName("Ada Lin");
		info.setAlbumDate("2009");
		Bundle b = new Bundle();
		// The serialized AlbumInfo goes under "info" inside the bundle that open stores under
		// "expandinfo".
		b.putSerializable("info", info);
		GarvolioFMSongInfo screen = open(b);
		assertEquals("Album: Blue Hours", text(screen, R.id.songinfo_album));
		assertEquals("Singer: Ada Lin", text(screen, R.id.songinfo_singer));
		assertEquals("Date: 2009", text(screen, R.id.songinfo_date));
	}

	@Test
	public void songInfoWithoutAlbumInfoShowsPlainText() {
		GarvolioFMSongInfo screen = open(new Bundle());
		// With no "info" entry, the album row carries the songinfo_none text and the singer row is
		// hidden.
		assertEquals(screen.getString(R.string.songinfo_none), text(screen, R.id.songinfo_album));
		assertEquals(View.GONE, screen.findViewById(R.id.songinfo_singer).getVisibility());
	}

	private static GarvolioFMSongInfo open(Bundle expandinfo) {
		// The extra is itself a Bundle rather than flat intent extras, which is the shape the
		// screen reads.
		Intent i = new Intent(TestHost.app(), GarvolioFMSongInfo.class).putExtra("expandinfo", expandinfo);
		return Robolectric.buildActivity(GarvolioFMSongInfo.class, i).setup().get();
	}

	private static String text(GarvolioFMSongInfo screen, int id) {
		return ((TextView)screen.findViewById(id)).getText().toString();
	}
}
