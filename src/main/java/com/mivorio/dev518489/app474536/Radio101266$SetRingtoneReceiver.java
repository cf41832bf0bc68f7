package com.mivorio.dev518489.app474536;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for RINGTONE_SET and ERROR. onReceive does nothing with them.
 */
public class Radio101266$SetRingtoneReceiver extends BroadcastReceiver
{
	final Radio101266 activity;

	@Override
	public void onReceive(Context context, Intent intent)
	{
	}

	public Radio101266$SetRingtoneReceiver(Radio101266 radio)
	{

		super();
		activity = radio;
	}
}
