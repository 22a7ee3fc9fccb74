/*
 * Base activity for the remote screens: it receives ISCP packets, hands them to overridable hooks,
 * binds the media play service, and passes socket and state requests on to the App object. In
 * onCreate, a subclass that returns commands from getPermissionIscpCommands is registered with the
 * App through a ReceiveInfo wrapping mIscpPacketHandler, and mIscpCallbackHandler is added to
 * DummyPacketHelper. Incoming NJA and NLA packets go straight to their hooks on the calling
 * thread. All other packets are posted to mIscpCallbackHandler, which parses the data and calls
 * one of the onEcon* hooks. onDestroy undoes the registrations and unbinds the service if the
 * connected flag is set.
 */
package com.obmelio.obmelioRemote.view.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Window;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.IPacketHandler;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.ReceiveInfo;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.nio.DummyPacketHelper;
import com.obmelio.obmelioRemote.nio.SocketChannelHandler;
import com.obmelio.obmelioRemote.service.IMediaPlayServiceInterface;
import com.obmelio.obmelioRemote.service.MediaPlayService;
import com.obmelio.obmelioRemote.view.activity.ApplicationActivity;

import java.nio.ByteBuffer;

public abstract class ActivityBase extends Activity {
	/**
	 * Runtime simple name of the concrete subclass, so every log line names the real screen rather
	 * than this base class.
	 */
	protected final String mClassName = this.getClass().getSimpleName();

	//サービス接続管理
	protected boolean mIsPlayServiceConnected = false;
	/**
	 * Proxy set in onServiceConnected and cleared on disconnect or destroy; it may be null even
	 * after connectBindService returns true, because binding completes asynchronously.
	 */
	protected IMediaPlayServiceInterface mIsPlayService = null;

	//My DroidがNowPlay中かを判定
	protected static boolean sIsMydroidNowPlay = false;

	/**
	 * Registration record kept so that onDestroy, or a repeated onCreate, can remove exactly what
	 * this instance added to the App.
	 */
	private ReceiveInfo	mReceiveinfo = null;

	//region ISCPReceive
	private final IPacketHandler mIscpPacketHandler = new IPacketHandler() {
		// Captured outer instance; the hooks are called through it so overrides in the concrete
		// subclass run.
		private final ActivityBase mRoot = ActivityBase.this;

		/* (非 Javadoc)
		 * @see com.obmelio.obmelioRemote.econtrol.IPacketHandler#onReceivePacket(ISCPPacketInfo)
		 */
		@Override
		public final void onReceivePacket(ISCPPacketInfo packetInfo) {
			// A null packet is ignored, so no hook and no message is produced for it.
			if(packetInfo != null) {
				String command = packetInfo.getCommand();
				String data = packetInfo.getDataString();

				// Album art (NJA) and NLA data skip the Handler and run on whatever thread
				// delivered the packet, so overrides of these two hooks must not assume the UI
				// thread.
				if("NJA".equalsIgnoreCase(command)) {
				    this.mRoot.onEconAlbumArtChanged(data);
				}
				else if("NLA".equalsIgnoreCase(command)) {
                    this.mRoot.onEconNLA(data);
                }
				else {
					// Every other command is queued with the packet as msg.obj; handleMessage then
					// runs on the Looper of the thread that constructed this activity.
					Handler handler = mRoot.mIscpCallbackHandler;
					Message msg = handler.obtainMessage(0, packetInfo);
					handler.sendMessage(msg);
				}
			}
		}
	};

	/**
	 * The no-argument Handler binds to the Looper of the constructing thread. Besides live
	 * packets, it also receives dummy packets registered through DummyPacketHelper, and it handles
	 * only NJA-free and NLA-free dispatch, because those two commands have no branch here.
	 */
	private final Handler mIscpCallbackHandler = new Handler() {
		private final ActivityBase mRoot = ActivityBase.this;

		/* (非 Javadoc)
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public final void handleMessage(Message msg) {
			// Messages whose obj is not an ISCPPacketInfo are dropped silently.
			if(msg.obj instanceof ISCPPacketInfo) {
				ISCPPacketInfo packetInfo = (ISCPPacketInfo) msg.obj;
				String command = packetInfo.getCommand();
				String data = packetInfo.getDataString();

				// Matching is case-insensitive, so "pwr" is handled like "PWR".
				if("PWR".equalsIgnoreCase(command)) {
					MutableInt status = new MutableInt();
					// The data is parsed as hexadecimal, for example "01" gives 1. If parsing
					// fails, the hook is not called at all rather than receiving a default value.
					if(StringUtility.tryParseInt(data, 16, status)) {
						this.mRoot.onEconPowerChanged(status.getValue());
					}
				}
				else if("NMS".equalsIgnoreCase(command)) {
					this.mRoot.onEconNMSChanged(data);
				}
				else if("NTS".equalsIgnoreCase(command)) {
					this.mRoot.onEconNTSChanged(data);
				}
				else if("NTC".equalsIgnoreCase(command)) {
					MutableInt status = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, status)) {
						this.mRoot.onEconNTCChanged(status.getValue());
					}
				}
				else if("AMT".equalsIgnoreCase(command)) {
					MutableInt mute = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, mute)) {
						this.mRoot.onEconMuteChanged(mute.getValue());
					}
				}
				else if("MVL".equalsIgnoreCase(command)) {
					MutableInt volume = new MutableInt();
					// Hex parse, so "1A" reaches onEconVolumeChanged as 26. The same base-16 rule
					// applies to mute, selector and preset in every zone.
					if(StringUtility.tryParseInt(data, 16, volume)){
						this.mRoot.onEconVolumeChanged(volume.getValue());
					}
				}
				else if("TFR".equalsIgnoreCase(command)) {
					this.mRoot.onEconToneChanged(data);
				}
				else if("SWL".equalsIgnoreCase(command)) {
					this.mRoot.onEconSubwooferLevelChanged(data);
				}
				else if("CTL".equalsIgnoreCase(command)) {
					this.mRoot.onEconCenterLevelChanged(data);
				}
				else if("IFA".equalsIgnoreCase(command)) {
					this.mRoot.onEconAudioInfoChanged(data);
				}
				else if("IFV".equalsIgnoreCase(command)) {
					this.mRoot.onEconVideoInfoChanged(data);
				}
				else if("SLI".equalsIgnoreCase(command)) {
					MutableInt selector = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, selector)) {
						this.mRoot.onEconSelectorChanged(selector.getValue());
					}
				}
				else if("LMD".equalsIgnoreCase(command)) {
					this.mRoot.onEconListeningModeChanged(data);
				}
				else if("TUN".equalsIgnoreCase(command)) {
					MutableInt frequency = new MutableInt();
					// Unlike the other numeric commands, tuner data is parsed as decimal, so
					// "08750" yields 8750, not a hex value. TUZ, TU3 and TU4 follow the same rule.
					if(StringUtility.tryParseInt(data,  10,  frequency)) {
						this.mRoot.onEconTunerChanged(frequency.getValue());
					}
				}
				else if("PRS".equalsIgnoreCase(command)) {
					MutableInt preset = new MutableInt();
					if(StringUtility.tryParseInt(data,  16,  preset)) {
						this.mRoot.onEconPresetChanged(preset.getValue());
					}
				}
				else if("NAT".equalsIgnoreCase(command)) {
                    data = StringUtility.cutNull(data); //データ終端のNULLをカットする。
					this.mRoot.onEconArtistChanged(data);
				}
				else if("NAL".equalsIgnoreCase(command)) {
                    data = StringUtility.cutNull(data); //データ終端のNULLをカットする。
                    this.mRoot.onEconAlbumChanged(data);
				}
				else if("NTI".equalsIgnoreCase(command)) {
                    data = StringUtility.cutNull(data); //データ終端のNULLをカットする。
                    this.mRoot.onEconTitleChanged(data);
				}
				else if("NTM".equalsIgnoreCase(command)) {
					this.mRoot.onEconTimeInfoChanged(data);
				}
				else if("NTR".equalsIgnoreCase(command)) {
                    data = StringUtility.cutNull(data); //データ終端のNULLをカットする。
                    this.mRoot.onEconTrackInfoChanged(data);
				}
				else if("NST".equalsIgnoreCase(command)) {
					this.mRoot.onEconPlayStatusChanged(data);
				}
				else if("NLS".equalsIgnoreCase(command)) {
                    data = StringUtility.cutNull(data); //データ終端のNULLをカットする。
                    this.mRoot.onEconListInfoChanged(data);
				}
				else if("NLT".equalsIgnoreCase(command)) {
                    data = StringUtility.cutNull(data); //データ終端のNULLをカットする。
				    this.mRoot.onEconNLT(data);
				}
				else if("NPU".equalsIgnoreCase(command)) {
					this.mRoot.onEconPopupMessage(data);
                }
				else if("NKY".equalsIgnoreCase(command)) {
					this.mRoot.onEconKeyboardInput(data);
				}
            else if ("DSN".equalsIgnoreCase(command)) {
                this.mRoot.onEconDABStationName(data);
            }
            else if ("sHD".equalsIgnoreCase(command)) {
                // Because matching ignores case, this catches "SHD" as well. It shares its hook
                // with CEC, so the override cannot tell which command arrived.
                this.mRoot.onEconCecModeStatus(data);
            }
            else if ("CEC".equalsIgnoreCase(command)) {
                this.mRoot.onEconCecModeStatus(data);
            }
            else if ("DST".equalsIgnoreCase(command)) {
                this.mRoot.onEconDiscStatusResponse(data);
            }
            else if ("CCD".equalsIgnoreCase(command)) {
                // CCDは何もしない
            }
            else if ("CST".equalsIgnoreCase(command)) {
                this.mRoot.onEconDiscPlayStatusChangedProc(data);
            }
            else if ("CTM".equalsIgnoreCase(command)) {
                // These three calls omit mRoot, but the anonymous Handler has no such methods, so
                // they resolve to the enclosing activity just like the mRoot calls.
                onEconDiscPlayTimeChange(data);
            }
            else if ("CFS".equalsIgnoreCase(command)) {
                onEconDiscCurrentFolderInfoChange(data);
            }
            else if ("CTS".equalsIgnoreCase(command)) {
                onEconDiscCurrentTrackInfoChange(data);
            }
				//ZONE2
				else if("ZPW".equalsIgnoreCase(command)) {
					MutableInt status = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, status)) {
						this.mRoot.onEconPowerChanged_Zone2(status.getValue());
					}
				}
				else if("ZMT".equalsIgnoreCase(command)) {
					MutableInt mute = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, mute)) {
						this.mRoot.onEconMuteChanged_Zone2(mute.getValue());
					}
				}
				else if("ZVL".equalsIgnoreCase(command)) {
					MutableInt volume = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, volume)){
						this.mRoot.onEconVolumeChanged_Zone2(volume.getValue());
					}
				}
				else if("SLZ".equalsIgnoreCase(command)) {
					MutableInt selector = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, selector)) {
						this.mRoot.onEconSelectorChanged_Zone2(selector.getValue());
					}
				}
				else if("TUZ".equalsIgnoreCase(command)) {
					MutableInt frequency = new MutableInt();
					if(StringUtility.tryParseInt(data,  10,  frequency)) {
						this.mRoot.onEconTunerChanged_Zone2(frequency.getValue());
					}
				}
				else if("PRZ".equalsIgnoreCase(command)) {
					MutableInt preset = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, preset)) {
						this.mRoot.onEconPresetChanged_Zone2(preset.getValue());
					}
				}
				//ZONE3
				else if("PW3".equalsIgnoreCase(command)) {
					MutableInt status = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, status)) {
						this.mRoot.onEconPowerChanged_Zone3(status.getValue());
					}
				}
				else if("MT3".equalsIgnoreCase(command)) {
					MutableInt mute = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, mute)) {
						this.mRoot.onEconMuteChanged_Zone3(mute.getValue());
					}
				}
				else if("VL3".equalsIgnoreCase(command)) {
					MutableInt volume = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, volume)){
						this.mRoot.onEconVolumeChanged_Zone3(volume.getValue());
					}
				}
				else if("SL3".equalsIgnoreCase(command)) {
					MutableInt selector = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, selector)) {
						this.mRoot.onEconSelectorChanged_Zone3(selector.getValue());
					}
				}
				else if("TU3".equalsIgnoreCase(command)) {
					MutableInt frequency = new MutableInt();
					if(StringUtility.tryParseInt(data,  10,  frequency)) {
						this.mRoot.onEconTunerChanged_Zone3(frequency.getValue());
					}
				}
				else if("PR3".equalsIgnoreCase(command)) {
					MutableInt preset = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, preset)) {
						this.mRoot.onEconPresetChanged_Zone3(preset.getValue());
					}
				}
				//ZONE4
				else if("PW4".equalsIgnoreCase(command)) {
					MutableInt status = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, status)) {
						this.mRoot.onEconPowerChanged_Zone4(status.getValue());
					}
				}
				else if("MT4".equalsIgnoreCase(command)) {
					MutableInt mute = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, mute)) {
						this.mRoot.onEconMuteChanged_Zone4(mute.getValue());
					}
				}
				else if("VL4".equalsIgnoreCase(command)) {
					MutableInt volume = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, volume)){
						this.mRoot.onEconVolumeChanged_Zone4(volume.getValue());
					}
				}
				else if("SL4".equalsIgnoreCase(command)) {
					MutableInt selector = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, selector)) {
						this.mRoot.onEconSelectorChanged_Zone4(selector.getValue());
					}
				}
				else if("TU4".equalsIgnoreCase(command)) {
					MutableInt frequency = new MutableInt();
					if(StringUtility.tryParseInt(data,  10,  frequency)) {
						this.mRoot.onEconTunerChanged_Zone4(frequency.getValue());
					}
				}
				else if("PR4".equalsIgnoreCase(command)) {
					MutableInt preset = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, preset)) {
						this.mRoot.onEconPresetChanged_Zone4(preset.getValue());
					}
				}
			}
		}
	};

	/**
	 * 各アクティビティで電源変更通知のイベント発生が必要になった場合は継承して処理を実装する。
	 * @param powerStatus
	 */
	protected void onEconPowerChanged(int powerStatus) {}

	/**
	 * Receives the hex-parsed NTC data, despite the parameter name.
	 */
	protected void onEconNTCChanged(int muteStatus) { }

    protected void onEconMuteChanged(int muteStatus) {}

	protected void onEconVolumeChanged(int volume) {}

	/**
	 * NMS and NTS data reach their hooks as raw strings, without cutNull, unlike the
	 * NAT/NAL/NTI/NTR/NLS/NLT branches.
	 */
	protected void onEconNMSChanged(String listInfo) {}
  
	protected void onEconNTSChanged(String listInfo) {}
  
    protected void onEconToneChanged(String toneInfo) {}

    protected void onEconSubwooferLevelChanged(String level) {}

    protected void onEconCenterLevelChanged(String level) {}

    protected void onEconAudioInfoChanged(String info) {}

    protected void onEconVideoInfoChanged(String info) {}

    /**
     * Default no-op hooks. A subclass overrides only those it needs, and a hook fires only if its
     * command is among those the subclass returns from getPermissionIscpCommands, or arrives as a
     * dummy packet.
     */
    protected void onEconSelectorChanged(int selector) {}

    protected void onEconListeningModeChanged(String mode) {}

    /**
     * Gets a decimal-parsed value, while the other int hooks receive hex-parsed values.
     */
    protected void onEconTunerChanged(int frequency) {}

    protected void onEconPresetChanged(int presetNo) {}

    protected void onEconArtistChanged(String artist) {}

    protected void onEconAlbumChanged(String album) {}

    protected void onEconTitleChanged(String title) {}

    protected void onEconTimeInfoChanged(String timeInfo) {}

    protected void onEconTrackInfoChanged(String trackInfo) {}

    protected void onEconPlayStatusChanged(String playStatus) {}

    protected void onEconListInfoChanged(String listInfo) {}

    /**
     * Data arrives with the trailing NUL already removed by the dispatcher.
     */
    protected void onEconNLT(String data) {}

    /**
     * Called from onReceivePacket on the delivering thread, not through mIscpCallbackHandler.
     */
    protected void onEconNLA(String data) {}

    /**
     * Like onEconNLA, runs on the packet-delivering thread, and is not reached by dummy packets
     * posted to the Handler.
     */
    protected void onEconAlbumArtChanged(String artData) {}

    protected void onEconPopupMessage(String popup) {}

    protected void onEconKeyboardInput(String key) {}

    protected void onEconDABStationName(String stationName) {}

    /**
     * Shared by the sHD and CEC commands.
     */
    protected void onEconCecModeStatus(String Status) {}

    protected void onEconDiscStatusResponse(String status) {}

    protected void onEconDiscPlayStatusChangedProc(String data) {}

    protected void onEconDiscPlayTimeChange(String data) {}

    protected void onEconDiscCurrentFolderInfoChange(String data) {}

    protected void onEconDiscCurrentTrackInfoChange(String data) {}

	//zone2
	protected void onEconPowerChanged_Zone2(int powerStatus) {}

    /**
     * Zone 2 to 4 hooks mirror the main-zone ones: power, mute, volume, selector and preset are
     * hex-parsed and tuner is decimal-parsed, and each fires only when parsing succeeds.
     */
    protected void onEconMuteChanged_Zone2(int muteStatus) {}

	protected void onEconVolumeChanged_Zone2(int volume) {}

    protected void onEconSelectorChanged_Zone2(int selector) {}

    protected void onEconTunerChanged_Zone2(int frequency) {}

    protected void onEconPresetChanged_Zone2(int presetNo) {}

	//zone3
	protected void onEconPowerChanged_Zone3(int powerStatus) {}

    protected void onEconMuteChanged_Zone3(int muteStatus) {}

	protected void onEconVolumeChanged_Zone3(int volume) {}

    protected void onEconSelectorChanged_Zone3(int selector) {}

    protected void onEconTunerChanged_Zone3(int frequency) {}

    protected void onEconPresetChanged_Zone3(int presetNo) {}

	//zone4
	protected void onEconPowerChanged_Zone4(int powerStatus) {}

    protected void onEconMuteChanged_Zone4(int muteStatus) {}

	protected void onEconVolumeChanged_Zone4(int volume) {}

    protected void onEconSelectorChanged_Zone4(int selector) {}

    protected void onEconTunerChanged_Zone4(int frequency) {}

    protected void onEconPresetChanged_Zone4(int presetNo) {}
	//endregion

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The plain lifecycle entry point never binds the media service; subclasses that need it
		// call the two-argument overload with true.
		this.onCreate(savedInstanceState, false);
	}

	protected void onCreate(Bundle savedInstanceState, boolean callConnectBindService) {
		// Window features must be requested before any content view is set, so subclasses have to
		// call setContentView only after this super call returns.
		super.onCreate(savedInstanceState);
		Logger.v(this.mClassName, "onCreate()");

		//アクティビティのタイトル非表示
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//画面縦表示固定
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		//ISCP受信
		String[] permissionCommands = this.getPermissionIscpCommands();
		// Registration happens only for a non-empty command list; with the default null from
		// getPermissionIscpCommands, the activity receives only dummy packets.
		if(permissionCommands != null && permissionCommands.length > 0) {
			// Removing first keeps at most one ReceiveInfo per instance registered with the App if
			// onCreate runs again on the same object.
			AppUtility.getApp().removeReceiveInfo(this.mReceiveinfo);
			this.mReceiveinfo = new ReceiveInfo(this.mIscpPacketHandler, permissionCommands);
			AppUtility.getApp().addReceiveInfo(this.mReceiveinfo);
		}

		// ダミーパケット受信用のハンドラ追加
		DummyPacketHelper.addHandler(this.mIscpCallbackHandler);

		// Binding last means the service callbacks can rely on the packet registration above being
		// in place.
		if(callConnectBindService) {
		    this.connectBindService();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.v(this.mClassName, "onStart()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.v(this.mClassName, "onResume()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.v(this.mClassName, "onPause()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.v(this.mClassName, "onStop()");
	}

	@Override
	protected void onDestroy() {
		Logger.v(this.mClassName, "onDestroy()");

		//ISCP受信
        AppUtility.getApp().removeReceiveInfo(this.mReceiveinfo);
        // Both registrations hold references into this activity, so removing them here keeps
        // further packets from reaching a destroyed screen.
        DummyPacketHelper.removeHandler(this.mIscpCallbackHandler);

		//サービス接続
		if(this.mIsPlayServiceConnected) {
			// The proxy is cleared before unbinding. The connected flag is tested rather than the
			// proxy, so a bind that never reported a connection is not unbound here.
			this.mIsPlayService = null;
			// Unbinding uses the application context because connectBindService bound with it, and
			// Android requires the same context for both calls.
			this.getApplicationContext().unbindService(this.mServiceConnection);
		}
		super.onDestroy();
	}

	//region Dialog/画面回転イベント

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		return;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Logs the dialog id, for example "onCreateDialog(): ID = [3]", then returns the framework
		// result unchanged.
		Logger.v(this.mClassName, String.format("onCreateDialog(): ID = [%1$d]", id));
		Dialog dialog = super.onCreateDialog(id);
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog){
		super.onPrepareDialog(id, dialog);
		Logger.v(this.mClassName, String.format("onPrepareDialog(): ID = [%1$d]", id));
	}

	//endregion

	//region サービス接続管理
	/**
	 * Music Playerサービスへの接続時に呼び出されるメソッド
	 */
	protected void onServiceConnectedProc() {
		// Invoked from onServiceConnected after mIsPlayService is set but before
		// mIsPlayServiceConnected becomes true, so an override should test the proxy, not the
		// flag.
		Logger.v(this.mClassName, "onServiceConnectedProc()");
	};

	/**
	 * Music Playerサービスへの接続解除時に呼び出されるメソッド
	 */
	protected void onServiceDisconnectedProc() {
		// Invoked before the flag and proxy are cleared, so an override can still see the old
		// proxy.
		Logger.v(this.mClassName, "onServiceDisconnectedProc()");
	};

	/**
	 * Default hook that only logs; nothing in this class calls it.
	 */
	protected void onMachineSelected() {
		Logger.v(this.mClassName, "onMachineSelected()");
	};

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		private final ActivityBase mRoot = ActivityBase.this;

		/* (非 Javadoc)
		 * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
		 */
		@Override
		public final void onServiceConnected(ComponentName className, IBinder service) {
			// A null result from asInterface is treated as a failed connection, and the connected
			// hook is skipped.
			mRoot.mIsPlayService = IMediaPlayServiceInterface.Stub.asInterface(service);
			if(mRoot.mIsPlayService == null) {
				Logger.v(mRoot.mClassName, "ServiceConnect Err!!");
				mRoot.mIsPlayServiceConnected = false;
			}
			else{
				Logger.v(mRoot.mClassName, "ServerConnect OK!!");
				mRoot.onServiceConnectedProc();
				mRoot.mIsPlayServiceConnected = true;
			}
		}

		/* (非 Javadoc)
		 * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
		 */
		@Override
		public final void onServiceDisconnected(ComponentName name){
			// The hook runs first, then the state is reset, so both state fields are false or null
			// once this returns.
			mRoot.onServiceDisconnectedProc();
			mRoot.mIsPlayServiceConnected = false;
			mRoot.mIsPlayService = null;
		}
	};
	//endregion

	protected String[] getPermissionIscpCommands() {
		// Subclasses return the ISCP command names they want delivered; returning null or an empty
		// array skips registration in onCreate.
		return null;
	}

	protected final void writeSocket(ByteBuffer data) {
		// Defaults isDisplayMessage to false; the App performs the actual write.
		this.writeSocket(data, false);
	}

	protected final void writeSocket(ByteBuffer data, boolean isDisplayMessage) {
		AppUtility.getApp().writeSocket(data, isDisplayMessage);
	}

	protected final boolean reconnectSocket() {
		return this.reconnectSocket(false);
	}

	/**
	 * Each call builds a fresh SocketChannelHandler bound to this activity. The initial true is
	 * always overwritten, so the result is exactly what App.connectSocket returns.
	 */
	protected final boolean reconnectSocket(boolean isDisplayMessage) {
		boolean isNotice = true;
		SocketChannelHandler handler = new SocketChannelHandler(this);
		isNotice = AppUtility.getApp().connectSocket(handler, isDisplayMessage);
		return isNotice;
	}

	/**
	 * The result is false both when binding fails and when the service is already marked
	 * connected, because the flag is set only after the asynchronous connection callback.
	 */
	protected final boolean connectBindService() {
		boolean result = false;

		if(!this.mIsPlayServiceConnected) {
			// An explicit intent to MediaPlayService; BIND_AUTO_CREATE starts the service if it is
			// not running.
			final Intent i = new Intent(this, MediaPlayService.class);
			result = this.getApplicationContext().bindService(i, this.mServiceConnection, BIND_AUTO_CREATE);
			Logger.v(this.mClassName, "BIND: " + (result ? "OK" : "NG"));
		}

		return result;
	}

	protected final int getControlZone() {
		// The cast assumes the application object is App, and a different Application class would
		// throw ClassCastException here and in the similar getters below.
		App app = (App)this.getApplication();
		int zoneNo = app.getControlZone();
		return zoneNo;
	}

	/**
	 * 引数のzoneのセレクタを取得する。
	 *
	 * @param zoneNo
	 * @return int
	 */
	protected final int getSelectorInZone(int zoneNo) {
		// Stays -1 when ECON or demo mode is active and zoneNo is outside 1 to 4, for example
		// zoneNo 5 returns -1.
		int selector = -1;

		App app = (App)this.getApplication();

		// A live selector is read from the App only when ECON is supported or demo mode is on;
		// otherwise the branch below returns a constant without consulting any zone.
		if(app.isEconSupported() || app.isDemoMode()) {
			switch(zoneNo) {
			case 1:
				selector = app.getZone1Selector();
				break;
			case 2:
				selector = app.getZone2Selector();
				break;
			case 3:
				selector = app.getZone3Selector();
				break;
			case 4:
				selector = app.getZone4Selector();
				break;
			}
		}
		// ECON非対応かつデモモードでない場合は固定のセレクタ
		else
		{
			selector = 43;
		}

		return selector;
	}

	/**
	 * 引数の値のZoneの電源状態を取得する。
	 *
	 * @param zoneNo
	 * @return boolean
	 */
	protected final boolean isPowerOnInZone(int zoneNo){
		App app = (App)this.getApplication();
		// Delegates the zone lookup to the App; any zone-number validation is done there, not
		// here.
		boolean flag = app.isPowerSupplyInZone(zoneNo);

		return flag;
	}


	protected final ControlInfo getControlInfo() {
		App app = (App)this.getApplication();
		ControlInfo info = app.getControlInfo();
		return info;
	}

	protected final MachineEntity getMachine() {
		App app = (App)this.getApplication();
		MachineEntity machine = app.getMachine();
		return machine;
	}

	/**
	 * ルートとなるApplicationActivityを取得する
	 *
	 * @return ApplicationActivity
	 */
	private final ApplicationActivity getRootActivity(Activity parent) {
		// Walks up the parent chain starting with parent.getParent(), so the argument itself is
		// never tested. It returns the nearest ApplicationActivity ancestor, or null when the
		// chain ends without one or parent is null.
		ApplicationActivity root = null;
		if(parent == null) {
			return null;
		}
		Activity activity = parent.getParent();
		if(activity != null) {
			if(activity instanceof ApplicationActivity) {
				root = (ApplicationActivity)activity;
				return root;
			}
			// Recursion depth equals the number of nested parent activities above the argument.
			root = this.getRootActivity(activity);
		}
		return root;
	}

	/**
	 * リストアイテム取得用のパケットの送信を行う。
	 * デモモード以外はソケットを再接続する。
	 *
	 * @param cmd
	 */
	protected final boolean getListInfo(String cmd) {
		// Stays true in demo mode, because writeSocket reports no result; only the reconnect path
		// can make this false.
		boolean sendResult = true;
		App app = (App)this.getApplication();

		// デモモードかを判定
		boolean isDemo = app.isDemoMode();
		ByteBuffer data = null;

		// In demo mode, cmd is turned into a NET TOP packet and written directly. Otherwise cmd is
		// not used, and the list refresh relies on a socket reconnect instead.
		if(isDemo) {
			// デモモードは[NETTOP]パケットだけ送信する。
			data = ISCPFactory.makePacketNetTop(cmd);
			this.writeSocket(data);
		}
		else {
			// The reconnect always runs without a user-visible message, whatever the caller wants.
			sendResult = this.reconnectSocket(false);
		}

		return sendResult;
	}

}
