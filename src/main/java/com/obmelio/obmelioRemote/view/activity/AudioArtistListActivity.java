/*
 * Lists the device's audio artists from the MediaStore external content provider and opens the
 * album list for the tapped artist through the shared group activity, passing the artist name as
 * the "Artist" extra. A search bar, shown only when the control info's model type is "2013",
 * re-queries the artist list for each new query on a posted Runnable. The old cursor is closed, a
 * new one is opened, and the adapter is rebuilt, or a no-result text is shown instead of the list.
 * Static flags on SearchBarWidget decide when the soft keyboard is hidden before scrolling or
 * navigating. The now-playing button is set in onResume and later by play-service callbacks, which
 * reach the UI thread through mHandler.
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

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.AudioArtistsAdapter;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.service.ICallbackListener;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;
import com.obmelio.obmelioRemote.view.widget.SearchBarWidget;

/**
 * アーチスト一覧アクティビティクラス
 * 
 */
public class AudioArtistListActivity extends ActivityBase
							implements SearchBarWidget.onSearchListener {

	/** アーチスト一覧の情報 */
	static final String[] artistInfo = {
											 MediaStore.Audio.Artists.ARTIST
											,MediaStore.Audio.Artists.NUMBER_OF_ALBUMS
											,MediaStore.Audio.Artists.NUMBER_OF_TRACKS};

	/**
	 * The activity owns the current artist cursor. List positions index into it, so it must be
	 * replaced whenever the adapter is, and it is closed before each requery and in onDestroy.
	 */
	private Cursor mACursor = null;

	/**
	 * Holds the animation played on resume. It starts as the forward animation and is switched to
	 * the back animation in onPause, so a return to this screen plays the back animation.
	 */
	private Animation mAAnim = null;
	private Animation mAAnimForward = null;
	private Animation mAAnimBack = null;

	private CustomImageButton mBtnBack = null;
	private CustomImageButton mBtnMusicTop = null;
	private CustomImageButton mBtnNowPlay = null;

	private AudioArtistsAdapter mAudioArtistsAdapter = null;
	private ListView mListView = null;
	private SearchBarWidget mSearchBarWidget = null;
	private TextView mResultText = null;

	private ControlInfo mControlInfo = null;

	/**
	 * Created with the constructing thread's Looper, so search updates posted here run on that
	 * thread.
	 */
	private Handler mHandler2 = new Handler();

	/**
	 * ソフトキーボードをクローズします。
	 */
	private void hideSoftKeyBoard() {
		// Acts only when both static flags are true. It then clears booOpenOrCloseSoft, so a
		// repeated call does nothing until the keyboard flag is set again.
		if( SearchBarWidget.booSearchTextStatus && SearchBarWidget.booOpenOrCloseSoft ) {
			App.imm.hideSoftInputFromWindow(mSearchBarWidget.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			SearchBarWidget.booOpenOrCloseSoft = false;
		}
	}

	/** タッチリスナ */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
		    switch (event.getAction()) {
		    case MotionEvent.ACTION_MOVE:
				// While dragging with the keyboard open, the status flag is forced true so the
				// first condition in hideSoftKeyBoard passes. Returning false lets the list still
				// handle the scroll.
				if( SearchBarWidget.booOpenOrCloseSoft ) {
					SearchBarWidget.booSearchTextStatus = true;
					hideSoftKeyBoard();
				}
		        break;
		    }
			return false;
		}
	};

	/**
	 * ボタンクリックリスナ
	 */
	private final View.OnClickListener mOnClickListener
										= new View.OnClickListener() {
		public final void onClick(View v) {
			// Matches by identity against the three buttons that onCreate wires to this listener.
			// Each branch hides the keyboard before leaving the screen.
			if( v == mBtnBack ) {
				hideSoftKeyBoard();
				MydroidGroupActivity.group.back();
			} else if( v == mBtnMusicTop ) {
				hideSoftKeyBoard();
				MydroidGroupActivity.group.moveToTop();
			} else if( v == mBtnNowPlay ) {
				hideSoftKeyBoard();
				MydroidGroupActivity.group.startActivity(
										new Intent(AudioArtistListActivity.this 
												, AudioPlayActivity.class));
			}
		}
	};

	/**
	 * アイテムクリックリスナ
	 */
	private AdapterView.OnItemClickListener audioItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        	// The row position maps straight to the cursor row because the adapter was built on
        	// this same cursor.
        	mACursor.moveToPosition(position);

        	String artist = mACursor.getString(mACursor.getColumnIndex(
        										MediaStore.Audio.Artists.ARTIST));
        	// Marks the chosen artist in the adapter; invalidateViews then redraws the visible
        	// rows with that mark.
        	mAudioArtistsAdapter.setForcusId(artist);
        	mListView.invalidateViews();
        	SearchBarWidget.booSearchTextStatus = true;

			///////////////////////////////////////////////////////
			// ソフトキーボードクローズ
			///////////////////////////////////////////////////////
			hideSoftKeyBoard();

        	Intent intent = new Intent(AudioArtistListActivity.this
										, AudioAlbumListActivity.class);
        	intent.putExtra("Artist", artist);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MydroidGroupActivity.group.startActivity(intent);
        }
    };

	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Service callbacks can still arrive after finish(), so views are not touched then.
			if(isFinishing()) {
				// Activityがfinish()されていれば何もしない
				return;
			}

	        switch(msg.what) {
	        // msg.what carries the play service's type argument. Only 1 (hide) and 4 (show) change
	        // the now-playing button; other values go to the default handler.
	        case 1:
	        	mBtnNowPlay.setVisibility(View.INVISIBLE);
	        	break;
			case 4:
				mBtnNowPlay.setVisibility(View.VISIBLE);
				break;
			default:
				super.handleMessage(msg);
			}	
		}
	};

	/**
	 * 生成処理
	 */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, true);
        setContentView(R.layout.audio_list);

        // アーチスト情報の取得
		loadFromSDCard();

        App app = (App)getApplication();
		// Must be set before searchBoxInit, which reads the model type at the end of onCreate.
		mControlInfo = app.getControlInfo();

    	// 一覧の設定
    	mListView = (ListView) findViewById(R.id.AudioListView01);
    	// The adapter wraps the cursor loaded by loadFromSDCard() above, so that call has to come
    	// first.
    	mAudioArtistsAdapter = new AudioArtistsAdapter(this, mACursor);
        mListView.setAdapter(mAudioArtistsAdapter);

        // 一覧のアイテムクリックリスナの設定
        mListView.setOnItemClickListener(audioItemClickListener);

        // アニメーションの準備
        mAAnimForward = AnimationUtils.loadAnimation(this, R.anim.music_play_forward);
        mAAnimBack = AnimationUtils.loadAnimation(this, R.anim.music_play_back);
    	mAAnim = mAAnimForward;

        // 各ボタンのの取得
        mBtnBack = (CustomImageButton)findViewById(R.id.AudioListImageButtonBack);
        mBtnMusicTop = (CustomImageButton)findViewById(R.id.AudioListImageButtonTop);
        mBtnNowPlay = (CustomImageButton)findViewById(R.id.AudioListImageButtonNowPlay);

 		// リストオンタッチリスナをセット
 		mListView.setOnTouchListener(mOnTouchListener);

		// 検索結果テキスト
		mResultText = (TextView) findViewById(R.id.AudioisResultTextView);

        // 各ボタンのリスナを設定
        MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener"
				, View.OnClickListener.class);
        // Set up to call setOnClickListener with a View.OnClickListener parameter on each of the
        // three buttons, passing the shared mOnClickListener.
        invoker.addTargets(new View[]{mBtnBack, mBtnMusicTop, mBtnNowPlay});
        invoker.addParams(mOnClickListener);
        invoker.invoke();

		// サーチバーの初期化
		searchBoxInit();
    }

    /**
     * サーチバーの初期化
     */
	private void searchBoxInit() {
    	// リスナ登録
		mSearchBarWidget = (SearchBarWidget)findViewById(R.id.search_bar);
		mSearchBarWidget.setOnSearchListener(this);

		// With the constant on the left, a null model type gives false and hides the bar instead
		// of throwing.
		if( "2013".equals(mControlInfo.getModelType()) ) {
			mSearchBarWidget.setVisibility(View.VISIBLE);
		} else {
			// サーチバーを非表示
			mSearchBarWidget.setVisibility(View.GONE);
		}
	}

	/**
	 * 検索文字列を取得時の処理です。
	 * 
	 * @param searchQuery ->検索文字列
	 */
	@Override
	public void onSearchChange(String searchQuery) {
		// The query and adapter swap run later on mHandler2's thread instead of inside the widget
		// callback.
		Runnable update = getSearchListPost( searchQuery );
		mHandler2.post( update );
	}

	/**
	 * 検索文字列で一覧を絞り込みます。
	 * 
	 * @param searchQuery
	 * @return ->処理
	 */
	private final Runnable getSearchListPost(final String searchQuery) {
		Runnable result = new Runnable() {

			private final AudioArtistListActivity mRoot = AudioArtistListActivity.this;

			@Override
			public final void run() {
				// Setting this flag lets a later hideSoftKeyBoard call close the keyboard.
				SearchBarWidget.booSearchTextStatus = true;

				if( ! searchQuery.equals("") ) {

					// 検索文字があり場合、アーチスト一覧を取得
					loadFromSDCard( searchQuery );

					// For example, a query that matches no artist gives a count of 0, so the "no
					// result" text replaces the list. The current adapter is left as it is.
					if( mACursor.getCount() == 0 ) {
						mResultText.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					} else {
						mResultText.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						// A fresh adapter is required because loadFromSDCard closed the cursor the
						// previous adapter was using.
						mAudioArtistsAdapter = new AudioArtistsAdapter(mRoot, mACursor);
						mListView.setAdapter(mAudioArtistsAdapter);
					}
					
				} else {
					// 検索文字が空の場合はすべてのアーチスト一覧を表示
					loadFromSDCard();
					// リスト表示
					mResultText.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mAudioArtistsAdapter = new AudioArtistsAdapter(mRoot, mACursor);
					mListView.setAdapter(mAudioArtistsAdapter);
				}

			}
		};

		return result;
	}

    /**
     * 一時停止
     */
	@Override
	protected final void onPause() {
		super.onPause();
		mAAnim = mAAnimBack;
		
		if( SearchBarWidget.booOpenOrCloseSoft ) {
			hideSoftKeyBoard();
		}
		if( mSearchBarWidget != null ) {
			mSearchBarWidget.setStatusByOnStop();
		}
	}

	/**
	 *再開処理
	 */
	@Override
	protected final void onResume() {
		super.onResume();
		// The first resume plays the forward animation; every resume after onPause plays the back
		// animation.
		mListView.startAnimation(mAAnim);
		// The base-class flag sets the initial visibility. A live play service that reports
		// playing can then only force the button visible, never hide it.
		if (sIsMydroidNowPlay){
			mBtnNowPlay.setVisibility(View.VISIBLE);
		}
		else {
			mBtnNowPlay.setVisibility(View.INVISIBLE);
		}

		try {
			if( mIsPlayService != null && mIsPlayService.isPlaying()) {
				mBtnNowPlay.setVisibility(View.VISIBLE);
			}
		} catch(RemoteException e) {
			Logger.w(mClassName, e);
		}
		//サーチバーのステータス復元
		if( mSearchBarWidget != null ) {
			mSearchBarWidget.setStatusByOnStop();
		}
	}

	/**
	 * 破棄処理
	 */
    @Override
    protected final void onDestroy() {
    	// The adapter and list are finished with before the references are dropped and the cursor
    	// is closed.
    	mAudioArtistsAdapter.setMediaCount();
    	mListView.invalidateViews();
    	mAudioArtistsAdapter = null;
    	mListView = null;
        closeCursor( mACursor );
    	super.onDestroy();
    }

    // 終了
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean booRet = false;
		
		// Back navigation goes through the group activity, and returning true keeps the default
		// finish from running.
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			MydroidGroupActivity.group.back();
			booRet = true;
		} else {
			booRet = super.onKeyDown(keyCode, event);
		}

		return booRet;
	}

    /**
     * 指定文字が含まれるアーチスト情報を取得します。
     */
	private void loadFromSDCard( String queryString
					) {
		// 検索条件
		String queryPatemer = MediaStore.Audio.Artists.ARTIST + " like ? ";
		// Both loads sort with "(artist<'A'),lower(artist)". The comparison yields 0 or 1, so
		// names at or above 'A' come first and names below it, such as "10cc", come after "abba",
		// with each group in lowercase order. A query of " Beat " becomes "%beat%". SQLite's LIKE
		// already ignores ASCII case, and any "%" or "_" the user types acts as a wildcard.
		String[] queryArgs = { "%" + queryString.toLowerCase().trim() + "%" };

		//閉じる
		closeCursor(mACursor);

		// 検索語を含むアーチスト情報の取得
		mACursor = getContentResolver().query(
				MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, 
				artistInfo,
				queryPatemer.trim(), 
				queryArgs, 
				"(artist<'A'),lower(artist)"
				/** (artist<'A'),lower(artist)=半角英字左並びの昇順 */
				);
	}

    /**
     * アーチスト情報を取得します。
     */
	private void loadFromSDCard(
					) {

		//閉じる
		closeCursor(mACursor);
		// アーチスト情報の取得
		mACursor = getContentResolver().query(
				MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, 
				artistInfo,
				null, 
				null, 
				"(artist<'A'),lower(artist)"
				/** (artist<'A'),lower(artist)=半角英字左並びの昇順 */
				);
	}

	/**
	 * サービス接続時処理
	 */
	@Override
	protected void onServiceConnectedProc() {

		Logger.v(mClassName, "onServiceConnectedProc()");

		try {

			// Registers the callback so play-time notifications can update the now-playing button;
			// the disconnect handler removes it.
			if( mIsPlayService != null ) {
				// 再生サービスにリスナを登録
				mIsPlayService.addPlayTimeListener(listener);
			}

		} catch( RemoteException e )  {
			Logger.w(mClassName, e);
		}
	}

	/**
	 * サービス切断時処理
	 */
	@Override
	protected void onServiceDisconnectedProc() {

		Logger.v(mClassName, "onServiceDisconnectedProc()");

		try {

			if( mIsPlayService != null ) {
				// 再生サービスにリスナを削除
				mIsPlayService.removePlayTimeListener(listener);
			}

		} catch( RemoteException e )  {
			Logger.w(mClassName, e);
		}

	}

	/** コールバックリスナ */
	private ICallbackListener listener = new ICallbackListener.Stub() {

		// Runs on a binder thread, so nothing touches views here; the values are handed to
		// mHandler.
		public void onPlayTimeNotify(int type, int time, int called) throws RemoteException {

			/////////////////////////////////////////////
			// subThreadからの呼び出し
			/////////////////////////////////////////////

			// UIスレッドへ送信
			sendIntMsg(type, time, called);

		}

	};

	/**
	 * Handlerにintメッセージを送信します。
	 * 
	 * @param what
	 * @param data1
	 * @param data2
	 */
	protected void sendIntMsg(int what, int data1, int data2) {
		// The type becomes msg.what, and time and called become arg1 and arg2, which handleMessage
		// does not read.
		mHandler.sendMessage(
				mHandler.obtainMessage(
						  what
						, data1
						, data2
						)
				);
	}

	/**
	 * コレクションの閉じるを行います。Nullチェックと開いているかをチェック後処理を行う
	 * 
	 * @param cursor
	 */
	private final void closeCursor( Cursor cursor ) {
		// A null cursor can occur before the first load, and the isClosed check stops a cursor
		// that is already closed from being closed again.
		if( cursor == null ) {
			return;
		}

		if( ! cursor.isClosed() ) {
			cursor.close();
		}
	}

}
