package com.zalronex.android.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/** Replaces ShadowTabHost.ShadowTabSpec, which swallows setIndicator()/setContent(): real code runs. */
@Implements(TabHost.TabSpec.class)
public class PassThroughShadowTabSpec {}
