package com.zalronex.android.shadows;

import android.app.ActivityGroup;
import org.robolectric.annotation.Implements;

/** Replaces ShadowActivityGroup (whose getCurrentActivity() returns a test-set field): real code runs. */
@Implements(ActivityGroup.class)
public class PassThroughShadowActivityGroup extends ParentAwareShadowActivity {}
