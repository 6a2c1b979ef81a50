/*
 * Gives instances a positional member list built by reflection and uses it for string conversion
 * and instance-to-instance assignment. Members are the non-static fields typed WDObjet or a
 * subtype, from the highest subclass of ClassInstance down to the concrete class, in
 * getDeclaredFields order at each level. chaineVersMembre, membresVersChaine and setValeur all
 * pair members by index, so they rely on this order being the same from call to call.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.Allocator;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Instance d'une classe WLangage : ses membres sont ses champs WDObjet, dans l'ordre de déclaration */
public abstract class ClassInstance extends WDObjet implements MemberContainer
{
	/**
	 * The list is rebuilt on every call. Null field values are kept as null entries so that
	 * positions still line up.
	 */
	protected List<WDObjet> getMembres()
	{
		List<WDObjet> membres = new ArrayList<WDObjet>();
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Class<?> c = getClass(); c != null && c != ClassInstance.class; c = c.getSuperclass())
		{
			// Inserting at index 0 puts ancestors first: with B extends A extends ClassInstance
			// the list is [A, B], so A's fields come before B's.
			classes.add(0, c);
		}
		for (Class<?> c : classes)
		{
			for (Field f : c.getDeclaredFields())
			{
				// Tests the declared field type, so a field declared as Object is skipped even if
				// it holds a WDObjet.
				if (!Modifier.isStatic(f.getModifiers()) && WDObjet.class.isAssignableFrom(f.getType()))
				{
					try
					{
						f.setAccessible(true);
						membres.add((WDObjet) f.get(this));
					}
					catch (IllegalAccessException e)
					{
						// membre non lisible : ignoré
					}
				}
			}
		}
		return membres;
	}

	@Override
	public void chaineVersMembre(String[] valeurs)
	{
		List<WDObjet> membres = getMembres();
		// Stops at the shorter of the two. Extra values are ignored, extra members keep their
		// values, and a null member still uses up its value.
		for (int i = 0; i < membres.size() && i < valeurs.length; i++)
		{
			if (membres.get(i) != null)
			{
				membres.get(i).setValeur(valeurs[i]);
			}
		}
	}

	@Override
	public String membresVersChaine(String sep)
	{
		StringBuilder sb = new StringBuilder();
		List<WDObjet> membres = getMembres();
		for (int i = 0; i < membres.size(); i++)
		{
			if (i > 0)
			{
				sb.append(sep);
			}
			// A null member is written as "", and the separator is still added, so n members
			// always give n-1 separators.
			sb.append(membres.get(i) == null ? "" : membres.get(i).getString());
		}
		return sb.toString();
	}

	/** Affectation d'une instance : ses membres sont copiés dans ceux de celle-ci */
	@Override
	public void setValeur(WDObjet valeur)
	{
		// When checkType gives null, the assignment falls back to the inherited one.
		ClassInstance autre = valeur == null ? null : valeur.checkType(ClassInstance.class);
		if (autre == null)
		{
			super.setValeur(valeur);
			return;
		}
		List<WDObjet> membres = getMembres();
		List<WDObjet> source = autre.getMembres();
		// Copies by position through each destination member's own setValeur, so values are
		// converted to that member's type. Unmatched members are left unchanged.
		for (int i = 0; i < membres.size() && i < source.size(); i++)
		{
			if (membres.get(i) != null && source.get(i) != null)
			{
				membres.get(i).setValeur(source.get(i));
			}
		}
	}

	@Override
	public boolean isObjetAPCode()
	{
		return true;
	}

	@Override
	protected int getTypeVariant()
	{
		return Allocator.INSTANCE;
	}
}
