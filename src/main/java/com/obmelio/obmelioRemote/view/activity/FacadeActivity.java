/*
 * Runs the startup screen: it stores the demo-mode flag, shows a ring animation while a
 * MachineDialog explores for machines, and moves to ApplicationActivity when the dialog reports a
 * choice. The steps are chained through main-thread Handler posts. A deferred runnable starts the
 * ring and schedules mNextAnimationRunnable, which waits for the last frame, checks the explored
 * machine info with at most one retry, starts the background and logo transitions, and posts
 * mResumeExplore so the dialog can go on exploring. If loading the ring runs out of memory, a
 * static image is shown and mResumeExplore runs after the same wait. Before leaving, the window
 * size is recorded on the app object.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.android.view.dialog.DialogBase;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppSetting;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.ExploreMachineThread;
import com.obmelio.obmelioRemote.upnp.UPnPManager;
import com.obmelio.obmelioRemote.view.dialog.MachineDialog;

import java.util.concurrent.TimeUnit;

public final class FacadeActivity extends Activity {
  
	public static final String EXTRA_IS_DEMOMODE_ENABLED = "EXTRA_IS_DEMOMODE_ENABLED";
	
	/**
	 * Milliseconds used for the first last-frame check, for the fallback wait when the ring can't
	 * be loaded, and as the wait passed to the dialog's beginShow.
	 */
	private static final int kAnimWaitTime = 1850;
	
	/**
	 * Upper bound for mRetryCount: a failed check retries only while the incremented count stays
	 * below 2, which allows exactly one retry.
	 */
	private static final int kRetryCount = 2;
	
	/**
	 * Created with the activity on the main thread, so every post through it runs on the UI
	 * thread.
	 */
	private final Handler mLongRunHandler = new Handler();
	
	private MachineDialog  mMachineDlg = null;
	private AnimationDrawable mRingAnimation = null;
	/**
	 * Assigned only in the completion step of mNextAnimationRunnable; recycleBitmap clears the
	 * view background only when this is non-null.
	 */
	private TransitionDrawable mBgAnimation = null;	
	private TransitionDrawable mLogoAnimation = null;
	
	
	/**
	 * Becomes true just before ApplicationActivity is started; while it stays false, onDestroy
	 * releases the Logger and UPnPManager.
	 */
	private boolean mIsAppStarted = false;
	/**
	 * Number of failed machine-info checks since the ring was started; reset to 0 when the ring
	 * starts.
	 */
	private int     mRetryCount   = 0;

	/**
	 * The machine choice and the demo-mode choice from the dialog both take the same path to the
	 * next activity.
	 */
	private final DialogBase.ISelected mMachineSelected = new DialogBase.ISelected() {
		private final FacadeActivity mRoot = FacadeActivity.this;
		@Override
		public final void selected() {
			mRoot.moveToNextActivity();
		}
	};

	private final DialogBase.ISelected mDemoModeSelected = new DialogBase.ISelected() {
		private final FacadeActivity mRoot = FacadeActivity.this;
		@Override
		public final void selected() {
			mRoot.moveToNextActivity();
		}
	};
	
	
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
    	Logger.v("FacadeActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facade);
        
        //
        // DemoMode
        //
        boolean isDemoMode = false;
        // Without an intent or extras, demo mode stays off; the value goes to the app object
        // before animation or discovery begins.
        Intent intent = this.getIntent();
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                isDemoMode = bundle.getBoolean(EXTRA_IS_DEMOMODE_ENABLED, false);
            }
        }
        AppUtility.getApp().setIsDemoMode(isDemoMode);
        
        ImageView image = (ImageView)findViewById(R.id.ImageView_InitialCircle);
        if(image != null) {
        	// An OutOfMemoryError while loading the frames leaves mRingAnimation null, so only
        	// mResumeExplore is scheduled and the ring checks never run.
        	try{
        		image.setBackgroundResource(R.drawable.animation_initial_circle);
                mRingAnimation = (AnimationDrawable)image.getBackground();
            	// start() is deferred with image.post so it runs after onCreate returns, on a
            	// later turn of the UI loop.
            	if(mRingAnimation != null){
            		//アニメーションが動き出した後に、続きの処理を予約
            		image.post(new Runnable(){
            			private final FacadeActivity mRoot = FacadeActivity.this;
						@Override
						public final void run() {
							do{
								if(mRoot.isFinishing()) {
									break;
								}

								// RetryCountのリセットと、次のアニメーションの予約
								mRetryCount = 0;
								if(mRoot.mRingAnimation == null) {
									break;
								}

								mRoot.mRingAnimation.start(); // アニメーション再生の呼び出し
								// The first check for the last frame runs 1850 ms later; until
								// that frame shows, the check reposts itself.
								mRoot.mLongRunHandler.postDelayed(mRoot.mNextAnimationRunnable, kAnimWaitTime);
							}while (false);
						}
            		});
            	}            	
        	} catch(OutOfMemoryError e) {
        		// 回転アニメ無しの初期画像を設定する
        		image.setBackgroundResource(R.drawable.progress_init_complete);
        		
        		// アニメーションの代わりに時間待ちする
        		mLongRunHandler.postDelayed(mResumeExplore, kAnimWaitTime);
        	}
        	
        }

        //
        // Machine Manage Dialogの初期化
        //
        UPnPManager.initialize(this);   

        // Posts don't run until onCreate returns, so this assignment is done before
        // mNextAnimationRunnable reads mMachineDlg.
        mMachineDlg = new MachineDialog(this, 1, 
        		                        mMachineSelected, mDemoModeSelected, null);
  
        mMachineDlg.beginShow(kAnimWaitTime, TimeUnit.MILLISECONDS);
    }

    
    /* (非 Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
    
    	super.onConfigurationChanged(newConfig);
    }

    
    @Override
    protected final void onDestroy() {

    	Logger.v("FacadeActivity", "onDestroy()");

    	// The dialog is stopped and dismissed before the activity goes away, and its field is
    	// nulled so mResumeExplore skips it.
    	if(mMachineDlg != null){
    		mMachineDlg.endShow();
    		mMachineDlg.dismiss();
    		mMachineDlg = null;
    	}

    	this.recycleBitmap();

    	if(!mIsAppStarted){
    		Logger.release();
        	UPnPManager.release();
        }
    	
        super.onDestroy();
    }

    
    
	/**
	 * 次のアクティビティへ移行する
	 */
	private final void moveToNextActivity() {

		// AppSizeの取得
		View root = getWindow().getDecorView();
		int width = root.getWidth();
		int height = root.getHeight();
		AppUtility.getApp().setAppSize(width, height);
		
		
		// 次のActivityへ移動
		mIsAppStarted = true;
		Intent intent = new Intent(this, ApplicationActivity.class);
		// CLEAR_TOP closes any activities above an ApplicationActivity already in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// The fade pair applies only when set right after startActivity; finish() then runs
		// onDestroy with mIsAppStarted already true, so nothing shared is released.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		finish();		
	}
	
	
	/**
	 * クラス内で使用している、ImageViewのbackground解除(bitmapを解放する)
	 */
	private final void recycleBitmap() {
		
		// The do/while(false) just scopes the block. Each branch resets one view's background to
		// resource 0 and nulls its field, so repeat calls do nothing.
		do {


			if(mRingAnimation != null){
				mRingAnimation.stop();
				mRingAnimation = null;
				ImageView imgView = (ImageView) findViewById(R.id.ImageView_InitialCircle);
				if(imgView != null){
					imgView.setBackgroundResource(0);
				}
			}
			
			if(mBgAnimation != null){
				mBgAnimation = null;
				RelativeLayout layOut = (RelativeLayout) findViewById(R.id.RelativeLayout_Main);
				if(layOut != null){
					layOut.setBackgroundResource(0);
				}
			}
			
			if(mLogoAnimation != null){
				mLogoAnimation = null;
				ImageView imgView = (ImageView) findViewById(R.id.ImageView_Logo);
				if(imgView != null){
					imgView.setBackgroundResource(0);
				}
			}

		} while(false);
	}

    /**
     * アニメーションが終了した時に実行される処理
     */
    private final Runnable mNextAnimationRunnable = new Runnable() {
		private final FacadeActivity mRoot = FacadeActivity.this;

		@Override
		public final void run() {
			do{
				if(mRoot.isFinishing()) {
					break;
				}
			
				if(mRoot.mRingAnimation == null) {
					//
					// Animationが停止されている時
					break;
				}

				int framecnt = mRoot.mRingAnimation.getNumberOfFrames();
				
				// Checks whether the frame now drawn is the last one. For example, with 12 frames
				// it compares getFrame(11). If not, it polls again in 100 ms.
				if(mRoot.mRingAnimation.getFrame(framecnt-1) == mRoot.mRingAnimation.getCurrent()){
					
					boolean autoConnection = AppSetting.isAutoConnect();

					ExploreMachineThread.ExploredMachineInfo info = mRoot.mMachineDlg.getExploredMachineInfo();
					
					//
					// 期限内に最新の情報が取れなかった時
					//
					if((info == null) || (!info.isExistRecentItem())) {
						// Trace: the first failure makes the count 1, which is below 2, so it
						// retries in 250 ms if auto-connect is on or info is null. With manual
						// connect and info present, it retries only when no item was found. The
						// second failure makes the count 2 and falls through.
						mRoot.mRetryCount++;
						if(mRoot.mRetryCount < kRetryCount) {
							if(autoConnection || (info == null)) {
								// リトライして再度、最新のMachineの調査を行う
								mRoot.mLongRunHandler.postDelayed(mRoot.mNextAnimationRunnable, 250);
								break;
							}

							//
							// 期限内に取得できたMachine情報リスト数
							//
							int exploredItemCount = info.getItemCount();
							if (0 == exploredItemCount) {
								// 一つもデバイスが存在しない場合はリトライする
								mRoot.mLongRunHandler.postDelayed(mRoot.mNextAnimationRunnable, 250);
								break;
							}
						}
					}

					//
					// 期限内に最新の情報が得られた時 または
					// 手動接続でMachine情報が存在する時 または
					// 最新情報が得られなかったが、リトライ回数に達した時
					//
					ImageView image = (ImageView) mRoot
							.findViewById(R.id.ImageView_InitialCircle);
					if (image != null) {
						image.setBackgroundResource(R.drawable.progress_init_complete);
					}

					// Main画面の背景をアニメーション
					RelativeLayout layOut = 
							(RelativeLayout) mRoot.findViewById(R.id.RelativeLayout_Main);
	        		if(layOut != null) {
	                     TransitionDrawable bg = 
	                    		 (TransitionDrawable)layOut.getBackground();
	                     if(bg != null) {
	                         bg.startTransition(200);
	                     }
	                     // Kept even when null; recycleBitmap acts only on a non-null value.
	                     mBgAnimation = bg;
	        		}

					// ロゴをアニメーションさせる
	        		image = (ImageView) mRoot.findViewById(R.id.ImageView_Logo);
	        		if(image != null) {
	                     TransitionDrawable logoAnimation =
	                    		 (TransitionDrawable)image.getDrawable();
	                     if(logoAnimation != null) {
	                         logoAnimation.startTransition(200);
	                     }
	                     mLogoAnimation = logoAnimation;
	        		}

	        		// 1850 - 1850 + 420 = 420 ms, long enough for the 200 ms transitions to end
	        		// before exploration resumes.
	        		mRoot.mLongRunHandler.postDelayed(mRoot.mResumeExplore, kAnimWaitTime-kAnimWaitTime+420);
				} else {
					//
					// Animationが停止していない時
					//
					mRoot.mLongRunHandler.postDelayed(mRoot.mNextAnimationRunnable, 100);
				}			
			}while (false);
		}
	};
	
	
    /**
     * 通常ではアニメーション終了時に実行される処理
     * アニメーションのリソース読み込みに失敗した時は、初期の画像表示の後に実行される処理
     */
    private final Runnable mResumeExplore = new Runnable(){
		private final FacadeActivity mRoot = FacadeActivity.this;
    	
		@Override
		public final void run(){
			do{
				if(mRoot.isFinishing()){
					break;
				}

				// Null once onDestroy has run, so a late post is a no-op.
				if(mRoot.mMachineDlg != null){
					mRoot.mMachineDlg.resumeExplore();
				}
			}while (false);
		}
    };
}
