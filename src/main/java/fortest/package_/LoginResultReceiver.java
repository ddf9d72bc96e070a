/*
 * Reacts to register and login result broadcasts for the re-login activity. Each result branch
 * removes its progress dialog (id 5 for register, 4 for login) and stores whether auto login stays
 * on. Success re-broadcasts LOGIN_SUCCESSED and finishes the activity. Errors toast the reason
 * from an intent extra or a fallback string. Quit broadcasts also finish the activity.
 */
package fortest.package_;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.garvolio.garvolioFM_300000930.GarvolioFM_ReLogin;
import com.garvolio.garvolioFM_300000930.R;

import java.util.ArrayList;

/**
 * 1、监听是否已经登陆成功。如果登陆成功，就finish当前的activity 2、监听是否有登陆、注册错误。如果有，就说明这次登陆需要失败了
 */
public class LoginResultReceiver extends BroadcastReceiver {

    /**
     * Activity whose dialogs, fields and lifecycle this receiver drives; the context argument of
     * onReceive is used only for saving preferences.
     */
    final GarvolioFM_ReLogin loginActivity;

    public LoginResultReceiver(GarvolioFM_ReLogin activity) {
        loginActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Branches are matched by action; an action not listed here falls through with no effect.
        final String action = intent.getAction();
        if (action.equals(BroadcastActions.PRE_REGISTER_ERROR)) {
            loginActivity.removeDialog(5);
            // Clearing auto login on every error and setting it on every success keeps the stored
            // flag in step with the last result.
            PrefsManager.saveAutoLogin(context, false);
            String msg = intent.getStringExtra("preregister error reason");
            // An empty reason falls back to the network error string; otherwise the text carried
            // in the extra is shown as is.
            if (StringUtils.isEmpty(msg)) {
                Toast.makeText(GarvolioFM_ReLogin.getContext(loginActivity),
                        loginActivity.getResources().getString(R.string.reglg_regist_error_net), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(GarvolioFM_ReLogin.getContext(loginActivity), msg, Toast.LENGTH_SHORT).show();
            }
        }
        else if (action.equals(BroadcastActions.REGISTER_SUCCESS)) {
            loginActivity.removeDialog(5);
            PrefsManager.saveAutoLogin(context, true);
            // Success is re-announced as LOGIN_SUCCESSED so other receivers hear of it; the plain
            // login success branch sends the same broadcast.
            Intent intentRegSucc = new Intent();
            intentRegSucc.setAction(BroadcastActions.LOGIN_SUCCESSED);
            loginActivity.sendBroadcast(intentRegSucc);
            loginActivity.finish();
        }
        else if (action.equals(BroadcastActions.REGISTER_ERROR)) {
            loginActivity.removeDialog(5);
            PrefsManager.saveAutoLogin(context, false);
            // Reasons arrive as a string list; a null or empty list falls back to the generic
            // register error text.
            ArrayList<String> messages = intent.getStringArrayListExtra("register error reason");
            if (null != messages && messages.size() > 0) {
                // 多个错误交给界面一并处理，单个错误直接提示
                if (messages.size() > 1) {
                    GarvolioFM_ReLogin.showRegisterErrors(loginActivity, messages);
                }
                else {
                    Toast.makeText(GarvolioFM_ReLogin.getContext(loginActivity), messages.get(0), Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(GarvolioFM_ReLogin.getContext(loginActivity),
                        loginActivity.getResources().getString(R.string.reglg_regist_error), Toast.LENGTH_SHORT).show();
            }
        }
        else if (action.equals(BroadcastActions.PRE_LOGIN_ERROR)) {
            loginActivity.removeDialog(4);
            PrefsManager.saveAutoLogin(context, false);
            String msg = intent.getStringExtra("prelogin error reason");
            if (StringUtils.isEmpty(msg)) {
                Toast.makeText(GarvolioFM_ReLogin.getContext(loginActivity),
                        loginActivity.getResources().getString(R.string.reglg_login_error_net), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(GarvolioFM_ReLogin.getContext(loginActivity), msg, Toast.LENGTH_SHORT).show();
            }
        }
        else if (action.equals(BroadcastActions.LOGIN_SUCCESS)) {
            // Unlike the other branches, this one removes its dialog after finish() has been
            // called.
            PrefsManager.saveAutoLogin(context, true);
            Intent intentLoginSucc = new Intent();
            intentLoginSucc.setAction(BroadcastActions.LOGIN_SUCCESSED);
            loginActivity.sendBroadcast(intentLoginSucc);
            loginActivity.finish();
            loginActivity.removeDialog(4);
        }
        else if (action.equals(BroadcastActions.LOGIN_ERROR)) {
            loginActivity.removeDialog(4);
            PrefsManager.saveAutoLogin(context, false);
            String msg = intent.getStringExtra("login error reason");
            if (StringUtils.isEmpty(msg)) {
                Toast.makeText(GarvolioFM_ReLogin.getContext(loginActivity),
                        loginActivity.getResources().getString(R.string.reglg_login_error), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(GarvolioFM_ReLogin.getContext(loginActivity), msg, Toast.LENGTH_SHORT).show();
                // Only when the reason equals this one fixed string does focus move to the
                // password field; any other reason leaves focus unchanged.
                if("\u7528\u6237\u5bc6\u7801\u9519\u8bef".equals(msg))
                {
                    GarvolioFM_ReLogin.getPasswordEdit(loginActivity).requestFocus();
                }
            }
        }
        else if (action.equals(BroadcastActions.DUOMIFM_QUITAPP)
                || action.equals(BroadcastActions.DUOMIFM_QUITACTIVITY)) {
            // Both quit actions only finish the activity, with no dialog or preference change.
            loginActivity.finish();
        }
    }
}
