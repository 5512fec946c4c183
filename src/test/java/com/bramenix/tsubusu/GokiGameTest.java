/*
 * Drives GokiGame under Robolectric against the local DataMiningServer and TwitterServer, and
 * checks each feature by what it leaves behind: preferences, dialogs, started activities and
 * services, alarms, notifications and toasts. Calls into the native game are read back as log
 * messages tagged cocos2dcpp, in the order they were made. The servers keep their static state
 * across tests, while newProcess resets the statics the game reads. Most tests begin with start,
 * so the network tasks that startup sets off have finished before the first assertion.
 */
package com.bramenix.tsubusu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.metaps.sdk.Factory;
import net.metaps.sdk.Offer;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.DataMiningServer;
import standin.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class GokiGameTest {

    private Application app;

    /**
     * Both servers ignore a second start, so this is harmless when another class has already
     * started them; their ids, lists and tokens carry over from test to test.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        DataMiningServer.start();
        TwitterServer.start();
    }

    @Before
    public void newProcess() {
        // onDestroy ends the process, so every start finds GokiGame's and the SDKs' statics unset.
        GokiGame.mAidAdController = null;
        GokiGame.adViewNend = null;
        // Must begin false so that offerWallOpensOnlyOnceMetapsIsInitialized can call showShop
        // before initialization.
        Factory.initializationFinished = false;
        DataMiningServer.houseAd = "";
        // failedRegistrationStoresZeroAndRegistersAgain sets 500, so the status is reset before
        // each test's first start.
        DataMiningServer.status = 200;
        app = RuntimeEnvironment.getApplication();
    }

    static GokiGame start() throws Exception {
        // setup runs create, start and resume; settle then lets the tasks those steps started
        // finish and deliver their results.
        GokiGame game = Robolectric.buildActivity(GokiGame.class).setup().get();
        settle();
        return game;
    }

    /** Waits for the AsyncTasks started so far, then runs their onPostExecute. */
    static void settle() throws Exception {
        FutureTask<Void> last = new FutureTask<>(() -> null);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this empty task completes only
        // after every task queued before it; get gives up after 20 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        last.get(20, TimeUnit.SECONDS);
        // Results that the tasks post to the main looper run only when it is idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Polls at most 200 times at 50 ms, about ten seconds, idling the main looper each round
        // so callbacks posted from other threads, such as finishWith's runOnUiThread, can run; the
        // final assertTrue fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void click(int button) {
        // Acts only on the most recent dialog, so a test has to click before anything opens
        // another; the idle runs whatever the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> nativeCalls() {
        return ShadowLog.getLogsForTag("cocos2dcpp").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void startsWithTheGlViewAndTheIconOverlay() {
        ActivityController<GokiGame> controller = Robolectric.buildActivity(GokiGame.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertEquals(4, GokiGame.linearLayoutTop.getChildCount());
        assertEquals(View.INVISIBLE, GokiGame.linearLayoutTop.getVisibility());
        assertEquals(2, GokiGame.linearLayoutBottom.getChildCount());
        // AdController and GameFeatAppController expose plain flags for preloading and icon ads,
        // so the test reads them after setup's resume and again after pause.
        assertTrue(GokiGame.mAidAdController.preloading && GokiGame.gfAppController.iconAdRunning);
        assertTrue(Factory.isInitializationFinished());
        controller.pause();
        assertFalse(GokiGame.mAidAdController.preloading || GokiGame.gfAppController.iconAdRunning);
        controller.stop().destroy();
        // ShadowProcess records the kill of this pid instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void registersOnceThenLogsInWithTheStoredId() throws Exception {
        SharedPreferences dm = app.getSharedPreferences(Const.KEY_PREF, Context.MODE_PRIVATE);
        start();
        int id = dm.getInt(Const.KEY_ID, 0);
        // An id of 0 is what a failed registration stores, so any other value shows that
        // register.php answered.
        assertNotEquals(0, id);
        // Clearing asked lets the second start's requests be checked on their own: a login with
        // the stored id and no new register.php.
        DataMiningServer.asked.clear();
        start();
        assertEquals(id, dm.getInt(Const.KEY_ID, 0));
        assertTrue(DataMiningServer.asked.contains("loginUpdate.php?id=" + id));
        assertFalse(DataMiningServer.asked.toString().contains("register.php"));
    }

    @Test
    public void failedRegistrationStoresZeroAndRegistersAgain() throws Exception {
        SharedPreferences dm = app.getSharedPreferences(Const.KEY_PREF, Context.MODE_PRIVATE);
        // With a 500 reply registration fails; the id is stored as 0 rather than left absent,
        // which the -1 default tells apart.
        DataMiningServer.status = 500;
        start();
        assertEquals(0, dm.getInt(Const.KEY_ID, -1));
        // With the server stopped the request cannot connect at all, a second way to fail; finally
        // restarts it so later tests still have it.
        DataMiningServer.stop();
        try {
            start();
        } finally {
            DataMiningServer.start();
        }
        assertEquals(0, dm.getInt(Const.KEY_ID, -1));
        DataMiningServer.status = 200;
        DataMiningServer.asked.clear();
        // Because the stored id is 0, this start registers again, and with status 200 it now gets
        // a real id.
        start();
        assertTrue(DataMiningServer.asked.contains("register.php?bundle=com.bramenix.tsubusu"));
        assertNotEquals(0, dm.getInt(Const.KEY_ID, 0));
    }

    @Test
    public void houseAdOpensTheAdvertisedAppsStorePage() throws Exception {
        DataMiningServer.houseAd = "com.example.othergame\nPlay it";
        start();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Play it", shadowOf(ad).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.othergame", shadowOf(app).getNextStartedActivity().getDataString());
        DataMiningServer.houseAd = "";
        start();
        // With no ad, start opens no dialog, so the latest dialog is still the earlier house ad.
        assertSame(ad, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bannerIsAddedOnceThenShownAndHidden() throws Exception {
        ViewGroup content = start().findViewById(android.R.id.content);
        GokiGame.showAdView();
        View banner = GokiGame.adViewNend;
        assertEquals(View.VISIBLE, GokiGame.linearLayoutBottom.getVisibility());
        GokiGame.hideAdView();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.INVISIBLE, GokiGame.linearLayoutBottom.getVisibility());
        GokiGame.showAdView();
        assertSame(banner, GokiGame.adViewNend);
        // The second showAdView reuses the banner instead of adding another view, so the content
        // view's child count stays at three.
        assertEquals(3, content.getChildCount());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, GokiGame.linearLayoutBottom.getVisibility());
    }

    @Test
    public void gameFeatTopBarShowsAndHides() throws Exception {
        start();
        GokiGame.showGameFeat();
        assertEquals(View.VISIBLE, GokiGame.linearLayoutTop.getVisibility());
        GokiGame.hideGameFeat();
        assertEquals(View.INVISIBLE, GokiGame.linearLayoutTop.getVisibility());
    }

    @Test
    public void reviewOkOpensTheStoreAndNeverOnlyMarksItDone() throws Exception {
        start();
        GokiGame.reviewAlert();
        settle();
        // Neutral closes with no native call and no store page, negative records only
        // setReviewComp, and positive opens the store and adds a second native call.
        click(DialogInterface.BUTTON_NEUTRAL);
        GokiGame.reviewAlert();
        settle();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of("setReviewComp"), nativeCalls());
        GokiGame.reviewAlert();
        settle();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.bramenix.tsubusu", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(2, nativeCalls().size());
    }

    @Test
    public void onDemandAdOnlyOnceTheTermsAreAccepted() throws Exception {
        start();
        GokiGame.showAidAd();
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // COUNT2 at 1 marks the terms as accepted; before that, showAidAd showed nothing.
        GokiGame.editor.putInt("COUNT2", 1).commit();
        GokiGame.showAidAd();
        settle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void refusingTheTermsEndsTheGameAndAgreeingAsksForAName() throws Exception {
        GokiGame game = start();
        GokiGame.registration();
        settle();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, GokiGame.pref.getInt("COUNT2", -1));
        assertTrue(game.isFinishing());
        GokiGame.registration();
        settle();
        // Agreeing stores COUNT2 as 1 and opens a name dialog whose text goes to
        // firstRegistration; the third call, with nothing typed and one positive click, records
        // NoName.
        click(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(1, GokiGame.pref.getInt("COUNT2", -1));
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Taro");
        click(DialogInterface.BUTTON_POSITIVE);
        GokiGame.registration();
        settle();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("firstRegistration Taro", "firstRegistration NoName"), nativeCalls());
    }

    @Test
    public void tweetAuthorizesOnceThenPostsAndReportsARefusal() throws Exception {
        start();
        GokiGame.tweetDialog(12, 34);
        Intent intent = shadowOf(app).getNextStartedActivity();
        String tweet = intent.getStringExtra("tweet");
        // The test does not fix the wording's third format argument, so it accepts any value from
        // 0 to 99.
        assertTrue(IntStream.range(0, 100).anyMatch(n -> tweet.equals(app.getString(R.string.tweet_wording_high, 12, 34, n))));
        ActivityController<TwitterOAuthActivity> first = Robolectric.buildActivity(TwitterOAuthActivity.class, intent).setup();
        // With no stored token the activity first fetches a request token and then opens the
        // authorize URL, which this waits for.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Opening the authorize URL without following redirects reads TwitterServer's Location
        // header, the callback URL with the verifier, which newIntent then hands back as the
        // browser's return.
        HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(app).getNextStartedActivity().getDataString()).openConnection();
        authorize.setInstanceFollowRedirects(false);
        first.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(authorize.getHeaderField("Location"))));
        await(first.get()::isFinishing);
        assertEquals(List.of(tweet), TwitterServer.posted);
        assertEquals("ツイートしました", ShadowToast.getTextOfLatestToast());

        // This tweet uses the token saved in the TWITTER preferences, so no browser is opened.
        GokiGame.tweetDialog(56, 78);
        intent = shadowOf(app).getNextStartedActivity();
        await(Robolectric.buildActivity(TwitterOAuthActivity.class, intent).setup().get()::isFinishing);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(intent.getStringExtra("tweet"), TwitterServer.posted.get(1));

        // The same text is posted again and refused as a duplicate, so posted stays at two and the
        // failure toast shows.
        await(Robolectric.buildActivity(TwitterOAuthActivity.class, intent).setup().get()::isFinishing);
        assertEquals(2, TwitterServer.posted.size());
        assertEquals("ツイートできませんでした", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localNotificationAlarmPostsTheMessageAndOpensTheGame() throws Exception {
        start();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        GokiGame.showLocalNotification("earlier", 60, 7);
        GokiGame.showLocalNotification("msg", 3600, 7);
        // The second call, with the same tag, replaces the first, leaving a single alarm set for
        // the later time.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // 3600 seconds from now in milliseconds, with 10 seconds of slack for the time the test
        // itself takes.
        assertEquals(System.currentTimeMillis() + 3600_000, alarm.getTriggerAtMs(), 10_000);
        // The alarm's saved intent is passed to the receiver directly, which stands in for the
        // alarm firing.
        new LocalNotificationReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("msg", shadowOf(notification).getContentText());
        assertEquals(GokiGame.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        GokiGame.cancelLocalNotification(7);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void offerWallOpensOnlyOnceMetapsIsInitialized() throws Exception {
        // Only create runs here, and as the first showShop shows, that leaves Factory
        // uninitialized.
        ActivityController<GokiGame> controller = Robolectric.buildActivity(GokiGame.class).create();
        GokiGame.showShop();
        settle();
        AlertDialog shop = ShadowAlertDialog.getLatestAlertDialog();
        click(DialogInterface.BUTTON_POSITIVE);
        // The positive button opened no offer wall, so the latest dialog is still the shop.
        assertSame(shop, ShadowAlertDialog.getLatestAlertDialog());
        controller.start().resume();
        GokiGame.showShop();
        settle();
        shop = ShadowAlertDialog.getLatestAlertDialog();
        click(DialogInterface.BUTTON_POSITIVE);
        assertNotSame(shop, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rewardReachesTheNativeGame() throws Exception {
        // retrieve is the Metaps Receiver callback; the points reach SimpleService through a
        // started service's VALUE extra rather than going to native code at once.
        start().retrieve(100, new Offer());
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(100, intent.getIntExtra("VALUE", 0));
        // startCommand(0, 1) calls onStartCommand with flags 0 and startId 1.
        SimpleService service = Robolectric.buildService(SimpleService.class, intent).create().startCommand(0, 1).get();
        assertEquals(List.of("addRewardResult 100"), nativeCalls());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void exitAdEndsTheGame() throws Exception {
        GokiGame game = start();
        GokiGame.showFinish();
        settle();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
    }
}
