/*
 * Passes the name typed into the registration dialog to the native firstRegistration callback.
 */
package com.bramenix.tsubusu;

import android.content.DialogInterface;
import android.widget.EditText;

class NameOkListener implements DialogInterface.OnClickListener {

	final RegistrationTask owner;

	private final EditText editView;

	NameOkListener(RegistrationTask owner,EditText editView) {
		this.owner = owner;
		this.editView = editView;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		String name = editView.getText().toString();
		// Empty input becomes "NoName", and the 10-character filter set in RegistrationTask bounds
		// the length of any other name.
		if(name == null || name.equals("")){
			name = "NoName";
		}
		GokiGame.firstRegistration(name);
	}
}
