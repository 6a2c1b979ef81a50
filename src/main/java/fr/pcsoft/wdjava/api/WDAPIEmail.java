package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier;

import java.util.ArrayList;
import java.util.List;

/**
 * Structure Email du langage : le message que {@link fr.pcsoft.wdjava.email.EmailSender} confie &agrave; l'application de messagerie.
 */
public final class WDAPIEmail
{
	public static WDObjet	NbDestinataire	= new WDEntier(0);
	public static WDObjet	Destinataire	= new Liste();
	public static WDObjet	NbCc			= new WDEntier(0);
	public static WDObjet	Cc				= new Liste();
	public static WDObjet	NbCci			= new WDEntier(0);
	public static WDObjet	Cci				= new Liste();
	public static WDObjet	NbBcc			= new WDEntier(0);
	public static WDObjet	Bcc				= new Liste();
	public static WDObjet	NbAttache		= new WDEntier(0);
	public static WDObjet	Attache			= new Liste();
	public static WDObjet	Sujet			= new WDChaine();
	public static WDObjet	Message			= new WDChaine();

	private WDAPIEmail()
	{
	}

	/** Tableau de cha&icirc;nes de la structure (indice &agrave; partir de 1), agrandi &agrave; l'acc&egrave;s */
	private static final class Liste extends WDObjet
	{
		private final List<WDObjet> elements = new ArrayList<WDObjet>();

		@Override
		public WDObjet get(int indice)
		{
			while (elements.size() < indice)
			{
				elements.add(new WDChaine());
			}
			return elements.get(indice - 1);
		}

		@Override
		public void razVariable()
		{
			elements.clear();
		}
	}
}
