/*
 * Permission name for cloud-to-device messages, qualified with this package.
 */
package com.zalronex.android;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.zalronex.android.permission.C2D_MESSAGE";
	}

}
