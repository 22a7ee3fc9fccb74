/*
 * Builds the controller bar from the control_controller layout and picks which on-screen-display
 * buttons show, based on the connected device's ControlInfo. Tapping a button writes an ISCP
 * packet to the app's socket. The constructor reads ControlInfo from App, inflates the layout into
 * this view, and then sets visibility by model type and category. One shared listener is handed to
 * all five buttons through a MethodInvoker configured with the setOnClickListener name.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.view.activity.ControlActivity;

import java.nio.ByteBuffer;

public class ControlScrLinearLayout extends CustomLinearLayoutBase {

	private  ControlActivity mRootAct = null;
	private  App mApp = null;
	private  ControlInfo mControlInfo = null;
	
	private CustomImageButton mBtnCtrlMenu = null;
	private CustomImageButton mBtnCtrlSetup = null;
	private CustomImageButton mBtnCtrlQuickSetup = null;
	private CustomImageButton mBtnCtrlHome = null;
	private CustomImageButton mBtnCtrlReturn = null;

	public ControlScrLinearLayout(Context context) {
		super(context);
		// The context must be a ControlActivity, or this cast throws ClassCastException.
		mRootAct = (ControlActivity)context;
		mApp = (App)mRootAct.getApplication();
		mControlInfo = mApp.getControlInfo();

		LayoutInflater layoutInflater = (LayoutInflater)
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.control_controller, this);

		mBtnCtrlMenu = (CustomImageButton) findViewById(R.id.ButtonMenu);
		mBtnCtrlSetup = (CustomImageButton) findViewById(R.id.ButtonSetup);
		mBtnCtrlQuickSetup = (CustomImageButton) findViewById(R.id.ButtonQuickSetup);
		mBtnCtrlHome = (CustomImageButton) findViewById(R.id.ButtonHome);
		mBtnCtrlReturn = (CustomImageButton) findViewById(R.id.ButtonReturn);
		
		// INVISIBLE keeps Home's layout space. This applies to the 2012 and default branches,
		// which leave Home untouched.
		if (!mControlInfo.hasHome()) {
			mBtnCtrlHome.setEnabled(false);
			mBtnCtrlHome.setVisibility(View.INVISIBLE);
		}
			
		// Model type picks one of three button sets. For 2012, a CD_RECEIVER shows only Menu and
		// others show only Quick Setup. For 2013, buttons follow the device's feature flags. Any
		// other value shows only Setup.
		if("2012".equals(mControlInfo.getModelType())) {
			if ("CD_RECEIVER".equals(mControlInfo.getCategory())) {
				//CDR は常に MENU 
				mBtnCtrlMenu.setVisibility(View.VISIBLE);
				mBtnCtrlSetup.setVisibility(View.GONE);
				mBtnCtrlQuickSetup.setVisibility(View.GONE);
				
			} else {
				//CDR 以外の場合
				// QUICK_SETUP を表示
				mBtnCtrlMenu.setVisibility(View.GONE);
				mBtnCtrlSetup.setVisibility(View.GONE);
				mBtnCtrlQuickSetup.setVisibility(View.VISIBLE);
			}
			
		} else if("2013".equals(mControlInfo.getModelType())) {
			//2013年モデル
			// すべて非表示にしてから、機能のあるボタンのみ表示
			mBtnCtrlHome.setVisibility(View.GONE);
			mBtnCtrlMenu.setVisibility(View.GONE);
			mBtnCtrlQuickSetup.setVisibility(View.GONE);
			mBtnCtrlSetup.setVisibility(View.GONE);

			if (mControlInfo.hasHome()) {
				mBtnCtrlHome.setVisibility(View.VISIBLE);
			}
			if (mControlInfo.ismHasMenu()) {
				mBtnCtrlMenu.setVisibility(View.VISIBLE);
			}
			if (mControlInfo.ismHasQuick()) {
				mBtnCtrlQuickSetup.setVisibility(View.VISIBLE);
			}
			
		} else {
			//それ以外は SETUP を表示
			mBtnCtrlMenu.setVisibility(View.GONE);
			mBtnCtrlSetup.setVisibility(View.VISIBLE);
			mBtnCtrlQuickSetup.setVisibility(View.GONE);
		}
		
		// mOnClickListener is a field initializer and runs before this constructor body, so it is
		// non-null when passed below.
		final MethodInvoker<View> mInvoker = new MethodInvoker<View>(
				"setOnClickListener",
				View.OnClickListener.class);
		mInvoker.addTargets(new View[] {
				mBtnCtrlSetup,
				mBtnCtrlQuickSetup,
				mBtnCtrlHome,
				mBtnCtrlReturn,
				mBtnCtrlMenu});
		mInvoker.addParams(mOnClickListener);
		mInvoker.invoke();

	}

	/** Click Listener */
	private final OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public final void onClick(final View v) {
			// Setup and Menu send the same OSD menu packet. Return has no visibility rule and
			// always sends the exit packet.
			if (v == mBtnCtrlSetup || v == mBtnCtrlMenu) {
				ByteBuffer packet = ISCPFactory.makePacketOSD_MENU();
				AppUtility.getApp().writeSocket(packet);

			} else if (v == mBtnCtrlQuickSetup) {
				ByteBuffer packet = ISCPFactory.makePacketOSD_QSETUP();
				AppUtility.getApp().writeSocket(packet);

			} else if (v == mBtnCtrlHome) {
				ByteBuffer packet = ISCPFactory.makePacketOSD_HOME();
				AppUtility.getApp().writeSocket(packet);

			} else if (v == mBtnCtrlReturn) {
				ByteBuffer packet = ISCPFactory.makePacketOSD_EXIT();
				AppUtility.getApp().writeSocket(packet);
			}
		}
	};

}
