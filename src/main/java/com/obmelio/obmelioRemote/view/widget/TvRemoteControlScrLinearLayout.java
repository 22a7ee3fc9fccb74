/*
 * Shows the TV remote panel and turns its button presses into ISCP packets written to the app's
 * socket. The constructor reads the destination code from the hosting activity's machine info. It
 * inflates the layout and shows exactly one of three colour-button rows, choosing the matching
 * buttons and an ISCP area value. It then gives all eight buttons one shared click listener. That
 * listener matches the clicked view by identity and sends the packet for it: a fixed CTV command
 * for the four plain buttons, or a colour packet built from the area value.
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

public class TvRemoteControlScrLinearLayout  extends  CustomLinearLayoutBase
{
	/**
	 * Set only by casting the constructor's context, so this view can only be built from an
	 * HdmiTvControlActivity; any other context fails the cast with a ClassCastException.
	 */
	private HdmiTvControlActivity	mRootAct                	= null;

	// ボタン
	private CustomImageButton		mBtnCtrlTvGuide				= null;
	/**
	 * These four plain buttons come from fixed ids and are the same for every destination, unlike
	 * the colour buttons below.
	 */
	private CustomImageButton		mBtnCtrlTvPrevCh			= null;
	private CustomImageButton		mBtnCtrlTvSetUp				= null;
	private CustomImageButton		mBtnCtrlTvReturn			= null;

	// 汎用ボタン(赤、緑、青、黄)
	private CustomImageButton		mBtnCtrlTvColorRed			= null;
	/**
	 * All four colour fields point into whichever regional row the constructor made visible, so a
	 * click always comes from the row on screen.
	 */
	private CustomImageButton		mBtnCtrlTvColorGreen		= null;
	private CustomImageButton		mBtnCtrlTvColorBlue			= null;
	private CustomImageButton		mBtnCtrlTvColorYellow		= null;

	// 仕向地変数
	private String 					mDestination = "";
	
	// ISCPプロトコル仕向け
	private int  					mISCPSendArea = 2;


	/**
	 * Field initializers, including mOnClickListener, run right after super() and before this
	 * body, so the listener already exists when it is registered at the end. The buttons can only
	 * be found after the inflate call, so lookups and listener registration must stay after it.
	 */
	public TvRemoteControlScrLinearLayout( Context context )
	{
		super( context );

		//---------------------
		// ルートアクティビティ
		//---------------------
		mRootAct = (HdmiTvControlActivity)context;

		//------
		// 仕向け
		//------
		mDestination = mRootAct.getMachineInfo().getDestination();
		// The destination must not be null, because the branch below calls equals on it.
		Logger.v( mClassName, mDestination );

		//----------------------------
		// 当モジュールレイアウトを読込
		//----------------------------
		LayoutInflater inflater = ( LayoutInflater )context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Passing this as the root attaches the inflated children to this layout, which lets the
		// findViewById calls below search them.
		inflater.inflate( R.layout.control_tv_remote_controller, this );

		// ボタンの実態を取得
		mBtnCtrlTvGuide =  (CustomImageButton) findViewById( R.id.ButtonTvGuide);
		mBtnCtrlTvPrevCh = (CustomImageButton) findViewById( R.id.ButtonTvPrevCh);
		mBtnCtrlTvSetUp = (CustomImageButton) findViewById( R.id.ButtonTvSetup);
		mBtnCtrlTvReturn =  (CustomImageButton) findViewById( R.id.ButtonTvReturn);
		
		// All three regional rows live in the one layout; the branch below hides two and shows
		// one.
		LinearLayout llColorBtnUs = (LinearLayout)findViewById( R.id.LinearLayoutTvColorAreaUs);
		LinearLayout llColorBtnEu = (LinearLayout)findViewById( R.id.LinearLayoutTvColorAreaEu);
		LinearLayout llColorBtnJp = (LinearLayout)findViewById( R.id.LinearLayoutTvColorAreaJp);
		
    	// Destination "JJ" selects the Jp row and area 3, "DX" selects the Us row and area 1, and
    	// any other code selects the Eu row and area 2. For example, "DX" leads a red press to
    	// call makePacketColorBtnRedSend(1, 2).
    	if (this.mDestination.equals("JJ")){
    		llColorBtnUs.setVisibility(GONE);
    		llColorBtnEu.setVisibility(GONE);
    		llColorBtnJp.setVisibility(VISIBLE);
    		mISCPSendArea = 3;
    		mBtnCtrlTvColorRed = (CustomImageButton) findViewById( R.id.ButtonTvRedJp);
    		mBtnCtrlTvColorGreen = (CustomImageButton) findViewById( R.id.ButtonTvGreenJp);
    		mBtnCtrlTvColorBlue = (CustomImageButton) findViewById( R.id.ButtonTvBlueJp);
    		mBtnCtrlTvColorYellow = (CustomImageButton) findViewById( R.id.ButtonTvYellowJp);
    	} else if (this.mDestination.equals("DX")){
    		llColorBtnUs.setVisibility(VISIBLE);
    		llColorBtnEu.setVisibility(GONE);
    		llColorBtnJp.setVisibility(GONE);
    		mISCPSendArea = 1;
    		mBtnCtrlTvColorRed = (CustomImageButton) findViewById( R.id.ButtonTvRedUs);
    		mBtnCtrlTvColorGreen = (CustomImageButton) findViewById( R.id.ButtonTvGreenUs);
    		mBtnCtrlTvColorBlue = (CustomImageButton) findViewById( R.id.ButtonTvBlueUs);
    		mBtnCtrlTvColorYellow = (CustomImageButton) findViewById( R.id.ButtonTvYellowUs);
    	} else {
    		// This is the fallback for every code that is neither "JJ" nor "DX", so an unknown
    		// destination still gets a working Eu row.
    		llColorBtnUs.setVisibility(GONE);
    		llColorBtnEu.setVisibility(VISIBLE);
    		llColorBtnJp.setVisibility(GONE);
    		mISCPSendArea = 2;
    		mBtnCtrlTvColorRed = (CustomImageButton) findViewById( R.id.ButtonTvRedEu);
    		mBtnCtrlTvColorGreen = (CustomImageButton) findViewById( R.id.ButtonTvGreenEu);
    		mBtnCtrlTvColorBlue = (CustomImageButton) findViewById( R.id.ButtonTvBlueEu);
    		mBtnCtrlTvColorYellow = (CustomImageButton) findViewById( R.id.ButtonTvYellowEu);
    	}

		//----------------------------------------------
		// ボタンにイベントリスナを登録
		//----------------------------------------------
	    MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", OnClickListener.class);
	    // The invoker is set up with the method name and its OnClickListener parameter type, then
	    // given the eight buttons as targets and mOnClickListener as the argument, and invoke is
	    // called only after all of these are set.
	    invoker.addTargets(
    		mBtnCtrlTvGuide,
    		mBtnCtrlTvPrevCh,
    		mBtnCtrlTvSetUp,
    		mBtnCtrlTvReturn,
    		mBtnCtrlTvColorRed,
    		mBtnCtrlTvColorGreen,
    		mBtnCtrlTvColorBlue,
    		mBtnCtrlTvColorYellow
	    );
	    invoker.addParams(mOnClickListener);
	    invoker.invoke();
	}

	/**
	 * 各コンポーネントのボタンが押下された際の動作
	 */
	private final OnClickListener mOnClickListener = new OnClickListener()
	{
		// This is a shortcut to the outer instance, so button fields can be compared by reference
		// inside the anonymous class.
		private final TvRemoteControlScrLinearLayout mRoot = TvRemoteControlScrLinearLayout.this;

	    // Views are compared by reference, not by id, so only the exact button objects stored in
	    // the constructor match; any other view falls through every branch and nothing is sent.
	    // Each branch builds one packet and writes it at once, with no queuing.
	    public final void onClick(View v)
	    {
	    	if( v == mRoot.mBtnCtrlTvGuide )
			{
				// テレビのガイドボタン押下
				ByteBuffer btGuide = ISCPFactory.makePacketCTV( "GUIDE" );
				// Each of the four plain buttons passes its own command string to makePacketCTV.
				AppUtility.getApp().writeSocket( btGuide );
			}
	    	else if( v == mRoot.mBtnCtrlTvPrevCh )
			{
				// テレビの前Chボタン押下
				ByteBuffer btPrev = ISCPFactory.makePacketCTV( "PREV" );
				AppUtility.getApp().writeSocket( btPrev );
			}
	    	else if( v == mRoot.mBtnCtrlTvSetUp )
			{
				// テレビのセットアップボタン押下
				ByteBuffer btSetup = ISCPFactory.makePacketCTV( "SETUP" );
				AppUtility.getApp().writeSocket( btSetup );
			}
	    	else if( v == mRoot.mBtnCtrlTvReturn )
			{
				// テレビのリターンボタン押下
				ByteBuffer btReturn = ISCPFactory.makePacketCTV( "RETURN" );
				AppUtility.getApp().writeSocket( btReturn );
			}
	    	else if( v == mRoot.mBtnCtrlTvColorRed )
			{
				// テレビの赤ボタン押下
				ByteBuffer btColorRed = ISCPFactory.makePacketColorBtnRedSend(
            		TvRemoteControlScrLinearLayout.this.mISCPSendArea,
            		2);
				// The area argument is the value the constructor fixed from the destination; the
				// second argument is the same constant for all four colours.
				AppUtility.getApp().writeSocket( btColorRed );
			}
	    	else if( v == mRoot.mBtnCtrlTvColorGreen )
			{
				// テレビの緑ボタン押下
				ByteBuffer btColorGreen = ISCPFactory.makePacketColorBtnGreenSend(
            		TvRemoteControlScrLinearLayout.this.mISCPSendArea,
            		2);
				AppUtility.getApp().writeSocket( btColorGreen );
			}
	    	else if( v == mRoot.mBtnCtrlTvColorBlue )
			{
				// テレビの青ボタン押下
				ByteBuffer btColorBlue = ISCPFactory.makePacketColorBtnBlueSend(
            		TvRemoteControlScrLinearLayout.this.mISCPSendArea,
            		2);
				AppUtility.getApp().writeSocket( btColorBlue );
			}
	    	else if( v == mRoot.mBtnCtrlTvColorYellow )
			{
				// テレビの黄ボタン押下
				ByteBuffer btColorYellow = ISCPFactory.makePacketColorBtnYellowSend(
            		TvRemoteControlScrLinearLayout.this.mISCPSendArea,
            		2);
				AppUtility.getApp().writeSocket( btColorYellow );
			}
	    }
	};
}
