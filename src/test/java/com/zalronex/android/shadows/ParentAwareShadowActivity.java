package com.zalronex.android.shadows;

import android.app.Activity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's ShadowActivity.getParent() returns a field only its own setParent() fills, so a child
 * started by LocalActivityManager (real Activity.attach() sets the real mParent) sees getParent() == null.
 * Same shadow otherwise (every other @Implementation is inherited from ShadowActivity).
 */
@Implements(Activity.class)
public class ParentAwareShadowActivity extends ShadowActivity {
    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : ReflectionHelpers.getField(realActivity, "mParent");
    }
}
