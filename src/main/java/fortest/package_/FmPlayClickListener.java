/*
 * Click handler for the main screen's retry control, chosen by GarvolioFM's current load state.
 * States 2 and 8 each start a request, show the progress bar and hide the welcome tips; any other
 * state makes the click do nothing.
 */
package fortest.package_;

import android.view.View;

import com.garvolio.garvolioFM_300000930.GarvolioFM;

public class FmPlayClickListener implements View.OnClickListener {
    final GarvolioFM fm;

    public FmPlayClickListener(GarvolioFM garvolioFM)

    {
        fm = garvolioFM;
    }

    @Override
    public void onClick(View view)
    {
        // 状态为2时重新加载，状态为8时重新请求列表
        if(GarvolioFM.getLoadState(fm) == 2)
        {
            FmController.reload(GarvolioFM.getAppContext(fm));
            GarvolioFM.getProgressBar(fm).setVisibility(View.VISIBLE);
            GarvolioFM.getWelcomeTipsLayout(fm).setVisibility(View.GONE);
            // The early return keeps a click in state 2 from also falling into the state-8 branch.
            return;
        }
        if(GarvolioFM.getLoadState(fm) == 8)
        {
            // The version suffix from AppInfo, for example "300000930", is passed along with the
            // fixed values null, 0, 0 and 30.
            RadioRequests.startRadioMoreInfo(GarvolioFM.getAppContext(fm), null, AppInfo.getVersionSuffix(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(30));
            GarvolioFM.getProgressBar(fm).setVisibility(View.VISIBLE);
            GarvolioFM.getWelcomeTipsLayout(fm).setVisibility(View.GONE);
        }
    }
}
