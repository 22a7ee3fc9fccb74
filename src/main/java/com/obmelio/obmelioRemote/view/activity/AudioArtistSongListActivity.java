/*
 * Lists the songs of one artist from the device's external media store and starts playing a chosen
 * song on a receiver, using the bound play service and ISCP packets sent through writeSocket.
 * onCreate queries the cursors and wires the buttons, but the list adapter and the item-click
 * handler are only installed in onServiceConnectedProc. A tap goes from audioItemClickListener to
 * audioPlayIntent. That either opens the player at once, or sends a selector packet and sets
 * isPlay so that a later selector-changed callback calls sendPlayerIntent. Play-service
 * notifications reach mHandler through listener and refresh the now-playing button and the
 * highlighted media id, while search text re-queries through loadFromSDCard(String).
 */
package com.obmelio.obmelioRemote.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.AudioAllAdapter;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.service.ICallbackListener;
import com.obmelio.obmelioRemote.upnp.UPnPManager;
import com.obmelio.obmelioRemote.upnp.UPnPRenderer;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;
import com.obmelio.obmelioRemote.view.widget.SearchBarWidget;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import obmelio.upnp.DeviceProxy;

public class AudioArtistSongListActivity extends ActivityBase
									  		implements SearchBarWidget.onSearchListener {

    /**
     * Projection for mMCursor; the adapter, sendPlayerIntent and audioPlayIntent read the _ID and
     * ARTIST columns from it.
     */
    static final String[] audioInfo = new String[] { 
    	MediaStore.Audio.Media._ID, 
    	MediaStore.Audio.Media.ALBUM, 
    	MediaStore.Audio.Media.ALBUM_ID, 
    	MediaStore.Audio.Media.ARTIST, 
    	MediaStore.Audio.Media.TITLE, 
    	MediaStore.Audio.Media.DURATION, 
    	MediaStore.Audio.Media.MIME_TYPE};
    
    /**
     * Songs of the artist; each loadFromSDCard call closes and replaces it, and onDestroy closes
     * it.
     */
    private Cursor mMCursor						= null;
    /**
     * Album rows passed to the adapter alongside the songs; it is replaced and closed the same way
     * as mMCursor.
     */
    private Cursor mACursor						= null;
    /**
     * Set only in onCreate from the unfiltered query, so after a search it still holds the full
     * count that sendPlayerIntent checks mPosition against.
     */
    private int mItemCount 							= 0;
	private String mArtistName						= null;
    /**
     * Animation onResume plays: forward on the first resume, then the back animation once onPause
     * has run.
     */
    private Animation mAAnim 						= null;
    private Animation mAAnimForward 				= null;
    private Animation mAAnimBack 					= null;
    
    private CustomImageButton mBtnBack 					= null;
	private CustomImageButton mBtnMusicTop				= null;
	private CustomImageButton mBtnNowPlay				= null;
	
	/**
	 * Set when audioPlayIntent has asked the receiver to switch selector; selectorChanged clears
	 * it on any selector report, matching or not.
	 */
	private boolean isPlay						 		= false;
	/**
	 * Row last tapped; sendPlayerIntent reads the song at this position.
	 */
	private int mPosition 							= 0;
	private ListView mListView						= null;
	private AudioAllAdapter mAudioAllAdapter		= null;
	private ControlInfo mControlInfo				= null;
	
	private SearchBarWidget mSearchBarWidget		= null;
	private TextView mResultText 					= null; 
	/**
	 * Created while the activity is constructed, so search refreshes posted to it run on that
	 * thread's queue.
	 */
	private Handler mHandler2 						= new Handler();
	
	/**
	 * Returns false so the list still receives the touch and scrolls normally after the keyboard
	 * is hidden.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE: // 当按下时，并且又出现 移动操作时
				// 判断软键盘是否开启和关闭
				if (SearchBarWidget.booOpenOrCloseSoft) {
					SearchBarWidget.booSearchTextStatus = true; // true 为已经开启 软键盘
					hideSoftKeyBoard();
				}
				break;
			}
			return false;
		}
	};
    
    // Button click
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public final void onClick (final View v)
        {
            // All three buttons hide the keyboard first, and navigation goes through the shared
            // MydroidGroupActivity.group instead of this activity's own task.
            if (v == mBtnBack) {
            	hideSoftKeyBoard();
            	if (mAudioAllAdapter != null) {
            		mAudioAllAdapter.setMediaCount();
            	}
            	MydroidGroupActivity.group.back();            
            } else if (v == mBtnMusicTop) {
            	hideSoftKeyBoard();
            	MydroidGroupActivity.group.moveToTop();
            } else if (v == mBtnNowPlay) {
            	hideSoftKeyBoard();
                MydroidGroupActivity.group.startActivity(new Intent(AudioArtistSongListActivity.this, AudioPlayActivity.class));
            }
        }
    };
    
    /**
     * A tap proceeds only when UPnP reports a target renderer proxy; with none, the tap only hides
     * the keyboard.
     */
    private AdapterView.OnItemClickListener audioItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			hideSoftKeyBoard();
			UPnPManager.initialize();
            UPnPRenderer upnpRender = UPnPManager.getRenderer();
			DeviceProxy renderer = upnpRender.getTargetProxy();
			if (renderer != null) {
				audioPlayIntent(position);			
			} 
		}
	};
    
	/**
	 * Handles play-service notifications on the main thread and ignores them once the activity is
	 * finishing. what 1 hides the now-playing button and 4 shows it; for 3, 4 and 5, an arg2 of 4
	 * (the Called value this screen puts on its player intent) refreshes the highlighted song.
	 */
	final Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            if(isFinishing() == false){
	            switch(msg.what){
					case 1:
						mBtnNowPlay.setVisibility(View.INVISIBLE);
						break;

					case 3:
					case 5:
						// msg.arg2=called
						if (msg.arg2 == 4) {
							updateMediaId();
						}
						break;
					case 4:		// msg.arg2=called
						mBtnNowPlay.setVisibility(View.VISIBLE);
						if (msg.arg2 == 4) {
							updateMediaId();
						}
						break;
					default:
						super.handleMessage(msg);
						break;
            	}//switch
            }//if
        }
    };
    
    
	@Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState, true);            
        // The launching intent must carry an ArtistName extra; every song query is filtered by it.
        mArtistName = this.getIntent().getExtras().getString("ArtistName");
		this.setContentView(R.layout.audio_list);
		
		// Must run before mItemCount is read, because it creates mMCursor.
		loadFromSDCard();
		
		App app = (App)this.getApplication();
		mControlInfo = app.getControlInfo();
		
		mItemCount = mMCursor.getCount();

		mAAnimForward = AnimationUtils.loadAnimation(this, R.anim.music_play_forward);
		mAAnimBack = AnimationUtils.loadAnimation(this, R.anim.music_play_back);
		mAAnim = mAAnimForward; 
		
		mBtnBack = (CustomImageButton) findViewById(R.id.AudioListImageButtonBack);
		mBtnMusicTop = (CustomImageButton) findViewById(R.id.AudioListImageButtonTop);
		mBtnNowPlay = (CustomImageButton) findViewById(R.id.AudioListImageButtonNowPlay);
		
		mListView = (ListView)findViewById(R.id.AudioListView01);
		mListView.setOnTouchListener(mOnTouchListener);

		mResultText = (TextView) findViewById(R.id.AudioisResultTextView);
		
		// Sets mOnClickListener as the click listener of the three buttons in one reflective call.
		MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
		invoker.addTargets( //
				mBtnBack, //
				mBtnMusicTop, //
				mBtnNowPlay //
		);
		invoker.addParams(mOnClickListener);
		invoker.invoke();
		
		searchBoxInit();
    }
    
    //==============================================
	//
	//  initialize
	//
	//==============================================    
    
    private void searchBoxInit() {
		mSearchBarWidget = (SearchBarWidget) findViewById(R.id.search_bar);
		mSearchBarWidget.setOnSearchListener(this);
		// The search bar starts hidden.
		mSearchBarWidget.setVisibility(View.GONE);
	}
    @Override
	public void onSearchChange(String searchQuery) {
		// The re-query is posted rather than run inline, so it happens after the current search
		// callback returns.
		Runnable update = this.getSearchListPost(searchQuery);
		mHandler2.post(update);
	}
    private final Runnable getSearchListPost(final String searchQuery) {
		Runnable result = new Runnable() {
			private final AudioArtistSongListActivity mRoot = AudioArtistSongListActivity.this;

			public final void run() {
				SearchBarWidget.booSearchTextStatus = true;
				// An empty query restores the full, sorted artist list. Otherwise the filtered,
				// unsorted result is shown, or the no-result text if either cursor is empty. Each
				// branch builds a new adapter with the current mediaID so the highlight survives.
				if (searchQuery.equals("")) {
					loadFromSDCard();
					mResultText.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mAudioAllAdapter = new AudioAllAdapter(mRoot, mMCursor, mACursor, mediaID);
					mListView.setAdapter(mAudioAllAdapter);
				} else {
					loadFromSDCard(searchQuery);
					if(mACursor.getCount() == 0 || mMCursor.getCount() == 0){
						mResultText.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					} else{
						mListView.setVisibility(View.VISIBLE);
						mResultText.setVisibility(View.GONE);
						mAudioAllAdapter = new AudioAllAdapter(mRoot, mMCursor,
								mACursor, mediaID);
						mListView.setAdapter(mAudioAllAdapter);
					}
				}
			}
		};

		return result;
	}

    private void hideSoftKeyBoard(){
    	if (SearchBarWidget.booSearchTextStatus) // 如果 是在打开软键盘状态下
    	{ 
			if (SearchBarWidget.booOpenOrCloseSoft) // 如果开启状态为true，则关闭软键盘
			{ 
				// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. Clearing booOpenOrCloseSoft
				// afterwards makes repeated calls do nothing until the keyboard is opened again.
				App.imm.hideSoftInputFromWindow(mSearchBarWidget.getWindowToken(), 2);
				SearchBarWidget.booOpenOrCloseSoft = false;
			}
		}

    }
    
    //==============================================
	//
	//  override life cycle
	//
	//==============================================	
	
	@Override
    protected final void onDestroy ()
    {
		// Both cursors are closed before the base teardown runs.
		closeCursor(mMCursor);
		closeCursor(mACursor);
        super.onDestroy ();
    }
	
    @Override
    protected final void onPause () {
        super.onPause ();
        mAAnim = mAAnimBack;
    }

    @Override 
    protected final void onResume() {
        super.onResume();
        // The adapter may still be null here if the play service has not connected yet.
        mListView.startAnimation(mAAnim);
        if(mAudioAllAdapter != null) {
        	mAudioAllAdapter.notifyDataSetChanged();
        }
            
        // The static flag sets the button first. A playing service can only make it visible, and a
        // RemoteException is just logged, leaving the flag's choice.
        if(sIsMydroidNowPlay){
        	mBtnNowPlay.setVisibility(View.VISIBLE);
        } else {
            mBtnNowPlay.setVisibility(View.INVISIBLE);    	
        }
        
		try {
			if (mIsPlayService != null && mIsPlayService.isPlaying()) {
				mBtnNowPlay.setVisibility(View.VISIBLE);
			}

		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		
		// Back goes to the previous screen in the group and is consumed, instead of finishing this
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MydroidGroupActivity.group.back();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}

	@Override
	protected final String[] getPermissionIscpCommands() {
		// Appends the four SL commands to the ISCP commands the base class permits.
		List<String> list = Utility.nvl(Utility.asList(super.getPermissionIscpCommands()),
				new ArrayList<String>());
		
		list.add("SLI");
		list.add("SLZ");
		list.add("SL3");
		list.add("SL4");
		
		String[] result = Utility.toArray(String.class, list);
		
		return result;
	}

	@Override
	protected void onEconSelectorChanged(int selector) {
		// All four zone callbacks funnel into selectorChanged, so a selector report from any zone
		// can trigger the pending playback.
		selectorChanged(selector);
	}

	@Override
	protected void onEconSelectorChanged_Zone2(int selector) {
		selectorChanged(selector);
	}

	@Override
	protected void onEconSelectorChanged_Zone3(int selector) {
		selectorChanged(selector);
	}

	@Override
	protected void onEconSelectorChanged_Zone4(int selector) {
		selectorChanged(selector);
	}

	private void selectorChanged(int selector) {
		// The player is opened only if a selector switch was requested and the receiver now
		// reports 43 or 39, the same values audioPlayIntent sends.
		if (selector == 43 || selector == 39) {
			if (isPlay) {
				sendPlayerIntent();
			}
		}

		isPlay = false;
	}
	 
	private void updateMediaId(){
		// Stays "-1" unless the service is playing. This is a local variable, so the mediaID field
		// is left unchanged.
		String mediaID = "-1";        	
        if(mIsPlayService != null){
			try {
				if (mIsPlayService.isPlaying()) {
					mediaID = mIsPlayService.getPlayID();
				}
			} catch (RemoteException e) {
				Logger.w(mClassName, e);
			}
        }
        if(mAudioAllAdapter != null) {
        	mAudioAllAdapter.setMediaId(mMCursor, mediaID);
        	// Without window focus only the adapter's id is updated; onResume's
        	// notifyDataSetChanged repaints later.
        	if (this.hasWindowFocus()) {
        		mAudioAllAdapter.notifyDataSetChanged();	        		
        	}
        }
	}
	
	/**
	 * Requires a valid row index and both mMCursor and mControlInfo. On receivers that support
	 * econ, outside demo mode and not model "xx8", it blocks the calling thread for 500 ms and
	 * sends the NW service "000" packet before opening the player.
	 */
	private void sendPlayerIntent(){
		if(   mPosition >= 0 
			&&  mItemCount > mPosition
			&& mMCursor != null
			&& mControlInfo != null
		) {
			
			App app = (App)this.getApplication();
			if (app.isEconSupported() && !app.isDemoMode()) {
				if (!"xx8".equals(mControlInfo.getModelType())) {
					Utility.sleep(500L);
					ByteBuffer buffer = ISCPFactory.makePacketNWService("000");
					writeSocket(buffer);
		    	}
			}
				
			mMCursor.moveToPosition(mPosition);
			String artistName = mMCursor.getString(mMCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
			String mMediaID = mMCursor.getString(mMCursor.getColumnIndex(MediaStore.Audio.Media._ID));
			
			hideSoftKeyBoard();
			Intent intent = new Intent(AudioArtistSongListActivity.this, AudioPlayActivity.class);
			intent.putExtra("ArtistName", artistName);
			intent.putExtra("MediaID", mMediaID);
			// Called 4 marks playback as started from this screen; audioPlayIntent and
			// onServiceConnectedProc check getCalled() against it.
			intent.putExtra("Called", 4);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MydroidGroupActivity.group.startActivity(intent);
			MydroidGroupActivity.group.setPlay();
			
		}
	}
	
	/**
	 * Songs must match the artist exactly. The sort key (title<'A') is 0 for titles at or above
	 * 'A' and 1 below, so "Zebra" sorts before "1999", and lower(title) orders within each group.
	 * Album rows are fetched unfiltered.
	 */
	private void loadFromSDCard() {
		this.closeCursor(mMCursor);
		mMCursor = getContentResolver().query(
	    		MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
	    		audioInfo, 
	    		"artist=?", 
	    		new String[]{mArtistName}, 
	    		"(title<'A'),lower(title)");
		
		this.closeCursor(mACursor);
		mACursor = getContentResolver().query(
	    		MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, 
	    		null, 
	    		null, 
	    		null,
	    		null);
	}
	
	/**
	 * Example: a query of "  Blue " becomes the pattern "%blue%". A null artist is replaced by "".
	 * The same selection and arguments are also applied to the albums table.
	 */
	public void loadFromSDCard(String searchQuery) {
		String queryPatemer = "album LIKE ?  AND  artist=?";
		String[] queryArgs = new String[]{"%" + searchQuery.toLowerCase().trim() + "%",
				mArtistName != null ? mArtistName : ""};
		
		this.closeCursor(mMCursor);
		mMCursor = this.getContentResolver().query(
	    		MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
	    		audioInfo,
	    		queryPatemer,
	    		queryArgs,
	    		null);
		
		this.closeCursor(mACursor);
		mACursor = this.getContentResolver().query(
	    		MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, 
	    		null, 
	    		queryPatemer,
	    		queryArgs,
	    		null);
	}

    /**
     * Only reachable through the item-click listener installed in onServiceConnectedProc, so
     * mAudioAllAdapter is set by then. The tapped row is highlighted before any playback decision.
     */
    public void audioPlayIntent(int position){
    	mPosition = position;
		mMCursor.moveToPosition(position);
		String mMediaID = mMCursor.getString(mMCursor.getColumnIndex(MediaStore.Audio.Media._ID));
		
		String mediaIDNowPlay = "";		
		mAudioAllAdapter.setForcusId(mMediaID);
		mListView.invalidateViews();
	    
		try {	   
			if (mIsPlayService != null) {
				mediaIDNowPlay = mIsPlayService.getPlayID();
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
	    
	    try {
	    	App app = (App) this.getApplication();
	    	if (app.isEconSupported() && !app.isDemoMode()) {
			    // 選択中のメディアが同じかチェック
				if((mMediaID.equals(mediaIDNowPlay) 
					&& mIsPlayService != null
					&& mIsPlayService.getCalled() == 4)) {
					if (mIsPlayService.isPlaying()) {
						MydroidGroupActivity.group.startActivity(new Intent(this, AudioPlayActivity.class));						
					} else {
						sendPlayerIntent();
					}
				} else{
					// The NTC packet for the control zone goes out before the selector is
					// examined.
					ByteBuffer buffer = ISCPFactory.makePacketNTC_2Zone(1, getControlZone());
					writeSocket(buffer);				   
					
					// If the receiver is already on 43 or 39 and no tab-control switch is pending,
					// playback starts now. Otherwise a selector switch is sent and isPlay waits
					// for the callback.
					if((43 ==  getSelectorInZone(getControlZone()) 
					|| 39 == getSelectorInZone(getControlZone())) 
					&& !ApplicationActivity.sIsTabControl){
						sendPlayerIntent();	
					} else {
						if (mControlInfo != null) {
							if ("xx8".equals(mControlInfo.getModelType())) {
								// "xx8" models are switched to 39 and others to 43;
								// selectorChanged accepts both.
								buffer = ISCPFactory.makePacketSelector2Zone(39, getControlZone());
							} else {
								buffer = ISCPFactory.makePacketSelector2Zone(43, getControlZone());
							}
							
							writeSocket(buffer);
						    ApplicationActivity.sIsTabControl = false;
							isPlay = true;
						} else {
							Logger.e(mClassName, "audioPlayIntent() mControlInfo is null");
						}
					}
				}
	    	} else {
	    		sendPlayerIntent();
	    	}
			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onServiceConnectedProc() {
		Logger.v(mClassName, "onServiceConnectedProc()");
		try {
			// Registers for play notifications, then takes the current id only when playback is
			// running and was started from this screen (called 4).
			if (mIsPlayService != null) {
				mIsPlayService.addPlayTimeListener(listener);
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}		
		try {
			if (mIsPlayService != null) {			
				if(mIsPlayService.isPlaying() 
					&& mIsPlayService.getCalled() == 4){
					mediaID  = mIsPlayService.getPlayID();
	            }
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
		// The adapter and click handling are installed only once the play service connects. Until
		// then mAudioAllAdapter is null, so code that uses it must allow for that.
		mAudioAllAdapter = new AudioAllAdapter(this, mMCursor, mACursor, mediaID);
		mListView.setAdapter(mAudioAllAdapter);
		mListView.setOnItemClickListener(audioItemClickListener);
		// The list is animated forward when its adapter is first set.
		mListView.startAnimation(mAAnimForward);
	}
	
	@Override
	protected void onServiceDisconnectedProc() {
		Logger.v(mClassName, "onServiceDisconnectedProc()");
		try {
			if (mIsPlayService != null) {
				// Unregisters the same listener instance that onServiceConnectedProc registered.
				mIsPlayService.removePlayTimeListener(listener);
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
	}
	
	/**
	 * Highlighted media id given to every adapter built here. Only onServiceConnectedProc changes
	 * it; "-1" means nothing is highlighted.
	 */
	String mediaID = "-1";
	/**
	 * Service callbacks may arrive off the main thread, so they are only forwarded to mHandler.
	 */
	private ICallbackListener listener = new ICallbackListener.Stub() {
		@Override
		public void onPlayTimeNotify(int msgWhat, int msgArg1, int msgArg2)
				throws RemoteException {
			sendIntMsg(msgWhat, msgArg1, msgArg2);
		}
	};
	
	protected void sendIntMsg(int msgWhat, int msgArg1, int msgArg2){
    	mHandler.sendMessage(mHandler.obtainMessage(msgWhat, msgArg1, msgArg2));
	}

	/**
	 * Accepts a null or already closed cursor, so the load methods can call it before the first
	 * query.
	 */
	private final void closeCursor(Cursor cursor) {
		if (cursor != null) {
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
	}

}
