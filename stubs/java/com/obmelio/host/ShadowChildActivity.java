package com.obmelio.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in: an activity that a group runs (LocalActivityManager) has that group as its parent,
 * as Android sets it; Robolectric's ShadowActivity answers getParent() from a field of its own that
 * stays null for them.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends org.robolectric.shadows.ShadowActivity {
    @RealObject
    private Activity mActivity;

    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        // Reads the mParent field of Activity by reflection.
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(mActivity, "mParent");
    }
}
