/*
 * Fills the user-name field from a tapped row of the history dialog, focuses it with the caret at
 * the end, then closes that dialog.
 */
package fortest.package_;

import android.view.View;
import android.widget.AdapterView;

import com.garvolio.garvolioFM_300000930.GarvolioFM_ReLogin;

/**
 * 当点击历史登录列表中的项目的时候，把历史记录中的第一个登录名设置到用户名字段中
 */
public class LoginHistoryClickListener implements AdapterView.OnItemClickListener {
    final GarvolioFM_ReLogin loginActivity;

    public LoginHistoryClickListener(GarvolioFM_ReLogin activity) {
        loginActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is not used: whichever row is tapped, the first element of the
        // stored credentials array is written into the field.
        GarvolioFM_ReLogin.getUserNameEdit(loginActivity).setText(PrefsManager.getLoginCredentials(GarvolioFM_ReLogin.getContext(loginActivity))[0]);
        GarvolioFM_ReLogin.getUserNameEdit(loginActivity).requestFocus();
        GarvolioFM_ReLogin.getUserNameEdit(loginActivity).setSelection(GarvolioFM_ReLogin.getUserNameEdit(loginActivity).getText().toString().length());
        GarvolioFM_ReLogin.getHistoryDialog(loginActivity).dismiss();
    }
}
