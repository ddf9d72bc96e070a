/*
 * Positive-button handler for the settings dialog. A click passes the setting screen's context to
 * FmController.handleSettingConfirm and then closes the dialog.
 */
package fortest.package_;

import android.content.DialogInterface;

import com.garvolio.garvolioFM_300000930.GarvolioFM_Setting;

public class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final GarvolioFM_Setting setting;

    public ConfirmDialogListener(GarvolioFM_Setting duomifm_setting)

    {
        setting = duomifm_setting;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id)
    {
        FmController.handleSettingConfirm(GarvolioFM_Setting.getSettingContext(setting));
        // The dialog is dismissed only after the confirm handler has returned, so that handler
        // runs while the dialog is still shown.
        dialogInterface.dismiss();
    }
}
