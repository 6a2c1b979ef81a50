package fr.pcsoft.wdjava.ui.image.vector;

import android.graphics.RectF;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.InputStream;

/**
 * Image vectorielle (document SVG), lue et rendue par la bibliothèque androidsvg.
 */
public class VectorImage
{
	private final SVG document;
	
	private VectorImage(SVG document)
	{
		this.document = document;
	}
	
	/**
	 * Lit une image vectorielle.
	 * 
	 * @param pIS
	 *            le flux du document
	 * @param pFormat
	 *            le format du document (1 : SVG, le seul géré)
	 * @return l'image, ou null si le flux n'est pas une image vectorielle
	 */
	public static VectorImage load(InputStream pIS, int pFormat)
	{
		try
		{
			return new VectorImage(SVG.getFromInputStream(pIS));
		}
		catch (SVGParseException e)
		{
			return null;
		}
	}
	
	/**
	 * Retourne les limites de l'image en pixels pour la densité d'affichage donnée : sa largeur et sa hauteur, ou à défaut
	 * celles de sa zone de visualisation (viewBox).
	 */
	public RectF getBounds(int pDensiteDpi)
	{
		document.setRenderDPI(pDensiteDpi);
		float largeur = document.getDocumentWidth();
		float hauteur = document.getDocumentHeight();
		RectF viewBox = document.getDocumentViewBox();
		if (viewBox != null)
		{
			if (largeur < 0)
			{
				largeur = hauteur < 0 ? viewBox.width() : hauteur * viewBox.width() / viewBox.height();
			}
			if (hauteur < 0)
			{
				hauteur = largeur * viewBox.height() / viewBox.width();
			}
		}
		return new RectF(0, 0, Math.max(0, largeur), Math.max(0, hauteur));
	}
}
