package fr.pcsoft.wdjava.core.poo;

import java.lang.reflect.Field;

public final class ReflectionUtils
{
	private ReflectionUtils()
	{
	}

	/** Champ prefixe+membre (sans tenir compte de la casse) de la classe ou de ses parents, ou null */
	public static Field findField(Class classe, String membre, String prefixe)
	{
		String nom = (prefixe == null ? "" : prefixe) + membre;
		for (Class c = classe; c != null; c = c.getSuperclass())
		{
			for (Field f : c.getDeclaredFields())
			{
				if (f.getName().equalsIgnoreCase(nom))
				{
					return f;
				}
			}
		}
		return null;
	}

	/** Nom de la classe (sans paquetage) */
	public static String getClassName(Class classe)
	{
		return classe == null ? "" : classe.getSimpleName();
	}
}
