/*
 * Groups the play screen's listener interfaces as nested types of one interface.
 */
package com.garvolio.garvolioFM_300000930.view;

/**
 * Listener interfaces of the play screen's views.
 */
public interface FMCustomInterface {
	/**
	 * Told when the media volume may have changed, so that the volume bar follows it.
	 */
	public interface OnRefreshVolumeBarListener {
		public void onRefreshVolumeBar();
	}
}
