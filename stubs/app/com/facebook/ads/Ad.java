// Stand-in for the ad SDK's Ad type (ad service, not rebuilt): what a listener is told about.
package com.facebook.ads;

public interface Ad {
}
