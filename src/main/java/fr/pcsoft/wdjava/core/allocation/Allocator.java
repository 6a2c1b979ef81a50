/*
 * Builds the default value for a WLangage type code. createFrom then assigns a value to it from
 * text. The INSTANCE code asks an allocator for a class and creates it through reflection.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDEntier;
import fr.pcsoft.wdjava.core.types.WDHeure;

/** Valeur par défaut d'un type WLangage donné par son code */
public final class Allocator
{
	public static final int BOOLEEN = 1;
	public static final int CHAINE = 16;
	public static final int CHAINE_UNICODE = 17;
	public static final int BUFFER = 21;
	public static final int DATE = 24;
	public static final int HEURE = 25;
	public static final int DATEHEURE = 26;
	public static final int DUREE = 27;
	public static final int INSTANCE = 36;
	public static final int CHAINE_ANSI = 81;

	private Allocator()
	{
	}

	public static WDObjet create(int typeWL)
	{
		return create(typeWL, null);
	}

	public static WDObjet create(int typeWL, IWDAllocateur allocateur)
	{
		switch (typeWL)
		{
			case BOOLEEN:
				return new WDBooleen(false);
			case CHAINE:
			// ANSI and default strings share the same string type; only CHAINE_UNICODE gets
			// WDChaineU.
			case CHAINE_ANSI:
				return new WDChaine();
			case CHAINE_UNICODE:
				return new WDChaineU();
			case BUFFER:
				return new WDBuffer(null);
			case DATE:
				return new WDDate();
			case HEURE:
				return new WDHeure();
			case DATEHEURE:
				return new WDDateHeure();
			case DUREE:
				return new WDDuree();
			case INSTANCE:
				return instance(allocateur);
			default:
				// Codes 2 to 15 have no case of their own and all give an integer.
				if (typeWL >= 2 && typeWL <= 15)
				{
					return new WDEntier();
				}
				// The null return is only reached if throwError returns.
				WDErreurManager.throwError("Unknown type " + typeWL);
				return null;
		}
	}

	private static WDObjet instance(IWDAllocateur allocateur)
	{
		// An instance needs an allocator that names its class, and createFrom always passes none.
		if (allocateur == null || allocateur.getClasseWD() == null)
		{
			WDErreurManager.throwError("No class to allocate");
		}
		try
		{
			// The class must have a no-argument constructor. Reflection failures are reported with
			// their message.
			return (WDObjet) allocateur.getClasseWD().getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			WDErreurManager.throwError(String.valueOf(e.getMessage()));
			return null;
		}
	}

	public static WDObjet createFrom(int typeWL, String valeur)
	{
		WDObjet o = create(typeWL);
		// The text is assigned through setValeur(String), so a type that does not accept
		// assignment raises an error here.
		o.setValeur(valeur);
		return o;
	}

	public static WDObjet newBuffer(byte[] octets)
	{
		return new WDBuffer(octets);
	}
}
