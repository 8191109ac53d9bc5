// Stand-in for the ad SDK's AdError (ad service, not rebuilt).
package com.facebook.ads;

public class c_2 {
    public final int code;
    public final String message;

    public c_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
