/*
 * Robolectric checks of the main screen: a first launch through TestHost.startApp fills the static
 * GarvolioFM.musicPlayView and musicService and shows the welcome progress bar. A second launch of
 * the same activity finishes itself without killing the process. A MusicPlayView built directly
 * from an attribute set wires its play button once initViews is called.
 */
package com.garvolio.garvolioFM_300000930;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;
import android.view.View;

import com.garvolio.garvolioFM_300000930.view.MusicPlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GarvolioFMTest {

	@Test
	public void mainScreenOpensWithWelcomeProgress() throws Exception {
		GarvolioFM fm = TestHost.startApp().get();
		assertNotNull(GarvolioFM.musicPlayView);
		assertNotNull(GarvolioFM.musicService);
		assertEquals(View.VISIBLE, fm.findViewById(R.id.welcome_progressbar).getVisibility());
	}

	@Test
	public void aSecondLaunchFinishesAndLeavesTheRunningAppAlive() throws Exception {
		TestHost.startApp();
		// The second instance is built while the first is still running, and setup has already
		// left it finishing.
		ActivityController<GarvolioFM> second = Robolectric.buildActivity(GarvolioFM.class).setup();
		assertTrue(second.get().isFinishing());
		second.destroy();
		// Destroying the refused instance must not end the process the running app lives in.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void aPlayViewInflatedWithAttributesSetsUpItsControls() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// This uses a plain Activity and an empty attribute set, so nothing calls initViews except
		// the next line.
		MusicPlayView view = new MusicPlayView(activity, Robolectric.buildAttributeSet().build());
		view.initViews();
		assertTrue(view.findViewById(R.id.btn_playview_play).hasOnClickListeners());
	}
}
