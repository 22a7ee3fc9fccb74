/*
 * Runs the app's main tabbed screen and its slide-out volume drawer, and keeps that volume and
 * mute display in step with the connected device. When the app's econ support, demo mode or device
 * category enables it, volume and mute go out as network packets, and packets coming back are
 * posted to a main-thread Handler that updates the bar, the mute button and the per-zone state
 * kept in App. Otherwise volume and mute go through the bound media play service. A postponable
 * sweeper task closes the drawer after a delay that each volume action extends. Restarts set a
 * flag so that onDestroy skips the full teardown of servers, sockets and listeners.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.AndroidUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.android.view.dialog.DialogBase;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.commonLib.nio.SocketHelper;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.httpsrv.SimpleHttpServer;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.BitmapUtil;
import com.obmelio.obmelioRemote.common.CommandThinOuter;
import com.obmelio.obmelioRemote.common.PostponableTask;
import com.obmelio.obmelioRemote.common.ScreenController;
import com.obmelio.obmelioRemote.common.ThreadPoolManager;
import com.obmelio.obmelioRemote.econtrol.IPacketHandler;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.ReceiveInfo;
import com.obmelio.obmelioRemote.nio.DummyPacketHelper;
import com.obmelio.obmelioRemote.nio.SelectorErrorHandler;
import com.obmelio.obmelioRemote.nio.SocketChannelHandler;
import com.obmelio.obmelioRemote.service.IMediaPlayServiceInterface;
import com.obmelio.obmelioRemote.service.IWifiMessenger;
import com.obmelio.obmelioRemote.service.MediaPlayService;
import com.obmelio.obmelioRemote.service.WifiReceiver;
import com.obmelio.obmelioRemote.upnp.UPnPManager;
import com.obmelio.obmelioRemote.view.dialog.MachineDialog;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;
import com.obmelio.obmelioRemote.view.widget.ToneCtrlBar;

import java.nio.ByteBuffer;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ApplicationActivity extends TabActivity {
	/**
	 * Request code for the preferences screen; onActivityResult passes that screen's result code
	 * to parseActivityResultCode.
	 */
	private static final int ACTIVITY_REQUEST_PREFERENCE = 100;

	/**
	 * Sweeper delays in milliseconds: 3000 after the drawer opens, 1700 after a volume action
	 * ends, and 600000 (ten minutes) while a control is being held, so the drawer stays open
	 * during a long drag.
	 */
	private static final int kFirstVolumeSweeperTime = (int) TimeUnit.SECONDS.toMillis(3);
	private static final int kSecondVolumeSweeperTime = (int) TimeUnit.MILLISECONDS.toMillis(1700);
	private static final int kHoldVolumeSweeperTime = (int) TimeUnit.MINUTES.toMillis(10);
	/**
	 * Amount one hardware volume key press moves the bar in dispatchKeyEvent.
	 */
	private static final int VOLUME_STEP = 1;

	private static final int CEC_OFF = 0;
	private static final int CEC_ON = 1;

	private final String mClassName = getClass().getSimpleName();

	/**
	 * Set by tabChangeListener; tab 0 sets sIsTabMydroid, and tab 2 clears it and sets
	 * sIsTabControl.
	 */
	public static boolean sIsTabMydroid = false;
	public static boolean sIsTabControl = false;

	/**
	 * Compared against the five characters that start at "CT" in a CEC status string, for models
	 * other than "2013".
	 */
	private final String CEC_ON_CHAR = "CT001";
	private final String CEC_OFF_CHAR = "CT000";
	/**
	 * Configuration last accepted; it is saved in onSaveInstanceState and compared with new
	 * configurations to decide whether to restart.
	 */
	private Configuration mOldConfig = null;
	/**
	 * Intent action that marks a self-restart, so that onCreate only re-registers listeners
	 * instead of starting the servers again.
	 */
	private final String ACTION_RESTART = "OBMELIO_REMOTE_RESTART";

	/**
	 * True while this activity is going away only to restart; onDestroy then clears it and skips
	 * the full shutdown.
	 */
	private boolean mMachineChangedFlag = false;

	/**
	 * Started only on a fresh onCreate and stopped in the full-shutdown branch of onDestroy.
	 */
	private SimpleHttpServer mHttpServer = SimpleHttpServer.getService();
	private MachineDialog mMachineDlg = null;
	private App mApp = null;
	private ControlInfo mControlInfo = null;

	private TabHost mTabHost = null;

	private SlidingDrawer mSlidingDrawer = null;
	private LinearLayout mLinearLayout = null;
	private LinearLayout mLinearLayoutVolBar = null;
	private LinearLayout mLinearLayoutVolUpDown = null;
	private LinearLayout mContentLinearLayout = null;
	private ImageButton mBtnVolArea = null;
	private ImageButton mBtnVolAreaTop = null;
	private ImageButton mBtnMute = null;
	private ToneCtrlBar mSeekBarVol = null;

	private CustomImageButton mBtnVolUp = null;
	private CustomImageButton mBtnVolDown = null;
	private CustomImageButton mBtnTunerMute = null;

	/**
	 * Set on the first drawer opening; until then onEconVolumeChanged records the volume but does
	 * not move the bar.
	 */
	private boolean isInitVol = false;
	private boolean isMuteOn = false;

	/**
	 * Cleared when a volume packet carries "N/A" or App reports the zone's volume disabled, and
	 * set again when a volume value parses.
	 */
	private boolean mIsVolumeEnabled = true;
	/**
	 * True routes volume and mute through network packets; false routes them through
	 * mIPlayService.
	 */
	private boolean mIsEConEnabled = true;
	/**
	 * Cleared just before an automatic close (sweeper or back key) so the close listener skips the
	 * vibration once and then sets this back to true.
	 */
	private boolean mIsVolClosedVibOn = true;

	/**
	 * Last known volume; volume keys start from it when the bar reads 0 or less.
	 */
	private int mStartVol = 0;

	private CommandThinOuter mThinOuter = null;

	protected boolean mIsPlayServiceConnected = false;
	protected IMediaPlayServiceInterface mIPlayService = null;

	/**
	 * Pending delayed socket connect scheduled after Wi-Fi comes up; null or done means no attempt
	 * is waiting.
	 */
	private ScheduledFuture<?> mFutureIfWifiConnected = null;

	// closes the volume drawer when it is left open
	private final Runnable mVolumeSweeper = new Runnable() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;
		@Override
		public void run() {
			// Performs a click on the drawer handle, which toggles the drawer; the isOpened check
			// keeps a late run from opening a closed drawer.
			if (mRoot.mSlidingDrawer.isOpened()) {
				mRoot.mIsVolClosedVibOn = false;
				final ImageButton ib = (ImageButton) mRoot.findViewById(R.id.handle);
				ib.performClick();
			}
		}
	};
	private PostponableTask mPostponableTask = new PostponableTask(mVolumeSweeper);

	private final IPacketHandler mIscpPacketHandler = new IPacketHandler() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;
		@Override
		public final void onReceivePacket(ISCPPacketInfo packetInfo) {
			// Packets may arrive on any thread, so they are handed to mIscpCallbackHandler instead
			// of touching views here.
			if (packetInfo != null) {
				final Handler handler = mRoot.mIscpCallbackHandler;
				final Message msg = handler.obtainMessage(0, packetInfo);
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may update
	 * views. Each group of four commands stands for zones 1 to 4, and the on...Changed methods
	 * check the zone or store per zone.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mIscpCallbackHandler = new Handler() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;
		@Override
		public final void handleMessage(Message msg) {
			if (msg.obj instanceof ISCPPacketInfo) {
				final ISCPPacketInfo info = (ISCPPacketInfo) msg.obj;
				final String cmd = info.getCommand();
				final String data = info.getDataString();
				// Values are parsed as base 16, so data "1A" gives 26; data that fails to parse is
				// ignored, except that "N/A" disables the volume bar.
				if ("MVL".equalsIgnoreCase(cmd) || "ZVL".equalsIgnoreCase(cmd) //
						|| "VL3".equalsIgnoreCase(cmd) || "VL4".equalsIgnoreCase(cmd)) {
					if ("N/A".equals(data)) {
						mRoot.mIsVolumeEnabled = false;
					} else {
						MutableInt mutable = new MutableInt();
						if (StringUtility.tryParseInt(data, 16, mutable)) {

							mRoot.mIsVolumeEnabled = true;
							mRoot.onEconVolumeChanged(mutable.getValue(), cmd);
						}
					}
					// Runs after both the N/A and the numeric path, so the bar's enabled state
					// always reflects the latest packet.
					mRoot.dispSetVolEnabled();
				} else if ("AMT".equalsIgnoreCase(cmd) || "ZMT".equalsIgnoreCase(cmd) //
						|| "MT3".equalsIgnoreCase(cmd) || "MT4".equalsIgnoreCase(cmd)) {
					MutableInt mutable = new MutableInt();
					if (StringUtility.tryParseInt(data, 16, mutable)) {
						mRoot.onEconMuteChanged(mutable.getValue(), cmd);
					}
				} else if ("SLI".equalsIgnoreCase(cmd) || "SLZ".equalsIgnoreCase(cmd) //
						|| "SL3".equalsIgnoreCase(cmd) || "SL4".equalsIgnoreCase(cmd)) {
					MutableInt mutable = new MutableInt();
					if (StringUtility.tryParseInt(data, 16, mutable)) {
						mRoot.onEconSelectorChanged(mutable.getValue(), cmd);
					}
				} else if ("PWR".equalsIgnoreCase(cmd) || "ZPW".equalsIgnoreCase(cmd) //
						|| "PW3".equalsIgnoreCase(cmd) || "PW4".equalsIgnoreCase(cmd)) {
					MutableInt mutable = new MutableInt();
					if (StringUtility.tryParseInt(data, 16, mutable)) {
						mRoot.onEconPowerChanged(mutable.getValue(), cmd);
					}
				} else if ("sHD".equalsIgnoreCase(cmd)) {
					mRoot.onEconCECModeChanged(data);
				}
			}
		}
	};

	private final OnSeekBarChangeListener mSeekChangeListener = new OnSeekBarChangeListener() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Releasing the thumb shortens the sweeper delay back to 1700 ms after the ten-minute
			// hold set while dragging.
			mRoot.mPostponableTask.postpone(kSecondVolumeSweeperTime, TimeUnit.MILLISECONDS);

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags send volume, so setProgress calls from incoming packets do not echo
			// a command back to the device.
			if (fromUser) {
				mRoot.mPostponableTask.postpone(kHoldVolumeSweeperTime, TimeUnit.MILLISECONDS);

				if (mRoot.mIsEConEnabled) {
					// Sends the absolute level for the current control zone through mThinOuter
					// rather than directly through the app socket.
					final ByteBuffer buffer = ISCPFactory.makePacketVolSet2Zone(progress, mRoot.mApp.getControlZone());
					mRoot.mThinOuter.writeSocket(buffer, false);
				} else {
					try {
						mRoot.mIPlayService.setVolume(progress);
						seekBar.setProgress(progress);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	private final OnTouchListener mVolSeekOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Lets a touch start a drag only near the thumb. For example, with 600 px usable
			// width, max 80 and progress 40, the thumb sits at 300 px and only touches from 225 to
			// 375 px reach the bar.
			SeekBar sb = (SeekBar) v;

			int pos = sb.getProgress();
			int max = sb.getMax();
			int width = sb.getWidth();
			int WidthFix = 150;
			width = width - (sb.getPaddingLeft() + sb.getPaddingRight());

			// Touch position measured from the start of the usable track, matching the
			// padding-free width above.
			int touchX = (int) event.getX() - sb.getPaddingLeft();

			// The hit zone is the thumb position plus or minus half of WidthFix (75 px).
			int Max = ((pos * width) / max) + (WidthFix / 2);
			int Min = ((pos * width) / max) - (WidthFix / 2);

			Boolean ret = false;
			if (Min <= touchX && touchX <= Max) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						AppUtility.executeVibration();
						sb.setBackgroundResource(R.drawable.seekbar_bg_vol_pressed);
						break;

					}
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL: {
						sb.setBackgroundResource(0);
						break;
					}
				}
				// Returning false lets the SeekBar handle the touch normally.
				ret = false;
			} else {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL: {
						sb.setBackgroundResource(0);
						break;
					}
				}
				// Returning true swallows the touch, so the bar does not jump to a point far from
				// the thumb; a release still clears the pressed background.
				ret = true;

			}
			return ret;
		}
	};

	private final OnClickListener mOnClickListener = new OnClickListener() {

		private final ApplicationActivity mRoot = ApplicationActivity.this;
		@Override
		public final void onClick(View v) {
			// Mute toggles from isMuteOn. With packets the display flips at once, while the play
			// service path flips it only when setMute returns 0.
			if (v == mRoot.mBtnMute) {
				AppUtility.executeVibration();
				mRoot.mPostponableTask.postpone(kSecondVolumeSweeperTime, TimeUnit.MILLISECONDS);

				if (mRoot.mIsEConEnabled) {
					ByteBuffer buffer = null;
					if (mRoot.isMuteOn) {
						buffer = ISCPFactory.makePacketMuteOFF2Zone(mRoot.mApp.getControlZone());
						AppUtility.getApp().writeSocket(buffer);
						mRoot.dispSetMute(MUTE_OFF);
					} else {
						buffer = ISCPFactory.makePacketMuteON2Zone(mRoot.mApp.getControlZone());
						AppUtility.getApp().writeSocket(buffer);
						mRoot.dispSetMute(MUTE_ON);
					}
				} else {
					try {
						if (mRoot.isMuteOn) {
							int result = mRoot.mIPlayService.setMute(false);
							if (result == 0) {
								mRoot.dispSetMute(MUTE_OFF);
							}
						} else {
							int result = mRoot.mIPlayService.setMute(true);
							if (result == 0) {
								mRoot.dispSetMute(MUTE_ON);
							}
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			} else if (v == mRoot.mBtnTunerMute) {
				// Tuner mute acts only with packets enabled and the TUNER category, and sends a
				// fixed command instead of an on/off pair.
				if (mRoot.mIsEConEnabled) {
					if ("TUNER".equals(mRoot.mControlInfo.getCategory())) {
						AppUtility.executeVibration();
						mRoot.mPostponableTask.postpone(kSecondVolumeSweeperTime, TimeUnit.MILLISECONDS);

						final ByteBuffer buffer = ISCPFactory.makePacketCAP("AMTTG");
						AppUtility.getApp().writeSocket(buffer);
					}
				}
			} else if (v == mRoot.mBtnVolArea || v == mRoot.mBtnVolAreaTop) {
				// Tapping the area outside the controls closes an open drawer; mIsVolClosedVibOn
				// stays true here, so this close vibrates.
				if (mRoot.mSlidingDrawer.isOpened()) {
					final ImageButton ib = (ImageButton) mRoot.findViewById(R.id.handle);
					ib.performClick();
				}
			} else if (v == mRoot.mBtnVolUp) {
				// Up and down send step commands; the device reports the new level back as a
				// volume packet.
				mRoot.mPostponableTask.postpone(kSecondVolumeSweeperTime, TimeUnit.MILLISECONDS);

				final ByteBuffer buffer = ISCPFactory.makePacketCAP("MVLUP");
				AppUtility.getApp().writeSocket(buffer);
			} else if (v == mRoot.mBtnVolDown) {
				mRoot.mPostponableTask.postpone(kSecondVolumeSweeperTime, TimeUnit.MILLISECONDS);

				final ByteBuffer buffer = ISCPFactory.makePacketCAP("MVLDOWN");
				AppUtility.getApp().writeSocket(buffer);
			}
		}
	};

	private final OnTabChangeListener tabChangeListener = new OnTabChangeListener() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;

		@Override
		public void onTabChanged(String tabId) {

			// Tab 1 leaves both static flags unchanged.
			switch (mRoot.mTabHost.getCurrentTab()) {
			case 0:
				sIsTabMydroid = true;
				break;
			case 1:
				break;
			case 2:
				sIsTabMydroid = false;
				sIsTabControl = true;
				break;
			}
		}

	};

	private final OnDrawerOpenListener mDrawerOpenListener = new OnDrawerOpenListener() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;
		@Override
		public void onDrawerOpened() {
			AppUtility.executeVibration();
			// Gives the first sweep 3000 ms after opening.
			mRoot.mPostponableTask.postpone(kFirstVolumeSweeperTime, TimeUnit.MILLISECONDS);

			// With packets the current volume and mute are queried; the replies arrive as packets
			// and update the bar through the callback handler.
			if (mRoot.mIsEConEnabled) {
				ByteBuffer volBuffer = ISCPFactory.makePacketVolQSTN2Zone(mRoot.mApp.getControlZone());
				AppUtility.getApp().writeSocket(volBuffer);

				ByteBuffer muteBuffer = ISCPFactory.makePacketMuteQSTN2Zone(mRoot.mApp.getControlZone());
				AppUtility.getApp().writeSocket(muteBuffer);
				mRoot.dispSetVolEnabled();
			} else {
				// Without packets the service is read only on the first opening; later openings
				// keep the bar as the user left it.
				if (!mRoot.isInitVol)
					try {
						int iVol = mRoot.mIPlayService.getVolume();
						mRoot.mSeekBarVol.setProgress(iVol);

						if (mRoot.mIPlayService.getMute() == 1)
							mRoot.dispSetMute(MUTE_ON);
						else
							mRoot.dispSetMute(MUTE_OFF);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
			}
			// Set on both paths, which lets onEconVolumeChanged start moving the bar.
			mRoot.isInitVol = true;
		}
	};

	private final OnDrawerCloseListener mDrawerCloseListener = new OnDrawerCloseListener() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;
		@Override
		public final void onDrawerClosed() {
			// An automatic close has cleared the flag; it is restored here so the next manual
			// close vibrates again.
			if (mRoot.mIsVolClosedVibOn) {
				AppUtility.executeVibration();
			} else {
				mRoot.mIsVolClosedVibOn = true;
			}
		}
	};

	/**
	 * Attached to the drawer content layout in onCreate.
	 */
	private final OnTouchListener mOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true; // consume all touches
		}
	};

	private final OnTouchListener mVolBtnOnTouchListener = new OnTouchListener() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false so the buttons' click listener still fires; pressing holds the drawer
			// open for up to ten minutes and releasing restores the 1700 ms delay.
			Logger.w(mRoot.mClassName, "onTouch = " + event.getAction());
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mRoot.mPostponableTask.postpone(kHoldVolumeSweeperTime, TimeUnit.MILLISECONDS);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mRoot.mPostponableTask.postpone(kSecondVolumeSweeperTime, TimeUnit.MILLISECONDS);
				break;
			}
			return false;
		}
	};

	private final DialogBase.ISelected mMachineSelected = new DialogBase.ISelected() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;
		@Override
		public final void selected() {
			// The flag and unregistration keep onDestroy from shutting down the shared socket,
			// servers and services while the activity restarts itself.
			mRoot.mMachineChangedFlag = true;
			AppUtility.getApp().removeReceiveInfo(mRoot.mReceiveinfo);
			DummyPacketHelper.removeHandler(mRoot.mIscpCallbackHandler);
			WifiReceiver.setMessenger(null);

			// restart activity(or app).
			final Intent intent = mRoot.getIntent();
			// The restart intent keeps this activity's own intent but sets ACTION_RESTART, so the
			// new onCreate takes the re-register-only branch.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction(mRoot.ACTION_RESTART);
			mRoot.finish();
			mRoot.startActivity(intent);
		}
	};

	private final MachineDialog.IPreConnect mPreConnect = new MachineDialog.IPreConnect() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;

		@Override
		public final void onPreConnect() {
			// Before connecting to a device the play service is destroyed, if it is bound.
			if (mRoot.mIPlayService != null) {
				try {
					mRoot.mIPlayService.destroy();
				} catch (RemoteException e) {
					Logger.w(mRoot.mClassName, e);
				}
			}
		}
	};

	private final Runnable mConnectSocketIfWifiConnected = new Runnable() {

		private final ApplicationActivity mRoot = ApplicationActivity.this;

		private final Handler mNotifyHandler = new Handler();

		@Override
		public final void run() {
			// Runs on a pool thread; a null or cancelled future means the attempt was dropped
			// before it ran.
			if (mRoot.mFutureIfWifiConnected == null || mRoot.mFutureIfWifiConnected.isCancelled()) {
				Logger.d(mRoot.mClassName, "ConnectSocket If WifiConnected cancelled");
				return;
			}

			final SocketChannelHandler handler = new SocketChannelHandler(mRoot.getApplicationContext());

			// Tries to connect with a 2500 ms timeout; on success the device dialog is closed, and
			// on failure it reopens and resumes exploring.
			final int timeoutMs = 2500;
			final boolean result = AppUtility.getApp().connectSocket(handler, false, 1, timeoutMs);
			Logger.w(mRoot.mClassName, "Connect Socket Result on Wi-Fi connected." + result);
			if (result) {
				mRoot.mMachineDlg.endShow();
				mRoot.mMachineDlg.dismiss();
				notifyMessage(R.string.ui_toast_msg_connected);
			} else {
				mRoot.mMachineDlg.beginShow();
				mRoot.mMachineDlg.resumeExplore();
				notifyMessage(R.string.ui_toast_msg_connect_device_invalid);
			}
		}

		// Toasts must run on the main thread, so they are posted to mNotifyHandler, which was
		// built during construction on the main thread.
		private final void notifyMessage(final int msgId) {
			final ApplicationActivity root = mRoot;
			mNotifyHandler.post(new Runnable() {
				@Override
				public final void run() {
					AndroidUtility.showToastShort(root, msgId);
				}
			});
		}

	};

	private final IWifiMessenger mWifiMessenger = new IWifiMessenger() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;

		@Override
		public final void notifyWifiConnected() {
			AndroidUtility.showToastShort(mRoot, R.string.ui_toast_msg_wifi_connected);

			final App app = AppUtility.getApp();
			final boolean isEconSupported = app.isEconSupported();
			// A new attempt is scheduled only when econ is supported and no earlier attempt is
			// still pending.
			final boolean isSocketClosed = //
			(mRoot.mFutureIfWifiConnected == null || mRoot.mFutureIfWifiConnected.isDone());
			if (isEconSupported && isSocketClosed) {
				AndroidUtility.showToastShort(mRoot, R.string.ui_toast_msg_now_connecting);

				// Waits 1000 ms before connecting; the future is stored so the runnable's cancel
				// check can see it.
				final long delay = 1000;
				mRoot.mFutureIfWifiConnected = //
				ThreadPoolManager.getThreadPool(0)//
						.schedule(mRoot.mConnectSocketIfWifiConnected, delay, TimeUnit.MILLISECONDS);
			}
		}

		@Override
		public final void notifyWifiDisconnected() {
			AndroidUtility.showToastLong(mRoot, R.string.ui_toast_msg_wifi_disconnected);
		}
	};

	/**
	 * The command list matches the branches in mIscpCallbackHandler; it is registered with App in
	 * onCreate and removed on restart or destroy.
	 */
	private final ReceiveInfo mReceiveinfo = new ReceiveInfo(mIscpPacketHandler, //
			"MVL", "ZVL", "VL3", "VL4", "AMT", "ZMT", "MT3", "MT4", "SLI", "SLZ", "SL3", "SL4", "PWR", "ZPW", "PW3", "PW4", /*CEC*/"sHD");

	protected ServiceConnection mServiceConnection = new ServiceConnection() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// A null interface leaves the service marked as not connected, so onDestroy will not
			// call destroy or unbind.
			mRoot.mIPlayService = IMediaPlayServiceInterface.Stub.asInterface(service);

			if (mRoot.mIPlayService == null) {
				Logger.w(this.getClass().getSimpleName(), "ServiceConnect Err!!");
				mRoot.mIsPlayServiceConnected = false;
			} else {
				mRoot.mIsPlayServiceConnected = true;
				// Without packets, the service's volume seeds mStartVol for the hardware volume
				// keys.
				if (!mRoot.mIsEConEnabled) {
					try {
						int iVol = mRoot.mIPlayService.getVolume();
						mRoot.mStartVol = iVol;
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mRoot.mIsPlayServiceConnected = false;
			mRoot.mIPlayService = null;
		}
	};

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The current configuration is copied; after a recreation it is compared with the saved
		// one, and action 1 means a restart is needed.
		final Configuration newConfig = new Configuration(getResources().getConfiguration());
		int action = 0;
		if (savedInstanceState != null) {
			final Configuration oldConfig = //
			(Configuration) savedInstanceState.getParcelable("Configuration");
			action = AppUtility.getConfigurationChangedAction(oldConfig, newConfig);
		}

		final boolean isExistsConnectionInfo = AppUtility.getApp().isExistsConnectionInfo();
		// Without stored connection info, or on a change that needs a restart, control passes to
		// FacadeActivity and the rest of setup is skipped.
		if (isExistsConnectionInfo && action != 1) {
			// continue initialization
		} else {
			restart(false);
			return;
		}

		mOldConfig = newConfig; // required for onSaveInstanceState.

		ScreenController.applyKeepScreenOnSetting(this);

		// set behavior
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Intent intent = getIntent();
		// On a self-restart the servers and socket helper are still running from the earlier
		// instance, so only the packet receiver, handler and Wi-Fi messenger are registered again.
		if (ACTION_RESTART != null && ACTION_RESTART.equals(intent.getAction())) {
			AppUtility.getApp().addReceiveInfo(mReceiveinfo);
			DummyPacketHelper.addHandler(mIscpCallbackHandler);
			WifiReceiver.setMessenger(mWifiMessenger);
		} else {
			// activate
			mHttpServer.start();
			// A fresh start also starts the HTTP server, UPnP, the receivers and the socket helper
			// with its error handler.
			UPnPManager.initialize();
			AppUtility.getApp().addReceiveInfo(mReceiveinfo);
			DummyPacketHelper.addHandler(mIscpCallbackHandler);
			WifiReceiver.setMessenger(mWifiMessenger);

			SocketHelper.setErrorHandler(new SelectorErrorHandler(getApplicationContext()));
			SocketHelper.start();
		}

		mMachineDlg = new MachineDialog(this, 1, mMachineSelected, null, mPreConnect);

		final int ctrlZone = ObmelioRemoteFacade.getLatestZoneId();
		mApp = (App) getApplication();
		mApp.setControlZone(ctrlZone);
		mControlInfo = mApp.getControlInfo();
		// Packets are used when econ is supported or in demo mode; two AV_RECEIVER categories
		// force it on further down.
		if (mApp.isEconSupported() || mApp.isDemoMode()) {
			mIsEConEnabled = true;
		} else {
			mIsEConEnabled = false;
		}
		setContentView(R.layout.activity_app);

		// tab
		mTabHost = getTabHost();
		// Three tabs: music, a receiver tab that is always disabled, and control, whose icon and
		// clickability depend on mIsEConEnabled.
		final ImageView iViewMusic = new ImageView(this);
		final ImageView iViewVolume = new ImageView(this);
		final ImageView iViewCtrl = new ImageView(this);
		String tabTag;

		iViewMusic.setBackgroundResource(R.drawable.tab_music);

		intent = new Intent().setClass(this, MydroidGroupActivity.class);
		tabTag = getString(R.string.tab_tag_music);
		TabHost.TabSpec spec = mTabHost.newTabSpec(tabTag);
		spec.setIndicator(iViewMusic);
		spec.setContent(intent);
		mTabHost.addTab(spec);

		iViewVolume.setBackgroundResource(R.drawable.tab_vol_normal);

		intent = new Intent().setClass(this, ReceiverActivity.class);
		tabTag = getString(R.string.tab_tag_receiver);
		spec = mTabHost.newTabSpec(tabTag);
		spec.setIndicator(iViewVolume);
		spec.setContent(intent);
		mTabHost.addTab(spec);

		// This override comes after the first two tabs and before the control tab's icon and click
		// setup, which read the flag.
		if ("AV_RECEIVER(TASCAM)".equals(mControlInfo.getCategory()) || "AV_RECEIVER(TEAC)".equals(mControlInfo.getCategory())) {
			mIsEConEnabled = true;
		}

		if (mIsEConEnabled) {
			iViewCtrl.setBackgroundResource(R.drawable.tab_ctrl);
		} else {
			iViewCtrl.setBackgroundResource(R.drawable.tab_ctrl_disable);
		}
		intent = new Intent().setClass(this, MusicGroupActivity.class);
		tabTag = getString(R.string.tab_tag_control);
		spec = mTabHost.newTabSpec(tabTag);
		spec.setIndicator(iViewCtrl);
		spec.setContent(intent);
		mTabHost.addTab(spec);
		mTabHost.setOnTabChangedListener(tabChangeListener);

		TabWidget tabWidget = getTabWidget();
		// Each tab is set to a fixed height in dip converted to pixels.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			final View child = tabWidget.getChildAt(i);
			int childHeight = 0;
			try {
				childHeight = BitmapUtil.dip2px(getResources().getInteger(R.integer.childAt_height));
				child.getLayoutParams().height = childHeight;
			} catch (Exception e) {
				// On failure the integer's value is used as the height in pixels.
				child.getLayoutParams().height = getResources().getInteger(R.integer.childAt_height);
			}

			switch (i) {
			case 0: {
				child.setOnClickListener(new OnClickListener() {
					private final ApplicationActivity mRoot = ApplicationActivity.this;
					@Override
					public void onClick(View v) {
						AppUtility.executeVibration();

						// Tab 0 resets the music group to its top and switches only when another
						// tab is showing.
						if (mRoot.mTabHost.getCurrentTab() != 0) {
							MusicGroupActivity.group.moveToTop();
							mRoot.mTabHost.setCurrentTab(0);
						}
					}
				});
				break;
			}
			case 1:
				child.setEnabled(false);
				child.setFocusable(false);
				child.setFocusableInTouchMode(false);
				break;
			case 2:
				// Tab 2 switches to itself, or resets the music group to its top when it is
				// already showing.
				if (mIsEConEnabled) {
					child.setOnClickListener(new OnClickListener() {
						private final ApplicationActivity mRoot = ApplicationActivity.this;
						@Override
						public void onClick(View v) {
							AppUtility.executeVibration();

							if (mRoot.mTabHost.getCurrentTab() != 2) {
								mRoot.mTabHost.setCurrentTab(2);
							} else {
								MusicGroupActivity.group.moveToTop();
							}
						}
					});
				} else {
					child.setEnabled(false);
					child.setFocusable(false);
					child.setFocusableInTouchMode(false);
				}
				break;
			}
		}

		// Packet-capable devices open on the control tab and others open on the music tab.
		if (mIsEConEnabled)
			mTabHost.setCurrentTab(2);
		else
			mTabHost.setCurrentTab(0);

		mSeekBarVol = (ToneCtrlBar) findViewById(R.id.ToneCtrlBarVol);

		// The bar's range comes from the control zone's maximum and falls back to zone 1's when
		// that is 0 or less; the play service uses 0 to 100.
		if (mIsEConEnabled) {
			final int max = mApp.getVolumeMax(mApp.getControlZone());
			if (max > 0) {
				mSeekBarVol.setMax(max);
			} else {
				mSeekBarVol.setMax(mApp.getVolumeMax(1));
			}
		} else {
			mSeekBarVol.setMax(100);
		}

		mSeekBarVol.setOnSeekBarChangeListener(mSeekChangeListener);
		mSeekBarVol.setOnTouchListener(mVolSeekOnTouchListener);

		mBtnMute = (ImageButton) findViewById(R.id.ImageButtonMute);
		mBtnVolUp = (CustomImageButton) findViewById(R.id.ImageButtonVolUp);
		mBtnVolDown = (CustomImageButton) findViewById(R.id.ImageButtonVolDown);
		mBtnTunerMute = (CustomImageButton) findViewById(R.id.ButtonMute);

		// The same touch listener goes on all four buttons so that any press holds the sweeper
		// back.
		mBtnMute.setOnTouchListener(mVolBtnOnTouchListener);
		mBtnVolUp.setOnTouchListener(mVolBtnOnTouchListener);
		mBtnVolDown.setOnTouchListener(mVolBtnOnTouchListener);
		mBtnTunerMute.setOnTouchListener(mVolBtnOnTouchListener);

		setScreenByNexus();

		// Sets mOnClickListener as the click listener of the four volume buttons through
		// MethodInvoker.
		final MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
		invoker.addTargets(new View[] { mBtnMute, mBtnTunerMute, mBtnVolUp, mBtnVolDown });
		invoker.addParams(mOnClickListener);
		invoker.invoke();

		mLinearLayoutVolBar = (LinearLayout) findViewById(R.id.LinearLayoutVolumeBar);
		mLinearLayoutVolUpDown = (LinearLayout) findViewById(R.id.LinearLayoutVolumeUpDown);

		// Must come after the two volume layouts are found, since it switches their visibility.
		dispSetVolEnabled();

		mSlidingDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		mSlidingDrawer.setOnDrawerOpenListener(mDrawerOpenListener);
		mSlidingDrawer.setOnDrawerCloseListener(mDrawerCloseListener);

		mLinearLayout = (LinearLayout) findViewById(R.id.content);
		mLinearLayout.setOnTouchListener(this.mOnTouchListener);

		mBtnVolArea = (ImageButton) findViewById(R.id.ImageButtonVolArea);
		mBtnVolArea.setOnClickListener(mOnClickListener);
		mBtnVolAreaTop = (ImageButton) findViewById(R.id.ImageButtonVolAreaTop);
		mBtnVolAreaTop.setOnClickListener(mOnClickListener);

		// Created last, but before any user input can reach the seek bar listener that writes
		// through it.
		mThinOuter = new CommandThinOuter(this, 500);
		// The play service is bound on both the packet and non-packet paths; its connection
		// callback fills in mIPlayService.
		connectBindService();
	}

	private void setScreenByNexus() {
		// When mApp.mType starts with the given prefix and is not the one excluded value, the
		// content layout slides up 20 px.
		if (!mApp.mType.equals("Nexus S") && mApp.mType.startsWith("Nexus")) {
			mContentLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutContent);
			mContentLinearLayout.startAnimation(this.getImageTranslateAnimation(true, 20));
		}
	}

	private TranslateAnimation getImageTranslateAnimation(boolean in, int distance) {
		TranslateAnimation ta = null;
		// Pixel deltas are absolute. "in" moves from 0 up to -distance and "out" moves from
		// distance down to 0, and fill-after keeps the end position.
		if (in) {
			ta = new TranslateAnimation(0, 0, 0, -distance);
		} else {
			ta = new TranslateAnimation(0, 0, distance, 0);
		}
		ta.setDuration(300);
		ta.setFillAfter(true);
		return ta;
	}

	@Override
	protected final void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		// Lets the next onCreate detect whether the configuration change needs a restart.
		if (outState != null && mOldConfig != null) {
			outState.putParcelable("Configuration", mOldConfig);
		}
	}

	private static final int MUTE_OFF = 0;
	private static final int MUTE_ON = 1;
	/**
	 * Any value other than MUTE_OFF counts as muted, so a packet value of 1 or anything higher
	 * shows mute on.
	 */
	public void dispSetMute(final int muteStats) {
		if (muteStats == MUTE_OFF) {
			isMuteOn = false;
			mBtnMute.setImageResource(R.drawable.btn_mute_off);
		} else // MUTE
		{
			isMuteOn = true;
			mBtnMute.setImageResource(R.drawable.btn_mute_on);
		}
	}

	public void dispSetVolEnabled() {

		// Tuners show step buttons; other devices show the bar, enabled only while App reports
		// volume for the control zone.
		if ("TUNER".equals(mControlInfo.getCategory()) == true) {
			mLinearLayoutVolUpDown.setVisibility(View.VISIBLE);
			mLinearLayoutVolBar.setVisibility(View.GONE);
		} else {
			mLinearLayoutVolUpDown.setVisibility(View.GONE);
			mLinearLayoutVolBar.setVisibility(View.VISIBLE);

			if (mApp.isVolumeEnabled(mApp.getControlZone())) {
				if (!mIsVolumeEnabled) {
				}
				mSeekBarVol.setEnabled(true);
			} else {
				mIsVolumeEnabled = false;
				mSeekBarVol.setEnabled(false);
			}
		}
	}

	@Override
	protected final void onStart() {
		super.onStart();
	}

	@Override
	protected final void onStop() {
		super.onStop();
	}

	@Override
	protected final void onDestroy() {
		ScreenController.disposeKeepScreenOnSetting(this);

		// dispose dialog
		if (mMachineDlg != null) {
			// The device dialog is closed on both the restart and the shutdown path.
			mMachineDlg.endShow();
			mMachineDlg.dismiss();
			mMachineDlg = null;
		}

		// A restart only clears the flag. Otherwise demo mode, the socket helper, the receivers,
		// the play service binding, UPnP, the HTTP server and the logger are all shut down.
		if (mMachineChangedFlag) { // reset for moving to Facade Activity.
			mMachineChangedFlag = false;
		} else { //finalize
			AppUtility.getApp().setIsDemoMode(false);
			SocketHelper.shutdown();
			AppUtility.getApp().removeReceiveInfo(mReceiveinfo);
			DummyPacketHelper.removeHandler(mIscpCallbackHandler);
			WifiReceiver.setMessenger(null);

			// Unbinds through the application context, the same context connectBindService binds
			// with.
			if (mIsPlayServiceConnected == true) {
				try {
					mIPlayService.destroy();
				} catch (RemoteException e) {
				}
				mIPlayService = null;

				final Context cxt = getApplicationContext();
				cxt.unbindService(mServiceConnection);
			}
			UPnPManager.release();
			mHttpServer.stop();
			Logger.release();
		}

		super.onDestroy();
	}

	@Override
	public final void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Action 1 restarts the flow; any other result just records the new configuration as the
		// baseline.
		final int action = AppUtility.getConfigurationChangedAction(mOldConfig, newConfig);
		switch (action) {
		case 1:
			restart(false);
			break;
		default:
			if (newConfig != null) {
				mOldConfig = new Configuration(newConfig);
			}
			break;
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_app, menu);
		final boolean result = super.onCreateOptionsMenu(menu);
		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The device settings item is disabled when volume runs through the play service.
		if (!mIsEConEnabled) {
			menu.findItem(R.id.menu_device_setting).setEnabled(false);
		}
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;
		final int id = item.getItemId();
		switch (id) {
		case R.id.menu_device_select: {
			// endShow before beginShow reopens a dialog that may already be showing.
			if (mMachineDlg != null) {
				mMachineDlg.endShow();
				mMachineDlg.beginShow();
				mMachineDlg.resumeExplore();
				result = true;
			}
			break;
		}
		case R.id.menu_device_setting: {
			final Intent intent = new Intent(this, MenuDeviceActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			break;
		}
		case R.id.menu_setting: {
			final Intent intent = new Intent(this, ApplicationPreferenceActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Started for a result, so the preferences screen can ask for a restart through
			// onActivityResult.
			startActivityForResult(intent, ACTIVITY_REQUEST_PREFERENCE);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			break;
		}
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ACTIVITY_REQUEST_PREFERENCE:
			parseActivityResultCode(resultCode);
			break;
		default:
			break;
		}
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;

		// Back with the drawer open closes it without vibration and is consumed, so the activity
		// does not go back.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && mSlidingDrawer.isOpened()) {
			mIsVolClosedVibOn = false;
			final ImageButton ib = (ImageButton) findViewById(R.id.handle);
			ib.performClick();
			result = true;
		} else if ((KeyEvent.KEYCODE_VOLUME_UP == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) || (KeyEvent.KEYCODE_VOLUME_DOWN == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
			// The first press opens the drawer, and later presses only extend the sweeper delay.
			if (!mSlidingDrawer.isOpened()) {
				final ImageButton ib = (ImageButton) findViewById(R.id.handle);
				ib.performClick();
			} else {
				mPostponableTask.postpone(kSecondVolumeSweeperTime, TimeUnit.MILLISECONDS);
			}

			// Tuners get up and down step commands; other devices get an absolute level computed
			// here.
			if ("TUNER".equals(mControlInfo.getCategory()) == true) {
				if (KeyEvent.KEYCODE_VOLUME_UP == event.getKeyCode()) {
					final ByteBuffer buffer = ISCPFactory.makePacketCAP("MVLUP");
					AppUtility.getApp().writeSocket(buffer);
				} else if (KeyEvent.KEYCODE_VOLUME_DOWN == event.getKeyCode()) {
					final ByteBuffer buffer = ISCPFactory.makePacketCAP("MVLDOWN");
					AppUtility.getApp().writeSocket(buffer);
				}
			} else {
				// Example: bar at 0, mStartVol 30, volume up gives 31, clamped to the bar's max;
				// volume down from 0 stays at 0.
				int progress = mSeekBarVol.getProgress();
				if (progress <= 0) // fall back to the last known volume
					progress = this.mStartVol;

				if (KeyEvent.KEYCODE_VOLUME_UP == event.getKeyCode()) {
					progress += VOLUME_STEP;
					if (progress > mSeekBarVol.getMax()) {
						progress = mSeekBarVol.getMax();
					}
				} else if (KeyEvent.KEYCODE_VOLUME_DOWN == event.getKeyCode()) {
					progress -= VOLUME_STEP;
					if (progress < 0) {
						progress = 0;
					}
				}

				// Stored so the next press continues from this value even if the bar has not
				// updated yet.
				this.mStartVol = progress;

				if (mIsEConEnabled) {

					// No command is sent while App reports the zone's volume disabled.
					if (mApp.isVolumeEnabled(mApp.getControlZone())) {
						if (!mIsVolumeEnabled) {
						}
						mSeekBarVol.setProgress(progress);
						// The bar's touch-down and touch-up calls surround the send.
						mSeekBarVol.OnTouchEventActionDown();

						final ByteBuffer buffer = ISCPFactory.makePacketVolSet2Zone(progress, mApp.getControlZone());
						mThinOuter.writeSocket(buffer, false);

						mSeekBarVol.OnTouchEventActionUp();
					}
				} else {
					try {
						// If the service is not bound, the key press changes nothing.
						if (mIPlayService != null) {
							mIPlayService.setVolume(progress);
							mSeekBarVol.setProgress(progress);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
			result = true;
		} else { // thru
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	/**
	 * Returning true consumes every trackball event.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}

	private final void onEconMuteChanged(final int muteStatus, final String cmd) {
		final App app = (App) getApplication();
		final int zone = app.getControlZone();
		// Applies only when the command's zone matches the control zone; for example ZMT with zone
		// 2 updates the button, but AMT with zone 2 does not.
		if (("AMT".equalsIgnoreCase(cmd) && 1 == zone) //
				|| ("ZMT".equalsIgnoreCase(cmd) && 2 == zone) //
				|| ("MT3".equalsIgnoreCase(cmd) && 3 == zone) //
				|| ("MT4".equalsIgnoreCase(cmd) && 4 == zone)) {
			dispSetMute(muteStatus);
		}
	}

	private final void onEconVolumeChanged(final int volume, final String cmd) {
		final App app = (App) getApplication();
		final int zone = app.getControlZone();
		if (("MVL".equalsIgnoreCase(cmd) && 1 == zone) //
				|| ("ZVL".equalsIgnoreCase(cmd) && 2 == zone) //
				|| ("VL3".equalsIgnoreCase(cmd) && 3 == zone) //
				|| ("VL4".equalsIgnoreCase(cmd) && 4 == zone)) {
			// mStartVol follows every matching packet, while the bar moves only after the drawer
			// has opened once.
			if (isInitVol) {
				mSeekBarVol.setProgressLazy(volume);
			}
			this.mStartVol = volume;
		}
	}

	private final void onEconSelectorChanged(final int selectorID, final String cmd) {
		final App app = (App) getApplication();
		int selector = selectorID;
		// Selectors 0x24, 0x25 and 0x32 are stored as 0x26, except for "2013" models and the TUNER
		// and CD_RECEIVER categories, which keep the reported value.
		switch (selector) {
		case 0x24: // 36
		case 0x25: // 37
		case 0x32: // 50
			if ("2013".equals(mControlInfo.getModelType()) //
					|| "TUNER".equals(mControlInfo.getCategory()) //
					|| "CD_RECEIVER".equals(mControlInfo.getCategory())) {
				break;
			}
			selector = 0x26;
			break;
		}

		// SLI and any command not listed here go to zone 1.
		if ("SLZ".equalsIgnoreCase(cmd)) {
			app.setZone2Selector(selector);
		} else if ("SL3".equalsIgnoreCase(cmd)) {
			app.setZone3Selector(selector);
		} else if ("SL4".equalsIgnoreCase(cmd)) {
			app.setZone4Selector(selector);
		} else {
			app.setZone1Selector(selector);
		}

	}

	/**
	 * ZPW, PW3 and PW4 set zones 2 to 4; PWR and any other command set zone 1.
	 */
	private final void onEconPowerChanged(final int powerStatus, final String cmd) {
		final App app = (App) getApplication();
		if ("ZPW".equalsIgnoreCase(cmd)) {
			app.setZone2PowerStat(powerStatus);
		} else if ("PW3".equalsIgnoreCase(cmd)) {
			app.setZone3PowerStat(powerStatus);
		} else if ("PW4".equalsIgnoreCase(cmd)) {
			app.setZone4PowerStat(powerStatus);
		} else {
			app.setZone1PowerStat(powerStatus);
		}
	}

	/**
	 * Only exact matches change the stored CEC state, and any other value leaves it as it was.
	 */
	private final void onEconCECModeChanged(String Status) {

		final App app = (App) getApplication();

		try {
			// "2013" models report a plain "00"/"01" value
			if ("2013".equals(mControlInfo.getModelType())) {
				if (Status.equals("01")) {
					app.setCECModeStat(CEC_ON);
				} else if (Status.equals("00")) {
					app.setCECModeStat(CEC_OFF);
				}
			} else {
				// Example: data "ABCT001" gives index 2 and substring "CT001", which turns CEC on.
				final int Index = Status.indexOf("CT");
				if (Index != -1) {
					// Fewer than five characters from "CT" onward, as in "CT00", throws an
					// exception that the catch below handles.
					String onoff = Status.substring(Index, Index + 5);
					if (CEC_ON_CHAR.equals(onoff)) { // enabled
						app.setCECModeStat(CEC_ON);
					} else if (CEC_OFF_CHAR.equals(onoff)) { // disabled
						app.setCECModeStat(CEC_OFF);
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	private final void restart(final boolean isDemo) {
		// Unregisters before finishing, and the flag keeps onDestroy from shutting down the shared
		// socket and servers.
		mMachineChangedFlag = true;
		AppUtility.getApp().removeReceiveInfo(mReceiveinfo);
		DummyPacketHelper.removeHandler(mIscpCallbackHandler);
		WifiReceiver.setMessenger(null);

		final Intent intent = new Intent(this, FacadeActivity.class);
		// With CLEAR_TOP, the FacadeActivity intent carries the demo-mode extra only when isDemo
		// is true.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (isDemo) {
			intent.putExtra("EXTRA_IS_DEMOMODE_ENABLED", true);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * 100 restarts normally and 200 restarts in demo mode; other codes are ignored.
	 */
	private final void parseActivityResultCode(final int resultCode) {
		switch (resultCode) {
		case 100:
			restart(false);
			break;
		case 200:
			restart(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false when the service is already connected, since no new bind is attempted.
	 */
	protected boolean connectBindService() {
		boolean isBind = false;
		if (mIsPlayServiceConnected == false) {
			Intent intent = new Intent(this, MediaPlayService.class);
			isBind = this.getApplicationContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
		}
		return isBind;
	}

}
