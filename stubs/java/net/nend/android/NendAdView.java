// Stand-in for the nend ad SDK's banner (an ad service, not rebuilt): a plain green bar with a
// word on it.
package net.nend.android;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class NendAdView extends TextView {

    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
        setBackgroundColor(Color.rgb(0x1B, 0x7F, 0x3A));
        setTextColor(Color.WHITE);
    }

    public void loadAd() {
        setText("AD");
    }
}
