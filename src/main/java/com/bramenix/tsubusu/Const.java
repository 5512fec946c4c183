/*
 * Names the shared preferences file and the key under which the assigned numeric id is stored.
 */
package com.bramenix.tsubusu;

public class Const {

	public static final String KEY_PREF = "SAMPLE_DM_ID";
	public static final String KEY_ID = "SAMPLE_ID";
}
