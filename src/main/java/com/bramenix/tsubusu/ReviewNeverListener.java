/*
 * Handles the review dialog's never-show button by calling setReviewComp without opening the store
 * page.
 */
package com.bramenix.tsubusu;

import android.content.DialogInterface;

class ReviewNeverListener implements DialogInterface.OnClickListener {

	final ReviewAlertTask owner;

	ReviewNeverListener(ReviewAlertTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		GokiGame.setReviewComp();
	}
}
