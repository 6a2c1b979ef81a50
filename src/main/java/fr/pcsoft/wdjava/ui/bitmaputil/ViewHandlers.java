package fr.pcsoft.wdjava.ui.bitmaputil;

import android.os.Handler;
import android.view.View;

/**
 * Handler par lequel poster les traitements d'une vue sur le thread de l'interface.
 */
public final class ViewHandlers
{
	private ViewHandlers()
	{
	}

	/**
	 * Handler du thread principal, que la vue soit attachée à sa fenêtre ou pas encore ; ses traitements
	 * en attente peuvent être exécutés par {@link UiEventPump#processPendingEvents()}.
	 */
	public static Handler getHandler(View vue)
	{
		return UiEventPump.handler;
	}
}
