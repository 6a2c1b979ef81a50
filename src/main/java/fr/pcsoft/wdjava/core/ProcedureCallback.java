package fr.pcsoft.wdjava.core;

/** Procédure du runtime désignée par son nom (procédure de rappel) */
public class ProcedureCallback
{
	private final String nom;
	private final int nbParametres;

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

	public int getNbParametres()
	{
		return nbParametres;
	}
}
