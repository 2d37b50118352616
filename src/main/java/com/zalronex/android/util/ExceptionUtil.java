/*
 * Walks a throwable's cause chain to tell whether it, or any of its causes, is an
 * UnknownHostException or a SocketException; reaching the end of the chain returns false.
 */
package com.zalronex.android.util;

import java.net.SocketException;
import java.net.UnknownHostException;

public class ExceptionUtil
{
	public static boolean isUnknownHostException(Throwable e)
	{
		while (!(e instanceof UnknownHostException))
		{
			e = e.getCause();
			if (e == null)
			{
				return false;
			}
		}
		return true;
	}

	public static boolean isSocketException(Throwable e) {
		while (!(e instanceof SocketException))
		{
			e = e.getCause();
			if (e == null)
			{
				return false;
			}
		}
		return true;
	}
}
