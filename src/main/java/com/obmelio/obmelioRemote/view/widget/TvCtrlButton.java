/*
 * A directional pad button that sends TV navigation commands. Every constructor stores the context
 * and installs the same six drawables: normal, clicked and the four directions.
 * onClickCtrlBtnAction receives a direction code, maps it to a CTV command word and writes that
 * packet with the App's writeSocket.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;

import java.nio.ByteBuffer;

public class TvCtrlButton extends CustomCtrlButtonBase
{
	
	private Context mRootCont = null;
	
	public TvCtrlButton( Context context )
	{
		super( context );
		mRootCont = context;
		setBtnDrawable();
	}

	public TvCtrlButton( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		mRootCont = context;
		setBtnDrawable();
	}

	public TvCtrlButton( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
		mRootCont = context;
		setBtnDrawable();
	}
	
	/**
	 * Called at the end of each constructor, so all three ways of creating the button get the same
	 * images.
	 */
	private final void setBtnDrawable()
	{
		setNormalDrawableResources( R.drawable.btn_ctrl_normal );
		setClickedDrawableResources( R.drawable.btn_ctrl_enter );
		setTopDrawableResources( R.drawable.btn_ctrl_up );
		setBottomDrawableResources( R.drawable.btn_ctrl_down );
		setLeftDrawableResources( R.drawable.btn_ctrl_left );
		setRightDrawableResources( R.drawable.btn_ctrl_right );
	}
	
	/*
	 * (非 Javadoc)
	 * @see com.obmelio.obmelioRemote.view.widget.CustomCtrlButtonBase#onClickCtrlBtnAction(int)
	 */
	@Override
	protected void onClickCtrlBtnAction( int direction )
	{
		// Codes are 0 centre (ENTER), 1 up, 2 down, 3 left and 5 right. Code 4, or any other code,
		// matches no case and sends nothing.
		switch( direction )
		{ 
			case 0: // center
				{
					ByteBuffer buffer = ISCPFactory.makePacketCTV( "ENTER" );
					AppUtility.getApp().writeSocket( buffer );
				}
				break; 
			case 1: // top
				{
					ByteBuffer buffer = ISCPFactory.makePacketCTV( "UP" );
					AppUtility.getApp().writeSocket( buffer );
				}
				break; 
			case 2: // bottom
				{
					ByteBuffer buffer = ISCPFactory.makePacketCTV( "DOWN" );
					AppUtility.getApp().writeSocket( buffer );
				}
				break; 
			case 3: // left
				{
					ByteBuffer buffer = ISCPFactory.makePacketCTV( "LEFT" );
					AppUtility.getApp().writeSocket( buffer );
				}
				break; 
			case 5: // right
				{
					ByteBuffer buffer = ISCPFactory.makePacketCTV( "RIGHT" );
					AppUtility.getApp().writeSocket( buffer );
				}
				break; 
		}
	}
}
