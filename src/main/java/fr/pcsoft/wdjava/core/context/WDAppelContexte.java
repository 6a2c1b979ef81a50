package fr.pcsoft.wdjava.core.context;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Contexte d'exécution du code : l'élément et la fenêtre en cours, les états posés sur les
 * composants, et les services du runtime.
 */
public class WDAppelContexte
{
	private static final WDAppelContexte contexte = new WDAppelContexte();
	private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

	private Object elementCourant = null;
	private Object fenetreCourante = null;
	private final Map<Object, Integer> etats = new IdentityHashMap<Object, Integer>();

	public static WDAppelContexte getContexte()
	{
		return contexte;
	}

	@SuppressWarnings("unchecked")
	public <T> T getCurrentElement()
	{
		return (T) elementCourant;
	}

	public void setCurrentElement(Object element)
	{
		elementCourant = element;
	}

	/** Fenêtre en cours, null s'il n'y en a pas */
	public Object getCurrentWindow()
	{
		return fenetreCourante;
	}

	public void setCurrentWindow(Object fenetre)
	{
		fenetreCourante = fenetre;
	}

	/** Etats (masque de bits) posés sur un composant, par ex. 16 = changement de focus différé */
	public synchronized boolean hasState(int etat, Object composant)
	{
		Integer e = etats.get(composant);
		return e != null && (e & etat) == etat;
	}

	public synchronized void setState(int etat, Object composant, boolean actif)
	{
		Integer e = etats.get(composant);
		int v = e == null ? 0 : e;
		v = actif ? (v | etat) : (v & ~etat);
		if (v == 0)
		{
			etats.remove(composant);
		}
		else
		{
			etats.put(composant, v);
		}
	}

	public static synchronized <T> T getService(Class<T> classe)
	{
		return classe.cast(services.get(classe));
	}

	public static synchronized <T> void registerService(Class<T> classe, T service)
	{
		services.put(classe, service);
	}
}
