// Stand-in for the ad SDK's AdSize (ad service, not rebuilt): BANNER_HEIGHT_50 is the standard banner.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
