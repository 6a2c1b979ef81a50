package fr.pcsoft.wdjava.ui.cadre;

/**
 * Cadre rempli : enveloppe un cadre simple.
 */
public class BorderWithFill extends Border
{
	private Border border = null;

	public BorderWithFill(Border border)
	{
		this.border = border;
	}

	/**
	 * @return Le cadre enveloppé.
	 */
	public Border getBorder()
	{
		return this.border;
	}
}
