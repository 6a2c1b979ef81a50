package fr.pcsoft.wdjava.core;

/** Propriétés des objets du runtime (x..Propriete) */
public enum EWDPropriete
{
	PROP_TYPE("Type"),
	PROP_TAILLEMAX("TailleMax"),
	PROP_LECTURESEULE("LectureSeule"),
	PROP_DONNEE("Donnee"),
	PROP_IDENTIFIANT("Identifiant"),
	PROP_JOUR("Jour"),
	PROP_MOIS("Mois"),
	PROP_ANNEE("Annee");

	private final String nom;

	EWDPropriete(String nom)
	{
		this.nom = nom;
	}

	public String getNom()
	{
		return nom;
	}

	/** La propriété de ce nom (sans tenir compte de la casse), ou null */
	public static EWDPropriete getPropByName(String nom)
	{
		if (nom == null)
		{
			return null;
		}
		for (EWDPropriete prop : values())
		{
			if (prop.nom.equalsIgnoreCase(nom) || prop.name().equalsIgnoreCase(nom))
			{
				return prop;
			}
		}
		return null;
	}
}
