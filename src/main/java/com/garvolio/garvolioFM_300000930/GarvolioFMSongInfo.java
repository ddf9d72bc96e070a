package com.garvolio.garvolioFM_300000930;

import android.app.Activity;

public class GarvolioFMSongInfo extends Activity {
}
