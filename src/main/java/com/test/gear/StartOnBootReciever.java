/*
 * Reacts to a broadcast by scheduling GalleryGearControlService to start about one second later
 * through AlarmManager, rather than starting it at once.
 */
package com.test.gear;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class StartOnBootReciever extends BroadcastReceiver {

	public static final String START_ON_BOOT = "start on boot";

	@Override
	public void onReceive(Context context, Intent intent) {

		context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);


			// start service.
			Intent svcIntent = new Intent(context, GalleryGearControlService.class);
			// With FLAG_ONE_SHOT, this pending intent can be sent only once.
			PendingIntent pendingService = PendingIntent.getService(
					context.getApplicationContext(), 1, svcIntent,
					PendingIntent.FLAG_ONE_SHOT);
			AlarmManager alarmManager = (AlarmManager) context
					.getApplicationContext()
					.getSystemService(Context.ALARM_SERVICE);
			// ELAPSED_REALTIME counts from boot and does not wake a sleeping device, so the start
			// may be delayed.
			alarmManager.set(AlarmManager.ELAPSED_REALTIME,
					SystemClock.elapsedRealtime() + 1000L, pendingService);

		

	}
}
