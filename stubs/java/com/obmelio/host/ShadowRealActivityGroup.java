package com.obmelio.host;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Host stand-in: puts Android's own ActivityGroup code back, so a group starts its activities;
 * and a group embedded in another activity (a tab) that finishes ends that activity, as
 * Android's Activity.finish does for a child (Robolectric's only marks the child).
 */
@Implements(ActivityGroup.class)
public class ShadowRealActivityGroup extends ShadowChildActivity {
    @RealObject
    private ActivityGroup mGroup;

    @Implementation
    @Override
    protected void finish() {
        Activity parent = getParent();
        if (parent != null) {
            // On Android, finishFromChild by default finishes the parent itself.
            parent.finishFromChild(mGroup);
        } else {
            super.finish();
        }
    }
}
