/*
 * Connects to a chosen machine and builds its full machine information. runMethod opens the
 * control socket when the machine supports it. It then either registers the info it already has
 * or, for machines without device XML support, sends an NRI query. The reply comes through
 * mNRIReceiveHandler or DummyPacketHelper into mIscpNRICallbackHandler, which builds selector,
 * zone and net service entities, registers them, and reports the connected item to mCallback.
 * setSelectedItem must be called before the thread runs.
 */
package com.obmelio.obmelioRemote.common;

import android.os.Handler;
import android.os.Message;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.AndroidUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.commonLib.nio.SocketHelper;
import com.obmelio.commonLib.threading.ThreadBase;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.econtrol.IPacketHandler;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;
import com.obmelio.obmelioRemote.exception.MacAddressInvalidException;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.DeviceDescriptionFromVCR;
import com.obmelio.obmelioRemote.model.MachineListItem;
import com.obmelio.obmelioRemote.model.NetServiceInfo;
import com.obmelio.obmelioRemote.model.ReceiveInfo;
import com.obmelio.obmelioRemote.model.SelectorInfo;
import com.obmelio.obmelioRemote.model.ZoneInfo;
import com.obmelio.obmelioRemote.model.entity.MachineChainEntity;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.nio.DummyPacketHelper;
import com.obmelio.obmelioRemote.nio.SocketChannelHandler;
import com.obmelio.obmelioRemote.upnp.UPnPManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 選択された機器へ接続し、機器情報を取得するスレッド
 *
 */
public final class SelectMachineThread extends ThreadBase {

	/**
	 * 選択された機器
	 */
	private MachineListItem mSelectedItem;

	/**
	 * Set false before the socket connect and true after it, so the delayed toast in mConnecting
	 * shows only while a connect is still pending.
	 */
	private final AtomicBoolean mIsConnectFinish = new AtomicBoolean(false);

	/**
	 * コントロールコネクションのハンドラ
	 */
	private SocketChannelHandler mSocketHandler;

	/**
	 * コールバック
	 */
	private final Handler mCallback;

	/**
	 * NRI Receive待ちのフラグ
	 */
	private boolean NRIWait = false;

	/**
	 * スレッドが走っているかどうかのフラグ
	 */
	private boolean mIsRunning = false;

	/**
	 * ハンドラークラス
	 */
	private final Handler mIscpNRICallbackHandler = new Handler () {
		private final SelectMachineThread mRoot = SelectMachineThread.this;

		@Override
		public final void handleMessage(Message message) {
			final Object o = message.obj;

			// Only packet objects are handled; any other message object is ignored.
			if(o instanceof ISCPPacketInfo) {
				final ISCPPacketInfo response = (ISCPPacketInfo)o;
				final String command = response.getCommand();
				final String dataString = response.getDataString();

				MachineChainEntity copy = null;
				final DeviceDescriptionFromVCR descNRI = new DeviceDescriptionFromVCR(dataString);
				if(descNRI!=null) {
					// The base machine fields come from the selected item; the NRI data supplies
					// only selectors, zones, net services and control info.
					final MachineChainEntity infoEntity = mRoot.mSelectedItem.getMachineInfo();
					final ArrayList<SelectorInfo> selectorInfos = descNRI.getSelectorInfo();
					final ArrayList<ZoneInfo> zoneInfos = descNRI.getZoneInfo();
					final ArrayList<NetServiceInfo> netServiceInfos = descNRI.getNetServiceInfo();
					final ControlInfo controlInfo = descNRI.getControlInfo();

					MachineEntity machine;
					try {
						final String macAddress = infoEntity.getMachine().getMacAddr();
						machine = new MachineEntity(macAddress, infoEntity.getMachine().getMachineName(), infoEntity.getMachine().getIpAddr(), infoEntity.getMachine().getPort(),
								infoEntity.getMachine().getModelNm(), infoEntity.getMachine().getDestination(), infoEntity.getMachine().getIconUrl(), infoEntity.getMachine().isEconSupported(), false);

						// A null list gives a zero-length array rather than null, so
						// MachineChainEntity gets arrays in every case.
						final int selectorCount = (selectorInfos==null ? 0 : selectorInfos.size());
						final SelectorEntity[] selectorEntities = new SelectorEntity[selectorCount];

						//selectorセット
						if(selectorCount>0) {
							for(int iSel=0;iSel<selectorCount;iSel++) {
								SelectorInfo obj = selectorInfos.get(iSel);
								final String name = obj.getId();
								final String displayName = obj.getName();
								final int iconId = obj.getIconId();
								final int zoneSupport = obj.getZoneSupport();
								// The loop index iSel is passed with each selector, as it is for
								// zones and net services, so each entity carries its position in
								// the NRI list.
								SelectorEntity inputEntity = new SelectorEntity(macAddress, name, displayName, iconId, iSel, true, zoneSupport);
								selectorEntities[iSel] = inputEntity;
							}
						}

						//zoneセット
						final int zoneCount = (zoneInfos==null ? 0 : zoneInfos.size());
						final ZoneEntity[] zoneEntities = new ZoneEntity[zoneCount];

						if(zoneCount>0) {
							for(int iZone=0;iZone<zoneCount;iZone++) {
								final ZoneInfo obj = zoneInfos.get(iZone);
								final String objName = obj.getId();
								final String displayName = obj.getName();
								final boolean hasVolumeControl = obj.hasVolumeControl();
								final boolean hasToneControl = obj.hasToneControl();
								final boolean hasBalanceControl = obj.hasBalanceControl();

								// zoneはアイコンIDをゾーンIDから分離する
								final ZoneEntity zoneEntity = new ZoneEntity(macAddress, objName, displayName, -1, iZone, true, hasVolumeControl, hasToneControl, hasBalanceControl, obj);
								zoneEntities[iZone] = zoneEntity;
							}
						}

						//netserviceセット
						final int netServiceCount = (netServiceInfos==null ? 0 : netServiceInfos.size());
						final NetServiceEntity[] netServiceEntities = new NetServiceEntity[netServiceCount];

						if(netServiceCount>0) {
							for(int iNS=0;iNS<netServiceCount;iNS++) {
								final NetServiceInfo obj = netServiceInfos.get(iNS);
								final String objName = obj.getId();
								final String displayName = obj.getName();

								// IDを16進数としてアイコンIDに変換、失敗時は-1
								MutableInt myval = new MutableInt();
								// Example: the ID "2A" parses to an icon ID of 42, while an ID
								// that is not hexadecimal gives -1.
								boolean ret = StringUtility.tryParseInt(objName, 16, myval);
								if(ret == false) {
									myval.setValue(-1);
								}
								final NetServiceEntity inputEntity = new NetServiceEntity(macAddress, objName, displayName, myval.getValue().intValue(), iNS, true);
								netServiceEntities[iNS] = inputEntity;
							}
						}

						//１つのエンティティにまとめる
						MachineEntity machinePassBy = machine;
						SelectorEntity[] selectorsPassBy = selectorEntities;
						ZoneEntity[] zonesPassBy = zoneEntities;
						NetServiceEntity[] netServicesPassBy = netServiceEntities;
						ControlInfo controlInfoPassBy = controlInfo;

						copy = new MachineChainEntity(machinePassBy, selectorsPassBy, zonesPassBy, netServicesPassBy, controlInfoPassBy, false);
					} catch (MacAddressInvalidException e) {
						// A MAC address that MachineEntity rejects becomes an unchecked exception
						// thrown out of handleMessage on the handler's thread.
						throw new ObmelioRemoteRuntimeException(e);
					}

				}

				// Clearing the wait flag after every NRI reply lets a later runMethod send a new
				// query.
				mRoot.NRIWait = false;

				// エンティティが生成されていたなら
				if (copy != null) {

					// 全展開済みの機器情報をシステムが保持する
					ObmelioRemoteFacade.entryMachineInfo(copy);

					// UI層に機器選択完了したことを伝達
					final MachineListItem newSelectItem = new MachineListItem(false, mRoot.mSelectedItem.getDeviceProxy(), copy);
					newSelectItem.setIsConnected(true);
					final Message msg = mRoot.mCallback.obtainMessage(0, newSelectItem);
					mRoot.mCallback.sendMessage(msg);
				}
			}
		}
	};

	private final IPacketHandler mNRIReceiveHandler = new IPacketHandler () {
		private final SelectMachineThread mRoot = SelectMachineThread.this;
		@Override
		public void onReceivePacket( ISCPPacketInfo request ) {
			if(request!=null) {
				final String command = request.getCommand();
				final String dataString = request.getDataString();

				// Only NRI commands are forwarded. Posting them moves entity building onto
				// mIscpNRICallbackHandler's Looper thread instead of the thread that delivered the
				// packet.
				if(command.equals("NRI")) {
					final Handler handler = mRoot.mIscpNRICallbackHandler;
					final Message message = handler.obtainMessage(0, request);
					handler.sendMessage(message);
				}
			}
		}

	};

	/**
	 * Pairs mNRIReceiveHandler with the NRI command; onStart adds this object and onStop removes
	 * it.
	 */
	private final ReceiveInfo mReceiveinfo = new ReceiveInfo(mNRIReceiveHandler, "NRI");


	/**
	 * ソケット接続中にトーストを出すためのRunnable
	 */
	private final Runnable mConnecting = new Runnable() {
		private final SelectMachineThread mRoot = SelectMachineThread.this;

		@Override
		public final void run() {
			if (mRoot.mIsConnectFinish.get() == false) {
				// The toast uses the socket handler's context and is skipped when the connect
				// finished within the delay.
				AndroidUtility.showToastLong(mRoot.mSocketHandler.getContext(), R.string.ui_toast_msg_now_connecting);
			}
		}
	};


	/**
	 * コンストラクター
	 *
	 * @param socketHandler ソケットを保持しているハンドラ
	 * @param callback コールバック
	 */
	public SelectMachineThread( SocketChannelHandler socketHandler,
			Handler callback)
	{
		// Both arguments are required; a null argument throws at construction.
		if ( socketHandler == null )
			throw new ObmelioRemoteRuntimeException( "SocketChannelHandler Object is null." );

		if ( callback == null )
			throw new ObmelioRemoteRuntimeException( "Handler Object is null." );

		mSocketHandler = socketHandler;
		mCallback = callback;
	}


	public final void setSelectedItem( MachineListItem selectedItem )
	{
		if ( selectedItem == null )
			throw new ObmelioRemoteRuntimeException( "Selected Machine Info is null." );
		mSelectedItem = selectedItem;
	}


	@Override
	protected final void runMethod() throws Exception {
		// mSelectedItem must already be set through setSelectedItem, or this dereference fails.
		final MachineChainEntity info = mSelectedItem.getMachineInfo();
		final MachineEntity machine = info.getMachine();
		final boolean isEconSupported = machine.isEconSupported();
		boolean isConnected = false;

		if (isEconSupported == true) {

			mIsConnectFinish.set(false);

			// 接続が2.5秒以内に完了しなければ接続中のトーストを表示する
			mCallback.postDelayed(mConnecting, 2500);
			// connectSocket blocks this worker thread. The posted toast runnable is not removed
			// afterwards; it checks mIsConnectFinish instead.
			isConnected = AppUtility.getApp().connectSocket(mSocketHandler);

			mIsConnectFinish.set(true);
		}
		else {
			// ソケット接続待ち状態を終了。
			AppUtility.getApp().cancelSocket();
			// A machine without socket control support counts as connected without any socket.
			isConnected = true;
		}


		Logger.v(mClassName, "E-CON Supported = " + isEconSupported);
		Logger.v(mClassName, "Machine Connection result = " + isConnected);


		if (isConnected == true) {

			if ( info.getDevXmlSupportflag() == false ) {
				// NRIを要求し、受信後にハンドラで機器情報を生成する
				if(!NRIWait) {
					// Pauses up to 100 ms before initialising UPnP and the socket helper and
					// writing the NRI query.
					synchronized(this) { this.wait(100); }
					UPnPManager.initialize();

					boolean ret = SocketHelper.start();

					Logger.v(mClassName, "SocketHlper start result = " + ret);

					final ByteBuffer writeBuf = ISCPFactory.makeISCPPacket("NRI", "QSTN");
					AppUtility.getApp().writeSocket(writeBuf);
					// Set after the write, so a repeated run sends no second query until a reply
					// clears the flag.
					NRIWait = true;
				}
			}
			else {
				// 接続完了
				ObmelioRemoteFacade.entryMachineInfo(info);
			}
		}

		// 終了要求がなく、デバイスXML対応機器の場合は選択結果をコールバック
		if ( awaitExitEvent() == false ) {
			// Only device-XML machines are reported here. NRI machines are reported from the
			// handler once the reply is processed, so an NRI machine that failed to connect gets
			// no callback from this method.
			if (info.getDevXmlSupportflag() == true) {
				mSelectedItem.setIsConnected(isConnected);
				final Message msg = mCallback.obtainMessage(0, mSelectedItem);
				mCallback.sendMessage(msg);
			}
		}
	}

	@Override
	protected final boolean isRecycleExecutor() {
		return true;
	}

	@Override
	protected final ExecutorService getExecutorService() {
		return ThreadPoolManager.getThreadPool(ThreadPoolManager.ID_DEFAULT);
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Registers the same handler objects with the app's socket receiver and with
		// DummyPacketHelper; onStop removes exactly these.
		AppUtility.getApp().addReceiveInfo(mReceiveinfo);
		DummyPacketHelper.addHandler(mIscpNRICallbackHandler);
		mIsRunning = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppUtility.getApp().removeReceiveInfo(mReceiveinfo);
		DummyPacketHelper.removeHandler(mIscpNRICallbackHandler);
		mIsRunning = false;
	}


	/**
	 * True from onStart until onStop.
	 */
	public final boolean isRunning() {
		return mIsRunning;
	}

}
