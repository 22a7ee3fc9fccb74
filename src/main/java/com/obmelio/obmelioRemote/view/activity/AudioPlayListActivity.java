/*
 * Shows the device's audio playlists from the MediaStore external playlist table in a list, lets
 * the user filter them by name, and opens the chosen playlist's song screen. Each load closes and
 * replaces the shared cursor mACursor, and a fresh adapter is built over it. A search change posts
 * a Runnable to mHandler2 that reloads the cursor and either swaps the adapter or shows the
 * no-result text. Navigation goes through MydroidGroupActivity.group, and a play-service callback
 * feeds mHandler, which shows or hides the now-playing button.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.AudioPlayListAdapter;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.service.ICallbackListener;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;
import com.obmelio.obmelioRemote.view.widget.SearchBarWidget;

public class AudioPlayListActivity extends ActivityBase implements SearchBarWidget.onSearchListener{

	/**
	 * Projection for every playlist query; the _ID column is read back by row when an item is
	 * tapped.
	 */
	static final String[] playlistInfo = new String[] {
		MediaStore.Audio.Playlists.NAME,
		MediaStore.Audio.Playlists._ID };

	// カーソル
	private Cursor mACursor						= null;

	// アニメーションオブジェクト
	private Animation mAAnim					= null;
	/**
	 * mAAnim starts as the forward animation and is switched to the back one in onPause, so
	 * onResume replays forward on first show and back on every later return.
	 */
	private Animation mAAnimForward				= null;
	private Animation mAAnimBack				= null;
	// ボタン
	private CustomImageButton mBtnBack			= null;
	private CustomImageButton mBtnMusicTop		= null;
	private CustomImageButton mBtnNowPlay		= null;

	private AudioPlayListAdapter mAudioPlayListAdapter	= null;

	private ListView mListView					= null;
	private SearchBarWidget mSearchBarWidget	= null;
	private TextView mResultText				= null;

	private ControlInfo mControlInfo					= null;
	/**
	 * Created with the activity, so it posts to the thread that built it; search updates run
	 * through it.
	 */
	private Handler mHandler2 = new Handler();
	
	private OnTouchListener mOnTouchListener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Only a drag while the keyboard is open sets the search-text flag, so that
			// hideSoftKeyBoard's two-flag check passes.
			switch (event.getAction()){
			case MotionEvent.ACTION_MOVE:
				if(SearchBarWidget.booOpenOrCloseSoft){
					SearchBarWidget.booSearchTextStatus = true;
					hideSoftKeyBoard();
				}
			}

			// Returning false leaves the touch to the ListView, so scrolling still works.
			return false;
		}

	};

	private final OnClickListener mOnClickListener = new OnClickListener()
	{
		@Override
		public final void onClick(View v)
		{
			// 前画面に戻る
			if (v == mBtnBack)
			{
				// The keyboard is hidden before each navigation so it does not stay over the next
				// screen.
				hideSoftKeyBoard();
				// バックボタン押下時の戻る処理依頼
				MydroidGroupActivity.group.back();
			}
			// MyDroidのトップ画面ボタン押下時
			else if (v == mBtnMusicTop)
			{
				hideSoftKeyBoard();
				MydroidGroupActivity.group.moveToTop();
			}
			// 再生中ボタン押下時
			else if (v==mBtnNowPlay)
			{
				hideSoftKeyBoard();
				// 再生中の画面に遷移
				MydroidGroupActivity.group.startActivity(new Intent(AudioPlayListActivity.this, AudioPlayActivity.class));
			}

		}
	};

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		// Activityクラス設定
		super.onCreate(savedInstanceState, true);

		// レイアウト設定
		setContentView(R.layout.audio_list);

		// SDカード以下のデータをロード
		loadFromSDCard();

		// アプリケーションクラスのインスタンス取得
		App app = (App) getApplication();
		// This must run before searchBoxInit, which reads the model type from mControlInfo.
		mControlInfo = app.getControlInfo();

		// オーディオプレイリストを取得するアダプタ
		mListView = (ListView) findViewById(R.id.AudioListView01);
		// mACursor here is the full, unfiltered playlist cursor loaded just above.
		mAudioPlayListAdapter = new AudioPlayListAdapter(this, mACursor);
		mListView.setAdapter(mAudioPlayListAdapter);

		mListView.setOnItemClickListener(audioItemClickListener);

		// アニメーション設定
		mAAnimForward = AnimationUtils.loadAnimation(this, R.anim.music_play_forward);
		mAAnimBack = AnimationUtils.loadAnimation(this, R.anim.music_play_back);
		mAAnim = mAAnimForward;

		// ボタン設定
		mBtnBack = (CustomImageButton) findViewById(R.id.AudioListImageButtonBack);
		mBtnMusicTop = (CustomImageButton) findViewById(R.id.AudioListImageButtonTop);
		mBtnNowPlay = (CustomImageButton) findViewById(R.id.AudioListImageButtonNowPlay);

		mListView.startAnimation(mAAnimForward);

		mListView.setOnTouchListener(mOnTouchListener);

		mResultText = (TextView) findViewById(R.id.AudioisResultTextView);

		// A reflective call to setOnClickListener with an OnClickListener parameter is set up on
		// the three buttons and given mOnClickListener as its argument.
		MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener",
																OnClickListener.class);
		invoker.addTargets(mBtnBack,
							mBtnMusicTop,
							mBtnNowPlay);
		invoker.addParams(mOnClickListener);
		invoker.invoke();

		//searchBoxInit
		searchBoxInit();

	}

	private void searchBoxInit(){
		mSearchBarWidget = (SearchBarWidget)findViewById(R.id.search_bar);
		mSearchBarWidget.setOnSearchListener(this);
		// The search bar is shown only when the model type is exactly "2013"; calling equals on
		// the literal means a null model type hides it.
		if("2013".equals(mControlInfo.getModelType())){
			mSearchBarWidget.setVisibility(View.VISIBLE);
		}else{
			mSearchBarWidget.setVisibility(View.GONE);
		}
	}



	@Override
	public void onSearchChange(String searchQuery) {
		Runnable update = getSearchListPost(searchQuery);
		// The reload runs later on mHandler2 rather than inside the listener callback.
		mHandler2.post(update);
	}


	private final Runnable getSearchListPost(final String searchQuery) {
		Runnable result = new Runnable() {
			private final AudioPlayListActivity mRoot = AudioPlayListActivity.this;
			public final void run() {
				// An empty query restores the full list; searchQuery itself must be non-null since
				// equals is called on it.
				if(!searchQuery.equals("")){
					loadFromSDCard(searchQuery);
					// With no matches, the result text replaces the list and the previous adapter
					// stays set.
					if(mACursor.getCount() == 0){
						mResultText.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}else{
						mResultText.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						// A new adapter is needed because loadFromSDCard has replaced mACursor.
						mAudioPlayListAdapter = new AudioPlayListAdapter(mRoot, mACursor);
						mListView.setAdapter(mAudioPlayListAdapter);
						mAudioPlayListAdapter.notifyDataSetChanged();
					}
				}else{
					loadFromSDCard();
					mResultText.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mAudioPlayListAdapter = new AudioPlayListAdapter(mRoot, mACursor);
					mListView.setAdapter(mAudioPlayListAdapter);
					mAudioPlayListAdapter.notifyDataSetChanged();
				}
			}
		};
		return result;
	}

	private void hideSoftKeyBoard(){
		// The keyboard is hidden only when both static flags are true, and the open flag is then
		// cleared, so repeat calls do nothing.
		if(SearchBarWidget.booSearchTextStatus && SearchBarWidget.booOpenOrCloseSoft){
			App.imm.hideSoftInputFromWindow(mSearchBarWidget.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			SearchBarWidget.booOpenOrCloseSoft = false;
		}
	}

	@Override
	protected final void onPause()
	{
		super.onPause();

		mAAnim = mAAnimBack;

		if(SearchBarWidget.booOpenOrCloseSoft){
			hideSoftKeyBoard();
		}
		if(mSearchBarWidget != null){
			// The search bar is reset both here and in onResume.
			mSearchBarWidget.setStatusByOnStop();
		}
	}

	@Override
	protected final void onResume()
	{
		super.onResume();

		mListView.startAnimation(mAAnim);

		// The static flag sets the initial visibility; the service check below can only turn the
		// button on, never off.
		if (!sIsMydroidNowPlay)
		{
			mBtnNowPlay.setVisibility(View.INVISIBLE);
		}
		else
		{
			mBtnNowPlay.setVisibility(View.VISIBLE);
		}

		//MyDroidの再生中の画面表示制御
		try{
			if(mIsPlayService != null && mIsPlayService.isPlaying()){
				mBtnNowPlay.setVisibility(View.VISIBLE);
			}
		}
		catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
		
		if(mSearchBarWidget != null){
			mSearchBarWidget.setStatusByOnStop();
		}
	}

	@Override
	protected final void onDestroy()
	{
		// Views and the adapter are released before the cursor they read is closed.
		mAudioPlayListAdapter.setMediaCount();
		mListView.invalidateViews();
		mAudioPlayListAdapter = null;
		mListView = null;

		closeCursor(mACursor);

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isFinish = false;
		// Back is always consumed and returns true, so the group activity handles going back
		// instead of the system.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{	// バックボタン押下時
			isFinish = true;
			// 戻る処理依頼
			MydroidGroupActivity.group.back();
		}
		else
			isFinish = super.onKeyDown(keyCode, event);

		return isFinish;
	}

	private void loadFromSDCard(final String queryString){
		final String queryPatemer = MediaStore.Audio.Playlists.NAME + " like ? ";
		// The query is lowercased, trimmed and wrapped in % for a substring LIKE match; for
		// example, " Rock " becomes "%rock%".
		final String[] queryArgs = new String[] { "%" + queryString.toLowerCase().trim() + "%" };
		// The previous cursor is closed before it is replaced, so only one playlist cursor stays
		// open.
		closeCursor(mACursor);
		mACursor = getContentResolver()
					.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
								playlistInfo,
								queryPatemer,
								queryArgs,
								null);
	}



	private void loadFromSDCard()
	{
		closeCursor(mACursor);
		mACursor = getContentResolver()
					.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
							playlistInfo,
							null,
							null,
							null);
	}

	@Override
	protected void onServiceConnectedProc()
	{
		Logger.v(mClassName, "onServiceConnectedProc()");
		try
		{
			// The listener is registered when the service connects and is removed again in
			// onServiceDisconnectedProc.
			if (mIsPlayService != null)
				mIsPlayService.addPlayTimeListener(listener);
		}
		catch (RemoteException e)
		{
			Logger.w(mClassName, e);
		}
	}

	@Override
	protected void onServiceDisconnectedProc()
	{
		Logger.v(mClassName, "onServiceDisconnectedProc()");
		try
		{
			if (mIsPlayService != null)
				mIsPlayService.removePlayTimeListener(listener);
		}
		catch (RemoteException e)
		{
			Logger.w(mClassName, e);
		}
	}

	/**
	 * sendIntMsg コールバック処理
	 */
	private ICallbackListener listener = new ICallbackListener.Stub()
	{
		// The callback may arrive off the main thread, so it is only forwarded to mHandler, which
		// touches the views.
		@Override
		public void onPlayTimeNotify(int type, int time, int called) throws RemoteException
		{
			sendIntMsg(type, time, called);
		}
	};

	protected void sendIntMsg(int type, int time, int called)
	{
		// type becomes msg.what, time becomes arg1 and called becomes arg2.
		mHandler.sendMessage(mHandler.obtainMessage(type, time, called));
	}
	final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			// Messages that arrive while the activity is finishing are dropped, so its views are
			// not touched.
			if (!isFinishing())
			{
				switch (msg.what)
				{
				// what 1 hides the now-playing button and what 4 shows it; other values go to the
				// default handler.
				case 1:
					mBtnNowPlay.setVisibility(View.INVISIBLE);
					break;
				case 4:
					mBtnNowPlay.setVisibility(View.VISIBLE);
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			}
		}
	};

	private AdapterView.OnItemClickListener audioItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The list position maps directly to the cursor row, since the adapter is built over
			// this same cursor.
			mACursor.moveToPosition(position);
			String playlistID = mACursor.getString(mACursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
			mAudioPlayListAdapter.setForcusId(playlistID);
			mListView.invalidateViews();
			SearchBarWidget.booSearchTextStatus = true;
			hideSoftKeyBoard();
			Intent intent = new Intent(	AudioPlayListActivity.this, AudioPlayListSongActivity.class);
			// The playlist id is passed as an int extra under the key "Playlist"; parseInt throws
			// if the _ID text is not numeric.
			intent.putExtra("Playlist", Integer.parseInt(playlistID));
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MydroidGroupActivity.group.startActivity(intent);
		}
	};

	private final void closeCursor(Cursor cursor)
	{
		// Null and already-closed cursors are skipped, so closing twice does no harm.
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}
}
