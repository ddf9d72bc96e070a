/*
 * Runs a deletion request on a worker thread for the song id held in the view's pendingSongId and
 * reports the result to the view's messageHandler with obj "delete". A null reply or a reply that
 * ProtocolParser does not accept as OK posts what 2. An accepted reply removes the user's stored
 * love entry, sets songDeleted, posts what 1, and then either posts 28 or broadcasts
 * PLAYER_PLAY_NEXT.
 */
package com.garvolio.garvolioFM_300000930.view;

import android.content.Intent;
import android.os.Message;

import fortest.package_.BroadcastActions;
import fortest.package_.LoveSongDao;
import fortest.package_.PrefsManager;
import fortest.package_.ProtocolParser;
import fortest.package_.SongFileResolver;

class MusicPlayView$DeleteSong extends Thread{
	final MusicPlayView view;
	  @SuppressWarnings("unused")
	String songId;

	public MusicPlayView$DeleteSong(MusicPlayView view, String songId) {
      this.view = view;
      this.songId=songId;
	}

	public void run(){
		Message msg = new Message();
		// The request uses view.pendingSongId, not the songId field, so the view's pending id must
		// name the song to delete when this thread runs.
		String deleteResult = SongFileResolver.resolveSongFile(view.context, view.pendingSongId);
		if (deleteResult == null){
			msg.obj = "delete";
			msg.what=2;
			view.messageHandler.sendMessage(msg);
		}else if (ProtocolParser.isOkResponse(view.context, deleteResult)){
			// The stored love entry is removed by pendingSongId before the UI is told.
			LoveSongDao.removeLoveSong(view.context, PrefsManager.getValidUid(view.context), view.pendingSongId);
			// songDeleted is written from this worker thread; loadCurrentSong clears it for the
			// next song.
			view.songDeleted = true;
			msg.obj = "delete";
			msg.what=1;
			view.messageHandler.sendMessage(msg);

			// If the love list (id "100000000") is the current list and this delete left it empty,
			// 28 makes the handler broadcast ALL_PLAY_DONE. Any other case moves playback on with
			// PLAYER_PLAY_NEXT.
			if (LoveSongDao.countLoveSongs(view.context, PrefsManager.getValidUid(view.context)) == 0 && MusicPlayView.currentListId.toString().trim().equals("100000000")){
				view.messageHandler.sendEmptyMessage(28);
			}else{
				Intent intent = new Intent();
				intent.setAction(BroadcastActions.PLAYER_PLAY_NEXT);
				view.context.sendBroadcast(intent);
			}

		}else{
			msg.obj = "delete";
			msg.what=2;
			view.messageHandler.sendMessage(msg);
		}

	}

}
