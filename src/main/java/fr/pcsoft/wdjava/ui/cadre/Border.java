package fr.pcsoft.wdjava.ui.cadre;

/**
 * Cadre d'un champ.
 */
public class Border
{
	/**
	 * Libère les ressources du cadre.
	 */
	public void release()
	{
	}
}
