/*
 * Reuses GokiGameTest.start, so the startup tasks have finished before it prints the window's view
 * tree, the latest dialog's message and the stored device id for a person to read; it asserts
 * nothing. The servers are started here because GokiGameTest's @BeforeClass does not run for this
 * class.
 */
package com.bramenix.tsubusu;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.DataMiningServer;
import standin.TwitterServer;

/**
 * Starts the game with Robolectric as its host and the stand-in servers, and prints what it
 * shows: mvn test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        DataMiningServer.start();
        TwitterServer.start();
        GokiGame game = GokiGameTest.start();
        print(game.getWindow().getDecorView(), "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + (dialog == null ? "none" : shadowOf(dialog).getMessage()));
        // Prints 0 when no id is stored or registration failed.
        System.out.println("device id: " + game.getSharedPreferences(Const.KEY_PREF, android.content.Context.MODE_PRIVATE).getInt(Const.KEY_ID, 0));
    }

    private static void print(View view, String indent) {
        // isShown also checks every ancestor, so a view marked hidden may be hidden only because a
        // parent is.
        System.out.println(indent + view.getClass().getSimpleName() + (view.isShown() ? "" : " (hidden)"));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
