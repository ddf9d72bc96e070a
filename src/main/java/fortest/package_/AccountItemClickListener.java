/*
 * Fills the user-name field from a tapped row of the account dialog, puts focus and the caret at
 * its end, then closes that dialog.
 */
package fortest.package_;

import android.view.View;
import android.widget.AdapterView;

import com.garvolio.garvolioFM_300000930.GarvolioFM_ReLogin;

/**
 * 当点击历史包含用户的列表中的某一个项目的时候，设置用户名到用户名字段中
 */
public class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final GarvolioFM_ReLogin loginActivity;

    public AccountItemClickListener(GarvolioFM_ReLogin activity) {
        loginActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes the activity's account list directly, so it must follow the
        // adapter's order; each entry is cast to UserSession.
        GarvolioFM_ReLogin.getUserNameEdit(loginActivity).setText(((UserSession) GarvolioFM_ReLogin.getAccountList(loginActivity).get(position)).getLoginName());
        GarvolioFM_ReLogin.getUserNameEdit(loginActivity).requestFocus();
        GarvolioFM_ReLogin.getUserNameEdit(loginActivity).setSelection(GarvolioFM_ReLogin.getUserNameEdit(loginActivity).getText().toString().length());
        GarvolioFM_ReLogin.getAccountDialog(loginActivity).dismiss();
    }
}
