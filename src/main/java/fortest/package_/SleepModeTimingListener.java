/*
 * Sleep-mode timer callbacks that update the setting screen's state label. It shows the
 * closed-state text when the timer stops and the given countdown text on each update.
 */
package fortest.package_;

import com.garvolio.garvolioFM_300000930.GarvolioFM_Setting;
import com.garvolio.garvolioFM_300000930.R;
import com.garvolio.garvolioFM_300000930.view.FMSleepModeView;

public class SleepModeTimingListener implements FMSleepModeView.OnSleepModeTimingListener {
    final GarvolioFM_Setting setting;

    public SleepModeTimingListener(final GarvolioFM_Setting garvolioFMSetting) {
        setting = garvolioFMSetting;
    }

    @Override
    public void onSleepModeClosed() {
        GarvolioFM_Setting.getSleepModeStateView(setting).setText(setting.getResources().getString(R.string.state_closed));
    }

    @Override
    public void onTimingUpdate(String s) {
        GarvolioFM_Setting.getSleepModeStateView(setting).setText(s);
        (GarvolioFM_Setting.getSleepModeStateView(setting)).invalidate();
    }
}
