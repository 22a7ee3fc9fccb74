/*
 * Holds process-wide state for the remote app as its Application subclass: the connection target
 * (IP, port, channel key, demo flag), the chosen machine with its per-zone entities, and per-zone
 * selector, power and CEC flags. onCreate sets up logging, UPnP, the SQLite settings database and
 * a Wi-Fi receiver, then resets zone state. After a machine is chosen, saveConnecionInfo stores
 * its entities, and IP and port must be set through their setters before connectSocket reads them.
 * connectSocket keeps the new channel key for writeSocket and cancelSocket, and incoming packets
 * are dispatched to each registered ReceiveInfo whose commands match; in demo mode writes are
 * answered locally with canned packets.
 */
package com.obmelio.obmelioRemote;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.AndroidUtility;
import com.obmelio.commonLib.android.NetworkUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.android.sqlite.DataAccessSetting;
import com.obmelio.commonLib.android.sqlite.IDbHelper;
import com.obmelio.commonLib.nio.SocketHandlerBase;
import com.obmelio.commonLib.nio.SocketHelper;
import com.obmelio.obmelioRemote.common.AppSetting;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.BitmapUtil;
import com.obmelio.obmelioRemote.econtrol.IPacketHandler;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;
import com.obmelio.obmelioRemote.econtrol.convert.PacketContext;
import com.obmelio.obmelioRemote.exception.MacAddressInvalidException;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.MachineListItem;
import com.obmelio.obmelioRemote.model.ReceiveInfo;
import com.obmelio.obmelioRemote.model.entity.MachineChainEntity;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.nio.DummyPacketHelper;
import com.obmelio.obmelioRemote.nio.SocketChannelHandler;
import com.obmelio.obmelioRemote.service.WifiReceiver;
import com.obmelio.obmelioRemote.upnp.UPnPManager;
import com.obmelio.obmelioRemote.upnp.UPnPRenderer;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import obmelio.upnp.DeviceProxy;

/**
 * Lives for the whole process, so every field here is shared by all screens that reach it through
 * the application context.
 */
public class App extends Application {

    // モデルGUIタイプ格納用変数
    public static boolean booMachineType = false;

    // IMMクラス定義
    public static InputMethodManager imm = null;

    /** ログ用クラス名取得 */
    private final String mClassName = getClass().getSimpleName();

    /**
     * Build.MODEL is the model name of the phone or tablet running the app, not of the controlled
     * machine.
     */
    public String mType = Build.MODEL;

    /** 接続情報が保存済みか否か */
    private boolean mIsExistsConnectionInfo = false;

    /** データベースヘルパー */
    private DataAccessSetting mDbSetting = null;

    //--- Obmelio IP Transfer Protocol 用
    private int mCtrlZone = 1;

    /**
     * Per-zone source selectors; -1 is the starting value, restored by initApp, and matches
     * SELECTOR_WAS_CHANGED.
     */
    private int mZone1Selector = -1;
    private int mZone2Selector = -1;
    private int mZone3Selector = -1;
    private int mZone4Selector = -1;

    /**
     * onCreate calls initApp, which sets all four flags to false, so the true given to zone 1 here
     * does not survive startup.
     */
    private boolean mIsZone1PowerON = true;
    private boolean mIsZone2PowerON = false;
    private boolean mIsZone3PowerON = false;
    private boolean mIsZone4PowerON = false;

    private boolean mIsCECModeON = false;
    //--- ここまで Obmelio IP Transfer Protocol 用

    //--- Obmelio マシン検索・制御用
    private ControlInfo mControlInfo = null;

    /**
     * Set only by saveConnecionInfo; null until then, which isEconSupported treats as not
     * supported.
     */
    private MachineEntity mMachineEntity = null;
    public static final int SELECTOR_WAS_CHANGED = -1;

    /**
     * Holds one of the TargetModel int constants, chosen in saveConnecionInfo.
     */
    private int mTargetModel = TargetModel.Other;

    /**
     * Keyed by each zone's integer id; rebuilt by resetZoneEntities and read by the volume, tone
     * and balance queries.
     */
    private final HashMap<Integer, ZoneEntity> mZoneEntityMap = new HashMap<Integer, ZoneEntity>();

    private int mControlPage = 1;
    private int mControlMainPage = 1;
    //--- ここまで Obmelio マシン検索・制御用

    //------------------------------
    private String mIpAddress = null;
    private int mPort = 0;
    /**
     * Returned by SocketHelper on connect and used by cancelSocket and writeSocket to address the
     * open channel; null before the first connect.
     */
    private String mChannelKey = null;
    private boolean mIsDemoMode = false;
    /**
     * Plain instance field despite its prefix, so its value lives only as long as this Application
     * object.
     */
    private int sNextChangeSelector = -1;
    //------------------------------

    /** Wi-Fi状態変化受信用BroadcastReceiver */
    public WifiReceiver mWifiReceiver = new WifiReceiver();

    //--- Obmelio IP Transfer Protocol 用データ受信用
    private final ConcurrentHashMap<ReceiveInfo, ReceiveInfo> mReceiveInfos = //
    new ConcurrentHashMap<ReceiveInfo, ReceiveInfo>();

    /**
     * Single handler attached to every channel that connectSocket opens, fanning each incoming
     * packet out to the registered ReceiveInfo entries.
     */
    private final SocketHandlerBase.IReceiveHandler mMainReceiveHandler = new SocketHandlerBase.IReceiveHandler() {
        private final App mRoot = App.this;

        @Override
        public final void onReceive(ByteBuffer packet) {
            ISCPPacketInfo packetInfo = ISCPFactory.parseISCPMsg(packet);
            // nvl turns a null command into "", which then matches no non-empty target, so such
            // packets reach no handler.
            String actualCommand = Utility.nvl(packetInfo.getCommand(), "");

            // ConcurrentHashMap iterators tolerate concurrent add/remove and support
            // iterator.remove, so registration from other threads cannot throw
            // ConcurrentModificationException here.
            Iterator<ReceiveInfo> iterator = mRoot.mReceiveInfos.values().iterator();
            while (iterator.hasNext()) {
                ReceiveInfo info = iterator.next();
                IPacketHandler handler = info.getPacketHandler();
                // Entries with no handler or no commands can never be served, so they are dropped
                // from the map the first time a packet arrives.
                if (handler == null) {
                    iterator.remove();
                    continue;
                }
                String[] commands = info.getCommands();
                if (commands == null || commands.length == 0) {
                    iterator.remove();
                    continue;
                }
                for (int i = 0; i < commands.length; i++) {
                    String target = commands[i];
                    // Case-insensitive match; the break means one packet calls a given handler at
                    // most once. Example: command "PWR" against targets {"pwr", "PWR"} calls the
                    // handler once, on the first target.
                    if (actualCommand.equalsIgnoreCase(target)) {
                        handler.onReceivePacket(packetInfo);
                        break;
                    }
                }
            }
        }
    };

    /**
     * The map is used as a concurrent set keyed by the entry itself, so equals and hashCode of
     * ReceiveInfo decide what counts as a duplicate.
     */
    public final boolean addReceiveInfo(final ReceiveInfo receiveInfo) {
        boolean result = false;
        if (receiveInfo != null) {
            ReceiveInfo set = this.mReceiveInfos.putIfAbsent(receiveInfo, receiveInfo);
            // putIfAbsent returns null only when nothing equal was present, so true means newly
            // added and false means an equal entry was already there or the argument was null.
            result = (set == null);
        }
        return result;
    }

    public final boolean removeReceiveInfo(final ReceiveInfo receiveInfo) {
        boolean result = false;
        if (receiveInfo != null) {
            // Two-argument remove succeeds only if the key is still mapped to an equal value,
            // returning false when it was already removed or never added.
            boolean value = this.mReceiveInfos.remove(receiveInfo, receiveInfo);
            result = value;
        }
        return result;
    }

    /**
     * Connects without a Wi-Fi check, using the default retry settings of the next overload.
     */
    public final boolean connectSocket(final SocketChannelHandler channelHandler) {
        final boolean checkWifi = false;
        boolean result = this.connectSocket(channelHandler, checkWifi);
        return result;
    }

    public final boolean connectSocket(final SocketChannelHandler channelHandler,
            final boolean checkWifi) {
        // Defaults passed to SocketHelper: 3 attempts with tryDelay 2500 between them.
        final int tryCount = 3;
        final int tryDelay = 2500;
        boolean result = this.connectSocket(channelHandler, checkWifi, tryCount, tryDelay);
        return result;
    }

    public final boolean connectSocket(final SocketChannelHandler channelHandler,
            final boolean checkWifi, final int tryCount, final int tryDelay) {
        boolean result = false;
        // A null handler returns false without touching the current channel.
        if (channelHandler != null) {
            final Context context = channelHandler.getContext();
            // With checkWifi set and no Wi-Fi, a toast is shown and false is returned; the
            // existing channel is left open.
            if (checkWifi && !NetworkUtility.isWifiConnected(context)) {
                AndroidUtility.showToastLong(context, R.string.ui_toast_msg_wifi_invalid);
            } else {
                // The previous channel is cancelled first so only one channel key is tracked at a
                // time; its key is overwritten just below.
                this.cancelSocket();
                // Must be attached before connecting so packets arriving right after the
                // connection are dispatched.
                channelHandler.addReceiveHandler(this.mMainReceiveHandler);

                // IP and port come from setIpAddress and setPort, so those must be called before
                // connecting.
                final String ip = this.getIpAddress();
                final int port = this.getPort();
                final SocketHelper.ConnectionInfo connectionInfo =
                        SocketHelper.connectSocket(ip, port, 1, tryCount, tryDelay, channelHandler);
                // The key is stored even when isSuccess is false, so later writes and cancels use
                // whatever key SocketHelper returned.
                this.mChannelKey = connectionInfo.getChannelKey();
                result = connectionInfo.isSuccess();
                Logger.i(this.mClassName, "connect socket result = " + result);
                Thread.yield();
            }
        }

        return result;
    }

    /**
     * Relies on SocketHelper to handle the key of the last connect, including null before any
     * connect.
     */
    public final void cancelSocket() {
        SocketHelper.cancelSocket(this.mChannelKey);
    }

    /**
     * Sends without a Wi-Fi check.
     */
    public final void writeSocket(final ByteBuffer packet) {
        final boolean checkWifi = false;
        this.writeSocket(packet, checkWifi);
    }

    public final void writeSocket(final ByteBuffer packet, final boolean checkWifi) {
        // Demo mode is tested before Wi-Fi, so demo sessions work offline and never touch the
        // channel.
        if (this.isDemoMode()) {
            ISCPPacketInfo info = ISCPFactory.parseISCPMsg(packet);
            // PacketContext maps the outgoing request to canned replies; null means no reply, and
            // each reply is handed to DummyPacketHelper in array order.
            ISCPPacketInfo[] responsePackets = PacketContext.getReadPackets(info);
            if (responsePackets != null) {
                for (int i = 0; i < responsePackets.length; i++) {
                    ISCPPacketInfo responsePacket = responsePackets[i];
                    DummyPacketHelper.throwPacket(responsePacket);
                }
            }

        } else if (checkWifi && !NetworkUtility.isWifiConnected(this)) {
            // The packet is dropped after the toast; nothing is queued for later.
            AndroidUtility.showToastLong(this, R.string.ui_toast_msg_wifi_invalid);
        } else {
            // Writes to the channel of the last connectSocket call.
            SocketHelper.writeSocket(this.mChannelKey, packet);
        }
    }

    /**
     * Passed to DataAccessSetting in onCreate; on a schema version increase it calls the helper's
     * replace and logs.
     */
    private final DataAccessSetting.IDatabaseHandler mDatabaseHandler = new DataAccessSetting.IDatabaseHandler() {

        private final App mRoot = App.this;

        @Override
        public final void onUpgrade(IDbHelper dbHelper, int oldVersion, int newVersion) {
            dbHelper.replace();
            Logger.i(this.mRoot.mClassName, "SQLite Database Upgraded.");
        }

    };

    /**
     * Initialisation order matters: logging first so later steps can log, UPnP and utilities next,
     * then the database, the Wi-Fi receiver and finally the zone reset.
     */
    @Override
    public final void onCreate() {
        super.onCreate();

        //--- ログ関連設定／初期化
        final boolean IS_DEBUGGABLE = AndroidUtility.isDebuggable(this);
        // Debuggable state comes from the installed app, and the level is set to VERBOSE in every
        // build.
        Logger.setIsDebuggable(IS_DEBUGGABLE);
        Logger.setTag(this.getString(R.string.app_name));
        Logger.setLevel(android.util.Log.VERBOSE);
        //---

        //--- UPnP用初期化
        final String SPECIAL_MANUFACTURE = this.getString(R.string.app_manufacturer);
        // The manufacturer must be set before initialize so UPnPManager has it from the start.
        UPnPManager.setSpecialManufacturer(SPECIAL_MANUFACTURE);
        UPnPManager.initialize();
        //---

        BitmapUtil.initialize(this);
        // Registers this instance with AppUtility.
        AppUtility.setApp(this);
        // Installed early so failures in the remaining setup steps are logged.
        this.setUncaughtExceptionHandler();

        //--- 内部データベースセットアップおよび初期化
        final String DB_PATH = String.format(this.getString(R.string.db_path),
                this.getApplicationInfo().dataDir);
        // The db_path resource is a format pattern filled with the app's private data directory.
        final String DB_SHIPPED_NAME = this.getString(R.string.db_name_asset);
        // Raising this resource value is what makes DataAccessSetting call onUpgrade.
        final int DB_VERSION = this.getResources().getInteger(R.integer.db_version);
        this.mDbSetting =
                new DataAccessSetting(this, DB_PATH, DB_SHIPPED_NAME, DB_VERSION,
                        this.mDatabaseHandler);
        //---

        //--- Wi-Fi状態変化用IntentFilter登録
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Registered for the process lifetime; no unregister call appears in this class,
        // onTerminate included.
        this.registerReceiver(this.mWifiReceiver, intentFilter);
        //---

        this.initApp();

        Logger.v(this.mClassName, "Application Initialized.");

        // Cached statically for screens that show or hide the soft keyboard.
        App.imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Android does not call onTerminate on real devices, so this log line appears only on
     * emulators.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();

        Logger.v(this.mClassName, "Application Teriminate.");
    }

    public final boolean isExistsConnectionInfo() {
        return this.mIsExistsConnectionInfo;
    }

    public final DataAccessSetting getDbSetting() {
        return this.mDbSetting;
    }

    /**
     * False until a machine has been saved.
     */
    public final boolean isEconSupported() {
        return (this.mMachineEntity != null) ? this.mMachineEntity.isEconSupported() : false;
    }

    public final int getControlZone() {
        return this.mCtrlZone;
    }

    public final void setControlZone(int newVal) {
        this.mCtrlZone = newVal;
    }

    public final int getZone1Selector() {
        return this.mZone1Selector;
    }

    public final void setZone1Selector(int newVal) {
        this.mZone1Selector = newVal;
    }

    public final int getZone2Selector() {
        return this.mZone2Selector;
    }

    public final void setZone2Selector(int newVal) {
        this.mZone2Selector = newVal;
    }

    public final int getZone3Selector() {
        return this.mZone3Selector;
    }

    public final void setZone3Selector(int newVal) {
        this.mZone3Selector = newVal;
    }

    public final int getZone4Selector() {
        return this.mZone4Selector;
    }

    public final void setZone4Selector(int newVal) {
        this.mZone4Selector = newVal;
    }

    /**
     * Ids 1 to 4 map to the four power flags; any other id, 0 included, gives false.
     */
    public final boolean isPowerSupplyInZone(int zoneId) {
        boolean result = false;
        switch (zoneId) {
        case 1:
            result = this.mIsZone1PowerON;
            break;
        case 2:
            result = this.mIsZone2PowerON;
            break;
        case 3:
            result = this.mIsZone3PowerON;
            break;
        case 4:
            result = this.mIsZone4PowerON;
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * Only 1 means on; 0, 2 or -1 all turn the flag off. The other zone setters and setCECModeStat
     * follow the same rule.
     */
    public final void setZone1PowerStat(int newVal) {
        if (newVal == 1) {
            this.mIsZone1PowerON = true;
        } else {
            this.mIsZone1PowerON = false;
        }
    }

    public final void setZone2PowerStat(int newVal) {
        if (newVal == 1) {
            this.mIsZone2PowerON = true;
        } else {
            this.mIsZone2PowerON = false;
        }
    }

    public final void setZone3PowerStat(int newVal) {
        if (newVal == 1) {
            this.mIsZone3PowerON = true;
        } else {
            this.mIsZone3PowerON = false;
        }
    }

    public final void setZone4PowerStat(int newVal) {
        if (newVal == 1) {
            this.mIsZone4PowerON = true;
        } else {
            this.mIsZone4PowerON = false;
        }
    }

    public final boolean getCECModeStat() {
        return this.mIsCECModeON;
    }

    public final void setCECModeStat(int newVal) {
        if (newVal == 1) {
            this.mIsCECModeON = true;
        } else {
            this.mIsCECModeON = false;
        }
    }

    /** コントロール情報取得 */
    public final ControlInfo getControlInfo() {
        return this.mControlInfo;
    }

    /**
     * A zone id absent from the map reports false instead of throwing; isToneEnabled and
     * isBalanceEnabled do the same.
     */
    public final boolean isVolumeEnabled(int zoneId) {
        boolean result = false;
        ZoneEntity value = this.mZoneEntityMap.get(zoneId);
        if (value != null) {
            result = value.isVolumeEnabled();
        }

        return result;
    }

    /**
     * Unlike isVolumeEnabled there is no null check, so an id not in the map throws
     * NullPointerException.
     */
    public final int getVolumeMax(int zoneId) {
        ZoneEntity value = this.mZoneEntityMap.get(zoneId);
        String volMax = value.getZoneInfo().getmVolMax();
        // The limit is stored as text; a non-numeric value throws NumberFormatException. Example:
        // "80" gives 80.
        final int result = Integer.parseInt(volMax);
        return result;
    }

    /**
     * Same lookup and parsing as getVolumeMax: an unknown zone throws NullPointerException and
     * non-numeric text throws NumberFormatException.
     */
    public final int getVolumeStep(int zoneId) {
        ZoneEntity value = this.mZoneEntityMap.get(zoneId);
        String volStep = value.getZoneInfo().getmVolStep();
        final int result = Integer.parseInt(volStep);
        return result;
    }

    public final boolean isToneEnabled(int zoneId) {
        boolean result = false;
        ZoneEntity value = this.mZoneEntityMap.get(zoneId);
        if (value != null) {
            result = value.isToneEnabled();
        }

        return result;
    }

    public final boolean isBalanceEnabled(int zoneId) {
        boolean result = false;
        ZoneEntity value = this.mZoneEntityMap.get(zoneId);
        if (value != null) {
            result = value.isBalanceEnabled();
        }

        return result;
    }

    /**
     * Null until saveConnecionInfo has run.
     */
    public final MachineEntity getMachine() {
        return this.mMachineEntity;
    }

    /**
     * TargetModel.Other until a machine is saved.
     */
    public final int getTargetModel() {
        return this.mTargetModel;
    }

    /**
     * Current page of the control screen, starting at 1.
     */
    public final int getCtrlScrPage() {
        return this.mControlPage;
    }

    public final void setCtrlScrPage(int newVal) {
        this.mControlPage = newVal;
    }

    public final int getCtrlScrMainPage() {
        return this.mControlMainPage;
    }

    public final void setCtrlScrMainPage(int newVal) {
        this.mControlMainPage = newVal;
    }

    //----------------------------------------------------------------
    public final String getIpAddress() {
        // Null until set; connectSocket passes it to SocketHelper unchanged.
        return this.mIpAddress;
    }

    public final void setIpAddress(String newVal) {
        this.mIpAddress = newVal;
    }

    public final int getPort() {
        return this.mPort;
    }

    /**
     * Zero until set, and used unchanged by connectSocket.
     */
    public final void setPort(int newVal) {
        this.mPort = newVal;
    }
    //----------------------------------------------------------------

    public final boolean isDemoMode() {
        // Also set by saveConnecionInfo from the chosen list item.
        return this.mIsDemoMode;
    }

    public final void setIsDemoMode(boolean newVal) {
        this.mIsDemoMode = newVal;
    }

    /** 次回選択されたソースセレクター取得 */
    public final int getNextChangeSelector() {
        // Starts at -1 and stays there until setNextChangeSelector is called.
        return sNextChangeSelector;
    }

    /** 次回選択されたソースセレクターセット */
    public final void setNextChangeSelector(int selectorId) {
        sNextChangeSelector = selectorId;
    }

    /**
     * Stores the chosen machine as the app's current target and registers its MAC address,
     * throwing unless registration succeeds.
     */
    public final void saveConnecionInfo(MachineListItem machineListItem, UPnPRenderer renderers) {
        // Both arguments are required; null fails before any state changes.
        if (machineListItem == null)
            throw new IllegalArgumentException("MachineListItem Object is null.");

        if (renderers == null)
            throw new IllegalArgumentException("UPnPRenderer Object is null.");

        //--- デモモードか否か設定
        final boolean isDemoMode = machineListItem.isDemo();
        // Set first, so even a later failure here leaves the new demo flag in place.
        this.setIsDemoMode(isDemoMode);
        //---

        final MachineChainEntity machineChain = machineListItem.getMachineInfo();
        //---

        //--- Onkyoマシンエンティティ設定
        this.mMachineEntity = machineChain.getMachine();

        // Model name and machine name are compared here against different fields. Example: model
        // "A-K905NT" gives A_K905NT even if the machine name is "CR-N755".
        if (this.mMachineEntity.getModelNm().equals("A-K905NT")) {
            this.mTargetModel = TargetModel.A_K905NT;

        } else if (this.mMachineEntity.getMachineName().equals("CR-N755")) {
            this.mTargetModel = TargetModel.CR_N755;

        } else {
            this.mTargetModel = TargetModel.Other;
        }

        //--- コントロール情報設定
        this.mControlInfo = machineChain.getControlInfo();




        // Writes the static flag, so it reflects the last machine saved in this process.
        if (mControlInfo.getModelType().equals("2013")) {
            booMachineType = true;
        } else {
            booMachineType = false;
        }
        //---

        //--- ゾーン情報設定
        this.resetZoneEntities(machineChain.getZones());
        //---

        //--- UPnPレンダラー情報設定
        DeviceProxy targetProxy = machineListItem.getDeviceProxy();
        // Points the shared UPnP renderer at the chosen device.
        renderers.setTargetProxy(targetProxy);
        //---

        String macAddr = null;
        boolean result = false;
        try {
            macAddr = this.mMachineEntity.getMacAddr();
            // The demo flag is passed so AppSetting can tell demo machines from real ones.
            result = AppSetting.setMacAddr(macAddr, isDemoMode);
        } catch (MacAddressInvalidException e) {
            // The checked MAC exception is rethrown unchecked, so callers need no throws clause.
            throw new ObmelioRemoteRuntimeException(e);
        }

        if (result == false) {
            // Builds a diagnostic with the system log and machine details before throwing, for
            // crash logs.
            String systemLog = AppUtility.getSystemLog();

            String machineName = null;
            String modelName = null;
            String destination = null;
            String ip = null;
            int port = 0;
            boolean isEconSupported = false;
            MachineEntity machine = this.mMachineEntity;
            if (machine != null) {
                machineName = machine.getMachineName();
                modelName = machine.getModelNm();
                destination = machine.getDestination();
                ip = machine.getIpAddr();
                port = machine.getPort();
                isEconSupported = machine.isEconSupported();
            }

            // Positional specifiers: %7$d takes the int port and %8$b and %9$b take the booleans,
            // in the order of the arguments below.
            String formatLiteralString = "Failed to register the MAC Address. (%1$s, "
                    + "FriendlyName = [%2$s], "
                    + "Model = [%3$s], "
                    + "Destination = [%4$s], "
                    + "Machine MAC = [%5$s], "
                    + "IP = [%6$s], "
                    + "PORT = [%7$d], "
                    + "EconSupported = [%8$b], "
                    + "Demo Mode = [%9$b])";
            String finalMessage =
                    String.format(formatLiteralString, systemLog, machineName, modelName,
                            destination, macAddr, ip, port, isEconSupported, isDemoMode);

            // Machine, control info, zones and renderer set above stay in place after this throw,
            // but mIsExistsConnectionInfo remains unchanged.
            throw new ObmelioRemoteRuntimeException(finalMessage);
        }

        // Reached only after the MAC address has been registered.
        this.mIsExistsConnectionInfo = true;
    }

    /**
     * Replaces all zones; null entries are skipped, a null array leaves the map empty, and a later
     * zone with the same id overwrites the earlier one.
     */
    private final void resetZoneEntities(final ZoneEntity... zoneEntities) {
        this.mZoneEntityMap.clear();

        if (zoneEntities != null) {
            for (int i = 0; i < zoneEntities.length; i++) {
                ZoneEntity value = zoneEntities[i];
                if (value != null) {
                    final int specifyZone = value.getIdAsInt();
                    this.mZoneEntityMap.put(specifyZone, value);
                }
            }
        }
    }

    private final void setUncaughtExceptionHandler() {
        // The earlier default handler is captured so the new one can chain to it.
        final Thread.UncaughtExceptionHandler defaultHandler =
                Thread.getDefaultUncaughtExceptionHandler();
        final Thread.UncaughtExceptionHandler newHandler = new Thread.UncaughtExceptionHandler() {

            private final App mRoot = App.this;

            @Override
            public final void uncaughtException(Thread thread, Throwable ex) {

                // Logs first, then lets the previous handler run (which usually ends the process);
                // with no previous handler the exception is only logged.
                Logger.e(this.mRoot.mClassName, ex);

                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, ex);
                }
            }
        };
        // Applies to every thread without its own handler.
        Thread.setDefaultUncaughtExceptionHandler(newHandler);
    }

    /**
     * Called from onCreate to put zone state back to defaults: zone 1 in control, no selectors,
     * every zone off.
     */
    private final void initApp() {
        this.mCtrlZone = 1;

        this.mZone1Selector = -1;
        this.mZone2Selector = -1;
        this.mZone3Selector = -1;
        this.mZone4Selector = -1;

        this.mIsZone1PowerON = false;
        this.mIsZone2PowerON = false;
        this.mIsZone3PowerON = false;
        this.mIsZone4PowerON = false;
    }

    //--- アプリケーション画面サイズ（width／height）
    private int mAppWidth = 0;
    private int mAppHeight = 0;

    /**
     * Zero until set; stores the width and height for screens to read back.
     */
    public final void setAppSize(int width, int height) {
        this.mAppWidth = width;
        this.mAppHeight = height;
    }

    public final int getAppWidth() {
        return this.mAppWidth;
    }

    public final int getAppHeight() {
        return this.mAppHeight;
    }
    //---

}
