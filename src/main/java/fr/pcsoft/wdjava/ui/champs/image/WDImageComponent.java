package fr.pcsoft.wdjava.ui.champs.image;

/**
 * Champ qui affiche une image : convertit une position du champ en position dans l'image affichée.
 */
public interface WDImageComponent
{
	/**
	 * @param position
	 *            {x, y} relatif au champ, remplacé par la position correspondante dans l'image
	 */
	void convertirPositionDansImage(int[] position);
}
