/*
 * Creates a Fragment subclass by reflection through its public Context constructor, returning null
 * when no such constructor exists or construction throws.
 */
package com.zalronex.android.widget;

import android.content.Context;

import java.lang.reflect.Constructor;

public class FragmentFactory
{
    public static Fragment getInstance(Context context,Class<? extends Fragment> clazz)
    {
	Fragment result = null;
	
	try
	{
	    @SuppressWarnings("unchecked")
	    Constructor<? extends Fragment> con = (Constructor<? extends Fragment>) clazz.getConstructor(Context.class);
	    result = con.newInstance(context);
	} catch (Exception e)
	{
	}
	
	return result;
    }
}
