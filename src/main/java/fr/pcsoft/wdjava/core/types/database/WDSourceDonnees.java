package fr.pcsoft.wdjava.core.types.database;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Variable source de données : un nom sous lequel une requête ou un fichier temporaire est
 * exécuté et parcouru.
 */
public class WDSourceDonnees extends WDObjet
{
	private final String nom;

	public WDSourceDonnees(String nom)
	{
		this.nom = nom;
	}
}
