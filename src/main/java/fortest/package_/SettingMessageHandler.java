/*
 * Handler that, on message 0, removes dialog 0, prepares re-login, opens the re-login screen with
 * extra select=login and finishes settings; other message codes do nothing.
 */
package fortest.package_;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.garvolio.garvolioFM_300000930.GarvolioFM_ReLogin;
import com.garvolio.garvolioFM_300000930.GarvolioFM_Setting;

public class SettingMessageHandler extends Handler {
    
    final GarvolioFM_Setting settingActivity;
    
    public SettingMessageHandler(GarvolioFM_Setting activity) {
        super();
        settingActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            settingActivity.removeDialog(0);
            // prepareRelogin runs before the new activity is started, so its work is done by the
            // time that screen opens.
            GarvolioFM_Setting.prepareRelogin(settingActivity);
            Intent myintent = new Intent(settingActivity, GarvolioFM_ReLogin.class);
            myintent.putExtra("select", "login");
            settingActivity.startActivity(myintent);
            settingActivity.finish();
        }
    }

}
