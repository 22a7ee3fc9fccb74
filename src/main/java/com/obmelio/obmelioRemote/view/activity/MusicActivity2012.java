/*
 * Runs a network-music screen for a receiver controlled over ISCP. Device messages arrive through
 * the onEcon* callbacks of ActivityBase, such as NLT list state, NLA list pages, play status,
 * time, album art, popups and keyboard prompts. Button taps, list taps and seek-bar drags become
 * ISCP packets sent with writeSocket. mLayer records the screen shown (0 service top list, 1
 * popup, 3 playback, 99 after each NLT), and setView sets widget visibility to match. List pages
 * are fetched by background requestNLA tasks keyed by service, layer and offset, guarded by
 * mISCPSyncRoot and cached in NetListQueue or on external storage. Many branches also depend on a
 * "2013" model type and on demo mode.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.AndroidUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.MusicListAdapter2012;
import com.obmelio.obmelioRemote.adapter.MusicListAdapterTop;
import com.obmelio.obmelioRemote.adapter.MusicListNLAAdapter;
import com.obmelio.obmelioRemote.adapter.MusicListNLAAdapter2012;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.BitmapMakerRotation;
import com.obmelio.obmelioRemote.common.IConst;
import com.obmelio.obmelioRemote.common.MakeListItem;
import com.obmelio.obmelioRemote.common.NetListHandler;
import com.obmelio.obmelioRemote.common.NetListInfoCacheSD;
import com.obmelio.obmelioRemote.common.NetListQueue;
import com.obmelio.obmelioRemote.common.PageMaker;
import com.obmelio.obmelioRemote.common.ThreadPoolManager;
import com.obmelio.obmelioRemote.econtrol.ISCPCmdSelector;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.MusicListItemsTop;
import com.obmelio.obmelioRemote.model.NLTItemInfo;
import com.obmelio.obmelioRemote.model.NetItemInfo;
import com.obmelio.obmelioRemote.model.NetListInfo;
import com.obmelio.obmelioRemote.model.NetListOffset;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.view.MarqueeView;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;
import com.obmelio.obmelioRemote.view.widget.SearchBarWidget;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @brief Library Activity
 */

public final class MusicActivity2012 extends ActivityBase implements DialogInterface.OnDismissListener, NetListHandler, SearchBarWidget.onSearchListener {
	/** Final Instance Variable */
	/**  Maximum number of length of user name/password + visible length */
	private static final int MAX_ACCOUNT_LENGTH = 128;
	/** Maximum number of list text item in popup message */
	private static final int POPUP_MAX_LIST_CNT = 13;
	/** Maximum number showed in popup message */
	private static final int POPUP_MAX_MESSAGE_CNT = 15;
	/** dialog-IDs */
	private static final int DIALOG_PROCESSING = 0;
	/**
	 * Ids passed to showDialog; onCreateDialog builds each dialog once and onPrepareDialog
	 * re-prepares it on every show.
	 */
	private static final int DIALOG_AUTH_USER = 1;
	private static final int DIALOG_AUTH_PASS = 2;
	private static final int DIALOG_SEARCH_WORD = 3;
	private static final int DIALOG_INFO = 4;
	private static final int DIALOG_PROCESSING_SHOW = 5;

	/** Search bar */
	private static SearchBarWidget mSearchBarWidget = null;

	/** Instance CharSequence Variable */
	/** Song list display area */
	private ListView mLvListView = null;
	/** Title display area */
	private MarqueeView mMvTitle = null;
	/** Artist name display area */
	private TextView mTvArtist = null;
	/** Album name display area */
	private TextView mTvAlbum = null;
	/** Time under song sending-out display area */
	private TextView mTvLapTime = null;
	/** Line display area */
	private TextView mTvLapLine = null;
	/** Length immediate display area */
	private TextView mTvTotalTime = null;
	/** Top pop-up message display screen */
	private TextView mTvPopupTop = null;
	/** Title part pop-up message display screen */
	private TextView mTvPopupTitle = null;
	/** Body part pop-up message display screen */
	private TextView mTvPopupMessage = null;
	/**presentation screen of right bottom pop message list item */
	private TextView[] mTvPopupList = null;
	/** Current folder name display screen */
	private TextView mTvDirectoryText = null;
	/** User name and password input screen */
	private EditText mEtEditAuth = null;
	/** Album picture data display screen (front) */
	private ImageView mImArtDataFront = null;
	/** Album picture data display screen (back) */
	private ImageView mImArtDataBack = null;
	/** Display screen for current folder icon (left) */
	private ImageView mImDirIconLeft = null;
	/** Display screen for current folder icon (right) */
	private ImageView mImDirIconRight = null;
	/** player icon display section */
	private ImageView mImPlayerIcon = null;
	/**
	 * Schedules delayed work: the 5-second escalation of the progress dialog and deferred layer
	 * requests from onReceiveRequest.
	 */
	private ScheduledThreadPoolExecutor mUIThreadPool = ThreadPoolManager.getThreadPool(0);

	/** Instance Variable (Grobal) */
	/** music list */
	private ListAdapter mLaAdapter = null;
	/**
	 * Adapter over mNetListOffset for NLA-backed lists (UI types "0" and "5"); updateList
	 * refreshes it after each received page and clearSearchResult rebuilds it.
	 */
	private MusicListNLAAdapter mLaNLAAdapter = null;
	/** List view item structure store definition value */
	private List<MusicListItemsTop> mLItems = null;
	/**
	 * Rows of the service top list built by dispTop; setServiceID maps a tapped position back to a
	 * service ID through this list.
	 */
	private List<MusicListItemsTop> mLItemsTop = null;

	/**
	 * Set in initView; mControlInfo supplies the model type, and a value of "2013" selects a
	 * different branch in many handlers.
	 */
	private App mApp = null;

	private ControlInfo mControlInfo = null;
	/** Instance Variable (Service List) */
	/** NLT message result save destination */
	private NLTItemInfo mNLTItemInfo = null;
	/**NLA offset storage destination*/
	private NetListOffset mNetListOffset = null;
	/** Defined value to determine the current selected layer Definition value to determine the current selected layer */
	private int mLayer = 99;
	/** Classification list of Net-Service service. */
	private NetServiceEntity[] mNetServieEnts = null;

	/** Handler for posting to the UI thread */
	private Handler mHandler = new Handler();
	/** Task to update display for popup-dialog */
	private ScheduledFuture<?> mDialogFuture = null;
	/** Task to update display for list intervals */
	private ScheduledFuture<?> mIntervalFuture = null;
	/**Thread group for layer requests */
	private ScheduledThreadPoolExecutor mLayerThread = ThreadPoolManager.getThreadPool(0);
	/**Thread group for page requests */
	private ScheduledThreadPoolExecutor mPageThread = ThreadPoolManager.getThreadPool(0);
	/**Map for layer task management */
	private final HashMap<String, Future<?>> mLayerTasks = new HashMap<String, Future<?>>();
	/**Map for page task management. map implemented*/
	private final HashMap<String, Future<?>> mPageTasks = new HashMap<String, Future<?>>();
	/**Map to find out time taken to acquire data*/
	private final HashMap<String, String> mResponse = new HashMap<String, String>();
	/**sync-root used when NLA is processing */
	private final Object mISCPSyncRoot = new Object();

	/** Dialog display management */
	/**variable to save progress dialog */
	private Dialog mDProcessDialog = null;
	/** dialog variable to save user input dialog */
	private Dialog mDAccountDialog = null;
	/** dialog variable to save password input dialog */
	private Dialog mDPasswordDialog = null;
	/** dialog variable to save INternet search word input dialog */
	private Dialog mDSerchDialog = null;
	/** dialog variable to save Directory information display dialog */
	private Dialog mDInfoDialog = null;
	/** variable to store show form of progress dialog		 **/
	private Dialog mDProcessShowDialog = null;

	/** animation variable */
	private Animation mAAnim = null;
	/**
	 * mAAnim points at one of these two; Back and Music-top choose the back slide, while list
	 * taps, resume and keyboard prompts restore the forward slide.
	 */
	private Animation mAAnimForward = null;
	private Animation mAAnimBack = null;

	/** Area of each layer */
	private LinearLayout mLMusicPlay = null;      // Song playback/operation screen display area
	private LinearLayout mLMusicPopup = null;     // Pop-up message screen display area left
	private LinearLayout mLMusicPopupData = null; // Pop-up message screen display area right
	private LinearLayout mLInfoLayout = null;     // Song Information Area
	private LinearLayout mLDirLayout = null;      // Current folder information display area
	private LinearLayout mLPlayTime = null;       // Time display area

	/** variable to control album picture animation */
	private BitmapMakerRotation mBitmapMakerRotation = null;

	/** variable to store album picture bitmap */
	private Bitmap mBBmpBase = null; /** Bitmap for undefined album picture */
	private Bitmap mBBmp = null;  /** Bitmap used for animation */
	/** instance variables to store artist names. Needed for destination change */
	private String mArtist = null;
	/** Instance variables to store album names. Needed for the destination change */
	private String mAlbum = null;
	/** Instance variables to store titles. Needed for the destination change */
	private String mTitle = "";
	/** Instance variables to store jacket pixture information. Needed for the destination change */
	private String mSArtData = null;
	/** variable to store request interval */
	private int mReqInterval = 0;
	/** Button (buttons) */
	private CustomImageButton mBtnInfo = null;        // Information displays the current destination.
	private CustomImageButton mBtnBack = null;        // Return to the previous screen.
	private CustomImageButton mBtnMusicTop = null;    // Go to NetRadio top.
	private CustomImageButton mBtnNowPlay = null;     // Go to the current playback screen.
	private CustomImageButton mBtnPrev = null;        // previous song
	private CustomImageButton mBtnPlay = null;        // start playback
	private CustomImageButton mBtnPause = null;       // pause playback
	private CustomImageButton mBtnNext = null;        // Next
	private CustomImageButton mBtnMenu = null;        // MENU
	private Button mBtnPopup1 = null;         // Message 1  Select the pop-up message.
	private Button mBtnPopup2 = null;         // Message 2  Select the pop-up message.
	/**
	 * Set by dispPopupMessage from a button row starting '0', '1' or '2'; the popup buttons read
	 * it to decide whether to send NTC code 10 or 11 before code 12.
	 */
	private int mSelectButton = 0;
	/** Frag to show if recording says "User name/password" Request dialog is displayed */
	private boolean mIsDialog = false;
	/** Defines value to recognize current state of playback. */
	private boolean mIsNowPlaying = false;
	/**
	 * Cleared when Music-top is pressed from the playback layer; the Now-Playing button then
	 * re-shows playback locally without sending a request, and sets this back to true.
	 */
	private boolean mIsToggle = true;
	/** Direction of album picture rotation */
	private int mRotate = 1; //1:right 2:left
	/** Frag to show front/ reverse of picture */
	private boolean mIsFront = true;

	/**
	 * Total offset of the current list from NetListOffset; updateList compares allNetItemList size
	 * with it to detect that every page has been collected.
	 */
	private int totalIdx = 0;
	/**user lickeNotlike buttons for USB Playback*/
	private CustomImageButton mF1Btn = null;
	/**
	 * Extra function buttons; the NMS handler gives them artwork and visibility, and each sends
	 * its own NTC code when tapped.
	 */
	private CustomImageButton mF2Btn = null;
	private CustomImageButton mModeBtn = null;
	private CustomImageButton mShuffBtn = null;
	/**SeekBar */
	private SeekBar mSeekBar = null;
	/**
	 * Time labels beside the seek bar; mPlayTimeTV also serves as the drag-start reference read by
	 * onStartTrackingTouch.
	 */
	private TextView mPlayTimeTV = null;
	private TextView mTotalTimeTV = null;
	public TextView mResultText = null;
	private int mDuration = 0;
	/**
	 * True while the user drags the seek bar, so incoming time reports do not move the bar or
	 * overwrite the label under the finger.
	 */
	private boolean IsSeekBarTouch = false;

	/**
	 * Whether the current list may show the search bar once all pages are loaded; setView(2) sets
	 * it for the 2013 model and updateList reads it.
	 */
	private boolean booSearchBar = false;
	private boolean booDispTop = false;//displayed at top "Internet Radio" or not
	private boolean booClickTrackMenu = false;//click "network"
	private boolean booSearch = false;//click magnifier button
	/**
	 * Service ID and two-digit hex layer of the last NLA list shown, kept so clearSearchResult can
	 * rebuild the same adapter after a search.
	 */
	private String serviceID2 = "";
	private String layer2 = "";
	/**
	 * Maps an absolute list index, stored as a decimal string, to its title; changeList uses it in
	 * reverse to find the full-list position of a search hit.
	 */
	private HashMap<String, String> hashMap = new HashMap<String, String>();//Click the track list to select the search results
	private List<NetItemInfo> newNetItemList = new ArrayList<NetItemInfo>();//search results item
	private List<NetItemInfo> allNetItemList = new ArrayList<NetItemInfo>(); //new list
	private List<MusicListItemsTop> musicItems = null;//select the track list

	private LinearLayout mLShufflePlayTime = null; //Mode /shuffle button layer.
	private LinearLayout mLLikePlayTime = null; //ike/notlike buttons layer.
	private LinearLayout mLSeekBarLayout = null;  // progress bar layer

	/**
	 * Set by the Music-top button; the next setView(2) on a searchable list shows the search bar
	 * once and clears the flag.
	 */
	private boolean booNetTopReturn = false;
	/**
	 * When true, onEconNLT keeps the collected list data and setView(2) re-shows the search bar;
	 * onPause resets it.
	 */
	private boolean booOnPauseStatus = false;

	/**
	 * First six characters of each NLA packet already merged into netList, so getNetItemListByPos
	 * does not merge the same page twice.
	 */
	private List<String> offsetList2 = new ArrayList<String>();
	/**
	 * Last raw NLA string; getNetItemListByPos takes its first six characters as the page
	 * identity.
	 */
	private String dataCopy = "";

	/**
	 * Prompt title from getEconKeyboardInputTitle; on the 2013 model it becomes the title of the
	 * input dialog.
	 */
	private String titleKey = "";
	/**
	 * Play-time label text when a seek drag starts; isShortInterval compares the next time report
	 * against it.
	 */
	private String startTime = "";
	/**
	 * Set when a seek drag starts; onEconTimeInfoChanged consumes it on the next time report to
	 * run the short-interval check once.
	 */
	private boolean booSeekBar = false;
	/**Page offset*/
	private int mOffset = 0;

	/**
	 * Items of every merged page in arrival order; it is returned as allNetItemList, which search
	 * filters.
	 */
	private List<NetItemInfo> netList = new ArrayList<NetItemInfo>();

	/** offset value */
	private List<Integer> offsetList = new ArrayList<Integer>();

	/**
	 * Builds every widget, listener and the search bar once through initView.
	 */
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true);
		initView();
	}

	/**
	 * When the inherited sIsMydroidNowPlay flag is set, the play service is stopped and the music
	 * list info is re-requested; otherwise, at layer 0, the service list is rebuilt from current
	 * entities.
	 */
	@Override
	protected final void onResume() {
		super.onResume();
		if (sIsMydroidNowPlay) {
			try {
				if (mIsPlayService != null) {
					mIsPlayService.stop();
					mIsNowPlaying = false;
					getListInfo("music");
				}
			} catch (final RemoteException e) {
				Logger.w(mClassName, e);
			}
		} else if (getLayer() == 0) {
			dispTop();
		}
		// Resume always restarts with the forward slide, whatever Back set before pausing.
		mAAnim = mAAnimForward;
		//Song information display (dialog data)
		setInfoData();
		// A visible search bar is reset to its stopped state so its text and keyboard state start
		// fresh.
		if ((mSearchBarWidget != null) && (mSearchBarWidget.getVisibility() == View.VISIBLE)) {
			mSearchBarWidget.setStatusByOnStop();
		}
	}

	@Override
	protected final void onRestart() {
		super.onRestart();
	}

	/**
	 * Hides the soft keyboard only if the search bar reports it open, so it does not linger over
	 * the next activity.
	 */
	@Override
	protected final void onPause() {
		super.onPause();
		booOnPauseStatus = false;
		mAAnim = mAAnimForward;
		if (SearchBarWidget.booOpenOrCloseSoft) {
			hideSoftKeyBoard();
		}
	}

	/**
	 * Dropping the dialog references makes dismissDialog skip those ids; the SD page cache
	 * directory is deleted and an IOException is only printed.
	 */
	@Override
	protected final void onDestroy() {
		mDProcessDialog = null;
		mDAccountDialog = null;
		mDPasswordDialog = null;
		mDSerchDialog = null;
		try {
			NetListInfoCacheSD.sCacheSD.deleteDir(getApplicationContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Once the play service is bound, it is stopped and the music list info is requested again, as
	 * in onResume; a RemoteException is only logged.
	 */
	@Override
	protected void onServiceConnectedProc() {
		// Service completed when connected.
		try {
			if (mIsPlayService != null) {
				mIsPlayService.stop();
				mIsNowPlaying = false;
				getListInfo("music");
			}
		} catch (final RemoteException e) {
			Logger.w(mClassName, e);
		}
	}

	/**
	 * Back is consumed and routed to pressedBack, which leaves the screen at layer 0 and otherwise
	 * sends an NTC packet to the device; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pressedBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Called once per id by the framework; each new dialog is stored in its field so dismissDialog
	 * knows which ids exist. Dialogs are parented on getParent(), the activity hosting this one.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		final LayoutInflater factory = getLayoutInflater();
		View dialogView = null;
		switch (id) {
		// Transparent progress dialog; its dismissal triggers onDismiss, which either sends a
		// return command or cancels the pending escalation.
		case DIALOG_PROCESSING:
			//Initialization for progress dialog
			dialog = new Dialog(getParent(), R.style.TransparentDialog);
			dialog.setOnDismissListener(this);
			mDProcessDialog = dialog;
			break;
		// The three input ids share one layout. OK runs checkInputString, and Cancel sets
		// mIsDialog so that onDismiss sends NTC code 13.
		case DIALOG_AUTH_USER:
		case DIALOG_AUTH_PASS:
		case DIALOG_SEARCH_WORD:
		{
			//Initialization for user name/Password input dialog
			dialogView = factory.inflate(R.layout.dialog_account, null);
			final CustomDialog account = new CustomDialog.Builder(getParent())
			.setView(dialogView)
			.setPositiveButton(getString(R.string.ui_button_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int whichButton) {
					checkInputString();
				}
			})
			.setNegativeButton(getString(R.string.ui_button_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int whichButton) {
					//Frag Dialog status when the Cancel button is pressed
					mIsDialog = true;
				}
			})
			.setOnKeyListener(new DialogInterface.OnKeyListener() {
				// Back inside an input dialog closes every dialog and then acts as the screen's
				// Back, so the device is told to step back as well.
				public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
					final boolean handled = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dismissDialog();
						pressedBack();
						return true;
					}
					return handled;
				}
			})
			.create();
			account.setOnDismissListener(this);
			if (id == DIALOG_AUTH_USER) {
				account.setTitle(getString(R.string.ui_music_msg_enter_your_user_name));
				mDAccountDialog = account;
			} else if (id == DIALOG_AUTH_PASS) {
				account.setTitle(getString(R.string.ui_music_msg_enter_your_user_password));
				mDPasswordDialog = account;
			} else if (id == DIALOG_SEARCH_WORD) {
				mDSerchDialog = account;
			}
			dialog = account;
		}
			break;
		// The info dialog closes on a tap anywhere in its main layout.
		case DIALOG_INFO: {
				final CustomDialog dInfo = new CustomDialog.Builder(getParent())
				.setView(getLayoutInflater().inflate(R.layout.dialog_info_music, null))
				.setTitle(R.string.ui_dlg_title_info)
				.create(R.style.ThemeInfoDialog);
				final LinearLayout llInfo = (LinearLayout) dInfo.findViewById(R.id.LinearLayoutInfo);
				llInfo.setOnClickListener(new View.OnClickListener() {
					public void onClick(final View v) {
						dInfo.dismiss();
					}
				});
				mDInfoDialog = dInfo;
				dialog = dInfo;
			}
			break;
		// Shown in place of the progress dialog when a reply has not arrived within 5 seconds;
		// onPrepareDialog attaches the tap handler that can send a return command.
		case DIALOG_PROCESSING_SHOW: {
				dialogView = factory.inflate(R.layout.dialog_processing, null);
				final CustomDialog cdProcess = new CustomDialog.Builder(getParent())
				.setView(dialogView)
				.setTitle(getString(R.string.ui_music_msg_connecting))
				.create();
				mDProcessShowDialog = cdProcess;
				dialog = cdProcess;
			}
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Runs on every show. For the progress dialog it schedules dispDialog 5000 ms ahead, and
	 * onDismiss or dismissDialog cancel that task if the reply comes first.
	 */
	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		dialog.setOwnerActivity(this);
		switch (id) {
		case DIALOG_PROCESSING:
			mDialogFuture = mUIThreadPool.schedule(dispDialog(), 5000L, TimeUnit.MILLISECONDS);
			break;
		case DIALOG_AUTH_USER:
		case DIALOG_AUTH_PASS:
		case DIALOG_SEARCH_WORD:
			// Titles: the 2013 model uses the prompt text chosen from the NKY code, other models
			// use fixed strings per id, and demo mode keeps the creation title.
			if (mApp.isDemoMode() == false) {
				if ("2013".equals(mControlInfo.getModelType())) {
					dialog.setTitle(titleKey);
				} else if (id == DIALOG_AUTH_USER) {
					dialog.setTitle(getString(R.string.ui_music_msg_enter_your_user_name));
				} else if (id == DIALOG_AUTH_PASS) {
					dialog.setTitle(getString(R.string.ui_music_msg_enter_your_user_password));
				} else if (id == DIALOG_SEARCH_WORD) {
					dialog.setTitle(getString(R.string.ui_music_search_word));
				}
			}
			// The edit field is looked up on every show because checkInputString reads mEtEditAuth
			// for whichever input dialog is current.
			mEtEditAuth = (EditText) dialog.findViewById(R.id.MusicPlayEditTextAuth);
			setPopupMessage();
			break;
		case DIALOG_INFO:
			setInfoData();
			break;
		case DIALOG_PROCESSING_SHOW:
			((CustomDialog) dialog).getView().setClickable(true);
			((CustomDialog) dialog).getView().setOnClickListener(getProcessingDialogClickListener());
			break;
		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Builds a fresh listener per show of the connecting dialog; the initializer stamps showTime
	 * at that moment.
	 */
	private View.OnClickListener getProcessingDialogClickListener() {
		final View.OnClickListener ret = new View.OnClickListener() {
			private final MusicActivity2012 mRoot = MusicActivity2012.this;
			final int PROCESSING_TIMEOUT = 15 * 1000;
			private long showTime;
			private boolean backSended;
			{
				showTime = System.currentTimeMillis();
				backSended = false;
			}

			public final void onClick(final View v) {
				// A tap sends NTC code 13 once, only after 15 s. Example: a tap at 10 s does
				// nothing, one at 16 s sends, and one at 20 s does nothing because backSended is
				// set.
				if ((System.currentTimeMillis() - showTime >= PROCESSING_TIMEOUT) && !backSended) {
					final ByteBuffer buffer;
					backSended = true;
					buffer = ISCPFactory.makePacketNTC_2Zone(13, mRoot.getControlZone(false));
					mRoot.writeSocket(buffer);
				}
			}
		};
		return ret;
	}

	/**
	 * Shared by the progress and input dialogs. After a cancel or a rejected entry (mIsDialog) it
	 * clears the flag, shows progress and sends NTC code 13 for zone 1; otherwise it cancels the
	 * pending 5-second escalation.
	 */
	public void onDismiss(final DialogInterface dialog) {
		if (mIsDialog) {
			//Last key input when waiting for input of properly
			mIsDialog = false;
			showDialog(DIALOG_PROCESSING);
			final ByteBuffer Buffer = ISCPFactory.makePacketNTC_2Zone(13, getControlZone(false));
			writeSocket(Buffer);
		} else if (mDialogFuture != null) {
			mDialogFuture.cancel(false);
		}
	}

	/**
	 * Shows the icon only for service ID "0A"; for any other ID the icon is left as it was.
	 */
	private void  setMPlayIcon(final NLTItemInfo mNLTItemInfo) {
		if (mNLTItemInfo.getServiceID().equals(String.format("%02X", 0x0A))) {
			final Drawable dr = getResources().getDrawable(R.drawable.ic_spotify_2);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		}
	}

	/**
	 * Handles an NLT list-state message; it is ignored when the selector check fails or
	 * sIsMydroidNowPlay is set. The previous NLT values are kept so that changes in layer,
	 * directory status, service, item count, cursor and UI type can decide between rebuilding the
	 * list, refreshing it, showing playback, showing a popup or going back to the top list.
	 */
	@Override
	protected final void onEconNLT(final String data) {
		if (checkCurrentSelector()) {
			if (sIsMydroidNowPlay == true) {
				return;
			}

			// Collected pages and search data are discarded on each NLT unless booOnPauseStatus
			// asks to keep them.
			if (booOnPauseStatus == false) {
				clearAllTo();
			}

			try {
				// Defaults for the first NLT: service "FF" and layer -1 never match a real NLT, so
				// the change branch below always runs once.
				String preServiceID = String.format("%02X", 0xFF);
				String preDirStatus = "-1";
				String preUIType = "0";
				int preLayer = -1;
				int preCursorPos = 0;
				int preListItem = 0;
				if (mNLTItemInfo != null) {
					preServiceID = mNLTItemInfo.getServiceID();
					preDirStatus = mNLTItemInfo.getDirStatus();
					preCursorPos = mNLTItemInfo.getCursorPos();
					preLayer = mNLTItemInfo.getLayerNum();
					preListItem = mNLTItemInfo.getListItem();
					preUIType = mNLTItemInfo.getUiType();
				}
				// Store data
				mNLTItemInfo = new NLTItemInfo(data);
				// The 2013 reset keeps the playback widgets while something is playing; other
				// non-demo models always hide them. Both reset the layer to 99 and the request
				// interval to 0.
				if ("2013".equals(mControlInfo.getModelType())) {
					initNLT2013();
				} else if (mApp.isDemoMode() == false) {
					initNLT();
				}

				if (!"2013".equals(mControlInfo.getModelType()) && !(mApp.isDemoMode())) {
					if (mNLTItemInfo.getServiceID().equals(String.format("%02X", 0x0A))) {
						setMPlayIcon(mNLTItemInfo);
					}
				}
				// A different layer, directory status, service or item count means a new list: a
				// fresh NetListOffset, a new total for updateList, and cleared memory and SD
				// caches so stale pages with the same keys are not reused.
				if ((preLayer != mNLTItemInfo.getLayerNum()) || (!preDirStatus.equals(mNLTItemInfo.getDirStatus())) || (!preServiceID.equals(mNLTItemInfo.getServiceID())) || (preListItem != mNLTItemInfo.getListItem())) {
					mNetListOffset = new NetListOffset(mNLTItemInfo.getListItem());
					totalIdx = mNetListOffset.getTotalOffset();
					preCursorPos = mNLTItemInfo.getCursorPos();
					NetListQueue.sQueueInfo.clear();
					NetListInfoCacheSD.sCacheSD.Clear(this.getApplicationContext());
				}

				// List branch for UI types "0" and "5" when the directory status is not "0".
				if (!(mNLTItemInfo.getDirStatus().equals("0")) && ((mNLTItemInfo.getUiType().equals("0")) || (mNLTItemInfo.getUiType().equals("5")))) {
					serviceID2 = mNLTItemInfo.getServiceID();
					layer2 = String.format("%02X", mNLTItemInfo.getLayerNum());
					// A new list adapter is built when the cursor did not move or the previous UI
					// was type "3"; otherwise only the existing adapter is refreshed.
					if ((preCursorPos == mNLTItemInfo.getCursorPos()) || (preUIType.equalsIgnoreCase("3"))) {
						// 0 and 8 are View.VISIBLE and View.GONE: the list is shown and the
						// no-result text is hidden.
						mLvListView.setVisibility(0);
						mResultText.setVisibility(8);
						mLaNLAAdapter = new MusicListNLAAdapter(this, R.layout.music_list_view, mNetListOffset, serviceID2, layer2);
						mLvListView.setAdapter(mLaNLAAdapter);
						setView(2);
						final Animation anim = mLvListView.getAnimation();
						// The slide starts only when no list animation is running and the
						// directory status, previous status or service rules out a continued list,
						// so rapid NLTs do not restart the slide.
						if ((anim == null || anim.hasEnded()) && (!preDirStatus.equals(mNLTItemInfo.getDirStatus()) || !preDirStatus.equals("1") || !mNLTItemInfo.getServiceID().equals(String.format("%02X", 0x0A)))) {
							mLvListView.startAnimation(mAAnim);
						}
						// Pending layer and page requests from the previous list are cancelled and
						// forgotten before new ones are queued.
						initTask(mLayerTasks);
						initTask(mPageTasks);
					} else {
						mLaNLAAdapter.notifyDataSetChanged();
					}
				}

				// When the cursor moved and the previous UI was not type "3", only the top-list
				// case (directory status "0", service "F3") is handled here.
				if ((preCursorPos != mNLTItemInfo.getCursorPos()) && (!preUIType.equalsIgnoreCase("3"))) {
					if ((mNLTItemInfo.getDirStatus().equals("0")) && (mNLTItemInfo.getServiceID().equals(String.format("%02X", 0xF3)))) {
						dispTop();
					}
				} else {
					// UI type "2" enters playback. Type "4" shows the popup area, types "1" and
					// "3" leave both areas as they are, and other types hide both.
					if (mNLTItemInfo.getUiType().equals("2")) {
						//Process normal
						initPlayback();
						if (sIsMydroidNowPlay == false) {
							setView(3);
						}
					} else {
						//Process pop-up
						if (!(mNLTItemInfo.getUiType().equals("3"))) {
							if (!(mNLTItemInfo.getUiType().equals("1"))) {
								if (mNLTItemInfo.getUiType().equals("4")) {
									mLMusicPlay.setVisibility(View.GONE);
									mLMusicPopup.setVisibility(View.VISIBLE);
								} else {
									mLMusicPlay.setVisibility(View.GONE);
									mLMusicPopup.setVisibility(View.GONE);
								}
							}
						}
					}
					// Directory status "0" with service "F3" returns to the service top list with
					// a slide.
					if ((mNLTItemInfo.getDirStatus().equals("0")) && (mNLTItemInfo.getServiceID().equals(String.format("%02X", 0xF3)))) {
						dispTop();
						mLvListView.startAnimation(mAAnim);
					}

					dispListDirectry();
				}
			} catch (final Exception e) {
				e.printStackTrace();
				Logger.e(mClassName, "onEconNLT()");
			}
			// The superclass sees the NLT only when this screen handled it.
			super.onEconNLT(data);
		}
	}

	/**
	 * Handles one NLA list page. Failures and sIsMydroidNowPlay are ignored. The page key is
	 * serviceID + two-digit hex layer + page sequence number, which matches the keys that
	 * requestNLA records.
	 */
	@Override
	protected final void onEconNLA(final String data) {
		if (checkCurrentSelector()) {
			if (sIsMydroidNowPlay == true || data.contains("status=\"fail\"")) {
				if (sIsMydroidNowPlay == false) {
					Logger.v("*** NLA failed ***");
				}
				return;
			}

			dataCopy = data;

			try {
				booClickTrackMenu = false;
				//Generate a list of data from the NLA string.
				final PageMaker pageMaker = new PageMaker(data, this.getApplicationContext());
				final String serviceID = mNLTItemInfo.getServiceID();
				final String layer = String.format("%02X", mNLTItemInfo.getLayerNum());
				final String key = serviceID + layer + pageMaker.getSeqNo();

				if (mResponse.get(key) != null) {
					// The round trip becomes the pacing interval. The send time is stored as hex
					// nanoseconds, so 0x3B9ACA00 (1,000,000,000 ns) answered at 1,250,000,000 ns
					// gives mReqInterval = 250 ms.
					mReqInterval = (int) ((System.nanoTime() - Long.parseLong(mResponse.get(key), 16)) / 1000000L);
				}

				//Send request to the next offset > Logic for gathering all the data from before
				if (((mIntervalFuture == null || mIntervalFuture.isDone()) && mNetListOffset.RequestNextList())) {
					onReceiveRequest(serviceID + layer + String.format("%04X", mNetListOffset.getReqList()), 0);
				}

				//When external storage is available and the list has more than 150 items, cache on SD
				if (NetListInfoCacheSD.sCacheSD.isExternalStorageAble()  && (mNLTItemInfo.getListItem() > 150)) {
					NetListInfoCacheSD.sCacheSD.setItemSD(key, data.substring(9, data.length()), this.getApplicationContext());
				} else if (pageMaker.getPage() != null) {
					NetListQueue.sQueueInfo.put(key, pageMaker.getPage());
				}

				// The page is merged into the item list that search filters.
				if (pageMaker.getPage() != null) {
					allNetItemList = getNetItemListByPos(pageMaker);
				}

				// Adapter refresh and search-bar logic are posted to mHandler, created with the
				// activity, so they run on the UI thread.
				final Runnable update = updateList();//List update
				mHandler.post(update);//Apply new data list.
			} catch (final Exception e) {
				e.printStackTrace();
				Logger.e(mClassName, "onEconNLA()");
			}
		}
	}

	/**
	 * Builds a track list row by row, only below layer 0 for UI type "1". A message starting "C"
	 * starts an empty list. Otherwise character 1 is a hex item count, character 2 an icon code
	 * and the rest the row data; for example, character 1 "A" sets a count of 10. The adapter is
	 * recreated for every row.
	 */
	@Override
	protected final void onEconListInfoChanged(final String listInfo) {
		super.onEconListInfoChanged(listInfo);
		try {
			if ((mNLTItemInfo != null) && (getLayer() != 0)) {
				if (mNLTItemInfo.getUiType().equals("1")) {
					mLMusicPopup.setVisibility(View.GONE);
					if (listInfo.substring(0, 1).equals("C")) {
						mLItems = new ArrayList<MusicListItemsTop>();
						dismissDialog();
					} else {
						final String list = listInfo.substring(3, listInfo.length());
						mLMusicPlay.setVisibility(View.GONE);
						setView(2);
						final MakeListItem listitem = new MakeListItem();
						listitem.extractListData(list);
						mLItems.add(new MusicListItemsTop(listitem.setIconList(listInfo.substring(2, 3)), listitem.getListTitle(), listitem.getListArtist(), listitem.getListAlbum(), mNLTItemInfo.getServiceID()));
						mLaAdapter = new MusicListAdapter2012(this, R.layout.music_list_view, mLItems);
						((MusicListAdapter2012) mLaAdapter).setCount(Integer.parseInt(listInfo.substring(1, 2), 16));
						mLvListView.setAdapter(mLaAdapter);
						//Animation start
						final Animation anim = mLvListView.getAnimation();
						if ((anim == null) || (anim.hasEnded())) {
							mLvListView.startAnimation(mAAnim);
						}
					}
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			Logger.e(mClassName, "onEconListInfoChanged()");
		}
	}

	/**
	 * Kept in mArtist so the info dialog can show it later.
	 */
	@Override
	protected final void onEconArtistChanged(final String artist) {
		super.onEconArtistChanged(artist);
		if (checkCurrentSelector()) {
			if (sIsMydroidNowPlay == true) {
				return;
			}
			mArtist = artist;
			mTvArtist.setText(artist);
		}
	}

	/**
	 * A title change after a non-empty title flips the album art to the default image until new
	 * art arrives; the marquee is cleared and restarted so the new text scrolls from the start.
	 */
	@Override
	protected final void onEconTitleChanged(final String title) {
		super.onEconTitleChanged(title);
		if (checkCurrentSelector()) {
			if (sIsMydroidNowPlay == true) {
				return;
			}

			if (!(mTitle.equals(title))) {
				if (!(mTitle.equals(""))) {
					/** Set the album image */
					setAlbumRotate(mBBmpBase);
				}
				mTitle = title;
				mMvTitle.clearMarquee();
				mMvTitle.setText(title);
				mMvTitle.setView(mMvTitle);
				mMvTitle.startMarquee();
			}
			//Song information display (dialog data)
			setInfoData();
		}
	}

	/**
	 * Kept in mAlbum so the info dialog can show it later.
	 */
	@Override
	protected final void onEconAlbumChanged(final String album) {
		super.onEconAlbumChanged(album);
		if (checkCurrentSelector()) {
			if (sIsMydroidNowPlay == true) {
				return;
			}
			mAlbum = album;
			mTvAlbum.setText(album);
		}
	}

	/**
	 * Extends the superclass list with the command prefixes this screen consumes; when the
	 * superclass gives none, a new list is used.
	 */
	@Override
	protected final String[] getPermissionIscpCommands() {
		List<String> list = Utility.nvl(Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>());
		list.add("NMS");
		list.add("NTC");
		list.add("NJA");
		list.add("NAL");
		list.add("NAT");
		list.add("NKY");
		list.add("NLS");
		list.add("NLT");
		list.add("NLA");
		list.add("NST");
		list.add("NPU");
		list.add("SLI");
		list.add("SLZ");
		list.add("SL3");
		list.add("SL4");
		list.add("NTM");
		list.add("NTI");
		list.add("PWR");
		list.add("ZPW");
		list.add("PW3");
		list.add("PW4");
		String[] result = Utility.toArray(String.class, list);
		return result;
	}
	/**
	 * Reads a three-character status: play state, repeat and shuffle. For example, "P-S" means
	 * playing, repeat-off artwork and shuffle-on artwork. Strings of any other length change
	 * nothing.
	 */
	@Override
	protected final void onEconPlayStatusChanged(final String data) {
		super.onEconPlayStatusChanged(data);
		char curStatus;
		curStatus = data.charAt(0);
		if (checkCurrentSelector()) {
			if (sIsMydroidNowPlay == true) {
				return;
			}
			if (data.length() == 3) {
				if (curStatus == 'P') {
					// Now playing
					mIsNowPlaying = true;
					// At the playback layer the Now-Playing button stays hidden, because
					// setView(3) removes it.
					if (3 != getLayer()) {
						mBtnNowPlay.setVisibility(View.VISIBLE);
					}
					mBtnPlay.setVisibility(View.GONE);
					mBtnPause.setVisibility(View.VISIBLE);
				} else if (curStatus == 'p') {
					// paused
					mBtnPlay.setVisibility(View.VISIBLE);
					mBtnPause.setVisibility(View.GONE);
				} else if ((curStatus == 'S') || (curStatus == 'E')) {
					mBtnPlay.setVisibility(View.VISIBLE);
					mBtnPause.setVisibility(View.GONE);
					mIsNowPlaying = false;
					if (3 != getLayer()) {
						mBtnNowPlay.setVisibility(View.INVISIBLE);
					}
				}
				// Repeat status
				curStatus = data.charAt(1);
				if (curStatus == '-') {
					mLShufflePlayTime.setVisibility(View.VISIBLE);
					mModeBtn.setVisibility(View.VISIBLE);
					mModeBtn.setBackgroundResource(R.drawable.btn_repeat_off);
				} else if (curStatus == 'R') {
					mLShufflePlayTime.setVisibility(View.VISIBLE);
					mModeBtn.setVisibility(View.VISIBLE);
					mModeBtn.setBackgroundResource(R.drawable.btn_repeat_all);
				} else if (curStatus == '1') {
					mLShufflePlayTime.setVisibility(View.VISIBLE);
					mModeBtn.setVisibility(View.VISIBLE);
					mModeBtn.setBackgroundResource(R.drawable.btn_repeat_once);
				} else if (curStatus == 'F') {
					// Folder repeat ('F') only gets its artwork on the 2013 model; other models
					// leave the repeat button unchanged.
					if ("2013".equals(mControlInfo.getModelType())) {
						mLShufflePlayTime.setVisibility(View.VISIBLE);
						mModeBtn.setVisibility(View.VISIBLE);
						mModeBtn.setBackgroundResource(R.drawable.btn_repeat_folder);
					}
				} else if (curStatus == 'x') {
					mModeBtn.setVisibility(View.GONE);
				}
				// Shuffle status
				curStatus = data.charAt(2);
				if (curStatus == '-') {
					mLShufflePlayTime.setVisibility(View.VISIBLE);
					mShuffBtn.setVisibility(View.VISIBLE);
					mShuffBtn.setBackgroundResource(R.drawable.btn_shuffle_off);
				} else if (curStatus == 'S') {
					mLShufflePlayTime.setVisibility(View.VISIBLE);
					mShuffBtn.setVisibility(View.VISIBLE);
					mShuffBtn.setBackgroundResource(R.drawable.btn_shuffle_on);
				} else if (curStatus == 'x') {
					mShuffBtn.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Assembles album art sent in several packets, only for selectors 43, 40 and 39. Character 1
	 * "0" starts a new image and everything after the first two characters is appended. The packet
	 * with character 1 "2" and character 0 "0" is the last one.
	 */
	@Override
	protected final void onEconAlbumArtChanged(final String artData) {
		super.onEconAlbumArtChanged(artData);
		if (checkCurrentSelector()) {
			if (sIsMydroidNowPlay == true) {
				return;
			}
			//NAL from iPodGroup
			if ((43 == getSelectorInZone(getControlZone(true))) || ((40 == getSelectorInZone(getControlZone(true)))) || (39 == getSelectorInZone(getControlZone(true)))) {
				try {
					//Gather data for header portion
					if (artData.substring(1, 2).equals("0")) {
						mSArtData = "";
					}
					mSArtData = mSArtData + artData.substring(2, artData.length());
					//When the last data packet is received.
					if ((artData.substring(1, 2).equals("2")) && (artData.substring(0, 1).equals("0"))) {
						//Set the album
						mBitmapMakerRotation.setBmpImage(mImArtDataFront, mImArtDataBack);
						// Data starting with "n" is not decoded, so mBBmp keeps its previous
						// bitmap. Undecodable bytes fall back to the default art. Any exception is
						// logged and the art is left unchanged.
						if (!(mSArtData.substring(0, 1).equals("n"))) {
							final byte[] bytes = mBitmapMakerRotation.stringToByte(mSArtData);
							mBBmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
							if (mBBmp != null) {
								mBBmp = mBitmapMakerRotation.bitmapMaker(mBBmp);
							} else {
								mBBmp = mBBmpBase;
							}
						}
						/** Set the album image */
						setAlbumRotate(mBBmp);
					}
				} catch (final Exception e) {
					e.printStackTrace();
					Logger.e(mClassName, "onEconAlbumArtChanged()");
				}
			}
		}
	}

	/**
	 * Switches to layer 1; setView(1) empties every popup widget before dispPopupMessage fills the
	 * new text.
	 */
	@Override
	protected final void onEconPopupMessage(final String popup) {
		setLayer(1);
		setView(1);
		dispPopupMessage(popup);
		mLMusicPlay.setVisibility(View.GONE);
		mLMusicPopup.setVisibility(View.VISIBLE);
		mLMusicPopupData.setVisibility(View.VISIBLE);
		dismissDialog();
	}

	/**
	 * Code "00" opens no dialog. Codes "01" and "0B" ask for a user name, "02" and "0C" for a
	 * password, and any other code opens the search-word dialog; the popup area is shown in all
	 * cases.
	 */
	@Override
	protected final void onEconKeyboardInput(final String key) {
		titleKey = getEconKeyboardInputTitle(key);
		if (!(key.equals("00"))) {
			if ((key.equals("01")) || (key.equals("0B"))) {
				showDialog(DIALOG_AUTH_USER);
			} else if ((key.equals("02")) || (key.equals("0C"))) {
				showDialog(DIALOG_AUTH_PASS);
			} else {
				showDialog(DIALOG_SEARCH_WORD);
			}
		}
		mLMusicPopup.setVisibility(View.VISIBLE);
		mLMusicPopupData.setVisibility(View.VISIBLE);
		mAAnim = mAAnimForward;
	}

	/**
	 * Codes "01" to "0D" each select a prompt string; any other code leaves the previous titleKey
	 * as it was.
	 */
	private String getEconKeyboardInputTitle(final String key) {
		if (key.equals("01")) {
			titleKey = getString(R.string.ui_music_msg_NKY01);
		} else if (key.equals("02")) {
			titleKey = getString(R.string.ui_music_msg_NKY02);
		} else if (key.equals("03")) {
			titleKey = getString(R.string.ui_music_msg_NKY03);
		} else if (key.equals("04")) {
			titleKey = getString(R.string.ui_music_msg_NKY04);
		} else if (key.equals("05")) {
			titleKey = getString(R.string.ui_music_msg_NKY05);
		} else if (key.equals("06")) {
			titleKey = getString(R.string.ui_music_msg_NKY06);
		} else if (key.equals("07")) {
			titleKey = getString(R.string.ui_music_msg_NKY07);
		} else if (key.equals("08")) {
			titleKey = getString(R.string.ui_music_msg_NKY08);
		} else if (key.equals("09")) {
			titleKey = getString(R.string.ui_music_msg_NKY09);
		} else if (key.equals("0A")) {
			titleKey = getString(R.string.ui_music_msg_NKY0A);
		} else if (key.equals("0B")) {
			titleKey = getString(R.string.ui_music_msg_NKY0B);
		} else if (key.equals("0C")) {
			titleKey = getString(R.string.ui_music_msg_NKY0C);
		} else if (key.equals("0D")) {
			titleKey = getString(R.string.ui_music_msg_NKY0D);
		}
		return titleKey;
	}

	/**
	 * True when the reported lap time is less than the drag-start time plus 4 seconds. The
	 * received time is taken before the "/". Example: "01:10/03:45" against "1:08" gives 70 versus
	 * 68 + 4 = 72, so it is short.
	 */
	private boolean isShortInterval(final String receiveTime, final String playTime) {
		boolean isShort = true;
		int rMinuteTime = 0;
		int rSecendTime = 0;
		int pMinuteTime = 0;
		int pSecendTime = 0;
		final String[] rtArray = receiveTime.split("/")[0].split(":");
		final String[] ptArray = playTime.split(":");
		// A leading zero is handled by reading only the second digit, so "09" gives 9 minutes and
		// "00" leaves 0.
		if (rtArray[0].length() != 1) {
			if (rtArray[0].substring(0, 1).equals("0")) {
				if (!rtArray[0].substring(1, 2).equals("0")) {
					rMinuteTime = Integer.parseInt(rtArray[0].substring(1, 2)) * 60;
				}
			} else {
				rMinuteTime = Integer.parseInt(rtArray[0].substring(0, 2)) * 60;
			}
		}
		if (rtArray[1].substring(0, 1).equals("0")) {
			if (!rtArray[1].substring(1, 2).equals("0")) {
				rSecendTime = Integer.parseInt(rtArray[1].substring(1, 2));
			}
		} else {
			rSecendTime = Integer.parseInt(rtArray[1].substring(0, 2));
		}
		final int rTimeTotal = rMinuteTime + rSecendTime;
		// The play time comes from a label that may have a one-digit minute field, such as "1:08",
		// so both widths are parsed.
		if (ptArray[0].length() == 1) {
			if (!ptArray[0].substring(0, 1).equals("0")) {
				pMinuteTime = Integer.parseInt(ptArray[0]) * 60;
			}
		} else {
			if (ptArray[0].substring(0, 1).equals("0")) {
				if (!ptArray[0].substring(1, 2).equals("0")) {
					pMinuteTime = Integer.parseInt(ptArray[0].substring(1, 2)) * 60;
				}
			} else {
				pMinuteTime = Integer.parseInt(ptArray[0].substring(0, 2)) * 60;
			}
		}
		if (ptArray[1].substring(0, 1).equals("0")) {
			if (!ptArray[1].substring(1, 2).equals("0")) {
				pSecendTime = Integer.parseInt(ptArray[1].substring(1, 2));
			}
		} else {
			pSecendTime = Integer.parseInt(ptArray[1].substring(0, 2));
		}
		final int pTimeTotal = pMinuteTime + pSecendTime + 4;
		if (rTimeTotal >= pTimeTotal) {
			isShort = false;
		}
		return isShort;
	}

	/**
	 * Handles "mm:ss/mm:ss" time reports. Reports without "/" or before the first NLT are ignored.
	 * The first report after a seek drag is dropped if it is still short of the drag-start time
	 * plus 4 s.
	 */
	@Override
	protected void onEconTimeInfoChanged(final String data) {
		if ((!(data.contains("/"))) || (mNLTItemInfo == null)) {
			return;
		}

		if ((booSeekBar == true)) {
			booSeekBar = false;
			if (isShortInterval(data, startTime)) {
				return;
			}
		}
		String lap, total;
		final int sep = data.indexOf('/');
		if (sep != -1) {
			// Display strings lose one leading zero: "03:25" becomes "3:25".
			lap = formatTime(data.substring(0, sep));
			total = formatTime(data.substring(sep + 1));
		} else {
			lap = "0:00";
			total = "0:00";
		}

		// Models other than 2013, outside demo mode, show text only for service "0A" and drive the
		// seek bar for other services. The 2013 model and demo mode drive the seek bar only while
		// it is visible and otherwise show text.
		if ("2013".equals(mControlInfo.getModelType()) == false && (mApp.isDemoMode()) == false) {
			if (mNLTItemInfo.getServiceID().equals(String.format("%02X", 0x0A))) {
				//Spotify process
				try {
					mTvLapTime.setText(lap);
					mTvTotalTime.setText(total);
					// A lap of "00:01" marks a new track, so the art rotation direction goes back
					// to right.
					if (data.substring(0, 5).equals("00:01")) {
						mRotate = 1;
					}
				} catch (final Exception e) {
					e.printStackTrace();
					Logger.e(mClassName, "onEconTimeInfoChanged()");
				}
			} else {
				//General process
				final int hourPos = data.indexOf('/') + 1;
				final int secPos = hourPos + 3;
				// A total of "--" means no length is known, so neither the bar nor the total
				// changes.
				if (!(data.substring(hourPos, hourPos + 2).contains("--"))) {
					//Judge when acquired SRC has total song time, older SRC.
					mDuration = Integer.valueOf(data.substring(hourPos, hourPos + 2)) * 60 + Integer.valueOf(data.substring(secPos, secPos + 2));
					if (!IsSeekBarTouch) {
						//Status judgment whether user is touching slide bar
						final String m = data.substring(0, 2);
						final String s = data.substring(3, 5);
						int playTime = 0;
						if (!(m.equals("--")) && !(s.equals("--"))) {
							playTime = Integer.valueOf(m) * 60 + Integer.valueOf(s);
						}
						updatePlayTime(playTime);
						mPlayTimeTV.setText(lap);
					}
					mTotalTimeTV.setText(total);
				}
			}
		} else {
			if (mSeekBar != null && mSeekBar.getVisibility() == View.VISIBLE) {
				//General process
				final int hourPos = data.indexOf('/') + 1;
				// Same parsing as the non-2013 path, used only while the seek bar is visible.
				final int secPos = hourPos + 3;
				if (!(data.substring(hourPos, hourPos + 2).contains("--"))) {
					//Judged by whether the current SRC has total song time, older or old SRC.
					mDuration = Integer.valueOf(data.substring(hourPos, hourPos + 2)) * 60 + Integer.valueOf(data.substring(secPos, secPos + 2));
					if (!IsSeekBarTouch) {
						//Status judgment whether user is touching slide bar
						final String m = data.substring(0, 2);
						final String s = data.substring(3, 5);
						int playTime = 0;
						if (!(m.equals("--")) && !(s.equals("--"))) {
							playTime = Integer.valueOf(m) * 60 + Integer.valueOf(s);
						}
						updatePlayTime(playTime);
						mPlayTimeTV.setText(lap);
					}
					mTotalTimeTV.setText(total);
				}
			} else {
				try {
					mTvLapTime.setText(lap);
					mTvTotalTime.setText(total);
					if (data.substring(0, 5).equals("00:01")) {
						mRotate = 1;    // reset rotation direction (right)
					}
				} catch (final Exception e) {
					e.printStackTrace();
					Logger.e(mClassName, "onEconTimeInfoChanged()");
				}
			}
		}
	}

	/**
	 * Drops only one leading '0': "00:05" becomes "0:05".
	 */
	private String formatTime(final String time) {
		return (time.charAt(0) == '0') ? time.substring(1) : time;
	}

	/**
	 * Sets the bar to a whole percentage of mDuration. Example: 70 s of 225 s gives 70*100/225 =
	 * 31. A zero duration leaves the bar alone, and values past the end stop at 100.
	 */
	private void updatePlayTime(int time) {
		// Progress is a percentage of mDuration, capped at 100.
		if (mDuration > 0) {
			time = time * 100 / mDuration;
			if (time > 100) {
				time = 100;
			}
			if (!IsSeekBarTouch) {
				mSeekBar.setProgress(time);
			}
		}
	}

	/**
	 * Each zone's selector callback goes to changeSelector with its zone number, so only the
	 * controlled zone can close this screen.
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

	/**
	 * The power status is not examined; any power change in the controlled zone leaves the screen.
	 */
	@Override
	protected void onEconPowerChanged(final int powerStatus) {
		changePower(1);
	}

	@Override
	protected void onEconPowerChanged_Zone2(final int powerStatus) {
		changePower(2);
	}

	@Override
	protected void onEconPowerChanged_Zone3(final int powerStatus) {
		changePower(3);
	}

	@Override
	protected void onEconPowerChanged_Zone4(final int powerStatus) {
		changePower(4);
	}
	@Override
	protected void onEconNTSChanged(final String listInfo) {
		super.onEconNTSChanged(listInfo);
	}

	/**
	 * Formats seconds as m:ss; 125 gives "2:05".
	 */
	private String setDispPlayTime(final int time) {
		final String minStr = String.valueOf(time / 60);
		final String secStr = String.format("%1$02d", time % 60);
		return minStr + ":" + secStr;
	}

	/**
	 * On the 2013 model outside demo mode, a nine-character NMS string sets the screen. Character
	 * 0 is the menu flag, characters 1-2 and 3-4 the two function codes, character 6 the time mode
	 * and characters 7-8 the service icon; character 5 is not read. Example: "M01021100" shows the
	 * menu, codes 01 and 02, text time and icon 00.
	 */
	@Override
	protected void onEconNMSChanged(final String listInfo) {
		super.onEconNMSChanged(listInfo);
		if (checkCurrentSelector()) {
			if (sIsMydroidNowPlay == true) {
				return;
			}
			if ("2013".equals(mControlInfo.getModelType())) {
				if (!(mApp.isDemoMode()) && !(listInfo.equals("")) && (listInfo.length() == 9)) {
					final String menu_Str = listInfo.substring(0, 1);
					final String f1_Str = listInfo.substring(1, 3);
					final String f2_Str = listInfo.substring(3, 5);
					final String time_Str = listInfo.substring(6, 7);//N/A / Counter / Slide
					final String icon_Str = listInfo.substring(7, 9);
					final String seekBar_Str = "x";

					setMenuButton(menu_Str);
					displayLikeOrNot(f1_Str, f2_Str);
					// The seek-bar code passed is always "x", so time mode "1" shows the text
					// lap/total rather than the bar.
					setSeekAndTime(seekBar_Str, time_Str);
					setServiceIcon(icon_Str);
				}
			}
		}
	}

	// Menu button process
	private void setMenuButton(final String menu_str) {
		// The menu stays visible for flag "M" and always for service "0A"; without an NLT or flag
		// it is hidden.
		if ((menu_str == null) || (mNLTItemInfo == null)) {
			mBtnMenu.setVisibility(CustomImageButton.INVISIBLE);
		} else {
			if (menu_str.equals("M") || mNLTItemInfo.getServiceID().equals(String.format("%02X", 0x0A))) {
				mBtnMenu.setVisibility(CustomImageButton.VISIBLE);
			} else {
				mBtnMenu.setVisibility(CustomImageButton.INVISIBLE);
			}
		}
	}

	/** Show the seek bar / play time area for the NMS state */
	private void setSeekAndTime(final String seekBar_Str, final String time_Str) {
		final boolean booNlna_Media = false;
		// The seek bar and its row are hidden first. Time mode "1" then shows the lap/line/total
		// texts, mode "2" shows only the lap text, and any other mode hides all three.
		mSeekBar.setVisibility(CustomImageButton.GONE);
		mLSeekBarLayout.setVisibility(View.INVISIBLE);
		if (time_Str.equals("1")) {
			if (booNlna_Media) {
				mLSeekBarLayout.setVisibility(View.VISIBLE);
				mSeekBar.setVisibility(View.VISIBLE);
				mPlayTimeTV.setVisibility(CustomImageButton.VISIBLE);
				mTotalTimeTV.setVisibility(CustomImageButton.VISIBLE);
				mPlayTimeTV.setText("0:00");
				mTotalTimeTV.setText("00:00");
			} else {
				if (seekBar_Str.equals("S")) {    //seekbar
					mLSeekBarLayout.setVisibility(View.VISIBLE);
					mLPlayTime.setVisibility(View.INVISIBLE);
				} else {
					mLSeekBarLayout.setVisibility(View.INVISIBLE);
					mLPlayTime.setVisibility(View.VISIBLE);
					mTvLapTime.setVisibility(View.VISIBLE);
					mTvTotalTime.setVisibility(View.VISIBLE);
					mTvLapLine.setVisibility(View.VISIBLE);
				}
			}
		} else if (time_Str.equals("2")) { //counter
			if (booNlna_Media == true) {
				mPlayTimeTV.setVisibility(CustomImageButton.VISIBLE);
				mPlayTimeTV.setText("0:00");
				mTotalTimeTV.setVisibility(CustomImageButton.GONE);
			} else {
				// The seek bar was just set GONE, so this test passes and the lap counter is
				// shown.
				if (mSeekBar != null && mSeekBar.getVisibility() != View.VISIBLE) {
					mLPlayTime.setVisibility(View.VISIBLE);
					mTvLapTime.setVisibility(View.VISIBLE);
					mTvTotalTime.setVisibility(View.GONE);
					mTvLapLine.setVisibility(View.GONE);
				}
			}
		} else { //N/A
			if (booNlna_Media) {
				mPlayTimeTV.setVisibility(CustomImageButton.GONE);
				mTotalTimeTV.setVisibility(CustomImageButton.GONE);
			} else {
				mTvLapTime.setVisibility(View.GONE);
				mTvTotalTime.setVisibility(View.GONE);
				mTvLapLine.setVisibility(View.GONE);
			}
		}
	}

	/** service icon display */
	private void setServiceIcon(final String str_icon) {
		// Maps a two-character icon code to a drawable and shows it; unknown codes leave the
		// current icon untouched.
		Drawable dr;
		if (str_icon.equals("00")) { //DLNA
			dr = getResources().getDrawable(R.drawable.ic_dlna_2);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("01")) { //Favorite
			dr = getResources().getDrawable(R.drawable.ic_myfavorites2);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("02")) { //V-TuNer
			dr = getResources().getDrawable(R.drawable.ic_vtuner2);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("03")) { //SiriousXM
			dr = getResources().getDrawable(R.drawable.ic_siriusxm2);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("04")) { //Pandora
			dr = getResources().getDrawable(R.drawable.ic_pandora2);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("05")) { //Rhapsody
			dr = getResources().getDrawable(R.drawable.ic_rhapsody2);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("06")) { //Last.FM
			dr = getResources().getDrawable(R.drawable.ic_lastfm2);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("07")) { //Napster
			dr = getResources().getDrawable(R.drawable.ic_napster2);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("08")) { //Slacker
			dr = getResources().getDrawable(R.drawable.ic_slacker2);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("09")) { //Mediafly.
			dr = getResources().getDrawable(R.drawable.ic_mediafly2);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("10")) { // Simfy
			dr = getResources().getDrawable(R.drawable.ic_simfy2);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("11")) { //HomeMedia
			dr = getResources().getDrawable(R.drawable.ic_home_media_2);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("0A")) { //Spotify
			dr = getResources().getDrawable(R.drawable.ic_spotify_2);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("0B")) { //Aupeo
			dr = getResources().getDrawable(R.drawable.ic_aupeo2);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("0C")) { //Radiko
			dr = getResources().getDrawable(R.drawable.ic_radiko2);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("0D")) { //e-obmelio
			dr = getResources().getDrawable(R.drawable.ic_eonkyo2);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("0E")) { //TuneIn
			dr = getResources().getDrawable(R.drawable.ic_tunein);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("0F")) { //Mp3tunes
			dr = getResources().getDrawable(R.drawable.ic_mp3tunes2);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("F2")) { //iRadio
			dr = getResources().getDrawable(R.drawable.ic_selector_iradio);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("F3")) { //Net
			dr = getResources().getDrawable(R.drawable.ic_selector_net);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("F4")) { //Bluetooth
			dr = getResources().getDrawable(R.drawable.ic_selector_bluetooth);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		}
	}

	/**
	 * Shows or hides the function-button row, then gives each button artwork from its
	 * two-character code. Codes with no branch, including F1 "05" and "06" and F2 "06", leave that
	 * button as it was.
	 */
	private void displayLikeOrNot(final String str_msg, final String str_msg_bb) {
		if (str_msg.equals("xx") && str_msg_bb.equals("xx")) {
			mLLikePlayTime.setVisibility(View.INVISIBLE);//USB
		} else {
			mLLikePlayTime.setVisibility(View.VISIBLE);//USB
		}
		//first message
		Drawable dr;
		if (str_msg.equals("xx")) { //undefined
			mF1Btn.setVisibility(View.GONE);
			mLLikePlayTime.setVisibility(View.INVISIBLE);//USB
		} else if (str_msg.equals("01")) { //LIKE
			dr = getResources().getDrawable(R.drawable.btn_like);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(CustomImageButton.VISIBLE);
		} else if (str_msg.equals("02")) { //NOT LIKE
			dr = getResources().getDrawable(R.drawable.btn_not_like);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(CustomImageButton.VISIBLE);
		} else if (str_msg.equals("03")) { //LOVE
			dr = getResources().getDrawable(R.drawable.btn_love);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(CustomImageButton.VISIBLE);
		} else if (str_msg.equals("04")) { //BAN
			dr = getResources().getDrawable(R.drawable.btn_ban);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(CustomImageButton.VISIBLE);
		} else if (str_msg.equals("05")) { //EPISODE: not shown
		} else if (str_msg.equals("06")) { //Live: not shown
		} else if (str_msg.equals("07")) { //BAN
			dr = getResources().getDrawable(R.drawable.btn_banb);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(CustomImageButton.VISIBLE);
		} else if (str_msg.equals("08")) { //BAN
			dr = getResources().getDrawable(R.drawable.btn_banw);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(CustomImageButton.VISIBLE);
		} else if (str_msg.equals("09")) { //FAVORITE
			dr = getResources().getDrawable(R.drawable.btn_favorite_b);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(CustomImageButton.VISIBLE);
		} else if (str_msg.equals("0A")) { //FAVORITE
			dr = getResources().getDrawable(R.drawable.btn_favorite_w);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(CustomImageButton.VISIBLE);
		} else if (str_msg.equals("0B")) { //FAVORITE
			dr = getResources().getDrawable(R.drawable.btn_favorite_y);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(CustomImageButton.VISIBLE);
		} else if (str_msg.equals("0C")) {
			dr = getResources().getDrawable(R.drawable.btn_likec);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(CustomImageButton.VISIBLE);
		} else if (str_msg.equals("0D")) {
			dr = getResources().getDrawable(R.drawable.btn_not_liked);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(CustomImageButton.VISIBLE);
		}
		//second message
		if (str_msg_bb.equals("xx")) { //undefined
			mF2Btn.setVisibility(View.GONE);
		} else if (str_msg_bb.equals("01")) { //LIKE
			dr = getResources().getDrawable(R.drawable.btn_like);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(CustomImageButton.VISIBLE);
		} else if (str_msg_bb.equals("02")) { //NOT LIKE
			dr = getResources().getDrawable(R.drawable.btn_not_like);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(CustomImageButton.VISIBLE);
		} else if (str_msg_bb.equals("03")) { //LOVE
			dr = getResources().getDrawable(R.drawable.btn_love);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(CustomImageButton.VISIBLE);
		} else if (str_msg_bb.equals("04")) { //BAN
			dr = getResources().getDrawable(R.drawable.btn_ban);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(CustomImageButton.VISIBLE);
		} else if (str_msg_bb.equals("05")) { //EPISODE
			dr = getResources().getDrawable(R.drawable.btn_episode);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(CustomImageButton.VISIBLE);
		} else if (str_msg_bb.equals("06")) { //Live: not shown
		} else if (str_msg_bb.equals("07")) { //BAN
			dr = getResources().getDrawable(R.drawable.btn_banb);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(CustomImageButton.VISIBLE);
		} else if (str_msg_bb.equals("08")) { //BAN
			dr = getResources().getDrawable(R.drawable.btn_banw);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(CustomImageButton.VISIBLE);
		} else if (str_msg_bb.equals("09")) { //FAVORITE
			dr = getResources().getDrawable(R.drawable.btn_favorite_b);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(CustomImageButton.VISIBLE);
		} else if (str_msg_bb.equals("0A")) { //FAVORITE
			dr = getResources().getDrawable(R.drawable.btn_favorite_w);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(CustomImageButton.VISIBLE);
		} else if (str_msg_bb.equals("0B")) { //FAVORITE
			dr = getResources().getDrawable(R.drawable.btn_favorite_y);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(CustomImageButton.VISIBLE);
		} else if (str_msg_bb.equals("0C")) { //LIKECONTINUE
			dr = getResources().getDrawable(R.drawable.btn_likec);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(CustomImageButton.VISIBLE);
		} else if (str_msg_bb.equals("0D")) {
			dr = getResources().getDrawable(R.drawable.btn_not_liked);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(CustomImageButton.VISIBLE);
		}
	}

	/**
	 * Looks up every widget before the listeners are attached, because later steps and callbacks
	 * assume these fields are non-null. App and control info are also fetched here for the model
	 * checks.
	 */
	private void initView() {
		setContentView(R.layout.activity_music);

		// Define the GUI:
		// layer information
		mLvListView = (ListView) findViewById(R.id.MusicPlayListView01);
		mAAnimForward = AnimationUtils.loadAnimation(this, R.anim.music_play_forward);
		mAAnimBack = AnimationUtils.loadAnimation(this, R.anim.music_play_back);
		mAAnim = mAAnimForward;

		// layer top
		mLMusicPlay = (LinearLayout) findViewById(R.id.MusicPlayLinearLayoutPlayer);
		mLMusicPopup = (LinearLayout) findViewById(R.id.MusicPlayLinearLayoutPopup);
		mLMusicPopupData = (LinearLayout) findViewById(R.id.MusicPlayLinearLayoutPopup2);
		mLInfoLayout = (LinearLayout) findViewById(R.id.MusicPlayLinearLayoutInfo);
		// Album information
		mImArtDataFront = (ImageView) findViewById(R.id.MusicPlayImageViewAlbumArtFront);
		mImArtDataBack = (ImageView) findViewById(R.id.MusicPlayImageViewAlbumArtBack);
		mBitmapMakerRotation = new BitmapMakerRotation(this);
		mBitmapMakerRotation.setBmpImage(mImArtDataFront, mImArtDataBack);

		//Set the Bitmap to undefined album picture
		mBBmpBase = mBitmapMakerRotation.bitmapMaker(BitmapFactory.decodeResource(getResources(), R.drawable.jct_album_art));
		mBBmp = mBBmpBase;
		mImArtDataFront.setImageBitmap(mBBmpBase);

		//Button
		mBtnBack = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonBack);
		mBtnMusicTop = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonMusicTop);
		mBtnNowPlay = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonNowPlay);
		mBtnInfo = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonInfo);

		//Song information
		mTvArtist = (TextView) findViewById(R.id.MusicPlayTextViewArtist);
		mMvTitle = (MarqueeView) findViewById(R.id.MusicPlayMarqueeViewTitle);
		mTvAlbum = (TextView) findViewById(R.id.MusicPlayTextViewAlbum);

		//play time
		mLPlayTime = (LinearLayout) findViewById(R.id.MusicPlayLayoutPlayTime);
		// Mode /shuffle button layer.
		mLShufflePlayTime = (LinearLayout) findViewById(R.id.MusicPlayLayoutShuffle);
		//ike/notlike button layer
		mLLikePlayTime = (LinearLayout) findViewById(R.id.MusicPlayLayoutLike);
		//progress bar layer
		mLSeekBarLayout = (LinearLayout) findViewById(R.id.AudioPlayCDLinearLayout03);

		mTvLapLine = (TextView) findViewById(R.id.MusicPlayTextViewLapLine);
		mTvLapTime = (TextView) findViewById(R.id.MusicPlayTextViewLapTime);
		mTvTotalTime = (TextView) findViewById(R.id.MusicPlayTextViewTotalTime);

		//pop message
		mTvPopupTop = (TextView) findViewById(R.id.MusicPlayTextViewPopupTop);
		mTvPopupTitle = (TextView) findViewById(R.id.MusicPlayTextViewPopupTitle);
		mTvPopupMessage = (TextView) findViewById(R.id.MusicPlayTextViewPopupMessage);
		// Thirteen slots (POPUP_MAX_LIST_CNT) match the list rows that dispPopupMessage can fill.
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

		// Button (up/down/left/right)
		mBtnPrev = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonPrevios);
		mBtnPlay = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonPlay);
		mBtnPause = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonPause);
		mBtnNext = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonNext);

		// Pop-up message select button
		mBtnPopup1 = (Button) findViewById(R.id.MusicPlayButtonPopup1);
		mBtnPopup2 = (Button) findViewById(R.id.MusicPlayButtonPopup2);

		// Current folder information display area
		mLDirLayout = (LinearLayout) findViewById(R.id.MusicPlayDirectoryLayout);
		mImDirIconLeft = (ImageView) findViewById(R.id.MusicPlayDirectoryIconLeft);
		mImDirIconRight = (ImageView) findViewById(R.id.MusicPlayDirectoryIconRight);
		mTvDirectoryText = (TextView) findViewById(R.id.MusicPlayDirectoryText);

		//player icon display section
		mImPlayerIcon = (ImageView) findViewById(R.id.MusicPlayImageViewIcon);

		//MENU button
		mBtnMenu = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonMenu);

		//like/notlike button for USB
		mF1Btn = (CustomImageButton) findViewById(R.id.MusicPlayUSBImageButtonLike);
		mF2Btn = (CustomImageButton) findViewById(R.id.MusicPlayUSBImageButtonNotLike);
		mModeBtn = (CustomImageButton) findViewById(R.id.MusicPlayUSBImageButtonRepeat);
		mShuffBtn = (CustomImageButton) findViewById(R.id.MusicPlayUSBImageButtonShuffle);

		//SeekBar
		mSeekBar = (SeekBar) findViewById(R.id.DLNAPlayCDSeekBar01);
		mSeekBar.setProgress(0);
		mSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		mPlayTimeTV = (TextView) findViewById(R.id.MusicPlayCDTextView);
		mTotalTimeTV = (TextView) findViewById(R.id.DLNAHomePlayCDTextView05);
		mResultText = (TextView) findViewById(R.id.DLNADisResultTextView);

		// Retrieve the Application/Control-Info:
		mApp = (App) getApplication();
		mControlInfo = mApp.getControlInfo();

		mLvListView.setOnItemClickListener(mOnClickListenerlistItem);
		mLvListView.setOnTouchListener(mOnTouchListener);

		// Register the OnClickListener interface.
		MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
		invoker.addTargets(new View[] {
				mBtnBack,
				mBtnMusicTop,
				mBtnNowPlay,
				mBtnInfo,
				mBtnPrev,
				mBtnPlay,
				mBtnPause,
				mBtnNext,
				mBtnPopup1,
				mBtnPopup2,
				mBtnMenu,
				mModeBtn,
				mShuffBtn,
				mF1Btn,
				mF2Btn
		});
		invoker.addParams(mOnClickListener);
		invoker.invoke();

		setScreenByNexus();
		searchBoxInit();
	}

	private void setScreenByNexus() {
		if (!mApp.mType.equals("Nexus S") && (mApp.mType.startsWith("Nexus"))) {
		}
	}

	/** Search bar initialization */
	private void searchBoxInit() {
		// The search bar is held in a static field, so each new instance replaces it; this
		// instance then receives onSearchChange.
		mSearchBarWidget = (SearchBarWidget) findViewById(R.id.search_bar);
		mSearchBarWidget.setOnSearchListener(this);
	}

	/**
	 * Filtering is posted to mHandler so it runs on the UI thread after the current event.
	 */
	public void onSearchChange(final String searchQuery) {
		final Runnable update = getSearchListPost(searchQuery);
		mHandler.post(update);
	}

	/**
	 * Keeps items whose title contains the trimmed query, ignoring case; "rock" matches "Classic
	 * Rock". A blank query yields an empty list.
	 */
	private List<NetItemInfo> getNetItemListByRearch(final String queryString, final List<NetItemInfo> netItemList) {
		final List<NetItemInfo> newNetItemList = new ArrayList<NetItemInfo>();
		final int listSize = netItemList.size();
		for (int i = 0; i < listSize; i++) {
			if ((!(queryString.trim().equals(""))) && (netItemList.get(i).getTitle().toLowerCase().contains(queryString.trim().toLowerCase()))) {
				newNetItemList.add(netItemList.get(i));
			}
		}
		return newNetItemList;
	}

	/**
	 * Same matching as for NLA items, applied to the text of track-list rows.
	 */
	private List<MusicListItemsTop> getMusicItemListByRearch(final String queryString, final List<MusicListItemsTop> musicItemList) {
		final List<MusicListItemsTop> newMusicItemList = new ArrayList<MusicListItemsTop>();
		final int listSize = musicItemList.size();
		for (int i = 0; i < listSize; i++) {
			if ((!(queryString.trim().equals(""))) && (musicItemList.get(i).getText().toLowerCase().contains(queryString.trim().toLowerCase()))) {
				newMusicItemList.add(musicItemList.get(i));
			}
		}
		return newMusicItemList;
	}

	/**
	 * Appends a page's items to netList unless the page was already merged, detected by mOffset
	 * being recorded in offsetList or by the packet's first six characters being in offsetList2.
	 * Each item's absolute index is mapped to its title in hashMap. Example: a first page at
	 * offset 0 with 25 items registers keys "0" to "24", records 25 and leaves mOffset at 50.
	 */
	private List<NetItemInfo> getNetItemListByPos(final PageMaker pageMaker) {
		final int startIdx = Integer.parseInt(pageMaker.getPage().getXmlOffset());
		final int endIdx = Integer.parseInt(pageMaker.getPage().getXmlTotalItems());
		for (int n = 0; n < offsetList.size(); n++) {
			if (offsetList.get(n) == mOffset) {
				return netList;
			} else {
				continue;
			}
		}
		for (int n = 0; n < offsetList2.size(); n++) {
			if (offsetList2.get(n).equals(dataCopy.substring(0, 6))) {//This row should be 6.
				return netList;
			} else {
				continue;
			}
		}
		int tcount = startIdx;
		for (int i = 0; i < endIdx; i++) {
			final NetListInfo netListInfo = pageMaker.getPage();
			if (netListInfo != null) {
				final NetItemInfo item = (NetItemInfo) netListInfo.getXmlNetList().get(i);
				final String titleName = item.getTitle();
				hashMap.put(tcount + "", titleName);//Register to the hashMap
				mOffset += 1;
				tcount += 1;
				netList.add(item);
			}
		}
		offsetList2.add(dataCopy.substring(0, 6));//Register packet request
		offsetList.add(mOffset);//record each request information.
		mOffset += endIdx;

		return netList;
	}

	/** initialize area  */
	/** Initialize the contents of the display when ok.*/
	private void initPlayback() {
		// Shows the player, with a slide unless the screen is already at layer 3, and resets the
		// rotation to right. Labels are set to the defaults and artist, album, title and status
		// are queried so replies refill them.
		mLMusicPlay.setVisibility(View.VISIBLE);
		if (3 != getLayer()) {
			mLMusicPlay.startAnimation(mAAnimForward);
		}
		mRotate = 1;
		initPlaybackStatus();
		sendQstn();
	}

	/**
	 * Puts default art and labels back and clears mTitle, so the next title change does not flip
	 * the art.
	 */
	private void initPlaybackStatus() {
		/** Initialize the album image */
		initAlbumArt(3);
		//Initialize the album data area, unknown data.
		mTvArtist.setText(getString(R.string.ui_music_default_title));
		mTitle = "";
		mMvTitle.clearMarquee();
		mMvTitle.setText(getString(R.string.ui_music_default_title));
		mTvAlbum.setText(getString(R.string.ui_music_default_title));

		//Song information display (dialog data)
		setInfoData();
	}

	/**
	 * While playing, the 2013 model keeps the icon, time, menu, seek and function rows so playback
	 * controls survive list navigation.
	 */
	private void initNLT2013() {
		dismissDialog();

		if (!mIsNowPlaying) {
			mImPlayerIcon.setVisibility(View.GONE);
			mLPlayTime.setVisibility(View.INVISIBLE);
			mBtnMenu.setVisibility(CustomImageButton.INVISIBLE);
			mLSeekBarLayout.setVisibility(View.INVISIBLE);
			mLLikePlayTime.setVisibility(View.INVISIBLE);
		}
		// Layer 99 matches no screen branch until setView or dispTop sets a real layer, and a zero
		// interval restarts request pacing.
		setLayer(99);
		mReqInterval = 0;
	}

	/**
	 * Other models hide the icon, time and menu on every NLT, whether or not something is playing.
	 */
	private void initNLT() {
		dismissDialog();
		mImPlayerIcon.setVisibility(View.GONE);
		mLPlayTime.setVisibility(View.INVISIBLE); //time area initialize
		mBtnMenu.setVisibility(CustomImageButton.INVISIBLE);
		setLayer(99);
		mReqInterval = 0;
	}

	/**
	 * The art uses two stacked ImageViews flipped by BitmapMakerRotation, and mIsFront names the
	 * one last shown. If the flip is still animating, both views get the default image and the
	 * incoming side is shown. Otherwise the current side stays and is reset when disp is 3.
	 */
	private void initAlbumArt(final int disp) {
		/** Display the set album image */
		Animation anim;
		/** Need to end animation  */
		if (mIsFront) {
			anim = mImArtDataBack.getAnimation();
		} else {
			anim = mImArtDataFront.getAnimation();
		}
		if ((anim != null) && (!anim.hasEnded())) {
			if (mIsFront) {
				if (disp == 3) {
					mImArtDataFront.setImageBitmap(mBBmpBase);
				}
				mImArtDataBack.setImageBitmap(mBBmpBase);
				mImArtDataFront.setVisibility(View.GONE);
				mImArtDataBack.setVisibility(View.VISIBLE);
			} else {
				if (disp == 3) {
					mImArtDataBack.setImageBitmap(mBBmpBase);
				}
				mImArtDataFront.setImageBitmap(mBBmpBase);
				mImArtDataFront.setVisibility(View.VISIBLE);
				mImArtDataBack.setVisibility(View.GONE);
			}
		} else {
			if (mIsFront) {
				if (disp == 3) {
					mImArtDataFront.setImageBitmap(mBBmpBase);
				}
				mImArtDataFront.setVisibility(View.VISIBLE);
				mImArtDataBack.setVisibility(View.GONE);
			} else {
				if (disp == 3) {
					mImArtDataBack.setImageBitmap(mBBmpBase);
				}
				mImArtDataFront.setVisibility(View.GONE);
				mImArtDataBack.setVisibility(View.VISIBLE);
			}
		}
	}

	/** cancel task EVENT  */
	private void initTask(final HashMap<String, Future<?>> tasks) {
		// Cancels each unfinished request with interruption, so requestNLA's sleep ends early,
		// then empties the map so the same keys can be requested again.
		final Iterator<Map.Entry<String, Future<?>>> it = tasks.entrySet().iterator();
		while (it.hasNext()) {
			final Map.Entry<String, Future<?>> entry = it.next();
			final Future<?> future = entry.getValue();
			if ((future != null) && (!future.isDone())) {
				future.cancel(true);
			}
		}
		tasks.clear();
	}

	/** Close the soft keyboard and reset the search bar state */
	private void closeSoftBoard() {
		// Marks the search text as done so hideSoftKeyBoard will act, then resets a visible search
		// bar.
		SearchBarWidget.booSearchTextStatus = true;
		hideSoftKeyBoard();
		if ((mSearchBarWidget != null) && (mSearchBarWidget.getVisibility() == View.VISIBLE)) {
			mSearchBarWidget.setStatusByOnStop();
		}
	}

	/** Hide the soft keyboard if it is shown */
	private void hideSoftKeyBoard() {
		// The keyboard is hidden only when both static search-bar flags say it is open for search
		// text; the flag is then cleared so repeated calls do nothing.
		if (SearchBarWidget.booSearchTextStatus && SearchBarWidget.booOpenOrCloseSoft) {
			App.imm.hideSoftInputFromWindow(mSearchBarWidget.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			SearchBarWidget.booOpenOrCloseSoft = false;
		}
	}

	/** Request a list page (NLA) if it is not cached (RunnableMode) */
	private final Runnable requestNLA(final String key, final NLTItemInfo nltItem, final int req, final int reqInterval) {
		// Checks the memory queue, then the SD cache, and sends an NLA request only when neither
		// holds the page. The offset is read from key characters 4-8, for example "0019" (offset
		// 25) in "0A020019". The send time is stored as hex nanoseconds for onEconNLA. Sleeping
		// reqInterval ms spaces out requests on the same pool.
		final Runnable result = new Runnable() {
			public final void run() {
				try {
					/** judge existed or not cache. */
					NetListInfo item = NetListQueue.sQueueInfo.get(key);
					if ((item == null) && NetListInfoCacheSD.sCacheSD.isExternalStorageAble()) {
						item = NetListInfoCacheSD.sCacheSD.getItemSD(key, getApplicationContext());
					}

					if (item == null) {
						final NetListOffset netListOffset = new NetListOffset(nltItem.getListItem());
						netListOffset.requestIndex(key.substring(4, 8));
						mResponse.put(key, String.format("%X", System.nanoTime()));
						final ByteBuffer buffer = ISCPFactory.makePacketNLA(0, netListOffset.getReqList(), nltItem.getLayerNum(), netListOffset.getStartIdx(), netListOffset.getOffset());
						Logger.e("request list :", "" + netListOffset.getReqList());
						if (buffer != null) {
							writeSocket(buffer);
						}
						// When Utility.sleep returns false, the thread's interrupt flag is set
						// again so the pool sees the cancellation.
						if (!(Utility.sleep(reqInterval))) {
							Thread.currentThread().interrupt();
						}
					}
				} catch (final Exception e) {
					e.printStackTrace();
				} finally {
					// Whether the page was cached, requested or failed, the task removes its own
					// key under the shared lock so the key can be requested again.
					synchronized (mISCPSyncRoot) {
						if (req == 0) {
							mLayerTasks.remove(key);
						} else {
							mPageTasks.remove(key);
						}
					}
				}
			}
		};
		return result;
	}

	/**
	 * Queues a page request for list UI types "0" and "5"; req 0 uses the layer pool and map, and
	 * any other value the page pool and map. A key already pending is skipped.
	 */
	public void onReceiveRequest(final String key, final int req) {
		if ((mNLTItemInfo.getUiType().equals("0")) || (mNLTItemInfo.getUiType().equals("5"))) {
			final Runnable request = requestNLA(key, mNLTItemInfo, req, mReqInterval);
			ExecutorService thread;
			HashMap<String, Future<?>> tasks;
			if (req == 0) {
				//layer switching
				thread = mLayerThread;
				tasks = mLayerTasks;
			} else {
				//Page moving
				thread = mPageThread;
				tasks = mPageTasks;
			}
			synchronized (mISCPSyncRoot) {
				if (!(tasks.containsKey(key))) {
					// A layer request made while page requests are pending is deferred by
					// mReqInterval ms through requestInterval, which calls back here; onEconNLA
					// waits for that deferred call before chaining further pages.
					if ((req == 0) && (mPageTasks.size() != 0)) {
						mIntervalFuture = mUIThreadPool.schedule(requestInterval(key, req), mReqInterval, TimeUnit.MILLISECONDS);
					} else {
						final Future<?> future = thread.submit(request);
						if (future != null) {
							tasks.put(key, future);
						}
					}
				}
			}
		}
	}

	/** update Bitmap (animation)event  EVENT (RunnableMode:Action Setup)	 */
	private final Runnable createAlbumRotater(final Bitmap bmp) {
		// Starts the flip on the side now shown in the direction mRotate gives, loads bmp onto the
		// hidden side and swaps mIsFront. It touches views, so setAlbumRotate runs it on the UI
		// thread.
		final Runnable result = new Runnable() {
			public final void run() {
				mBitmapMakerRotation.applyRotation(mIsFront, mRotate);
				if (mIsFront) {
					mImArtDataBack.setImageBitmap(bmp);
					mIsFront = false;
				} else {
					mImArtDataFront.setImageBitmap(bmp);
					mIsFront = true;
				}
			}
		};
		return result;
	}

	/** List update for PageMaker all dara EVENT(RunnableMode:Action Setup) */
	private final Runnable updateList() {
		// Refreshes the NLA adapter. Once the collected item count equals totalIdx, a list that is
		// not a top-type display (booDispTop false) and allows search (booSearchBar) shows the
		// search bar.
		final Runnable result = new Runnable() {
			MusicActivity2012 mRoot = MusicActivity2012.this;
			public final void run() {
				//Data update
				if (mLaNLAAdapter != null) {
					mLaNLAAdapter.notifyDataSetChanged();
					if (allNetItemList.size() == totalIdx) {
						//PageMaker data have all data!!!
						if (!(mRoot.booDispTop)) {
							if (mRoot.booSearchBar) {
								mSearchBarWidget.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		};
		return result;
	}

	/** Show the connecting dialog on the UI thread (RunnableMode) */
	private final Runnable dispDialog() {
		// Runs on a pool thread after 5 s, so it passes the dialog swap to mHandler for the UI
		// thread.
		final Runnable result = new Runnable() {
			public final void run() {
				mHandler.post(dispDialogPost());
			}
		};
		return result;
	}

	/** Clear list and search data */
	private void clearAllTo() {
		// Resets collected pages, title map, search results and mOffset; a later
		// getNetItemListByPos starts again from an empty list.
		hashMap.clear();
		allNetItemList.clear();
		newNetItemList.clear();
		offsetList.clear();
		netList.clear();
		offsetList2.clear();
		mOffset = 0;
	}

	/** Apply the search query to the list (RunnableMode) */
	private final Runnable getSearchListPost(final String searchQuery) {
		// Applies a search query on the UI thread; booSearch tells changeList to map a tapped
		// position through hashMap.
		final Runnable result = new Runnable() {
			private final MusicActivity2012 mRoot = MusicActivity2012.this;
			public final void run() {
				booClickTrackMenu = false;
				if (booClickTrackMenu) {
					if (!(searchQuery.equals(""))) {
						booSearch = true;
						musicItems = getMusicItemListByRearch(searchQuery, mLItems);
						if (musicItems.size() == 0) {
							mResultText.setVisibility(View.VISIBLE);
							mLvListView.setVisibility(View.GONE);
						} else {
							mLvListView.setVisibility(View.VISIBLE);
							mResultText.setVisibility(View.GONE);
							mLaAdapter = new MusicListAdapter2012(mRoot, R.layout.music_list_view, musicItems);
							mLvListView.setAdapter(mLaAdapter);
						}
					} else {
						mLvListView.setVisibility(View.VISIBLE);
						mResultText.setVisibility(View.GONE);
						mLaAdapter = new MusicListAdapter2012(mRoot, R.layout.music_list_view, mLItems);
						mLvListView.setAdapter(mLaAdapter);
					}
				} else {
					// A non-empty query replaces newNetItemList with the matches and shows them,
					// or shows the no-result text when nothing matches; an empty query restores
					// the full NLA list.
					booClickTrackMenu = false;
					if (!(searchQuery.equals(""))) {
						booSearch = true;
						newNetItemList.clear();
						newNetItemList = getNetItemListByRearch(searchQuery, allNetItemList);
						if (newNetItemList.size() == 0) {
							mResultText.setVisibility(View.VISIBLE);
							mLvListView.setVisibility(View.GONE);
						} else {
							mLvListView.setVisibility(View.VISIBLE);
							mResultText.setVisibility(View.GONE);
							final MusicListNLAAdapter2012 mLaNLAAdapter2012 = new MusicListNLAAdapter2012(mRoot, R.layout.music_list_view, newNetItemList);
							mLvListView.setAdapter(mLaNLAAdapter2012);
						}
					} else {
						clearSearchResult();
					}
				}
			}
		};
		return result;
	}

	/**
	 * Restores the full NLA list with the service and layer of the last list shown.
	 */
	private final void clearSearchResult() {
		mLvListView.setVisibility(View.VISIBLE);
		mResultText.setVisibility(View.GONE);
		mLaNLAAdapter = new MusicListNLAAdapter(this, R.layout.music_list_view, mNetListOffset, serviceID2, layer2);
		mLvListView.setAdapter(mLaNLAAdapter);
	}

	/** Display the progress dialog (RunnableMode) */
	private final Runnable dispDialogPost() {
		// Does nothing unless the progress dialog was ever created; otherwise every dialog is
		// closed and the connecting dialog takes its place.
		final Runnable result = new Runnable() {
			public final void run() {
				if (mDProcessDialog != null) {
					dismissDialog();
					showDialog(DIALOG_PROCESSING_SHOW);
				}
			}
		};
		return result;
	}

	/** Send NLA request EVENT(RunnableMode) */
	private final Runnable requestInterval(final String key, final int req) {
		// Used for deferred layer requests; calling onReceiveRequest again repeats the duplicate
		// and pending-page checks at run time.
		final Runnable result = new Runnable() {
			public final void run() {
				onReceiveRequest(key, req);
			}
		};
		return result;
	}

	/**
	 * Confirm Selector event
	 */
	private boolean checkCurrentSelector() {
		// Because && binds tighter than ||, this is true when the pending next selector is 43, 40
		// or 39. It is also true when no change is pending (-1) and the controlled zone's selector
		// is one of those.
		return ((43 == mApp.getNextChangeSelector()) || (40 == mApp.getNextChangeSelector()) || (39 == mApp.getNextChangeSelector()) || ((43 == getSelectorInZone(getControlZone(true))) || (40 == getSelectorInZone(getControlZone(true))) || (39 == getSelectorInZone(getControlZone(true)))) && (-1 == mApp.getNextChangeSelector()));
	}

	// ------------------------------------------------------
	// Dialog Listener
	// ------------------------------------------------------
	/** Check for user name and password
	 onclickEvent(ButtonEvent:is OK.) */
	private void checkInputString() {
		// An empty entry or one of 128 or more characters (MAX_ACCOUNT_LENGTH) shows a toast and
		// sets mIsDialog, so the dialog's dismissal sends NTC code 13. A 127-character entry is
		// accepted, sent as a UTF-8 keyboard packet and followed by the progress dialog.
		if (mEtEditAuth.getText().toString().equals("")) {
			Toast.makeText(this, getString(R.string.ui_music_nothing_word), Toast.LENGTH_LONG).show();
			mIsDialog = true;
		} else if (mEtEditAuth.getText().toString().length() >= MAX_ACCOUNT_LENGTH) {
			Toast.makeText(this, getString(R.string.ui_music_over_word), Toast.LENGTH_LONG).show();
			mIsDialog = true;
		} else {
			final ByteBuffer serviceBuffer = ISCPFactory.makePacketKeyboard(mEtEditAuth.getText().toString(), "UTF-8");
			writeSocket(serviceBuffer);
			showDialog(DIALOG_PROCESSING);
			mIsDialog = false;
		}
	}

	/* Dismiss all dialogs */
	private void dismissDialog() {
		// Each id is dismissed only if its dialog was created, and the progress escalation task is
		// cancelled and forgotten so a later show schedules a fresh one.
		if (mDProcessDialog != null) {
			dismissDialog(DIALOG_PROCESSING);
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
		//Shutdown the progress dialog.
		if (mDProcessShowDialog != null) {
			dismissDialog(DIALOG_PROCESSING_SHOW);
		}
	}

	/** ButtonEvent:is OK. when click BackButton */
	private void pressedBack() {
		// At layer 0 the screen is left through the group activity. At layer 3 the NTC code comes
		// from ISCPCmdSelector, and -1 sends nothing but still shows progress. Other layers send
		// code 13. The back slide is selected for the next list.
		try {
			ByteBuffer buffer = null;
			mAAnim = mAAnimBack;
			if (getLayer() == 0) {
				//Bottom layer
				MusicGroupActivity.group.back(this);
			} else {
				if (3 == getLayer()) {
					//Playback screen acquisition
					final int cmd = ISCPCmdSelector.setCmdNTC();
					if (cmd != -1) {
						buffer = ISCPFactory.makePacketNTC_2Zone(cmd, getControlZone(false));
					}
					showDialog(DIALOG_PROCESSING);
				} else {
					buffer = ISCPFactory.makePacketNTC_2Zone(13, getControlZone(false));
					showDialog(DIALOG_PROCESSING);
				}
			}
			if (buffer != null) {
				writeSocket(buffer);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**    Acquire the information of the currently executing music.
	 *********************************************************/
	private void sendQstn() {
		// artist name
		ByteBuffer buffer = ISCPFactory.makePacketArtistQSTN();
		writeSocket(buffer);
		// album title
		buffer = ISCPFactory.makePacketAlbumNameQSTN();
		writeSocket(buffer);
		// Song title
		buffer = ISCPFactory.makePacketTitleQSTN();
		writeSocket(buffer);
		// Playback status
		buffer = ISCPFactory.makePacketPlayStatusQSTN();
		writeSocket(buffer);
	}

	// ------------------------------------------------------
	// Received process
	// ------------------------------------------------------
	private void changeSelector(final int zoneNum, final int sel) {
		// Leaves the screen when the controlled zone switches to a selector other than 43, 40 or
		// 39; the toast appears only when the group actually went back.
		final int zone = getControlZone(true);
		if ((zone == zoneNum) && (43 != sel) && (40 != sel) && (39 != sel)) {
			if (MusicGroupActivity.group.back(this)) {
				Toast.makeText(getParent(), R.string.ui_toast_msg_selector_changed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Any power change in the controlled zone leaves the screen.
	 */
	private void changePower(final int zoneNum) {
		final int zone = getControlZone(true);
		if (zone == zoneNum) {
			MusicGroupActivity.group.back(this);
		}
	}

	/**
	 * Handles a list tap: the seek row is hidden and the search bar reset. A tap on a search hit
	 * is remapped to its full-list index through hashMap by matching the title; the first matching
	 * entry wins, so with duplicate titles the index depends on HashMap order.
	 */
	private void changeList(final int position) {
		mLSeekBarLayout.setVisibility(View.INVISIBLE);
		int tmpPosition = position;
		if (mSearchBarWidget != null) {
			mSearchBarWidget.setStatusByOnStop();
		}
		mSearchBarWidget.setVisibility(View.GONE);
		// Map the position in the search result back to the position in the full list
		if (booSearch && (position < newNetItemList.size())) {
			booSearch = false;
			final NetItemInfo item = newNetItemList.get(position);
			final String str = item.getTitle();
			for (final Map.Entry<String, String> entry : hashMap.entrySet()) {
				final Object key = entry.getKey();
				final Object val = entry.getValue();
				if (val.toString().equals(str)) {
					tmpPosition = Integer.parseInt(key.toString());
					break;
				} else {
					continue;
				}
			}
		}
		// Collected pages are cleared before the device answers with the next list.
		clearAllTo();
		ByteBuffer buffer = null;
		mAAnim = mAAnimForward;
		mIsToggle = true;
		try {
			// At layer 0 the position selects a service, sent with "0" appended. Selecting the
			// current service again re-requests the music list info and sends no packet. An
			// out-of-range position yields an empty service ID.
			if (getLayer() == 0) {
				// root
				final String service = setServiceID(tmpPosition);
				buffer = ISCPFactory.makePacketNWService(service + "0");
				if (service.equals(mNLTItemInfo.getServiceID())) {
					// the same music service has been selected press again. simulate like onEconListInfoChanged.
					getListInfo("music");
					buffer = null;
				}
				mNLTItemInfo.setServiceID(service);
				showDialog(DIALOG_PROCESSING);
			} else {
				// others
				mNLTItemInfo.setCursorPos(0);
				if (mNLTItemInfo.getUiType().equals("1")) {
					// List
					showDialog(DIALOG_PROCESSING);
					mAAnim = mAAnimForward;
					buffer = ISCPFactory.makePacketPlayListSelect(0, tmpPosition);
				} else if (!(mNLTItemInfo.getUiType().equals("5")) || !(mNLTItemInfo.getServiceID().equals("0C"))) {
					showDialog(DIALOG_PROCESSING);
					mAAnim = mAAnimForward;
					buffer = ISCPFactory.makePacketNLA(1, 0, 0, tmpPosition, 0);
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		if (buffer != null) {
			writeSocket(buffer);
		}
	}

	/** root list */
	/** <br>service list update</br> */
	private void dispTop() {
		// Builds the top list from visible NetServiceEntity entries; when no services are
		// available a single error row is shown and the count stays 0.
		int count = 0;
		mLItemsTop = new ArrayList<MusicListItemsTop>();
		setLayer(0);
		mNetServieEnts = ObmelioRemoteFacade.getNetServices();
		if (mNetServieEnts == null) {
			// service information is empty or not enough.
			mLItemsTop.add(new MusicListItemsTop(R.drawable.ic_app,
					getString(R.string.ui_music_error_netservice_list),
					""));
		} else {
			for (final NetServiceEntity ent : mNetServieEnts) {
				if (ent.isVisible()) {
					mLItemsTop.add(new MusicListItemsTop(ent.getIcoId(), ent.getName(), ent.getId()));
					count++;
				}
			}
		}
		mLaAdapter = new MusicListAdapterTop(this, R.layout.music_list_view_top, mLItemsTop);
		((MusicListAdapterTop) mLaAdapter).setCount(count);
		mLvListView.setAdapter(mLaAdapter);

		setView(0);
		mLDirLayout.setVisibility(View.GONE);//current folder area
	}

	/** Show the playback screen */
	private void dispPlayback() {
		// Shows playback locally and sets layer 3 through setView(3), which also refreshes icons
		// and, on the 2013 model, sends NMS.
		mLMusicPlay.setVisibility(View.VISIBLE);
		mLMusicPlay.startAnimation(mAAnimForward);
		setView(3);
		setLayer(3);
	}

	/**
	 * Splits the popup on NUL, CR and LF into at most 15 segments, a run of separators counting as
	 * one break. The last segment starting '0', '1' or '2' is the button row and sets
	 * mSelectButton. Example: "THead\0Body\01Yes\0No" gives top "Head", title "Body", button 1
	 * "Yes" and button 2 "No". Any exception, such as an empty segment, is logged and leaves the
	 * popup partly filled.
	 */
	private void dispPopupMessage(final String popup) {
		int strCnt = 0;
		int buttonPos = 0;
		boolean flg = false;

		final char[] chPop = popup.toCharArray();
		final char[][] msg = new char[POPUP_MAX_MESSAGE_CNT][popup.length()];
		try {
			for (int i = 0, j = 0; i < popup.length() && strCnt < POPUP_MAX_MESSAGE_CNT; i++) {
				final short value = (short) chPop[i];
				if ((chPop[i] == '\0') || (value == 10) || (value == 13)) {
					//non-String data
					flg = true;
				} else {
					if (flg) {
						strCnt++;
						j = 0;
						flg = false;
					}
					msg[strCnt][j] = chPop[i];
					j++;
				}
			}
			strCnt++;
			//number of String and the position of button are set by next process.
			final String[] popupMsg = new String[strCnt];
			for (int i = 0; i < strCnt; i++) {
				popupMsg[i] = StringUtility.cutNull(String.valueOf(msg[i]));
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

			// top part
			int listCnt = 0;
			// "T" and "B" popups fill top, title and message in order, but only with segments that
			// come before the button row.
			if (popup.substring(0, 1).equals("T") || popup.substring(0, 1).equals("B")) {
				//T:Standard B:Emergency message
					mTvPopupTop.setText(popupMsg[listCnt].substring(1, popupMsg[listCnt].length()));
					mTvPopupTop.setVisibility(View.VISIBLE);
					listCnt++;
					if ((listCnt < strCnt) && (listCnt < buttonPos)) {
						mTvPopupTitle.setText(popupMsg[listCnt]);
						mTvPopupTitle.setVisibility(View.VISIBLE);
						listCnt++;
					}
					if ((listCnt < strCnt) && (listCnt < buttonPos)) {
						mTvPopupMessage.setText(popupMsg[listCnt]);
						mTvPopupMessage.setVisibility(View.VISIBLE);
						listCnt++;
					}
			}

			// "L" popups put the first segment, without its type letter, in slot 0, then fill up
			// to 12 more rows from segments before the button row.
			if (popup.substring(0, 1).equals("L")) { //List
					mTvPopupList[0].setText(popupMsg[listCnt].substring(1, popupMsg[listCnt].length()));
					mTvPopupList[0].setVisibility(View.VISIBLE);
					listCnt++;
					for (int j = 1; j < POPUP_MAX_LIST_CNT; j++) {
						if ((listCnt < strCnt) && (listCnt < buttonPos)) {
							mTvPopupList[j].setVisibility(View.VISIBLE);
							mTvPopupList[j].setText(popupMsg[listCnt]);
							listCnt++;
						}
					}
			}

			// Button 1 is filled only when the segments used so far end exactly at the button row;
			// its first character (the select digit) is stripped.
			if ((listCnt < strCnt) && (listCnt == buttonPos)) {
				//Message 1 Set the pop-up message.
				mBtnPopup1.setText(popupMsg[buttonPos].substring(1, popupMsg[buttonPos].length()));
				mBtnPopup1.setVisibility(View.VISIBLE);
				listCnt++;
			}

			if ((listCnt < strCnt) && (listCnt == buttonPos + 1)) {
				//Message 2 Set the pop-up message.
					mBtnPopup2.setText(popupMsg[buttonPos + 1]);
					mBtnPopup2.setVisibility(View.VISIBLE);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			Logger.e(mClassName, "dispPopupMessage()");
		}
	}

	/**  Current folder information (left/right icon  The current folder name ) */
	private void dispListDirectry() {
		// The left icon is looked up in parallel IConst arrays, where ic_app means no icon. The
		// right icon comes from the hex directory-icon code, and -1 hides it.
		for (int i = 0; i < IConst.sIconLeftIDString.length; i++) {
			if (mNLTItemInfo.getDirIconLeft().equals(IConst.sIconLeftIDString[i])) {
				if (IConst.sIconLeftIDInt[i] == R.drawable.ic_app) {
					mImDirIconLeft.setVisibility(View.GONE);
				} else {
					mImDirIconLeft.setVisibility(View.VISIBLE);
					mImDirIconLeft.setBackgroundResource(IConst.sIconLeftIDInt[i]);
				}
				break;
			}
		}
		int icon = NetServiceEntity.getIconResourceId(Integer.parseInt(mNLTItemInfo.getDirIconRight(), 16));
		if (icon == -1) {
			mImDirIconRight.setVisibility(View.INVISIBLE);
		} else {
			if (icon == R.drawable.ic_spotify) {
				icon = R.drawable.ic_spotify_mark;
			}
			mImDirIconRight.setVisibility(View.VISIBLE);
			mImDirIconRight.setBackgroundResource(icon);
		}
		mTvDirectoryText.setText(mNLTItemInfo.getDirTitle());
		// Judgement  hidden or not

		 if(mApp.isDemoMode() == false) {
	        if ("2013".equals(mControlInfo.getModelType())) {
	        	if (!mNLTItemInfo.getServiceID().equals(String.format("%02X", 0x00)) && !mNLTItemInfo.getServiceID().equals(String.format("%02X", 0x11)) && mLayer != 0) {
				    mLDirLayout.setVisibility(View.VISIBLE);
	        	} else {
					mLDirLayout.setVisibility(View.GONE);
	        	}
	        } else {
		        if(mNLTItemInfo.getServiceID().equals(String.format("%02X", 0x0A))) {
			        mLDirLayout.setVisibility(View.VISIBLE);
		        } else {
			        mLDirLayout.setVisibility(View.GONE);
		        }
	        }
		 }

	}

	//  View group display management
	/**Enables you to determine what you will display*/
	private void setView(final int disp) {
		// 0 is the service list, 1 a cleared popup, 2 an item list and 3 playback. booDispTop is
		// false only for 2, which is what Back, the touch listener and updateList check before
		// touching the search bar.
		switch (disp) {
		case 0:// list
			booDispTop = true;
			mSearchBarWidget.setVisibility(View.GONE);
			// #################################
			mBtnBack.setVisibility(View.VISIBLE);
			mBtnMusicTop.setVisibility(View.INVISIBLE);
			if (mIsNowPlaying && !(sIsMydroidNowPlay)) {
				mBtnNowPlay.setVisibility(View.VISIBLE);
			} else {
				mBtnNowPlay.setVisibility(View.INVISIBLE);
			}
			// #################################
			mLInfoLayout.setVisibility(View.GONE);
			mLDirLayout.setVisibility(View.GONE);
			break;
		case 1://dialog
			booDispTop = true;
			// #################################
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
			// #################################
			mBtnBack.setVisibility(View.VISIBLE);
			mBtnMusicTop.setVisibility(View.VISIBLE);
			mBtnNowPlay.setVisibility(View.INVISIBLE);
			// #################################
			mLInfoLayout.setVisibility(View.GONE);
			break;
		case 2:// others(List)
			booDispTop = false;
			if (booOnPauseStatus) {
				booOnPauseStatus = false;
				mSearchBarWidget.setVisibility(View.VISIBLE);
			} else {
				mSearchBarWidget.setVisibility(View.GONE);
			}
			// On the 2013 model outside demo mode, only services 00 and 11 allow the search bar,
			// and not when the list total is 0; other models keep the previous booSearchBar.
			if (("2013".equals(mControlInfo.getModelType())) && (mApp.isDemoMode() == false)) {
				if (mNLTItemInfo != null) {
			        if (!mNLTItemInfo.getServiceID().equals(String.format("%02X", 0x00)) && !mNLTItemInfo.getServiceID().equals(String.format("%02X", 0x11))) {
						booSearchBar = false;
			        } else {
						booSearchBar = true;
						if ((mNetListOffset != null) && (mNetListOffset.getTotalOffset() == 0)) {
							booSearchBar = false;
						}
						if (booNetTopReturn) {
							booNetTopReturn = false;
							mSearchBarWidget.setVisibility(View.VISIBLE);
						}
			        }
				}
			}
			// #################################
			mBtnBack.setVisibility(View.VISIBLE);
			mBtnMusicTop.setVisibility(View.VISIBLE);
			if (mIsNowPlaying && !(sIsMydroidNowPlay)) {
				mBtnNowPlay.setVisibility(View.VISIBLE);
			} else {
				mBtnNowPlay.setVisibility(View.INVISIBLE);
			}
			// #################################
			mLInfoLayout.setVisibility(View.GONE);
			break;
		case 3:// Playback
			booDispTop = true;
			mSearchBarWidget.setVisibility(View.GONE);
			// #################################
			mBtnBack.setVisibility(View.VISIBLE);
			mBtnMusicTop.setVisibility(View.VISIBLE);
			mBtnNowPlay.setVisibility(View.GONE);
			// #################################
			mLInfoLayout.setVisibility(View.VISIBLE);
			// Playback needs current icons and rows; the 2013 model also asks for NMS so the
			// function buttons and time mode are refreshed.
			setIsDisplay();// display each icon
			//Update the display of Like / Nolike button and progress bar
			if ("2013".equals(mControlInfo.getModelType())) {
				sendNMSCommand();
			}
			setLayer(3);
			break;
		default:
			break;
		}
	}

	//Send QSTN for NMS
	private void sendNMSCommand() {
		// Sends the NMS query when ISCPFactory builds a packet; replies arrive in
		// onEconNMSChanged.
		final ByteBuffer buffer = ISCPFactory.makePacketNMS();
		if (buffer != null) {
			writeSocket(buffer);
		}
	}

	/**
	 * On the 2013 model the repeat/shuffle row shows only for services 00, 05 and 11. Other models
	 * show the time row and menu only for service 0A and hide the other rows for every service;
	 * demo mode changes nothing.
	 */
	private void setIsDisplay() {
		if (mApp.isDemoMode() == false) {
			if ("2013".equals(mControlInfo.getModelType())) {
				if (!mNLTItemInfo.getServiceID().equals(String.format("%02X", 0x00)) && !mNLTItemInfo.getServiceID().equals(String.format("%02X", 0x05)) && !mNLTItemInfo.getServiceID().equals(String.format("%02X", 0x11))) {
					mLShufflePlayTime.setVisibility(View.INVISIBLE);
				} else {
					mLShufflePlayTime.setVisibility(View.VISIBLE);
				}
			} else {
				if (!mNLTItemInfo.getServiceID().equals(String.format("%02X", 0x00)) && !mNLTItemInfo.getServiceID().equals(String.format("%02X", 0x11))) {
					if (mNLTItemInfo.getServiceID().equals(String.format("%02X", 0x0A))) {
						mLShufflePlayTime.setVisibility(View.INVISIBLE);
						mLLikePlayTime.setVisibility(View.INVISIBLE);
						mLSeekBarLayout.setVisibility(View.INVISIBLE);  //seekbar
						mLPlayTime.setVisibility(View.VISIBLE); //For 2012 model
						mBtnMenu.setVisibility(CustomImageButton.VISIBLE);
					} else {
						mLShufflePlayTime.setVisibility(View.INVISIBLE);
						mLLikePlayTime.setVisibility(View.INVISIBLE);
						mLSeekBarLayout.setVisibility(View.INVISIBLE);  //seekbar
						mLPlayTime.setVisibility(View.INVISIBLE); //For 2012 model
						mBtnMenu.setVisibility(CustomImageButton.INVISIBLE);
					}
				} else {
					mBtnMenu.setVisibility(CustomImageButton.INVISIBLE);
					mLShufflePlayTime.setVisibility(View.INVISIBLE);
					mLLikePlayTime.setVisibility(View.INVISIBLE);
					mLSeekBarLayout.setVisibility(View.INVISIBLE);  //seekbar
					mLPlayTime.setVisibility(View.INVISIBLE); //For 2012 model
				}
			}
		}
	}

	/**
	 * Returns an empty string when no top list exists or the position is past its end.
	 */
	private String setServiceID(final int position) {
		String serviceID = "";
		if ((mLItemsTop != null) && (position < mLItemsTop.size())) {
			serviceID = mLItemsTop.get(position).getId();
		}
		return serviceID;
	}

	/**
	 * Prepares an input prompt: the popup widgets are cleared and an empty top line is shown
	 * behind the dialog.
	 */
	private void setPopupMessage() {
		setView(1);
		mLMusicPopupData.setVisibility(View.VISIBLE);
		mTvPopupTop.setText("");
		mTvPopupTop.setVisibility(View.VISIBLE);
	}

	/** Set the album image */
	private void setAlbumRotate(final Bitmap bmp) {
		// Runs the flip directly on the UI thread and posts it otherwise, since view changes must
		// happen there.
		final Runnable rotater = createAlbumRotater(bmp);
		final boolean isUIThread = AndroidUtility.isUIThread(this);
		if (isUIThread) {
			rotater.run();
			Logger.v(mClassName, "setAlbumRotate(): main.");
		} else {
			mHandler.post(rotater);
			Logger.v(mClassName, "setAlbumRotate(): background thread.");
		}
	}

	/** Set the information of pop up by infomation button on dailog.*/
	private void setInfoData() {
		// Does nothing until the info dialog has been created. Target model 2 hides the zone row.
		// A zone ID with no match in the zone list leaves the zone name blank.
		if (mDInfoDialog != null) {
			final TextView tvModel = (TextView) mDInfoDialog.findViewById(R.id.TextViewModelName);
			final TextView tvCurrentZone = (TextView) mDInfoDialog.findViewById(R.id.TextViewCurrentZone);
			final TextView tvArtist = (TextView) mDInfoDialog.findViewById(R.id.TextViewArtist);
			final TextView tvAlbum = (TextView) mDInfoDialog.findViewById(R.id.TextViewAlbum);
			final TextView tvTitle = (TextView) mDInfoDialog.findViewById(R.id.TextViewTitle);
			if (mApp.getTargetModel() == 2) {
				final LinearLayout zoneLl = (LinearLayout) mDInfoDialog.findViewById(R.id.CurrentZoneLayout);
				zoneLl.setVisibility(View.INVISIBLE);
			}
			//Acquire current Zone
			final int zone = getControlZone(true);
			String zoneName = "";
			//Get the Zone-List
			final ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(true);
			for (final ZoneEntity ent : zoneEntity) {
				if (ent.getIdAsInt() == zone) {
					zoneName = ent.getName();
					break;
				}
			}
			//Text for each item
			tvModel.setText(getMachine().getMachineName());
			tvCurrentZone.setText(zoneName);
			tvArtist.setText(mArtist);
			tvAlbum.setText(mAlbum);
			tvTitle.setText(mTitle);
		}
		return;
	}

	// ------------------------------------------------------
	// Instance Variable &  Access-method
	// ------------------------------------------------------
	// area-counter.
	private final void setLayer(final int layer) {
		mLayer = layer;
	}

	private final int getLayer() {
		return mLayer;
	}

	/** Current control zone, or the main zone when not requested. */
	private final int getControlZone(final boolean getSelector) {
		// True gives the controlled zone from the base class; false always gives 1, the zone used
		// when building NTC packets here.
		return getSelector ? getControlZone() : 1;
	}

	// ------------------------------------------------------
	// event
	// ------------------------------------------------------
	/** generate all listener method */
	/** onClickListener */

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		private final MusicActivity2012 mRoot = MusicActivity2012.this;
		// One handler for every button; any packet built is sent once at the end, and exceptions
		// are only printed.
		public final void onClick(final View v) {
			ByteBuffer buffer = null;
			try {
				if (v == mBtnBack) {
					// Back hides the search bar on top-type displays, sends the back command,
					// closes the keyboard and clears collected list data.
					if (booDispTop) {
						mSearchBarWidget.setVisibility(View.GONE);
					}
					pressedBack();
					closeSoftBoard();
					clearAllTo();
				} else if (v == mBtnMusicTop) {
					// Music-top returns to the service list locally without sending anything. From
					// playback it clears mIsToggle, so Now-Playing can re-show playback without
					// asking the device.
					if (mControlInfo != null) {
						clearSearchResult();
						if (3 == getLayer()) {
							mIsToggle = false;
						}
						mLMusicPopup.setVisibility(View.GONE);
						mLMusicPlay.setVisibility(View.GONE);
						dispTop();
						mLvListView.startAnimation(mAAnimBack);
						closeSoftBoard();
						clearAllTo();
						booNetTopReturn = true;
						return;
					} else {
						Logger.e(mRoot.mClassName, "OnClickListener() mControlInfo is null");
						mAAnim = mAAnimBack;
						showDialog(DIALOG_PROCESSING);
					}
				} else if (v == mBtnNowPlay) {
					// The base code from ISCPCmdSelector is replaced by 14 for UI type "1" and by
					// 7 for UI type "5" while playing; -1 does nothing.
					int cmd = ISCPCmdSelector.setCmdNTC();
					if (mNLTItemInfo.getUiType().equals("1")) {
						cmd = 14;
					}
					if (mNLTItemInfo.getUiType().equals("5") && mIsNowPlaying) {
						cmd = 7;
					}
					if (cmd != -1) {
						if (!mIsToggle) {
							dispPlayback();
							mIsToggle = true;
							return;
						}
						buffer = ISCPFactory.makePacketNTC_2Zone(cmd, getControlZone(false));
						showDialog(DIALOG_PROCESSING);
					}
				} else if (v == mBtnInfo) {
					showDialog(DIALOG_INFO);
				} else if (v == mModeBtn) {
					buffer = ISCPFactory.makePacketNTC_2Zone(5, mRoot.getControlZone(false));
				} else if (v == mShuffBtn) {
					buffer = ISCPFactory.makePacketNTC_2Zone(6, mRoot.getControlZone(false));
				} else if (v == mF1Btn) {
					buffer = ISCPFactory.makePacketNTC_2Zone(17, mRoot.getControlZone(false));
				} else if (v == mF2Btn) {
					buffer = ISCPFactory.makePacketNTC_2Zone(18, mRoot.getControlZone(false));
				} else if (v == mBtnPrev) {
					// Prev makes the next art change flip left and Next flips right, matching the
					// direction of the track change.
					mRotate = 2;
					buffer = ISCPFactory.makePacketNTC_2Zone(4, mRoot.getControlZone(false));
				} else if (v == mBtnPlay) {
					buffer = ISCPFactory.makePacketNTC_2Zone(0, mRoot.getControlZone(false));
				} else if (v == mBtnPause) {
					int cmd;
					// Service "0C" uses pause code 1; all others use code 2.
					if (mNLTItemInfo.getServiceID().equalsIgnoreCase("0C")) {
						cmd = 1;
					} else {
						cmd = 2;
					}
					buffer = ISCPFactory.makePacketNTC_2Zone(cmd, getControlZone(false));
				} else if (v == mBtnNext) {
					mRotate = 1;
					buffer = ISCPFactory.makePacketNTC_2Zone(3, mRoot.getControlZone(false));
				} else if (v == mBtnPopup1) {
					// With button-row type 2, Popup1 first sends code 10 immediately; with type 1,
					// Popup2 first sends code 11. Both then show progress and send code 12 at the
					// end.
					if (mSelectButton == 2) {
						buffer = ISCPFactory.makePacketNTC_2Zone(10, mRoot.getControlZone(false));
						writeSocket(buffer);
					}
					showDialog(DIALOG_PROCESSING);
					buffer = ISCPFactory.makePacketNTC_2Zone(12, mRoot.getControlZone(false));
				} else if (v == mBtnPopup2) {
					if (mSelectButton == 1) {
						buffer = ISCPFactory.makePacketNTC_2Zone(11, mRoot.getControlZone(false));
						writeSocket(buffer);
					}
					showDialog(DIALOG_PROCESSING);
					buffer = ISCPFactory.makePacketNTC_2Zone(12, mRoot.getControlZone(false));
				} else if (v == mBtnMenu) {
					showDialog(DIALOG_PROCESSING);
					buffer = ISCPFactory.makePacketNTC_2Zone(16, mRoot.getControlZone(false));
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
			if (buffer != null) {
				writeSocket(buffer);
			}
		}
	};
	/** onTouchListener
     When soft-keyboard  connects. */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		// On a drag in the list the keyboard is hidden while search text is open and the display
		// is not top-type. Returning false lets the list still scroll.
		public boolean onTouch(final View v, final MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if ((SearchBarWidget.booOpenOrCloseSoft == true) && (booDispTop == false)) {
					SearchBarWidget.booSearchTextStatus = true;
					hideSoftKeyBoard();
				}
				break;
			default:
				break;
			}
			return false;
		}
	};

	private AdapterView.OnItemClickListener mOnClickListenerlistItem = new AdapterView.OnItemClickListener() {
		// List taps go to changeList with the adapter position, which may be a position in the
		// search results.
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			changeList(position);
		}
	};

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// The label tracks the drag as a share of mDuration. Example: 225 s at 40% gives 90 s,
		// shown as "1:30".
		public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
			final int playTime = mDuration * mSeekBar.getProgress() / 100;
			final String minStr = String.valueOf(playTime / 60);
			final String secStr = String.format("%1$02d", playTime % 60);
			mPlayTimeTV.setText(minStr + ":" + secStr);
		}
		// Vibrates, marks the drag so time reports leave the bar alone, and stores the current
		// label for the post-seek check.
		public void onStartTrackingTouch(final SeekBar seekBar) {
			AppUtility.executeVibration();
			IsSeekBarTouch = true;
			booSeekBar = true;
			startTime = mPlayTimeTV.getText().toString();
		}
		public void onStopTrackingTouch(final SeekBar seekBar) {
			if (mDuration > 0) {
				// The target is sent as "mm:ss" only below 99 minutes, with NTS on the 2013 model
				// outside demo mode and NTM otherwise; 90 s is sent as "01:30". Without a known
				// duration the bar snaps back to 0.
				final int dur = mDuration * mSeekBar.getProgress() / 100;
				if (dur / 60 < 99) {
					final String time = String.format("%1$02d:%2$02d", dur / 60, dur % 60);
					ByteBuffer buf;
					if ("2013".equals(mControlInfo.getModelType()) && (!(mApp.isDemoMode()))) {
						buf = ISCPFactory.makeISCPPacket("NTS", time);
					} else {
						buf = ISCPFactory.makeISCPPacket("NTM", time);
					}
					mApp.writeSocket(buf);
					Logger.v(null, "SeekTime = " + time);
				}
			} else {
				mSeekBar.setProgress(0);
			}
			IsSeekBarTouch = false;
		}
	};
}
