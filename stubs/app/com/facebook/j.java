// Stand-in for the ad SDK's start call (ad service, not rebuilt): nothing to start here.
package com.facebook;

import android.content.Context;

public class j {
    public static void a(Context context) {
    }
}
