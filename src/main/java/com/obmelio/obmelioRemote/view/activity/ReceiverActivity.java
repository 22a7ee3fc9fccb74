/*
 * Activity with no layout or behaviour of its own; both overrides only pass through to the
 * framework.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

public final class ReceiverActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
