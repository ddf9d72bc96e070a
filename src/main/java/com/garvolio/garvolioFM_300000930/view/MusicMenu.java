package com.garvolio.garvolioFM_300000930.view;

import android.app.Activity;
import android.view.View;

public class MusicMenu {
	public MusicMenu(Activity activity, int mode) { }
	public void setMode(int mode) { }
	public void setListener(FMCustomInterface$OnRefreshVolumeBarListener listener) { }
	public void setChannelId(String channelId) { }
	public void show(View anchor, int y) { }
	public boolean isShowing() { return false; }
	public void dismiss() { }
	public void hide() { }
}
