package com.obmelio.obmelioRemote.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.Utility;
import com.obmelio.obmelioRemote.R;

/**
 * カスタムダイアログ
 */
public class CustomDialog extends Dialog {
	/** ポジティブボタン */
	public static final int BUTTON1 = -1;
	/** ニュートラルボタン */
	public static final int BUTTON2 = -2;
	/** ネガティブボタン */
	public static final int BUTTON3 = -3;
	/** ポジティブボタン */
	public static final int BUTTON_POSITIVE = BUTTON1;
	/** ニュートラルボタン */
	public static final int BUTTON_NEUTRAL = BUTTON2;
	/** ネガティブボタン */
	public static final int BUTTON_NEGATIVE = BUTTON3;

	/**
	 * Kept to resolve drawable resources in setIcon(int).
	 */
	private Context mContext;
	/** キーダウンイベントリスナー */
	DialogInterface.OnKeyListener mListener;

	/**
	 * スタイルを指定してインスタンスを生成します。
	 * @param context {@link android.content.Context コンテキスト}
	 * @param theme 適用されるテーマの ID
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	/**
	 * インスタンスを生成します。
	 * @param context {@link android.content.Context コンテキスト}
	 */
	public CustomDialog(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * リスナーを指定してボタンにテキストを設定します。
	 * @param whichButton 対象のボタン
	 * @param text テキスト
	 * @param listener リスナー
	 * @see CustomDialog#BUTTON1
	 * @see CustomDialog#BUTTON2
	 * @see CustomDialog#BUTTON3
	 * @see CustomDialog#BUTTON_POSITIVE
	 * @see CustomDialog#BUTTON_NEUTRAL
	 * @see CustomDialog#BUTTON_NEGATIVE
	 */
	public void setButton(int whichButton, CharSequence text,
			OnClickListener listener) {
		switch (whichButton)
		{
		case BUTTON_NEGATIVE:
			setButton3(text, listener);
			break;
		case BUTTON_NEUTRAL:
			setButton2(text, listener);
			break;
		case BUTTON_POSITIVE:
			setButton(text, listener);
			break;
		}
	}

	/**
	 * リスナーを指定してポジティブボタンにテキストを設定します。
	 * @param text テキスト
	 * @param listener リスナー
	 */
	public void setButton(CharSequence text, final OnClickListener listener) {
		// The positive button reports BUTTON1 to its listener.
		Button btn = (Button) this.findViewById(R.id.positiveButton);
		this.setButton(btn, text, new MyClickListener(listener), BUTTON1);
	}

	/**
	 * リスナーを指定してニュートラルボタンにテキストを設定します。
	 * @param text テキスト
	 * @param listener リスナー
	 */
	public void setButton2(CharSequence text, final OnClickListener listener) {
		Button btn = (Button) this.findViewById(R.id.neutralButton);
		// The neutral button reports BUTTON3 to the listener even though BUTTON2 is the neutral
		// constant; callers comparing "which" must expect this.
		this.setButton(btn, text, new MyClickListener(listener), BUTTON3);

	}

	/**
	 * リスナーを指定してネガティブボタンにテキストを設定します。
	 * @param text テキスト
	 * @param listener リスナー
	 */
	public void setButton3(CharSequence text, final OnClickListener listener) {
		Button btn = (Button) this.findViewById(R.id.negativeButton);
		// The negative button reports BUTTON2 to the listener even though BUTTON3 is the negative
		// constant.
		this.setButton(btn, text, new MyClickListener(listener), BUTTON2);
	}

	/**
	 * 横幅調整View
	 */
	private void reconfigreWeighter() {
		Button btn1 = (Button) this.findViewById(R.id.positiveButton);
		Button btn2 = (Button) this.findViewById(R.id.neutralButton);
		Button btn3 = (Button) this.findViewById(R.id.negativeButton);
		// Counts visible buttons; the spacer views are shown only when exactly one remains, so a
		// lone button does not stretch across the full width.
		int count = 0;
		if(btn1.getVisibility() == View.VISIBLE) {
			count++;
		}
		if(btn2.getVisibility() == View.VISIBLE) {
			count++;
		}
		if(btn3.getVisibility() == View.VISIBLE) {
			count++;
		}
		View v1 = this.findViewById(R.id.rightWeighter);
		View v2 = this.findViewById(R.id.leftWeighter);
		if( count == 1 ) {
			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.VISIBLE);
		} else {
			v1.setVisibility(View.GONE);
			v2.setVisibility(View.GONE);
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Dialog#setTitle(java.lang.CharSequence)
	 */
	@Override
	public void setTitle(CharSequence title) {
		TextView tv = (TextView)this.findViewById(R.id.title);
		tv.setText(title);
	}

	/**
	 * Viewを設定します。
	 * @param view View
	 */
	public void setView(View view) {
		LinearLayout layout = (LinearLayout)this.findViewById(R.id.content);
		// Replaces any earlier content so getView always returns the most recent view.
		layout.removeAllViews();
		layout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Viewを取得します。
	 * @return View
	 */
	public View getView() {
		LinearLayout layout = (LinearLayout)findViewById(R.id.content);
		int len = layout.getChildCount();
		// Returns null when no content view has been added.
		return (len == 0) ? null : layout.getChildAt(0);
	}

	/**
	 * アイコンを設定します。
	 * @param icon アイコン
	 */
	public void setIcon (Drawable icon) {
		ImageView iv = (ImageView)findViewById(R.id.icon);
		iv.setImageDrawable(icon);
	}

	/**
	 * アイコンを設定します。
	 * @param iconId アイコンID
	 */
	public void setIcon(int iconId) {
		// Ids of zero or below are ignored and leave the current icon in place.
		if (iconId > 0) {
			Drawable icon = mContext.getResources().getDrawable(iconId);
			ImageView iv = (ImageView)findViewById(R.id.icon);
			iv.setImageDrawable(icon);
		}
	}

	/**
	 * メッセージを設定します。
	 * @param message メッセージ
	 */
	public void setMessage(CharSequence message) {
		TextView tv = (TextView)findViewById(R.id.message);
		// The message view may be absent, so a missing view is skipped silently.
		if (tv != null) {
			tv.setText(message);
		}
	}

	/**
	 * 指定したボタンのButtonオブジェクトを取得します。<br />
	 * <pre>
	 * ボタンタイプ：ボタンID
	 * BUTTON1, BUTTON_POSITIVE：positiveButton
	 * BUTTON2, BUTTON_NEUTRAL：neutralButton
	 * BUTTON3, BUTTON_NEGATIVE：negativeButton
	 * </pre>
	 * @param whichButton ボタンタイプ
	 * @see CustomDialog#BUTTON_POSITIVE
	 * @see CustomDialog#BUTTON1
	 * @see CustomDialog#BUTTON_NEUTRAL
	 * @see CustomDialog#BUTTON2
	 * @see CustomDialog#BUTTON_NEGATIVE
	 * @see CustomDialog#BUTTON3
	 * @return Buttonオブジェクト
	 */
	public Button getButton(int whichButton) {
		Button button = null;
		switch(whichButton) {
		case BUTTON_NEGATIVE:
			button = (Button) this.findViewById(R.id.negativeButton);
			break;
		case BUTTON_NEUTRAL:
			button = (Button) this.findViewById(R.id.neutralButton);
			break;
		case BUTTON_POSITIVE:
			button = (Button) this.findViewById(R.id.positiveButton);
			break;
		}
		// Returns null for any value other than the three button constants.
		return button;
	}

	/**
	 * 各ビルダーの共通メソッド。<br />
	 * 引数で渡されたリスナーをビルダーのリスナーで再ラップし、
	 * ダイアログの各ボタンクリックリスナーをセットします。
	 * @param button ボタンオブジェクト
	 * @param text テキスト
	 * @param listener リスナー
	 * @param buttonType ボタンタイプ
	 */
	private final void setButton(
			Button button, CharSequence text, final OnClickListener listener, final int buttonType) {
		if (button != null) {
			// A null text becomes empty; empty or whitespace-only text hides the button rather
			// than showing a blank one.
			String buttonText = Utility.nvl(text, "").toString();
			if (StringUtility.isNullOrWhiteSpace(buttonText)) {
				button.setVisibility(View.GONE);
			} else {
				button.setVisibility(View.VISIBLE);
				button.setText(buttonText);
				// With a null listener the button keeps any earlier click handler.
				if (listener != null) {
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(View v) {
							listener.onClick(CustomDialog.this, buttonType);
						}
					});
				}
				// Spacing is recalculated only when a button becomes visible, not when one is
				// hidden.
				this.reconfigreWeighter();
			}
		}
	}

	/**
	 * キーダウンリスナーの設定
	 * @param keyListener キーダウンリスナー
	 */
	private final void setKeyListener(DialogInterface.OnKeyListener keyListener) {
		if (keyListener != null) {
			// A null listener leaves any earlier listener in place.
			mListener = new MyKeyListener(keyListener);
		}
	}

	/* (非 javadoc)
	 * @see android.app.Dialog#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When a key listener is set it replaces default key handling entirely, including
		// back-to-cancel.
		return (mListener != null) ? mListener.onKey(this, keyCode, event) : super.onKeyDown(keyCode, event);
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Dialog#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		// Key codes 24 and 25 are consumed here and never reach the dialog or its listeners.
		boolean result =
				(24 == event.getKeyCode()) ||
				(25 == event.getKeyCode()) ?
						true : super.dispatchKeyEvent(event);
		return result;
	}

	/**
	 * ダイアログビルダー
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private Drawable icon = null;
		private String positiveButtonText;
		private String neutralButtonText;
		private String negativeButtonText;
		private View contentView;
		private OnClickListener positiveButtonClickListener;
		private OnClickListener negativeButtonClickListener;
		private OnClickListener neutralButtonClickListener;
		private boolean cancelable = true;
		private DialogInterface.OnKeyListener keyListener;

		/**
		 * コンテキストを指定してインスタンスを生成します。
		 * @param context {@link android.content.Context コンテキスト}
		 */
		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * メッセージを設定します。
		 * @param message メッセージ
		 * @return Builder
		 */
	    public Builder setMessage(String message) {
	        this.message = message;
	        return this;
	    }

	    /**
	     * メッセージを設定します。
	     * @param message メッセージ（リソースID）
	     * @return Builder
	     */
	    public Builder setMessage(int message) {
	        // The cast fails if the resource text is styled and not a plain String.
	        this.message = (String) context.getText(message);
	        return this;
	    }

	    /**
		 * アイコンを設定します。
		 * @param iconId アイコン（リソースID）
		 * @return Builder
		 */
		public Builder setIcon(int iconId) {
			if (iconId > 0) {
				this.icon = context.getResources().getDrawable(iconId);
			}
			return this;
		}

		/**
		 * アイコンを設定します。
		 * @param icon アイコン
		 * @return Builder
		 */
		public Builder setIcon(Drawable icon) {
			this.icon = icon;
			return this;
		}

		/**
		 * タイトルを設定します。
		 * @param title タイトル（リソースID）
		 * @return Builder
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * タイトルを設定します。
		 * @param title タイトル
		 * @return Builder
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * コンテントViewを設定します。
		 * @param v View
		 * @return Builder
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * コンテントViewを設定します。
		 * @param v View
		 * @return Builder
		 */
		public Builder setView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * ダイアログのキャンセル属性を設定します。
		 * @param cancelable キャンセル属性
		 * @return Builder
		 */
		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/**
		 * ポジティブボタンのテキストとリスナーを設定します。
		 * @param positiveButtonText テキスト（リソースID）
		 * @param listener リスナー
		 * @return Builder
		 */
		public Builder setPositiveButton(
				int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * ポジティブボタンのテキストとリスナーを設定します。
		 * @param positiveButtonText テキスト
		 * @param listener リスナー
		 * @return Builder
		 */
		public Builder setPositiveButton(
				String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * ネガティブボタンのテキストとリスナーを設定します。
		 * @param negativeButtonText テキスト（リソースID）
		 * @param listener リスナー
		 * @return Builder
		 */
		public Builder setNegativeButton(
				int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * ネガティブボタンのテキストとリスナーを設定します。
		 * @param negativeButtonText テキスト
		 * @param listener リスナー
		 * @return Builder
		 */
		public Builder setNegativeButton(
				String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * ニュートラルボタンのテキストとリスナーを設定します。
		 * @param neutralButtonText テキスト
		 * @param listener リスナー
		 * @return Builder
		 */
		public Builder setNeutralButton(
				String neutralButtonText,
				DialogInterface.OnClickListener listener) {
			this.neutralButtonText = neutralButtonText;
			this.neutralButtonClickListener = listener;
			return this;
		}

		/**
		 * キーダウンリスナーを設定します。
		 * @param listener キーダウンリスナー
		 * @return Builder
		 */
		public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
			this.keyListener = listener;
			return this;
		}

		/**
		 * カスタムダイアログを生成します。
		 * @return カスタムダイアログ
		 */
		public CustomDialog create() {
			return create(R.style.ThemeDialog);
		}

		/**
		 * スタイルを指定してカスタムダイアログを生成します。
		 * @param theme スタイルID
		 * @return カスタムダイアログ
		 */
		public CustomDialog create(int theme) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE
					);
			final CustomDialog dialog = new CustomDialog(context, theme);
			// Must run before content is added; the custom layout supplies its own title row.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = inflater.inflate(R.layout.dialog_custom, null);
			// The layout is attached first so the findViewById calls in setTitle and setButton
			// find their views.
			dialog.addContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			dialog.setTitle(title);
			if (icon != null) {
				dialog.setIcon(icon);
			}
			dialog.setCancelable(cancelable);
			dialog.setButton(CustomDialog.BUTTON1, positiveButtonText, positiveButtonClickListener);
			dialog.setButton3(negativeButtonText, negativeButtonClickListener);
			dialog.setButton2(neutralButtonText, neutralButtonClickListener);
			dialog.setKeyListener(this.keyListener);

			// add a message
			if (message != null) {
				((TextView) layout.findViewById(R.id.message)).setText(message);
			// OR add a contentView
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.content))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.content))
						.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}

			// Replaces the content added above with the same layout after the message or content
			// view is filled in.
			dialog.setContentView(layout);
			return dialog;
		}
	}

	/**
	 * ボタンクリックリスナー
	 */
	private final class MyClickListener implements OnClickListener {
		OnClickListener mListener;
		/**
		 * ボタンクリックリスナーを指定してインスタンスを生成します。
		 * @param listener ボタンクリックリスナー
		 */
		MyClickListener(OnClickListener listener) {
			mListener = listener;
		}

		/* (非 Javadoc)
		 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (mListener != null) {
				mListener.onClick(dialog, which);
			}
			// Every button click dismisses the dialog after the caller's listener runs, even with
			// no listener.
			dialog.dismiss();
		}
	}

	/**
	 * キーダウンリスナー
	 */
	private final class MyKeyListener implements DialogInterface.OnKeyListener {
		DialogInterface.OnKeyListener mKeyListener;
		/**
		 * キーダウンリスナーを指定してインスタンスを生成します。
		 * @param listener キーダウンリスナー
		 */
		MyKeyListener(DialogInterface.OnKeyListener listener) {
			mKeyListener = listener;
		}

		/* (非 Javadoc)
		 * @see android.content.DialogInterface.OnKeyListener#onKey(android.content.DialogInterface, int, android.view.KeyEvent)
		 */
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returns false, meaning unhandled, when the wrapped listener is null.
			return (mKeyListener != null) ? mKeyListener.onKey(dialog, keyCode, event) : false;
		}
	}

}
