package com.obmelio.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host stand-in: puts Android's own TabHost.TabSpec code back in place of Robolectric's fake. */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
