/*
 * Touch handler that opens the sleep-mode view on finger-up, ignoring a release that comes within
 * 500 ms of the previous one. The touch times live on the GarvolioFM_Setting screen and are read
 * and written through its static accessors.
 */
package fortest.package_;

import android.view.MotionEvent;
import android.view.View;

import com.garvolio.garvolioFM_300000930.GarvolioFM_Setting;

public class SettingTouchListener implements View.OnTouchListener {
    final GarvolioFM_Setting setting;

    public SettingTouchListener(final GarvolioFM_Setting garvolioFMSetting) {
        setting = garvolioFMSetting;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        if (motionevent.getAction() == MotionEvent.ACTION_UP) {
            GarvolioFM_Setting.setTouchUpTime(setting, System
                    .currentTimeMillis());
            // 与上次抬起相隔超过500毫秒才响应，避免重复点击
            if (GarvolioFM_Setting.getTouchUpTime(setting)
                    - GarvolioFM_Setting.getLastTouchUpTime(setting) > 500L)
                GarvolioFM_Setting.getSleepModeView(setting).show(setting);
            // The last time is updated on every release, including ignored ones. For releases at
            // 1000, 1300 and 1900 ms, the one at 1300 is ignored (300 ms) and the one at 1900
            // opens the view (600 ms after 1300).
            GarvolioFM_Setting.setLastTouchUpTime(setting, GarvolioFM_Setting.getTouchUpTime(setting));
        }
        // Always returns true, so this view consumes every touch event, not only ACTION_UP.
        return true;
    }
}
