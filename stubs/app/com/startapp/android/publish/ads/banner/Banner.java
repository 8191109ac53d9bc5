// Stand-in for the fallback ad network's banner (ad service, not rebuilt): a plain placeholder
// that shows the word "Ad".
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class Banner extends TextView {
    public Banner(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 193, 7));
        setPadding(24, 8, 24, 8);
    }
}
