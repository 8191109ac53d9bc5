// Stand-in for the Facebook SDK's start call (a sign-in and analytics service, not rebuilt):
// nothing to start here.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
