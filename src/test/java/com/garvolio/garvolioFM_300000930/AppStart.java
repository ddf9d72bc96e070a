/*
 * Starts the app through TestHost and polls the screen for 120 rounds. Each round calls
 * TestHost.idleFor(250) and sleeps 50 ms, and it prints a one-line description only when that line
 * differs from the last one. describe reads either the welcome page or the play view, plus the
 * latest toast. At the end the window is drawn into a bitmap and written as PNG.
 */
package com.garvolio.garvolioFM_300000930;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garvolio.garvolioFM_300000930.view.MusicPlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

/**
 * The start command (README): runs the app under Robolectric against the stub radio server and
 * prints what the screen shows as it changes, then saves a picture of the window. Not part of the
 * test run (its name does not end in Test); run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void run() throws Exception {
		// Only the screen goes to the console; the host's own chatter is dropped.
		PrintStream console = System.out, errors = System.err;
		// Both standard streams go to a null sink while the app runs; the saved console stream is
		// the only output until both streams are restored at the end.
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		System.setErr(System.out);
		GarvolioFM fm = TestHost.startApp().get();
		console.println("stub radio server: " + TestHost.server.baseUrl());
		String last = "";
		for (int step = 0; step < 120; step++) {
			String screen = describe(fm);
			if (!screen.equals(last)) {
				console.println(screen);
				last = screen;
			}
			TestHost.idleFor(250);
			// The real sleep lets the app's own threads, such as the request threads FmController
			// starts, make progress between idles.
			Thread.sleep(50);
		}
		View window = fm.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The parent of java.io.tmpdir, made canonical so the printed path has no ..; a file
		// already there is overwritten.
		File png = new File(System.getProperty("java.io.tmpdir"), "../garvoliofm-screen.png").getCanonicalFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		console.println("screen saved to " + png);
		System.setOut(console);
		System.setErr(errors);
	}

	private static String text(GarvolioFM fm, int id) {
		return ((TextView) fm.findViewById(id)).getText().toString().trim();
	}

	private static String describe(GarvolioFM fm) throws Exception {
		StringBuilder s = new StringBuilder();
		// Child 0 of the ViewFlipper is the welcome page; any other child is read as the play
		// view.
		if (((ViewFlipper) fm.findViewById(R.id.mainPage_layout)).getDisplayedChild() == 0) {
			s.append("welcome: ");
			s.append(fm.findViewById(R.id.welcome_progressbar).getVisibility() == View.VISIBLE ? "loading..." : "");
			if (fm.findViewById(R.id.welcome_tips_layout).getVisibility() == View.VISIBLE) {
				s.append(text(fm, R.id.welcome_stateinfo)).append(" [").append(text(fm, R.id.request_again_btn)).append("]");
			}
		} else {
			s.append(text(fm, R.id.tv_playview_title)).append(" | ").append(text(fm, R.id.tv_playview_singer));
			s.append(" | ").append(text(fm, R.id.tv_playview_time));
			if (fm.findViewById(R.id.play_buffering).getVisibility() == View.VISIBLE) {
				s.append(" | ").append(text(fm, R.id.play_buffering));
			}
			// The play button's background resource tells its state: play_suspend means the button
			// offers Pause.
			int button = shadowOf(fm.findViewById(R.id.btn_playview_play).getBackground()).getCreatedFromResId();
			s.append(" | button: ").append(button == R.drawable.play_suspend ? "Pause" : "Play");
			Field field = MusicPlayView.class.getDeclaredField("albumBitmap");
			field.setAccessible(true);
			Object cover = ((ImageView) fm.findViewById(R.id.iv_playview_album)).getDrawable();
			// Counted as album art only when the image view shows the very bitmap held in
			// MusicPlayView's private albumBitmap, compared by identity.
			boolean loaded = cover instanceof BitmapDrawable && field.get(GarvolioFM.musicPlayView) != null
					&& ((BitmapDrawable) cover).getBitmap() == field.get(GarvolioFM.musicPlayView);
			s.append(" | cover: ").append(loaded ? "album art" : "default");
		}
		// The latest toast stays the latest, so once one appears every later line ends with it.
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			s.append(" | toast: ").append(toast);
		}
		return s.toString();
	}
}
