/*
 * Opens the offer wall when the shop dialog's OK is pressed, but only once the Factory
 * initialization begun in GokiGame.onResume has finished; before that the tap does nothing.
 */
package com.bramenix.tsubusu;

import android.content.DialogInterface;

import net.metaps.sdk.Factory;

class OfferWallListener implements DialogInterface.OnClickListener {

	final MetapsDescTask owner;

	OfferWallListener(MetapsDescTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		if(Factory.isInitializationFinished()==true){
	    	Factory.launchOfferWall(GokiGame.activity, null, null);
		}
	}
}
