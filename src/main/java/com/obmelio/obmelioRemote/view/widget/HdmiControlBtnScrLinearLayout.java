/*
 * Provides the HDMI transport and power button panel. The constructor inflates
 * control_hdmi_control_btn into this layout, finds nine CustomImageButtons in it and gives each
 * the same click listener. On a click, that listener picks a CDV command name by which button was
 * pressed, builds the packet with ISCPFactory.makePacketCDV and writes it through the app socket.
 * The context must be an HdmiTvControlActivity, or the cast in the constructor throws
 * ClassCastException.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.view.activity.HdmiTvControlActivity;

import java.nio.ByteBuffer;

public class HdmiControlBtnScrLinearLayout extends CustomLinearLayoutBase {

	private HdmiTvControlActivity mRootAct = null;
	
	private CustomImageButton mBtnCtrlHdmiPower = null;
	private CustomImageButton mBtnCtrlHdmiDisplay = null;
	
	private CustomImageButton mBtnCtrlHdmiPreUp = null;
	private CustomImageButton mBtnCtrlHdmiNextUp = null;
	
	private CustomImageButton mBtnCtrlHdmiPreDown = null;
	private CustomImageButton mBtnCtrlHdmiNextDown = null;
	
	private CustomImageButton mBtnCtrlHdmiPlay = null;
	private CustomImageButton mBtnCtrlHdmiPause = null;
	private CustomImageButton mBtnCtrlHdmiStop = null;
	
	public HdmiControlBtnScrLinearLayout(Context context) {
		super(context);
		
		mRootAct = (HdmiTvControlActivity)context;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated views to this layout, so findViewById
		// below can locate the buttons.
		inflater.inflate(R.layout.control_hdmi_control_btn, this);

		mBtnCtrlHdmiPower 		= (CustomImageButton) this.findViewById(R.id.ButtonHdmiCtrlBtnPower);
		mBtnCtrlHdmiDisplay 	= (CustomImageButton) this.findViewById(R.id.ButtonHdmiCtrlBtnDisplay);
		mBtnCtrlHdmiPreUp 		= (CustomImageButton) this.findViewById(R.id.ButtonHdmiCtrlBtnPreviousUp);
		mBtnCtrlHdmiNextUp 		= (CustomImageButton) this.findViewById(R.id.ButtonHdmiCtrlBtnNextUp);
		
		mBtnCtrlHdmiPreDown 	= (CustomImageButton) this.findViewById(R.id.ButtonHdmiCtrlBtnPreviousDown);
		mBtnCtrlHdmiNextDown 	= (CustomImageButton) this.findViewById(R.id.ButtonHdmiCtrlBtnNextDown);
		
		mBtnCtrlHdmiPlay 		= (CustomImageButton) this.findViewById(R.id.ButtonHdmiCtrlBtnPlay);
		mBtnCtrlHdmiPause 		= (CustomImageButton) this.findViewById(R.id.ButtonHdmiCtrlBtnPause);
		mBtnCtrlHdmiStop 		= (CustomImageButton) this.findViewById(R.id.ButtonHdmiCtrlBtnStop);
		
		// Calls setOnClickListener(OnClickListener) on each of the nine targets through
		// MethodInvoker rather than with nine separate calls.
		MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", OnClickListener.class);
		invoker.addTargets(mBtnCtrlHdmiPower,
							mBtnCtrlHdmiDisplay, 
							mBtnCtrlHdmiPreUp,
							mBtnCtrlHdmiNextUp,
							mBtnCtrlHdmiPreDown,
							mBtnCtrlHdmiNextDown,
							mBtnCtrlHdmiPlay,
							mBtnCtrlHdmiPause,
							mBtnCtrlHdmiStop);
		// Field initialisers run before the constructor body, so mOnClickListener is already
		// non-null when it is passed here.
		invoker.addParams(mOnClickListener);
		invoker.invoke();
	}

	private final OnClickListener mOnClickListener = new OnClickListener() {

		private final HdmiControlBtnScrLinearLayout mRoot = HdmiControlBtnScrLinearLayout.this;
		
		// Buttons are matched by reference: previous and next up send SKIP.R and SKIP.F, previous
		// and next down send REW and FF. A view that is not one of the nine sends nothing.
		public final void onClick(View view) {
			ByteBuffer byteBuffer = null;
			
			if (view == mRoot.mBtnCtrlHdmiPower) {

				byteBuffer = ISCPFactory.makePacketCDV("POWER");
				AppUtility.getApp().writeSocket(byteBuffer);
			} else if(view == mRoot.mBtnCtrlHdmiDisplay) {
				
				byteBuffer  = ISCPFactory.makePacketCDV("DISP");
				AppUtility.getApp().writeSocket(byteBuffer);
			} else if (view == mRoot.mBtnCtrlHdmiPreUp) {

				byteBuffer  = ISCPFactory.makePacketCDV("SKIP.R");
				AppUtility.getApp().writeSocket(byteBuffer);
			} else if (view == mRoot.mBtnCtrlHdmiNextUp) {

				byteBuffer  = ISCPFactory.makePacketCDV("SKIP.F");
				AppUtility.getApp().writeSocket(byteBuffer);
			} else if (view == mRoot.mBtnCtrlHdmiPreDown) {

				byteBuffer  = ISCPFactory.makePacketCDV("REW");
				AppUtility.getApp().writeSocket(byteBuffer);
			} else if (view == mRoot.mBtnCtrlHdmiNextDown) {

				byteBuffer  = ISCPFactory.makePacketCDV("FF");
				AppUtility.getApp().writeSocket(byteBuffer);
			} else if (view == mRoot.mBtnCtrlHdmiPlay) {

				byteBuffer  = ISCPFactory.makePacketCDV("PLAY");
				AppUtility.getApp().writeSocket(byteBuffer);
			} else if (view == mRoot.mBtnCtrlHdmiPause) {

				byteBuffer  = ISCPFactory.makePacketCDV("PAUSE");
				AppUtility.getApp().writeSocket(byteBuffer);
			} else if (view == mRoot.mBtnCtrlHdmiStop) {

				byteBuffer  = ISCPFactory.makePacketCDV("STOP");
				AppUtility.getApp().writeSocket(byteBuffer); 
			}
		}
	};
}
