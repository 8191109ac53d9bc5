// Stand-in for the ad SDK's AdListener (ad service, not rebuilt).
package com.facebook.ads;

public interface d_2 {
    /** loaded */
    void a(a_2 ad);

    /** failed to load */
    void a(a_2 ad, c_2 error);

    /** clicked */
    void b(a_2 ad);

    /** impression logged */
    void c(a_2 ad);
}
