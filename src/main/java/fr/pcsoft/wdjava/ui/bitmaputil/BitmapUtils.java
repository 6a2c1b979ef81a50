package fr.pcsoft.wdjava.ui.bitmaputil;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.version.AndroidVersion;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.dateutil.DeviceInfo;
import fr.pcsoft.wdjava.core.dateutil.ResultTask;
import fr.pcsoft.wdjava.core.dateutil.StringUtils;
import fr.pcsoft.wdjava.core.dateutil.WDDeviceType;
import fr.pcsoft.wdjava.core.dateutil.WDStreamUtils;
import fr.pcsoft.wdjava.core.application.WDAppManager;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.platform.compat.PlatformCompat;
import fr.pcsoft.wdjava.ui.image.vector.VectorImage;
import fr.pcsoft.wdjava.ui.activite.ActivityHolder;
import fr.pcsoft.wdjava.ui.champs.FocusableField;
import fr.pcsoft.wdjava.ui.champs.image.WDImageComponent;
import fr.pcsoft.wdjava.ui.dessin.element.DrawingElement;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class BitmapUtils
{
	private static final String[] lookupStrings =
	{
		toXorChars(decodeChars("")), toXorChars(decodeChars("")),
		toXorChars(decodeChars("")), toXorChars(decodeChars("")),
		toXorChars(decodeChars("")), toXorChars(decodeChars("")),
		toXorChars(decodeChars("")),
		toXorChars(decodeChars("")),
		toXorChars(decodeChars("")),
		toXorChars(decodeChars("")), toXorChars(decodeChars("")),
		toXorChars(decodeChars("")),
		toXorChars(decodeChars("")), toXorChars(decodeChars("")),
		toXorChars(decodeChars(""))
	};
	
	
	public static final float density;
	
	public static final float scaledDensity;
	
	
	public static final int scaleFillMode = 7;
	
	public static final int scaleTileMode = 4;
	
	public static final int scaleCropCenter = 6;
	
	
	public static final int scaleFitInside = 5;
	
	public static final int patternUp = 1;
	
	public static final int patternRight = 4;
	
	public static final int patternDiag = 7;
	
	
	public static final int modeNone = 0;
	
	public static final int modeFlipHorizontal = 1;
	
	public static final int modeFlipVertical = 2;
	
	public static final int modeFlipBoth = 3;
	
	
	public static final int orientationLandscape = 2;
	
	
	public static final int touchSlop;
	
	public static boolean enabled = true;
	
	static
	{
		Resources res = Resources.getSystem();
		density = res.getDisplayMetrics().density;
		scaledDensity = res.getDisplayMetrics().scaledDensity;
		
		touchSlop = dpToPx( ViewConfiguration.getTouchSlop() );
	}
	
	
	private static String toXorChars(char[] decoded)
	{
		for (int i = 0, n = decoded.length; n > i; i++)
		{
			int number = 0;
			
			switch (i % 5)
			{
				case 0:
					number = 0x27;
					break;
				case 1:
					number = 0x4d;
					break;
				case 2:
					number = 0x41;
					break;
				case 3:
					number = 0x57;
					break;
				default:
					number = 0x55;
			}
			decoded[i] = (char) (number ^ decoded[i]);
		}
		return (new String(decoded)).intern();
	}
	
	private static char[] decodeChars (String str)
	{
		char[] decoded = str.toCharArray();
		
		if ( decoded.length == 1 )
		{
			decoded[0] = (char) (0x55 ^ decoded[0]);
		}
		
		return decoded;
	}
	
	
	/**
	 * Conversion d'une valeur en <b>dp</b> en <b>px</b> pour l'affichage
	 * 
	 * @param p_dpValue
	 *            La valeur en <b>dp</b> à convertir.
	 * @return La valeur en <b>px</b> convertie.
	 */
	static final public int dpToPx(int p_dpValue)
	{
		return (int) ((density != 1) ? Math.floor(p_dpValue * density) : p_dpValue);
	}
	
	/**
	 * Conversion d'une valeur en <b>sp</b> en <b>px</b> pour l'affichage
	 * 
	 * @param p_spValue
	 *            La valeur en <b>sp</b> à convertir.
	 * @return La valeur en <b>px</b> convertie.
	 */
	static final public double spToPx(int p_spValue)
	{
		return (scaledDensity != 1) ? Math.floor(p_spValue * scaledDensity) : p_spValue;
	}
	
	/**
	 * Retourne le nombre de DPI du device. Calculé en fonction de la densité d'affichage
	 * 
	 * @return Le nombre de DPI de l'affichage du device.
	 */
	static final public int getDensityDpi()
	{
		return (int) (DisplayMetrics.DENSITY_DEFAULT * density);
	}
	
	/**
	 * A partir d'une instance d'une activité, si le SDK le permet, retourne le degré de rotation de l'activité.
	 * 
	 * @param p_ac
	 *            L'activité à tester.
	 * @return Le degré de rotation de l'activité. Les valeurs possibles sont: 0, 90, 180 et 270.
	 */
	static final public int getRotation(Activity p_ac)
	{
		int resultat = 0;
		
		if (DeviceInfo.getSdkInt() >= AndroidVersion.FROYO.getNumero())
		{
			Display display = p_ac.getWindowManager().getDefaultDisplay();
			try
			{
				int rotation = (Integer) (Display.class.getMethod(lookupStrings[9])).invoke(display);
				switch (rotation)
				{
					case Surface.ROTATION_0:
						return resultat;
					case Surface.ROTATION_90:
						return 90;
					case Surface.ROTATION_180:
						return 180;
					case Surface.ROTATION_270:
						return 270;
				}
			}
			catch (Exception e)
			{
				DebugLog.logException(lookupStrings[8], e);
			}
		}
		
		if (getScreenOrientation(p_ac) == Configuration.ORIENTATION_LANDSCAPE)
		{
			resultat = 270;
		}
		
		return resultat;
	}
	
	/**
	 * Permet de positionner l'orientation d'une activité
	 * 
	 * @param p_ac
	 *            l'activité
	 * @param p_orientation
	 *            <ul>
	 *            <li>{@link #orientationLandscape} : paysage</li>
	 *            <li>toute autre valeur : portrait</li>
	 *            </ul>
	 * 
	 * @return l'orientation de l'activité
	 * 
	 */
	static final public int setOrientation(Activity p_ac, int p_orientation)
	{
		if (p_orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			p_ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			p_ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		return getScreenOrientation(p_ac);
	}
	
	/**
	 * Bascule l'orientation demandée de l'activité entre paysage et portrait.
	 * 
	 * @param p_ac
	 *            l'activité
	 */
	static final public void toggleOrientation(Activity p_ac)
	{
		p_ac.setRequestedOrientation(p_ac.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	static final public int getScreenOrientation(Activity p_ac)
	{
		int orientation = p_ac.getResources().getConfiguration().orientation;
		
		if (orientation == Configuration.ORIENTATION_UNDEFINED)
		{
			Display display = p_ac.getWindowManager().getDefaultDisplay();
			int rotation = display.getOrientation();
			if (rotation == Surface.ROTATION_0)
			{
				orientation = display.getWidth() < display.getHeight() ? Configuration.ORIENTATION_PORTRAIT
						: Configuration.ORIENTATION_LANDSCAPE;
			}
			else
			{
				// l'affichage tourné donne sa largeur et sa hauteur dans le sens où on le voit
				orientation = display.getWidth() < display.getHeight() ? Configuration.ORIENTATION_PORTRAIT
						: Configuration.ORIENTATION_LANDSCAPE;
			}
		}
		
		return orientation;
	}
	
	/**
	 * Positionne l'orientation de l'activité à partir d'un angle de rotation
	 * 
	 * @param p_ac
	 *            l'activité
	 * @param orientation
	 *            L'angle de rotation en degrés: 90 et 270 correspondent au paysage, les autres valeurs au portrait.
	 * @return Le degré de rotation de l'activité
	 */
	static final public int applyOrientation(Activity p_ac, int orientation)
	{
		setOrientation(p_ac, (orientation == 90 || orientation == 270) ? Configuration.ORIENTATION_LANDSCAPE
				: Configuration.ORIENTATION_PORTRAIT);
		return BitmapUtils.getRotation(p_ac);
	}
	
	/**
	 * Obtient la taille de l'écran.
	 * 
	 * @return La taille de l'écran.
	 */
	static final public Dimensions getScreenSize()
	{
		Point point = PlatformCompat.getInstance().getScreenSize( true );
		
		return new Dimensions(point.x, point.y);
	}
	
	/**
	 * Retourne la diagonale de l'écran en pouces.
	 * 
	 * @return La diagonale de l'écran.
	 */
	static final public double getScreenDiagonal()
	{
		Activity activite = ActivityHolder.getCurrentActivity();
		DisplayMetrics displayMetrics = activite.getResources().getDisplayMetrics();
		
		// Transformation en pouce des dimensions en pixel
		float widthPixels = displayMetrics.widthPixels / displayMetrics.xdpi;
		float heightPixels = displayMetrics.heightPixels / displayMetrics.ydpi;
		
		return Math.sqrt(Math.pow(widthPixels, 2) + Math.pow(heightPixels, 2));
	}

	static final public boolean isTablet()
	{
		return getScreenDiagonal() >= 6;
	}

	/**
	 * Retourne la valeur de la hauteur de la barre de statut en pixels.
	 * 
	 * @return Valeur de la hauteur de la barre de statut.
	 */
	static final public int getStatusBarHeight()
	{
		Class<?> c = null;
		int h = 25;
		
		try
		{
			c = Class.forName(lookupStrings[5]);
			Field field = c.getField(lookupStrings[7]);
			if (field != null)
			{
				field.setAccessible(true);
				h = Resources.getSystem().getDimensionPixelSize(field.getInt(null));
			}
		}
		catch (Exception e)
		{
			DebugLog.logError(lookupStrings[6]);
		}
		
		return h;
	}
	
	/**
	 * Retourne la hauteur des lignes par défaut.
	 */
	static final public int getDefaultRowHeight()
	{
		int resultat = 0;
		
		if (DeviceInfo.getSdkInt() >= AndroidVersion.HONEYCOMB.getNumero())
		{
			resultat = dpToPx(48);
		}
		else if (DeviceInfo.isDeviceModel( WDDeviceType.KINDLE_FIRE ))
		{
			// Valeur spécifique pour le Kindle Fire
			resultat = 60;
		}
		
		return resultat;
	}
	
	static final public Bitmap createBitmap(int largeur, int hauteur, Bitmap.Config config, int densite)
	{
		Bitmap bitmap = Bitmap.createBitmap(largeur, hauteur, config);
		bitmap.setDensity(densite);
		return bitmap;
	}
	
	/**
	 * Retourne une version spécifique d'un Bitmap modifiable lu à partir de la version non modifiable spécifiée.
	 * 
	 * @param bitmap
	 *            L'image non modifiable
	 * @return Une image Bitmap modifiable ou null si bitmap est null
	 */
	static final public Bitmap makeMutableCopy(Bitmap bitmap)
	{
		final Bitmap resultat;
		if (bitmap != null && !bitmap.isMutable())
		{
			final int width = bitmap.getWidth();
			final int height = bitmap.getHeight();
			Bitmap.Config config = bitmap.getConfig();
			
			// On mappe les données du bitmap dans un fichier temporaire et
			// on essaye de créer une copie mutable du bitmap
			File mappedFile = null;
			RandomAccessFile randomFile = null;
			FileChannel fileChannel = null;
			try
			{
				// Il faut calculer la taille qu'il faut mapper
				int size = 0;
				switch (config)
				{
					case ALPHA_8:
						size = width * height * 4;
						break;
					case ARGB_8888:
						size = width * height * 4;
						break;
					case ARGB_4444:
					case RGB_565:
					default:
						size = width * height * 2;
				}
				
				// On mappe les données du bitmap dans un fichier temporaire
				mappedFile = FileUtils.createTempFile("", ""); //$NON-NLS-1$
				randomFile = new RandomAccessFile(mappedFile, lookupStrings[1]); //$NON-NLS-1$
				fileChannel = randomFile.getChannel();
				MappedByteBuffer bbp = fileChannel.map(FileChannel.MapMode.READ_WRITE, 0, size);
				bitmap.copyPixelsToBuffer(bbp);
				
				final int densite = bitmap.getDensity();
				bitmap.recycle();
				resultat = createBitmap(width, height, config, densite);
				bbp.position(0);
				resultat.copyPixelsFromBuffer(bbp);
			}
			catch (java.io.IOException | IllegalArgumentException ex)
			{
				// si problème lors du mapping on tente la méthode standard
				// sans bufferisation
				ResultTask<Bitmap> bct = new BitmapCopyTask(bitmap, config);
				bct.run();
				try
				{
					return bct.getResult();
				}
				catch (Exception e)
				{
					DebugLog.logException(lookupStrings[0], e);
					return null;
				}
			}
			finally
			{
				if (fileChannel != null)
				{
					try
					{
						fileChannel.close();
					}
					catch (IOException ee)
					{
					}
				}
				if (randomFile != null)
				{
					try
					{
						randomFile.close();
					}
					catch (IOException ee)
					{
					}
				}
				if (mappedFile != null && mappedFile.exists())
				{
					mappedFile.delete();
				}
			}
		}
		else
		{
			resultat = bitmap;
		}
		return resultat;
	}
	
	static final public String getVectorInfo(InputStream pIS, int pTypeInfo)
	{
		StringBuffer resultat = new StringBuffer();
		VectorImage image = VectorImage.load(pIS, 1);
		if (image != null)
		{
			// format
			if ((pTypeInfo & 1) != 0)
			{
				resultat.append(lookupStrings[13]);
			}
			// taille
			if ((pTypeInfo & 2) != 0)
			{
				// ajout des dimensions
				RectF bl = image.getBounds(WDAppManager.getResources().getDisplayMetrics().densityDpi);
				
				// SEPARATEUR
				if (resultat.length() > 0)
				{
					resultat.append("\t"); //$NON-NLS-1$
				}
				resultat.append((int) Math.ceil(bl.width()));
				resultat.append("\t").append((int) Math.ceil(bl.height())); //$NON-NLS-1$
			}
			// orientation
			if ((pTypeInfo & 4) != 0)
			{
				// SEPARATEUR
				if (resultat.length() > 0)
				{
					resultat.append("\t"); //$NON-NLS-1$
				}
				
				// il n'y a pas d'EXIF dans les images vectorielle SVG
				resultat.append(ExifInterface.ORIENTATION_UNDEFINED);
			}
			return resultat.toString();
		}
		return null;
	}
	
	/**
	 * Retourne le format, la largeur et la hauteur d'une image obtenue à partir d'un InputStream ainsi que l'orientation.
	 * Les informations à extraire sont précisées par une combinaison des valeurs suivantes:
	 * <ul>
	 * <li>1 : format</li>
	 * <li>2 : taille</li>
	 * <li>4 : orientation</li>
	 * </ul>
	 * 
	 * @param pIS
	 *            L'InputStream d'où proviendra l'image.
	 * @param pTypeInfo
	 *            Les options pour déterminer les données à extraire de l'image.
	 * @return La chaine formée de la manière suivante:</br>
	 *         format \t largeur \t hauteur \t orientation</br>
	 *         ou <b>null</b> en cas d'erreur
	 */
	static public String getImageInfo(InputStream pIS, int pTypeInfo)
	{
		String resultat = null;
		ImageFormat format = null;
		StringBuffer info = new StringBuffer(""); //$NON-NLS-1$
		try
		{
			// on s'assure de pouvoir lire un peu plus loin dans le flux pour
			// déterminer si c'est une image SVG ou non
			PushbackInputStream pbis = new PushbackInputStream(pIS, ImageFormat.getHeaderSize());
			
			if (pbis == null)
			{
				return null;
			}
			
			if ((pTypeInfo & 1) != 0)
			{
				byte[] buf = new byte[ImageFormat.getHeaderSize()];
				int nb = pbis.read(buf);
				// on détermine le format de l'image
				if (ImageFormat.PNG.matches(buf))
				{
					format = ImageFormat.PNG;
				}
				else if (ImageFormat.JPEG.matches(buf))
				{
					format = ImageFormat.JPEG;
				}
				else if (ImageFormat.GIF.matches(buf))
				{
					format = ImageFormat.GIF;
				}
				else if (ImageFormat.SVG.matches(buf))
				{
					format = ImageFormat.SVG;
				}
				
				if (nb > 0)
				{
					pbis.unread(buf, 0, nb);
				}
				
				if (format != null)
				{
					if (pTypeInfo == 1)
					{
						return format.toString();
					}
				}
			}
			
			BufferedInputStream bis = new BufferedInputStream(pbis);
			bis.mark(Integer.MAX_VALUE);
			
			// on intancie la structure pour récupérer les informations sur
			// l'image contenue dans le flux
			BitmapFactory.Options options = new BitmapFactory.Options();
			// On indique que l'on veut juste récupérer les informations sur
			// l'image
			options.inJustDecodeBounds = true;
			// On récupère les informations sur l'image sans obtenir l'image
			// elle-même
			try
			{
				BitmapFactory.decodeStream(bis, null, options);
				if (options.outWidth == -1 || options.outHeight == -1)
				{
					bis.reset();
					String svgInfo = getVectorInfo(bis, pTypeInfo);
					if (svgInfo != null)
					{
						return svgInfo;
					}
				}
			}
			catch (Exception e)
			{
				throw e;
			}
			
			// on anticipe la détermination du type d'image via le mimetype
			String mimeType = options.outMimeType;
			
			if (format == null)
			{
				if (!StringUtils.isNullOrEmpty(mimeType) && mimeType.startsWith(lookupStrings[3])) //$NON-NLS-1$
					info.append(mimeType.substring(lookupStrings[3].length()).toUpperCase());
			}
			else
			{
				try
				{
					DebugLog.assertTrue((StringUtils.isNullOrEmpty( mimeType ) || format.getMimeType().equals( mimeType )), lookupStrings[4]);
				}
				catch (Exception e)
				{
					throw e;
				}
				
				info.append(format);
			}
			
			if ((pTypeInfo & 2) != 0)
			{
				// ajout des dimensions
				if (info.length() > 0)
				{
					info.append("\t"); //$NON-NLS-1$
				}
				
				info.append(options.outWidth).append("\t").append(options.outHeight); //$NON-NLS-1$
			}
			
			if ((pTypeInfo & 4) != 0)
			{
				// SEPARATEUR
				if (info.length() > 0)
				{
					info.append("\t"); //$NON-NLS-1$
				}
				
				info.append(ExifInterface.ORIENTATION_UNDEFINED);
			}
			
			resultat = info.toString();
		}
		catch (Exception e1)
		{
			DebugLog.logException(lookupStrings[2], e1);
		}
		return resultat;
	}
	
	/**
	 * Retourne les informations sur l'image contenue dans le fichier spécifié.
	 * 
	 * @param pNomFichier
	 *            Nom du fichier contenant l'image
	 * @param pTypeInfo
	 *            Les options pour déterminer les données à extraire de l'image (voir {@link #getImageInfo(InputStream, int)}).
	 * @return Les informations sur l'image ou <b>null</b> en cas d'erreur
	 */
	static public String getImageFileInfo(String pNomFichier, int pTypeInfo)
	{
		String resultat = null;
		InputStream is = null;
		try
		{
			is = WDStreamUtils.openStream(pNomFichier, null);
			resultat = getImageInfo(is, pTypeInfo);
		}
		catch (FileException e)
		{
			DebugLog.logException(lookupStrings[14], e);
		}
		finally
		{
			WDStreamUtils.closeQuietly(is);
		}
		return resultat;
	}
	
	/**
	 * Demande la rotation d'image contenu dans le fichier spécifié
	 * 
	 * @param pNomFichier
	 *            Nom du fichier contenant l'image à tourner
	 * @param pOrientationDrapeau
	 *            L'angle de rotation en degrés (0 et 360 sont ignorés)
	 * 
	 */
	static public void rotateImageFile(String pNomFichier, int pOrientationDrapeau)
	{
		if (pOrientationDrapeau != 0 && pOrientationDrapeau != 360)
		{
			(new RotateFileTask(pNomFichier, pOrientationDrapeau)).run();
		}
	}
	
	/**
	 * Retourne le bitmap spécifié sans modification.
	 * 
	 * @param p_bitmap
	 *            Le {@link Bitmap} à traiter
	 * @return Le {@link Bitmap} traité
	 */
	static public Bitmap identity(Bitmap p_bitmap)
	{
		return p_bitmap;
	}
	
	/**
	 * Retourne le bitmap spécifié sans modification.
	 * 
	 * @param p_bitmap
	 *            Le {@link Bitmap} à traiter
	 * @return Le {@link Bitmap} traité
	 */
	static public Bitmap passThrough(Bitmap p_bitmap)
	{
		return p_bitmap;
	}
	
	/**
	 * Applique à l'image une symétrie axiale verticale puis une rotation autour de l'origine.
	 * 
	 * @param p_bitmap
	 *            L'image à modifier
	 * @param p_mode
	 *            Non utilisé
	 * @param p_degreeRotation
	 *            le degré de rotation.
	 * @return L'image modifiée ou null si l'image est null
	 */
	static public Bitmap transform(Bitmap p_bitmap, int p_mode, double p_degreeRotation)
	{
		if (p_bitmap != null)
		{
			/*
			 * On construit une matrice modificatrice ("modMatrix") qui servira de référence
			 * pour modifier l'apparence du bitmap.
			 */
			Matrix modMatrix = new Matrix();
			
			boolean flip = preFlip(modMatrix, modeFlipVertical, p_bitmap.getWidth(), p_bitmap.getHeight());
			
			boolean rotation = preRotate(modMatrix, p_degreeRotation, 0, 0);
			
			if (rotation || flip)
			{
				// Remplacement du bitmap source en fonction de la matrice
				// modificatrice
				p_bitmap = transformBitmap(p_bitmap, modMatrix);
			}
		}
		else
		{
			p_bitmap = null;
		}
		return p_bitmap;
	}
	
	/**
	 * Traite l'image en fonction du mode spécifié
	 * 
	 * @param p_bitmap
	 *            L'image à traiter
	 * @param p_mode
	 *            {@link #modeFlipVertical} ou {@link #modeFlipBoth}
	 * @return L'image traitée, ou l'image d'origine pour les autres modes
	 */
	static public Bitmap transformByMode(Bitmap p_bitmap, int p_mode)
	{
		Bitmap resultat = p_bitmap;
		
		switch (p_mode)
		{
			case modeFlipVertical:
				resultat = passThrough(p_bitmap);
				break;
			case modeFlipBoth:
				resultat = identity(p_bitmap);
				break;
		}
		
		return resultat;
	}
	
	/**
	 * Transforme l'image en fonction du mode de transformation
	 * 
	 * @param p_bitmap
	 *            L'image à modifier
	 * @param p_mode
	 *            L'une des valeurs suivantes</br>
	 *            {@link #modeFlipHorizontal} - Symétrie axiale horizontale<br/>
	 *            {@link #modeFlipVertical} - Symétrie axiale verticale<br/>
	 *            {@link #modeFlipBoth} - Symétrie axiale (horizontale et verticale)
	 * @return L'image modifiée ou l'image d'origine si le mode est inconnu
	 */
	static public Bitmap flipByMode(Bitmap p_bitmap, int p_mode)
	{
		Bitmap resultat = p_bitmap;
		
		switch (p_mode)
		{
			case modeFlipHorizontal:
				resultat = flipHorizontal(p_bitmap);
				break;
			case modeFlipVertical:
				resultat = flipVertical(p_bitmap);
				break;
			case modeFlipBoth:
				resultat = rotate180(p_bitmap);
				break;
		}
		
		return resultat;
	}
	
	/**
	 * Retourne le bitmap spécifié après une symétrie axiale horizontale.
	 * 
	 * @param p_bitmap
	 *            le {@link Bitmap} à traiter
	 * @return Le Bitmap traité ou null si le bitmap est null
	 */
	static public Bitmap flipHorizontal(Bitmap p_bitmap)
	{
		if (p_bitmap != null)
		{
			// Définition de la matrice permettant de transformer le bitmap
			// source
			Matrix trmMatrix = new Matrix();
			// Symétrie axiale horizontale
			boolean flip = preFlip(trmMatrix, modeFlipHorizontal, p_bitmap.getWidth(), p_bitmap.getHeight());
			
			if (flip)
			{
				// Remplacement du bitmap
				p_bitmap = transformBitmap(p_bitmap, trmMatrix);
			}
		}
		else
		{
			p_bitmap = null;
		}
		return p_bitmap;
	}
	
	/**
	 * Retourne le bitmap spécifié après une symétrie axiale verticale
	 * 
	 * @param p_bitmap
	 *            le {@link Bitmap} à traiter
	 * @return Le bitmap traité.
	 */
	static public Bitmap flipVertical(Bitmap p_bitmap)
	{
		if (p_bitmap != null)
		{
			// Définition de la matrice permettant de transformer le bitmap
			// source
			Matrix trmMatrix = new Matrix();
			// Symétrie axiale verticale
			boolean flip = preFlip(trmMatrix, modeFlipVertical, p_bitmap.getWidth(), p_bitmap.getHeight());
			
			if (flip)
			{
				// Remplacement du bitmap
				p_bitmap = transformBitmap(p_bitmap, trmMatrix);
			}
		}
		else
		{
			p_bitmap = null;
		}
		return p_bitmap;
	}
	
	/**
	 * Retourne un bitmap tourné de 180 degrés par rapport à celui spécifié (symétrie horizontale et verticale)
	 * 
	 * @param p_bitmap
	 *            Le {@link Bitmap} à traiter
	 * @return Le bitmap traité
	 */
	static public Bitmap rotate180(Bitmap p_bitmap)
	{
		if (p_bitmap != null)
		{
			// Définition de la matrice permettant de transformer le bitmap
			// source
			Matrix trmMatrix = new Matrix();
			// Préparation pour la symétrie axiale (horizontale et verticale)
			boolean flip = preFlip(trmMatrix, modeFlipBoth, p_bitmap.getWidth(), p_bitmap.getHeight());
			
			if (flip)
			{
				// Remplacement du bitmap source en fonction de la matrice
				// modificatrice
				p_bitmap = transformBitmap(p_bitmap, trmMatrix);
			}
		}
		else
		{
			p_bitmap = null;
		}
		return p_bitmap;
	}
	
	/**
	 * Fait pivoter l'image spécifiée autour d'un pivot
	 * 
	 * @param p_bitmap
	 *            Le {@link Bitmap} à tourner
	 * @param p_angle
	 *            L'angle de rotation (borné entre -360 et 360)
	 * @param x
	 *            Le pivot de l'axe X ({@link Integer#MIN_VALUE} pour le centre)
	 * @param y
	 *            Le pivot de l'axe Y ({@link Integer#MIN_VALUE} pour le centre)
	 * @param p_flags
	 *            Non utilisé
	 * @return Le bitmap traité.
	 */
	static public Bitmap rotate(Bitmap p_bitmap, double p_angle, int x, int y, int p_flags)
	{
		if (x == Integer.MIN_VALUE)
		{
			x = p_bitmap.getWidth() / 2;
		}
		if (y == Integer.MIN_VALUE)
		{
			y = p_bitmap.getHeight() / 2;
		}
		
		// Définition de la matrice permettant de transformer le bitmap
		// source
		Matrix trmMatrix = new Matrix();
		// Rotation du bitmap
		boolean rotate = preRotate(trmMatrix, p_angle, x, y);
		
		if (rotate)
		{
			// Remplacement du bitmap source en fonction de la matrice
			// modificatrice
			p_bitmap = transformBitmap(p_bitmap, trmMatrix);
		}
		
		return p_bitmap;
	}
	
	/**
	 * Redimensionne l'image aux dimensions spécifiées (une dimension négative conserve celle de l'image).
	 * 
	 * @param p_bitmap
	 *            L'image à redimensionner
	 * @param p_largeur
	 *            La nouvelle largeur
	 * @param p_hauteur
	 *            La nouvelle hauteur
	 * @return L'image redimensionnée
	 */
	static public Bitmap scale(Bitmap p_bitmap, int p_largeur, int p_hauteur)
	{
		return Bitmap.createScaledBitmap(p_bitmap, p_largeur < 0 ? p_bitmap.getWidth() : p_largeur,
				p_hauteur < 0 ? p_bitmap.getHeight() : p_hauteur, false);
	}
	
	/**
	 * Crée une image aux dimensions spécifiées à partir de l'image source selon le mode de redimensionnement.
	 * 
	 * @param p_bitmap
	 *            L'image source
	 * @param p_largeur
	 *            La largeur souhaitée
	 * @param p_hauteur
	 *            La hauteur souhaitée
	 * @param p_mode
	 *            {@link #scaleTileMode} (mosaïque), {@link #scaleFitInside} (proportionnel, réduit à l'image),
	 *            {@link #scaleCropCenter} (proportionnel et centré), {@link #scaleFillMode} (proportionnel, remplissage)
	 *            ou toute autre valeur pour un étirement
	 * @param p_option
	 *            Non utilisé
	 * @return L'image créée
	 */
	static public Bitmap resize(Bitmap p_bitmap, int p_largeur, int p_hauteur, int p_mode, boolean p_option)
	{
		Bitmap resultat;
		if (p_mode == scaleTileMode)
		{
			// répétition de l'image en mosaïque
			resultat = createBitmap(p_largeur, p_hauteur, p_bitmap.getConfig(), p_bitmap.getDensity());
			Paint paint = new Paint();
			paint.setShader(new BitmapShader(p_bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			new Canvas(resultat).drawPaint(paint);
		}
		else
		{
			double ratioX = (double) p_largeur / p_bitmap.getWidth();
			double ratioY = (double) p_hauteur / p_bitmap.getHeight();
			int gauche = 0;
			int haut = 0;
			int largeurImage = p_largeur;
			int hauteurImage = p_hauteur;
			switch (p_mode)
			{
				case scaleFitInside:
				{
					double ratio = Math.min(ratioX, ratioY);
					p_largeur = (int) (p_bitmap.getWidth() * ratio);
					p_hauteur = (int) (ratio * p_bitmap.getHeight());
					largeurImage = p_largeur;
					hauteurImage = p_hauteur;
					break;
				}
				case scaleCropCenter:
				{
					double ratio = Math.min(ratioX, ratioY);
					// centrage de l'image dans la zone
					if (ratioX > ratioY)
					{
						gauche = Math.abs(p_largeur - (int) (p_bitmap.getWidth() * ratio)) / 2;
					}
					else if (ratioX < ratioY)
					{
						haut = Math.abs(p_hauteur - (int) (p_bitmap.getHeight() * ratio)) / 2;
					}
					largeurImage = (int) (p_bitmap.getWidth() * ratio);
					hauteurImage = (int) (p_bitmap.getHeight() * ratio);
					break;
				}
				case scaleFillMode:
				{
					double ratio = Math.max(ratioX, ratioY);
					p_largeur = (int) (p_bitmap.getWidth() * ratio);
					p_hauteur = (int) (ratio * p_bitmap.getHeight());
					largeurImage = p_largeur;
					hauteurImage = p_hauteur;
					break;
				}
				default:
					break;
			}
			resultat = createBitmap(p_largeur, p_hauteur, p_bitmap.getConfig(), p_bitmap.getDensity());
			new Canvas(resultat).drawBitmap(p_bitmap, null,
					new Rect(gauche, haut, largeurImage + gauche, hauteurImage + haut), null);
		}
		return resultat;
	}
	
	/**
	 * Méthode privée de création du bitmap à partir du bitmap source et de la matrice de modification.
	 * 
	 * @param p_sourceBitmap
	 *            Le bitmap source
	 * @param p_matrix
	 *            La matrice de modification à appliquer pour la création du bitmap
	 * @return Le bitmap résultat ou null si le bitmap source est null.
	 */
	static private final Bitmap transformBitmap(Bitmap p_sourceBitmap, Matrix p_matrix)
	{
		Bitmap resultat = null;
		
		try
		{
			if (p_sourceBitmap != null)
			{
				resultat = Bitmap.createBitmap(p_sourceBitmap, 0, 0, p_sourceBitmap.getWidth(),
						p_sourceBitmap.getHeight(), p_matrix, true);
			}
		}
		catch (Throwable e)
		{
			throw e;
		}
		
		return resultat;
	}
	
	/**
	 * Ajoute une rotation à la matrice si l'angle (borné entre -360 et 360) n'est pas un multiple nul de 360.
	 * 
	 * @return true si une rotation a été ajoutée
	 */
	static private final boolean preRotate(Matrix p_matrix, double p_angle, int x, int y)
	{
		double angle = Math.min(360.0, Math.max(-360.0, p_angle));
		boolean rotation;
		if (angle != 0.0 && Math.abs(angle) != 360.0)
		{
			p_matrix.preRotate((float) angle, x, y);
			rotation = true;
		}
		else
		{
			rotation = false;
		}
		return rotation;
	}
	
	/**
	 * Ajoute une symétrie axiale à la matrice: 1 horizontale, 2 verticale, 3 horizontale et verticale.
	 * 
	 * @return true si une symétrie a été ajoutée
	 */
	static private final boolean preFlip(Matrix p_matrix, int p_mode, int p_largeur, int p_hauteur)
	{
		boolean flip = true;
		if (p_largeur != 0 && p_hauteur != 0)
		{
			switch (p_mode)
			{
				case modeFlipHorizontal:
					p_matrix.preScale(-1.0F, 1.0F);
					p_matrix.preTranslate(-p_largeur, 0.0F);
					break;
				case modeFlipVertical:
					p_matrix.preScale(1.0F, -1.0F);
					p_matrix.preTranslate(0.0F, -p_hauteur);
					break;
				case modeFlipBoth:
					p_matrix.preScale(-1.0F, -1.0F);
					p_matrix.preTranslate(p_largeur, p_hauteur);
					break;
				default:
					flip = false;
					break;
			}
		}
		else
		{
			flip = false;
		}
		return flip;
	}
	
	/**
	 * Permet de rendre un dessin en un bitmap.
	 * 
	 * @param pDessin
	 *            le dessin à rendre
	 * @param pWidth
	 *            la largeur du bitmap
	 * @param pHeight
	 *            la hauteur du bitmap
	 * @return le bitmap rendu
	 */
	static final public Bitmap drawableToBitmap(Drawable pDessin, int pWidth, int pHeight)
	{
		Bitmap resultat;
		if (pWidth == -1 && pDessin != null)
		{
			pWidth = pDessin.getIntrinsicWidth();
		}
		if (pHeight == -1 && pDessin != null)
		{
			pHeight = pDessin.getIntrinsicHeight();
		}
		if (pDessin instanceof BitmapDrawable)
		{
			if (pWidth == pDessin.getIntrinsicWidth() && pHeight == pDessin.getIntrinsicHeight())
			{
				resultat = ((BitmapDrawable) pDessin).getBitmap();
			}
			else
			{
				Bitmap b = ((BitmapDrawable) pDessin).getBitmap();
				resultat = Bitmap.createScaledBitmap(b, pWidth, pHeight, false);
			}
		}
		else if (pDessin != null && pWidth > 0 && pHeight > 0)
		{
			resultat = BitmapUtils.createBitmap(pWidth, pHeight, Bitmap.Config.ARGB_8888, DisplayMetrics.DENSITY_DEFAULT);
			pDessin.setBounds(0, 0, resultat.getWidth(), resultat.getHeight());
			
			if (pDessin instanceof PictureDrawable)
			{
				Canvas canvas = new Canvas(resultat);
				Picture p = ((PictureDrawable) pDessin).getPicture();
				canvas.drawPicture(p, pDessin.getBounds());
			}
			else
			{
				pDessin.draw(new Canvas(resultat));
			}
		}
		else
		{
			resultat = null;
		}
		
		return resultat;
	}

	public static DrawingElement getEmptyDrawing() {
		return null;
	}
	
	/**
	 * Permet de créer un StateListDrawable à partir d'un bitmap.<br/>
	 * Le bitmap doit se présenter sous la forme suivante: plusieurs images alignées les unes à côté des autres.<br/>
	 * Chaque image représentera un état différent du StateListDrawable à créer, dans cet ordre:
	 * <ul>
	 * <li>relaché</li>
	 * <li>pressé</li>
	 * <li>non activé</li>
	 * <li>focalisé</li>
	 * </ul>
	 * 
	 * @param p_bitmap
	 *            Le bitmap de base
	 * @param p_nombreEtat
	 *            Le nombre d'états à gérer
	 * @return Le StateListDrawable construit à partir du bitmap.
	 */
	static final public StateListDrawable createButtonStates(Bitmap p_bitmap, int p_nombreEtat)
	{
		StateListDrawable resultat = new StateListDrawable();
		DebugLog.assertTrue(p_nombreEtat > 1, lookupStrings[11]);
		
		Bitmap bitmapEtat;
		int largeurBitmap = p_bitmap.getWidth() / p_nombreEtat;
		Resources res = WDAppManager.getResources();
		for (int i = 0; p_nombreEtat > i; i++)
		{
			bitmapEtat = Bitmap.createBitmap(p_bitmap, i * largeurBitmap, 0, largeurBitmap, p_bitmap.getHeight());
			switch (i)
			{
				case 0:
					// relaché
					resultat.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_focused,
							android.R.attr.state_enabled }, new BitmapDrawable(res, bitmapEtat));
					break;
				case 1:
					// pressé
					resultat.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
							new BitmapDrawable(res, bitmapEtat));
					break;
				case 2:
					// non activé
					resultat.addState(new int[] { -android.R.attr.state_enabled }, new BitmapDrawable(res, bitmapEtat));
					break;
				case 3:
					// focalisé
					resultat.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_enabled },
							new BitmapDrawable(res, bitmapEtat));
					break;
				default:
					DebugLog.logError(lookupStrings[10]);
					break;
			}
		}
		
		return resultat;
	}
	
	/**
	 * Applique une couleur de teinte spécifié à un Drawable.
	 * 
	 * @param pDrawable
	 *            Le Drawable concerné
	 * @param pCouleurArgb
	 *            La couleur spécifiée en ARGB (hexa ou integer)
	 */
	static final public void setTint(Drawable pDrawable, int pCouleurArgb)
	{
		if (pDrawable != null)
		{
			pDrawable.setColorFilter(pCouleurArgb, PorterDuff.Mode.SRC_ATOP);
		}
	}
	
	/**
	 * Dessine un triangle plein dont la pointe est orientée selon la direction spécifiée.
	 * 
	 * @param p_canvas
	 *            Le canvas de dessin
	 * @param x
	 *            Position horizontale du triangle
	 * @param y
	 *            Position verticale du triangle
	 * @param p_taille
	 *            La taille du triangle (au minimum 2)
	 * @param p_direction
	 *            1 : haut, 2 : bas, 4 : droite, 8 : gauche
	 * @param p_couleur
	 *            La couleur du triangle
	 * @param p_paint
	 *            Le pinceau à utiliser ou null pour en créer un
	 */
	static public void drawTriangle(Canvas p_canvas, int x, int y, int p_taille, int p_direction, int p_couleur,
			Paint p_paint)
	{
		Paint paint;
		if (p_paint == null)
		{
			paint = new Paint();
		}
		else
		{
			paint = p_paint;
		}
		p_canvas.save();
		int taille = Math.max(p_taille, 2);
		int milieu = taille / 2 - 1;
		p_canvas.translate(x, y);
		paint.setColor(p_couleur);
		switch (p_direction)
		{
			case 1:
				for (int i = 0; i <= milieu; i++)
				{
					p_canvas.drawLine(milieu - i, i, milieu + i, i, paint);
				}
				break;
			case 2:
			{
				int ligne = 0;
				for (int i = milieu; i >= 0; i--)
				{
					p_canvas.drawLine(milieu - i, ligne, milieu + i, ligne, paint);
					ligne++;
				}
				break;
			}
			case 4:
			{
				int colonne = 0;
				for (int i = milieu; i >= 0; i--)
				{
					p_canvas.drawLine(colonne, milieu - i, colonne, milieu + i, paint);
					colonne++;
				}
				break;
			}
			case 8:
				for (int i = 0; i <= milieu; i++)
				{
					p_canvas.drawLine(i, milieu - i, i, milieu + i, paint);
				}
				break;
			default:
				break;
		}
		p_canvas.translate(-x, -y);
		p_canvas.restore();
	}
	
	/**
	 * Convertit une position relative à un champ.
	 * 
	 * @param x
	 *            Position horizontale
	 * @param y
	 *            Position verticale
	 * @param p_champ
	 *            Le champ de référence
	 * @param p_mode
	 *            0 : par rapport à la fenêtre, 1 : par rapport à l'écran, 2 : sans conversion, 3 : dans l'image du champ
	 * @return La position convertie, ou {-1, -1} si le champ n'est pas un champ image en mode 3
	 */
	static final public int[] convertPosition(int x, int y, FocusableField p_champ, int p_mode)
	{
		int[] position = { x, y };
		switch (p_mode)
		{
			case 0:
				p_champ.getCompPrincipal().getLocationInWindow(position);
				position[0] += x;
				position[1] += y;
				break;
			case 1:
				p_champ.getCompPrincipal().getLocationOnScreen(position);
				position[0] += x;
				position[1] += y;
				break;
			case 3:
			{
				WDImageComponent image = p_champ.checkType(WDImageComponent.class);
				if (image != null)
				{
					image.convertirPositionDansImage(position);
					break;
				}
				position[1] = -1;
				position[0] = -1;
				break;
			}
			default:
				DebugLog.assertTrue(p_mode == 2, lookupStrings[12]);
				break;
		}
		return position;
	}

	/**
	 * Calcule la taille nécessaire à l'affichage du texte dans la vue spécifiée.
	 * 
	 * @param p_view
	 *            La vue (doit être un TextView)
	 * @param p_content
	 *            Le texte à mesurer
	 * @param p_withWordWrap
	 *            Précise si le texte est découpé en fonction de la largeur de la vue
	 * @return La taille calculée
	 */
	static public Dimensions measureText(View p_view, String p_content, boolean p_withWordWrap)
	{
		Dimensions resultat;
		
		if (p_view instanceof TextView && p_content != null && !p_content.equals("")) //$NON-NLS-1$
		{
			p_content = StringUtils.normalize(p_content);
			int length = p_content.length() - 1;
			
			resultat = new Dimensions(0, 0);
			TextView view = (TextView) p_view;
			TextPaint paint = view.getPaint();
			
			// Incrémentation de la hauteur totale requise
			if (!p_withWordWrap)
			{
				// + une ligne par retour chariot
				String[] ligne = StringUtils.splitLines(p_content);
				for (int i = 0; i < ligne.length; i++)
				{
					resultat.width = Math.max(resultat.width, (int) Math.ceil(paint.measureText(ligne[i])));
					resultat.height += view.getLineHeight();
				}
			}
			else
			{
				// largeur disponible pour le texte
				int width = p_view.getLayoutParams() != null ? p_view.getLayoutParams().width : 0;
				width -= view.getTotalPaddingLeft() + view.getTotalPaddingRight();
				
				if (width >= 10)
				{
					// bornes du mot à interpréter
					int start = 0, count = length, end = 0;
					while (start <= length)
					{
						// calcul du nombre de caractères total affichable
						count = length - start + 1;
						
						end = count;
						if (paint.measureText(p_content, start, start + end) > width)
						{
							// comptage du nombre de caractères affichable
							for (end = 0; end < count; end++)
							{
								if (paint.measureText(p_content, start, start + end + 1) > width)
								{
									// préparation des futures bornes du mot à
									// interpréter
									break;
								}
							}
						}
						// valeur de coupure du mot en tenant
						// compte du caractère blanc
						int nb = end;
						int nb2 = 0;
						if (end < count)
						{
							// comptage du nombre de caractères d'un mot
							for (; nb > 0; nb--)
							{
								if (Character.isWhitespace(p_content.charAt(start + nb - 1)))
								{
									// préparation des futures bornes du mot
									// à interpréter
									break;
								}
							}
						}
						for (int i = 0; i < nb; i++)
						{
							if (p_content.charAt(start + i) == '\r') //$NON-NLS-1$
							{
								if (start + i + 1 < p_content.length() && p_content.charAt(start + i + 1) == '\n') //$NON-NLS-1$
								{
									nb2 = 2;
									nb = i;
									break;
								}
							}
						}
						if (nb >= 1 || nb2 != 0)
						{
							// bornes du mot où la coupe a été effectué ou
							// pas
							end = nb;
						}
						if (end > 0)
						{
							// obtention de la largeur de l'image du mot à
							// afficher
							resultat.width = Math.max(resultat.width,
									(int) Math.ceil(paint.measureText(p_content, start, start + end)));
						}
						
						resultat.height += view.getLineHeight();
						
						start += end + nb2;
						
						if (end + nb2 < 1)
						{
							break;
						}
					}
				}
				else
				{
					resultat = new Dimensions(0, 0);
				}
			}
		}
		else
		{
			resultat = new Dimensions(0, 0);
		}
		
		return resultat;
	}
	
}
