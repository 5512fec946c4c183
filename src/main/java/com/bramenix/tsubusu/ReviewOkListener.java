/*
 * Opens the store details page for the id in the market_url resource, then calls setReviewComp.
 */
package com.bramenix.tsubusu;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ReviewOkListener implements DialogInterface.OnClickListener {

	final ReviewAlertTask owner;

	ReviewOkListener(ReviewAlertTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + GokiGame.activity.getString(R.string.market_url)));
		// The activity is started from the application context, and starting an activity from a
		// non-activity context requires FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GokiGame.context.startActivity(intent);
		GokiGame.setReviewComp();
	}
}
