/*
 * Fades a view from fully opaque to transparent over 2500 ms, making it visible first so the fade
 * shows, and passes the listener the animation's callbacks.
 */
package fortest.package_;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class FadeOutHelper {

	public static void fadeOut(Context context, View view, Animation.AnimationListener listener){
		view.setVisibility(View.VISIBLE);
		AlphaAnimation animation= new AlphaAnimation(1,0);
		animation.setAnimationListener(listener);
		animation.setDuration(2500);
		view.startAnimation(animation);
	}
}
