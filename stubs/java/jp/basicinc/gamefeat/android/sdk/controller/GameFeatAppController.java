// Stand-in for the GameFeat ad SDK's controller (an ad service, not rebuilt): it only keeps
// whether the icon ads are running.
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.content.Context;

public class GameFeatAppController {

    public boolean iconAdRunning;

    public void activateGF(Context context, boolean a, boolean b, boolean c) {
    }

    public void init(Activity activity) {
    }

    public void setRefreshInterval(int seconds) {
    }

    public void startIconAd() {
        iconAdRunning = true;
    }

    public void stopIconAd() {
        iconAdRunning = false;
    }
}
