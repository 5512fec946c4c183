package com.bramenix.tsubusu;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the rewarded points in the VALUE extra to the native game, then stops.
 */
public class SimpleService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		GokiGame.addRewardResult(intent.getIntExtra("VALUE", 0));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
