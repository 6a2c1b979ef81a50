package fr.pcsoft.wdjava.database.hf;

/**
 * Fichier de données connu du contexte HF (fichier de l'analyse ou alias).
 */
public interface HFFile
{
	/**
	 * Nom du fichier.
	 */
	String getName();
}
