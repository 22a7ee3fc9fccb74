package com.obmelio.host;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in: puts Android's own ActivityGroup code back, so a group starts its activities;
 * and a group embedded in another activity (a tab) that finishes ends that activity, as
 * Android's Activity.finish does for a child (Robolectric's only marks the child, and its
 * getParent() does not know the parent that Android's LocalActivityManager gave the group).
 */
@Implements(ActivityGroup.class)
public class ShadowRealActivityGroup extends ShadowActivity {
    @RealObject
    private ActivityGroup mGroup;

    @Implementation
    @Override
    protected void finish() {
        Activity parent = ReflectionHelpers.getField(mGroup, "mParent");
        if (parent != null) {
            parent.finishFromChild(mGroup);
        } else {
            super.finish();
        }
    }
}
