/*
 * Gives a screen of nine buttons that send amp commands (power toggle, input up and down) and CD
 * commands (power, pause, stop, previous, play, next). The constructor inflates the layout, looks
 * up each button and attaches one shared click listener to all of them by reflection through
 * MethodInvoker. The listener finds the pressed button by identity and writes the matching packet
 * with the App's writeSocket.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.view.activity.ControlActivity;

import java.nio.ByteBuffer;

public class TunerScrLinearLayout extends CustomLinearLayoutBase
{
	private ControlActivity mRootAct = null;
	
	private CustomImageButton mBtnCtrlAmpPower = null;
	private CustomImageButton mBtnCtrlAmpInputUp = null;
	private CustomImageButton mBtnCtrlAmpInputDown = null;
	private CustomImageButton mBtnCtrlCdPower = null;
	private CustomImageButton mBtnCtrlCdPause = null;
	private CustomImageButton mBtnCtrlCdStop = null;
	private CustomImageButton mBtnCtrlCdPre = null;
	private CustomImageButton mBtnCtrlCdPlay = null;
	private CustomImageButton mBtnCtrlCdNext = null;
	
	
	public TunerScrLinearLayout(Context context)
	{
		super(context);
		
		// The cast requires the context to be a ControlActivity; any other context throws
		// ClassCastException here.
		mRootAct = (ControlActivity)context;
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		layoutInflater.inflate( R.layout.control_tuner, this );
        
		mBtnCtrlAmpPower = (CustomImageButton)findViewById( R.id.ButtonAmpPower );
		mBtnCtrlAmpInputUp = (CustomImageButton)findViewById( R.id.ButtonInputUp );
		mBtnCtrlAmpInputDown = (CustomImageButton)findViewById( R.id.ButtonInputDown );
		mBtnCtrlCdPower = (CustomImageButton)findViewById( R.id.ButtonCdPower );
		mBtnCtrlCdPause = (CustomImageButton)findViewById( R.id.ButtonPause );
		mBtnCtrlCdStop = (CustomImageButton)findViewById( R.id.ButtonStop );
		mBtnCtrlCdPre = (CustomImageButton)findViewById( R.id.ButtonPrevious );
		mBtnCtrlCdPlay = (CustomImageButton)findViewById( R.id.ButtonPlay );
		mBtnCtrlCdNext = (CustomImageButton)findViewById( R.id.ButtonNext );

		// Calls setOnClickListener(OnClickListener) on each of the nine buttons with
		// mOnClickListener. That field is already set at this point, because field initializers
		// run after super() and before the rest of the constructor body.
		MethodInvoker<View> invoker = new MethodInvoker<>( "setOnClickListener", OnClickListener.class );
		invoker.addTargets( new View[]{ mBtnCtrlAmpPower, mBtnCtrlAmpInputUp, mBtnCtrlAmpInputDown, mBtnCtrlCdPower, mBtnCtrlCdPause, mBtnCtrlCdStop, mBtnCtrlCdPre, mBtnCtrlCdPlay, mBtnCtrlCdNext } );
		invoker.addParams( this.mOnClickListener );
		invoker.invoke();
	}
	
	private final OnClickListener mOnClickListener = new OnClickListener()
	{
		private final TunerScrLinearLayout mRoot = TunerScrLinearLayout.this;
		
		@Override
		public final void onClick( View v )
		{
			// Buttons are matched by reference, and a view not in the chain sends nothing. Amp
			// buttons build their packet with makePacketCAP and CD buttons with makePacketCCD.
			if( v == mRoot.mBtnCtrlAmpPower )
			{
				ByteBuffer buffer = ISCPFactory.makePacketCAP( "PWRTG" );
				AppUtility.getApp().writeSocket( buffer );
			}
			else if( v == mRoot.mBtnCtrlAmpInputUp )
			{
				ByteBuffer buffer = ISCPFactory.makePacketCAP( "SLIUP" );
				AppUtility.getApp().writeSocket( buffer );
			}
			else if( v == mRoot.mBtnCtrlAmpInputDown )
			{
				ByteBuffer buffer = ISCPFactory.makePacketCAP( "SLIDOWN" );
				AppUtility.getApp().writeSocket( buffer );
			}
			else if( v == mRoot.mBtnCtrlCdPower )
			{
				ByteBuffer buffer = ISCPFactory.makePacketCCD( "POWER" );
				AppUtility.getApp().writeSocket( buffer );
			}
			else if( v == mRoot.mBtnCtrlCdPause )
			{
				ByteBuffer buffer = ISCPFactory.makePacketCCD( "PAUSE" );
				AppUtility.getApp().writeSocket( buffer );
			}
			else if( v == mRoot.mBtnCtrlCdStop )
			{
				ByteBuffer buffer = ISCPFactory.makePacketCCD( "STOP" );
				AppUtility.getApp().writeSocket( buffer );
			}
			else if( v == mRoot.mBtnCtrlCdPre )
			{
				ByteBuffer buffer = ISCPFactory.makePacketCCD( "SKIP.R" );
				AppUtility.getApp().writeSocket( buffer );
			}
			else if( v == mRoot.mBtnCtrlCdPlay )
			{
				ByteBuffer buffer = ISCPFactory.makePacketCCD( "PLAY" );
				AppUtility.getApp().writeSocket( buffer );
			}
			else if( v == mRoot.mBtnCtrlCdNext )
			{
				ByteBuffer buffer = ISCPFactory.makePacketCCD( "SKIP.F" );
				AppUtility.getApp().writeSocket( buffer );
			}
		}
	};
}
