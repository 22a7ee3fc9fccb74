/*
 * Runs one operation against a UPnP object inside a managed UPnPManager lifecycle. execute()
 * initializes the manager only if it reports released, asks the subclass for an instance through
 * getUPnPInstance(), and passes a non-null instance to executeMain(), whose return getResult()
 * then exposes. Only the call that did the initialization releases the manager, in a finally
 * block, so a nested execute() that finds the manager already initialized leaves it running for
 * its caller.
 */
package com.obmelio.obmelioRemote.bizLogicBody.upnp;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.upnp.UPnPBase;
import com.obmelio.obmelioRemote.upnp.UPnPManager;

public abstract class UPnPExecuteBase<TResult, T extends UPnPBase> {

    protected final String mClassName = getClass().getSimpleName();

    // 処理結果
    private TResult mResult = null;

    /**
     * 処理結果を取得します。
     *
     * @return 処理結果。
     */
    public final TResult getResult() {
        return this.mResult;
    }

    /**
     * 処理を実行します。
     */
    public final void execute() {
        try {
            // 解放済か
            boolean isFirst = UPnPManager.isReleased();

            // isFirst marks this call as the owner of the manager lifecycle. The same flag decides
            // the release below, so init and release always pair up.
            if (isFirst)
                // 初期化します。
                UPnPManager.initialize();

            try {
                // UPnPインスタンスを取得します。
                T u = getUPnPInstance();

                // With no instance, mResult is left as it was: null on a fresh object, or the
                // value from an earlier execute().
                if (u == null) {

                    Logger.i(this.mClassName, "UPnP Object is null. Processing end.");

                } else {

                    // 処理を実行します。
                    this.mResult = executeMain(u);

                }
            }
            finally {
                if (isFirst)
                    // 解放します。
                    UPnPManager.release();
            }

        }
        catch (ObmelioRemoteRuntimeException ex) {
            // Rethrown as is, so it is not wrapped a second time by the generic handler below.
            throw ex;

        } catch (Exception e) {
            // Any other exception, checked or not, reaches callers wrapped in
            // ObmelioRemoteRuntimeException.
            throw new ObmelioRemoteRuntimeException(e);

        }
    }

    /**
     * UPnPインスタンスを取得します。
     *
     * @return UPnPインスタンス。
     */
    protected abstract T getUPnPInstance();

    /**
     * メイン処理
     *
     * @param u UPnPインスタンス
     * @return 処理結果
     */
    protected abstract TResult executeMain(T u);

}
