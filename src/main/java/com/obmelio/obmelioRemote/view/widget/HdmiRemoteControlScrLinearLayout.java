/*
 * Shows the HDMI control screen of HdmiTvControlActivity and turns taps on its menu and colour
 * keys into ISCP packets written to the app socket. The constructor reads the connected machine's
 * destination and inflates the layout. It then picks one of three colour-key rows (Jp, Us or Eu)
 * and the matching send area before wiring the buttons to one shared click listener. The listener
 * tells buttons apart by reference, so it reacts only to the buttons whose references the
 * constructor stored.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.view.activity.HdmiTvControlActivity;

import java.nio.ByteBuffer;

/** HDMIリモコン画面フレーム */
public class HdmiRemoteControlScrLinearLayout extends CustomLinearLayoutBase {
	/**
	 * Holds the context cast to HdmiTvControlActivity; the constructor throws ClassCastException
	 * if this layout is built from any other context.
	 */
	private HdmiTvControlActivity		mRootAct				= null;

	/** Top メニューキーボタン */
	private CustomImageButton			mBtnCtrlHdmiTopMenu		= null;
	/** メニューキーボタン */
	private CustomImageButton			mBtnCtrlHdmiMenu		= null;
	/** セットアップキーボタン */
	private CustomImageButton			mBtnCtrlHdmiSetUp		= null;
	/** 戻るキーボタン */
	private CustomImageButton			mBtnCtrlHdmiReturn		= null;
	/** 赤キーボタン */
	private CustomImageButton			mBtnCtrlHdmiColorRed	= null;
	/** 緑キーボタン */
	private CustomImageButton			mBtnCtrlHdmiColorGreen	= null;
	/** 青キーボタン */
	private CustomImageButton			mBtnCtrlHdmiColorBlue	= null;
	/** 黄キーボタン */
	private CustomImageButton			mBtnCtrlHdmiColorYellow	= null;

	/**
	 * "JJ" and "DX" each select their own colour-key row; every other value, including this empty
	 * default, falls to the Eu row.
	 */
	private	String						mDestination			= "";
	/**
	 * The constructor overwrites this with 3 for "JJ", 1 for "DX" and 2 otherwise, so the initial
	 * 2 matters only before that point.
	 */
	private int							mISCPSendArea			= 2;
			// JP/US/EUで異なるカラーボタンの送信エリア


	/***********************************************************************************************
	 * OnClickListener
	 **********************************************************************************************/
	/** 各ボタンのリスナー <br/> */
	private final OnClickListener mOnClickListener = new OnClickListener() {
		private final HdmiRemoteControlScrLinearLayout mRoot = HdmiRemoteControlScrLinearLayout.this;

		@Override
		final public void onClick( final View v ) {

			ByteBuffer	buffer				= null;

			// A view matching none of the stored references, such as a colour button in a hidden
			// region row, sends nothing.
			if( v == mRoot.mBtnCtrlHdmiTopMenu ){
				/** Top メニューボタン */
				buffer	= ISCPFactory.makePacketCDV( "TOPMENU" );
				// Each menu key builds a CDV packet from its command word and writes it within the
				// click handler.
				AppUtility.getApp().writeSocket( buffer );
			}
			else if( v == mRoot.mBtnCtrlHdmiMenu ){
				/** メニューボタン */
				buffer	= ISCPFactory.makePacketCDV( "MENU" );
				AppUtility.getApp().writeSocket( buffer );
			}
			else if( v == mRoot.mBtnCtrlHdmiSetUp ){
				/** セットアップボタン */
				buffer	= ISCPFactory.makePacketCDV( "SETUP" );
				AppUtility.getApp().writeSocket( buffer );
			}
			else if( v == mRoot.mBtnCtrlHdmiReturn ){
				/** 戻るボタン */
				buffer	= ISCPFactory.makePacketCDV( "RETURN" );
				AppUtility.getApp().writeSocket( buffer );
			}
			else if( v == mRoot.mBtnCtrlHdmiColorRed ){
				/** 赤ボタン */
				buffer	= ISCPFactory.makePacketColorBtnRedSend( mISCPSendArea, 1 );
				// Colour keys pass mISCPSendArea, so the same red key builds a different packet
				// per region: area 3 on a "JJ" machine, 1 on a "DX" machine.
				AppUtility.getApp().writeSocket( buffer );
			}
			else if( v == mRoot.mBtnCtrlHdmiColorGreen ){
				/** 緑ボタン */
				buffer	= ISCPFactory.makePacketColorBtnGreenSend( mISCPSendArea, 1 );
				AppUtility.getApp().writeSocket( buffer );
			}
			else if( v == mRoot.mBtnCtrlHdmiColorBlue ){
				/** 青ボタン */
				buffer	= ISCPFactory.makePacketColorBtnBlueSend( mISCPSendArea, 1 );
				AppUtility.getApp().writeSocket( buffer );
			}
			else if( v == mRoot.mBtnCtrlHdmiColorYellow ){
				/** 黄ボタン */
				buffer	= ISCPFactory.makePacketColorBtnYellowSend( mISCPSendArea, 1 );
				AppUtility.getApp().writeSocket( buffer );
			}
		}
	};

	/***********************************************************************************************
	 * public method
	 **********************************************************************************************/
	/**
	 * コンストラクタ <br/>
	 */
	public HdmiRemoteControlScrLinearLayout( final Context context ) {
		super( context );

		// activityへキャストして取っておく
		mRootAct				= ( HdmiTvControlActivity )context;

		// 接続先情報を取得
		mDestination			= mRootAct.getMachineInfo().getDestination();

		Logger.v( mClassName, mDestination );

		// レイアウトを読み込みつつアタッチ
		( ( LayoutInflater )context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) )
			.inflate( R.layout.control_hdmi_remote_controller, this );

		// These lookups work only after the inflate above has attached the layout as this view's
		// children.
		mBtnCtrlHdmiTopMenu		= ( CustomImageButton )findViewById( R.id.ButtonHdmiTopMenu );
		mBtnCtrlHdmiMenu		= ( CustomImageButton )findViewById( R.id.ButtonHdmiMenu );
		mBtnCtrlHdmiSetUp		= ( CustomImageButton )findViewById( R.id.ButtonHdmiSetup );
		mBtnCtrlHdmiReturn		= ( CustomImageButton )findViewById( R.id.ButtonHdmiReturn );




		// All three colour rows exist in the layout; the branch below shows one and sets the other
		// two to GONE, so hidden rows take no space.
		LinearLayout llColorBtnUs	= ( LinearLayout )findViewById( R.id.LinearLayoutHdmiColorAreaUs );
		LinearLayout llColorBtnEu	= ( LinearLayout )findViewById( R.id.LinearLayoutHdmiColorAreaEu );
		LinearLayout llColorBtnJp	= ( LinearLayout )findViewById( R.id.LinearLayoutHdmiColorAreaJp );




		// equals is called on mDestination, so a null destination from getMachineInfo would throw
		// here.
		if( mDestination.equals( "JJ" ) ){

			llColorBtnUs.setVisibility( View.GONE );
			llColorBtnEu.setVisibility( View.GONE );
			llColorBtnJp.setVisibility( View.VISIBLE );

			mISCPSendArea			= 3;

			// The colour-button fields point only at the visible row's buttons, and these are the
			// references the listener compares against.
			mBtnCtrlHdmiColorRed	= ( CustomImageButton )findViewById( R.id.ButtonHdmiRedJp );
			mBtnCtrlHdmiColorGreen	= ( CustomImageButton )findViewById( R.id.ButtonHdmiGreenJp );
			mBtnCtrlHdmiColorBlue	= ( CustomImageButton )findViewById( R.id.ButtonHdmiBlueJp );
			mBtnCtrlHdmiColorYellow	= ( CustomImageButton )findViewById( R.id.ButtonHdmiYellowJp );
		}
		else if( mDestination.equals( "DX" ) ){

			llColorBtnUs.setVisibility( View.VISIBLE );
			llColorBtnEu.setVisibility( View.GONE );
			llColorBtnJp.setVisibility( View.GONE );

			mISCPSendArea			= 1;

			mBtnCtrlHdmiColorRed	= ( CustomImageButton )findViewById( R.id.ButtonHdmiRedUs );
			mBtnCtrlHdmiColorGreen	= ( CustomImageButton )findViewById( R.id.ButtonHdmiGreenUs );
			mBtnCtrlHdmiColorBlue	= ( CustomImageButton )findViewById( R.id.ButtonHdmiBlueUs );
			mBtnCtrlHdmiColorYellow	= ( CustomImageButton )findViewById( R.id.ButtonHdmiYellowUs );
		}
		else{
			// EU地域

			llColorBtnUs.setVisibility( View.GONE );
			llColorBtnEu.setVisibility( View.VISIBLE );
			llColorBtnJp.setVisibility( View.GONE );

			mISCPSendArea			= 2;

			mBtnCtrlHdmiColorRed	= ( CustomImageButton )findViewById( R.id.ButtonHdmiRedEu );
			mBtnCtrlHdmiColorGreen	= ( CustomImageButton )findViewById( R.id.ButtonHdmiGreenEu );
			mBtnCtrlHdmiColorBlue	= ( CustomImageButton )findViewById( R.id.ButtonHdmiBlueEu );
			mBtnCtrlHdmiColorYellow	= ( CustomImageButton )findViewById( R.id.ButtonHdmiYellowEu );
		}

		// Set up to call setOnClickListener with mOnClickListener on the eight buttons in one
		// pass. It must come after the branch above, so the colour fields already hold the chosen
		// region's buttons rather than null.
		MethodInvoker< View > mi = new MethodInvoker< View >( "setOnClickListener", View.OnClickListener.class );
		mi.addTargets( new View[] { mBtnCtrlHdmiTopMenu
										, mBtnCtrlHdmiMenu
										, mBtnCtrlHdmiSetUp
										, mBtnCtrlHdmiReturn
										, mBtnCtrlHdmiColorRed
										, mBtnCtrlHdmiColorGreen
										, mBtnCtrlHdmiColorBlue
										, mBtnCtrlHdmiColorYellow } );
		mi.addParams( mOnClickListener );
		mi.invoke();

	}
}
