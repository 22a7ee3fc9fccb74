/*
 * Turns a UPnP renderer search into MachineListItem entries. executeMain asks the renderer for
 * devices, either demo or non-demo, then getItems builds a MachineListItem for each device. Each
 * item holds a MachineEntity plus selector, zone and net-service entities read from the model's
 * DeviceDescription. A device whose model and destination have no description resource is skipped
 * and logged. A device whose MAC address MachineEntity rejects aborts the whole search with
 * ObmelioRemoteRuntimeException. Manager init and release come from UPnPExecuteBase.execute().
 */
package com.obmelio.obmelioRemote.bizLogicBody.upnp;

import android.content.Context;
import android.content.res.Resources;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.obmelioRemote.exception.MacAddressInvalidException;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.DeviceDescription;
import com.obmelio.obmelioRemote.model.MachineListItem;
import com.obmelio.obmelioRemote.model.NetServiceInfo;
import com.obmelio.obmelioRemote.model.SelectorInfo;
import com.obmelio.obmelioRemote.model.ZoneInfo;
import com.obmelio.obmelioRemote.model.entity.MachineChainEntity;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.upnp.UPnPRenderer;

import java.util.ArrayList;

import obmelio.iscp.AutoScannerResponse;
import obmelio.upnp.DeviceProxy;
import obmelio.upnp.IconInfo;

public final class UPnPExploredMachine extends UPnPRendererBase<MachineListItem[]> {

    /**
     * Used only to look up the DeviceDescription resources for each found model.
     */
    private final Context mContext;

    /**
     * Fixed at construction. It selects which devices getDevices returns and is stamped into every
     * MachineEntity and MachineListItem built.
     */
    private final boolean mIsDemo;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param isDemo 機器の種類。
     *               真なら、 demo用。
     *               偽なら、demo用以外。
     */
    public UPnPExploredMachine(Context context, boolean isDemo) {
        this.mContext = context;
        this.mIsDemo = isDemo;
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * com.obmelio.obmelioRemote.bizLogicBody.upnp.UPnPExecuteBase#executeMain(com.
     * obmelio.obmelioRemote.upnp.UPnPBase)
     */
    @Override
    protected final MachineListItem[] executeMain(UPnPRenderer u) {
        // 検索します。
        DeviceProxy[] devices = u.getDevices(this.mIsDemo);

        Logger.v(this.mClassName, "Is device for demo = " + this.mIsDemo);
        // A null device array is logged as 0 results; getItems then returns an empty array.
        Logger.v(this.mClassName, "Machine search results = " + (devices == null ? 0 : devices.length));

        // 検索結果のDTOを生成します。
        MachineListItem[] devCmps = getItems(this.mIsDemo, devices);

        return devCmps;
    }

    /**
     * 検索結果のアイテムを生成します。
     *
     * @param isDemo demo用機器か否かの区分
     *             真なら、demo用機器。
     *             偽なら、demo用機器以外。
     * @param devices デバイス情報
     * @return MachineListItem配列
     */
    private MachineListItem[] getItems(boolean isDemo, DeviceProxy... devices) {
        MachineListItem[] result;

        // Callers always get an array, never null, even when the search returned null.
        if (devices == null) {
            result = new MachineListItem[0];
        } else {
            // The capacity is only an upper bound, because skipped devices leave slots unused;
            // trimToSize below drops the spare room.
            ArrayList<MachineListItem> list = new ArrayList<MachineListItem>(devices.length);

            for (int i = 0; i < devices.length; i++) {
                DeviceProxy dev = devices[i];

                IconInfo[] iconInfos = dev.getIcons();
                // 幅120のアイコンを抽出します。
                IconInfo iconInfo = getTargetIcon(120, iconInfos);

                String iconUrl;
                if (iconInfo == null) {
                    // No matching icon gives an empty URL rather than null.
                    iconUrl = "";
                } else {
                    iconUrl = iconInfo.getUrl();
                }

                // The cast assumes the device's private data is an AutoScannerResponse. Anything
                // else throws ClassCastException, which execute() rethrows wrapped in
                // ObmelioRemoteRuntimeException.
                AutoScannerResponse asp = (AutoScannerResponse)dev.getPrivateData();
                String macAddr = asp.getMacAddress();
                String friendlyName = dev.getProperty(0);
                String modelNm = asp.getModel();
                String destination = asp.getDestination();
                String ipAddr = asp.getIpAsString();
                int port = asp.getPort();
                boolean isEconSupported = asp.isEconSupported();

                DeviceDescription deviceInfo;
                try {
                    // デバイスdescを読み込みます。
                    deviceInfo = DeviceDescription.findDeviceDescription(this.mContext, modelNm, destination);
                } catch (Resources.NotFoundException e) {
                    // モデル名と一致するXMLが存在しない場合は無視します。
                    Logger.w(this.mClassName, e);
                    // Skips only this device; the loop goes on with the next one, and it is not
                    // added to the list.
                    continue;
                }
                ArrayList<SelectorInfo> selectorInfoList = deviceInfo.getSelectorInfo();
                ArrayList<ZoneInfo> zoneInfoList = deviceInfo.getZoneInfo();
                ArrayList<NetServiceInfo> netServiceInfoList = deviceInfo.getNetServiceInfo();
                ControlInfo controlInfo = deviceInfo.getControlInfo();

                // XMLを使用する場合はtruを設定します。
                // 使用しない場合は機器固有クラスを使用します。
                boolean isXmlSupport = deviceInfo.getIsXmlSupport();

                MachineEntity machine;
                try {
                    // A rejected MAC address is not skipped like a missing description. It becomes
                    // a runtime exception, so the items built so far are discarded and the search
                    // fails.
                    machine = new MachineEntity(macAddr, friendlyName, ipAddr, port, modelNm, destination, iconUrl,
                            isEconSupported, isDemo);
                } catch (MacAddressInvalidException e) {
                    // デバイスから有効なMacアドレスが取得できなかった場合。
                    throw new ObmelioRemoteRuntimeException(e);

                }

                // セレクタ情報を設定します。
                int selectorInfoCount = selectorInfoList == null ? 0 : selectorInfoList.size();
                // A null list from the description gives a zero-length array, not null; the same
                // holds for zones and net services below.
                SelectorEntity[] selectors = new SelectorEntity[selectorInfoCount];
                if (selectorInfoCount > 0) {
                    SelectorInfo selectorInfo;
                    String selectorId;
                    String selectorName;
                    int selectorIcon;
                    int selectorZoneSupport;
                    SelectorEntity temp;
                    for (int j = 0; j < selectorInfoCount; j ++) {
                        selectorInfo = selectorInfoList.get(j);
                        selectorId = selectorInfo.getId();
                        selectorName = selectorInfo.getName();
                        selectorIcon = selectorInfo.getIconId();
                        selectorZoneSupport = selectorInfo.getZoneSupport();
                        // The loop index j is passed along, so the entities keep the order of the
                        // description's selector list.
                        temp = new SelectorEntity(macAddr, selectorId, selectorName, selectorIcon, j, true, selectorZoneSupport);
                        selectors[j] = temp;
                    }
                }

                // ゾーン情報を設定します。
                int zoneInfoCount = zoneInfoList == null ? 0 : zoneInfoList.size();
                ZoneEntity[] zones = new ZoneEntity[zoneInfoCount];
                if (zoneInfoCount > 0) {
                    ZoneInfo zoneInfo;
                    String zoneId;
                    String zoneName;
                    boolean isVolume;
                    boolean isTone;
                    boolean isBalance;

                    ZoneEntity temp;
                    for (int j = 0; j < zoneInfoCount; j++) {
                        zoneInfo = zoneInfoList.get(j);
                        zoneId = zoneInfo.getId();
                        zoneName = zoneInfo.getName();
                        isVolume = zoneInfo.hasVolumeControl();
                        isTone = zoneInfo.hasToneControl();
                        isBalance = zoneInfo.hasBalanceControl();

                        // The ZoneInfo object itself is passed along with its extracted fields,
                        // and j records its place in the list, as with selectors.
                        temp = new ZoneEntity(macAddr, zoneId, zoneName, -1, j, true, isVolume, isTone, isBalance, zoneInfo);

                        zones[j] = temp;
                    }
                }

                // ネットサービス情報を設定します。
                int netServiceCount = netServiceInfoList == null ? 0 : netServiceInfoList.size();
                NetServiceEntity[] netServices = new NetServiceEntity[netServiceCount];
                if (netServiceCount > 0) {
                    NetServiceInfo netServiceInfo;
                    String netServiceId;
                    String netServiceName;
                    NetServiceEntity temp;

                    for (int j = 0; j < netServiceCount; j++) {
                        netServiceInfo = netServiceInfoList.get(j);
                        netServiceId = netServiceInfo.getId();
                        netServiceName = netServiceInfo.getName();

                        // ネットサービスのIDから、アイコンIDを取得します。
                        // IDがアイコンIDとなるため、16進数の文字列→10進数のIntに変換します。
                        MutableInt resultMutableInt = new MutableInt();
                        // The ID is read as hexadecimal. For example, an ID of "1A" gives icon ID
                        // 26, and one that does not parse, such as "ZZ", falls back to -1 below.
                        boolean parseSuccess = StringUtility.tryParseInt(netServiceId, 16, resultMutableInt);
                        if (!parseSuccess) {
                            // 失敗した場合は一応-1にしておきます。
                            resultMutableInt.setValue(-1);
                        }

                        temp = new NetServiceEntity(macAddr, netServiceId, netServiceName, resultMutableInt.getValue().intValue(), j, true);

                        netServices[j] = temp;
                    }
                }

                // Bundles the machine with its three entity arrays, the control info and the XML
                // flag from the same description.
                MachineChainEntity machineInfo = new MachineChainEntity(machine, selectors, zones, netServices, controlInfo, isXmlSupport);

                // 各機器情報を設定します。
                MachineListItem item = new MachineListItem(isDemo, dev, machineInfo);

                list.add(item);
            }
            list.trimToSize();
            // Converts the trimmed list to a typed array whose length equals the number of devices
            // kept.
            result = Utility.toArray(MachineListItem.class, list);
        }

        return result;
    }

    /**
     * アイコンから、指定のサイズに一致するアイコンを抽出します。<br>
     * 幅のみで判定します。<br>
     * 見つからない場合はnullを返します。
     *
     * @param size 対象とするサイズ
     * @param icons アイコンリスト
     * @return 抽出したアイコン
     */
    private IconInfo getTargetIcon(int size, IconInfo... icons) {
        // Returns null when icons is null or no icon matches. The first match wins, and only width
        // is compared, so an icon with width 120 and any height is accepted.
        IconInfo result = null;

        if (icons == null)
            return result;

        IconInfo icon;
        for (int i = 0; i < icons.length; i++) {
            icon = icons[i];

            // 幅を指定すれば高さも数値が入っている前提
            if (icon.getWidth() == size) {
                result = icon;
                break;
            }
        }
        return result;
    }
}
