/*
 * Negative-button handler for the settings dialog. It keeps the setting screen reference, but a
 * click only closes the dialog and changes nothing else.
 */
package fortest.package_;

import android.content.DialogInterface;

import com.garvolio.garvolioFM_300000930.GarvolioFM_Setting;

public class DismissDialogListener implements android.content.DialogInterface.OnClickListener
{

    final GarvolioFM_Setting setting;

    public DismissDialogListener(GarvolioFM_Setting duomifm_setting)
    {
        setting = duomifm_setting;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
