/*
 * Broadcast receiver tied to one setting screen. Quit broadcasts close the screen. A success
 * broadcast for the music-app URL starts a download using the URL and file name stored in
 * PrefsManager, and an error broadcast shows a long toast. Any other action is ignored.
 */
package fortest.package_;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.garvolio.garvolioFM_300000930.GarvolioFM_Setting;
import com.garvolio.garvolioFM_300000930.R;

public class SettingReceiver extends BroadcastReceiver
{
    final GarvolioFM_Setting setting;

    public SettingReceiver(final GarvolioFM_Setting garvolioFM_Setting)

    {
        setting = garvolioFM_Setting;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        // Both the quit-app and quit-activity actions finish only this setting screen.
        if(s.equals(BroadcastActions.DUOMIFM_QUITAPP) || s.equals(BroadcastActions.DUOMIFM_QUITACTIVITY))
            setting.finish();
        else
        if(s.equals(BroadcastActions.GET_GARVOLIO_MUSIC_URL_SUCCESS))
            GarvolioFM_Setting.startDownload(setting,
                    PrefsManager.getDownloadApkUrl(GarvolioFM_Setting.getSettingContext(setting)),
                    PrefsManager.getDownloadApkFileName(GarvolioFM_Setting.getSettingContext(setting)),
                    setting.getResources().getString(R.string.downloading_garvolio_app));
        else
        if(s.equals(BroadcastActions.GET_GARVOLIO_MUSIC_URL_ERROR))
            Toast.makeText(GarvolioFM_Setting.getSettingContext(setting), setting.getResources().getString(R.string.get_garvolio_music_url_error), Toast.LENGTH_LONG).show();
    }
}
