/*
 * Writes NdefTagData to an NFC tag on a background thread for WDNFCActivity. A waiting message is
 * shown first, then the write runs in doInBackground, keeping any NfcException. onPostExecute
 * returns RESULT_OK, or code 3 with the error text, then clears pendingTask and finishes the
 * activity.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.Tag;
import android.os.AsyncTask;

import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;

class TagWriteTask extends AsyncTask<Object, Void, Void> {

	final WDNFCActivity	activity;
	private NfcException lastException = null;

	TagWriteTask(WDNFCActivity	activityNFC)	{
			activity=activityNFC;
	}

	@Override
	protected Void doInBackground(Object...	params)	{
		try	{
				((NdefTagData)params[1]).write((Tag)params[0]);
		}	catch	(NfcException e)	{
				lastException	=	e;
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showMessage(
				MessageResources.getMessage(
						strings[1]));
	}
	@Override
	protected void onPostExecute(Void result) {

		
		Intent data = new Intent();
		int rc = Activity.RESULT_OK;
		// Success is judged only by the absence of a caught NfcException, and on success the
		// result Intent carries no extras.
		if (lastException != null)
		{
			data.putExtra(strings[0], lastException.getMessage());
			rc = 3;
		}
		activity.pendingTask = null;
		activity.setResultat(rc, data);
		activity.finish();
	}

	/**
	 * Index 0 is the error extra key and index 1 the waiting-message key, both decoded once at
	 * class load.
	 */
	private static final String[]	strings= {
			decode(toXorChars("")),
			decode(toXorChars(""))
	};

	/**
	 * XORs each character in place with a key character chosen by its index modulo 5 and returns
	 * the interned string.
	 */
	private static String decode(char[] Array)	{
			for(int	N=Array.length,I=0;I	<	N;I++)	{
					char	C=Array[I];
					char	K0=(char)0;
					switch(I	%	5){
							case	0:
									K0=(char)55;
									break;
							case	1:
									K0=(char)100;
									break;
							case	2:
									K0=(char)88;
									break;
							case	3:
									K0=(char)87;
									break;
							default:
									K0=(char)122;
									break;
					}
					Array[I]=(char)(C	^	K0);
			}
			return	new	String(Array).intern();
	}

	private static char[]	toXorChars(String value)	{
			char[]	encodeBytes=value.toCharArray();
			if(encodeBytes.length==1){
					encodeBytes[0]=(char)(encodeBytes[0]^122);
			}
			return	encodeBytes;
	}

}
