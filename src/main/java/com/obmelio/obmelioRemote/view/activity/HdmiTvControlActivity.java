/*
 * Shows two side-by-side control pages, a remote page and a button page, for either HDMI or TV,
 * inside a horizontal scroll view. The user moves between them by swiping or with the previous and
 * next buttons. On resume it sends ISCP query packets through writeSocket, and the replies come
 * back through the onEcon* callbacks, which refresh whichever info dialog is open and the CEC
 * button image. Swipe tracking relies on shared fields: mIsAfterActionUp and mScrollStartX.
 * onCreate must lay out both pages before its posted runnable scrolls to page two. While the main
 * info dialog is showing, a handler loop re-queries it every ten seconds, and the loop stops when
 * the dialog is dismissed.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;
import com.obmelio.obmelioRemote.view.widget.CustomLinearLayoutBase;
import com.obmelio.obmelioRemote.view.widget.HdmiControlBtnScrLinearLayout;
import com.obmelio.obmelioRemote.view.widget.HdmiRemoteControlScrLinearLayout;
import com.obmelio.obmelioRemote.view.widget.TvControlBtnScrLinearLayout;
import com.obmelio.obmelioRemote.view.widget.TvRemoteControlScrLinearLayout;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class HdmiTvControlActivity extends ActivityBase {
	/**
	 * Page indices; moveScreen multiplies the index by the display width to get the scroll offset,
	 * so page two starts at x = width.
	 */
	public static final int SCR_PAGE_ONE = 0;
	public static final int SCR_PAGE_TWO = 1;
	private int mScrPage = SCR_PAGE_TWO;

	/**
	 * Set from the "RemoteType" extra; 2 selects the TV pages and any other value selects the HDMI
	 * pages.
	 */
	private int mScrType = 1;
	private static final int DIALOG_INFO_MAIN = 1;
	private static final int DIALOG_INFO_ZONE = 2;
	private static final int CEC_OFF = 0;
	private static final int CEC_ON = 1;

	/**
	 * Used as the height of each page, while the width is the display width so that exactly one
	 * page fills the screen.
	 */
	private static final int FP = LinearLayout.LayoutParams.FILL_PARENT;

	private App mApp = null;
	private ControlInfo mControlInfo = null;

	/**
	 * Five-character tokens looked for inside the CEC status string of models whose type is not
	 * "2013".
	 */
	private final String CEC_ON_CHAR = "CT001";
	private final String CEC_OFF_CHAR = "CT000";

	private HorizontalScrollView mHorizontalScrollView = null;
	private LinearLayout mLLControl = null;
	private LinearLayout mLLPageCtrl = null;
	private ImageView mImgPageCtrl = null;
	private LinearLayout mLLCtrlTop = null;

	private CustomLinearLayoutBase mLLHdmiRemoteCtrl = null;
	private CustomLinearLayoutBase mLLHdmiControl = null;
	private CustomLinearLayoutBase mLLTvRemoteCtrl = null;
	private CustomLinearLayoutBase mLLTvControl = null;

	private CustomImageButton mBackBtn = null;
	private CustomImageButton mBtnInfo = null;
	private CustomImageButton mBtnPrevPage = null;
	private CustomImageButton mBtnNextPage = null;
	private ImageButton mBtnCECMode = null;

	private Dialog mDialogInfo = null;
	private Dialog mDialogInfoZone = null;

	/**
	 * True means the next touch event starts a new gesture, so its raw X is recorded in
	 * mScrollStartX as the swipe origin.
	 */
	private boolean mIsAfterActionUp = true;
	private float mScrollStartX = 0;

	private final Handler mHandlerMainInfo = new Handler();
	/**
	 * Runs once right away when posted from onPrepareDialog, then re-posts itself every 10
	 * seconds. It stops when the dialog is null or hidden, and the dismiss listener also removes
	 * it from the handler.
	 */
	private final Runnable mRunnableMainInfo = new Runnable() {
		private final HdmiTvControlActivity mRoot = HdmiTvControlActivity.this;

		public final int INFO_UPDATE_INTERVAL = 10 * 1000;

		@Override
		public void run() {
			// Returning without re-posting is what ends the loop.
			if (mRoot.mDialogInfo == null || !mRoot.mDialogInfo.isShowing()) {
				return;
			}
			dispInfoDataMain();

			mRoot.mHandlerMainInfo.postDelayed(mRoot.mRunnableMainInfo, INFO_UPDATE_INTERVAL);
		}
	};

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		private final HdmiTvControlActivity mRoot = HdmiTvControlActivity.this;

		@Override
		public final void onClick(View v) {
			if (v == mRoot.mBtnPrevPage) {
				// moveScreen clamps its argument, so pressing previous on page one or next on page
				// two just stays put.
				moveScreen(mScrPage - 1);
			} else if (v == mRoot.mBtnNextPage) {
				moveScreen(mScrPage + 1);
			} else if (v == mRoot.mBtnInfo) {
				// The main-zone dialog is used only when zone 1 is controlled and the category is
				// not STEREO_RECEIVER; every other case shows the per-zone table.
				if (getControlZone() == 1 && !"STEREO_RECEIVER".equals(mRoot.mControlInfo.getCategory())) {
					showDialog(DIALOG_INFO_MAIN);
				} else {
					showDialog(DIALOG_INFO_ZONE);
				}
			} else if (v == mRoot.mBtnCECMode) {
				// The stored mode is toggled: when on, an OFF packet is sent, otherwise an ON
				// packet. A status query follows, so the button image changes only when the reply
				// reaches onEconCecModeStatus.
				boolean mode = mRoot.mApp.getCECModeStat();

				AppUtility.executeVibration();

				if ("2013".equals(mRoot.mControlInfo.getModelType())) {
					if (mode) {
						ByteBuffer bufferMode = ISCPFactory.makePacketCecModeOFF_2013();
						mRoot.writeSocket(bufferMode);
					} else {
						ByteBuffer bufferMode = ISCPFactory.makePacketCecModeON_2013();
						mRoot.writeSocket(bufferMode);
					}
					ByteBuffer bufferModeQSTN = ISCPFactory.makePacketCecModeQSTN_2013();
					mRoot.writeSocket(bufferModeQSTN);

				} else {
					if (mode) {
						ByteBuffer bufferMode = ISCPFactory.makePacketCecModeOFF();
						mRoot.writeSocket(bufferMode);
					} else {
						ByteBuffer bufferMode = ISCPFactory.makePacketCecModeON();
						mRoot.writeSocket(bufferMode);
					}
					// Only the non-2013 path sends the update-end packet between the set packet
					// and the query.
					ByteBuffer buffer = ISCPFactory.makePacketUpdateEnd();
					mRoot.writeSocket(buffer);
					ByteBuffer bufferModeQSTN = ISCPFactory.makePacketCecModeQSTN();
					mRoot.writeSocket(bufferModeQSTN);
				}
			}
		}
	};

	/**
	 * Swipe detection runs on ACTION_UP or ACTION_CANCEL: a move of more than a quarter of the
	 * display width pages forward or back, and a shorter one snaps back. Example: width 540 gives
	 * a threshold of 135; a start at 400 and an end at 200 is a move of 200, which goes to the
	 * next page. Other actions return false so the scroll view still handles them.
	 */
	private final View.OnTouchListener mScreenOnTouchListener = new View.OnTouchListener() {
		private final HdmiTvControlActivity mRoot = HdmiTvControlActivity.this;

		@Override
		public final boolean onTouch(View v, MotionEvent event) {
			boolean ret = true;

			if (mIsAfterActionUp) {
				mIsAfterActionUp = false;
				mScrollStartX = event.getRawX();
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsAfterActionUp = true;

				// Same DROID RAZR width adjustment as in onCreate and moveScreen, so the threshold
				// matches the page width used for layout.
				Display d = getWindowManager().getDefaultDisplay();
				int dWidth = d.getWidth();

				// DROID RAZR at 810x1440: use a width of 540
				if (mApp.mType.equalsIgnoreCase("DROID RAZR")) {
					int dHeight = d.getHeight();
					if (dWidth == 810 && dHeight == 1440) {
						dWidth = 540;
					}
				}

				if (mScrollStartX - event.getX() > dWidth / 4) {
					moveScreen(mScrPage + 1);
				} else if (event.getX() - mScrollStartX > dWidth / 4) {
					moveScreen(mScrPage - 1);
				} else {
					// A short drag re-scrolls to the current page, undoing the partial scroll.
					moveScreen(mScrPage);
				}
				break;

			default:
				ret = false;
				break;
			}

			return ret;
		}
	};

	/**
	 * Applied to the header and page-indicator areas: up and cancel run the swipe logic. Any other
	 * event is passed to the scroll view so dragging there scrolls the pages. ACTION_DOWN returns
	 * true so the gesture keeps arriving at this view.
	 */
	private final View.OnTouchListener mPageCtrlOnTouchListener = new View.OnTouchListener() {
		private final HdmiTvControlActivity mRoot = HdmiTvControlActivity.this;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean ret = true;

			if (!mScreenOnTouchListener.onTouch(mHorizontalScrollView, event)) {
				mRoot.mHorizontalScrollView.onTouchEvent(event);

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;

				default:
					ret = false;
					break;
				}
			}

			return ret;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);

		mApp = (App) getApplication();
		mControlInfo = mApp.getControlInfo();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt gives 0 when the key is missing, which falls to the HDMI default branch.
			mScrType = extras.getInt("RemoteType");
		}

		setContentView(R.layout.activity_control_hdmi_tv);

		Display d = getWindowManager().getDefaultDisplay();
		int dispWidth = d.getWidth();

		// DROID RAZR at 810x1440: use a width of 540
		if (mApp.mType.equalsIgnoreCase("DROID RAZR")) {
			int dHeight = d.getHeight();
			if (dispWidth == 810 && dHeight == 1440) {
				dispWidth = 540;
			}
		}
		// Final copy so the posted runnables below can capture the adjusted width.
		final int dWidth = dispWidth;

		mLLControl = (LinearLayout) findViewById(R.id.LinearLayoutHdmiTv05);

		// All four page layouts are built, but only the pair for mScrType is added and given
		// packet handlers; onDestroy removes handlers on all four.
		mLLHdmiControl = new HdmiControlBtnScrLinearLayout(this);
		mLLTvControl = new TvControlBtnScrLinearLayout(this);
		mLLHdmiRemoteCtrl = new HdmiRemoteControlScrLinearLayout(this);
		mLLTvRemoteCtrl = new TvRemoteControlScrLinearLayout(this);

		// The remote page is added first (page one, offset 0) and the control page second (page
		// two, offset dWidth).
		switch (mScrType) {
		case 2:
			mLLControl.addView(mLLTvRemoteCtrl, new LinearLayout.LayoutParams(dWidth, FP));
			mLLControl.addView(mLLTvControl, new LinearLayout.LayoutParams(dWidth, FP));
			mLLTvRemoteCtrl.addPacketHandler();
			mLLTvControl.addPacketHandler();
			break;

		default:
			mLLControl.addView(mLLHdmiRemoteCtrl, new LinearLayout.LayoutParams(dWidth, FP));
			mLLControl.addView(mLLHdmiControl, new LinearLayout.LayoutParams(dWidth, FP));
			mLLHdmiRemoteCtrl.addPacketHandler();
			mLLHdmiControl.addPacketHandler();
			break;
		}

		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.HorizontalScrollViewHdmiTv01);
		mHorizontalScrollView.setOnTouchListener(mScreenOnTouchListener);

		// The remote page stays invisible until the posted runnable has scrolled to page two. post
		// defers the scroll until the view has been laid out, so scrollTo has real child widths to
		// move over.
		if (mScrType == 2) {
			mLLTvRemoteCtrl.setVisibility(LinearLayout.INVISIBLE);

			mHorizontalScrollView.post(new Runnable() {
				@Override
				public void run() {
					mHorizontalScrollView.scrollTo(dWidth, 0);
					mLLTvRemoteCtrl.setVisibility(LinearLayout.VISIBLE);
				}
			});
		} else {
			mLLHdmiRemoteCtrl.setVisibility(LinearLayout.INVISIBLE);

			mHorizontalScrollView.post(new Runnable() {
				@Override
				public void run() {
					mHorizontalScrollView.scrollTo(dWidth, 0);
					mLLHdmiRemoteCtrl.setVisibility(LinearLayout.VISIBLE);
				}
			});
		}

		mLLPageCtrl = (LinearLayout) findViewById(R.id.LinearLayoutPageCtrl);
		mLLPageCtrl.setOnTouchListener(mPageCtrlOnTouchListener);

		mImgPageCtrl = (ImageView) findViewById(R.id.ImageViewCtrlPage);

		mLLCtrlTop = (LinearLayout) findViewById(R.id.LinearLayoutCtrlTop);
		mLLCtrlTop.setOnTouchListener(mPageCtrlOnTouchListener);

		mBtnInfo = (CustomImageButton) findViewById(R.id.ImageButtonInfo);
		mBtnNextPage = (CustomImageButton) findViewById(R.id.ImageButtonPageNext);
		mBtnPrevPage = (CustomImageButton) findViewById(R.id.ImageButtonPagePrev);
		mBtnCECMode = (ImageButton) findViewById(R.id.ImageButtonHdmiTvCtrlBtnCec);
		mBackBtn = (CustomImageButton) findViewById(R.id.ButtonHdmiTvCtrlBtnBack);

		mBackBtn.setOnClickListener(mPresetBtnListener);

		// The initial indicator and button state must match the scroll to page two done above.
		mScrPage = SCR_PAGE_TWO;
		mBtnPrevPage.setVisibility(View.VISIBLE);
		mBtnNextPage.setVisibility(View.INVISIBLE);
		mImgPageCtrl.setImageResource(R.drawable.ic_tuner_ui_position_right);

		// onClick
		MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
		// Reflectively calls setOnClickListener(mOnClickListener) on each of the four buttons.
		invoker.addTargets(new View[] { mBtnNextPage, mBtnPrevPage, mBtnInfo, mBtnCECMode });
		invoker.addParams(mOnClickListener);
		invoker.invoke();

		// Set category
		ISCPFactory.setISCPPacketCategory(1);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Cancel Dialog
		if (mDialogInfo != null && mDialogInfo.isShowing()) {
			// Dismissing mDialogInfo also fires its dismiss listener, which cancels the periodic
			// refresh.
			mDialogInfo.dismiss();
		}
		if (mDialogInfoZone != null && mDialogInfoZone.isShowing()) {
			mDialogInfoZone.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Queries are sent on every resume: the selector of the controlled zone, power for each
		// zone, volume, then CEC mode. The replies update the screen through the onEcon*
		// callbacks.
		ByteBuffer buffer = ISCPFactory.makePacketSelectorQSTN2Zone(getControlZone());
		writeSocket(buffer);

		ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(true);
		for (int i = 0; i < zoneEntity.length; i++) {
			// Zone numbers are 1-based: with three zones the queries go to zones 1, 2 and 3.
			ByteBuffer bufferPow = ISCPFactory.makePacketPowerQSTN2Zone(i + 1);
			writeSocket(bufferPow);
		}

		ByteBuffer volBuffer = ISCPFactory.makePacketVolQSTN2Zone(mApp.getControlZone());
		writeSocket(volBuffer);

		// update CEC Mode status
		if ("2013".equals(mControlInfo.getModelType())) {
			ByteBuffer cecBuffer = ISCPFactory.makePacketCecModeQSTN_2013();
			writeSocket(cecBuffer);
		} else {
			ByteBuffer cecBuffer = ISCPFactory.makePacketCecModeQSTN();
			writeSocket(cecBuffer);
		}

	}

	@Override
	public void onDestroy() {
		// Each page is null-checked and has its handler removed, including pages never added to
		// the layout, before super.onDestroy runs.
		if (mLLHdmiRemoteCtrl != null) {
			mLLHdmiRemoteCtrl.removePacketHandler();
		}
		if (mLLHdmiControl != null) {
			mLLHdmiControl.removePacketHandler();
		}
		if (mLLTvRemoteCtrl != null) {
			mLLTvRemoteCtrl.removePacketHandler();
		}
		if (mLLTvControl != null) {
			mLLTvControl.removePacketHandler();
		}

		super.onDestroy();
	}

	@Override
	protected final String[] getPermissionIscpCommands() {
		// Extends the base class's command list with the ISCP codes whose replies this screen
		// handles.
		List<String> list = Utility.nvl(Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>());
		list.add("IFA");
		list.add("PWR");
		list.add("ZPW");
		list.add("PW3");
		list.add("PW4");
		list.add("SLI");
		list.add("SLZ");
		list.add("SL3");
		list.add("SL4");
		list.add("IFV");
		list.add("sHD");
		list.add("CEC");
		final String[] COMMANDS = Utility.toArray(String.class, list);

		return COMMANDS;
	}

	@Override
	protected final void onEconPowerChanged(int power) {
		onEconPowerChangedDisp();
	}

	@Override
	protected final void onEconPowerChanged_Zone2(int power) {
		onEconPowerChangedDisp();
	}

	@Override
	protected final void onEconPowerChanged_Zone3(int power) {
		onEconPowerChangedDisp();
	}

	@Override
	protected final void onEconPowerChanged_Zone4(int power) {
		onEconPowerChangedDisp();
	}

	/**
	 * Each dialog is checked independently, and only one that is currently showing is redrawn.
	 */
	protected final void onEconPowerChangedDisp() {
		if (mDialogInfo != null && mDialogInfo.isShowing()) {
			dispInfoDataMain();
		}

		if (mDialogInfoZone != null && mDialogInfoZone.isShowing()) {
			dispInfoDataZone();
		}
	}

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

	/**
	 * Same refresh as for power changes, because both dialogs show each zone's selector or "Off".
	 */
	protected final void onEconSelectorChangedProc() {
		if (mDialogInfo != null && mDialogInfo.isShowing()) {
			dispInfoDataMain();
		}

		if (mDialogInfoZone != null && mDialogInfoZone.isShowing()) {
			dispInfoDataZone();
		}
	}

	@Override
	protected final void onEconAudioInfoChanged(String AudioData) {

		// Nothing to fill until the main dialog has been created once; the text views are updated
		// even when it is hidden.
		if (mDialogInfo == null) {
			return;
		}

		// Expects 6 comma-separated fields
		String dataArray[] = AudioData.split(",");
		// String.split drops trailing empty strings, so "a,b,c,d,e," gives 5 fields and is
		// rejected. "a,b,c,d,e,f" sets input lines "a" and "b c d" and output lines "e" and "f".
		if (dataArray.length != 6) {
			Logger.w(mClassName, "AudioInfo Format Error : DataCount = " + dataArray.length);
			return;
		}

		// Matches onCreateDialog, which hides children 3 to 6 of the dialog layout for
		// CD_RECEIVER.
		if ("CD_RECEIVER".equals(mControlInfo.getCategory())) {
			return;
		}

		TextView tvInput01 = (TextView) mDialogInfo.findViewById(R.id.TextViewAudioInput01);
		TextView tvInput02 = (TextView) mDialogInfo.findViewById(R.id.TextViewAudioInput02);
		TextView tvOutput01 = (TextView) mDialogInfo.findViewById(R.id.TextViewAudioOutput01);
		TextView tvOutput02 = (TextView) mDialogInfo.findViewById(R.id.TextViewAudioOutput02);

		tvInput01.setText(dataArray[0]);
		tvInput02.setText(dataArray[1] + " " + dataArray[2] + " " + dataArray[3]);

		tvOutput01.setText(dataArray[4]);
		tvOutput02.setText(dataArray[5]);

	}

	@Override
	protected final void onEconVideoInfoChanged(String VideoData) {
		if (mDialogInfo == null) {
			return;
		}

		// Expects 9 comma-separated fields
		String dataArray[] = VideoData.split(",");
		// Field map: 0 is input, 1 to 3 are joined with spaces, 4 is output, 5 to 7 are joined,
		// and 8 is the picture mode.
		if (dataArray.length != 9) {
			Logger.w(mClassName, "VideoInfo Format Error : DataCount = " + dataArray.length);
			return;
		}

		if ("CD_RECEIVER".equals(mControlInfo.getCategory())) {
			return;
		}

		TextView tvInput01 = (TextView) mDialogInfo.findViewById(R.id.TextViewVideoInput01);
		TextView tvInput02 = (TextView) mDialogInfo.findViewById(R.id.TextViewVideoInput02);
		TextView tvOutput01 = (TextView) mDialogInfo.findViewById(R.id.TextViewVideoOutput01);
		TextView tvOutput02 = (TextView) mDialogInfo.findViewById(R.id.TextViewVideoOutput02);
		TextView tvPictMode01 = (TextView) mDialogInfo.findViewById(R.id.TextViewVideoPict);

		tvInput01.setText(dataArray[0]);
		tvInput02.setText(dataArray[1] + " " + dataArray[2] + " " + dataArray[3]);

		tvOutput01.setText(dataArray[4]);
		tvOutput02.setText(dataArray[5] + " " + dataArray[6] + " " + dataArray[7]);

		tvPictMode01.setText(dataArray[8]);
	}

	@Override
	protected final void onEconCecModeStatus(String Status) {
		try {
			// 2013 models report exactly "01" or "00"; any other value leaves the image unchanged.
			if ("2013".equals(mControlInfo.getModelType())) {
				if (Status.equals("01")) {
					dispSetCECMode(CEC_ON);
					mApp.setCECModeStat(CEC_ON);
				} else if (Status.equals("00")) {
					dispSetCECMode(CEC_OFF);
					mApp.setCECModeStat(CEC_OFF);
				}
			} else {
				// "CT001"
				int Index = Status.indexOf("CT");

				if (Index != -1) {
					// Takes the five characters starting at "CT". Example: "xxCT001" gives index 2
					// and then "CT001", which is ON. If fewer than five characters follow,
					// substring throws and the catch below only prints the trace.
					String onoff = Status.substring(Index, Index + 5);

					if (CEC_ON_CHAR.equals(onoff)) {
						dispSetCECMode(CEC_ON);
					} else if (CEC_OFF_CHAR.equals(onoff)) {
						dispSetCECMode(CEC_OFF);
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passing true stops the scroll view from taking over the current gesture, so a child can keep
	 * its own drag.
	 */
	public final void disallowInterceptAtHorizontalScrollView(boolean isDisallow) {
		mHorizontalScrollView.requestDisallowInterceptTouchEvent(isDisallow);
	}

	@Override
	protected final Dialog onCreateDialog(int id) {
		final String DIALOG_TITLE = getString(R.string.ui_dlg_title_info);

		Dialog dialog = null;

		switch (id) {
		case DIALOG_INFO_MAIN:
			CustomDialog.Builder dialogBox = new CustomDialog.Builder(getParent());
			dialogBox.setTitle(DIALOG_TITLE);

			LayoutInflater inflater = getLayoutInflater();
			View infoView = inflater.inflate(R.layout.dialog_info_ctrl_main, null);

			LinearLayout lLayout = (LinearLayout) infoView;

			// Relies on the child order of the dialog_info_ctrl_main root layout; indices 3 to 6
			// are hidden for CD_RECEIVER.
			if ("CD_RECEIVER".equals(mControlInfo.getCategory())) {
				lLayout.getChildAt(3).setVisibility(LinearLayout.GONE);
				lLayout.getChildAt(4).setVisibility(LinearLayout.GONE);
				lLayout.getChildAt(5).setVisibility(LinearLayout.GONE);
				lLayout.getChildAt(6).setVisibility(LinearLayout.GONE);
			}

			dialogBox.setContentView(infoView);

			dialog = mDialogInfo = dialogBox.create(R.style.ThemeInfoDialog);

			LinearLayout llInfo = (LinearLayout) mDialogInfo.findViewById(R.id.LinearLayoutInfo);
			// Tapping anywhere on the content closes the dialog.
			llInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialogInfo.dismiss();
				}
			});

			mDialogInfo.setOnDismissListener(new DialogInterface.OnDismissListener() {
				private final HdmiTvControlActivity mRoot = HdmiTvControlActivity.this;

				@Override
				public final void onDismiss(DialogInterface dialog) {
					mRoot.mHandlerMainInfo.removeCallbacks(mRoot.mRunnableMainInfo);
				}
			});

			break;

		case DIALOG_INFO_ZONE:
			CustomDialog.Builder dialogBox2 = new CustomDialog.Builder(getParent());
			dialogBox2.setTitle(DIALOG_TITLE);

			LayoutInflater inflater2 = getLayoutInflater();
			View infoView2 = inflater2.inflate(R.layout.dialog_info_ctrl_zone, null);
			dialogBox2.setContentView(infoView2);

			dialog = mDialogInfoZone = dialogBox2.create(R.style.ThemeInfoDialog);

			TableLayout tlInfoZone = (TableLayout) mDialogInfoZone.findViewById(R.id.TableLayoutInfoZone);
			tlInfoZone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialogInfoZone.dismiss();
				}
			});

			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_INFO_MAIN:
			mHandlerMainInfo.post(mRunnableMainInfo);
			break;

		case DIALOG_INFO_ZONE:
			dispInfoDataZone();
			break;
		}
	}

	/*
	 * Private Method
	 */
	private final void dispInfoDataMain() {

		// Audio Info
		ByteBuffer bufferAudio = ISCPFactory.makePacketIFAQSTN();
		// IFA and IFV replies arrive later in onEconAudioInfoChanged and onEconVideoInfoChanged,
		// which fill the audio and video rows. This method sets only the model name and the
		// selector line.
		writeSocket(bufferAudio);

		// Video Info
		ByteBuffer bufferVideo = ISCPFactory.makePacketIFVQSTN();
		writeSocket(bufferVideo);

		TextView tvModel = (TextView) mDialogInfo.findViewById(R.id.TextViewModelName);
		tvModel.setText(getMachine().getMachineName());

		TextView tvSelector = (TextView) mDialogInfo.findViewById(R.id.TextViewMainSelector);

		String selStr;
		ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(true);

		// The zone name comes from the first zone entity and is empty when there are none. A first
		// zone named Main that is powered off gives "Main : Off".
		String zoneName = "";
		if (zoneEntity.length > 0) {
			zoneName = zoneEntity[0].getName();
		}

		if (isPowerOnInZone(getControlZone())) {
			selStr = getSerectorNameAtZone(getControlZone());
		} else {
			selStr = "Off";
		}

		tvSelector.setText(zoneName + " : " + selStr);
	}

	/**
	 * Fills four fixed title and selector rows. Row i is shown only when zone entity i exists, and
	 * it uses that entity's id for the power and selector lookups. With two zones, rows 1 and 2
	 * are filled and rows 3 and 4 are set GONE.
	 */
	private final void dispInfoDataZone() {
		TextView tvZone;
		TextView tvSelector;

		TextView tvModel = (TextView) mDialogInfoZone.findViewById(R.id.TextViewModelNameZone);
		tvModel.setText(getMachine().getMachineName());

		ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(false);
		// Fixed at four because the dialog layout holds exactly four title and selector view
		// pairs.
		int zoneCount = 4;
		for (int i = 0; i < zoneCount; i++) {
			switch (i + 1) {
			case 1:
				tvZone = (TextView) mDialogInfoZone.findViewById(R.id.TextViewMainTitle);
				tvSelector = (TextView) mDialogInfoZone.findViewById(R.id.TextViewMainSelector);
				break;

			case 2:
				tvZone = (TextView) mDialogInfoZone.findViewById(R.id.TextViewZone2Title);
				tvSelector = (TextView) mDialogInfoZone.findViewById(R.id.TextViewZone2Selector);
				break;

			case 3:
				tvZone = (TextView) mDialogInfoZone.findViewById(R.id.TextViewZone3Title);
				tvSelector = (TextView) mDialogInfoZone.findViewById(R.id.TextViewZone3Selector);
				break;

			case 4:
				tvZone = (TextView) mDialogInfoZone.findViewById(R.id.TextViewZone4Title);
				tvSelector = (TextView) mDialogInfoZone.findViewById(R.id.TextViewZone4Selector);
				break;

			default:
				continue;
			}

			// Set Zone status
			String selStr;
			String zoneName;

			if (i < zoneEntity.length) {
				zoneName = zoneEntity[i].getName();
				int zoneID = zoneEntity[i].getIdAsInt();

				if (isPowerOnInZone(zoneID)) {
					selStr = getSerectorNameAtZone(zoneID);
				} else {
					selStr = "Off";
				}

				// set text
				tvZone.setText(zoneName);
				tvZone.setVisibility(TextView.VISIBLE);

				tvSelector.setText(" : " + selStr);
				tvSelector.setVisibility(TextView.VISIBLE);
			} else {
				tvZone.setVisibility(TextView.GONE);
				tvSelector.setVisibility(TextView.GONE);
			}
		}
	}

	private final void moveScreen(int pageIn) {
		int page = pageIn;

		// Clamps into range: -1 becomes page one and 2 becomes page two. The same page is also
		// passed in to snap back after a short drag.
		if (page <= SCR_PAGE_ONE) {
			page = SCR_PAGE_ONE;
		}
		if (page >= SCR_PAGE_TWO) {
			page = SCR_PAGE_TWO;
		}

		switch (page) {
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

		Display d = getWindowManager().getDefaultDisplay();
		int dWidth = d.getWidth();

		// DROID RAZR at 810x1440: use a width of 540
		if (mApp.mType.equalsIgnoreCase("DROID RAZR")) {
			int dHeight = d.getHeight();
			if (dWidth == 810 && dHeight == 1440) {
				dWidth = 540;
			}
		}

		// Smooth scroll to page times width; page two at width 540 scrolls to x = 540.
		mHorizontalScrollView.smoothScrollTo(dWidth * page, 0);
	}

	/**
	 * Filters the zone's selector code and formats it as two-digit uppercase hex: 5 gives "05" and
	 * 0x2B gives "2B". That string keys the selector lookup, whose first match's name is returned,
	 * or "" when nothing matches.
	 */
	private String getSerectorNameAtZone(int zoneID) {
		String retStr = "";

		int selID = selectorIDFilter(getSelectorInZone(zoneID));
		String selIDStr = String.format("%02X", selID);
		SelectorEntity[] selectorEntity = ObmelioRemoteFacade.getSelectors(selIDStr, mApp.getControlZone(), false);

		if (selectorEntity.length > 0) {
			retStr = selectorEntity[0].getName();
		}

		return retStr;
	}

	/**
	 * Codes 0x24, 0x25 and 0x32 become 0x26 unless the category is TUNER or CD_RECEIVER. Codes
	 * 0x29, 0x2A and 0x2C become 0x2C unless the model type is "xx8". All other codes pass through
	 * unchanged. Example: 0x25 on any other category gives 0x26.
	 */
	private final int selectorIDFilter(int selectorID) {
		int id = selectorID;

		switch (selectorID) {
		case 0x24:
		case 0x25:
		case 0x32:
			if ("TUNER".equals(mControlInfo.getCategory()) || "CD_RECEIVER".equals(mControlInfo.getCategory())) {
				break;
			}

			id = 0x26;
			break;

		case 0x29:
		case 0x2A:
		case 0x2C:
			if ("xx8".equals(mControlInfo.getModelType())) {
				break;
			}

			id = 0x2C;
			break;

		default:
			break;
		}

		return id;
	}

	private final void dispSetCECMode(int cecStatus) {
		// Any status other than CEC_OFF shows the on image.
		if (cecStatus == CEC_OFF) {
			mBtnCECMode.setImageResource(R.drawable.btn_cec_off);
		}
		// default
		else {
			mBtnCECMode.setImageResource(R.drawable.btn_cec_on);
		}
	}

	// Machine info is taken from the App
	public final MachineEntity getMachineInfo() {
		return mApp.getMachine();
	}

	/**
	 * Only the back button is handled; it asks the hosting group activity to navigate back from
	 * this activity.
	 */
	private View.OnClickListener mPresetBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(mBackBtn)) {
				MusicGroupActivity.group.back(HdmiTvControlActivity.this);
			}
		}
	};
}
