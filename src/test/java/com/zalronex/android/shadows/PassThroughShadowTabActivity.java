package com.zalronex.android.shadows;

import android.app.TabActivity;
import org.robolectric.annotation.Implements;

/**
 * Replaces ShadowTabActivity, whose getTabHost() returns a new, empty, detached TabHost instead of the
 * one from the layout: real code runs.
 */
@SuppressWarnings("deprecation")
@Implements(TabActivity.class)
public class PassThroughShadowTabActivity extends PassThroughShadowActivityGroup {}
