/*
 * Runs the remote-control screen for a connected receiver: it lays out swipeable pages, tracks the
 * current page, and opens zone, selector and info dialogs. onCreate picks the page set from the
 * device category. TUNER uses two pages, selector and tuner; every other category uses three,
 * control, selector and tone. moveScreen is the single place that clamps the page, records it in
 * App, updates the Prev/Next buttons and indicator, and scrolls. User actions and the onEcon
 * callbacks both send query or command packets through writeSocket. When a reply reports a change,
 * the callbacks redraw whichever dialog is showing. Each dialog is built once in onCreateDialog
 * and refilled in onPrepareDialog every time it is shown.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.SelectorArrayAdapter;
import com.obmelio.obmelioRemote.adapter.ZoneArrayAdapter;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.ControlScrLinearLayout;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;
import com.obmelio.obmelioRemote.view.widget.CustomLinearLayoutBase;
import com.obmelio.obmelioRemote.view.widget.SelectorScrLinearLayout;
import com.obmelio.obmelioRemote.view.widget.ToneScrLinearLayout;
import com.obmelio.obmelioRemote.view.widget.ToneScrLinearLayoutCD;
import com.obmelio.obmelioRemote.view.widget.ToneScrLinearLayoutKW;
import com.obmelio.obmelioRemote.view.widget.TunerScrLinearLayout;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class ControlActivity
	extends ActivityBase {

	/**
	 * Used as the height of every page, so each page fills the scroll area vertically while its
	 * width is set to the app width.
	 */
	private static final int	FP					= ViewGroup.LayoutParams.FILL_PARENT;

	/**
	 * Static, so it is shared by all instances. onEconPowerChangedDisp sets it to true and
	 * mRunnableZoneInfo clears it 100 ms later. It can be read through isUpdateZoneInfo.
	 */
	private static boolean		sUpdateZoneInfoFlag	= false;

	/**
	 * Values for sTransitionIntentFlag. In this class the flag is only stored and returned by its
	 * setter and getter.
	 */
	public static final int		INTENT_FLAG_INIT	= 0;
	public static final int		INTENT_FLAG_MUSIC	= 1;
	public static final int		INTENT_FLAG_TUNER	= 2;
	public static final int		INTENT_FLAG_USB		= 3;
	public static final int		INTENT_FLAG_HDMI	= 4;
	public static final int		INTENT_FLAG_CDRECEIVE= 5;
	private int					sTransitionIntentFlag	= INTENT_FLAG_INIT;

	/**
	 * Page indices double as scroll multipliers. moveScreen scrolls to appWidth * page, so with a
	 * width of 720, page 2 scrolls to x = 1440.
	 */
	public static final int		SCR_PAGE_ONE		= 0;
	public static final int		SCR_PAGE_TWO		= 1;
	public static final int		SCR_PAGE_THREE		= 2;
	/**
	 * Written only by moveScreen, after clamping. Always in 0..mScrCount-1.
	 */
	private int					mScrPage			= SCR_PAGE_TWO;
	/**
	 * Chooses the clamp range in moveScreen: 2 pages for TUNER, 3 otherwise. Set together with
	 * mScrType in onCreate.
	 */
	private int					mScrCount			= SCR_COUNT_3;
	private int					mScrType			= SCR_TYPE_NORMAL;

	private App					mApp				= null;
	private ControlInfo			mControlInfo		= null;
	/**
	 * Read once in onCreate. The TV remote button is shown only when this is true and the control
	 * zone is 1.
	 */
	private boolean				isTvControlEnable	= false;

	private HorizontalScrollView	mHorizontalScrollView	= null;
	private LinearLayout		mLLControl			= null;
	private LinearLayout		mLLPageCtrl			= null;
	private ImageView			mImgPageCtrl		= null;
	private LinearLayout		mLLCtrlTop			= null;

	/**
	 * All four page layouts are always constructed. In TUNER mode only mLLselector and
	 * mLLtuner_ctrl are added to the view. mLLselector is always a SelectorScrLinearLayout, which
	 * is what the casts elsewhere depend on.
	 */
	private CustomLinearLayoutBase mLLctrl			= null;
	private CustomLinearLayoutBase mLLselector		= null;
	private CustomLinearLayoutBase mLLtone			= null;
	private CustomLinearLayoutBase mLLtuner_ctrl		= null;
	private Intent				   mIntentTvRemote	= null;

	private CustomImageButton	mBtnInfo			= null;
	private CustomImageButton	mBtnPrevPage		= null;
	private CustomImageButton	mBtnNextPage		= null;
	private CustomImageButton	mBtnTvRemote		= null;

	/**
	 * Each dialog stays null until showDialog first builds it in onCreateDialog. That is why every
	 * use checks for null before isShowing.
	 */
	private Dialog				mDialogZone			= null;
	private Dialog				mDialogSelector		= null;
	private Dialog				mDialogInfo			= null;
	private Dialog				mDialogInfoZone		= null;
	private Dialog				mDialogInfoTunerModel		= null;

	/**
	 * Latest tuner frequency from onEconTunerChanged. 0 means no frequency yet, and dispTunerInfo
	 * then shows no frequency.
	 */
	private int					mCurrentFreq		= 0;
	/**
	 * Latest station name from onEconDABStationName. Shown only when the selector is 51.
	 */
	private String				mCurrentStName		= "";

	/**
	 * Ids passed to showDialog. They must match the cases in both onCreateDialog and
	 * onPrepareDialog.
	 */
	private static final int	DIALOG_ZONE			= 0;
	private static final int	DIALOG_SELECTOR		= 1;
	private static final int	DIALOG_INFO_MAIN	= 2;
	private static final int	DIALOG_INFO_ZONE	= 3;
	private static final int	DIALOG_INFO_TUNER	= 4;

	private static final int	SCR_COUNT_2			= 2;
	private static final int	SCR_COUNT_3			= 3;
	private static final int	SCR_TYPE_NORMAL		= 0;
	private static final int	SCR_TYPE_TUNER		= 1;

	/**
	 * Ensures the tone queries in moveScreen go out only the first time page three is shown.
	 */
	private boolean				mIsToneInit			= false;

	/**
	 * True between gestures. The first touch event after a release records mScrollStartX, so each
	 * swipe is measured from where it began.
	 */
	private boolean				mIsAfterActionUp	= true;
	private float				mScrollStartX		= 0;

	private ZoneArrayAdapter		mZoneArrayAdapter		= null;
	private SelectorArrayAdapter	mSelectorArrayAdapter	= null;
	private ListView			mZoneListView		= null;
	private ListView			mSelectorListView	= null;

	/**
	 * Only clears sUpdateZoneInfoFlag. Posted with a 100 ms delay after a power change.
	 */
	private final Handler		mHandlerZoneInfo	= new Handler();
	private final Runnable		mRunnableZoneInfo	= new Runnable() {

														@Override
														public void run() {
															sUpdateZoneInfoFlag = false;
														}
													};

	private final Handler		mHandlerMainInfo	= new Handler();
	/**
	 * Refresh loop for the main info dialog: each run redraws and re-posts itself every 10 s. It
	 * stops once the dialog is not showing, and the dismiss listener also removes any pending run.
	 */
	private final Runnable		mRunnableMainInfo	= new Runnable() {
														private final ControlActivity	mRoot				= ControlActivity.this;

														public final int				INFO_UPDATE_INTERVAL	= 10000;

														@Override
														public void run() {
															// The isShowing check is what ends the loop. Without
															// it the runnable would keep sending info queries
															// after the dialog closed.
															if (mRoot.mDialogInfo != null
																	&& mRoot.mDialogInfo.isShowing()) {
																mRoot.dispInfoDataMain();
																mRoot.mHandlerMainInfo.postDelayed(
																		mRoot.mRunnableMainInfo,
																		INFO_UPDATE_INTERVAL);
															}
														}
													};

	/**
	 * Shared by the Next, Prev, Info and TV remote buttons, and attached through MethodInvoker in
	 * onCreate.
	 */
	private final OnClickListener	mOnClickListener		= new OnClickListener() {
																private final ControlActivity	mRoot	= ControlActivity.this;

																@Override
																public final void onClick(View v) {
																	if (v == mRoot.mBtnPrevPage) {
																		mRoot.moveScreen(mRoot.mScrPage - 1);
																	} else if (v == mRoot.mBtnNextPage) {
																		mRoot.moveScreen(mRoot.mScrPage + 1);
																	} else if (v == mRoot.mBtnInfo) {
																		// Zone 1 on a non-STEREO_RECEIVER gets the tuner
																		// info or main info dialog, depending on the page
																		// type. Any other case, for example zone 2, gets the
																		// per-zone info dialog.
																		if (mRoot.getControlZone() == 1
																				&& !"STEREO_RECEIVER".equals(mRoot.mControlInfo.getCategory())) {
																			if(mRoot.mScrType == SCR_TYPE_TUNER)
																			{
																				showDialog(DIALOG_INFO_TUNER);
																			}
																			else
																			{
																				showDialog(DIALOG_INFO_MAIN);
																			}
																		} else {
																			showDialog(DIALOG_INFO_ZONE);
																		}
																	}
																	else if (v == mRoot.mBtnTvRemote) {
																		// Started through MusicGroupActivity.group rather
																		// than this activity. It carries RemoteType 2, and
																		// FLAG_ACTIVITY_CLEAR_TOP so an existing instance is
																		// brought forward.
																		mIntentTvRemote.putExtra("RemoteType", 2);
																		mIntentTvRemote.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
																		MusicGroupActivity.group.startActivity(mIntentTvRemote);
																	}
																}
															};

	/**
	 * Zone picked from the zone dialog. The name label is always updated. The rest runs only if
	 * the zone actually changed, so picking the current zone just closes the dialog.
	 */
	private final OnItemClickListener	mZoneItemClickListener	= new OnItemClickListener() {

																		private final ControlActivity	mRoot	= ControlActivity.this;

																		@Override
																		public void onItemClick(AdapterView<?> parent,
																				View view,
																				int position,
																				long id) {
																			mRoot.mDialogZone.dismiss();

																			ListView listView = (ListView) parent;
																			ZoneEntity row = (ZoneEntity) listView.getItemAtPosition(position);
																			if (mRoot.mLLselector != null)
																			{
																				((SelectorScrLinearLayout)mRoot.mLLselector).setZoneName(row.getName());
																			}
																			int zone = row.getIdAsInt();

																			// On a new zone: store it in App and the facade,
																			// then query selector, power, volume and mute for
																			// that zone so the pages fill with its state.
																			if (zone != mRoot.mApp.getControlZone()) {
																				mRoot.mApp.setControlZone(zone);
																				ObmelioRemoteFacade.updateSelectedZone(zone);
																				ByteBuffer buffer = ISCPFactory.makePacketSelectorQSTN2Zone(zone);
																				mRoot.writeSocket(buffer);
																				ByteBuffer bufferPow = ISCPFactory.makePacketPowerQSTN2Zone(zone);
																				mRoot.writeSocket(bufferPow);
																				ByteBuffer bufferVol = ISCPFactory.makePacketVolQSTN2Zone(zone);
																				mRoot.writeSocket(bufferVol);
																				ByteBuffer bufferMute = ISCPFactory.makePacketMuteQSTN2Zone(zone);
																				mRoot.writeSocket(bufferMute);

																				if(mRoot.mLLselector != null)
																				{
																					// The TV remote button and the selector page's zone
																					// controls are enabled only for zone 1 with CEC
																					// control turned on.
																					if(isTvControlEnable && zone == 1) {
																						((SelectorScrLinearLayout)mRoot.mLLselector).dispZoneControlEnable(true);
																						if(mRoot.mBtnTvRemote != null) {
																							mRoot.mBtnTvRemote.setVisibility(View.VISIBLE);
																						}
																					}
																					else {
																						((SelectorScrLinearLayout)mRoot.mLLselector).dispZoneControlEnable(false);
																						if(mRoot.mBtnTvRemote != null) {
																							mRoot.mBtnTvRemote.setVisibility(View.INVISIBLE);
																						}
																					}
																				}

																				// Shows or hides the page control strip for the new
																				// zone before jumping to the main page.
																				mRoot.dispZoneControlEnable();

																				// Returns to the main page: page one for TUNER, page
																				// two otherwise. This matches setCtrlScrMainPage in
																				// onCreate.
																				if( mRoot.mScrType == SCR_TYPE_TUNER ){
																					mRoot.moveScreen(SCR_PAGE_ONE);
																				}
																				else {
																					mRoot.moveScreen(SCR_PAGE_TWO);
																				}
																			}
																		}
																	};

	/**
	 * Input picked from the selector dialog. The label and icon update at once, before the
	 * receiver confirms. The id is stored in App through setNextChangeSelector, and the select
	 * command is sent for the current zone.
	 */
	private final OnItemClickListener	mSelectorItemClickListener	= new OnItemClickListener() {

																		private final ControlActivity	mRoot	= ControlActivity.this;

																		@Override
																		public void onItemClick(AdapterView<?> parent,
																				View view,
																				int position,
																				long id) {
																			mRoot.mDialogSelector.dismiss();

																			ListView listView = (ListView) parent;
																			SelectorEntity row = (SelectorEntity) listView.getItemAtPosition(position);

																			SelectorScrLinearLayout ssll = (SelectorScrLinearLayout) mRoot.mLLselector;
																			if(ssll != null)
																			{
																				ssll.setSelectorName(row.getName().trim());
																				ssll.setSelectorIcon(row.getIcoId());
																			}

																			mRoot.mApp.setNextChangeSelector(row.getIdAsInt());
																			ByteBuffer buffer = ISCPFactory.makePacketSelector2Zone(row.getIdAsInt(), mRoot.getControlZone());
																			mRoot.writeSocket(buffer);
																		}
																	};

	/**
	 * Cancelling the selector dialog redraws the selector button from the zone's reported
	 * selector, after mapping it through selectorIDFilter.
	 */
	private final OnCancelListener 		mSelectorOnCancelListener = new OnCancelListener() {
																		private final ControlActivity	mRoot	= ControlActivity.this;

																		@Override
																		public void onCancel(DialogInterface dialog) {
																			int selectorID = mRoot.getSelectorInZone(mRoot.getControlZone());
																			selectorID = mRoot.selectorIDFilter( selectorID );
																			SelectorScrLinearLayout ssll = (SelectorScrLinearLayout) mRoot.mLLselector;
																			if(ssll != null)
																			{
																				ssll.dispSelectorBtn( selectorID );
																			}
																		}
																	};

	/**
	 * Swipe paging, active only for zone 1 on a non-STEREO_RECEIVER. In every other case it
	 * returns true, consuming all touches so the scroll view cannot move off the selector page.
	 */
	private final OnTouchListener	mScreenOnTouchListener	= new OnTouchListener() {
																private final ControlActivity	mRoot	= ControlActivity.this;

																@Override
																public final boolean onTouch(View v,
																		MotionEvent event) {
																	if ((mRoot.getControlZone() == 1)
																			&& !"STEREO_RECEIVER".equals(mRoot.mControlInfo.getCategory()))
																	{
																		if (mIsAfterActionUp) {
																			mIsAfterActionUp = false;
																			mScrollStartX = event.getRawX();
																		}

																		// DOWN and MOVE return false so the scroll view
																		// tracks the finger. On release the page is chosen
																		// from the horizontal travel.
																		switch (event.getAction()) {
																		case MotionEvent.ACTION_DOWN:
																			return false;

																		case MotionEvent.ACTION_CANCEL:
																		case MotionEvent.ACTION_UP:
																			mIsAfterActionUp = true;

																			final int dWidth = mApp.getAppWidth();
																			final int x = (int) event.getX();
																			// The threshold is a quarter of the app width. With
																			// width 800, the start at 600 and the release at
																			// 350, the travel is 250 > 200, so the next page is
																			// chosen. A travel of 150 would snap back to the
																			// current page.
																			if (mScrollStartX - x > dWidth / 4) {
																				mRoot.moveScreen(mScrPage + 1);
																			} else if ((x - mScrollStartX) > (dWidth / 4)) {
																				mRoot.moveScreen(mScrPage - 1);
																			} else {
																				mRoot.moveScreen(mScrPage);
																			}
																			return true;

																		case MotionEvent.ACTION_MOVE:
																			return false;

																		default:
																			return false;

																		}

																	}

																	return true;
																}
															};

	/**
	 * Touches on the page indicator strip and the top bar go first to the swipe logic against the
	 * scroll view. Unconsumed events are fed to the scroll view directly so dragging these bars
	 * also scrolls the pages.
	 */
	private final OnTouchListener	mPageCtrlOnTouchListener	= new OnTouchListener() {
																	private final ControlActivity	mRoot	= ControlActivity.this;

																	@Override
																	public boolean onTouch(View v, MotionEvent event) {
																		if(!mRoot.mScreenOnTouchListener.onTouch(mRoot.mHorizontalScrollView, event))
																		{
																			mRoot.mHorizontalScrollView.onTouchEvent(event);

																			switch (event.getAction()) {
																			// Returning true on DOWN keeps the later MOVE and UP
																			// events of the gesture coming to this view.
																			case MotionEvent.ACTION_DOWN:
																				return true;
																			default:
																				return false;
																			}
																		}
																		return true;
																	}
																};

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);
		mApp = (App) getApplication();
		mControlInfo = mApp.getControlInfo();
		isTvControlEnable = mApp.getControlInfo().getBoolean(ControlInfo.kTVControlCEC, false);

		setContentView(R.layout.activity_control);

		// 画面幅を取得
		final int dWidth = mApp.getAppWidth();

		mLLControl = (LinearLayout) findViewById(R.id.LinearLayout05);

		// 各画面を生成
		mLLctrl = new ControlScrLinearLayout(this);

		mLLselector = new SelectorScrLinearLayout(this);
		// The target model is checked before the category, so target model 2 gets the KW tone page
		// even when the category is CD_RECEIVER.
		if(mApp.getTargetModel() == 2)
		{
			mLLtone = new ToneScrLinearLayoutKW(this);
		}
		else if (mControlInfo.getCategory().equals("CD_RECEIVER")) {
			mLLtone = new ToneScrLinearLayoutCD(this);
		}
		else
		{
			mLLtone = new ToneScrLinearLayout(this);
		}
		mLLtuner_ctrl = new TunerScrLinearLayout(this);
		mIntentTvRemote = new Intent(this, HdmiTvControlActivity.class);

		// Page layout and starting page depend on the category. App is told the main page here,
		// and the zone-change handler returns to the same page later.
		if ("TUNER".equals(mControlInfo.getCategory())) {
			mScrType = SCR_TYPE_TUNER;
			mScrCount = SCR_COUNT_2;
			mApp.setCtrlScrMainPage(SCR_PAGE_ONE);
		} else {
			mScrType = SCR_TYPE_NORMAL;
			mScrCount = SCR_COUNT_3;
			mApp.setCtrlScrMainPage(SCR_PAGE_TWO);
		}

		// Layout追加
		switch (mScrType) {
		case SCR_TYPE_TUNER:
			mLLControl.addView(mLLselector, new LayoutParams(dWidth, FP));
			mLLControl.addView(mLLtuner_ctrl, new LayoutParams(dWidth, FP));
			break;
		case SCR_TYPE_NORMAL:
		default:
			mLLControl.addView(mLLctrl, new LayoutParams(dWidth, FP));
			mLLControl.addView(mLLselector, new LayoutParams(dWidth, FP));
			mLLControl.addView(mLLtone, new LayoutParams(dWidth, FP));
			break;
		}

		// パケットハンドラ登録
		mLLselector.addPacketHandler();
		mLLtone.addPacketHandler();

		// 横スクロールビュー
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.HorizontalScrollView01);
		mHorizontalScrollView.setOnTouchListener(mScreenOnTouchListener);

		// Posting defers the scroll until the scroll view has been laid out, so the start offset
		// of one width lands on page two. The control page is hidden until then so it does not
		// show first.
		if (mApp.getCtrlScrMainPage() != SCR_PAGE_ONE) {
			mLLctrl.setVisibility(View.INVISIBLE);

			mHorizontalScrollView.post(new Runnable() {
				@Override
				public void run() {
					mHorizontalScrollView.scrollTo(dWidth, 0);
					mApp.setCtrlScrPage(SCR_PAGE_TWO);
					mLLctrl.setVisibility(View.VISIBLE);
				}
			});
		}

		// ページスクロールボタン
		mLLPageCtrl = (LinearLayout) findViewById(R.id.LinearLayoutPageCtrl);
		mLLPageCtrl.setOnTouchListener(mPageCtrlOnTouchListener);

		mImgPageCtrl = (ImageView) findViewById(R.id.ImageViewCtrlPage);
		mLLCtrlTop = (LinearLayout) findViewById(R.id.LinearLayoutCtrlTop);
		mLLCtrlTop.setOnTouchListener(mPageCtrlOnTouchListener);

		mBtnInfo = (CustomImageButton) findViewById(R.id.ImageButtonInfo);
		mBtnNextPage = (CustomImageButton) findViewById(R.id.ImageButtonPageNext);
		mBtnPrevPage = (CustomImageButton) findViewById(R.id.ImageButtonPagePrev);
		mBtnTvRemote = (CustomImageButton) findViewById(R.id.ImageButtonTvRemote);

		// In TUNER mode the start scroll offset is already 0. moveScreen is needed to set the
		// button visibility and the indicator for page one.
		if( mScrType == SCR_TYPE_TUNER ){
			moveScreen(SCR_PAGE_ONE);
		}

		// Calls setOnClickListener(mOnClickListener) on each of the four buttons by reflection.
		final MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", OnClickListener.class);
		invoker.addTargets(new View[] { mBtnNextPage, mBtnPrevPage, mBtnInfo, mBtnTvRemote });
		invoker.addParams(mOnClickListener);
		invoker.invoke();

		// Must run after the buttons and strip are found. Shows the page control strip only for
		// zone 1 on non-STEREO_RECEIVER devices.
		dispZoneControlEnable();

		int ctrlZone = getControlZone();

		if(isTvControlEnable && ctrlZone == 1) {
			mBtnTvRemote.setVisibility(View.VISIBLE);
		}
		else {
			mBtnTvRemote.setVisibility(View.INVISIBLE);
		}

		// Sets a class-level category on ISCPFactory that later packet building uses: 6 for TUNER,
		// 1 otherwise.
		if ("TUNER".equals(mControlInfo.getCategory())) {
			ISCPFactory.setISCPPacketCategory(6);
		} else {
			ISCPFactory.setISCPPacketCategory(1);
		}
	}

	/**
	 * Closes any open dialog when leaving the screen. Each is null-checked because it is created
	 * only on first showDialog.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (mDialogZone != null && mDialogZone.isShowing()) {
			mDialogZone.dismiss();
		}

		if (mDialogSelector != null && mDialogSelector.isShowing()) {
			mDialogSelector.dismiss();
		}

		if (mDialogInfo != null && mDialogInfo.isShowing()) {
			mDialogInfo.dismiss();
		}

		if (mDialogInfoZone != null && mDialogInfoZone.isShowing()) {
			mDialogInfoZone.dismiss();
		}

		if (mDialogInfoTunerModel != null && mDialogInfoTunerModel.isShowing()) {
			mDialogInfoTunerModel.dismiss();
		}
	}

	/**
	 * Refreshes state on each resume: the selector of the control zone, the power of every zone,
	 * then volume.
	 */
	@Override
	protected final void onResume() {
		super.onResume();

		// Source
		ByteBuffer buffer = ISCPFactory.makePacketSelectorQSTN2Zone(getControlZone());
		writeSocket(buffer);

		ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(true);
		// Zones are numbered by their position in the list, so entry 0 is queried as zone 1. The
		// entry matching the control zone sets the selector page's zone label.
		for (int i = 0; i < zoneEntity.length; i++) {
			// Power
			ByteBuffer bufferPow = ISCPFactory.makePacketPowerQSTN2Zone(i + 1);
			writeSocket(bufferPow);
			if (getControlZone() == i + 1 && mLLselector != null) {
				// CD_RECEIVER and Network Receiver show the machine name instead of the zone name.
				if ("CD_RECEIVER".equals(mControlInfo.getCategory()) || "Network Receiver".equals(mControlInfo.getCategory())) {
					SelectorScrLinearLayout ssll = (SelectorScrLinearLayout) mLLselector;
					ssll.setZoneName(mApp.getMachine().getMachineName());
				} else {
					((SelectorScrLinearLayout) mLLselector).setZoneName(zoneEntity[i].getName());
				}
			}
		}

		ByteBuffer volBuffer = ISCPFactory.makePacketVolQSTN2Zone(mApp.getControlZone());
		writeSocket(volBuffer);
	}

	/**
	 * Unregisters the handlers added in onCreate before the base class tears down.
	 */
	@Override
	protected void onDestroy() {
		if(mLLselector != null)
		{
			mLLselector.removePacketHandler();
		}

		if(mLLtone != null)
		{
			mLLtone.removePacketHandler();
		}
		super.onDestroy();
	}

	/**
	 * Takes the superclass list, with a new ArrayList given to Utility.nvl as the alternative, and
	 * appends twelve command codes this screen handles. The result is returned as an array.
	 */
	@Override
	protected final String[] getPermissionIscpCommands() {
		List<String> list = Utility.nvl(Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>());
		list.add("IFA");
		list.add("DSN");
		list.add("PWR");
		list.add("ZPW");
		list.add("PW3");
		list.add("PW4");
		list.add("SLI");
		list.add("SLZ");
		list.add("SL3");
		list.add("SL4");
		list.add("TUN");
		list.add("IFV");

		final String[] result = Utility.toArray(String.class, list);
		return result;
	}

	/**
	 * All four zone power callbacks ignore powerStatus and funnel into one redraw that re-reads
	 * the current state.
	 */
	@Override
	protected final void onEconPowerChanged(int powerStatus) {
		onEconPowerChangedDisp();
	}

	@Override
	protected final void onEconPowerChanged_Zone2(int powerStatus) {
		onEconPowerChangedDisp();
	}

	@Override
	protected final void onEconPowerChanged_Zone3(int powerStatus) {
		onEconPowerChangedDisp();
	}

	@Override
	protected final void onEconPowerChanged_Zone4(int powerStatus) {
		onEconPowerChangedDisp();
	}

	/**
	 * Redraws the open dialogs after a power change. For the zone list, the update flag is raised
	 * while the adapter redraws and cleared 100 ms later. The tuner dialog is not refreshed here.
	 */
	protected final void onEconPowerChangedDisp() {
		if (mDialogZone != null && mDialogZone.isShowing() && mZoneArrayAdapter != null) {
			sUpdateZoneInfoFlag = true;
			mZoneArrayAdapter.notifyDataSetChanged();
			mHandlerZoneInfo.postDelayed(mRunnableZoneInfo, 100);
		}

		if (mDialogInfo != null && mDialogInfo.isShowing()) {
			dispInfoDataMain();
		}

		if (mDialogInfoZone != null && mDialogInfoZone.isShowing()) {
			dispInfoDataZone();
		}
	}

	/**
	 * Every zone's selector callback runs the same redraw of the main info, zone info and tuner
	 * info dialogs.
	 */
	@Override
	protected final void onEconSelectorChanged(int selector) {
		onEconSelectorChangedProc();
	}

	@Override
	protected final void onEconSelectorChanged_Zone2(int selector) {
		onEconSelectorChangedProc();
	}

	@Override
	protected final void onEconSelectorChanged_Zone3(int selector) {
		onEconSelectorChangedProc();
	}

	@Override
	protected final void onEconSelectorChanged_Zone4(int selector) {
		onEconSelectorChangedProc();
	}

	protected final void onEconSelectorChangedProc() {

		if (mDialogInfo != null && mDialogInfo.isShowing()) {
			dispInfoDataMain();
		}

		if (mDialogInfoZone != null && mDialogInfoZone.isShowing()) {
			dispInfoDataZone();
		}

		if(mDialogInfoTunerModel != null && mDialogInfoTunerModel.isShowing()) {
			dispTunerInfo(mDialogInfoTunerModel);
		}
	}

	/**
	 * Query sent when the tuner info dialog opens, chosen by the control zone's selector. 36 or 37
	 * sends a tuning query for the zone, 51 sends DSN, and any other selector sends nothing.
	 */
	protected final void econTunerModelInfo() {

		if (36 == getSelectorInZone(getControlZone()) || 37 == getSelectorInZone(getControlZone())) {

			final int zone = getControlZone();
			ByteBuffer buf = ISCPFactory.makePacketTuningQSTN2Zone(zone);
			writeSocket(buf);

		} else if (51 == getSelectorInZone(getControlZone())) {
			ByteBuffer buf = ISCPFactory.makePacketDSN();
			writeSocket(buf);
		}

	}



	public boolean isUpdateZoneInfo() {
		return sUpdateZoneInfoFlag;
	}

	/**
	 * Needs the main info dialog to have been built. The info must split into exactly six comma
	 * fields. String.split drops trailing empty fields, so "a,b,c,d,e," gives five and is
	 * rejected.
	 */
	@Override
	protected final void onEconAudioInfoChanged(String info) {
		if (mDialogInfo == null) {
			return;
		}
		String[] audioInfo = info.split(",");

		if (audioInfo.length != 6) {
			Logger.w(mClassName, "AudioInfo Format Error : DataCount = " + audioInfo.length);
			return;
		}

		if ("CD_RECEIVER".equals(mControlInfo.getCategory()) || "Network Receiver".equals(mControlInfo.getCategory())) {
			return;
		}

		TextView tvInput01 = (TextView) mDialogInfo.findViewById(R.id.TextViewAudioInput01);
		TextView tvInput02 = (TextView) mDialogInfo.findViewById(R.id.TextViewAudioInput02);
		TextView tvOutput01 = (TextView) mDialogInfo.findViewById(R.id.TextViewAudioOutput01);
		TextView tvOutput02 = (TextView) mDialogInfo.findViewById(R.id.TextViewAudioOutput02);

		// Mapping: for "a,b,c,d,e,f", input row 1 is a, input row 2 is "b c d", output row 1 is e,
		// and output row 2 is f.
		tvInput01.setText(audioInfo[0]);
		tvInput02.setText(audioInfo[1] + " " + audioInfo[2] + " " + audioInfo[3]);
		tvOutput01.setText(audioInfo[4]);
		tvOutput02.setText(audioInfo[5]);
	}

	@Override
	protected final void onEconVideoInfoChanged(String info) {
		if (mDialogInfo == null) {
			return;
		}
		String[] videoInfo = info.split(",");

		if (videoInfo.length != 9) {
			Logger.w(mClassName, "VideoInfo Format Error : DataCount = " + videoInfo.length);
			return;
		}

		// These categories hide the info rows in onCreateDialog, so the update is skipped.
		if ("CD_RECEIVER".equals(mControlInfo.getCategory()) || "Network Receiver".equals(mControlInfo.getCategory())) {
			return;
		}

		TextView tvInput01 = (TextView) mDialogInfo.findViewById(R.id.TextViewVideoInput01);
		TextView tvInput02 = (TextView) mDialogInfo.findViewById(R.id.TextViewVideoInput02);
		TextView tvOutput01 = (TextView) mDialogInfo.findViewById(R.id.TextViewVideoOutput01);
		TextView tvOutput02 = (TextView) mDialogInfo.findViewById(R.id.TextViewVideoOutput02);
		TextView tvPictMode01 = (TextView) mDialogInfo.findViewById(R.id.TextViewVideoPict);

		// Nine fields: 0 is input row 1, 1 to 3 joined with spaces are input row 2, 4 is output
		// row 1, 5 to 7 are output row 2, and 8 is the picture mode.
		tvInput01.setText(videoInfo[0]);
		tvInput02.setText(videoInfo[1] + " " + videoInfo[2] + " " + videoInfo[3]);
		tvOutput01.setText(videoInfo[4]);
		tvOutput02.setText(videoInfo[5] + " " + videoInfo[6] + " " + videoInfo[7]);
		tvPictMode01.setText(videoInfo[8]);

	}

	/**
	 * Caches the frequency so a tuner dialog opened later shows it. If the dialog is open it is
	 * redrawn now.
	 */
	@Override
	protected void onEconTunerChanged(int frequency) {
		mCurrentFreq = frequency;
		if(mDialogInfoTunerModel != null && mDialogInfoTunerModel.isShowing()) {
			dispTunerInfo( mDialogInfoTunerModel );
		}
	}

	/**
	 * Cached the same way as the frequency, and shown only for selector 51.
	 */
	@Override
    protected void onEconDABStationName(String stationName) {
        mCurrentStName  = stationName;
        if(mDialogInfoTunerModel != null && mDialogInfoTunerModel.isShowing()) {
            dispTunerInfo( mDialogInfoTunerModel );
        }
    }

	@Override
	protected void onEconDiscStatusResponse(String status) {
		super.onEconDiscStatusResponse(status);

	}

	public final int getTransitionIntentFlag(){
		return sTransitionIntentFlag;
	}

	public final void setTransitionIntentFlag(int flag){
		sTransitionIntentFlag = flag;
	}

	/**
	 * Lets a child control stop the scroll view from intercepting its touches, for example during
	 * a drag on a page control.
	 */
	public final void disallowInterceptAtHorizontalScrollView(boolean flag) {
		mHorizontalScrollView.requestDisallowInterceptTouchEvent(flag);
	}

	/**
	 * Maps some selector ids to one shared id for display and lookup. 0x24, 0x25 and 0x32 become
	 * 0x26 unless the model type is "2013" or the category is TUNER or CD_RECEIVER. 0x29, 0x2A,
	 * 0x2C and 0x2E become 0x2C unless the model type is "xx8" or "2013". Other ids pass through,
	 * so 0x25 on another model type returns 0x26.
	 */
	public final int selectorIDFilter(final int selectorID ) {
		int id = selectorID;
		switch(selectorID) {
		case 0x24:case 0x25:case 0x32:
			if(!"2013".equals(mControlInfo.getModelType()) && !"TUNER".equals(mControlInfo.getCategory()) && !"CD_RECEIVER".equals(mControlInfo.getCategory())){
				id = 0x26;
			}
			break;
		case 0x29:case 0x2A:
		case 0x2C:
		case 0x2E:
			if(!"xx8".equals(mControlInfo.getModelType()) && !"2013".equals(mControlInfo.getModelType())) {
				id = 0x2C;
			}
			break;
		}
		return id;
	}

	/**
	 * Runs once per id. Later shows reuse the dialog and only onPrepareDialog runs. Builders use
	 * getParent(), the hosting activity. Lists get a 1-pixel grey divider.
	 */
	@Override
	protected final Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		CustomDialog.Builder customBuilder;
		ColorDrawable dw;
		View infoView;
		TableLayout tlInfoZone;
		LinearLayout lLayout;
		LinearLayout llInfo;

		dw = new ColorDrawable(0xff666666);

		switch (id) {
		case DIALOG_ZONE:
			mZoneListView = new ListView(this); // ZoneList
			mZoneListView.setScrollingCacheEnabled(false);
			mZoneListView.setDivider(dw);
			mZoneListView.setDividerHeight(1);

			// The list view is kept in a field because onPrepareDialog attaches a new adapter to
			// it each time the dialog is shown.
			customBuilder = new CustomDialog.Builder(getParent());

			customBuilder.setTitle(R.string.ui_dlg_title_zone)
			.setView(mZoneListView);

			mDialogZone = customBuilder.create();

			dialog = mDialogZone;
			break;
		case DIALOG_SELECTOR:
			mSelectorListView = new ListView(this); // SelectorList
			mSelectorListView.setDivider(dw);
			mSelectorListView.setDividerHeight(1);
			mSelectorListView.setScrollingCacheEnabled(false);

			customBuilder = new CustomDialog.Builder(getParent());

			customBuilder.setTitle(R.string.ui_dlg_title_selector)
			.setView(mSelectorListView);

			mDialogSelector = customBuilder.create();
			// Lets a cancelled selector dialog restore the selector button to the reported input.
			mDialogSelector.setOnCancelListener( mSelectorOnCancelListener );

			dialog = mDialogSelector;
			break;
		case DIALOG_INFO_MAIN:
			customBuilder = new CustomDialog.Builder(getParent());

			customBuilder.setTitle(getString(R.string.ui_dlg_title_info));

			infoView = getLayoutInflater().inflate(R.layout.dialog_info_ctrl_main, null);

			lLayout = (LinearLayout)infoView;
			// These categories hide the fourth through seventh children of the inflated layout.
			// This depends on that layout's child order.
			if("CD_RECEIVER".equals(mControlInfo.getCategory()) || "Network Receiver".equals(mControlInfo.getCategory())){
				lLayout.getChildAt(3).setVisibility(View.GONE);
				lLayout.getChildAt(4).setVisibility(View.GONE);
				lLayout.getChildAt(5).setVisibility(View.GONE);
				lLayout.getChildAt(6).setVisibility(View.GONE);
			}

			customBuilder.setContentView(lLayout);

			mDialogInfo = customBuilder.create(R.style.ThemeInfoDialog);

			// Looked up on the created dialog, so this must follow create. Tapping anywhere in the
			// info area closes the dialog.
			llInfo = (LinearLayout)mDialogInfo.findViewById(R.id.LinearLayoutInfo);
			llInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialogInfo.dismiss();
				}
			});

			// Cancels the pending 10 s refresh so no queries are sent after the dialog closes.
			mDialogInfo.setOnDismissListener(new DialogInterface.OnDismissListener() {
				private final ControlActivity	mRoot	= ControlActivity.this;

				@Override
				public final void onDismiss(DialogInterface dialog) {
					mRoot.mHandlerMainInfo.removeCallbacks(mRoot.mRunnableMainInfo);
				}
			});

			dialog = mDialogInfo;

			break;
		case DIALOG_INFO_ZONE:

			customBuilder = new CustomDialog.Builder(getParent());

			customBuilder.setTitle(getString(R.string.ui_dlg_title_info));

			infoView = getLayoutInflater().inflate(R.layout.dialog_info_ctrl_zone, null);

			customBuilder.setContentView(infoView);

			mDialogInfoZone = customBuilder.create(R.style.ThemeInfoDialog);

			tlInfoZone = (TableLayout) mDialogInfoZone.findViewById(R.id.TableLayoutInfoZone);
			tlInfoZone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialogInfoZone.dismiss();
				}
			});

			dialog = mDialogInfoZone;
			break;
		case DIALOG_INFO_TUNER:
			customBuilder = new CustomDialog.Builder(getParent());

			customBuilder.setTitle(getString(R.string.ui_dlg_title_info));

			infoView = getLayoutInflater().inflate(R.layout.dialog_info_tuner, null);

			customBuilder.setContentView(infoView);

			mDialogInfoTunerModel = customBuilder.create(R.style.ThemeInfoDialog);

			// Tapping the tuner info content closes it.
			infoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialogInfoTunerModel.dismiss();
				}
			});

			dialog = mDialogInfoTunerModel;
			break;
		default:
		    dialog = null;
            break;
		}

		return dialog;
	}

	/**
	 * Runs before every show, so the lists are rebuilt from current data each time. The old
	 * adapter is cleared first.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		switch (id) {
		case DIALOG_ZONE:
			if (mZoneArrayAdapter != null) {
				if (mZoneArrayAdapter.getCount() > 0) {
					mZoneArrayAdapter.clear();
				}
			}

			mZoneArrayAdapter = makeZoneList();
			mZoneListView.setAdapter(mZoneArrayAdapter);

			mZoneListView.setOnItemClickListener(mZoneItemClickListener);

			mZoneArrayAdapter.notifyDataSetChanged();
			break;

		case DIALOG_SELECTOR:
			if (mSelectorArrayAdapter != null) {
				if (mSelectorArrayAdapter.getCount() > 0) {
					mSelectorArrayAdapter.clear();
				}
			}

			mSelectorArrayAdapter = makeSelectorList();
			mSelectorListView.setAdapter(mSelectorArrayAdapter);

			mSelectorListView.setOnItemClickListener(mSelectorItemClickListener);

			mSelectorArrayAdapter.notifyDataSetChanged();
			break;

		case DIALOG_INFO_MAIN:
			// Posted rather than called, so the first run comes after the dialog is showing and
			// passes the isShowing check that keeps the loop alive.
			mHandlerMainInfo.post(mRunnableMainInfo);
			break;

		case DIALOG_INFO_ZONE:
			dispInfoDataZone();
			break;

		case DIALOG_INFO_TUNER:
			// チューニング情報を問い合わせ
			econTunerModelInfo();
			dispTunerInfo( dialog );
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the audio and video info queries. Those rows are filled by onEconAudioInfoChanged and
	 * onEconVideoInfoChanged, not here. This method fills the model name and selector lines.
	 */
	private final void dispInfoDataMain() {
		ByteBuffer bufferAudio = ISCPFactory.makePacketIFAQSTN();
		writeSocket(bufferAudio);
		ByteBuffer bufferVideo = ISCPFactory.makePacketIFVQSTN();
		writeSocket(bufferVideo);

		// 機種名
		TextView tvModel = (TextView) mDialogInfo.findViewById(R.id.TextViewModelName);
		tvModel.setText(getMachine().getMachineName());

		// Main Source
		TextView tvSelector = (TextView) mDialogInfo.findViewById(R.id.TextViewMainSelector);
		if(mApp.getTargetModel() == 2)
		{
			// Selector表示無し
			tvSelector.setText("");
		}
		else
		{
			// The label always uses the first zone's name, with the control zone's selector. A
			// powered-off zone reads "<zone name> : Off".
			final ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(true);
			String zoneName = "";
			if(zoneEntity.length > 0)
			{
				zoneName = zoneEntity[0].getName();
			}
			String selStr = "";
			if(isPowerOnInZone(getControlZone())){
				selStr = getSerectorNameAtZone(getControlZone());
			}
			else{
				selStr = "Off";
			}
			tvSelector.setText(zoneName + " : " + selStr);
		}
	}

	/**
	 * Fills four fixed rows from the zone list. A row beyond the zone count is hidden, so with two
	 * zones rows 3 and 4 are GONE.
	 */
	private final void dispInfoDataZone() {
		final ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(false);
		TextView tvZone = null;
		TextView tvSelector = null;

		// 機種名
		final TextView tvModel = (TextView) mDialogInfoZone.findViewById(R.id.TextViewModelNameZone);
		tvModel.setText(getMachine().getMachineName());
		for(int i = 0; i < 4; i++){

			switch(i+1){
			case 1:
				tvZone = (TextView)mDialogInfoZone.findViewById(R.id.TextViewMainTitle);
				tvSelector = (TextView)mDialogInfoZone.findViewById(R.id.TextViewMainSelector);

				break;
			case 2:
				tvZone = (TextView)mDialogInfoZone.findViewById(R.id.TextViewZone2Title);
				tvSelector = (TextView)mDialogInfoZone.findViewById(R.id.TextViewZone2Selector);

				break;
			case 3:
				tvZone = (TextView)mDialogInfoZone.findViewById(R.id.TextViewZone3Title);
				tvSelector = (TextView)mDialogInfoZone.findViewById(R.id.TextViewZone3Selector);

				break;
			case 4:
				tvZone = (TextView)mDialogInfoZone.findViewById(R.id.TextViewZone4Title);
				tvSelector = (TextView)mDialogInfoZone.findViewById(R.id.TextViewZone4Selector);

				break;
			}

			// Each row shows the zone's selector name when its power is on, and "Off" otherwise.
			if(i < zoneEntity.length){
				String zoneName = zoneEntity[i].getName();
				int zoneID = zoneEntity[i].getIdAsInt();
				String selStr = "";
				if(isPowerOnInZone(zoneID)){
					selStr = getSerectorNameAtZone(zoneID);
				}
				else{
					selStr = "Off";
				}
				tvZone.setText(zoneName);
				tvZone.setVisibility(View.VISIBLE);
				tvSelector.setText(" : " + selStr);
				tvSelector.setVisibility(View.VISIBLE);
			}
			else{
				tvZone.setVisibility(View.GONE);
				tvSelector.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Redraws the tuner info. If the dialog is not a CustomDialog, the cast fails and nothing is
	 * drawn.
	 */
	private void dispTunerInfo( Dialog dialog ) {
		try {
			CustomDialog cdialog = (CustomDialog) dialog;
			View infoView = cdialog.getView();
			if(infoView != null){
				int zone = getControlZone();
				final ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(true);
				String zoneName = "";

				// Finds the control zone's name by id. If no zone matches, the name stays empty.
				for(ZoneEntity ent : zoneEntity){
					if(ent.getIdAsInt() == zone){
						zoneName = ent.getName();
						break;
					}
				}

				TextView tv = null;
				tv = (TextView) infoView.findViewById( R.id.TextView_ModelName );
				tv.setText(getMachine().getMachineName());

				tv = (TextView) infoView.findViewById( R.id.TextView_CurrentZone );
				tv.setText(zoneName);

                // The preset fields are always hidden on this dialog.
                tv = (TextView) infoView.findViewById(R.id.TextView_Preset_Default);
                tv.setVisibility(View.GONE);

                tv = (TextView) infoView.findViewById(R.id.TextView_Preset);
                tv.setVisibility(View.GONE);

				String AmFm = "AM";
				String str_Freq = "";
				// The band label comes from the selector first. 41, 46, 42 and 44 give "USB", 43
				// and 45 give "NET", and 51 gives "DAB" with the station name. Only other
				// selectors fall through to the frequency.
				if(41 == getSelectorInZone(getControlZone()) || 46 == getSelectorInZone(getControlZone())){
					AmFm = "USB";
				}
				else if(42 == getSelectorInZone(getControlZone()) || 44 == getSelectorInZone(getControlZone())){
					AmFm = "USB";
				}
				else if(43 == getSelectorInZone(getControlZone()) || 45 == getSelectorInZone(getControlZone())){
					AmFm = "NET";
				}
				else if(51 == getSelectorInZone(getControlZone())){
				    AmFm = "DAB";
                    str_Freq = mCurrentStName;
				}
				else if(mCurrentFreq == 0){
					if(36 == getSelectorInZone(getControlZone())){
						AmFm = "FM";
					}
				}
				else{
					// The band follows the same ranges as getFreqString. 150 gives "SIRIUS", 1000
					// gives "AM", and 8750 gives "FM" with "87.50 MHz".
					str_Freq = getFreqString(mCurrentFreq);
					if(mCurrentFreq <= 0x0FF){
						AmFm = "SIRIUS";
					}else if(mCurrentFreq < 2000){
						AmFm = "AM";
					}else{
						AmFm = "FM";
					}
				}
				tv = (TextView) infoView.findViewById( R.id.TextView_AMFM );
				tv.setText(AmFm);

				tv = (TextView) infoView.findViewById( R.id.TextView_TuningFreq );
				tv.setText(str_Freq);
			}

		} catch (ClassCastException e) {
			return;
		}
	}

	/**
	 * Formats by range: 0 gives "", up to 0xFF gives channels ("100 ch"), below 2000 gives kHz
	 * ("1000 kHz"), and above that the value is divided by 100 for MHz (8750 gives "87.50 MHz").
	 * The decimal separator follows the default locale.
	 */
	private String getFreqString(int freq){
		String freqStr = "";
		if(freq == 0){
			return freqStr;
		}else{
			if(freq <= 0x0FF){
				freqStr = String.format("%d ch", freq);
			}else if(freq < 2000){
				freqStr = String.format("%d kHz", freq);
			}else{
				double freqVal = (double)freq/100;
				freqStr = String.format("%.2f MHz", freqVal);
			}
		}

		return freqStr;
	}

	/**
	 * Looks up the selector name for a zone. The filtered id becomes two uppercase hex digits
	 * (0x2C gives "2C", 5 gives "05"), and the first matching entry's name is returned, or "" if
	 * none is found.
	 */
	private String getSerectorNameAtZone(int zoneID){
		String retStr = "";
		int selID = selectorIDFilter(getSelectorInZone(zoneID));
		String selIDStr = String.format("%02X", selID);

		final SelectorEntity[] selectorEntity = ObmelioRemoteFacade.getSelectors(selIDStr, zoneID, false);
		if(selectorEntity.length > 0){
			retStr = selectorEntity[0].getName();
		}
		return retStr;
	}

	/**
	 * Returns a new adapter holding every zone from the facade, in the facade's order.
	 */
	private final ZoneArrayAdapter makeZoneList() {
		ZoneArrayAdapter zoneAdapter = new ZoneArrayAdapter(this);

		final ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(true);
		for (int i = 0; i < zoneEntity.length; i++) {
			zoneAdapter.add(zoneEntity[i]);
		}

		return zoneAdapter;
	}

	private final SelectorArrayAdapter makeSelectorList() {
		SelectorArrayAdapter selectorAdapter = new SelectorArrayAdapter(this);

		// Lists the selectors for the control zone stored in App, passing an empty id string.
		final SelectorEntity[] selectorEntity = ObmelioRemoteFacade.getSelectors("", mApp.getControlZone(), true);
		for (int i = 0; i < selectorEntity.length; i++) {
			selectorAdapter.add(selectorEntity[i]);
		}

		return selectorAdapter;
	}

	/**
	 * Clamps the requested page, records it in App, updates the buttons and indicator, and
	 * scrolls.
	 */
	private final void moveScreen(int pageIn) {
		int page = pageIn;

		int dWidth = mApp.getAppWidth();

		// Two-page layout: clamped to 0..1. Page one hides Prev and shows Next, and page two does
		// the reverse.
		if(mScrCount == SCR_COUNT_2){

			if(page <= 0){
				page = SCR_PAGE_ONE;
			}

			if(page >= SCR_PAGE_TWO){
				page = SCR_PAGE_TWO;
			}

			mApp.setCtrlScrPage(page);

			switch(page){
			case SCR_PAGE_ONE:
				mScrPage = SCR_PAGE_ONE;
				mBtnPrevPage.setVisibility(View.INVISIBLE);
				mBtnNextPage.setVisibility(View.VISIBLE);
				mImgPageCtrl.setImageResource(R.drawable.ic_tuner_ui_position_left);
				break;

			case SCR_PAGE_TWO:

				mScrPage = SCR_PAGE_TWO;
				mBtnPrevPage.setVisibility(View.VISIBLE);
				mBtnNextPage.setVisibility(View.INVISIBLE);
				mImgPageCtrl.setImageResource(R.drawable.ic_tuner_ui_position_right);

				break;
			}

		}
		else if (mScrCount == SCR_COUNT_3)
		{

			if (page < SCR_PAGE_ONE) {
				page = SCR_PAGE_ONE;
			}

			if (page > SCR_PAGE_THREE) {
				page = SCR_PAGE_THREE;
			}

			mApp.setCtrlScrPage(page);

			switch (page) {
			// Page one only hides Prev and page three only hides Next. Each relies on the other
			// button's state from the page it came from.
			case SCR_PAGE_ONE:
				mScrPage = SCR_PAGE_ONE;
				mBtnPrevPage.setVisibility(View.INVISIBLE);
				mImgPageCtrl.setImageResource(R.drawable.ic_ctrl_position_left);
				break;
			case SCR_PAGE_TWO:
				mScrPage = SCR_PAGE_TWO;
				mBtnPrevPage.setVisibility(View.VISIBLE);
				mBtnNextPage.setVisibility(View.VISIBLE);
				mImgPageCtrl.setImageResource(R.drawable.ic_ctrl_position_center);

				break;

			case SCR_PAGE_THREE:
				mScrPage = SCR_PAGE_THREE;
				mBtnNextPage.setVisibility(View.INVISIBLE);
				mImgPageCtrl.setImageResource(R.drawable.ic_ctrl_position_right);

				// 初回表示時のみトーン情報を問い合わせ
				if (!mIsToneInit) {
					mIsToneInit = true;

					if (mApp.getTargetModel() == 2) {

						ByteBuffer toneBuffer = ISCPFactory.makePacketToneQSTN();
						writeSocket(toneBuffer);

						ByteBuffer xbBuffer = ISCPFactory.makeISCPPacket("kXB", "QSTN");
						writeSocket(xbBuffer);
						ByteBuffer k2Buffer = ISCPFactory.makeISCPPacket("kK2", "QSTN");
						writeSocket(k2Buffer);
					} else if (mControlInfo.getCategory().equals("CD_RECEIVER")) {
						ByteBuffer toneBuffer = ISCPFactory.makePacketToneQSTN();
						writeSocket(toneBuffer);

						ByteBuffer pmbBuffer = ISCPFactory.makeISCPPacket("PMB", "QSTN");
						writeSocket(pmbBuffer);
						ByteBuffer dirBuffer = ISCPFactory.makeISCPPacket("DIR", "QSTN");
						writeSocket(dirBuffer);
					} else {
						ByteBuffer toneBuffer = ISCPFactory.makePacketToneQSTN();
						writeSocket(toneBuffer);

						ByteBuffer subBuffer = ISCPFactory.makePacketSWL_QSTN();
						writeSocket(subBuffer);
						ByteBuffer centerBuffer = ISCPFactory
								.makePacketCTL_QSTN();
						writeSocket(centerBuffer);
					}
				}

				break;

			}
		}

		Logger.v("Scroll to " + (dWidth * page));
		// Also called with an unchanged page after a short swipe, which animates back to the
		// page's start. With width 1080 and page 2, the target x is 2160.
		mHorizontalScrollView.smoothScrollTo(dWidth * page, 0);
	}

	/**
	 * Shows the page control strip only for zone 1 on a non-STEREO_RECEIVER. This is the same
	 * condition under which swipes and main-zone info are enabled.
	 */
	private final void dispZoneControlEnable(){
		LinearLayout llPageCtrl = (LinearLayout)findViewById(R.id.LinearLayoutPageCtrl);
		if("STEREO_RECEIVER".equals(mControlInfo.getCategory())){
			llPageCtrl.setVisibility(View.INVISIBLE);
		}
		else if(getControlZone()==1){
			llPageCtrl.setVisibility(View.VISIBLE);
		}
		else{
			llPageCtrl.setVisibility(View.INVISIBLE);
		}
	}
}
