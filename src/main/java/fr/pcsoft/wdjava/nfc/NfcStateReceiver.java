/*
 * Reports the outcome of a tag write to its NfcTagWriteTask. onReceive maps an integer status from
 * the Intent to onFailure, onAbort or onError. It then always unregisters itself from the task's
 * activity and calls onReceiverDone.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;

class NfcStateReceiver extends BroadcastReceiver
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
			)
	};

	final NfcTagWriteTask tagWriteTask;
	
	NfcStateReceiver( NfcTagWriteTask tagWriteTask )
	{
		this.tagWriteTask = tagWriteTask;
	}
    
	// obfuscation des chaines de texte
	private static String decodeString( char[] chars )
	{
		// Same scheme as the read receiver but with its own five-entry key: each character is
		// XORed in place with the entry at its index modulo five.
		char tcXOR[] = new char[]{ 0x7B, 0x33, 0x45, 0x46, 0x6B };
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
			chars[ 0 ] = (char)( chars[ 0 ] ^ 0x6B );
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
	        	case Activity.RESULT_CANCELED:
	            {
	            	tagWriteTask.onFailure( new NfcException(MessageResources.getPlainMessage(strings[1])) );
	            }
	            break;
	            case 1:
	            	tagWriteTask.onAbort(new NfcException(MessageResources.getPlainMessage(strings[2])));
	            break;
	            // Error is signalled by 3 here, while the read receiver uses 2. The message text
	            // comes from the Intent, not from the resources.
	            case 3:
	                // Le message d'erreur est fourni par l'Intent
	            	tagWriteTask.onError( new NfcException(intent.getStringExtra(strings[0])));
	            break;
	            default:
	            break;
	        }
        }
        finally
        {
	        // Quoi qu'il en soit, on d&eacute;sinscrit notre Intent Receiver
	        tagWriteTask.activity.unregisterReceiver(this);
	        // Sits in finally, so the receiver is removed and the task notified even if a callback
	        // throws.
	        tagWriteTask.onReceiverDone();
        }
	}
}
