/*
 * Shows the songs of one MediaStore playlist, whose ID comes from the "Playlist" extra, lets the
 * user filter them by album or artist, and starts playback by sending ISCP packets to the receiver
 * and opening AudioPlayActivity through MydroidGroupActivity.group. onCreate loads the playlist
 * and album cursors, but the adapter and item-click listener are only attached once the play
 * service connects. A click may switch the zone's input first and set isPlay, so the player only
 * opens when the selector-change callback arrives. Play-time callbacks from the service reach the
 * UI thread through mHandler, which shows the now-playing button and refreshes the highlighted
 * song.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.AudioPlayListSongsAdapter;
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

public class AudioPlayListSongActivity extends ActivityBase implements SearchBarWidget.onSearchListener {

	/**
	 * Projection for playlist members; later lookups by MediaStore.Audio.Media._ID find this "_id"
	 * column because both constants share that name.
	 */
	static final String[] playlistInfo = { 
			MediaStore.Audio.Playlists.Members._ID,
			MediaStore.Audio.Playlists.Members.ALBUM,
			MediaStore.Audio.Playlists.Members.ALBUM_ID,
			MediaStore.Audio.Playlists.Members.ARTIST,
			MediaStore.Audio.Playlists.Members.TITLE,
			MediaStore.Audio.Playlists.Members.DURATION,
			MediaStore.Audio.Playlists.Members.MIME_TYPE,
	};

	static final String[] albumInfo = { 
			MediaStore.Audio.Albums._ID,
			MediaStore.Audio.Albums.ALBUM_ART
	};

	/**
	 * Playlist-member cursor; every load closes and replaces it, so the adapter must be rebuilt
	 * after each load.
	 */
	private Cursor mPCursor = null;
	private Cursor mACursor = null;
	/**
	 * Row count of mPCursor, or 0 when the query returned null; sendPlayerIntent checks mPosition
	 * against it.
	 */
	private int mItemCount = 0;
	private Animation mAAnim = null;
	private Animation mAAnimForward = null;
	private Animation mAAnimBack = null;

	private CustomImageButton mBtnBack = null;
	private CustomImageButton mBtnMusicTop = null;
	private CustomImageButton mBtnNowPlay = null;

	/**
	 * Set once a selector packet has been sent for a pending play; selectorChanged consumes and
	 * clears it.
	 */
	private boolean isPlay = false;

	private int mPosition = 0;
	private ListView mListView = null;
	private AudioPlayListSongsAdapter mAudioPlayListSongsAdapter = null;
	private int mPlaylistID = 0;
	private ControlInfo mControlInfo = null;

	// SearchBarWidget
	private SearchBarWidget mSearchBarWidget = null;
	private TextView mResultText = null;
	/**
	 * Runs search updates; its queue is cleared in onDestroy.
	 */
	private Handler mHandler2 = new Handler();

	/**
	 * SeacrhBar Listener
	 * 
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		// Returns false so the ListView still handles the touch and scrolls.
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:

				// Hide the soft keyboard while the list is being scrolled.
				if (SearchBarWidget.booOpenOrCloseSoft) {
					SearchBarWidget.booSearchTextStatus = true;
					hideSoftKeyBoard();
				}

				break;
			}
			return false;
		}
	};

	/**
	 * Button ClickListener
	 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public final void onClick(View v) {
			if (v == mBtnBack) {
				hideSoftKeyBoard();
				MydroidGroupActivity.group.back();
			} else if (v == mBtnMusicTop) {
				hideSoftKeyBoard();
				MydroidGroupActivity.group.moveToTop();
			} else if (v == mBtnNowPlay) {
				hideSoftKeyBoard();
				MydroidGroupActivity.group.startActivity(new Intent(AudioPlayListSongActivity.this,
						AudioPlayActivity.class));
			}
		}
	};

	/**
	 * ListItem ClickListener
	 */
	private AdapterView.OnItemClickListener audioItemClickListener = new AdapterView.OnItemClickListener() {
		// Clicks are ignored unless the UPnP renderer has a target device.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
	 * Handles play-time events forwarded by sendIntMsg: what is the event type and arg2 the
	 * "called" source, where 3 is the value this screen sends as "Called". Types 1 and 4 hide or
	 * show the now-playing button, and 3 and 5 change nothing visible; types 1, 3, 4 and 5 refresh
	 * the highlighted song when arg2 is 3. Any other type goes to the base handler without a
	 * refresh, so what=2, arg2=3 refreshes nothing.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				switch (msg.what) {
					case 1:
						mBtnNowPlay.setVisibility(View.INVISIBLE);
						break;
					case 3:
					case 5:
						break;
					case 4:
						mBtnNowPlay.setVisibility(View.VISIBLE);
						
				
						if(msg.arg2 == 3)
						{
							updateMediaId();
						}
						return;
					default:
						super.handleMessage(msg);
						return;
				}
				if(msg.arg2 == 3)
				{
					updateMediaId();
				}
			}
		}
	};

	/**
	 * Media ID the adapter highlights when it is built; "-1" until onServiceConnectedProc finds
	 * this playlist playing.
	 */
	private String mediaID2 = "-1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mPlaylistID = extras.getInt("Playlist");
		}

		setContentView(R.layout.audio_list);

		// Cursors are loaded here, but the list stays empty until onServiceConnectedProc builds
		// the adapter.
		loadFromSDCard();

		App app = (App) getApplication();
		mControlInfo = app.getControlInfo();

		// Animation
		// ------------------------------------------
		mAAnimForward = AnimationUtils.loadAnimation(this, R.anim.music_play_forward);
		mAAnimBack = AnimationUtils.loadAnimation(this, R.anim.music_play_back);
		mAAnim = mAAnimForward;

		// Button
		// ------------------------------------------
		mBtnBack = (CustomImageButton) findViewById(R.id.AudioListImageButtonBack);
		mBtnMusicTop = (CustomImageButton) findViewById(R.id.AudioListImageButtonTop);
		mBtnNowPlay = (CustomImageButton) findViewById(R.id.AudioListImageButtonNowPlay);

		mListView = (ListView) findViewById(R.id.AudioListView01);
		
		mListView.setOnTouchListener(mOnTouchListener);
		
		mResultText = (TextView) findViewById(R.id.AudioisResultTextView);

		// Button Listener
		// ------------------------------------------

		MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
		invoker.addTargets(new View[] { mBtnBack, mBtnMusicTop, mBtnNowPlay });
		invoker.addParams(mOnClickListener);
		invoker.invoke();
		
		//Serach Box
		//-------------------------------------------
		searchBoxInit();
		

	}
	
	
	/**
	 * Needs mControlInfo set in onCreate; the search bar is shown only when the model type is
	 * "2013".
	 */
	private void searchBoxInit() {
		mSearchBarWidget = (SearchBarWidget)findViewById(R.id.search_bar);
		mSearchBarWidget.setOnSearchListener(this);
		if("2013".equals(mControlInfo.getModelType())){
			mSearchBarWidget.setVisibility(View.VISIBLE);
		}else{
			mSearchBarWidget.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onSearchChange(String searchQuery) {
		Runnable update = getSearchListPost(searchQuery);
		mHandler2.post(update);
	}
	
	/**
	 * A non-empty query reloads both cursors filtered; an empty one reloads the full playlist.
	 * With no matches only the result text is shown and the list is hidden.
	 */
	private final Runnable getSearchListPost(final String searchQuery){
		Runnable result = new Runnable() {
			private final AudioPlayListSongActivity mRoot = AudioPlayListSongActivity.this;
			public final void run() {
				if (!searchQuery.equals("")) {
					
					loadFromSDCard(searchQuery);
					if(mPCursor.getCount() == 0){
						mResultText.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					} else {
						mResultText.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						mAudioPlayListSongsAdapter = new AudioPlayListSongsAdapter(mRoot, mPCursor, mACursor, mediaID2);
						mListView.setAdapter(mAudioPlayListSongsAdapter);
					}
				} else {
					loadFromSDCard();
					mResultText.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mAudioPlayListSongsAdapter = new AudioPlayListSongsAdapter(mRoot, mPCursor, mACursor, mediaID2);
					mListView.setAdapter(mAudioPlayListSongsAdapter);
				}
			}
		};
		return result;
	}

	
	/**
	 * Acts only when both static flags are set, and clears the open flag so later calls do nothing
	 * until the keyboard reopens.
	 */
	private void hideSoftKeyBoard ()
	{
		if(SearchBarWidget.booSearchTextStatus && SearchBarWidget.booOpenOrCloseSoft){ 
			App.imm.hideSoftInputFromWindow(mSearchBarWidget.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			SearchBarWidget.booOpenOrCloseSoft = false;
		}
	}
	

	@Override
	protected final void onPause() {
		super.onPause();
		// Returning to this screen will play the back animation instead of the forward one.
		mAAnim = mAAnimBack;
		
		// SearchWidget (Hide SoftKeyBoard)
		if(SearchBarWidget.booOpenOrCloseSoft) hideSoftKeyBoard();
		if(mSearchBarWidget != null) mSearchBarWidget.setStatusByOnStop();
		
	}

	@Override
	protected final void onResume() {
		super.onResume();
		
		mListView.startAnimation(mAAnim);

		if (mAudioPlayListSongsAdapter != null) {
			mAudioPlayListSongsAdapter.notifyDataSetChanged();
		}
		
		if (sIsMydroidNowPlay) {
			mBtnNowPlay.setVisibility(View.VISIBLE);
		} else {
			mBtnNowPlay.setVisibility(View.INVISIBLE);
		}
	

		// Runs after the static-flag check, so it can only make the button visible, never hide it.
		try {
			if (mIsPlayService != null && mIsPlayService.isPlaying()) {
				mBtnNowPlay.setVisibility(View.VISIBLE);
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}

	}

	@Override
	protected final void onDestroy() {
		// the search bar's onStop clear posts a search that must not run on the destroyed list
		mHandler2.removeCallbacksAndMessages(null);
		// The adapter is detached before the cursors it reads are closed.
		if (mAudioPlayListSongsAdapter != null) {
			mAudioPlayListSongsAdapter.setMediaCount();
		}
		mListView.invalidateViews();
		mAudioPlayListSongsAdapter = null;
		mListView = null;

		closeCursor(mPCursor);
		closeCursor(mACursor);
		
		super.onDestroy();
	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back goes to the previous activity in the group instead of finishing this one.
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
		// nvl yields an empty list when the base class gives none, so the four commands are always
		// added.
		List<String> list = Utility.nvl(Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>());
		list.add("SLI");
		list.add("SLZ");
		list.add("SL3");
		list.add("SL4");
		String[] result = Utility.toArray(String.class, list);
		return result;
	}

	@Override
	protected void onEconSelectorChanged(int selector) {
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

	/**
	 * Only the two selector values audioPlayIntent sends (0x2B and 0x27) finish a pending play.
	 * isPlay is cleared on every selector change, so any other input switch cancels it.
	 */
	private void selectorChanged(int selector) {
		if ((selector == 0x2B || selector == 0x27) && isPlay) {
			sendPlayerIntent();
		}
		isPlay = false;
	}
	
	private void updateMediaId ()
	{
		// Stays "-1" when the service is missing or not playing, so nothing is highlighted.
		String mediaID = "-1";
		try {
			if (mIsPlayService != null && mIsPlayService.isPlaying()) {
				mediaID =  mIsPlayService.getPlayID();
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
		
		if(mAudioPlayListSongsAdapter != null)
		{
			mAudioPlayListSongsAdapter.setMediaId(mPCursor, mediaID);
			
			// Without focus the redraw waits; onResume notifies the adapter again.
			if(hasWindowFocus())
			{
				mAudioPlayListSongsAdapter.notifyDataSetChanged();
			}
		}		
	}

	private void sendPlayerIntent() {
		// Guards a stale position: with mItemCount 5, a position of 5 sends nothing.
		if (mPosition >= 0 && mItemCount > mPosition) {
			if (mPCursor != null && mControlInfo != null) {
				App app = (App) getApplication();
				// On a connected, non-demo receiver other than "xx8", the network-service packet
				// is sent after a 500 ms sleep on the calling thread.
				if (app.isEconSupported() && !app.isDemoMode()) {
					if (!"xx8".equals(mControlInfo.getModelType())) {
						Utility.sleep(500L);
						ByteBuffer byteBuffer = ISCPFactory.makePacketNWService("000");
						writeSocket(byteBuffer);
					}
				}

				mPCursor.moveToPosition(mPosition);
				String mediaID = mPCursor.getString(mPCursor.getColumnIndex(MediaStore.Audio.Media._ID));

				hideSoftKeyBoard();

				Intent intent = new Intent(this, AudioPlayActivity.class);
				intent.putExtra("MediaID", mediaID);
				// Called 3 marks this screen as the source, matching the getCalled() == 3 checks
				// here and in onServiceConnectedProc.
				intent.putExtra("Called", 3);
				intent.putExtra("Playlist", mPlaylistID);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				MydroidGroupActivity.group.startActivity(intent);
				MydroidGroupActivity.group.setPlay();
			}
		}
	}

	/**
	 * The pattern is lower-cased and trimmed, e.g. " Rock " becomes "%rock%", and matched with
	 * LIKE against album OR artist. The same filter is applied to the album table.
	 */
	private void loadFromSDCard(final String serachQuery) {
		String whereQuery = "album like ? ";
		whereQuery +=	" OR artist like ? ";
		String pattern = "%" + serachQuery.toLowerCase().trim() + "%";
		String[] whereArgs = { pattern, pattern };
			
		closeCursor(mPCursor);
		mPCursor = getContentResolver().query(
				MediaStore.Audio.Playlists.Members.getContentUri("external", mPlaylistID), playlistInfo, whereQuery,
				whereArgs, null);
		
		// A null cursor leaves mItemCount at 0, so sendPlayerIntent does nothing.
		if(mPCursor != null )
		{
			mItemCount = mPCursor.getCount();
		}
		else
		{
			mItemCount = 0;
		}
		

		closeCursor(mACursor);
		mACursor = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, whereQuery, whereArgs, null);
	}
	
	
	private void loadFromSDCard() {
		closeCursor(mPCursor);
		mPCursor = getContentResolver().query(
				MediaStore.Audio.Playlists.Members.getContentUri("external", mPlaylistID), playlistInfo, null, null,
				null);
		
		if(mPCursor != null )
		{
			mItemCount = mPCursor.getCount();
		}
		else
		{
			mItemCount = 0;
		}
		

		closeCursor(mACursor);
		mACursor = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, null);
	}

	/**
	 * Marks the clicked row, then picks a path. Without Econ support or in demo mode the player
	 * starts directly. If the same song from this screen is already playing from this playlist,
	 * only the player opens; any other case with that song restarts it. For a different song the
	 * receiver gets an NTC packet for the control zone.
	 */
	public void audioPlayIntent(int position) {
		mPosition = position;
		mPCursor.moveToPosition(mPosition);
		String mediaID = mPCursor.getString(mPCursor.getColumnIndex(MediaStore.Audio.Media._ID));
		String mediaIDNowPlay = "";
		
		
		mAudioPlayListSongsAdapter.setForcusId(mediaID);
		mListView.invalidateViews();
		

		try {
			if (mIsPlayService != null) {
				mediaIDNowPlay = mIsPlayService.getPlayID();
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}

		try {
			App app = (App) getApplication();
			if (app.isEconSupported() && !app.isDemoMode()) {
				if (mediaID.equals(mediaIDNowPlay) && mIsPlayService != null
						&&  mIsPlayService.getCalled() == 3) {
					if (mIsPlayService.isPlaying()) {
						if (mPlaylistID == mIsPlayService.getPlaylistID()) {
							hideSoftKeyBoard();
							MydroidGroupActivity.group.startActivity(new Intent(this, AudioPlayActivity.class));
						} else {
							sendPlayerIntent();
						}
					} else {
						sendPlayerIntent();
					}
				} else {
					ByteBuffer byteBuffer = ISCPFactory.makePacketNTC_2Zone(1, getControlZone());
					writeSocket(byteBuffer);
					// 43 and 39 are 0x2B and 0x27. If the zone is already on one of them and tab
					// control is off, playback starts at once; otherwise the selector is switched
					// and isPlay set, and selectorChanged starts playback when the receiver
					// reports the new input.
					if ((43 != getSelectorInZone(getControlZone()) && 39 != getSelectorInZone(getControlZone()))
							|| ApplicationActivity.sIsTabControl) {
						
						if (mControlInfo != null) {
							if("xx8".equals(mControlInfo.getModelType())){
								byteBuffer = ISCPFactory.makePacketSelector2Zone(0x27, getControlZone());
							} else {
								byteBuffer = ISCPFactory.makePacketSelector2Zone(0x2B, getControlZone());
							}
							writeSocket(byteBuffer);
							ApplicationActivity.sIsTabControl = false;
							isPlay = true;
						} else {
							Logger.e(mClassName, "audioPlayIntent() mControlInfo is null");
						}
					} else {
						sendPlayerIntent();
					}
				}
			} else {
				sendPlayerIntent();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registering the listener before reading the service's state means play-time events are not
	 * missed. The item-click listener is also attached here, so clicks before the service connects
	 * do nothing.
	 */
	protected void onServiceConnectedProc() {
		Logger.v(mClassName, "onServiceConnectedProc()");
		
		try {
			if (mIsPlayService != null) {
				mIsPlayService.addPlayTimeListener(listener);
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}

		
		try {
			// mediaID2 changes only when the service is playing from this screen and playlist, so
			// other sources never highlight a row here.
			if (mIsPlayService != null && mIsPlayService.isPlaying() && mIsPlayService.getCalled() == 3 && mPlaylistID == mIsPlayService.getPlaylistID()) {
				mediaID2 = mIsPlayService.getPlayID();
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
		
		mAudioPlayListSongsAdapter = new AudioPlayListSongsAdapter(this, mPCursor, mACursor, mediaID2);
		mListView.setAdapter(mAudioPlayListSongsAdapter);
		mListView.setOnItemClickListener(audioItemClickListener);
		mListView.startAnimation(mAAnim);
	}

	protected void onServiceDisconnectedProc() {
		Logger.v(mClassName, "onServiceDisconnectedProc()");
		try {
			if (mIsPlayService != null) {
				mIsPlayService.removePlayTimeListener(listener);
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
	}

	/**
	 * Packs type into what, value into arg1 and called into arg2 for mHandler.
	 */
	protected void sendIntMsg(int type, int value, int called) {
		mHandler.sendMessage(mHandler.obtainMessage(type, value, called));
	}
	
	/**
	 * Accepts null or already closed cursors, so loads can call it before the first query.
	 */
	private final void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
	

	/**
	 * Service callbacks arrive on a binder thread and are forwarded to mHandler so that the views
	 * are only changed on the UI thread.
	 */
	private ICallbackListener listener = new ICallbackListener.Stub() {
		public void onPlayTimeNotify(int type, int value, int called) throws RemoteException {
			sendIntMsg(type, value, called);
		}
	};

}
