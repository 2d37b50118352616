/*
 * Fixed build flags; this build is set for release rather than debug.
 */
package com.zalronex.android;

/**
 * Application build configurations
 *
 */
public class Build {
	public static final boolean DEBUG_MODE = false;
	public static final boolean RELEASE_MODE = true;
}
