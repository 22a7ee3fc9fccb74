/*
 * Runs on a pooled executor, optionally after a delay, to collect the discovered machines and find
 * the one matching the last connected MAC address. The result is stored in an ExploredMachineInfo
 * that getExploredMachineInfo returns. After awaitSyncEvent returns, the result is also sent to
 * the Handler as message 0, unless setSync cancelled the run or awaitExitEvent returns true. In
 * demo mode with isFacade set, the list holds only the demo machine.
 */
package com.obmelio.obmelioRemote.common;

import android.os.Handler;
import android.os.Message;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.commonLib.threading.ThreadBase;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.exception.MacAddressInvalidException;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.MachineListItem;
import com.obmelio.obmelioRemote.model.entity.MachineChainEntity;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class ExploreMachineThread extends ThreadBase {
	/**
	 * Used only in demo mode, where it selects the single demo machine instead of the explored
	 * list.
	 */
	private final boolean mIsFacade;
	private final Handler mCallback;
	private final AtomicInteger mWaitTime 							= new AtomicInteger(0);
	private final AtomicReference<TimeUnit> mWaitTimeUnit 			= new AtomicReference<TimeUnit>(TimeUnit.MILLISECONDS);
	private final AtomicBoolean mIsCancel									= new AtomicBoolean(false);
	/**
	 * Written by the worker thread and read by callers through getExploredMachineInfo; it is null
	 * until runMethod has built a result.
	 */
	private final AtomicReference<ExploredMachineInfo> mExploredMachineInfo 	= new AtomicReference<ExploredMachineInfo>(null);

	/**
	 * Snapshot of one exploration; mItems keeps the array as passed, and isExistRecentItem is
	 * false when no recent item was given.
	 */
	public static final class ExploredMachineInfo {
		private final boolean mIsExistRecentItem;
		private final int mItemCount;
		private final int mRecentItemPos;
		private final MachineListItem mRecentItem;
		private final MachineListItem[] mItems;

		public ExploredMachineInfo(final int recentItemPos, final MachineListItem recentItem, final MachineListItem... items) {
			this.mIsExistRecentItem = (recentItem != null);
			this.mRecentItemPos = recentItemPos;
			this.mRecentItem = recentItem;
			this.mItems = items;
			// A null items array counts as 0 items.
			this.mItemCount = (mItems != null) ? mItems.length : 0;
		}

		public final boolean isExistRecentItem() {
			return mIsExistRecentItem;
		}

		public final int getRecentItemPos() {
			return mRecentItemPos;
		}

		public final int getItemCount() {
			return mItemCount;
		}

		public final MachineListItem getRecentItem() {
			return mRecentItem;
		}

		public final MachineListItem[] getItems() {
			return mItems;
		}
	}

	public ExploreMachineThread(final boolean isFacade, final Handler callback) {
		if (callback == null) {
			throw new ObmelioRemoteRuntimeException("Handler Object is null.");
		}
		this.mIsFacade = isFacade;
		this.mCallback = callback;
	}

	public final ExploredMachineInfo getExploredMachineInfo() {
		return mExploredMachineInfo.get();
	}

	public final void setWaitTime(final int value, final TimeUnit timeUnit) {
		mWaitTime.set(value);
		mWaitTimeUnit.set(timeUnit);
	}

	/**
	 * The cancel flag is stored before setSyncEvent is called, so it is already set when the event
	 * is signalled.
	 */
	public final void setSync(final boolean isCancel) {
		this.mIsCancel.set(isCancel);
		setSyncEvent();
	}

	@Override
	protected final void runMethod() throws Exception {
		// Delay set by setWaitTime; the default is zero milliseconds.
		Utility.sleep(mWaitTimeUnit.get(), mWaitTime.get());

		final boolean isDemoMode = AppUtility.getApp().isDemoMode();
		if (isDemoMode && mIsFacade) {
			MachineListItem item = ObmelioRemoteFacade.getDemoMachine();
			// Position -1 and no recent item; the cast selects the recentItem parameter, so item
			// becomes the only element of items.
			mExploredMachineInfo.set(new ExploredMachineInfo(-1, (MachineListItem)null, item));
		} else {
			// get information on all items.
			final MachineListItem[] items = ObmelioRemoteFacade.getExploredMachines();

			// Find the position of the last connected machine.
			final MutableInt pos = new MutableInt();
			final boolean isExistMachineForConnect = tryGetLastConnectedPos(items, pos, isDemoMode);

			MachineListItem recentItem = null;
			// pos is 0, not -1, when items exist but none matches, so only recentItem shows
			// whether a match was found.
			if (isExistMachineForConnect) {
				recentItem = items[pos.getValue()];
			}
			mExploredMachineInfo.set(new ExploredMachineInfo(pos.getValue(), recentItem, items));
		}

		awaitSyncEvent(false);
		// A cancelled run keeps its result in mExploredMachineInfo but sends no message.
		if (!mIsCancel.get()) {
			if (!awaitExitEvent()) {
				final Message msg = mCallback.obtainMessage(0, mExploredMachineInfo.get());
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
		return ThreadPoolManager.getThreadPool(0);
	}

	/**
	 * Returns true only when the stored MAC address equals an item's address. position is -1 for
	 * null or empty items, the matching index on success and 0 otherwise; e.g. three items with
	 * the match at index 2 give 2 and true.
	 */
	private final boolean tryGetLastConnectedPos(final MachineListItem[] items, final MutableInt position, final boolean isDemoMode) throws MacAddressInvalidException {

		position.setValue(-1);
		if(items == null || items.length <= 0) {
			return false;
		}
		position.setValue(0);

		String macAddr = null;
		// An invalid stored address is logged and treated as no address, so the search returns
		// false with position 0.
		try {
			macAddr = AppSetting.getMacAddr(isDemoMode);
		} catch (MacAddressInvalidException e) {
			Logger.w(mClassName, e);
		}

		if (StringUtility.isNullOrWhiteSpace(macAddr)) {
			return false;
		} else {
			for(int i=0; i < items.length; i++) {
				// check MacAddress.
				final MachineListItem item = items[i];
				final MachineChainEntity info = item.getMachineInfo();
				final MachineEntity machine = info.getMachine();
				final String itemMacAddr = machine.getMacAddr();
				// The comparison is an exact, case-sensitive String.equals, and the first match
				// wins.
				if(macAddr.equals(itemMacAddr)) {
					position.setValue(i);
					return true;
				}
			}
		}
		return false;
	}
}
