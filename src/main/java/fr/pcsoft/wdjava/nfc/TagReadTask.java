/*
 * Reads an NFC tag off the UI thread and hands the outcome back to WDNFCActivity. onPreExecute
 * shows a waiting message, doInBackground parses the tag into NdefTagData and keeps any
 * NfcException, and onPostExecute puts either the data or the error text into an Intent. It then
 * clears the activity's pendingTask, sets the result and finishes the activity.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.Tag;
import android.os.AsyncTask;

import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;

class TagReadTask extends	AsyncTask<Tag,	Void,	NdefTagData>	{

	final WDNFCActivity	activity;
	/**
	 * Written on the worker thread and read in onPostExecute; AsyncTask runs the two in that
	 * order.
	 */
	private	NfcException	lastException	=	null;

	TagReadTask(WDNFCActivity	activityNFC)	{
			activity	=	activityNFC;
	}

	@Override
	protected NdefTagData doInBackground(Tag...	params)	{
		NdefTagData	t	=	null;
		// Only the first tag is read. A null tag skips parsing and returns null, which
		// onPostExecute reports as a failure.
		Tag	tag	=	params[0];
		if	(tag !=	null)	{
			try	{
				t	=	NdefTagData.fromTag(tag);
			}	catch	(NfcException e)	{
				lastException	=	e;
			}
		}
		return	t;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showMessage(	
				MessageResources.getMessage(	
						strings[0]));	
	}
	@Override
	protected void onPostExecute(NdefTagData tag) {
		int rc;
		Intent data = new Intent();
		if (tag != null)
		{
			rc = Activity.RESULT_OK;
			data.putExtra(strings[2], tag);
		} else
		{
			// Code 2 marks a failed read. When no exception was caught, for example for a null
			// tag, the error extra is an empty string rather than null.
			rc = 2;
			data.putExtra(strings[1],
					lastException != null ? lastException.getMessage() : "");
		}
		activity.pendingTask = null;
		activity.setResultat(rc, data);
		activity.finish();
	}

	/**
	 * Decoded once at class load: index 0 is the waiting-message key, 1 the error extra key and 2
	 * the tag data extra key.
	 */
	private static final String[]	strings= {
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
	};

	private static String decode(char[] Array)	{
			for(int	N=Array.length,I=0;I	<	N;I++)	{
					char	C=Array[I];
					char	K0=(char)0;
					switch(I	%	5){
							case	0:
									K0=(char)53;
									break;
							case	1:
									K0=(char)74;
									break;
							case	2:
									K0=(char)41;
									break;
							case	3:
									K0=(char)19;
									break;
							default:
									K0=(char)127;
									break;
					}
					Array[I]=(char)(C	^	K0);
			}
			return	new	String(Array).intern();
	}

	private static char[]	toXorChars(String value)	{
			char[]	encodeBytes=value.toCharArray();
			if(encodeBytes.length==1){
					encodeBytes[0]=(char)(encodeBytes[0]^127);
			}
			return	encodeBytes;
	}

}
