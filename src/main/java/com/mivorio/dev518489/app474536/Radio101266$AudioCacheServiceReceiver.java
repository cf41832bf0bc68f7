/*
 * Receiver type holding a Radio101266 reference whose onReceive takes no action on any broadcast.
 */
package com.mivorio.dev518489.app474536;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio101266$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Radio101266 activity;

	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}
