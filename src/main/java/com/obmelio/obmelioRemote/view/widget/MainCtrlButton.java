/*
 * Sets the direction pad's six images and sends one ISCP on-screen-display packet per press: up,
 * down, left, right or enter. Each of the three constructors calls setBtnDrawable right after the
 * base constructor, so the images are set whichever way the view is built.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;

import java.nio.ByteBuffer;

/**
 * 上下左右、ENTERがついたコントロールボタンクラス <br/>
 * 
 */
public class MainCtrlButton extends CustomCtrlButtonBase {
	private Context					mRootCont		= null;

	/**
	 * コンストラクタ <br/>
	 * @param context
	 */
	public MainCtrlButton( final Context context ) {
		super( context );

		mRootCont		= context;
		// 各Drawableをセットする
		setBtnDrawable();
	}

	/**
	 * コンストラクタ <br/>
	 * @param context
	 * @param attrs
	 */
	public MainCtrlButton( final Context context, final AttributeSet attrs ) {
		super( context, attrs );

		mRootCont		= context;
		// 各Drawableをセットする
		setBtnDrawable();
	}

	/**
	 * コンストラクタ <br/>
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MainCtrlButton( final Context context, final AttributeSet attrs, final int defStyle ) {
		super( context, attrs, defStyle );

		mRootCont		= context;
		// 各Drawableをセットする
		setBtnDrawable();
	}

	/**
	 * 各Drawableをセットする <br/>
	 */
	private final void setBtnDrawable() {
		// 通常時
		setNormalDrawableResources( R.drawable.btn_ctrl_normal );
		// ENTERボタンを押したときの画像
		setClickedDrawableResources( R.drawable.btn_ctrl_enter );
		// TOPボタンを押したときの画像
		setTopDrawableResources( R.drawable.btn_ctrl_up );
		// BOTTOMボタンを押したときの画像
		setBottomDrawableResources( R.drawable.btn_ctrl_down );
		// LEFTボタンを押したときの画像
		setLeftDrawableResources( R.drawable.btn_ctrl_left );
		// RIGHTボタンを押したときの画像
		setRightDrawableResources( R.drawable.btn_ctrl_right );
	}

	/**
	 * 押された方向に応じたISCPコードを送信する <br/>
	 * 
	 * @param direction
	 */
	@Override
	protected void onClickCtrlBtnAction( final int direction ) {

		ByteBuffer	buffer	= null;

		// Codes handled: 1 up, 2 down, 3 left, 5 right, 0 enter; any other value, including 4,
		// falls to default and writes nothing to the socket.
		switch( direction ) {
		case 1 :
			/** UP * */
			buffer	= ISCPFactory.makePacketOSD_UP();
			// Each case builds a new packet and writes it at once; the local buffer is not carried
			// over between presses.
			AppUtility.getApp().writeSocket( buffer );
			break;
		case 2 :
			/** DOWN * */
			buffer	= ISCPFactory.makePacketOSD_DOWN();
			AppUtility.getApp().writeSocket( buffer );
			break;
		case 3 :
			/** LEFT * */
			buffer	= ISCPFactory.makePacketOSD_LEFT();
			AppUtility.getApp().writeSocket( buffer );
			break;
		case 5 :
			/** RIGHT * */
			buffer	= ISCPFactory.makePacketOSD_RIGHT();
			AppUtility.getApp().writeSocket( buffer );
			break;
		case 0 :
			/** ENTER * */
			buffer	= ISCPFactory.makePacketOSD_ENTER();
			AppUtility.getApp().writeSocket( buffer );
			break;
		default :
			// 上記以外の場合は無処理
			break;
		}
	}
}
