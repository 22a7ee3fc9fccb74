/*
 * Drives a UPnP media renderer's AVTransport and RenderingControl services from this device. Each
 * protected entry point looks up the selected renderer through UPnPManager, takes its control
 * point and target proxy, and resolves the service id. It then hands off to a static mediaCtrl
 * helper that sends one SOAP action and blocks in waitForCompletion. Query helpers copy the parsed
 * response into static fields from inside their listener callbacks and return that field once the
 * wait succeeds. Playback sends Stop, then SetAVTransportURI with DIDL-Lite metadata pointing at a
 * local HTTP URL, and Play is sent from that action's callback; volume changes are serialized
 * through one VolumeAction per instance.
 */
package com.obmelio.obmelioRemote.service;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.httpsrv.SimpleHttpServer;
import com.obmelio.obmelioRemote.upnp.UPnPManager;
import com.obmelio.obmelioRemote.upnp.UPnPRenderer;

import java.net.URLEncoder;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

import obmelio.upnp.ActionContext;
import obmelio.upnp.CtrlPoint;
import obmelio.upnp.DeviceProxy;
import obmelio.upnp.IActionListener;
import obmelio.upnp.SoapResponseParser;
import obmelio.upnp.Utils;

/**
 * Only subclasses and classes in this package can construct it, since the constructor is
 * protected. Cached playback values are static, so every instance reads and writes the same
 * copies.
 */
public class MediaControlLib {
    
    
    ///// 定数 /////

    private static final String MSG = "MediaControlLib";

    /** 内部状態定義 */
    protected static final int PLAY_STATUS_STOP  = 0;
    /**
     * Values kept in mPlayStatus. mediaCtrlGetStatus maps the renderer's STOPPED, PLAYING and
     * PAUSED_PLAYBACK transport states onto STOP, PLAY and PAUSE; the Play, Stop and Pause helpers
     * set them directly after a completed wait.
     */
    protected static final int PLAY_STATUS_PLAY  = 1;
    protected static final int PLAY_STATUS_PAUSE = 2;

    /** Time to Live */
    private static final int TIME_OUT = 5000; //ms

    /** 初期化時のTime to Live */
    private static final int INIT_TIME_OUT = 7000; //ms

    /**
     * Service type URNs passed to getServiceId. AVTransport serves play, pause, stop, seek,
     * position and status; RenderingControl serves volume and mute. A resolved id of 0 is treated
     * by every helper as "service not available" and yields -1.
     */
    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RENDERING_CTRL = "urn:schemas-upnp-org:service:RenderingControl:1";


    ///// 内部変数 /////

    /** 値取得用 */
    private static int mSec  = 0;
    /**
     * Static result slots that query callbacks write and the calling method reads back after
     * waitForCompletion returns true. mVol and mMute are only assigned on a successful response,
     * so a callback with no parser leaves the value from an earlier call in place.
     */
    private static int mVol  = 0;
    private static int mMute = 0;
    private static int mPlayStatus = 0;

    /** 作成しておく */
    private static final String[] mMargs = {"InstanceID"};
    /**
     * Shared single-argument list (InstanceID = 0) reused by Stop, Pause, GetPositionInfo and
     * GetTransportInfo, so those calls allocate no argument arrays.
     */
    private static final String[] mValues = { "0" };
    
    /** 初期化＆再生用の引数 */
    private static final String[] sSetAVTransportURIArgs = new String[] { "InstanceID", "CurrentURI", "CurrentURIMetaData" };
    /**
     * Argument names for the SetAVTransportURI and Play actions sent by mediaCtrlInitAndPlay; the
     * matching value arrays are built on each call because the URI and metadata change.
     */
    private static final String[] sPlayArgs = new String[] { "InstanceID", "Speed" };

    ///// コンストラクタ/ファイナライザ/他各種ライフサイクル制御系 /////

    protected MediaControlLib() {
    }

    ///// ユーティリティ関数 /////
    
    /**
     * Renderが取得できるか (NULL でないか)
     */
    protected final boolean isRendererNotNULL() {
        // True only when a renderer is selected and it has a target proxy; it does not check
        // whether the proxy offers either service.
        boolean ret = false;

        UPnPRenderer upnpRender = UPnPManager.getRenderer();
        if (upnpRender == null) {
            ret = false;
        } else {
        
            DeviceProxy renderer = upnpRender.getTargetProxy();
            if(renderer != null){
                ret = true;
            }
        }
        
        return ret;
    }

    //////////////// 再生/停止/取得などメイン機能群 ////////////////

    /**
     * 再生
     * 
     * @param myIp    自身の IP (DMS その他で使う)
     * @param port    自身の port (待ちうけるポート)
     * @param fname   再生ファイル名
     * @param title   再生タイトル
     * @param mime    MIME んたいぷ
     */
    protected final int playStart(String myIp, int port, String fname, String title, String mime) {
        // A null duration makes the six-argument overload choose the generateResTag variant
        // without a duration attribute.
        return playStart(myIp, port, fname, title, mime, null);
    }

    /**
     * 再生
     * 
     * @param myIp    自身の IP (DMS その他で使う)
     * @param port    自身の port (待ちうけるポート)
     * @param fname   再生ファイル名
     * @param title   再生タイトル
     * @param mime    MIME んたいぷ
     * @param duration 再生時間
     */
    protected final int playStart(String myIp, int port, String fname, String title, String mime, String duration) {
        // Result: -1 when there is no renderer, proxy, Wi-Fi address or URL; -2 when an exception
        // is thrown; otherwise mediaCtrlInitAndPlay's code (0, or -2 on timeout).
        int ret = -1;
        String ip = null;
        String url  = null;
        String meta = null;

        UPnPRenderer upnpRender = UPnPManager.getRenderer();
        if (upnpRender == null) {
            return ret;   //★ここで終わり
        }

        // 制御ポイント取得
        CtrlPoint dmrcp = upnpRender.getCtrlPoint();

        // レンダラー取得
        DeviceProxy renderer = upnpRender.getTargetProxy();
        if(renderer == null){
            return ret;     //★ここで終わり
        }

        // IP 取り出し
        ip = WifiReceiver.getIpAddress();
        if(ip == null){
            return ret;     //★ここで終わり
        }

        // URL生成
        url = generateURL(myIp, port, fname);
        // generateURL returns null when port is 0 or myIp is null, for example playStart(null,
        // 8080, ...) ends here with -1.
        if(url == null){
            return ret;     //★ここで終わり
        }

        // Choose the metadata variant: without a duration the res element carries only
        // protocolInfo.
        if (null == duration) {
            meta = generateResTag(url, title, mime);
        } else {
            meta = generateResTag(url, title, mime, duration);
        }

        // 停止してから初期化＆再生
        try {
            int service = renderer.getServiceId(AV_TRANSPORT);
            // The Stop result is overwritten by the next line, so setup proceeds even if Stop
            // timed out or the service id was 0.
            ret = mediaCtrlStop(dmrcp, service);
            ret = mediaCtrlInitAndPlay(dmrcp, service, url, meta);
        } catch (Exception e) {
            e.printStackTrace();
            ret = -2;
        }

        return ret;
    }
    
    /**
     * 再生
     * 
     * @param fname   再生ファイル名
     * @param title   再生タイトル
     * @param artist  アーティスト名
     * @param album   アルバム名
     * @param albumArt アルバム画像ファイル名
     * @param mime    MIME んたいぷ
     * @param duration 再生時間
     */
    protected int playStartEx(String fname, String title, String artist, String album, String albumArt, String mime, String duration) {
        // Unlike playStart, the URL comes from the Wi-Fi address and the SimpleHttpServer port,
        // not from parameters. The metadata builder is filled in place by generateResTagEx.
        int ret = -1;
        String url  = null;
        StringBuilder meta = new StringBuilder();

        UPnPRenderer upnpRender = UPnPManager.getRenderer();
        if (upnpRender == null) {
            return ret;   //★ここで終わり
        }

        // 制御ポイント取得
        CtrlPoint dmrcp = upnpRender.getCtrlPoint();

        // レンダラー取得
        DeviceProxy renderer = upnpRender.getTargetProxy();
        if(renderer == null){
            return ret;     //★ここで終わり
        }
        // generateResTagEx returns the media URL and appends the DIDL-Lite text to meta. It
        // returns null without touching meta when the Wi-Fi address, the HTTP server or a usable
        // port is missing.
        url = generateResTagEx(meta, fname, title, artist, album, albumArt, mime, duration);
        if(url == null){
            Logger.e(MSG, "playStart: generateResTagEx's error");
            return ret;
        }

        try {
            // Captured before Stop so the interrupt flag can be checked between the two blocking
            // actions. isInterrupted does not clear the flag, so the caller still sees the
            // interrupt after the -3 return.
            Thread ct = Thread.currentThread();
            int service = renderer.getServiceId(AV_TRANSPORT);

            ret = mediaCtrlStop(dmrcp, service);
            
            // 割り込まれていなければ初期化＆再生を一度に行う
            if (ct.isInterrupted()) {
                ret = -3;
            } else {
                ret = mediaCtrlInitAndPlay(dmrcp, service, url, meta.toString());
            }  
        } catch (Exception e) {
            e.printStackTrace();
            ret = -2;
        }

        return ret;
    }

    /**
     * 再生
     */
    protected final int play(){
        // Returns 0 after a completed Play, -2 on timeout, and -1 when no renderer is selected,
        // the service id is 0, or an exception occurs.
        int ret = -1;

        UPnPRenderer upnpRender = UPnPManager.getRenderer();
        if (upnpRender == null) {
            return ret;   //★ここで終わり
        }

        // 制御ポイント取得
        CtrlPoint dmrcp = upnpRender.getCtrlPoint();

        // レンダラー取得
        DeviceProxy renderer = upnpRender.getTargetProxy();

        // Any exception here is only printed and leaves ret at -1, so the caller cannot tell it
        // apart from a missing renderer.
        try {
            int service = renderer.getServiceId(AV_TRANSPORT);
            ret = mediaCtrlPlay(dmrcp, service);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 中断
     */
    protected final int pause(){
        int ret = -1;

        UPnPRenderer upnpRender = UPnPManager.getRenderer();
        if (upnpRender == null) {
            return ret;   //★ここで終わり
        }

        // 制御ポイント取得
        CtrlPoint dmrcp = upnpRender.getCtrlPoint();

        // レンダラー取得
        DeviceProxy renderer = upnpRender.getTargetProxy();

        try {
            int service = renderer.getServiceId(AV_TRANSPORT);
            ret = mediaCtrlPause(dmrcp, service);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 停止
     */
    protected final int stop(){
        int ret = -1;
        
        UPnPRenderer upnpRender = UPnPManager.getRenderer();
        if (upnpRender == null) {
            return ret;   //★ここで終わり
        }

        // 制御ポイント取得
        CtrlPoint dmrcp = upnpRender.getCtrlPoint();

        // レンダラー取得
        DeviceProxy renderer = upnpRender.getTargetProxy();

        try {
            int service = renderer.getServiceId(AV_TRANSPORT);
            ret = mediaCtrlStop(dmrcp, service);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
    
    /**
     * シーク
     */
    protected final int seek(String seekTime){
        // Returns 0 when the Seek action completes within TIME_OUT, -2 on timeout, -1 otherwise.
        int ret = -1;

        UPnPRenderer upnpRender = UPnPManager.getRenderer();
        if (upnpRender == null) {
            return ret;   //★ここで終わり
        }

        // 制御ポイント取得
        CtrlPoint dmrcp = upnpRender.getCtrlPoint();

        // レンダラー取得
        DeviceProxy renderer = upnpRender.getTargetProxy();

        try {
            int service = renderer.getServiceId(AV_TRANSPORT);
            // seekTime is passed unchanged as the Target of a REL_TIME seek, so it must already be
            // in the renderer's relative time format.
            ret = mediaCtrlSeek(dmrcp, service, seekTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 再生位置を取得 (凍結時、凍結解除時は使用しないこと)
     * 
     * @return 再生位置 (秒単位), -1:エラー
     */
    protected final int getPlayPosition() {
        // Returns the renderer's RelTime in seconds, -1 when the callback reported an error or no
        // renderer is selected, and -2 on timeout.
        int ret = -1;

        UPnPRenderer upnpRender = UPnPManager.getRenderer();
        if (upnpRender == null) {
            return ret;   //★ここで終わり
        }

        // 制御ポイント取得
        CtrlPoint dmrcp = upnpRender.getCtrlPoint();

        // レンダラー取得
        DeviceProxy renderer = upnpRender.getTargetProxy();

        try {
            int service = renderer.getServiceId(AV_TRANSPORT);
            ret = mediaCtrlGetPosInfo(dmrcp, service);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /** 
     * 音量設定アクションクラス
     */
    private final class VolumeAction implements IActionListener {
        /**
         * Stays null until the first SetVolume is sent, which lets the first request go out at
         * once.
         */
        private ActionContext mAc = null;
        /**
         * Latest volume requested while a SetVolume is still in flight; -1 means none is pending.
         */
        private int mNextVolume = -1;
        /**
         * Set by the callback, or by a send the control point reports as not succeeded, so the
         * next request can be sent directly.
         */
        private boolean mIsCompleted = false;
        /**
         * Guards mAc, mNextVolume and mIsCompleted; setVolumeImple runs only while this lock is
         * held.
         */
        private Object mLock = new Object();

        /**
         * コールバック
         */
        @Override
        public void callback(int serv, int errorCode, SoapResponseParser srp) {
            // Runs when the previous SetVolume answers, with or without an error. If values
            // arrived meanwhile only the latest is sent: requests 10, 20, 30 in quick succession
            // send 10 now and 30 here, and 20 is never sent.
            synchronized(mLock) {
                mIsCompleted = true;
                if (mNextVolume != -1) {
                    setVolumeImple(mNextVolume);
                }
            }
        }

        /** 
         * ボリュームを設定する
         * 
         * @param volume 設定する音量
         */
        public void setVolume(int volume) {
            synchronized(mLock) {
                // Three cases: nothing sent yet, a request still in flight (queue this value,
                // replacing any queued one), or the last request finished (send now).
                if (mAc == null) {
                    setVolumeImple(volume);
                } else {
                    // すでにアクションが走っている場合
                    if (mIsCompleted == false) {
                        mNextVolume = volume;
                    } else {
                        setVolumeImple(volume);
                    }
                }
            }
        }

        /**
         * ボリューム設定実体
         */
        private void setVolumeImple(int volume) {
            // Nothing is sent when no renderer is selected. A missing proxy is not checked here,
            // unlike the other entry points.
            UPnPRenderer upnpRender = UPnPManager.getRenderer();
            if (upnpRender == null) {
                return;
            }

            // 制御ポイント取得
            CtrlPoint dmrcp = upnpRender.getCtrlPoint();

            // レンダラー取得
            DeviceProxy renderer = upnpRender.getTargetProxy();

            // 音量を設定
            try {
                int service = renderer.getServiceId(RENDERING_CTRL);
                String[] margs = { "InstanceID", "Channel", "DesiredVolume" };
                String[] mvalues = { "0", "Master", String.valueOf(volume) };
                // This instance is the listener, so its callback sends the queued value once the
                // renderer answers.
                mAc = dmrcp.sendAction(service, this, "SetVolume", margs, mvalues);
                // On a successful send the queue is cleared and completion reset so later calls
                // queue again; on failure mIsCompleted stays true so the next call sends directly.
                if (mAc.isSucceeded()) {
                    mNextVolume = -1;
                    mIsCompleted = false;
                } else {
                    mIsCompleted = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 音量アクション */
    VolumeAction mVolumeAction = new VolumeAction();

    /**
     * 音量を取得 (凍結時、凍結解除時は使用しないこと)
     * 
     * @return 音量, -1:エラー
     */
    protected final int getVolume() {
        // Returns 0, not -1, when no renderer is selected; -2 on timeout; otherwise the
        // CurrentVolume value stored in mVol.
        int ret = -1;

        UPnPRenderer upnpRender = UPnPManager.getRenderer();
        if (upnpRender == null) {
            return 0;   //★ここで終わり
        }

        // 制御ポイント取得
        CtrlPoint dmrcp = upnpRender.getCtrlPoint();

        // レンダラー取得
        DeviceProxy renderer = upnpRender.getTargetProxy();

        try {
            int service = renderer.getServiceId(RENDERING_CTRL);
            ret = mediaCtrlGetVolume(dmrcp, service);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 音量を設定
     * 
     * @return 常に 0
     */
    protected final int setVolume(int volume) {
        // ボリュームを設定
        mVolumeAction.setVolume(volume);
        // Returns before the renderer answers, and the value may only be queued, so 0 says nothing
        // about whether the volume changed.
        return 0;
    }

    /**
     * ミュートを取得
     */
    protected final int getMute() {
        // Returns CurrentMute as parsed into mMute, -2 on timeout, or -1 when no renderer, service
        // or exception.
        int ret = -1;

        UPnPRenderer upnpRender = UPnPManager.getRenderer();
        if (upnpRender == null) {
            return ret;   //★ここで終わり
        }

        // 制御ポイント取得
        CtrlPoint dmrcp = upnpRender.getCtrlPoint();

        // レンダラー取得
        DeviceProxy renderer = upnpRender.getTargetProxy();

        try {
            int service = renderer.getServiceId(RENDERING_CTRL);
            ret = mediaCtrlGetMute(dmrcp, service);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * ミュートを設定します
     * 
     * @param muteOn true -> Mute on
     */
    protected final int setMute(boolean muteOn) {
        // Returns 0 once the SetMute wait ends, and -1 when no renderer is selected, the service
        // id is 0 or an exception is thrown.
        int ret = -1;

        UPnPRenderer upnpRender = UPnPManager.getRenderer();
        if (upnpRender == null) {
            return ret;   //★ここで終わり
        }

        // 制御ポイント取得
        CtrlPoint dmrcp = upnpRender.getCtrlPoint();

        // レンダラー取得
        DeviceProxy renderer = upnpRender.getTargetProxy();

        try {
            int service = renderer.getServiceId(RENDERING_CTRL);
            ret = mediaCtrlSetMute(dmrcp, service, muteOn);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 内部ステータスを取得
     */
    protected final int getStatus() {
        // Asks the renderer for its transport state, which also refreshes mPlayStatus for
        // getMediaPalyStatus.
        int ret = -1;

        UPnPRenderer upnpRender = UPnPManager.getRenderer();
        if (upnpRender == null) {
            return ret;   //★ここで終わり
        }

        // 制御ポイント取得
        CtrlPoint dmrcp = upnpRender.getCtrlPoint();

        // レンダラー取得
        DeviceProxy renderer = upnpRender.getTargetProxy();

        try {
            int service = renderer.getServiceId(AV_TRANSPORT);
            ret = mediaCtrlGetStatus(dmrcp, service);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    ///// 以下実体 /////
    
    /** 
     * ＤＭＲにアイテムをセット
     */
    private static final int mediaCtrlInit(CtrlPoint dmrcp, int service, String url, String meta) {
        // Sends SetAVTransportURI with no listener and waits TIME_OUT; 0 when the wait reports
        // completion, -2 when it does not.
        int e = -1;

        if ((dmrcp==null) || (service==0)) {
            return e;
        }

        String[] margs = { "InstanceID", "CurrentURI", "CurrentURIMetaData" };
        String[] mvalues = { "0", url, meta };
        ActionContext ac = dmrcp.sendAction(service, null, "SetAVTransportURI", margs, mvalues);
        if (false == ac.waitForCompletion(TIME_OUT)) {
            e = -2;
        } else {
            e = 0;
        }
        return e;
    }//end of mediaCtrlInit()

    /**
     * ＤＭＲにアイテムをセットし、成功したらコールバック内で再生開始
     */
    private static final int mediaCtrlInitAndPlay(final CtrlPoint dmrcp, int service, String url, String meta) {
        // Waits INIT_TIME_OUT, longer than other actions. Returns 0 once SetAVTransportURI
        // completes, but Play is sent from the callback without a wait, so 0 does not confirm that
        // playback started, and mPlayStatus is left unchanged.
        int e = -1;

        if ((dmrcp==null) || (service==0)) {
            return e;
        }

        String[] mvalues = { "0", url, meta };
        ActionContext ac = dmrcp.sendAction(service, new IActionListener() {
            
            @Override
            public void callback(int serv, int errorCode, SoapResponseParser srp) {
                try {
                    if (srp != null) {
                        // InstanceID 0 and Speed 1; serv is the service id handed back to the
                        // callback, the same AVTransport id used for SetAVTransportURI.
                        String[] mvalues = { "0", "1" };
                        dmrcp.sendAction(serv, null, "Play", sPlayArgs, mvalues);
                    } else {
                        Logger.e(MSG, "SetAVTransportURI callback called. ErrorCode="+errorCode);
                    }
                } catch(NumberFormatException numEx) {
                    /* do nothing */
                }
            }
        }, "SetAVTransportURI", sSetAVTransportURIArgs, mvalues);
        
        if (false == ac.waitForCompletion(INIT_TIME_OUT)) {
            e = -2;
        } else {
            e = 0;
        }
        // Disposed only after the wait returns, whether it completed or timed out.
        ac.dispose();
        
        return e;
    }

    /** 
     * ＤＭＲで再生開始 (内部状態も更新)
     */
    private static final int mediaCtrlPlay(CtrlPoint dmrcp, int service) {
        int e = -1;

        if ((dmrcp==null) || (service==0)) {
            return e;
        }

        String[] margs = { "InstanceID", "Speed" };
        String[] mvalues = { "0", "1" };
        // mPlayStatus becomes PLAY only when the wait reports completion; on timeout it keeps its
        // earlier value.
        ActionContext ac = dmrcp.sendAction(service, null, "Play", margs, mvalues);
        if (false == ac.waitForCompletion(TIME_OUT)) {
            e = -2;
        } else {
            mPlayStatus = PLAY_STATUS_PLAY;
            e = 0;
        }

        return e;
    }//end of mediaCtrlPlay()

    /** 
     * ＤＭＲでメディアを停止 (内部状態も更新)
     */
    private static final int mediaCtrlStop(CtrlPoint dmrcp, int service) {
        int e = -1;

        if ((dmrcp==null) || (service==0)) {
            return e;
        }

        // Uses the shared InstanceID arrays; status changes to STOP only on a completed wait.
        ActionContext ac = dmrcp.sendAction(service, null, "Stop", mMargs, mValues);
        if (false == ac.waitForCompletion(TIME_OUT)) {
            e = -2;
        } else {
            mPlayStatus = PLAY_STATUS_STOP;
            e = 0;
        }
        ac.dispose();

        return e;
    }//end of mediaCtrlStop()

    /**
     * ＤＭＲで一時停止 (内部状態も更新)
     */
    private static final int mediaCtrlPause(CtrlPoint dmrcp, int service) {
        int e = -1;

        if ((dmrcp==null) || (service==0)) {
            return e;
        }

        // Same pattern as Stop but records PAUSE on completion.
        ActionContext ac = dmrcp.sendAction(service, null, "Pause", mMargs, mValues);
        if (false == ac.waitForCompletion(TIME_OUT)) {
            e = -2;
        } else {
            mPlayStatus = PLAY_STATUS_PAUSE;
            e = 0;
        }

        return e;
    }//end of mediaCtrlPause()

    /**
     * ＤＭＲでシーク
     */
    private static final int mediaCtrlSeek(CtrlPoint dmrcp, int service, String seekTime) {
        int e = -1;

        if ( (dmrcp==null) || (service==0) ) {
            return e;
        }

        // REL_TIME makes the Target a time relative to the start of the current track.
        String[] margs = { "InstanceID", "Unit", "Target" };
        String[] mvalues = { "0", "REL_TIME", seekTime };

        ActionContext ac = dmrcp.sendAction(service, null, "Seek", margs, mvalues);
        if (false == ac.waitForCompletion(TIME_OUT)) {
            e = -2;
        } else {
            e = 0;
        }

        ac.dispose();

        return e;
    }//end of mediaCtrlSeek()

    /**
     * ＤＭＲから再生時間を取得
     */
    private static final int mediaCtrlGetPosInfo(CtrlPoint dmrcp, int service) {
        int ret = -1;

        if ((dmrcp==null) || (service==0)) {
            return ret;   //★ここで終わり
        }

        // The listener stores the position in the shared mSec before the wait returns. On an error
        // callback mSec becomes -1; a NumberFormatException leaves the previous value, which is
        // then returned.
        ActionContext ac = dmrcp.sendAction(service,
                new IActionListener() {
                    @Override public void callback(int serv, int errorCode, SoapResponseParser srp) {
                        try {
                            if (srp != null) {
                                mSec = srp.getTimeAtSeconds("RelTime");
                            } else {
                                Logger.e(MSG, "GetPositionInfo callback called. ErrorCode="+errorCode);
                                mSec = -1;
                            }
                        } catch(NumberFormatException numEx) {
                          /* do nothing */
                        }
                    };
                }, "GetPositionInfo", mMargs, mValues);
        if (false == ac.waitForCompletion(TIME_OUT)) {
            ret = -2;
        } else {
            // Reads the value written by the callback; -1 from the callback and -1 from the guard
            // look the same to callers.
            ret = mSec;
        }

        ac.dispose();

        return ret;
    }//end of mediaCtrlGetPosInfo()

    /** 音量を取得 */
    private static final int mediaCtrlGetVolume(CtrlPoint dmrcp, int service) {
        int ret = -1;

        if ((dmrcp==null) || (service==0)) {
            return ret;   //★ここで終わり
        }
        
        // Reads the Master channel of instance 0, the same channel setVolumeImple writes.
        String[] margs = { "InstanceID", "Channel" };
        String[] mvalues = { "0", "Master" };
        
        ActionContext ac = dmrcp.sendAction(
                service,
                new IActionListener() {
                    @Override public void callback(int serv, int errorCode, SoapResponseParser srp) {
                        try {
                            if (srp != null) {
                                mVol = srp.getInt("CurrentVolume");
                            } else {
                                Logger.e(MSG, "action callback called. ErrorCode="+errorCode);
                            }
                        } catch(NumberFormatException numEx) {
                            /* do nothing */
                        }
                    };
                }, "GetVolume", margs, mvalues);
        if (false == ac.waitForCompletion(TIME_OUT)) {
            ret = -2;
        } else {
            // If the callback got no parser, mVol still holds the last successful reading, which
            // is returned as if fresh.
            ret = mVol;
        }

        ac.dispose();

        return ret;

    }//end of mediaCtrlGetVolume()

    /** ミュートを取得 */
    private static final int mediaCtrlGetMute(CtrlPoint dmrcp, int service) {
        int ret = -1;

        if ( (dmrcp==null) || (service==0) ) {
            return ret;   //★ここで終わり
        }

        String[] margs = { "InstanceID", "Channel" };
        String[] mvalues = { "0", "Master" };
        
        ActionContext ac = dmrcp.sendAction(
                service,
                new IActionListener() {
                    @Override public void callback(int serv, int errorCode, SoapResponseParser srp) {
                        try {
                            if (srp != null) {
                                // Parsed as an integer from the CurrentMute field; returned
                                // unchanged by the method below.
                                mMute = srp.getInt("CurrentMute");
                            } else {
                                Logger.e(MSG, "action callback called. ErrorCode="+errorCode);
                            }
                        } catch(NumberFormatException numEx) {
                            /* do nothing */
                        }
                    };
                }, "GetMute", margs, mvalues);
        if (false == ac.waitForCompletion(TIME_OUT)) {
            ret = -2;
        } else {
            ret = mMute;
        }

        ac.dispose();

        return ret;

    }//end of mediaCtrlGetMute()

    /** ミュートを設定 */
    private static int mediaCtrlSetMute(CtrlPoint dmrcp, int service, boolean muteOn) {
        int ret = -1;

        if ((dmrcp==null) || (service==0)) {
            return ret;   //★ここで終わり
        }

        // The boolean is sent as DesiredMute "1" or "0".
        String on = "0";
        if (muteOn) {
            on = "1";
        }
        String[] margs = { "InstanceID", "Channel", "DesiredMute" };
        String[] mvalues = { "0", "Master", on };
        ActionContext ac = dmrcp.sendAction(service, null, "SetMute", margs, mvalues);
        // The wait's result is not inspected, so 0 is returned after a timeout as well as after
        // completion.
        ac.waitForCompletion(TIME_OUT);

        ac.dispose();
        ret = 0;

        return ret;
    }//end of mediaCtrlSetMute()

    /**
     * 内部ステータスを取得
     */
    protected final int getMediaPalyStatus() {
        // Returns the cached status without contacting the renderer; it changes only through play,
        // pause, stop and getStatus, so it can lag behind the renderer.
        return mPlayStatus;
    }

    /**
     * ＤＭＲからメディアのステータスを取得 (内部状態も更新)
     */
    private static final int mediaCtrlGetStatus(CtrlPoint dmrcp, int service) {
        int ret = -1;

        if ((dmrcp==null) || (service==0)) {
            return ret;   //★ここで終わり
        }

        ActionContext ac = dmrcp.sendAction(
                service,
                new IActionListener() {
                    @Override public void callback(int serv, int errorCode, SoapResponseParser srp) {
                        try {
                            if (srp != null) {
                                // Unrecognized states leave mPlayStatus unchanged, so the method
                                // then returns the previous status.
                                String str = srp.get("CurrentTransportState");
                                if (str.equals("STOPPED")) {
                                    mPlayStatus = PLAY_STATUS_STOP;
                                } else if (str.equals("PLAYING")) {
                                    mPlayStatus = PLAY_STATUS_PLAY;
                                } else if (str.equals("PAUSED_PLAYBACK")) {
                                    mPlayStatus = PLAY_STATUS_PAUSE;
                                }
                            } else {
                                Logger.e(MSG, "action callback called. ErrorCode="+errorCode);
                            }
                        } catch(NumberFormatException numEx) {
                            /* do nothing */
                        }
                    };
                }, "GetTransportInfo", mMargs, mValues);
        if (false == ac.waitForCompletion(TIME_OUT)) {
            ret = -2;
        } else {
            ret = mPlayStatus;
        }

        ac.dispose();

        return ret;
    }//end of mediaCtrlGetStatus()


    ///// 以下 URL とかMetaとかの生成系 /////

    /**
     * 引数からURLを生成
     */
    private static final String generateURL(String ipAddress, int port, String path) {
        String playURL = null;
        String eipPort = ":";

        if((port == 0) || (ipAddress == null)){
            return playURL;
        }
        //http://192.168.1.116:58080/audio/Groove%20Holmes.mp3
        eipPort += port;
        eipPort += "/";
        playURL = "http://" + ipAddress + eipPort + URLEncoder.encode(path);
        return playURL;
    }//end of generateURL()

    /**
     * 引数からリソースタグを生成
     */
    private static final String generateResTag(String url, String title, String mime) {
        // Builds a single DIDL-Lite item with id 1 and class object.item. Title and URL are
        // escaped; mime is inserted raw into protocolInfo, and title must be non-null because
        // escapeXML builds a StringCharacterIterator over it.
        String meta = ""
                + "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" "
                + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
                + "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"1\" parentID=\"0\" restricted=\"1\">"
                + "<dc:title>" + escapeXML(title) + "</dc:title>"
                + "<upnp:class>object.item</upnp:class>"
                + "<res protocolInfo=\"http-get:*:"+ mime +":DLNA.ORG_OP=01\">"
                + escapeXML(url) + "</res>"
                + "</item></DIDL-Lite>"
                ;

        return meta;
    }//end of generateResTag()
    
    /**
     * 引数からリソースタグを生成
     */
    private static String generateResTagEx(StringBuilder res, String filePath, String title, String artist, 
            String album, String albumArtPath, String mime, String duration) {

        // Appends to the caller's builder and returns the media URL. Every null return happens
        // before the first append, so the builder stays empty on failure.
        String url = null;

        String ipStr = WifiReceiver.getIpAddress();
        if(ipStr == null) {
            return null;
        }

        SimpleHttpServer server = SimpleHttpServer.getService();
        if(server == null) {
            return null;
        }
        // generateURL rejects a port of 0, which makes this method return null.
        int port = server.getPort();
        // URL生成
        url = generateURL(ipStr, port, filePath);
        if(url == null){
            return null;
        }

        res.append("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" ");
        res.append("xmlns:dc=\"http://purl.org/dc/elements/1.1/\" ");
        res.append("xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        res.append("<item id=\"1\" parentID=\"0\" restricted=\"1\">");
        res.append("<dc:title>").append(escapeXML(title)).append("</dc:title>");
        res.append("<dc:creator>");
        // A null artist or album is written as a single space, so the creator and album elements
        // are always present.
        if (artist != null) {
            res.append(escapeXML(artist));
        } else {
            res.append(" ");
        }
        res.append("</dc:creator>");
        res.append("<upnp:album>");
        if (album != null) {
            res.append(escapeXML(album));
        } else {
            res.append(" ");
        }
        res.append("</upnp:album>");
        // Album art is served from the same address and port as the media. The dlna namespace is
        // declared on the albumArtURI element itself, and only when Utils supplies a profile id.
        if (albumArtPath != null) {
            String arluburl = generateURL(ipStr, port, albumArtPath);
            if (arluburl != null) {
                String arlbumProfile = Utils.getArlbumArtProfile(albumArtPath);
                res.append("<upnp:albumArtURI ");
                if (arlbumProfile != null) {
                    res.append("dlna:profileID=\"");
                    res.append(arlbumProfile);
                    res.append("\" xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\" ");
                }
                res.append(">");
                res.append(escapeXML(arluburl));
                res.append("</upnp:albumArtURI>");
            }
        }
        res.append("<upnp:class>object.item</upnp:class>");
        res.append("<res ");
        // The duration attribute is written only when given, and unescaped, so it must already be
        // a valid attribute value.
        if (duration != null) {
            res.append("duration=\"");
            res.append(duration);
            res.append("\" ");
        }
        res.append("protocolInfo=\"http-get:*:");
        res.append(mime);
        res.append(":DLNA.ORG_OP=01\">");
        res.append(escapeXML(url));
        res.append("</res></item></DIDL-Lite>");
        
        return url;
    }
    
    /**
     * リソースタグ生成 (DURATION 付き)
     */
    private static final String generateResTag(String url,
            String title,
            String mime,
            String duration){

        // Same item as the three-argument variant plus a duration attribute on res, which is
        // inserted without escaping.
        String meta = ""
                + "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" "
                + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
                + "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"1\" parentID=\"0\" restricted=\"1\">"
                + "<dc:title>" + escapeXML(title) + "</dc:title>"
                + "<upnp:class>object.item</upnp:class>"
                + "<res "
                + "duration=\"" + duration + "\" "
                + "protocolInfo=\"http-get:*:"+ mime +":DLNA.ORG_OP=01\">"
                + escapeXML(url) + "</res>"
                + "</item></DIDL-Lite>"
                ;

        return meta;
    }//end of generateResTag()

    /**
     * エスケープ
     */
    private static final String escapeXML(String str) {
        // Replaces the five characters XML predefines with entities, so "a<b & 'c'" becomes
        // "a&lt;b &amp; &apos;c&apos;". An empty string yields "" because current() returns DONE
        // at once, and a U+FFFF character in the input ends the loop early.
        StringBuilder sb = new StringBuilder();
        StringCharacterIterator it = new StringCharacterIterator(str);
        for (char c = it.current(); c != CharacterIterator.DONE; c = it.next()) {
          switch (c) {
              case '<':   sb.append("&lt;");    break;
              case '>':   sb.append("&gt;");    break;
              case '&':   sb.append("&amp;");   break;
              case '\'':  sb.append("&apos;");  break;
              case '"':   sb.append("&quot;");  break;
              default:    sb.append(c);
          }
        }
        return sb.toString();
    }//end of escapeXML()

}
