// Stand-in for the Metaps reward SDK (an ad service, not rebuilt): initialize keeps the receiver
// and finishes at once; the offer wall is a plain dialog. It grants no points by itself.
package net.metaps.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class Factory {

    public static Receiver receiver;
    public static boolean initializationFinished;

    public static void initialize(Activity activity, Receiver receiver, String applicationId, int mode) {
        Factory.receiver = receiver;
        initializationFinished = true;
    }

    public static boolean isInitializationFinished() {
        return initializationFinished;
    }

    public static void runInstallReport() {
        Log.i("metaps", "install report");
    }

    public static void launchOfferWall(Activity activity, String userId, String scenario) {
        new AlertDialog.Builder(activity).setTitle("Offer wall").setPositiveButton("Close", null).show();
    }
}
