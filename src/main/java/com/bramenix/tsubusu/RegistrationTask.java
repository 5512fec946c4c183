/*
 * Picks the registration step on the main thread: the terms dialog while COUNT2 is 0, otherwise a
 * non-cancelable name prompt whose OK hands the text to NameOkListener. Accepting the terms sets
 * COUNT2 and reruns this task, so the two steps appear in that order.
 */
package com.bramenix.tsubusu;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.widget.EditText;

class RegistrationTask extends AsyncTask<String,String,String> {

	@Override
	protected String doInBackground(String... arg0) {
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		//同意済みか否かで条件分岐
		if(GokiGame.pref.getInt("COUNT2", 0) == 0){
			GokiGame.showAgreement();
		}else{
			//新規登録
			//インスタンス生成とEditText設定
			EditText editView = new EditText(GokiGame.activity);
			editView.setSingleLine();
			//入力フィルタ設定
			InputFilter[] inputFilter = new InputFilter[1];
			// Caps the name at 10 characters, so longer typed or pasted text is cut off.
			inputFilter[0] = new InputFilter.LengthFilter(10);

			//入力フィルタ適用
		    editView.setFilters(inputFilter);

		    new AlertDialog.Builder(GokiGame.activity)
		    .setIcon(android.R.drawable.ic_dialog_info)
		    .setTitle("名前を入力してください")
		    .setView(editView).setPositiveButton("OK", new NameOkListener(this,editView))
		    .setCancelable(false).show();
		}
	}
}
