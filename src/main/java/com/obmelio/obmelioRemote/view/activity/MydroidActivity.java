/*
 * Top menu of the music browser, shown inside MydroidGroupActivity. Its four list rows, album,
 * artist, all and playlist, map by position to list screens started through
 * MydroidGroupActivity.group. When the playback service inherited from ActivityBase connects, it
 * receives the device's Wi-Fi IP and the local HTTP server's port, and a callback is registered.
 * Callbacks are turned into Handler messages whose what is the status, and these show or hide the
 * now-playing button and set sIsMydroidNowPlay. The list plays the forward animation on its first
 * display and the back animation on each later resume.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.httpsrv.SimpleHttpServer;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.MusicListAdapterTop;
import com.obmelio.obmelioRemote.model.MusicListItemsTop;
import com.obmelio.obmelioRemote.service.ICallbackListener;
import com.obmelio.obmelioRemote.service.WifiReceiver;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Mydroid TOP menu activity class.
 * 
 */
public class MydroidActivity extends ActivityBase {

	/**
	 * InputMethodManager object.
	 */
	public static InputMethodManager imm = null;

	/**
	 * Top menu ListView object.
	 */
	public ListView mLvListViewTop = null;

	/**
	 * ListItemsTop object.
	 */
	public List<MusicListItemsTop> mLItemsTop = null;

	/**
	 * ListAdapter object.
	 */
	public ListAdapter mLaAdapterTop = null;

	/**
	 * HTTP Server service.
	 */
	private SimpleHttpServer mHttpServer = SimpleHttpServer.getService();

	/**
	 * Animation object.
	 */
	private Animation mAAnim = null;

	/**
	 * Animation object.
	 */
	private Animation mAAnimForward = null;

	/**
	 * Animation object.
	 */
	private Animation mAAnimBack = null;

	/**
	 * mBtnNowPlay
	 */
	private CustomImageButton mBtnNowPlay = null;

	/**
	 * when any view has a click listener attached, this event occurs.
	 * 
	 * onClickListener object.
	 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public final void onClick(final View v) {

			// The only view given this listener is the now-playing button; it opens the player
			// screen inside the group.
			if (v == mBtnNowPlay) {

				// インテントの生成
				Intent intent = new Intent(MydroidActivity.this,
						AudioPlayActivity.class);

				// 画面の起動
				MydroidGroupActivity.group.startActivity(intent);
			}

			return;
		}

	};

	/**
	 * Handler object.
	 */
	final Handler mHandler = new Handler() {

		// Runs on the thread that created the Handler, where views can be touched. Status 1 hides
		// the button and clears the playing flag, status 4 shows it and sets the flag; any other
		// status goes to the default handling.
		@Override
		public void handleMessage(final Message msg) {

			switch (msg.what) {

			case 1:

				// 再生ボタンを非表示にする。
				mBtnNowPlay.setVisibility(View.INVISIBLE);

				// 音楽再生フラグをクリアする。
				sIsMydroidNowPlay = false;

				break;

			case 4:

				// 再生ボタンを表示する。
				mBtnNowPlay.setVisibility(View.VISIBLE);

				// 音楽再生フラグをセットする。
				sIsMydroidNowPlay = true;

				break;

			default:
				super.handleMessage(msg);
				break;
			}

			return;
		}

	};

	/**
	 * For getting play-time notify from AudioPlayService.
	 */
	private ICallbackListener listener = new ICallbackListener.Stub() {

		// Service callbacks may arrive off the main thread, so the values are forwarded to
		// mHandler instead of touching views here: status becomes the message what, duration arg1
		// and seekTime arg2.
		@Override
		public void onPlayTimeNotify(final int status, final int duration,
				final int seekTime) throws RemoteException {

			// 音楽再生状態を通知する。
			sendIntMsg(status, duration, seekTime);

			return;
		}
	};

	/*
	 * --------------------------------------------------
	 */

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState, true);
		// Builds the views, animations and top list after the base class setup.
		setViewSetting();

		return;
	}

	/**
	 * Activity is background
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	final protected void onPause() {

		super.onPause();

		// -----------------------------------------------------------------------
		// MydroidActivityをバックグラウンドにする場合は、アニメーションを
		// Backにする

		mAAnim = mAAnimBack;

		return;
	}

	/**
	 * 画面再開時に呼ばれるコールバックメソッドです。
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {

		super.onResume();

		// -----------------------------------------------------------------------
		// リストビューのアニメーションを開始する。

		mLvListViewTop.startAnimation(mAAnim);

		// -----------------------------------------------------------------------
		// 再生中の場合は、再生ボタンを表示する。

		try {

			// Only shows the button; it is hidden again by a status 1 message.
			if (mIsPlayService != null && mIsPlayService.isPlaying()) {

				mBtnNowPlay.setVisibility(View.VISIBLE);
			}

		} catch (RemoteException e) {

			Logger.w(this.mClassName, e);
		}

		return;
	}

	/**
	 * Activity is destroyed.
	 */
	@Override
	protected void onDestroy() {

		// ----------------------------------------------------------------------------
		// プレイサービスの接続状態を参照する。

		if (isFinishing() == true && mIsPlayServiceConnected == true) {

			// アクティビティが終了する場合で、かつ、再生サービスに接続されている場合

			// 再生サービスが再生中の場合、再生サービスを停止させる。
			try {

				if (mIsPlayService != null && mIsPlayService.isPlaying()) {

					mIsPlayService.stop();
				}

			} catch (RemoteException e) {

				Logger.w(this.mClassName, e);
			}

		}

		super.onDestroy();

		return;
	}

	/**
	 * キーダウンイベントを処理します。
	 * 
	 * @param keyCode
	 *            キーコード
	 * @param event
	 *            キーイベントのオブジェクト
	 * @return イベントを消費すると「true」 / イベントを続行する場合は「false」
	 * 
	 * @see Activity#onKeyDown(int, KeyEvent)
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// 「戻る」ボタンをクリックされた場合

			// 前の画面に戻る
			MydroidGroupActivity.group.back();

			result = true;

		} else {

			// 定数以外は親クラスに処理をさせる。

			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * setup view
	 * 
	 * @category TopMenu
	 */
	private void setViewSetting() {

		// -----------------------------------------------------------------------
		// レイアウトの設定

		setContentView(R.layout.activity_mydroid);

		// -----------------------------------------------------------------------
		// public, member variables

		this.mBtnNowPlay = (CustomImageButton) findViewById(R.id.MydroidImageButtonNowPlay);
		this.mLvListViewTop = (ListView) findViewById(R.id.MydroidListView01);
		this.mAAnimForward = AnimationUtils.loadAnimation(this,
				R.anim.music_play_forward);
		this.mAAnimBack = AnimationUtils.loadAnimation(this,
				R.anim.music_play_back);
		// Starts with the forward animation for the first onResume.
		this.mAAnim = mAAnimForward;

		// -----------------------------------------------------------------------
		// TOPメニュー表示

		topDisp();

		// -----------------------------------------------------------------------
		// コントロールボタン初期化

		// 「再生」ボタンにイベントを設定する。
		MethodInvoker<View> invoker01 = new MethodInvoker<View>(
				"setOnClickListener", View.OnClickListener.class);

		// MethodInvoker calls setOnClickListener by name with View.OnClickListener as the
		// parameter type, on the single target the now-playing button, passing mOnClickListener.
		invoker01.addTargets(new View[] { this.mBtnNowPlay });
		invoker01.addParams(this.mOnClickListener);
		invoker01.invoke();

		return;
	}

	/**
	 * display top menu.
	 * 
	 * @category TopMenu
	 */
	private void topDisp() {

		// create list array.
		mLItemsTop = new ArrayList<MusicListItemsTop>();

		mLItemsTop.add(new MusicListItemsTop(R.drawable.ic_genre_album,
				getString(R.string.ui_mydroid_list_top_album)));

		mLItemsTop.add(new MusicListItemsTop(R.drawable.ic_genre_artist,
				getString(R.string.ui_mydroid_list_top_artist)));

		mLItemsTop.add(new MusicListItemsTop(R.drawable.ic_genre_all,
				getString(R.string.ui_mydroid_list_top_all)));

		mLItemsTop.add(new MusicListItemsTop(R.drawable.ic_genre_playlist,
				getString(R.string.ui_mydroid_list_top_playlist)));

		// setCount(4) matches the four rows added above.
		mLaAdapterTop = new MusicListAdapterTop(this,
				R.layout.music_list_view_top, mLItemsTop);
		((MusicListAdapterTop) mLaAdapterTop).setCount(4);
		mLvListViewTop.setAdapter(mLaAdapterTop);

		mLvListViewTop
				.setOnItemClickListener(new ListView.OnItemClickListener() {

					@Override
					public void onItemClick(final AdapterView<?> observer,
							final View view, final int position, final long id) {

						// -----------------------------------------------------------------------
						// ListViewが変更された場合に使用します。
						MydroidActivity.this.listChanged(position);
					}

				});

		return;
	}

	/**
	 * display list changed.
	 * 
	 * @category TopMenu
	 * @param nPage
	 *            page number.
	 */
	private void listChanged(final int nPage) {

		Intent intent = null;

		// -----------------------------------------------------------------------
		// TopView ListView use. select listVie color update
		((MusicListAdapterTop) mLaAdapterTop).setForcusPos(nPage);
		// Marks the touched row as focused and redraws the rows so the highlight is shown before
		// the next screen starts.
		mLvListViewTop.invalidateViews();

		// Positions follow the order rows were added: 0 album, 1 artist, 2 all, 3 playlist.
		switch (nPage) {

		case 0:
			// album list

			intent = new Intent(this, AudioAlbumListActivity.class);
			break;

		case 1:
			// artist list

			intent = new Intent(this, AudioArtistListActivity.class);
			break;

		case 2:
			// all list

			intent = new Intent(this, AudioAllListActivity.class);
			break;

		case 3:
			// play list

			intent = new Intent(this, AudioPlayListActivity.class);
			break;

		default:
			// Only positions 0 to 3 exist, so a list click always picks one of the cases above.
			break;
		}

		// The flag travels with the intent to the LocalActivityManager start inside the group.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// 画面の起動
		MydroidGroupActivity.group.startActivity(intent);

		return;
	}

	// -----------------------------------------------------------------------
	// for Player service.

	@Override
	protected void onServiceConnectedProc() {

		Logger.v(this.mClassName, "onServiceConnectedProc()");

		try {

			// The server address is set before the listener is registered; any exception here is
			// only logged.
			if (mIsPlayService != null) {

				// サーバー情報を設定
				mIsPlayService.setServerInit(getLocalIpAddress(), mHttpServer
						.getPort());

				// 各種リスナーを登録する。
				mIsPlayService.addPlayTimeListener(listener);
			}

		} catch (final Exception e) {

			Logger.w(this.mClassName, e);
		}

		try {

			if (mIsPlayService != null) {

				// 各種リスナーを登録する。
				mIsPlayService.addPlayTimeListener(listener);
			}

		} catch (RemoteException e) {

			Logger.w(this.mClassName, e);
		}

		return;
	}

	@Override
	protected void onServiceDisconnectedProc() {

		Logger.v(this.mClassName, "onServiceDisconnectedProc()");

		try {

			// Removes the callback registered on connect.
			if (mIsPlayService != null) {

				// 各種リスナーを解除する。
				mIsPlayService.removePlayTimeListener(listener);
			}

		} catch (RemoteException e) {

			Logger.w(this.mClassName, e);
		}

		return;
	}

	/**
	 * get local IP address.
	 * 
	 * @return string
	 */
	private String getLocalIpAddress() {

		// Refreshes WifiReceiver's state first so the address returned is current.
		WifiReceiver.update(this);
		return WifiReceiver.getIpAddress();
	}

	/**
	 * send mHandler message object.
	 * 
	 * @param status
	 * @param data1
	 * @param data2
	 */
	protected void sendIntMsg(final int status, final int data1,
			final int data2) {

		// 音楽再生状態を通知する。
		mHandler.sendMessage(mHandler.obtainMessage(status, data1, data2));

		return;
	}
}
