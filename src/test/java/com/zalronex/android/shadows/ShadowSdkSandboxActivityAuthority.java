package com.zalronex.android.shadows;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ActivityThread.performLaunchActivity (reached from LocalActivityManager.startActivity via
 * ActivityThread.startActivityNow) asks whether the intent targets the SDK sandbox. The real check
 * dereferences ActivityThread.mSystemContext (null under Robolectric) and then calls
 * IPackageManager.getSdkSandboxPackageName(), which Robolectric's fake IPackageManager does not support.
 */
@Implements(
        className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
        isInAndroidSdk = false,
        minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
