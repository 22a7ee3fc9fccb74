/*
 * Builds the app's settings screen from R.xml.preference and gives each entry a custom row layout
 * with a white title and a light-gray summary. Clicks open the tech-info screen (on Wi-Fi only),
 * end the screen with result 200 for demo mode, or show the license or reset dialog through
 * showDialog and onCreateDialog. The current Configuration is kept in mOldConfig and saved under
 * "Configuration". On recreation or onConfigurationChanged,
 * AppUtility.getConfigurationChangedAction compares it with the new one, and a result of 1 closes
 * the screen. The caller reads RESULT_CANCELED by default, 200 for demo mode or 100 after a data
 * reset.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;

import com.obmelio.commonLib.android.AndroidUtility;
import com.obmelio.commonLib.android.NetworkUtility;
import com.obmelio.commonLib.android.PreferenceUtility;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.ScreenController;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog.Builder;

import java.io.IOException;
import java.io.InputStreamReader;

public final class ApplicationPreferenceActivity extends PreferenceActivity
{
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog.
	 */
	private static final int		DIALOG_ID_LICENSE				= 1;
	private static final int		DIALOG_ID_CHECK_INITIALIZING	= 2;
	/**
	 * Last configuration seen; stays null when onCreate finishes early, so nothing is saved or
	 * compared from it then.
	 */
	private Configuration			mOldConfig						= null;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String keyAutoLock;
		String keyVibration;
		String keyAutoConnect;
		String keyDemoMode;
		String keyHowTo;
		String keyTechInfo;
		String keyInitialize;
		String keyLicense;
		String keyVersionInfo;

		// 現在のコンフィグレーションを取得
		Resources res = getResources();
		// A copy, so the stored snapshot is not tied to the Resources object's own configuration
		// instance.
		Configuration config = new Configuration(res.getConfiguration());

		// Stays 0 on a first launch, so only a recreation with a saved configuration can trigger
		// the close action.
		int changed = 0;
		if (savedInstanceState != null)
		{
			Configuration oldConfig = savedInstanceState.getParcelable("Configuration");
			changed = AppUtility.getConfigurationChangedAction(oldConfig, config);
		}

		// Entries are set up only if connection info exists and the config change is not action 1;
		// otherwise the screen closes at once.
		if ((AppUtility.getApp().isExistsConnectionInfo()) && (changed != 1))
		{
			// Default result, replaced by 200 in demo mode or 100 after a reset.
			setResult(RESULT_CANCELED);
			mOldConfig = config;
			addPreferencesFromResource(R.xml.preference);

			// スリープ監視/Auto Lock
			keyAutoLock = getString(R.string.pref_key_is_auto_lock);
			CheckBoxPreference isAutoLock = (CheckBoxPreference) findPreference(keyAutoLock);
			setLayoutResource(isAutoLock);
			changeTitleColor(isAutoLock);
			// Applies keep-screen-on at once; returning true lets the checkbox store the new
			// value.
			isAutoLock.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					boolean state = ((Boolean) newValue).booleanValue();
					ScreenController.setKeepScreenOn(ApplicationPreferenceActivity.this, state);
					return (true);
				}
			});

			// 操作時にバイブレーションを鳴らす
			keyVibration = getString(R.string.pref_key_is_vibrate);
			CheckBoxPreference isVibrate = (CheckBoxPreference) findPreference(keyVibration);
			setLayoutResource(isVibrate);
			changeTitleColor(isVibrate);

			// 次回起動時に自動接続する
			keyAutoConnect = getString(R.string.pref_key_is_auto_connect);
			CheckBoxPreference isAutoConnect = (CheckBoxPreference) findPreference(keyAutoConnect);
			setLayoutResource(isAutoConnect);
			changeTitleColor(isAutoConnect);

			// 使い方
			keyHowTo = getString(R.string.pref_key_how_to_use);
			PreferenceScreen howTo = (PreferenceScreen) findPreference(keyHowTo);
			// This entry and the next two are null-checked, so the XML may omit them without a
			// crash.
			if (howTo != null)
			{
				setLayoutResource(howTo);
				changeTitleColor(howTo);
			}

			// 技術情報
			keyTechInfo = getString(R.string.pref_key_tech_info);
			PreferenceScreen techInfo = (PreferenceScreen) findPreference(keyTechInfo);
			if (techInfo != null)
			{
				setLayoutResource(techInfo);
				changeTitleColor(techInfo);

				techInfo.setOnPreferenceClickListener(new OnPreferenceClickListener()
				{
					private final ApplicationPreferenceActivity	mRoot	= ApplicationPreferenceActivity.this;

					@Override
					public boolean onPreferenceClick(Preference preference)
					{
						Context context = mRoot.getApplicationContext();
						// Tech info opens only on Wi-Fi; otherwise a short toast explains why.
						boolean isWifiConnected = NetworkUtility.isWifiConnected(context);
						if (isWifiConnected == true)
						{
							Intent intent = new Intent(mRoot, TechInfoActivity.class);
							// CLEAR_TOP brings an existing TechInfoActivity forward, closing those
							// above it, instead of stacking a second copy.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mRoot.startActivity(intent);
						}
						else
						{
							AndroidUtility.showToastShort(mRoot, R.string.ui_toast_msg_wifi_invalid);
						}

						return (true);
					}
				});
			}

			// Demo Mode
			keyDemoMode = getString(R.string.pref_key_demo_mode);
			PreferenceScreen demoMode = (PreferenceScreen) findPreference(keyDemoMode);
			if (demoMode != null)
			{
				setLayoutResource(demoMode);
				changeTitleColor(demoMode);
				demoMode.setOnPreferenceClickListener(new OnPreferenceClickListener()
				{
					private final ApplicationPreferenceActivity	mRoot	= ApplicationPreferenceActivity.this;

					@Override
					public boolean onPreferenceClick(Preference preference)
					{
						// Code 200 tells the calling activity to start demo mode.
						mRoot.setResult(200);
						mRoot.finish();
						return (true);
					}
				});
			}

			// 初期化
			keyInitialize = getString(R.string.pref_key_initialize);
			PreferenceScreen initialize = (PreferenceScreen) findPreference(keyInitialize);
			setLayoutResource(initialize);
			changeTitleColor(initialize);
			initialize.setOnPreferenceClickListener(new OnPreferenceClickListener()
			{
				private final ApplicationPreferenceActivity	mRoot	= ApplicationPreferenceActivity.this;

				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					// The dialog is built by onCreateDialog on first use; the legacy showDialog
					// API then reuses it for the same id.
					mRoot.showDialog(DIALOG_ID_CHECK_INITIALIZING);
					return (true);
				}
			});

			// ライセンス条項
			keyLicense = getString(R.string.pref_key_license);
			PreferenceScreen license = (PreferenceScreen) findPreference(keyLicense);
			setLayoutResource(license);
			changeTitleColor(license);
			license.setOnPreferenceClickListener(new OnPreferenceClickListener()
			{
				private final ApplicationPreferenceActivity	mRoot	= ApplicationPreferenceActivity.this;

				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					mRoot.showDialog(DIALOG_ID_LICENSE);
					return (true);
				}
			});

			// バージョン情報
			keyVersionInfo = getString(R.string.pref_key_version_info);
			PreferenceScreen versionInfo = (PreferenceScreen) findPreference(keyVersionInfo);
			setLayoutResource(versionInfo);
			changeTitleColor(versionInfo);
		}
		else
		{
			// 接続情報がない場合などは画面を閉じる
			finish();
		}
	}

	@Override
	protected final void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// The config is saved only after onCreate did the full setup, so the next instance can
		// detect a close-worthy change.
		if ((outState != null) && (mOldConfig != null))
		{
			outState.putParcelable("Configuration", mOldConfig);
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		int diff;
		// Compares against the last accepted configuration, not the one from onCreate, because
		// mOldConfig is updated below.
		diff = AppUtility.getConfigurationChangedAction(mOldConfig, newConfig);
		switch (diff)
		{
			case 1:
				finish();
				break;

			default:
				if (newConfig != null)
				{
					// A copy of the new config becomes the baseline for the next change.
					mOldConfig = new Configuration(newConfig);
				}
				break;
		}
	}

	@Override
	public final Dialog onCreateDialog(int id)
	{
		// Unknown ids fall through and return null, so no dialog is shown.
		Dialog dialog = null;
		Builder builder;

		switch (id)
		{
			case DIALOG_ID_LICENSE:
				InputStreamReader isr = null;
				StringBuilder builderInternal = null;

				try
				{
					// Reads the asset in 2048-char chunks; read returns -1 at the end of the
					// stream, which stops the loop.
					builderInternal = new StringBuilder(2048);
					char[] buf = new char[2048];
					AssetManager assets = getResources().getAssets();
					isr = new InputStreamReader(assets.open("notice.html"));
					int readed = 0;
					while ((readed = isr.read(buf)) >= 0)
					{
						// Only the chars actually read are appended, since the last chunk is
						// usually shorter than the buffer.
						builderInternal.append(buf, 0, readed);
					}
				}
				catch (IOException ie)
				{
					// 読み込めた分だけ表示する
				}
				finally
				{
					if (isr != null)
					{
						try
						{
							// Closing in finally releases the asset stream even when reading
							// failed partway.
							isr.close();
						}
						catch (IOException e)
						{
							// 処理なし
						}
					}
				}

				// builderInternal is created before any I/O can throw, so it is non-null here and
				// holds whatever text was read, possibly empty.
				WebView view = new WebView(this);
				// No base URL; the text is rendered as UTF-8 HTML.
				view.loadDataWithBaseURL(null, builderInternal.toString(), "text/html", "utf-8", null);

				// The license dialog has a title and content view but no buttons.
				builder = new Builder(this);
				builder.setTitle(getString(R.string.ui_dlg_title_info));
				builder.setContentView(view);
				dialog = builder.create();
				break;

			case DIALOG_ID_CHECK_INITIALIZING:
				builder = new Builder(this);
				builder.setTitle(getString(R.string.ui_dlg_initialize_title));
				builder.setMessage(getString(R.string.ui_dlg_initialize_msg));
				builder.setPositiveButton(getString(R.string.ui_button_ok),
						new android.content.DialogInterface.OnClickListener()
						{
							private final ApplicationPreferenceActivity	mRoot	= ApplicationPreferenceActivity.this;

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Wipes the stored settings and the database, then returns 100 so
								// the caller can react to the reset.
								this.mRoot.resetAllData();
								this.mRoot.setResult(100);
								this.mRoot.finish();
							}
						});
				builder.setNegativeButton(getString(R.string.ui_button_cancel), null);
				dialog = builder.create();
				break;

			default:
				break;
		}

		return (dialog);
	}

	private final void changeTitleColor(Preference pre)
	{
		// The span covers the whole title, from 0 to its length, so all of it turns white; the
		// summary gets light gray in the same way.
		SpannableString spannableString = new SpannableString(pre.getTitle());
		spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannableString.length(), 0);
		pre.setTitle(spannableString);

		spannableString = new SpannableString(pre.getSummary());
		spannableString.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, spannableString.length(), 0);
		pre.setSummary(spannableString);
	}

	private final void setLayoutResource(Preference preference)
	{
		if (preference != null)
		{
			// Every styled entry uses the app's own row layout instead of the platform default.
			preference.setLayoutResource(R.layout.preference_app);
		}
	}

	private final void resetAllData()
	{
		// Clears the shared preferences first, then the database through the facade.
		PreferenceUtility.clear(this);
		ObmelioRemoteFacade.vanishDatabase();
	}
}
