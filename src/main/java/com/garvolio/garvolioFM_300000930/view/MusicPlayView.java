/*
 * Builds the player screen inside a FrameLayout, sizing its regions from the visible window frame.
 * It drives play/pause, next, love, delete and volume for the song at the static currentIndex of
 * the shared MediaService.playList. initViews must run first: it inflates the layout and sets the
 * view fields that most other methods dereference. Cover loading (UpdateThread) and deletion
 * (DeleteSong) run on worker threads and report back through messageHandler by message code, so
 * view updates happen on the handler's thread. Love state is stored per user id in LoveSongDao,
 * copied into ChannelManager's map under list id "100000000", and mirrored in loveButton's tag,
 * "1" for loved and "0" for not.
 */
package com.garvolio.garvolioFM_300000930.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolio.advertisement.AdvertisementList;
import com.garvolio.garvolioFM_300000930.GarvolioFM;
import com.garvolio.garvolioFM_300000930.GarvolioFMSongInfo;
import com.garvolio.garvolioFM_300000930.GarvolioFM_ReLogin;
import com.garvolio.garvolioFM_300000930.GarvolioFM_Setting;
import com.garvolio.garvolioFM_300000930.R;
import com.garvolio.garvolioFM_300000930.bean.FMSongDetailInfo;
import com.garvolio.garvolioFM_300000930.media.MediaService;
import com.garvolio.garvolioFM_300000930.media.Player;

import fortest.package_.AlbumInfo;
import fortest.package_.AppInfo;
import fortest.package_.BroadcastActions;
import fortest.package_.ChannelManager;
import fortest.package_.FadeOutHelper;
import fortest.package_.FeatureFlags;
import fortest.package_.FmConstants;
import fortest.package_.LoveSongDao;
import fortest.package_.NetworkUtil;
import fortest.package_.PrefsManager;
import fortest.package_.ProtocolParser;
import fortest.package_.SongFileResolver;
import fortest.package_.SongInfo;
import fortest.package_.StringUtils;

import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Pattern;

public class MusicPlayView
  extends FrameLayout
  implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
  private static String logTag = "MusicPlayView";
  /**
   * Static, so the 500 ms click filter in onClick covers every instance. It starts at 0, so the
   * first click always passes.
   */
  private static long lastClickTime = 0L;
  /**
   * Static and reassigned by each initLayout. Its tag, "1" loved or "0" not, is what onLoveClicked
   * reads to choose between removing and adding.
   */
  static Button loveButton;
  ImageView albumImage;
  ImageView albumShadow;
  /**
   * Filled by UpdateThread from SharedCache on a worker thread, passed to the song info screen by
   * onClick, and set back to null by resetPlayer.
   */
  AlbumInfo songInfo = null;
  /**
   * Static. While it is true, onPlayClicked only shows the no-songs toast. initViews sets it true
   * and loadCurrentSong sets it false.
   */
  public static boolean idle = true;
  /**
   * Written by UpdateThread off the main thread; handler case 0 reads it after that thread posts.
   */
  Bitmap albumBitmap;
  
  /**
   * Static. Holds the love entry removed by the last unlove in onLoveClicked, so the next love
   * click re-adds that entry. loadCurrentSong, onNextClicked and the re-add itself set it back to
   * null.
   */
  private static FMSongDetailInfo lovedSong = null;
  /**
   * Id of the song the screen is waiting for. Handler cases 0 and 3 compare cover results with it,
   * and DeleteSong deletes by it.
   */
  String pendingSongId = "";
  
  /**
   * Exact window sizes get fixed results: 480x800 gives 460, 320x480 gives 288, 240x320 gives 180
   * and 640x960 gives 540. For a 720x1280 frame, 720/1280 is 0 in integer division, which is not
   * below 0, so the last branch gives (int)(1280*0.55)=704. The middle test reads the screenWidth
   * and screenHeight fields, which initLayout sets before calling this.
   */
  private int computeAlbumSize(final int width, final int height)
  {
    int size;
    if ((width == 480) && (height == 800)) {
      size = width - 20;
    } else if ((width == 320) && (height == 480)) {
      size = height * 3 / 5;
    } else if ((width == 240) && (height == 320)) {
      size = 180;
    } else if ((width == 640) && (height == 960)) {
      size = 540;
    } else if (this.screenWidth / this.screenHeight < 0) {
      size = width - 16;
    } else {
      size = (int)(height * 0.55D);
    }
    return size;
  }
  
  /**
   * Posts the love result to messageHandler. Type 1 sends what 1 with "save", which sets the tag
   * to "1" and marks the current list selected. Type 0 sends 26, which sets the tag to "0". Other
   * types post nothing, and the return value is always false.
   */
  private boolean sendLoveMessage(String text, int type)
  {
    Message message = new Message();
    if (type == 1)
    {
      message.obj = "save";
      message.what = 1;
      this.messageHandler.sendMessage(message);
    }
    else if (type == 0) {
      this.messageHandler.sendEmptyMessage(26);
    }
    return false;
  }
  
  /**
   * Static id of the list being played. "100000000" is the key the love list uses in
   * ChannelManager's map. It is null until setListId runs.
   */
  static String currentListId = null;
  Button playButton;
  
  private static TextView singerView;
  private TextView titleView;
  public static TextView bufferingView;
  private TextView timeView;
  public static int currentIndex = 0;
  ProgressBar waitProgress;
  private Button nextButton;
  private Button settingButton;
  private Button infoButton;

  /**
   * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
   * constructs the view. Codes: 0 and 3 are cover results; 1 and 2 are love or delete results with
   * obj "save" or "delete"; 26 means unloved; 27 means an unlove failed; 28 means the love list
   * was emptied; 29 is next; 30 is delete.
   */
  Handler messageHandler = new Handler(){
	  @Override  
      public void handleMessage(Message msg){  
    	  switch(msg.what){
    	  case 28: // the love list became empty
    		  // Posted by DeleteSong when a delete empties the love list while it is the current
    		  // list.
    		  Intent intent1 = new Intent(BroadcastActions.ALL_PLAY_DONE);
    		  context.sendBroadcast(intent1);
    		  break;
    		  case 27: // cancelling the love state failed
                 setLoveButtonState( true);
                 Toast.makeText(context, R.string.cancelsavelose, Toast.LENGTH_SHORT).show();
                 break;
    		  case 0: // album cover loaded
    			  waitProgress.setVisibility(View.GONE);
    			  // pendingSongId must hold the id of the song whose cover is wanted. A result for
    			  // any other id (compared ignoring case) is dropped, so a slow earlier load
    			  // cannot replace the current cover.
    			  if (!StringUtils.isEmpty(pendingSongId) && !StringUtils.isEmpty((String)msg.obj) && pendingSongId.equalsIgnoreCase((String)msg.obj)){
    				  
    				// The shadow shows the same bitmap, scaled to the shadow view's current
    				// height.
    				albumImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.alpha_in));
    			    albumImage.setImageBitmap(albumBitmap);
    				  albumShadow.startAnimation(AnimationUtils.loadAnimation(context, R.anim.alpha_in));
    				  albumShadow.setImageBitmap(StringUtils.scaleBitmap(albumBitmap, albumShadow.getHeight()));
    			  }
                 break;  
                 
    		  case 3: // show the default album cover
    			  // If either id is empty, the default cover is shown anyway, for example for the
    			  // what 3 that startCoverLoad posts with a null id. When both ids are present,
    			  // the result only applies to the pending song.
    			  if(!StringUtils.isEmpty(pendingSongId) && !StringUtils.isEmpty((String)msg.obj)){
    				  if(pendingSongId.equalsIgnoreCase((String)msg.obj)){
    					  	albumImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.radio_album1_2));
    					  	albumShadow.setImageBitmap(StringUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.radio_album1_2), albumShadow.getHeight()));
    				  }
    			  }else{
    				  albumImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.radio_album1_2));
    				  albumShadow.setImageBitmap(StringUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.radio_album1_2), albumShadow.getHeight()));
    			  }
            	  waitProgress.setVisibility(View.GONE);
    			  break;
    			  
    		  case 1: // love list changed
    			  // obj must be non-null. A save result sets the tag to "1" and a delete result
    			  // leaves it unchanged. Either way, the current list's SongInfo is then marked
    			  // selected.
    			  if(!msg.obj.toString().trim().equals("delete")){
        			  loveButton.setTag("1");
    			  }
    			  
    			 String listId = getListId();
                 if (!StringUtils.isEmpty(listId)){
                   SongInfo listSong = (SongInfo)ChannelManager.getInstance().getChannelMap().get(listId);
                   if(listSong != null){
                   	listSong.setSelected( true);
                   }
                 } 
              break;
              
    		  case 2: // love list change failed
    			  // A failed delete only shows a toast. Any other failure also sets the love
    			  // button back to not loved.
    			  if(msg.obj.toString().trim().equals("delete")){
    				  Toast.makeText(context, context.getString(R.string.dolose), Toast.LENGTH_SHORT).show();	
    			  }else{
                     Toast.makeText(context, context.getString(R.string.dolose1), Toast.LENGTH_SHORT).show();	
                     setLoveButtonState( false);
    			  }
    			  break;
    			  
    		  case 26: // song removed from the love list
    			  loveButton.setTag("0");
    			  break;
    			  
    		  case 29: // play next song
    			  // Controls are disabled here and re-enabled by animateButtonShadow when the fade
    			  // ends, so taps during the switch do nothing.
    			  setControlsEnabled(0);
                  animateButtonShadow();
                  broadcastUpdate();
    			  break;
    			  
    		  case 30: // delete current song
    			  setControlsEnabled(0);
                  animateButtonShadow();
    			  // The size check guards startDeleteSong. currentIndex must still be inside the
    			  // list, because startDeleteSong reads that entry.
    			  if ((MediaService.playList != null) && ( MediaService.playList.size() > 0)){
        		  	startDeleteSong();
    			  }
    			  break;

    	  }
      }
  };
  /**
   * Set by every constructor. messageHandler, the dialogs and all system service lookups use it.
   */
  Context context;

  
  /**
   * Every constructor sets context; initViews, the click handlers and messageHandler all read it.
   */
  public MusicPlayView(Context context)
  {
    super(context);
    this.context = context;

  }
  
  public MusicPlayView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
  }
  
  public MusicPlayView(Context context, AttributeSet attrs, int defStyle){
	super(context, attrs, defStyle);
	this.context = context;
  }
  
  /**
   * Set by initLayout from the display metrics and the visible window frame. Every dp size below
   * is the dp value times density.
   */
  private float density;
  private int screenWidth;
  private int screenHeight;
  private int albumSize;
  private AudioManager audioManager;
  /**
   * Turns whole seconds into zero-padded "mm:ss": 245 gives "04:05". Minutes are not folded into
   * hours, so 3725 gives "62:05".
   */
  private String formatTime(final int seconds)
  {
    String minutePart = String.valueOf(seconds / 60);
    String secondPart = String.valueOf(seconds % 60);
    if (minutePart.length() == 1) {
      minutePart = "0" + minutePart;
    }
    if (secondPart.length() == 1) {
      secondPart = "0" + secondPart;
    }
    return minutePart + ":" + secondPart;
  }
  
  /**
   * Must run once before the other methods. initLayout creates the view fields, and only then are
   * the volume bar, the click handlers and the sleep-mode reset listener connected. It sets idle
   * to true, so play does nothing until loadCurrentSong runs.
   */
  public void initViews()
  {
	  idle = true;

    //第一步，初始化view
    initLayout();

    //设置菜单控制
    settingButton.setVisibility(View.VISIBLE);
    // The info button's icon follows the same online-mode flag that onClick uses to choose between
    // the list screen and the song info screen.
    if (FeatureFlags.isOnlineMode())
    {
    	infoButton.setBackgroundResource(R.drawable.playview_sellcross);
    }
    else
    {
    	infoButton.setBackgroundResource(R.drawable.playview_info);
    }

    this.audioManager = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE));
    // The bar's range is the device's maximum music volume, so progress values are volume steps,
    // which onStopTrackingTouch writes back unchanged.
    this.volumeBar.setMax(this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    this.volumeBar.setProgress(this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    this.volumeBar.setOnSeekBarChangeListener(this);
    this.infoButton.setOnClickListener(this);
    loveButton.setOnClickListener(this);
    this.nextButton.setOnClickListener(this);
    this.playButton.setOnClickListener(this);
    this.settingButton.setOnClickListener(this);
    // Kept in a field and registered through FMSleepModeView's static setter. When called, it
    // switches the button to the play icon, provided the layout has been built.
    resetListener = new FMSleepModeView.OnResetPlayStateListener(){
		@Override
		public void onResetPlayState() {
			 if (playButton != null){
				 setPlayButtonState(true);
				}
		}
    };
   FMSleepModeView.setOnResetPlayStateListener(this.resetListener);
    
    this.albumImage.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event){
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                touchUpX = event.getX();
                // a horizontal swipe over the album cover skips to the next song
                if (Math.abs(touchDownX - touchUpX) > 20.0F){
                    onNextClicked(false);
                }
                break;
            }
            // Returning true consumes the gesture, so the UP event follows the DOWN. A horizontal
            // move of more than 20 pixels in either direction counts as a swipe: down at 100 and
            // up at 70 skips, up at 85 does not.
            return true;
        }
    });
  }
  
  /**
   * 1 enables the four controls and any other value disables them. Handler cases 29 and 30 pass 0,
   * and the end of the button-shadow fade passes 1.
   */
  private void setControlsEnabled(final int enabled)
  {
    if (enabled == 1)
    {
      this.playButton.setEnabled(true);
      loveButton.setEnabled(true);
      this.nextButton.setEnabled(true);
      this.albumImage.setEnabled(true);
    }
    else
    {
      this.playButton.setEnabled(false);
      loveButton.setEnabled(false);
      this.nextButton.setEnabled(false);
      this.albumImage.setEnabled(false);
    }
  }
  
  /**
   * Changes only the background. Callers set the tag ("1" or "0") themselves when the stored state
   * changes.
   */
  final void setLoveButtonState(final boolean loved)
  {
    if (loved) {
      loveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_favorites_f));
    }else {
     loveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_favorites));
    }
  }
  
  /**
   * true shows the play icon, used when paused or stopped; false shows the pause icon, used while
   * playing.
   */
  final void setPlayButtonState(final boolean showPlay) {
	  if (showPlay){
		  this.playButton.setBackgroundResource(R.drawable.playview_play);
	  }else{
		  this.playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_suspend));
	  }
  }
  
  private View layoutView = null;

  /**
   * restHeight is the frame height minus the album height, and it is split into the title, button
   * and volume bands in shares of 5, 8.5 and 6.5 out of 20. For a 480x800 frame at density 1.5:
   * albumSize is 460, albumHeight is 460-15=445, restHeight is 355, and the bands get 88, 150 and
   * 115 pixels.
   */
  private void initLayout()
  {
    this.density = getResources().getDisplayMetrics().density;
    Rect frame = new Rect();
    // Uses the visible display frame of the window this view is in, not the full screen size.
    getWindowVisibleDisplayFrame(frame);
    this.screenWidth = frame.width();
    this.screenHeight = frame.height();
    this.albumSize = computeAlbumSize(this.screenWidth, this.screenHeight);
    int albumHeight = (int)(this.albumSize - 10.0F * this.density);
    int restHeight = this.screenHeight - albumHeight;
    // Inflating with this view as root attaches the layout's children to it, and inflate then
    // returns this view, so layoutView is the view itself.
    this.layoutView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.playview_custom, this);
    
    RelativeLayout titleLayout = (RelativeLayout)this.layoutView.findViewById(R.id.player_title_layout);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, restHeight * 5 / 20);
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    titleLayout.setLayoutParams(params);
    titleLayout.setPadding((int)(8.0F * this.density), 0, (int)(5.0F * this.density), 0);
    
    this.titleView = (TextView)titleLayout.findViewById(R.id.tv_playview_title);
    this.settingButton = (Button)titleLayout.findViewById(R.id.btn_playview_setting);
    this.infoButton = (Button)titleLayout.findViewById(R.id.btn_playview_information);
    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.radio_leftsetting);
    // Each button is sized to its bitmap's pixel size.
    params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
    params.addRule(RelativeLayout.CENTER_VERTICAL);
    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    params.setMargins(0, 0, (int)(5.0F * this.density), 0);
    this.settingButton.setLayoutParams(params);
    
    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.radio_commend);
    params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
    params.addRule(RelativeLayout.CENTER_VERTICAL);
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    params.setMargins((int)(5.0F * this.density), 0, 0, 0);
    this.infoButton.setLayoutParams(params);
    
    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    params.setMargins((int)(5.0F * this.density), 0, (int)(5.0F * this.density), 0);
    this.titleView.setLayoutParams(params);
    this.titleView.setFocusable(false);
    
    RelativeLayout albumLayout = (RelativeLayout)this.layoutView.findViewById(R.id.playview_album_layout);
    params = new RelativeLayout.LayoutParams(this.albumSize, albumHeight);
    int albumPadding = (int)(14.0F * this.density);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    params.addRule(RelativeLayout.BELOW, titleLayout.getId());
    params.setMargins((int)(8.0F * this.density), 0, (int)(8.0F * this.density), 0);
    albumLayout.setLayoutParams(params);
    albumLayout.setPadding(albumPadding, albumPadding, albumPadding, albumPadding);
    
    singerView = (TextView)albumLayout.findViewById(R.id.tv_playview_singer);
    this.albumImage = (ImageView)albumLayout.findViewById(R.id.iv_playview_album);
    this.waitProgress = (ProgressBar)albumLayout.findViewById(R.id.pb_playview_wait);
    this.albumShadow = (ImageView)albumLayout.findViewById(R.id.album_shadow);
    this.timeView = (TextView)albumLayout.findViewById(R.id.tv_playview_time);
    bufferingView = (TextView)albumLayout.findViewById(R.id.play_buffering);
    
    RelativeLayout singerArea = (RelativeLayout)albumLayout.findViewById(R.id.singer_area);
    // The album layout's height, minus the padding on both sides and the square album zone of two
    // thirds of albumSize, is split 55% to the singer area and 45% to the time area. With
    // albumSize 460, albumHeight 445 and padding 21: 445-42-306=97, which gives 53 and 43 pixels.
    params = new RelativeLayout.LayoutParams(this.albumSize * 2 / 3, (int)((albumHeight - albumPadding * 2 - this.albumSize * 2 / 3) * 0.55D));
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    singerArea.setLayoutParams(params);
    
    RelativeLayout albumZone = (RelativeLayout)albumLayout.findViewById(R.id.playview_album_zone);
    params = new RelativeLayout.LayoutParams(this.albumSize * 2 / 3, this.albumSize * 2 / 3);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    params.addRule(RelativeLayout.BELOW, singerArea.getId());
    albumZone.setLayoutParams(params);
    
    RelativeLayout timeArea = (RelativeLayout)albumLayout.findViewById(R.id.playview_time_area);
    params = new RelativeLayout.LayoutParams(this.albumSize * 2 / 3, (int)((albumHeight - albumPadding * 2 - this.albumSize * 2 / 3) * 0.45D));
    // Aligned left and right with the album zone, the area is as wide as it.
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    params.addRule(RelativeLayout.BELOW, albumZone.getId());
    params.addRule(RelativeLayout.ALIGN_LEFT, albumZone.getId());
    params.addRule(RelativeLayout.ALIGN_RIGHT, albumZone.getId());
    params.setMargins(0, (int)(1.0F * this.density), 0, 0);
    timeArea.setLayoutParams(params);
    
    RelativeLayout buttonLayout = (RelativeLayout)this.layoutView.findViewById(R.id.playview_button_layout);
    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(restHeight * 8.5D / 20.0D));
    params.addRule(RelativeLayout.BELOW, albumLayout.getId());
    buttonLayout.setLayoutParams(params);
   
    this.playButton = (Button)this.layoutView.findViewById(R.id.btn_playview_play);
    loveButton = (Button)this.layoutView.findViewById(R.id.btn_playview_love);
    this.nextButton = (Button)this.layoutView.findViewById(R.id.btn_playview_next);
    this.buttonShadow = (ImageView)this.layoutView.findViewById(R.id.iv_button_shadow);
    View buttonGroup = this.layoutView.findViewById(R.id.ll_button_group);
    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.radio_controlbar);
    params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    buttonGroup.setLayoutParams(params);
    
    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.radio_button_shadow_custom);
    params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    this.buttonShadow.setLayoutParams(params);
    
    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.radio_play);
    params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    params.addRule(RelativeLayout.CENTER_VERTICAL);
    params.setMargins((int)(4.0F * this.density), 0, 0, 0);
    this.playButton.setLayoutParams(params);
    
    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.radio_favorites);
    params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    loveButton.setLayoutParams(params);
    
    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.radio_next);
    params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    params.addRule(RelativeLayout.CENTER_VERTICAL);
    params.setMargins(0, 0, (int)(5.0F * this.density), 0);
    this.nextButton.setLayoutParams(params);
    
    RelativeLayout volumeLayout = (RelativeLayout)this.layoutView.findViewById(R.id.playview_volume_layout);
    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(restHeight * 6.5D / 20.0D));
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    params.addRule(RelativeLayout.BELOW, buttonLayout.getId());
    params.setMargins((int)(8.0F * this.density), 0, (int)(8.0F * this.density), 0);
    volumeLayout.setLayoutParams(params);
    this.volumeBar = (SeekBar)volumeLayout.findViewById(R.id.pb_playview_prgoress);
    // Only a frame exactly 640 pixels wide gets the alternative progress drawable.
    if (this.screenWidth == 640) {
      this.volumeBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable_640));
    }
  
  }
  
  
  /**
   * Static, so the list id is shared by every instance and read by the love, delete and reset
   * paths.
   */
  public void setListId(final String listId) {
	  currentListId = listId;
  }
  
  /**
   * Does nothing before initLayout has created volumeBar. After that, it shows the current music
   * stream volume.
   */
  public void updateVolumeBar()
  {
    if (this.volumeBar != null) {
      this.volumeBar.setProgress(this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
  }
  
  public void setCurrentIndex(final int index) {
	  currentIndex = index;
  }
  
  public SeekBar volumeBar;
  
  /**
   * position and total are in milliseconds. The shown total is the playlist entry's duration
   * string (in seconds) when total/1000 does not exceed it; otherwise it is total itself. For
   * example, position 65000, total 250000 and duration "245" give "01:05/04:10", while total
   * 240000 gives "01:05/04:05". A non-numeric duration makes parseInt throw NumberFormatException.
   * A negative position, or an index outside the list, shows position/total directly.
   */
  public void updateProgressText(final int position, final int total)
  {
	  // Hides the buffering label and shows the time. It also resets the play icon from the player
	  // state.
	  setBuffering(false);
    if (  position  < 0){
    	String positionText = formatTime(position / 1000);
        String totalText = formatTime(total / 1000);
        this.timeView.setText((positionText + "/" + totalText).trim());
        if ((!Player.isPaused()) && (Player.mediaPlayer != null)) {
        	setPlayButtonState(false);
        }else{
        	setPlayButtonState(true);
        }
    }else if (  MediaService.playList == null || currentIndex >= MediaService.playList.size())
    {
    	String positionText = formatTime(position / 1000);
        String totalText = formatTime(total / 1000);
        this.timeView.setText((positionText + "/" + totalText).trim());
        if ((!Player.isPaused()) && (Player.mediaPlayer != null)) {
        	setPlayButtonState(false);
        }else {
        	setPlayButtonState( true);
        }
     
    }else{
    	String positionText = formatTime(position / 1000);
        String duration = ((FMSongDetailInfo)MediaService.playList.get(currentIndex)).getDuration();

        String  timeText = new StringBuilder().append(positionText).append("/").toString();
        if (currentIndex < MediaService.playList.size()){
          if (!StringUtils.isEmpty(duration) && total / 1000 <= Integer.parseInt(duration)) {
            timeText += formatTime(Integer.parseInt(((FMSongDetailInfo)MediaService.playList.get(currentIndex)).getDuration()));
          } else {
            timeText += formatTime(total / 1000);
          }
        }
        this.timeView.setText(timeText.trim());
        if ((!Player.isPaused()) && (Player.mediaPlayer != null)) {
        	setPlayButtonState(false);
        } else{
        	setPlayButtonState(true);
        }
    }
  }
  
  public void setTitle(final String title)
  {
    this.titleView.setText(title);
  }
  
  /**
   * Shows the spinner over the default cover. Handler case 0 or 3 hides the spinner later.
   */
  public void showLoadingCover(final ArrayList songs)
  {
    this.waitProgress.setVisibility(View.VISIBLE);
    this.albumImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.radio_album1_2));
    this.albumShadow.setImageBitmap(StringUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.radio_album1_2), this.albumShadow.getHeight()));
  }
  
  public void hideWaitProgress()
  {
    if ( this.waitProgress != null) {
     this.waitProgress.setVisibility(View.GONE);
    }
  }
  
  ImageView buttonShadow = null;
  

  
  
  /**
   * fromOutside means the call comes from outside this screen. In the no-network and login-prompt
   * branches, it first broadcasts DUOMIFM_QUITACTIVITY and shows the play view. A logged-in user
   * (isAutoLogin) toggles the current song's love state. Other users get a login prompt dialog
   * until they turn it off, and after that a toast.
   */
  public void onLoveClicked(boolean fromOutside) {
	  if (!NetworkUtil.isNetworkConnected(this.context)){
		  if(fromOutside){
			  context.sendBroadcast(new Intent(BroadcastActions.DUOMIFM_QUITACTIVITY));
			  GarvolioFM.showPlayView();
		  }
		  StringUtils.showNoNetworkTip(this.context);
	  } else if ((MediaService.playList == null) || (MediaService.playList.size() == 0)) {
		  Toast.makeText(this.context, R.string.yetsongs, Toast.LENGTH_SHORT).show();
	  } else if (PrefsManager.isAutoLogin(this.context)) {
	        if ((MediaService.playList != null) && (MediaService.playList.size() != 0)){
	        	// One-time tip per user: while the "<uid>love" pref is "y" and the current list is
	        	// not the love list, the tip is shown and the pref is set to "n".
	        	if (currentListId != null && !currentListId.toString().trim().equals("100000000") && PrefsManager.getPrefString(this.context, PrefsManager.getValidUid(this.context).toString().trim() + "love").toString().trim().equals("y")) {
	        		Toast.makeText(context, R.string.loveloginprompt, Toast.LENGTH_SHORT).show();
	        		PrefsManager.savePref(context, PrefsManager.getValidUid(context).toString().trim()+"love", "n");
	        	}
	        	if (( MediaService.playList != null && MediaService.playList.size() > 0 && currentIndex < MediaService.playList.size()) || ( MediaService.playList != null && LoveSongDao.countLoveSongs(context, PrefsManager.getValidUid(context)) == 0 && lovedSong != null)){  

	        		// The love list is reloaded from LoveSongDao into the channel map on every
	        		// click, so the scan below sees the stored state.
	        		SongInfo loveList = new SongInfo();
	        		loveList.setRelatedSongs(LoveSongDao.queryLoveSongs(context, PrefsManager.getValidUid(context)));
	        		ChannelManager.getInstance().getChannelMap().put("100000000",loveList);
	        		 
	        		  
	        		ArrayList lovedSongs = new ArrayList();
	        		lovedSongs.clear();
	        		lovedSongs.addAll(((SongInfo)ChannelManager.getInstance().getChannelMap().get("100000000")).getRelatedSongs());

	        		// Tag "1" means loved. The current song is looked up by trimmed id, removed,
	        		// and kept in lovedSong for a later re-add; post 26 then sets the tag to "0".
	        		// If the removal empties the list, a worker thread fetches and parses a fresh
	        		// song list. The button turns unloved and the method returns even when no id
	        		// matched.
	        		if (loveButton.getTag() != null && loveButton.getTag().toString().trim().equals("1")){
	        			for (int i = 0; i < lovedSongs.size(); i++ ){	
	        				if (((FMSongDetailInfo)MediaService.playList.get(currentIndex)).getSongId().toString().trim().equals(((FMSongDetailInfo)lovedSongs.get(i)).getSongId().trim())){
	        					LoveSongDao.removeLoveSong(this.context, PrefsManager.getValidUid(this.context), ((FMSongDetailInfo)MediaService.playList.get(currentIndex)).getSongId());
	        					lovedSong = (FMSongDetailInfo)lovedSongs.get(i);
	        					if (LoveSongDao.countLoveSongs(this.context, PrefsManager.getValidUid(this.context)) == 0){
	        					  new Thread()
	        			        {
	        			            public void run()
	        			            {
	        			              String str = SongFileResolver.resolveSongIds(MusicPlayView.this.context, null, new Vector(), 0, null);
	        			              ProtocolParser.parseSongList(MusicPlayView.this.context, str, 0, null);
	        			            }
	        			        }.start();  
	        					}
	        					sendLoveMessage("", 0);
	        					break;
	        				}
	        			}
	        			setLoveButtonState( false);
	        			return;
	        		}
	        		// Tag not "1": if lovedSong is null, the current song is added. Otherwise the
	        		// entry removed by the previous unlove is added back and lovedSong is cleared.
	        		// In both cases the button turns loved, and post 1 sets the tag to "1".
	        		if ((LoveSongDao.countLoveSongs(this.context, PrefsManager.getValidUid(this.context)) >= 0) && (lovedSong == null)) {
	        			String uid = PrefsManager.getValidUid(this.context);
	        			LoveSongDao.addLoveSong(this.context, (FMSongDetailInfo)MediaService.playList.get(currentIndex), uid);
	        			setLoveButtonState( true);
	        			sendLoveMessage("", 1);
	        		}else if ((LoveSongDao.countLoveSongs(this.context, PrefsManager.getValidUid(this.context)) >= 0) && (lovedSong != null)) {
	        			String uid = PrefsManager.getValidUid(this.context);
	        			LoveSongDao.addLoveSong(this.context, lovedSong, uid);
	        			setLoveButtonState( true);
	        			sendLoveMessage("", 1);
	        			lovedSong = null;
	        		}
	        	}
	        }else{
	        	Toast.makeText(this.context, R.string.yetsongs, Toast.LENGTH_SHORT).show();
	        }
	  } else if (PrefsManager.getLovePrompt(this.context).toString().trim().equals("y")) {
		  // A fixed substring of the prompt text is replaced with this app's name resource before
		  // the dialog is shown.
		  View promptView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.prompt, null);
		  ((TextView)promptView.findViewById(R.id.tv_prompt)).setText(getResources().getString(R.string.loveprompt).replace("\u591a\u7c73\u7535\u53f0", getResources().getString(AppInfo.getAppNameResId())));
		  if(fromOutside){
			  context.sendBroadcast(new Intent(BroadcastActions.DUOMIFM_QUITACTIVITY));
			  GarvolioFM.showPlayView();
		  }
		  // The login button opens the re-login screen with select=login. The other button stores
		  // "n", after which later clicks only show the not-logged-in toast.
		  new AlertDialog.Builder(this.context)
		  .setTitle(R.string.tip)
		  .setView(promptView)
		  .setPositiveButton(R.string.reglg_login, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int which){
				  Intent loginIntent = new Intent();
				  loginIntent.setClass(MusicPlayView.this.context, GarvolioFM_ReLogin.class);
				  loginIntent.putExtra("select", "login");
				  MusicPlayView.this.context.startActivity(loginIntent);
			  }
		  }).setNegativeButton(R.string.noprompt, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int which){
				  PrefsManager.saveLovePrompt(MusicPlayView.this.context, "n");
			  }
		  }).create().show();
	  } else {
		  Toast.makeText(this.context, R.string.yetlogin, Toast.LENGTH_SHORT).show();
	  }
  }
  
  /**
   * Runs the same checks as onLoveClicked. A logged-in user with a current song ends up posting
   * message 30, which the handler turns into startDeleteSong. The per-user "<uid>delete" pref
   * decides whether a confirmation dialog comes first.
   */
  public void onDeleteClicked(boolean fromOutside)
  {
	  Intent intent1;
    if (!NetworkUtil.isNetworkConnected(this.context)){
    	if(fromOutside) {
    		intent1 = new Intent(BroadcastActions.DUOMIFM_QUITACTIVITY);
    		this.context.sendBroadcast(intent1);
    		GarvolioFM.showPlayView(); 
      }
    	StringUtils.showNoNetworkTip(this.context);
    }else if (PrefsManager.isAutoLogin(this.context)){
    	if ((MediaService.playList != null && MediaService.playList.size() > 0 && currentIndex < MediaService.playList.size())
    			|| (MediaService.playList != null && MediaService.playList.size() != 0 && LoveSongDao.countLoveSongs(this.context, PrefsManager.getValidUid(this.context)) == 0 && lovedSong != null)){
    		// While the pref is "y", a dialog is shown and the pref is set to "n" right after
    		// show(), before the user answers, so later deletes go straight to message 30. The
    		// positive button only closes the dialog; the negative button posts 30.
    		if (PrefsManager.getPrefValue(this.context, PrefsManager.getValidUid(this.context).toString().trim() + "delete").toString().trim().equals("y")){
    			if(fromOutside) { 
                    intent1 = new Intent(BroadcastActions.DUOMIFM_QUITACTIVITY);
                    this.context.sendBroadcast(intent1);
                   GarvolioFM.showPlayView(); 
                }
              
              new AlertDialog.Builder(this.context)
              .setTitle(R.string.tip)
              .setMessage(R.string.deleteloginprompt)
              .setPositiveButton(R.string.canceldelete, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which){

                  }
              })
              .setNegativeButton(R.string.neverplay, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which){
              		    
                	   if(MediaService.playList.size() != 0) {
                      MusicPlayView.this.messageHandler.sendEmptyMessage(30);
                    } else if ((MediaService.playList.size() == 0) && (currentListId.toString().trim().equals("100000000"))) {
                      Toast.makeText(MusicPlayView.this.context, R.string.yetsave, Toast.LENGTH_SHORT).show();
                    }
                  }
                }).create().show();
              
              PrefsManager.saveStringPref(this.context, PrefsManager.getValidUid(this.context).toString().trim() + "delete", "n");
            }   else  {
              // Posting 30 instead of deleting here lets the handler disable the controls and
              // start the shadow fade first.
              if(MediaService.playList.size() != 0) {
                messageHandler.sendEmptyMessage(30);
              } else if ((MediaService.playList.size() == 0) && (currentListId.toString().trim().equals("100000000"))) {
                Toast.makeText(this.context, R.string.yetsave, Toast.LENGTH_SHORT).show();
              }
            } 
        }else{
        	Toast.makeText(this.context, R.string.yetsongs, Toast.LENGTH_SHORT).show();
        }
      }else if(PrefsManager.getDeletePrompt(this.context).toString().trim().equals("y")){
      	View promptView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.prompt, null);
      	if(fromOutside) { 
      	   Intent intent = new Intent(BroadcastActions.DUOMIFM_QUITACTIVITY);
          this.context.sendBroadcast(intent);
          GarvolioFM.showPlayView(); 
        }
      	
        new AlertDialog.Builder(this.context)
        .setTitle(R.string.tip)
        .setView(promptView)
        .setPositiveButton(R.string.reglg_login, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){
                Intent loginIntent = new Intent();
                loginIntent.setClass(MusicPlayView.this.context, GarvolioFM_ReLogin.class);
                loginIntent.putExtra("select", "login");
                MusicPlayView.this.context.startActivity(loginIntent);
            }
        }).setNegativeButton(R.string.noprompt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){
            	PrefsManager.saveDeletePrompt(MusicPlayView.this.context, "n");
            }
        }).create().show();

      }else{
      	Toast.makeText(context, R.string.yetlogin, Toast.LENGTH_SHORT).show();
      }
   }
  
  public String getListId()
  {
    return currentListId;
  }
  
  public void setPendingSongId(final String songId)
  {
    this.pendingSongId = songId;
  }
  
  /**
   * The time and the buffering label never show together.
   */
  public void setBuffering(final boolean buffering)
  {
	  if(buffering){
	  	this.timeView.setVisibility(View.GONE);
	  	bufferingView.setVisibility(View.VISIBLE);
	  }else{
	  	this.timeView.setVisibility(View.VISIBLE);
	  	bufferingView.setVisibility(View.GONE);
	  }
	  // Also refreshes the play icon: the pause icon shows only while a MediaPlayer exists and is
	  // not paused.
	  if (!Player.isPaused() && Player.mediaPlayer != null){
		  setPlayButtonState(false);
	  }else{
		  setPlayButtonState(true);
	  }
  }
  
  /**
   * The default cover and spinner are set first, so an old cover does not stay on screen.
   * updateLoveState then syncs the love button, and lovedSong is cleared so a re-add meant for the
   * previous song is dropped. An empty list, or an index past its end, resets the player.
   * Otherwise the cover load starts and the title line is set.
   */
  public void loadCurrentSong()
  {
	  albumImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.radio_album1_2));
	  albumShadow.setImageBitmap(StringUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.radio_album1_2), albumShadow.getHeight()));
	  waitProgress.setVisibility(View.VISIBLE);
	  updateLoveState();
	  lovedSong = null;
	if ((MediaService.playList == null) || (MediaService.playList.size() <= 0) || (currentIndex >= MediaService.playList.size())){
		  resetPlayer();
	  }else{
		  startCoverLoad();
		//获取单曲信息
		String singer = ((FMSongDetailInfo)MediaService.playList.get(currentIndex)).getSinger();
        // Shows "name-singer" when the singer is not blank, and just the name otherwise.
        if ((singer != null) && (singer.trim().length() > 0)) {
            String text = ((FMSongDetailInfo)MediaService.playList.get(currentIndex)).getSongName() + "-" + singer.trim();
            // text without Chinese characters is padded with full-width spaces
            if(!Pattern.compile("[一-龥]+").matcher(text).find()){
          	  singerView.setText("　" + text + "　");
            }else{
          	  singerView.setText(text);
            }
        } else {
          String text = ((FMSongDetailInfo)MediaService.playList.get(currentIndex)).getSongName();
        	  if(!Pattern.compile("[一-龥]+").matcher(text).find()){
        		  singerView.setText("　" + text + "　");
        	  }else{
        		  singerView.setText(text);
        	  }
        }
        singerView.requestFocus();
	  }
	  // Clears the flag that DeleteSong sets after a successful delete.
	  songDeleted = false;
	  idle=false;
  } 

  boolean songDeleted = false;
  
  public void setSongDeleted(final boolean deleted)
  {
    songDeleted = deleted;
  }
  
  /**
   * When the love list is current and now empty, a fresh song list is fetched and parsed
   * synchronously on the calling thread before the screen is reset. The shared static
   * MediaService.playList is then cleared in place, and the music service is stopped; a
   * RemoteException is only printed. GarvolioFM.musicService must be non-null here.
   */
  public void resetPlayer(){
	  waitProgress.setVisibility(View.GONE);
	  idle = true;
	  if (currentListId != null && currentListId.toString().trim().equals("100000000") && LoveSongDao.countLoveSongs(context, PrefsManager.getValidUid(context)) == 0) {
		  String str = SongFileResolver.resolveSongIds(context, null, new Vector(), 0, null);
		  ProtocolParser.parseSongList(context, str, 0, null);
	  }
	  setPlayButtonState(true);
		
	  titleView.setText(this.getResources().getString(R.string.playview));
	  singerView.setText(this.getResources().getString(R.string.playview_title));
	  albumImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.radio_album1_2));
	  albumShadow.setImageBitmap(StringUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.radio_album1_2), albumShadow.getHeight()));
	  bufferingView.setVisibility(View.GONE);
	  timeView.setVisibility(View.VISIBLE);
	  timeView.setText("00:00/00:00");
	  setLoveButtonState(false);
	  loveButton.setTag("0");
	  if(MediaService.playList != null){
		  MediaService.playList.clear();
	  }
	  try {
		  GarvolioFM.musicService.stop();
	} catch (RemoteException e) {
		e.printStackTrace();
	}
	  songInfo = null;
  }

  /**
   * Local sources skip the network and Wi-Fi-only checks. When the Wi-Fi-only preference is on and
   * the connection is not Wi-Fi, a tip is shown instead. Otherwise the call toggles playback:
   * pause while playing, play otherwise. The icon changes at once, without waiting for the
   * service.
   */
  public void onPlayClicked(boolean fromOutside)
  {
	  Intent  intent1;
    try
    {
      if (!Player.isLocalSource())
      {
        if (!NetworkUtil.isNetworkConnected(this.context)){
        	if(fromOutside){
        		intent1 = new Intent(BroadcastActions.DUOMIFM_QUITACTIVITY);
        		this.context.sendBroadcast(intent1);
        		GarvolioFM.showPlayView();
        	}
          StringUtils.showNoNetworkTip(this.context);
          return;
        }
        if ((NetworkUtil.isNetworkConnected(this.context)) && (!NetworkUtil.isWifiConnected(this.context)) && (PrefsManager.isWifiOnly(this.context))){
        	if(fromOutside) {
        		intent1 = new Intent(BroadcastActions.DUOMIFM_QUITACTIVITY);
        		this.context.sendBroadcast(intent1);
        		GarvolioFM.showPlayView();
        	}
          StringUtils.showWifiOnlyTip(this.context);
          return;
        }
      }
    
      if (idle) {
          Toast.makeText(this.context, R.string.yetsongs, Toast.LENGTH_SHORT).show();
        }else if ((Player.mediaPlayer != null) && (!Player.isPaused())) {
          GarvolioFM.musicService.pause();
          setPlayButtonState(true);
        }else{
        	GarvolioFM.musicService.play();
        	setPlayButtonState(false);
        }  
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
  
  }
  
  /**
   * An empty id posts what 3 at once, which shows the default cover. Otherwise the previous cover
   * thread is interrupted and replaced. Results from any thread still running are filtered by
   * pendingSongId in the handler.
   */
  private void startCoverLoad()
  {
    String songId = null;
    if ((MediaService.playList != null) && (currentIndex < MediaService.playList.size())){
    	songId = ((FMSongDetailInfo)MediaService.playList.get(currentIndex)).getSongId();
    }
    if (StringUtils.isEmpty(songId)){
        Message message = new Message();
        message.obj = songId;
        message.what = 3;
        this.messageHandler.sendMessage(message);
    }else{
    	 if (this.coverThread != null){
    		 this.coverThread.interrupt();
    	  }
	      this.coverThread = null;
	      this.coverThread = new MusicPlayView$UpdateThread(this, songId);
	      this.coverThread.start();   
    }

  }
  
  /**
   * currentIndex must be inside playList, or get() throws. The id passed here is stored by
   * DeleteSong, whose run deletes by pendingSongId.
   */
  public void startDeleteSong(){
	  if (deleteEnabled){
	      deleteThread = new MusicPlayView$DeleteSong(this, ((FMSongDetailInfo)MediaService.playList.get(currentIndex)).getSongId());
	      deleteThread.start();  
	  }


  }
  
  private boolean deleteEnabled = true;
	
	private MusicPlayView$DeleteSong deleteThread; 
	
	  /**
	   * Set by the album image's touch listener on DOWN and UP; only their difference is used.
	   */
	  float touchDownX = 0;
	  float touchUpX = 0;

    /**
     * Checks the network, then Wi-Fi-only, then that the list is not empty. The skip itself is
     * handler case 29, which disables the controls, fades the shadow and broadcasts
     * PLAYER_PLAY_NEXT. Clearing lovedSong drops any pending re-add for the song being left.
     */
    public void onNextClicked(boolean fromOutside)
    {
    	if (!NetworkUtil.isNetworkConnected(context))
        {
          StringUtils.showNoNetworkTip(context);
          return;
        }
        if ((NetworkUtil.isNetworkConnected(context)) && (!NetworkUtil.isWifiConnected(context)) && (PrefsManager.isWifiOnly(context)))
        {	
        	if (fromOutside){
				Intent i = new Intent(BroadcastActions.DUOMIFM_QUITACTIVITY);
				context.sendBroadcast(i);
				GarvolioFM.showPlayView();
			}
        	StringUtils.showWifiOnlyTip(context);
        	return;
        }
        if ((MediaService.playList == null) || (MediaService.playList.size() <= 0))
        {
          Toast.makeText(context, R.string.yetsongs, Toast.LENGTH_SHORT).show();
          return;
        }
        lovedSong = null;
        this.messageHandler.sendEmptyMessage(29);
	}
  
  /**
   * The shadow is visible while the fade runs. When it ends, the shadow is hidden and the controls
   * are enabled again, so they stay disabled for the length of the animation.
   */
  final void animateButtonShadow()
  {
    FadeOutHelper.fadeOut(context, this.buttonShadow, new Animation.AnimationListener()
    {
      public void onAnimationEnd(Animation animation){
        MusicPlayView.this.buttonShadow.setVisibility(View.GONE);
        setControlsEnabled(1);
      }
      
      public void onAnimationRepeat(final Animation animation){
    	  // 空的实现
      }
      
      public void onAnimationStart(Animation animation){
        MusicPlayView.this.buttonShadow.setVisibility(View.VISIBLE);
      }
    });
  }
  
  /**
   * Only broadcasts PLAYER_PLAY_NEXT; the song changes wherever that action is received.
   */
  public void broadcastUpdate()
  {
    Intent intent = new Intent();
    intent.setAction(BroadcastActions.PLAYER_PLAY_NEXT);
    this.context.sendBroadcast(intent);
  }

  /**
   * The latest cover thread, which startCoverLoad interrupts and replaces.
   */
  private MusicPlayView$UpdateThread coverThread = null;
  
  private FMSleepModeView.OnResetPlayStateListener resetListener = null;
  
  /**
   * Shows "00:00/" plus the song duration in seconds, so "245" gives "00:00/04:05". A null or
   * empty duration leaves "00:00/". With a non-empty list, the buffering label replaces the time.
   */
  public void refreshTimeText()
  {
    if ((MediaService.playList != null) && (currentIndex < MediaService.playList.size())) {
      String timeText = formatTime(0) + "/";
      String duration = ((FMSongDetailInfo)MediaService.playList.get(currentIndex)).getDuration();
      // The duration is a string of seconds; a non-numeric value makes parseInt throw
      // NumberFormatException.
      if ((currentIndex < MediaService.playList.size()) && !StringUtils.isEmpty(duration)){
    	  timeText = timeText + formatTime(Integer.parseInt(duration));
      }
      this.timeView.setText(timeText.trim());
      if ((!Player.isPaused()) && (Player.mediaPlayer != null)) {
    	  setPlayButtonState(false);
      }else{
    	  setPlayButtonState(true);
        }
    }else {
      this.timeView.setText("00:00/00:00");
    }
    if ((MediaService.playList != null) && ( MediaService.playList.size() > 0)){
    	timeView.setVisibility(View.GONE);
        bufferingView.setVisibility(View.VISIBLE);
    }else{
    	timeView.setVisibility(View.VISIBLE);
        bufferingView.setVisibility(View.GONE);
    }
  }
  
  /**
   * Reloads the love list into the channel map, then scans it for the current song's trimmed id; a
   * match sets loved and tag "1". No match, an empty list or an index outside playList gives not
   * loved and tag "0", and so does a logged-out user.
   */
  public void updateLoveState(){
    if (PrefsManager.isAutoLogin(this.context)){
      SongInfo loveList = new SongInfo();
      loveList.setRelatedSongs(LoveSongDao.queryLoveSongs(this.context, PrefsManager.getValidUid(this.context)));
      ChannelManager.getInstance().getChannelMap().put("100000000",loveList);
      loveList = (SongInfo)ChannelManager.getInstance().getChannelMap().get("100000000");
      if (loveList != null){
    	  boolean mark = false;
    	  ArrayList songs = loveList.getRelatedSongs();
		  if ((songs != null) && (songs.size() > 0) && (MediaService.playList != null) && (currentIndex < MediaService.playList.size()))
          {
            for (int i = 0; i < songs.size(); i++)
            {
              String songId = ((FMSongDetailInfo)MediaService.playList.get(currentIndex)).getSongId().toString().trim();
              if (songId.equals(((FMSongDetailInfo)songs.get(i)).getSongId().toString().trim())){
                mark = true;
                setLoveButtonState( true);
                loveButton.setTag("1");
                break;
              }
            }
          }
          if(!mark){
        	  setLoveButtonState( false);
              loveButton.setTag("0");
          }
      }
    }else{
    	setLoveButtonState(false);
        loveButton.setTag("0");
    }
 }
  /**
   * The 500 ms filter measures from the last accepted click. If a click is accepted at t, a click
   * at t+300 is dropped and one at t+600 passes, because dropped clicks leave lastClickTime
   * unchanged.
   */
  @Override
public void onClick(View view){
    long elapsed;
    long now = System.currentTimeMillis();
    elapsed = now - lastClickTime;
    // ignore clicks that follow each other within 500 ms
    if (elapsed >= 500)
    {
      lastClickTime = now;
      switch (view.getId())
      {
       case R.id.btn_playview_information:
    	   // In online mode, the info button opens the list screen with the local directory, user
    	   // id, session id, client version, channel code and product code. Otherwise it opens the
    	   // song info screen, with songInfo under "info" only when it has been loaded. A null
    	   // playList gives a toast instead.
    	   if (FeatureFlags.isOnlineMode()){
    		   Intent i = new Intent();
               i.setClass(context, AdvertisementList.class);
               Bundle b = new Bundle();
               b.putString("localdir", FmConstants.appDir);
               b.putString("uid", PrefsManager.getValidUid(context));
               b.putString("sessionid", PrefsManager.getSessionId(context));
               b.putString("clientversion", PrefsManager.getAppVersion());
               b.putString("channelcode", PrefsManager.getPackageCode());
               b.putString("productCode", PrefsManager.getAppTag());
               i.putExtras(b);
               context.startActivity(i);
    	   }else{
    		   if (MediaService.playList != null){
    	        	Intent infoIntent = new Intent();
    	        	infoIntent.setClass(this.context, GarvolioFMSongInfo.class);
    	        	Bundle infoBundle = new Bundle();
    	        	if (this.songInfo != null){
    	        		infoBundle.putSerializable("info", songInfo);
    	        	}
    	        	infoIntent.putExtra("expandinfo", infoBundle);
    	        	context.startActivity(infoIntent);
    	          }else{
    	        	  Toast.makeText(this.context, R.string.yetsongs, Toast.LENGTH_SHORT).show();
    	          }
    	   }
          break;
        case R.id.btn_playview_setting:
        	Intent settingIntent = new Intent();
        	settingIntent.setClass(context, GarvolioFM_Setting.class);
        	context.startActivity(settingIntent);
          break;
        case R.id.btn_playview_play:
          onPlayClicked(false);
          break;
        case R.id.btn_playview_love:
          onLoveClicked(false);
          break;
        case R.id.btn_playview_next:
        	onNextClicked(false);
          break;
      }
    }
  }
  
  @Override
  public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser)
  {
  }
  
  @Override
  public void onStartTrackingTouch(final SeekBar seekBar)
  {
  }
  
  /**
   * Volume is applied only when the drag ends, and the 0 flags argument means no volume UI is
   * shown.
   */
  @Override
  public void onStopTrackingTouch(final SeekBar seekBar)
  {
    ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, this.volumeBar.getProgress(), 0);
  }
}
