/*
 * Handles the review dialog's "later" button by doing nothing, so the dialog simply closes and
 * setReviewComp is not called.
 */
package com.bramenix.tsubusu;

import android.content.DialogInterface;

class ReviewLaterListener implements DialogInterface.OnClickListener {

	final ReviewAlertTask owner;

	ReviewLaterListener(ReviewAlertTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {

	}
}
