/*
 * Stateless static helpers for text, bitmaps, toasts and time; none keeps state between calls, and
 * onNetworkChanged only forwards to NetworkUtil.
 */
package fortest.package_;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.garvolio.garvolioFM_300000930.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Unlike isEmpty, a string of spaces or tabs counts as blank, since trim drops every character
	 * up to U+0020.
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** length random letters and digits. */
	public static String randomString(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random r = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			// Each character is drawn uniformly from the 36 letters and digits; a length of 0 or
			// less gives "".
			sb.append(chars.charAt(r.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/** A file name for a url: its characters other than letters, digits and dots become "_". */
	public static String getFileName(String url) {
		return url == null ? "" : url.replaceAll("[^A-Za-z0-9.]", "_");
	}

	/** The width that album images are asked for: the screen width. */
	public static int getImageSize(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** The bitmap scaled to the height, keeping its ratio; a view not laid out yet (height 0) gets it as it is. */
	public static Bitmap scaleBitmap(Bitmap bitmap, int height) {
		if (bitmap == null || height <= 0 || bitmap.getHeight() == 0) {
			return bitmap;
		}
		// A 200×100 bitmap scaled to height 50 gets width 200*50/100 = 100; the integer division
		// rounds down.
		int width = bitmap.getWidth() * height / bitmap.getHeight();
		// Math.max keeps a very tall, narrow image from getting width 0: a 1×1000 bitmap scaled to
		// height 10 computes 10/1000 = 0 and gets width 1.
		return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), height, true);
	}

	public static void showNoNetworkTip(Context context) {
		Toast.makeText(context, R.string.network_none, Toast.LENGTH_SHORT).show();
	}

	public static void showWifiOnlyTip(Context context) {
		Toast.makeText(context, R.string.network_wifi_only, Toast.LENGTH_SHORT).show();
	}

	/** The request header is built again for the new network. */
	public static void onNetworkChanged(Context context) {
		NetworkUtil.clearParams();
	}

	/** Saves the bitmap as PNG under dir, making the folder; a failed save is only printed. */
	public static void saveBitmap(Bitmap bitmap, String dir, String fileName) {
		FileOutputStream out = null;
		try {
			new File(dir).mkdirs();
			out = new FileOutputStream(new File(dir, fileName));
			// PNG is lossless, so the quality value 100 has no effect; the stream is still closed
			// in finally when compress throws.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static String getSentTime() {
		// Fourteen digits, from the year down to the seconds, in the device's default time zone.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
