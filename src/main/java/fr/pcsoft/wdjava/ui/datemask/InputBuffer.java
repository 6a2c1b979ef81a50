package fr.pcsoft.wdjava.ui.datemask;

/**
 * Texte en cours de saisie d'un champ à masque de date ou d'heure. Il part du masque, où chaque caractère
 * saisissable est un '_' ; la saisie remplace ces caractères et l'effacement les remet.
 */
public class InputBuffer
{
	private String mask = "";
	private StringBuffer text = new StringBuffer();
	private int cursor = 0;

	public void setMask(String mask)
	{
		this.mask = mask;
		this.text = new StringBuffer(mask);
		this.cursor = 0;
	}

	public String getText()
	{
		return this.text.toString();
	}

	/**
	 * Place les caractères donnés, dans l'ordre, sur les caractères saisissables du masque.
	 */
	public void setText(String value)
	{
		this.text = new StringBuffer(this.mask);
		int index = 0;
		for (int i = 0; i < this.text.length() && index < value.length(); i++)
		{
			if (this.mask.charAt(i) == DateTimeMask.UNDERSCORE_PLACEHOLDER)
			{
				this.text.setCharAt(i, value.charAt(index++));
			}
		}
		if (this.mask.length() == 0)
		{
			this.text.append(value);
		}
		this.cursor = 0;
	}

	/**
	 * Remplace la sélection [start, end[ par le texte saisi ; le reste de la sélection reprend les
	 * caractères du masque.
	 */
	public void replace(int start, int end, String input)
	{
		int i = start;
		for (int k = 0; k < input.length() && i < this.text.length(); k++, i++)
		{
			this.text.setCharAt(i, input.charAt(k));
		}
		for (; i < end && i < this.text.length(); i++)
		{
			this.text.setCharAt(i, i < this.mask.length() ? this.mask.charAt(i) : DateTimeMask.UNDERSCORE_PLACEHOLDER);
		}
		this.cursor = Math.min(start + input.length(), this.text.length());
	}

	/**
	 * @return La position du curseur après la dernière modification.
	 */
	public int getCursor()
	{
		return this.cursor;
	}

	public void release()
	{
		this.mask = null;
		this.text = null;
	}
}
