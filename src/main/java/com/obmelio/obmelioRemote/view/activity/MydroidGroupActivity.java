/*
 * Hosts child activities inside one window through the local activity manager, keeping a stack of
 * cloned launch intents so that back navigation can restart the previous screen. onCreate stores
 * the instance in the static group field and launches MydroidActivity as the first entry. Going
 * back from the last entry shows a finish dialog; confirming it finishes the group, unregisters
 * the app's Wi-Fi receiver and kills the process. The isPlay flag is cleared whenever back or
 * moveToTop restarts a screen.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;

import java.util.LinkedList;

public final class MydroidGroupActivity extends ActivityGroup {
	/**
	 * Holds a clone of each launched intent, so later changes the caller makes to its own Intent
	 * object do not alter the history entry that back or moveToTop replays.
	 */
	private class ActivityContext {
		Intent mIntent;
		public ActivityContext(Intent intent) {
			mIntent = (Intent) intent.clone();
		}
	}

	protected final String mClassName = getClass().getSimpleName();
	/**
	 * Newest screen first: index 0 is the one on display, and the last element is the
	 * MydroidActivity started in onCreate.
	 */
	private final LinkedList<ActivityContext> mHistory = new LinkedList<ActivityContext>();

	private final static int DIALOG_FINISH = 0;
	
	/**
	 * Points at the most recently created instance; assigned in onCreate.
	 */
	public static MydroidGroupActivity group;

	private boolean isPlay  = false;

	@Override
	final public void onBackPressed() {
		this.back();
	}

	@Override
	final protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this;
		
		Intent it = new Intent(this, MydroidActivity.class);
		this.startActivity(it);
	}

	@Override
	final public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	@Override
	final public void startActivity(Intent intent) {
		if (intent == null) {
			Logger.e(mClassName, "intent is null");
			return;
		}
		else {
			final ComponentName component = intent.getComponent();
			if (component == null) {
				Logger.e(mClassName, "component is null");
			}
			else {
				final String strClass = component.toString();
				// The component string serves as the local activity id, so every launch of the
				// same class shares that id.
				final Window activityWindow = this.getLocalActivityManager().startActivity(strClass, intent);
				final View activityView = activityWindow.getDecorView();
				// Only intents with a component reach this push, which restartActivity relies on
				// when it calls getComponent.
				this.mHistory.addFirst(new ActivityContext(intent));
				this.setContentView(activityView);
			}
		}
	}

	/**
	 * Re-shows a stored screen without touching mHistory; callers pop entries before calling it.
	 */
	final private void restartActivity(ActivityContext ac) {
		if (ac != null) {
			final Intent intent = ac.mIntent;
			final String strClass = intent.getComponent().toString();
			final Window activityWindow = this.getLocalActivityManager().startActivity(strClass, intent);
			final View activityView = activityWindow.getDecorView();
			this.setContentView(activityView);
		}
	}

	final public void back() {
		if (!(mHistory.isEmpty())) {
			// With one entry left, back asks whether to quit instead of popping, and isPlay is
			// left as it was.
			if (mHistory.size() == 1) {
				this.showDialog(DIALOG_FINISH);
				return;
			}
			else {
				mHistory.removeFirst();
			}
		}
		if (!mHistory.isEmpty()) {
			restartActivity(mHistory.getFirst());
		}
		else {
			Logger.e(mClassName, "History have 1 view at least ");
			showDialog(DIALOG_FINISH);
		}
		isPlay  = false;
	}

	final public void moveToTop() {
		// Trims to the bottom entry: history [C, B, A] loses C and B, then A is restarted.
		if (mHistory.isEmpty() || mHistory.size() == 1) {
			return;
		}
		while(mHistory.size() != 1) {
			mHistory.removeFirst();
		}
		isPlay  = false;
		restartActivity(mHistory.getFirst());
	}
	
	public void setPlay(){
		isPlay = true;
	}
	public boolean getPlay(){
		return isPlay;
	}


	@Override
	final protected Dialog onCreateDialog(int id) {
		CustomDialog dialog = null;
		CustomDialog.Builder dialogBox = null;

		switch (id) {
		case DIALOG_FINISH:
			dialogBox = new CustomDialog.Builder(this);
			dialogBox.setTitle(R.string.ui_dlg_title_is_finish);
			dialogBox.setMessage(R.string.ui_dlg_msg_app_finish);
			dialogBox.setNegativeButton(R.string.ui_button_cancel, new Dialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialogBox.setPositiveButton(R.string.ui_button_ok, new Dialog.OnClickListener() {
				private MydroidGroupActivity mRoot = MydroidGroupActivity.this;
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Finishes the group, unregisters the Wi-Fi receiver held by App, then ends
					// the whole process.
					mRoot.finish();
	                App mApp = (App) mRoot.getApplication();
	                mApp.unregisterReceiver(mApp.mWifiReceiver);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			dialog = dialogBox.create();
			break;
		// Any id other than DIALOG_FINISH leaves dialog null, and null is returned.
		default:
			break;
		}
		return dialog;
	}

}
