package fr.pcsoft.wdjava.core.dateutil;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Attente modale d'un message : le code appelant est bloqué jusqu'à ce que le message d'identifiant
 * donné soit arrivé au handler d'attente. Sur le thread principal, les messages des autres
 * traitements continuent d'être distribués pendant l'attente.
 */
public final class DialogWaiter
{
	private static final AtomicInteger compteur = new AtomicInteger(0);
	private static final Set<Integer> recus = new HashSet<Integer>();
	private static Handler handler = null;
	private static final Timer minuterie = new Timer(true);

	private DialogWaiter()
	{
	}

	public static synchronized Handler getHandler()
	{
		if (handler == null)
		{
			handler = new Handler(Looper.getMainLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{
					synchronized (recus)
					{
						recus.add(msg.what);
						recus.notifyAll();
					}
				}
			};
		}
		return handler;
	}

	/** Identifiant unique d'un message d'attente */
	public static int nextMessageId()
	{
		return compteur.incrementAndGet();
	}

	private static boolean consommer(int id)
	{
		synchronized (recus)
		{
			return recus.remove(id);
		}
	}

	/**
	 * Attend le message id.
	 *
	 * @param timeout délai en millisecondes, 0 : sans limite
	 * @return true si le message est arrivé, false à l'expiration du délai
	 */
	public static boolean waitForMessage(long timeout, int id, int flags, Object extra)
	{
		Handler h = getHandler();
		long fin = timeout > 0 ? System.currentTimeMillis() + timeout : Long.MAX_VALUE;
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			synchronized (recus)
			{
				while (!recus.remove(id))
				{
					long reste = fin - System.currentTimeMillis();
					if (reste <= 0)
					{
						return false;
					}
					try
					{
						recus.wait(Math.min(reste, Integer.MAX_VALUE));
					}
					catch (InterruptedException e)
					{
						Thread.currentThread().interrupt();
						return false;
					}
				}
				return true;
			}
		}
		// Thread principal : on distribue les messages nous-mêmes jusqu'à celui attendu.
		// Le délai est signalé par un message (MessagePoster) envoyé à son expiration, qui réveille la boucle.
		int idDelai = 0;
		TimerTask delai = null;
		if (timeout > 0)
		{
			idDelai = nextMessageId();
			final MessagePoster poster = new MessagePoster(h, idDelai);
			delai = new TimerTask()
			{
				@Override
				public void run()
				{
					poster.run();
				}
			};
			minuterie.schedule(delai, timeout);
		}
		try
		{
			MessageQueue queue = Looper.myQueue();
			Method next = MessageQueue.class.getDeclaredMethod("next");
			next.setAccessible(true);
			while (true)
			{
				if (consommer(id))
				{
					return true;
				}
				if (delai != null && consommer(idDelai))
				{
					return false;
				}
				Message msg = (Message) next.invoke(queue);
				if (msg == null)
				{
					return false;
				}
				msg.getTarget().dispatchMessage(msg);
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		finally
		{
			if (delai != null)
			{
				delai.cancel();
				consommer(idDelai);
			}
		}
	}
}
