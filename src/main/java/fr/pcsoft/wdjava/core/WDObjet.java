/*
 * Root class of runtime values, with a default for each member. Reading values falls through a
 * chain: getInt goes to getLong, then getDouble, then getString. A subtype that only overrides
 * getString therefore gets numbers parsed from its text. The setValeur overloads all end in
 * setValeur(String), which raises an error unless a subtype accepts assignment.
 */
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;

/**
 * Racine abstraite de toutes les valeurs du runtime.
 * Chaque membre a un comportement par défaut que les types redéfinissent.
 */
public abstract class WDObjet implements Cloneable
{
	/** Valeur nulle : passée comme clé ou valeur pour supprimer (ConfigFile.write) */
	public static WDObjet NULL = new WDNull();

	/**
	 * The shared NULL value: empty text, isNull true. Its numeric readings are therefore 0.
	 */
	private static final class WDNull extends WDObjet
	{
		@Override
		public String getString()
		{
			return "";
		}

		@Override
		public boolean isNull()
		{
			return true;
		}

		@Override
		public String getNomType()
		{
			return "Null";
		}
	}

	// ---- lecture de la valeur ----

	public String getString()
	{
		return "";
	}

	public int getInt()
	{
		// Narrowing through long: text "3.7" reads as 3.
		return (int) getLong();
	}

	public long getLong()
	{
		return (long) getDouble();
	}

	public double getDouble()
	{
		String s = getString();
		if (s == null)
		{
			return 0;
		}
		s = s.trim();
		try
		{
			return Double.parseDouble(s);
		}
		catch (NumberFormatException e)
		{
			// Empty or non-numeric text reads as 0 instead of failing.
			return 0;
		}
	}

	public boolean getBoolean()
	{
		// Any non-zero number is true, so text such as "abc" is false.
		return getDouble() != 0;
	}

	public byte[] getDonneeBinaire()
	{
		return CoreUtils.toBytes(getString());
	}

	public WDObjet getValeur()
	{
		return this;
	}

	public WDObjet getValeurMemorisee()
	{
		return getValeur();
	}

	@SuppressWarnings("unchecked")
	public <T> T checkType(Class<T> classe)
	{
		// The evaluated value is tried first, then the object itself; null is returned when
		// neither is of the requested class.
		WDObjet valeur = isEvaluable() ? getValeur() : this;
		if (classe.isInstance(valeur))
		{
			return (T) valeur;
		}
		return classe.isInstance(this) ? (T) this : null;
	}

	/** Accès à un élément (indice à partir de 1) */
	public WDObjet get(int indice)
	{
		WDErreurManager.throwError("[" + getNomType() + "] no element " + indice);
		return null;
	}

	// ---- affectation ----

	public void setValeur(WDObjet valeur)
	{
		// A null source is assigned as empty text.
		setValeur(valeur == null ? "" : valeur.getString());
	}

	public void setValeur(String valeur)
	{
		WDErreurManager.throwError("[" + getNomType() + "] cannot be assigned");
	}

	public void setValeur(int valeur)
	{
		setValeur(String.valueOf(valeur));
	}

	public void setValeur(long valeur)
	{
		setValeur(String.valueOf(valeur));
	}

	public void setValeur(double valeur)
	{
		// Goes through formatDouble, so 2.0 is assigned as "2".
		setValeur(CoreUtils.formatDouble(valeur));
	}

	public void setValeur(boolean valeur)
	{
		// A boolean is assigned as 1 or 0, then as that text.
		setValeur(valeur ? 1 : 0);
	}

	public void razVariable()
	{
	}

	// ---- comparaisons ----

	/** Ordre de deux valeurs : numérique si les deux le sont, sinon textuel */
	public int compare(WDObjet autre)
	{
		if (autre == null)
		{
			// Any value sorts after null.
			return 1;
		}
		WDObjet a = getValeur();
		WDObjet b = autre.getValeur();
		// Numbers are compared only when both sides say they are numeric. Since the default is
		// false, base values compare as text, where "10" sorts before "9".
		if (a.isNumerique() && b.isNumerique())
		{
			return Double.compare(a.getDouble(), b.getDouble());
		}
		return a.getString().compareTo(b.getString());
	}

	protected boolean isNumerique()
	{
		return false;
	}

	public boolean opEgal(WDObjet autre)
	{
		return compare(autre) == 0;
	}

	public boolean opEgal(boolean b)
	{
		return getBoolean() == b;
	}

	public boolean opEgal(int i)
	{
		// Compared as a double, so text "5.0" equals 5.
		return getDouble() == i;
	}

	public boolean opEgal(String s)
	{
		return getString().equals(s);
	}

	public boolean opInf(WDObjet autre)
	{
		return compare(autre) < 0;
	}

	public boolean opSup(WDObjet autre)
	{
		return compare(autre) > 0;
	}

	// ---- propriétés ----

	public WDObjet getProp(EWDPropriete prop)
	{
		WDErreurManager.throwError("[" + getNomType() + "] unknown property " + prop.getNom());
		return null;
	}

	public void setProp(EWDPropriete prop, WDObjet valeur)
	{
		WDErreurManager.throwError("[" + getNomType() + "] unknown property " + prop.getNom());
	}

	public void setProp(EWDPropriete prop, boolean valeur)
	{
		setProp(prop, new fr.pcsoft.wdjava.core.types.WDBooleen(valeur));
	}

	public void setProp(EWDPropriete prop, int valeur)
	{
		setProp(prop, new fr.pcsoft.wdjava.core.types.WDEntier(valeur));
	}

	public void setProp(EWDPropriete prop, String valeur)
	{
		setProp(prop, new fr.pcsoft.wdjava.core.types.WDChaine(valeur));
	}

	/** x..Prop += valeur */
	public void opIncProp(EWDPropriete prop, WDObjet valeur)
	{
		// Reads the property, adds the two ints and writes the sum back as an integer value;
		// opDecProp subtracts the same way.
		setProp(prop, new fr.pcsoft.wdjava.core.types.WDEntier(getProp(prop).getInt() + valeur.getInt()));
	}

	/** x..Prop -= valeur */
	public void opDecProp(EWDPropriete prop, WDObjet valeur)
	{
		setProp(prop, new fr.pcsoft.wdjava.core.types.WDEntier(getProp(prop).getInt() - valeur.getInt()));
	}

	// ---- nature de la valeur ----

	public String getNomType()
	{
		return getClass().getSimpleName();
	}

	protected int getTypeVariant()
	{
		return 0;
	}

	public int getTypeWL()
	{
		return getTypeVariant();
	}

	protected boolean isEvaluable()
	{
		return true;
	}

	public boolean isObjetAPCode()
	{
		return false;
	}

	public boolean isTableau()
	{
		return false;
	}

	public boolean isTableauAssociatif()
	{
		return false;
	}

	public boolean isTableauFixe()
	{
		return false;
	}

	public boolean isNull()
	{
		return false;
	}

	/** Valeur temporaire : modifiable en place (sinon on la clone d'abord) */
	public boolean isVariableInterne()
	{
		return false;
	}

	public WDObjet getClone()
	{
		try
		{
			// Shallow copy: fields that hold objects are shared with the original. Cloneable is
			// implemented, so the catch is only for the checked exception.
			return (WDObjet) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public void release()
	{
	}

	public void liberer()
	{
		// Delegates to release, so subtypes only need to override release.
		release();
	}

	@Override
	public String toString()
	{
		return getString();
	}
}
