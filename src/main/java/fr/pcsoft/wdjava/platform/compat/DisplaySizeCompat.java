/*
 * Reports the current activity's screen size in pixels. When the full size is asked for, it calls
 * two Display methods found by reflection, with names from lookupNames at indices 0 and 2;
 * otherwise it uses Display.getSize. If no activity is current, it returns an empty Point (0,0).
 */
package fr.pcsoft.wdjava.platform.compat;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.ui.activite.ActivityHolder;

import java.lang.reflect.Method;

/**
 * Version pour Ice Cream Sandwich et supérieur.
 */
public class DisplaySizeCompat extends ViewLayerCompat {
	
	
	
	private static final String[] lookupNames = {
			decode(toChars("")), decode(toChars("")), decode(toChars("")) };


	private static char[] toChars(final String pszBuffer) {
		final char[] src = pszBuffer.toCharArray();
		if(src.length==1){
			src[0]^=0x7c;
		}
		return src;
	}

	private static String decode(final char[] pszBuffer){
		char cKey=0;
    	final int iLenBuffer=(pszBuffer).length;
    	for(int i=0,j=0;i<iLenBuffer;++i){
			// The key cycles every five positions, so position 0 and 5 use 0x21 and position 6
			// uses 0x5d; each char is XORed in place.
			switch(i%5){
   			case 0:
   				cKey=0x21;
				break;
   			case 1:
   				cKey=0x5d;
				break;
   			case 2:
   				cKey=0x62;
				break;
   			case 3:
   				cKey=0xa;
				break;
   			default:
   				cKey=0x7c;
				break;
   			}
   			pszBuffer[j++]^=cKey;
    	}
    	return new String(pszBuffer).intern();
    }

	@Override
	public Point getScreenSize(boolean _bFull) {
		Point retour = new Point();
		Activity _activite = ActivityHolder.getCurrentActivity();
		if(_activite!=null){
			final Display display = _activite.getWindowManager().getDefaultDisplay();
			if(_bFull){
				try {
					Method getRawWidth = Display.class.getMethod(lookupNames[0]);
					retour.x = (int)getRawWidth.invoke(display);
		            Method getRawHeight = Display.class.getMethod(lookupNames[2]);
		            retour.y = (int)getRawHeight.invoke(display);
				} catch (Exception _e ) {
		            // A failed lookup or call lands here, and the inherited DisplayMetrics size
		            // replaces any partial result, such as a width already set.
		            DebugLog.logException(lookupNames[1],_e);
		            retour = super.getScreenSize(_bFull);
				}
			}else {
				// Display.getSize fills retour in place.
				display.getSize(retour);
			}
		}
		return retour;
	}
	
}
