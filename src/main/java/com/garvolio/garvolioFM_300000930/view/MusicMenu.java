/*
 * Holds the popup, its radio button and the current channel id; show() picks the radio button's
 * text from that id each time, and a tap dismisses the popup before acting, so the dismiss
 * listener always runs first.
 */
package com.garvolio.garvolioFM_300000930.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.garvolio.garvolioFM_300000930.GarvolioFM;
import com.garvolio.garvolioFM_300000930.R;

import fortest.package_.AppInfo;
import fortest.package_.BroadcastActions;
import fortest.package_.RadioRequests;

/**
 * 菜单键弹出的菜单：私人电台（正在播放私人电台或没有电台时为返回电台）和退出。
 * A PopupWindow over music_menu that does not take the focus, so the menu and back keys still reach
 * the activity, which dismisses it. Dismissing it tells the listener, so that the volume bar follows
 * a change made while it was open.
 */
public class MusicMenu implements View.OnClickListener, PopupWindow.OnDismissListener {
	private Activity activity;
	private int mode;
	private String channelId = null;
	private FMCustomInterface.OnRefreshVolumeBarListener listener = null;
	private PopupWindow popupWindow;
	private Button radioButton;

	public MusicMenu(Activity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
		View menuView = LayoutInflater.from(activity).inflate(R.layout.music_menu, null);
		// Its text and its action both follow offersRadio, so changing that rule changes both
		// together.
		radioButton = (Button) menuView.findViewById(R.id.menu_radio);
		radioButton.setOnClickListener(this);
		menuView.findViewById(R.id.menu_quit).setOnClickListener(this);
		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background lets a touch outside the menu dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(this);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setListener(FMCustomInterface.OnRefreshVolumeBarListener listener) {
		this.listener = listener;
	}

	/**
	 * The channel now playing; while it is the favourites radio, or none after a channel failed, the
	 * first item goes back to the radio.
	 */
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	private boolean offersRadio() {
		// True for a null channel id or for 100000000, for example after setChannelId(null); any
		// other id gives false.
		return channelId == null || "100000000".equals(channelId);
	}

	public void show(View anchor, int y) {
		radioButton.setText(offersRadio() ? R.string.menu_radio : R.string.menu_private_radio);
		// y is the offset from the bottom edge of the window, since the gravity is BOTTOM.
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, y);
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void dismiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/** Back with nothing showing: the task goes to the background and the radio plays on. */
	public void hide() {
		dismiss();
		// Passing true moves the task back even when this activity is not the root of its task.
		activity.moveTaskToBack(true);
	}

	public void onDismiss() {
		if (listener != null) {
			listener.onRefreshVolumeBar();
		}
	}

	/**
	 * When offersRadio is true the tap requests the radio's song list through RadioRequests;
	 * otherwise the activity is cast to GarvolioFM, so the menu must then belong to one, and it
	 * plays channel 100000000 with 204.
	 */
	public void onClick(View view) {
		dismiss();
		if (view.getId() == R.id.menu_quit) {
			// Quitting is a broadcast; each screen that registered DUOMIFM_QUITAPP reacts on its
			// own.
			activity.sendBroadcast(new Intent(BroadcastActions.DUOMIFM_QUITAPP));
		} else if (offersRadio()) {
			// 返回电台：与启动时一样请求电台的歌单
			RadioRequests.startRadioMoreInfo(activity, null, AppInfo.getVersionSuffix(), Integer.valueOf(0),
					Integer.valueOf(0), Integer.valueOf(30));
		} else {
			((GarvolioFM) activity).playChannel("204", "100000000");
		}
	}
}
