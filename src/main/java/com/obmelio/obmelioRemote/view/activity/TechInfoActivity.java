/*
 * Lists tech info entries fetched from a remote property list and plays the chosen entry's Wi-Fi
 * content URL as video. onCreate shows a processing dialog and submits mParseXml to a thread pool.
 * That runnable retries the parse, posts the result array to mHandler and dismisses the dialog;
 * mHandler then fills the list or sets the empty text. mOldConfig is saved across recreation and
 * compared with each new configuration.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.android.view.dialog.DialogBase;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.TechInfoArrayAdapter;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.ThreadPoolManager;
import com.obmelio.obmelioRemote.model.TechInfo;
import com.obmelio.obmelioRemote.view.dialog.ProcessingDialog;
import com.obmelio.obmelioRemote.web.xml.TechInfoXmlDomParser;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

public final class TechInfoActivity extends ListActivity {

	final private String mClassName = getClass().getSimpleName();

	private Configuration mOldConfig = null;
	private TextView mEmptyText = null;
	private Future<?> mParseXmlFuture = null;
	private ProcessingDialog mProcessingDialog = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A copy is taken so that the stored baseline is a separate Configuration object from the
		// one the resources hold.
		Configuration newConfig = new Configuration(getResources().getConfiguration());
		int action = 0;
		if (savedInstanceState != null) {
			Configuration config = savedInstanceState.getParcelable("Configuration");
			action = AppUtility.getConfigurationChangedAction(config, newConfig);
		}

		// Without connection info, or when AppUtility reports action 1 against the saved
		// configuration, the activity finishes before any layout or fetch.
		if (AppUtility.getApp().isExistsConnectionInfo() && (action != 1)) {
			mOldConfig = newConfig;
			setContentView(R.layout.activity_tech_info);
			mEmptyText = (TextView) findViewById(android.R.id.empty);
			mProcessingDialog = new ProcessingDialog(this);
			mProcessingDialog.setTitle(R.string.ui_music_msg_connecting);
			mProcessingDialog.setCancelled(mProcessingCancelled);
			mProcessingDialog.show();
			ScheduledExecutorService executor = ThreadPoolManager.getThreadPool(0);
			mParseXmlFuture = executor.submit(mParseXml);
		}
		else {
			finish();
		}
	}



	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the baseline configuration that onCreate compares with the current one after
		// recreation.
		if ((outState != null) && (mOldConfig != null)) {
			outState.putParcelable("Configuration", mOldConfig);
		}
	}

	@Override
	protected void onDestroy() {
		if (mParseXmlFuture != null) {
			// cancel(false) does not interrupt a parse that is already running, so that runnable
			// may still post its message and dismiss the dialog.
			mParseXmlFuture.cancel(false);
		}
		if (mProcessingDialog != null) {
			mProcessingDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int action = AppUtility.getConfigurationChangedAction(mOldConfig, newConfig);
		switch (action) {
		case 1:
			finish();
			break;
		default:
			if (newConfig != null) {
				// Other actions keep the activity and move the baseline to the new configuration.
				mOldConfig = new Configuration(newConfig);
			}
			break;
		}
	}


	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Object o = l.getItemAtPosition(position);
		// Rows whose item is not a TechInfo are ignored.
		if (o instanceof TechInfo) {
			TechInfo info = (TechInfo) o;
			String url = info.getContentUrlWifi();
			Uri videoUrl = Uri.parse(url);
			Intent videoPlay = new Intent(Intent.ACTION_VIEW, videoUrl);
			videoPlay.setDataAndType(videoUrl, "video/*");
			startActivity(videoPlay);
		}
	}


	private Runnable mParseXml = new Runnable() {
		private TechInfoActivity mRoot = TechInfoActivity.this;
		@Override
		public void run() {
			TechInfo[] items = null;
			TechInfoXmlDomParser parser = new TechInfoXmlDomParser("http://vstsrv.example/iphone/TechInfoMovieList.plist");
			final int count_max = 5;
			int count = 0;
			// Retries while the result is null or empty: at most five parses, with a one-second
			// sleep before each one after the first, so up to about four seconds of waiting.
			while (((items == null) || (items.length == 0)) && (count < count_max)) {
				if (count > 0) {
					Utility.sleep(1000);
				}
				parser.execute();
				items = parser.getResult();
				count++;
				Logger.v(mRoot.mClassName, "Get Tech Info. trial count = " + count);
			}
			// The array, which may still be null or empty after five tries, goes to mHandler to be
			// applied on the thread that created the activity.
			Message msg = mRoot.mHandler.obtainMessage(0, items);
			mRoot.mHandler.sendMessage(msg);
			if (mRoot.mProcessingDialog != null) {
				mRoot.mProcessingDialog.dismiss();
			}
		}
	};

	private Handler mHandler = new Handler() {
		private TechInfoActivity mRoot = TechInfoActivity.this;
		@Override
		public void handleMessage(Message msg) {
			// A non-null array, even an empty one, becomes the adapter; only a null result shows
			// the not-found text.
			if ((msg.obj != null) && (msg.obj instanceof TechInfo[])) {
				TechInfo[] items = (TechInfo[]) msg.obj;
				TechInfoArrayAdapter adapter = new TechInfoArrayAdapter(mRoot, items);
				mRoot.setListAdapter(adapter);
			}
			else {
				if (mRoot.mEmptyText != null) {
					mRoot.mEmptyText.setText(R.string.ui_toast_msg_info_not_found);
				}
			}
		}
	};

	/**
	 * Cancelling the processing dialog closes the activity, and onDestroy then cancels the pending
	 * fetch.
	 */
	private DialogBase.ISelected mProcessingCancelled = new DialogBase.ISelected() {
		private TechInfoActivity mRoot = TechInfoActivity.this;
		public void selected() {
			mRoot.finish();
		}
	};
}
