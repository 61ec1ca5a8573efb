/*
 * When a broadcast carries the one action string it checks, starts NormalActivity in a new task, a
 * flag Android requires when a receiver's context starts an activity.
 */
package com.evvolor.notifymrg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvolor.fragment.NormalActivity;

public class StartBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.ehualu.destroy")){
			context.startActivity(new Intent(context, NormalActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
