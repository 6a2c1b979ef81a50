package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/** Procédure du runtime désignée par son nom (procédure de rappel) */
public class ProcedureCallback
{
	private final String nom;
	private final int nbParametres;
	private Method methode = null;

	protected ProcedureCallback(String nom, int nbParametres)
	{
		this.nom = nom;
		this.nbParametres = nbParametres;
	}

	/** nbParametres : -1 = nombre quelconque */
	public static ProcedureCallback create(String nom, int nbParametres)
	{
		return nom == null || nom.length() == 0 ? null : new ProcedureCallback(nom, nbParametres);
	}

	public String getNom()
	{
		return nom;
	}

	/** Nombre de paramètres de la procédure */
	public int getParameterCount()
	{
		Method m = getMethode();
		return m != null ? m.getParameterTypes().length : Math.max(nbParametres, 0);
	}

	/** Appelle la procédure ; renvoie sa valeur de retour, null si elle n'en a pas */
	public WDObjet call(WDObjet[] parametres, int flags)
	{
		Method m = getMethode();
		if (m == null)
		{
			WDErreurManager.throwError("[" + nom + "] procedure not found");
		}
		try
		{
			Object resultat = m.invoke(null, (Object[]) parametres);
			return resultat instanceof WDObjet ? (WDObjet) resultat : null;
		}
		catch (InvocationTargetException e)
		{
			Throwable cause = e.getCause();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** La procédure globale fWD_<nom> d'une collection de procédures du projet */
	private Method getMethode()
	{
		WDProjet projet = WDProjet.getInstance();
		if (methode == null && projet != null)
		{
			String paquetage = projet.getClass().getPackage().getName();
			for (String collection : projet.getNomCollectionProcedure())
			{
				try
				{
					Class<?> classe = Class.forName(paquetage + "." + collection, true, projet.getClass().getClassLoader());
					for (Method m : classe.getDeclaredMethods())
					{
						if (Modifier.isStatic(m.getModifiers()) && m.getName().equalsIgnoreCase("fWD_" + nom))
						{
							m.setAccessible(true);
							methode = m;
							return m;
						}
					}
				}
				catch (ClassNotFoundException e)
				{
					// collection absente : on cherche dans les suivantes
				}
			}
		}
		return methode;
	}
}
