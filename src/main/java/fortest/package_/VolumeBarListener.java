/*
 * Refreshes the music play view's volume bar when the volume-change callback fires.
 */
package fortest.package_;

import com.garvolio.garvolioFM_300000930.GarvolioFM;
import com.garvolio.garvolioFM_300000930.view.FMCustomInterface;

/**
 * 媒体音量变化时刷新播放界面的音量条
 */
public class VolumeBarListener implements FMCustomInterface.OnRefreshVolumeBarListener {
	final GarvolioFM garvolioFm;

	public VolumeBarListener(GarvolioFM fm) {
		this.garvolioFm = fm;
	}

	@Override
	public void onRefreshVolumeBar() {
		// Acts only while GarvolioFM.currentView is 0 and the static musicPlayView exists;
		// otherwise the callback does nothing.
		if (GarvolioFM.currentView == 0) {
			if (GarvolioFM.musicPlayView != null)
				GarvolioFM.musicPlayView.updateVolumeBar();
		}
	}
}
