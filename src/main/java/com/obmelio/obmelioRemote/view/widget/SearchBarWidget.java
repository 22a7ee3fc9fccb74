/*
 * Search box with two states. In view state the text is cleared and focus dropped. In edit state a
 * cancel button appears beside a narrowed background and the field takes focus. Touching the field
 * enters edit state, and the cancel button or setStatusByOnStop returns it to view state. A text
 * watcher forwards changes to the registered onSearchListener while booSearchTextStatus is true
 * and swaps a clear icon in and out. Both flags are static, so every instance of this widget reads
 * and writes the same values.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;

/** 検索窓を持つViewクラス */
// CHECKSTYLE:OFF
public class SearchBarWidget extends RelativeLayout {
    /**
     * These codes are used only by setSearchBarState: EDIT shows the cancel button, VIEW hides it.
     */
    private static final int LAYOUT_STATE_EDIT = 2;
    private static final int LAYOUT_STATE_VIEW = 1;
    /**
     * True while the field is editable; it gates both the text forwarded to the listener and the
     * keyboard hiding in the cancel path.
     */
    public static boolean booSearchTextStatus  = false;
    // ソフトキーボードを開いたかどうか
    public static boolean booOpenOrCloseSoft   = false;

    private Drawable      mIconSearchClear;
    private Drawable      mIconSearchDefault;

    private CustomImageButton mSearchCancelButton  = null;
    private RelativeLayout    mBkgndView           = null;

    public EditText      mSearchEditText =null;
    // 入力が空でクリア画像を表示していないかどうか
    private boolean      isnull  = true;

	/** 検索リスナー */
	public interface onSearchListener {
		void onSearchChange( final String searchText );
	}
	private onSearchListener mOnSearchListener = null;

	/** キャンセルボタンのリスナー @see android.view.View.OnClickListener */
	private View.OnClickListener mSearchCancelClickListener = new View.OnClickListener() {
	    @Override
		public void onClick( final View v ) {
	        if ( null != mSearchCancelButton ) {
	            // The cancel button's visibility serves as the edit-state marker here and in the
	            // touch listener.
	            if ( mSearchCancelButton.getVisibility() == View.VISIBLE ) {

	                if ( booSearchTextStatus ) {
	                    ( App.imm ).hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
	                    booOpenOrCloseSoft = false;
	                }

	                setSearchBarState( LAYOUT_STATE_VIEW );
	            }
	        }
	    }

	};

	/** 入力欄のタッチリスナー @see android.view.View.OnTouchListener */
	private View.OnTouchListener mSearchEditTextOnClickListener = new View.OnTouchListener() {

	    @Override
		public boolean onTouch( final View v, final MotionEvent event ) {

	        boolean ret = false;

	        if ( null != mSearchCancelButton ) {
	            if ( mSearchCancelButton.getVisibility() != View.VISIBLE ) {
	                // A touch on the field in view state switches to edit state before the event
	                // is examined further.
	                setSearchBarState( LAYOUT_STATE_EDIT );
	            }
	        }

	        booOpenOrCloseSoft = true;

	        switch ( event.getAction() ) {
	            case MotionEvent.ACTION_UP:
	                // Example: field width 600 and cancel button width 80 give a threshold of 510
	                // (600 - 90). On ACTION_UP over non-empty text, x = 530 clears the text, while
	                // x = 500 falls through.
	                int curX = (int) event.getX();

	                // 右端のクリア画像をタッチしたら入力をクリアする
	                if ( ( curX > ( v.getWidth() - ( mSearchCancelButton.getWidth() + 10 ) ) ) && ( !TextUtils.isEmpty( mSearchEditText.getText() ) ) ) {
	                    // 不要な情報を削除
	                    mSearchEditText.setText( "" );

	                    // 入力タイプを一時的に外してタッチイベントを渡す
	                    int inputType = mSearchEditText.getInputType();
	                    // 0 is InputType.TYPE_NULL; the event goes to the EditText under that
	                    // type, and the saved type is restored straight after.
	                    mSearchEditText.setInputType( 0 );
	                    mSearchEditText.onTouchEvent( event );
	                    mSearchEditText.setInputType( inputType );
	                    // Returning true consumes the event; every other touch returns false, so
	                    // the EditText still handles it.
	                    ret = true;

	                }
	                break;
	            default:
	                break;
	        }

	        return ret;
	    }

	};

	// 入力内容の変化を監視する
	private TextWatcher mSearchTextWatcher = new TextWatcher() {

	    @Override
		public void onTextChanged( final CharSequence s, final int start, final int before, final int count ) {
	        if ( ( null != mOnSearchListener ) && ( booSearchTextStatus ) ) {
	            mOnSearchListener.onSearchChange( s.toString() );
	        }
	    }

	    @Override
		public void beforeTextChanged( final CharSequence s, final int start, final int count, final int after ) {
	    }

	    @Override
		public void afterTextChanged( final Editable s ) {

	        // The isnull flag limits drawable changes to the moments the text goes from empty to
	        // non-empty or back; typing a second letter leaves the icons as they are.
	        if ( TextUtils.isEmpty( s ) ) {
	            // 空ならクリア画像を外す
	            if ( !isnull ) {
	                mSearchEditText.setCompoundDrawablesWithIntrinsicBounds( mIconSearchDefault, null, null, null );
	                isnull = true;
	            }

	        }
	        else {
	            if ( isnull ) {
	                // The left slot keeps the search icon, and the right slot gets the clear icon,
	                // the area the touch listener's right-edge test acts on.
	                mSearchEditText.setCompoundDrawablesWithIntrinsicBounds( mIconSearchDefault, null, mIconSearchClear, null );
	                isnull = false;
	            }
	        }

	    }

	};

	public SearchBarWidget( final Context context, final AttributeSet attrs ) {
		super( context, attrs );

		// viewInit must run first, because logicInit attaches listeners to the views it looks up.
		viewInit( context );
		logicInit();
	}

	public SearchBarWidget( Context context ) {
		super( context );

		viewInit( context );
		logicInit();
	}

	private void viewInit( final Context context ) {

		inflate( context, R.layout.search_bar_layout, this );

        mBkgndView       = (RelativeLayout) findViewById( R.id.bg_search );
        mSearchCancelButton = (CustomImageButton) findViewById( R.id.search_cancel_button );
        mSearchEditText  = (EditText) findViewById( R.id.searchEditText );

        Resources res = this.getResources();
        mIconSearchDefault = res.getDrawable( R.drawable.search_icon );
        mIconSearchClear  = res.getDrawable( R.drawable.btn_search_clear );
	}

	private void logicInit() {
		if ( null != mSearchCancelButton ) {
			mSearchCancelButton.setOnClickListener( mSearchCancelClickListener );
		}

		if ( null != mSearchEditText ) {
			mSearchEditText.setOnTouchListener(mSearchEditTextOnClickListener);
			mSearchEditText.addTextChangedListener( mSearchTextWatcher );
		}

		// Starts in view state; because booSearchTextStatus is static, building a new instance
		// also resets it for every other instance.
		setTextEditable( false );
	}

	/**
	 * Returns a bar in edit state to view state, hiding the keyboard first if the field was
	 * editable; a bar already in view state is left alone.
	 */
	public void setStatusByOnStop() {
		if ( null != mSearchCancelButton ) {
			if ( mSearchCancelButton.getVisibility() == View.VISIBLE ) {
				// 隠す
				if ( booSearchTextStatus ) {
		              ( App.imm ).hideSoftInputFromWindow( mSearchEditText.getWindowToken(), 0);
				    booOpenOrCloseSoft = false;
				}
				setEditMode( false );
				// Usually already true here, since the clear inside setEditMode empties the text
				// and the watcher has reset the icon.
				if ( !isnull ) {
		            mSearchEditText.setCompoundDrawablesWithIntrinsicBounds( mIconSearchDefault, null, null, null );
		            isnull = true;
				}
			}

		}
	}

	public void setTextEditable( boolean isEditable ) {

		if ( isEditable ) {

		    booSearchTextStatus = true;
            mSearchEditText.setFocusableInTouchMode( true );
            mSearchEditText.setFocusable( true );
            mSearchEditText.requestFocus();
		}
		else {
			// 文字列をクリアする場合
		    if ( null != mSearchEditText.getText() ) {
		            mSearchEditText.setText( "" );
		      }
		    booSearchTextStatus = false;

            mSearchEditText.clearFocus();
		}
	}

	private void setSearchBarState( int state ) {
		switch ( state ) {
			case LAYOUT_STATE_VIEW:
				setEditMode( false );
				break;
			case LAYOUT_STATE_EDIT:
				setEditMode( true );
				break;
			default:
				break;
		}
	}

	private void setEditMode( final boolean b ) {
		// Example: bar width 720 and cancel button width 100 give a background width of 610,
		// leaving 10 pixels beside the button.
		if ( b ) {
			// キャンセルボタンの分だけ背景を縮める
			mBkgndView.getLayoutParams().width = ( getWidth() - mSearchCancelButton.getWidth() - 10 );
			mSearchCancelButton.setVisibility( View.VISIBLE );
			setTextEditable( true );
		}
		else {
            // This clear runs while booSearchTextStatus may still be true, so the listener can
            // receive an empty search string on leaving edit state.
            mSearchEditText.setText( "" );
            mBkgndView.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
            mSearchCancelButton.setVisibility(View.INVISIBLE);
            setTextEditable( false );
		}
	}

	public void setOnSearchListener( onSearchListener ol ) {
		// A null listener is ignored, so once a listener is set it cannot be removed through this
		// method.
		if ( ol != null ) {
			mOnSearchListener = ol;
		}
	}
    public String mType2 = Build.MODEL;

}
// CHECKSTYLE:ON
