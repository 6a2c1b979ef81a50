/*
 * Sends one SMS to one number as a background task. runTask registers an SmsSentReceiver for a
 * broadcast action, which stores the result code and finishes the task. The text is sent in one
 * call when every character is at most 127; otherwise it is split with divideMessage and only the
 * last part carries the sent PendingIntent. On a Galaxy SII whose project is compatible with Ice
 * Cream Sandwich, the text is also split, sent through a method looked up by reflection, and sent
 * the standard way if that lookup or call fails.
 */
package fr.pcsoft.wdjava.sms;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.gsm.SmsManager;

import fr.pcsoft.wdjava.core.version.AndroidVersion;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.dateutil.BackgroundTask;
import fr.pcsoft.wdjava.core.dateutil.DeviceInfo;
import fr.pcsoft.wdjava.core.dateutil.WDDeviceType;
import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.core.application.WDProjet;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Classe de gestion de l'envoi d'un SMS.
 */
final class SmsSender extends BackgroundTask
{
	final String strMessageSMS;
	final String strNumeroSMS;

	SmsSender(String strMessageSMS, String strNumeroSMS)
	{
		this.strMessageSMS = strMessageSMS;
		this.strNumeroSMS = strNumeroSMS;
	}

	@Override
	protected void runTask()
	{
		String	SENT = strings[0];

		// The same action string is used for the receiver's filter, which is how SmsSentReceiver
		// matches this send. The receiver is registered before any send call, so it is already
		// listening when the broadcast arrives.
		PendingIntent p = PendingIntent.getBroadcast(WDAppManager.getContext(),0,new Intent(
				SENT),0);
		// Ajout d'un récepteur permettant de traiter la suite
		WDAppManager.registerReceiver(new SmsSentReceiver(this),new IntentFilter(SENT),true);

		SmsManager sms = SmsManager.getDefault();

		// Vérification si on a à faire à un texte classique
		boolean isPlainText = true;
		// A character above 127 marks the text as not plain and forces the multipart path. For
		// example, "Café" is split because 'é' is 233, while "Cafe" is sent in a single call.
		for(int i=0,length=strMessageSMS.length();i<length;i++)
		{
			if(strMessageSMS.charAt(i)>127)
			{
				isPlainText = false;
				break;
			}
		}

		// Gestion spécifique du Galaxy Sii
		boolean isGalaxySii = false;
		// Matching the device model is not enough on its own: the project must also be compatible
		// with Ice Cream Sandwich, or the device is handled like any other.
		isGalaxySii = DeviceInfo.isDeviceModel(WDDeviceType.GALAXY_SII);
		if (isGalaxySii)
		{
			if (!WDProjet.getInstance().isVersionCompatible(AndroidVersion.ICE_CREAM_SANDWICH
					.getNumero()))
				isGalaxySii = false;
		}

		// A Galaxy SII takes this path even for plain text.
		if(!isPlainText || isGalaxySii)
		{
			ArrayList<String> parts = sms.divideMessage(strMessageSMS);
			// Filled with nulls so the list has one slot per part; then only the last slot gets p,
			// so a single sent notification is requested for the whole message.
			ArrayList<PendingIntent> detailsIntents = new ArrayList<PendingIntent>(parts.size());
			for (int i = 0; i < parts.size(); i++)
			{
				detailsIntents.add(null);
			}
			// Notification d'envoi uniquement pour le dernier élément
			detailsIntents.set(detailsIntents.size()-1,p);

			if (isGalaxySii)
			{
				// Envoi par réflexion
				try
				{
					// Gets a class by name, calls its static no-argument method to get an
					// instance, then calls a nine-parameter method with the number, null, the
					// parts, the sent intents, null, false and three zeros.
					Class<?> clsSub = Class.forName(strings[1]);
					Method getDefault = clsSub.getMethod(strings[3]);
					Object subInstance = getDefault.invoke(null);

					Class<?>[] ptypes = new Class[] {
							String.class,
							String.class,
							ArrayList.class,
							ArrayList.class,
							ArrayList.class,
							boolean.class,
							int.class,
							int.class,
							int.class
					};
					Method m = subInstance.getClass().getMethod(strings[4],ptypes);
					m.invoke(subInstance,strNumeroSMS,null,parts,detailsIntents,null,false,0, 0,0);
				} catch(Exception e)
				{
					// Any failure in the lookup or the call is logged and the standard multipart
					// send is used instead.
					DebugLog.logException(strings[2],e);
					sms.sendMultipartTextMessage(strNumeroSMS,null,parts,detailsIntents,null);
				}
			} else
			{
				sms.sendMultipartTextMessage(strNumeroSMS,null,parts,detailsIntents,null);
			}
		} else
		{
			// Plain text on other devices is sent as one message, with p as its sent intent and no
			// delivery intent.
			sms.sendTextMessage(strNumeroSMS,null,strMessageSMS,p,null);
		}
	}

	/**
	 * Decoded once at class load: index 0 is the broadcast action, 1 the class name, 2 the text
	 * logged on reflection failure, and 3 and 4 the method names.
	 */
	private static final String[]	strings	= {
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
	};

	/**
	 * XORs each character in place with a key character chosen by its index modulo 5 and returns
	 * the interned string.
	 */
	private static String decode(char[] Array)
	{
		for(int N=Array.length,I=0;I < N;I++)
		{
			char C=Array[I];
			char K0=(char)0;
			switch(I % 5){
				case 0:
					K0=(char)21;
					break;
				case 1:
					K0=(char)110;
					break;
				case 2:
					K0=(char)103;
					break;
				case 3:
					K0=(char)125;
					break;
				default:
					K0=(char)56;
					break;
			}
			Array[I]=(char)(C ^ K0);
		}
		return new String(Array).intern();
	}

	private static char[] toXorChars(String value) {
		char[] encodeBytes=value.toCharArray();
		if(encodeBytes.length==1){
			encodeBytes[0]=(char)(encodeBytes[0]^56);
		}
		return encodeBytes;
	}

}
