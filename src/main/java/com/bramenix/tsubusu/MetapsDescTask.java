/*
 * Shows a cancelable dialog explaining that installing apps earns coins; its OK button opens the
 * offer wall through OfferWallListener.
 */
package com.bramenix.tsubusu;

import android.app.AlertDialog;
import android.os.AsyncTask;

class MetapsDescTask extends AsyncTask<String,String,String> {
	@Override
	protected String doInBackground(String... arg0) {
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	    AlertDialog.Builder AdbStart = new AlertDialog.Builder(GokiGame.activity);
	    AdbStart.setTitle("ダウンロードで報酬ゲット");
        AdbStart.setMessage("アプリをダウンロードすることでコインを獲得することが出来ます");
        AdbStart.setPositiveButton("OK", new OfferWallListener(this));
        AdbStart.setCancelable(true);
        AdbStart.create();
        AdbStart.show();
	}
}
