package com.garvolio.advertisement;

import android.app.Activity;

public class AdvertisementList extends Activity {
}
