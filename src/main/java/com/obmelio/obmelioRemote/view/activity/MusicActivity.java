/*
 * Drives the music screen of a remote-control client: it turns incoming receiver events (the
 * onEcon* callbacks from ActivityBase) into a browsable list, a popup message view, a player view
 * with flipping album art, or a zone player, and turns button and list taps into ISCP packets
 * written with writeSocket. Screen state lives in shared flags such as mIsTopDir, mIsPlayer,
 * mIsZone and mDirStatus; onEconNLT and setView set them, and the list, click and Back handlers
 * branch on them. Requests that wait for a reply usually show the processing dialog, whose
 * onPrepareDialog schedules a 5-second task that swaps it for the connecting dialog unless
 * dismissDialog() cancels the task first. Work scheduled on mUIThreadPool reaches the views only
 * through mHandler.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.AndroidUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.MusicListAdapter;
import com.obmelio.obmelioRemote.adapter.MusicListAdapterTop;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.BitmapMakerRotation;
import com.obmelio.obmelioRemote.common.IConst;
import com.obmelio.obmelioRemote.common.MakeListItem;
import com.obmelio.obmelioRemote.common.ThreadPoolManager;
import com.obmelio.obmelioRemote.econtrol.ISCPCmdSelector;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.MusicListItemsTop;
import com.obmelio.obmelioRemote.model.NLTItemInfo;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.view.MarqueeView;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** 音楽画面 */
public final class MusicActivity extends ActivityBase implements DialogInterface.OnDismissListener {
	/* Dialog */
	private static final int DIALOG_PROCESSING = 0;	// 処理中Dialog
	private static final int DIALOG_AUTH_USER = 1;	// 「アカウント入力」Dialog
	private static final int DIALOG_AUTH_PASS = 2;	// 「パスワード入力」Dialog
	private static final int DIALOG_SEARCH_WORD = 3;// 「検索ワード入力」Dialog
	private static final int DIALOG_INFO = 4;		// 「Info設定」Dialog
	/**
	 * Shown by dispDialogPost in place of DIALOG_PROCESSING once the 5-second timer scheduled in
	 * onPrepareDialog fires.
	 */
	private static final int DIALOG_PROCESSING_SHOW = 5; // 場所通知用処理中Dialog

	/** 音楽画面 一覧の次ページ項目 */
	public static final String NEXT_PAGE = "nextPage";
	/** 音楽画面 一覧の前ページ項目 */
	public static final String PREV_PAGE = "previousPage";


	/**
	 * checkInputString rejects input whose length reaches this value, so the longest accepted text
	 * is 127 characters.
	 */
	private static final int MAX_ACCOUNT_LENGTH = 128;						// アカウントの最大長
	/**
	 * Size of mTvPopupList; a list popup fills at most this many rows, one per view.
	 */
	private static final int POPUP_MAX_LIST_CNT = 13;						// ポップアップ表示最大数
	/**
	 * Row count of the character grid dispPopupMessage splits a popup into; its split loop stops
	 * once the row counter reaches this value.
	 */
	private static final int POPUP_MAX_MESSAGE_CNT = 15;					// ポップアップ最大行数

	/** 一覧情報表示部 */
	public ListView mLvListView = null;						// 一覧部分

	/** プレイヤー画面部 */
	private MarqueeView mMvTitle = null;					// タイトル
	private TextView mTvArtist = null;						// アーティスト名
	private TextView mTvAlbum = null;						// アルバム名
	private TextView mTvLapTime = null;						// 経過時間
	private TextView mTvTotalTime = null;					// 総再生時間

	/** ポップアップ部 */
	private TextView mTvPopupTop = null;					// POPUP
	private TextView mTvPopupTitle = null;					// POPUP
	private TextView mTvPopupMessage = null;				// POPUP
	/**
	 * Thirteen rows filled in order by dispPopupMessage for list popups and emptied by setView(1).
	 */
	private TextView[] mTvPopupList = null;					// POPUP
	private TextView mTvDirectoryText = null;				// ディレクトリ表示部

	/** その他 */
	private EditText mEtEditAuth = null;					// パス変更やユーザーのEdittext

	/** 画像データ */
	private ImageView mImArtDataFront = null;				// アルバムアート
	private ImageView mImArtDataBack = null;				// アルバムアート（裏面）
	private ImageView mImDirIconLeft = null;				// 左側の表示アイコン
	private ImageView mImDirIconRight = null;				// 右側の表示アイコン
	private ImageView mImPlayerIcon = null;					// プレイヤーの種類表示

	/** リスト関連 */
	private ListAdapter mLaAdapter = null;					// リストアダプター
	/**
	 * Paging list: after a list reset it holds a PREV_PAGE row at index 0, the received items,
	 * then one NEXT_PAGE row at index mListCnt; dispTop replaces it with service rows.
	 */
	private List<MusicListItemsTop> mLItems = null;			// リストの項目データ
	private App mApp = null;

	private ControlInfo mControlInfo = null;				// コントロール情報
	/**
	 * Last parsed list-title status; the list handler, the Menu and NOW buttons and changeList
	 * read its service ID, UI type and directory status.
	 */
	private NLTItemInfo mNLTItemInfo = null;				// リスト情報
	private NetServiceEntity[] mNetServieEnts = null;		// アプリケーション一覧

	/* スレッド関連 */
	private Handler mHandler = new Handler();
	/**
	 * Pending 5-second task that swaps the processing dialog for the connecting one; null when
	 * none is scheduled or it was cancelled.
	 */
	private ScheduledFuture<?> mDialogFuture = null;
	/**
	 * Runs dispDialog() off the UI thread, which is why that task only posts to mHandler.
	 */
	private ScheduledThreadPoolExecutor mUIThreadPool = ThreadPoolManager.getThreadPool(0);

	/* Dialog */
	private Dialog mDProcessDialog = null;
	private Dialog mDAccountDialog = null;
	private Dialog mDPasswordDialog = null;
	private Dialog mDSerchDialog = null;
	private Dialog mDInfoDialog = null;
	private Dialog mDProcessShowDialog = null;

	/* アニメーション */
	private Animation mAAnim = null;						// 選択中のアニメーション
	private Animation mAAnimForward = null;
	private Animation mAAnimBack = null;
	private Animation mAAnimUp = null;
	private Animation mAAnimDown = null;

	/** レイアウト（プレイヤー） */
	private LinearLayout mLMusicPlay = null;
	private LinearLayout mLMusicPopup = null;
	private LinearLayout mLMusicPopupData = null;// レイアウト（ポップアップ）
	private LinearLayout mLInfoLayout = null;				// レイアウト（リスト情報）
	private LinearLayout mLDirLayout = null;				// レイアウト（ディレクトリ）
	private LinearLayout mLPlayTime = null;					// レイアウト（再生時間）

	private BitmapMakerRotation mBitmapMakerRotation = null;// Bitmap設定クラス

	/* アルバムアート回転関連 */
	private Bitmap mBBmpBase = null;						// ベースのBitmap
	/**
	 * Art shown by the next flip; falls back to mBBmpBase when a received image fails to decode.
	 */
	private Bitmap mBBmp = null;							// アルバムアートBitmap

	private String mArtist = null;							// Artist情報
	private String mAlbum = null;							// Album情報
	/**
	 * Starts empty so the first title after a reset sets its text without flipping the art;
	 * initPlaybackStatus empties it again.
	 */
	private String mTitle = "";								// Title情報

	/** アルバムデータ */
	private String mSArtData = null;						// アルバムデータ

	/** ボタン部分 */
	private CustomImageButton mBtnInfo = null;				// 設定
	private CustomImageButton mBtnBack = null;				// 戻るボタン（左上）
	private CustomImageButton mBtnMusicTop = null;			// TOPボタン（右上）
	private CustomImageButton mBtnNowPlay = null;			// NOW PLAYボタン
	private CustomImageButton mBtnPrev = null;				// 前の曲へ
	private CustomImageButton mBtnPlay = null;				// 再生
	private CustomImageButton mBtnPause = null;				// 停止
	private CustomImageButton mBtnNext = null;				// 次の曲へ
	private CustomImageButton mBtnMenu = null;				// メニュー

	/** ボタン部分（ポップアップ用） */
	private Button mBtnPopup1 = null;						// popupボタン１
	private Button mBtnPopup2 = null;						// popupボタン２
	/**
	 * Set by dispPopupMessage from the digit that starts the popup's button row; the popup buttons
	 * read it to decide whether an extra command goes before code 12.
	 */
	private int mSelectButton = 0;							// ボタンの選択状態 (0：左/1：中/2：右）

	/* フラグ */
	private boolean mIsDialog = false;						// Dialog管理Flag
	/**
	 * Set on a P status and cleared on S or when the play service stops; setView(0) and setView(2)
	 * show the NOW button only while it is true.
	 */
	private boolean mIsNowPlaying = false;					// 再生中かどうかのFlag

	/**
	 * False after the Top button leaves the player on an xx8 model, so NOW then redisplays the
	 * player locally instead of sending a request.
	 */
	private boolean mIsToggle = true;						// ＜NOW＞ボタン管理（一覧／プレイヤーの切り替え）

	/**
	 * Direction passed to applyRotation: the previous-track button sets 2, while next-track, a lap
	 * time of 00:01 and a new playback screen set 1.
	 */
	private int mRotate = 1;								// アルバムアートの回転方向（1:右回転　2:左回転）
	/**
	 * True while the front image view is the visible face; each flip in createAlbumRotater toggles
	 * it and loads the new bitmap on the other face.
	 */
	private boolean mIsFront = true;						// アルバムアートの表裏管理

	/**
	 * Index of the trailing NEXT_PAGE row in mLItems; 0 means no list reset has been received, and
	 * list lines are then ignored.
	 */
	private int mListCnt = 0;								// リストの件数

	private String mDirStatus = "";							// ディレクトリステータス
	/**
	 * True while the service top list or the zone player is shown; Back then returns to the group
	 * activity and a row tap selects a network service instead of an item.
	 */
	private boolean mIsTopDir = false;						// Topディレクトリか否かのFlag

	/**
	 * Set for the xx8 directory-status 1 list of service 00, which uses the top layout; Back then
	 * also leaves to the group activity.
	 */
	private boolean mIsTopDirDLNA = false;					// TopディレクトリがDLNAの場合のFlag

	/**
	 * True in the player or zone player layout (setView 3 and 4); Back then sends the
	 * selector-dependent NTC code instead of code 13.
	 */
	private boolean mIsPlayer = false;						// プレイヤー詳細画面かどうかのFlag
	/**
	 * Set by setView(4); onResume uses it to leave the zone player and fetch the list again once
	 * the controlled zone is 1.
	 */
	private boolean mIsZone = false;						// Zone画面かどうかのFlag

	/**
	 * Makes onEconListInfoChanged drop the next list event and clear the flag; set when an xx8
	 * model asks for an account or password.
	 */
	private boolean mIsNLSCancel = false;					// NLSキャンセルフラグ
	/**
	 * Set when a list title for service 0A repeats directory status 1; suppresses the forward
	 * slide so a refresh of the same list does not animate.
	 */
	private boolean mIsNLSUpdate = false;					// NLS更新フラグ

	/**
	 * Passes true to the base class's two-argument onCreate, then looks up every view; the event
	 * handlers use those fields without null checks.
	 */
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true);
		initView();
	}

	/**
	 * Reconciles the screen each time the activity becomes visible: a zone other than 1 gets the
	 * zone player, a pending local now-play (sIsMydroidNowPlay) sends a packet chosen by model and
	 * selector and stops the local play service, and otherwise a stale zone player or top list is
	 * rebuilt.
	 */
	@Override
	protected final void onResume() {
		super.onResume();
		ByteBuffer buf = null;

		// メインゾーン以外の場合はゾーン用の再生画面を表示
		if (1 != getControlZone()) {
			dispZonePlayback();
		}

		if (sIsMydroidNowPlay) {
			// xx8 models only get NTC 14 while the zone's selector is 39, otherwise buf stays null
			// and nothing is written; other models always get a selector packet for 43.
			if ("xx8".equals(mControlInfo.getModelType())) {
				 if (39 == getSelectorInZone(getControlZone())) {
					buf = ISCPFactory.makePacketNTC_2Zone(14, getControlZone());
				 }
			} else {
				buf = ISCPFactory.makePacketSelector2Zone(43, getControlZone());
			}

			if (buf != null) {
				writeSocket(buf);
			}

			try {
				// The play service binding can still be null here; onServiceConnectedProc repeats
				// the stop and list fetch once it connects.
				if (mIsPlayService != null) {
					mIsPlayService.stop();
					mIsNowPlaying = false;
					// 一覧取得
					getListInfo("music");
				}
			} catch (RemoteException e) {
				Logger.w(mClassName, e);
			}
		} else {
			// Back in zone 1 after the zone player: the player is hidden and both flags cleared
			// before the list request, so later list events are no longer treated as the player.
			if (mIsZone && 1 == getControlZone()) {
				mLMusicPlay.setVisibility(View.GONE);
				mIsPlayer = false;
				mIsZone = false;
				// 一覧取得
				getListInfo("music");
			} else if (mIsTopDir && 1 == getControlZone()) {
				dispTop();
			}
		}

		mAAnim = mAAnimForward;	// アニメーションをリセット

		// Info
		setInfoData();
	}

	@Override
	protected final void onRestart() {
		super.onRestart();
	}

	@Override
	protected final void onPause() {
		super.onPause();
		mAAnim = mAAnimForward;	// アニメーションをリセット
	}

	/**
	 * Clears dialog references so dismissDialog() stops calling Activity.dismissDialog for them
	 * and a pending dispDialogPost sees a null processing dialog and does nothing.
	 */
	@Override
	protected final void onDestroy() {
		mDProcessDialog = null;
		mDAccountDialog = null;
		mDPasswordDialog = null;
		mDSerchDialog = null;

		super.onDestroy();
	}

	/**
	 * Called when the play service binds; stops local playback and reloads the music list, the
	 * same step onResume takes for a pending local now-play.
	 */
	@Override
	protected void onServiceConnectedProc() {
		try {
			if (mIsPlayService != null) {
				mIsPlayService.stop();
				mIsNowPlaying = false;
				// 一覧取得
				getListInfo("music");
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
	}

	/**
	 * Back is always consumed and routed to pressedBack, so the key never reaches the default
	 * handling; other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean ret = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pressedBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * Builds each managed dialog once per id on getParent() as context and keeps it in the
	 * matching field; dismissDialog() relies on those fields being set only after creation.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog d = null;
		View inputExplainDlgView = null;

		LayoutInflater factory = getLayoutInflater();

		CustomDialog cdAccount = null;

		switch (id) {
		// 処理中のDialog
		case DIALOG_PROCESSING:
			d = new Dialog(getParent(), R.style.TransparentDialog);
			mDProcessDialog = d;
			break;
		// アカウント入力
		case DIALOG_AUTH_USER:
		case DIALOG_AUTH_PASS:
		case DIALOG_SEARCH_WORD:

			// The user, password and search dialogs share one layout and button set; only the
			// title and the field that stores them differ.
			inputExplainDlgView = factory.inflate(R.layout.dialog_account, null);
			cdAccount = new CustomDialog.Builder(getParent())
				.setView(inputExplainDlgView)
				.setPositiveButton(
						getString(R.string.ui_button_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int whichButton) {
								// OKボタンが押された時の処理
								checkInputString();
							}
						})
				.setNegativeButton(
						getString(R.string.ui_button_cancel),
						new DialogInterface.OnClickListener() {
							// Cancelボタンが押された時の処理
							@Override
							public void onClick(final DialogInterface dialog, final int whichButton) {
								// Marks a cancel, so onDismiss backs out of the current level once
								// the dialog closes.
								mIsDialog = true;
							}
						})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
						boolean rtn = false;
						// Back inside the dialog closes all dialogs and goes back directly without
						// setting mIsDialog, so onDismiss sends nothing more.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dismissDialog();
							pressedBack();
							rtn = true;
						}

						return rtn;
					}
				})
				.create();
			// This activity's onDismiss handles cancel and rejected input for all three input
			// dialogs.
			cdAccount.setOnDismissListener(this);
			if (id == DIALOG_AUTH_USER) {
				cdAccount.setTitle(getString(R.string.ui_music_msg_enter_your_user_name));
				mDAccountDialog = cdAccount;
			} else if (id == DIALOG_AUTH_PASS) {
				cdAccount.setTitle(getString(R.string.ui_music_msg_enter_your_user_password));
				mDPasswordDialog = cdAccount;
			} else if (id == DIALOG_SEARCH_WORD) {
				cdAccount.setTitle(getString(R.string.ui_music_search_word));
				mDSerchDialog = cdAccount;
			}

			d = cdAccount;
			break;
		// 再生詳細画面から出てくるInfo設定表示
		case DIALOG_INFO:
			CustomDialog cdInfo = new CustomDialog.Builder(getParent())
				.setView(getLayoutInflater().inflate(R.layout.dialog_info_music, null))
				.setTitle(R.string.ui_dlg_title_info)
				.create(R.style.ThemeInfoDialog);
			final Dialog dInfo = cdInfo;
			LinearLayout llInfo = (LinearLayout) cdInfo.findViewById(R.id.LinearLayoutInfo);

			// A tap anywhere on the info body closes the dialog.
			llInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					dInfo.dismiss();
				}
			});
			d = cdInfo;
			mDInfoDialog = cdInfo;
			break;
		// 場所通知時Dialog
		case DIALOG_PROCESSING_SHOW:
			// Connecting dialog shown by dispDialogPost when a reply takes more than 5 seconds; it
			// sets no buttons and is closed through dismissDialog().
			inputExplainDlgView = factory.inflate(R.layout.dialog_processing, null);
			CustomDialog cdProcess = new CustomDialog.Builder(getParent())
				.setView(inputExplainDlgView)
				.setTitle(getString(R.string.ui_music_msg_connecting))
				.create();

			d = cdProcess;
			mDProcessShowDialog = d;
			break;
		default:
			break;
		}
		return d;
	}

	/**
	 * Runs before every showDialog, so the per-show work (timer, text field lookup, info data)
	 * lives here rather than in onCreateDialog.
	 */
	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		dialog.setOwnerActivity(this);

		switch (id) {
		// 処理中のDialog
		case DIALOG_PROCESSING:
			// Each show of the processing dialog schedules a new 5-second fallback;
			// dismissDialog() cancels it when a reply is handled.
			mDialogFuture = mUIThreadPool.schedule(dispDialog(), 5000, TimeUnit.MILLISECONDS);
			break;
		// アカウント入力
		case DIALOG_AUTH_USER:
		case DIALOG_AUTH_PASS:
			// On xx8 models an account or password prompt also skips the next list event and stops
			// the fallback timer, so the connecting dialog does not replace the prompt.
			if ("xx8".equals(mControlInfo.getModelType())) {
				mIsNLSCancel = true;
				if (mDialogFuture != null) {
					mDialogFuture.cancel(false);
				}
				mDialogFuture = null;
			}

		// The two auth cases have no break and fall through here, so all three input dialogs
		// refresh mEtEditAuth, which checkInputString reads, and reset the popup area.
		case DIALOG_SEARCH_WORD:
			mEtEditAuth = (EditText) dialog.findViewById(R.id.MusicPlayEditTextAuth);	// EditText部分を外部で参照
			setPopupMessage();
			break;
		case DIALOG_INFO:
			setInfoData();
			break;
		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Acts only when Cancel or rejected input set mIsDialog; it then shows the processing dialog
	 * and sends NTC 13, the code pressedBack sends to leave a list level.
	 */
	@Override
	public void onDismiss(final DialogInterface dialog) {
		// Dialogが消されたとき（キャンセル）
		if (mIsDialog) {
			mIsDialog = false;
			// 処理中Dialog表示
			showDialog(DIALOG_PROCESSING);
			// Previousリクエスト
			ByteBuffer Buffer = ISCPFactory.makePacketNTC_2Zone(13, getControlZone());
			writeSocket(Buffer);
		}
	}

	// 	プレイバックメッセージ通知
	@Override
	protected final void onEconNLT(final String serItem) {
		// Parses a list-title status and sets the directory flags: initNLT clears the previous
		// state, the service ID and UI type decide which player extras show, and the directory
		// status picks the top list, the xx8 list for service 00, or a refresh of the same list.
		// The base handler runs afterwards even if parsing throws.
		try {
			//NLTステータスリセット
			initNLT();

			mNLTItemInfo = new NLTItemInfo(serItem);

			// サービスID 0Aの場合
			if (mNLTItemInfo.getServiceID().equals(String.format("%02X", 10))
					&& mNLTItemInfo.getUiType().equals("2")) {
				// Service IDs are compared as two-digit upper-case hex, so String.format gives 0A
				// for 10, F3 for 243, F2 for 242 and 00 for 0; service 0A with UI type 2 shows the
				// icon, menu button and play time that initNLT hid.
				mImPlayerIcon.setVisibility(View.VISIBLE);
				mBtnMenu.setVisibility(View.VISIBLE);
				mLPlayTime.setVisibility(View.VISIBLE);
			}

			// Topディレクトリ、Topディレクトリ（R級機種のみ）
			if (mNLTItemInfo.getDirStatus().equals("0")
					&& (mNLTItemInfo.getServiceID().equals(String.format("%02X", 243))
					|| mNLTItemInfo.getServiceID().equals(String.format("%02X", 242)))) {

					// Directory status 0 for service F3 or F2 marks the top level, so the next
					// list event shows dispTop instead of items.
					mIsTopDir = true;
			} else if (mNLTItemInfo.getDirStatus().equals("1") && 1 == getControlZone()) {
				// R級機種DLNA対応
				if (mNLTItemInfo.getServiceID().equals(String.format("%02X", 0))
						&& "xx8".equals(mControlInfo.getModelType())) {
					// Uses the top layout and hides the directory bar for this list; the flag
					// makes Back leave to the group activity.
					setView(0);
					mLDirLayout.setVisibility(View.GONE);
					mIsTopDirDLNA = true;
				} else if (mNLTItemInfo.getServiceID().equals(String.format("%02X", 10))
						&& mNLTItemInfo.getDirStatus().equals(mDirStatus)) {
					// Status 1 seen twice in a row marks an update of the same list, which
					// onEconListInfoChanged uses to skip the forward slide.
					mIsNLSUpdate = true;
				}
			}

			// DirStatusを保持
			mDirStatus = mNLTItemInfo.getDirStatus();

			// リストアイコンの表示
			dispListDirectry();

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(mClassName, "onEconNLT()");
		}
		super.onEconNLT(serItem);
	}

	/**
	 * Builds the list one line per event. A line starting with C resets mLItems to a PREV_PAGE and
	 * a NEXT_PAGE row; other lines carry an icon code at index 2 and text from index 3, and each
	 * replaces the NEXT_PAGE row at mListCnt before NEXT_PAGE is appended again. Example: a reset
	 * plus two items gives [PREV_PAGE, item1, item2, NEXT_PAGE] with mListCnt 3.
	 */
	@Override
	protected final void onEconListInfoChanged(final String serItem) {
		super.onEconListInfoChanged(serItem);

		// When the selector does not match, or one event is skipped after an xx8 prompt, the event
		// is dropped and mIsNLSCancel is cleared.
		if (checkCurrentSelector() && !mIsNLSCancel) {
			// メインゾーン以外の場合はゾーン用の再生画面を表示
			if (1 != getControlZone()) {
				if (!mIsZone) {
					dispZonePlayback();
				}
			} else {
				try {
					// A C at index 0 is the reset; a -P at indexes 1 to 2 also opens the player,
					// and the layout switches unless the local player is playing.
					if (serItem.substring(0, 1).equals("C")) {
						// RESET_LAYER受信時
						if (!mIsTopDir) {
							mLItems = new ArrayList<MusicListItemsTop>();
							mLItems.add(new MusicListItemsTop(R.drawable.ic_app, PREV_PAGE, mNLTItemInfo.getServiceID()));
							mLItems.add(new MusicListItemsTop(R.drawable.ic_app, NEXT_PAGE, mNLTItemInfo.getServiceID()));
							// Points at the NEXT_PAGE row; each list line goes in front of it.
							mListCnt = 1;
							// NLTデータにより切り替え処理
							if (serItem.substring(1, 3).equals("-P")) {
								initPlayback();
								if (!sIsMydroidNowPlay) {
									setView(3);
								}
							}
						}
						dismissDialog();
					} else {
						String list = serItem.substring(3, serItem.length());
						mLMusicPlay.setVisibility(View.GONE);

						// These two texts show the empty-list popup with Back and Top buttons
						// instead of adding a row.
						if (list.equals("see TV") || list.equals("No Item")) {
							mBtnBack.setVisibility(View.VISIBLE);
							mBtnMusicTop.setVisibility(View.VISIBLE);
							mLMusicPopup.setVisibility(View.VISIBLE);
						} else {
							// Outside the top levels the popup area is reset to its initial text
							// before being hidden, so stale popup text cannot reappear.
							if (!mIsTopDir && !mIsTopDirDLNA) {
								setPopupMessage();
							}
							mLMusicPopup.setVisibility(View.GONE);

							if (mIsTopDir) {
								dispTop();
							} else {
								// The directory bar is shown only for service 0A lists.
								if (mNLTItemInfo.getServiceID().equals(String.format("%02X", 10))) {
									mLDirLayout.setVisibility(View.VISIBLE);
								} else {
									mLDirLayout.setVisibility(View.GONE);
								}
								if (!mIsTopDirDLNA) {
									setView(2);
								}
								// リスト情報の入れ替え
								if (mListCnt == 0) {
									// No reset has arrived yet, so there is no NEXT_PAGE row to
									// replace; the line is ignored and no slide plays.
									return;
								}

								// Drops the trailing NEXT_PAGE row; the new item takes its place.
								mLItems.remove(mListCnt);

								// リストデータを取得
								MakeListItem listitem = new MakeListItem();
								listitem.extractListData(list);
								// setIconList maps the icon code character at index 2 to a
								// drawable.
								mLItems.add(new MusicListItemsTop(listitem.setIconList(serItem.substring(2, 3)),
										listitem.getListTitle(),
										listitem.getListArtist(),
										listitem.getListAlbum(),
										mNLTItemInfo.getServiceID()));
								// List末尾追跡
								mLItems.add(new MusicListItemsTop(R.drawable.ic_app,
										NEXT_PAGE,
										mNLTItemInfo.getServiceID()));

								// A fresh adapter is set for every line, so the view always shows
								// all of mLItems.
								mLaAdapter = new MusicListAdapter(this, R.layout.music_list_view, mLItems);
								mLvListView.setAdapter(mLaAdapter);

								mListCnt++;
							}
							// アニメーション実行中は、再実行しない
							Animation anim = mLvListView.getAnimation();
							// Skips the slide while one is running, and skips the forward slide
							// during a same-list refresh; up, down and back slides still play.
							if ((anim == null || anim.hasEnded()) && !(mIsNLSUpdate && mAAnim == mAAnimForward)) {
								mLvListView.startAnimation(mAAnim);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e(mClassName, "onEconListInfoChanged()");
				}
			}

		} else {
			mIsNLSCancel = false;
		}

	}

	@Override
	protected final void onEconArtistChanged(final String niusArtist) {
		super.onEconArtistChanged(niusArtist);

		// Artist, title and album are shown only while the music selector is current and the local
		// player is idle; mArtist keeps the value for the info dialog.
		if (checkCurrentSelector() && !sIsMydroidNowPlay) {
			mArtist = niusArtist;
			mTvArtist.setText(niusArtist);
		}

	}

	@Override
	protected final void onEconTitleChanged(final String niusTitle) {
		super.onEconTitleChanged(niusTitle);

		if (checkCurrentSelector() && !sIsMydroidNowPlay) {
			// A changed title flips the art to the placeholder unless the previous title was empty
			// after a reset; a later album art event flips to the received image.
			if (!mTitle.equals(niusTitle)) {
				// 前のTitleと違う場合
				if (!mTitle.equals("")) {
					setAlbumRotate(mBBmpBase);
				}

				mTitle = niusTitle;

				// レイアウトをクリア&再設定をして再度スクロール
				mMvTitle.clearMarquee();
				mMvTitle.setText(niusTitle);
				mMvTitle.setView(mMvTitle);

				mMvTitle.startMarquee();
			}
			// Info
			setInfoData();
		}

	}

	@Override
	protected final void onEconAlbumChanged(final String niusAlbum) {
		super.onEconAlbumChanged(niusAlbum);

		if (checkCurrentSelector() && !sIsMydroidNowPlay) {
			mAlbum = niusAlbum;
			mTvAlbum.setText(niusAlbum);
		}
	}

	@Override
	protected final void onEconPlayStatusChanged(final String serItem) {
		super.onEconPlayStatusChanged(serItem);

		if (checkCurrentSelector() && !sIsMydroidNowPlay && serItem.length() == 3) {
			if (serItem.charAt(0) == 'P') {
				//再生中
				mIsNowPlaying = true; // 再生中に
				// Outside the player the NOW button appears so the user can return to the playing
				// track.
				if (!mIsPlayer) {
					mBtnNowPlay.setVisibility(View.VISIBLE);
				}
				mBtnPlay.setVisibility(View.GONE);
				mBtnPause.setVisibility(View.VISIBLE);
			} else if (serItem.charAt(0) == 'p') {
				//一時停止
				mBtnPlay.setVisibility(View.VISIBLE);
				mBtnPause.setVisibility(View.GONE);
			} else if (serItem.charAt(0) == 'S') {
				//停止
				mBtnPlay.setVisibility(View.VISIBLE);
				mBtnPause.setVisibility(View.GONE);
				mIsNowPlaying = false;
				if (!mIsPlayer) {
					mBtnNowPlay.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Returns the base class's command list plus the ISCP command codes this screen uses.
	 */
	@Override
	protected final String[] getPermissionIscpCommands() {
		List<String> cmdList = Utility.nvl(Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>());
		cmdList.add("NJA");
		cmdList.add("NAL");
		cmdList.add("NAT");
		cmdList.add("NKY");
		cmdList.add("NLS");
		cmdList.add("NLT");
		cmdList.add("NST");
		cmdList.add("NPU");
		cmdList.add("SLI");
		cmdList.add("SLZ");
		cmdList.add("SL3");
		cmdList.add("SL4");
		cmdList.add("NTM");
		cmdList.add("NTI");
		String[] cmds = Utility.toArray(String.class, cmdList);
		return cmds;
	}

	/**
	 * Album art arrives in chunks: index 0 is a type, index 1 a marker where 0 starts a new image
	 * and 2 ends it, and the rest is appended to mSArtData. Example: 00AB, 01CD, 02EF leave
	 * ABCDEF, and the last chunk triggers decoding because its type is 0 and its marker 2.
	 */
	@Override
	protected final void onEconAlbumArtChanged(final String serItem) {
		super.onEconAlbumArtChanged(serItem);
		Bitmap tempBmp = null;
		if (checkCurrentSelector() && !sIsMydroidNowPlay) {
			// Art is handled only for selectors 43, 40 and 39 in the controlled zone.
			if (43 == getSelectorInZone(getControlZone())
					|| 40 == getSelectorInZone(getControlZone())
					|| 39 == getSelectorInZone(getControlZone())) {
				try {
					if (serItem.substring(1, 2).equals("0")) {
						mSArtData = "";
					}

					mSArtData += serItem.substring(2, serItem.length());

					// 2:Endmark 0:Type
					if (serItem.substring(1, 2).equals("2") && serItem.substring(0, 1).equals("0")) {
						// アルバムアートの表示処理
						mBitmapMakerRotation.setBmpImage(mImArtDataFront, mImArtDataBack);
						// アルバムアートが送られてきた場合だけ
						if (!mSArtData.substring(0, 1).equals("n")) {
							// Data starting with n carries no image, so mBBmp is kept and the flip
							// below shows the previous bitmap again.
							byte[] bytes = mBitmapMakerRotation.stringToByte(mSArtData);

							// An undecodable payload falls back to the placeholder instead of
							// leaving the face empty.
							tempBmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
							if(tempBmp != null){
								mBBmp = mBitmapMakerRotation.bitmapMaker(tempBmp);
							}else {
								mBBmp = mBBmpBase;
							}

						}
						setAlbumRotate(mBBmp);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e(mClassName, "onEconAlbumArtChanged()");
				}
			}
		}
	}

	/**
	 * A popup clears top-level state so Back and taps behave as inside a list, empties old popup
	 * views through setView(1), fills them, then shows the popup instead of the player and closes
	 * dialogs, which also stops the fallback timer.
	 */
	@Override
	protected final void onEconPopupMessage(final String serItem) {

		mIsTopDir = false;
		mDirStatus = "0";
		setView(1);

		// ポップアップ表示
		dispPopupMessage(serItem);

		mLMusicPlay.setVisibility(View.GONE);
		mLMusicPopup.setVisibility(View.VISIBLE);
		mLMusicPopupData.setVisibility(View.VISIBLE);

		// ＜PWS-H POPUP＞場所通知後の処理 Dialog消す
		dismissDialog();
	}

	/**
	 * Maps the requested input kind to one of three dialogs; 00 shows nothing, and any code not
	 * listed opens the search dialog.
	 */
	@Override
	protected final void onEconKeyboardInput(final String serItem) {
		// ユーザー入力
		if (serItem.equals("00")) {
			// Error
		} else if (serItem.equals("01") || serItem.equals("0B")) {
			// User Name / Service Name
			showDialog(DIALOG_AUTH_USER);
		} else if (serItem.equals("02") || serItem.equals("0C")) {
			// User Password / Service Password
			showDialog(DIALOG_AUTH_PASS);
		} else {
			// Search
			showDialog(DIALOG_SEARCH_WORD);
		}

		mAAnim = mAAnimForward;	// アニメーションをリセット
	}

	/**
	 * Formats a lap/total pair such as 03:25/04:10 as 3:25 and 4:10; text without a slash shows
	 * 0:00 for both.
	 */
	@Override
	protected void onEconTimeInfoChanged(final String serItem) {
		try {
			int sep = serItem.indexOf('/');
			String lapTime = "";
			String totalTime = "";

			if (sep != -1) {
				lapTime = formatTime(serItem.substring(0, sep));
				totalTime = formatTime(serItem.substring(sep + 1));
			} else {
				lapTime = "0:00";
				totalTime = "0:00";
			}

			mTvLapTime.setText(lapTime);
			mTvTotalTime.setText(totalTime);

			// 最初の1秒だけリセットする。
			// ＜PWS-H＞連続的に来る場合には最初しかリセットされない。
			if (serItem.substring(0, 5).equals("00:01")) {
				// Resets the flip direction to 1 when the lap time is 00:01, undoing a 2 set by
				// the previous-track button; the substring needs at least five characters, and
				// shorter text ends in the catch below.
				mRotate = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(mClassName, "onEconTimeInfoChanged()");
		}
	}


	/**
	 * Drops one leading zero only: 03:25 becomes 3:25, 00:42 becomes 0:42, and 12:05 stays as it
	 * is.
	 */
	private String formatTime(final String aTime) {
		return (aTime.charAt(0) == '0') ? aTime.substring(1) : aTime;
	}




	/**
	 * The four zone callbacks pass their zone number to changeSelector, which reacts only for the
	 * zone being controlled.
	 */
	@Override
	protected void onEconSelectorChanged(final int selector) {
		changeSelector(1, selector);
	}

	@Override
	protected void onEconSelectorChanged_Zone2(final int selector) {
		changeSelector(2, selector);
	}

	@Override
	protected void onEconSelectorChanged_Zone3(final int selector) {
		changeSelector(3, selector);
	}

	@Override
	protected void onEconSelectorChanged_Zone4(final int selector) {
		changeSelector(4, selector);
	}

	// ===========================================================
	// Methods
	// ===========================================================
	/** 画面初期化処理 */
	private void initView() {
		// Looks up every view once and wires the listeners; all later methods use these fields
		// directly, so this must run before any event is handled.
		setContentView(R.layout.activity_music);
		mLvListView = (ListView) findViewById(R.id.MusicPlayListView01);
		// アニメーション読み込み
		mAAnimForward = AnimationUtils.loadAnimation(this, R.anim.music_play_forward);
		mAAnimBack = AnimationUtils.loadAnimation(this, R.anim.music_play_back);
		mAAnimUp = AnimationUtils.loadAnimation(this, R.anim.music_play_down); // 上下入れ替え
		mAAnimDown = AnimationUtils.loadAnimation(this, R.anim.music_play_up);
		// Forward is the default slide until a click or event picks another.
		mAAnim = mAAnimForward;

		// プレイヤー部分（Layout）
		mLMusicPlay = (LinearLayout) findViewById(R.id.MusicPlayLinearLayoutPlayer);

		// ポップアップ部分（Layout）
		mLMusicPopup = (LinearLayout) findViewById(R.id.MusicPlayLinearLayoutPopup);
		mLMusicPopupData = (LinearLayout) findViewById(R.id.MusicPlayLinearLayoutPopup2);
		mLInfoLayout = (LinearLayout) findViewById(R.id.MusicPlayLinearLayoutInfo);

		// アルバムアートの表示処理
		mImArtDataFront = (ImageView) findViewById(R.id.MusicPlayImageViewAlbumArtFront);
		mImArtDataBack = (ImageView) findViewById(R.id.MusicPlayImageViewAlbumArtBack);
		mBitmapMakerRotation = new BitmapMakerRotation(this);

		// The image views are registered with the rotation helper before the placeholder is
		// prepared through bitmapMaker; the result becomes both the base and the current art.
		mBitmapMakerRotation.setBmpImage(mImArtDataFront, mImArtDataBack);
		mBBmpBase = mBitmapMakerRotation.bitmapMaker(
				BitmapFactory.decodeResource(getResources(), R.drawable.jct_album_art));
		mBBmp = mBBmpBase;
		mImArtDataFront.setImageBitmap(mBBmpBase);

		// ボタン
		mBtnBack = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonBack);
		mBtnMusicTop = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonMusicTop);
		mBtnNowPlay = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonNowPlay);
		mBtnInfo = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonInfo);

		// 再生画面アーティスト情報
		mTvArtist = (TextView) findViewById(R.id.MusicPlayTextViewArtist);
		mMvTitle = (MarqueeView) findViewById(R.id.MusicPlayMarqueeViewTitle);
		mTvAlbum = (TextView) findViewById(R.id.MusicPlayTextViewAlbum);
		mLPlayTime = (LinearLayout) findViewById(R.id.MusicPlayLayoutPlayTime);
		mTvLapTime = (TextView) findViewById(R.id.MusicPlayTextViewLapTime);
		mTvTotalTime = (TextView) findViewById(R.id.MusicPlayTextViewTotalTime);

		// ポップアップ
		mTvPopupTop = (TextView) findViewById(R.id.MusicPlayTextViewPopupTop);
		mTvPopupTitle = (TextView) findViewById(R.id.MusicPlayTextViewPopupTitle);
		mTvPopupMessage = (TextView) findViewById(R.id.MusicPlayTextViewPopupMessage);
		mTvPopupList = new TextView[POPUP_MAX_LIST_CNT];
		mTvPopupList[0] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList);
		mTvPopupList[1] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList1);
		mTvPopupList[2] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList2);
		mTvPopupList[3] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList3);
		mTvPopupList[4] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList4);
		mTvPopupList[5] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList5);
		mTvPopupList[6] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList6);
		mTvPopupList[7] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList7);
		mTvPopupList[8] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList8);
		mTvPopupList[9] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList9);
		mTvPopupList[10] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList10);
		mTvPopupList[11] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList11);
		mTvPopupList[12] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList12);

		// 再生関連ボタン
		mBtnPrev = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonPrevios);
		mBtnPlay = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonPlay);
		mBtnPause = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonPause);
		mBtnNext = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonNext);

		// ポップアップ用ボタン
		mBtnPopup1 = (Button) findViewById(R.id.MusicPlayButtonPopup1);
		mBtnPopup2 = (Button) findViewById(R.id.MusicPlayButtonPopup2);
		mLDirLayout = (LinearLayout) findViewById(R.id.MusicPlayDirectoryLayout);
		mImDirIconLeft = (ImageView) findViewById(R.id.MusicPlayDirectoryIconLeft);
		mImDirIconRight = (ImageView) findViewById(R.id.MusicPlayDirectoryIconRight);
		mTvDirectoryText = (TextView) findViewById(R.id.MusicPlayDirectoryText);

		mImPlayerIcon = (ImageView) findViewById(R.id.MusicPlayImageViewIcon);
		mBtnMenu = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonMenu);

		//Applicationオブジェクトを取得
		mApp = (App) getApplication();
		//コントロール情報を取得
		mControlInfo = mApp.getControlInfo();

		// リストイベントクリック
		mLvListView.setOnItemClickListener(mOnClickListenerlistItem);

		// Hands the eleven buttons and mOnClickListener to MethodInvoker for setOnClickListener;
		// mOnClickListener is already set here because field initializers run before onCreate.
		MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
		invoker.addTargets(new View[]{mBtnBack, mBtnMusicTop, mBtnNowPlay, mBtnInfo,
				mBtnPrev, mBtnPlay, mBtnPause, mBtnNext, mBtnPopup1, mBtnPopup2, mBtnMenu});
		invoker.addParams(mOnClickListener);
		invoker.invoke();
	}

	/** 再生詳細画面初期化処理 */
	private void initPlayback() {
		// メイン画面
		mLMusicPlay.setVisibility(View.VISIBLE);
		// The slide plays only when entering the player, not when the player is already shown.
		if (!mIsPlayer) {
			mLMusicPlay.startAnimation(mAAnimForward);
		}

		// 回転方向を初期化
		mRotate = 1;

		// プレイバックステータス初期化
		initPlaybackStatus();

		// 各種問い合わせ
		sendQstn();
	}


	/** プレイバックステータス初期化 */
	private void initPlaybackStatus() {
		// Mode 3 also puts the placeholder on the face that mIsFront marks as visible.
		initAlbumArt(3);

		mTvArtist.setText(getString(R.string.ui_music_default_title));
		mTitle = "";
		mMvTitle.clearMarquee();
		mMvTitle.setText(getString(R.string.ui_music_default_title));
		mTvAlbum.setText(getString(R.string.ui_music_default_title));

		// Info
		setInfoData();
	}

	/** NLTステータスリセット */
	private void initNLT() {
		mIsTopDir = false;			// Topディレクトリフラグをリセット
		// R級機種対応
		mImPlayerIcon.setVisibility(View.GONE);
		// Hidden by default; onEconNLT shows them again only for service 0A with UI type 2.
		mLPlayTime.setVisibility(View.GONE);
		mBtnMenu.setVisibility(View.GONE);

		mIsTopDirDLNA = false;	// Topディレクトリフラグをリセット
		mIsNLSUpdate = false;
	}


	/** AlbumAtの初期化処理 (sw:3→表示中の画像もベース画像で初期化) */
	private void initAlbumArt(final int sw) {
		// The face opposite mIsFront is the one a flip loads, so its animation tells whether a
		// flip is still running. Mid-flip, that incoming face gets the placeholder and is made
		// visible; otherwise the face matching mIsFront stays visible. Mode 3 also puts the
		// placeholder on the mIsFront face, while other modes, such as 4 from dispZonePlayback,
		// keep its image.
		Animation anim = null;

		if (mIsFront) {
			anim = mImArtDataBack.getAnimation();
		} else {
			anim = mImArtDataFront.getAnimation();
		}

		if (anim != null && !anim.hasEnded()) {
			if (mIsFront) {
				if (sw == 3) {
					mImArtDataFront.setImageBitmap(mBBmpBase);
				}

				mImArtDataBack.setImageBitmap(mBBmpBase);
				mImArtDataFront.setVisibility(View.GONE);
				mImArtDataBack.setVisibility(View.VISIBLE);
			} else {
				if (sw == 3) {
					mImArtDataBack.setImageBitmap(mBBmpBase);
				}

				mImArtDataFront.setImageBitmap(mBBmpBase);
				mImArtDataFront.setVisibility(View.VISIBLE);
				mImArtDataBack.setVisibility(View.GONE);
			}
		} else {
			if (mIsFront) {
				if (sw == 3) {
					mImArtDataFront.setImageBitmap(mBBmpBase);
				}
				mImArtDataFront.setVisibility(View.VISIBLE);
				mImArtDataBack.setVisibility(View.GONE);
			} else {
				if (sw == 3) {
					mImArtDataBack.setImageBitmap(mBBmpBase);
				}
				mImArtDataFront.setVisibility(View.GONE);
				mImArtDataBack.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 送信部分 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		private final MusicActivity mRoot = MusicActivity.this;

		// Each branch either acts locally and returns, or prepares buf, which is written once
		// after the try, so a packet built before an exception is still sent.
		public final void onClick(final View v) {

			ByteBuffer buf = null;
			int cmdNTC = 0;

			try {
				if (v == mBtnBack) {
					pressedBack();
				} else if (v == mBtnMusicTop) {
					// XX8
					if (mControlInfo != null) {
						 // On xx8 models, unless the zone's selector is 39, Top redraws the
						 // service list locally with a back slide and sends nothing; from the
						 // player it also clears mIsToggle so NOW can return to the player
						 // locally.
						 if ("xx8".equals(mControlInfo.getModelType())) {
							 if (39 != getSelectorInZone(getControlZone())) {
								// NLTの更新だけを行う
								if (mIsPlayer) {
									mIsToggle = false;
								}
								mLMusicPopup.setVisibility(View.GONE);
								mLMusicPlay.setVisibility(View.GONE);
								dispTop();
								mLvListView.startAnimation(mAAnimBack);
								mIsTopDir = true;
								return;
							 } else {
								 // Selector 39 on xx8 sends NTC 14; other models send a selector
								 // packet for 43.
								 buf = ISCPFactory.makePacketNTC_2Zone(14, getControlZone());
							 }
						 } else {
							 buf = ISCPFactory.makePacketSelector2Zone(43, getControlZone());
						 }
					} else {
						// With no control info, buf stays null but the processing dialog is still
						// shown below.
						Logger.e(mClassName, "OnClickListener() mControlInfo is null");
					}

					mAAnim = mAAnimBack;	// アニメーション設定（戻るは逆・下に）
					// 処理中Dialog表示
					showDialog(DIALOG_PROCESSING);

				} else if (v == mBtnNowPlay) {
					// デモモード時
					if (mApp.isDemoMode()) {
						dispPlayback();
					} else {

						// NLT(uiType)で送信するコマンドを決定する。
						cmdNTC = ISCPCmdSelector.setCmdNTC();
						// UI type 1 always uses NTC 14; otherwise the selector-based code applies,
						// and -1 sends nothing though the processing dialog still appears.
						if (mNLTItemInfo.getUiType().equals("1")) {
							cmdNTC = 14;
						}
						if (cmdNTC != -1) {
							// After Top was pressed from the player, NOW only redisplays the
							// player without a request.
							if (!mIsToggle) {
								// プレイヤーに戻す
								dispPlayback();
								mIsToggle = true;
								return;
							}
							buf = ISCPFactory.makePacketNTC_2Zone(cmdNTC, getControlZone());
						}
						// 処理中Dialog表示
						showDialog(DIALOG_PROCESSING);
					}

				} else if (v == mBtnInfo) {
					showDialog(DIALOG_INFO);
				} else if (v == mBtnPrev) {
					// 前の曲へ
					mRotate = 2;
					// The next flip then turns the other way; the next-track button restores
					// direction 1.
					buf = ISCPFactory.makePacketNTC_2Zone(4, getControlZone());
				} else if (v == mBtnPlay) {
					// 再生
					buf = ISCPFactory.makePacketNTC_2Zone(0, getControlZone());
				} else if (v == mBtnPause) {
					// 停止
					buf = ISCPFactory.makePacketNTC_2Zone(2, getControlZone());
				} else if (v == mBtnNext) {
					// 次の曲へ
					mRotate = 1;
					buf = ISCPFactory.makePacketNTC_2Zone(3, getControlZone());
				} else if (v == mBtnPopup1) {
					// PopupのLeftボタン（先にトリガー送信）
					if (mSelectButton == 2) {
						// With selection mark 2 the left button first sends NTC 10 and then code
						// 12; the right button does the same with 11 when the mark is 1. The extra
						// packet is written here because buf is reused for code 12.
						buf = ISCPFactory.makePacketNTC_2Zone(10, getControlZone());
						writeSocket(buf);
					}
					// 処理中Dialog表示
					showDialog(DIALOG_PROCESSING);
					buf = ISCPFactory.makePacketNTC_2Zone(12, getControlZone());
				} else if (v == mBtnPopup2) {
					// PopupのRightボタン（先にトリガー送信）
					if (mSelectButton == 1) {
						buf = ISCPFactory.makePacketNTC_2Zone(11, getControlZone());
						writeSocket(buf);
					}
					// 処理中Dialog表示
					showDialog(DIALOG_PROCESSING);
					buf = ISCPFactory.makePacketNTC_2Zone(12, getControlZone());
				} else if (v == mBtnMenu) {
					// The menu command is sent only for service 0A; for other services the button
					// does nothing.
					if (mNLTItemInfo.getServiceID().equals(String.format("%02X", 10))) {
						// 処理中Dialog表示
						showDialog(DIALOG_PROCESSING);
						// Menuトリガー送信
						buf = ISCPFactory.makePacketNTC_2Zone(16, getControlZone());
					}
				}

			} catch (Exception e) {
				// Errors are only printed; whatever buf holds is still written below.
				e.printStackTrace();
			}

			if (buf != null) {
				writeSocket(buf);
			}
		}
	};

	/** リスト選択時処理 */
	private AdapterView.OnItemClickListener mOnClickListenerlistItem = new AdapterView.OnItemClickListener() {
		// Every row tap goes to changeList with the adapter position.
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			// リスト選択位置の項目について処理
			changeList(position);
		}
	};

	/** アルバムアート回転ランナブル生成 */
	private final Runnable createAlbumRotater(final Bitmap bmp) {
		// The returned task starts the flip with the current mIsFront and mRotate, loads bmp on
		// the face that becomes visible and toggles mIsFront; it reads the fields when it runs,
		// not when it is created.
		Runnable rotater = new Runnable() {
			public final void run() {
				mBitmapMakerRotation.applyRotation(mIsFront, mRotate);

				if (mIsFront) {
					// アルバムアートの表示処理
					mImArtDataBack.setImageBitmap(bmp);
					mIsFront = false;
				} else {
					// アルバムアートの表示処理
					mImArtDataFront.setImageBitmap(bmp);
					mIsFront = true;
				}
			}
		};
		return rotater;
	}

	/** ダイアログ表示ランナブル. */
	private final Runnable dispDialog() {
		Runnable dDialog = new Runnable() {
			// Runs on mUIThreadPool, so it only posts the view work to mHandler.
			public final void run() {
				mHandler.post(dispDialogPost());
			}
		};
		return dDialog;
	}

	/** ダイアログ表示ポストランナブル. */
	private final Runnable dispDialogPost() {
		Runnable dDialogPost = new Runnable() {
			public final void run() {
				// mDProcessDialog is non-null from its first creation until onDestroy, so this
				// check only skips after onDestroy; a handled reply stops the swap by cancelling
				// the future in dismissDialog().
				if (mDProcessDialog != null) {
					dismissDialog();
					showDialog(DIALOG_PROCESSING_SHOW);
				}
			}
		};
		return dDialogPost;
	}

	/** 自身のセレクタ確認関数 */
	private boolean checkCurrentSelector() {
		// True when a pending selector change targets 43, 40 or 39, or when none is pending (-1)
		// and the controlled zone's current selector is one of them. Example: a pending change to
		// any other value gives false even while the zone still shows 43.
		return (43 == mApp.getNextChangeSelector() || 40 == mApp.getNextChangeSelector() || 39 == mApp.getNextChangeSelector())
			|| ((43 == getSelectorInZone(getControlZone())
				|| 40 == getSelectorInZone(getControlZone())
				|| 39 == getSelectorInZone(getControlZone()))
				&& -1 == mApp.getNextChangeSelector());
	}

	/** 入力チェック */
	private void checkInputString() {
		ByteBuffer serviceBuffer = null;

		// Empty or too long input shows a toast and sets mIsDialog, so onDismiss backs out when
		// the dialog closes; valid input goes out as a UTF-8 keyboard packet.
		if (mEtEditAuth.getText().toString().equals("")) {
			// Nothing Word
			Toast.makeText(this, getString(R.string.ui_music_nothing_word), Toast.LENGTH_LONG).show();
			mIsDialog = true;
		} else if (mEtEditAuth.getText().toString().length() >= MAX_ACCOUNT_LENGTH) {
			// Over Word
			Toast.makeText(this, getString(R.string.ui_music_over_word), Toast.LENGTH_LONG).show();
			mIsDialog = true;
		} else {
			// Keyboardコマンド
			serviceBuffer = ISCPFactory.makePacketKeyboard(mEtEditAuth.getText().toString(), "UTF-8");
			writeSocket(serviceBuffer);
			// 処理中Dialog表示
			showDialog(DIALOG_PROCESSING);
			// Cleared so the dismissal after a valid entry sends no back command.
			mIsDialog = false;
		}
	}

	/** Dialog消し込み */
	private void dismissDialog() {
		// Activity.dismissDialog throws for an id that was never shown, so each id is dismissed
		// only once its field was set in onCreateDialog; the info dialog is left open.
		if (mDProcessDialog != null) {
			dismissDialog(DIALOG_PROCESSING);
			// ＜PWS-H POPUP＞場所通知後の処理、Dialog消す
			if (mDialogFuture != null) {
				mDialogFuture.cancel(false);
			}
			mDialogFuture = null;
		}
		if (mDAccountDialog != null) {
			dismissDialog(DIALOG_AUTH_USER);
		}
		if (mDPasswordDialog != null) {
			dismissDialog(DIALOG_AUTH_PASS);
		}
		if (mDSerchDialog != null) {
			dismissDialog(DIALOG_SEARCH_WORD);
		}
		if (mDProcessShowDialog != null) {
			dismissDialog(DIALOG_PROCESSING_SHOW);
		}
	}

	/** リターンボタンの処理 */
	private void pressedBack() {
		ByteBuffer buf = null;
		int ntc = 0;
		mAAnim = mAAnimBack;	// アニメーション設定
		// At a top level the group activity goes back locally without a request.
		if (mIsTopDir || mIsTopDirDLNA) {
			// TopのGroupに戻る
			MusicGroupActivity.group.back(this);
		} else {
			if (mIsPlayer) {
				// From the player the selector decides the NTC code; -1 sends nothing, but the
				// processing dialog still shows.
				ntc = ISCPCmdSelector.setCmdNTC();
				if (ntc != -1) {
					buf = ISCPFactory.makePacketNTC_2Zone(ntc, getControlZone());
				}

				// 処理中Dialog表示
				showDialog(DIALOG_PROCESSING);
			} else {
				// １つ上の階層
				buf = ISCPFactory.makePacketNTC_2Zone(13, getControlZone());
				// 処理中Dialog表示
				showDialog(DIALOG_PROCESSING);
			}
		}
		if (buf != null) {
			writeSocket(buf);
		}
	}

	/** 再開時等に情報を各種問い合わせ */
	private void sendQstn() {
		// Asks for artist, album, title and play status, in that order.
		ByteBuffer buf = ISCPFactory.makePacketArtistQSTN();
		writeSocket(buf);
		buf = ISCPFactory.makePacketAlbumNameQSTN();
		writeSocket(buf);
		buf = ISCPFactory.makePacketTitleQSTN();
		writeSocket(buf);
		buf = ISCPFactory.makePacketPlayStatusQSTN();
		writeSocket(buf);
	}

	// ===========================================================
	// View
	// ===========================================================
	/**
	 * リスト参照中にセレクタの変化があった場合に呼ばれる
	 * @param zoneNum ゾーン番号
	 * @param sel セレクタの変化内容
	 */
	private void changeSelector(final int zoneNum, final int sel) {
		// Leaves the list through the group activity when the controlled zone switches to a
		// selector other than 43, 40 or 39, with a toast only if back() reports that it went back.
		int zone = getControlZone();

		if (zone == zoneNum && !(43 == sel || 40 == sel || 39 == sel)) {
			if (MusicGroupActivity.group.back(this)) {
				Toast.makeText(getParent(), R.string.ui_toast_msg_selector_changed, Toast.LENGTH_SHORT).show();
			}

		}
	}

	/** リストの変更とアニメーション実行 */
	private void changeList(final int position) {
		ByteBuffer buf = null;
		mAAnim = mAAnimForward;	// アニメーション設定
		// Any row tap resets mIsToggle, so NOW sends a request again.
		mIsToggle = true;
		try {
			// トップライン選択
			if (mIsTopDir) {
				// サービスの選択で
				String service = setServiceID(position);

				// A service tap sends the service ID with 0 appended; an out-of-range position
				// gives an empty ID and so sends just 0.
				buf = ISCPFactory.makePacketNWService(service + "0");
				// 選択中のサービスと同じ場合は一覧を再取得する
				if ("xx8".equals(mControlInfo.getModelType())
						&& service.equals(mNLTItemInfo.getServiceID())) {
					// On xx8 models tapping the service already selected reloads the list instead
					// of selecting it again.
					getListInfo("music");
					buf = null;
				}
				// 処理中Dialog表示
				showDialog(DIALOG_PROCESSING);
			} else {
				// 先頭（前ページ）を選択
				if (position == 0) {
					// Row 0 is always PREV_PAGE and row mListCnt is NEXT_PAGE; neither shows the
					// processing dialog, and they slide up or down.
					buf = ISCPFactory.makePacketNTC_2Zone(9, getControlZone());
					// 選択アニメーション
					mAAnim = mAAnimUp;

				} else if (mListCnt == position) {
					// 末尾（次ページ）を選択
					buf = ISCPFactory.makePacketNTC_2Zone(8, getControlZone());
					// 選択アニメーション
					mAAnim = mAAnimDown;
				} else {
					// 処理中Dialog表示
					showDialog(DIALOG_PROCESSING);
					// Item rows are offset by the PREV_PAGE row, so tapping position 2 requests
					// index 1.
					mAAnim = mAAnimForward;	// アニメーション設定
					// PlayListSelect(先頭要素を無視するため-1番目のものをリクエスト)
					buf = ISCPFactory.makePacketPlayListSelect(0, position - 1);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (buf != null) {
			writeSocket(buf);
		}
	}

	/** Top画面表示 */
	private void dispTop() {
		// Rebuilds mLItems from the visible network services and counts them for the adapter; with
		// no service list, one error row with an empty ID is shown and the count stays 0.
		int count = 0;
		mLItems = new ArrayList<MusicListItemsTop>();
		mNetServieEnts = ObmelioRemoteFacade.getNetServices();
		if (mNetServieEnts == null) {
			mLItems.add(new MusicListItemsTop(R.drawable.ic_app,
					getString(R.string.ui_music_error_netservice_list), ""));
		} else {
			for (NetServiceEntity ent : mNetServieEnts) {
				if (ent.isVisible()) {
					mLItems.add(new MusicListItemsTop(ent.getIcoId(),
							ent.getName(),
							ent.getId()));
					count++;
				}
			}
		}
		mLaAdapter = new MusicListAdapterTop(this, R.layout.music_list_view_top, mLItems);
		((MusicListAdapterTop) mLaAdapter).setCount(count);
		mLvListView.setAdapter(mLaAdapter);

		// setView(0) also clears mIsPlayer.
		setView(0);
		mLDirLayout.setVisibility(View.GONE);// Dir非表示
	}

	/** プレイヤー画面表示 */
	private void dispPlayback() {
		// プレイヤー画面表示
		mLMusicPlay.setVisibility(View.VISIBLE);
		mLMusicPlay.startAnimation(mAAnimForward);
		setView(3);
		// Left set, mIsTopDir would make Back return to the group instead of leaving the player.
		mIsTopDir = false;
	}


	/**
	 * ＜ポップアップ＞テキストメッセージを表示
	 *
	 * @param strPopup
	 *            文字列
	 */
	private void dispPopupMessage(final String strPopup) {
		// Splits the popup at NUL, LF and CR into rows, a run of separators counting as one break,
		// then fills views by the first character: T or B gives top text, title and message, L
		// gives list rows, and the row starting with 0, 1 or 2 marks the buttons and sets
		// mSelectButton. Example: TInfo, Title, Msg, 1Yes, No on separate lines shows Info, Title
		// and Msg, then buttons Yes and No, with mSelectButton 1.
		char[] chPop = strPopup.toCharArray();
		// Each row is as long as the whole input so no row can overflow; unused cells stay NUL
		// until cutNull is applied.
		char[][] msg = new char[POPUP_MAX_MESSAGE_CNT][strPopup.length()];
		int strCnt = 0;
		boolean flg = false;
		int j = 0;
		String[] popupMsg = null;
		int listCnt = 0;
		int buttonPos = 0;

		try {
			for (int i = 0; i < strPopup.length(); i++) {
				if (strCnt >= POPUP_MAX_MESSAGE_CNT) {
					break;
				}
				if (chPop[i] == '\0' || chPop[i] == '\n' || chPop[i] == '\r' ) {
					flg = true;
					continue;
				}
				// A break is counted only when the next real character arrives, so trailing
				// separators add no empty row.
				if (flg) {
					strCnt++;
					j = 0;
					flg = false;
				}
				msg[strCnt][j] = chPop[i];
				j++;
			}

			// Turns the last row index into a row count.
			strCnt++;

			popupMsg = new String[strCnt];

			for (int i = 0; i < strCnt; i++) {

				popupMsg[i] = StringUtility.cutNull(String.valueOf(msg[i]));

				// The last row starting with 0, 1 or 2 wins; with none, buttonPos stays 0 and only
				// the first row is shown.
				if (popupMsg[i].substring(0, 1).equals("0")) {
					buttonPos = i;
					mSelectButton = 0;
				} else if (popupMsg[i].substring(0, 1).equals("1")) {
					buttonPos = i;
					mSelectButton = 1;
				} else if (popupMsg[i].substring(0, 1).equals("2")) {
					buttonPos = i;
					mSelectButton = 2;
				}
			}

			// "T" topページ
			if (strPopup.substring(0, 1).equals("T") || strPopup.substring(0, 1).equals("B")) {
				// The marker letter is stripped from the first row; title and message follow only
				// while they come before the button row.
				mTvPopupTop.setText(popupMsg[listCnt].substring(1, popupMsg[listCnt].length()));
				mTvPopupTop.setVisibility(View.VISIBLE);
				listCnt++;

				if (listCnt < strCnt && listCnt < buttonPos) {
					mTvPopupTitle.setText(popupMsg[listCnt]);
					mTvPopupTitle.setVisibility(View.VISIBLE);
					listCnt++;
				}

				if (listCnt < strCnt && listCnt < buttonPos) {
					mTvPopupMessage.setText(popupMsg[listCnt]);
					mTvPopupMessage.setVisibility(View.VISIBLE);
					listCnt++;
				}
			}

			// "L" リストページ
			if (strPopup.substring(0, 1).equals("L")) {
				// List popups put the first row, without its marker letter, in the first view and
				// fill the rest in order, stopping before the button row.
				mTvPopupList[0].setText(popupMsg[listCnt].substring(1,
						popupMsg[listCnt].length()));
				mTvPopupList[0].setVisibility(View.VISIBLE);
				listCnt++;

				for (j = 1; j < POPUP_MAX_LIST_CNT; j++) {
					if (listCnt < strCnt && listCnt < buttonPos) {
						mTvPopupList[j].setVisibility(View.VISIBLE);
						mTvPopupList[j].setText(popupMsg[listCnt]);
						listCnt++;
					}
				}
			}

			// Button1
			if (listCnt < strCnt && listCnt == buttonPos) {
				// The first button uses the marked row without its digit; the second takes the
				// next row as it is.
				mBtnPopup1.setText(popupMsg[buttonPos].substring(1,
						popupMsg[buttonPos].length()));
				mBtnPopup1.setVisibility(View.VISIBLE);
				listCnt++;
			}

			// Button2
			if (listCnt < strCnt && listCnt == buttonPos + 1) {
				mBtnPopup2.setText(popupMsg[buttonPos + 1]);
				mBtnPopup2.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(mClassName, "dispPopupMessage()");
		}
	}

	/** Zone選択時の再生画面表示 */
	private void dispZonePlayback() {
		// 各種問い合わせ
		sendQstn();
		// プレイヤー画面表示
		mLMusicPlay.setVisibility(View.VISIBLE);
		mLMusicPlay.startAnimation(mAAnimForward);
		// Mode 4 leaves the shown image in place unless a flip is running.
		initAlbumArt(4);
		// setView(4) also sets mIsTopDir and mIsZone, so Back leaves to the group and onResume can
		// restore the list.
		setView(4);
	}

	/** リストのアイコンを選択 */
	private void dispListDirectry() {
		// 左アイコン
		for (int i = 0; i < IConst.sIconLeftIDString.length; i++) {
			// Finds the left icon by position in the parallel IConst arrays; the first match
			// decides, ic_app hides the icon, and no match leaves it as it was.
			if (mNLTItemInfo.getDirIconLeft().equals(IConst.sIconLeftIDString[i])) {
				// 表示／非表示
				if (IConst.sIconLeftIDInt[i] == R.drawable.ic_app) {
					mImDirIconLeft.setVisibility(View.GONE);
				} else {
					mImDirIconLeft.setVisibility(View.VISIBLE);
					mImDirIconLeft.setBackgroundResource(IConst.sIconLeftIDInt[i]);
				}
				break;
			}
		}

		//  右端アイコンサービスID
		int resId = NetServiceEntity.getIconResourceId(
				Integer.parseInt(mNLTItemInfo.getDirIconRight(), 16));
		// 対応するアイコンがない場合は表示しない
		if (resId == -1) {
			// The right icon code is parsed as hex, so 0A gives 10; a code with no resource hides
			// the icon, and text that is not hex throws into the catch of onEconNLT.
			mImDirIconRight.setVisibility(View.INVISIBLE);
		} else {
			// Spotifyのアイコンはマーク用アイコンに差し替える
			if (resId == R.drawable.ic_spotify) {
				resId = R.drawable.ic_spotify_mark;
			}
			mImDirIconRight.setVisibility(View.VISIBLE);
			mImDirIconRight.setBackgroundResource(resId);
		}

		// テキスト表示
		mTvDirectoryText.setText(mNLTItemInfo.getDirTitle());
	}

	/** VIEWパターン設定 [0:top/1:メッセージ/2:リスト表示/3:再生画面/4:ゾーン再生画面] */
	private void setView(final int view) {
		// Keeps header buttons and player flags in step with the layout: modes 0 and 2 show NOW
		// only while something plays and the local player is idle, and clear mIsPlayer; 3 and 4
		// set it, and 4 also marks the zone player as a top level.
		switch (view) {
		case 0:
			mBtnBack.setVisibility(View.VISIBLE);
			mBtnMusicTop.setVisibility(View.INVISIBLE);
			if (mIsNowPlaying && !sIsMydroidNowPlay) {
				mBtnNowPlay.setVisibility(View.VISIBLE);
			} else {
				mBtnNowPlay.setVisibility(View.INVISIBLE);
			}
			mLInfoLayout.setVisibility(View.GONE);
			mIsPlayer = false;
			break;
		case 1:
			// Mode 1 empties every popup view so dispPopupMessage shows only what the new message
			// fills.
			mTvPopupTop.setText("");
			mTvPopupTop.setVisibility(View.GONE);
			mTvPopupTitle.setText("");
			mTvPopupTitle.setVisibility(View.GONE);
			mTvPopupMessage.setText("");
			mTvPopupMessage.setVisibility(View.GONE);
			for (int i = 0; i < POPUP_MAX_LIST_CNT; i++) {
				mTvPopupList[i].setText("");
				mTvPopupList[i].setVisibility(View.GONE);
			}
			mBtnPopup1.setText("");
			mBtnPopup1.setVisibility(View.GONE);
			mBtnPopup2.setText("");
			mBtnPopup2.setVisibility(View.GONE);

			mBtnBack.setVisibility(View.VISIBLE);
			mBtnMusicTop.setVisibility(View.VISIBLE);
			mBtnNowPlay.setVisibility(View.INVISIBLE);
			mLInfoLayout.setVisibility(View.GONE);
			break;
		case 2:
			mBtnBack.setVisibility(View.VISIBLE);
			mBtnMusicTop.setVisibility(View.VISIBLE);
			if (mIsNowPlaying && !sIsMydroidNowPlay) {
				mBtnNowPlay.setVisibility(View.VISIBLE);
			} else {
				mBtnNowPlay.setVisibility(View.INVISIBLE);
			}
			mLInfoLayout.setVisibility(View.GONE);
			mIsPlayer = false;
			break;
		case 3:
			mBtnBack.setVisibility(View.VISIBLE);
			mBtnMusicTop.setVisibility(View.VISIBLE);
			mBtnNowPlay.setVisibility(View.GONE);
			mLInfoLayout.setVisibility(View.VISIBLE);
			// In demo mode the player counts as playing, so the NOW button appears after leaving
			// it.
			if (mApp.isDemoMode()) {
				mIsNowPlaying = true;
			}
			mIsPlayer = true;
			break;
		case 4:
			mBtnBack.setVisibility(View.VISIBLE);
			mBtnMusicTop.setVisibility(View.INVISIBLE);
			mBtnNowPlay.setVisibility(View.GONE);
			mLInfoLayout.setVisibility(View.VISIBLE);
			mIsPlayer = true;
			mIsTopDir = true;
			mIsZone = true;
			break;
		default:
			break;
		}
	}

	/** 選択されたサービスIDをセット */
	private String setServiceID(final int position) {
		// A null list or a position past the end gives an empty ID.
		String serviceID = "";
		if (mLItems != null && position < mLItems.size()) {
			serviceID = mLItems.get(position).getId();
		}
		return serviceID;
	}

	/** メインViewのPopupMessage */
	private void setPopupMessage() {
		// Resets the popup views and shows the initial top text; used for the input dialogs and
		// before list rows replace a popup.
		setView(1);
		mLMusicPopupData.setVisibility(View.VISIBLE);
		//常に初期化する
		mTvPopupTop.setText(getString(R.string.ui_music_popup_error_top_init));
		mTvPopupTop.setVisibility(View.VISIBLE);
	}

	/**
	 * アルバムをセット＆回転させる
	 * @param bmp 設定するアルバム画像
	 */
	private void setAlbumRotate(final Bitmap bmp) {
		// Flips at once on the UI thread; from any other thread the same task is posted to
		// mHandler, since view calls must run on the UI thread.
		Runnable rotater = createAlbumRotater(bmp);
		boolean isUIThread = AndroidUtility.isUIThread(this);
		if (isUIThread) {
			rotater.run();
			Logger.v(mClassName, "setAlbumRotate(): main.");
		} else {
			mHandler.post(rotater);
			Logger.v(mClassName, "setAlbumRotate(): background thread.");
		}
	}

	/** ダイアログ内表示データ設定 */
	private void setInfoData() {
		// Fills the info dialog only once it exists; until then the values stay in mArtist, mAlbum
		// and mTitle, and onPrepareDialog applies them.
		if (mDInfoDialog != null) {
			TextView tvModel = (TextView) mDInfoDialog.findViewById(R.id.TextViewModelName);
			TextView tvCurrentZone = (TextView) mDInfoDialog.findViewById(R.id.TextViewCurrentZone);
			TextView tvArtist = (TextView) mDInfoDialog.findViewById(R.id.TextViewArtist);
			TextView tvAlbum = (TextView) mDInfoDialog.findViewById(R.id.TextViewAlbum);
			TextView tvTitle = (TextView) mDInfoDialog.findViewById(R.id.TextViewTitle);

			// ターゲット機種が2の場合はゾーン表示を非表示
			if (mApp.getTargetModel() == 2) {
				LinearLayout lInfo = (LinearLayout) mDInfoDialog.findViewById(R.id.CurrentZoneLayout);
				lInfo.setVisibility(View.INVISIBLE);
			}

			// The zone name stays empty when no zone entry has the controlled zone's ID.
			int zoneNum = getControlZone();
			ZoneEntity[] zones = ObmelioRemoteFacade.getZones(true);

			String zoneName = "";
			for (ZoneEntity zone : zones) {
				if (zone.getIdAsInt() == zoneNum) {
					zoneName = zone.getName();
					break;
				}
			}

			tvModel.setText(getMachine().getMachineName());
			tvCurrentZone.setText(zoneName);
			tvArtist.setText(mArtist);
			tvAlbum.setText(mAlbum);
			tvTitle.setText(mTitle);
		}
	}
}
