/*
 * Gets the full screen size from Display.getRealSize and hands the non-full size to the inherited
 * code.
 */
package fr.pcsoft.wdjava.platform.compat;

import android.app.Activity;
import android.graphics.Point;

import fr.pcsoft.wdjava.ui.activite.ActivityHolder;

public class RealDisplaySizeCompat extends SeekBarThumbCompat {
	
	
	

	@Override
	public Point getScreenSize(boolean _bFull) {
		Point retour;
		if(_bFull){
			retour = new Point();
			Activity _activite = ActivityHolder.getCurrentActivity();
			// Without a current activity, the full size stays (0,0).
			if(_activite!=null){
				_activite.getWindowManager().getDefaultDisplay().getRealSize(retour);
			}
		}else{
			// Through the parent chain, this reaches DisplaySizeCompat, which fills the size with
			// Display.getSize.
			retour = super.getScreenSize(_bFull);
		}
		return retour;
	}
}
