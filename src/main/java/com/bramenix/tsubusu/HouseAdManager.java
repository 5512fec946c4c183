package com.bramenix.tsubusu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Asks the server for this app's house ad, as plain text: the advertised app's package id on the
 * first line and the ad's text after it. It is shown as a dialog whose OK opens the store page.
 * Nothing is shown when the request fails or there is no ad.
 */
public class HouseAdManager extends AsyncTask<String, Void, String> {
	Activity activity;

	public HouseAdManager(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String url = "http://dm-server.example/dataManager/houseAd.php?bundle=" + activity.getPackageName();
		HttpClient http_client = new DefaultHttpClient();
		try {
			HttpResponse http_response = http_client.execute(new HttpGet(url));
			if (http_response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(http_response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
		} finally {
			http_client.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		int cut = result == null ? -1 : result.indexOf('\n');
		if (cut < 0) {
			return;
		}
		final String app = result.substring(0, cut);
		new AlertDialog.Builder(activity)
		.setMessage(result.substring(cut + 1))
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app)));
			}
		})
		.setNegativeButton("閉じる", null)
		.show();
	}
}
