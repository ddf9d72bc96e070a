package com.garvolio.advertisement;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.garvolio.garvolioFM_300000930.R;

/**
 * Stand-in for the advertisement service's list screen, which is not rebuilt. MusicPlayView's
 * info button opens it in online mode with a bundle (localdir, uid, sessionid, clientversion,
 * channelcode, productCode); this screen only shows, as text, the uid and client version it was
 * opened with.
 */
public class AdvertisementList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getString(R.string.advertisement_standin, getIntent().getStringExtra("uid"),
				getIntent().getStringExtra("clientversion")));
		setContentView(text);
	}
}
