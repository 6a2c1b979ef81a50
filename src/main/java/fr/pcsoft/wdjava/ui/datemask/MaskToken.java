package fr.pcsoft.wdjava.ui.datemask;

/**
 * Segment saisissable d'un masque de date ou d'heure : type (année, mois, jour, heure...), largeur et
 * position de son premier caractère dans le masque.
 */
public class MaskToken
{
	private final DateTimeMask owner;
	private final String text;
	private int position;
	private final int type;
	private final int length;

	public MaskToken(DateTimeMask owner, String text, int position, int type, int length)
	{
		this.owner = owner;
		this.text = text;
		this.position = position;
		this.type = type;
		this.length = length;
	}

	public int getType()
	{
		return this.type;
	}

	public int getLength()
	{
		return this.length;
	}

	public int getPosition()
	{
		return this.position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}
}
