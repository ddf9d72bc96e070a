/*
 * Fills three text rows from an AlbumInfo read out of the starting intent, each row through a
 * formatted string resource.
 */
package com.garvolio.garvolioFM_300000930;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import fortest.package_.AlbumInfo;

/**
 * Shows the AlbumInfo that MusicPlayView puts under "info" in the "expandinfo" extra: album,
 * singer and date, or a plain text when the bundle holds none.
 */
public class GarvolioFMSongInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.song_info);
		TextView albumView = (TextView)findViewById(R.id.songinfo_album);
		TextView singerView = (TextView)findViewById(R.id.songinfo_singer);
		TextView dateView = (TextView)findViewById(R.id.songinfo_date);
		Bundle infoBundle = getIntent().getBundleExtra("expandinfo");
		// A missing expandinfo bundle and a bundle without info both give null, so either case
		// lands in the no-information branch; the cast expects an AlbumInfo stored as a
		// Serializable.
		AlbumInfo info = infoBundle == null ? null : (AlbumInfo)infoBundle.getSerializable("info");
		if (info != null){
			albumView.setText(getString(R.string.songinfo_album, info.getAlbumName()));
			singerView.setText(getString(R.string.songinfo_singer, info.getSingerName()));
			dateView.setText(getString(R.string.songinfo_date, info.getAlbumDate()));
		}else{
			albumView.setText(R.string.songinfo_none);
			// Only the album row stays, showing the no-information text; the singer and date rows
			// are removed from the layout.
			singerView.setVisibility(View.GONE);
			dateView.setVisibility(View.GONE);
		}
	}
}
