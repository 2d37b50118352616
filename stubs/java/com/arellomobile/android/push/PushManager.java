/*
 * Stand-in for the push service SDK's PushManager (the real SDK is not served here). It contacts
 * nothing: a start-up registers this device locally and an unregister forgets it, each answered
 * with the registration broadcast the app listens for.
 */
package com.arellomobile.android.push;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
	public static final String REGISTER_BROAD_CAST_ACTION = "com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION";

	private static String sRegistrationId;

	private final Context mContext;

	public PushManager(Context context, String appId, String senderId) {
		mContext = context;
	}

	public void onStartup(Context context) {
		if (sRegistrationId == null) {
			sRegistrationId = UUID.randomUUID().toString();
		}
		sendRegisterBroadcast(context, "REGISTER_EVENT", sRegistrationId);
	}

	public void unregister() {
		String id = sRegistrationId;
		sRegistrationId = null;
		sendRegisterBroadcast(mContext, "UNREGISTER_EVENT", id);
	}

	private static void sendRegisterBroadcast(Context context, String event, String value) {
		Intent intent = new Intent(context.getPackageName() + "." + REGISTER_BROAD_CAST_ACTION);
		intent.putExtra(event, value);
		context.sendBroadcast(intent);
	}
}
