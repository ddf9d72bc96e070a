package com.garvolio.garvolioFM_300000930.view;

/**
 * Told when the media volume may have changed, so that the volume bar follows it.
 */
public interface FMCustomInterface$OnRefreshVolumeBarListener {
	public void onRefreshVolumeBar();
}
