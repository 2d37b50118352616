package com.zalronex.android.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces ShadowTabHost, which keeps tab specs in its own list (no indicator views, no content): real code runs. */
@Implements(TabHost.class)
public class PassThroughShadowTabHost extends ShadowViewGroup {}
