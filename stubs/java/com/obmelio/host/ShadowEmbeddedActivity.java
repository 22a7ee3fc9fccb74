package com.obmelio.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in: Robolectric's ShadowActivity answers getParent() from a field of its own that
 * only its setParent fills, so an activity that a group embeds (LocalActivityManager) has no
 * parent; this one answers the parent Android gave the activity when it attached it.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

    @RealObject
    private Activity mActivity;

    @Implementation
    protected Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(mActivity, "mParent");
    }
}
