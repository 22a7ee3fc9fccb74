package com.obmelio.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host stand-in: puts Android's own TabActivity code back in place of Robolectric's fake. */
@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowActivity {
}
