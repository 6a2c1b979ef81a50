package fr.pcsoft.wdjava.ui.style;

/**
 * Le style graphique associ&eacute; aux objets affichables de la librairie<br>
 */
public interface Style {

    /**
     * Aucune valeur.
     */
	public final static int ID_NONE = 0;
    /**
     * Le cadre.
     */
	public final static int ID_CADRE = 0x01;
    /**
     * La police de caract&egrave;re.
     */
	public final static int ID_FONT = 0x02;
    /**
     * La couleur.
     */
	public final static int ID_TEXT_COLOR = 0x03;
    /**
     * Le style objet.
     */
	public final static int ID_STYLE_OBJECT = 0x04;
    /**
     * &Agrave; true le cadre est rempli.
     */
	public final static int ID_FRAME_VALUE = 0x05;
    /**
     * La couleur de fond du style.
     */
	public final static int ID_STYLE_BACKGROUND_COLOR = 0x06;
    /**
     * La taille.
     */
	public final static int ID_SIZE = 0x0A;



    public final static int ID_DEFAULT = 0x01;
    public final static int ID_BORDER = 0x04;
    public final static int ID_FONT_SIZE = 0x02;

    /**
     * Tout le style sera pris en compte.
     */
	public final static int FLAG_ALL = 0x3F;
    /**
     * L'ombre du style.
     */
	public final static int FLAG_SHADOW = 0x08;
    /**
     * La couleur de fond de l'&eacute;l&eacute;ment est g&eacute;r&eacute;e.
     */
	public final static int FLAG_BACKGROUND = 0x80;
    /**
     * La couleur de texte est g&eacute;r&eacute;e.
     */
	public final static int FLAG_TEXT = 0x20;
    /**
     * Le survol est g&eacute;r&eacute;.
     */
	public final static int FLAG_HOVER = 0x10;
    /**
     * gestion des cadres &eacute;pais.
     */
	public final static int FLAG_BORDER_WIDE = 0x200;
    /**
     * gestion des styles &eacute;tendus pour les images.
     */
	public final static int FLAG_MASK_WIDE = 0x100;



    /**
     * Ajoute la valeur associ&eacute;e &agrave; l'identificateur sp&eacute;cifi&eacute;.
     * 
     * @param _iValueId
     *            L'ID de la valeur (ID_FONT, ID_CADRE, ...)
     * @param _oValue
     *            La valeur.
     */
	public void setValue(final int _iValueId, final Object _oValue);

    /**
     * retourne la valeur associ&eacute;e &agrave; l'identificateur sp&eacute;cifi&eacute;.
     * 
     * @param _iValueId
     *            L'ID de la valeur (ID_FONT, ID_CADRE, ID_FRAME_VALUE, ...)
     * @param _bInherited
     *            Si &agrave; true, les valeurs seront recherch&eacute;es recursivement.
     * @return Object
     *          La valeur
     */
	public Object getValue(final int _iValueId, final boolean _bInherited);

	/**
	 * Remet a vide les informations de style
	 */
	public void reset();

	/**
	 * Chercher le parent du style.
	 * <br>
	 * @return Style
	 *          Le style parent ou null s'il n'y en a pas.<br>
	 */
	public Style getParent();

}
