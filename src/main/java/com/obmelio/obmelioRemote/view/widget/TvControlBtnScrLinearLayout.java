/*
 * Presents seven TV buttons (power, input, mute, channel up and down, volume up and down), each of
 * which sends one TV command packet through the App's writeSocket. The constructor inflates the
 * layout, looks up the buttons and gives them one shared listener by reflection through
 * MethodInvoker. The listener picks the command by which button instance was pressed.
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

public class TvControlBtnScrLinearLayout extends CustomLinearLayoutBase
{
	private HdmiTvControlActivity mRootAct = null;
	
	private CustomImageButton mBtnCtrlTvPower = null;
	private CustomImageButton mBtnCtrlTvInput = null;
	private CustomImageButton mBtnCtrlTvMute = null;
	private CustomImageButton mBtnCtrlTvChPlus = null;
	private CustomImageButton mBtnCtrlTvVolPlus = null;
	private CustomImageButton mBtnCtrlTvChMinus = null;
	private CustomImageButton mBtnCtrlTvVolMinus = null;
	
	
	public TvControlBtnScrLinearLayout(Context context)
	{
		super(context);
		
		// The cast requires the context to be an HdmiTvControlActivity; any other context throws
		// ClassCastException.
		mRootAct = (HdmiTvControlActivity)context;
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		layoutInflater.inflate( R.layout.control_tv_control_btn, this );
        
		mBtnCtrlTvPower = (CustomImageButton)findViewById( R.id.ButtonTvCtrlBtnPower );
		mBtnCtrlTvInput = (CustomImageButton)findViewById( R.id.ButtonTvCtrlBtnInput );
		mBtnCtrlTvMute = (CustomImageButton)findViewById( R.id.ButtonTvCtrlBtnMute );
		mBtnCtrlTvChPlus = (CustomImageButton)findViewById( R.id.ButtonTvCtrlBtnTvChUp );
		mBtnCtrlTvVolPlus = (CustomImageButton)findViewById( R.id.ButtonTvCtrlBtnTvVolUp );
		mBtnCtrlTvChMinus = (CustomImageButton)findViewById( R.id.ButtonTvCtrlBtnTvChDown );
		mBtnCtrlTvVolMinus = (CustomImageButton)findViewById( R.id.ButtonTvCtrlBtnTvVolDown );

		// Sets mOnClickListener on all seven buttons; the field is initialized before this
		// constructor body runs, so it is not null here.
		MethodInvoker<View> invoker = new MethodInvoker<>( "setOnClickListener", OnClickListener.class );
		invoker.addTargets( new View[]{ mBtnCtrlTvPower, mBtnCtrlTvInput, mBtnCtrlTvMute, mBtnCtrlTvChPlus, mBtnCtrlTvVolPlus, mBtnCtrlTvChMinus, mBtnCtrlTvVolMinus } );
		invoker.addParams( this.mOnClickListener );
		invoker.invoke();
	}
	
	private final OnClickListener mOnClickListener = new OnClickListener()
	{
		private final TvControlBtnScrLinearLayout mRoot = TvControlBtnScrLinearLayout.this;
		
		@Override
		public final void onClick( View v )
		{
			// Matched by reference: each branch builds a CTV packet from a fixed command word, and
			// a view not listed sends nothing.
			if( v == mRoot.mBtnCtrlTvPower )
			{
				ByteBuffer buffer = ISCPFactory.makePacketCTV( "POWER" );
				AppUtility.getApp().writeSocket( buffer );
			}
			else if( v == mRoot.mBtnCtrlTvInput )
			{
				ByteBuffer buffer = ISCPFactory.makePacketCTV( "INPUT" );
				AppUtility.getApp().writeSocket( buffer );
			}
			else if( v == mRoot.mBtnCtrlTvMute )
			{
				ByteBuffer buffer = ISCPFactory.makePacketCTV( "MUTE" );
				AppUtility.getApp().writeSocket( buffer );
			}
			else if( v == mRoot.mBtnCtrlTvChPlus )
			{
				ByteBuffer buffer = ISCPFactory.makePacketCTV( "CHUP" );
				AppUtility.getApp().writeSocket( buffer );
			}
			else if( v == mRoot.mBtnCtrlTvVolPlus )
			{
				ByteBuffer buffer = ISCPFactory.makePacketCTV( "VLUP" );
				AppUtility.getApp().writeSocket( buffer );
			}
			else if( v == mRoot.mBtnCtrlTvChMinus )
			{
				ByteBuffer buffer = ISCPFactory.makePacketCTV( "CHDN" );
				AppUtility.getApp().writeSocket( buffer );
			}
			else if( v == mRoot.mBtnCtrlTvVolMinus )
			{
				ByteBuffer buffer = ISCPFactory.makePacketCTV( "VLDN" );
				AppUtility.getApp().writeSocket( buffer );
			}

		}
	};
}
