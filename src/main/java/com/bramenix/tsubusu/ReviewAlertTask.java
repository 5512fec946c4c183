/*
 * Asks the player for a store review with three buttons: OK opens the store page, "later" only
 * closes the dialog, and "never" calls setReviewComp without opening the store. Pressing back
 * closes the dialog just like "later".
 */
package com.bramenix.tsubusu;

import android.app.AlertDialog;
import android.os.AsyncTask;

class ReviewAlertTask extends AsyncTask<String,String,String> {
	@Override
	protected String doInBackground(String... arg0) {
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	    AlertDialog.Builder AdbStart = new AlertDialog.Builder(GokiGame.activity);
	    AdbStart.setTitle("レビューのお願い");
        AdbStart.setMessage("今後の開発のためにこのアプリにレビューをお願いします！【OK】から【評価とレビュー】でレビューをつけて【OK】で完了！");
        AdbStart.setPositiveButton("OK", new ReviewOkListener(this));
        AdbStart.setNeutralButton("後で",  new ReviewLaterListener(this));
        AdbStart.setNegativeButton("もう表示しない",  new ReviewNeverListener(this));
        AdbStart.setCancelable(true);
        AdbStart.create();
        AdbStart.show();
	}
}
