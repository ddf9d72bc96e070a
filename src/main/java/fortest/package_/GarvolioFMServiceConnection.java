/*
 * Android calls it on the main thread as the connection comes and goes, and it keeps the static
 * GarvolioFM.musicService in step.
 */
package fortest.package_;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garvolio.garvolioFM_300000930.GarvolioFM;
import com.garvolio.garvolioFM_300000930.media.IMusicService;

/**
 * Hands the bound MediaService to GarvolioFM.musicService.
 */
public class GarvolioFMServiceConnection implements ServiceConnection {
	final GarvolioFM fm;

	public GarvolioFMServiceConnection(GarvolioFM fm) {
		this.fm = fm;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		GarvolioFM.musicService = IMusicService.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared when the service's process is lost, so readers must check for null before
		// calling through it.
		GarvolioFM.musicService = null;
	}
}
