/*
 * Registers the app with a remote data server or reports a login for an already known id, on a
 * background thread. doInBackground chooses the endpoint from the constructor's id, sends an empty
 * multipart POST and turns the response body into an int. onPostExecute then saves that int in
 * private shared preferences, but only while no nonzero id is stored yet.
 */
package com.bramenix.tsubusu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DataMainingHelper extends AsyncTask<String, Void, Integer> {
	Context context;
	/**
	 * A value of 0 selects registration; any other value is sent as the id query parameter.
	 */
	int id_ = 0;
	/**
	 * Stays 0 unless the response body parses as an int, so a non-numeric body also gives 0.
	 */
	int respId = 0;
	SharedPreferences pref;
	SharedPreferences.Editor editor;

	public DataMainingHelper(Context context, int id_) {
		this.context = context;
		this.id_ = id_;
		pref = context.getSharedPreferences(Const.KEY_PREF, Context.MODE_PRIVATE);
		editor = pref.edit();
	}

	@Override
	protected Integer doInBackground(String... params) {
		String url;
		// HTTPクライアント
		HttpClient http_client = new DefaultHttpClient();

		try {
			if (id_ == 0) {
				// IDが0の時は端末登録の時
				url = "http://dm-server.example/dataManager/register.php?bundle=" + context.getPackageName();
			} else {
				// 既に登録済みの時
				url = "http://dm-server.example/dataManager/loginUpdate.php?id=" + id_;
			}
			HttpPost http_request = new HttpPost(url);
			MultipartEntity multipart_entity = new MultipartEntity();
			http_request.setEntity(multipart_entity);
			HttpResponse http_response = http_client.execute(http_request);
			// Any status other than 200 returns 0, as an exception does, so a failure looks the
			// same as a body of "0".
			if (http_response.getStatusLine().getStatusCode() != 200) {
				Log.d("sippai", "sippai");
				return 0;
			} else {
				String response = EntityUtils.toString(http_response.getEntity(), "UTF-8");
				if (isInt(response)) {
					respId = Integer.parseInt(response);
				}

				return respId;
			}
		} catch (Exception e) {
		} finally {
			// Runs on every path, including the returns inside the try block.
			http_client.getConnectionManager().shutdown();
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Writes only while the stored id is 0, so a saved nonzero id is kept; a failed result of
		// 0 writes 0 and leaves the slot open for a later run.
		if (pref.getInt(Const.KEY_ID, 0) == 0) {
			editor.putInt(Const.KEY_ID, result);
			editor.commit();
		}
	}

	/**
	 * Accepts what Integer.parseInt accepts, e.g. "42" or "-7"; "4.2", "" or a number outside the
	 * int range give false.
	 */
	public boolean isInt(String num) {
		try {
			int i = Integer.parseInt(num);
			Log.d("num:", String.valueOf(i));
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

}
