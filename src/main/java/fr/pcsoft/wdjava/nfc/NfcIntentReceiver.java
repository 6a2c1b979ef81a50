/*
 * Turns one broadcast about a tag read into a call on the owning NfcTagReadTask. onReceive reads
 * an integer status from the Intent and calls the matching task callback. Then, whatever happened,
 * it unregisters itself from the task's activity and calls onReceiverDone, so each receiver
 * handles only one broadcast.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;

class NfcIntentReceiver extends BroadcastReceiver
{
	// obfuscation des chaines de texte
	static final String[] strings = 
	{
			decodeString(
					prepareChars("") //$NON-NLS-1$
			),
			decodeString(
					prepareChars("") //$NON-NLS-1$
			),
			decodeString(
					prepareChars("") //$NON-NLS-1$
			),
			decodeString(
					prepareChars("") //$NON-NLS-1$
			),
			decodeString(
					prepareChars("") //$NON-NLS-1$
			)
	};
	
	/**
	 * Gets the outcome callbacks; its activity is also where this receiver is unregistered.
	 */
	final NfcTagReadTask tagReadTask;
	
	NfcIntentReceiver( NfcTagReadTask tagReadTask )
	{
		this.tagReadTask = tagReadTask;
	}
    
	// obfuscation des chaines de texte
	private static String decodeString( char[] chars )
	{
		// Each character is XORed in place with the key entry at its index modulo five, so the
		// caller's array is overwritten.
		char tcXOR[] = new char[]{ 0x50, 0x6E, 0x5, 0x5D, 0x5B };
		char[] charsTmp = chars;
		int nTailleTrt = charsTmp.length;
		for( int i = 0; nTailleTrt > i; i++ )
		{
			charsTmp[ i ] = (char)( chars[ i ] ^ tcXOR[ i % tcXOR.length ] );
		}
		return ( new String( charsTmp ) ).intern();
	}	
	// obfuscation des chaines de texte 
	private static char[] prepareChars( String strSource )
	{
		char[] chars = strSource.toCharArray();
		if( chars.length == 1 )
		{
			chars[ 0 ] = (char)( chars[ 0 ] ^ 0x5B );
		}
		return chars;
	}

	
	@Override
	public void onReceive(Context context, Intent intent)
	{
        try
        {
	        // On v&eacute;rifie le status
	        switch( intent.getIntExtra( strings[ 3 ], 0 ) )
	        {
	            case Activity.RESULT_OK:
	                // Gestion positive
	            	/* L'enregistrement NDEF est dans l'Intent */
	                tagReadTask.onTagDataReceived(intent.getParcelableExtra( strings[ 4 ] ));
	                break;
	            case Activity.RESULT_CANCELED:
	            {
	            	tagReadTask.onFailure( new NfcException(MessageResources.getPlainMessage(strings[1])) );
	            }
	            break;
	            // Statuses 1 and 2 belong to this broadcast's own protocol, not to Activity's
	            // result constants. Any other value falls to default and only the cleanup runs.
	            case 1:
	            	tagReadTask.onAbort(new NfcException(MessageResources.getPlainMessage(strings[0])));
	            break;
	            case 2:
	                // Le message d'erreur est fourni par l'Intent
	                tagReadTask.onError( new NfcException(intent.getStringExtra(strings[2])));
	            break;
	            default:
	            break;
	        }
        }
        finally
        {
	        // Quoi qu'il en soit, on d&eacute;sinscrit notre Intent Receiver
	        tagReadTask.activity.unregisterReceiver(this);
	        // Runs after unregistering, so the task hears it only once no further broadcast can
	        // arrive.
	        tagReadTask.onReceiverDone();
        }
	}
}
