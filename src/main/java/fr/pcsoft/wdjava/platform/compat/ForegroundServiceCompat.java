/*
 * Starts and stops foreground mode by calling Service directly.
 */
package fr.pcsoft.wdjava.platform.compat;

import android.app.Notification;
import android.app.Service;

/**
 * Version pour Eclair et supérieur.
 * 
 */
public class ForegroundServiceCompat extends PlatformCompat {


	@Override
	public void stopForeground( Service _service, int _id ) {
		// An id of zero or more removes the notification, while a negative id such as -1 passes
		// false and keeps it.
		_service.stopForeground(_id >= 0);
	}

	@Override
	public void startForeground( Service _service, int _id,
			Notification _notification ) {
		_service.startForeground(_id,_notification);
   }

}
