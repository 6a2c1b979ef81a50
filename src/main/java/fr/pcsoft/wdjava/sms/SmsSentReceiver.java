package fr.pcsoft.wdjava.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Récepteur indiquant dans quelle état se trouve l'envoi du SMS.
class SmsSentReceiver extends  BroadcastReceiver
{
	final SmsSender sender;

	SmsSentReceiver(SmsSender sender)
	{
		this.sender = sender;
	}
	@Override
	public void onReceive(Context context, Intent intent)
	{
		sender.setResult(new Integer(getResultCode()));
		context.unregisterReceiver(this);
		sender.finish();
	}
}
