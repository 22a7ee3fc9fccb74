/*
 * Provides a directional control pad that sends HDMI CDV navigation commands. Each constructor
 * installs the same six drawables after the base class is built. The base class reports which part
 * was tapped through onClickCtrlBtnAction, which maps that id to a command and writes the packet
 * to the app socket.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;

import java.nio.ByteBuffer;

public class HdmiCtrlButton extends CustomCtrlButtonBase {

	private Context mRootCont = null;
	
	public HdmiCtrlButton(Context context) {
		super(context);
		
		mRootCont = context;
		this.setBtnDrawable();
	}

	public HdmiCtrlButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mRootCont = context;
		this.setBtnDrawable();
	}

	public HdmiCtrlButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mRootCont = context;
		this.setBtnDrawable();
	}
	
	private final void setBtnDrawable() {
		this.setNormalDrawableResources(R.drawable.btn_ctrl_normal);
		this.setClickedDrawableResources(R.drawable.btn_ctrl_enter);
		
		this.setTopDrawableResources(R.drawable.btn_ctrl_up);
		this.setBottomDrawableResources(R.drawable.btn_ctrl_down);
		this.setLeftDrawableResources(R.drawable.btn_ctrl_left);
		this.setRightDrawableResources(R.drawable.btn_ctrl_right);
	}
	
	@Override
	protected void onClickCtrlBtnAction(int id) {
		ByteBuffer byteBuffer = null;
		
		switch (id) {
		case 0 : // center
			byteBuffer  = ISCPFactory.makePacketCDV("ENTER");
			AppUtility.getApp().writeSocket(byteBuffer);
			break;
			
		case 1 : // top
			byteBuffer  = ISCPFactory.makePacketCDV("UP");
			AppUtility.getApp().writeSocket(byteBuffer);
			break;

		case 2 : // bottom
			byteBuffer  = ISCPFactory.makePacketCDV("DOWN");
			AppUtility.getApp().writeSocket(byteBuffer);
			break;

		case 3 : // left
			byteBuffer  = ISCPFactory.makePacketCDV("LEFT");
			AppUtility.getApp().writeSocket(byteBuffer);
			break;

		case 5 : // right
			byteBuffer  = ISCPFactory.makePacketCDV("RIGHT");
			AppUtility.getApp().writeSocket(byteBuffer);
			break;

		}
	}
}
