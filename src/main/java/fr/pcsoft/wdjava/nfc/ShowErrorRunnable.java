/*
 * Runs on the UI thread for NfcMessageCallback. It resets the owning activity's view, then shows
 * the resource message whose key is decoded once when the class loads.
 */
package fr.pcsoft.wdjava.nfc;

import fr.pcsoft.wdjava.core.ressources.messages.MessageResources;

class ShowErrorRunnable implements Runnable {
	final NfcMessageCallback	callback;
	ShowErrorRunnable(NfcMessageCallback	callback)	{
			this.callback	=	callback;
	}
	@Override
	public	void run()	{
			// The view is reset before the message is shown, so the message appears on the cleared
			// view.
			callback.activite.resetView();
			callback.activite.showMessage(	
					MessageResources.getMessage(	
							strings));
	}


	/**
	 * Decoded and interned once at class load, so each run reuses the same key.
	 */
	private static final String	strings= decode(toXorChars(""));

	/**
	 * Rewrites the array in place, XORing each character with one of five fixed key characters
	 * chosen by its index modulo 5, then returns the interned result.
	 */
	private static String decode(char[] Array)	{
			for(int	N=Array.length,I=0;I	<	N;I++)	{
					char	C=Array[I];
					char	K0=(char)0;
					switch(I	%	5){
							case	0:
									K0=(char)68;
									break;
							case	1:
									K0=(char)101;
									break;
							case	2:
									K0=(char)23;
									break;
							case	3:
									K0=(char)121;
									break;
							default:
									K0=(char)86;
									break;
					}
					Array[I]=(char)(C	^	K0);
			}
			return	new	String(Array).intern();
	}

	/**
	 * Only a one-character input is XORed here first; longer inputs pass to decode unchanged.
	 */
	private static char[]	toXorChars(String value)	{
			char[]	encodeBytes=value.toCharArray();
			if(encodeBytes.length==1){
					encodeBytes[0]=(char)(encodeBytes[0]^86);
			}
			return	encodeBytes;
	}

}
