// Stand-in for the AID ad SDK (an ad service, not rebuilt): showDialog shows a plain ad dialog;
// the exit ad's button ends the activity.
package jp.live_aid.aid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AdController {

    public enum DialogType { ON_DEMAND, ON_EXIT }

    private final Activity activity;
    public boolean preloading;

    public AdController(String mediaCode, Activity activity) {
        this.activity = activity;
    }

    public void startPreloading() {
        preloading = true;
    }

    public void stopPreloading() {
        preloading = false;
    }

    public void showDialog(DialogType type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage("AD");
        if (type == DialogType.ON_EXIT) {
            builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            }).setNegativeButton("Back", null);
        } else {
            builder.setPositiveButton("Close", null);
        }
        builder.show();
    }
}
