package com.obmelio.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host stand-in: puts Android's own TabHost code back in place of Robolectric's fake. */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
