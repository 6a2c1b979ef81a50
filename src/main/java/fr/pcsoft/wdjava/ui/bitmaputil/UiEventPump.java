package fr.pcsoft.wdjava.ui.bitmaputil;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Traitements différés du thread de l'interface, que l'on peut exécuter tout de suite depuis
 * une attente sur ce thread (qui ne peut pas rendre la main à la boucle de messages).
 */
public final class UiEventPump
{
	private static final List<Runnable> enAttente=new ArrayList<Runnable>();

	/**
	 * Handler du thread principal qui note les traitements postés.
	 */
	static final Handler handler=new Handler(Looper.getMainLooper())
	{
		@Override
		public boolean sendMessageAtTime(Message msg,long uptimeMillis)
		{
			if(msg.getCallback()!=null)
			{
				synchronized(enAttente)
				{
					enAttente.add(msg.getCallback());
				}
			}
			return super.sendMessageAtTime(msg,uptimeMillis);
		}

		@Override
		public void dispatchMessage(Message msg)
		{
			synchronized(enAttente)
			{
				enAttente.remove(msg.getCallback());
			}
			super.dispatchMessage(msg);
		}
	};

	private UiEventPump()
	{
	}

	/**
	 * Exécute maintenant les traitements postés qui attendent, sans attendre leur échéance.
	 */
	public static void processPendingEvents()
	{
		Runnable[] aTraiter;
		synchronized(enAttente)
		{
			aTraiter=enAttente.toArray(new Runnable[0]);
			enAttente.clear();
		}
		for(Runnable r:aTraiter)
		{
			handler.removeCallbacks(r);
			r.run();
		}
	}
}
