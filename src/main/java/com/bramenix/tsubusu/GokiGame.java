/*
 * Hosts the cocos2d-x game as an Android activity and gives it static entry points for banner and
 * icon ads, ad dialogs, the offer wall, review and registration dialogs, tweeting and local
 * notifications, plus native callbacks into the game library. onCreate fills the static fields
 * that every static helper reads: the activity, the context, the PROFILE preferences and their
 * editor, the ad controllers and the two icon rows. None of those helpers may run before onCreate.
 * UI work goes through runOnUiThread or through small AsyncTasks whose onPostExecute runs on the
 * main thread. The COUNT2 preference records acceptance of the terms and is read both here and by
 * RegistrationTask.
 */
package com.bramenix.tsubusu;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Calendar;
import java.util.Random;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;
import jp.live_aid.aid.AdController;

import net.metaps.sdk.Factory;
import net.metaps.sdk.Offer;
import net.metaps.sdk.Receiver;
import net.nend.android.NendAdView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import twitter4j.AsyncTwitter;
import twitter4j.auth.RequestToken;

/**
 * Implements the offer-wall Receiver interface so that point grants arrive in retrieve below.
 */
public class GokiGame extends Cocos2dxActivity implements Receiver {

    static {
        // The native library has to be loaded before any of the native methods below are invoked,
        // and this static initializer runs when the class is first used.
        System.loadLibrary("cocos2dcpp");
    }

    /**
     * Implemented in the native library; the review listeners call it once the user either opens
     * the store page or picks the never-show button.
     */
    static native void setReviewComp();

    static native void addRewardResult(int pointNum);

    /**
     * Receives the player name from the registration dialog, or "NoName" when the field was left
     * empty.
     */
    static native void firstRegistration(String name);

    /**
     * Points at the most recently created instance; the static helpers use it to reach the UI
     * thread, resources and system services.
     */
    static Activity activity = null;
	static Context context = null;
	/**
	 * PROFILE preferences, where COUNT2 is 1 after the terms are accepted and 0 before that or
	 * after declining.
	 */
	static SharedPreferences pref;
	static SharedPreferences.Editor editor;
    static NendAdView adViewNend = null;
    static GameFeatAppController gfAppController = null;
    static LinearLayout linearLayoutTop = null;
    static LinearLayout linearLayoutBottom = null;
    static AdController mAidAdController = null;
    private static AsyncTwitter mTwitter;
    private RequestToken mReqToken;

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
		context = getApplicationContext();
		pref = getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
		editor = pref.edit();

        // The AID controller is built once per process because a later onCreate finds it already
        // set, while gfAppController is rebuilt on every onCreate.
        if(mAidAdController == null){
            mAidAdController = new AdController(getString(R.string.aid_ad), this);
        }
        gfAppController = new GameFeatAppController();
        gfAppController.activateGF(this, false, true, false);

        // onCreate runs on the UI thread, so runOnUiThread executes this block at once and both
        // icon rows exist before onCreate returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gfAppController.init(activity);
                gfAppController.setRefreshInterval(30);

                RelativeLayout mRelativeLayout = new RelativeLayout(activity);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT
                );
                // A full-screen RelativeLayout is layered over the game view to hold the top and
                // bottom icon rows.
                activity.addContentView(mRelativeLayout, params);

                linearLayoutTop = new LinearLayout(activity);
                linearLayoutTop.setOrientation(LinearLayout.HORIZONTAL);

                float density = getResources().getDisplayMetrics().density;

                RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lparams.setMargins(0, 0, 0, 0);
                mRelativeLayout.addView(linearLayoutTop, lparams);

                // Converts 55 dp to pixels with rounding; at density 2.0 this gives (int)110.5 =
                // 110 px for each side of an icon.
                int width = (int)(55 * density + 0.5f);
                int height = (int)(55 * density + 0.5f);

                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, height);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width, height);
                RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(width, height);
                RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(width, height);

                params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params4.addRule(RelativeLayout.CENTER_HORIZONTAL);

                // 10 dp becomes 20 px at density 2.0, so the top icons get 10 px offsets from
                // margin/2 and 30 px from margin*3/2.
                int margin = (int)(10 * density + 0.5f);
                params1.setMargins(margin / 2, margin / 2, 0, 0);
                params2.setMargins(0, margin / 2, 0, margin / 2);
                params3.setMargins(margin *3/2, margin / 2, 0, 0);
                params4.setMargins(0, margin/2,0, margin *3/2);

                GameFeatIconView gfIconView41 = new GameFeatIconView(activity);
                linearLayoutTop.addView(gfIconView41, params1);
                GameFeatIconView gfIconView42 = new GameFeatIconView(activity);
                linearLayoutTop.addView(gfIconView42, params2);
                GameFeatIconView gfIconView43 = new GameFeatIconView(activity);
                linearLayoutTop.addView(gfIconView43, params3);
                GameFeatIconView gfIconView44 = new GameFeatIconView(activity);
                linearLayoutTop.addView(gfIconView44, params4);


                // All six icon views attach to the same controller, whose refresh interval was set
                // to 30 above.
                gfIconView41.addLoader(gfAppController);
                gfIconView42.addLoader(gfAppController);
                gfIconView43.addLoader(gfAppController);
                gfIconView44.addLoader(gfAppController);

                linearLayoutBottom = new LinearLayout(activity);
                linearLayoutBottom.setOrientation(LinearLayout.HORIZONTAL);

                RelativeLayout.LayoutParams lparams2 = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lparams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mRelativeLayout.addView(linearLayoutBottom, lparams2);

                width = (int)(55 * density + 0.5f);
                height = (int)(55 * density + 0.5f);

                LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(width, height);

                // Both bottom icons share one LayoutParams, 55 dp square with a 3 dp left gap,
                // which is 6 px at density 2.0.
                margin = (int) (3 * density + 0.5f);
                params5.setMargins(margin, 0, 0, 0);

                GameFeatIconView gfIconView61 = new GameFeatIconView(activity);
                linearLayoutBottom.addView(gfIconView61, params5);
                GameFeatIconView gfIconView62 = new GameFeatIconView(activity);
                linearLayoutBottom.addView(gfIconView62, params5);

                gfIconView61.addLoader(gfAppController);
                gfIconView62.addLoader(gfAppController);

                // The top row starts hidden until showGameFeat runs, while the bottom row starts
                // visible.
                if(gfAppController != null) linearLayoutTop.setVisibility(View.INVISIBLE);
            }
        });

        // Reads a stored integer id, which is 0 when none was saved, and passes it to
        // DataMainingHelper; both helper tasks start again on every onCreate.
        SharedPreferences dmPref = getSharedPreferences(Const.KEY_PREF,MODE_PRIVATE);
        int nakanishi_id = dmPref.getInt(Const.KEY_ID, 0);
        DataMainingHelper help = new DataMainingHelper(getApplicationContext(),nakanishi_id);
        help.execute(new String[]{});

        HouseAdManager houseAdManager = new HouseAdManager(this);
        houseAdManager.execute(new String[]{});
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests RGB565 color with no alpha channel, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        mGLSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return mGLSurfaceView;
    }

    @Override
    public void onResume () {
        super.onResume();
        // Ad preloading and icon rotation run only between onResume and onPause.
        mAidAdController.startPreloading();
        gfAppController.startIconAd();

        // The offer-wall SDK is initialized on every resume with this activity as its Receiver;
        // OfferWallListener does nothing until this initialization has finished.
        Factory.initialize(activity, this, activity.getString(R.string.application_id), 0);

        // インストールレポートを送信
        try {
            // A failure is only printed, so a failed install report cannot abort onResume.
            Factory.runInstallReport();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mAidAdController.stopPreloading();
        gfAppController.stopIconAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the whole process after teardown, so static fields such as the ad controllers start
        // from null on the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    public static void showAdView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("nend","nend");
                // The first call builds the banner inside its own bottom-aligned overlay and
                // starts loading it; later calls only make the existing banner visible again.
                if(adViewNend == null){
                    adViewNend = new NendAdView(activity, Integer.parseInt(activity.getString(R.string.nend_spotid)), activity.getString(R.string.nend_apikey));
                    RelativeLayout mRelativeLayout = new RelativeLayout(activity);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    activity.addContentView(mRelativeLayout, params);
                    mRelativeLayout.addView(adViewNend, lparams);
                    adViewNend.loadAd();
                }else{
                    adViewNend.setVisibility(View.VISIBLE);
                }
                // Showing the banner also shows the bottom icon row, and hideAdView hides both:
                // the banner with GONE and the row with INVISIBLE, which keeps its space.
                if(gfAppController != null) linearLayoutBottom.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void hideAdView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(adViewNend != null){
                    adViewNend.setVisibility(View.GONE);
                }
                if(gfAppController != null) linearLayoutBottom.setVisibility(View.INVISIBLE);
            }
        });
    }

    public static void showGameFeat() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(gfAppController != null) linearLayoutTop.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void hideGameFeat() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(gfAppController != null) linearLayoutTop.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The task's background step is empty; it is used so that the dialog is built in onPostExecute
     * on the main thread.
     */
    public static void reviewAlert() {
        ReviewAlertTask reviewAlertTask = new ReviewAlertTask();
        reviewAlertTask.execute("");
    }

    /**
     * Shows the on-demand ad dialog from onPostExecute, which runs on the main thread.
     */
    public static void showAidAd() {
        new AsyncTask<String,String,String>() {
            @Override
            protected String doInBackground(String... arg0) {
                return null;
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                //1回目であれば除外
                if(pref.getInt("COUNT2", 0) != 0){
                    mAidAdController.showDialog(AdController.DialogType.ON_DEMAND);
                }
            }
        }.execute("");
    }

    /**
     * Starts registration: RegistrationTask shows the terms while COUNT2 is 0, and accepting them
     * sets COUNT2 to 1 and calls this again, which then asks for a name.
     */
    public static void registration() {
        RegistrationTask registrationTask = new RegistrationTask();
        registrationTask.execute("");
    }

    public static void showAgreement() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("利用規約");
        alertDialog.setMessage("1-広告に関して\n1.1-本アプリに導入されているアドネットワーク、アフィリエイトサービスの広告の中には、Google Playへのリダイレクトを含むものがあります。本アプリのユーザーはこれを承認したものとします。\n2-サービスの利用について\n2.1-本アプリでのなりすまし行為は禁止とします。\n2.2-本アプリでの勧誘行為は禁止とします。\n2.3-本アプリでの公序良俗に反する利用、犯罪を助長する行為は禁止とします。\n以上に反するユーザーを運営者側は告知することなく、利用停止とすることが出来るものとします。");
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setPositiveButton("同意する", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editor.putInt("COUNT2", 1).commit();//同意した際に次回から出ないようにフラグを変更する
                registration();
            }
        });
        //「同意しない」ボタンを設定
        alertDialog.setNegativeButton("同意しない", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editor.putInt("COUNT2", 0).commit();//同意しなかった際に未同意とする
                activity.finish();//終了
            }
        });
        // The dialog is not cancelable, so the user must choose; declining finishes the activity,
        // and its onDestroy then ends the process.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public static void tweetDialog(int best, int chase){
        Random rnd = new Random();

        // The draw falls in 0..99 and fills the third format slot, so best 120, chase 3 and a draw
        // of 42 format the resource with (120, 3, 42).
        int randomNum = rnd.nextInt(100);
        String message = activity.getString(R.string.tweet_wording_high,best,chase,randomNum);

        // The formatted text goes to TwitterOAuthActivity as the "tweet" extra, with "revival" set
        // to false.
        Intent intent = new Intent(context, TwitterOAuthActivity.class);
        intent.putExtra("tweet", message);
        intent.putExtra("revival", false);
        activity.startActivity(intent);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            data.getBooleanExtra("tweet", false);
        }catch(Exception e){
        }
    }

    /**
     * Schedules a broadcast to LocalNotificationReceiver timeSecond seconds from now; with
     * timeSecond 3600 it fires an hour later, and RTC_WAKEUP wakes the device for it.
     */
    static public void showLocalNotification( final String message, final int timeSecond, final int tag) {
        PendingIntent pi = getPendingIntent(message,tag);

        // 現時刻
        Calendar alarmCal = Calendar.getInstance();
        alarmCal.setTimeInMillis(System.currentTimeMillis());
        // 指定時刻後に設定
        alarmCal.add(Calendar.SECOND, timeSecond);

        // AlarmManager に登録
        AlarmManager am = (AlarmManager)activity.getSystemService(activity.ALARM_SERVICE);
        // AlarmManager.set replaces any pending alarm with an equal PendingIntent, so scheduling
        // the same tag again moves the earlier alarm instead of adding a second one.
        am.set(AlarmManager.RTC_WAKEUP, alarmCal.getTimeInMillis(), pi);
    }

    /**
     * PendingIntent matching uses the request code and the intent target, not the extras, so the
     * same tag finds the alarm that showLocalNotification set.
     */
    static public void cancelLocalNotification(final int tag){
        PendingIntent pi = getPendingIntent(null,tag); // キャンセルは message は null で大丈夫

        // AlarmManager から削除
        AlarmManager am = (AlarmManager)activity.getSystemService(activity.ALARM_SERVICE);
        am.cancel(pi);
    }

    static private PendingIntent getPendingIntent( final String message,final int tag) {
        Intent i = new Intent(activity.getApplicationContext(), LocalNotificationReceiver.class);
        i.putExtra("notification_id", tag); // タグ
        i.putExtra("message", message); // メッセージ本文
        // The tag serves both as an extra and as the request code, so each tag gets its own
        // PendingIntent; FLAG_UPDATE_CURRENT overwrites the extras of an existing one with the new
        // message.
        PendingIntent pi = PendingIntent.getBroadcast(activity, tag, i, PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }


    /**
     * Only shows the explanation dialog; the offer wall itself opens from that dialog's OK button.
     */
    public static void showShop() {
        metapsDescDialog();
    }

    public static void metapsDescDialog() {
        MetapsDescTask metapsDescTask = new MetapsDescTask();
        metapsDescTask.execute("");
    }

    @Override
    public boolean finalizeOnError(Offer arg0) {
        return true;
    }

    /**
     * Forwards the granted point count to SimpleService under the "VALUE" extra rather than
     * handling it on this activity.
     */
    @Override
    public boolean retrieve(int pointNum, Offer arg1) {
        Intent issueIntent = new Intent(this, SimpleService.class);
        issueIntent.putExtra("VALUE",pointNum);
        startService(issueIntent);
        return true;
    }
    /**
     * Shows the exit-type ad dialog without the COUNT2 check that showAidAd applies.
     */
    static public void showFinish() {
        new AsyncTask<String,String,String>() {
            @Override
            protected String doInBackground(String... arg0) {
                return null;
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mAidAdController.showDialog(AdController.DialogType.ON_EXIT);
            }
        }.execute("");
    }
}
