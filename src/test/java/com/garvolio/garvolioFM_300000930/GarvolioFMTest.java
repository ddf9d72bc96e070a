package com.garvolio.garvolioFM_300000930;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GarvolioFMTest {

	@Test
	public void mainScreenOpensWithWelcomeProgress() throws Exception {
		GarvolioFM fm = TestHost.startApp().get();
		assertNotNull(GarvolioFM.musicPlayView);
		assertNotNull(GarvolioFM.musicService);
		assertEquals(View.VISIBLE, fm.findViewById(R.id.welcome_progressbar).getVisibility());
	}
}
