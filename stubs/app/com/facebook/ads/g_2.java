// Stand-in for the ad SDK's banner AdView (ad service, not rebuilt). There is no ad network here:
// a() answers later, on the main thread, as a network with nothing to serve does, through the
// listener's error method. With nothing to show, it takes no room.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class g_2 extends View implements a_2 {
    private d_2 listener;

    public g_2(Context context, String placementId, f_2 size) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdListener(d_2 listener) {
        this.listener = listener;
    }

    /** Releases the banner: a pending answer no longer reaches the listener. */
    public void destroy() {
        listener = null;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(g_2.this, new c_2(1001, "No fill"));
                }
            }
        });
    }
}
