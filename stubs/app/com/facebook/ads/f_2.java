// Stand-in for the ad SDK's AdSize (ad service, not rebuilt): a is the standard banner.
package com.facebook.ads;

public class f_2 {
    public static final f_2 a = new f_2(50);
    public final int height;

    private f_2(int height) {
        this.height = height;
    }
}
