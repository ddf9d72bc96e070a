/*
 * Resolves server base URLs and builds image URLs. getUrl prefers a preset string from
 * FmConstants.emptySlots and otherwise reads the "url" value stored under a protocol name chosen
 * by index. The image methods map a screen width to a square size and append the id and size
 * parameters to getUrl(0).
 */
package fortest.package_;

import android.content.ContentResolver;
import android.content.Context;

public class ServerUrlBuilder {
	private ContentResolver mContentResolver;
	private static ServerUrlBuilder sUrlManager = null;
	private Context mContext;

	private ServerUrlBuilder(Context context) {
		mContext = context;
		mContentResolver = context.getContentResolver();
	}

	/**
	 * Creates one shared instance on first use. The Context from the first call is kept, and later
	 * arguments are ignored.
	 */
	public synchronized static ServerUrlBuilder getInstance(Context context) {
		if (sUrlManager == null)
			sUrlManager = new ServerUrlBuilder(context);
		return sUrlManager;
	}

	public String getUrl(int callContext) {
		String maincgi = "";

		// A non-empty preset for the index wins; only an empty one leads to the preferences
		// lookup.
		if (FmConstants.emptySlots[callContext].length() > 0) {
			maincgi = FmConstants.emptySlots[callContext];
		} else {
			// 未预设地址时，从对应协议的 SharedPreferences 中读取
			int tag = 0;
			// Indexes 0 to 5 map to protocol names 11, 12, 14, 15, 16 and 17. Any other index with
			// an empty preset throws IllegalStateException.
			switch (callContext) {
			case 2:
				tag = 14;
				break;
			case 3:
				tag = 15;
				break;
			case 4:
				tag = 16;
				break;
			case 5:
				tag = 17;
				break;
			case 1:
				tag = 12;
				break;
			case 0:
				tag = 11;
				break;
			default:
				throw new IllegalStateException(" music setting not surpport the setting2:" + callContext);
			}
			SharedPrefsHelper helper = new SharedPrefsHelper(mContext, FmConstants.protocolNames[tag]);
			maincgi = helper.getString("url");
		}
		return maincgi;
	}

	/**
	 * Width 240 gives 180-pixel images and 320 gives 280. Every other width, including 480, gives
	 * 420.
	 */
	public String getImageUrl(Context context, String imageId, int screenWidth) {
		String imgUrl;
		switch (screenWidth) {
		case 240:
			imgUrl = getSquareImageUrl(context, imageId, 180);
			break;
		case 320:
			imgUrl = getSquareImageUrl(context, imageId, 280);
			break;
		case 480:
			imgUrl = getSquareImageUrl(context, imageId, 420);
			break;
		default:
			imgUrl = getSquareImageUrl(context, imageId, 420);
		}

		return imgUrl;
	}

	public String buildImageUrl(Context context, String imageId, int width, int height) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(this.getUrl(0));
		// The id follows the base URL directly, so imageId "abc" at 280 yields the base followed
		// by "abc&w=280&h=280&s=50&c=0&o=0".
		buffer.append(imageId).append("&w=").append(width).append("&h=").append(height).append("&s=50&c=0&o=0");
		return buffer.toString();
	}

	/**
	 * Width 320 gives 174-pixel thumbnails, 240 and 800 give 98, and every other width gives 300.
	 */
	public String getThumbUrl(Context context, String imageId, int screenWidth) {
		String imgUrl;
		switch (screenWidth) {
		case 320:
			imgUrl = getSquareImageUrl(context, imageId, 174);
			break;
		case 240:
		case 800:
			imgUrl = getSquareImageUrl(context, imageId, 98);
			break;
		case 480:
			imgUrl = getSquareImageUrl(context, imageId, 300);
			break;
		default:
			imgUrl = getSquareImageUrl(context, imageId, 300);
		}

		return imgUrl;
	}

	public String getSquareImageUrl(Context context, String imageId, int imageWidth) {
		String imgUrl = buildImageUrl(context, imageId, imageWidth, imageWidth);
		return imgUrl;
	}
}
