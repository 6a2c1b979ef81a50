package fr.pcsoft.wdjava.ui.champs.zr;

/**
 * Rupture d'une zone répétée : un en-tête (ou un pied) affiché quand la valeur d'un attribut change
 * d'une ligne à la suivante.
 */
public class WDRuptureZR
{
	private final String nom;

	public WDRuptureZR(String nom)
	{
		this.nom=nom;
	}

	public String getNom()
	{
		return nom;
	}
}
