/*
 * Runs the tweet through twitter4j's asynchronous client, so each step's result arrives in the one
 * listener set up in onCreate rather than as a return value. The request token leads to the
 * browser, the access token is saved and then triggers the post, and the post's outcome closes the
 * activity with a toast. onNewIntent relies on mReqToken, which only the listener's request-token
 * callback sets.
 */
package com.bramenix.tsubusu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import twitter4j.AsyncTwitter;
import twitter4j.AsyncTwitterFactory;
import twitter4j.Status;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Posts the "tweet" extra. A stored access token posts at once; otherwise the player authorizes
 * in the browser, which comes back to the callback URL (onNewIntent), and the token is stored.
 */
public class TwitterOAuthActivity extends Activity {
	private AsyncTwitter mTwitter;
	/**
	 * Set by gotOAuthRequestToken; onNewIntent needs it to trade the verifier for an access token.
	 */
	private RequestToken mReqToken;
	private SharedPreferences pref;
	private String mTweet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTweet = getIntent().getStringExtra("tweet");
		pref = getSharedPreferences("TWITTER", MODE_PRIVATE);
		mTwitter = new AsyncTwitterFactory().getInstance();
		mTwitter.setOAuthConsumer(getString(R.string.twitter_consumer_key), getString(R.string.twitter_consumer_secret));
		// finishWith moves to the UI thread before the toast and finish, because these callbacks
		// come from twitter4j rather than from the main thread.
		mTwitter.addListener(new TwitterAdapter() {
			@Override
			public void gotOAuthRequestToken(RequestToken token) {
				mReqToken = token;
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(token.getAuthorizationURL())));
			}

			@Override
			public void gotOAuthAccessToken(AccessToken token) {
				// The token pair is saved before posting, so later runs take the stored-token path
				// in onCreate even if this post fails.
				pref.edit().putString("token", token.getToken()).putString("secret", token.getTokenSecret()).commit();
				mTwitter.updateStatus(mTweet);
			}

			@Override
			public void updatedStatus(Status status) {
				finishWith("ツイートしました");
			}

			// Any failing step, from the request token to the post, ends here, so the player sees
			// the same message whatever went wrong.
			@Override
			public void onException(TwitterException e, TwitterMethod method) {
				finishWith("ツイートできませんでした");
			}
		});

		String token = pref.getString("token", null);
		// A stored token skips authorization entirely; nothing here clears it, so a refused post
		// only reports failure through onException.
		if (token != null) {
			mTwitter.setOAuthAccessToken(new AccessToken(token, pref.getString("secret", null)));
			mTwitter.updateStatus(mTweet);
		} else {
			mTwitter.getOAuthRequestTokenAsync(getString(R.string.twitter_callback_url));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		// Only an intent whose data begins with the callback URL counts; any other is ignored and
		// the activity stays open.
		if (uri != null && uri.toString().startsWith(getString(R.string.twitter_callback_url))) {
			mTwitter.getOAuthAccessTokenAsync(mReqToken, uri.getQueryParameter("oauth_verifier"));
		}
	}

	private void finishWith(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(TwitterOAuthActivity.this, text, Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}
}
