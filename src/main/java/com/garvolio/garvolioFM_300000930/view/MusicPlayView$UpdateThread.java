/*
 * Loads the album cover for one song id on a worker thread and reports to the view's
 * messageHandler, with the id as obj so the handler can match it against pendingSongId. The song's
 * AlbumInfo comes from SharedCache. On a miss, MextRequester.sendMext is called and the cache is
 * read again. The result is stored in the view's songInfo, which the info screen later receives.
 * The cover is decoded from a file under FmConstants.albumDir if one exists, otherwise it is
 * downloaded from the thumbnail URL into the view's albumBitmap. Message 0 means a bitmap is ready
 * and 3 means the default cover should be used.
 */
package com.garvolio.garvolioFM_300000930.view;

import android.graphics.BitmapFactory;
import android.os.Message;

import fortest.package_.AlbumInfo;
import fortest.package_.FmConstants;
import fortest.package_.MextRequester;
import fortest.package_.NetworkUtil;
import fortest.package_.ServerUrlBuilder;
import fortest.package_.SharedCache;
import fortest.package_.StringUtils;

import java.io.File;
import java.io.IOException;

class MusicPlayView$UpdateThread extends Thread
{
  final MusicPlayView view;
  private String songId = null;

  public MusicPlayView$UpdateThread(MusicPlayView view, String songId)
  {
    this.view = view;
    this.songId = songId;
  }

  /**
   * synchronized locks on this thread object itself. Each branch posts one message: what 0 once
   * albumBitmap has been set, or what 3 when there is no id, no album info, no cover or no bitmap.
   */
  public synchronized void run(){
    Message message = new Message();
    if (StringUtils.isEmpty(this.songId)){
      message.obj = this.songId;
      message.what = 3;
      view.messageHandler.sendMessage(message);
    }else{
    		// view.songInfo is replaced from this worker thread. After a cache miss and sendMext,
    		// it stays null only if that call left no entry for this id.
    		view.songInfo =  (AlbumInfo)SharedCache.getInstance().getCache().get(this.songId);
      	if (view.songInfo == null){
	          MextRequester.sendMext(view.context, this.songId);
	          view.songInfo =  (AlbumInfo)SharedCache.getInstance().getCache().get(this.songId);
      	}
      	if (view.songInfo != null){
      		String cover = view.songInfo.getAlbumCover();
      		if (!StringUtils.isEmpty(cover)){
      			String thumbUrl = ServerUrlBuilder.getInstance(view.context).getThumbUrl(view.context, cover.toString().trim(), StringUtils.getImageSize(view.context));
          		// The local file name comes from the thumbnail URL's file name, so the same cover
          		// URL always maps to the same file in the album directory.
          		String path = FmConstants.albumDir + "/" + StringUtils.getFileName(thumbUrl.toString().trim());
          		File coverFile = new File(path);
          		if (coverFile.exists()){
          			// An existing file posts what 0 whatever decodeFile returns, so albumBitmap
          			// can be null here if the file cannot be decoded.
          			view.albumBitmap = BitmapFactory.decodeFile(path);
                 	message.obj = this.songId;
                 	message.what = 0;
                 	view.messageHandler.sendMessage(message);
          		}else{
          			try{
        	            view.albumBitmap = NetworkUtil.downloadBitmap(thumbUrl, view.context, true, thumbUrl);
        	            if (view.albumBitmap != null){
        	            	message.obj = this.songId;
        	            	message.what = 0;
        	            	view.messageHandler.sendMessage(message);
        	            }else{
        	            	message.obj = this.songId;
        	            	message.what = 3;
        	            	view.messageHandler.sendMessage(message);
        	            }
        			}catch(IOException e){
        				// A failed download falls back to the default cover, the same as a null
        				// bitmap.
        				e.printStackTrace();
        				message.obj = this.songId;
        				message.what = 3;
        				view.messageHandler.sendMessage(message);
        			}
        		}
        	}else{
        		message.obj = this.songId;
        		message.what = 3;
        		view.messageHandler.sendMessage(message);
        	}
        } else {
          message.obj = this.songId;
          message.what = 3;
          view.messageHandler.sendMessage(message);
        }
        // The thread sets its own interrupt flag, so the first isInterrupted check is true and the
        // loop returns without sleeping.
        Thread.currentThread().interrupt();
        while(true){
        	if (Thread.currentThread().isInterrupted()){
        		return;
        	}
        	try {
        		Thread.sleep(100L);
        	} catch (InterruptedException e) {
        		e.printStackTrace();
        		Thread.currentThread().interrupt();
        	}
        }
    }
  }

}
