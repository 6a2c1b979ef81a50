package fr.pcsoft.wdjava.ui.bitmaputil;

/**
 * Largeur et hauteur (en pixels) d'un écran, d'une image ou d'un texte.
 */
public class Dimensions
{
	public int width;
	
	public int height;
	
	public Dimensions(int largeur, int hauteur)
	{
		this.width = largeur;
		this.height = hauteur;
	}
}
